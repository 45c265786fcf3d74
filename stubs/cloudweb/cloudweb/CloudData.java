/*
 * Stands in for the cloud_web service (the app's SOAP web service, not available here): its data
 * in memory (users, lectures, sign-ups and sign-ins, favourites, dictionaries) and the SOAP
 * methods working on it. Every method takes the call's jsonData text and answers the JSON text
 * {"msg":"","result":[...]} with the app's model field names. An empty msg is success, except
 * saveJzxx, updateJzxx and jzqd, which succeed with a message (发布成功, 修改成功, 签到成功).
 */
package cloudweb;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.brisalia.model.Model;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

class CloudData {
	/** 讲座类型 d_jzlx: codes "1".."n" in this order. */
	static final String[] JZLX = { "学术讲座", "技术沙龙", "职业发展", "人文艺术", "健康生活" };
	/** Profile fields that editUserInfo takes from the request. */
	private static final String[] PROFILE = { "userName", "sex", "birthday", "tel", "zy", "dw",
			"xl", "email", "header" };

	private final File uploadDir;
	private final Map<String, String[]> dics = new HashMap<String, String[]>();
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> lectures = new LinkedHashMap<String, JsonObject>();
	/** Sign-ups in the order made: userid, jzid, createdate, qdsj ("" until signed in). */
	private final List<JsonObject> signs = new ArrayList<JsonObject>();
	/** Favourites in the order set: {userid, jzid}. */
	private final List<String[]> favourites = new ArrayList<String[]>();
	private int lastUserId;
	private int lastJzid;

	CloudData(File uploadDir) {
		this.uploadDir = uploadDir;
		dics.put("d_jzlx", JZLX);
		dics.put("d_xb", Model.MODEL_XB);
		dics.put("d_zy", Model.MODEL_ZY);
		dics.put("d_xl", Model.MODEL_XL);
		reset();
	}

	/** Back to the seed data: two users, four lectures, one sign-up; no favourites. */
	synchronized void reset() {
		users.clear();
		lectures.clear();
		signs.clear();
		favourites.clear();
		lastUserId = 0;
		lastJzid = 0;
		JsonObject demo = new JsonObject();
		demo.addProperty("userAcc", "demo");
		demo.addProperty("userPwd", "123456");
		demo.addProperty("userName", "演示用户");
		demo.addProperty("sex", "1");
		demo.addProperty("tel", "13800000000");
		demo.addProperty("zy", "2");
		demo.addProperty("dw", "示例大学");
		demo.addProperty("xl", "4");
		demo.addProperty("email", "demo@example.com");
		addUser(demo);
		JsonObject li = new JsonObject();
		li.addProperty("userAcc", "lisi");
		li.addProperty("userPwd", "123456");
		li.addProperty("userName", "李四");
		li.addProperty("sex", "2");
		addUser(li);
		seedLecture("人工智能前沿", "上海", "1", "0", "100", "2030-05-10 14:00", "2030-05-10 16:00",
				"徐汇区漕溪北路 1 号报告厅", "王教授", "介绍大模型的最新进展,包括训练方法、推理优化、多模态应用与安全评测,并留出时间现场答疑。", "2025-01-01 09:00:00");
		seedLecture("移动开发实战", "北京", "2", "50", "", "2030-05-12 19:00", "2030-05-12 21:00",
				"海淀区中关村大街 2 号", "陈工程师", "从零写一个 Android 应用:界面布局、列表与网络请求、数据存储,最后打包发布到手机上运行。", "2025-01-02 09:00:00");
		seedLecture("求职面试技巧", "上海", "3", "0", "2", "2030-05-15 10:00", "2030-05-15 11:30",
				"浦东新区世纪大道 3 号", "刘老师", "简历与面试的常见问题:如何写出重点突出的简历,如何准备自我介绍,以及面试中常见提问的应对方法。", "2025-01-03 09:00:00");
		seedLecture("宋代山水画欣赏", "杭州", "4", "30", "", "2030-05-20 15:00", "2030-05-20 17:00",
				"西湖区南山路 4 号美术馆", "赵研究员", "走近宋画:从范宽、郭熙到马远、夏圭,欣赏宋代山水画的构图与笔墨,了解其背后的审美与时代背景。", "2025-01-04 09:00:00");
		JsonObject sign = new JsonObject();
		sign.addProperty("userid", "2");
		sign.addProperty("jzid", "1");
		sign.addProperty("createdate", "2025-01-05 10:00:00");
		sign.addProperty("qdsj", "");
		signs.add(sign);
		deleteTree(uploadDir);
	}

