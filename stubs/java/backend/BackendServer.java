/*
 * Stand-in for the platform's backend server: the consultation platform's HTTP API that the doctor app calls at
 * http://203.0.113.1/xmys/ and http://203.0.113.10/xmys/ (the real server can't be had).
 * A small HTTP server on the JDK's com.sun.net.httpserver and Gson. It keeps its records in memory, loaded at start
 * from a JSON seed file (stubs/seed.json), answers every path the app calls from those records, changes them
 * on the app's requests, and stores uploaded files and serves them (and the seed's media) back by GET.
 * The app reaches it through the JVM proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests
 * carry absolute URIs; it serves by path whatever the host: /xmys//app/<area>/<method> answers, any other path
 * is a media file.
 * Run: java -cp <gson jar>:<classes> backend.BackendServer <seed.json> <port>
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer implements HttpHandler {
	private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The login profile: every key login and updateDoctorInfo return, all strings. */
	private static final String[] LOGIN_PROFILE = {"doctorId", "mobile", "password", "name", "gender", "position", "area", "hospital",
			"departments", "clinicName", "icon", "cost", "privilege", "introduce", "speciality", "practitioners",
			"regiDoctors", "title", "isPass", "errorMsg"};
	private static final String[] EDITABLE = {"clinicName", "cost", "privilege", "area", "hospital", "speciality",
			"introduce", "departments", "position", "gender", "name"};
	private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
	/** Unread flags by saveMessage selectType 1..4: consultations, comments, platform news, ratings. */
	private static final String[] FLAGS = {"firstCount", "secondCount", "thirdCount", "forthCount"};
	/** The four diagnoses: the time the doctor's advice was saved, then the advice keys. */
	private static final String[][] SECTIONS = {{"watchTime", "faceAdvice", "tongueAdvice"}, {"listenTime", "listenAdvice"},
			{"askTime", "askAdvice"}, {"cutTime", "cutAdvice"}};

	private final Path seed, files;
	private final Random random = new Random();
	/** The code last texted to each mobile, until a reset or registration takes it. */
	private final Map<String, String> codes = new HashMap<>();
	private Map<String, List<JsonObject>> db;
	private JsonObject exams;
	private int lastId;

	public static void main(String[] args) {
		start(Integer.parseInt(args[1]), args[0]);
		System.out.println("backend stand-in on 127.0.0.1:" + args[1] + ", seed " + args[0]);
	}

	/** Starts the server on 127.0.0.1:port with the records of the seed, or returns the one already running there. */
	public static synchronized BackendServer start(int port, String seedPath) {
		BackendServer s = RUNNING.get(port);
		if (s == null) {
			try {
				s = new BackendServer(Paths.get(seedPath));
				HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				http.createContext("/", s);
				http.start();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			RUNNING.put(port, s);
		}
		return s;
	}

	private BackendServer(Path seed) throws IOException {
		this.seed = seed.toAbsolutePath();
		files = Files.createTempDirectory("backend-files");
		reset();
	}

	/** Reloads the records from the seed and drops the uploaded files. */
	public synchronized void reset() {
		try (Reader in = Files.newBufferedReader(seed, UTF_8); Stream<Path> old = Files.walk(files)) {
			old.filter(p -> !p.equals(files)).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			JsonObject s = JsonParser.parseReader(in).getAsJsonObject();
			LocalDateTime now = LocalDateTime.now();
			db = new HashMap<>();
			codes.clear();
			exams = s.has("exams") ? s.getAsJsonObject("exams") : new JsonObject();
			lastId = 1000;
			for (Map.Entry<String, JsonElement> e : s.entrySet()) {
				if (!e.getValue().isJsonArray()) continue;
				for (JsonElement r : e.getValue().getAsJsonArray())
					add(e.getKey(), r.getAsJsonObject(), now);
			}
			list("doctors").forEach(BackendServer::complete);
			for (JsonObject m : list("messages")) {
				JsonObject c = orEmpty(find("checks", "checkId", s(m, "talkId")));
				m.addProperty("userId", s(c, "userId"));
				m.addProperty("doctorId", s(c, "doctorId"));
				m.addProperty("got", m.remove("new") == null);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Adds a record to a list as the seed gives it (day and time, or ago), the way the programs that make patients'
	 * checks, ratings, comments, follows, payments and platform news would.
	 */
	public synchronized void add(String name, JsonObject o) {
		add(name, o, LocalDateTime.now());
	}

	private void add(String name, JsonObject o, LocalDateTime now) {
		if (o.has("day"))
			o.addProperty("createTime", LocalDate.now().plusDays(o.remove("day").getAsInt()) + " " + o.remove("time").getAsString());
		if (o.has("ago"))
			o.addProperty("createTime", now.minusMinutes(o.remove("ago").getAsInt()).format(TIME));
		if (name.equals("checks")) {
			if (!o.has("exam")) o.addProperty("exam", "e1");
			for (String[] sec : SECTIONS) {
				boolean done = false;
				for (int i = 1; i < sec.length; i++) {
					if (!o.has(sec[i])) o.addProperty(sec[i], "");
					done |= !s(o, sec[i]).isEmpty();
				}
				o.addProperty(sec[0], done ? s(o, "createTime") : "");
			}
		}
		list(name).add(o);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
		int at = path.indexOf("/app/"), code = 200;
		byte[] out;
		try {
			if (at < 0) {
				Path f;
				synchronized (this) {
					f = media(path);
				}
				out = f == null ? "not found".getBytes(UTF_8) : Files.readAllBytes(f);
				code = f == null ? 404 : 200;
				type = f == null ? "text/plain" : mime(f.toString());
			} else {
				Req r = new Req(ex);
				synchronized (this) {
					JsonElement reply = answer(path.substring(at + 5), r);
					if (reply == null) code = 404;
					out = (reply == null ? env("0", "没有这个接口", null) : reply).toString().getBytes(UTF_8);
				}
			}
		} catch (Fail f) {
			out = env("0", f.getMessage(), null).toString().getBytes(UTF_8);
		} catch (Exception e) {
			code = 500;
			out = env("0", "服务器错误: " + e, null).toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	/** The answer to /app/&lt;m&gt;, or null for an unknown path. */
	private JsonElement answer(String m, Req r) throws IOException {
		switch (m) {
		case "doctor/login": {
			JsonObject d = need("doctors", "mobile", r.s("mobile"), "该用户不存在");
			if (!s(d, "password").equals(r.s("password"))) throw new Fail("密码错误");
			return ok("登录成功", pick(d, LOGIN_PROFILE));
		}
		case "doctor/forgetPassword": {
			JsonObject d = need("doctors", "mobile", r.s("mobile"), "该手机号未注册");
			takeCode(r);
			d.addProperty("password", r.s("password"));
			return ok("密码修改成功", null);
		}
		case "doctor/checkMoble":
			if (find("doctors", "mobile", r.s("mobile")) != null) throw new Fail("该手机号已注册");
			return ok("该手机号可以注册", null);
		case "user/validateCode.do":
			if ("2".equals(r.s("type"))) need("doctors", "mobile", r.s("mobile"), "该手机号未注册");
			codes.put(r.s("mobile"), String.format("%06d", random.nextInt(1000000)));
			return ok("验证码已发送", new JsonPrimitive(codes.get(r.s("mobile"))));
		case "doctor/register": {
			JsonObject d = r.s("doctorId").isEmpty() ? null : doctor(r), same = find("doctors", "mobile", r.s("mobile"));
			if (same != null && same != d) throw new Fail("该手机号已注册");
			if (d == null) {
				takeCode(r);
				d = complete(obj("doctorId", String.valueOf(++lastId)));
				list("doctors").add(d);
			}
			for (String k : new String[] {"mobile", "password", "name", "gender", "position", "area", "departments", "hospital"})
				if (!r.s(k).isEmpty()) d.addProperty(k, r.s(k));
			store(d, r, "practitioners", "regiDoctors", "title", "icon");
			d.addProperty("isPass", "0");
			d.addProperty("errorMsg", "");
			return ok("注册资料已提交，等待审核", pick(d, LOGIN_PROFILE));
		}
		case "doctor/updateDoctorInfo": {
			JsonObject d = doctor(r);
			for (String k : EDITABLE)
				if (!r.s(k).isEmpty()) d.addProperty(k, r.s(k));
			store(d, r, "icon", "practitioners", "regiDoctors", "title");
			return ok("修改成功", pick(d, LOGIN_PROFILE));
		}
		case "doctor/doctorPageInfo": {
			JsonObject d = doctor(r), o = new JsonObject();
			List<JsonObject> checks = where("checks", "doctorId", s(d, "doctorId")), today = filter(checks, BackendServer::today);
			String weekday = LocalDate.now().getDayOfWeek().name().toLowerCase();
			o.addProperty("number", String.valueOf(today.size()));
			o.addProperty("historyNum", String.valueOf(filter(checks, BackendServer::past).size()));
			o.addProperty("residueNumfrom", String.valueOf(Math.max(0, Integer.parseInt(s(d.getAsJsonObject("slots"), weekday)) - today.size())));
			o.addProperty("money", sum(filter(where("payments", "doctorId", s(d, "doctorId")), BackendServer::today)));
			List<JsonObject> ratings = where("ratings", "doctorId", s(d, "doctorId"));
			String[] names = {"good", "ok", "common"};
			for (int g = 0; g < 3; g++) {
				String grade = String.valueOf(g + 1);
				o.addProperty(names[g], String.valueOf(filter(ratings, x -> s(x, "grade").equals(grade)).size()));
			}
			return ok("", o);
		}
		case "doctor/perDayMoneyRecord": {
			String id = s(doctor(r), "doctorId"), left = sum(unpaid(id));
			JsonObject o = new JsonObject();
			o.add("totalMoney", new BigDecimal(left).signum() > 0 ? obj("totalMoney", left) : new JsonPrimitive(""));
			o.add("moneyInfo", page(filter(where("payments", "doctorId", id), BackendServer::today), r, p -> withUser(p, "money", "createTime")));
			return ok("", o);
		}
		case "doctor/withdraw": {
			JsonObject d = doctor(r), w = pick(d, "doctorId");
			List<JsonObject> open = unpaid(s(d, "doctorId"));
			if (open.isEmpty()) throw new Fail("您暂无收益，无法提现");
			open.forEach(p -> p.addProperty("withdrawn", "1"));
			w.addProperty("mobile", r.s("mobile"));
			w.addProperty("money", sum(open));
			w.addProperty("createTime", now());
			list("withdrawals").add(w);
			return ok("申请已经提交，请耐心等待", w);
		}
		case "doctor/getUserInfo":
			return ok("", need("patients", "userId", r.s("userId"), "用户不存在"));
		case "doctor/getDoctorGrade":
			return ok("", page(filter(where("ratings", "doctorId", r.s("doctorId")), x -> r.s("grade").isEmpty() || s(x, "grade").equals(r.s("grade"))),
					r, x -> withUser(x, "userId", "grade", "content", "createTime")));
		case "doctor/getDoctorComment":
			return ok("", page(where("comments", "doctorId", r.s("doctorId")), r, x -> withUser(x, "userId", "content", "createTime")));
		case "doctor/getFansList":
			return ok("", page(where("fans", "doctorId", r.s("doctorId")), r, x -> withUser(x, "userId", "createTime")));
		case "doctor/perDayAdvisory":
			return ok("", page(filter(where("checks", "doctorId", r.s("doctorId")), "1".equals(r.s("type")) ? BackendServer::today : BackendServer::past),
					r, c -> {
						JsonObject row = withUser(c, "checkId", "userId", "createTime");
						row.addProperty("talkStauts", talkStatus(c));
						return row;
					}));
		case "doctor/viewDoctorDynamic":
			return ok("", page(where("dynamics", "doctorId", r.s("doctorId")), r, x -> pick(x, "recordId", "doctorId", "content", "praiseNum", "createTime")));
		case "doctor/viewDoctorPost": {
			String name = s(orEmpty(find("doctors", "doctorId", r.s("doctorId"))), "name");
			return ok("", page(where("posts", "doctorId", r.s("doctorId")), r, x -> {
				JsonObject row = pick(x, "recordId", "doctorId", "content", "images", "praiseNum", "isReport", "createTime");
				row.addProperty("name", name);
				return row;
			}));
		}
		case "doctor/sendDoctorDynamic":
		case "doctor/sendDoctorPost": {
			JsonObject o = pick(doctor(r), "doctorId");
			o.addProperty("recordId", String.valueOf(++lastId));
			o.addProperty("content", r.s("content"));
			o.addProperty("praiseNum", "0");
			o.addProperty("createTime", now());
			if (m.endsWith("Post")) {
				List<String> names = r.files.keySet().stream().filter(k -> k.matches("file\\d+"))
						.sorted(Comparator.comparingInt(k -> Integer.parseInt(k.substring(4)))).collect(Collectors.toList());
				StringJoiner images = new StringJoiner(",");
				for (String k : names) images.add(save(r, k));
				o.addProperty("images", images.toString());
				o.addProperty("isReport", "0");
			}
			list(m.endsWith("Post") ? "posts" : "dynamics").add(o);
			return ok("发布成功", o);
		}
		case "doctor/deleteDoctorDynamic":
		case "doctor/deleteDoctorPost":
			if (!list(m.endsWith("Post") ? "posts" : "dynamics").removeIf(x -> s(x, "recordId").equals(r.s("recordId"))))
				throw new Fail("记录不存在");
			return ok("删除成功", null);
		case "common/userMoneyRecord": {
			JsonArray rows = new JsonArray();
			for (Map.Entry<String, List<JsonObject>> y : group(where("payments", "doctorId", r.s("doctorId")), 0, 4).descendingMap().entrySet()) {
				JsonObject row = obj("year", y.getKey());
				JsonArray months = new JsonArray();
				for (String month : group(y.getValue(), 5, 7).descendingKeySet())
					months.add(obj("monthData", String.valueOf(Integer.parseInt(month))));
				// A year that earned nothing (free consultations only) has an empty yearMoney.
				String money = sum(y.getValue());
				row.add("yearMoney", new BigDecimal(money).signum() > 0 ? obj("money", money) : new JsonPrimitive(""));
				row.add("month", months);
				rows.add(row);
			}
			return ok("", obj("rows", rows));
		}
		case "common/moneyRecord": {
			String month = r.s("year") + "-" + String.format("%02d", Integer.parseInt(r.s("month")));
			JsonArray days = new JsonArray();
			List<JsonObject> pay = filter(where("payments", "doctorId", r.s("doctorId")), p -> s(p, "createTime").startsWith(month));
			for (Map.Entry<String, List<JsonObject>> e : group(pay, 0, 10).descendingMap().entrySet()) {
				JsonObject day = obj("dayData", e.getKey());
				day.addProperty("money", sum(e.getValue()));
				days.add(day);
			}
			return ok("", obj("day", days));
		}
		case "common/feedback": {
			need("doctors", "doctorId", r.s("feedbackId"), "医生不存在");
			JsonObject f = new JsonObject();
			r.p.forEach(f::addProperty);
			f.addProperty("createTime", now());
			list("feedbacks").add(f);
			return ok("感谢您的反馈", null);
		}
		case "docExamination/watch":
			return ok("", exam(r, "watchType", "tongueImage", "faceInfo", "faceImage"));
		case "docExamination/listen":
			return ok("", exam(r, "readRecording", "coughRecording"));
		case "docExamination/ask":
			return ok("", exam(r, "answer1", "answer2", "answer3", "answer4", "answer5", "answer6", "answer7", "answer8", "answer9", "num"));
		case "docExamination/cut":
			return ok("", exam(r, "pulseType", "advisoryPulseType"));
		case "docExamination/checkWatch":
			return advise(r, 0, r.s("faceAdvice"), r.s("tongueAdvice"));
		case "docExamination/checkListen":
			return advise(r, 1, r.s("doctorAdvice"));
		case "docExamination/checkAsk":
			return advise(r, 2, r.s("doctorAdvice"));
		case "docExamination/checkCut":
			return advise(r, 3, r.s("doctorAdvice"));
		case "docExamination/checkResult": {
			JsonObject c = check(r.s("checkId")), o = new JsonObject(), e = orEmpty(exams.getAsJsonObject(s(c, "exam")));
			// A section never answered comes as null.
			for (String[] sec : SECTIONS)
				for (String k : sec) o.add(k, s(c, k).isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(s(c, k)));
			o.addProperty("pulseType", s(e, "pulseType"));
			o.addProperty("advisoryPulseType", s(e, "advisoryPulseType"));
			return ok("", o);
		}
		case "advisory/getAdvisoryInfo":
			return ok("", obj("checkSchedule", s(check(r.s("checkId")), "schedule")));
		case "advisory/changeCheckSchedule": {
			JsonObject c = check(r.s("checkId"));
			if (Integer.parseInt(s(c, "schedule")) < 9) c.addProperty("schedule", "9");
			return ok("进入互动与建议", null);
		}
		case "talk/msgRecord": {
			List<JsonObject> talk = talk(r);
			talk.forEach(x -> x.addProperty("got", true));
			return ok("", page(talk, r, this::chat));
		}
		case "talk/getRecord": {
			JsonArray a = new JsonArray();
			for (JsonObject x : talk(r))
				if (!x.get("got").getAsBoolean()) {
					x.addProperty("got", true);
					a.add(chat(x));
				}
			return ok("", a);
		}
		case "talk/sendMsg": {
			JsonObject c = check(r.s("talkId")), x = pick(c, "userId", "doctorId");
			if (s(c, "schedule").equals("10")) throw new Fail("本次咨询已结束");
			String sender = r.s("senderType").isEmpty() ? "2" : r.s("senderType");
			String content = r.files.containsKey("file0") ? save(r, "file0") : r.s("content");
			if (content.isEmpty()) throw new Fail("发送内容为空");
			x.addProperty("talkId", s(c, "checkId"));
			x.addProperty("senderType", sender);
			x.addProperty("contentType", r.s("contentType"));
			x.addProperty("content", content);
			x.addProperty("createTime", now());
			x.addProperty("got", sender.equals("2"));
			list("messages").add(x);
			return ok("发送成功", chat(x));
		}
		case "talk/endChat":
			check(r.s("talkId")).addProperty("schedule", "10");
			return ok("咨询已结束", null);
		case "message/getPushMessages":
			return ok("", page(filter(list("news"), x -> r.s("pushType").isEmpty() || s(x, "pushType").equals(r.s("pushType"))),
					r, x -> pick(x, "messageId", "pushType", "title", "content", "createTime")));
		case "messageCount/getCountByType":
			return flags(r.s("id"));
		case "messageCount/saveMessage":
			need("doctors", "doctorId", r.s("id"), "医生不存在").getAsJsonObject("unread")
					.addProperty(FLAGS[Integer.parseInt(r.s("selectType")) - 1], "0");
			return flags(r.s("id"));
		case "setNumber/findSetNumber":
			return ok("", doctor(r).getAsJsonObject("slots"));
		case "setNumber/update": {
			JsonObject slots = doctor(r).getAsJsonObject("slots");
			for (String k : DAYS)
				if (!r.s(k).isEmpty()) slots.addProperty(k, r.s(k));
			return ok("提交成功", slots);
		}
		default:
			return null;
		}
	}

	// ---- the records

	private List<JsonObject> list(String name) {
		return db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private List<JsonObject> where(String name, String key, String value) {
		return filter(list(name), o -> s(o, key).equals(value));
	}

	private JsonObject find(String name, String key, String value) {
		List<JsonObject> l = where(name, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private JsonObject need(String name, String key, String value, String failure) {
		JsonObject o = find(name, key, value);
		if (o == null) throw new Fail(failure);
		return o;
	}

	/** Takes the code texted to the request's mobile; the request must carry that code. */
	private void takeCode(Req r) {
		if (!r.s("code").equals(codes.get(r.s("mobile")))) throw new Fail("验证码错误");
		codes.remove(r.s("mobile"));
	}

	private JsonObject doctor(Req r) {
		return need("doctors", "doctorId", r.s("doctorId"), "医生不存在");
	}

	private JsonObject check(String id) {
		return need("checks", "checkId", id, "咨询不存在");
	}

	/** Fills the login profile keys, the weekday slots and the unread flags a doctor record lacks. */
	private static JsonObject complete(JsonObject d) {
		for (String k : LOGIN_PROFILE)
			if (!d.has(k)) d.addProperty(k, "");
		for (String[] part : new String[][] {{"slots", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"},
				{"unread", "firstCount", "secondCount", "thirdCount", "forthCount"}}) {
			if (!d.has(part[0])) d.add(part[0], new JsonObject());
			for (int i = 1; i < part.length; i++)
				if (!d.getAsJsonObject(part[0]).has(part[i])) d.getAsJsonObject(part[0]).addProperty(part[i], "0");
		}
		return d;
	}

	/** The doctor's payments not yet withdrawn. */
	private List<JsonObject> unpaid(String doctorId) {
		return filter(where("payments", "doctorId", doctorId), p -> !s(p, "withdrawn").equals("1"));
	}

	/** The chat of the patient and doctor the request names, in the order sent. */
	private List<JsonObject> talk(Req r) {
		return filter(list("messages"), x -> s(x, "userId").equals(r.s("userId")) && s(x, "doctorId").equals(r.s("doctorId")));
	}

	/** "5" ended, "2" replied (the doctor spoke last), "1" awaiting the doctor's reply. */
	private String talkStatus(JsonObject check) {
		if (s(check, "schedule").equals("10")) return "5";
		List<JsonObject> talk = where("messages", "talkId", s(check, "checkId"));
		return !talk.isEmpty() && s(talk.get(talk.size() - 1), "senderType").equals("2") ? "2" : "1";
	}

	private JsonObject exam(Req r, String... keys) {
		JsonObject c = check(r.s("checkId")), o = pick(orEmpty(exams.getAsJsonObject(s(c, "exam"))), keys);
		o.addProperty("createTime", s(c, "createTime"));
		return o;
	}

	/** Stores the doctor's advice on one of the four diagnoses and moves the check on: 5 + sections advised, at most 8. */
	private JsonObject advise(Req r, int section, String... advice) {
		JsonObject c = check(r.s("checkId"));
		for (int i = 0; i < advice.length; i++) c.addProperty(SECTIONS[section][i + 1], advice[i]);
		c.addProperty(SECTIONS[section][0], now());
		int schedule = Integer.parseInt(s(c, "schedule")), done = 0;
		for (String[] sec : SECTIONS)
			if (!s(c, sec[0]).isEmpty()) done++;
		if (schedule >= 5 && schedule < 9) c.addProperty("schedule", String.valueOf(Math.min(8, 5 + done)));
		return ok("保存成功", null);
	}

	private JsonObject chat(JsonObject x) {
		JsonObject o = pick(x, "content", "createTime", "contentType", "senderType");
		JsonObject user = orEmpty(find("patients", "userId", s(x, "userId"))), doctor = orEmpty(find("doctors", "doctorId", s(x, "doctorId")));
		o.addProperty("nickname", s(user, "nickname"));
		o.addProperty("userIcon", s(user, "icon"));
		o.addProperty("doctorIcon", s(doctor, "icon"));
		return o;
	}

	private JsonObject withUser(JsonObject x, String... keys) {
		JsonObject o = pick(x, keys), user = orEmpty(find("patients", "userId", s(x, "userId")));
		o.addProperty("nickname", s(user, "nickname"));
		o.addProperty("icon", s(user, "icon"));
		return o;
	}

	/** The bare unread flags of a doctor (all "0" for an unknown one), as getCountByType answers. */
	private JsonObject flags(String doctorId) {
		JsonObject d = find("doctors", "doctorId", doctorId);
		return d == null ? complete(new JsonObject()).getAsJsonObject("unread") : d.getAsJsonObject("unread");
	}

	/** Saves the uploaded files file0..file3 (those given) under the doctor's keys in that order. */
	private void store(JsonObject d, Req r, String... keys) throws IOException {
		for (int i = 0; i < keys.length; i++) {
			String path = save(r, "file" + i);
			if (path != null) d.addProperty(keys[i], path);
		}
	}

	/** Writes an uploaded file and returns its relative path ("upload/&lt;uuid&gt;.png"), or null when none was sent. */
	private String save(Req r, String field) throws IOException {
		Part f = r.files.get(field);
		if (f == null) return null;
		String name = f.fileName(), rel = "upload/" + UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "");
		Path p = files.resolve(rel);
		Files.createDirectories(p.getParent());
		Files.write(p, f.data());
		return rel;
	}

	/** The file of a media path: /xmys/upload/.. from the uploads, anything else beside the seed. */
	private Path media(String path) {
		String rel = path.replaceFirst("^/+(xmys/+)?", "");
		Path p = (rel.startsWith("upload/") ? files : seed.getParent()).resolve(rel);
		return rel.isEmpty() || !Files.isRegularFile(p) ? null : p;
	}

	private static String mime(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.matches(".*\\.jpe?g") ? "image/jpeg" : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
	}

	// ---- small helpers

	private static JsonObject ok(String msg, JsonElement data) {
		return env("1", msg, data);
	}

	/** The envelope every answer but /app/messageCount/* comes in. */
	private static JsonObject env(String status, String msg, JsonElement data) {
		JsonObject o = obj("status", status);
		o.addProperty("msg", msg);
		if (data != null) o.add("data", data);
		return o;
	}

	/** One page (page 1-based, rows per page) of the records, newest first, as {"total": "n", "rows": [...]}. */
	private static JsonObject page(List<JsonObject> all, Req r, Function<JsonObject, JsonObject> row) {
		List<JsonObject> newest = new ArrayList<>(all);
		Collections.reverse(newest);
		newest.sort(Comparator.comparing((JsonObject o) -> s(o, "createTime")).reversed());
		int rows = r.num("rows", 10), from = Math.max(0, (r.num("page", 1) - 1) * rows);
		JsonArray a = new JsonArray();
		for (int i = from; i < Math.min(newest.size(), from + rows); i++) a.add(row.apply(newest.get(i)));
		JsonObject o = obj("total", String.valueOf(all.size()));
		o.add("rows", a);
		return o;
	}

	private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
		return l.stream().filter(p).collect(Collectors.toList());
	}

	/** The records by a part of their createTime (0-4 year, 5-7 month, 0-10 day). */
	private static TreeMap<String, List<JsonObject>> group(List<JsonObject> l, int from, int to) {
		return l.stream().collect(Collectors.groupingBy(o -> s(o, "createTime").substring(from, to), TreeMap::new, Collectors.toList()));
	}

	private static String sum(List<JsonObject> l) {
		BigDecimal t = BigDecimal.ZERO;
		for (JsonObject o : l) t = t.add(new BigDecimal(s(o, "money")));
		return t.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static boolean today(JsonObject o) {
		return s(o, "createTime").startsWith(LocalDate.now().toString());
	}

	private static boolean past(JsonObject o) {
		return s(o, "createTime").compareTo(LocalDate.now().toString()) < 0;
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.addProperty(k, s(src, k));
		return o;
	}

	private static JsonObject obj(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	private static JsonObject obj(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private static JsonObject orEmpty(JsonObject o) {
		return o == null ? new JsonObject() : o;
	}

	/** A refusal: answered as {"status":"0","msg":message}. */
	private static final class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	private record Part(String fileName, byte[] data) {
	}

	/** The parameters of a request: query string, then a form-urlencoded or multipart/form-data body. */
	private static final class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, Part> files = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.toLowerCase().startsWith("multipart/"))
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			else
				form(new String(body, UTF_8));
		}

		String s(String key) {
			return p.getOrDefault(key, "");
		}

		int num(String key, int otherwise) {
			try {
				return Integer.parseInt(s(key));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		private void form(String text) {
			if (text == null || text.isEmpty()) return;
			for (String kv : text.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		}

		private void multipart(byte[] b, String boundary) {
			byte[] first = ("--" + boundary).getBytes(ISO_8859_1), next = ("\r\n--" + boundary).getBytes(ISO_8859_1), blank = "\r\n\r\n".getBytes(ISO_8859_1);
			int at = indexOf(b, first, 0);
			while (at >= 0) {
				int head = at + first.length + 2, body = indexOf(b, blank, head), end = indexOf(b, next, head);
				if (body < 0 || end < 0 || body > end) break;
				String h = new String(b, head, body - head, UTF_8), name = attr(h, "name"), file = attr(h, "filename");
				byte[] data = Arrays.copyOfRange(b, body + 4, end);
				if (file != null) files.put(name, new Part(file, data));
				else p.put(name, new String(data, UTF_8));
				at = end + 2;
			}
		}

		private static String attr(String head, String key) {
			Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] b, byte[] what, int from) {
			outer:
			for (int i = from; i <= b.length - what.length; i++) {
				for (int j = 0; j < what.length; j++)
					if (b[i + j] != what[j]) continue outer;
				return i;
			}
			return -1;
		}
	}
}
