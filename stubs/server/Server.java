/*
 * Stand-in for the app's servers. The app's hosts are mapped to 127.0.0.1 (stubs/hosts) and this
 * one program answers them all on port 80: the task and points API (Api.php, dispatched by its
 * m/a pair), the film API (tmmobile/pwmobile, dispatched by name), the task list file, the
 * captcha images, the IP city lookup, images (a placeholder PNG) and the share pages (plain
 * HTML). It works on the data in seed.json and keeps users, codes, balances, draws, orders, seat
 * locks, cards, reviews and records in memory for the run. It stands in for the SMS gateway: the
 * SMS and captcha codes it issues are written to its log (stdout). It checks the captcha codes it
 * issued and the app's signatures, computed as the app computes them with the key strings written
 * in its code.
 *
 * Run: java -cp <gson.jar> stubs/server/Server.java [port]   (or stubs/server/start.sh)
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Runs as one program: main loads the seed, expands schedules into showings, registers ROUTES and
 * serves HTTP. Every request goes through serve, then route, then one handler, and all state lives
 * in the static maps below for the life of the process. Handlers read parameters only through Req
 * and answer with a map that Gson turns into JSON, or with a Raw body.
 */
public class Server {
	/**
	 * ISO_8859_1 maps each byte to one char and back without loss, so bodies can be split as text
	 * and their bytes later re-decoded as UTF-8 (see parseMultipart).
	 */
	static final Charset UTF8 = StandardCharsets.UTF_8, ISO = StandardCharsets.ISO_8859_1;
	/**
	 * Writes to the real standard output with autoflush and UTF-8, so the issued codes and the
	 * Chinese texts appear in the log at once and intact.
	 */
	static final PrintStream LOG = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF8);
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Random RND = new Random();
	/**
	 * Keys take three forms, matching route: "m/a" for the .php API, a bare method name for the
	 * film API, and otherwise the request path.
	 */
	static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
	/**
	 * Indexed by Showing.day through seqDate, so the day values in the seed must stay within 0 to
	 * 2.
	 */
	static final String[] DAYS = {"(今天)", "(明天)", "(后天)"};

	static Seed seed;
	static byte[] placeholder;
	/**
	 * nextUserId is set in main from the seed users; serial is one counter shared by gift records,
	 * cash applications and reviews, so their ids never repeat across the three (the first is
	 * 1001).
	 */
	static int nextUserId, serial = 1000;
	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<String, Showing> showings = new LinkedHashMap<>();
	static final Map<String, Order> orders = new LinkedHashMap<>();
	/**
	 * Keyed by "kind:phone" or "kind:user_id", one pending code per key; sending again replaces
	 * the previous code.
	 */
	static final Map<String, Code> codes = new HashMap<>();
	/**
	 * Keyed by the code text itself, so two captchas that happen to draw the same four characters
	 * share one entry and the later expiry.
	 */
	static final Map<String, Long> captchas = new HashMap<>(); // captcha code -> valid until
	/**
	 * Kept in draw order; lottery counts a prize's draws from here to decide wins.
	 */
	static final List<Draw> draws = new ArrayList<>();
	/**
	 * shared() counts the entries by the prefix "user_id|encrypt_id|", so the number of share
	 * types reported for a prize becomes its extra draws.
	 */
	static final Set<String> shares = new HashSet<>(); // user_id|task or prize encrypt_id|share_type
	static final List<UserTask> userTasks = new ArrayList<>();
	static final List<GiftRecord> giftRecords = new ArrayList<>();
	static final List<CashApply> cashApplies = new ArrayList<>();

	// ---- seed and state types (field names are the ones the app reads) ----

	static class Seed {
		/**
		 * Gson fills these fields by name from seed.json; a field that is absent there stays 0 or
		 * null.
		 */
		int hold_minutes, code_minutes, index_size, new_user_money, invite_reward, invited_reward, invite_percent, cash_min;
		String ip_city, ip_area, default_mobile_area, cash_intro;
		Map<String, String> mobile_areas;
		List<City> cities; List<Column> columns; List<Banner> banners; List<Task> tasks; List<Title> share_titles;
		List<Prize> prizes; List<Winner> winners; List<Gift> gifts; List<Card> cards; List<Hobby> hobbies;
		List<Movie> movies; List<Cinema> cinemas; List<Hall> halls; List<Schedule> schedules; List<Review> reviews;
		List<User> users;
	}
	static class City { String cityId, cityName; }
	static class Column { String id, column_name, chuangtime, paixu, status; }
	static class Banner { String type, id, gift_id, focus_img, paixu, title, link; }
	/**
	 * task_price and gao_click_price are parsed as integers in share, and total_task is the pool
	 * of points still to pay out.
	 */
	static class Task { String encrypt_id, column_id, task_name, task_img, task_price, gao_click_price, task_status, area, column_name, content, online_time; int total_task; }
	static class Title { String id, title_name, name; }
	/**
	 * task_end_time is in seconds (prizeStatus multiplies it by 1000); free_draws is each user's
	 * draw allowance before shares, and win_every drives which draw wins.
	 */
	static class Prize { String id, encrypt_id, task_name, prize_name, task_content, prize_img, task_img, task_create_time, task_end_time, task_describe, task_rule; int task_prize_num, task_prize_surplus, free_draws, win_every; List<String> imgarr; }
	static class Winner { String task_id, user_mobile, prize_name, draw_time, all_click; }
	static class Gift { String id, type, gift_name, gift_info, gift_image_big, gift_image_small, start_time, end_time, iphone_number; int price, shengyu_num; }
	/**
	 * A stored-value card uses balance; other cards use count (uses left) and unit (the value of
	 * one use), as cardView and payByCards read them.
	 */
	static class Card { String number, password, parentType, tickettypeid; int balance, count, unit; }
	static class Hobby { String id, content; }
	static class Movie { String movieId, movieName, kind, showType, dimensional, moviePick, movieImage, releaseDate, movieStarring, movieClass, movieD, movieCountry, language, proCompany, movieStory, score, scoreStory, scoreEffect, scoreMode, scoreMusic, scoreArt; int duration, scoreNum; }
	static class Cinema { String cinemaId, cinemaName, cinemaAddr, cityId, linkPhone; double lon, lat; }
	/**
	 * Each string is one row of the hall; per seats(), '0' is an aisle, '1' a seat out of use and
	 * any other character a seat.
	 */
	static class Hall { String hallId, cinemaId, hallName; List<String> rows; }
	/**
	 * One schedule becomes one showing per day in days times each entry of times; sold lists the
	 * seat ids already taken.
	 */
	static class Schedule { String cinemaId, movieId, hallId, price, fee, language, standard, isMax; List<Integer> days; List<String> times, sold; }
	static class Review { String msId, movieId, userName, headerImage, content, createTime; int score; }
	/**
	 * Defaults of "" let bindAddress, claimPrize and getGift test isEmpty without null checks.
	 */
	static class Address { String user_city = "", user_email = "", user_area = "", put_man = ""; }
	/**
	 * All fields default to "" so Gson always writes them and code such as invited_by.isEmpty()
	 * needs no null check; rest_money is the spendable balance, all_money the lifetime total that
	 * ranking sorts by.
	 */
	static class User {
		String user_id = "", user_mobile = "", user_name = "", user_namea = "", user_sex = "", user_age = "", user_city = "",
				invite_code = "", check_status = "0", trade = "", head = "", photo = "", grade = "1", user_ip = "", signtime = "",
				hobby_id = "", bank_card = "", bank_name = "", alipay_name = "", alipay_num = "", company = "", idnumber = "",
				bank = "", life = "", password = "", invited_by = "", invite_time = "";
		int all_money, rest_money, money, invited_money, be_invited_money;
		Address address = new Address();
	}
	/**
	 * locked maps a seat id to the pay_no of the unpaid order holding it; expire frees them by
	 * that value.
	 */
	static class Showing { String seqId, cinemaId, movieId, hallId, seqTime, price, fee, language, standard, isMax; int day; Set<String> sold = new HashSet<>(); Map<String, String> locked = new HashMap<>(); }
	/**
	 * status "0" is held and unpaid, "1" paid and "3" timed out (expire); the orderList comment
	 * also counts "2" as failed.
	 */
	static class Order {
		String pay_no, status = "0", integral = "0", order_data, pay_data = "", ticket_desc, movie_img, amount_fee, feature_time,
				cinema_name, hall_name, movie_name, movie_money, tickts_amount, all_money;
		/**
		 * transient keeps these out of the JSON, so orderList never sends the user, showing, phone
		 * or ticket code.
		 */
		transient String user_id, plan_id, mobile, ticket_code;
		transient long created;
	}
	static class Code { String code; long expires; Code(String c, long e) { code = c; expires = e; } }
	static class Draw { String user_id, prize_id; boolean won, claimed; Draw(String u, String p, boolean w) { user_id = u; prize_id = p; won = w; } }
	static class UserTask { String user_id, tid; int click_num, get_points; }
	static class GiftRecord { String id, status, type, gift_id, gift_name, gift_image_small, price, number, password, phone_num, reason, start_time, end_time, handling_time, recharge_time; transient String user_id; }
	static class CashApply { String id, create_time, solve_status = "0", solve_time = "", money, reason = "", type; transient String user_id; }
	/**
	 * serve writes a Raw body as it is under its own content type instead of turning it into JSON.
	 */
	static class Raw { String type; byte[] body; Raw(String t, byte[] b) { type = t; body = b; } }

	/**
	 * p holds the query parameters overlaid by the form fields, so a form field wins over a query
	 * parameter of the same name.
	 */
	static class Req {
		String method, host, path;
		final Map<String, String> p = new HashMap<>();
		/**
		 * A missing parameter and the literal text "null" both give "", and values are trimmed, so
		 * handlers only ever test isEmpty.
		 */
		String s(String k) { String v = p.get(k); return v == null || v.equals("null") ? "" : v.trim(); }
		/**
		 * A missing or non-integer value gives the default d; the double variant gives 0 in that
		 * case.
		 */
		int i(String k, int d) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return d; } }
		double d(String k) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
	}

	// ---- start, HTTP, routing ----

	public static void main(String[] args) throws Exception {
		// Headless mode lets AWT draw the placeholder and captcha images without any display.
		System.setProperty("java.awt.headless", "true");
		// The port comes from the first argument, else the server.port property, else 80.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 80);
		Path seedFile = Path.of(System.getProperty("server.seed", "stubs/server/seed.json"));
		seed = GSON.fromJson(Files.readString(seedFile, UTF8), Seed.class);
		for (User u : seed.users) users.put(u.user_id, u);
		// User ids must be numeric strings here or parseInt throws; seed ids 10001 and 10005 give
		// 10006 next, and no seed users give 10001.
		nextUserId = users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(10000) + 1;
		for (int s = 0; s < seed.schedules.size(); s++) {
			Schedule c = seed.schedules.get(s);
			for (int d : c.days) for (int t = 0; t < c.times.size(); t++) {
				Showing h = new Showing();
				// For the first schedule (s + 1 = 1), day 2 and time index 3 the id is 50000 + 100
				// + 20 + 3 = 50123; ids stay distinct only while a schedule has fewer than ten
				// times and days below ten.
				h.seqId = String.valueOf(50000 + (s + 1) * 100 + d * 10 + t);
				h.cinemaId = c.cinemaId; h.movieId = c.movieId; h.hallId = c.hallId; h.seqTime = c.times.get(t); h.day = d;
				h.price = c.price; h.fee = c.fee; h.language = c.language; h.standard = c.standard; h.isMax = c.isMax;
				// Each showing gets its own set, so the seed's sold list is copied and not shared
				// between days or times.
				h.sold.addAll(c.sold);
				showings.put(h.seqId, h);
			}
		}
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xDDDDDD));
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		// A plain grey 120 by 90 PNG, made once and sent for every image request route does not
		// match.
		placeholder = png(img);
		routes();
		// Bound to the loopback address only, with a backlog of 50 pending connections.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", Server::serve);
		// One worker thread, together with the synchronized route, means requests are handled
		// strictly one at a time, so the unsynchronized maps and lists are never touched
		// concurrently.
		server.setExecutor(Executors.newSingleThreadExecutor());
		server.start();
		LOG.println("server stand-in on 127.0.0.1:" + port + ", seed " + seedFile);
	}

	/**
	 * Every answer goes out as HTTP 200, errors included; the app tells success from failure only
	 * by the status field in the JSON.
	 */
	static void serve(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req q = new Req();
			q.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			// The port is cut off and the name lowercased, so "Host:8080" and "host" route alike.
			q.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			q.path = ex.getRequestURI().getPath();
			parseQuery(ex.getRequestURI().getRawQuery(), q.p);
			Map<String, String> form = new LinkedHashMap<>();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			// Multipart bodies go to parseMultipart; any other non-empty body is read as
			// URL-encoded pairs.
			if (body.length > 0 && type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type, form);
			else if (body.length > 0) parseQuery(new String(body, ISO), form);
			// Merged after the query, so same-named form fields overwrite query values.
			q.p.putAll(form);
			LOG.println(q.method + " http://" + q.host + ex.getRequestURI() + (form.isEmpty() ? "" : " form " + form));
			out = route(q);
		} catch (Exception e) {
			e.printStackTrace(LOG);
			out = err(0, "server error");
		}
		byte[] bytes = out instanceof Raw ? ((Raw) out).body : GSON.toJson(out).getBytes(UTF8);
		ex.getResponseHeaders().set("Content-Type", out instanceof Raw ? ((Raw) out).type : "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/**
	 * "a=1&b&&c=" gives a = "1", b = "" and c = ""; empty pairs are skipped and a later duplicate
	 * key overwrites an earlier one.
	 */
	static void parseQuery(String query, Map<String, String> into) {
		if (query == null) return;
		for (String kv : query.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			into.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
		}
	}

	/**
	 * A malformed percent escape leaves the text as it was instead of failing the whole request.
	 */
	static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * Splits on "--" plus the boundary named in the content type; each part's headers end at the
	 * first blank line, the field name comes from name="...", and the trailing CRLF is removed.
	 * Parts without a name, such as the preamble and the closing "--", are skipped.
	 */
	static void parseMultipart(byte[] body, String type, Map<String, String> into) {
		String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, ISO).split(Pattern.quote("--" + boundary))) {
			int sep = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(sep < 0 ? "" : part.substring(0, sep));
			if (!m.find()) continue;
			String v = part.substring(sep + 4);
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			// Turns the ISO chars back into the original bytes and decodes those as UTF-8, so
			// Chinese field values arrive intact.
			into.put(m.group(1), new String(v.getBytes(ISO), UTF8));
		}
	}

	/**
	 * A registered route wins; otherwise image hosts and image paths get the placeholder, the
	 * share page hosts get html, and anything else is logged as UNKNOWN with status 0.
	 */
	static synchronized Object route(Req q) {
		String key;
		// "/Api.php?m=User&a=getCode" gives the key "User/getCode"; a .php path without m (the
		// captcha) falls through to the path key.
		if (q.path.endsWith(".php") && q.p.containsKey("m")) key = q.s("m") + "/" + q.s("a");
		else if (q.path.matches("/(tm|pw)mobile/mobile/\\w+")) key = q.path.substring(q.path.lastIndexOf('/') + 1);
		else key = q.path;
		Function<Req, Object> h = ROUTES.get(key);
		if (h != null) return h.apply(q);
		if (q.host.endsWith("images.example") || q.host.equals("static.example") || q.path.matches("(?i).*\\.(png|jpe?g|gif)"))
			return new Raw("image/png", placeholder);
		if (q.host.equals("h5.share.example") || q.host.equals("gc.hgame.com")) return html(q);
		LOG.println("UNKNOWN " + q.method + " " + q.host + " " + key);
		return err(0, "unknown");
	}

	/**
	 * Must run before the server starts; ROUTES is a plain HashMap that is never written again
	 * afterwards.
	 */
	static void routes() {
		ROUTES.put("/Api/include/index_lista.txt", Server::indexList);
		ROUTES.put("/Api/Tpl/Public/phpyzm/code_gg.php", Server::captcha);
		// The IP lookup always answers with the seed's city whatever address asks.
		ROUTES.put("/service/getIpInfo2.php", q -> obj("code", 0, "data", obj("ip", "127.0.0.1", "country", "中国", "region", seed.ip_city, "city", seed.ip_city, "isp", "")));
		// accounts
		ROUTES.put("User/login_getCode", Server::loginCode);
		ROUTES.put("User/getCode", Server::login);
		ROUTES.put("User/user_invite", Server::userInvite);
		ROUTES.put("User/e_point_userinfo", Server::userInfo);
		// No session is kept, so logout only checks that the user id exists.
		ROUTES.put("User/e_point_logout", q -> user(q, "user_id") == null ? err(0, "用户不存在") : ok());
		ROUTES.put("User/e_point_usertask", Server::myTasks);
		ROUTES.put("User/e_point_forgetcode", Server::forgetCode);
		ROUTES.put("User/e_point_forgetpwd", Server::forgetPwd);
		ROUTES.put("Gift/e_point_modifypassworld", Server::changePwd);
		ROUTES.put("Gift/e_point_modifyinfomation", Server::modifyInfo);
		ROUTES.put("Gift/e_point_hobbytitles", q -> ok("hobby_list", seed.hobbies));
		ROUTES.put("Gift/e_point_invitation", Server::invitation);
		ROUTES.put("Gift/e_point_rankinglist", Server::ranking);
		ROUTES.put("Apply/e_point_bindAccount", Server::bindAccount);
		ROUTES.put("Jfb/e_point_bindaddress", Server::bindAddress);
		// home, tasks, shares
		ROUTES.put("Gift/e_point_column", q -> ok("column", seed.columns.stream().sorted(Comparator.comparingInt(c -> Integer.parseInt(c.paixu))).collect(Collectors.toList())));
		// Only the banners whose type equals the request's type parameter.
		ROUTES.put("Gift/e_point_index", q -> ok("Focus_img", seed.banners.stream().filter(b -> b.type.equals(q.s("type"))).collect(Collectors.toList())));
		ROUTES.put("Gift/e_point_tasklist_offline", Server::taskListOffline);
		ROUTES.put("Task/e_point_title", Server::taskTitle);
		ROUTES.put("Jfb/e_point_prizeTitles", Server::prizeTitle);
		ROUTES.put("Task/e_point_share", Server::share);
		// prize draws
		ROUTES.put("Jfb/e_point_prizelist", Server::prizeList);
		ROUTES.put("Jfb/e_point_prize", Server::prizeDetail);
		ROUTES.put("Jfb/e_point_prizetimes", Server::prizeTimes);
		ROUTES.put("Jfb/e_point_lottery", Server::lottery);
		ROUTES.put("Jfb/e_point_winlist", q -> ok("data", winners(q.s("task_id"))));
		ROUTES.put("Jfb/e_point_lotterylist", Server::lotteryList);
		ROUTES.put("Jfb/e_point_getprize", Server::claimPrize);
		// gifts and cash-out
		ROUTES.put("Gift/e_point_giftlist", Server::giftList);
		ROUTES.put("Gift/e_point_giftdetail", q -> gift(q.s("gift_id")) == null ? err(0, "礼品不存在") : ok("detail", gift(q.s("gift_id"))));
		ROUTES.put("Gift/dx_getlist", q -> userCode(q, "gift"));
		ROUTES.put("Gift/e_point_getgift", Server::getGift);
		ROUTES.put("Gift/e_point_giftrecordlist", Server::giftRecordList);
		ROUTES.put("Gift/reflect", q -> userCode(q, "cash"));
		ROUTES.put("Gift/e_point_applyintroduction", q -> ok("introduction", seed.cash_intro));
		ROUTES.put("Gift/e_point_applylist", Server::cashList);
		ROUTES.put("Apply/e_point_sub", Server::cashApply);
		// film API
		ROUTES.put("qrCityId", Server::cityId);
		// Only cities that have at least one seed cinema.
		ROUTES.put("qrCitysByCinemas", q -> seed.cities.stream().filter(c -> seed.cinemas.stream().anyMatch(m -> m.cityId.equals(c.cityId))).collect(Collectors.toList()));
		ROUTES.put("qrMovies", Server::movies);
		ROUTES.put("qrMovie", Server::movieDetail);
		ROUTES.put("qrLocalCinemas", Server::localCinemas);
		ROUTES.put("qrCinema", Server::cinemaInfo);
		ROUTES.put("qrMovieSequences", Server::sequences);
		ROUTES.put("qrSeqSeats", Server::seqSeats);
		ROUTES.put("qrNfaTicket", Server::cardCheck);
		ROUTES.put("qrTmMovieScore", Server::reviews);
		ROUTES.put("addTmMovieScore", Server::addReview);
		// tickets and orders
		ROUTES.put("Task/find_integral", q -> user(q, "uid") == null ? err(0, "请先登录") : ok("integral", String.valueOf(user(q, "uid").rest_money)));
		ROUTES.put("Apply/e_point_order1", Server::lockSeats);
		ROUTES.put("Apply/e_point_order2", Server::payByCards);
		ROUTES.put("Task/getMovieOrderList", Server::orderList);
		ROUTES.put("Gift/renote", Server::resendTicket);
	}

	// ---- helpers ----

	static Map<String, Object> obj(Object... kv) {
		// Pairs alternate key and value, so an odd count throws; LinkedHashMap keeps the JSON
		// fields in the given order.
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		// status 1 comes first; a pair that is itself named status would overwrite it.
		Map<String, Object> m = obj("status", 1);
		m.putAll(obj(kv));
		return m;
	}

	static Map<String, Object> err(int status, String info) {
		return obj("status", status, "errorinfo", info);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String date(String pattern, long ms) {
		// A new formatter each call, in the JVM's default time zone.
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(ms));
	}

	static String mask(String phone) {
		// An 11-character phone such as 13900001234 becomes 139****1234; any other length is
		// returned unchanged.
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		// Pages are 1-based and a page below 1 counts as the first; with 25 items and size 10,
		// page 3 gives items 21 to 25 and page 4 an empty list.
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static User user(Req q, String key) {
		return users.get(q.s(key));
	}

	static User byPhone(String phone) {
		// The first user with that phone in insertion order, or null.
		return users.values().stream().filter(u -> u.user_mobile.equals(phone)).findFirst().orElse(null);
	}

	static Task task(String id) {
		return seed.tasks.stream().filter(t -> t.encrypt_id.equals(id)).findFirst().orElse(null);
	}

	static Prize prize(String id) {
		// Matches either the plain id or the encrypt_id, so callers may pass either form.
		return seed.prizes.stream().filter(p -> p.id.equals(id) || p.encrypt_id.equals(id)).findFirst().orElse(null);
	}

	static Gift gift(String id) {
		return seed.gifts.stream().filter(g -> g.id.equals(id)).findFirst().orElse(null);
	}

	static Card card(String number) {
		return seed.cards.stream().filter(c -> c.number.equals(number)).findFirst().orElse(null);
	}

	static Movie movie(String id) {
		return seed.movies.stream().filter(m -> m.movieId.equals(id)).findFirst().orElse(null);
	}

	static Cinema cinema(String id) {
		return seed.cinemas.stream().filter(c -> c.cinemaId.equals(id)).findFirst().orElse(null);
	}

	static Hall hall(String id) {
		return seed.halls.stream().filter(h -> h.hallId.equals(id)).findFirst().orElse(null);
	}

	/** Adds points to the balance and the total; a share's points also pay the inviter's rebate. */
	static void credit(User u, int points, boolean rebate) {
		u.rest_money += points;
		u.all_money += points;
		User by = users.get(u.invited_by);
		if (rebate && by != null) {
			// Integer division: with invite_percent 10, 25 points give the inviter 2 and 7 points
			// give 0.
			int r = points * seed.invite_percent / 100;
			by.invited_money += r;
			by.rest_money += r;
			by.all_money += r;
		}
	}

	// ---- signatures: MD5(MD5(data) + key) in lowercase hex, with the key strings of the app's code ----

	static final String KEY = "YOUR_SIGN_KEY", SECRET = "YOUR_SIGN_SECRET", SALT = "YOUR_SIGN_SALT";

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			// Two lowercase hex digits per byte, 32 characters in all.
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** True when sign is MD5(MD5(data) + key) for one of the keys that the app signs this call with. */
	static boolean signed(String data, String sign, String... keys) {
		// Succeeds on the first key that matches; with no keys it is always false.
		for (String key : keys) if (md5(md5(data) + key).equals(sign)) return true;
		return false;
	}

	/** The phone signatures hash the phone and the last six digits of the time sent. */
	static String last6(String time) {
		// "1712345678" gives "345678"; a text of six characters or fewer is used whole.
		return time.length() > 6 ? time.substring(time.length() - 6) : time;
	}

	// ---- SMS and captcha codes (written to the log in place of sending them) ----

	static void sendCode(String key, String phone, String kind) {
		// Six digits with leading zeros, so 42 becomes "000042".
		String code = String.format("%06d", RND.nextInt(1000000));
		codes.put(key, new Code(code, now() + seed.code_minutes * 60000L));
		LOG.println("SMS to=" + phone + " kind=" + kind + " code=" + code);
	}

	/** True when code is the last one sent under key and still valid; it is used up then. */
	static boolean useCode(String key, String code) {
		Code c = codes.get(key);
		// A wrong or expired code leaves the entry in place, so the user may retry until it
		// expires; only a match removes it.
		if (c == null || c.expires < now() || !c.code.equals(code)) return false;
		codes.remove(key);
		return true;
	}

	static Object captcha(Req q) {
		// Four characters drawn from chars, valid for code_minutes like the SMS codes.
		String chars = "ABCDEFGHJKLMNPQRSTUVWXY3456789", code = "";
		for (int i = 0; i < 4; i++) code += chars.charAt(RND.nextInt(chars.length()));
		captchas.put(code, now() + seed.code_minutes * 60000L);
		LOG.println("CAPTCHA host=" + q.host + " code=" + code);
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEEEEEE));
		g.fillRect(0, 0, 80, 30);
		g.setColor(new Color(0x2255AA));
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		// Characters sit at x = 8, 25, 42 and 59 with baselines alternating 21 and 25.
		for (int i = 0; i < 4; i++) g.drawString(code.substring(i, i + 1), 8 + i * 17, i % 2 == 0 ? 21 : 25);
		g.dispose();
		return new Raw("image/png", png(img));
	}

	/**
	 * True when verify is a captcha code issued and still valid. The app loads the image through
	 * the image loader, so no cookie ties a code to a session: any valid one will do.
	 */
	static boolean captchaOk(Req q) {
		// Compared in uppercase, so lowercase input matches; the code is not removed here, so it
		// stays usable until it expires.
		Long until = captchas.get(q.s("verify").toUpperCase(Locale.ROOT));
		return until != null && until >= now();
	}

	static Object loginCode(Req q) {
		String phone = q.s("user_mobile");
		// The phone must be eleven digits beginning with 1.
		if (!phone.matches("1\\d{10}")) return err(0, "手机号格式不正确");
		// Any of the three keys is accepted for this signature.
		if (!signed(phone + last6(q.s("sendtime")), q.s("sign"), KEY, SECRET, SALT)) return err(0, "签名错误");
		sendCode("login:" + phone, phone, "login");
		return ok();
	}

	/** SMS code for a logged-in user's gift exchange ("gift") or cash-out ("cash"). */
	static Object userCode(Req q, String kind) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		// Only the SALT key is accepted, over user_id plus signtime; the code is sent to the phone
		// on the account, not to one in the request.
		if (!signed(u.user_id + q.s("signtime"), q.s("sign"), SALT)) return err(0, "签名错误");
		if (q.s("verify").isEmpty()) return err(0, "请输入图形验证码");
		if (!captchaOk(q)) return err(0, "图形验证码错误");
		sendCode(kind + ":" + u.user_id, u.user_mobile, kind);
		return ok();
	}

	// ---- accounts ----

	static Object login(Req q) {
		String phone = q.s("user_mobile");
		if (!phone.matches("1\\d{10}")) return err(0, "手机号格式不正确");
		// The captcha is checked only when a verify parameter is sent at all; an empty one is
		// refused.
		if (q.p.containsKey("verify") && q.s("verify").isEmpty()) return err(0, "请输入图形验证码");
		if (q.p.containsKey("verify") && !captchaOk(q)) return err(0, "图形验证码错误");
		// The login code is used up here, so each SMS code logs in once.
		if (!useCode("login:" + phone, q.s("Code_num"))) return err(0, "验证码错误或已过期");
		User u = byPhone(phone);
		boolean fresh = u == null;
		if (fresh) {
			u = new User();
			u.user_id = String.valueOf(nextUserId++);
			u.user_mobile = phone;
			// The default name ends with the phone's last four digits.
			u.user_name = "用户" + phone.substring(7);
			u.invite_code = "TM" + u.user_id;
			u.money = seed.new_user_money;
			users.put(u.user_id, u);
			LOG.println("USER new user_id=" + u.user_id + " phone=" + phone);
			if (!q.s("invite_code").isEmpty()) {
				String error = invite(u, q.s("invite_code"));
				LOG.println("INVITE user_id=" + u.user_id + " code=" + q.s("invite_code") + " " + (error == null ? "applied" : error));
			}
		}
		// Stored in seconds.
		u.signtime = String.valueOf(now() / 1000);
		// The mobile area is looked up by the phone's first three digits.
		String area = seed.mobile_areas.getOrDefault(phone.substring(0, 3), seed.default_mobile_area);
		// type "1" only for a brand-new user on whom no invite code took effect; returning users
		// and invited new users get "0".
		return ok("user_id", u.user_id, "type", fresh && u.invited_by.isEmpty() ? "1" : "0", "mobile_area", area, "ip_area", seed.ip_area);
	}

	/** Applies an invite code; returns null when done, else the reason. */
	static String invite(User u, String code) {
		// Checks in order: already invited, unknown code (matched without regard to case), own
		// code; only then are both sides credited.
		if (!u.invited_by.isEmpty()) return "您已填写过邀请码";
		User by = code.isEmpty() ? null : users.values().stream().filter(x -> x.invite_code.equalsIgnoreCase(code)).findFirst().orElse(null);
		if (by == null) return "邀请码不存在";
		if (by == u) return "不能填写自己的邀请码";
		u.invited_by = by.user_id;
		u.invite_time = date("yyyy-MM-dd", now());
		by.invited_money += seed.invite_reward;
		// rebate is false, so neither reward passes a percentage on to anyone's inviter; the
		// inviter's invited_money grows only by the line above.
		credit(by, seed.invite_reward, false);
		u.be_invited_money += seed.invited_reward;
		credit(u, seed.invited_reward, false);
		return null;
	}

	static Object userInvite(Req q) {
		// Signed with SECRET or SALT over the phone plus the last six digits of invite_time.
		if (!signed(q.s("user_mobile") + last6(q.s("invite_time")), q.s("sign"), SECRET, SALT)) return err(0, "签名错误");
		User u = byPhone(q.s("user_mobile"));
		String error = u == null ? "用户不存在" : invite(u, q.s("invite_code"));
		return error == null ? ok() : err(0, error);
	}

	static JsonObject info(User u) {
		// Serializes every User field, then drops the password and the inviter link.
		JsonObject j = GSON.toJsonTree(u).getAsJsonObject();
		j.remove("password");
		j.remove("invited_by");
		j.remove("invite_time");
		// user_info's invited_money / be_invited_money are the invite rule (what inviter and invitee get)
		j.addProperty("invited_money", String.valueOf(seed.invite_reward));
		j.addProperty("be_invited_money", String.valueOf(seed.invited_reward));
		return j;
	}

	static Object userInfo(Req q) {
		User u = user(q, "user_id");
		// An unknown id still gets a user_info built from a blank User, alongside status 0.
		if (u == null) return obj("status", 0, "errorinfo", "用户不存在", "user_info", info(new User()));
		return ok("user_info", info(u));
	}

	static Object forgetCode(Req q) {
		String phone = q.s("user_mobile");
		// Only registered phones get a reset code; it goes under the key "forget:phone".
		if (byPhone(phone) == null) return err(120, "该手机号未注册");
		sendCode("forget:" + phone, phone, "forget");
		return ok();
	}

	static Object forgetPwd(Req q) {
		User u = byPhone(q.s("user_mobile"));
		if (u == null) return err(120, "该手机号未注册");
		if (q.s("user_pwd").length() < 6) return err(121, "密码至少6位");
		// Length is checked before the code, so a too-short password does not use the code up.
		if (!useCode("forget:" + u.user_mobile, q.s("user_code"))) return err(121, "验证码错误或已过期");
		u.password = q.s("user_pwd");
		return ok();
	}

	static Object changePwd(Req q) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		// A user who never set a password cannot change it here and must use the reset flow.
		if (u.password.isEmpty() || !u.password.equals(q.s("old_pwd"))) return err(0, "原密码错误");
		if (q.s("new_pwd").length() < 6) return err(0, "新密码至少6位");
		u.password = q.s("new_pwd");
		return ok();
	}

	static Object modifyInfo(Req q) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		// Only these fields, and only those present in the request; the names must match User
		// fields exactly for the reflective set.
		for (String k : new String[] {"user_name", "user_sex", "user_age", "user_city", "trade", "company", "hobby_id", "life", "head", "photo"})
			if (q.p.containsKey(k)) {
				try {
					User.class.getDeclaredField(k).set(u, q.s(k));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		return ok("user_info", info(u));
	}

	static Object myTasks(Req q) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		// task_status "1" lists running tasks; any other value lists the ones whose task is no
		// longer "1".
		boolean running = "1".equals(q.s("task_status"));
		List<Object> out = new ArrayList<>();
		for (UserTask t : userTasks) {
			Task task = task(t.tid);
			if (t.user_id.equals(u.user_id) && "1".equals(task.task_status) == running)
				out.add(obj("tid", t.tid, "task_name", task.task_name, "task_price", task.task_price, "click_num", String.valueOf(t.click_num), "get_points", String.valueOf(t.get_points)));
		}
		return ok("task", out);
	}

	static Object invitation(Req q) {
		User u = user(q, "user_id");
		if (u == null) return obj("status", 0, "errorinfo", "请先登录", "errinfo", "请先登录");
		List<Object> friends = new ArrayList<>();
		// Each friend is a user whose invited_by is this user, with the number of users that
		// friend invited in turn.
		for (User f : users.values())
			if (f.invited_by.equals(u.user_id))
				friends.add(obj("new_name", f.user_name, "new_phone", mask(f.user_mobile), "startdata", f.invite_time,
						"invitation_num", String.valueOf(users.values().stream().filter(x -> x.invited_by.equals(f.user_id)).count())));
		return ok("friend_list", friends, "total_per", seed.invite_percent + "%", "total_rebate", String.valueOf(u.invited_money));
	}

	static Object ranking(Req q) {
		List<User> all = new ArrayList<>(users.values());
		// A stable sort, so users with equal totals keep their insertion order.
		all.sort(Comparator.comparingInt((User u) -> u.all_money).reversed());
		List<Object> top = new ArrayList<>();
		for (int i = 0; i < Math.min(20, all.size()); i++) {
			User u = all.get(i);
			top.add(obj("user_name", u.user_name, "all_money", String.valueOf(u.all_money), "user_mobile", mask(u.user_mobile), "num", String.valueOf(i + 1)));
		}
		User me = user(q, "user_id");
		// The caller's rank is 1-based over all users, not only the top 20; an unknown user gets
		// "" for both fields.
		return ok("user_ranking", me == null ? "" : String.valueOf(all.indexOf(me) + 1), "all_money", me == null ? "" : String.valueOf(me.all_money), "ranking", top);
	}

	static Object bindAccount(Req q) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		if (!signed(u.user_id + q.s("signtime"), q.s("sign"), SALT)) return err(0, "签名错误");
		String id = q.s("idnumber");
		// Eighteen characters (17 digits then a digit or X) or fifteen digits.
		if (!id.matches("\\d{17}[\\dXx]|\\d{15}")) return err(0, "身份证号格式不正确");
		// Once an id number is bound, a different one is refused with status 2; the same one in
		// other case passes.
		if (!u.idnumber.isEmpty() && !u.idnumber.equalsIgnoreCase(id)) return err(2, "身份证号与已绑定的不一致，如需修改请联系客服");
		// type "0" binds a bank card; any other type binds the second account kind that cashApply
		// treats as type 1.
		if ("0".equals(q.s("type"))) {
			// The picker's own placeholder text counts as no bank chosen.
			if (q.s("bank").isEmpty() || q.s("bank").equals("开户行名称")) return err(0, "请选择开户行");
			u.bank = q.s("bank");
			u.bank_card = q.s("bank_card");
			u.bank_name = q.s("bank_name");
		} else {
			u.alipay_num = q.s("alipay_num");
			u.alipay_name = q.s("alipay_name");
		}
		u.user_namea = q.s("user_namea");
		u.idnumber = id;
		return ok();
	}

	static Object bindAddress(Req q) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		// Recipient and detailed address are required; city and email may stay empty.
		if (q.s("user_name").isEmpty() || q.s("user_area").isEmpty()) return err(0, "请填写收货人和详细地址");
		u.address.put_man = q.s("user_name");
		u.address.user_area = q.s("user_area");
		u.address.user_city = q.s("user_city");
		u.address.user_email = q.s("user_email");
		return ok("address", u.address);
	}

	// ---- tasks and shares ----

	static List<Task> column(String id) {
		// Tasks of a column in seed order.
		return seed.tasks.stream().filter(t -> t.column_id.equals(id)).collect(Collectors.toList());
	}

	/** The first tasks of column "1", as a bare array (served as a text file). */
	static Object indexList(Req q) {
		// A bare JSON array of at most index_size tasks, sent as a text file with no status
		// wrapper.
		List<Task> first = column("1").stream().limit(seed.index_size).collect(Collectors.toList());
		return new Raw("text/plain; charset=utf-8", GSON.toJson(first).getBytes(UTF8));
	}

	/** type 1: from the start of the column; type 2: the tasks after task_endid; page is the count. */
	static Object taskListOffline(Req q) {
		List<Task> all = column(q.s("column_id"));
		int from = 0;
		if ("2".equals(q.s("type"))) {
			Task end = task(q.s("task_endid"));
			// With 30 tasks and task_endid the 20th, from is 20 and page 20 gives tasks 21 to 30;
			// an unknown task_endid gives from = size, so an empty list.
			from = end == null ? all.size() : all.indexOf(end) + 1;
		}
		int size = q.i("page", 20);
		// pages is the ceiling of the column size over the page size: 30 and 20 give 2.
		return ok("task_list", all.subList(from, Math.min(all.size(), from + size)), "pages", String.valueOf((all.size() + size - 1) / size));
	}

	static Map<String, Object> shareTask(String id, String status, String img, String content, String url) {
		// All fields besides id, status, image, content and url are fixed values.
		return obj("task_id", id, "task_status", status, "task_img", img, "img_price", "0", "img_num", "0", "imgover_time", "", "content", content,
				"is_upload", "0", "refuse", "", "url", url, "spread_type", "", "canUploadImage", "0", "uploadCount", "0", "RAStatus", "0");
	}

	static Object taskTitle(Req q) {
		Task t = task(q.s("task_id"));
		if (t == null) return err(0, "任务不存在");
		return ok("task_img", t.task_img, "task", shareTask(t.encrypt_id, t.task_status, t.task_img, t.task_name, t.content), "title_list", seed.share_titles);
	}

	static Object prizeTitle(Req q) {
		Prize p = prize(q.s("task_id"));
		if (p == null) return err(0, "活动不存在");
		// The share URL is built from the prize's encrypt_id, the same path html serves.
		return ok("task_img", p.task_img, "task", shareTask(p.encrypt_id, prizeStatus(p), p.task_img, p.task_describe, "http://h5.share.example/prize/" + p.encrypt_id), "title_list", seed.share_titles);
	}

	/**
	 * A reported share, once per user, task and share type. A running task pays the user its
	 * price per click (the senior price for grade "2") out of the task's total; a prize share
	 * gives one more draw.
	 */
	static Object share(Req q) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		// Signed with SALT over user_id plus dateline.
		if (!signed(u.user_id + q.s("dateline"), q.s("sign"), SALT)) return err(0, "签名错误");
		// Built from task_id as sent, while shared() counts by encrypt_id, so only prize shares
		// reported under the encrypt_id add draws.
		String key = u.user_id + "|" + q.s("task_id") + "|" + q.s("share_type");
		Prize p = prize(q.s("task_id"));
		Task t = task(q.s("task_id"));
		// The prize is looked up first, so an id that names both a prize and a task takes the
		// prize branch.
		if (p == null && t == null) return err(0, "任务不存在");
		if (shares.contains(key)) return err(0, "您已分享过");
		if (p != null) {
			shares.add(key);
			// The count already includes this share, as the key was added just before.
			return ok("draw_num", String.valueOf(drawsLeft(u, p)));
		}
		if (!"1".equals(t.task_status)) return err(0, "任务已结束");
		// Pays the user the click price, or gao_click_price for grade "2", but never more than is
		// left: with 5 left and price 3 one share pays 3, the next pays 2 and ends the task.
		int points = Math.min(t.total_task, Integer.parseInt("2".equals(u.grade) ? t.gao_click_price : t.task_price));
		t.total_task -= points;
		// Status "2" makes later shares of this task fail with the task-ended error.
		if (t.total_task <= 0) t.task_status = "2";
		// rebate is true here, so the inviter also gets invite_percent of these points.
		credit(u, points, true);
		shares.add(key);
		// One UserTask per user and task, created on the first paid share and added to afterwards.
		UserTask ut = userTasks.stream().filter(x -> x.user_id.equals(u.user_id) && x.tid.equals(t.encrypt_id)).findFirst().orElse(null);
		if (ut == null) {
			ut = new UserTask();
			ut.user_id = u.user_id;
			ut.tid = t.encrypt_id;
			userTasks.add(ut);
		}
		ut.click_num++;
		ut.get_points += points;
		LOG.println("SHARE user_id=" + u.user_id + " task=" + t.encrypt_id + " points=" + points);
		return ok("get_points", String.valueOf(points));
	}

	// ---- prize draws ----

	static String prizeStatus(Prize p) {
		// "2" (ended) once no prizes are left or task_end_time, in seconds, has passed; otherwise
		// "1".
		return p.task_prize_surplus <= 0 || Long.parseLong(p.task_end_time) * 1000 < now() ? "2" : "1";
	}

	static long drawn(User u, Prize p) {
		return draws.stream().filter(d -> d.user_id.equals(u.user_id) && d.prize_id.equals(p.id)).count();
	}

	static long shared(User u, Prize p) {
		return shares.stream().filter(k -> k.startsWith(u.user_id + "|" + p.encrypt_id + "|")).count();
	}

	static long drawsLeft(User u, Prize p) {
		// With free_draws 1, 2 shares and 2 draws made, 1 draw is left; never negative, and 0 for
		// an unknown user.
		return u == null ? 0 : Math.max(0, p.free_draws + shared(u, p) - drawn(u, p));
	}

	static Map<String, Object> prizeView(Prize p) {
		return obj("id", p.id, "encrypt_id", p.encrypt_id, "task_name", p.task_name, "task_content", p.task_content, "prize_img", p.prize_img,
				"task_img", p.task_img, "task_prize_num", String.valueOf(p.task_prize_num), "task_prize_surplus", String.valueOf(p.task_prize_surplus),
				"task_create_time", p.task_create_time, "task_end_time", p.task_end_time, "task_status", prizeStatus(p));
	}

	static Object prizeList(Req q) {
		// page defaults to 1 and num (the page size) to 10.
		return ok("data", page(seed.prizes, q.i("page", 1), q.i("num", 10)).stream().map(Server::prizeView).collect(Collectors.toList()));
	}

	static Object prizeDetail(Req q) {
		Prize p = prize(q.s("task_id"));
		if (p == null) return err(0, "活动不存在");
		User u = user(q, "user_id");
		Map<String, Object> d = prizeView(p);
		d.putAll(obj("content", "http://h5.share.example/prize/" + p.encrypt_id, "task_describe", p.task_describe, "task_rule", p.task_rule,
				"can_draw_num", String.valueOf(drawsLeft(u, p)), "drawed_num", String.valueOf(u == null ? 0 : drawn(u, p)),
				"all_click", String.valueOf(u == null ? 0 : shared(u, p)), "task_draw_num", String.valueOf(p.task_prize_num - p.task_prize_surplus), "imgarr", p.imgarr));
		return ok("data", d);
	}

	static Object prizeTimes(Req q) {
		User u = user(q, "user_id");
		Prize p = prize(q.s("task_id"));
		if (u == null) return err(0, "请先登录");
		if (p == null) return err(0, "活动不存在");
		return ok("data", obj("draw_num", String.valueOf(drawsLeft(u, p))));
	}

	/** Every win_every-th draw of a prize wins while prizes are left. */
	static Object lottery(Req q) {
		User u = user(q, "user_id");
		Prize p = prize(q.s("task_id"));
		if (u == null) return err(0, "请先登录");
		if (p == null) return err(0, "活动不存在");
		if ("2".equals(prizeStatus(p))) return err(0, "活动已结束");
		if (drawsLeft(u, p) <= 0) return err(0, "抽奖次数已用完");
		// n counts every user's draws of this prize, this one included; with win_every 3, draws 3,
		// 6 and 9 win whoever makes them.
		long n = draws.stream().filter(d -> d.prize_id.equals(p.id)).count() + 1;
		boolean win = n % p.win_every == 0;
		draws.add(new Draw(u.user_id, p.id, win));
		if (win) {
			// The stock shrinks only on a win; prizeStatus turns "2" when it reaches 0.
			p.task_prize_surplus--;
			Winner w = new Winner();
			w.task_id = p.id;
			w.user_mobile = mask(u.user_mobile);
			w.prize_name = p.prize_name;
			w.draw_time = date("yyyy-MM-dd HH:mm:ss", now());
			w.all_click = String.valueOf(shared(u, p));
			// Appended to the seed list, so winlist shows new winners for the rest of the run.
			seed.winners.add(w);
		}
		LOG.println("DRAW user_id=" + u.user_id + " prize=" + p.id + " draw#" + n + (win ? " won" : " lost"));
		return ok("isprize", win ? 1 : 0, "prize_name", win ? p.prize_name : "");
	}

	static List<Winner> winners(String id) {
		Prize p = prize(id);
		List<Winner> out = seed.winners.stream().filter(w -> p != null && w.task_id.equals(p.id)).collect(Collectors.toList());
		// Winners are appended as they win, so reversing gives the newest first.
		Collections.reverse(out);
		return out;
	}

	/** type 1: the prizes the user won; type 2: those drawn without a win. */
	static Object lotteryList(Req q) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		boolean won = !"2".equals(q.s("type"));
		List<Object> out = new ArrayList<>();
		for (Prize p : seed.prizes) {
			long mine = drawn(u, p);
			boolean w = draws.stream().anyMatch(d -> d.user_id.equals(u.user_id) && d.prize_id.equals(p.id) && d.won);
			// A prize goes to type 1 if any of the user's draws of it won, otherwise to type 2;
			// one row per prize, not per draw.
			if (mine > 0 && w == won)
				out.add(obj("task_name", p.task_name, "task_content", p.task_content, "prize_name", p.prize_name, "all_click", String.valueOf(shared(u, p)), "drawed_num", String.valueOf(mine)));
		}
		return ok("data", out);
	}

	static Object claimPrize(Req q) {
		User u = user(q, "user_id");
		Prize p = prize(q.s("task_id"));
		// A missing prize gets the same not-logged-in error as a missing user.
		if (u == null || p == null) return err(0, "请先登录");
		// Claims the first unclaimed winning draw, so each claim uses one win.
		Draw d = draws.stream().filter(x -> x.user_id.equals(u.user_id) && x.prize_id.equals(p.id) && x.won && !x.claimed).findFirst().orElse(null);
		if (d == null) return err(0, "没有待领取的奖品");
		if (u.address.put_man.isEmpty() || u.address.user_area.isEmpty()) return err(0, "请先填写收货地址");
		d.claimed = true;
		LOG.println("SHIP prize=" + p.prize_name + " to=" + u.address.put_man + " " + u.address.user_area);
		return ok();
	}

	// ---- gifts and cash-out ----

	static Object giftList(Req q) {
		// Pages of a fixed 10; pages is the ceiling of the gift count over 10.
		return ok("gift_list", page(seed.gifts, q.i("page", 1), 10), "pages", String.valueOf((seed.gifts.size() + 9) / 10));
	}

	/**
	 * Exchanges points for a gift: type 1 is recharged to the phone at once, types 2 and 3 give a
	 * card number and password, type 4 (goods) waits for shipping review.
	 */
	static Object getGift(Req q) {
		User u = user(q, "user_id");
		Gift g = gift(q.s("gift_id"));
		if (u == null) return err(0, "请先登录");
		if (g == null) return err(0, "礼品不存在");
		// Checks run in order: stock, balance, shipping address for type 4, captcha, SMS code; the
		// SMS code is used up only after all earlier checks pass.
		if (g.shengyu_num <= 0) return err(0, "礼品已兑完");
		if (g.price > u.rest_money) return err(0, "可兑换金额不足");
		if ("4".equals(g.type) && u.address.user_area.isEmpty()) return err(0, "请先填写收货地址");
		if (q.s("verify").isEmpty()) return err(0, "请输入图形验证码");
		if (!captchaOk(q)) return err(0, "图形验证码错误");
		if (!useCode("gift:" + u.user_id, q.s("code_num"))) return err(0, "短信验证码错误");
		u.rest_money -= g.price;
		g.shengyu_num--;
		GiftRecord r = new GiftRecord();
		r.id = String.valueOf(++serial);
		r.user_id = u.user_id;
		r.type = g.type;
		r.gift_id = g.id;
		r.gift_name = g.gift_name;
		r.gift_image_small = g.gift_image_small;
		r.price = String.valueOf(g.price);
		r.phone_num = q.s("phone_num").isEmpty() ? u.user_mobile : q.s("phone_num");
		r.start_time = g.start_time;
		r.end_time = g.end_time;
		// "1" means waiting (goods, type 4) and "2" done; only done records get handling_time, in
		// seconds.
		r.status = "4".equals(g.type) ? "1" : "2";
		if (!"4".equals(g.type)) r.handling_time = String.valueOf(now() / 1000);
		if ("1".equals(g.type)) r.recharge_time = r.handling_time;
		if ("2".equals(g.type) || "3".equals(g.type)) {
			// "GC", the gift id and eight random digits, with a six-digit password.
			r.number = "GC" + g.id + String.format("%08d", RND.nextInt(100000000));
			r.password = String.format("%06d", RND.nextInt(1000000));
		}
		// Inserted at the front, so record lists come newest first.
		giftRecords.add(0, r);
		LOG.println("GIFT user_id=" + u.user_id + " gift=" + g.id + " record=" + r.id + " status=" + r.status);
		return ok("record_id", r.id);
	}

	static Object giftRecordList(Req q) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		List<GiftRecord> mine = giftRecords.stream().filter(r -> r.user_id.equals(u.user_id)).collect(Collectors.toList());
		return ok("record", page(mine, q.i("page", 1), 10));
	}

	static Object cashList(Req q) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		// Newest first, as cashApply inserts at the front.
		return ok("list", cashApplies.stream().filter(c -> c.user_id.equals(u.user_id)).collect(Collectors.toList()));
	}

	/** Cash-out to the bound bank card (type 0) or Alipay (type 1), checked against the SMS code and the balance. */
	static Object cashApply(Req q) {
		User u = user(q, "user_id");
		if (u == null) return err(0, "请先登录");
		boolean bank = "0".equals(q.s("type"));
		// The chosen account type must be bound first; that case answers with status 2.
		if ((bank ? u.bank_card : u.alipay_num).isEmpty()) return err(2, "请先绑定" + (bank ? "银行卡" : "支付宝") + "账户");
		// A missing or non-integer amount gives -1 and fails the minimum check below.
		int money = q.i("money", -1);
		if (money < seed.cash_min) return err(0, "提现金额须为不低于" + seed.cash_min + "元的整数");
		if (money > u.rest_money) return err(0, "余额不足");
		if (!useCode("cash:" + u.user_id, q.s("code_num"))) return err(0, "验证码错误");
		// The balance drops at once, before the application is reviewed; check_status "1" marks
		// the user as having an application.
		u.rest_money -= money;
		u.check_status = "1";
		CashApply c = new CashApply();
		c.id = String.valueOf(++serial);
		c.user_id = u.user_id;
		c.create_time = date("yyyy-MM-dd HH:mm:ss", now());
		c.money = String.valueOf(money);
		c.type = q.s("type");
		cashApplies.add(0, c);
		LOG.println("CASH user_id=" + u.user_id + " money=" + money + " to " + (bank ? u.bank + " " + u.bank_card : "alipay " + u.alipay_num));
		return ok();
	}

	// ---- film API ----

	static Object cityId(Req q) {
		String name = q.s("cityName");
		// A prefix match either way, so "Foo" and "Foo City" find each other; the first match in
		// seed order wins and an empty name finds none.
		City c = name.isEmpty() ? null : seed.cities.stream().filter(x -> x.cityName.startsWith(name) || name.startsWith(x.cityName)).findFirst().orElse(null);
		return c == null ? obj("result", "2", "cityId", "") : obj("cityId", c.cityId, "cityName", c.cityName);
	}

	/** The seed score and count, joined with the stored reviews (scores out of 10). */
	static double[] score(Movie m) {
		// Blends the seed average with the stored reviews: score "8.0" with scoreNum 4 and one
		// review of 6 gives (32 + 6) / 5 = 7.6.
		double sum = Double.parseDouble(m.score) * m.scoreNum;
		int n = m.scoreNum;
		for (Review r : seed.reviews)
			if (r.movieId.equals(m.movieId)) {
				sum += r.score;
				n++;
			}
		return new double[] {n == 0 ? 0 : sum / n, n};
	}

	static String one(double v) {
		// Locale.ROOT keeps '.' as the decimal separator whatever the machine's locale.
		return String.format(Locale.ROOT, "%.1f", v);
	}

	/** kind 1 (showing now) lists the movies with showings in the city when the city is known. */
	static Object movies(Req q) {
		String city = q.s("cityId"), kind = q.s("kind");
		boolean known = seed.cities.stream().anyMatch(c -> c.cityId.equals(city));
		List<Object> out = new ArrayList<>();
		for (Movie m : seed.movies) {
			if (!kind.isEmpty() && !kind.equals(m.kind)) continue;
			// A kind "1" movie is dropped only when the city is known and none of its showings is
			// in that city's cinemas; an unknown city lists them all.
			if ("1".equals(m.kind) && known && showings.values().stream().noneMatch(s -> s.movieId.equals(m.movieId) && cinema(s.cinemaId).cityId.equals(city))) continue;
			out.add(obj("movieId", m.movieId, "movieName", m.movieName, "showType", m.showType, "dimensional", m.dimensional, "moviePick", m.moviePick,
					"duration", m.duration, "movieImage", m.movieImage, "releaseDate", m.releaseDate, "movieScore", one(score(m)[0]), "movieStarring", m.movieStarring));
		}
		return out;
	}

	static Object movieDetail(Req q) {
		Movie m = movie(q.s("movieId"));
		if (m == null) return obj("result", "2");
		double[] s = score(m);
		return obj("result", "0", "movieId", m.movieId, "movieName", m.movieName, "score", one(s[0]), "scoreNum", String.valueOf((int) s[1]),
				"scoreStory", m.scoreStory, "scoreEffect", m.scoreEffect, "scoreMode", m.scoreMode, "scoreMusic", m.scoreMusic, "scoreArt", m.scoreArt,
				"movieClass", m.movieClass, "movieD", m.movieD, "movieStarring", m.movieStarring, "movieCountry", m.movieCountry, "language", m.language,
				"duration", String.valueOf(m.duration), "releaseDate", m.releaseDate, "proCompany", m.proCompany, "movieStory", m.movieStory, "movieImage", m.movieImage);
	}

	static long distance(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		// Haversine distance in whole meters on a sphere of radius 6371000; min(1, a) keeps asin
		// within its domain when rounding pushes a just past 1.
		return Math.round(6371000 * 2 * Math.asin(Math.sqrt(Math.min(1, a))));
	}

	/**
	 * Cinemas (of cityId when given) with showings of movieId (on dayKind when given), nearest to
	 * Lon/Lat first; an object with result "1" when there are none.
	 */
	static Object localCinemas(Req q) {
		String mid = q.s("movieId"), city = q.s("cityId"), day = q.s("dayKind");
		boolean located = !q.s("Lon").isEmpty() && !q.s("Lat").isEmpty();
		List<Object[]> found = new ArrayList<>();
		for (Cinema c : seed.cinemas) {
			if (!city.isEmpty() && !c.cityId.equals(city)) continue;
			List<Showing> l = showings.values().stream().filter(s -> s.cinemaId.equals(c.cinemaId) && (mid.isEmpty() || s.movieId.equals(mid))
					&& (day.isEmpty() || String.valueOf(s.day).equals(day))).collect(Collectors.toList());
			// With no movieId, a cinema is listed even with no showings at all.
			if (!mid.isEmpty() && l.isEmpty()) continue;
			// Without both Lon and Lat the distance is -1 and sent as "".
			long dist = located ? distance(q.d("Lat"), q.d("Lon"), c.lat, c.lon) : -1;
			found.add(new Object[] {dist, obj("cinemaId", c.cinemaId, "cinemaName", c.cinemaName, "cinemaAddr", c.cinemaAddr, "lon", String.valueOf(c.lon),
					"lat", String.valueOf(c.lat), "distance", dist < 0 ? "" : String.valueOf(dist), "linkPhone", c.linkPhone, "planCount", String.valueOf(l.size()),
					"plans", l.stream().map(s -> s.seqTime).distinct().sorted().collect(Collectors.joining(" ")))});
		}
		// Equal distances keep seed order in this stable sort, so without a location the cinemas
		// stay in seed order.
		found.sort(Comparator.comparingLong(f -> (Long) f[0]));
		return found.isEmpty() ? obj("result", "1") : found.stream().map(f -> f[1]).collect(Collectors.toList());
	}

	static Object cinemaInfo(Req q) {
		Cinema c = cinema(q.s("cinemaId"));
		if (c == null) return obj("result", "2", "cinemaTel", "");
		return obj("result", "0", "cinemaId", c.cinemaId, "cinemaName", c.cinemaName, "cinemaAddr", c.cinemaAddr, "cinemaTel", c.linkPhone,
				"lon", String.valueOf(c.lon), "lat", String.valueOf(c.lat), "cityId", c.cityId);
	}

	static String seqDate(int day) {
		// For day 1 this gives tomorrow's date in MM月dd日 form followed by DAYS[1].
		return date("MM月dd日", now() + day * 86400000L) + DAYS[day];
	}

	/** The showings of a movie in a cinema on day dayKind (0 today, 1 tomorrow, 2 the day after); result "1" when none. */
	static Object sequences(Req q) {
		// An empty dayKind means today.
		String day = q.s("dayKind").isEmpty() ? "0" : q.s("dayKind");
		List<Object> out = new ArrayList<>();
		for (Showing s : showings.values())
			if (s.cinemaId.equals(q.s("cinemaId")) && s.movieId.equals(q.s("movieId")) && String.valueOf(s.day).equals(day))
				out.add(obj("seqId", s.seqId, "seqDate", seqDate(s.day), "seqTime", s.seqTime, "hallId", s.hallId, "hallName", hall(s.hallId).hallName,
						"standard", s.standard, "isMax", s.isMax, "language", s.language, "price", s.price, "fee", s.fee));
		return out.isEmpty() ? obj("result", "1") : out;
	}

	/**
	 * The seat map of a showing, one array per hall row. seatStatus: 0 no seat (aisle), 1 out of
	 * use, 2 free, 3 sold or locked by an order. seatId is row and column as "RRCC".
	 */
	static List<List<Map<String, Object>>> seats(Showing s) {
		List<List<Map<String, Object>>> rows = new ArrayList<>();
		List<String> plan = hall(s.hallId).rows;
		for (int r = 0; r < plan.size(); r++) {
			List<Map<String, Object>> row = new ArrayList<>();
			int n = 0;
			// seatId uses the column, but the seat number in seatCode counts only non-aisle
			// positions: for the first row "0222" the second column is seatId "0102" with seatCode
			// 1排1座.
			for (int c = 0; c < plan.get(r).length(); c++) {
				char ch = plan.get(r).charAt(c);
				String id = String.format("%02d%02d", r + 1, c + 1);
				// A seat is "3" when sold in the seed or held by an unpaid order; seats marked '1'
				// are "1" whatever their sales.
				String status = ch == '0' ? "0" : ch == '1' ? "1" : s.sold.contains(id) || s.locked.containsKey(id) ? "3" : "2";
				row.add(obj("seatCode", ch == '0' ? "" : (r + 1) + "排" + (++n) + "座", "seatId", id, "seatStatus", status));
			}
			rows.add(row);
		}
		return rows;
	}

	static Object seqSeats(Req q) {
		// Expiring first makes seats of timed-out orders show as free again.
		expire();
		Showing s = showings.get(q.s("seqId"));
		return s == null ? obj("result", "2") : seats(s);
	}

	static Map<String, Object> cardView(Card c) {
		boolean stored = "储值卡".equals(c.parentType);
		// A stored-value card shows its balance as both curval and localval; other cards show uses
		// left and the value of one use.
		int cur = stored ? c.balance : c.count;
		return obj("result", "0", "cardNumber", c.number, "parentType", c.parentType, "status", cur > 0 ? "正常" : "已用完",
				"curval", String.valueOf(cur), "localval", String.valueOf(stored ? c.balance : c.unit), "tickettypeid", c.tickettypeid);
	}

	/** result "2" for a wrong number or password; curval is the balance (stored-value card) or the uses left, localval the value of one use. */
	static Object cardCheck(Req q) {
		Card c = card(q.s("cardNumber"));
		return c == null || !c.password.equals(q.s("cardNumberPass")) ? obj("result", "2") : cardView(c);
	}

	static Object reviews(Req q) {
		List<Review> all = seed.reviews.stream().filter(r -> r.movieId.equals(q.s("movieId")))
				.sorted(Comparator.comparing((Review r) -> r.createTime).reversed()).collect(Collectors.toList());
		// pageId is 0-based, hence the +1 for page.
		List<Review> part = page(all, q.i("pageId", 0) + 1, q.i("pageSize", 10));
		return part.isEmpty() ? obj("result", "1") : obj("result", "0", "total", String.valueOf(all.size()), "datas", part);
	}

	static Object addReview(Req q) {
		Movie m = movie(q.s("movieId"));
		User u = user(q, "userId");
		int score = q.i("score", 0);
		if (m == null) return obj("result", "2", "msg", "影片不存在");
		if (u == null) return obj("result", "2", "msg", "请先登录");
		// The score must be 1 to 10 and the content non-empty.
		if (q.s("content").isEmpty() || score < 1 || score > 10) return obj("result", "2", "msg", "请填写评分和内容");
		Review r = new Review();
		r.msId = String.valueOf(++serial);
		r.movieId = m.movieId;
		r.userName = q.s("userName").isEmpty() ? u.user_name : q.s("userName");
		r.headerImage = q.s("picUrl");
		r.score = score;
		r.content = q.s("content");
		r.createTime = date("yyyy-MM-dd HH:mm:ss", now());
		// Added to the seed list, so score() counts it in the movie's score from now on.
		seed.reviews.add(r);
		return obj("result", "0", "msId", r.msId);
	}

	// ---- tickets and orders ----

	/** Unpaid orders older than the hold time fail (status "3") and free their seats. */
	static void expire() {
		// Run lazily at the start of the seat and order handlers instead of on a timer.
		long limit = now() - seed.hold_minutes * 60000L;
		for (Order o : orders.values())
			if ("0".equals(o.status) && o.created < limit) {
				o.status = "3";
				// Frees only the seats whose lock value is this order's pay_no.
				showings.get(o.plan_id).locked.values().removeIf(o.pay_no::equals);
				LOG.println("ORDER pay_no=" + o.pay_no + " timed out, seats freed");
			}
	}

	/** Locks the seats (tickts: seat ids) of showing plan_id for the new unpaid order pay_no. */
	static Object lockSeats(Req q) {
		expire();
		User u = user(q, "user_id");
		Showing s = showings.get(q.s("plan_id"));
		String payNo = q.s("pay_no");
		if (u == null) return err(0, "请先登录");
		if (s == null) return err(0, "场次不存在");
		// pay_no is chosen by the client and must not be in use.
		if (payNo.isEmpty() || orders.containsKey(payNo)) return err(0, "订单号无效");
		List<String> ids = new ArrayList<>();
		for (String id : q.s("tickts").split(",")) if (!id.isBlank()) ids.add(id.trim());
		// One to four seats, and tickts_amount must equal the number of ids sent.
		if (ids.isEmpty() || ids.size() > 4 || q.i("tickts_amount", 0) != ids.size()) return err(0, "请选择1至4个座位");
		Map<String, Map<String, Object>> byId = new HashMap<>();
		for (List<Map<String, Object>> row : seats(s)) for (Map<String, Object> seat : row) byId.put((String) seat.get("seatId"), seat);
		// Every seat is checked before any is locked, so a taken seat leaves none of the others
		// locked.
		for (String id : ids)
			if (byId.get(id) == null || !"2".equals(byId.get(id).get("seatStatus"))) return err(0, "座位已被占用，请重新选择");
		for (String id : ids) s.locked.put(id, payNo);
		Movie m = movie(s.movieId);
		// Price 40 and fee 5 for two seats give movie_money 70, amount_fee 10 and all_money 80.
		int n = ids.size(), price = Integer.parseInt(s.price), fee = Integer.parseInt(s.fee);
		Order o = new Order();
		o.pay_no = payNo;
		o.user_id = u.user_id;
		o.plan_id = s.seqId;
		o.mobile = q.s("mobile").isEmpty() ? u.user_mobile : q.s("mobile");
		o.created = now();
		o.order_data = date("yyyy-MM-dd HH:mm:ss", o.created);
		o.ticket_desc = ids.stream().map(id -> (String) byId.get(id).get("seatCode")).collect(Collectors.joining(","));
		o.movie_img = q.s("movie_img").isEmpty() ? m.movieImage : q.s("movie_img");
		o.feature_time = q.s("feature_time").isEmpty() ? seqDate(s.day) + " " + s.seqTime : q.s("feature_time");
		o.cinema_name = cinema(s.cinemaId).cinemaName;
		o.hall_name = hall(s.hallId).hallName;
		o.movie_name = m.movieName;
		o.movie_money = String.valueOf((price - fee) * n);
		o.amount_fee = String.valueOf(fee * n);
		o.all_money = String.valueOf(price * n);
		o.tickts_amount = String.valueOf(n);
		orders.put(payNo, o);
		LOG.println("ORDER pay_no=" + payNo + " user_id=" + u.user_id + " showing=" + s.seqId + " seats=" + ids + " total=" + o.all_money);
		return ok("pay_no", payNo);
	}

	/**
	 * Pays an order with cards: nfa_ticket is "number!password!value!tickettypeid" parts joined by
	 * "xxx", value being an amount for a stored-value card and a number of uses for the others. The
	 * cards, plus the user's points offered as integral (10 points a yuan) for any rest, must cover
	 * the order; money is the part left for online payment and must be 0.
	 */
	static Object payByCards(Req q) {
		expire();
		Order o = orders.get(q.s("pay_no"));
		if (o == null) return err(0, "订单不存在");
		if (!"0".equals(o.status)) return err(0, "1".equals(o.status) ? "订单已支付" : "订单已超时");
		if (!signed(o.user_id + o.pay_no, q.s("sign"), SALT)) return err(0, "签名错误");
		if (q.d("money") > 0.001) return err(0, "卡券金额不足，剩余票款需在线支付");
		User u = users.get(o.user_id);
		Map<Card, Double> use = new LinkedHashMap<>();
		// For example "A!pw!30!t1xxxB!pw!1!t2": 30 from stored-value card A and one use of card B.
		for (String part : q.s("nfa_ticket").split("xxx")) {
			if (part.isBlank()) continue;
			String[] f = part.split("!");
			Card c = f.length == 4 ? card(f[0]) : null;
			if (c == null || !c.password.equals(f[1]) || !c.tickettypeid.equals(f[3])) return err(0, "卡号或密码错误");
			try {
				// The same card named twice has its values summed before the checks.
				use.merge(c, Double.parseDouble(f[2]), Double::sum);
			} catch (NumberFormatException e) {
				return err(0, "卡券金额有误");
			}
		}
		double covered = 0;
		for (Map.Entry<Card, Double> e : use.entrySet()) {
			Card c = e.getKey();
			boolean stored = "储值卡".equals(c.parentType);
			double v = e.getValue();
			// Each value must be positive and within the balance or uses left, and uses must be
			// whole numbers.
			if (v <= 0 || v > (stored ? c.balance : c.count) || !stored && v != Math.floor(v)) return err(0, "卡" + c.number + "余额不足");
			covered += stored ? v : v * c.unit;
		}
		int total = Integer.parseInt(o.all_money);
		// Rest in yuan times 10 points: all_money 80 covered by 30 plus one 35-yuan use leaves 15
		// yuan, so 150 points, which must be within both integral and rest_money; the -0.001 keeps
		// a float such as 150.0000001 from rounding up to 151.
		int points = (int) Math.ceil(Math.max(0, total - covered) * 10 - 0.001);
		if (points > Math.min(q.d("integral"), u.rest_money)) return err(0, "卡券金额不足");
		for (Map.Entry<Card, Double> e : use.entrySet()) {
			// A fractional stored-value amount is taken rounded up: 12.5 deducts 13.
			int v = (int) Math.ceil(e.getValue() - 0.001);
			if ("储值卡".equals(e.getKey().parentType)) e.getKey().balance -= v;
			else e.getKey().count -= v;
		}
		u.rest_money -= points;
		// 150 points give "15" and 155 give "15.5".
		o.integral = points % 10 == 0 ? String.valueOf(points / 10) : String.valueOf(points / 10.0);
		o.status = "1";
		o.pay_data = date("yyyy-MM-dd HH:mm:ss", now());
		// Eight random digits, logged as the ticket SMS; resendTicket logs the same code again.
		o.ticket_code = String.format("%08d", RND.nextInt(100000000));
		LOG.println("ORDER pay_no=" + o.pay_no + " paid, cards " + use.keySet().stream().map(c -> c.number).collect(Collectors.toList()) + ", points " + points);
		LOG.println("SMS to=" + o.mobile + " kind=ticket code=" + o.ticket_code + " pay_no=" + o.pay_no);
		return ok();
	}

	static Object orderList(Req q) {
		User u = user(q, "uid");
		if (u == null) return err(0, "请先登录");
		expire();
		// Only finished orders: the list knows paid ("1") and failed ("2", "3") ones, not held ones.
		List<Order> mine = orders.values().stream().filter(o -> o.user_id.equals(u.user_id) && !"0".equals(o.status)).collect(Collectors.toList());
		// Orders are kept in insertion order, so reversing lists the newest first.
		Collections.reverse(mine);
		return ok("user", page(mine, q.i("page", 1), 10));
	}

	static Object resendTicket(Req q) {
		Order o = orders.get(q.s("pay_no"));
		// Only paid orders have a ticket code to resend.
		if (o == null || !"1".equals(o.status)) return err(0, "订单未支付，无法发送取票码");
		LOG.println("SMS to=" + o.mobile + " kind=ticket code=" + o.ticket_code + " pay_no=" + o.pay_no);
		return ok();
	}

	// ---- pages ----

	static Object html(Req q) {
		String title = "推盟", body = "";
		// The last path segment names the task or prize; an unknown one, or another path, gets the
		// default title and an empty body.
		String id = q.path.substring(q.path.lastIndexOf('/') + 1);
		if (q.host.equals("gc.hgame.com")) {
			title = "游戏中心";
			body = "<p>精彩小游戏，敬请期待。</p>";
		} else if (q.path.startsWith("/task/") && task(id) != null) {
			title = task(id).task_name;
			body = "<p>总积分：" + task(id).total_task + "</p><p>每次点击：" + task(id).task_price + "积分</p>";
		} else if (q.path.startsWith("/prize/") && prize(id) != null) {
			title = prize(id).task_name;
			body = "<p>" + prize(id).task_describe + "</p><p>" + prize(id).task_rule + "</p>";
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
		return new Raw("text/html; charset=utf-8", html.getBytes(UTF8));
	}
}
