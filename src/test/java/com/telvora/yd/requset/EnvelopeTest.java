package com.telvora.yd.requset;

import com.telvora.yd.AppTest;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.server.Server;

import org.junit.Test;

/** Issue 3's rule under every job: how a reply's status is handled. */
public class EnvelopeTest extends AppTest {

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
