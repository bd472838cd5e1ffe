/*
 * Shows the state of the user's parking space and fetches it again each time the screen resumes.
 * onCreate binds the views and points the submit button at MyParkPayActivity. onResume calls
 * getParkStatus, whose callback turns the parkingStatus code into a label and button state, or
 * into the details panel. An unrecognised code opens ParkingManageActivity and closes this screen.
 * The field parkingStatus holds the last code received.
 */
package com.telvora.yd.mine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.property.ParkingManageActivity;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import org.json.JSONObject;

public class MyParkActivity extends SuperActivity {
	private LinearLayout veiw1, veiw2;
	private Button submit;
	private ImageView gouImg;
	private TextView statusTv, number, name, carnumber, month;
	private String parkingStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypark);
		// findview must run before the listener is attached, because it assigns submit.
		findview();

		// The same button opens payment under both its labels, confirm payment for status 2 and
		// renew for status 3; the other statuses hide it.
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyParkActivity.this,
						MyParkPayActivity.class);
				startActivity(intent);
			}
		});
	}

	private void findview() {
		initTopTitle("我的车位", true);
		veiw1 = (LinearLayout) findViewById(R.id.veiw1);
		gouImg = (ImageView) findViewById(R.id.gouImg);
		statusTv = (TextView) findViewById(R.id.statusTv);
		submit = (Button) findViewById(R.id.submit);
		veiw2 = (LinearLayout) findViewById(R.id.veiw2);
		name = (TextView) findViewById(R.id.name);
		number = (TextView) findViewById(R.id.number);
		carnumber = (TextView) findViewById(R.id.carnumber);
		month = (TextView) findViewById(R.id.month);
		statusTv.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

	}

	private void getParkStatus() {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				// A null response only shows a toast, so the loading view stays visible until a
				// later attempt succeeds.
				if (responseJson == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
					return;
				}
				findViewById(R.id.loading).setVisibility(View.GONE);
				JSONObject json = (JSONObject) responseJson;
				RequestStatus status = RequestData.getStatus(json,
						MyParkActivity.this);
				if (status.getStatus() == 1) {
					JSONObject requestS = RequestData.encodSec(json);
					parkingStatus = requestS.optString("parkingStatus");
					// Codes are compared as strings. -2 (expired), 0 (under review) and 1 (review
					// failed) only set the label and hide the button.
					if (parkingStatus.equals("-2")) {
						statusTv.setText("已过期");
						submit.setVisibility(View.GONE);
					} else if (parkingStatus.equals("0")) {
						statusTv.setText("审核中");
						submit.setVisibility(View.GONE);
					} else if (parkingStatus.equals("1")) {
						statusTv.setText("审核失败");
						submit.setVisibility(View.GONE);
					} else if (parkingStatus.equals("2")) {
						statusTv.setText("审核通过");
						submit.setVisibility(View.VISIBLE);
						submit.setText("确认缴费");
						gouImg.setBackground(getResources().getDrawable(
								R.drawable.gou_bg));
					} else if (parkingStatus.equals("3")) {
						veiw1.setVisibility(View.GONE);
						veiw2.setVisibility(View.VISIBLE);
						submit.setVisibility(View.VISIBLE);
						submit.setText("续费");
						JSONObject parkingInfoMap = requestS
								.optJSONObject("parkingInfoMap");

						name.setText(parkingInfoMap.optString("name"));
						number.setText(parkingInfoMap.optString("cellphone"));
						carnumber.setText(parkingInfoMap.optString("carNumber"));
						month.setText(parkingInfoMap.optString("lastDays"));
					} else {
						Intent intent = new Intent(MyParkActivity.this,
								ParkingManageActivity.class);
						intent.putExtra("type", "1");
						startActivity(intent);
						finish();

					}
				} else {
					MUtils.showToast(status.getMessage());
				}
			}
		});
		dao.requestData(MConstrants.Url_MyParking,
				RequestData.getRequestByToken(this), false, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate refreshes the status whenever the user comes
		// back, for example from the payment screen.
		getParkStatus();

	}
}
