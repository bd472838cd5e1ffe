package com.telvora.yd.property;

import com.telvora.yd.AppTest;

import org.junit.Test;

/** Issue 9: event sign-ups, my sign-ups and past events (J50, J54, J59). */
public class EventsTest extends AppTest {

	private String fill(String name, String phone, String company, String job) throws Exception {
		return run("type name " + name, "type phone " + phone, "type company " + company, "type job " + job, "tap submit");
	}

	/** J50/J54: sign up for a roadshow; it then shows signed up (a past one expired) and is in my sign-ups. */
	@Test
	public void signUpThenMySignUps() throws Exception {
		login("13800138000", "abc123");
		run("tap main_navbar_3", "tap text3Layout", "item listView 1", "tap signUp");
		assertShows(fill("张伟", "13800138000", "北京云帆信息技术有限公司", "技术经理"), "报名成功", "submit  Button \"已提交\"");
		assertShows(run("tap confirm", "back", "item listView 1"), "硬科技项目路演专场", "signUp  Button \"已报名\" (disabled)");
		assertShows(run("back", "item listView 0"), "2026秋季创投路演", "signUp  Button \"已过期\" (disabled)");
		assertShows(run("back", "tap main_navbar_4", "tap myBaoming_new"), "title_middle  TextView \"我的报名\"",
				"[0] 硬科技项目路演专场");
		assertShows(run("item listView 0"), "signUp  Button \"已报名\" (disabled)");
		assertShows(run("back", "tap text2Layout"), "暂无内容");
	}

	/** J50: a guest is sent to log in; the four fields are asked for in order. */
	@Test
	public void signUpChecks() throws Exception {
		run("open main.SuperTabActivity", "tap main_navbar_3", "item listView 0");
		assertShows(run("tap signUp"), "== mine.LoginActivity");
		login("13800138000", "abc123");
		run("tap main_navbar_3", "item listView 0", "tap signUp");
		assertShows(fill("", "", "", ""), "toast: 请输入姓名");
		assertShows(fill("张伟", "", "", ""), "toast: 请输入手机号码");
		assertShows(fill("张伟", "13800138000", "", ""), "toast: 请输入公司名称");
		assertShows(fill("张伟", "13800138000", "云帆", ""), "toast: 请输入职位名称");
	}

	/** J59/J54: past events in three tabs; a lecture signed up there shows in the three-tab my sign-ups. */
	@Test
	public void pastEventsAndLectures() throws Exception {
		login("13800138000", "abc123");
		String s = run("open property.ReviewPastActivity");
		assertShows(s, "text1  TextView \"创投路演\"", "text2  TextView \"主题沙龙\"", "text3  TextView \"讲座\"", "[1] 硬科技项目路演专场");
		assertShows(run("tap text2Layout"), "[0] 产品经理主题沙龙");
		run("tap text3Layout", "item listView 0", "tap signUp");
		assertShows(fill("张伟", "13800138000", "云帆", "技术经理"), "报名成功");
		run("tap confirm", "back");
		assertShows(run("tap title_right"), "tab Property");
		assertShows(run("open mine.MyRentActivity", "tap text3Layout"), "text3  TextView \"讲座\"", "[0] 知识产权保护讲座");
	}
}
