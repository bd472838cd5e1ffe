/*
 * Shows the meeting-room deposit amount passed in by the starting Intent and, on a tap, asks the
 * server for a WeChat Pay order and hands it to the WeChat app. onCreate reads the "halfMoney" and
 * "applyId" extras, and getOrder later sends both unchanged to the meeting-room payment URL. The
 * reply's "weixinMap" object fills a PayReq that the IWXAPI sends, and the payment result comes
 * back through WXPayEntryActivity rather than here. The isClick flag is shared between the button
 * listener and the request callback.
 */
package com.telvora.yd.wxapi;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class MeetRoomRrepayActivity extends SuperActivity {
	private Button pay;
	private String halfMoney;
	private TextView moneyTv;
	private IWXAPI api;
	private String applyId;
	/**
	 * True means no order request is waiting; the click listener closes it and the request
	 * callback reopens it.
	 */
	private Boolean isClick = true;
	private ShareUtil util;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetroomrrepay);
		initTopTitle("订金支付", true);
		util = new ShareUtil();
		// getOrder's callback sends the PayReq through this instance, so it has to exist before
		// the button can be tapped.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		halfMoney = getIntent().getStringExtra("halfMoney");
		applyId = getIntent().getStringExtra("applyId");
		moneyTv = (TextView) findViewById(R.id.moneyTv);
		pay = (Button) findViewById(R.id.pay);
		moneyTv.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		// The extra is shown exactly as received, with no formatting, and the same text is later
		// sent as the amount.
		moneyTv.setText(halfMoney);
		pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blocks repeat taps so one tap places one order. The flag is turned back on when
				// the order request answers, so a failed order can be tried again.
				if (isClick) {
					isClick = !isClick;
					MUtils.showToast("获取订单中...");
					getOrder();
				}
			}
		});
	}
	/***
	 * 微信支付
	 */
	private void getOrder() {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			
			@Override
			public void callBack(Object o) {
				// Toggles rather than sets true, relying on onClick having set it false just
				// before getOrder; any reply, including a null one, opens the gate again.
				isClick = isClick ? false : true;
				if (o == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
				} else {
					JSONObject jObject = (JSONObject) o;
					RequestStatus status = RequestData.getStatus(jObject, MeetRoomRrepayActivity.this);

					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						// Records the pay type "2", Base64-encoded, just before the WeChat app is
						// opened; WXPayEntryActivity blanks the "PayType" entry once a payment
						// result arrives.
						util.saveString("PayType", new String(Base64.encode("2".getBytes())));
						// encodSec yields the reply payload, and each PayReq field is copied from
						// the matching lower-case key of its weixinMap; optString gives an empty
						// string for any missing key.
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
		// The response arrives later in the callback above, so isClick stays false until then.
		dao.requestData(MConstrants.Url_MeetingRoomPayment, RequestData.requestMeetingRoomPayment(this, applyId, halfMoney), true, true);
	}

}
