/*
 * Uploads one file together with the user id, phone number and an optional method value as a
 * multipart POST on a background thread, then passes the parsed JSON reply to a UI callback. When
 * tips are on, onPreExecute shows a non-cancelable "uploading" dialog, and onPostExecute dismisses
 * it. onPostExecute then calls the callback with the result, which is null on any failure. Unlike
 * RequestDaoTask, the callback is not gated on the dialog, so it runs whenever one was supplied.
 */
package com.telvora.yd.requset;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.telvora.yd.util.MUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class RequestWithImgDao extends AsyncTask {
	private Context context;
	private ProgressDialog progressDlg;
	private boolean iSTips = true;
	private UICallBackDao uicallback = null;
	/**
	 * Becomes true only after the response body is fully read; it also ends the single-attempt
	 * loop.
	 */
	private boolean isok = false;
	private String requestURL;
	private String userId;
	private String uploadfile, methodValue, phonenum;

	public RequestWithImgDao(Context context, String requestURL,
			String uploadfile, String phonenum, String methodValue,
			boolean iSTips, UICallBackDao uicallback) {
		super();
		this.context = context;
		this.uicallback = uicallback;
		this.iSTips = iSTips;
		this.methodValue = methodValue;
		this.requestURL = requestURL;
		this.uploadfile = uploadfile;
		this.phonenum = phonenum;

		// Read once at construction, so the user id sent is the one current when the task was
		// built, not when it runs.
		userId = MUtils.getUserId(context);
	}

	public Object getData() {
		// Only a null file path or a missing URL is rejected here; other bad input fails inside
		// the try below and also yields null.
		if (uploadfile == null || requestURL == null || "".equals(requestURL))
			return null;
		int timeoutConnection = 1000 * 60;
		int timeoutSocket = 1000 * 60;
		int i = 0;
		StringBuffer buffer = null;
		BufferedReader bufferedReader = null;

		// With i < 1 there is exactly one attempt, because i is increased in finally.
		while (!isok && i < 1) {
			try {

				// 采用apache HttpClient

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);
				DefaultHttpClient client = new DefaultHttpClient(
						httpParameters);
				MUtils.log(requestURL);
				HttpPost post = new HttpPost(requestURL);
				FileBody file = new FileBody(new File(uploadfile));
				// The part names "file", "userId", "phone" and "methodValue" are the field names
				// the server receives.
				MultipartEntity reqEntity = new MultipartEntity();
				// 将文件加到上传实体中
				reqEntity.addPart("file", file);
				reqEntity.addPart("userId",
						new StringBody(userId, Charset.defaultCharset()));
				reqEntity.addPart("phone",
						new StringBody(phonenum, Charset.defaultCharset()));
				// An empty methodValue leaves that part out; a null one throws here, and the catch
				// turns that into a null result.
				if (!methodValue.equals("")) {
					reqEntity.addPart("methodValue", new StringBody(
							methodValue, Charset.defaultCharset()));
				}
				post.setEntity(reqEntity);
				// Asks the server to answer with 100 Continue before the multipart body is
				// transmitted.
				post.addHeader("Expect", "100-Continue");
				HttpResponse resp = client.execute(post);
				HttpEntity reponseEntity = resp.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(reponseEntity.getContent(),
								"UTF-8"));
				bufferedReader = reader;
				String line = null;
				buffer = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				reader.close();
				bufferedReader = null;
				isok = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bufferedReader != null) {
						bufferedReader.close();
						bufferedReader = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				i++;
			}
		}
		if (isok) {
			// An empty or non-JSON body falls through to the final return null.
			if (buffer != null && !"".equals(buffer.toString())) {
				System.out.println(buffer);
				JSONObject object = null;
				try {
					object = new JSONObject(buffer.toString());
					return object;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {

		return getData();
	}

	@Override
	protected void onPostExecute(Object result) {
		// The check is guarded because no dialog is created when tips are off.
		if (iSTips && progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
		if (uicallback != null) {
			uicallback.callBack(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (iSTips) {
			progressDlg = new ProgressDialog(context);
			progressDlg.setMessage("上传中...");
			// The user cannot dismiss the upload dialog, so an upload cannot be abandoned from the
			// UI while it runs.
			progressDlg.setCancelable(false);
			progressDlg.show();
		}
	}

}
