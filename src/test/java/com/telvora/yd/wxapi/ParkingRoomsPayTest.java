package com.telvora.yd.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telvora.yd.AppTest;
import com.telvora.yd.R;
import com.telvora.yd.mine.MyParkPayActivity;
import com.telvora.yd.server.Server;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Test;

/** Issue 8: parking, meeting rooms and WeChat payments (J28, J29, J31-J38). */
public class ParkingRoomsPayTest extends AppTest {

	@After
	public void unpaidAgain() {
		WXAPIFactory.payErrCode = WXAPIFactory.CANCELLED;
	}

	/** The backend is down (the network fails) while the commands run, then up again where it was. */
	private String offline(String... commands) throws Exception {
		int port = Server.start(0);
		Server.stop();
		try {
			return run(commands);
		} finally {
			Server.start(port);
		}
	}

	/** 张伟 picks today and the 1st of next month, then the first hour of each, and sends it. */
	private void book() throws Exception {
		home("13800138000");
		run("tap bookLayout", "item listView 0", "tap book");
		run("tap 今天");
		run("tap layout_right");
		run("tap 1");
		run("tap next");
		run("item layout_times 0");
		run("item layout_times:1 0");
		run("tap next");
	}

	/** J31/J32: apply with a plate and both licence photos; the application is under review on my parking. */
	@Test
	public void applyForParking() throws Exception {
		home("13600136000");
		run("tap stopCarLayout", "type parknumber 京N88888");
		for (String slot : new String[] {"driveLayout", "carLayout"})
			run("tap " + slot, "item select_dialog_listview 0", "pick " + photo(), "tap sure");
		assertShows(run("screen"), "driveImg  ImageView", "carImg  ImageView");
		assertShows(run("tap submit"), "审核中");
		assertShows(run("wait 4", "tap main_navbar_4", "tap myChewei_new"), "== mine.MyParkActivity", "statusTv  TextView \"审核中\"");
		String k = stored("parkings", "phone", "13600136000").get(0).toString();
		assertTrue(k, k.contains("\"carNumber\":\"京N88888\"") && k.contains("driver-") && k.contains("travel-") && k.contains("\"status\":\"0\""));
	}

	/** J31: a guest is sent to log in; plate, then each photo, are asked for; an approved user goes to my parking. */
	@Test
	public void parkingApplyChecks() throws Exception {
		run("open property.ParkingManageActivity type=1");
		assertShows(run("tap submit"), "== mine.LoginActivity");
		home("13600136000");
		run("tap stopCarLayout");
		assertShows(run("tap submit"), "toast: 请填写车牌号");
		assertShows(run("type parknumber 京N88888", "tap submit"), "toast: 请上传驾驶证照片");
		run("tap driveLayout", "item select_dialog_listview 0", "pick " + photo(), "tap sure");
		assertShows(run("tap submit"), "toast: 请上传月保车的行驶证照片");
		assertTrue(stored("parkings", "phone", "13600136000").isEmpty());
		home("13800138000");
		assertShows(run("tap stopCarLayout"), "== mine.MyParkActivity", "statusTv  TextView \"审核通过\"", "submit  Button \"确认缴费\"");
	}

	/** J32: my parking in each status the office gives; with none, the application form opens. */
	@Test
	public void myParkingStatuses() throws Exception {
		login("13800138000", "abc123");
		Object k = stored("parkings", "parkingId", "k900").get(0);
		staffSets(k, "status", "1");
		String s = run("tap main_navbar_4", "tap myChewei_new");
		assertShows(s, "statusTv  TextView \"审核失败\"");
		assertFalse(s, s.contains("submit  Button"));
		staffSets(k, "status", "3");
		staffSets(k, "endDate", LocalDate.now().plusDays(30).toString());
		assertShows(run("back", "tap myChewei_new"), "name  TextView \"张伟\"", "carnumber  TextView \"京A12345\"",
				"month  TextView \"30\"", "submit  Button \"续费\"");
		staffSets(k, "endDate", LocalDate.now().minusDays(1).toString());
		assertShows(run("back", "tap myChewei_new"), "statusTv  TextView \"已过期\"");
		login("13900139000", "abc123");
		assertShows(run("tap main_navbar_4", "tap myPark_new"), "== property.ParkingManageActivity", "月保车位申请");
	}

