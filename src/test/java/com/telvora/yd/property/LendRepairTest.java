package com.telvora.yd.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telvora.yd.AppTest;
import com.telvora.yd.R;

import org.junit.Test;

/** Issue 7: item lending and repair (J21-J27, J30). */
public class LendRepairTest extends AppTest {

	/** J21/J22: borrow an umbrella, see its pick-up code; cancel it and the count comes back. */
	@Test
	public void borrowThenCancel() throws Exception {
		home("13800138000");
		assertShows(run("tap rentLayout"), "[0] 雨伞 | 剩余数量:5");
		assertShows(run("item listView 0"), "请确认您的借品信息", "content  TextView \"雨伞\"");
		String s = run("tap qdBtn");
		String code = stored("lends", "goodsId", "801").get(0).toString().replaceAll(".*\"lendCode\":\"(\\d+)\".*", "$1");
		assertShows(s, "== property.RentDetailActivity", "nameTv  TextView \"雨伞\"", "exchangeTv  TextView \"" + code + "\"",
				"noRent  Button \"不想借了\"");
		assertShows(run("tap noRent"), "确认不想借了？");
		assertShows(run("tap qdBtn"), "== property.MyThingRentActivity", "[0] 雨伞 | 剩余数量:5");
		assertTrue(stored("lends", "goodsId", "801").get(0).toString().contains("\"status\":\"0\""));
	}

	/** J21: a guest is sent to log in; a second borrow shows the same code; the last one lent out is refused. */
	@Test
	public void borrowRules() throws Exception {
		run("open property.MyThingRentActivity title=物品出借");
		assertShows(run("item listView 0"), "== mine.LoginActivity");
		home("13800138000");
		run("tap rentLayout", "item listView 2", "tap qdBtn");
		String code = stored("lends", "goodsId", "803").get(0).toString().replaceAll(".*\"lendCode\":\"(\\d+)\".*", "$1");
		assertShows(run("back"), "[2] 折叠推车 | 剩余数量:0");
		String s = run("item listView 2", "tap qdBtn");
		assertShows(s, "nameTv  TextView \"折叠推车\"", "exchangeTv  TextView \"" + code + "\"");
		assertFalse(s, s.contains("noRent"));
		assertEquals(1, stored("lends", "goodsId", "803").size());
		login("13600136000", "abc123");
		run("tap main_navbar_4", "tap main_navbar_1", "tap rentLayout");
		assertShows(run("item listView 2", "tap qdBtn"), "toast: 该物品已借完", "[2] 折叠推车 | 剩余数量:0");
	}

	/** J23/J22: my borrowed items in three tabs; the seeded lent, overdue and returned loans each show their state; a closed countdown stops. */
	@Test
	public void myBorrowedItems() throws Exception {
		home("13800138000");
		run("tap rentLayout", "item listView 0", "tap qdBtn");
		assertShows(run("open mine.MyRentActivity title=我的借品"), "text1  TextView \"未领取\"",
				"[0] 雨伞 | 领取地址:望京科技园A座一层物业服务台");
		assertShows(run("tap text2Layout", "item listView 0"), "goodsNameTV  TextView \"充电宝\"", "goodsExch  TextView \"已借出\"",
				"借出时间：2026-12-17 09:30:00", "请于2027-12-31 18:00:00");
		TextView countdown = (TextView) phone.activity().findViewById(R.id.countTv);
		run("back");
		String left = countdown.getText().toString();
		assertShows(run("wait 2", "item listView 1"), "goodsExch  TextView \"过期未还\"", "您借的物品已经超过归还时间");
		assertEquals(left, countdown.getText().toString());
		assertShows(run("back", "tap text3Layout", "item listView 0"), "goodsExch  TextView \"已归还\"",
				"归还日期：2026-11-22 16:30:00");
	}

