package com.telvora.yd.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.telvora.yd.AppTest;
import com.telvora.yd.R;
import com.telvora.yd.util.MUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Issue 4: register, log in, passwords, profile, avatar, the "mine" tab and employee verification (J04-J13). */
public class AccountTest extends AppTest {

	/** J05 without a directory entry: phone, code, password abc123, name; lands logged in. */
	private String register(String phone, String name) throws Exception {
		String s = run("open mine.RegisterActivity", "type inputPhone " + phone, "tap getVerity");
		return run("type messageCode " + code(s), "tap next", "type loginPsw abc123", "tap register", "type inputName4 " + name,
				"tap goIn4", "tap main_navbar_4");
	}

	/** J04: from the mine tab's login button to the main screen, logged in. */
	@Test
	public void logIn() throws Exception {
		run("open main.SuperTabActivity tab=mine", "tap login", "type phoneNumber 13800138000", "type loginPsw abc123");
		assertShows(run("tap login"), "toast: 登录成功", "== main.SuperTabActivity");
		assertShows(run("tap main_navbar_4"), "nickName  TextView \"张伟\"", "staffAuditText  TextView \"已认证\"");
	}

	/** J04 rules: both fields needed, password 6-16 and not all digits, a wrong password or unknown phone refused by the server. */
	@Test
	public void logInChecks() throws Exception {
		run("open mine.LoginActivity", "type phoneNumber 13800138000");
		assertShows(run("tap login"), "no: not clickable"); // no password yet
		assertShows(run("type loginPsw 12345678", "tap login"), "toast: 请输入6-16位登录密码，不能全数字");
		assertShows(run("type loginPsw abc1234", "tap login"), "toast: 密码错误", "== mine.LoginActivity");
		assertShows(run("type phoneNumber 13512349999", "type loginPsw abc123", "tap login"), "toast: 该手机号未注册");
	}

	/** J05 without a directory entry: the name step, then logged in. */
	@Test
	public void registerThenName() throws Exception {
		String s = register("13512340000", "王小明");
		assertShows(s, "toast: 注册成功", "toast: 登录成功", "nickName  TextView \"王小明\"", "staffAuditText  TextView \"未认证\"");
		assertFalse(MUtils.getLoginPassword().contains("abc123")); // only a digest of the password is kept
	}

	/** J05 with userInfo: a phone in an enterprise directory is shown its name, park and company; the code still counts after its countdown. */
	@Test
	public void registerListedInDirectory() throws Exception {
		String s = run("open mine.RegisterActivity", "type inputPhone 13500135000", "tap getVerity");
		s = run("type messageCode " + code(s), "tap next", "wait 61", "type loginPsw abc123", "tap register");
		assertShows(s, "name  TextView \"刘洋\"", "park  TextView \"望京科技园\"", "company  TextView \"北京云帆信息技术有限公司\"");
		assertShows(run("tap goIn", "tap main_navbar_4"), "toast: 登录成功", "nickName  TextView \"刘洋\"");
	}

	/** J05 rules: phone empty or malformed, phone taken, code missing or wrong, agreement unticked, password, name. */
	@Test
	public void registerChecks() throws Exception {
		assertShows(run("open mine.RegisterActivity", "tap getVerity"), "toast: 请输入手机号码");
		assertShows(run("type inputPhone 1351234", "tap getVerity"), "toast: 输入手机号有误，请重新输入");
		assertShows(run("type inputPhone 13800138000", "tap getVerity"), "toast: 该手机号已注册");
		String s = run("type inputPhone 13512340000", "tap getVerity", "tap next");
		assertShows(s, "toast: 请输入验证码");
		assertShows(run("type messageCode 000000x", "tap next"), "toast: 验证码错误");
		run("type messageCode " + code(s), "tap check");
		assertShows(run("tap next"), "no: not clickable"); // agreement unticked
		assertShows(run("tap check", "tap next", "type loginPsw 123456", "tap register"), "toast: 请输入6-16位登录密码，不能全数字");
		assertShows(run("type loginPsw abc123", "tap register", "tap goIn4"), "toast: 注册成功", "toast: 姓名不能为空");
	}

	/** J06: reset from "forget", the new password typed after the code's countdown; the old password is refused after. */
	@Test
	public void resetForgottenPassword() throws Exception {
		String s = run("open mine.LoginActivity", "tap forget", "type inputPhone 13800138000", "tap getVerity");
		run("type messageCode " + code(s), "tap submit", "wait 61", "type inputPsw newpass1", "type inputPswAgain newpass1");
		assertShows(run("tap submitView2"), "toast: 重置密码成功", "== mine.LoginActivity");
		assertShows(run("type phoneNumber 13800138000", "type loginPsw abc123", "tap login"), "toast: 密码错误");
		login("13800138000", "newpass1");
	}

