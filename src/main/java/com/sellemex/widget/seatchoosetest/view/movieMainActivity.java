/*
 * Lets a user pick seats for one screening, then sends the chosen seats to a seat-lock request and
 * on to the payment screen. onCreate copies the screening's details from the Intent into fields,
 * many of them static, and posts for the seat map. The reply is parsed with Gson, its rows are
 * filtered and their status codes remapped for SSView, and init() then installs the seat listener.
 * Each select or deselect updates the selected-seat lists, the price chips and the total, and
 * reruns a neighbour-gap check whose result goes into verify. Submit opens a phone-and-code login
 * dialog chain when LoginUtil.isLogin() returns true; otherwise, with seats held and verify false,
 * it builds pay_no and the joined ticket strings and calls LockSeat, whose success fetches points
 * and starts MoviePaySeat.
 */
package com.sellemex.widget.seatchoosetest.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellemex.widget.time.AdvancedCountdownTimer;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.activity.BaseActivity;
import com.wellatro.tm.activity.HomeShareActivity;
import com.wellatro.tm.activity.LoginActivity;
import com.wellatro.tm.activity.MovieCinemaList;
import com.wellatro.tm.activity.MoviePaySeat;
import com.wellatro.tm.activity.TheatreActivity;
import com.wellatro.tm.entity.BaseEntity;
import com.wellatro.tm.utils.LoginUtil;
import com.wellatro.tm.utils.MD5;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screening data sits in fields that the HTTP callbacks, the seat listener and the dialogs all
 * read and write; several are static, so they keep whatever value an earlier instance of this
 * screen left in them.
 */
public class movieMainActivity extends BaseActivity implements OnClickListener  {

	/**
	 * Points at the resend button of the most recently opened code dialog; MyCount writes to it on
	 * every tick, so showApplyCash assigns it before it starts the timer.
	 */
	private static TextView get_verification_code;
	private Long timetime;
	private SSThumView mSSThumView;
	private SSView mSSView;
	private Button submit_order;
	/**
	 * Recomputed on each select as (int)(unit price × seats in map), so 3 seats at 35.5 give 106.
	 */
	private int allmoney;
	private TextView movie_name;
	private TextView movie_time;
	private String seqDate;
	private String seqTime;
	private String language;
	private TextView seats_bar_status_text;// 当前选中的座位
	private TextView seat_price_detail_tip;// 单价*数量
	private TextView total_money;// 总价格
	/**
	 * Unit price as text from the Intent; it is parsed with Double.parseDouble on every select and
	 * deselect, so a non-numeric value throws there.
	 */
	private String price;
	private String msign;
	private long mtime;
	private AppContext mApplication;
	private ImageView testtest;
	private LinearLayout Linear;
	/**
	 * Raw seat grid from the latest seat reply, one inner list per row as sent; replaced whole
	 * each time initseat succeeds.
	 */
	private static List<List<Entity>> list;
	/**
	 * Only the rows initseat keeps, in order; SSView's row_num indexes this list, and the gap
	 * checks read its raw status codes, not the remapped ones.
	 */
	private List<List<Entity>> list2 = new ArrayList<List<Entity>>();
	/**
	 * Gets every seat entity of every kept row appended by initseat.
	 */
	private static List<Entity> seatEntities = new ArrayList<Entity>();
	/**
	 * Holds the last seat id written: initseat leaves the final seat of the final kept row here,
	 * and each select or deselect then overwrites it with the tapped seat's id.
	 */
	private static String seatId;
	private String seatCode;
	private String desc;
	
	/**
	 * Per-row status lists handed to SSView after the remap; one entry per kept row, so its size
	 * becomes ROW.
	 */
	private ArrayList<ArrayList<Integer>> list_seat_conditions = 
									new ArrayList<ArrayList<Integer>>();

	/**
	 * Column count given to SSView, read from the length of raw row 1.
	 */
	private static int EACH_ROW_COUNT;
	/**
	 * Number of rows initseat kept.
	 */
	private static int ROW;

	/**
	 * Screening id from the Intent; it is used for the seat request, the lock request and the pay
	 * screen.
	 */
	private String seqId;
	private String lastSeatCode;
	/**
	 * Screening details set in onCreate from the Intent and passed into the lock request.
	 */
	public static String cinemaId;
	public static String hallId;
	public static String integral;
	public static String movieId;
	/**
	 * Per-seat fee as text; LockSeat subtracts it from price before sending.
	 */
	public static String fee;
	/**
	 * Screening date and time joined with a space; also shown on screen followed by the language.
	 */
	public static String time;
	/**
	 * Selected seat ids joined with commas, built on submit from al.
	 */
	public static String tickts;
	/**
	 * Selected seat codes joined with commas, built on submit from des.
	 */
	public static String ticket_desc;
	/**
	 * Empty until the submit branch taken when LoginUtil.isLogin() is false; once set, back opens
	 * the keep-or-leave dialog instead of finishing, and only that dialog's return button clears
	 * it.
	 */
	public static String pay_no = "";
	public static String hallName;
	private String extraInfo;
	/**
	 * Phone number of the last successful login made through these dialogs.
	 */
	public static String iphoneNum;
	/**
	 * Phone sent with the lock request; LockSeat prefers the stored user mobile, then
	 * LoginActivity.iphoneNum, and otherwise keeps the value set here when a code request
	 * succeeds.
	 */
	private static String mobile;
	/**
	 * phone, time2 and sign3 carry the entered number, the send time in seconds and the signature
	 * from the login dialog's confirm handler into its getVerificationCode, which reads them to
	 * build the request.
	 */
	static String phone = null;
	static Long time2 = null;
	static String sign3 = null;
	/**
	 * Ids of selected seats in tap order; joined into tickts on submit.
	 */
	public List al = new ArrayList();
	/**
	 * Codes of selected seats in tap order; joined into ticket_desc on submit.
	 */
	public List des = new ArrayList();
	/**
	 * Seat label, such as "2排5座", mapped to its chip TextView; its size is the number of priced
	 * seats, which onSeatSelect caps at four.
	 */
	public HashMap<String, TextView> map = new HashMap<String, TextView>();
	/**
	 * Seat label mapped to seat code; its values are sent to MoviePaySeat.
	 */
	private HashMap<String, String> seatmap = new HashMap<String, String>();
	private int num2 = 0;
	private Boolean vacant_seat = false;
	/**
	 * After initseat, data[i] holds the code, id and status of the last seat of kept raw row i;
	 * dropped rows stay null.
	 */
	public String[][] data = null;
	/**
	 * Result of the latest gap check run in onSeatSelect or onSeatDeselect; only the most recent
	 * select or deselect counts. While it is true, submit_order shows a toast and stops.
	 */
	private Boolean verify = false;
	
