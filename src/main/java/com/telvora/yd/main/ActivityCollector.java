/*
 * Keeps one static list of open activities so they can all be finished together, and implements a
 * press-twice-to-exit rule. Each add and remove method has one overload for each of the two base
 * activity types, and all of them share the same list. Appexit calls cleanActivities only on a
 * second press that comes quickly enough.
 */
package com.telvora.yd.main;

import android.app.Activity;

import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述：管理Activity
 */
public class ActivityCollector {

	/**
	 * A public, mutable, shared list; any caller can change it directly.
	 */
	public static List<Activity> activitys = new ArrayList<Activity>();

	/**
	 * 获取activity的总个数
	 * 
	 * @return
	 */
	public static int getActivitySize() {
		return activitys.size();
	}

	/**
	 * 清空所有的Activity
	 */
	public static void cleanActivities() {
		for (int i = 0; i < activitys.size(); i++) {
			// Activities already finishing are skipped, so finish is not requested twice for the
			// same screen.
			if (!activitys.get(i).isFinishing()) {
				activitys.get(i).finish();
			}
		}
	}

	/**
	 * 添加到容器中
	 */
	public static void addActivity(SuperActivity activity) {
		activitys.add(activity);
	}

	public static void addActivity(SuperTabActivity activity) {
		activitys.add(activity);
	}

	/**
	 * 从容器中删除
	 * 
	 * @param activity
	 */
	public static void removeActivity(SuperActivity activity) {

		if (activitys.contains(activity)) {
			activitys.remove(activity);
		}
	}

	public static void removeActivity(SuperTabActivity activity) {

		if (activitys.contains(activity)) {
			activitys.remove(activity);
		}
	}
	/**
	 * 退出
	 */
	private static long exitTime;

	public static void Appexit() {// 关闭程序
		// exitTime starts at 0, so the first press always shows the toast. For example, a press at
		// time t records t, and a press at t+1500 ms then closes everything. A press at t+2500 ms
		// only shows the toast again and resets the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			MUtils.showToast("再按一次退出~");
			exitTime = System.currentTimeMillis();
		} else {
			cleanActivities();
		}
	}

}
