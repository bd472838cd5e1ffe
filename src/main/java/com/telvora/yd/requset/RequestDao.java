/*
 * Logs the target URL, then starts one RequestDaoTask per call with the Context and UI callback
 * this object was built with. The reply reaches that callback asynchronously.
 */
package com.telvora.yd.requset;

import android.content.Context;

import com.telvora.yd.util.MUtils;

import org.json.JSONObject;

public class RequestDao {
	private UICallBackDao uicallback = null;
	private Context context;

	public RequestDao(Context context, UICallBackDao uicallback) {
		this.context = context;
		this.uicallback = uicallback;
	}

	/**
	 * @param requestURL
	 *            上传地址
	 * @param data
	 *            上传的数据
	 * @param istips
	 *            是否显示提示语
	 * @param cancleable
	 *            对话框是否可以取消
	 */
	public void requestData(final String requestURL,
			final JSONObject data, final boolean istips,
			final boolean cancleable) {
		// Logging is wrapped so that any Throwable from it, even an Error, cannot stop the request
		// from starting.
		try {
			MUtils.log("Request>>"+requestURL);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		RequestDaoTask task = new RequestDaoTask(context, requestURL, data,
				istips, cancleable, uicallback);
		task.execute();
	}

}