	/**
	 * The fields must be read from the Intent before initseat runs, because the request uses
	 * seqId; the seat reply arrives later through the callback, and only then does init() touch
	 * the seat views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_seat);
		mApplication = (AppContext) getApplication();
		mApplication.addActivity2(this);
		submit_order = (Button) findViewById(R.id.submit_order);
		total_money = (TextView) findViewById(R.id.total_money);
		seat_price_detail_tip = (TextView) findViewById(R.id.seat_price_detail_tip);
		// Each extra is cast to String, so each must have been put as a String or be absent, which
		// gives null.
		seqId = (String) getIntent().getSerializableExtra("seqId");
		price = (String) getIntent().getSerializableExtra("price");
		hallId = (String) getIntent().getSerializableExtra("hallId");
		seqTime = (String) getIntent().getSerializableExtra("seqTime");
		seqDate = (String) getIntent().getSerializableExtra("seqDate");
		cinemaId = (String) getIntent().getSerializableExtra("cinemaId");
		movieId = (String) getIntent().getSerializableExtra("movieId");
		fee = (String) getIntent().getSerializableExtra("fee");
		language = (String) getIntent().getSerializableExtra("language");
		hallName = (String) getIntent().getSerializableExtra("hallName");
		time = seqDate+" "+seqTime;
		initseat();
		findViews();
		setListeners();
		// initVars shows the loading hud after the seat request has started; the request's reply
		// or failure dismisses it.
		initVars();
	}

	/**
	 * Posts for the seat map of seqId. On success the hud is dismissed, a JSON object whose result
	 * is "2" ends with a toast, and any other body is read as rows of seat entities; rows are then
	 * filtered into list2 and list_seat_conditions and init() builds the view. On failure the hud
	 * is dismissed and a toast is shown.
	 */
	private void initseat() {// 获取seat
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetU.getSessionSeat(seqId),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("============="+arg0.result);
						// A null body does nothing here, so the hud stays up.
						if (arg0.result != null) {
							U.disHud();
							// A seat map is a JSON array, so new JSONObject throws here and the
							// catch lets parsing go on to Gson; only an object body is checked for
							// result "2".
							try {
								JSONObject date = new JSONObject(arg0.result);
								String status = date.getString("result");
								if (status.equals("2")) {
									ToastUtil.showLong("暂无数据");
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Gson gson = new Gson();
							list = gson.fromJson(arg0.result,
									new TypeToken<List<List<Entity>>>() {
									}.getType());
							// The width is row 1's length, so the reply needs at least two rows,
							// and the writes to data[i][2] below need at least three columns.
							data = new String[list.size()][list.get(1).size()];
							for (int k = 0; k < list.size(); k++) {
							}
							// For each raw row, the first pass flags whether any seat has a status
							// other than "0"; a row of only "0" seats is dropped, so the row
							// numbers shown later count kept rows only.
							for (int i = 0; i < list.size(); i++) {
								ArrayList<Integer> al1 = new ArrayList<Integer>();
								ArrayList<Integer> al = new ArrayList<Integer>();

								for (int k = 0; k < list.get(i).size(); k++) {
									if (Integer.parseInt(list.get(i).get(k).seatStatus) != 0) {
										vacant_seat = true;
									}
									// These leave the last seat of the row in seatCode and seatId.
									seatCode = list.get(i).get(k).seatCode;
									seatId = list.get(i).get(k).seatId;
								}
								// The flag is a field shared by all rows, so it is cleared here
								// before the next row is scanned.
								if (vacant_seat) {
									vacant_seat = false;
									for (int j = 0; j < list.get(i).size(); j++) {
										int one = Integer.parseInt(list.get(i)
												.get(j).getSeatStatus());

										// Remap for SSView: "1" becomes 3, "3" becomes 2, "2"
										// becomes 1, and any other code such as "0" stays; a row
										// of "0","1","2","3" becomes [0,3,1,2].
										if (one == 1) {
											one = 3;
										} else if (one == 3) {
											one = 2;
										} else if (one == 2) {
											one = 1;
										}
										al1.add(one);

										// Overwritten for every seat, so data[i] ends with the
										// last seat of the row.
										data[i][0] = list.get(i).get(j).seatCode;
										lastSeatCode=data[i][0];
										data[i][1] = list.get(i).get(j).seatId;
										data[i][2] = list.get(i).get(j).seatStatus;
										
										al.add(Integer.parseInt(data[i][2]));
										
										
										seatEntities.add(list.get(i).get(j));
									}
									// list2 and list_seat_conditions gain a row together, because
									// a kept row has at least one seat and so a non-empty al1;
									// this keeps both indexed by the view's row_num.
									list2.add(list.get(i));
								}if (al1.size() != 0) {
									list_seat_conditions.add(al1);
								}

							}
							
							// ROW counts kept rows, while EACH_ROW_COUNT comes from raw row 1.
							ROW = list_seat_conditions.size();
							EACH_ROW_COUNT = list.get(1).size();
							// Runs only after the lists are complete, since the listener installed
							// there reads list2.
							init();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("==========="+arg1);
						U.disHud();
						ToastUtil.showLong("数据获取失败！");
					}
				});

	}

