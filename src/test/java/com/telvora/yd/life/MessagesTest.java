package com.telvora.yd.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.telvora.yd.AppTest;
import com.telvora.yd.R;
import com.telvora.yd.property.OnlineConsultActivity;
import com.telvora.yd.requset.RequestData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Issue 6: message centre, service messages, chat, push notifications, notification centre (J18-J20, J03, J57). */
public class MessagesTest extends AppTest {

	private static int count(String s, String part) {
		return s.split(part, -1).length - 1;
	}

	/** The colour of a row's title as the list draws it. */
	private int titleColour(int row) {
		ListView lv = (ListView) phone.activity().findViewById(R.id.listView);
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.messageName)).getCurrentTextColor();
	}

	/** J18: a guest's chat icon does nothing; logged in, the centre lists the three kinds and the chats, unread counted. */
	@Test
	public void messageCentre() throws Exception {
		run("open main.SuperTabActivity");
		assertShows(run("tap chat"), "tab Property");
		login("13800138000", "abc123");
		String s = run("tap chat");
		assertShows(s, "== life.MessageNotificationActivity", "[0] 服务消息 | 2026-12-15 | 物业通知：A座停水 | 5", "[1] 订单消息",
				"[2] 系统消息", "[3] 赵敏-企业法律顾问服务 | 2026-12-16 | 您好，年度法律顾问服务每年12000元，可按季度付款。 | 1");
		assertShows(run("item listView 3"), "== property.OnlineConsultActivity", "赵敏 | 您好，年度法律顾问服务");
		assertShows(run("back"), "[3] 赵敏-企业法律顾问服务 | 2026-12-16 | 您好，年度法律顾问服务每年12000元，可按季度付款。\n");
		assertEquals(0, row("chats", "chatId", "c900").getJSONObject("unread").getInt("13800138000"));
	}

	/** J19: a service message read turns grey in the list, is stored read, and the centre's count drops. */
	@Test
	public void serviceMessages() throws Exception {
		login("13800138000", "abc123");
		assertShows(run("tap chat", "item listView 0"), "\"服务消息\"", "[4] 物业通知：电梯维保 | 2026-12-08");
		assertEquals(Color.parseColor("#323232"), titleColour(0));
		assertShows(run("item listView 0"), "== life.NotificationDetailsActivity", "name  TextView \"物业通知：A座停水\"",
				"content  TextView \"A座将于12月20日9:00-15:00停水，请提前储水。\"");
		run("tap know");
		assertEquals(Color.parseColor("#666666"), titleColour(0));
		assertEquals(Color.parseColor("#323232"), titleColour(1));
		assertEquals("1", row("users", "phone", "13800138000").getJSONObject("noticeStatus").getString("701"));
		assertShows(run("back"), "[0] 服务消息 | 2026-12-15 | 物业通知：A座停水 | 4");
	}

	/** J20: chat from a service item: an empty message is refused; two sent are stored and shown once each when back. */
	@Test
	public void chatFromServiceItem() throws Exception {
		login("13800138000", "abc123");
		run("tap falvzixunLay", "item listView 1", "tap online");
		assertShows(run("tap id_chat_send"), "toast: 聊天内容不能为空");
		assertShows(run("type id_chat_msg 劳动合同审查怎么收费？", "tap id_chat_send"), "[0] ", "张伟 | 劳动合同审查怎么收费？");
		assertShows(run("wait 1", "type id_chat_msg 好的，谢谢", "tap id_chat_send"), "[1] ", "张伟 | 好的，谢谢");
		String s = run("back", "tap online");
		assertShows(s, "[1] ", "好的，谢谢");
		assertEquals(s, 1, count(s, "劳动合同审查怎么收费？"));
		assertFalse(s, s.contains("[2] "));
		JSONObject chat = row("chats", "serviceId", "5017");
		assertEquals("13600136000", chat.getString("staff"));
		assertEquals(2, chat.getJSONArray("messages").length());
	}

	/** J20: the booking screen's chat goes to the park's customer service (陈刚 for 海淀), the requirement's to its publisher. */
	@Test
	public void chatPagesReachTheirStaff() throws Exception {
		login("13800138000", "abc123");
		run("tap falvzixunLay", "item listView 1", "tap bookService", "tap title_right");
		assertShows(run("type id_chat_msg 想预约本周五", "tap id_chat_send"), "张伟 | 想预约本周五");
		run("back", "back", "back", "back", "tap qiye_xuqiuLayTop", "item listView 2", "tap bottomLayout", "wait 1");
		assertShows(run("type id_chat_msg 多久出报告？", "tap id_chat_send"), "张伟 | 多久出报告？");
		assertShows(run("back", "back", "back", "tap chat"), "陈刚-在线客服 | ", "想预约本周五", "赵敏-企业合规体检 | ", "多久出报告？");
	}

	/** J20: replies through the chat service show at once, on the staff side, each once, also two in one callback; staff reply through the app reaches the user. */
	@Test
	public void staffReplies() throws Exception {
		login("13800138000", "abc123");
		run("tap chat", "item listView 3");
		EMCallBack none = new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		};
		EMClient.getInstance().login("fuwu_zhaomin", "hx123456", none);
		EMMessage m = EMMessage.createTxtSendMessage("可以按季度付款", "yd13800138000");
		List<EMMessage> two = Arrays.asList(EMMessage.createTxtSendMessage("合同已拟好", "yd13800138000"),
				EMMessage.createTxtSendMessage("请查收邮件", "yd13800138000"));
		EMClient.getInstance().login("yd13800138000", "hx138000", none);
		EMClient.getInstance().chatManager().sendMessage(m);
		Field listener = OnlineConsultActivity.class.getDeclaredField("msgListener");
		listener.setAccessible(true);
		((EMMessageListener) listener.get(phone.activity())).onMessageReceived(two); // as the chat service hands over a batch
		assertShows(run("wait 1"), "[2] ", "| 赵敏 | 可以按季度付款", "[3] 赵敏 | 合同已拟好", "[4] 赵敏 | 请查收邮件");
		login("13600136000", "abc123");
		assertShows(run("tap chat"), "张伟-企业法律顾问服务");
		run("item listView 3", "type id_chat_msg 合同请发我邮箱", "tap id_chat_send");
		login("13800138000", "abc123");
		assertShows(run("tap chat", "item listView 3"), "赵敏 | 合同请发我邮箱");
	}

	/** J03: the push binding's channel id reaches the backend in every request; a chat notification opens the chat. */
	@Test
	public void pushOpensChat() throws Exception {
		run("item banner_lead 2", "wait 4");
		login("13800138000", "abc123");
		Field f = RequestData.class.getDeclaredField("mychannelId");
		f.setAccessible(true);
		String channel = (String) f.get(null);
		assertFalse(channel.isEmpty());
		assertEquals(channel, row("users", "phone", "13800138000").getString("channelId"));
		assertShows(run("notify {\"serviceId\":\"5016\",\"type\":\"15\",\"chatId\":\"c900\"}"), "== property.OnlineConsultActivity",
				"张伟 | 你好，想咨询一下法律顾问服务的收费标准。");
	}

	/** J03: service type 1 opens my sign-ups; another type opens nothing. */
	@Test
	public void pushRouting() throws Exception {
		login("13800138000", "abc123");
		assertShows(run("notify {\"serviceType\":\"1\"}"), "== mine.MyRentActivity");
		assertShows(run("back", "notify {\"serviceType\":\"2\"}"), "tab Property");
	}

	/** J57: the notification centre opened on its own: tabs, a notice read, one deleted by long press and gone from the list drawn. */
	@SuppressWarnings("unchecked")
	@Test
	public void notificationCentre() throws Exception {
		login("13800138000", "abc123");
		assertShows(run("open life.LifeActivity"), "\"通知\"", "[0] 物业通知：A座停水", "[1] 物业通知：电梯维保");
		assertShows(run("item listView 0"), "\"通知详情\"", "name  TextView \"物业通知：A座停水\"");
		assertShows(run("back", "tap text3Layout"), "[0] 生活服务：云餐厅新品上市");
		assertShows(run("tap text1Layout", "hold listView 1"), "确定是否删除？");
		String s = run("tap qdBtn");
		assertShows(s, "[0] 物业通知：A座停水");
		assertFalse(s, s.contains("电梯维保"));
		Field pages = LifeActivity.class.getDeclaredField("listViews");
		pages.setAccessible(true);
		assertEquals(1, ((ListView) ((List<View>) pages.get(phone.activity())).get(0).findViewById(R.id.listView)).getCount());
		JSONObject status = row("users", "phone", "13800138000").getJSONObject("noticeStatus");
		assertEquals("1", status.getString("701"));
		assertEquals("-1", status.getString("705"));
	}
}