	/** J33: the month grid shows, prices are n months of rent (a year 12); the order is stored, the permit stays due. */
	@Test
	public void payParking() throws Exception {
		login("13800138000", "abc123");
		run("tap main_navbar_4", "tap myChewei_new");
		slowUntilDrawn(MyParkPayActivity.class);
		assertShows(run("tap submit"), "== mine.MyParkPayActivity", "[0] 1个月",
				"payCount  TextView \"300.00\"");
		assertEquals(7, ((GridView) phone.activity().findViewById(R.id.monthGrid)).getChildCount());
		assertShows(run("item monthGrid 5"), "payCount  TextView \"1800.00\"");
		assertShows(run("item monthGrid 6"), "payCount  TextView \"3600.00\"");
		assertShows(run("tap submit"), "toast: 取消支付", "== mine.MyParkPayActivity");
		String o = stored("orders", "refId", "k900").get(0).toString();
		assertTrue(o, o.contains("\"title\":\"月保车位12个月\"") && o.contains("\"money\":\"3600.00\"") && o.contains("\"status\":\"unpaid\""));
		assertShows(run("back"), "statusTv  TextView \"审核通过\"");
	}

	/** J29: the pay result: paid goes back to the main screen, an error and a cancel close the result. */
	@Test
	public void payResult() throws Exception {
		login("13800138000", "abc123");
		run("tap main_navbar_4", "tap myChewei_new", "tap submit");
		WXAPIFactory.payErrCode = 1;
		assertShows(run("tap submit"), "toast: 发生错误啦(>_<)", "== mine.MyParkPayActivity");
		WXAPIFactory.payErrCode = WXAPIFactory.PAID;
		assertShows(run("tap submit"), "toast: 支付成功", "== main.SuperTabActivity");
	}

	/** J34: the park's rooms and one room's detail; booking asks a guest to log in. */
	@Test
	public void browseRooms() throws Exception {
		run("open property.MeetRoomDetailActivity meetingroomId=601");
		assertShows(run("tap book"), "== mine.LoginActivity");
		home("13800138000");
		assertShows(run("tap bookLayout"), "[0] 创新会议室 | 150", "[1] 路演厅 | 300");
		assertShows(run("item listView 0"), "roomName  TextView \"创新会议室\"", "money  TextView \"150\"",
				"address  TextView \"望京科技园A座3层301\"", "可容纳20人");
		assertShows(run("tap book"), "== enterprise.SelectDateActivity", "total  TextView \"共0天\"");
	}

