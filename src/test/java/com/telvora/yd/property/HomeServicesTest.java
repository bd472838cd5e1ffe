package com.telvora.yd.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telvora.yd.AppTest;
import com.telvora.yd.util.MUtils;

import org.json.JSONArray;
import org.junit.Test;

/** Issue 5: park choice, banners, announcements, about and canteen pages, guide, complaints, fees (J15-J17, J56, J39-J41). */
public class HomeServicesTest extends AppTest {

	/** J15: the second park chosen by hand is the home title, its notices roll, and the list screens use it, also after login. */
	@Test
	public void chooseParkByHand() throws Exception {
		run("item banner_lead 2", "wait 4");
		assertShows(run("tap selectParkLay"), "== property.SelectParkActivity", "[1] 亦庄智造园");
		assertShows(run("item listView 1"), "title_middle  TextView \"亦庄智造园\"", "园区道路施工提示");
		login("13800138000", "abc123");
		String s = run("tap parkNoticeMoreBtn");
		assertShows(s, "园区公告", "冬季供暖开始");
		assertFalse(s, s.contains("12月20日A座停水通知"));
	}

	/** J16: a banner with a link opens it as a page; one without shows its text and picture, no consult bar. */
	@Test
	public void banners() throws Exception {
		run("open main.SuperTabActivity");
		assertShows(run("item banner_main 0"), "== main.HtmlActivity", "\"云餐厅上线啦\"", "/yd/yunCT");
		String s = run("back", "item banner_main 2");
		assertShows(s, "== property.ActivityListItemActivity", "\"夏季消防安全月\"", "消防知识讲座", "myImg  ImageView picture");
		assertFalse(s, s.contains("在线咨询"));
	}

	/** J17: the announcement list of the park, one announcement, and the rolling notice of the home screen. */
	@Test
	public void parkAnnouncements() throws Exception {
		run("item banner_lead 2", "wait 4");
		login("13800138000", "abc123");
		assertShows(run("tap parkNoticeMoreBtn"), "== life.NoticeListActivity", "\"园区公告\"",
				"[2] 停车场收费标准调整 | 2026-12-01 10:00:00");
		assertShows(run("item listView 1"), "\"公告详情\"", "name  TextView \"园区消防演练通知\"", "12月22日下午3点");
		assertShows(run("tap know", "back", "tap verticalscroll"), "\"园区公告详情\"", "name  TextView \"12月20日A座停水通知\"",
				"A座将于12月20日9:00-15:00停水");
	}

	/** J56: the canteen page from home (the backend's) and the about page (an asset) from the profile. */
	@Test
	public void canteenAndAboutPages() throws Exception {
		run("open main.SuperTabActivity");
		assertShows(run("tap yunLayout"), "== main.HtmlActivity", "title_middle  TextView \"云餐厅\"", "/yd/yunCT");
		login("13800138000", "abc123");
		assertShows(run("tap main_navbar_4", "tap touxiang", "tap aboutYD"), "\"关于园叮\"", "url file:///android_asset/about.html");
	}

	/** J39: both guide pages of the park, an entry opens to its text; a publicity file opens outside the app. */
	@Test
	public void serviceGuide() throws Exception {
		run("open main.SuperTabActivity");
		slowUntilDrawn(BuildGuideActivity.class);
		assertShows(run("tap bulidingLayout"), "\"服务指南\"", "page 0 of 2", "[0] 装修须知", "[3] 停车须知");
		assertShows(run("item expandListView 0"), "[1] 企业装修前须向物业提交装修申请", "[2] 入驻流程");
		assertShows(run("tap rightBtn"), "page 1 of 2", "[1] 装修管理规定");
		assertShows(run("item listView 0"), "outside: android.intent.action.VIEW http", "/yd/files/fire-safety.html");
		assertShows(run("tap leftBtn"), "page 0 of 2", "[2] 入驻流程");
	}

	/** J40: a guest is sent to log in; an empty complaint is refused and not sent; a real one is stored for the park. */
	@Test
	public void complaint() throws Exception {
		run("open main.SuperTabActivity");
		assertShows(run("tap adviceLayout", "tap title_right"), "== mine.LoginActivity");
		login("13800138000", "abc123");
		assertShows(run("tap adviceLayout", "tap title_right"), "toast: 请输入您的保修问题");
		assertFalse(backend().has("complaints"));
		assertShows(run("type inputQuestion 楼道灯坏了", "tap title_right"), "toast: 提交中...", "提交成功");
		JSONArray c = backend().getJSONArray("complaints");
		assertEquals(1, c.length());
		assertEquals("楼道灯坏了", c.getJSONObject(0).getString("content"));
		assertEquals("13800138000", c.getJSONObject(0).getString("phone"));
		assertEquals(MUtils.getParkId(), c.getJSONObject(0).getString("parkId"));
		assertShows(run("tap confirm"), "tab Property");
	}

	/** J41: 亦庄 chosen, its property staff see that park's bills, paid and unpaid marked. */
	@Test
	public void feeBills() throws Exception {
		run("open main.SuperTabActivity", "tap selectParkLay", "item listView 1");
		login("13700137000", "abc123");
		String s = run("tap jiaofeicheckLay");
		assertShows(s, "\"缴费查询\"", "[0] 2026-11月： | 合计： | 11900.00 | 已缴费 | 租金：8000.00元",
				"[1] 2026-12月： | 合计： | 12060.00 | 未缴费");
		assertFalse(s, s.contains("2026-10月"));
	}
}
