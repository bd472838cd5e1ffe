/*
 * Posts a JSON object as UTF-8 text to a URL on a background thread and hands the parsed JSON
 * reply to a UI callback. onPreExecute may show a progress dialog, doInBackground runs getData,
 * and onPostExecute delivers the result and dismisses the dialog. The dialog also acts as a cancel
 * signal: once the user cancels it, dialogIsShowing turns false and the callback is skipped.
 * Failures are reduced to a null result.
 */
package com.telvora.yd.requset;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.telvora.yd.util.MUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class RequestDaoTask extends AsyncTask {
	private String tag = "RequestDaoTask-->";
	private Context context;
	private String requestURL;
	private JSONObject requestJson;
	/**
	 * Set once a response body has been read in full; it also ends the attempt loop.
	 */
	private boolean isOk = false;
	private ProgressDialog progressDialog;
	private boolean isTips = false;
	private boolean cancleable = false;
	private UICallBackDao uicallback;

	/**
	 * @param context
	 * @param requestURL
	 *            上传地址
	 * @param requestJson
	 *            数据
	 * @param isTips
	 *            是否需要提示语
	 * @param cancleable
	 *            对话框是否可以取消
	 * @param uicallback
	 */
	public RequestDaoTask(Context context, String requestURL,
			JSONObject requestJson, boolean isTips, boolean cancleable,
			UICallBackDao uicallback) {
		this.context = context;
		this.requestURL = requestURL;
		this.requestJson = requestJson;
		this.isTips = isTips;
		this.cancleable = cancleable;
		this.uicallback = uicallback;
	}

	/**
	 * 将json数据上传至服务器，处理返回数据.
	 */
	public JSONObject getData() {
		// Returns null when the URL or JSON is missing, when sending or reading fails, when the
		// dialog was cancelled, or when the body is not valid JSON.
		JSONObject object = null;
		if (requestJson == null || requestURL == null
				|| "".equals(requestURL))
			return null;
		int timeoutConnection = 1000 * 60;
		int timeoutSocket = 1000 * 60;
		int i = 0;
		DefaultHttpClient client = null;
		StringBuffer buffer = null;
		BufferedReader bufferedReader = null;
		// With i < 1 the loop makes exactly one attempt, because i is raised in finally whether
		// the attempt succeeded or not.
		while (!isOk && i < 1) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);
				client = new DefaultHttpClient(httpParameters);
				HttpPost post = new HttpPost(requestURL);
				String data = "";
				// The posted body is the JSON text followed by a "$" separator and a fixed suffix,
				// not bare JSON.
				data = requestJson.toString() + "$" + "diyvc";
				StringEntity se = new StringEntity(data, "UTF-8");
				post.setEntity(se);
				HttpResponse resp = client.execute(post);
				// Checked after the server replies: if the user cancelled the dialog in the
				// meantime, the body is never read and the result is null.
				if (!dialogIsShowing())
					return null;
				HttpEntity entity = resp.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent(),"UTF-8"));
				bufferedReader = reader;
				String line = null;
				buffer = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				reader.close();
				// Cleared so the finally block does not close the same reader a second time.
				bufferedReader = null;
				isOk = true;
			} catch (Exception e) {

				e.printStackTrace();

			} finally {
				try {
					if (bufferedReader != null) {
						bufferedReader.close();
						bufferedReader = null;
					}
					if (client != null) {
						// Runs after every attempt, successful or not, releasing the client's
						// connections.
						client.getConnectionManager().shutdown();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				i++;
			}
		}
		if (isOk) {
			if ("".equals(buffer) || buffer == null)
				object = null;
			else {
				try {
					String byteBuff = buffer.toString();
					MUtils.log("result---->" + byteBuff);
					object = new JSONObject(byteBuff);
				} catch (Exception e) {
					e.printStackTrace();
					object = null;
				}
			}
		}
		return object;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (isTips) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("请稍等...");
				progressDialog.setCancelable(cancleable);
				progressDialog.show();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	protected Object doInBackground(Object... params) {

		return getData();
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			if (dialogIsShowing())

				uicallback.callBack(result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// When tips are off, progressDialog is null and the resulting exception is absorbed by
			// the empty catch.
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * True when no dialog exists (tips off) or it is still shown, so without a dialog the request
	 * and callback always go ahead.
	 */
	private boolean dialogIsShowing() {
		if (progressDialog == null || progressDialog.isShowing())
			return true;
		else
			return false;

	}

}
