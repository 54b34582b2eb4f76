/*
 * Stand-in state for the app's servers (see StubServer): seed data, what the app sends, and the answers.
 */
package com.example.hongqingting.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in state for the app's servers: the seed data read from stubs/stub-data.json plus what the app sends
 * (bindings, runs, photos, exemption requests, check-ins, sign-in tokens), and the commands that answer from it.
 * Every reply is in the form the app's caller parses; r and m are JSON strings where callers cast them.
 */
class StubState {
	/** Where UpdateThread keeps its updates (its updateUrl); the apk is served below it. */
	static final String APK_BASE = "http://updates.example:8012/cloud/resultcollect/";

	final JSONObject school;
	private final List<JSONObject> accounts;
	private final JSONArray plans, fences, pointsets, sysparams, modules, messages, majors, scores, courses;
	final JSONObject version;
	final byte[] apk;

	final List<Map<String, String>> runs = new ArrayList<>();
	final Map<String, byte[]> photos = new LinkedHashMap<>();
	final List<Map<String, String>> mianpao = new ArrayList<>();
	final List<Map<String, String>> checkins = new ArrayList<>();
	final List<Map<String, String>> bindings = new ArrayList<>();
	private final Map<String, String> tokens = new HashMap<>();

	StubState(String json, byte[] apk) {
		JSONObject d = JSON.parseObject(json, Feature.OrderedField);
		school = d.getJSONObject("school");
		accounts = d.getJSONArray("accounts").toJavaList(JSONObject.class);
		plans = d.getJSONArray("plans");
		fences = d.getJSONArray("fences");
		pointsets = d.getJSONArray("pointsets");
		sysparams = d.getJSONArray("sysparams");
		modules = d.getJSONArray("modules");
		messages = d.getJSONArray("messages");
		majors = d.getJSONArray("majors");
		scores = d.getJSONArray("scores");
		courses = d.getJSONArray("courses");
		version = d.getJSONObject("version");
		for (JSONObject m : d.getJSONArray("mianpao").toJavaList(JSONObject.class)) {
			Map<String, String> req = new LinkedHashMap<>();
			req.put("id", String.valueOf(mianpao.size() + 1));
			req.putAll(strings(m));
			mianpao.add(req);
		}
		this.apk = apk;
	}

	// ---------------------------------------------------------------- cloud DflyServer

	/** One cloud command: a[0] is the command, the rest its arguments, as the app's single-quoted array holds them. */
	synchronized String cloud(List<String> a) {
		switch (arg(a, 0)) {
			case "getschoolno": {
				JSONArray list = new JSONArray();
				list.add(obj("schoolno", school.getString("schoolno"), "schoolname", school.getString("schoolname")));
				return list.toJSONString();
			}
			case "bangding":
				return bangding(arg(a, 1), arg(a, 2), arg(a, 3), arg(a, 4));
			case "bangdingschool":
				return bangdingschool(a);
			case "mianpao": {
				if (account(arg(a, 2), arg(a, 1)) == null) {
					return "failed";
				}
				Map<String, String> req = new LinkedHashMap<>();
				req.put("id", String.valueOf(mianpao.size() + 1));
				req.put("studentno", arg(a, 1));
				req.put("schoolno", arg(a, 2));
				req.put("inserttime", String.valueOf(System.currentTimeMillis() / 1000));
				req.put("state", "0");
				mianpao.add(req);
				return req.get("id");
			}
			case "mianpaochaxun": {
				if (account(arg(a, 2), arg(a, 1)) == null) {
					return "failed";
				}
				JSONArray list = new JSONArray();
				for (int i = mianpao.size() - 1; i >= 0; i--) {
					Map<String, String> req = mianpao.get(i);
					if (req.get("studentno").equals(arg(a, 1)) && req.get("schoolno").equals(arg(a, 2))) {
						list.add(obj("inserttime", req.get("inserttime"), "remarks", "免跑申请@@" + req.get("state")));
					}
				}
				return list.toJSONString();
			}
			case "getjson": {
				if (!version.getString("apkname").equals(arg(a, 2))) {
					return "failed";
				}
				JSONArray list = new JSONArray();
				list.add(obj("verCode", version.getString("verCode"), "verName", version.getString("verName"),
						"verIntroduction", version.getString("verIntroduction"), "updateexplain", version.getString("updateexplain")));
				return list.toJSONString();
			}
			case "update":
				if (account(arg(a, 1), arg(a, 2)) == null || !version.getString("apkname").equals(arg(a, 5))) {
					return "failed";
				}
				return APK_BASE + version.getString("apkname");
			case "excel":
				return excel(arg(a, 1), arg(a, 2));
			default:
				return "failed";
		}
	}

