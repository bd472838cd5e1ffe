/*
 * Runs a one-to-one text chat between the logged-in user and a service party, keeping its history
 * in a local table named from the service id plus the login id. Each send is first saved on the
 * app server; only after that succeeds is it stored locally and relayed over the Hyphenate
 * instant-messaging client. Incoming messages arrive on a listener that is registered only between
 * onResume and onPause and are passed to a main-thread Handler. Every change is written to the
 * database first, then the whole list is re-read into items and the adapter is refreshed. onResume
 * also reloads the full record from the server each time, replacing the local rows.
 */
package com.telvora.yd.property;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.telvora.yd.R;
import com.telvora.yd.dao.MessagDBAdapter;
import com.telvora.yd.main.MyApplication;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.MessagesItem;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.Base64;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.CircleImageView;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineConsultActivity extends SuperActivity {
	private MessagDBAdapter messagDBAdapter;
	private LayoutInflater inflater;
	private Button id_chat_send;
	private EditText id_chat_msg;
	private MyAdapter adapter;
	private ListView listView;
	/**
	 * Replaced wholesale by a database query after each change rather than edited in place; the
	 * adapter reads this field on every call, so the new list shows once notifyDataSetChanged
	 * runs.
	 */
	private List<MessagesItem> items = new ArrayList<MessagesItem>();
	private String serviceId;
	private String type;
	public String chatId;
	private String TABLE_NAME,today,nickname;
	private ShareUtil shareUtil;
	/**
	 * Chosen by the caller through the intent: 0, 1 or 2 select the save URL in
	 * sendMessageRequset, and the value is also sent as text with the record and id lookups.
	 */
	private int chatPageStatus = 0;
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 接受新消息
			case 0x111:
				MessagesItem newItenm = new MessagesItem();
				newItenm.setContent((String) msg.obj);
				newItenm.setId("0");
				newItenm.setRight("0");
				newItenm.setSendTime(today);
				newItenm.setUserPhone(MUtils.getLoginId());
				id_chat_msg.setText("");
				messagDBAdapter.insertMessagesItem(newItenm, TABLE_NAME);
				items = messagDBAdapter.findAllItems(TABLE_NAME);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	EMMessageListener msgListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// Every message of the batch is read, each one on its own.
			for (EMMessage message : messages) {
				try {
					String from = message.getFrom().toString();
					String body = message.getBody().toString();
					// Keeps the body text minus its first five characters and its last one; a body
					// shorter than six characters throws here and is only logged by the catch
					// below.
					String mycontent = body.substring(5, body.length() - 1);
					MUtils.log(from + "   " + body+"  "+hxUserName);
					// 判断是否是这个人发来的消息
					if (from.equals(hxUserName)) {
						// The listener is not called on the UI thread, so the update is handed to the
						// Handler, which was created with the activity and so runs its work on the
						// main thread where views may be touched. The text travels with the message.
						Message msg = new Message();
						msg.what = 0x111;
						msg.obj = mycontent;
						handle.sendMessage(msg);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};
	private String hxUserName = "";
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineconsult);
		initTopTitle("在线咨询", true);
		// Login runs when either stored credential is non-empty. The callback only loads groups
		// and conversations or logs the outcome; it does not hold up the rest of onCreate.
		if (!MUtils.gethxUserName().equals("") || !MUtils.gethxPassword().equals(""))
			EMClient.getInstance().login(MUtils.gethxUserName(), MUtils.gethxPassword(), new EMCallBack() {
				// login时候的回调函数
				@Override
				public void onSuccess() {
					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager().loadAllConversations();
					Log.d("main", "登录聊天服务器成功！");

				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					Log.d("main", "登录聊天服务器失败！");
				}
			});
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Computed once, so every item stored by this screen gets the date of the day the screen
		// was created, not a full time.
		today = sdf.format(new Date()) ;
		shareUtil = new ShareUtil() ;
		messagDBAdapter = new MessagDBAdapter(this);
		serviceId = getIntent().getStringExtra("serviceId");
		chatPageStatus = getIntent().getIntExtra("chatPageStatus", 0);
		type = getIntent().getStringExtra("type");
		chatId = getIntent().getStringExtra("chatId");
		nickname = getIntent().getStringExtra("nickname");
		// For example, serviceId "s7" and login id "u3" give the table "s7u3", so each service and
		// user pair keeps its own history.
		TABLE_NAME = serviceId + MUtils.getLoginId();
		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.listView);
		id_chat_msg = (EditText) findViewById(R.id.id_chat_msg);
		id_chat_send = (Button) findViewById(R.id.id_chat_send);
		
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		//根据物业Id获取物业的环信ID
		hxUserName = getIntent().getStringExtra("hxUserName");
		if(hxUserName == null){
			getHXUserName(serviceId);
		}
		onClick();
	}

	private void onClick() {

		id_chat_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = id_chat_msg.getText().toString();
				// The first test already covers the empty string; the second is redundant but
				// harmless.
				if(content.length()==0||content.equals("")){
					MUtils.showToast("聊天内容不能为空");
					return;
				}
				// Sends only when the application-wide double-click guard allows it, so a quick
				// second tap does not save the same text twice.
				if(MyApplication.getInstance().onNoDoubleClick()){
					sendMessageRequset(serviceId, type, content, chatId);
					hideKeyBoard();
				}
				
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideKeyBoard();
			}
		});
	}

	private void checkDB() {
		// Always requests with lastId "0": the whole record, which replaces the rows stored before.
		chatRecordRequset(serviceId, type, "0", chatId);
		
	}
	/**
	 * 隐藏输入键盘
	 */
	private void hideKeyBoard() {
		// peekDecorView returns null before the window has a decor view, in which case there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database adapter is owned by this activity and opened in onCreate, so it is closed
		// here at the end of its life.
		messagDBAdapter.close(); // 关闭数据库
	}

	/**
	 * 显示所有聊天记录
	 * 
	 * @param serviceId
	 */
	private void chatRecordRequset(String serviceId, String type, final String lastId, String chatId) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					MUtils.showToast(getString(R.string.request_error));
				} else {
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(json, OnlineConsultActivity.this);
					// Only status 1 counts as success; any other status shows the server's message
					// and leaves the stored rows unchanged.
					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						JSONObject bizData = RequestData.encodSec(json);
						// The avatar URL is stored Base64-encoded under the "WuYeDownUrl" key for
						// other readers of ShareUtil.
						shareUtil.saveString("WuYeDownUrl", new String(Base64.encode(bizData.optString("portraitUrl").getBytes())));
						JSONArray contentList = bizData.optJSONArray("contentList");
						// A whole record replaces the stored rows; otherwise each onResume would add it again.
						if (lastId.equals("0")) messagDBAdapter.deleteAllItems(TABLE_NAME);
						for (int i = 0; i < contentList.length(); i++) {
							//加载新数据时过滤掉第一条，（第一条已经在本地加载）
							if (lastId.equals("0") || i != 0) {
								JSONObject jason = contentList.optJSONObject(i);
								MessagesItem item = new MessagesItem();
								item.setId(jason.optString("id"));
								item.setContent(jason.optString("content"));
								item.setReceiverId(jason.optString("receiverId"));
								item.setSenderId(jason.optString("senderId"));
								item.setRight(jason.optString("right"));
								item.setSendTime(jason.optString("sendTime"));
								item.setUserPhone(MUtils.getLoginId());
								messagDBAdapter.insertMessagesItem(item, TABLE_NAME);
							}
						}
						// Re-reads the table so items matches exactly what was stored, in the
						// database adapter's order.
						items = messagDBAdapter.findAllItems(TABLE_NAME);
						adapter.notifyDataSetChanged();
					}
				}

			}

		});
		dao.requestData(MConstrants.Url_chatRecord, RequestData.chatRecord(this, serviceId, type, lastId, chatId, chatPageStatus+""), false, true);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat") 
	private void sendMessageRequset(final String serviceId, final String type, final String content, final String chatId) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					MUtils.showToast(getString(R.string.request_error));
				} else {
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(json, OnlineConsultActivity.this);
					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						JSONObject bizData = RequestData.encodSec(json);
						String Id = bizData.optString("id");
						MessagesItem newItenm = new MessagesItem();
						newItenm.setContent(content);
						newItenm.setId(Id);
						// Right "1" marks the user's own message, drawn on the user side of the
						// list.
						newItenm.setRight("1");
						newItenm.setSendTime(today);
						newItenm.setUserPhone(MUtils.getLoginId());
						//服务器返回第一次的chatId
						OnlineConsultActivity.this.chatId = bizData.optString("chatId") ;
						id_chat_msg.setText("");
						messagDBAdapter.insertMessagesItem(newItenm, TABLE_NAME);
						items = messagDBAdapter.findAllItems(TABLE_NAME);
						adapter.notifyDataSetChanged();
						//调用环信，发送消息
						EMMessage message = EMMessage.createTxtSendMessage(content, hxUserName);
						EMClient.getInstance().chatManager().sendMessage(message);
					}
				}
			}
		});
		String requestUrl = MConstrants.Url_saveMessage ;
		// Any status other than 0, 1 or 2 keeps the default save URL set just above.
		if(chatPageStatus == 0){
			requestUrl = MConstrants.Url_saveMessage ;
		}else if(chatPageStatus == 1){
			requestUrl = MConstrants.Url_serviceMessage ;
		}else if(chatPageStatus == 2){
			requestUrl = MConstrants.Url_ServiceAdvisory ;
		}
		dao.requestData(requestUrl, RequestData.sendMessage(this, serviceId, type, content, chatId), false, true);
	}
	/**
	 * 根据物业Id获取物业环信Id
	 */
	
	private void getHXUserName(String serviceId) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					MUtils.showToast(getString(R.string.request_error));
				} else {
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(json, OnlineConsultActivity.this);
					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						JSONObject bizData = RequestData.encodSec(json);
						MUtils.log(bizData.toString());
						// Setting this field lets the receive listener accept messages from this
						// account and lets sends reach it.
						hxUserName = bizData.optString("hxUserName");
					}
				}

			}

		});
		dao.requestData(MConstrants.Url_FindHxId, RequestData.findHxId(this, serviceId, chatPageStatus+""), false, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the record before registering the listener, so the history is refreshed on every
		// return to the screen.
		checkDB();
		// 加载消息
		EMClient.getInstance().chatManager().addMessageListener(msgListener);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Removing the listener here means messages arriving while the screen is in the background
		// are not shown or stored by this activity.
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
	}
	private class MyAdapter extends BaseAdapter {
		/**
		 * Scratch references to the row that getView is currently filling; each call overwrites
		 * them, so they hold no state between rows.
		 */
		TextView chat_time;
		LinearLayout wuyeLayout;
		CircleImageView wuye_img;
		TextView wuye_name;
		TextView wuye_content;
		LinearLayout userLayout;
		CircleImageView user_img;
		TextView user_name;
		TextView user_content; 

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// With more than six items, rows stack from the bottom so the newest messages stay in
			// view; shorter lists start at the top.
			if(items.size() > 6){
				listView.setStackFromBottom(true); //true是从底部加起，适用于聊天记录
			}else{
				listView.setStackFromBottom(false);
			}
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView, so each row starts
			// with both sides visible before one is hidden.
			View view = inflater.inflate(R.layout.onlineconsult_item, null);
			chat_time = (TextView) view.findViewById(R.id.chat_time);
			wuyeLayout = (LinearLayout) view.findViewById(R.id.wuyeLayout);
			wuye_img = (CircleImageView) view.findViewById(R.id.wuye_img);
			wuye_name = (TextView) view.findViewById(R.id.wuye_name);
			wuye_content = (TextView) view.findViewById(R.id.wuye_content);
			userLayout = (LinearLayout) view.findViewById(R.id.userLayout);
			user_img = (CircleImageView) view.findViewById(R.id.user_img);
			user_name = (TextView) view.findViewById(R.id.user_name);
			user_content = (TextView) view.findViewById(R.id.user_content);
			MessagesItem item = items.get(position);
			//显示时间
			if(position > 0){
				MessagesItem item2 = items.get(position - 1);
				if(item2.getSendTime().equals(item.getSendTime())){
					chat_time.setVisibility(View.GONE);
				}else{
					chat_time.setVisibility(View.VISIBLE);
					chat_time.setText(item.getSendTime());
				}
			}else{
				chat_time.setVisibility(View.VISIBLE);
				chat_time.setText(item.getSendTime());
			}
			// Right "0" fills the service side, using the nickname from the intent or a fixed
			// fallback label, and hides the user side; any other value fills the user side and
			// hides the service side.
			if (item.getRight().equals("0")) {
				// The cached avatar is loaded only when its URL is non-empty; otherwise the
				// layout's own image stays.
				if(!MUtils.getWuYeImg(OnlineConsultActivity.this).equals("")){
					MUtils.showImage(MUtils.getWuYeImg(OnlineConsultActivity.this), wuye_img, MUtils.getDefaultOption(), OnlineConsultActivity.this);
				}
				if(nickname == null || nickname.equals("")){
					wuye_name.setText("在线客服");
				}else{
					wuye_name.setText(nickname);
				}
				wuye_content.setText(item.getContent());
				userLayout.setVisibility(View.GONE);
			} else {
				if(!MUtils.getUserImg(OnlineConsultActivity.this).equals("")){
					MUtils.showImage(MUtils.getUserImg(OnlineConsultActivity.this), user_img, MUtils.getDefaultOption(), OnlineConsultActivity.this);
				}
				user_name.setText(MUtils.getCacheUserName(OnlineConsultActivity.this));
				user_content.setText(item.getContent());
				wuyeLayout.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
