package com.telvora.yd.property;

import static org.junit.Assert.assertFalse;

import com.telvora.yd.AppTest;

import java.time.LocalDate;

import org.junit.Test;

/** Issue 9: the enterprise services of the home screen (J42-J48, J51-J53). */
public class EnterpriseServicesTest extends AppTest {

	/** The last screen printed. */
	private static String last(String s) {
		return s.substring(s.lastIndexOf("== "));
	}

	/** A new account made on the sign-up screen, name skipped: logged in, nameless, not verified. */
	private void register(String phone) throws Exception {
		String s = run("open mine.RegisterActivity", "type inputPhone " + phone, "tap getVerity");
		run("type messageCode " + code(s), "tap next", "type loginPsw abc1234", "tap register");
		assertShows(run("tap right_btn"), "toast: 登录成功");
	}

	private String search(String key) throws Exception {
		return last(run("tap searchLayout", "type searchEdit " + key, "tap search"));
	}

	/** J42: search the showcase, open a company, its services tab and one (expired) service. */
	@Test
	public void showcase() throws Exception {
		run("open main.SuperTabActivity");
		assertShows(run("tap exhibitionLayout"), "北京云帆信息技术有限公司", "北京数联科技有限公司");
		String s = search("律师");
		assertShows(s, "key  TextView \"律师\"", "[0] 北京正和律师事务所");
		assertFalse(s, s.contains("[1]"));
		assertShows(run("item listView 0", "tap button2"), "企业展播详情", "[0] 企业合规体检", "[2] 年度法律顾问优惠");
		assertShows(run("item listView 2"), "== property.ServiceDetailActivity", "btnText  TextView \"已过期\"");
	}

	/** J42: the keyword matches industry or address; no hit shows "暂无内容"; an empty one brings all back. */
	@Test
	public void showcaseSearchRules() throws Exception {
		run("open property.EnterpriseShowActivity");
		String s = search("大数据");
		assertShows(s, "[0] 北京数联科技有限公司");
		assertFalse(s, s.contains("[1]"));
		assertShows(search("亦庄"), "[0] 北京精工智能装备有限公司", "[1] 北京绿源新能源科技有限公司");
		s = search("火星");
		assertShows(s, "暂无相关企业");
		assertFalse(s, s.contains("[0]"));
		assertShows(search(""), "key  TextView \"公司/行业/地址\"", "[5] 北京数联科技有限公司");
	}

	/** J43: a category of the home screen and of the investment menu lists its providers; a tap shows one. */
	@Test
	public void providers() throws Exception {
		run("open main.SuperTabActivity");
		assertShows(run("tap rencaifuwuLay"), "title_middle  TextView \"人才服务\"", "[0] 人才招聘服务");
		assertShows(run("back", "tap tourongziLay", "tap creditLay"), "信用贷款", "[0] 科技型企业信用贷");
		assertShows(run("item listView 0"), "== property.ActivityListItemActivity", "无抵押纯信用贷款", "bookService");
	}

	/** J44: consult and book send a guest to log in; a member then chats or books; an agent gets the conversations. */
	@Test
	public void serviceItemConsultAndBook() throws Exception {
		run("open main.SuperTabActivity", "tap falvzixunLay", "item listView 0");
		assertShows(run("tap online"), "== mine.LoginActivity");
		assertShows(run("back", "tap bookService"), "== mine.LoginActivity");
		login("13800138000", "abc123");
		run("tap falvzixunLay", "item listView 0");
		assertShows(run("tap online"), "== property.OnlineConsultActivity");
		assertShows(run("back", "tap bookService"), "== property.BookServiceActivity", "title_right  TextView \"在线客服\"");
		login("13600136000", "abc123");
		run("tap falvzixunLay", "item listView 0");
		assertShows(run("tap online"), "== life.MessageNotificationActivity");
		assertFalse(run("back", "tap bookService").contains("在线客服"));
	}

	/** J45: a booking is stored once; a second one for the same service answers "已预约". */
	@Test
	public void bookServiceOnce() throws Exception {
		login("13800138000", "abc123");
		run("tap falvzixunLay", "item listView 0", "tap bookService");
		assertShows(run("tap submit"), "提交成功", "submit  Button \"已提交\"");
		assertShows(run("tap confirm", "tap bookService", "tap submit"), "已预约", "已提交，请勿重复提交");
	}

	/** J46: a qualification shows its policy and its providers, and books after login; each project row shows its own policy. */
	@Test
	public void qualificationAndProjectInfo() throws Exception {
		run("open main.SuperTabActivity");
		assertShows(run("tap zizhirendingLay", "tap enterpriseLay"), "title_middle  TextView \"高企认定\"", "认定条件");
		assertShows(run("tap apply"), "== property.LegalAdviceActivity", "[0] 高新技术企业认定代办");
		assertShows(run("back", "tap more"), "== mine.LoginActivity");
		login("13800138000", "abc123");
		run("tap zizhirendingLay", "tap storageLay");
		assertShows(run("tap more", "tap submit"), "提交成功");
		assertShows(run("tap confirm", "back", "back", "tap xiangmuLay", "tap supportLay"), "创业扶持", "房租补贴");
		assertShows(run("back", "tap newBusinessLay"), "title_middle  TextView \"新办企业税收优惠\"", "新办小型微利企业");
	}