	/** Checks an account with the md5 of its password; answers the "key:value" pairs JavaScriptinterface.finish splits. */
	private String bangding(String schoolno, String role, String account, String md5) {
		JSONObject acct = account(schoolno, account);
		if (acct == null || !acct.getString("role").equals(role) || !md5(acct.getString("password")).equalsIgnoreCase(md5)) {
			return "failed";
		}
		String pairs = "姓名:" + acct.getString("name") + ",性别:" + acct.getString("sex");
		if (role.equals("student")) {
			pairs += ",班级:" + acct.getString("classname") + ",在校状态:" + acct.getString("inschool");
		}
		return pairs;
	}

	/** ['bangdingschool', schoolno, account, device id, (brand, model, os, os version)] → "schoolno,address,uuid,h5url". */
	private String bangdingschool(List<String> a) {
		JSONObject acct = account(arg(a, 1), arg(a, 2));
		if (acct == null) {
			return "failed";
		}
		Map<String, String> b = new LinkedHashMap<>();
		b.put("schoolno", arg(a, 1));
		b.put("account", arg(a, 2));
		b.put("imei", arg(a, 3));
		b.put("brand", arg(a, 4));
		b.put("model", arg(a, 5));
		b.put("os", arg(a, 6));
		b.put("osversion", arg(a, 7));
		b.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		bindings.add(b);
		return school.getString("schoolno") + "," + school.getString("address") + "," + acct.getString("uuid") + ","
				+ school.getString("h5url");
	}

	/** Score rows "studentno;素质;技评;理论;平时;加分;总成绩" joined by "@"; value picks a class or a student number. */
	private String excel(String schoolno, String value) {
		if (!schoolno.equals(school.getString("schoolno"))) {
			return "failed";
		}
		StringBuilder rows = new StringBuilder();
		for (JSONObject s : scores.toJavaList(JSONObject.class)) {
			if (!value.trim().isEmpty() && !value.trim().equals(s.getString("classname")) && !value.trim().equals(s.getString("studentno"))) {
				continue;
			}
			double parts = 0;
			for (String k : new String[]{"suzhi", "jiping", "lilun", "pingshi"}) {
				parts += Double.parseDouble(s.getString(k));
			}
			// 总成绩: the mean of the four marks plus the bonus.
			String total = String.format("%.1f", parts / 4 + Double.parseDouble(s.getString("jiafen")));
			if (rows.length() > 0) {
				rows.append('@');
			}
			rows.append(String.join(";", s.getString("studentno"), s.getString("suzhi"), s.getString("jiping"), s.getString("lilun"),
					s.getString("pingshi"), s.getString("jiafen"), total));
		}
		return rows.length() == 0 ? "failed" : rows.toString();
	}

	// ---------------------------------------------------------------- school server

