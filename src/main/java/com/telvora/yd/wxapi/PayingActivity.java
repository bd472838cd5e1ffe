/*
 * Lets the user type an amount and pays it through WeChat, as a repair payment or as a
 * meeting-room payment, chosen by the "type" extra. The text watcher limits input to two decimals,
 * turns a lone dot into "0.", refuses a leading zero before a digit and refuses values above
 * 100000000000, each time falling back to the last accepted text in inputNumber. The submit button
 * rejects empty or zero-like text, then calls getOrder or getRoomOrder. Both send a server request
 * whose reply's "weixinMap" becomes a PayReq for the IWXAPI, after first saving a marker in
 * ShareUtil.
 */
package com.telvora.yd.wxapi;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.Base64;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class PayingActivity extends SuperActivity {
	private EditText payCount;
	private LinearLayout payLayout;
	private Button submit;
	private IWXAPI api;
	private String payId;
	private String type;
	/**
	 * Last amount the watcher accepted, restored whenever a new edit breaks a rule; starts as "0".
	 */
	private String inputNumber = "0";
	private Boolean isClick = true;
	private ShareUtil util;
	private TextView unitLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paying);
		util = new ShareUtil();
		initTopTitle("支付", true);
		payId = getIntent().getStringExtra("payId");
		type = getIntent().getStringExtra("type");
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// The view with id y is hidden by the watcher while the amount box is empty and shown
		// otherwise.
		unitLabel = (TextView) findViewById(R.id.y);
		payCount = (EditText) findViewById(R.id.payCount);
		payLayout = (LinearLayout) findViewById(R.id.payLayout);
		submit = (Button) findViewById(R.id.submit);
		payCount.addTextChangedListener(textWatcher);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(payCount.getWindowToken(), 0); // 强制隐藏键盘
				String charge = payCount.getText().toString();
				// Exact string matches only, so "0.00" is rejected while "0.01" passes; the
				// watcher has already cut input to two decimals.
				if (charge.equals("0") || charge.equals("0.") || charge.equals("0.0") || charge.equals("0.00") || charge.equals("")) {
					MUtils.showToast("请输入金额");
					return;
				}
				// Blocks repeat taps. The flag is restored when the order request answers, so a
				// failed order can be tried again.
				if (isClick) {
					isClick = !isClick;
					MUtils.showToast("获取订单中...");
					// A type of "0" takes the repair path with a free value of "1"; every other
					// type takes the meeting-room path.
					if (type.equals("0")) {
						getOrder(payId,"1",charge);
					}else {
						getRoomOrder(payId, charge);
					}
				}
			}
		});
		payLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payCount.requestFocus();
				InputMethodManager imm = (InputMethodManager) payCount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggling lets a tap anywhere on the row open or close the keyboard for the
				// amount box.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	private void getOrder() {
		PayReq request = new PayReq();
		request.appId = "YOUR_TEST_WX_APP_ID";
		request.partnerId = "YOUR_PARTNER_ID";
		request.packageValue = "Sign=WXPay";
		request.nonceStr = "d0da6576b241789e8d301423e5d3724d";
		request.timeStamp = "1476929116";
		request.prepayId = "wx20161020100515660ac3a1000874740246";
		request.sign = "YOUR_PAY_SIGN";
		api.sendReq(request);
		finish();
	}

	/***
	 * 维修支付
	 */
	private void getOrder(final String repairId, String free, String money) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object o) {
				// Reopens the gate closed in onClick whatever the reply, so a failed order can be
				// submitted again.
				isClick = isClick ? false : true;
				if (o == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
				} else {

					JSONObject jObject = (JSONObject) o;
					RequestStatus status = RequestData.getStatus(jObject, PayingActivity.this);

					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						// Keeps the repair id Base64-encoded under "repairId". WXPayEntryActivity
						// falls back to MUtils.getRepairId when its Intent has no id, and blanks
						// this key after a successful review.
						util.saveString("repairId",new String(Base64.encode(repairId.getBytes())));
						JSONObject map = RequestData.encodSec(jObject).optJSONObject("weixinMap");
						final PayReq req = new PayReq();

						req.appId = map.optString("appid");
						req.partnerId = map.optString("partnerid");
						req.packageValue = map.optString("package");
						req.nonceStr = map.optString("noncestr");
						req.timeStamp = map.optString("timestamp");
						req.prepayId = map.optString("prepayid");
						req.sign = map.optString("sign");
						api.sendReq(req);
					}
				}
			}
		});
		// Sends the repair id, the free value as passed, and the typed text unchanged as the
		// amount.
		dao.requestData(MConstrants.Url_Payment, RequestData.requestpayment(this, repairId, free, money), true, true);
	}

	/***
	 * 会议室支付
	 */
	private void getRoomOrder(String applyId, String money) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object o) {
				isClick = isClick ? false : true;
				if (o == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
				} else {
					JSONObject jObject = (JSONObject) o;
					RequestStatus status = RequestData.getStatus(jObject, PayingActivity.this);

					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						// Only the meeting-room path stores pay type "2"; the repair path stores
						// the repair id instead, so the two paths leave different markers.
						util.saveString("PayType", new String(Base64.encode("2".getBytes())));
						JSONObject map = RequestData.encodSec(jObject).optJSONObject("weixinMap");
						final PayReq req = new PayReq();
						req.appId = map.optString("appid");
						req.partnerId = map.optString("partnerid");
						req.packageValue = map.optString("package");
						req.nonceStr = map.optString("noncestr");
						req.timeStamp = map.optString("timestamp");
						req.prepayId = map.optString("prepayid");
						req.sign = map.optString("sign");
						api.sendReq(req);
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_MeetingRoomPayment, RequestData.requestMeetingRoomPayment(this, applyId, money), true, true);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		// Runs on every edit, including the setText calls made below, which re-enter this method
		// with the new text before the rest of this call goes on.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().contains(".")) {
				// Counts the digits after the dot: for "12.345", 6 - 1 - 2 = 3 > 2, so the text is
				// cut to indexOf + 3 = 5 characters, "12.34".
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					payCount.setText(s);
					payCount.setSelection(s.length());
				}
			}
			// substring(0) is the whole trimmed string, so only a lone "." matches; it becomes
			// "0." with the cursor after the dot.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				payCount.setText(s);
				payCount.setSelection(2);
			}

			// A leading zero followed by anything but a dot, such as "05", is refused and the box
			// is reset to inputNumber.
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1
					&& !s.toString().substring(1, 2).equals(".")) {
				payCount.setText(inputNumber);
			} else if (s.toString().equals("")) {
				unitLabel.setVisibility(View.INVISIBLE);
			} else {
				unitLabel.setVisibility(View.VISIBLE);
				// Typing a thirteenth digit after "100000000000" gives a larger value and reverts
				// to the previous text; anything up to the limit is accepted and remembered.
				if (Double.parseDouble(s.toString()) > Double.parseDouble("100000000000")) {
					payCount.setText(inputNumber);
				} else {
					inputNumber = s.toString();
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};
}