	/**
	 * Parses an "HH:mm" string as a time on the epoch day in the device time zone and returns its
	 * milliseconds as text, or null when parsing fails; in a UTC zone "01:30" gives "5400000".
	 */
	public static String getTime(String user_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String re_time = null;

		try {
			Date d;
			d = sdf.parse(user_time);
			long l = d.getTime();// 毫秒
			re_time = String.valueOf(l);
			re_time.substring(0, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return re_time;
	}
	
	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		movie_name = (TextView) findViewById(R.id.movie_name);
		Linear = (LinearLayout) findViewById(R.id.test);
		movie_time = (TextView) findViewById(R.id.movie_time);
		testtest = (ImageView) findViewById(R.id.testtest);

	}

	@Override
	public void setListeners() {
		super.setListeners();
		submit_order.setOnClickListener(this);
		mLeftImg.setOnClickListener(this);

	}

	/**
	 * Shows the loading hud, then fills the action bar and headers: the title takes
	 * TheatreActivity.movieName and the movie_name view takes TheatreActivity.cinemaName.
	 */
	@Override
	public void initVars() {
		super.initVars();
		U.showHud(this,"正在获取数据");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mTitle.setText(TheatreActivity.movieName);
		movie_name.setText(TheatreActivity.cinemaName);
		movie_time.setText(time+" "+language);
	}
	
	/**
	 * Called from the seat reply once ROW, EACH_ROW_COUNT and list_seat_conditions are filled; it
	 * binds the seat view and thumbnail and installs the listener that keeps all selection state.
	 */
	private void init() {

		mSSView = (SSView) findViewById(R.id.seat_area);
		mSSThumView = (SSThumView) findViewById(R.id.ss_ssthumview);

		seats_bar_status_text = (TextView) findViewById(R.id.seats_bar_status_text);

		// The labels in this local list are what the gap checks search for neighbours; inside init
		// it hides the static raw-grid field of the same name.
		final List<String> list = new ArrayList<String>();//保存已选择的座位的位置号
		System.out.println("==========list_seat_conditions"+list_seat_conditions);
		//座位排布的实际信息
		mSSView.init(EACH_ROW_COUNT, ROW,list_seat_conditions, mSSThumView, 4);
		//监听事件（使用接口进行回调）
		mSSView.setOnSeatClickListener(new OnSeatClickListener() {
			TextView text1;
			public int num = 0;
			List<TextView> data = new ArrayList<TextView>();
			public List<Map<String, TextView>> data_list = new ArrayList<Map<String, TextView>>();
			public HashMap<String, TextView> hashmap= new HashMap<String, TextView>();
			List<List<Integer>> llist = new ArrayList<List<Integer>>();
			List<Integer> lllist = new ArrayList<Integer>();

			// 选中座位
			@Override
			public boolean onSeatSelect(int column_num, int row_num, boolean selected) {
				System.out.println("===========allmoney12:"+allmoney);
				// Labels are 1-based: column_num 4 of row_num 1 gives "2排5座", and its neighbours'
				// labels are then "2排4座" (column_num) and "2排6座" (column_num+2).
				desc = (row_num + 1) + "排" + (column_num + 1) + "座";
				System.out.println("==========+" + desc);
				list.add(desc);
				lllist.add(row_num);
				lllist.add(column_num);
				llist.add(lllist);
				System.out.println("================1:"+column_num);
				// Seats at either end of the row skip the check and clear verify in the final
				// else.
				if(column_num!=0&&(column_num+1)!=list2.get(row_num).size()){
					Log.e("333", list2.get(row_num).get(column_num-1).seatStatus+
								":"+list2.get(row_num).get(column_num+1).seatStatus);
					// Both neighbours carry codes other than "0" and "3".
					if(!list2.get(row_num).get(column_num-1).seatStatus.equals("0")
							&&!list2.get(row_num).get(column_num+1).seatStatus.equals("0")
							&&!list2.get(row_num).get(column_num-1).seatStatus.equals("3")
							&&!list2.get(row_num).get(column_num+1).seatStatus.equals("3")){
						Log.e("4", (column_num+2)+":"+list2.get(row_num).size());
						Log.e("4","4");
						// Taken only when the seats two places away exist on both sides, since
						// column_num-2 and column_num+2 are read below.
						if(column_num-1!=0&&(column_num+2)!=list2.get(row_num).size()){
							Log.e("6","6");
							if(list2.get(row_num).get(column_num-1).seatStatus.equals("2")||
									list2.get(row_num).get(column_num+1).seatStatus.equals("2")){
								
								// Example: with list holding only "2排5座", neither "2排4座" nor
								// "2排6座" is found, so the loop ends with verify true and submit is
								// blocked; if "2排4座" was picked earlier, the loop breaks on it
								// with verify false.
								if(list2.get(row_num).get(column_num-2).seatStatus.equals("3")
										||list2.get(row_num).get(column_num-2).seatStatus.equals("0")
										||list2.get(row_num).get(column_num+2).seatStatus.equals("3")
										||list2.get(row_num).get(column_num+2).seatStatus.equals("0")){
									Log.e("66","66");
									for(String ss:list){
										System.out.println("=============2");
										if(ss.equals((row_num+1)+"排"+(column_num)+"座")){
											verify=false;
											num2--;
											break;
										}else if(ss.equals((row_num+1)+"排"+(column_num+2)+"座")){
											verify=false;
											num2--;
											break;
										}else{
											num2++;
											verify=true;
										}
									}
								}else{
									if(list2.get(row_num).get(column_num-2).seatStatus.equals("3")
											||list2.get(row_num).get(column_num-2).seatStatus.equals("0")){
										for(String ss:list){
											System.out.println("=============2");
											if(ss.equals((row_num+1)+"排"+(column_num)+"座")){
												verify=false;
												num2--;
												break;
											}else{
												num2++;
												verify=true;
											}
										}
									}if(list2.get(row_num).get(column_num+2).seatStatus.equals("3")
											||list2.get(row_num).get(column_num+2).seatStatus.equals("0")){
										for(String ss:list){
											if(ss.equals((row_num+1)+"排"+(column_num+2)+"座")){
												verify=false;
												num2--;
												break;
											}else{
												num2++;
												verify=true;
											}
										}
									}
								}
							}
						}else{
							// Reached when a seat two places away would fall outside the row; if
							// either neighbour is "2" both neighbour labels are searched,
							// otherwise verify is cleared.
							Log.e("5","5");
							if(list2.get(row_num).get(column_num-1).seatStatus.equals("2")||
									list2.get(row_num).get(column_num+1).seatStatus.equals("2")){
								for(String ss:list){
									Log.e("7", (row_num+1)+"排"+(column_num)+"座"+":"+(row_num+1)+"排"+(column_num+2)+"座");
									System.out.println("=============2");
									Log.e("9",ss);
									if(ss.equals((row_num+1)+"排"+(column_num)+"座")||ss.equals((row_num+1)+"排"+(column_num+2)+"座")){
										Log.e("8","8");
										verify=false;
										num2--;
										break;
									}else{
										num2++;
										verify=true;
									}
								}
								
							}else{
								Log.e("7","7");
								verify=false;
							}
						}
					}else{
						// At least one neighbour is "0" or "3"; the left-side block sets verify
						// first, and the right-side block below may overwrite it.
						Log.e("3","3");
						if(list2.get(row_num).get(column_num-1).seatStatus.equals("0")
								||list2.get(row_num).get(column_num-1).seatStatus.equals("3")){
							Log.e("33","33");
							// Right neighbour not "2": only the left label is searched.
							if(!list2.get(row_num).get(column_num+1).seatStatus.equals("2")){
								for(String ss:list){
									if(ss.equals((row_num+1)+"排"+(column_num)+"座")){
										verify=false;
										num2--;
										break;
									}else{
										num2++;
										verify=true;
									}
								}
							}else if(column_num+2==list2.get(row_num).size()){
								for(String ss:list){
									if(ss.equals((row_num+1)+"排"+(column_num+2)+"座")){
										verify=false;
										num2--;
										break;
									}else{
										num2++;
										verify=true;
									}
								}
							}else if(list2.get(row_num).get(column_num+2).seatStatus.equals("3")
									||list2.get(row_num).get(column_num+2).seatStatus.equals("0")){
								for(String ss:list){
									if(ss.equals((row_num+1)+"排"+(column_num+2)+"座")){
										verify=false;
										num2--;
										break;
									}else{
										num2++;
										verify=true;
									}
								}
							}else{
								verify=false;
							}
						}
						// Right neighbour "0" or "3": verify is recomputed only from the left
						// side, searching the left label when the left neighbour is "2" and is
						// either the first seat or preceded by a "3" or "0" seat.
						if((list2.get(row_num).get(column_num+1).seatStatus.equals("0")
								||list2.get(row_num).get(column_num+1).seatStatus.equals("3"))){
							Log.e("44","44");
							if(list2.get(row_num).get(column_num-1).seatStatus.equals("2")){
								if(column_num-1==0){
									for(String ss:list){
										Log.e("a", ss);
										Log.e("aa", (row_num+1)+"排"+(column_num)+"座");
										if(ss.equals((row_num+1)+"排"+(column_num)+"座")){
											verify=false;
											num2--;
											break;
										}else{
											num2++;
											verify=true;
										}
									}
								}else if(list2.get(row_num).get(column_num-2).seatStatus.equals("3")
										||list2.get(row_num).get(column_num-2).seatStatus.equals("0")){
									Log.e("11","11");
									for(String ss:list){
										Log.e("a", ss);
										Log.e("2a", (row_num+1)+"排"+(column_num)+"座");
										if(ss.equals((row_num+1)+"排"+(column_num)+"座")){
											Log.e("111","111");
											verify=false;
											num2--;
											break;
										}else{
											num2++;
											verify=true;
										}
									}
								}
								else{
									verify=false;
								}
								Log.e("55","55");
							}else{
								verify=false;
							}
						}
					}
				}
				else{
					// End seats: column_num is 0 or the last index of the row.
					System.out.println("================1");
					verify = false;
				}
				// Id and code go to al and des on every select, including one made while four
				// seats are already priced.
				seatId = list2.get(row_num).get(column_num).seatId;
				al.add(seatId);
				des.add(list2.get(row_num).get(column_num).seatCode);
				
				String bbb = al.toString().replace(" ", "");
				// A chip is built on every select, but it is added to the row and priced only
				// while map has fewer than four entries.
				text1 = new TextView(movieMainActivity.this);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        	params.setMargins(0, 0, 20, 0);
	        	text1.setLayoutParams(params);
				System.out.println("===========seatCode"+list2.get(row_num).get(column_num).seatCode);
				text1.setText(list2.get(row_num).get(column_num).seatCode);
				// Keyed by label, so the cap counts distinct seats; the total is (int)(price ×
				// count), e.g. price "35.5" and 3 seats give 106, shown with the tip "35.5*3".
				if(map.size()<4){
				System.out.println("===========text1:"+text1);
				System.out.println("===========desc:"+desc);
				map.put(desc, text1);
				seatmap.put(desc, text1.getText().toString().trim());
				Double p = Double.parseDouble(price);
				allmoney = (int) (p * map.size());
				total_money.setText(allmoney + "");
				seat_price_detail_tip.setText(price + "*" + map.size());
				// The same map object is appended each time, so data_list holds repeated
				// references to it.
				data_list.add(map);
				text1.setVisibility(View.VISIBLE);
				Linear.addView(text1);
					
				}
				text1.setText(list2.get(row_num).get(column_num).seatCode);
				text1.setTag(num++);

				// The bar shows only the latest label.
				seats_bar_status_text.setVisibility(View.VISIBLE);
				seats_bar_status_text.setText(desc.toString());

				return false;
			}

			// 取消选中座位
			@Override
			public boolean onSeatDeselect(int column_num, int row_num, boolean selected) {
				String desc = (row_num + 1) + "排" + (column_num + 1) + "座";
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).equals(desc)){
						list.remove(i);
					}
				}
				
				if (column_num != 0
						&& (column_num + 1) != list2.get(row_num).size()) {
					if (!list2.get(row_num).get(column_num - 1).seatStatus.equals("0")
							&& !list2.get(row_num).get(column_num + 1).seatStatus.equals("0")
							&& !list2.get(row_num).get(column_num - 1).seatStatus.equals("3")
							&& !list2.get(row_num).get(column_num + 1).seatStatus.equals("3")) {
						verify = false;
					} else {
						// Left is "0" or "3" and right is "2": verify becomes true if the seat two
						// to the right, label column_num+2, is still selected.
						if ((list2.get(row_num).get(column_num - 1).seatStatus.equals("0")
								|| list2.get(row_num).get(column_num - 1).seatStatus.equals("3"))
								&& list2.get(row_num).get(column_num + 1).seatStatus.equals("2")) {
							for (String ss : list) {
								if (ss.equals((row_num + 1) + "排"
										+ (column_num + 2) + "座")) {
									verify = true;
									break;
								}
							}
						}
						// Right is "0" or "3" and left is "2": verify becomes true if the seat two
						// to the left, label column_num, is still selected.
						if ((list2.get(row_num).get(column_num + 1).seatStatus.equals("0")
								|| list2.get(row_num).get(column_num + 1).seatStatus.equals("3"))
								&& list2.get(row_num).get(column_num - 1).seatStatus.equals("2")) {
							for (String ss : list) {
								if (ss.equals((row_num + 1) + "排"
										+ (column_num) + "座")) {
									verify = true;
									break;
								}
							}
						}
					}
				} else {
					verify = false;
				}
				seatId = list2.get(row_num).get(column_num).seatId;
				// Identity comparison finds the entry because onSeatSelect added this same seatId
				// object, read from the same list2 entity; each removal steps i back so the next
				// entry is not skipped.
				for (int i = 0; i < al.size(); i++) {
					if (al.get(i) == seatId) {
						al.remove(i);
						i--;
					}
				}
				for (int j = 0; j < des.size(); j++) {
					if (des.get(j).equals(list2.get(row_num).get(column_num).seatCode)) {
						des.remove(j);
						j--;
					}
				}
				// Every entry of data_list is the same map, so the first hit hides the chip and
				// removes the label and later entries return null; the hidden chip stays in Linear
				// as GONE.
				for (Map<String, TextView> s : data_list) {
					TextView view = s.get(desc);
					if (view != null) {
						view.setVisibility(View.GONE);
						map.remove(desc);
						seatmap.remove(desc);
						// The total drops by one seat's price, e.g. going from 3 seats to 2 at
						// 35.5 gives 71.
						Double p = Double.parseDouble(price);
						int money = (int) (p * map.size());
						total_money.setText(money + "");
						seat_price_detail_tip.setText(price + "*" + map.size());
					}
				}
				Linear.getChildCount();
				// The label bar is hidden even when other seats remain selected.
				seats_bar_status_text.setVisibility(View.INVISIBLE);
				return false;
			}

			@Override
			public void onSelectionFull() {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			System.out.println("==========pay_no"+pay_no);
			if(pay_no.isEmpty()){
				finish();
			}else{
			showApplyIDnumber(this);}
			break;
		case R.id.submit_order:
			// When isLogin() returns true, the current window is blurred into testtest as a
			// backdrop and the login dialog opens; the dialogs' close, cancel and confirm handlers
			// hide testtest again.
			if (LoginUtil.isLogin()) {// 需要登录时弹出登录框
				View view = getWindow().getDecorView();// 为获取屏幕宽、高
				testtest.setVisibility(View.VISIBLE);
                Rect frame = new Rect();
                view.getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();// 获取屏幕宽
                int height = display.getHeight();// 获取屏幕高
                
                NetU.setBlurToImgeView(view, testtest, 20, 0, 0, width, height);
                
                showLoginDialog(movieMainActivity.this, "0");
			} else {
				 // pay_no is the current milliseconds followed by a random number from 1000 to
				 // 9999, e.g. 1234567890123 and 4821 give "12345678901234821"; it is set before
				 // the empty check, so even a submit with no seats makes back ask for
				 // confirmation.
				 long timeGetTime = new Date().getTime();	
				 Long timeget = (long)(Math.random()*9000+1000); 
				 pay_no=timeGetTime+timeget.toString();
				 Set<Map.Entry<String, TextView>> set = map.entrySet();
				 Iterator<Map.Entry<String, TextView>> it = set.iterator(); 
				 while (it.hasNext()) {
					   Map.Entry me = it.next();
					   String key = me.getKey().toString();
				 }
				// With no priced seats nothing more happens.
				if(map.size()==0){
						
					}else{
					// verify from the last select or deselect blocks the order with a toast.
					if(verify){
						ToastUtil.showLong("座位旁边不要留空座");
						return;
					}else{
						
						// al.toString() gives "[101, 102]"; the substring drops the brackets, the
						// pattern hands back each match unchanged, and removing spaces yields
						// "101,102".
						tickts = Pattern.compile("\\b([\\w\\W])\\b")
								.matcher(al.toString().substring(1, al.toString().length() - 1))
								.replaceAll("$1").replace(" ", "");
					
						ticket_desc = Pattern.compile("\\b([\\w\\W])\\b")
								.matcher(des.toString().substring(1, des.toString().length() - 1))
								.replaceAll("$1").replace(" ", "");
					
					System.out.println("============ticket_desc"+ticket_desc);
					// The hud shown here is dismissed on each path of LockSeat's callback.
					U.showHud(this,"正在获取数据");
					LockSeat();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Confirm dialog for leaving after submit: return clears pay_no and finishes the activity,
	 * continue only closes the dialog.
	 */
	public void showApplyIDnumber(Context context) {
		View view = View.inflate(context, R.layout.dialog_payworks2, null);
		// 管理器流程见UIHelper
		final Dialog dialog = UIHelper.buildDialog(this, view,
				Gravity.CENTER, R.style.BottomDialogAnimation, true);

		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView explain = (TextView) view.findViewById(R.id.explain);
		
		dialog_title.setText("温馨提示");
		explain.setText("返回后，您当前选中的座位将不再保留");
		
		TextView dialog_cancel = (TextView) view.findViewById(R.id.apply_cancel);
		dialog_cancel.setText("返回");

		dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pay_no="";
				finish();
				dialog.dismiss();
			}
		});

		TextView dialog_confirm = (TextView) view.findViewById(R.id.apply_confirm);
		dialog_confirm.setText("继续选座");
		dialog_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
	}
	
	/**
	 * First step of the login chain: the user enters a phone number, a signed code request is
	 * sent, and on status 1 this dialog closes and the code-entry dialog opens. Touching outside
	 * does not dismiss it; the close icon hides the blurred backdrop and dismisses it.
	 */
	private void showLoginDialog(final movieMainActivity context, String number) {
		View view = View.inflate(context, R.layout.dialog_login, null);
		// 管理器流程见UIHelper
		final Dialog dialog = UIHelper.buildDialog(context, view, Gravity.CENTER,
				R.style.BottomDialogAnimation, true);
		dialog.setCanceledOnTouchOutside(false);
		
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		ImageView dialog_disappear=(ImageView) view.findViewById(R.id.dialog_disappear);

		final EditText image_graphic_verification_content3 = (EditText) view.findViewById(R.id.image_graphic_verification_content3);

		TextView dialog_tv_confirm = (TextView) view.findViewById(R.id.dialog_tv_confirm);
		dialog_title.setText("登录");
		dialog_disappear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = getWindow().getDecorView();
				view.setDrawingCacheEnabled(true);
		        view.buildDrawingCache(true);
		        view.getDrawingCache();
		        
		        testtest.setVisibility(View.GONE);
				dialog.dismiss();
				
			}
		});
	
