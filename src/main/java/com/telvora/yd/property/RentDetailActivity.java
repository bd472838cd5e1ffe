/*
 * Shows one borrowed item, either from intent extras alone or from a goods-info request keyed by
 * the "id" extra. When the request path is taken, the response callback picks one of four layouts
 * from the item's status field. A still-lent item also gets a per-second countdown to its due
 * time, built from getTimeDiff and the counter class; onDestroy cancels that countdown. The
 * confirm dialog's button sends a cancel-lend request and closes the screen once the server
 * reports success. All methods share the view fields, the dialog, the timer and the isMc flag.
 */
package com.telvora.yd.property;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RentDetailActivity extends SuperActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rentdetail);
		inflater = LayoutInflater.from(this);
		// isMc makes sure the countdown is started at most once for this activity instance, on the
		// first status "2" response.
		isMc = true;
		id = getIntent().getStringExtra("id");
		goodsName = getIntent().getStringExtra("goodsName");
		deposit = getIntent().getStringExtra("deposit");
		propertyAddress = getIntent().getStringExtra("propertyAddress");
		code = getIntent().getStringExtra("code");
		initTopTitle("借品详情", true);
		exchange = (TextView) findViewById(R.id.exchange);
		goodsNameTV = (TextView)findViewById(R.id.goodsNameTV);
		goodsImg = (ImageView)findViewById(R.id.goodsImg);
		heng = (ImageView)findViewById(R.id.heng);
		goodsExch = (TextView)findViewById(R.id.goodsExch);
		tip1 = (TextView)findViewById(R.id.tip1) ;
		tip2 = (TextView)findViewById(R.id.tip2) ;
		countTv = (TextView)findViewById(R.id.countTv);
		
		addressTv = (TextView) findViewById(R.id.addressTv);
		exchangeTv = (TextView) findViewById(R.id.exchangeTv);
		nameTv = (TextView) findViewById(R.id.nameTv);
		yaTv = (TextView) findViewById(R.id.yaTv);
		noRent = (Button) findViewById(R.id.noRent);
		// Without an id, the page is built only from the extras and no request is sent, so the
		// loading view must be hidden here because no callback will hide it. INVISIBLE keeps the
		// cancel button's space in the layout while making it unusable.
		if (id == null)
		{
			nameTv.setText(goodsName);
			exchangeTv.setText(code);
			addressTv.setText(propertyAddress);
			yaTv.setText("押金" + deposit + "元，园区企业员工无需押金");
			noRent.setVisibility(View.INVISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
		}
		else
		{
			requsetGoodsInfo(id);
		}

		// The dialog is built once, whichever branch ran, and its confirm button is bound to the
		// id read above (null in the extras-only case). The callback in requsetCancelLend closes
		// it through this same field.
		dialog = createRentDialog("确认不想借了？", id);
		noRent.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.show();
			}
		});
	}
	private TextView nameTv,addressTv,tip1,tip2;
	private TextView exchange,countTv;
	private TextView goodsNameTV,goodsExch;
	private ImageView goodsImg,heng;
	private TextView exchangeTv;
	private TextView yaTv;
	private LayoutInflater inflater;
	private Dialog dialog;
	private Button noRent;
	private String id, goodsName, deposit, propertyAddress, code;
	/**
	 * Confirm does not dismiss the dialog itself; it stays open until requsetCancelLend sees a
	 * success and cancels it. Because setCancelable(false) is set below, the back key cannot
	 * dismiss it, so the only ways out are Cancel or a successful request.
	 */
	public Dialog createRentDialog(String titleStr, final String goodsId)
	{
		View v = inflater.inflate(R.layout.rentdialog_xml, null);
		final Dialog rentDialog = new Dialog(this, R.style.loading_dialog);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView content = (TextView) v.findViewById(R.id.content);
		Button qxBtn = (Button) v.findViewById(R.id.qxBtn);
		qxBtn.setText("取消");
		Button qdBtn = (Button) v.findViewById(R.id.qdBtn);
		qdBtn.setText("确定");
		content.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);//设置字体样式
		content.setVisibility(View.GONE);
		title.setText(titleStr);
		qxBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				rentDialog.cancel();

			}
		});

		qdBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				requsetCancelLend(goodsId);
			}
		});
		rentDialog.setCancelable(false);// 不能手动返回
		rentDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return rentDialog;
	}

	/**
	 * A null response is treated as a network failure: a toast is shown and the dialog stays open,
	 * so the user can confirm again or press Cancel.
	 */
	private void requsetCancelLend(final String goodsId)
	{
		RequestDao dao = new RequestDao(this, new UICallBackDao()
		{

			@Override
			public void callBack(Object responseJson)
			{
				if (responseJson == null)
				{
					MUtils.showToast("网络不稳定，请稍后重试");
				}
				else
				{
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(json,
							RentDetailActivity.this);
					// A status of 1 means success. Any other value shows the server's message and
					// leaves the screen as it is.
					if (status.getStatus() != 1)
					{
						MUtils.showToast(status.getMessage());
					}
					else
					{
						json = RequestData.encodSec(json);
						// The dialog is cancelled before finish() so it is not left attached to a
						// finishing activity.
						dialog.cancel();
						finish();
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_cancelLend,
				RequestData.requestLend(this, goodsId), false, true);
	}

	private void requsetGoodsInfo(final String id)
	{
		RequestDao dao = new RequestDao(this, new UICallBackDao()
		{

			@Override
			public void callBack(Object responseJson)
			{
				// On a null response the loading view stays visible, because it is only hidden
				// once a response object arrives.
				if (responseJson == null)
				{
					MUtils.showToast("网络不稳定，请稍后重试");
				}
				else
				{
					findViewById(R.id.loading).setVisibility(View.GONE);
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(json,
							RentDetailActivity.this);
					if (status.getStatus() != 1)
					{
						MUtils.showToast(status.getMessage());
					}
					else
					{
						json = RequestData.encodSec(json);
						JSONObject goodsMap = json.optJSONObject("goodsMap");
						String goodStatus = goodsMap.optString("status");
						String goodsName = goodsMap.optString("goodsName");
						nameTv.setText(goodsName);
						// Status "1" is the pending-lend state. It fills in the lend code, address
						// and deposit, and it is the only state that makes the cancel button
						// visible.
						if (goodStatus.equals("1"))//借品流程
						{
							String lendCode = goodsMap.optString("lendCode");
							String propertyAddress = goodsMap
									.optString("propertyAddress");
							String goodsDeposit = goodsMap
									.optString("goodsDeposit");
							exchangeTv.setText(lendCode);
							addressTv.setText(propertyAddress);
							yaTv.setText("押金" + goodsDeposit + "元，园区企业员工无需押金");
							noRent.setVisibility(View.VISIBLE);
						}
						else if (goodStatus.equals("2"))//已借出(未到期)
						{
							// Status "2" (lent, not yet due) swaps the name and code rows for the
							// image panel and reuses addressTv for the lend time and due time.
							// countTv becomes visible here only.
							String lendTime = goodsMap.optString("lendTime");
							String validityDateNumber = goodsMap
									.optString("validityDateNumber");
							String endTime = goodsMap.optString("endTime");
							nameTv.setVisibility(View.GONE);
							heng.setVisibility(View.GONE);
							exchange.setVisibility(View.GONE);
							exchangeTv.setVisibility(View.GONE);
							goodsNameTV.setVisibility(View.VISIBLE);
							goodsImg.setVisibility(View.VISIBLE);
							goodsExch.setVisibility(View.VISIBLE);
							goodsNameTV.setText(goodsName);
							yaTv.setVisibility(View.GONE);
							tip1.setVisibility(View.GONE);
							tip2.setVisibility(View.GONE);
							noRent.setVisibility(View.INVISIBLE);
							countTv.setVisibility(View.VISIBLE);
							goodsExch.setText("已借出");
							addressTv.setText("\n\n借出时间：" + lendTime
									+ "\n\n请于" + endTime
									+ "\t前归还\n");
							if (isMc)
							{
								// The difference is in milliseconds until endTime, and the 1000 ms
								// interval drives about one onTick per second. If endTime is
								// already past or fails to parse, the value is zero or negative,
								// and Android's CountDownTimer then goes straight to onFinish.
								Long diff = getTimeDiff(endTime);
								mc = new counter(diff, 1000);
								mc.start();
								isMc = false;
							}

						}
						else if (goodStatus.equals("3"))//已逾期
						{
							// Status "3" (overdue) uses the same layout as status "2", but countTv
							// is left hidden and no timer is started.
							String lendTime = goodsMap.optString("lendTime");
							String validityDateNumber = goodsMap
									.optString("validityDateNumber");
							
							nameTv.setVisibility(View.GONE);
							heng.setVisibility(View.GONE);
							exchange.setVisibility(View.GONE);
							exchangeTv.setVisibility(View.GONE);
							goodsNameTV.setVisibility(View.VISIBLE);
							goodsImg.setVisibility(View.VISIBLE);
							goodsExch.setVisibility(View.VISIBLE);
							goodsNameTV.setText(goodsName);
							yaTv.setVisibility(View.GONE);
							tip1.setVisibility(View.GONE);
							tip2.setVisibility(View.GONE);
							noRent.setVisibility(View.INVISIBLE);
							goodsExch.setText("过期未还");
							addressTv
									.setText(
											"\n\n借出时间："+lendTime
													+ "\n\n您借的物品已经超过归还时间，请迅速归还");

						}
						else
						//已归还
						{
							// Any status other than "1", "2" or "3", including a missing one
							// (optString gives ""), falls here and is shown as returned.
							String lendTime = goodsMap.optString("lendTime");
							String returnTime = goodsMap.optString("returnTime");
							nameTv.setVisibility(View.GONE);
							heng.setVisibility(View.GONE);
							exchange.setVisibility(View.GONE);
							exchangeTv.setVisibility(View.GONE);
							goodsNameTV.setVisibility(View.VISIBLE);
							goodsImg.setVisibility(View.VISIBLE);
							goodsExch.setVisibility(View.VISIBLE);
							goodsNameTV.setText(goodsName);
							yaTv.setVisibility(View.GONE);
							tip1.setVisibility(View.GONE);
							tip2.setVisibility(View.GONE);
							noRent.setVisibility(View.INVISIBLE);
							goodsExch.setText("已归还");
							addressTv.setText("\n\n借出时间："+lendTime+
												"\n\n归还日期：" + returnTime);
						}
					}
				}
			}
		});
		dao.requestData(MConstrants.Url_goodsInfo,
				RequestData.requestGoodInfo(RentDetailActivity.this, id),
				false, true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This runs on every resume, so after onCreate it hides the deposit line for enterprise
		// users. The status "1" branch only sets yaTv's text, never its visibility, so a line
		// hidden here stays hidden.
		if (MUtils.getEnterprise().equals("1"))
		{
			yaTv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The countdown ends with the screen.
		if (mc != null)
		{
			// mc is still null when no status "2" response ever arrived.
			mc.cancel();
		}
	}

	private boolean isMc = true;
	private counter mc;
	/**
	 * 实现计时器的倒计时
	 * 
	 */
	public class counter extends CountDownTimer
	{
		/**
		 * 
		 * @param millisInFuture
		 *            表示以毫秒为单位 倒计时的总数
		 * 
		 *            例如 millisInFuture=1000 表示1秒
		 * 
		 * @param countDownInterval
		 *            表示 间隔 多少毫秒 调用一次 onTick 方法
		 * 
		 *            例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
		 * 
		 */
		public counter(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		/**
		 * These are scratch values overwritten on each tick. first is the whole seconds left; mtmp
		 * holds minutes in the under-an-hour branch and hours in the longer branch; third and
		 * mtmp2 are the seconds and minutes within the current hour.
		 */
		private long first = 0;
		private long twice = 0;
		private long third = 0;
		private long mtmp = 0;
		private long mtmp2 = 0;
		private final static int SECONDS_PER_HOUR = 3600;
		private final static int SECONDS_PER_MINUTE = 60;

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Whole seconds left, truncated.
			first = millisUntilFinished / 1000;
			// Example: 7 s left gives first=7 and the text "0小时00分07秒".
			if (first < SECONDS_PER_MINUTE)
			{// 小于60秒
				countTv.setText("归还倒计时：\t0小时00分" + ((first < 10) ? ("0" + first) : first) + "秒");

			}
			else if (first < SECONDS_PER_HOUR)
			{// 小于3600秒
				// Example: first=125 gives mtmp=2 and twice=5, shown as "0小时02分05秒". An exact
				// minute such as 120 shows its seconds as a single "0".
				twice = first % SECONDS_PER_MINUTE;
				mtmp = first / SECONDS_PER_MINUTE;

				if (twice == 0)
				{
					countTv.setText("归还倒计时：\t0小时" + ((mtmp < 10) ? ("0" + mtmp) : mtmp) + "分0秒");
				}
				else
				{
					countTv.setText("归还倒计时：\t0小时" + ((mtmp < 10) ? ("0" + mtmp) : mtmp) + "分" + ((twice < 10) ? ("0" + twice) : twice) + "秒");

				}
			}
			else
			{// 大于3600秒
				// Hours are not split into days, so 90000 s shows 25 hours. Example: first=3725
				// gives mtmp=1 and twice=125, which leads to the branch below.
				twice = first % SECONDS_PER_HOUR;
				mtmp = first / SECONDS_PER_HOUR;

				if (twice == 0)
				{// 余0秒
					// An exact number of hours, such as 7200 s, is shown as "02小时00分0秒".
					countTv.setText("归还倒计时：\t" + ((mtmp < 10) ? ("0" + mtmp) : mtmp) + "小时00分0秒");
				}
				else if (twice < SECONDS_PER_MINUTE)
				{// 取余后小于60秒

					countTv.setText("归还倒计时：\t" + ((mtmp < 10) ? ("0" + mtmp) : mtmp) + "小时00分" + ((twice < 10) ? ("0" + twice) : twice) + "秒");
				}
				else
				{// 取余后大于60秒
					// Continuing 3725 s: third=5 and mtmp2=2, giving "01小时02分5秒". Seconds in this
					// branch are not zero-padded.
					third = twice % SECONDS_PER_MINUTE;
					mtmp2 = twice / SECONDS_PER_MINUTE;
					if (third == 0)
					{
						countTv.setText("归还倒计时：\t" + ((mtmp < 10) ? ("0" + mtmp) : mtmp) + "小时" + ((mtmp2 < 10) ? ("0" + mtmp2) : mtmp2) + "分0秒");
					}
					else
					{
						countTv.setText("归还倒计时：\t" + ((mtmp < 10) ? ("0" + mtmp) : mtmp) + "小时" + ((mtmp2 < 10) ? ("0" + mtmp2) : mtmp2) + "分" + third + "秒");
					}

				}
			}
		}

		@Override
		public void onFinish()
		{
			// This runs when the countdown reaches zero. It also runs right after start when the
			// remaining time was zero or negative.
			countTv.setText("您借的物品已经超过归还时间请迅速归还");
		}
	}

	/**
	 * The result is endTime minus the current time in milliseconds, with endTime parsed in the
	 * device's default time zone. Example: an endTime one hour ahead returns 3600000. It returns 0
	 * when parsing throws, because the exception is swallowed and diff keeps its initial value.
	 */
	private Long getTimeDiff(String endTime)
	{
		SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1;
		Date d2;
		long diff = 0;
		try
		{
			d2 = new Date(System.currentTimeMillis());
			d1 = dff.parse(endTime);
			diff = d1.getTime() - d2.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long
					minutes = ((diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60));
			long second = (diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);

		}
		catch (Exception e)
		{
		}
		return diff;
	}
}
