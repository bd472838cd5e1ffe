/*
 * Lets a logged-in user file a repair request for the current park. On creation it loads the
 * repair categories into list, which is handed to the type picker screen. A photo from the gallery
 * or camera goes through ClipPictureActivity and is uploaded, and the server path that comes back
 * is kept in imgPath. The bottom submit button sends the text, the chosen type id and imgPath
 * through getSubmit, while the title-bar button sends only the text through submit. Both share the
 * isClick flag, which blocks a second submission until the pending request's callback flips it
 * back, and both show the dialog built in onCreate when the server status is 1.
 */
package com.telvora.yd.repair;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.mine.LoginActivity;
import com.telvora.yd.model.Park;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.property.ChoiceTypeActivity;
import com.telvora.yd.property.ClipPictureActivity;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.RequestWithImgDao;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线报修
 */
public class OnlineRepairActivity extends SuperActivity {
	/**
	 * Request codes that onActivityResult switches on; they must stay distinct so gallery, camera,
	 * crop and type-picker results are routed apart.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 301;// 图片
	private static final int CAMERA_WITH_DATA = 302;// 照相
	private static final int PHOTORESOULT = 303;// 结果
	private static final int MyRequestCode = 304;// 选择报修类型
	/** 顶部控件 */
	private LinearLayout left;
	private Button left_btn;
	private TextView theRules, title_middle, title_right;

	/** 对话框对象 */
	private Dialog dialog;

	/** 是否被点击 */
	private Boolean isClick = true;
	/** 问题 */
	private EditText question;

	/** 区域类型布局 */
	private LinearLayout areaTypeLayout;

	private LinearLayout driveLayout;

	private ImageView driveImg;

	/** 提交 */
	private Button submit;

	/** 报修类型集合 */
	private List<Park> list = new ArrayList<Park>();

	/** 区域类型数据 */
	private String areaTypeStr = "";
	/**
	 * Display name of the chosen type, shown in typeTv, while areaTypeStr holds the id that is
	 * sent to the server; both are set only from the picker result.
	 */
	private String areaTypeContent = "";

	/**
	 * Its text doubles as the selection state: the bottom submit refuses while it still reads the
	 * bare placeholder label, which onResume and onActivityResult restore whenever areaTypeContent
	 * is empty.
	 */
	private TextView typeTv;

	private String type = "0";