		dialog_tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Signature: the last six digits of the seconds since the epoch are appended to
				 // the phone, hashed with MD5, a fixed suffix is appended and the result hashed
				 // again; for sendtime 1234567890 the first hashed text is the phone followed by
				 // "567890".
				 phone = image_graphic_verification_content3.getText().toString().trim();
				 Long curtime = System.currentTimeMillis();
		         long timeGetTime = new Date().getTime();	
		         String thisTime2 = String.valueOf(System.currentTimeMillis());	
		         Calendar cal = Calendar.getInstance();
		         long timeS = cal.getTimeInMillis();
		         Date date = new Date();
			     time2 = date.getTime() / 1000;
			     String st_time = String.valueOf(time2).substring(
							String.valueOf(time2).length() - 6,
							String.valueOf(time2).length());
			     String r_time = phone + st_time;
				String sign2 = MD5.getMD5String(r_time);
				String srwu_time = sign2 + "YOUR_SIGN_SALT";
				sign3 = MD5.getMD5String(srwu_time);
				 getVerificationCode();
				
			}


			// Posts phone, send time and signature as multipart fields. A null reply does nothing,
			// a status other than 1 shows errorinfo, and status 1 stores the phone in mobile for
			// LockSeat and moves on to the code dialog.
			private void getVerificationCode() {
				
				Builders.Any.M load = Ion
						.with(context)
						.load(NetU.getCode())
						.setMultipartParameter("user_mobile", phone)
						.setMultipartParameter("sendtime", String.valueOf(time2))
						.setMultipartParameter("sign", sign3);
				load.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception arg0, JsonObject jsonObject) {
						System.out.println("===========jsonObject"+jsonObject);
						if (jsonObject != null) {
							JsonElement status = jsonObject.get("status");
							int sta = status.getAsInt();
							if(sta!=1){
								JsonElement errorinfo = jsonObject.get("errorinfo");
								String asString2 = errorinfo.getAsString();
								ToastUtil.showLong(asString2);
							}else{
								mobile = phone;
								dialog.dismiss();
								showApplyCash(context, phone);
							}
						}
					}
					
					// Code-entry dialog for this activity. It shows the phone, assigns the static
					// get_verification_code so MyCount can drive it, and starts MyCount at once,
					// so resend stays disabled until it finishes. Cancel stops the timer and
					// closes; confirm logs in with the entered code.
					private void showApplyCash(final movieMainActivity context, final String phone) {
						View view = View.inflate(context,
								R.layout.dialog_request_login, null);
						// 管理器流程见UIHelper
						final Dialog dialog = UIHelper.buildDialog(
								context, view, Gravity.CENTER,
								R.style.BottomDialogAnimation, true);
						dialog.setCanceledOnTouchOutside(true);

						// 初始化视图
						final TextView image_graphic_verification_content2 = (TextView) view
								.findViewById(R.id.image_graphic_verification_content2);

						image_graphic_verification_content2.setText(phone);
						get_verification_code = (TextView) view
								.findViewById(R.id.get_verification_code);
						get_verification_code.setBackgroundResource(R.drawable.color_gray_corner);
						final EditText verification_code = (EditText) view
								.findViewById(R.id.verification_code);
						TextView  dialog_title2 = (TextView) view
								.findViewById(R.id.dialog_title);
						dialog_title2.setText("输入验证码");
						dialog.setCanceledOnTouchOutside(false);
						
						// 60000 ms in 1000 ms steps; with about 42 s left the button reads
						// "42秒后重发".
						final MyCount count = new MyCount(60000,1000);
						count.start();
						get_verification_code.setOnClickListener(new OnClickListener() {
							int i = 60;
							private Handler mHandler = new Handler();
							@Override
							public void onClick(View v) {
								ToastUtil.showLong("获取验证码");
								String phone = image_graphic_verification_content2
										.getText().toString().trim();
							         Date date = new Date();
								     Long time2 = date.getTime();
								     String st_time = String.valueOf(time2).substring(
												String.valueOf(time2).length() - 6,
												String.valueOf(time2).length());
								     String r_time = phone + st_time;
							    	String sign2 = MD5.getMD5String(r_time);
							    	String srwu_time = sign2 + "YOUR_SIGN_SALT";
							    	String sign3 = MD5.getMD5String(srwu_time);
								i = 60;
								final ClassCut cc = new ClassCut();
								new Thread(cc).start();
								// Clicks are ignored until ClassCut or MyCount makes the button
								// clickable again.
								get_verification_code.setClickable(false);
								getVerificationCode();
							}

							// Signs with mtime in seconds, the same scheme as the first send, and
							// posts to the same NetU.getCode() address.
							private void getVerificationCode() {
								Date date = new Date();
								mtime = date.getTime() / 1000;
								String st_time = String
										.valueOf(mtime)
										.substring(
												String.valueOf(mtime)
														.length() - 6,
												String.valueOf(mtime).length());
								String r_time = phone + st_time;
								String sign2 = MD5.getMD5String(r_time);
								String srwu_time = sign2 + "YOUR_SIGN_SALT";
								msign = MD5.getMD5String(srwu_time);
								Builders.Any.M load = Ion
										.with(context)
										.load(NetU.getCode())
										.setMultipartParameter("user_mobile",
												phone)
										.setMultipartParameter("sendtime",
												String.valueOf(mtime))
										.setMultipartParameter("sign", msign);
								// A null reply, or status 0 with a toast, sends what=1 to
								// mHandler; any other status only goes to StateUtil.State.
								load.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

									private int time;

									@Override
									public void onCompleted(Exception arg0,
											JsonObject jsonObject) {
										System.out.println("=========jsonObject"+jsonObject);
										if (jsonObject == null) {

											Message msg = new Message();
											msg.what = 1;
											mHandler.sendMessage(msg);// 请求失败重置发送验证码按钮

										} else {
											JsonElement status = jsonObject.get("status");
											int sta = status.getAsInt();
											StateUtil.State(sta);
											if(sta==0){
												ToastUtil.showLong("您输入的验证码有误");
												Message msg = new Message();
												msg.what = 1;
												mHandler.sendMessage(msg);// 请求失败重置发送验证码按钮
											}
											
										}
									}

									// 倒计时
									private void countDown() {

										time = 60;

										// 按钮灰色
										get_verification_code
												.setBackgroundResource(R.drawable.color_gray_corner);
										get_verification_code.setTextSize(
												TypedValue.COMPLEX_UNIT_SP, 12);// 调字体大小

										get_verification_code.setText("发送验证码("
												+ 60 + ")");
										new Thread(new Runnable() {

											@Override
											public void run() {

												while (time > 0) {

													try {
														Thread.sleep(1000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
													time = time - 1;
													Message msg = new Message();
													msg.what = 0;// 设置
																	// message
																	// 的标志为
																	// 0
													msg.arg1 = time;// 设置 message
																	// 的值
													mHandler.sendMessage(msg);
												}

											}
										}).start();

									}

									@SuppressLint("NewApi")
									public boolean handleMessage(Message msg) {

										switch (msg.what) {
										case 0:// 标志是 0
											String codeTime = "发送验证码("+ (msg.arg1)+ ")";
											get_verification_code.setText(codeTime);
											if (msg.arg1 == 0) {
												
												get_verification_code
														.setBackgroundResource(R.drawable.color_blue_corner);
												get_verification_code
														.setTextSize(
																TypedValue.COMPLEX_UNIT_SP,
																12);// 调字体大小
												get_verification_code.setClickable(true);
												get_verification_code
														.setText("发送验证码");
											}
											break;
										case 1:
											get_verification_code.setTextSize(
													TypedValue.COMPLEX_UNIT_SP,
													12);// 调字体大小
											get_verification_code.setClickable(true);
											get_verification_code.setText("发送验证码");// 请求失败重置发送验证码按钮
											break;
										}
										return false;
									}
								});

							}

								// Counts i from its current value down to 0, one step a second,
								// posting each label through mHandler; the posted runnable reads i
								// when it runs, not when posted. It ends with "重新获取", a toast and
								// a clickable button, and resets i to 60 for the next press.
								class ClassCut implements Runnable
								{
									
									@Override
									public void run()
									{
										while(i > 0)
										{
											i--;
											mHandler.post(new Runnable()
											{
												public void run()
												{
													get_verification_code.setText(i + "秒");
												}
											});

											try
											{
												Thread.sleep(1000);
											} catch (InterruptedException e)
											{
												e.printStackTrace();
											}
										}
										mHandler.post(new Runnable()
										{
											public void run()
											{
												get_verification_code.setText("重新获取");
												ToastUtil.showLong("倒计时完成");
												get_verification_code.setClickable(true);
											}
										});

										i = 60;
									}
									
								
								}
								
						});
						
						View dialog_cancel = view.findViewById(R.id.apply_cancel);
						dialog_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								testtest.setVisibility(View.GONE);
								count.cancel();
								dialog.dismiss();
							}
						});

						View dialog_confirm = view.findViewById(R.id.apply_confirm);
						dialog_confirm.setOnClickListener(new OnClickListener() {

							private String mobile_area;
							private String ip_area;

							@Override
							public void onClick(View v) {
								String password = verification_code.getText()
										.toString();
								login(phone, password);
								testtest.setVisibility(View.GONE);

							}

							// Posts phone, code and AppContext.DEVICE_TOKEN. On status 1 it closes
							// the dialog, opens the invite-code dialog when type is "1", records
							// the login time in prefs "time", trims the area fields into prefs
							// "test", and saves user_id into AppContext.config. Other statuses
							// show errorinfo; a null reply does nothing.
							private void login(final String phone, String code) {
								Intent intent = new Intent();
								Builders.Any.M load = Ion.with(context)
										.load(NetU.getalterLogin())
										.setMultipartParameter("user_mobile", phone)
										.setMultipartParameter("Code_num", code)
										.setMultipartParameter("deviceToken", AppContext.DEVICE_TOKEN);
								load.asJsonObject().setCallback(
										new FutureCallback<JsonObject>() {
											@Override
											public void onCompleted(Exception e,
													JsonObject jsonObject) {

												if (jsonObject != null) {

													JsonElement status = jsonObject
															.get("status");
													int sta = status.getAsInt();
													if (sta != 1) {
														JsonElement errorinfo = jsonObject.get("errorinfo");
														String asString = errorinfo.getAsString();
														ToastUtil.showLong(asString);
														U.disHud();
													} else {
														dialog.dismiss();

														JsonElement type = jsonObject.get("type");
														String type_1 = type.getAsString();
														if(type_1.equals("1")){
															showApplyCode(context, phone);
														}else{
														dialog.dismiss();
														}

														BaseEntity returnEntity = new Gson()
																.fromJson(
																		jsonObject,
																		BaseEntity.class);

														// 获取当前时间
														Date currentdate = new Date();
														System.out.println("=========时间"
																+ currentdate
																		.getTime());
														SharedPreferences mySharedPreferencesTime = context
																.getSharedPreferences(
																		"time",
																		Context.MODE_PRIVATE);
														SharedPreferences.Editor editor2 = mySharedPreferencesTime
																.edit();
														// currentTime is stored in milliseconds.
														editor2.putLong(
																"currentTime",
																currentdate
																		.getTime());
														editor2.commit();

														// 获取一天前的时间
														long dayAgoTime = currentdate
																.getTime()
																- (24 * 60 * 60 * 1000);

														// 格式化
														SimpleDateFormat df = new SimpleDateFormat(
																"yyyy年MM月dd日HH时mm分ss秒",
																Locale.getDefault());

														// 当前时间

														String currentTime = df
																.format(currentdate
																		.getTime());
														String dayAgoTime1 = df
																.format(dayAgoTime);
														iphoneNum = phone;
														// This local mobile is the JSON element and hides
														// the static field of the same name inside the
														// callback.
														JsonElement mobile = jsonObject
																.get("mobile_area");
														JsonElement ip = jsonObject
																.get("ip_area");

														if (mobile != null) {
															String area = jsonObject
																	.get("mobile_area")
																	.getAsString();
															if (area != null) {
																// Two- or three-character values keep their first
																// two characters and values longer than four keep
																// three, e.g. "ABCDE" gives "ABC"; a value of length
																// 4, 1 or 0 leaves mobile_area as it was, which
																// starts as null.
																if (area.length() < 4
																		&& area.length() > 1) {
																	mobile_area = area
																			.substring(0,
																					2);
																} else if (area
																		.length() > 4) {
																	mobile_area = area
																			.substring(0,
																					3);
																}
															}

														}
														if (ip != null) {
															String area = jsonObject
																	.get("ip_area")
																	.getAsString();
															if (area != null) {
																// Below four characters the first two (or all) are
																// kept, otherwise the first three, so "ABCDE" gives "ABC".
																if (area.length() < 4) {
																	ip_area = area
																			.substring(
																					0,
																					Math.min(2, area.length()));
																} else {
																	ip_area = area
																			.substring(
																					0,
																					3);
																}
															}

														}
														// Both values are written even when they were never
														// set and are still null.
														SharedPreferences.Editor mSharedPreference = context
																.getSharedPreferences(
																		"test",
																		Context.MODE_PRIVATE)
																.edit();
														mSharedPreference
																.putString(
																		"mobile",
																		mobile_area);
														mSharedPreference
																.putString(
																		"ip_area",
																		ip_area);
														mSharedPreference
																.commit();

														ToastUtil
																.showLong("登录成功");
														JsonElement userid = jsonObject
																.get("user_id");
														String userId = userid
																.getAsString();
														// The uid is set in memory first and then saved
														// through U.daoConfig; a save error is only printed.
														AppContext.config.uid = userId;
														try {
															U.daoConfig
																	.createOrUpdate(AppContext.config);
														} catch (SQLException e1) {
															e1.printStackTrace();
														}
													}
												}
											}
										});
								
							}
							
							// Invite-code dialog opened after a login whose type is "1"; confirm
							// signs and sends the code, cancel closes it, and both hide the
							// backdrop.
							private void showApplyCode(final Context context,final String phone) {
								View view = View.inflate(context, R.layout.dialog_login_code, null);
								// 管理器流程见UIHelper
								final Dialog dialog = UIHelper.buildDialog(context, view,
										Gravity.CENTER, R.style.BottomDialogAnimation, true);
								dialog.setCanceledOnTouchOutside(false);
								
								TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
								final EditText special_suggestion = (EditText) view.findViewById(R.id.verification_code);
								TextView apply_confirm = (TextView) view.findViewById(R.id.apply_confirm);
								TextView apply_cancel = (TextView) view.findViewById(R.id.apply_cancel);
								
								dialog_title.setText("输入邀请码");
								apply_confirm.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										testtest.setVisibility(View.GONE);
										String invite_code = special_suggestion.getText().toString().trim();
										Date date = new Date();
									     // Uses the same signing scheme with seconds. The invite
									     // request carries its fields in the address built by
									     // NetU.getInvitation_Code.
									     timetime = date.getTime() / 1000;
									     String st_time = String.valueOf(timetime).substring(
													String.valueOf(timetime).length() - 6,
													String.valueOf(timetime).length());
									     String r_time = phone + st_time;
										String sign2 = MD5.getMD5String(r_time);
										String srwu_time = sign2 + "YOUR_SIGN_SALT";
										sign3 = MD5.getMD5String(srwu_time);
										getInvitation_Code(invite_code,timetime,sign3);
									}

									// Sends phone, seconds, invite code and signature; status 1
									// toasts success and closes, other statuses show errorinfo,
									// and a null reply leaves the dialog open.
									private void getInvitation_Code(String invite_code,Long timetime,String sign3) {
										
										// Unlike the code and login requests, this one loads the
										// built address with no multipart body.
										Builders.Any.B load2 = Ion.with(context)
										.load(NetU.getInvitation_Code(phone, String.valueOf(timetime), invite_code,sign3));
										load2.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

											@Override
											public void onCompleted(Exception arg0, JsonObject jsonObject) {
												System.out.println("==========jsonObject"+jsonObject);
												if (jsonObject != null) {
													JsonElement status = jsonObject.get("status");
													int sta = status.getAsInt();
													if(sta == 1){
														ToastUtil.showLong("邀请好友成功");
														dialog.dismiss();	
													}else{
													JsonElement errorinfo = jsonObject.get("errorinfo");
													String asString2 = errorinfo.getAsString();
													ToastUtil.showLong(asString2);
													}
												}
												
											}
										});
										
										
									}
								});
								apply_cancel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										testtest.setVisibility(View.GONE);
										dialog.dismiss();
									}
								});
							}

						});
			
					}

					// Same dialog built for a HomeShareActivity context. Here the button view is
					// local, no MyCount starts, resend posts the screening time string as sendtime
					// with the static sign3, login sends no device token and closes this dialog
					// right after the request is sent, and the invite dialog's confirm only closes
					// it.
					private void showApplyCash(final HomeShareActivity context, final String phone) {
						View view = View.inflate(context, R.layout.dialog_request_login, null);
						// 管理器流程见UIHelper
						final Dialog dialog = UIHelper.buildDialog(context, view,
								Gravity.CENTER, R.style.BottomDialogAnimation, true);
						dialog.setCanceledOnTouchOutside(true);
						
						// 初始化视图
						final TextView image_graphic_verification_content2 = (TextView) view .findViewById(R.id.image_graphic_verification_content2);
						
						System.out.println("===========phone"+phone);
						image_graphic_verification_content2.setText(phone);
						final TextView get_verification_code = (TextView) view
								.findViewById(R.id.get_verification_code);

						final EditText verification_code = (EditText) view
								.findViewById(R.id.verification_code);
						TextView  dialog_title = (TextView) view
								.findViewById(R.id.dialog_title);
						dialog_title.setText("输入验证码");
						dialog.setCanceledOnTouchOutside(false);
						
						get_verification_code.setOnClickListener(new OnClickListener() {
							int i = 60;
							private Handler mHandler = new Handler();
							@Override
							public void onClick(View v) {
								ToastUtil.showLong("获取验证码");
								String phone = image_graphic_verification_content2
										.getText().toString().trim();
						         Date date = new Date();
							     Long time2 = date.getTime();
							     String st_time = String.valueOf(time2).substring(
											String.valueOf(time2).length() - 6,
											String.valueOf(time2).length());
							     String r_time = phone + st_time;
						    	String sign2 = MD5.getMD5String(r_time);
						    	String srwu_time = sign2 + "YOUR_SIGN_SALT";
						    	String sign = MD5.getMD5String(srwu_time);
								i = 60;
								// ClassCut takes the button as a constructor argument because the
								// view here is a local, not the static field.
								final ClassCut cc = new ClassCut(get_verification_code);
								new Thread(cc).start();
								get_verification_code.setClickable(false);
								getVerificationCode();
							}

							private void getVerificationCode() {
								// sendtime here is the screening's date-time text, not a clock
								// value, and sign is the static sign3 left by the latest signing
								// elsewhere in this activity.
								Builders.Any.M load = Ion
										.with(context)
										.load(NetU.getCode())
										.setMultipartParameter("user_mobile", phone)
										.setMultipartParameter("sendtime", String.valueOf(movieMainActivity.time))
										.setMultipartParameter("sign", sign3);
								load.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

									// This int time belongs to the callback and is separate from
									// the static time string.
									private int time;

									@Override
									public void onCompleted(Exception arg0,
											JsonObject jsonObject) {
										if (jsonObject == null) {

											Message msg = new Message();
											msg.what = 1;
											mHandler.sendMessage(msg);// 请求失败重置发送验证码按钮

										} else {
											JsonElement status = jsonObject.get("status");
											int sta = status.getAsInt();
											StateUtil.State(sta);
											if(sta==0){
												ToastUtil.showLong("您输入的验证码有误");
												Message msg = new Message();
												msg.what = 1;
												mHandler.sendMessage(msg);// 请求失败重置发送验证码按钮
											}
											
										}
									}

									// 倒计时
									private void countDown() {

										time = 60;

										// 按钮灰色
										get_verification_code
												.setBackgroundResource(R.drawable.color_gray_corner);
										get_verification_code.setTextSize(
												TypedValue.COMPLEX_UNIT_SP, 12);// 调字体大小

										get_verification_code.setText("发送验证码("
												+ 60 + ")");
										new Thread(new Runnable() {

											@Override
											public void run() {

												while (time > 0) {

													try {
														Thread.sleep(1000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
													time = time - 1;
													Message msg = new Message();
													msg.what = 0;// 设置
																	// message
																	// 的标志为
																	// 0
													msg.arg1 = time;// 设置 message
																	// 的值
													System.out.println("==========="+time);
													mHandler.sendMessage(msg);
												}

											}
										}).start();

									}

									@SuppressLint("NewApi")
									public boolean handleMessage(Message msg) {

										switch (msg.what) {
										case 0:// 标志是 0
											String codeTime = "发送验证码("
													+ (msg.arg1)
													+ ")";
											get_verification_code.setText(codeTime);
											if (msg.arg1 == 0) {
												
												get_verification_code
														.setBackgroundResource(R.drawable.color_blue_corner);
												get_verification_code
														.setTextSize(
																TypedValue.COMPLEX_UNIT_SP,
																12);// 调字体大小
												get_verification_code.setClickable(true);
												get_verification_code
														.setText("发送验证码");
											}
											break;
										case 1:
											System.out.println("=============23"+msg.arg1);
											get_verification_code.setTextSize(
													TypedValue.COMPLEX_UNIT_SP,
													12);// 调字体大小
											get_verification_code.setClickable(true);
											get_verification_code.setText("发送验证码");// 请求失败重置发送验证码按钮
											break;
										}
										return false;
									}
								});

							}

								class ClassCut implements Runnable
								{
									private final TextView verificationCodeView;

									ClassCut(TextView verificationCodeView) {
										this.verificationCodeView = verificationCodeView;
									}

									@Override
									public void run()
									{
										while(i > 0)
										{
											i--;
											mHandler.post(new Runnable()
											{
												public void run()
												{
													verificationCodeView.setText(i + "秒");
												}
											});

											try
											{
												Thread.sleep(1000);
											} catch (InterruptedException e)
											{
												e.printStackTrace();
											}
										}
										mHandler.post(new Runnable()
										{
											public void run()
											{
												verificationCodeView.setText("重新获取");
												ToastUtil.showLong("倒计时完成");
												verificationCodeView.setClickable(true);
											}
										});

										i = 60;
									}
									
								
								}
								
						});
						
						View dialog_cancel = view.findViewById(R.id.apply_cancel);
						dialog_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								testtest.setVisibility(View.GONE);
								dialog.dismiss();
							}
						});

						View dialog_confirm = view.findViewById(R.id.apply_confirm);
						dialog_confirm.setOnClickListener(new OnClickListener() {

							private String mobile_area;
							private String ip_area;

							@Override
							public void onClick(View v) {
								String password = verification_code.getText()
										.toString();
								login(phone, password);
								testtest.setVisibility(View.GONE);
								// Unlike the other variant, the dialog closes as soon as the
								// request is sent.
								dialog.dismiss();

							}

							private void login(final String phone, String code) {
								Intent intent = new Intent();
								Builders.Any.M load = Ion.with(context)
										.load(NetU.getalterLogin())
										.setMultipartParameter("user_mobile", phone)
										.setMultipartParameter("Code_num", code);
										
								load.asJsonObject().setCallback(
										new FutureCallback<JsonObject>() {
											@Override
											public void onCompleted(Exception e,
													JsonObject jsonObject) {

												if (jsonObject != null) {

													JsonElement status = jsonObject
															.get("status");
													int sta = status.getAsInt();
													if (sta != 1) {
														JsonElement errorinfo = jsonObject.get("errorinfo");
														String asString = errorinfo.getAsString();
														ToastUtil.showLong(asString);
														U.disHud();
													} else {

														JsonElement type = jsonObject.get("type");
														String type_1 = type.getAsString();
														if(type_1.equals("1")){
															showApplyCode(context, phone);
														}else{
														dialog.dismiss();
														}
														
														BaseEntity returnEntity = new Gson()
																.fromJson(
																		jsonObject,
																		BaseEntity.class);

														// 获取当前时间
														Date currentdate = new Date();
														
														SharedPreferences mySharedPreferencesTime = context
																.getSharedPreferences(
																		"time",
																		Context.MODE_PRIVATE);
														SharedPreferences.Editor editor2 = mySharedPreferencesTime
																.edit();
														editor2.putLong(
																"currentTime",
																currentdate
																		.getTime());
														editor2.commit();

														// 获取一天前的时间
														long dayAgoTime = currentdate
																.getTime()
																- (24 * 60 * 60 * 1000);

														// 格式化
														SimpleDateFormat df = new SimpleDateFormat(
																"yyyy年MM月dd日HH时mm分ss秒",
																Locale.getDefault());

														// 当前时间

														String currentTime = df
																.format(currentdate
																		.getTime());
														String dayAgoTime1 = df
																.format(dayAgoTime);
														iphoneNum = phone;
														JsonElement mobile = jsonObject
																.get("mobile_area");
														JsonElement ip = jsonObject
																.get("ip_area");

														// Same trimming of mobile_area and ip_area as in the
														// first login handler.
														if (mobile != null) {
															String area = jsonObject
																	.get("mobile_area")
																	.getAsString();
															if (area != null) {
																if (area.length() < 4
																		&& area.length() > 1) {
																	mobile_area = area
																			.substring(0,
																					2);
																} else if (area
																		.length() > 4) {
																	mobile_area = area
																			.substring(0,
																					3);
																}
															}

														}
														if (ip != null) {
															String area = jsonObject
																	.get("ip_area")
																	.getAsString();
															if (area != null) {
																if (area.length() < 4) {
																	ip_area = area
																			.substring(
																					0,
																					Math.min(2, area.length()));
																} else {
																	ip_area = area
																			.substring(
																					0,
																					3);
																}
															}

														}
														SharedPreferences.Editor mSharedPreference = context
																.getSharedPreferences(
																		"test",
																		Context.MODE_PRIVATE)
																.edit();
														mSharedPreference
																.putString(
																		"mobile",
																		mobile_area);
														mSharedPreference
																.putString(
																		"ip_area",
																		ip_area);
														mSharedPreference
																.commit();

														ToastUtil
																.showLong("登录成功");
														JsonElement userid = jsonObject
																.get("user_id");
														String userId = userid
																.getAsString();
														AppContext.config.uid = userId;
														try {
															U.daoConfig
																	.createOrUpdate(AppContext.config);
														} catch (SQLException e1) {
															e1.printStackTrace();
														}
													}
												}
											}
										});

							}

							// Both buttons only hide the backdrop and close; no invite request is
							// sent from this variant.
							private void showApplyCode(Context context,String phone) {
								View view = View.inflate(context, R.layout.dialog_login_code, null);
								// 管理器流程见UIHelper
								final Dialog dialog = UIHelper.buildDialog(context, view,
										Gravity.CENTER, R.style.BottomDialogAnimation, true);
								dialog.setCanceledOnTouchOutside(false);
								
								TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
								final EditText special_suggestion = (EditText) view.findViewById(R.id.verification_code);
								TextView apply_confirm = (TextView) view.findViewById(R.id.apply_confirm);
								TextView apply_cancel = (TextView) view.findViewById(R.id.apply_cancel);
								
								dialog_title.setText("输入邀请码");
								apply_confirm.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										testtest.setVisibility(View.GONE);
										dialog.dismiss();
									}

								});
								apply_cancel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										testtest.setVisibility(View.GONE);
										dialog.dismiss();
									}
								});
							}

						});

					}

				});
				
			}

		});
	}

	/**
	 * Runs after a seat lock succeeds: fetches the user's points and, on status 1, stores them in
	 * integral and opens MoviePaySeat with the seat codes, seqId, total, seat count, pay_no, time
	 * and points. Other statuses dismiss the hud and show errorinfo; a null reply does nothing.
	 */
	private void getfind_integral() {//获取用户积分
		Builders.Any.B load = Ion.with(this)
				.load(NetU.getfindIntegral(AppContext.config.uid));
		load.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

			@Override
			public void onCompleted(Exception e, JsonObject jsonOobjec) {
				System.out.println("=============jsonOobjec"+jsonOobjec);
				if (jsonOobjec != null) {
					JsonElement status = jsonOobjec.get("status");
					int sta = status.getAsInt();
					if (sta != 1) {

						U.disHud();
						JsonElement errorinfo = jsonOobjec.get("errorinfo");
						String asString2 = errorinfo.getAsString();
						ToastUtil.showLong(asString2);

					} else {
						U.disHud();
						JsonElement integral2 = jsonOobjec.get("integral");
						integral = integral2.getAsString();
						Intent intent = new Intent(getApplicationContext(), MoviePaySeat.class);									
						// values().toString() gives a bracketed, comma-separated list such as
						// "[A1, A2]", in HashMap iteration order rather than tap order.
						intent.putExtra("map", seatmap.values().toString());
						intent.putExtra("seqId", seqId);
						// total_money's text is only ever set from an int, so Integer.valueOf
						// parses it, e.g. "106".
						intent.putExtra("allmoney", "" + Integer.valueOf((String) total_money.getText()));
						intent.putExtra("page", map.size()+"");
						intent.putExtra("pay_no", pay_no);
						intent.putExtra("time", time);
						intent.putExtra("integral", integral);
						System.out.println("===========allmoney1:"+allmoney);
						startActivity(intent);
						
					}
				
				}

			}
		});
		
	}

	
	/**
	 * Sends the order that locks the selected seats: uid, cinema, movie, per-seat price less fee,
	 * seqId, tickts, seat count, hall name, pay_no, time, ticket_desc, phone, both names and
	 * MovieCinemaList.url. Status 1 starts getfind_integral; other statuses show a reminder and
	 * errorinfo. Every path dismisses the hud.
	 */
	private void LockSeat() {//锁座位
		// Integer.parseInt(hallId) in this log line throws unless hallId is a whole number, which
		// stops the request from being sent.
		System.out.println("==============jiekouuser_id:"+AppContext.config.uid+"plan_id:"+seqId+"tickts:"+tickts+
				"tickts_amount:"+map.size()+"hall_name:"+Integer.parseInt(hallId)+"feature_time:"
				+time+"ticket_desc:"+ticket_desc);
		System.out
				.println("==============http://test.ticketapp.example/test_version.php?m=Apply&a=e_point_order1&user_id="
						+ AppContext.config.uid
						+ "&cinema_id=zz_11059801_7&movie_id=20121204001&plan_id="
						+ seqId
						+ "&movie_money=10"
						+ "&tickts="
						+ tickts
						+ "&tickts_amount="
						+ map.size()
						+ "&hall_name="
						+ Integer.parseInt(hallId)
						+ "&pay_no="
						+ pay_no
						+ "&feature_time="
						+ time
						+ "&ticket_desc="
						+ ticket_desc+"&mobile="+"13000000000");
		Double aaa = allmoney- Double.valueOf(fee)*map.size();
		System.out.println("============aaa"+aaa+":"+allmoney);
		System.out.println("==========phone"+AppContext.mUserInfoEntity.user_mobile);
		// Phone choice: the stored user mobile, else LoginActivity.iphoneNum, else the value left
		// in mobile by a successful code request.
		if(!TextUtils.isEmpty(AppContext.mUserInfoEntity.user_mobile)){
			mobile = AppContext.mUserInfoEntity.user_mobile;
			System.out.println("==========phone2:"+mobile);
		}else if(!TextUtils.isEmpty(LoginActivity.iphoneNum)){
			System.out.println("==========phone3:"+LoginActivity.iphoneNum);
			mobile = LoginActivity.iphoneNum;
		}
		
		// The price sent per seat is price minus fee as a double string, e.g. "40" and "5" give
		// "35.0".
		Builders.Any.B load = Ion
				.with(this)
				.load(NetU.getOrder1(AppContext.config.uid, cinemaId, movieId, 
						String.valueOf(Double.valueOf(price)-Double.valueOf(fee)), seqId, tickts, map.size(), hallName,
						pay_no, time, ticket_desc,mobile,TheatreActivity.movieName,TheatreActivity.cinemaName,MovieCinemaList.url));
		load.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

			@Override
			public void onCompleted(Exception e, JsonObject jsonObject) {
				System.out.println("============锁坐"+jsonObject);
				if (jsonObject == null) {

					U.disHud();

				} else {
					JsonElement status = jsonObject.get("status");
					int sta = status.getAsInt();
					if (sta != 1) {

						U.disHud();
						JsonElement errorinfo = jsonObject.get("errorinfo");
						String asString2 = errorinfo.getAsString();
						UIHelper.showReminderMessage(movieMainActivity.this, U.userTypeOnclick);
						ToastUtil.showLong(asString2);

					} else {
						
						// The hud is dismissed right after the points request starts; that
						// request's callback dismisses it again when it answers.
						getfind_integral();
						
						U.disHud();

					}
				}

			}
		});

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Countdown for the static resend button: each tick disables it and shows the whole seconds
	 * left, and the finish re-enables it with "重新获取" and a toast.
	 */
	class MyCount extends AdvancedCountdownTimer {   
        
        public MyCount(long millisInFuture, long countDownInterval) {   
            super(millisInFuture, countDownInterval);   
        }   
        @Override  
        public void onFinish() {// 计时完毕   
            get_verification_code.setText("重新获取");   
            get_verification_code.setClickable(true);
            ToastUtil.showLong("订单结束");
        }   
        @Override  
        public void onTick(long millisUntilFinished,int percent) {//计时中 
        	get_verification_code.setClickable(false);
			get_verification_code.setText(millisUntilFinished / 1000 + "秒后重发");      
        }   
    }   

}