	/** One school-server operation (the path after the school address, with or without "Api/webserver/"). */
	synchronized String school(String op, JSONObject b) {
		switch (op) {
			case "login":
				return reply("1", bound(b.getString("studentno"), b.getString("uid")) != null ? "1" : "-1");
			case "downloadRunParam": {
				if (bound(b.getString("studentno"), b.getString("uid")) == null) {
					return reply("0", "-1");
				}
				JSONArray m = new JSONArray();
				for (JSONObject p : plans.toJavaList(JSONObject.class)) {
					m.add(new JSONObject(new LinkedHashMap<String, Object>(strings(p))));
				}
				return reply("1", m);
			}
			case "getRunDataSummary": {
				String studentno = b.getString("studentno");
				if (bound(studentno, b.getString("uid")) == null) {
					return reply("0", "-1");
				}
				int all = 0, valid = 0;
				for (Map<String, String> run : runs) {
					if (run.get("studentno").equals(studentno)) {
						all++;
						valid += run.get("valid").equals("1") ? 1 : 0;
					}
				}
				return reply("1", all + "次,其中有效" + valid + "次");
			}
			case "uploadRunData":
				return uploadRunData(b);
			case "checkMessages": {
				if (!school.getString("schoolno").equals(b.getString("schoolno"))) {
					return reply("0", new JSONArray());
				}
				int seen;
				try {
					seen = Integer.parseInt(b.getString("times"));
				} catch (NumberFormatException e) {
					seen = 0;
				}
				JSONArray m = new JSONArray();
				for (int i = Math.max(seen, 0); i < messages.size(); i++) {
					m.add(messages.getJSONObject(i));
				}
				return reply("1", m);
			}
			case "phb":
				return phb(b);
			case "sportdata": {
				if (account(school.getString("schoolno"), b.getString("studentno")) == null) {
					return reply("0", "-1");
				}
				List<String> nos = new ArrayList<>(), names = new ArrayList<>();
				for (JSONObject mj : majors.toJavaList(JSONObject.class)) {
					nos.add(mj.getString("no"));
					names.add(mj.getString("name"));
				}
				JSONObject r = replyObject("1", "1");
				r.put("school", school.getString("schoolname"));
				r.put("majornolist", String.join(",", nos));
				r.put("majorlist", String.join(",", names));
				return r.toJSONString();
			}
			case "downloadMokuai":
				return forSchool(b, modules);
			case "getRunArea":
				return forSchool(b, fences);
			case "getRunPath": {
				JSONArray m = new JSONArray();
				for (JSONObject ps : pointsets.toJavaList(JSONObject.class)) {
					m.add(obj("pathtype", ps.getString("pathtype"), "areaid", ps.getString("areaid"),
							"pointarray", ps.getJSONArray("pointarray").toJSONString(), "eventno", ps.getString("eventno")));
				}
				return forSchool(b, m);
			}
			case "downloadSysParam":
				if (bound(b.getString("studentno"), b.getString("uid")) == null) {
					return reply("0", "-1");
				}
				return forSchool(b, sysparams);
			case "gpsAttendance": {
				JSONObject acct = bound(b.getString("studentno"), b.getString("uid"));
				if (acct == null) {
					return reply("1", "绑定信息有误,打卡失败");
				}
				checkin("gps", acct, b.getString("atttype"), b.getString("scheduleid"), b.getString("coordinate"));
				return reply("1", "SUCCESS");
			}
			default:
				return null;
		}
	}

	/** Stores one run (unless its binding is unknown or it was stored before) and judges it against its plan. */
	private String uploadRunData(JSONObject b) {
		String studentno = b.getString("studentno");
		JSONObject acct = bound(studentno, b.getString("uid"));
		if (acct == null) {
			return reply("1", "-1");
		}
		int count = 0;
		for (Map<String, String> run : runs) {
			if (run.get("studentno").equals(studentno)) {
				if (run.get("begintime").equals(b.getString("begintime"))) {
					return reply("1", "-2");
				}
				count++;
			}
		}
		Map<String, String> run = new LinkedHashMap<>(strings(b));
		run.put("valid", valid(acct, b) ? "1" : "0");
		run.put("received", String.valueOf(System.currentTimeMillis() / 1000));
		runs.add(run);
		return reply("1", String.valueOf(count + 1));
	}

