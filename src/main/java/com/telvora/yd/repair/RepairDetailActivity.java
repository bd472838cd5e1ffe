/*
 * Shows one repair request and lets the user settle it. onCreate reads repairId and an integer
 * type from the launching intent; type 2 shows the read-only rating bars and hides both buttons,
 * and any other type shows the buttons. requseRepairInfo then fills the text box, ratings and
 * image from the server's repairInfoMap. The pay button opens PayingActivity. The free button
 * opens a confirmation dialog whose OK button calls getOrder, which on success opens
 * WXPayEntryActivity and closes this screen. The repairId field is shared by the dialog, both
 * buttons and both requests.
 */
package com.telvora.yd.repair;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.wxapi.PayingActivity;
import com.telvora.yd.wxapi.WXPayEntryActivity;

import org.json.JSONObject;

public class RepairDetailActivity extends SuperActivity {

	/**
	 * Read from the "repairId" intent extra and sent with both the info request and the payment
	 * request.
	 */
	private String repairId;
	private LayoutInflater inflater;
	private Dialog mydDialog;

	private ImageView repairImg1;
	private EditText content;
	/**
	 * Comes from the "type" intent extra and defaults to 0. It decides only which controls are
	 * visible, while the server status decides which text is shown.
	 */
	private int type;// 状态
	private Button submit_free,submit_fee;
	private View myratingbar;
	private RatingBar rat_service,rat_repair;
	private String contentStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairdetail);
		// The loading view is hidden only when a non-null response arrives, so it stays visible
		// after a null response.
		findViewById(R.id.loading).setVisibility(View.VISIBLE);

		// This must be set before createDialog runs, because createDialog inflates its layout with
		// it.
		inflater = LayoutInflater.from(this);
		// The dialog is built before repairId is assigned, which works because its OK listener
		// reads the field when clicked, not when built.
		mydDialog = createDialog("我与工作人员达成共识，\n本次维修不需要支付费用");

		initTopTitle("报修详情", true);
		repairId = this.getIntent().getStringExtra("repairId");
		type = this.getIntent().getIntExtra("type", 0);

		repairImg1 = (ImageView) this.findViewById(R.id.repairImg1);
		content = (EditText) this.findViewById(R.id.content);
		submit_free = (Button) this.findViewById(R.id.submit_free);
		submit_fee = (Button) this.findViewById(R.id.submit_fee);


		this.myratingbar = this.findViewById(R.id.myratingbar);
		rat_service = (RatingBar) this.findViewById(R.id.rat_service);
		rat_repair = (RatingBar) this.findViewById(R.id.rat_repair);


		// The content box only displays the description or comment and is never edited here.
		content.setEnabled(false);
        if(type == 2){
        	myratingbar.setVisibility(View.VISIBLE);
        	submit_fee.setVisibility(View.GONE);
			submit_free.setVisibility(View.GONE);
        }else{
        	myratingbar.setVisibility(View.GONE);
			submit_fee.setVisibility(View.VISIBLE);
			submit_free.setVisibility(View.VISIBLE);
        }

       
		// Returning true consumes every touch, so both rating bars only display server values and
		// the user cannot change them.
		rat_repair.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		rat_service.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		submit_fee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RepairDetailActivity.this,PayingActivity.class);
				// The type is passed as the string "0", alongside the repair id as payId.
				it.putExtra("type", "0");
				it.putExtra("payId", repairId);
				startActivity(it);
			}
		});

		// Free settlement goes through the confirmation dialog instead of calling getOrder
		// directly.
		submit_free.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydDialog.show();
			}
		});

		requseRepairInfo(repairId);

	}

	private Boolean isClick = true;

	/**
	 * 创建Dialog
	 */
	public Dialog createDialog(String contentStr) {
		// Inflates a dialog with the title hidden and fixed Cancel and OK labels. Cancel only
		// closes the dialog, and OK submits a free payment for the current repairId.
		View v = inflater.inflate(R.layout.rentdialog_xml, null);
		final Dialog rentDialog = new Dialog(this, R.style.loading_dialog);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView content = (TextView) v.findViewById(R.id.content);
		Button qxBtn = (Button) v.findViewById(R.id.qxBtn);
		qxBtn.setText("取消");
		Button qdBtn = (Button) v.findViewById(R.id.qdBtn);
		qdBtn.setText("确定");
		title.setVisibility(View.GONE);
		content.setText(contentStr);

		qxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rentDialog.cancel();
			}
		});
		qdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Free is "0" with an empty money string, the same arguments that the complete
				// button in RepairDetailActivityNew sends.
				getOrder(repairId, "0", "");
			}
		});
		// The dialog cannot be closed with back or an outside touch, so it ends only through
		// Cancel or a successful getOrder.
		rentDialog.setCancelable(false);
		rentDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return rentDialog;

	}

	/**
	 * 请求报修单
	 * 
	 * @param repairId
	 */
	private void requseRepairInfo(String repairId) {

		RequestDao dao = new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
				} else {
					findViewById(R.id.loading).setVisibility(View.GONE);
					JSONObject json = (JSONObject) responseJson;
					// 判断返回状态
					RequestStatus status = RequestData.getStatus(json,
							RepairDetailActivity.this);
					// Any status other than 1 shows the server message and leaves the fields
					// empty.
					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						// The object returned by encodSec holds repairInfoMap, which supplies
						// every field shown below.
						JSONObject bizData = RequestData.encodSec(json);
						JSONObject repairInfoMap = bizData
								.optJSONObject("repairInfoMap");

						String myStatus = repairInfoMap.optString("status");
						String description = repairInfoMap
								.optString("description");

						// Status "2" shows the user's ratings and repairComment in place of the
						// original description. For example, a serviceAttitude of "4" sets the
						// service bar to 4.
						if(myStatus.equals("2")){
							String serviceAttitude = repairInfoMap.optString("serviceAttitude");
							String repairRate = repairInfoMap.optString("repairRate");
							String repairComment = repairInfoMap.optString("repairComment");

							rat_service.setRating(MUtils.StrtoFloat(serviceAttitude));
							rat_repair.setRating(MUtils.StrtoFloat(repairRate));
							content.setText(repairComment);
						}else{
							content.setText(description);
						}

						// The image is loaded for every successful response, whatever the status.
						MUtils.showImage(
								repairInfoMap.optString("image"), repairImg1, MUtils.getDefaultOption(),
								RepairDetailActivity.this);
					}

				}
			}
		});
		dao.requestData(MConstrants.Url_RepairInfo,
				RequestData.requestRepairInfo(this, repairId), false, true);
	}
	

/**
 * 支付生成订单
 * @param repairId
 */
private void getOrder(final String repairId, String free, String money) {

	RequestDao dao = new RequestDao(this, new UICallBackDao() {

		@Override
		public void callBack(Object responseJson) {

			if (responseJson == null) {
				MUtils.showToast("网络不稳定，请稍后重试");
			} else {
				JSONObject json = (JSONObject) responseJson;

				// 判断返回状态
				RequestStatus status = RequestData.getStatus(json,
						RepairDetailActivity.this);
				if (status.getStatus() != 1) {
					MUtils.showToast(status.getMessage());
				} else {
					// The returned object is not used; success alone triggers navigation.
					RequestData.encodSec(json);
					
					// The dialog is cancelled before finish() so it is not left on the closing
					// activity's window.
					mydDialog.cancel();
					Intent it = new Intent(RepairDetailActivity.this,WXPayEntryActivity.class);
					it.putExtra("repairId", repairId);
					startActivity(it);
					// Finishing means back from the payment screen does not return to this detail
					// page.
					RepairDetailActivity.this.finish();
				}
			}
		}
	});
	dao.requestData(MConstrants.Url_Payment, RequestData.requestpayment(
			this, repairId, free, money), false, true);
}

}
