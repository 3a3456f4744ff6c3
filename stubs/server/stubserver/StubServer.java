// Stand-in for the app's backend, which cannot be had here. A small JDK HttpServer on 127.0.0.1 that
// serves what http.RequestingServer and fragment.HomeFragment call: multipart POSTs under /ysp/api/...
// answered as {errorCode, data, errors} (0 ok, 1 refused with a message, 1000 no valid sk), the warning
// check /ysp/spec_check.json, and files under /ysp/<path> (uploads as sent; other image paths as a
// solid PNG, one colour per path). State lives in memory, started from stubs/server/seed.json.
// Alone: java stubserver.StubServer [port] (default 8080), from the project root.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handle receives every request under /ysp/, parses its query and multipart parts into a Req, and
 * routes by path while holding the server's lock, so no two requests change the shared lists and
 * maps at the same time. Names under api/ go through reply, which maps the sk to a user, runs api
 * and wraps its result or a Fail; an unknown name becomes a 404, and any other exception during
 * parsing or handling becomes a 500 with its text. Records are seed JSONObjects changed in place,
 * and the single counter seq numbers new users, orders, comments, images and uploads.
 */
public class StubServer {

	/** Endpoints that answer 1000 without a known sk. */
	private static final Set<String> NEED_USER = Set.of("updateInfo", "updatePassword", "wealth/user/goldCount",
			"cancelCollect", "wealth/user/listTransaction", "wealth/user/listTransferUser", "wealth/user/detail",
			"wealth/user/mobileCheck", "wealth/user/transfer", "myCollect", "listOrderForm", "mySubscribes",
			"addSubscribes", "setInviter", "mall/goods/enjoy", "mall/goods/exchange", "mall/goods/edit",
			"mall/validate", "mall/getCoins", "mall/user/coins", "inside/exercise/newexercise",
			"inside/exercise/paticipate", "inside/exercise/comment", "activity/angle/participate",
			"activity/angle/like", "activity/angle/delImage", "activity/angle/whoisbetter", "activity/angle/comment",
			"comment", "upload", "onlineTime", "uploadCount");
	private static final String SEP = "#,>#";