	/** A run counts when its plan exists, the distance reaches the plan, the speed is in its "min-max" and no check point was missed. */
	private boolean valid(JSONObject acct, JSONObject run) {
		for (JSONObject p : plans.toJavaList(JSONObject.class)) {
			if (!p.getString("eventno").equals(run.getString("eventno"))) {
				continue;
			}
			boolean male = "男".equals(acct.getString("sex"));
			try {
				double distance = Double.parseDouble(run.getString("distance"));
				double speed = Double.parseDouble(run.getString("speed"));
				String[] range = p.getString(male ? "malespeed" : "femalespeed").split("-");
				return distance >= Double.parseDouble(p.getString(male ? "malemiles" : "femalemiles"))
						&& speed >= Double.parseDouble(range[0]) && speed <= Double.parseDouble(range[1])
						&& !"0".equals(run.getString("pointstatus"));
			} catch (RuntimeException e) {
				return false;
			}
		}
		return false;
	}

	/** Ranking by the distance of valid runs: phfanwei "class" or the whole school, sjfanwei "week", "month" or all. */
	private String phb(JSONObject b) {
		JSONObject me = bound(b.getString("studentno"), b.getString("uid"));
		if (me == null) {
			return reply("1", "-1");
		}
		boolean sameClass = "class".equals(b.getString("phfanwei"));
		LocalDate today = LocalDate.now();
		LocalDate from = "week".equals(b.getString("sjfanwei")) ? today.with(DayOfWeek.MONDAY)
				: "month".equals(b.getString("sjfanwei")) ? today.withDayOfMonth(1) : LocalDate.of(1970, 1, 1);
		long since = from.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		Map<String, double[]> totals = new LinkedHashMap<>();
		for (Map<String, String> run : runs) {
			JSONObject who = account(school.getString("schoolno"), run.get("studentno"));
			if (who == null || !run.get("valid").equals("1") || Double.parseDouble(run.get("begintime")) < since
					|| (sameClass && !who.getString("classname").equals(me.getString("classname")))) {
				continue;
			}
			double[] t = totals.computeIfAbsent(run.get("studentno"), k -> new double[2]);
			t[0] += Double.parseDouble(run.get("distance"));
			t[1]++;
		}
		List<String> order = new ArrayList<>(totals.keySet());
		order.sort(Comparator.comparingDouble((String k) -> totals.get(k)[0]).reversed());
		JSONArray result = new JSONArray();
		for (int i = 0; i < order.size(); i++) {
			result.add(row(i + 1, account(school.getString("schoolno"), order.get(i)), totals.get(order.get(i))));
		}
		String mine = me.getString("account");
		JSONObject myresult = totals.containsKey(mine) ? row(order.indexOf(mine) + 1, me, totals.get(mine)) : row(0, me, new double[2]);
		JSONObject r = replyObject("1", "1");
		r.put("result", result.toJSONString());
		r.put("myresult", myresult.toJSONString());
		return r.toJSONString();
	}

	private static JSONObject row(int rank, JSONObject acct, double[] total) {
		return obj("rank", rank > 0 ? String.valueOf(rank) : "未上榜", "name", acct.getString("name"),
				"distance", String.format("%.2f公里", total[0] / 1000), "times", (int) total[1] + "次");
	}

	/** A GET of the scanned QR content with the student's (or teacher's) fields appended. */
	synchronized String qrAttendance(Map<String, String> q) {
		JSONObject acct = account(school.getString("schoolno"), q.getOrDefault("studentno", ""));
		String course = null;
		for (JSONObject c : courses.toJavaList(JSONObject.class)) {
			if (c.getString("id").equals(q.get("course"))) {
				course = c.getString("name");
			}
		}
		if (course == null) {
			return "无效的签到二维码";
		}
		if (acct == null) {
			return "签到失败,学号" + q.getOrDefault("studentno", "") + "不存在";
		}
		checkin("qr", acct, "", q.get("course"), q.getOrDefault("location", ""));
		return acct.getString("name") + " " + course + " 签到成功";
	}