	private void addUser(JsonObject user) {
		String id = String.valueOf(++lastUserId);
		user.addProperty("userId", id);
		setNames(user);
		users.put(id, user);
	}

	private void seedLecture(String title, String city, String jzlx, String sfje, String xzrs,
			String start, String end, String address, String lecturer, String jzjs, String created) {
		JsonObject jz = new JsonObject();
		jz.addProperty("jzTitle", title);
		jz.addProperty("imgPath", "");
		jz.addProperty("address", address);
		jz.addProperty("city", city);
		jz.addProperty("starttime", start);
		jz.addProperty("endtime", end);
		jz.addProperty("lecture", lecturer);
		jz.addProperty("jzlx", jzlx);
		jz.addProperty("jzjs", jzjs);
		jz.addProperty("sfje", sfje);
		if (!xzrs.isEmpty()) {
			jz.addProperty("xzrs", xzrs);
		}
		jz.addProperty("zbf", "示例主办方");
		jz.addProperty("zbftel", "13900000000");
		jz.addProperty("shzt", "已审核");
		jz.addProperty("fbrid", "1");
		jz.addProperty("createdate", created);
		jz.addProperty("czr", "demo");
		jz.addProperty("czrxm", "演示用户");
		jz.addProperty("czsj", created);
		jz.addProperty("czlx", "1");
		addLecture(jz);
	}

	private void addLecture(JsonObject jz) {
		String id = String.valueOf(++lastJzid);
		jz.addProperty("jzid", id);
		jz.remove("signCount");
		jz.addProperty("jzlx_name", dicName("d_jzlx", str(jz, "jzlx")));
		lectures.put(id, jz);
	}