	/** J35: a finger slid from Friday to past the right edge of next month's first week picks Saturday too, if it can be booked. */
	@Test
	public void slidePastRightEdge() throws Exception {
		run("open enterprise.SelectDateActivity meetingroomId=601 hourAmount=150", "tap layout_right");
		View week = ((ViewGroup) phone.activity().findViewById(R.id.layout_group2)).getChildAt(0);
		int w = week.getWidth();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, w * 11 / 14}, {MotionEvent.ACTION_MOVE, w}, {MotionEvent.ACTION_UP, w}})
			week.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 10, 0));
		TextView saturday = (TextView) week.findViewWithTag("17");
		boolean open = Integer.parseInt(saturday.getText().toString().split("\n")[0]) <= LocalDate.now(ZoneId.of("GMT+8")).getDayOfMonth();
		assertEquals(open, saturday.getCurrentTextColor() == Color.WHITE);
	}

	/** J35/J36: two days, a free hour on each (a taken one can't be picked); the deposit is half; paying answers cancelled, also after a failed order. */
	@Test
	public void bookAndPayDeposit() throws Exception {
		home("13800138000");
		run("tap bookLayout", "item listView 0", "tap book");
		assertShows(run("tap next"), "toast: 请选择日期");
		run("tap 今天");
		run("tap layout_right");
		run("tap 1");
		assertShows(run("screen"), "total  TextView \"共2天\"");
		run("tap next");
		assertShows(run("tap next"), "toast: 请选择预约时间");
		run("item layout_times 1"); // the room's own busy hour
		run("item layout_times 0");
		run("item layout_times:1 0");
		assertShows(run("screen"), "totaltime  TextView \"共计：2小时\"");
		assertShows(run("tap next"), "toast: 提交成功", "moneyTv  TextView \"150.00\"");
		String b = stored("bookings", "meetingroomId", "601").get(1).toString();
		assertTrue(b, b.contains("\"hours\":2") && b.contains("\"status\":\"0\"") && b.contains(":\"1000000\""));
		assertShows(offline("tap pay"), "toast: 网络不稳定，请稍后重试");
		assertShows(run("tap pay"), "toast: 取消支付", "== wxapi.MeetRoomRrepayActivity");
		String o = stored("orders", "title", "创新会议室订金").get(0).toString();
		assertTrue(o, o.contains("\"money\":\"150.00\"") && o.contains("\"status\":\"unpaid\""));
	}

	/** J35/J37: the booking is in my bookings (deposit due: not redeemed, no code); its hours are taken for the next booking. */
	@Test
	public void myBookings() throws Exception {
		book();
		run("open main.SuperTabActivity", "tap main_navbar_4");
		assertShows(run("tap myService_new"), "text1  TextView \"未兑换\"", "[0] 创新会议室 | 150");
		String s = run("item listView 0");
		assertShows(s, "nameTop  TextView \"创新会议室\"", "预定日期：" + LocalDate.now(java.time.ZoneId.of("GMT+8")), "09:00-10:00", "time  TextView \"共2小时\"");
		assertFalse(s, s.contains("duihuannum  TextView \""));
		assertShows(run("back", "tap text2Layout", "item listView 0"), "status  TextView \"兑换成功\"", "konwBtn  Button \"我要缴费\"");
		assertShows(run("back", "tap text3Layout", "item listView 0"), "name  TextView \"路演厅\"", "status  TextView \"已完成\"");
		run("open main.SuperTabActivity", "tap main_navbar_1", "tap bookLayout", "item listView 0", "tap book");
		run("tap 今天");
		run("tap next");
		run("item layout_times 0");
		assertShows(run("tap next"), "toast: 请选择预约时间");
	}

	/** J38/J29: the balance of a redeemed booking; paying answers cancelled, also after a failed order; the order is stored unpaid. */
	@Test
	public void payBalance() throws Exception {
		login("13800138000", "abc123");
		run("tap main_navbar_4", "tap myService_new", "tap text2Layout", "item listView 0");
		assertShows(run("tap konwBtn"), "== wxapi.PayingActivity");
		assertShows(offline("type payCount 300", "tap submit"), "toast: 网络不稳定，请稍后重试");
		assertShows(run("tap submit"), "toast: 取消支付", "== wxapi.PayingActivity");
		String o = stored("orders", "refId", "m900").get(0).toString();
		assertTrue(o, o.contains("\"title\":\"创新会议室尾款\"") && o.contains("\"money\":\"300\"") && o.contains("\"status\":\"unpaid\""));
		assertTrue(stored("bookings", "applyId", "m900").get(0).toString().contains("\"status\":\"2\""));
	}

	/** J28: a repair bill; the amount keeps two decimals, no leading zero, at most 1e11; zero is refused; a failed order can be tried again. */
	@Test
	public void payRepairBill() throws Exception {
		login("13800138000", "abc123");
		run("tap main_navbar_4", "tap myOffice_new", "item listView 0", "tap submit_fee");
		assertShows(run("tap submit"), "toast: 请输入金额");
		assertShows(run("type payCount 12.345"), "payCount  EditText \"12.34\"");
		assertShows(run("type payCount 05"), "payCount  EditText \"12.34\"");
		assertShows(run("type payCount 200000000000"), "payCount  EditText \"12.34\"");
		assertShows(run("type payCount ."), "payCount  EditText \"0.\"");
		assertShows(run("tap submit"), "toast: 请输入金额");
		assertShows(offline("type payCount 80", "tap submit"), "toast: 网络不稳定，请稍后重试");
		assertShows(run("tap submit"), "toast: 取消支付", "== wxapi.PayingActivity");
		String o = stored("orders", "refId", "r900").get(0).toString();
		assertTrue(o, o.contains("\"title\":\"维修费用\"") && o.contains("\"money\":\"80\""));
		assertTrue(stored("repairs", "repairId", "r900").get(0).toString().contains("\"status\":\"0\""));
	}
}
