package com.telvora.yd;

import static org.junit.Assert.assertTrue;

import com.telvora.yd.phone.PhoneRun;
import com.telvora.yd.server.Server;

import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * Base of the app's tests: the backend replacement on loopback (fresh state each test) and the
 * phone, driven by the commands a user types at the start command.
 */
@RunWith(PhoneRun.Runner.class)
public abstract class AppTest {
	static {
		Server.start(0);
		// Before any app class reads MConstrants.
		System.setProperty("yd.server", Server.baseUrl());
	}

	protected PhoneRun phone;

	@Before
	public void switchOn() throws Exception {
		Server.reset();
		phone = PhoneRun.on();
	}

	/** Types the commands at the phone; returns all it printed. */
	protected String run(String... commands) throws Exception {
		return phone.run(commands);
	}

	/** Logs in through the app's login screen and lands on the main tabs. */
	protected void login(String cellphone, String password) throws Exception {
		String s = run("open mine.LoginActivity", "type phoneNumber " + cellphone, "type loginPsw " + password, "tap login");
		assertTrue(s, s.contains("toast: 登录成功"));
	}

	protected static void assertShows(String screen, String... texts) {
		for (String text : texts)
			assertTrue("expected \"" + text + "\" in:\n" + screen, screen.contains(text));
	}
}
