/*
 * Serves as the screen WeChat Pay returns to and, on the repair-detail layout, as a repair review
 * form. onCreate hides the layout's fee buttons, shows two rating bars and a comment box, then
 * passes the launching Intent to IWXAPI.handleIntent, which dispatches the payment result to
 * onResp; onNewIntent does the same for later deliveries. onResp acts only on type 5 responses,
 * shows the outcome, then blanks the "PayType" entry. Submitting a review sends the ratings and
 * text to the evaluation URL and, on success, returns to SuperTabActivity, as do the back key and
 * both title-bar controls.
 */
package com.telvora.yd.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.main.SuperTabActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import org.json.JSONObject;

/***
 * 支付完成事件页面
 * 
 **/
public class WXPayEntryActivity extends SuperActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * With no fraction digits, ratings are sent as whole numbers; DecimalFormat rounds half-even
	 * by default, so 3.5 becomes "4" and 2.5 becomes "2".
	 */
	private DecimalFormat df = new DecimalFormat("######0");// java格式化函数
	private Button submit_free, submit_fee, evaluate;
	private TextView title_middle, text01;
	private LinearLayout layout01, left;
	private Button button;
	private EditText content;
	private View myratingbar;
	private RatingBar rat_service, rat_repair;
	private String repairId;
	private ShareUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairdetail);
		util = new ShareUtil();
		title_middle = (TextView) findViewById(R.id.title_middle);
		button = (Button) findViewById(R.id.left_btn);
		left = (LinearLayout) findViewById(R.id.left);
		text01 = (TextView) findViewById(R.id.text01);
		layout01 = (LinearLayout) findViewById(R.id.layout01);
		text01.setVisibility(View.GONE);
		layout01.setVisibility(View.GONE);
		title_middle.setText("发表评价");

		button.setVisibility(View.VISIBLE);
		button.setBackgroundResource(R.drawable.title_left);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WXPayEntryActivity.this, SuperTabActivity.class);
				// CLEAR_TOP closes any activities above an existing SuperTabActivity in the task,
				// so the payment screens and this one leave the stack together.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WXPayEntryActivity.this, SuperTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		repairId = getIntent().getStringExtra("repairId");
		content = (EditText) findViewById(R.id.content);
		submit_free = (Button) findViewById(R.id.submit_free);
		submit_fee = (Button) findViewById(R.id.submit_fee);
		evaluate = (Button) findViewById(R.id.evaluate);
		myratingbar = findViewById(R.id.myratingbar);
		rat_service = (RatingBar) findViewById(R.id.rat_service);
		rat_repair = (RatingBar) findViewById(R.id.rat_repair);

		submit_free.setVisibility(View.GONE);
		submit_fee.setVisibility(View.GONE);
		myratingbar.setVisibility(View.VISIBLE);
		evaluate.setVisibility(View.VISIBLE);
		content.setHint("请输入您的评价意见");

		evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String rat_Select_service = df.format(rat_service.getRating());
				String rat_Select_repair = df.format(rat_repair.getRating());
				String evalute_content = content.getText().toString();

				// Ratings may be zero, but the text must be non-empty; nothing is trimmed, so a
				// single space passes.
				if (TextUtils.isEmpty(evalute_content) || evalute_content.equals("")) {
					MUtils.showToast("请输入评价内容");
					return;
				}

				// An id from the Intent takes priority; a null or empty one falls back to the
				// stored id from MUtils.getRepairId.
				if (null != repairId && !repairId.equals("")) {
					requestEvaluate(repairId, evalute_content, rat_Select_service, rat_Select_repair);
				} else {
					requestEvaluate(MUtils.getRepairId(WXPayEntryActivity.this), evalute_content, rat_Select_service, rat_Select_repair);
				}
			}
		});
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Runs after util is created, because onResp, which this call can invoke, writes through
		// util.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest Intent instead of the one that
		// first started the screen.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		// 5: 微信支付结果
		if (resp.getType() == 5) {

			String payType = MUtils.getPayType();
			// The code is compared as text: "0" is success, "1" is the error branch, and every
			// other code, such as -2, takes the cancel branch.
			String resultStr = String.valueOf(resp.errCode);
			if (resultStr.equals("0")) {
				MUtils.showToast("支付成功");
				// A pay type of "0" leaves this screen and its review form open after success; any
				// other value returns to the main tabs.
				if (!payType.equals("0")) {

					Intent intent = new Intent(WXPayEntryActivity.this, SuperTabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			} else if (resultStr.equals("1")) {
				finish();
				MUtils.showToast("发生错误啦(>_<)");
			} else {
				finish();
				MUtils.showToast("取消支付");
			}
			// 清空支付类型
			util.saveString("PayType", "");
		}
	}

	/***
	 * 发表评价
	 */
	private void requestEvaluate(String repairId, String repairComment, String serviceAttitude, String repairRate) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object o) {
				if (o == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
				} else {
					JSONObject jObject = (JSONObject) o;
					RequestStatus status = RequestData.getStatus(jObject, WXPayEntryActivity.this);

					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						RequestData.encodSec(jObject);
						// Blanks the stored id after a successful review, so a later review
						// without an Intent id will not reuse it.
						if (!MUtils.getRepairId(WXPayEntryActivity.this).equals("")) {
							util.saveString("repairId", "");
						}
						MUtils.showToast("评价成功~");
						Intent intent = new Intent(WXPayEntryActivity.this, SuperTabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_Evaluation, RequestData.requestEvaluation(this, repairId, repairComment, serviceAttitude, repairRate), false, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true so the default back handling does not also run; back always leads to the
		// main tabs rather than the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(WXPayEntryActivity.this, SuperTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
