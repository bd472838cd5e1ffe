/*
 * Splash screen shown full screen at launch. It registers with the WeChat API and starts the push
 * service, then either goes straight to the main tabs or first takes one location fix. When
 * MUtils.getHadLoaction returns an empty string, Location starts the Baidu location client. Its
 * listener posts a SUCCESS or ERROR message to handler, which stores Base64-encoded coordinates in
 * ShareUtil and then calls JumpToMain. JumpToMain waits three seconds on a new thread before
 * opening SuperTabActivity and finishing this activity, so the splash stays up at least that long.
 */
package com.telvora.yd.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telvora.yd.R;
import com.telvora.yd.requset.Base64;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YinDaoActivity extends SuperActivity {
	private ImageView myImg;
	private IWXAPI api;
	private String saveimgurl;
	private LocationClient locationClient;
	private ShareUtil shareUtil;
	/**
	 * Message codes shared by bdLocationListener and handler: SUCCESS carries a map of the two
	 * coordinate strings in msg.obj, and ERROR carries nothing.
	 */
	private final int SUCCESS = 1;
	private final int ERROR = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_yindao);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		shareUtil = new ShareUtil();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		myImg = new ImageView(this);
		myImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches any start image to the full view size, ignoring its aspect ratio.
		myImg.setScaleType(ImageView.ScaleType.FIT_XY);
		PushManager.startWork(getApplication(),
				0,
				MUtils.getMetaValue(this, "api_key"));
		// An empty result means the location is fetched now, so navigation waits for the
		// listener's message instead of happening here.
		if (MUtils.getHadLoaction(this).equals("")) {
			Location();
		} else {
			JumpToMain();
		}

	}

	/**
	 * A null response goes straight to JumpToMain. A parsed response also ends in JumpToMain, but
	 * a non-empty startImgUrl is first saved under startUrl and an image is loaded into myImg.
	 */
	private void getPictureUrl() {
		RequestDao dao = new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object responseJson) {
				if (responseJson == null) {
					JumpToMain();
				} else {
					JSONObject jsonObject = (JSONObject) responseJson;
					String ImageUrl = RequestData.encodSec(jsonObject)
							.optString("startImgUrl");
					if (!"".equals(ImageUrl) && ImageUrl != null) {
						shareUtil.saveString("startUrl", ImageUrl);
						MUtils.showImage(
								"http://www.bz55.com/uploads/allimg/150604/139-1506041IH1-50.jpg",
								myImg, MUtils.getDefaultOption(),
								YinDaoActivity.this);
					}
					JumpToMain();
				}
			}
		});
		dao.requestData(MConstrants.Url_startImg,
				RequestData.start(YinDaoActivity.this), false, true);
	}

	/**
	 * 跳转到主界面
	 */
	private void JumpToMain() {

		// The delay runs off the UI thread so the splash can render meanwhile. The isFinishing
		// check skips the launch if the activity was finished during the wait, for example by
		// Back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					if (isFinishing()) {
						return;
					}
					Intent intent = new Intent(YinDaoActivity.this,
							SuperTabActivity.class);
					YinDaoActivity.this.startActivity(intent);
					YinDaoActivity.this.finish();
					overridePendingTransition(R.anim.yin_zoom_in,
							R.anim.yin_zoom_out);

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Turns a location callback into one handler message, then stops the client so the 5000 ms
	 * scan span delivers no further fixes.
	 */
	private BDLocationListener bdLocationListener = new BDLocationListener() {

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location != null) {
					// Coordinates are passed on as text, for example 39.9 becomes "39.9", so
					// handler can Base64-encode their bytes directly.
					String Latitude = String.valueOf(location.getLatitude());
					String Longitude = String.valueOf(location.getLongitude());
					Message msg = handler.obtainMessage();
					if ((Latitude != null && Longitude != null)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("Latitude", Latitude);
						map.put("Longitude", Longitude);
						msg.what = SUCCESS;
						msg.obj = map;
						msg.sendToTarget();
					} else {
						msg.what = ERROR;
						msg.sendToTarget();
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = ERROR;
					msg.sendToTarget();
				}
				// The client is stopped only after the message is sent, so if stop throws,
				// navigation has already been triggered.
				locationClient.stop();

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * whichever thread sent the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SUCCESS: {
				// Both values are saved Base64-encoded, so anything that reads Latitude and
				// Longitude back must decode them.
				Map<String, String> map = (Map<String, String>) msg.obj;
				shareUtil.saveString("Latitude",
						new String(Base64.encode(map.get("Latitude").getBytes())));
				shareUtil.saveString("Longitude",
						new String(Base64.encode(map.get("Longitude").getBytes())));
				JumpToMain();
				break;
			}

			case ERROR: {
				// 定位失败时保存默认坐标
				shareUtil.saveString("Latitude",
						new String(Base64.encode("40.076559".getBytes())));
				// The fallback is stored in the same Base64 form as a real fix, so readers need no
				// special case.
				shareUtil.saveString("Longitude",
						new String(Base64.encode("116.561796".getBytes())));
				JumpToMain();
				break;
			}
			}
		}
	};

	// 定位方法
	private void Location() {
		// Turns GPS on and requests address info in bd09ll coordinates with a 5000 ms scan span.
		// Any exception is swallowed, and then no message is posted and JumpToMain is not reached
		// from here.
		try {
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(bdLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");// 坐标系 bd09ll
			option.setScanSpan(5000);// 扫描间歇
			option.setPoiNumber(5);
			option.setPoiDistance(1000);
			option.setPoiExtraInfo(true);
			locationClient.setLocOption(option);

			// Fixes arrive asynchronously through bdLocationListener, which is why the listener is
			// registered and the options are set before start.
			locationClient.start();
		} catch (Throwable e) {

		}
	}
}
