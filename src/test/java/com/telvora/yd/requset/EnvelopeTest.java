package com.telvora.yd.requset;

import static org.junit.Assert.assertEquals;

import com.telvora.yd.AppTest;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.server.Server;
import com.telvora.yd.util.MConstrants;

import org.json.JSONObject;
import org.junit.Test;

/** Issue 3's rules under every job: the envelope round trip with the server, and how a reply's status is handled. */
public class EnvelopeTest extends AppTest {

	/** The app's envelope reaches the server, which answers from its data; the reply's bizData decodes, Chinese intact. */
	@Test
	public void roundTrip() throws Exception {
		final JSONObject[] reply = new JSONObject[1];
		new RequestDao(phone.activity(), json -> reply[0] = (JSONObject) json).requestData(MConstrants.Url_login,
				RequestData.login(phone.activity(), "13800138000", "abc123"), false, true);
		run("screen");
		assertEquals(1, RequestData.getStatus(reply[0], phone.activity()).getStatus());
		JSONObject biz = RequestData.encodSec(reply[0]);
		assertEquals("张伟", biz.optString("userName"));
		assertEquals("北京云帆信息技术有限公司", biz.optString("entName"));
	}

	/** A failure status toasts the server's message and changes nothing; no reply at all toasts request_error. */
	@Test
	public void statusHandling() throws Exception {
		login("13800138000", "abc123");
		Server.reset(); // the server forgets the session
		assertShows(run("tap main_navbar_4"), "toast: 请先登录", "staffAuditText  TextView \"员工认证\"");
		SuperActivity a = (SuperActivity) phone.activity();
		new RequestDao(a, a::checkRequestStatus).requestData("http://127.0.0.1:1/yd/login",
				RequestData.login(a, "13800138000", "abc123"), false, true);
		assertShows(run("screen"), "toast: 网络请求失败，请稍后再试");
	}
}
