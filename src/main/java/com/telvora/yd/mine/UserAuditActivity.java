/*
 * Lets a user enter or review staff verification details: a name plus a park, enterprise,
 * department and position, chosen in that order, each picked from a server-loaded list shown by
 * ChoiceTypeActivity. On create it runs the parent's audit check and, based on the returned
 * status, either leaves the form open or fills it read-only with the stored names and ids. The
 * chosen ids live in four string fields that onActivityResult sets and clears. onResume then
 * reloads each list whose parent id is set, so a new choice refreshes the next level's options.
 * The submit button's label also serves as the mode flag that the click handler and subDatas test.
 */
package com.telvora.yd.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.Park;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.property.ChoiceTypeActivity;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAuditActivity extends SuperActivity {

	private LinearLayout userLayou1, userLayou2, userLayou3, userLayou4;
	private EditText nameEdit;
	private ImageView userImg1, userImg2, userImg3, userImg4, userImg5;
	private TextView parkText, enText, departText, jobText;
	private Button submit;
	private Dialog dialog;

	/**
	 * One request code per selection level (park, enterprise, department, position), so
	 * onActivityResult knows which id and label the returned pick belongs to.
	 */
	private static final int MyRequestCode1 = 301;
	private static final int MyRequestCode2 = 302;
	private static final int MyRequestCode3 = 303;
	private static final int MyRequestCode4 = 304;
	/**
	 * Set once the audit check reports any status other than "0", meaning details were already
	 * sent; submitting again then needs confirmation through showTipsDialog.
	 */
	private boolean showTipsDailog = false;

	/**
	 * Option lists for the four levels in the same order as the request codes, filled by the four
	 * get*List callbacks and passed to ChoiceTypeActivity as Serializable extras.
	 */
	private List<Park> list1 = new ArrayList<Park>();
	private List<Park> list2 = new ArrayList<Park>();
	private List<Park> list3 = new ArrayList<Park>();
	private List<Park> list4 = new ArrayList<Park>();
	private String statusStr = "";
	/**
	 * Empty string means "not chosen"; the click handlers, onResume and subDatas all test these
	 * against "" rather than null.
	 */
	private String parkId = "", entId = "", departId = "", positionId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useraudit);
		initTopTitle("员工资料审核", true);
		dialog = MUtils.createDialog(this, "您的认证资料已提交", "请等待审核");
		userLayou1 = (LinearLayout) findViewById(R.id.userLayou1);
		userLayou2 = (LinearLayout) findViewById(R.id.userLayou2);
		userLayou3 = (LinearLayout) findViewById(R.id.userLayou3);
		userLayou4 = (LinearLayout) findViewById(R.id.userLayou4);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		userImg1 = (ImageView) findViewById(R.id.userImg1);
		userImg2 = (ImageView) findViewById(R.id.userImg2);
		userImg3 = (ImageView) findViewById(R.id.userImg3);
		userImg4 = (ImageView) findViewById(R.id.userImg4);
		userImg5 = (ImageView) findViewById(R.id.userImg5);

		parkText = (TextView) findViewById(R.id.parkText);
		enText = (TextView) findViewById(R.id.enText);
		departText = (TextView) findViewById(R.id.departText);
		jobText = (TextView) findViewById(R.id.jobText);

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a user who already has audit data and has unlocked the form (label switched
				// back to the submit text by subDatas) sees the confirmation dialog first; every
				// other press goes straight to subDatas.
				if (showTipsDailog
						&& submit.getText().toString().equals("提交审核")) {
					showTipsDialog();
				} else {
					subDatas();
				}
			}
		});

		userLayou1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list1 != null) {
					Intent intent = new Intent(UserAuditActivity.this,
							ChoiceTypeActivity.class);
					intent.putExtra("title", "选择园区");
					intent.putExtra("list", (Serializable) list1);
					startActivityForResult(intent, MyRequestCode1);
				}
			}
		});

		// Each lower level opens only once its parent id is set, which enforces the park,
		// enterprise, department, position order; otherwise a toast asks for the parent first.
		userLayou2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list2 != null) {
					if (!TextUtils.isEmpty(parkId) && !parkId.equals("")) {
						Intent intent = new Intent(UserAuditActivity.this,
								ChoiceTypeActivity.class);
						intent.putExtra("title", "选择企业");
						intent.putExtra("list", (Serializable) list2);
						startActivityForResult(intent, MyRequestCode2);
					} else {
						MUtils.showToast("请先选择园区");
					}
				}
			}
		});

		userLayou3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list3 != null) {
					if (!TextUtils.isEmpty(entId) && !entId.equals("")) {
						Intent intent = new Intent(UserAuditActivity.this,
								ChoiceTypeActivity.class);
						intent.putExtra("title", "选择部门");
						intent.putExtra("list", (Serializable) list3);
						startActivityForResult(intent, MyRequestCode3);
					} else {
						MUtils.showToast("请先选择企业");
					}
				}
			}
		});

		userLayou4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list4 != null) {
					if (!TextUtils.isEmpty(departId) && !departId.equals("")) {
						Intent intent = new Intent(UserAuditActivity.this,
								ChoiceTypeActivity.class);
						intent.putExtra("title", "选择职位");
						intent.putExtra("list", (Serializable) list4);
						startActivityForResult(intent, MyRequestCode4);
					} else {
						MUtils.showToast("请先选择部门");
					}
				}
			}
		});
		// The override ignores its argument and always hands the parent its own callback, so
		// passing null here is harmless.
		checkAccountStaffAudit(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves every id and label as it was; only RESULT_OK results are
		// applied, reading the picked "id" and display "content" extras.
		if (resultCode == RESULT_OK) {
			Bundle b = data.getExtras();
			String content = b.getString("content", "");
			switch (requestCode) {
			case MyRequestCode1:
				parkId = b.getString("id", "");
				if (content.equals("")) {
					parkText.setText("");
				} else {
					parkText.setText(content);
				}
				// A new park invalidates everything under it, so the three lower ids and labels
				// are cleared; for example, choosing another park after a full selection leaves
				// entId, departId and positionId empty and subDatas will refuse to send until they
				// are picked again.
				entId = "";
				departId = "";
				positionId = "";
				enText.setText("");
				departText.setText("");
				jobText.setText("");
				break;
			case MyRequestCode2:
				entId = b.getString("id", "");
				if (content.equals("")) {
					enText.setText("");
				} else {
					enText.setText(content);
				}
				departId = "";
				positionId = "";
				departText.setText("");
				jobText.setText("");
				break;
			case MyRequestCode3:
				departId = b.getString("id", "");
				if (content.equals("")) {
					departText.setText("");
				} else {
					departText.setText(content);
				}
				positionId = "";
				jobText.setText("");
				break;
			case MyRequestCode4:
				positionId = b.getString("id", "");
				if (content.equals("")) {
					jobText.setText("");
				} else {
					jobText.setText(content);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getParkList();
		// Runs after onActivityResult when returning from the picker, so a freshly chosen parent
		// id triggers a reload of the next level's list here; the park list is always reloaded.
		if (!parkId.equals("")) {
			getEnterpriseList(parkId);
		}
		if (!entId.equals("")) {
			getDepartmentList(entId);
		}
		if (!departId.equals("")) {
			getPositionList(departId);
		}
	}

	@Override
	public void checkAccountStaffAudit(final RequestCallback requestCallback) {
		super.checkAccountStaffAudit(new RequestCallback() {
			@Override
			public void callBack(RequestStatus status, boolean isSuccess) {
				if (isSuccess) {
					JSONObject json = status.getBizData();
					// optString yields "" for a missing key, so a reply without "status" also
					// counts as not "0" and sets the confirmation flag.
					statusStr = json.optString("status");
					if (!statusStr.equals("0")) {
						showTipsDailog = true;
					}
					// Each stored id also fetches the list one level down, so the pickers are
					// usable once the form is unlocked.
					if (!json.optString("parkId").equals("")) {
						parkId = json.optString("parkId");
						getEnterpriseList(parkId);
					}
					if (!json.optString("entId").equals("")) {
						entId = json.optString("entId");
						getDepartmentList(entId);
					}
					if (!json.optString("departId").equals("")) {
						departId = json.optString("departId");
						getPositionList(departId);
					}
					if (!json.optString("positionId").equals("")) {
						positionId = json.optString("positionId");
					}
					if (statusStr.equals("0")) {
						submit.setText("提交审核");
					} else if (statusStr.equals("1")) {
						nameEdit.setText(json.optString("name"));
						nameEdit.setEnabled(false);
						userLayou1.setEnabled(false);
						userLayou2.setEnabled(false);
						userLayou3.setEnabled(false);
						userLayou4.setEnabled(false);
						parkText.setText(json.optString("parkName"));
						enText.setText(json.optString("entName"));
						departText.setText(json.optString("departName"));
						jobText.setText(json.optString("positionName"));
						userImg2.setVisibility(View.INVISIBLE);
						userImg3.setVisibility(View.INVISIBLE);
						userImg4.setVisibility(View.INVISIBLE);
						userImg5.setVisibility(View.INVISIBLE);
						submit.setText("修改资料");
						parkId = json.optString("parkId");
						entId = json.optString("entId");
						departId = json.optString("departId");
						positionId = json.optString("positionId");
					} else if (statusStr.equals("2")) {
						initTopTitle("员工资料", true);
						nameEdit.setText(json.optString("name"));
						nameEdit.setEnabled(false);
						userLayou1.setEnabled(false);
						userLayou2.setEnabled(false);
						userLayou3.setEnabled(false);
						userLayou4.setEnabled(false);
						parkText.setText(json.optString("parkName"));
						enText.setText(json.optString("entName"));
						departText.setText(json.optString("departName"));
						jobText.setText(json.optString("positionName"));
						userImg2.setVisibility(View.INVISIBLE);
						userImg3.setVisibility(View.INVISIBLE);
						userImg4.setVisibility(View.INVISIBLE);
						userImg5.setVisibility(View.INVISIBLE);
						submit.setText("修改资料");
						parkId = json.optString("parkId");
						entId = json.optString("entId");
						departId = json.optString("departId");
						positionId = json.optString("positionId");
					} else {
						submit.setText("提交审核");
					}
				}
			}
		});
	}

	/**
	 * Sends the name and the four ids; after the shared null and status checks it shows the
	 * "submitted, please wait" dialog built in onCreate. The parameters shadow the fields of the
	 * same names.
	 */
	private void submit(String parkId, String entId, String departId,
			String positionId, String userName) {
		RequestDao requestDao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object objUI) {
				if (objUI == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
					return;
				}
				JSONObject json = (JSONObject) objUI;
				RequestStatus status = RequestData.getStatus(json,
						UserAuditActivity.this);
				if (status.getStatus() != 1) {
					MUtils.showToast(status.getMessage());
					return;
				}
				RequestData.encodSec(json);
				dialog.show();
			}
		});
		requestDao.requestData(MConstrants.Url_UserAudit,
				RequestData.requestUserAudit(this, parkId, entId, departId,
						positionId, userName), false, true);
	}

	/**
	 * The callback clears list1 before refilling it, so repeated onResume calls replace the
	 * options instead of appending duplicates.
	 */
	private void getParkList() {
		RequestDao requestDao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object objUI) {
				// All four list loaders share this pattern: a null reply means the request failed
				// and shows a network toast, a status other than 1 shows the server's message, and
				// only then is the payload read.
				if (objUI == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
					return;
				}
				JSONObject json = (JSONObject) objUI;
				RequestStatus status = RequestData.getStatus(json,
						UserAuditActivity.this);
				if (status.getStatus() != 1) {
					MUtils.showToast(status.getMessage());
					return;
				}
				json = RequestData.encodSec(json);
				JSONArray parkList = json.optJSONArray("parkList");
				list1.clear();
				for (int i = 0; i < parkList.length(); i++) {
					Park p1 = new Park();
					JSONObject j = parkList.optJSONObject(i);
					p1.setParkId(j.optString("parkId"));
					p1.setParkName(j.optString("parkName"));
					list1.add(p1);
				}
			}
		});
		requestDao.requestData(MConstrants.Url_ParkList,
				RequestData.getDataByTokenNull(), false, true);
	}

	private void getEnterpriseList(String id) {
		// Reuses Park as a generic id/name pair: entId goes into the park id and entName into the
		// park name, which is the shape ChoiceTypeActivity receives for every level.
		RequestDao requestDao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object objUI) {
				if (objUI == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
					return;
				}
				JSONObject json = (JSONObject) objUI;
				RequestStatus status = RequestData.getStatus(json,
						UserAuditActivity.this);
				if (status.getStatus() != 1) {
					MUtils.showToast(status.getMessage());
					return;
				}
				json = RequestData.encodSec(json);
				JSONArray enterpriseList = json.optJSONArray("enterpriseList");
				list2.clear();
				for (int i = 0; i < enterpriseList.length(); i++) {
					Park p1 = new Park();
					JSONObject j = enterpriseList.optJSONObject(i);
					p1.setParkId(j.optString("entId"));
					p1.setParkName(j.optString("entName"));
					list2.add(p1);
				}
			}
		});
		requestDao.requestData(MConstrants.Url_EntList,
				RequestData.getEnterpriseList(this, id), false, true);
	}

	private void getDepartmentList(String id) {
		// Same pairing as the enterprise loader, with departId and departName filling list3.
		RequestDao requestDao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object objUI) {
				if (objUI == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
					return;
				}
				JSONObject json = (JSONObject) objUI;
				RequestStatus status = RequestData.getStatus(json,
						UserAuditActivity.this);
				if (status.getStatus() != 1) {
					MUtils.showToast(status.getMessage());
					return;
				}
				json = RequestData.encodSec(json);
				JSONArray departmentList = json.optJSONArray("departmentList");
				list3.clear();
				for (int i = 0; i < departmentList.length(); i++) {
					Park p1 = new Park();
					JSONObject j = departmentList.optJSONObject(i);
					p1.setParkId(j.optString("departId"));
					p1.setParkName(j.optString("departName"));
					list3.add(p1);
				}
			}
		});
		requestDao.requestData(MConstrants.Url_DepartmentList,
				RequestData.getDepartmentList(this, id), false, true);
	}

	private void getPositionList(String id) {
		// Same pairing again, with positionId and positionName filling list4; the position level
		// has no list below it.
		RequestDao requestDao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object objUI) {
				if (objUI == null) {
					MUtils.showToast("网络不稳定，请稍后重试");
					return;
				}
				JSONObject json = (JSONObject) objUI;
				RequestStatus status = RequestData.getStatus(json,
						UserAuditActivity.this);
				if (status.getStatus() != 1) {
					MUtils.showToast(status.getMessage());
					return;
				}
				json = RequestData.encodSec(json);
				JSONArray positionList = json.optJSONArray("positionList");
				list4.clear();
				for (int i = 0; i < positionList.length(); i++) {
					Park p1 = new Park();
					JSONObject j = positionList.optJSONObject(i);
					p1.setParkId(j.optString("positionId"));
					p1.setParkName(j.optString("positionName"));
					list4.add(p1);
				}
			}
		});
		requestDao.requestData(MConstrants.Url_PositionList,
				RequestData.getPositionList(this, id), false, true);
	}

	/**
	 * Checks the fields in on-screen order and stops at the first empty one, so only one toast
	 * shows per press.
	 */
	private void subDatas() {
		String userName = nameEdit.getText().toString();
		if (TextUtils.isEmpty(userName) || userName.equals("")) {
			MUtils.showToast("请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(parkId) || parkId.equals("")) {
			MUtils.showToast("请选择园区");
			return;
		}
		if (TextUtils.isEmpty(entId) || entId.equals("")) {
			MUtils.showToast("请选择企业");
			return;
		}
		if (TextUtils.isEmpty(departId) || departId.equals("")) {
			MUtils.showToast("请选择部门");
			return;
		}
		if (TextUtils.isEmpty(positionId) || positionId.equals("")) {
			MUtils.showToast("请选择职位");
			return;
		}
		// In edit mode this press only unlocks the form and restores the submit label without
		// sending anything; the next press goes through the click handler again and, because the
		// confirmation flag is set, shows showTipsDialog before sending.
		if (submit.getText().toString().equals("修改资料")) {
			nameEdit.setEnabled(true);
			userLayou1.setEnabled(true);
			userLayou2.setEnabled(true);
			userLayou3.setEnabled(true);
			userLayou4.setEnabled(true);
			userImg2.setVisibility(View.VISIBLE);
			userImg3.setVisibility(View.VISIBLE);
			userImg4.setVisibility(View.VISIBLE);
			userImg5.setVisibility(View.VISIBLE);
			submit.setText("提交审核");
		} else {
			submit(parkId, entId, departId, positionId, userName);
		}
	}

	/**
	 * Builds a fresh two-button dialog on each call; the local dialog hides the field of the same
	 * name, so the buttons close this one and not the submitted notice.
	 */
	public void showTipsDialog() {
		final Dialog dialog;
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.rentdialog_xml, null);// 得到加载view
		dialog = new Dialog(this,
				R.style.loading_dialog);// 创建自定义样式dialog
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView content = (TextView) v.findViewById(R.id.content);
		Button qxBtn = (Button) v.findViewById(R.id.qxBtn);
		Button qdBtn = (Button) v.findViewById(R.id.qdBtn);
		title.setVisibility(View.GONE);
		content.setText("修改认证资料,您的登陆账号权限会变更为游客权限!");
		qxBtn.setText("取消");
		qxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		qdBtn.setText("确定");
		// Confirming calls subDatas while the label is the submit text, so it validates and sends
		// rather than toggling edit mode.
		qdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				subDatas();
			}
		});
		// Not cancelable, so back or an outside touch cannot dismiss it; only the two buttons
		// close it.
		dialog.setCancelable(false);
		dialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}
}