	/** J47: a registration row shows its service's text and books it. */
	@Test
	public void businessRegistration() throws Exception {
		login("13800138000", "abc123");
		assertShows(run("tap gongshangzhuceLay", "tap companyChangeLayout"), "公司变更", "法人、股东、经营范围");
		assertShows(run("tap bookService", "tap submit"), "提交成功");
	}

	/** J48: maker space, a space, free incubation: stored once, then "已申请". */
	@Test
	public void freeIncubation() throws Exception {
		login("13800138000", "abc123");
		assertShows(run("tap zongchuangLay", "tap freejobLayout"), "[0] 众创空间A区·开放工位", "[1] 孵化器B座·独立办公室");
		assertShows(run("item listView 1"), "空间展示", "signUp  Button \"申请免费入孵\"");
		run("tap signUp", "type freeEmail zw@yunfan.cn", "type freeQq 10001", "type freeWX zw_yunfan");
		assertShows(run("tap freeSQ"), "提交成功", "freeSQ  Button \"已申请\"");
		run("tap confirm", "tap signUp", "type freeEmail zw@yunfan.cn", "type freeQq 10001", "type freeWX zw_yunfan");
		assertShows(run("tap freeSQ"), "已申请", "已提交，请勿重复提交");
	}

	/** J45/J48/J52 gates: publishing needs login, then verification; a nameless user is asked the name first, fields in order. */
	@Test
	public void newUserChecks() throws Exception {
		run("open main.SuperTabActivity", "tap xuqiufabuLayout", "tap img_right");
		assertShows(run("tap submit"), "== mine.LoginActivity");
		register("13311112222");
		run("tap falvzixunLay", "item listView 0", "tap bookService");
		assertShows(run("tap submit"), "toast: 请输入姓名");
		run("back", "back", "back", "tap zongchuangLay", "tap freejobLayout", "item listView 0", "tap signUp");
		assertShows(run("tap freeSQ"), "toast: 请输入姓名");
		assertShows(run("type freeName 王磊", "tap freeSQ"), "toast: 请输入邮箱");
		assertShows(run("type freeEmail wl@qq.com", "tap freeSQ"), "toast: 请输入QQ号");
		assertShows(run("type freeQq 20002", "tap freeSQ"), "toast: 请输入微信号");
		run("back", "back", "back", "back");
		assertShows(run("tap xuqiufabuLayout", "tap img_right"), "请先进行认证");
	}

	/** J51: the open requirements; one shows its company (which opens) and a consult bar, but not on one's own. */
	@Test
	public void requirements() throws Exception {
		login("13800138000", "abc123");
		String s = run("tap qiye_xuqiuLayTop");
		assertShows(s, "需求发布", "[0] 小程序开发", "[2] 企业合规体检");
		assertFalse(s, s.contains("年度法律顾问优惠"));
		assertShows(run("item listView 1"), "北京正和律师事务所", "赵敏", "知识产权申请代理", "btnText  TextView \"在线咨询\"");
		assertShows(run("tap topLayout"), "== property.EnterpriseShowDetatilActivity", "北京正和律师事务所");
		assertShows(run("back", "tap bottomLayout"), "== property.OnlineConsultActivity");
		s = last(run("back", "back", "item listView 0"));
		assertShows(s, "小程序开发", "北京云帆信息技术有限公司");
		assertFalse(s, s.contains("btnText"));
	}

	/** J52: publish a requirement: fields asked in order, a deadline from the picker; it heads the list and my services. */
	@Test
	public void publishRequirement() throws Exception {
		login("13800138000", "abc123");
		run("tap qiye_xuqiuLayTop", "tap img_right");
		assertShows(run("tap submit"), "toast: 请输入服务名称");
		assertShows(run("type serviceName 官网改版设计", "tap submit"), "toast: 请选择服务分类");
		assertShows(run("tap areaTypeLayout", "item listView 1", "tap submit"), "服务分类：设计服务");
		assertShows(run("tap submit"), "toast: 请输入服务内容");
		assertShows(run("type serviceDescription 官网整体视觉改版", "tap submit"), "toast: 请选择截止时间");
		LocalDate today = LocalDate.now();
		assertShows(run("tap timeTypeLayout"), "year_pv  NumberPicker value 0: " + today.getYear(),
				"day_pv  NumberPicker value 0: " + today.getDayOfMonth());
		String s = run("item year_pv 1", "item month_pv 2", "item day_pv 4", "tap tv_select");
		assertShows(s, "截止时间：" + (today.getYear() + 1) + "-03-05");
		assertShows(run("tap submit"), "提交成功");
		assertShows(run("tap confirm"), "[0] 官网改版设计");
		assertShows(run("back", "tap main_navbar_4", "tap buildingLay"), "待审核", "[0] 官网改版设计");
	}

	/** J53: my services in three tabs (赵敏: two passed, one expired); a row shows the service alone. */
	@Test
	public void myServices() throws Exception {
		login("13600136000", "abc123");
		assertShows(last(run("tap main_navbar_4", "tap buildingLay")), "待审核", "暂无内容");
		assertShows(run("tap text2Layout"), "[0] 知识产权申请代理", "[1] 企业合规体检");
		assertShows(run("tap text3Layout"), "[0] 年度法律顾问优惠");
		String s = run("item listView 0");
		assertShows(s, "== property.ServiceDetailActivity", "上半年签约年度法律顾问享九折优惠");
		assertFalse(s, s.contains("topLayout"));
	}
}