	/** Runs one SOAP method; an unknown method is an IllegalArgumentException (a SOAP fault). */
	synchronized String call(String method, String jsonData) throws IOException {
		if (jsonData == null) {
			jsonData = "";
		}
		boolean json = method.equals("registerUser") || method.equals("editUserInfo")
				|| method.equals("saveJzxx") || method.equals("updateJzxx");
		if (json) {
			JsonObject o = JsonParser.parseString(jsonData).getAsJsonObject();
			if (method.equals("registerUser")) {
				return registerUser(o);
			} else if (method.equals("editUserInfo")) {
				return editUserInfo(o);
			} else if (method.equals("saveJzxx")) {
				return saveJzxx(o);
			}
			return updateJzxx(o);
		}
		Map<String, String> p = params(jsonData);
		String userid = p.get("userid");
		String jzid = p.get("jzid");
		switch (method) {
		case "loginUser": {
			JsonObject user = userByAcc(p.get("userAcc"));
			if (user == null || !str(user, "userPwd").equals(p.get("userPwd"))) {
				return answer("用户名或密码错误");
			}
			return answer("", userOut(user));
		}
		case "registerCheck": {
			String acc = p.get("userAcc");
			if (acc == null) {
				return answer("用户名不能为空");
			}
			return answer(userByAcc(acc) != null ? "该用户名已被注册" : "");
		}
		case "queryUserById": {
			JsonObject user = userid == null ? null : users.get(userid);
			return user == null ? answer("用户不存在") : answer("", userOut(user));
		}
		case "editPwd": {
			JsonObject user = userByAcc(p.get("userAcc"));
			if (user == null || !str(user, "userPwd").equals(p.get("userPwd"))) {
				return answer("用户名或原密码错误");
			}
			String newPwd = p.get("newPwd");
			if (newPwd == null) {
				return answer("新密码不能为空");
			}
			if (!newPwd.equals(p.get("newPwds"))) {
				return answer("两次输入的新密码不一致");
			}
			user.addProperty("userPwd", newPwd);
			return answer("");
		}
		case "queryDic": {
			String[] names = dics.get(p.get("dicName"));
			if (names == null) {
				return answer("没有该字典");
			}
			JsonArray result = new JsonArray();
			for (int i = 0; i < names.length; i++) {
				JsonObject entry = new JsonObject();
				entry.addProperty("dm", String.valueOf(i + 1));
				entry.addProperty("mc", names[i]);
				result.add(entry);
			}
			return answer("", result);
		}
		case "queryJzxx": {
			String jzlx = p.get("jzlx");
			String city = p.get("city");
			String sf = p.get("sf");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject jz : newestFirst(lectures.values())) {
				if (jzlx != null && !jzlx.equals(str(jz, "jzlx"))) {
					continue;
				}
				if (city != null && !cityName(city).equals(cityName(str(jz, "city")))) {
					continue;
				}
				if (("1".equals(sf) && !isFree(jz)) || ("2".equals(sf) && isFree(jz))) {
					continue;
				}
				rows.add(lectureOut(jz));
			}
			return page(p, rows);
		}
		case "queryJzxxById": {
			JsonObject jz = jzid == null ? null : lectures.get(jzid);
			if (jz == null) {
				return answer("该讲座不存在或已删除");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(lectureOut(jz));
			return page(new HashMap<String, String>(), rows);
		}
		case "delJzxx": {
			if (jzid == null || lectures.remove(jzid) == null) {
				return answer("该讲座不存在或已删除");
			}
			for (Iterator<JsonObject> it = signs.iterator(); it.hasNext();) {
				if (jzid.equals(str(it.next(), "jzid"))) {
					it.remove();
				}
			}
			for (Iterator<String[]> it = favourites.iterator(); it.hasNext();) {
				if (jzid.equals(it.next()[1])) {
					it.remove();
				}
			}
			return answer("");
		}
		case "fbjzQuery": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject jz : newestFirst(lectures.values())) {
				if (str(jz, "fbrid").equals(userid)) {
					rows.add(lectureOut(jz));
				}
			}
			return page(p, rows);
		}
		case "cyjzQuery": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject sign : newestFirst(signs)) {
				JsonObject jz = lectures.get(str(sign, "jzid"));
				if (str(sign, "userid").equals(userid) && jz != null) {
					rows.add(lectureOut(jz));
				}
			}
			return page(p, rows);
		}
		case "jzscQuery": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (String[] fav : newestFirst(favourites)) {
				JsonObject jz = lectures.get(fav[1]);
				if (fav[0].equals(userid) && jz != null) {
					rows.add(lectureOut(jz));
				}
			}
			return page(p, rows);
		}
		case "querySign": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			JsonObject sign = findSign(userid, jzid);
			if (sign != null) {
				rows.add(signOut(sign));
			}
			return page(p, rows);
		}
		case "saveSign": {
			JsonObject jz = jzid == null ? null : lectures.get(jzid);
			if (jz == null) {
				return answer("该讲座不存在或已删除");
			}
			if (userid == null || !users.containsKey(userid)) {
				return answer("用户不存在");
			}
			if (findSign(userid, jzid) != null) {
				return answer("您已报名该讲座");
			}
			int limit = toInt(str(jz, "xzrs"), 0);
			if (limit > 0 && signCount(jzid) >= limit) {
				return answer("报名人数已满");
			}
			JsonObject sign = new JsonObject();
			sign.addProperty("userid", userid);
			sign.addProperty("jzid", jzid);
			sign.addProperty("createdate", now());
			sign.addProperty("qdsj", "");
			signs.add(sign);
			return answer("");
		}
		case "delSign":
			signs.remove(findSign(userid, jzid));
			return answer("");
		case "bmcx":
		case "qdcx": {
			String jzqd = method.equals("qdcx") ? p.get("jzqd") : null;
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject sign : newestFirst(signs)) {
				boolean signedIn = !str(sign, "qdsj").isEmpty();
				if (str(sign, "jzid").equals(jzid)
						&& !("1".equals(jzqd) && !signedIn) && !("0".equals(jzqd) && signedIn)) {
					rows.add(signOut(sign));
				}
			}
			return page(p, rows);
		}
		case "jzqd": {
			JsonObject sign = findSign(userid, jzid);
			if (sign == null) {
				return answer("该用户未报名此讲座");
			}
			if (!str(sign, "qdsj").isEmpty()) {
				return answer("该用户已签到,请勿重复签到");
			}
			sign.addProperty("qdsj", now());
			return answer("签到成功");
		}
		case "queryJzsc": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if (findFavourite(userid, jzid) >= 0 && lectures.containsKey(jzid)) {
				rows.add(lectureOut(lectures.get(jzid)));
			}
			return page(p, rows);
		}
		case "addJzsc":
			if (jzid == null || !lectures.containsKey(jzid) || userid == null) {
				return answer("该讲座不存在或已删除");
			}
			if (findFavourite(userid, jzid) < 0) {
				favourites.add(new String[] { userid, jzid });
			}
			return answer("");
		case "delJzsc": {
			int i = findFavourite(userid, jzid);
			if (i >= 0) {
				favourites.remove(i);
			}
			return answer("");
		}
		case "uploadImage": {
			String fileName = p.get("fileName");
			String folder = p.get("folder");
			String image = p.get("image");
			if (fileName == null || folder == null || image == null) {
				return answer("上传参数不完整");
			}
			// Only the last name of each part, so a file stays under its folder.
			String path = new File(folder).getName() + "/" + new File(fileName).getName();
			File file = new File(uploadDir, path);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), Base64.getMimeDecoder().decode(image));
			return answer("", new JsonPrimitive("upload/" + path));
		}
		default:
			throw new IllegalArgumentException("no such method: " + method);
		}
	}

	private String registerUser(JsonObject o) {
		String acc = str(o, "userAcc");
		if (acc.isEmpty() || str(o, "userPwd").isEmpty()) {
			return answer("用户名和密码不能为空");
		}
		if (userByAcc(acc) != null) {
			return answer("该用户名已被注册");
		}
		JsonObject user = new JsonObject();
		user.addProperty("userAcc", acc);
		user.addProperty("userPwd", str(o, "userPwd"));
		copyProfile(o, user);
		addUser(user);
		return answer("", userOut(user));
	}

	private String editUserInfo(JsonObject o) {
		JsonObject user = users.get(str(o, "userId"));
		if (user == null) {
			return answer("用户不存在");
		}
		copyProfile(o, user);
		setNames(user);
		return answer("", userOut(user));
	}

	private String saveJzxx(JsonObject o) {
		JsonObject jz = o.deepCopy();
		if (str(jz, "createdate").isEmpty()) {
			jz.addProperty("createdate", now());
		}
		addLecture(jz);
		return answer("发布成功");
	}

	private String updateJzxx(JsonObject o) {
		JsonObject old = lectures.get(str(o, "jzid"));
		if (old == null) {
			return answer("该讲座不存在或已删除");
		}
		// The lecture as sent replaces the stored one (a field left out is cleared), but who
		// published it and when stay.
		JsonObject jz = o.deepCopy();
		jz.add("fbrid", old.get("fbrid"));
		jz.add("createdate", old.get("createdate"));
		jz.remove("signCount");
		jz.addProperty("jzlx_name", dicName("d_jzlx", str(jz, "jzlx")));
		lectures.put(str(jz, "jzid"), jz);
		return answer("修改成功");
	}

	private static void copyProfile(JsonObject from, JsonObject to) {
		for (String key : PROFILE) {
			if (from.has(key) && !from.get(key).isJsonNull()) {
				to.addProperty(key, from.get(key).getAsString());
			}
		}
	}

	private void setNames(JsonObject user) {
		user.addProperty("sex_name", dicName("d_xb", str(user, "sex")));
		user.addProperty("zy_name", dicName("d_zy", str(user, "zy")));
		user.addProperty("xl_name", dicName("d_xl", str(user, "xl")));
	}

	/** The name of a 1-based code, "" when there is none. */
	private String dicName(String dic, String code) {
		String[] names = dics.get(dic);
		int i = toInt(code, 0);
		return i >= 1 && i <= names.length ? names[i - 1] : "";
	}

	private JsonObject userByAcc(String acc) {
		for (JsonObject user : users.values()) {
			if (str(user, "userAcc").equals(acc)) {
				return user;
			}
		}
		return null;
	}

	private JsonObject findSign(String userid, String jzid) {
		for (JsonObject sign : signs) {
			if (str(sign, "userid").equals(userid) && str(sign, "jzid").equals(jzid)) {
				return sign;
			}
		}
		return null;
	}

	private int findFavourite(String userid, String jzid) {
		for (int i = 0; i < favourites.size(); i++) {
			if (favourites.get(i)[0].equals(userid) && favourites.get(i)[1].equals(jzid)) {
				return i;
			}
		}
		return -1;
	}

	private int signCount(String jzid) {
		int n = 0;
		for (JsonObject sign : signs) {
			if (str(sign, "jzid").equals(jzid)) {
				n++;
			}
		}
		return n;
	}

	private static JsonObject userOut(JsonObject user) {
		JsonObject out = user.deepCopy();
		out.remove("userPwd");
		return out;
	}

	private JsonObject lectureOut(JsonObject jz) {
		JsonObject out = jz.deepCopy();
		out.addProperty("signCount", String.valueOf(signCount(str(jz, "jzid"))));
		return out;
	}

	/**
	 * A sign-up as TSign: the user's id, account and avatar, when signed up, and qdsj once signed
	 * in (left out before, as QdAdapter expects).
	 */
	private JsonObject signOut(JsonObject sign) {
		JsonObject user = users.get(str(sign, "userid"));
		JsonObject out = new JsonObject();
		out.addProperty("userid", str(sign, "userid"));
		out.addProperty("useracc", user == null ? "" : str(user, "userAcc"));
		out.addProperty("header", user == null ? "" : str(user, "header"));
		out.addProperty("createdate", str(sign, "createdate"));
		if (!str(sign, "qdsj").isEmpty()) {
			out.addProperty("qdsj", str(sign, "qdsj"));
		}
		return out;
	}

	private static boolean isFree(JsonObject jz) {
		String sfje = str(jz, "sfje");
		try {
			return sfje.isEmpty() || Double.parseDouble(sfje) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String cityName(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** One page: total counts all rows, list holds page pageIndex of pageNum rows (all without pageNum). */
	private static String page(Map<String, String> p, List<JsonObject> rows) {
		int size = toInt(p.get("pageNum"), 0);
		if (size <= 0) {
			size = Math.max(rows.size(), 1);
		}
		int from = (Math.max(toInt(p.get("pageIndex"), 1), 1) - 1) * size;
		JsonArray list = new JsonArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			list.add(rows.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("total", rows.size());
		page.add("list", list);
		return answer("", page);
	}

	/** The answer text; a JsonArray given as result is the result list itself. */
	private static String answer(String msg, JsonElement... result) {
		JsonArray array = new JsonArray();
		for (JsonElement e : result) {
			if (e.isJsonArray()) {
				array.addAll(e.getAsJsonArray());
			} else {
				array.add(e);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("msg", msg);
		o.add("result", array);
		return o.toString();
	}

	/** jsonData "k=v,k=v": each pair split at its first '='; empty and "null" values are left out. */
	static Map<String, String> params(String jsonData) {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : jsonData.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1).trim();
				if (!value.isEmpty() && !value.equals("null")) {
					p.put(pair.substring(0, eq).trim(), value);
				}
			}
		}
		return p;
	}

	private static <T> List<T> newestFirst(Iterable<T> items) {
		List<T> list = new ArrayList<T>();
		for (T item : items) {
			list.add(item);
		}
		Collections.reverse(list);
		return list;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void deleteTree(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteTree(files[i]);
			files[i].delete();
		}
	}
}