	private final HttpServer http;
	private final JSONObject seed;
	private final List<JSONObject> users, cities, shops, goods, ads, exercises, angels, posters;
	private final List<JSONObject> angelImages = new ArrayList<>(), transactions = new ArrayList<>(),
			orders = new ArrayList<>(), comments = new ArrayList<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<Integer, List<String>> subscribes = new HashMap<>();
	/** "userId:goodsId", "userId:angelId", "exerciseId:userId". */
	private final Set<String> collects = new LinkedHashSet<>(), likes = new LinkedHashSet<>(),
			partakes = new LinkedHashSet<>();
	private final Random random = new Random();
	private int seq = 1000;

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
	}

	private StubServer(int port) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		users = list("users");
		cities = list("cities");
		shops = list("shops");
		goods = list("goods");
		ads = list("ads");
		exercises = list("exercises");
		angels = list("angels");
		posters = list("posters");
		for (JSONObject u : users) {
			fill(u, "type", "0", "grade", "1", "goldCount", "0", "inGoldCount", "0", "outGoldCount", "0",
					"todayOnlineTime", "0", "validOnlineDays", "0", "myCode", "A" + (100000 + u.getInt("userId")));
			u.put("userId", u.getString("userId"));
		}
		for (JSONObject g : goods) {
			JSONObject s = find(shops, "shopId", g.getInt("shopId"));
			int id = g.getInt("goodsId");
			fill(g, "cityId", s.get("cityId"), "longitude", s.get("longitude"), "latitude", s.get("latitude"),
					"smallImagePath", "goods/" + id + "s.png", "bigImagePath", "goods/" + id + "b.png",
					"widImagePath", "goods/" + id + "w.png", "createDate", "2015-06-01 10:00:00", "checkStatus", 1,
					"browseCount", 0, "donation", false, "description",
					"<p>" + g.getString("name") + " " + g.optString("specification") + "</p><img src=\"goods/" + id + "b.png\"/>");
		}
		for (JSONObject a : angels) {
			JSONArray images = (JSONArray) a.remove("images");
			for (int i = 0; images != null && i < images.length(); i++) {
				angelImages.add(new JSONObject().put("angelImageId", ++seq).put("angelId", a.get("angelId"))
						.put("imagePath", images.getString(i)));
			}
			fill(a, "checkStatus", 1, "goal", 0, "praiseCount", 0, "createDate", "2015-06-01 10:00:00",
					"userName", find(users, "userId", a.getInt("userId")).getString("name"));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/ysp/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port() + "/ysp/";
	}

	public void stop() {
		http.stop(0);
	}

	// ---- transport ----

	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static Fail fail(String msg) {
		return new Fail(1, msg);
	}

	/** A request's text parts (repeated keys kept), file parts and the user its sk names. */
	private static class Req {
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final List<Object[]> files = new ArrayList<>();
		JSONObject user;

		String p(String k) {
			List<String> v = params.get(k);
			return v == null ? null : v.get(0);
		}

		List<String> ps(String k) {
			return params.getOrDefault(k, Collections.emptyList());
		}

		int i(String k) {
			try {
				return Integer.parseInt(p(k).trim());
			} catch (RuntimeException e) {
				return -1;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(p(k).trim());
			} catch (RuntimeException e) {
				return Double.NaN;
			}
		}

		void add(String k, String v) {
			params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/").substring("/ysp/".length());
			Req r = parse(ex);
			synchronized (this) {
				if (path.startsWith("api/")) {
					out = reply(path.substring(4), r);
				} else if (path.equals("spec_check.json")) {
					JSONArray items = new JSONArray().put(seed.getJSONObject("warning"));
					out = bytes(new JSONObject().put("check", new JSONObject().put("item", items)));
				} else if (path.endsWith(".action")) {
					out = legacy(path, r);
				} else if (files.containsKey(path)) {
					out = files.get(path);
					type = "image/jpeg";
				} else if (path.matches(".+\\.(png|jpg|jpeg|gif)")) {
					out = png(path);
					type = "image/png";
				} else {
					out = null;
				}
			}
			if (out == null) {
				status = 404;
				out = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Query parameters, then multipart/form-data parts: text as UTF-8, files as bytes. */
	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				r.add(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (ct == null || !ct.contains("boundary=")) {
			return r;
		}
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String name = attr(headers, "name");
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String filename = attr(headers, "filename");
			if (filename != null) {
				r.files.add(new Object[] { name, filename, content });
			} else if (name != null) {
				r.add(name, new String(content, StandardCharsets.UTF_8));
			}
		}
		return r;
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private byte[] reply(String name, Req r) throws JSONException {
		Integer uid = r.p("sk") == null ? null : sessions.get(r.p("sk"));
		r.user = uid == null ? null : find(users, "userId", uid);
		JSONObject env = new JSONObject();
		try {
			if (r.user == null && NEED_USER.contains(name)) {
				throw new Fail(1000, "登录已过期，请重新登录");
			}
			Object data = api(name, r);
			data = data instanceof List ? new JSONArray((List<?>) data) : data;
			env.put("errorCode", 0).put("data", data == null ? JSONObject.NULL : data).put("errors", new JSONArray());
		} catch (Fail f) {
			if (f.code == 404) {
				return null;
			}
			env.put("errorCode", f.code).put("data", JSONObject.NULL).put("errors", new JSONArray().put(f.getMessage()));
		}
		return bytes(env);
	}

	// ---- endpoints ----

	private Object api(String name, Req r) throws JSONException {
		JSONObject u = r.user;
		switch (name) {
		case "regist": {
			String mobile = r.p("mobile");
			checkEsk(r, r.p("valicode"), mobile);
			if (empty(mobile) || empty(r.p("password")) || empty(r.p("valicode"))) {
				throw fail("请填写手机号、密码和验证码");
			}
			if (find(users, "mobile", mobile) != null) {
				throw fail("该手机号已注册");
			}
			int id = ++seq;
			JSONObject nu = new JSONObject().put("userId", String.valueOf(id)).put("mobile", mobile)
					.put("password", r.p("password")).put("name", empty(r.p("name")) ? mobile : r.p("name"))
					.put("imei", r.p("imei"));
			fill(nu, "type", "0", "grade", "1", "goldCount", "0", "inGoldCount", "0", "outGoldCount", "0",
					"todayOnlineTime", "0", "validOnlineDays", "0", "myCode", "A" + (100000 + id));
			users.add(nu);
			return new JSONObject().put("sk", session(nu)).put("me", pub(nu));
		}
		case "login": {
			JSONObject lu = find(users, "mobile", r.p("mobile"));
			checkEsk(r, r.p("imei") == null ? "null" : r.p("imei"), r.p("mobile"), r.p("password"));
			if (lu == null) {
				throw fail("该手机号未注册");
			}
			if (!lu.getString("password").equals(r.p("password"))) {
				throw fail("密码错误");
			}
			lu.putOpt("imei", r.p("imei"));
			return new JSONObject().put("sk", session(lu)).put("user", pub(lu));
		}
		case "resetPassword": {
			JSONObject ru = find(users, "mobile", r.p("mobile"));
			checkEsk(r, r.p("valicode"), r.p("mobile"));
			if (ru == null) {
				throw fail("该手机号未注册");
			}
			if (empty(r.p("newPassword"))) {
				throw fail("请输入新密码");
			}
			ru.put("password", r.p("newPassword"));
			int id = uid(ru);
			sessions.values().removeIf(v -> v == id);
			return "ok";
		}
		case "updatePassword":
			if (!u.getString("password").equals(r.p("oldPassword"))) {
				throw fail("原密码错误");
			}
			if (empty(r.p("newPassword"))) {
				throw fail("请输入新密码");
			}
			u.put("password", r.p("newPassword"));
			return pub(u);
		case "updateInfo":
			for (String k : new String[] { "type", "headImagePath", "name", "birthDate", "sign", "interest", "email",
					"weixin", "married", "incomeOfYear", "hasChild", "ageOfChild", "hasHouse", "hasCar", "sex" }) {
				if (!empty(r.p(k))) {
					u.put(k, r.p(k));
				}
			}
			return pub(u);
		case "upload": {
			JSONArray paths = new JSONArray();
			for (Object[] f : r.files) {
				paths.put(store(f));
			}
			if (paths.length() == 0) {
				throw fail("请选择图片");
			}
			return new JSONObject().put("filePaths", paths);
		}
		case "wealth/user/goldCount":
			return pub(u);
		case "wealth/user/listTransaction":
			return page(filter(transactions, t -> t.getInt("userId") == uid(u), true), r);
		case "wealth/user/listTransferUser": {
			Set<Integer> ids = new LinkedHashSet<>();
			for (JSONObject t : filter(transactions, t -> t.getInt("userId") == uid(u) && t.getInt("type") == 10000, true)) {
				ids.add(t.getInt("otherId"));
			}
			JSONArray a = new JSONArray();
			for (int id : ids) {
				a.put(pub(find(users, "userId", id)));
			}
			return a;
		}
		case "wealth/user/mobileCheck": {
			JSONObject m = find(users, "mobile", r.p("mobile"));
			if (m == null) {
				throw fail("该手机号未注册");
			}
			return pub(m);
		}
		case "wealth/user/transfer": {
			JSONObject to = find(users, "userId", r.i("userId"));
			double amount = r.d("goldCount");
			if (to == null || to == u) {
				throw fail("收款人不存在");
			}
			if (!(amount > 0)) {
				throw fail("请输入正确的金额");
			}
			if (!u.getString("password").equals(r.p("password"))) {
				throw fail("密码错误");
			}
			if (gold(u) < amount) {
				throw fail("金币不足");
			}
			int rel = ++seq;
			addGold(u, -amount, 10000, "转给" + to.getString("name"), rel).put("otherId", uid(to));
			addGold(to, amount, 1, u.getString("name") + "转入", rel).put("otherId", uid(u));
			return pub(u);
		}
		case "wealth/user/detail": {
			int type = r.i("type");
			String rel = r.p("relevanceId");
			if (type == 10001) {
				JSONObject o = find(filter(orders, x -> x.getInt("userId") == uid(u), false), "buyRecordId", r.i("relevanceId"));
				if (o == null) {
					throw fail("没有详情");
				}
				return new JSONObject(o.toString()).put("goldCount", o.get("priceOfGold"))
						.put("shop", find(shops, "shopId", o.getInt("shopId")));
			}
			for (JSONObject t : transactions) {
				if (t.getInt("userId") == uid(u) && t.getInt("type") == type && t.getString("relevanceId").equals(rel)) {
					JSONObject d = new JSONObject().put("goldCount", t.get("goldCount")).put("createDate", t.get("createDate"));
					return t.has("otherId") ? d.put("slaveUser", pub(find(users, "userId", t.getInt("otherId")))) : d;
				}
			}
			throw fail("没有详情");
		}
		case "setInviter": {
			String code = r.p("mobile");
			JSONObject inviter = find(users, "mobile", code);
			inviter = inviter != null ? inviter : find(users, "myCode", code);
			if (inviter == null) {
				throw fail("优惠码无效");
			}
			if (inviter == u) {
				throw fail("不能填写自己的优惠码");
			}
			if (!empty(u.optString("inviterId"))) {
				throw fail("已填写过邀请人");
			}
			u.put("inviterId", inviter.getString("userId"));
			addGold(u, 10, 4, "填写邀请人奖励", ++seq);
			addGold(inviter, 10, 4, "邀请好友奖励", seq);
			return "ok";
		}
		case "cities":
			return arr(cities);
		case "adtypes":
			return seed.getJSONArray("adtypes");
		case "mySubscribes":
			return adtypes(subscribes.getOrDefault(uid(u), Collections.emptyList()));
		case "addSubscribes": {
			List<String> ids = new ArrayList<>();
			for (String id : r.ps("advertismentTypeId")) {
				if (!empty(id) && adtypes(List.of(id)).length() > 0) {
					ids.add(id);
				}
			}
			subscribes.put(uid(u), ids);
			return adtypes(ids);
		}
		case "advertisements": {
			List<String> subs = u == null ? null : subscribes.get(uid(u));
			return arr(filter(ads, a -> subs == null || subs.isEmpty() || subs.contains(a.optString("type")), false));
		}
		case "uploadCount": {
			List<String> ids = r.ps("advertisementIds"), high = r.ps("highClickCounts"), low = r.ps("lowerClickCounts"),
					shows = r.ps("showCounts");
			double award = 0;
			for (int i = 0; i < ids.size(); i++) {
				JSONObject a = find(ads, "advertisementId", num(ids.get(i)));
				if (a != null) {
					int h = num(high.get(i)), l = num(low.get(i));
					a.put("highClickCount", a.optInt("highClickCount") + h).put("lowerClickCount", a.optInt("lowerClickCount") + l)
							.put("showCount", a.optInt("showCount") + num(shows.get(i)));
					award += h * a.optInt("highAwardGold") + l * a.optInt("lowerAwardGold");
				}
			}
			if (award > 0) {
				addGold(u, award, 2, "广告奖励", ++seq);
			}
			return "ok";
		}
		case "onlineTime": {
			int minutes = Math.max(0, r.i("onlineTime"));
			u.put("todayOnlineTime", String.valueOf(num(u.optString("todayOnlineTime")) + minutes));
			if (minutes >= 10) {
				addGold(u, minutes / 10, 3, "在线奖励", ++seq);
			}
			return "ok";
		}
		case "weatherInfo":
			return weather();
		case "myCollect": {
			JSONArray a = new JSONArray();
			for (String k : collects) {
				if (k.startsWith(uid(u) + ":")) {
					JSONObject g = find(goods, "goodsId", num(k.substring(k.indexOf(':') + 1)));
					a.put(new JSONObject().put("goodsId", g.get("goodsId")).put("name", g.get("name"))
							.put("priceOfGold", g.get("priceOfGold")).put("smallImagePath", g.get("smallImagePath")));
				}
			}
			return a;
		}
		case "cancelCollect":
			collects.remove(uid(u) + ":" + r.i("goodsId"));
			return "ok";
		case "mall/goods/enjoy": {
			String key = uid(u) + ":" + goods(r).getInt("goodsId");
			if ("true".equals(r.p("enjoy"))) {
				collects.add(key);
			} else {
				collects.remove(key);
			}
			return "ok";
		}
		case "listOrderForm":
			return page(filter(orders, o -> o.getInt("userId") == uid(u), true), r);
		case "mall/recommendGoods":
		case "mall/allGoods":
		case "mall/search":
		case "mall/shop/goodsList": {
			String kw = r.p("keyword"), type = r.p("type");
			int city = cityOf(r), shopId = r.i("shopId");
			List<JSONObject> l = filter(goods, g -> name.equals("mall/shop/goodsList") ? g.getInt("shopId") == shopId
					: (city < 0 || g.getInt("cityId") == city) && (empty(kw) || g.getString("name").contains(kw)
							|| shopOf(g).getString("name").contains(kw)) && (empty(type) || type.equals(g.optString("type"))),
					!name.equals("mall/shop/goodsList"));
			if (name.equals("mall/recommendGoods")) {
				l.sort(Comparator.comparingInt(g -> -g.optInt("saleCount")));
			}
			JSONArray a = new JSONArray();
			for (JSONObject g : page(l, r)) {
				a.put(goodsOut(g, r));
			}
			return a;
		}
		case "mall/posters": {
			int city = cityOf(r);
			return arr(filter(posters, p -> city < 0 || find(goods, "goodsId", p.getInt("goodsId")).getInt("cityId") == city, false));
		}
		case "mall/shop/shopList": {
			String kw = r.p("keyword"), type = r.p("type");
			int city = cityOf(r);
			JSONArray a = new JSONArray();
			for (JSONObject s : page(filter(shops, s -> (city < 0 || s.getInt("cityId") == city)
					&& (empty(kw) || s.getString("name").contains(kw) || s.getString("address").contains(kw))
					&& (empty(type) || !filter(goods, g -> g.getInt("shopId") == s.getInt("shopId")
							&& type.equals(g.optString("type")), false).isEmpty()), false), r)) {
				a.put(distance(new JSONObject(s.toString()), r));
			}
			return a;
		}
		case "mall/shop/shopDetail": {
			JSONObject s = find(shops, "shopId", r.i("shopId"));
			if (s == null) {
				throw fail("商家不存在");
			}
			JSONArray list = new JSONArray();
			JSONObject best = null;
			for (JSONObject g : filter(goods, g -> g.getInt("shopId") == s.getInt("shopId"), false)) {
				list.put(goodsOut(g, r));
				best = best == null || g.optInt("saleCount") > best.optInt("saleCount") ? g : best;
			}
			JSONObject out = distance(new JSONObject(s.toString()), r).put("goodss", list);
			return best == null ? out : out.put("recommendGoods", goodsOut(best, r));
		}
		case "mall/goods/detail": {
			JSONObject g = goods(r);
			g.put("browseCount", g.optInt("browseCount") + 1);
			return goodsOut(g, r);
		}
		case "mall/goods/exchange": {
			JSONObject g = goods(r);
			double price = g.getDouble("priceOfGold");
			if (r.p("password") != null && !u.getString("password").equals(r.p("password"))) {
				throw fail("密码错误");
			}
			if (g.getInt("stockCount") < 1) {
				throw fail("库存不足");
			}
			if (gold(u) < price) {
				throw fail("金币不足");
			}
			g.put("stockCount", g.getInt("stockCount") - 1).put("saleCount", g.optInt("saleCount") + 1);
			String code;
			do {
				code = String.valueOf(10000000 + random.nextInt(90000000));
			} while (find(orders, "valicode", code) != null);
			JSONObject o = new JSONObject().put("buyRecordId", ++seq).put("userId", uid(u)).put("shopId", g.get("shopId"))
					.put("buyGoodsName", g.get("name")).put("goodsSmallImagePath", g.get("smallImagePath"))
					.put("goodsId", g.get("goodsId")).put("count", 1).put("priceOfGold", g.get("priceOfGold"))
					.put("ackStatus", "0").put("createDate", now()).put("valicode", code);
			orders.add(o);
			addGold(u, -price, 10001, g.getString("name"), seq);
			return "兑换成功，验证码：" + code;
		}
		case "mall/goods/edit": {
			JSONObject g = goods(r);
			if (g.getInt("shopId") != uid(u)) {
				throw fail("只能编辑自己店铺的商品");
			}
			int stock = r.i("stockCount");
			double price = r.d("priceOfGold"), original = r.d("originalPriceOfGold");
			if (stock < 0 || !(price >= 0) || !(original >= 0)) {
				throw fail("请输入正确的数字");
			}
			g.put("stockCount", stock).put("priceOfGold", price).put("originalPriceOfGold", original);
			return "修改成功";
		}
		case "mall/validate": {
			JSONObject o = find(filter(orders, x -> x.getInt("shopId") == uid(u), false), "valicode", r.p("valicode"));
			if (o == null) {
				throw fail("验证码无效");
			}
			if ("20".equals(o.getString("ackStatus"))) {
				throw fail("该验证码已使用");
			}
			o.put("ackStatus", "20").put("ackDate", now());
			return money(o.getDouble("priceOfGold"));
		}
		case "mall/getCoins": {
			double sum = 0;
			for (JSONObject o : filter(orders, x -> x.getInt("shopId") == uid(u) && "20".equals(x.getString("ackStatus")), false)) {
				sum += o.getDouble("priceOfGold");
			}
			return money(sum);
		}
		case "mall/user/coins": {
			JSONObject cu = find(users, "userId", r.i("userId"));
			if (cu == null) {
				throw fail("用户不存在");
			}
			return cu.getString("goldCount");
		}
		case "inside/exercise/exerciseList": {
			int city = r.i("cityId") >= 0 ? r.i("cityId") : r.i("selectCityId");
			JSONArray a = new JSONArray();
			for (JSONObject e : page(filter(exercises, e -> city < 0 || e.getInt("cityId") == city, true), r)) {
				a.put(exercise(e));
			}
			return a;
		}
		case "inside/exercise/exerciseDetail":
			return exercise(exerciseOf(r));
		case "inside/exercise/newexercise": {
			if (empty(r.p("title")) || empty(r.p("startDate")) || empty(r.p("address"))) {
				throw fail("请填写活动标题、时间和地点");
			}
			int city = r.i("cityId") >= 0 ? r.i("cityId") : r.i("selectCityId");
			JSONObject e = new JSONObject().put("exerciseId", ++seq).put("userId", uid(u)).put("cityId", city < 0 ? 1 : city);
			for (String k : new String[] { "title", "startDate", "address", "linkman", "content", "imagePath" }) {
				e.put(k, r.p(k));
			}
			exercises.add(e);
			return "发布成功";
		}
		case "inside/exercise/paticipate":
			if (!partakes.add(exerciseOf(r).getInt("exerciseId") + ":" + uid(u))) {
				throw fail("您已报名该活动");
			}
			return "报名成功";
		case "inside/exercise/paticipateList": {
			List<JSONObject> l = new ArrayList<>();
			for (String k : partakes) {
				if (k.startsWith(r.i("exerciseId") + ":")) {
					JSONObject pu = pub(find(users, "userId", num(k.substring(k.indexOf(':') + 1))));
					l.add(0, pu.put("userName", pu.get("name")));
				}
			}
			return arr(page(l, r));
		}
		case "inside/exercise/commentList":
		case "activity/angle/listcomments":
		case "listcomments":
			return arr(page(filter(comments, c -> c.getString("target").equals(target(r)), true), r));
		case "inside/exercise/comment":
		case "activity/angle/comment":
		case "comment": {
			if (empty(r.p("content"))) {
				throw fail("请输入评论内容");
			}
			JSONObject c = new JSONObject().put("angelCommentId", ++seq).put("target", target(r)).put("userId", uid(u))
					.put("userName", u.get("name")).put("headImagePath", u.optString("headImagePath")).put("content", r.p("content"))
					.put("createDate", now()).put("checkStatus", 1).put("angelId", Math.max(0, r.i("angelId")));
			comments.add(c);
			return count(target(r));
		}
		case "commentNums":
		case "activity/angle/commentNums":
			return count(target(r));
		case "activity/angle/participateNums":
			return filter(angels, a -> a.getInt("activityId") == r.i("activityId"), false).size();
		case "activity/angle/detailInfo": {
			JSONObject act = find(list("angelActivities"), "activityId", r.i("activityId"));
			if (act == null) {
				throw fail("活动不存在");
			}
			return new JSONObject().put("content", act.get("content"));
		}
		case "activity/angle/listparticipate": {
			String kw = r.p("keyword");
			List<JSONObject> l = filter(angels, a -> a.getInt("activityId") == r.i("activityId") && (!"search".equals(r.p("type"))
					|| empty(kw) || a.getString("name").contains(kw) || a.optString("serialNumber").equals(kw)), true);
			if ("hot".equals(r.p("type"))) {
				l.sort(Comparator.comparingInt(a -> -(a.optInt("goal") + a.optInt("praiseCount"))));
			}
			JSONArray out = new JSONArray();
			for (JSONObject a : page(l, r)) {
				out.put(angel(a, r));
			}
			return out;
		}
		case "activity/angle/pair": {
			List<JSONObject> l = filter(angels, a -> a.getInt("activityId") == r.i("activityId"), false);
			Collections.shuffle(l, random);
			JSONArray out = new JSONArray();
			for (JSONObject a : l.subList(0, l.size() < 2 ? 0 : 2)) {
				out.put(angel(a, r));
			}
			return out;
		}
		case "activity/angle/whoisbetter": {
			JSONObject w = find(angels, "angelId", r.i("winner"));
			if (w == null || find(angels, "angelId", r.i("loser")) == null) {
				throw fail("参赛者不存在");
			}
			w.put("goal", w.optInt("goal") + 1);
			return "ok";
		}
		case "activity/angle/like": {
			JSONObject a = angelOf(r);
			boolean like = "true".equals(r.p("like"));
			String key = uid(u) + ":" + a.getInt("angelId");
			if (like ? likes.add(key) : likes.remove(key)) {
				a.put("praiseCount", a.optInt("praiseCount") + (like ? 1 : -1));
			}
			return "ok";
		}
		case "activity/angle/album":
			return arr(page(filter(angelImages, i -> i.getInt("angelId") == angelOf(r).getInt("angelId"), false), r));
		case "activity/angle/info": {
			int owner = r.i("userId");
			List<JSONObject> mine = filter(angels, a -> a.getInt("activityId") == r.i("activityId") && a.getInt("userId") == owner, false);
			if (mine.isEmpty()) {
				throw fail("尚未参与");
			}
			int id = mine.get(0).getInt("angelId");
			return new JSONObject().put("angel", angel(mine.get(0), r))
					.put("angelImages", arr(filter(angelImages, i -> i.getInt("angelId") == id, false)));
		}
		case "activity/angle/delImage": {
			JSONObject img = find(angelImages, "angelImageId", r.i("angelImageId"));
			if (img == null || find(angels, "angelId", img.getInt("angelId")).getInt("userId") != uid(u)) {
				throw fail("无法删除该图片");
			}
			angelImages.remove(img);
			return "ok";
		}
		case "activity/angle/participate": {
			int act = r.i("activityId");
			if (empty(r.p("name"))) {
				throw fail("请填写名字");
			}
			List<JSONObject> mine = filter(angels, a -> a.getInt("activityId") == act && a.getInt("userId") == uid(u), false);
			JSONObject a = mine.isEmpty() ? null : mine.get(0);
			if (a == null) {
				int serial = filter(angels, x -> x.getInt("activityId") == act, false).size() + 1;
				a = new JSONObject().put("angelId", ++seq).put("activityId", act).put("userId", uid(u))
						.put("userName", u.get("name")).put("serialNumber", serial).put("praiseCount", 0).put("goal", 0)
						.put("checkStatus", 1).put("createDate", now());
				angels.add(a);
			}
			a.put("name", r.p("name")).put("information", r.p("infomation"));
			for (String path : r.ps("file")) {
				if (!empty(path)) {
					angelImages.add(new JSONObject().put("angelImageId", ++seq).put("angelId", a.get("angelId")).put("imagePath", path));
				}
			}
			String cover = r.p("imagePath");
			a.put("imagePath", !empty(cover) ? cover : r.ps("file").isEmpty() ? a.optString("imagePath") : r.ps("file").get(0));
			return "ok";
		}
		default:
			throw new Fail(404, name);
		}
	}

	/** getThemes.action and upload.action: the older upload screen's calls. */
	private byte[] legacy(String path, Req r) throws JSONException {
		JSONObject env = new JSONObject().put("errorCode", 0).put("errors", new JSONArray());
		if (path.endsWith("upload.action")) {
			int id = 0;
			for (Object[] f : r.files) {
				if ("jpgLocation".equals(f[0])) {
					store(f);
					id = seq;
				}
			}
			return bytes(env.put("data", JSONObject.NULL).put("id", id));
		}
		return bytes(env.put("data", new JSONArray()));
	}

	// ---- helpers ----

	private String session(JSONObject u) {
		int id = uid(u);
		sessions.values().removeIf(v -> v == id);
		String sk = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		sessions.put(sk, id);
		return sk;
	}

	/** esk = DES/ECB/PKCS5 (key "branoria"), Base64, of the parts joined with "#,>#". */
	private static void checkEsk(Req r, String... parts) {
		String plain;
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("branoria".getBytes(StandardCharsets.US_ASCII), "DES"));
			plain = new String(c.doFinal(Base64.getDecoder().decode(r.p("esk").trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			plain = null;
		}
		if (!String.join(SEP, parts).equals(plain)) {
			throw fail("请求校验失败");
		}
	}

	private String store(Object[] f) {
		String fn = (String) f[1];
		String ext = fn.lastIndexOf('.') > 0 ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".jpg";
		String path = "upload/" + (++seq) + ext;
		files.put(path, (byte[]) f[2]);
		return path;
	}

	private static byte[] png(String path) throws IOException {
		int w = 120, h = 90;
		int[] px = new int[w * h];
		Arrays.fill(px, 0x606060 | (path.hashCode() & 0x9f9f9f));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private JSONObject addGold(JSONObject u, double amount, int type, String name, int relevanceId) throws JSONException {
		u.put("goldCount", money(gold(u) + amount));
		String side = amount > 0 ? "inGoldCount" : "outGoldCount";
		u.put(side, money(Double.parseDouble(u.optString(side, "0")) + Math.abs(amount)));
		JSONObject t = new JSONObject().put("userId", uid(u)).put("relevanceId", String.valueOf(relevanceId)).put("type", type)
				.put("name", name).put("goldCount", money(Math.abs(amount))).put("createDate", now());
		transactions.add(t);
		return t;
	}

	private static double gold(JSONObject u) {
		return Double.parseDouble(u.optString("goldCount", "0"));
	}

	private static String money(double d) {
		double r = Math.round(d * 100) / 100.0;
		return r == (long) r ? String.valueOf((long) r) : String.valueOf(r);
	}

	private JSONObject goodsOut(JSONObject g, Req r) throws JSONException {
		JSONObject o = distance(new JSONObject(g.toString()), r);
		o.put("shopName", shopOf(g).get("name")).put("cityName", find(cities, "cityId", g.getInt("cityId")).get("name"));
		return o.put("isCollect", r.user != null && collects.contains(uid(r.user) + ":" + g.getInt("goodsId")) ? 1 : 0);
	}

	/** Kilometres from the sender's latitude/longitude, when it sent a position. */
	private static JSONObject distance(JSONObject o, Req r) throws JSONException {
		double lat = r.d("latitude"), lon = r.d("longitude");
		if (lat == lat && lon == lon && (lat != 0 || lon != 0)) {
			double la = Math.toRadians(o.getDouble("latitude")), lb = Math.toRadians(lat);
			double dl = Math.toRadians(o.getDouble("longitude") - lon);
			double km = 6371 * Math.acos(Math.min(1, Math.sin(la) * Math.sin(lb) + Math.cos(la) * Math.cos(lb) * Math.cos(dl)));
			o.put("distance", Math.round(km * 100) / 100.0);
		}
		return o;
	}

	private JSONObject exercise(JSONObject e) throws JSONException {
		int id = e.getInt("exerciseId");
		return new JSONObject(e.toString()).put("commentCount", count("e:" + id))
				.put("partakeCount", partakes.stream().filter(k -> k.startsWith(id + ":")).count());
	}

	private JSONObject angel(JSONObject a, Req r) throws JSONException {
		int id = a.getInt("angelId");
		return new JSONObject(a.toString()).put("commentCount", count("a:" + a.get("activityId") + ":" + id))
				.put("imageCount", filter(angelImages, i -> i.getInt("angelId") == id, false).size())
				.put("isLike", r.user != null && likes.contains(uid(r.user) + ":" + id));
	}

	/** What a comment is on: an event, an ad, or an angel contest (angelId "" for the contest itself). */
	private static String target(Req r) {
		if (r.p("exerciseId") != null) {
			return "e:" + r.i("exerciseId");
		}
		if (r.p("advertisementId") != null) {
			return "ad:" + r.i("advertisementId");
		}
		return "a:" + r.i("activityId") + ":" + (empty(r.p("angelId")) ? "" : r.i("angelId"));
	}

	private int count(String target) {
		return filter(comments, c -> c.getString("target").equals(target), false).size();
	}

	private JSONObject weather() throws JSONException {
		JSONObject w = new JSONObject(seed.getJSONObject("weather").toString());
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd"), week = new SimpleDateFormat("EEEE", java.util.Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		w.getJSONObject("today").put("date_y", new SimpleDateFormat("yyyy年MM月dd日").format(cal.getTime()))
				.put("week", week.format(cal.getTime()));
		JSONArray list = (JSONArray) w.remove("future");
		JSONObject future = new JSONObject();
		for (int i = 0; i < list.length(); i++) {
			String d = day.format(cal.getTime());
			future.put("day_" + d, list.getJSONObject(i).put("date", d).put("week", week.format(cal.getTime())));
			cal.add(Calendar.DATE, 1);
		}
		JSONObject air = (JSONObject) w.remove("air");
		air.put("date", day.format(new Date()));
		return new JSONObject().put("weather", w.put("future", future))
				.put("air", new JSONArray().put(new JSONObject().put("citynow", air)));
	}

	private JSONArray adtypes(List<String> ids) throws JSONException {
		return arr(filter(list("adtypes"), t -> ids.contains(t.optString("advertisementTypeId")), false));
	}

	private JSONObject goods(Req r) {
		JSONObject g = find(goods, "goodsId", r.i("goodsId"));
		if (g == null) {
			throw fail("商品不存在");
		}
		return g;
	}

	private JSONObject exerciseOf(Req r) {
		JSONObject e = find(exercises, "exerciseId", r.i("exerciseId"));
		if (e == null) {
			throw fail("活动不存在");
		}
		return e;
	}

	private JSONObject angelOf(Req r) {
		JSONObject a = find(angels, "angelId", r.i("angelId"));
		if (a == null) {
			throw fail("参赛者不存在");
		}
		return a;
	}

	private JSONObject shopOf(JSONObject g) {
		return find(shops, "shopId", g.optInt("shopId"));
	}

	private static int cityOf(Req r) {
		return r.i("cityId") >= 0 ? r.i("cityId") : r.i("selectCityId");
	}

	/** The user as others see it: every field but the password. */
	private static JSONObject pub(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject(u.toString());
		o.remove("password");
		return o;
	}

	private static int uid(JSONObject u) {
		return Integer.parseInt(u.optString("userId"));
	}

	private static JSONObject find(List<JSONObject> l, String key, Object value) {
		for (JSONObject o : l) {
			if (o.has(key) && o.optString(key).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	private interface Row {
		boolean test(JSONObject o) throws JSONException;
	}

	/** The matching rows, in order or newest first. */
	private static List<JSONObject> filter(List<JSONObject> l, Row t, boolean newestFirst) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : l) {
			try {
				if (t.test(o)) {
					out.add(o);
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		if (newestFirst) {
			Collections.reverse(out);
		}
		return out;
	}

	private static List<JSONObject> page(List<JSONObject> l, Req r) {
		int start = Math.max(0, r.i("start")), size = r.i("size") < 0 ? l.size() : r.i("size");
		return l.subList(Math.min(start, l.size()), Math.min(start + size, l.size()));
	}

	private static JSONArray arr(List<JSONObject> l) {
		return new JSONArray(l);
	}

	private List<JSONObject> list(String key) throws JSONException {
		return list(seed.getJSONArray(key));
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(new JSONObject(a.getJSONObject(i).toString()));
		}
		return l;
	}

	private static void fill(JSONObject o, Object... kv) throws JSONException {
		for (int i = 0; i < kv.length; i += 2) {
			if (!o.has((String) kv[i])) {
				o.put((String) kv[i], kv[i + 1]);
			}
		}
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static byte[] bytes(JSONObject o) {
		return o.toString().getBytes(StandardCharsets.UTF_8);
	}
}