	/** J06 rules: unknown phone, code missing or wrong, new password missing, repeat missing or different. */
	@Test
	public void resetChecks() throws Exception {
		run("open mine.ResetPassWordActivity");
		assertShows(run("type inputPhone 13512349999", "tap getVerity"), "toast: 该手机号未注册");
		String s = run("type inputPhone 13800138000", "tap getVerity");
		assertShows(run("tap submit"), "toast: 请输入验证码");
		assertShows(run("type messageCode 000000x", "tap submit"), "toast: 验证码错误");
		run("type messageCode " + code(s), "tap submit");
		assertShows(run("tap submitView2"), "toast: 请输入新密码");
		assertShows(run("type inputPsw newpass1", "tap submitView2"), "toast: 请再次输入新密码");
		assertShows(run("type inputPswAgain newpass2", "tap submitView2"), "toast: 两次密码不一致，请重新输入");
	}

	/** J07 and its rules: wrong old password, weak new one, repeat differs; then logged out, and only the new one works. */
	@Test
	public void changePasswordThenLogIn() throws Exception {
		login("13800138000", "abc123");
		assertFalse(MUtils.getLoginPassword().contains("abc123")); // only a digest of the password is kept
		run("tap main_navbar_4", "tap touxiang", "tap changePhone");
		assertShows(run("type oldPsw abc124", "tap queding"), "toast: 请输入正确密码");
		assertShows(run("type oldPsw abc123", "type newPsw 87654321", "tap queding"), "toast: 请输入6-16位登录密码，不能全数字");
		assertShows(run("type newPsw newpass1", "type inputTwice newpass2", "tap queding"), "toast: 两次密码不一致");
		assertShows(run("type inputTwice newpass1", "tap queding"), "toast: 修改密码成功", "== mine.LoginActivity");
		assertShows(run("type phoneNumber 13800138000", "type loginPsw abc123", "tap login"), "toast: 密码错误");
		login("13800138000", "newpass1");
	}

	/** J07 then J04 of another user: the home notices are of the park the new login lands on, not the one before. */
	@Test
	public void changePasswordThenOtherUser() throws Exception {
		run("item banner_lead 2", "wait 4"); // the start: the default park is the nearest, 望京
		home("13700137000"); // 亦庄
		run("tap main_navbar_4", "tap touxiang", "tap changePhone", "type oldPsw abc123", "type newPsw newpass1", "type inputTwice newpass1", "tap queding");
		login("13800138000", "abc123");
		assertShows(run("wait 1"), "12月20日A座停水通知");
	}

	/** J08: the staff rows for property staff, a guest's rows once they log out; the member rows reach their screens. */
	@Test
	public void mineTab() throws Exception {
		login("13900139000", "abc123");
		String s = run("tap main_navbar_4");
		assertShows(s, "thirdLayout", "nickName  TextView \"李娜\"", "已认证");
		assertFalse(s, s.contains("firstLayout"));
		assertShows(run("tap Complain_layout"), "== property.AdviceActivity");
		run("back", "tap touxiang");
		s = run("tap signOut");
		assertShows(s, "firstLayout", "secondLayout");
		assertFalse(s, s.contains("thirdLayout"));
		login("13800138000", "abc123");
		run("tap main_navbar_4");
		assertShows(run("tap myOrder_new"), "== property.PropertyStandardActivity", "我的订单");
		assertShows(run("back", "tap buildingLay"), "== mine.MyRentActivity", "我的服务");
		assertShows(run("back", "tap myOffice_new"), "== repair.MyRepairActivity");
		assertShows(run("back", "tap myToushu_new"), "== property.AdviceActivity");
	}

	/** J09: an approved member's record fills the profile; the name row is then locked. */
	@Test
	public void viewProfile() throws Exception {
		login("13800138000", "abc123");
		String s = run("tap main_navbar_4", "tap touxiang");
		assertShows(s, "== mine.MyAcountActivity", "\"张伟\"", "\"13800138000\"", "\"望京科技园\"", "\"北京云帆信息技术有限公司\"",
				"\"研发部\"", "\"技术经理\"");
		assertShows(run("tap accountName"), "no: not clickable");
	}

	/** J10: gallery and camera, each cropped and uploaded; back on the mine tab the avatar is the one the server keeps. */
	@Test
	public void changeAvatar() throws Exception {
		File f = File.createTempFile("avatar", ".png");
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", f);
		login("13800138000", "abc123");
		assertShows(run("tap main_navbar_4", "tap touxiang", "tap touxiang", "item select_dialog_listview 0"), "outside, waiting",
				"GET_CONTENT");
		assertShows(run("pick " + f, "pick " + f), "toast: 头像上传成功", "touxiang  CircleImageView picture 32x32");
		assertShows(run("tap touxiang", "item select_dialog_listview 1"), "IMAGE_CAPTURE");
		assertShows(run("pick " + f, "pick " + f, "back"), "toast: 头像上传成功", "tab mine: mine.MineActivity");
		assertTrue(MUtils.getUserImg(null), MUtils.getUserImg(null).matches("http://.*/yd/files/avatar-\\d+\\.jpg"));
	}