	/** The teacher H5 home page that TeacherFragmentH5 posts to (schoolno, userno, role, uuid, requesttime). */
	synchronized String h5(Map<String, String> q) {
		JSONObject acct = bound(q.getOrDefault("userno", ""), q.getOrDefault("uuid", ""));
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
				.append(school.getString("schoolname")).append("</title></head><body>");
		if (acct == null || !school.getString("schoolno").equals(q.get("schoolno"))) {
			html.append("<p>绑定信息有误,请重新绑定</p>");
		} else {
			html.append("<h3>").append(school.getString("schoolname")).append("</h3><p>")
					.append("2".equals(q.get("role")) ? "教师 " : "学生 ").append(acct.getString("name")).append("</p><ul>");
			for (JSONObject m : modules.toJavaList(JSONObject.class)) {
				html.append("<li><a href=\"").append(m.getString("absoluteurl")).append("\">").append(m.getString("modulename")).append("</a></li>");
			}
			html.append("</ul>");
		}
		return html.append("</body></html>").toString();
	}

	// ---------------------------------------------------------------- sign-in (SSO)

	/** The token for a known account and password, or null (answered as 401). */
	synchronized String accessToken(String username, String password) {
		JSONObject acct = account(school.getString("schoolno"), username);
		if (acct == null || !acct.getString("password").equals(password)) {
			return null;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		// The token stays in this map and keeps working for as long as this state lives, although
		// the reply announces "expires_in" 7200. Under OAuth2, expires_in gives the token's
		// lifetime in seconds, so a server that follows it stops accepting the token after that
		// time; this stub never does.
		tokens.put(token, username);
		return obj("access_token", token, "token_type", "bearer", "expires_in", "7200").toJSONString();
	}

	/** The profile of a token's account: attributes XM (name) and XB (sex), or null (answered as 401). */
	synchronized String profile(String token) {
		String username = tokens.get(token);
		if (username == null) {
			return null;
		}
		JSONObject acct = account(school.getString("schoolno"), username);
		JSONObject p = obj("id", username);
		p.put("attributes", obj("XM", acct.getString("name"), "XB", acct.getString("sex")));
		return p.toJSONString();
	}

	// ---------------------------------------------------------------- helpers

	/** Keeps an uploaded file under its name (a raw upload without one is numbered); answers the name. */
	synchronized String photo(String name, byte[] bytes) {
		String key = name != null && !name.isEmpty() ? name : "photo-" + (photos.size() + 1) + ".jpg";
		photos.put(key, bytes);
		return key;
	}

	private void checkin(String kind, JSONObject acct, String atttype, String scheduleid, String location) {
		Map<String, String> c = new LinkedHashMap<>();
		c.put("kind", kind);
		c.put("studentno", acct.getString("account"));
		c.put("name", acct.getString("name"));
		c.put("atttype", atttype == null ? "" : atttype);
		c.put("scheduleid", scheduleid == null ? "" : scheduleid);
		c.put("location", location == null ? "" : location);
		c.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		checkins.add(c);
	}

	private String forSchool(JSONObject b, JSONArray m) {
		return school.getString("schoolno").equals(b.getString("schoolno")) ? reply("1", m) : reply("0", new JSONArray());
	}

	private JSONObject account(String schoolno, String account) {
		if (!school.getString("schoolno").equals(schoolno)) {
			return null;
		}
		for (JSONObject a : accounts) {
			if (a.getString("account").equals(account)) {
				return a;
			}
		}
		return null;
	}

	/** The account a (studentno, uid) pair binds: uid is its uuid, with the device id in front as finish stores it. */
	private JSONObject bound(String studentno, String uid) {
		JSONObject acct = account(school.getString("schoolno"), studentno);
		return acct != null && uid != null && uid.endsWith(acct.getString("uuid")) ? acct : null;
	}

	private static String reply(String r, Object m) {
		return obj("r", r, "m", m).toJSONString();
	}

	private static JSONObject replyObject(String r, String m) {
		return obj("r", r, "m", m);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static Map<String, String> strings(JSONObject o) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : o.keySet()) {
			m.put(k, o.getString(k));
		}
		return m;
	}

	private static String arg(List<String> a, int i) {
		return i < a.size() && a.get(i) != null ? a.get(i) : "";
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static <T> List<T> copy(List<T> list) {
		return Collections.unmodifiableList(new ArrayList<>(list));
	}
}
