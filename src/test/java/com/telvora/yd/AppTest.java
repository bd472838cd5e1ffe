package com.telvora.yd;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.telvora.yd.phone.PhoneRun;
import com.telvora.yd.server.Server;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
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

	/** A slow network: the app's next request waits until a screen of that class has been drawn (5 s at most). */
	protected void slowUntilDrawn(Class<?> screen) {
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;)
				try {
					if (screen.isInstance(phone.activity()) && phone.activity().getWindow().getDecorView().getWidth() > 0)
						return;
					Thread.sleep(20);
				} catch (Exception e) {
					// the stack is changing: look again
				}
		});
	}

	/** The code of the last text message the phone showed. */
	protected static String code(String screen) {
		Matcher m = Pattern.compile("验证码是(\\d{6})").matcher(screen);
		String code = null;
		while (m.find())
			code = m.group(1);
		assertTrue(screen, code != null);
		return code;
	}

	/** Logged in on the home screen of the user's own park (set when the account page is seen). */
	protected void home(String cellphone) throws Exception {
		login(cellphone, "abc123");
		run("tap main_navbar_4", "tap main_navbar_1");
	}

	/** A small picture file, as the gallery or camera would hand over. */
	protected static String photo() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	/** The backend replacement's state as it holds it now (it lives outside the app's sandbox, so a copy). */
	protected static JSONObject backend() throws Exception {
		Class<?> api = Class.forName("com.telvora.yd.server.Api");
		Field db = api.getDeclaredField("db");
		db.setAccessible(true);
		synchronized (api) {
			return new JSONObject(String.valueOf(db.get(null)));
		}
	}

	/** A row of a backend table by one of its fields, as a copy. */
	protected static JSONObject row(String table, String key, String value) throws Exception {
		JSONArray a = backend().getJSONArray(table);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).optString(key).equals(value))
				return a.getJSONObject(i);
		return null;
	}

	/** The rows the backend stored in a table, found by one field (read where it keeps them). */
	protected static List<?> stored(String table, String key, String value) throws Exception {
		Method where = Class.forName("com.telvora.yd.server.Api").getDeclaredMethod("where", String.class, String.class, String.class);
		where.setAccessible(true);
		return (List<?>) where.invoke(null, table, key, value);
	}

	/** What the park's staff do on their side (hand an item out, review a permit): a stored field changes. */
	protected static void staffSets(Object row, String key, String value) throws Exception {
		row.getClass().getMethod("put", String.class, Object.class).invoke(row, key, value);
	}

	protected static void assertShows(String screen, String... texts) {
		for (String text : texts)
			assertTrue("expected \"" + text + "\" in:\n" + screen, screen.contains(text));
	}
}
