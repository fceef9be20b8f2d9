/*
 * Builds the request addresses of the app's two servers as strings; nothing here sends a request.
 * Each builder fills a HashMap, and getParamString appends it to a base address. The task server's
 * script gets fixed m and a values, while the film server is chosen by path. Many builders also
 * add AppContext.VersionNumber and from_type "2", and many print the address. setBlurToImgeView
 * draws a view into a bitmap and blurs it through FastBlur.
 */
package com.wellatro.tm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.tm.AppContext;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class NetU {
	// ----------------------------------------------------------------------------
	// 将视图绘制后模糊处理并设置到 ImageView
	public static void setBlurToImgeView(View view, ImageView imgeView, int radius,
			int x, int y, int width, int height) {
		// The bitmap is exactly width by height, and the view draws from its own top-left corner.
		// So fastblur's crop at (x, y) fits only when x and y are 0; any other offset runs past
		// the bitmap edge. RGB_565 keeps no alpha, so the ARGB_8888 copy inside fastblur is fully
		// opaque.
		Bitmap bgBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bgBitmap);
		view.draw(canvas);
		FastBlur fastBlur = new FastBlur();
		// fastblur is static; it sets the blurred bitmap on imgeView itself and also returns it.
		Bitmap bgColorBitmap = fastBlur.fastblur(bgBitmap, radius, imgeView,
				x, y, width, height);
		imgeView.setImageBitmap(bgColorBitmap);
	}

	// -----------------------------------------------------------------------------

	public static String getInvitation_Code(String user_mobile,
			String invite_time, String invite_code, String sign) {
		// The caller computes sign; this method only places it in the query beside the mobile,
		// time and code. No version or source is added.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "User");
		map.put("a", "user_invite");
		map.put("user_mobile", user_mobile);
		map.put("invite_time", invite_time);
		map.put("invite_code", invite_code);
		map.put("sign", sign);
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("=========url" + url);
		return url;
	}

	// 分享
	public static String getTaskShareTile2(String user_id, String taskId) {
		// Takes the same user and task pair as getTaskShareTile, but with m=Jfb and
		// a=e_point_prizeTitles. It is the only Jfb builder that adds appversion and from_type.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Jfb");
		map.put("a", "e_point_prizeTitles");
		map.put("user_id", user_id);
		map.put("task_id", taskId);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("============url" + url);
		return url;
	}

	public static String getprize(String task_id, String user_id) {
		// Differs from getPrize in the a value (e_point_getprize) and in argument order: task
		// first, then user.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Jfb");
		map.put("a", "e_point_getprize");
		map.put("task_id", task_id);
		map.put("user_id", user_id);
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("=========url" + url);
		return url;
	}

	// 绑定地址
	public static String getBindAddress(String user_id, String user_name,
			String user_mobile, String user_email, String user_city,
			String user_area) {
		// All six user fields go in exactly as given, and getParamString percent-encodes them, so
		// spaces and Chinese text pass through. No version or source is added.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Jfb");
		map.put("a", "e_point_bindaddress");
		map.put("user_id", user_id);
		map.put("user_name", user_name);
		map.put("user_mobile", user_mobile);
		map.put("user_city", user_city);
		map.put("user_area", user_area);
		map.put("user_email", user_email);
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("=========url" + url);
		return url;
	}

	// 共享金币抽奖列表
	public static String getLotteryList(String user_id, String type) {
		// type is passed through unchanged. Like the other Jfb builders apart from
		// getTaskShareTile2, this adds no version or source.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Jfb");
		map.put("a", "e_point_lotterylist");
		map.put("user_id", user_id);
		map.put("type", type);
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("==========url" + url);
		return url;
	}

	// 共享金币抽奖
	public static String getLottery(String task_id, String user_id) {
		// Takes the same task and user pair as getprize, in the same order; only the a value
		// differs.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Jfb");
		map.put("a", "e_point_lottery");
		map.put("task_id", task_id);
		map.put("user_id", user_id);
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("==========url" + url);
		return url;
	}

	// 共享金币中奖列表
	public static String getWinList(String task_id) {
		// Needs only the task id; no user is sent.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Jfb");
		map.put("a", "e_point_winlist");
		map.put("task_id", task_id);
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("===========url1" + url);
		return url;
	}

	// 共享金币是否参与抽--------------------------
	public static String getPrizeTimes(String user_id, String task_id) {
		// Takes the same user and task pair as getPrize below; only the a value differs.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Jfb");
		map.put("a", "e_point_prizetimes");
		map.put("user_id", user_id);
		map.put("task_id", task_id);
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("=============url" + url);
		return url;

	}

	// 共享金币领取--------------------------
	public static String getPrize(String user_id, String task_id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Jfb");
		map.put("a", "e_point_prize");
		map.put("user_id", user_id);
		map.put("task_id", task_id);
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("===========url" + url);
		return url;

	}

	// 共享金币领取列表------------------------------
	public static String getPrizeList(String user_id, String page) {
		// num is fixed at 10, so page walks the list ten entries at a time. page is a string and
		// is sent as given.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Jfb");
		map.put("a", "e_point_prizelist");
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("num", "10");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("===========url" + url);
		return url;

	}

	/**
	 * Looks up a city id on the film server by name. Uri.encode sends the name as UTF-8 percent
	 * escapes.
	 */
	public static String getCityId(String cityName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityName", cityName);
		String url = "http://www.filmhub.example/tmmobile/mobile/qrCityId" + getParamString(map);
		System.out.println("=============url" + url);
		return url;

	}

	// 查询用户金币
	public static String getfindIntegral(String userId) {
		// The user goes under uid here, as in getMovieOrderList, and not under the user_id that
		// most task-server builders use.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Task");
		map.put("a", "find_integral");
		map.put("uid", userId);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("===========url" + url);
		return url;

	}

	// 卡号和卡密查询 (the password, cardNumberPass, goes in the request body, not in this address)
	public static String getCardMessage(String cardNumber) {
		// Only cardNumber is in the query; no version or source is added.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cardNumber", cardNumber);
		String url = "http://www.filmhub.example/tmmobile/mobile/qrNfaTicket" + getParamString(map);
		return url;

	}

	// 电影下单列表
	public static String getMovieOrderList(String userId, String page) {
		// a is put before m, but order of put has no effect, because the HashMap decides the order
		// in which getParamString writes the pairs.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("a", "getMovieOrderList");
		map.put("m", "Task");
		map.put("uid", userId);
		map.put("page", page);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("=============url" + url);
		return url;
	}

	// 提交评论
	public static String getAddComment(int score, String content,
			String picUrl, String userId, String userName, String movieId) {
		// The returned address stays percent-encoded. strutf, the decoded copy, is only printed,
		// and it stays null if decoding throws.
		String strutf = null;
		HashMap<String, String> map = new HashMap<String, String>();
		// score is an int and is sent as text, so 4 becomes "4".
		map.put("score", String.valueOf(score));
		map.put("content", content);
		map.put("picUrl", picUrl);
		map.put("userId", userId);
		map.put("userName", userName);
		map.put("movieId", movieId);
		String url = "http://www.filmhub.example/tmmobile/mobile/addTmMovieScore" + getParamString(map);
		System.out.println("==============url" + url);
		try {
			strutf = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("==============strutf" + strutf);
		return url;
	}

	// 电影评论
	public static String getFilmCriticism(String movieId, int pageId,
			int pageSize) {
		// pageId and pageSize are ints turned into text. CommentActivity asks for pageId 0 with
		// pageSize 10.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("movieId", movieId);
		map.put("pageId", String.valueOf(pageId));
		map.put("pageSize", String.valueOf(pageSize));
		String url = "http://www.filmhub.example/tmmobile/mobile/qrTmMovieScore" + getParamString(map);
		System.out.println("==============url" + url);
		return url;
	}

	// 电影下单2
	public static String getOrder2(String pay_no, String pay_mode,
			String pay_type, String money, String yamount, String pay_money1,
			String integral, String pay_money2, String nfa_ticket, String fee,
			String page, String sign) {
		// order_from is fixed at "1". Every amount, ticket and sign value is a string the caller
		// has already formatted; nothing is computed or checked here.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Apply");
		map.put("a", "e_point_order2");
		map.put("pay_no", pay_no);
		map.put("order_from", "1");
		map.put("pay_mode", pay_mode);
		map.put("pay_type", pay_type);
		map.put("money", money);
		map.put("yamount", yamount);
		map.put("pay_money1", pay_money1);
		map.put("integral", integral);
		map.put("pay_money2", pay_money2);
		map.put("nfa_ticket", nfa_ticket);
		map.put("fee", fee);
		map.put("page", page);
		map.put("sign", sign);
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("============url:" + url);
		return url;

	}

	// 电影下单1
	public static String getOrder1(String user_id, String cinema_id,
			String movie_id, String movie_money, String plan_id,
			String tickts, int tickts_amount, String hall_name,
			String pay_no, String feature_time, String ticket_desc,
			String mobile, String movie_name, String cinema_name,
			String movie_img) {
		// tickts_amount is the only int and is converted with String.valueOf. pay_no appears both
		// here and in getOrder2, so the caller passes the same value to both order steps.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Apply");
		map.put("a", "e_point_order1");

		map.put("user_id", user_id);
		map.put("cinema_id", cinema_id);
		map.put("movie_id", movie_id);
		map.put("movie_money", movie_money);
		map.put("plan_id", plan_id);
		map.put("tickts", tickts);
		map.put("tickts_amount", String.valueOf(tickts_amount));
		map.put("hall_name", hall_name);
		map.put("pay_no", pay_no);
		map.put("feature_time", feature_time);
		map.put("ticket_desc", ticket_desc);
		map.put("mobile", mobile);
		map.put("movie_name", movie_name);
		map.put("cinema_name", cinema_name);
		map.put("movie_img", movie_img);

		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("============url" + url);
		return url;
	}

	// 影院信息介绍
	public static String getCinemaInformation(String cinemaId) {
		// Fetches one cinema by id, with no version, source or printed line.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cinemaId", cinemaId);
		String url = "http://www.filmhub.example/tmmobile/mobile/qrCinema" + getParamString(map);
		return url;
	}

	// 座位
	public static String getSessionSeat(String seqId) {
		// Besides seqId, a fixed adfa parameter is always added.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("seqId", seqId);
		map.put("adfa", "adasd");
		String url = "http://www.filmhub.example/tmmobile/mobile/qrSeqSeats" + getParamString(map);
		System.out.println("===========urlzuowei" + url);
		return url;
	}

	// 获取选中电影的场次数据
	public static String getMovieShowSession(String cinemaId, String movieId,
			String dayKind) {
		// All three values are strings passed as given; dayKind is not checked here.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cinemaId", cinemaId);
		map.put("movieId", movieId);
		map.put("dayKind", dayKind);
		String url = "http://www.filmhub.example/tmmobile/mobile/qrMovieSequences" + getParamString(map);
		System.out.println("=============url" + url);
		return url;
	}

	// 周边电影院
	public static String getAmbitusMovieList(String Lon, String Lat,
			String movieId, String dayKind, String cityId, String islocal) {
		// Key names keep their case: Lon, Lat and isLocal are written exactly so, and isLocal
		// takes the islocal argument. A fixed adfa parameter is also added.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Lon", Lon);
		map.put("Lat", Lat);
		map.put("movieId", movieId);
		map.put("adfa", "dfasdfdfhgj");
		map.put("dayKind", dayKind);
		map.put("cityId", cityId);
		map.put("isLocal", islocal);
		String url = "http://www.filmhub.example/tmmobile/mobile/qrLocalCinemas" + getParamString(map);
		System.out.println("==============url" + url);
		return url;
	}

	// 查询选中电影的内容
	public static String getMoiveData(String movieId) {
		// Fetches one movie by id, with no version or source.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("movieId", movieId);
		String url = "http://www.filmhub.example/tmmobile/mobile/qrMovie" + getParamString(map);
		return url;
	}

	// 电影列表的接口----------------------
	public static String getMovieList(String cityId, String kind) {
		// The only film-server builder that adds appversion and from_type.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityId", cityId);
		map.put("kind", kind);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://www.filmhub.example/tmmobile/mobile/qrMovies" + getParamString(map);
		System.out.println("==============jsonArray" + url);
		return url;
	}

	// 开始展示页面-------------------------
	public static String advertisement() {
		// Takes no argument, so the address depends only on AppContext.VersionNumber.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Ad");
		map.put("a", "e_point_getAd");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		return url;
	}

	// 退出登陆-----------------------------
	public static String exitlogin(String id) {
		// The user id is sent as user_id with the version and source.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "User");
		map.put("a", "e_point_logout");
		map.put("user_id", id);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		return url;
	}

	// 兴趣爱好----------------------------
	public static String gethobbies(String id) {
		// Takes one user id; getexplain builds the same shape with a different a value.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_hobbytitles");
		map.put("user_id", id);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		return url;
	}

	// 说明-----------------------
	public static String getexplain(String id) {
		// Same parameters as gethobbies; only a differs.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_applyintroduction");
		map.put("user_id", id);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		return url;
	}

	// .获取首页分类--------------------------------
	public static String getColumn() {
		// Takes no argument and carries no user, only m, a, version and source.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_column");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		return url;
	}

	// 主界面-------------------------
	public static String getCycle_data_list(String type) {
		// type is sent as given with m=Gift and a=e_point_index.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_index");
		map.put("type", type);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("=========url" + url);
		return url;
	}

	// 电影接口--------------------------
	public static String getMovieCycle_data_list(String type) {
		// Builds exactly the address getCycle_data_list builds for the same type.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_index");
		map.put("type", type);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("==============url" + url);
		return url;
	}

	// 主界面上的列表---------------------------------
	public static String getMoreTasks(String userId, String columnId,
			String taskendid, String city, String type, String page) {
		// All six values are strings passed through, and taskendid is sent under the key
		// task_endid.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_tasklist_offline");
		map.put("user_id", userId);
		map.put("column_id", columnId);
		map.put("task_endid", taskendid);
		map.put("city", city);
		map.put("type", type);
		map.put("page", page);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("==========url" + url);
		return url;
	}

	// 企业任务列表------------------------------
	public static String getTasks(String userId, String columnId, int page,
			String city) {
		// page is an int here, turned into text, unlike the string page of the other list
		// builders.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_tasklist");
		map.put("user_id", userId);
		map.put("column_id", columnId);
		map.put("page", String.valueOf(page));
		map.put("city", city);
		// 版本号和来源
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// 财富排行榜--------------------------
	public static String getRankingList(String userId) {
		// Only the user id, version and source are sent.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_rankinglist");
		map.put("user_id", userId);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");

		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("============url" + url);
		return url;
	}

	// 登录------------------------------------
	public static String getLogin() {
		// Carries no user fields; the address holds only m, a, version and source. The same holds
		// for the other account builders down to getForgetPwd.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "User");
		map.put("a", "e_point_login");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// 验证码登录--------------------------------
	public static String getalterLogin() {
		// Sends a=getCode, while getCode below sends a=login_getCode; the two addresses differ
		// only in that value.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "User");
		map.put("a", "getCode");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("===========url" + url);
		return url;
	}

	// 登录获取验证码-------------------------------
	public static String getCode() {
		// Like getalterLogin, it takes no argument.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "User");
		map.put("a", "login_getCode");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("==========url" + url);
		return url;
	}

	// 忘记密码------------------------------获取验证码
	public static String getForgetCode() {
		// Uses a=e_point_forgetcode; getForgetPwd below uses a=e_point_forgetpwd with otherwise
		// the same parameters.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "User");
		map.put("a", "e_point_forgetcode");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// ---------------------------注册
	public static String getRegister() {
		// Only m, a, version and source go in the address.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "User");
		map.put("a", "e_point_register");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// ---------------------------忘记密码
	public static String getForgetPwd() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "User");
		map.put("a", "e_point_forgetpwd");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// 个人信息-----------------------------------
	public static String getUserInfo(String userId) {
		// The user id goes under user_id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "User");
		map.put("a", "e_point_userinfo");
		map.put("user_id", userId);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("========urlGE" + url);
		return url;
	}

	// .原生分享任务标题和金币
	public static String getTaskShareTile(String user_id, String taskId) {
		// Uses m=Task, where getTaskShareTile2 uses m=Jfb, with the same user and task fields.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Task");
		map.put("a", "e_point_title");
		map.put("user_id", user_id);
		map.put("task_id", taskId);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("============url" + url);
		return url;
	}

	// -----------------------修改密码
	public static String getChangePwd() {
		// Uses m=Gift, not User, and carries no user fields.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_modifypassworld");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// ---------------------------邀请好友

	public static String getInviteInfo(String userId) {
		// The user id goes under user_id with m=Gift.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_invitation");
		map.put("user_id", userId);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// ------------------------------兑换记录
	public static String getChangeCashList(String uid) {
		// uid is sent under the key user_id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_applylist");
		map.put("user_id", uid);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// --------------------------------个人任务列表
	public static String getPersonTask(String uid, String taskStatus) {
		// taskStatus is sent under task_status exactly as given.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "User");
		map.put("a", "e_point_usertask");
		map.put("user_id", uid);
		map.put("task_status", taskStatus);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("===========url123" + url);
		return url;
	}

	// -----------------------------绑定账户
	public static String getContactAccount() {
		// A literal query that skips getParamString, so it carries no appversion or from_type and
		// needs no encoding.
		return "http://api.taskhub.example/Api.php"
				+ "?m=Apply&a=e_point_bindAccount";
	}

	// ============礼品==================
	// --------------------礼品领取列表
	public static String getGiftCode(String uid, String verify, String sign,
			String signtime) {
		// verify, sign and signtime come from the caller and are only placed in the query.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "dx_getlist");
		map.put("user_id", uid);
		map.put("verify", verify);
		map.put("sign", sign);
		map.put("signtime", signtime);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("==========url" + url);
		return url;
	}

	// 礼品领取-------------
	public static String getVerificationCode(String uid, String verify,
			String sign, String signtime) {
		// Takes the same four values as getGiftCode; only a differs (reflect).
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "reflect");
		map.put("user_id", uid);
		map.put("verify", verify);
		map.put("sign", sign);
		map.put("signtime", signtime);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");

		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("===========url" + url);
		return url;
	}

	// ------------------------提交礼品业务
	public static String getApply(String uid, String money, String type,
			String code_num) {
		// code_num and money are strings sent as given, with m=Apply.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Apply");
		map.put("a", "e_point_sub");
		map.put("user_id", uid);
		map.put("money", money);
		map.put("type", type);
		map.put("code_num", code_num);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("==============url" + url);
		return url;
	}

	// ---------------------------获取礼品列表
	public static String getGiftList(String page) {
		// page 分页页码
		HashMap<String, String> map = new HashMap<String, String>();
		// No user is sent, only the page and the fixed values.
		map.put("m", "Gift");
		map.put("a", "e_point_giftlist");
		map.put("page", page);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// ---------------------获取已领取的礼品记录
	public static String getGiftRecord(String uid, String page) {
		// The user id and page are both strings.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_giftrecordlist");
		map.put("user_id", uid);
		map.put("page", page);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// ----------------------------兑换详情
	public static String getGiftDetail(String giftId) {
		// The gift id is sent under gift_id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_giftdetail");
		map.put("gift_id", giftId);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// --------------------- 电子券列表
	public static String getGiftChange() {
		// Takes no argument.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_getgift");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");

		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("==============url" + url);
		return url;
	}

	// ---------------------修改个人信息
	public static String getUpdatePersonInfo() {
		// Carries no user fields, only m, a, version and source.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Gift");
		map.put("a", "e_point_modifyinfomation");
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");

		return "http://api.taskhub.example/Api.php" + getParamString(map);
	}

	// ------------------------
	// 分享成功后
	// taskId 任务id
	// shareType 分享方式

	public static String getShareFeedBack(String taskId, String shareType,
			String sign, String dateline, String mobile, String ip_area) {
		// user_id and gps_city are read from AppContext when this runs, not passed in, so
		// AppContext.config must already be set. from_type is put twice, but the HashMap keeps one
		// entry, so it appears once with "2".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "Task");
		map.put("a", "e_point_share");
		map.put("task_id", taskId);
		map.put("user_id", AppContext.config.uid);
		map.put("share_type", shareType);
		map.put("from_type", "2");
		map.put("gps_city", AppContext.city);
		map.put("mobile_city", mobile);
		map.put("ip_city", ip_area);
		map.put("sign", sign);
		map.put("dateline", dateline);
		map.put("appversion", AppContext.VersionNumber);
		map.put("from_type", "2");
		String url = "http://api.taskhub.example/Api.php" + getParamString(map);
		System.out.println("=============url" + url);
		return url;
	}

	/**
	 * Percent-encodes each key and value with Uri.encode and joins them as key=value&. HashMap
	 * iteration decides the order of the pairs, which can differ from the order of the put calls.
	 */
	public static String getParamString(HashMap<String, String> map) {
		StringBuilder builder = new StringBuilder();
		builder.append("?");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			builder.append(Uri.encode(entry.getKey()) + "="
					+ Uri.encode(entry.getValue()) + "&");
		}
		// Example: {m=Gift, page=1} gives "?m=Gift&page=1&" (or the pairs in the other order), and
		// dropping the last character leaves "?m=Gift&page=1". An empty map gives "?", which
		// becomes "".
		String content = builder.toString();
		// 去掉末尾多余的 "&"（无参数时去掉 "?"）
		return content.substring(0, content.length() - 1);
	}
}
