/*
 * Hosts four tab pages in a TabHost, each running its own activity, plus a bottom toolbar whose
 * four items switch between them. onCreate picks the starting tab from the "tab" intent extra,
 * defaulting to TAB_1. It then logs into the EMClient chat server when cached credentials exist
 * and builds the tabs. setTab(String) changes tabs from the toolbar clicks and on state restore.
 * It records the tag in chooseTabTag and in ShareUtil under DISPLAYTAB, which the static
 * isMainTab, isTaskTab and clearTabCache read or reset, and restyles every toolbar item. The back
 * key exits the whole app through ActivityCollector.
 */
package com.telvora.yd.main;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.telvora.yd.R;
import com.telvora.yd.mine.MineActivity;
import com.telvora.yd.property.NiceWorkActivity;
import com.telvora.yd.property.PropertyActivity;
import com.telvora.yd.property.PropertyStandardActivity;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;

public class SuperTabActivity extends TabActivity implements View.OnClickListener {
	
	private TabHost tabHost;
	/**
	 * Holds the selected tab's tag. It should be one of TAB_1 to TAB_4, since setTab and
	 * displayToolbar compare against those.
	 */
	private String chooseTabTag = TAB_1;
	public BroadcastReceiver receiver;
	/**
	 * These tags serve as tab indicator labels and as the values cached under DISPLAYTAB.
	 */
	public final static String TAB_1 = "Property";
	public final static String TAB_2 = "Life";
	public final static String TAB_3 = "Enterprise";
	public final static String TAB_4 = "mine";

