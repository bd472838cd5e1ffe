package com.telvora.yd.main;

import com.telvora.yd.AppTest;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void guideThenSplashThenMainScreen() throws Exception {
		String s = run("item banner_lead 2", "wait 4");
		assertShows(s, "main.YinDaoActivity", "main.SuperTabActivity", "望京科技园");
	}
}
