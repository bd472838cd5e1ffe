package com.telvora.yd.mine;

import static org.junit.Assert.assertFalse;

import com.telvora.yd.AppTest;

import org.junit.Test;

/** Issue 10, J61: the company contact directory (opened by the phone; nothing in the app starts it). */
public class ContactsTest extends AppTest {

	/** J61: my enterprise, a department, its staff, a confirmed call. */
	@Test
	public void directory() throws Exception {
		login("13800138000", "abc123");
		assertShows(run("open mine.EnterpriceContactActivity"), "company  TextView \"北京云帆信息技术有限公司\"", "[0] 研发部",
				"[1] 市场部");
		assertShows(run("item comoanyList 0"), "apartment  TextView \"研发部\"", "[0] 刘洋 | 高级工程师 | 13500135000",
				"[2] 张伟 | 技术经理 | 13800138000");
		assertShows(run("item memberList 1"), "确定拨打:13500135001");
		assertShows(run("tap 确定"), "outside: android.intent.action.CALL tel:13500135001");
	}

	/** J61: guests get no directory; the search wants a name and finds only my company's staff; a call can be cancelled. */
	@Test
	public void directoryRules() throws Exception {
		assertShows(run("open mine.EnterpriceContactActivity"), "暂无朋友同事上传通讯信息");
		login("13800138000", "abc123");
		run("open mine.EnterpriceContactActivity");
		assertShows(run("tap search"), "toast: 请输入搜索内容");
		assertShows(run("type searchName 周", "tap search"), "[0] 周杰 | 市场经理 | 13500135002");
		assertShows(run("type searchName 吴芳", "tap search"), "toast: 没有相关联系人");
		String s = run("item memberList 0", "tap 取消");
		assertShows(s, "确定拨打:13500135002");
		assertFalse(s, s.contains("outside:"));
	}
}
