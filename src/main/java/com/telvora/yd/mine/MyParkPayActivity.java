/*
 * Lets the user choose a rental period for their parking space and pay for it with a WeChat
 * payment request. onCreate wires the grid and the button, then getParkStatus fetches the monthly
 * rent and parkingId for MUtils.getParkId(). Its callback calls setBtn, which builds seven priced
 * period options into list. Tapping a cell updates index, the selection flags and the shown price.
 * Submit sends that period and the price text to getParkingPayment, whose response becomes a
 * PayReq passed to IWXAPI.sendReq. parkingId, index and the payCount text are the state these
 * steps share.
 */
package com.telvora.yd.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.MessageNo;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyParkPayActivity extends SuperActivity {
	private Button submit;
	private GridView monthGrid;
	private List<MessageNo> list = new ArrayList<MessageNo>();
	private MyAdapter adapter;
	private LayoutInflater inflater;
	private TextView payCount;
	private String parkingId;

	/**
	 * Formats prices with at least one integer digit and exactly two decimals; for example 300
	 * becomes 300.00 and 0.5 becomes 0.50.
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	private IWXAPI api;
	private Boolean isClick = true;
	private ShareUtil util;
	/**
	 * The selected option, counted from 1 so it matches the option numbers in setBtn; it starts at
	 * 1 because setBtn preselects the first option.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myparkpay);
		util = new ShareUtil();
		initTopTitle("支付", true);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		inflater = LayoutInflater.from(this);
		payCount = (TextView) findViewById(R.id.payCount);
		monthGrid = (GridView) findViewById(R.id.monthGrid);
		submit = (Button) findViewById(R.id.submit);
		adapter = new MyAdapter();
		monthGrid.setAdapter(adapter);

		monthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts from 0, while index and the option numbers in setBtn start at 1.
				index = position + 1;
				// After this loop only the tapped item has type "1". getView draws that cell as
				// selected, and its price becomes the payCount text.
				for (int i = 0; i < list.size(); i++) {
					MessageNo m = list.get(i);
					if (i == position) {
						payCount.setText(m.getNum());
						m.setType("1");

					} else {
						m.setType("0");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String month;
				// Option 7 is the one-year choice, so it sends 12 months. Options 1 to 6 send
				// their own number; for example the half-year option (index 6) sends 6.
				if (index == 7) {
					month = "12";
				} else {
					month = index + "";
				}
				MUtils.showToast("获取订单中...");
				// The amount sent is the displayed price text, for example 1800.00 for six months
				// at a rent of 300.
				getParkingPayment(month, payCount.getText().toString(),
						parkingId);
			}
		});

		getParkStatus(MUtils.getParkId());
	}

	/**
	 * Appends seven options without clearing list; getParkStatus calls it once per successful
	 * response. Options 1 to 5 are that many months, 6 is labelled half a year and 7 one year.
	 * Each price is the option number times the rent, except option 7, which uses 12: with a
	 * monthRent of 300, option 6 costs 1800.00 and option 7 costs 3600.00. Option 1 starts
	 * selected and writes its price into payCount.
	 */
	private void setBtn(String monthRent) {

		Double monthRentDouble = MUtils.StrtoDouble(monthRent);
		for (int i = 1; i <= 7; i++) {
			Double months = MUtils.StrtoDouble(i + "");
			Double yearMonths = MUtils.StrtoDouble("12");
			MessageNo m = new MessageNo();
			if (i == 1) {
				m.setType("1");
				m.setObjName(i + "个月");
				m.setNum(df.format(months * monthRentDouble));
				payCount.setText(df.format(months * monthRentDouble));
			} else if (i == 6) {
				m.setType("0");
				m.setObjName("半年");
				m.setNum(df.format(months * monthRentDouble));
			} else if (i == 7) {
				m.setType("0");
				m.setObjName("一年");
				m.setNum(df.format(yearMonths * monthRentDouble));
			} else {
				m.setType("0");
				m.setObjName(i + "个月");
				m.setNum(df.format(months * monthRentDouble));
			}
			list.add(m);
		}
	}

	private class MyAdapter extends BaseAdapter {
		class Holder {
			TextView month;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.myparkpay_item, null);
				holder.month = (TextView) convertView.findViewById(R.id.month);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			MessageNo m = list.get(position);
			holder.month.setText(m.getObjName());
			// Type "1" marks the selected cell. Both branches set the text color and the
			// background, so a recycled cell never keeps another cell's look.
			if (m.getType().equals("1")) {
				holder.month.setTextColor(getResources().getColor(
						R.color.mine_bg));
				holder.month.setBackground(getResources().getDrawable(
						R.drawable.parkpay_btn_pre));
			} else {
				holder.month.setTextColor(getResources().getColor(
						R.color.gray_text_new));
				holder.month.setBackground(getResources().getDrawable(
						R.drawable.parkpay_btn_up));
			}

			return convertView;
		}
	}

	/**
	 * Looks up the parking details by park id; on success the callback reads monthRent and
	 * parkingId and builds the options.
	 */
	private void getParkStatus(String parkId) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
					return;
				}
				findViewById(R.id.loading).setVisibility(View.GONE);
				JSONObject json = (JSONObject) responseJson;
				RequestStatus status = RequestData.getStatus(json,
						MyParkPayActivity.this);
				if (status.getStatus() == 1) {
					JSONObject requestS = RequestData.encodSec(json);
					String monthRent = requestS.optString("monthRent");
					// Kept for the payment request that submit sends later.
					parkingId = requestS.optString("parkingId");
					setBtn(monthRent);
					adapter.notifyDataSetChanged();
				} else {
					MUtils.showToast(status.getMessage());
				}
			}
		});
		dao.requestData(MConstrants.Url_ParkingSubmit,
				RequestData.requestByParkId(this, parkId), false, true);
	}

	private void getParkingPayment(String month, String money, String parkingId) {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
					return;
				}
				findViewById(R.id.loading).setVisibility(View.GONE);
				JSONObject json = (JSONObject) responseJson;
				RequestStatus status = RequestData.getStatus(json,
						MyParkPayActivity.this);
				if (status.getStatus() == 1) {
					// Records PayType as 1 in ShareUtil storage before the request is handed to
					// the payment app.
					util.saveString("PayType", "1");
					isClick = isClick == true ? false : true;
					JSONObject weixinMap = RequestData.encodSec(json)
							.optJSONObject("weixinMap");
					// Copies the server-provided fields from weixinMap, including the server's
					// sign, one by one into a PayReq; sendReq then passes the request to the
					// WeChat app through the api created in onCreate.
					PayReq request = new PayReq();
					request.appId = weixinMap.optString("appid");
					request.partnerId = weixinMap.optString("partnerid");
					request.packageValue = weixinMap.optString("package");
					request.nonceStr = weixinMap.optString("noncestr");
					request.timeStamp = weixinMap.optString("timestamp");
					request.prepayId = weixinMap.optString("prepayid");
					request.sign = weixinMap.optString("sign");
					api.sendReq(request);

				} else {
					MUtils.showToast(status.getMessage());
				}
			}
		});
		dao.requestData(MConstrants.Url_ParkingPayment,
				RequestData.requestParkingPayment(this, month, money, parkingId),
				true, true);

	}
}
