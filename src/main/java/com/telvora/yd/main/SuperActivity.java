/*
 * Base Activity that the app's screens extend to share startup checks, title bar setup, progress
 * and prompt dialogs, handler messaging and three token-authenticated profile requests. onCreate
 * registers the instance with ActivityCollector, and onDestroy removes it and unregisters any
 * receiver that a subclass stored in the receiver field after overriding registerMyReceiver.
 * progressDialog and dialog are shared fields: the show methods create them, and closeDialog
 * cancels and clears both. Each request method builds a RequestDao with a UICallBackDao that runs
 * checkRequestStatus, stores parts of the business data in MyApplication or ShareUtil, then
 * reports to the caller's RequestCallback.
 */
package com.telvora.yd.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.mine.UserAuditActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.Base64;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;

import org.json.JSONObject;

public class SuperActivity extends Activity{

	/**
	 * Set by subclasses in registerMyReceiver. onDestroy unregisters it only when it is non-null,
	 * so a subclass that registers a receiver must assign it here.
	 */
	public BroadcastReceiver receiver;
	/**
	 * Target of sendMessage and the other handler helpers. While it is null, those calls drop the
	 * message without error.
	 */
	public Handler handler;
	public ProgressDialog progressDialog;
	public Dialog dialog;
	public String activityPath;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// requestWindowFeature has to run before any content view is set, which is why it comes
		// before super.onCreate and before any setContentView in a subclass.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Only shows a toast. Creation continues even when no network is connected.
		if(!isNetWorkAvailable(SuperActivity.this)){
			MUtils.showToast("当前网络环境不好~");
		}
		ActivityCollector.addActivity(this);
		activityPath = this.getClass().getName();
		// Hook call. The base implementation is empty, so only subclasses that override it
		// register anything.
		registerMyReceiver();
		MyApplication.getInstance().getUiHandler();
	}

	/**
	 * 判断网络网络状态
	 * @param activity
	 * @return
	 */
	private boolean isNetWorkAvailable(Activity activity){
		// Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
		// state. A null manager, a null or empty array, or no connected entry all give false.
		ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(manager != null){
			NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
			if(networkInfo != null && networkInfo.length > 0){
				for(int i = 0; i < networkInfo.length; i++){
					if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * 己接受消息广播
	 */
	public void registerMyReceiver(){

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Expects the layout to contain title_middle, left and left_btn views. With isShow true,
	 * clicks on both left_btn and the left layout finish the activity; otherwise the button is
	 * hidden.
	 */
	public void initTopTitle(String title, boolean isShow){
		((TextView) findViewById(R.id.title_middle)).setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		((TextView) findViewById(R.id.title_middle)).setText(title);
		if(isShow){
			LinearLayout left = (LinearLayout) findViewById(R.id.left);
			Button button = (Button) findViewById(R.id.left_btn);
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.title_left);
			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					finish();
				}
			});
			left.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					finish();
				}
			});
		} else {
			findViewById(R.id.left_btn).setVisibility(View.GONE);
		}
	}


	@Override
	public void onBackPressed(){
		super.onBackPressed();

	}

	/**
	 * Posts to the UI thread, so it can be called from callbacks that run off that thread. A new
	 * ProgressDialog is created only when none is showing, so repeated calls do not stack dialogs.
	 * isShow false does nothing; hiding is done by closeDialog.
	 */
	public void showDialog(final boolean isShow){
		if(isShow){
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					if(progressDialog == null || progressDialog.isShowing() == false){
						progressDialog = new ProgressDialog(SuperActivity.this);
						progressDialog.setMessage("整理数据中，请稍候...");
						progressDialog.setCancelable(true);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
					}
				}
			});
		}
	}

	/**
	 * Same as showDialog(boolean) but uses the caller's message text.
	 */
	public void showDialog(final boolean isShow, final String tips){
		if(isShow){
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					if(progressDialog == null || progressDialog.isShowing() == false){
						progressDialog = new ProgressDialog(SuperActivity.this);
						progressDialog.setMessage(tips);
						progressDialog.setCancelable(true);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
					}
				}
			});
		}
	}

	public void showDialogCustom(final boolean isShow, final int layoutResId){
		if(isShow){
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
				}
			});
		}
	}

	public void showDialogCustom(final boolean isShow, final String tips){
		if(isShow){
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
				}
			});
		}
	}

	/**
	 * Cancels and nulls both shared dialogs inside a runnable passed to
	 * MyApplication.post2UIDelayed with a delay of 1. Clearing the fields drops the references to
	 * the cancelled dialogs.
	 */
	public void closeDialog(){
		MyApplication.getInstance().post2UIDelayed(new Runnable(){
			@Override
			public void run(){
				if(progressDialog != null){
					progressDialog.cancel();
					progressDialog = null;
				}
				if(dialog != null){
					dialog.cancel();
					dialog = null;
				}
			}
		},1);
	}
	/**
	 * Inflates rentdialog_xml into the shared dialog field with its title hidden. Cancel closes
	 * it; confirm closes it and opens UserAuditActivity.
	 */
	public void showUnRengZhengDialog(){
		View v = LayoutInflater.from(this).inflate(
				R.layout.rentdialog_xml, null);
		dialog = new Dialog(this, R.style.loading_dialog);
		TextView title = (TextView)v.findViewById(R.id.title);
		TextView content = (TextView)v.findViewById(R.id.content);
		Button qxBtn = (Button)v.findViewById(R.id.qxBtn);
		Button qdBtn = (Button)v.findViewById(R.id.qdBtn);

		title.setVisibility(View.GONE);
		content.setText("请先进行认证");
		qdBtn.setText("认证");
		qxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialog();
			}
		});

		qdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialog();
				Intent intent = new Intent(SuperActivity.this, UserAuditActivity.class);
				startActivity(intent);
			}
		});
		// The back key cannot dismiss it, so the user has to pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}





	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Balances the addActivity in onCreate so ActivityCollector does not keep a destroyed
		// activity.
		ActivityCollector.removeActivity(this);
		// Unregisters only if a subclass registered a receiver. Nulling the field prevents a
		// second unregister.
		if(null != receiver){
			this.unregisterReceiver(receiver);//注销广播
			receiver = null;
		}
	}

	/**
	 * 判断请求结果
	 * @param responseInfo 返回JSON
	 * @return 成功时返回请求状态，失败返回null
	 */
	public RequestStatus checkRequestStatus(Object responseInfo){
		// A null response shows the request_error toast and returns null. Otherwise the response
		// is cast to JSONObject. Status 1 counts as success, and RequestData.encodSec supplies the
		// business data. Any other status toasts the server message and returns null, which every
		// caller here treats as failure.
		RequestStatus requestStatus = null;
		if(responseInfo == null){
			MUtils.showToast(getString(R.string.request_error));
		} else {
			JSONObject json =  (JSONObject) responseInfo;
			requestStatus = RequestData.getStatus(json, SuperActivity.this);
			if(requestStatus.getStatus() != 1){
				MUtils.showToast(requestStatus.getMessage());
				requestStatus = null;
			} else {
				requestStatus.setBizData(RequestData.encodSec(json));
			}
		}
		return requestStatus;
	}

	/**
	 * Wraps what and object into a Message for handler. With handler null, nothing is sent.
	 */
	public void sendMessage(int what, Object object){
		Message message = new Message();
		message.what = what;
		message.obj = object;
		if(handler != null){
			handler.sendMessage(message);
		}
	}

	/**
	 * The value goes through Base64.encode before ShareUtil saves it. A null value throws at
	 * getBytes.
	 */
	public void shareUtilString(String key, String value){
		ShareUtil.getInstance().saveString(key, new String(Base64.encode(value.getBytes())));
	}

	public void sendEmptyMessage(int what){
		if(handler != null){
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * time is the delay in milliseconds, passed straight to Handler.
	 */
	public void sendEmptyMessageDelayed(int what, long time){
		if(handler != null){
			handler.sendEmptyMessageDelayed(what, time);
		}
	}

	public void removeMessages(int what){
		if(handler != null){
			handler.removeMessages(what);
		}
	}


	/**
	 * Requests Url_IsStaff with token parameters. On success, the business data's "status" is
	 * stored in MyApplication.statustType; optString gives "" when the key is missing. The
	 * callback runs on both outcomes, receiving null and false on failure.
	 */
	public void checkLoginIsStaff(final RequestCallback requestCallback){
		UICallBackDao callBackDao = new UICallBackDao(){
			@Override
			public void callBack(Object responseInfo){
				RequestStatus requestStatus = checkRequestStatus(responseInfo);
				if(requestStatus != null){
					JSONObject bizData = requestStatus.getBizData();
					MyApplication.getInstance().statustType = bizData.optString("status");
				}
				requestCallback.callBack(requestStatus,requestStatus != null);
			}
		};
		RequestDao dao = new RequestDao(SuperActivity.this, callBackDao);
		dao.requestData(MConstrants.Url_IsStaff, RequestData.getRequestByToken(this), false,
				true);
	}

	/**
	 * On success, the whole business object is kept in MyApplication.accountStaffAudit, and cached
	 * profile fields are refreshed only for certain statuses.
	 */
	public void checkAccountStaffAudit(final RequestCallback requestCallback){
		UICallBackDao callBackDao = new UICallBackDao(){
			@Override
			public void callBack(Object responseInfo){
				RequestStatus requestStatus = checkRequestStatus(responseInfo);
				if(requestStatus != null){
					MyApplication.getInstance().accountStaffAudit = requestStatus.getBizData();
					String mStatus = requestStatus.getBizData().optString("status");
					// optString returns "" rather than null for a missing key, so these equals
					// calls cannot throw. For "1", "2" or "-2", name, positionName, entName and
					// departName are saved encoded; any other status, for example "0", leaves the
					// cached values untouched.
					if(mStatus.equals("1")||mStatus.equals("2")||mStatus.equals("-2")){
						shareUtilString("CacheUserName",requestStatus.getBizData().optString("name"));
						shareUtilString("positionName",requestStatus.getBizData().optString("positionName"));
						shareUtilString("entName",requestStatus.getBizData().optString("entName"));
						shareUtilString("depName",requestStatus.getBizData().optString("departName"));
						if(mStatus.equals("2")){
							// Only status "2" also caches the park name and id, defaulting to ""
							// when they are absent.
							String parkName = requestStatus.getBizData().optString("parkName","");
							String parkId = requestStatus.getBizData().optString("parkId","");
							ShareUtil.getInstance().saveString("ParkName", new String(Base64.encode(parkName.getBytes())));
							ShareUtil.getInstance().saveString("ParkId", new String(Base64.encode(parkId.getBytes())));
						}
					}
				}
				requestCallback.callBack(requestStatus,requestStatus != null);
			}
		};
		RequestDao dao = new RequestDao(SuperActivity.this, callBackDao);
		dao.requestData(MConstrants.Url_StaffAudit, RequestData.getRequestByToken(this), false,
				true);
	}


	/**
	 * On success, saves portraitUrl, encoded, under DownUrl. The callback runs on both outcomes.
	 */
	public void loadUserImg(final RequestCallback requestCallback){
		UICallBackDao callBackDao = new UICallBackDao(){
			@Override
			public void callBack(Object responseInfo){
				RequestStatus requestStatus = checkRequestStatus(responseInfo);
				if(requestStatus!=null){
					String downUrl = requestStatus.getBizData().optString("portraitUrl");
					ShareUtil.getInstance().saveString("DownUrl", new String(Base64.encode(downUrl.getBytes())));
				}
				requestCallback.callBack(requestStatus,requestStatus != null);
			}
		};
		RequestDao dao = new RequestDao(SuperActivity.this, callBackDao);
		dao.requestData(MConstrants.Url_UserImg, RequestData.getRequestByToken(this), false,
				true);
	}

	/**
	 * Receives the checked status, which is null on failure, together with a flag equal to status
	 * != null.
	 */
	public interface RequestCallback{

		public void callBack(RequestStatus requestStatus,boolean isSuccess);
	}
}
