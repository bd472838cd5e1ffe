// Backend replacement (a stand-in for the app's server): every endpoint, computed from the in-memory state.
package com.telvora.yd.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State and endpoints. All state is one JSON document read from data.json (tables of JSON
 * objects); what the jobs write goes into the same tables. Callers hold the class lock.
 *
 * Verification rule: UserAudit stores the record with status "1" (under review) and nothing in
 * the app approves it, so it stays "1". Users seeded in data.json may carry an approved record
 * ("2"). IsStaff answers "0" (not certified) unless the record is approved; then the user's
 * staffType: "1" property staff (employee layout), "2" enterprise member (enterprise layout).
 *
 * Payments: a pay order is stored unpaid and answered with the WeChat pay fields. Nothing here
 * tells the backend that WeChat took the money, so what an order pays for (a room's deposit or
 * balance, a parking permit, a repair bill) stays due.
 *
 * Repair ticket status (RepairInfo, MyRepair): "0" submitted, a worker of the park assigned (the
 * detail screens show it as in repair with the done button); "1" finished and reported (after
 * Payment), awaiting the rating; "2" rated (after Evaluation).
 */
final class Api {
	static JSONObject db;
	/** The data file as read, to tell the pictures it names. */
	private static String seed;
	static final Map<String, String> tokens = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>();
	/** Text messages sent (the sign-up and reset codes), "<phone>: <text>", until the phone takes them. */
	static final List<String> sms = new ArrayList<>();
	static final Map<String, byte[]> uploads = new HashMap<>();
	static int seq;
	private static final Random RND = new Random();
	private static final int[] HOURS = { 9, 10, 11, 14, 15, 16, 17 };

	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String m) {
			super(m, null, false, false);
		}
	}

	private final JSONObject q;
	private final String base;

	Api(JSONObject q, String base) {
		this.q = q;
		this.base = base;
	}

	static synchronized void reset() throws Exception {
		String f = System.getProperty("yd.data", "stubs/server/data.json");
		seed = new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8);
		db = new JSONObject(seed);
		tokens.clear();
		codes.clear();
		sms.clear();
		uploads.clear();
		seq = 1000;
	}

	static boolean seeded(String name) {
		return seed.contains("\"files/" + name + "\"");
	}

	static String page(String name) {
		JSONObject pages = db.optJSONObject("pages");
		return pages == null ? "" : pages.optString(name, "");
	}

	JSONObject call(String name) throws Exception {
		// Every request's sys carries the push channel id the phone was bound to: kept on the user, for pushes.
		JSONObject sys = q.optJSONObject("sys"), caller = who();
		if (sys != null && caller != null && !sys.optString("channelId").isEmpty())
			caller.put("channelId", sys.optString("channelId"));
		switch (name) {
		// account
		case "getCode": return getCode();
		case "register": return register();
		case "login": return login();
		case "logout": tokens.remove(p("token")); return o();
		case "resetPassword": return resetPassword();
		case "updatePassword": return updatePassword();
		case "saveUserName": return saveUserName();
		case "UserImg": return o("portraitUrl", url(me().optString("avatar")));
		case "IsStaff": return o("status", staffType(me()));
		case "StaffAudit": return auditView(me());
		case "UserAudit": return userAudit();
		case "ParkList": return o("parkList", parkList());
		case "EntList": return o("enterpriseList", pick(where("enterprises", "parkId", p("parkId")), "entId", "entName"));
		case "DepartmentList": return o("departmentList", pick(where("departments", "entId", p("entId")), "departId", "departName"));
		case "PositionList": return o("positionList", pick(where("positions", "departId", p("departId")), "positionId", "positionName"));
		case "addresslist": return addressList();
		// home, notices, messages
		case "BannerList": return o("bannerList", bannerList());
		case "RollNotice": return o("noticeList", rollNotice());
		case "AnnouncementList": return o("noticeList", announcements());
		case "AnnouncementInfo": return titleContent(need("announcements", "noticeId", p("noticeId"), "公告不存在"));
		case "NoticeList": return noticeList();
		case "UpdateNoticeStatus": return updateNoticeStatus();
		case "NoticeInfo": return titleContent(need("notices", "id", p("id"), "消息不存在"));
		case "MessageList": return messageList();
		case "UpdateMsg": return updateMsg();
		// services, enterprises, requirements, events
		case "service_list": return o("list", serviceList());
		case "service_contentPolicy": return contentPolicy();
		case "service_apply": return serviceApply();
		case "EnterpriseShow": return o("entList", enterpriseShow());
		case "EnterpriseShowInfo": return enterpriseShowInfo();
		case "ServiceInfo": return serviceInfo();
		case "ServiceRequire": return o("serviceList", serviceRequire());
		case "ServiceType": return o("typeList", pick(rows("serviceTypes"), "typeId", "typeName"));
		case "SaveService": return saveService();
		case "MyService": return myService();
		case "MyServiceInfo": return myServiceInfo();
		case "ActivityApply": return activityApply();
		case "MyActivity": return myActivity();
		// meeting rooms
		case "MeetingRoomList": return o("meetingroomList", meetingRooms());
		case "MeetingRoomInfo": return meetingRoomInfo();
		case "TimePlan": return timePlan();
		case "UploadTimePlan": return uploadTimePlan();
		case "MeetingRoomPayment": return meetingRoomPayment();
		case "MyMeetingRoom": return myMeetingRoom();
		case "myMeetingRoomInfo": return myMeetingRoomInfo();
		// goods
		case "goodsList": return o("goodsList", goodsList());
		case "lend": return lend();
		case "goodsInfo": return o("goodsMap", lendView(myLend(p("id"))));
		case "cancelLend": return cancelLend();
		case "myGoods": return myGoods();
		// parking
		case "MyParking": return myParking();
		case "ApplyParking": return applyParking();
		case "ParkingSubmit": return parkingSubmit();
		case "ParkingPayment": return parkingPayment();
		// repair and property services
		case "RepairType": return o("typeList", pick(rows("repairTypes"), "typeId", "typeName"));
		case "RepairSubmit": return repairSubmit();
		case "RepairInfo": return o("repairInfoMap", repairView(myRepair(p("repairId"))));
		case "MyRepair": return myRepairs();
		case "Payment": return payment();
		case "Evaluation": return evaluation();
		case "ChargeStandard": return o("content", park(p("parkId")).optString("chargeStandard"));
		case "complaints": return complaints();
		case "introduction": return o("list", pick(forPark("guides"), "title", "content"));
		case "publicityFile": return o("fileList", publicityFiles());
		case "paymentList": return o("paymentInfoList", bills());
		// chat
		case "chatRecord": return chatRecord();
		case "saveMessage": return send("0");
		case "serviceMessage": return send("1");
		case "ServiceAdvisory": return send("2");
		case "FindHxId": return o("hxUserName", staffFor(p("serviceId"), p("status"), p("parkId")).optString("hxUserName"));
		default: throw new Fail("接口不存在");
		}
	}

	// ---------------------------------------------------------------- account

	private JSONObject getCode() throws Exception {
		String phone = p("phoneNumber");
		if (!phone.matches("1\\d{10}"))
			throw new Fail("请输入正确的手机号");
		boolean known = user(phone) != null;
		if (p("status").equals("3") && known)
			throw new Fail("该手机号已注册");
		if (!p("status").equals("3") && !known)
			throw new Fail("该手机号未注册");
		String code = String.format("%06d", RND.nextInt(1000000));
		codes.put(phone, code);
		sms.add(phone + ": 【园叮】您的验证码是" + code + "，请勿告诉他人。");
		return o("code", code);
	}

	private JSONObject register() throws Exception {
		String phone = p("cellphone");
		checkCode(phone);
		if (user(phone) != null)
			throw new Fail("该手机号已注册");
		checkPassword(p("password"));
		// A phone listed in an enterprise's contact directory gets its name, park and company.
		JSONObject staff = find("directory", "cellphone", phone);
		JSONObject u = o("phone", phone, "password", p("password"), "userId", "u" + next(),
				"name", staff == null ? "" : staff.optString("name"), "hxUserName", "yd" + phone,
				"hxPassword", "hx" + phone.substring(5), "customerService", "0");
		t("users").put(u);
		codes.remove(phone);
		JSONObject r = o("token", token(phone), "userId", u.optString("userId"));
		if (staff != null) {
			JSONObject ent = find("enterprises", "entId", row("departments", "departId", staff.optString("departId")).optString("entId"));
			JSONObject e = ent == null ? new JSONObject() : ent;
			r.put("userInfo", arr(staff.optString("name"), park(e.optString("parkId")).optString("parkName"), e.optString("entName")));
		}
		return r;
	}

	private JSONObject login() throws Exception {
		JSONObject u = user(p("cellphone"));
		if (u == null)
			throw new Fail("该手机号未注册");
		if (!u.optString("password").equals(p("password")))
			throw new Fail("密码错误");
		JSONObject a = auditView(u);
		boolean ok = a.optString("status").equals("2");
		return o("token", token(u.optString("phone")), "userId", u.optString("userId"),
				"customerService", u.optString("customerService", "0"), "enterprise", ok ? "1" : "0",
				"userName", u.optString("name"), "positionName", ok ? a.optString("positionName") : "",
				"entName", ok ? a.optString("entName") : "", "hxUserName", u.optString("hxUserName"),
				"hxPassword", u.optString("hxPassword"),
				"userInfoList", arr(u.optString("name"), ok ? a.optString("entName") : "", ok ? a.optString("positionName") : ""),
				"portraitUrl", url(u.optString("avatar")));
	}

	private JSONObject resetPassword() throws Exception {
		String phone = p("phoneNumber");
		JSONObject u = user(phone);
		if (u == null)
			throw new Fail("该手机号未注册");
		checkCode(phone);
		checkPassword(p("password"));
		u.put("password", p("password"));
		codes.remove(phone);
		tokens.values().removeIf(phone::equals);
		return o();
	}

	private JSONObject updatePassword() throws Exception {
		JSONObject u = me();
		if (!u.optString("password").equals(p("oldPassword")))
			throw new Fail("原密码错误");
		checkPassword(p("newPassword"));
		u.put("password", p("newPassword"));
		tokens.values().removeIf(u.optString("phone")::equals);
		return o();
	}

	private JSONObject saveUserName() throws Exception {
		JSONObject u = me();
		if (p("userName").trim().isEmpty())
			throw new Fail("请输入姓名");
		u.put("name", p("userName").trim());
		return o();
	}

	private void checkCode(String phone) {
		if (p("code").isEmpty() || !p("code").equals(codes.get(phone)))
			throw new Fail("验证码错误");
	}

	private static void checkPassword(String pw) {
		if (pw.length() < 6 || pw.length() > 16)
			throw new Fail("密码为6-16位字母和数字");
	}

	private String token(String phone) {
		String tk = UUID.randomUUID().toString().replace("-", "");
		tokens.put(tk, phone);
		return tk;
	}

	private static String staffType(JSONObject u) {
		JSONObject a = u.optJSONObject("audit");
		return a != null && a.optString("status").equals("2") ? u.optString("staffType", "2") : "0";
	}

	private JSONObject auditView(JSONObject u) throws Exception {
		JSONObject a = u.optJSONObject("audit");
		if (a == null)
			return o("status", "0");
		return o("status", a.optString("status"), "name", a.optString("name"),
				"parkId", a.optString("parkId"), "parkName", row("parks", "parkId", a.optString("parkId")).optString("parkName"),
				"entId", a.optString("entId"), "entName", row("enterprises", "entId", a.optString("entId")).optString("entName"),
				"departId", a.optString("departId"), "departName", row("departments", "departId", a.optString("departId")).optString("departName"),
				"positionId", a.optString("positionId"), "positionName", row("positions", "positionId", a.optString("positionId")).optString("positionName"));
	}

	private JSONObject userAudit() throws Exception {
		JSONObject u = me();
		JSONObject ent = find("enterprises", "entId", p("entId"));
		JSONObject dep = find("departments", "departId", p("departId"));
		JSONObject pos = find("positions", "positionId", p("positionId"));
		if (find("parks", "parkId", p("parkId")) == null || ent == null || dep == null || pos == null
				|| !ent.optString("parkId").equals(p("parkId")) || !dep.optString("entId").equals(p("entId"))
				|| !pos.optString("departId").equals(p("departId")))
			throw new Fail("认证信息有误，请重新选择");
		if (p("userName").trim().isEmpty())
			throw new Fail("请输入姓名");
		u.put("audit", o("status", "1", "parkId", p("parkId"), "entId", p("entId"), "departId", p("departId"),
				"positionId", p("positionId"), "name", p("userName").trim()));
		return o();
	}

	private JSONArray parkList() throws Exception {
		return pick(rows("parks"), "parkId", "parkName", "latitudeLongitude");
	}

	/** The caller's enterprise (approved verification only): its departments and the people in them. */
	private JSONObject addressList() throws Exception {
		JSONObject u = me();
		JSONObject audit = u.optJSONObject("audit");
		String entId = audit != null && audit.optString("status").equals("2") ? audit.optString("entId") : "";
		JSONArray ents = new JSONArray();
		for (JSONObject e : where("enterprises", "entId", entId)) {
			JSONArray deps = new JSONArray();
			for (JSONObject d : where("departments", "entId", e.optString("entId"))) {
				JSONArray staff = new JSONArray();
				List<String> phones = new ArrayList<>();
				for (JSONObject s : where("directory", "departId", d.optString("departId"))) {
					staff.put(o("name", s.optString("name"), "position", s.optString("position"), "cellphone", s.optString("cellphone")));
					phones.add(s.optString("cellphone"));
				}
				for (JSONObject x : rows("users")) {
					JSONObject a = x.optJSONObject("audit");
					if (a != null && a.optString("status").equals("2") && a.optString("departId").equals(d.optString("departId"))
							&& !phones.contains(x.optString("phone")))
						staff.put(o("name", a.optString("name"), "position",
								row("positions", "positionId", a.optString("positionId")).optString("positionName"),
								"cellphone", x.optString("phone")));
				}
				deps.put(o("dp_name", d.optString("departName"), "staffList", staff));
			}
			ents.put(o("ep_name", e.optString("entName"), "departmentList", deps));
		}
		return o("enterpriseList", ents);
	}

	// ---------------------------------------------------------------- home, notices, messages

	private JSONArray bannerList() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject b : rows("banners"))
			a.put(o("title", b.optString("title"), "description", b.optString("description"),
					"img", url(b.optString("img")), "link", url(b.optString("link"))));
		return a;
	}

	private JSONArray rollNotice() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject n : forPark("announcements"))
			if (n.optBoolean("roll"))
				a.put(o("id", n.optString("noticeId"), "content", n.optString("title")));
		return a;
	}

	private JSONArray announcements() throws Exception {
		return pick(forPark("announcements"), "noticeId", "title", "publishTime", "content");
	}

	private JSONObject titleContent(JSONObject x) throws Exception {
		return o("title", x.optString("title"), "content", x.optString("content"));
	}

	/** Notices of the caller with read ("1") / unread ("0") state; deleted ones ("-1") are left out. */
	private JSONObject noticeList() throws Exception {
		JSONObject u = me();
		JSONObject r = o("serviceList", new JSONArray(), "propertyList", new JSONArray(), "enterpriseList", new JSONArray(),
				"lifeList", new JSONArray(), "noticeList", new JSONArray());
		for (JSONObject n : myNotices(u)) {
			JSONObject item = o("id", n.optString("id"), "title", n.optString("title"), "content", n.optString("content"),
					"status", noticeStatus(u, n), "serviceType", n.optString("serviceType"), "sendTime", n.optString("sendTime"));
			r.getJSONArray("serviceList").put(item);
			JSONArray cat = r.optJSONArray(n.optString("category") + "List");
			if (cat != null)
				cat.put(item);
		}
		return r;
	}

	private List<JSONObject> myNotices(JSONObject u) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : rows("notices"))
			if (!noticeStatus(u, n).equals("-1"))
				l.add(n);
		return l;
	}

	private static String noticeStatus(JSONObject u, JSONObject n) {
		JSONObject s = u.optJSONObject("noticeStatus");
		return s == null ? "0" : s.optString(n.optString("id"), "0");
	}

	private JSONObject updateNoticeStatus() throws Exception {
		JSONObject u = me();
		JSONObject n = need("notices", "id", p("id"), "消息不存在");
		if (!p("msgStatus").equals("1") && !p("msgStatus").equals("-1"))
			throw new Fail("状态有误");
		if (u.optJSONObject("noticeStatus") == null)
			u.put("noticeStatus", new JSONObject());
		u.getJSONObject("noticeStatus").put(n.optString("id"), p("msgStatus"));
		return o();
	}

	private JSONObject messageList() throws Exception {
		JSONObject u = me();
		String phone = u.optString("phone");
		int unread = 0;
		JSONObject latest = null;
		for (JSONObject n : myNotices(u)) {
			if (noticeStatus(u, n).equals("0"))
				unread++;
			if (latest == null || n.optString("sendTime").compareTo(latest.optString("sendTime")) > 0)
				latest = n;
		}
		JSONObject order = null;
		for (JSONObject x : where("orders", "phone", phone))
			order = x;
		JSONArray chats = new JSONArray();
		for (JSONObject c : rows("chats")) {
			JSONArray ms = c.getJSONArray("messages");
			if (!isIn(c, phone) || ms.length() == 0 || !p("serviceId").isEmpty() && !p("serviceId").equals(c.optString("serviceId"))
					|| !p("type").isEmpty() && !p("type").equals(c.optString("type")))
				continue;
			JSONObject last = ms.getJSONObject(ms.length() - 1);
			JSONObject peer = row("users", "phone", peerOf(c, phone));
			chats.put(o("content", last.optString("content"), "objName", c.optString("objName"), "serviceId", c.optString("serviceId"),
					"sendTime", last.optString("sendTime"), "type", c.optString("type"), "chatId", c.optString("chatId"),
					"nickname", peer.optString("name"), "num", String.valueOf(c.getJSONObject("unread").optInt(phone)),
					"headImgs", url(peer.optString("avatar")), "hxUserName", peer.optString("hxUserName")));
		}
		return o("serviceMsgMap", msgMap(latest == null ? "" : latest.optString("title"), latest == null ? "" : latest.optString("sendTime"), unread),
				"orderMsgMap", msgMap(order == null ? "" : order.optString("title") + " ￥" + order.optString("money"),
						order == null ? "" : order.optString("createdTime"), 0),
				"systemMsgMap", msgMap("", "", 0), "chatLogLists", chats);
	}

	private JSONObject msgMap(String content, String time, int amount) throws Exception {
		return o("MsgContent", content, "MsgSendTime", time, "MsgAmount", String.valueOf(amount));
	}

	private JSONObject updateMsg() throws Exception {
		JSONObject u = me();
		JSONObject c = find("chats", "chatId", p("chatId"));
		if (c == null || !isIn(c, u.optString("phone")))
			throw new Fail("会话不存在");
		c.getJSONObject("unread").put(u.optString("phone"), 0);
		return o();
	}

	// ---------------------------------------------------------------- services, enterprises, events

	private JSONArray serviceList() throws Exception {
		JSONObject u = who();
		JSONArray a = new JSONArray();
		for (JSONObject s : rows("services")) {
			if (!s.optString("type").equals(p("type")))
				continue;
			if (p("type").equals("20") && !p("activityType").isEmpty() && !p("activityType").equals(s.optString("activityType")))
				continue;
			String status = u != null && signedUp(u, s.optString("serviceId")) ? "1" : s.optBoolean("expired") ? "-2" : "0";
			a.put(o("serviceId", s.optString("serviceId"), "objName", s.optString("objName"), "introduction", s.optString("introduction"),
					"imgs", url(s.optString("img")), "thumbnail", url(s.optString("thumbnail", s.optString("img"))),
					"createTime", s.optString("createTime"),
					"linkman", s.optString("linkman"), "linkCellphone", s.optString("linkCellphone"), "type", s.optString("type"),
					"activityType", s.optString("activityType"), "status", status));
		}
		return a;
	}

	private boolean signedUp(JSONObject u, String serviceId) {
		for (JSONObject x : where("signups", "phone", u.optString("phone")))
			if (x.optString("serviceId").equals(serviceId))
				return true;
		return false;
	}

	private JSONObject contentPolicy() throws Exception {
		JSONObject c = db.getJSONObject("contentPolicy").optJSONObject(p("type"));
		return c == null ? o() : o("title", c.optString("title"), "content", c.optString("content"), "img", url(c.optString("img")));
	}

	/** One application per user and service (or per type when no service id comes). */
	private JSONObject serviceApply() throws Exception {
		JSONObject u = me();
		if (p("applicant").trim().isEmpty())
			throw new Fail("请输入姓名");
		String key = p("serviceId").isEmpty() ? "type" + p("type") : p("serviceId");
		for (JSONObject a : where("applies", "phone", u.optString("phone")))
			if (a.optString("key").equals(key))
				return o("applystatus", "2");
		t("applies").put(o("key", key, "phone", u.optString("phone"), "serviceId", p("serviceId"), "type", p("type"),
				"applicant", p("applicant"), "applyCellphone", p("applyCellphone"), "qqNo", p("qqNo"),
				"wechatNo", p("wechatNo"), "email", p("email"), "createdTime", now()));
		return o("applystatus", "1");
	}

	private JSONArray enterpriseShow() throws Exception {
		String k = p("keyword").trim();
		JSONArray a = new JSONArray();
		for (JSONObject e : rows("enterprises"))
			if (e.has("logo") && (k.isEmpty() || e.optString("entName").contains(k) || e.optString("industryName").contains(k)
					|| e.optString("address").contains(k)))
				a.put(o("id", e.optString("entId"), "name", e.optString("entName"), "logo", url(e.optString("logo")),
						"address", e.optString("address"), "industryName", e.optString("industryName")));
		return a;
	}

	private JSONObject enterpriseShowInfo() throws Exception {
		JSONObject e = need("enterprises", "entId", p("id"), "企业不存在");
		JSONArray images = new JSONArray();
		JSONArray imgs = e.optJSONArray("images");
		for (int i = 0; imgs != null && i < imgs.length(); i++)
			images.put(url(imgs.optString(i)));
		JSONArray services = new JSONArray();
		for (JSONObject s : where("entServices", "entId", e.optString("entId")))
			if (s.optString("status").equals("1"))
				services.put(o("entServiceId", s.optString("entServiceId"), "entServiceName", s.optString("name"),
						"createdTime", s.optString("createdTime"), "entServiceDescription", s.optString("description")));
		return o("imageList", images, "logo", url(e.optString("logo")), "name", e.optString("entName"),
				"industryName", e.optString("industryName"), "link", url(e.optString("link")), "address", e.optString("address"),
				"description", e.optString("description"), "entserviceList", services);
	}

	private JSONObject serviceInfo() throws Exception {
		JSONObject s = need("entServices", "entServiceId", p("entServiceId"), "服务不存在");
		JSONObject e = row("enterprises", "entId", s.optString("entId"));
		JSONObject pub = row("users", "phone", s.optString("publisher"));
		JSONObject pubAudit = auditView(pub.length() == 0 ? o() : pub);
		JSONObject u = who();
		JSONObject chat = u == null ? null : findChat(u.optString("phone"), s.optString("entServiceId"), s.optString("typeId"), "2");
		return o("logo", url(e.optString("logo")), "entName", e.optString("entName"), "industryName", e.optString("industryName"),
				"address", e.optString("address"), "headImgs", url(pub.optString("avatar")), "userName", pub.optString("name"),
				"positionName", pubAudit.optString("positionName"), "name", s.optString("name"), "typeName", typeName(s),
				"description", s.optString("description"), "status", expired(s) ? "-2" : s.optString("status"),
				"show", u != null && u.optString("phone").equals(s.optString("publisher")) ? "0" : "1",
				"chatId", chat == null ? "" : chat.optString("chatId"), "hxUserName", pub.optString("hxUserName"),
				"type", s.optString("typeId"), "serviceId", s.optString("entServiceId"), "id", s.optString("entId"));
	}

	private String typeName(JSONObject s) {
		return row("serviceTypes", "typeId", s.optString("typeId")).optString("typeName");
	}

	private static boolean expired(JSONObject s) {
		return !s.optString("endTime").isEmpty() && day(s.optString("endTime")).compareTo(day(today())) < 0;
	}

	/** Approved requirements still open, plus the caller's own ones under review. */
	private JSONArray serviceRequire() throws Exception {
		JSONObject u = who();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : rows("entServices"))
			if (!expired(s) && (s.optString("status").equals("1") || u != null && s.optString("publisher").equals(u.optString("phone"))))
				l.add(s);
		Collections.reverse(l);
		return pick(l, "entServiceId", "name", "createdTime", "description");
	}

	private JSONObject saveService() throws Exception {
		JSONObject u = me();
		if (p("name").trim().isEmpty())
			throw new Fail("请输入服务名称");
		if (find("serviceTypes", "typeId", p("typeId")) == null)
			throw new Fail("请选择服务分类");
		if (p("description").trim().isEmpty())
			throw new Fail("请输入服务内容");
		if (!p("endTime").matches("\\d{4}-\\d{1,2}-\\d{1,2}.*"))
			throw new Fail("请选择截止时间");
		JSONObject a = u.optJSONObject("audit");
		t("entServices").put(o("entServiceId", "es" + next(), "entId", a != null && a.optString("status").equals("2") ? a.optString("entId") : "",
				"name", p("name").trim(), "typeId", p("typeId"), "description", p("description"), "createdTime", now(),
				"endTime", p("endTime"), "publisher", u.optString("phone"), "status", "0"));
		return o();
	}

	private JSONObject myService() throws Exception {
		JSONObject u = me();
		JSONObject r = o("pendingList", new JSONArray(), "passedList", new JSONArray(), "expiredList", new JSONArray());
		List<JSONObject> l = where("entServices", "publisher", u.optString("phone"));
		Collections.reverse(l);
		for (JSONObject s : l)
			r.getJSONArray(expired(s) ? "expiredList" : s.optString("status").equals("1") ? "passedList" : "pendingList")
					.put(o("entServiceId", s.optString("entServiceId"), "name", s.optString("name"),
							"description", s.optString("description"), "createdTime", s.optString("createdTime")));
		return r;
	}

	private JSONObject myServiceInfo() throws Exception {
		JSONObject s = need("entServices", "entServiceId", p("entServiceId"), "服务不存在");
		return o("name", s.optString("name"), "typeName", typeName(s), "description", s.optString("description"));
	}

	private JSONObject activityApply() throws Exception {
		JSONObject u = me();
		JSONObject s = need("services", "serviceId", p("serviceId"), "活动不存在");
		if (s.optBoolean("expired"))
			throw new Fail("活动已结束");
		if (p("name").isEmpty() || p("cellphone").isEmpty() || p("company").isEmpty() || p("position").isEmpty())
			throw new Fail("请填写完整的报名信息");
		if (signedUp(u, p("serviceId")))
			throw new Fail("您已报名该活动");
		t("signups").put(o("phone", u.optString("phone"), "serviceId", p("serviceId"), "name", p("name"),
				"cellphone", p("cellphone"), "company", p("company"), "position", p("position"), "createdTime", now()));
		return o();
	}

	/** Sign-ups by activityType: "1" roadshows, "2" salons, others lectures. */
	private JSONObject myActivity() throws Exception {
		JSONObject u = me();
		JSONObject r = o("roadshowList", new JSONArray(), "salonList", new JSONArray(), "lecturesList", new JSONArray());
		for (JSONObject x : where("signups", "phone", u.optString("phone"))) {
			JSONObject s = row("services", "serviceId", x.optString("serviceId"));
			String at = s.optString("activityType");
			r.getJSONArray(at.equals("1") ? "roadshowList" : at.equals("2") ? "salonList" : "lecturesList")
					.put(o("Id", s.optString("serviceId"), "objName", s.optString("objName"), "introduction", s.optString("introduction"),
							"imgs", url(s.optString("img")), "createdTime", x.optString("createdTime"), "Status", "1"));
		}
		return r;
	}

	// ---------------------------------------------------------------- meeting rooms

	private JSONArray meetingRooms() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject m : forPark("meetingRooms"))
			a.put(o("meetingroomId", m.optString("meetingroomId"), "name", m.optString("name"),
					"hourAmount", m.optString("hourAmount"), "thumbnail", url(m.optString("thumbnail"))));
		return a;
	}

	private JSONObject meetingRoomInfo() throws Exception {
		JSONObject m = need("meetingRooms", "meetingroomId", p("meetingroomId"), "会议室不存在");
		JSONArray images = new JSONArray();
		JSONArray imgs = m.optJSONArray("images");
		for (int i = 0; imgs != null && i < imgs.length(); i++)
			images.put(url(imgs.optString(i)));
		return o("name", m.optString("name"), "hourAmount", m.optString("hourAmount"), "introduction", m.optString("introduction"),
				"address", m.optString("address"), "imageList", images);
	}

	/** planTime is "[2024-3-5,2024-3-6]"; each day answers 7 cells, '1' taken. */
	private JSONObject timePlan() throws Exception {
		JSONObject m = need("meetingRooms", "meetingroomId", p("meetingroomId"), "会议室不存在");
		JSONArray a = new JSONArray();
		for (String d : p("planTime").replace("[", "").replace("]", "").split(","))
			if (!d.trim().isEmpty())
				a.put(o("planTime", d.trim(), "timeStatus", taken(m, d.trim())));
		return o("usePlanList", a);
	}

	/** The room's fixed busy cells OR'ed with every booking of that day. */
	private String taken(JSONObject room, String date) {
		char[] c = (room.optString("busy") + "0000000").substring(0, 7).toCharArray();
		for (JSONObject b : where("bookings", "meetingroomId", room.optString("meetingroomId"))) {
			JSONObject days = b.optJSONObject("days");
			String mask = days == null ? "" : days.optString(day(date));
			for (int i = 0; i < mask.length() && i < 7; i++)
				if (mask.charAt(i) == '1')
					c[i] = '1';
		}
		return new String(c);
	}

	/** applyTimeList is '["2024-3-5:0100000",...]', '1' = a requested hour. */
	private JSONObject uploadTimePlan() throws Exception {
		JSONObject u = me();
		JSONObject m = need("meetingRooms", "meetingroomId", p("meetingroomId"), "会议室不存在");
		JSONArray list;
		try {
			list = new JSONArray(p("applyTimeList"));
		} catch (Exception e) {
			throw new Fail("预定时间有误");
		}
		JSONObject days = new JSONObject();
		int hours = 0;
		for (int i = 0; i < list.length(); i++) {
			String s = list.optString(i);
			int k = s.lastIndexOf(':');
			String date = k < 0 ? "" : s.substring(0, k), mask = k < 0 ? "" : s.substring(k + 1);
			if (!mask.matches("[01]{7}") || date.isEmpty())
				throw new Fail("预定时间有误");
			String busy = taken(m, date);
			for (int j = 0; j < 7; j++)
				if (mask.charAt(j) == '1') {
					if (busy.charAt(j) == '1')
						throw new Fail("所选时段已被预定，请重新选择");
					hours++;
				}
			if (mask.contains("1"))
				days.put(day(date), mask);
		}
		if (hours == 0)
			throw new Fail("请选择预约时间");
		String id = "m" + next();
		t("bookings").put(o("applyId", id, "phone", u.optString("phone"), "meetingroomId", m.optString("meetingroomId"),
				"days", days, "hours", hours, "status", "0", "lendCode", "", "createdTime", now()));
		return o("applyId", id);
	}

	/** A WeChat order for a booking's deposit (status "0") or balance ("2"); the status stays as it is. */
	private JSONObject meetingRoomPayment() throws Exception {
		JSONObject u = me();
		JSONObject b = mine("bookings", "applyId", p("applyId"), u, "预定不存在");
		money(p("money"));
		String st = b.optString("status");
		if (!st.equals("0") && !st.equals("2"))
			throw new Fail("该预定无需支付");
		String room = row("meetingRooms", "meetingroomId", b.optString("meetingroomId")).optString("name");
		return o("weixinMap", order(u, room + (st.equals("0") ? "订金" : "尾款"), b.optString("applyId"), p("money"), "YOUR_WX_APP_ID"));
	}

	private JSONObject myMeetingRoom() throws Exception {
		JSONObject u = me();
		JSONObject r = o("notExchangeList", new JSONArray(), "exchangeList", new JSONArray(), "completedList", new JSONArray());
		List<JSONObject> l = where("bookings", "phone", u.optString("phone"));
		Collections.reverse(l);
		for (JSONObject b : l) {
			String st = b.optString("status");
			JSONArray target = r.optJSONArray(st.equals("0") || st.equals("1") ? "notExchangeList" : st.equals("2") ? "exchangeList" : st.equals("3") ? "completedList" : "");
			JSONObject m = row("meetingRooms", "meetingroomId", b.optString("meetingroomId"));
			if (target != null)
				target.put(o("applyId", b.optString("applyId"), "name", m.optString("name"), "hourAmount", m.optString("hourAmount"),
						"thumbnail", url(m.optString("thumbnail"))));
		}
		return r;
	}

	private JSONObject myMeetingRoomInfo() throws Exception {
		JSONObject b = mine("bookings", "applyId", p("applyId"), me(), "预定不存在");
		List<String> dates = new ArrayList<>(), times = new ArrayList<>();
		JSONObject days = b.getJSONObject("days");
		for (Iterator<String> it = days.keys(); it.hasNext();) {
			String d = it.next(), mask = days.optString(d);
			dates.add(d);
			StringBuilder s = new StringBuilder(d);
			for (int i = 0; i < mask.length() && i < 7; i++)
				if (mask.charAt(i) == '1')
					s.append(String.format(" %02d:00-%02d:00", HOURS[i], HOURS[i] + 1));
			times.add(s.toString());
		}
		// A booking whose deposit is still due shows as not yet redeemed, with no code.
		return o("status", b.optString("status").equals("0") ? "1" : b.optString("status"), "name", row("meetingRooms", "meetingroomId", b.optString("meetingroomId")).optString("name"),
				"lendCode", b.optString("lendCode"), "dateStr", "预定日期：" + String.join("、", dates),
				"timeStr", "预定时段：" + String.join("；", times), "timeNumStr", "共" + b.optInt("hours") + "小时");
	}

	// ---------------------------------------------------------------- goods

	private JSONArray goodsList() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject g : forPark("goods"))
			a.put(o("goodsId", g.optString("goodsId"), "goodsName", g.optString("goodsName"), "goodsImags", url(g.optString("img")),
					"propertyAddress", g.optString("propertyAddress"), "remainderCount", String.valueOf(remainder(g))));
		return a;
	}

	/** Lend record status: "1" awaiting pickup, "2" lent, "3" overdue, "4" returned, "0" cancelled. */
	private int remainder(JSONObject g) {
		int n = g.optInt("count");
		for (JSONObject l : where("lends", "goodsId", g.optString("goodsId")))
			if ("123".contains(l.optString("status", "x")))
				n--;
		return Math.max(0, n);
	}

	private JSONObject lend() throws Exception {
		JSONObject u = me();
		JSONObject g = need("goods", "goodsId", p("goodsId"), "物品不存在");
		for (JSONObject l : where("lends", "phone", u.optString("phone")))
			if (l.optString("goodsId").equals(g.optString("goodsId")) && l.optString("status").equals("1"))
				return o("lendStatus", "2", "msg", "您已借用该物品，请凭兑换码领取", "goodsInfoMap",
						o("deposit", g.optString("deposit"), "propertyAddress", g.optString("propertyAddress"), "code", l.optString("lendCode")));
		if (remainder(g) <= 0)
			return o("lendStatus", "1", "msg", "该物品已借完");
		String id = "l" + next();
		t("lends").put(o("id", id, "phone", u.optString("phone"), "goodsId", g.optString("goodsId"), "status", "1",
				"lendCode", String.format("%06d", RND.nextInt(1000000)), "lendTime", now(), "endTime", "", "returnTime", ""));
		return o("lendStatus", "0", "id", id, "msg", "借用成功");
	}

	private JSONObject myLend(String id) {
		return mine("lends", "id", id, me(), "借用记录不存在");
	}

	private JSONObject lendView(JSONObject l) throws Exception {
		JSONObject g = row("goods", "goodsId", l.optString("goodsId"));
		return o("goodsName", g.optString("goodsName"), "status", l.optString("status"), "lendCode", l.optString("lendCode"),
				"propertyAddress", g.optString("propertyAddress"), "goodsDeposit", g.optString("deposit"),
				"lendTime", l.optString("lendTime"), "endTime", l.optString("endTime"), "validityDateNumber", g.optString("days"),
				"returnTime", l.optString("returnTime"));
	}

	private JSONObject cancelLend() throws Exception {
		JSONObject l = myLend(p("goodsId"));
		if (!l.optString("status").equals("1"))
			throw new Fail("该物品已领取，不能取消");
		l.put("status", "0");
		l.put("returnTime", now());
		return o();
	}

	private JSONObject myGoods() throws Exception {
		JSONObject u = me();
		JSONObject r = o("notRedeemedList", new JSONArray(), "lentOutList", new JSONArray(), "returnedList", new JSONArray());
		for (JSONObject l : where("lends", "phone", u.optString("phone"))) {
			String st = l.optString("status");
			JSONObject g = row("goods", "goodsId", l.optString("goodsId"));
			JSONArray target = r.optJSONArray(st.equals("1") ? "notRedeemedList" : st.equals("2") || st.equals("3") ? "lentOutList"
					: st.equals("4") ? "returnedList" : "");
			if (target != null)
				target.put(o("id", l.optString("id"), "goodsName", g.optString("goodsName"), "goodsImags", url(g.optString("img")),
						"propertyAddress", g.optString("propertyAddress")));
		}
		return r;
	}

	// ---------------------------------------------------------------- parking

	/** Application status: "0" under review, "1" refused, "2" approved, "3" paid (active), "-2" expired; "4" none. */
	private JSONObject myParking() throws Exception {
		JSONObject u = me();
		JSONObject k = parking(u);
		String st = k == null ? "4" : k.optString("status");
		long left = k == null ? 0 : daysLeft(k.optString("endDate"));
		if (st.equals("3") && left < 0)
			st = "-2";
		return o("parkingStatus", st, "parkingInfoMap", o("name", u.optString("name"), "cellphone", u.optString("phone"),
				"carNumber", k == null ? "" : k.optString("carNumber"), "lastDays", String.valueOf(Math.max(0, left))));
	}

	private JSONObject parking(JSONObject u) {
		JSONObject k = null;
		for (JSONObject x : where("parkings", "phone", u.optString("phone")))
			k = x;
		return k;
	}

	private JSONObject applyParking() throws Exception {
		JSONObject u = me();
		JSONObject k = parking(u);
		if (k != null && "023".contains(k.optString("status")) && daysLeft(k.optString("endDate")) >= 0)
			throw new Fail("您已提交过申请");
		if (p("carNumber").trim().isEmpty())
			throw new Fail("请输入车牌号");
		if (p("driverPath").isEmpty() || p("travelPath").isEmpty())
			throw new Fail("请上传驾驶证和行驶证");
		t("parkings").put(o("parkingId", "k" + next(), "phone", u.optString("phone"), "parkId", park(p("parkId")).optString("parkId"),
				"carNumber", p("carNumber").trim(), "driverPath", p("driverPath"), "travelPath", p("travelPath"),
				"status", "0", "endDate", "", "createdTime", now()));
		return o();
	}

	private JSONObject payableParking(JSONObject u, String id) {
		JSONObject k = parking(u);
		if (k == null || !"23".contains(k.optString("status", "x")) || !id.isEmpty() && !id.equals(k.optString("parkingId")))
			throw new Fail("请先申请月保车位");
		return k;
	}

	private JSONObject parkingSubmit() throws Exception {
		JSONObject k = payableParking(me(), "");
		return o("monthRent", park(k.optString("parkId")).optString("monthRent"), "parkingId", k.optString("parkingId"));
	}

	private JSONObject parkingPayment() throws Exception {
		JSONObject u = me();
		JSONObject k = payableParking(u, p("parkingId"));
		int months;
		try {
			months = Integer.parseInt(p("month"));
		} catch (NumberFormatException e) {
			months = 0;
		}
		if (months < 1 || months > 12)
			throw new Fail("请选择缴费月数");
		money(p("money"));
		return o("weixinMap", order(u, "月保车位" + months + "个月", k.optString("parkingId"), p("money"), "YOUR_WECHAT_APP_ID"));
	}

	// ---------------------------------------------------------------- repair and property services

	private JSONObject repairSubmit() throws Exception {
		JSONObject u = me();
		if (p("description").trim().isEmpty())
			throw new Fail("请输入报修内容");
		JSONObject pk = park(p("parkId"));
		JSONObject worker = pk.optJSONObject("repairman");
		JSONObject type = find("repairTypes", "typeId", p("typeId"));
		t("repairs").put(o("repairId", "r" + next(), "phone", u.optString("phone"), "parkId", pk.optString("parkId"),
				"typeId", p("typeId"), "typeName", type == null ? "其他" : type.optString("typeName"),
				"description", p("description"), "address", p("address"), "path", p("path"), "status", "0", "createdTime", now(),
				"personnelName", worker == null ? "" : worker.optString("name"), "cellphone", worker == null ? "" : worker.optString("cellphone"),
				"serviceAttitude", "", "repairRate", "", "repairComment", ""));
		return o();
	}

	private JSONObject myRepair(String id) {
		return mine("repairs", "repairId", id, me(), "报修单不存在");
	}

	private JSONObject repairView(JSONObject r) throws Exception {
		return o("status", r.optString("status"), "description", r.optString("description"), "typeName", r.optString("typeName"),
				"image", url(r.optString("path")), "createdTime", r.optString("createdTime"), "personnelName", r.optString("personnelName"),
				"cellphone", r.optString("cellphone"), "serviceAttitude", r.optString("serviceAttitude"),
				"repairRate", r.optString("repairRate"), "repairComment", r.optString("repairComment"));
	}

	private JSONObject myRepairs() throws Exception {
		List<JSONObject> l = where("repairs", "phone", me().optString("phone"));
		Collections.reverse(l);
		return o("repairList", pick(l, "repairId", "typeName", "description", "createdTime", "status"));
	}

	/** free "0": no charge, the ticket is finished ("1"); free "1": a pay order (weixinMap) for the bill. */
	private JSONObject payment() throws Exception {
		JSONObject u = me();
		JSONObject r = myRepair(p("repairId"));
		if (r.optString("status").equals("2"))
			throw new Fail("该报修单已完成评价");
		if (!p("free").equals("1")) {
			r.put("status", "1");
			return o();
		}
		money(p("money"));
		r.put("money", p("money"));
		return o("weixinMap", order(u, "维修费用", r.optString("repairId"), p("money"), "YOUR_WX_APP_ID"));
	}

	private JSONObject evaluation() throws Exception {
		JSONObject r = myRepair(p("repairId"));
		if (r.optString("status").equals("2"))
			throw new Fail("该报修单已评价");
		if (p("repairComment").trim().isEmpty())
			throw new Fail("请输入评价内容");
		r.put("repairComment", p("repairComment"));
		r.put("serviceAttitude", p("serviceAttitude"));
		r.put("repairRate", p("repairRate"));
		r.put("status", "2");
		return o();
	}

	private JSONObject complaints() throws Exception {
		JSONObject u = me();
		if (p("content").trim().isEmpty())
			throw new Fail("请输入投诉内容");
		t("complaints").put(o("phone", u.optString("phone"), "parkId", park(p("parkId")).optString("parkId"),
				"content", p("content"), "createdTime", now()));
		return o();
	}

	private JSONArray publicityFiles() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject f : forPark("publicityFiles"))
			a.put(o("fileName", f.optString("fileName"), "file", url(f.optString("file"))));
		return a;
	}

	private JSONArray bills() throws Exception {
		return pick(forPark("bills"), "month", "rent", "parking", "electricity", "decorationDeposit", "water", "deposit",
				"paymentSum", "status");
	}

	// ---------------------------------------------------------------- chat

	/**
	 * The staff member who answers: page 2 (an enterprise service) its publisher, page 0 (a
	 * service item) the item's staff, otherwise (and as fallback) the park's customer service.
	 */
	private JSONObject staffFor(String serviceId, String page, String parkId) {
		String phone = "";
		if (page.equals("2"))
			phone = row("entServices", "entServiceId", serviceId).optString("publisher");
		else if (page.equals("0") || page.isEmpty())
			phone = row("services", "serviceId", serviceId).optString("staff");
		JSONObject u = user(phone);
		return u != null ? u : row("users", "phone", park(parkId).optString("serviceStaff"));
	}

	private static boolean isIn(JSONObject c, String phone) {
		return c.optString("user").equals(phone) || c.optString("staff").equals(phone);
	}

	private static String peerOf(JSONObject c, String phone) {
		return c.optString("user").equals(phone) ? c.optString("staff") : c.optString("user");
	}

	private JSONObject findChat(String phone, String serviceId, String type, String page) {
		for (JSONObject c : rows("chats"))
			if (c.optString("user").equals(phone) && c.optString("serviceId").equals(serviceId)
					&& c.optString("type").equals(type) && c.optString("page").equals(page))
				return c;
		return null;
	}

	/** By chatId when the caller takes part in it, else the caller's chat about that service. */
	private JSONObject chatFor(JSONObject u, String page, boolean create) throws Exception {
		String phone = u.optString("phone");
		JSONObject c = find("chats", "chatId", p("chatId"));
		if (c != null && isIn(c, phone))
			return c;
		c = findChat(phone, p("serviceId"), p("type"), page);
		if (c != null || !create)
			return c;
		JSONObject staff = staffFor(p("serviceId"), page, p("parkId"));
		if (staff.length() == 0)
			throw new Fail("暂无客服");
		String obj = page.equals("2") ? row("entServices", "entServiceId", p("serviceId")).optString("name")
				: page.equals("1") ? "" : row("services", "serviceId", p("serviceId")).optString("objName");
		c = o("chatId", "c" + next(), "serviceId", p("serviceId"), "type", p("type"), "page", page, "user", phone,
				"staff", staff.optString("phone"), "objName", obj.isEmpty() ? "在线客服" : obj, "messages", new JSONArray(),
				"unread", new JSONObject());
		t("chats").put(c);
		return c;
	}

	private JSONObject chatRecord() throws Exception {
		JSONObject u = me();
		String phone = u.optString("phone");
		JSONObject c = chatFor(u, p("status").isEmpty() ? "0" : p("status"), false);
		JSONArray list = new JSONArray();
		String peer = c == null ? staffFor(p("serviceId"), p("status"), p("parkId")).optString("phone") : peerOf(c, phone);
		if (c != null) {
			JSONArray ms = c.getJSONArray("messages");
			for (int i = 0; i < ms.length(); i++) {
				JSONObject m = ms.getJSONObject(i);
				list.put(o("id", m.optString("id"), "content", m.optString("content"),
						"senderId", row("users", "phone", m.optString("from")).optString("userId"),
						"receiverId", row("users", "phone", m.optString("to")).optString("userId"),
						"right", m.optString("from").equals(phone) ? "1" : "0", "sendTime", m.optString("sendTime")));
			}
		}
		return o("portraitUrl", url(row("users", "phone", peer).optString("avatar")), "contentList", list);
	}

	private JSONObject send(String page) throws Exception {
		JSONObject u = me();
		if (p("content").trim().isEmpty())
			throw new Fail("聊天内容不能为空");
		JSONObject c = chatFor(u, page, true);
		String phone = u.optString("phone"), other = peerOf(c, phone);
		String id = String.valueOf(next());
		c.getJSONArray("messages").put(o("id", id, "from", phone, "to", other, "content", p("content"), "sendTime", now()));
		JSONObject unread = c.getJSONObject("unread");
		unread.put(other, unread.optInt(other) + 1);
		return o("id", id, "chatId", c.optString("chatId"));
	}

	// ---------------------------------------------------------------- uploads (called by Server)

	/** Stores the file; the avatar upload ({@code uploa}) also becomes the owner's portrait. */
	static JSONObject upload(boolean avatar, String userId, String method, byte[] file, String fileName, String base) {
		JSONObject r = new JSONObject();
		try {
			JSONObject u = find0("users", "userId", userId);
			if (file == null || file.length == 0) {
				r = o("status", "0", "message", "请选择图片", "path", "", "downUrl", "");
			} else if (avatar && u == null) {
				r = o("status", "0", "message", "请先登录", "path", "", "downUrl", "");
			} else {
				String ext = fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
				String name = (avatar ? "avatar" : method.isEmpty() ? "image" : method) + "-" + next() + ext;
				uploads.put(name, file);
				if (avatar)
					u.put("avatar", "files/" + name);
				r = o("status", "1", "message", "上传成功", "path", "files/" + name, "downUrl", base + "/files/" + name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	// ---------------------------------------------------------------- pay orders

	/** Stores the order and answers the WeChat pay fields, signed like WeChat's MD5 sign. */
	private JSONObject order(JSONObject u, String title, String refId, String money, String appId) throws Exception {
		String id = String.valueOf(next());
		String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		// The prepay id is made up here from the current time and the order id. WeChat Pay issues
		// prepay ids from its own unified-order call, so this order was never placed with WeChat.
		String prepay = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
		String text = "appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay
				+ "&timestamp=" + ts + "&key=yd-backend-replacement";
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			sign.append(String.format("%02X", b));
		JSONObject w = o("appid", appId, "partnerid", "1900000109", "package", "Sign=WXPay", "noncestr", nonce,
				"timestamp", ts, "prepayid", prepay, "sign", sign.toString());
		t("orders").put(o("orderId", id, "phone", u.optString("phone"), "title", title, "refId", refId, "money", money,
				"status", "unpaid", "createdTime", now(), "weixinMap", w));
		return w;
	}

	private static void money(String m) {
		double v;
		try {
			v = Double.parseDouble(m);
		} catch (NumberFormatException e) {
			v = 0;
		}
		if (v <= 0)
			throw new Fail("请输入金额");
	}

	// ---------------------------------------------------------------- helpers

	private String p(String k) {
		return q.optString(k, "");
	}

	private JSONObject who() {
		String phone = tokens.get(p("token"));
		return phone == null ? null : user(phone);
	}

	private JSONObject me() {
		JSONObject u = who();
		if (u == null)
			throw new Fail("请先登录");
		return u;
	}

	private static JSONObject user(String phone) {
		return find0("users", "phone", phone);
	}

	/** An absolute URL for a path relative to /yd ("files/x.png", "yunCT"); "" stays "". */
	private String url(String path) {
		return path.isEmpty() || path.contains("://") ? path : base + "/" + path;
	}

	private static JSONObject park(String id) {
		JSONObject pk = find0("parks", "parkId", id);
		return pk != null ? pk : rows("parks").get(0);
	}

	/** Rows of the request's park (or the first park); rows without a parkId belong to every park. */
	private List<JSONObject> forPark(String table) {
		String id = park(p("parkId")).optString("parkId");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : rows(table))
			if (x.optString("parkId").isEmpty() || x.optString("parkId").equals(id))
				l.add(x);
		return l;
	}

	static JSONArray t(String table) {
		JSONArray a = db.optJSONArray(table);
		if (a == null) {
			a = new JSONArray();
			try {
				db.put(table, a);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return a;
	}

	static List<JSONObject> rows(String table) {
		JSONArray a = t(table);
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	static List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : rows(table))
			if (x.optString(key).equals(value))
				l.add(x);
		return l;
	}

	private static JSONObject find0(String table, String key, String value) {
		if (value == null || value.isEmpty())
			return null;
		List<JSONObject> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private JSONObject find(String table, String key, String value) {
		return find0(table, key, value);
	}

	/** The row, or an empty object, so optString gives "". */
	private JSONObject row(String table, String key, String value) {
		JSONObject x = find0(table, key, value);
		return x == null ? new JSONObject() : x;
	}

	private JSONObject need(String table, String key, String value, String message) {
		JSONObject x = find0(table, key, value);
		if (x == null)
			throw new Fail(message);
		return x;
	}

	/** A row that belongs to the user. */
	private JSONObject mine(String table, String key, String value, JSONObject u, String message) {
		JSONObject x = find0(table, key, value);
		if (x == null || !x.optString("phone").equals(u.optString("phone")))
			throw new Fail(message);
		return x;
	}

	/** The given string fields of each row. */
	private static JSONArray pick(List<JSONObject> l, String... keys) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject x : l) {
			JSONObject y = new JSONObject();
			for (String k : keys)
				y.put(k, x.optString(k));
			a.put(y);
		}
		return a;
	}

	static JSONObject o(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			j.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return j;
	}

	private static JSONArray arr(String... v) {
		JSONArray a = new JSONArray();
		for (String s : v)
			a.put(s);
		return a;
	}

	private static int next() {
		return ++seq;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** "2024-3-5" or "2024-03-05 10:00" → "2024-03-05" (so dates compare and match as text). */
	static String day(String d) {
		String[] s = d.trim().split("[- :]");
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
		} catch (Exception e) {
			return d.trim();
		}
	}

	private static long parse(String d) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(day(d)).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Days from today to the date (negative once it has passed); 0 for no date. */
	private static long daysLeft(String d) {
		if (d.isEmpty())
			return 0;
		return Math.floorDiv(parse(d) - parse(today()), 86400000L);
	}
}