	String drivePath = "";
	String driveDownUrl = "";
	/**
	 * Server-side path returned by a successful upload; it stays empty when no photo was uploaded
	 * and is passed unchanged to getSubmit.
	 */
	String imgPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinerepair);
		// Built once and reused by both submit callbacks, which show it on a status of 1.
		dialog = MUtils.createDialog(this, "提交成功", "工作人员会及时与您取得联系");
		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		theRules = (TextView) findViewById(R.id.theRules);
		question = (EditText) findViewById(R.id.question);
		left = (LinearLayout) findViewById(R.id.left);
		left_btn = (Button) findViewById(R.id.left_btn);
		title_middle = (TextView) findViewById(R.id.title_middle);
		title_right = (TextView) findViewById(R.id.title_right);
		areaTypeLayout = (LinearLayout) findViewById(R.id.areaTypeLayout);
		driveLayout = (LinearLayout) findViewById(R.id.driveLayout);
		driveImg = (ImageView) findViewById(R.id.driveImg);
		submit = (Button) findViewById(R.id.submit);
		typeTv = (TextView) findViewById(R.id.typeTv);
		title_middle.setText("在线报修");
		title_right.setText("提交");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		theRules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineRepairActivity.this, RepairChargeStandardActivity.class);
				startActivity(intent);
			}
		});
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Not logged in sends the user to LoginActivity instead of submitting.
				boolean b = MUtils.isLogin();
				if (b) {
					String questionStr = question.getText().toString();
					// Only the text is required on this path; no type is checked, and submit sends
					// empty strings for type, area type and image.
					if (!TextUtils.isEmpty(questionStr) && !questionStr.equals("")) {
						// isClick goes false before the request and the callback flips it back, so
						// taps made while a request is pending do nothing.
						if (isClick) {
							isClick = !isClick;
							MUtils.showToast("提交中...");
							submit(MUtils.getParkId(), "", questionStr);
						}
					} else {
						MUtils.showToast("请输入报修内容");
					}
				}else{
					Intent intent = new Intent(OnlineRepairActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});

		areaTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OnlineRepairActivity.this, ChoiceTypeActivity.class);
				intent.putExtra("title", "报修类型");
				// list holds only what getRepairType's callback has added by the time of the tap.
				intent.putExtra("list", (Serializable) list);
				startActivityForResult(intent, MyRequestCode);
			}
		});

		driveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				select();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean b = MUtils.isLogin();
				if (b) {
					String questionStr = question.getText().toString();
					if (!TextUtils.isEmpty(questionStr) && !questionStr.equals("")) {

						// The label still equal to the bare placeholder means no type was chosen,
						// or the picker returned an empty content.
						if (typeTv.getText().toString().equals("报修类型")) {
							MUtils.showToast("请选择报修类型");
						} else {
							if (isClick) {
								isClick = !isClick;
								getSubmit(MUtils.getParkId(), "", questionStr, areaTypeStr, imgPath);
							}
						}
					} else {
						MUtils.showToast("请输入报修内容");
					}
				}else{
					Intent intent = new Intent(OnlineRepairActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// Called once per creation; the categories fill list for the picker.
		getRepairType();
	}

	/**
	 * 提交在线报修
	 */
	private void submit(String parkId, String type, String description) {
		RequestDao subReqDao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object obj) {
				// Flipped back on every reply, including a null one, so a failed request
				// re-enables submitting.
				isClick = !isClick;
				if (null == obj) {
					MUtils.showToast("网络不稳定，请稍后重试");
				} else {
					JSONObject responseJson = (JSONObject) obj;
					RequestStatus requestStatus = RequestData.getStatus(responseJson, OnlineRepairActivity.this);
					if (requestStatus.getStatus() == 1) {
						RequestData.encodSec(responseJson);
						dialog.show();
					} else {
						MUtils.showToast(requestStatus.getMessage());
					}
				}
			}
		});
		// Area type and image are sent as empty strings here; getSubmit fills them from the picker
		// and upload.
		subReqDao.requestData(MConstrants.Url_RepairSubmit,
				RequestData.requestRepairSubmit(this, parkId, type, description, "", ""), false, true);
	}

	private void select() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Index 0 opens the gallery; any other index opens the camera.
		String[] items = { "从相册选择", "拍照" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					doPickPhotoFromGallery();
					dialog.dismiss();
				} else {
					doTakePhote();
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	public void doPickPhotoFromGallery() {
		try {
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_LONG).show();
		}
	}

	protected void doTakePhote() {
		try {
			// The camera writes its picture to heard_temp.jpg in the external storage root, so
			// mounted storage is required first.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the full image goes to the file, and the CAMERA_WITH_DATA
				// branch reads that file instead of the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "heard_temp.jpg")));
				startActivityForResult(intent, CAMERA_WITH_DATA);
			} else {
				Toast.makeText(this, "请装载内存卡", Toast.LENGTH_LONG).show();
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores uri and asks ClipPictureActivity to crop the camera temp file, passing a width and
	 * height of 100.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this, ClipPictureActivity.class);
		intent.putExtra("path", Environment.getExternalStorageDirectory() + "/heard_temp.jpg");
		intent.putExtra("width", 100);
		intent.putExtra("height", 100);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri orgUri = null;
		// Results that are not RESULT_OK, such as a cancel, are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				try {
					// A null data intent throws here and lands in the catch, which shows the
					// toast.
					orgUri = data.getData();
					Intent intent = new Intent(this, ClipPictureActivity.class);
					intent.putExtra("type", "0");
					intent.setData(orgUri);
					startActivityForResult(intent, PHOTORESOULT);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "获取图片异常", Toast.LENGTH_LONG).show();
				}
				break;
			case CAMERA_WITH_DATA:
				File file = new File(Environment.getExternalStorageDirectory() + "/heard_temp.jpg");
				// If the camera wrote no file, there is nothing to crop, so the method stops.
				if (!file.exists()) {
					Toast.makeText(this, "不支持剪切功能", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(this, ClipPictureActivity.class);
				intent.putExtra("path", Environment.getExternalStorageDirectory() + "/heard_temp.jpg");
				intent.putExtra("type", "0");
				startActivityForResult(intent, PHOTORESOULT);
				break;

			case PHOTORESOULT:
				String path = null;
				// The cropped result is read from heard_temp0.jpg in the external storage root, a
				// different name from the camera temp file.
				path = Environment.getExternalStorageDirectory() + "/heard_temp" + "0" + ".jpg";
				upload(path);
				break;
			case MyRequestCode:
				Bundle b = data.getExtras();
				// Defaults of "" mean missing extras leave empty values, and the label falls back
				// to the placeholder.
				areaTypeStr = b.getString("id", "");
				areaTypeContent = b.getString("content", "");
				if (!areaTypeContent.equals("")) {
					typeTv.setText("报修类型：" + areaTypeContent);
				} else {
					typeTv.setText("报修类型");
				}
				break;

			}

		}

	}

	/**
	 * Returns null on an IOException such as a missing file, and BitmapFactory.decodeStream also
	 * returns null for data it cannot decode; the caller then sets a null image.
	 */
	private static Bitmap getLocalBitmap(String url) {
		FileInputStream fis;
		try {
			fis = new FileInputStream(url);
			Bitmap bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			fis.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void upload(final String path) {
		// Posts the file at path as the "otherImage" part to the upload servlet under Server_url,
		// then handles the reply on the callback.
		RequestWithImgDao dao = new RequestWithImgDao(this,
				MConstrants.Server_url + "/uploadServlet?methodValue=otherImage", path, "", "otherImage", true,
				new UICallBackDao() {
					@Override
					public void callBack(Object obj) {
						JSONObject responseJson = (JSONObject) obj;
						// Success is tested here by comparing the status field as the string "1",
						// not through RequestStatus.
						if (responseJson.optString("status").equals("1")) {
							// imgPath is replaced only on success, so a failed upload keeps any
							// earlier path.
							imgPath = responseJson.optString("path");
							// The preview is decoded from the local cropped file, not fetched from
							// the returned server path.
							Bitmap bitmap = getLocalBitmap(path);
							driveImg.setVisibility(View.VISIBLE);
							driveImg.setImageBitmap(bitmap);
						} else {
							MUtils.showToast("上传图片失败，请重试");
						}
					}
				});
		dao.execute();
	}

	private void getSubmit(String parkId, String type, String description, String areaType, String path) {
		RequestDao subReqDao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				// Same re-enable rule as submit: every reply flips isClick back before the result
				// is checked.
				isClick = !isClick;
				if (null == responseJson) {
					MUtils.showToast("网络不稳定，请稍后重试");
				} else {
					JSONObject obj = (JSONObject) responseJson;
					RequestStatus requestStatus = RequestData.getStatus(obj, OnlineRepairActivity.this);
					if (requestStatus.getStatus() == 1) {
						RequestData.encodSec(obj);
						dialog.show();
					} else {
						MUtils.showToast(requestStatus.getMessage());
					}

				}
			}
		});
		// Sends the chosen type id as areaType and the uploaded server path, with true as the
		// first flag where submit passes false.
		subReqDao.requestData(MConstrants.Url_RepairSubmit,
				RequestData.requestRepairSubmit(OnlineRepairActivity.this, parkId, type, description, areaType, path),
				true, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on each return to the screen so the label matches areaTypeContent.
		if (!areaTypeContent.equals("")) {
			typeTv.setText("报修类型：" + areaTypeContent);
		} else {
			typeTv.setText("报修类型");
		}

	}

	/**
	 * 获取报修类型
	 */
	private void getRepairType() {
		RequestDao subReqDao = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				if (null == responseJson) {
					MUtils.showToast("网络不稳定，请稍后重试");
				} else {
					JSONObject obj = (JSONObject) responseJson;
					RequestStatus requestStatus = RequestData.getStatus(obj, OnlineRepairActivity.this);
					if (requestStatus.getStatus() == 1) {
						JSONObject bizData = RequestData.encodSec(obj);
						// A missing typeList leaves list unchanged, and the picker then gets
						// whatever it already held.
						JSONArray array = bizData.optJSONArray("typeList");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.optJSONObject(i);
								Park params = new Park();
								// Each entry is mapped into a Park, with typeId stored as parkId
								// and typeName as parkName, which is the shape ChoiceTypeActivity
								// receives.
								params.setParkId(jsonObject.optString("typeId"));
								params.setParkName(jsonObject.optString("typeName"));
								// Appends without clearing; it stays free of duplicates because
								// this runs once, from init.
								list.add(params);
							}
						}

					} else {
						MUtils.showToast(requestStatus.getMessage());
					}
				}
			}
		});
		subReqDao.requestData(MConstrants.Url_RepairType, RequestData.requestByParkId(this, MUtils.getParkId()), false,
				true);
	}

}