	/** J24/J26/J27: a repair with type and photo; it is what my repairs and its detail show. */
	@Test
	public void repairWithPhoto() throws Exception {
		home("13800138000");
		run("tap onlineLayout", "type question 卫生间水龙头漏水", "tap areaTypeLayout", "item listView 0", "tap submit");
		run("tap driveLayout", "item select_dialog_listview 0", "pick " + photo());
		assertShows(run("tap sure"), "== repair.OnlineRepairActivity", "typeTv  TextView \"报修类型：水电维修\"", "driveImg  ImageView");
		assertShows(run("tap submit"), "提交成功", "工作人员会及时与您取得联系");
		String r = stored("repairs", "description", "卫生间水龙头漏水").get(0).toString();
		assertTrue(r, r.contains("\"typeName\":\"水电维修\"") && r.contains("otherImage-") && r.contains("\"parkId\":\"101\""));
		assertShows(run("tap confirm", "tap main_navbar_4", "tap myOffice_new"), "[0] 水电维修\t维修中\\n卫生间水龙头漏水",
				"[1] 空调维修\t维修中");
		assertShows(run("item listView 0"), "== repair.RepairDetailActivity", "content  EditText \"卫生间水龙头漏水\"",
				"submit_free  Button \"免费维修\"", "submit_fee  Button \"付费\"");
	}

	/** J24: a guest is sent to log in; no description, then no type, are refused; the title's 提交 needs no type. */
	@Test
	public void repairChecks() throws Exception {
		run("open repair.OnlineRepairActivity", "type question 灯不亮");
		assertShows(run("tap submit"), "== mine.LoginActivity");
		home("13800138000");
		run("tap onlineLayout");
		assertShows(run("tap submit"), "toast: 请输入报修内容");
		assertShows(run("type question 灯不亮", "tap submit"), "toast: 请选择报修类型");
		assertTrue(stored("repairs", "description", "灯不亮").isEmpty());
		assertShows(run("tap title_right"), "提交成功");
		assertTrue(stored("repairs", "description", "灯不亮").get(0).toString().contains("\"typeName\":\"其他\""));
	}

	/** J25: the charge standard of the user's park. */
	@Test
	public void chargeStandard() throws Exception {
		home("13800138000");
		assertShows(run("tap onlineLayout", "tap theRules"), "物业维修收费标准", "水电、门窗等简单维修免收人工费");
	}

	/** J27/J30: settle a ticket free (it is finished, awaiting the rating), then rate it; a rated ticket only shows the rating. */
	@Test
	public void settleFreeThenRate() throws Exception {
		home("13800138000");
		run("tap main_navbar_4", "tap myOffice_new", "item listView 0", "tap submit_free");
		assertShows(run("tap qdBtn"), "== wxapi.WXPayEntryActivity", "发表评价", "evaluate  Button \"提交评价\"");
		assertShows(run("back", "tap main_navbar_4", "tap myOffice_new"), "[0] 空调维修\t已完成，待评价");
		run("item listView 0", "tap submit_free", "tap qdBtn");
		assertShows(run("tap evaluate"), "toast: 请输入评价内容");
		run("item rat_service 4", "item rat_repair 5");
		assertShows(run("type content 师傅很专业", "tap evaluate"), "toast: 评价成功~", "main.SuperTabActivity");
		String r = stored("repairs", "repairId", "r900").get(0).toString();
		assertTrue(r, r.contains("\"status\":\"2\"") && r.contains("\"serviceAttitude\":\"4\"") && r.contains("\"repairRate\":\"5\""));
		assertShows(run("tap main_navbar_4", "tap myOffice_new"), "[0] 空调维修\t已评价");
		String s = run("item listView 0");
		assertShows(s, "content  EditText \"师傅很专业\"", "rat_service  RatingBar rating 4.0", "rat_repair  RatingBar rating 5.0");
		assertFalse(s, s.contains("submit_free"));
	}

	/** J27: the newer detail screen shows the worker and its done button settles the ticket free. */
	@Test
	public void newerRepairDetail() throws Exception {
		login("13800138000", "abc123");
		assertShows(run("open repair.RepairDetailActivityNew repairId=r900"), "name  TextView \"王师傅\t13512345678\"",
				"baoxiutype  TextView \"空调维修\"");
		assertShows(run("tap ok"), "== wxapi.WXPayEntryActivity", "发表评价");
		assertTrue(stored("repairs", "repairId", "r900").get(0).toString().contains("\"status\":\"1\""));
	}
}