	//红点
	private ImageView redPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chooseTabTag = createRestoreInstanceState(savedInstanceState);
		// The intent extra decides the starting tab. When it is absent, the tab falls back to
		// TAB_1.
		chooseTabTag = getIntent().getStringExtra("tab");
		if (chooseTabTag == null) {
			chooseTabTag = TAB_1;
		}
		// activity_supertab must provide the TabHost plus the redPoint, main_toolbar and
		// main_navbar views used below.
		setContentView(R.layout.activity_supertab);
		ActivityCollector.addActivity(this);
		tabHost = getTabHost();
		// The login runs when either cached value is non-empty. On success, groups and
		// conversations are loaded; a failure is only logged.
		if (!MUtils.gethxUserName().equals("") || !MUtils.gethxPassword().equals("")) {
			EMClient.getInstance().login(MUtils.gethxUserName(), MUtils.gethxPassword(), new EMCallBack() {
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
		}
		initMainView();
	}
	
	/**
	 * setTab(chooseTabTag) runs after all four addTab calls, so the tag lookup finds its tab.
	 */
	private void initMainView() {
		redPoint = (ImageView)findViewById(R.id.redPoint);
		setTab(TAB_1, new Intent(SuperTabActivity.this, PropertyActivity.class), R.id.main_navbar_1);
		// The second tab reuses PropertyStandardActivity, with extras that set its close flag to
		// false and give it its own title.
		Intent intentJS = new Intent(SuperTabActivity.this, PropertyStandardActivity.class);
		intentJS.putExtra("PropertyStandardClose", false);
		intentJS.putExtra("PropertyStandardTitle", "购物车");
		setTab(TAB_2, intentJS, R.id.main_navbar_2);
		setTab(TAB_3, new Intent(SuperTabActivity.this, NiceWorkActivity.class), R.id.main_navbar_3);
		setTab(TAB_4, new Intent(SuperTabActivity.this, MineActivity.class), R.id.main_navbar_4);
		setTab(chooseTabTag);
		displayToolbar(true);
		registerMyReceiver();
	}

	/**
	 * Adds a tab whose content is the given activity intent and routes clicks on the toolbar view
	 * clickId to onClick.
	 */
	private void setTab(String tabTag, Intent intent, int clickId) {
		tabHost.addTab(tabHost.newTabSpec(tabTag).setIndicator(tabTag).setContent(intent));
		findViewById(clickId).setOnClickListener(this);
	}

	/**
	 * Needs initMainView to have run so that redPoint is bound. A null Boolean throws when
	 * unboxed.
	 */
	public void setRedPoint(Boolean status){
		if(status){
			redPoint.setVisibility(View.VISIBLE);
		}else{
			redPoint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Maps each toolbar view id to its tab tag. Any other id is ignored.
		switch (v.getId()) {
		case R.id.main_navbar_1:
			setTab(TAB_1);
			break;
		case R.id.main_navbar_2:
			setTab(TAB_2);
			break;
		case R.id.main_navbar_3:
			setTab(TAB_3);
			break;
		case R.id.main_navbar_4:
			setTab(TAB_4);
			break;
		default:
			break;
		}
	}

	/**
	 * 注册消息广播
	 */
	public void registerMyReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		// The receiver is kept in the field so onDestroy can unregister it.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
		registerReceiver(receiver, mIntentFilter);
	}

	/**
	 * Caches the tag, shows the toolbar, switches the TabHost, then restyles all four items. For
	 * example, with TAB_3 only main_navbar_3 gets super_toolbar_mine_pre and the selected colour;
	 * the other three get their _nor icons and the grey colour.
	 */
	public void setTab(String tabTag) {
		chooseTabTag = tabTag;
		ShareUtil.getInstance().saveString("DISPLAYTAB", chooseTabTag);
		findViewById(R.id.main_toolbar).setVisibility(View.VISIBLE);
		tabHost.setCurrentTabByTag(tabTag);
		setDrawable(TAB_1.equals(tabTag), TAB_1.equals(tabTag) ? R.drawable.super_toolbar_main_pre : R.drawable.super_toolbar_main_nor, (TextView) findViewById(R.id.main_navbar_1));
		setDrawable(TAB_2.equals(tabTag), TAB_2.equals(tabTag) ? R.drawable.super_toolbar_task_pre : R.drawable.super_toolbar_task_nor, (TextView) findViewById(R.id.main_navbar_2));
		setDrawable(TAB_3.equals(tabTag), TAB_3.equals(tabTag) ? R.drawable.super_toolbar_mine_pre : R.drawable.super_toolbar_mine_nor, (TextView) findViewById(R.id.main_navbar_3));
		setDrawable(TAB_4.equals(tabTag), TAB_4.equals(tabTag) ? R.drawable.super_toolbar_set_pre : R.drawable.super_toolbar_set_nor, (TextView) findViewById(R.id.main_navbar_4));
	}

	/**
	 * Reads the last tag saved by setTab. After clearTabCache, or before any selection, the cached
	 * value is empty, so this check and isTaskTab both return false.
	 */
	public static boolean isMainTab() {
		String cacheTab = ShareUtil.getInstance().getString("DISPLAYTAB", "");
		return TAB_1.equals(cacheTab);
	}

	public static boolean isTaskTab() {
		String cacheTab = ShareUtil.getInstance().getString("DISPLAYTAB", "");
		return TAB_2.equals(cacheTab);
	}

	public static void clearTabCache() {
		ShareUtil.getInstance().saveString("DISPLAYTAB", "");
	}

	/**
	 * Bounds are set to the drawable's minimum size because setCompoundDrawables, unlike the
	 * WithIntrinsicBounds variant, uses the drawable's own bounds. The icon sits above the text,
	 * and flag picks the selected or the grey text colour.
	 */
	public void setDrawable(boolean flag, int resources, TextView textView) {
		Drawable drawable = getResources().getDrawable(resources);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
		textView.setTextColor(flag ? Color.parseColor("#1EA873") : Color.parseColor("#a6a6a6"));
	}

	/**
	 * display true always shows the toolbar. display false hides it only when TAB_1 is selected;
	 * for example, with "Life" selected the toolbar stays visible.
	 */
	public void displayToolbar(boolean display) {
		if (!chooseTabTag.equals(TAB_1) && !display) {
			findViewById(R.id.main_toolbar).setVisibility(View.VISIBLE);
		} else if (display) {
			findViewById(R.id.main_toolbar).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.main_toolbar).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatchKeyEvent = false;
		// Consumes every back event, both down and up, so the default back handling never runs.
		// Only the first down with repeat count 0 calls Appexit, so holding the key does not
		// repeat the exit; all other keys use default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				ActivityCollector.Appexit();
			}
			dispatchKeyEvent = true;
		} else {
			dispatchKeyEvent = super.dispatchKeyEvent(event);
		}
		return dispatchKeyEvent;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances addActivity in onCreate and unregisters the receiver registered in
		// initMainView.
		ActivityCollector.removeActivity(this);
		if (null != receiver) {
			this.unregisterReceiver(receiver);// 注销广播
			receiver = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current tab tag under STATE_SELECTED_TAB_INDEX and keeps chooseTabTag in step
		// with it.
		if (tabHost != null && outState != null) {
			String curTabIdx = tabHost.getCurrentTabTag();
			MUtils.log("onSaveInstanceState>>" + curTabIdx);
			this.chooseTabTag = curTabIdx;
			outState.putString("STATE_SELECTED_TAB_INDEX", curTabIdx);
		}
	}

	private String createRestoreInstanceState(Bundle savedInstanceState) {
		// Takes the saved tag only when the bundle has STATE_SELECTED_TAB_INDEX and tabHost is
		// set. Otherwise it returns chooseTabTag unchanged.
		if (savedInstanceState != null && savedInstanceState.containsKey("STATE_SELECTED_TAB_INDEX") && tabHost != null) {
			String savedTabIdx = savedInstanceState.getString("STATE_SELECTED_TAB_INDEX", TAB_1);
			MUtils.log("createRestoreInstanceState>>" + savedTabIdx);
			this.chooseTabTag = savedTabIdx;
		}
		return chooseTabTag;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, when tabHost exists, so setTab reselects the saved tag in place of
		// the one chosen from the intent.
		if (savedInstanceState != null && savedInstanceState.containsKey("STATE_SELECTED_TAB_INDEX") && tabHost != null) {
			String savedTabIdx = savedInstanceState.getString("STATE_SELECTED_TAB_INDEX", TAB_1);
			MUtils.log("onRestoreInstanceState>>" + savedTabIdx);
			this.chooseTabTag = savedTabIdx;
			setTab(savedTabIdx);
		}
	}
}
