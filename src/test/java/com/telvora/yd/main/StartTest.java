package com.telvora.yd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;

import com.telvora.yd.AppTest;
import com.telvora.yd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

	/** J01 without a location fix: the fallback point (north-east Beijing) is nearest to 望京. */
	@Test
	public void guideThenSplashThenMainScreen() throws Exception {
		String s = run("item banner_lead 2", "wait 4");
		assertShows(s, "main.YinDaoActivity", "main.SuperTabActivity", "望京科技园", "ViewPager page 0 of 3");
	}

	/** J01: the guide moves on only from its last page, and shows once per version. */
	@Test
	public void guideShownOncePerVersion() throws Exception {
		assertShows(run("item banner_lead 0"), "== main.LeadActivity");
		run("back");
		assertNull(phone.activity());
		String s = run("open main.LeadActivity", "wait 4");
		assertShows(s, "== main.YinDaoActivity", "== main.SuperTabActivity");
		assertFalse(s, s.contains("banner_lead"));
	}

	/** J01/J14 with a location fix in 亦庄: that park is the default, and its notices roll once logged in. */
	@Test
	public void nearestParkIsTheDefault() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.80);
		here.setLongitude(116.50);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		assertShows(run("item banner_lead 2", "wait 4"), "title_middle  TextView \"亦庄智造园\"");
		login("13800138000", "abc123");
		assertShows(run("screen"), "园区道路施工提示", "qiye_xuqiuLayTop");
	}

	/** J02: each tab button opens its tab; back twice leaves the app, and lets go of its closed screens. */
	@Test
	public void tabsAndExit() throws Exception {
		run("item banner_lead 2", "wait 4");
		assertShows(run("tap main_navbar_2"), "tab Life: property.PropertyStandardActivity", "购物车");
		assertShows(run("tap main_navbar_3"), "tab Enterprise: property.NiceWorkActivity");
		assertShows(run("tap main_navbar_4"), "tab mine: mine.MineActivity", "游客，您好");
		assertShows(run("tap main_navbar_1", "back"), "tab Property", "toast: 再按一次退出~");
		run("back");
		assertNull(phone.activity());
		for (Activity a : ActivityCollector.activitys)
			assertFalse(a + " closed but still kept", a.isDestroyed());
	}

	/** J02 when the system rebuilds the main screen (a rotation): the page open in a tab stays. */
	@Test
	public void tabPageKeptWhenRebuilt() throws Exception {
		ActivityController<SuperTabActivity> c = Robolectric.buildActivity(SuperTabActivity.class,
				new Intent().putExtra("tab", SuperTabActivity.TAB_3)).setup();
		((ViewPager) c.get().getCurrentActivity().findViewById(R.id.myViewPager)).setCurrentItem(1);
		c.recreate();
		assertEquals(1, ((ViewPager) c.get().getCurrentActivity().findViewById(R.id.myViewPager)).getCurrentItem());
	}

	/** J14: the home layout follows the staff type the server gives (property staff here). */
	@Test
	public void homeForPropertyStaff() throws Exception {
		run("item banner_lead 2", "wait 4");
		login("13900139000", "abc123");
		String s = run("screen");
		assertShows(s, "yuangongLayout", "title_middle  TextView \"园叮\"", "12月20日A座停水通知");
		assertFalse(s, s.contains("wuyefuwuLayout"));
	}

	/** J49: both pages list the events of the data file; a tap opens one. */
	@Test
	public void eventsTab() throws Exception {
		run("item banner_lead 2", "wait 4");
		assertShows(run("tap main_navbar_3"), "产品经理主题沙龙", "企业数字化转型沙龙");
		assertShows(run("tap text3"), "2026秋季创投路演", "硬科技项目路演专场");
		assertShows(run("item listView 1"), "活动详情", "硬科技项目路演专场", "signUp  Button \"我要报名\"");
	}

	/** J55: the cart tab, "联系我们" and the empty-url pages of the mine tab. */
	@Test
	public void placeholderPages() throws Exception {
		run("item banner_lead 2", "wait 4");
		assertShows(run("tap main_navbar_2"), "功能建设中，敬请期待");
		assertShows(run("tap main_navbar_4", "tap myItems"), "toast: 请先登录~");
		assertShows(run("tap contactLay"), "== property.PropertyStandardActivity", "建设中");
		run("back");
		login("13800138000", "abc123");
		assertShows(run("tap main_navbar_4", "tap mySalon"), "== main.HtmlActivity", "我的沙龙", "建设中");
	}
}