	/** J10: a new portrait kept in the login record leaves its name, company and job readable. */
	@Test
	public void portraitKeepsProfile() throws Exception {
		login("13800138000", "abc123");
		MUtils.changePortraitUrl(null, "http://localhost/yd/files/avatar-1.jpg");
		assertEquals("张伟 北京云帆信息技术有限公司 技术经理",
				MUtils.getUserNameInfo(null) + " " + MUtils.getCompanyInfo(null) + " " + MUtils.getJobInfo(null));
	}

	/** J11: an unverified user changes the name; the server keeps it for the next login. */
	@Test
	public void changeName() throws Exception {
		register("13512340000", "王小明");
		assertShows(run("tap touxiang", "tap accountName", "type nameEt ", "tap submit"), "toast: 姓名不能为空");
		assertShows(run("type nameEt 王大明", "tap submit"), "toast: 修改成功", "rightText  TextView \"王大明\"");
		assertShows(run("back"), "nickName  TextView \"王大明\"");
		run("tap touxiang", "tap signOut");
		login("13512340000", "abc123");
		assertShows(run("tap main_navbar_4"), "nickName  TextView \"王大明\"");
	}

	/** J12: logging out clears the session, the name and the phone the login screen fills in. */
	@Test
	public void logOut() throws Exception {
		login("13800138000", "abc123");
		run("tap main_navbar_4", "tap touxiang");
		String s = run("tap signOut");
		assertShows(s, "tab mine: mine.MineActivity", "nickName  TextView \"游客，您好\"", "login  Button");
		assertFalse(s, s.contains("staffAuditLayout"));
		assertShows(run("tap mySalon"), "toast: 请先登录~");
		assertShows(run("tap touxiang"), "== mine.LoginActivity", "phoneNumber  EditText hint", "loginPsw  EditText hint");
	}

	/** J13: a new user chooses park (by search), enterprise, department and position; the record reads back under review. */
	@Test
	public void verify() throws Exception {
		register("13512340000", "王小明");
		assertShows(run("tap staffAuditLayout", "tap submit"), "toast: 请输入姓名");
		assertShows(run("type nameEdit 王小明", "tap submit"), "toast: 请选择园区");
		assertShows(run("tap userLayou2"), "toast: 请先选择园区");
		run("tap userLayou1", "item listView 0", "type searchEdit 火星", "tap search");
		ListView parks = (ListView) phone.activity().findViewById(R.id.listView);
		assertEquals(0, parks.getCount()); // no match: the list drawn empties too
		run("type searchEdit 亦庄", "tap search");
		assertEquals(View.GONE, parks.getAdapter().getView(0, null, parks).findViewById(R.id.gou).getVisibility()); // 望京's mark stays off 亦庄
		run("item listView 0", "tap submit");
		run("tap userLayou2", "item listView 0", "tap submit", "tap userLayou3", "item listView 0", "tap submit");
		assertShows(run("tap userLayou4", "item listView 0", "tap submit"), "\"亦庄智造园\"", "\"北京精工智能装备有限公司\"",
				"\"生产部\"", "\"工艺工程师\"");
		assertShows(run("tap submit"), "您的认证资料已提交", "请等待审核");
		assertShows(run("tap confirm"), "staffAuditText  TextView \"认证中\"");
		assertShows(run("tap staffAuditLayout"), "nameEdit  EditText \"王小明\" (disabled)", "\"工艺工程师\"", "submit  Button \"修改资料\"");
	}

	/** J13 on an approved record: unlock, the warning before each submit, lower levels cleared, parents first, checks in order. */
	@Test
	public void verifyModify() throws Exception {
		login("13800138000", "abc123");
		assertShows(run("tap main_navbar_4", "tap staffAuditLayout"), "员工资料", "\"技术经理\"", "submit  Button \"修改资料\"");
		assertShows(run("tap submit", "tap submit"), "修改认证资料,您的登陆账号权限会变更为游客权限!");
		String s = run("tap qxBtn", "tap userLayou1", "item listView 2", "tap submit");
		assertShows(s, "parkText  TextView \"海淀创新园\"", "enText  TextView\n", "departText  TextView\n", "jobText  TextView\n");
		assertShows(run("tap userLayou3"), "toast: 请先选择企业");
		assertShows(run("tap submit", "tap qdBtn"), "toast: 请选择企业");
		run("tap userLayou2", "item listView 0", "tap submit", "tap userLayou3", "item listView 0", "tap submit");
		assertShows(run("tap submit", "tap qdBtn"), "toast: 请选择职位");
		run("tap userLayou4", "item listView 0", "tap submit");
		assertShows(run("tap submit", "tap qdBtn", "tap confirm"), "staffAuditText  TextView \"认证中\"");
		assertShows(run("tap main_navbar_1"), "qiye_xuqiuLayBom"); // back to the visitor's home
	}
}
