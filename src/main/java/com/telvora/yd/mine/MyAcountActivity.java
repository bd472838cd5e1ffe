/*
 * Shows the signed-in user's account page, with read-only rows for name, park, company, job, phone
 * and department, plus rows that open the password, about, rent and repair screens. onCreate binds
 * every view through init and the line methods. onResume then fills the rows: the phone comes from
 * the login id, and the superclass staff-audit and avatar loads use callbacks overridden here.
 * Tapping the avatar runs a gallery-or-camera pick, then a 64x64 crop, whose bitmap is saved as a
 * JPEG on external storage and sent by upload(). Logout posts the token, then tears down chat,
 * push and the local login.
 */
package com.telvora.yd.mine;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.hyphenate.chat.EMClient;
import com.telvora.yd.R;
import com.telvora.yd.main.HtmlActivity;
import com.telvora.yd.main.MyApplication;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.repair.MyRepairActivity;
import com.telvora.yd.requset.Base64;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.RequestWithImgDao;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.CircleImageView;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 我的界面
 * 
 */
public class MyAcountActivity extends SuperActivity {

	/**
	 * Avatar view; tapping it opens select(), and it is repainted by loadUserImg and by a
	 * successful upload.
	 */
	private CircleImageView touxiang;
	private Button signOut;
	private TextView title_middle, title_right;
	private LinearLayout left;
	private Button left_btn;
	private View changeName, changePhone, aboutYD, advice, myRent, myRepair,
			myDepart;
	private TextView phone, depart;
	/**
	 * Assigned by line6, line8 and line9 in turn, so after onCreate it holds the view from the
	 * myRepair row.
	 */
	private ImageView red;
	private ShareUtil shareUtil;
	private TextView name;

	private TextView park;

	private TextView company;

	private TextView job;

	/**
	 * Request codes that onActivityResult switches on to tell the gallery, camera and crop results
	 * apart; the three values must stay distinct.
	 */
	private final static int PHOTO_PICKED_WITH_DATA = 301;// 相册
	private final static int CAMERA_WITH_DATA = 302;// 相机
	private final static int PHOTORESOULT = 303;// 结果

	/**
	 * Holds the cropped image from onActivityResult until the upload callback, which shows it only
	 * after the server accepts it.
	 */
	private Bitmap bitmap;

	/**
	 * Local asset page passed as the "url" extra to HtmlActivity when the about row is tapped.
	 */
	private String loaclUrl = "file:///android_asset/about.html";

	/**
	 * Local file path of the saved avatar before upload; after a successful upload it is replaced
	 * by the server's "path" value.
	 */
	String path = "";
	String downUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		shareUtil = new ShareUtil();
		// init and the line methods must run before onResume, because onResume and the request
		// callbacks write into the views they bind.
		init();
		linePark();
		line1();
		line2();
		line3();
		line4();
		line5();
		line6();
		line7();
		line8();
		line9();
		line10();

		touxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select();
			}
		});
		signOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		// init sets this view to GONE, so the listener only matters if the view is made visible
		// again.
		title_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(MyAcountActivity.this,
						ChangeMyDataActivity.class);
				startActivity(intent);
			}
		});
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	private void init() {
		touxiang = (CircleImageView) findViewById(R.id.touxiang);
		signOut = (Button) findViewById(R.id.signOut);

		title_middle = (TextView) findViewById(R.id.title_middle);
		title_right = (TextView) findViewById(R.id.title_right);
		left = (LinearLayout) findViewById(R.id.left);
		left_btn = (Button) findViewById(R.id.left_btn);

		title_middle.setText("我的");
		title_right.setText("资料修改");
		title_right.setVisibility(View.GONE);
	}

	//姓名
	private void line1() {
		// Every row layout reuses the ids leftTitle, right and rightText; looking them up on the
		// row view keeps each lookup inside that row.
		changeName = findViewById(R.id.accountName);
		((TextView) changeName.findViewById(R.id.leftTitle))
				.setText(getString(R.string.accountName));
		((ImageView) changeName.findViewById(R.id.right)).setVisibility(View.GONE);
		// Text for this row is written later by checkAccountStaffAudit, not here.
		name = (TextView) changeName.findViewById(R.id.rightText);
		name.setVisibility(View.VISIBLE);

	}
	//园区
	private void linePark() {
		View v = findViewById(R.id.accountPark);
		((TextView) v.findViewById(R.id.leftTitle)).setText(getString(R.string.accountPark));
		park = (TextView) v.findViewById(R.id.rightText);
		park.setVisibility(View.VISIBLE);

	}
	//企业
	private void line2() {
		View v = findViewById(R.id.accountCompany);
		((TextView) v.findViewById(R.id.leftTitle))
				.setText(getString(R.string.accountCompany));
		company = (TextView) v.findViewById(R.id.rightText);
		company.setVisibility(View.VISIBLE);

	}
	//岗位
	private void line3() {
		View v = findViewById(R.id.accountJob);
		((TextView) v.findViewById(R.id.leftTitle))
				.setText(getString(R.string.accountJob));
		job = (TextView) v.findViewById(R.id.rightText);
		job.setVisibility(View.VISIBLE);

	}
	//电话
	private void line4() {
		View v = findViewById(R.id.accountPhone);
		((TextView) v.findViewById(R.id.leftTitle))
				.setText(getString(R.string.accountPhone));
		phone = (TextView) v.findViewById(R.id.rightText);
		phone.setVisibility(View.VISIBLE);
	}
	//修改密码
	private void line5() {
		// The changePhone row is labelled from R.string.changePsw and opens
		// ChangePassWordActivity.
		changePhone = findViewById(R.id.changePhone);
		((TextView) changePhone.findViewById(R.id.leftTitle))
				.setText(getString(R.string.changePsw));
		((ImageView) changePhone.findViewById(R.id.right)).setVisibility(View.VISIBLE);
		changePhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAcountActivity.this,
						ChangePassWordActivity.class);
				startActivity(intent);
			}
		});
	}

	private void line6() {
		aboutYD = findViewById(R.id.aboutYD);
		((TextView) aboutYD.findViewById(R.id.leftTitle))
				.setText(getString(R.string.aboutYD));
		((ImageView) aboutYD.findViewById(R.id.right)).setVisibility(View.VISIBLE);
		red = (ImageView) aboutYD.findViewById(R.id.red);
		aboutYD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAcountActivity.this,
						HtmlActivity.class);
				intent.putExtra("url", loaclUrl);
				intent.putExtra("title", "关于园叮");
				startActivity(intent);
			}
		});
	}

	//建议反馈
	private void line7() {
		advice = findViewById(R.id.advice);
		// The advice row is hidden at start, and its click only shows a toast.
		advice.setVisibility(View.GONE);
		((TextView) advice.findViewById(R.id.leftTitle))
				.setText(getString(R.string.advice));
		((ImageView) advice.findViewById(R.id.right)).setVisibility(View.VISIBLE);
		advice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MUtils.showToast("advice");
			}
		});
	}

	//我的借品
	private void line8() {
		myRent = findViewById(R.id.myRent);
		// Like the advice and repair rows, this row is GONE unless something else makes it
		// visible.
		myRent.setVisibility(View.GONE);
		((TextView) myRent.findViewById(R.id.leftTitle)).setText("我的借品");
		((ImageView) myRent.findViewById(R.id.right)).setVisibility(View.VISIBLE);
		red = (ImageView) myRent.findViewById(R.id.red);
		myRent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAcountActivity.this,
						MyRentActivity.class);
				startActivity(intent);
			}
		});
	}

	//我的报修
	private void line9() {
		myRepair = findViewById(R.id.myRepair);
		myRepair.setVisibility(View.GONE);
		((TextView) myRepair.findViewById(R.id.leftTitle)).setText("我的报修");
		((ImageView) myRepair.findViewById(R.id.right)).setVisibility(View.VISIBLE);
		red = (ImageView) myRepair.findViewById(R.id.red);
		myRepair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAcountActivity.this,
						MyRepairActivity.class);
				startActivity(intent);
			}
		});
	}
	//部门
	private void line10() {
		myDepart = findViewById(R.id.accountDepart);
		((TextView) myDepart.findViewById(R.id.leftTitle)).setText("所在部门");
		depart = (TextView) myDepart.findViewById(R.id.rightText);
		depart.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An empty login id shows the placeholder "未设置" in grey #a6a6a6; otherwise the id itself
		// is shown.
		if (TextUtils.isEmpty(MUtils.getLoginId())) {
			phone.setText("未设置");
			phone.setTextColor(Color.parseColor("#a6a6a6"));
		} else
			phone.setText(MUtils.getLoginId());

		// Both calls pass null, because the overrides below ignore the argument and supply their
		// own callbacks. Running them here repeats the refresh each time the activity returns, for
		// example after ChangeMyDataActivity closes.
		checkAccountStaffAudit(null);
		loadUserImg(null);
	}

	private void logout() {
		// The callback runs teardown after checkRequestStatus without checking its outcome. The
		// order is: chat logout, stop push work, reload the application account, clear the local
		// login, then close the page.
		RequestDao task = new RequestDao(this, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				checkRequestStatus(responseJson);
				EMClient.getInstance().logout(true);
				PushManager.stopWork(MyAcountActivity.this);
				MyApplication.getInstance().reloadAccount();
				MUtils.logout();
				finish();
			}

		});
		task.requestData(MConstrants.Url_logout,
				RequestData.getRequestByToken(this), true, true);
	}

	private void select() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item index 0 opens the gallery; any other index opens the camera.
		String[] mTitles = { "从相册选择", "拍照" };
		builder.setItems(mTitles, new DialogInterface.OnClickListener() {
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
		AlertDialog alertDialog2 = builder.create();
		alertDialog2.show();
	}

	public void doPickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);// 相册
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_LONG).show();
		}
	}

	protected void doTakePhote() {
		try {
			// The camera needs mounted storage because it writes temp.jpg at the storage root. The
			// full image goes into that file, not into the result intent, so the CAMERA_WITH_DATA
			// branch reads the file back.
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				Toast.makeText(this, "请装载内存卡", Toast.LENGTH_LONG).show();
				return;
			} else {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, CAMERA_WITH_DATA);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void startPhotoZoom(Uri uri) {
		try {
			// Asks for a square 1:1 crop scaled to 64x64 pixels, with return-data true so the
			// bitmap comes back in the result extras under "data". Any failure to start the crop
			// is printed and nothing else happens.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1); // X的比例
			intent.putExtra("aspectY", 1);// Y的比例
			intent.putExtra("outputX", 64); // 输出x像素
			intent.putExtra("outputY", 64); // 输出y像素
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTORESOULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker or crop, is ignored for all
		// three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case PHOTO_PICKED_WITH_DATA:// 相册
					Uri uri = null;
					try {
						// A null data intent throws here; the catch turns that into the "获取图片异常"
						// toast instead of starting a crop.
						uri = data.getData();
						startPhotoZoom(uri);

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "获取图片异常", Toast.LENGTH_LONG).show();
					} finally {
						uri = null;
					}

					break;

				case CAMERA_WITH_DATA:// 相机
					File temp = new File(
							Environment.getExternalStorageDirectory()
									+ "/temp.jpg");
					// If the camera wrote no file, the crop is skipped and a toast is shown.
					if (!temp.exists()) {
						Toast.makeText(this, "不支持剪切功能", Toast.LENGTH_LONG).show();
						return;
					}
					Uri u = Uri.fromFile(temp);
					startPhotoZoom(u);
					break;

				case PHOTORESOULT:
					// The cropped bitmap is read from the extras' "data" entry put there by the
					// crop's return-data option.
					Bundle extras = data.getExtras();
					if (extras != null) {
						bitmap = extras.getParcelable("data");
						FileOutputStream b = null;
						try {
							if (bitmap != null
									&& Environment.MEDIA_MOUNTED.equals(Environment
											.getExternalStorageState())) {
								// path must be set before upload(), which reads it. The bitmap is
								// written as a JPEG at quality 75 to heard_temp.jpg, and upload()
								// runs only after flush and close, so the file is complete.
								path = Environment.getExternalStorageDirectory()
										+ "/heard_temp.jpg";
								b = new FileOutputStream(Environment.getExternalStorageDirectory()
										+ "/heard_temp.jpg");// 保存到本地
								bitmap.compress(
										Bitmap.CompressFormat.JPEG, 75, b);
								b.flush();
								b.close();
								upload();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// On a write failure the stream is closed and upload() is skipped, so
							// the avatar on screen stays unchanged.
							closeQuietly(b);
						}
					} else {
						if (data.getParcelableExtra("data") != null) {
							bitmap = data.getParcelableExtra("data");
							FileOutputStream b = null;
							try {
								if (bitmap != null
										&& Environment.MEDIA_MOUNTED.equals(Environment
												.getExternalStorageState())) {
									path = Environment.getExternalStorageDirectory()
											+ "/heard_temp.jpg";
									b = new FileOutputStream(Environment.getExternalStorageDirectory()
											+ "/heard_temp.jpg");// 保存到本地
									bitmap.compress(
											Bitmap.CompressFormat.JPEG, 75, b);
									b.flush();
									b.close();
									upload();
								}
							} catch (Exception e) {
								e.printStackTrace();
								closeQuietly(b);
							}
						}
					}

					break;
			}
		}
	}

	/** Closes the avatar file a failed write left open. */
	private static void closeQuietly(FileOutputStream b) {
		// Accepts null because the exception may happen before the stream was opened; errors while
		// closing are only printed.
		try {
			if (b != null)
				b.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upload() {
		// Sends the file at path to MConstrants.Url_uploa. A null response shows request_error. A
		// status other than 1 shows the server's message. Status 1 shows the bitmap, keeps the
		// server's path and downUrl, and saves downUrl Base64-encoded under the key "DownUrl".
		RequestWithImgDao task = new RequestWithImgDao(this,
				MConstrants.Url_uploa, path, "", "",
				true, new UICallBackDao() {

					@Override
					public void callBack(Object responseJson) {
						if (responseJson == null) {
							MUtils.showToast(getString(R.string.request_error));
						} else {
							JSONObject json = (JSONObject) responseJson;
							RequestStatus status = RequestData.getStatus(json,
									MyAcountActivity.this);
							if (status.getStatus() != 1) {
								MUtils.showToast(status.getMessage());
							} else {
								touxiang.setImageBitmap(bitmap);
								path = json.optString("path");
								downUrl = json.optString("downUrl");
								shareUtil.saveString("DownUrl", new String(Base64.encode(downUrl.getBytes())));
								System.out.println(downUrl);
								MUtils.showToast(getString(R.string.pic_uploadsuccess));
							}
						}
					}

				});
		// The callback above handles the response after execute; nothing else here waits on it.
		task.execute();
	}

	@Override
	public void loadUserImg(RequestCallback callback) {
		// The callback argument is not used; this anonymous callback runs whatever the status or
		// success value. A non-empty cached user image is loaded into the avatar with the default
		// options; an empty one falls back to the mypic_bg drawable.
		super.loadUserImg(new RequestCallback() {

			@Override
			public void callBack(RequestStatus status, boolean success) {
				if (!MUtils.getUserImg(MyAcountActivity.this).equals("")) {
					MUtils.showImage(MUtils.getUserImg(MyAcountActivity.this),
							touxiang, MUtils.getDefaultOption(),
							MyAcountActivity.this);
				} else {
					touxiang.setImageDrawable(getResources().getDrawable(
							R.drawable.mypic_bg));
				}
			}
		});
	}

	@Override
	public void checkAccountStaffAudit(RequestCallback callback) {
		super.checkAccountStaffAudit(new RequestCallback() {

			@Override
			public void callBack(RequestStatus status, boolean success) {
				try {

					// Every row is greyed before being filled, so the color is the same whichever
					// branch runs below.
					company.setTextColor(Color.parseColor("#a6a6a6"));
					depart.setTextColor(Color.parseColor("#a6a6a6"));
					job.setTextColor(Color.parseColor("#a6a6a6"));
					name.setTextColor(Color.parseColor("#a6a6a6"));
					park.setTextColor(Color.parseColor("#a6a6a6"));

					if (status.getBizData().optString("name").equals(""))// 姓名
						name.setText("");
					else
						name.setText(status.getBizData().optString("name"));

					// The audit status comes from MyApplication's accountStaffAudit, not from the
					// callback's status. Values "1" or "2" fill park, company, department and job
					// from bizData; any other value, for example "0", clears all four.
					String status_s = MyApplication.getInstance().accountStaffAudit
							.optString("status");
					if (status_s.equals("2") || status_s.equals("1")) {// 完成企业认证
						park.setText(status.getBizData().optString("parkName"));// 园区
						company.setText(status.getBizData().optString("entName"));// 企业
						depart.setText(status.getBizData().optString(
								"departName"));// 部门
						job.setText(status.getBizData().optString("positionName"));// 岗位
					} else {
						park.setText("");
						company.setText("");
						depart.setText("");
						job.setText("");
					}

					// For "1", "2" and "-2" the arrow is hidden and no click listener is set here.
					// Any other status shows the arrow, replaces the name with the cached name (or
					// "未设置" when empty), and sets a listener opening ChangeMyDataActivity;
					// setOnClickListener replaces any earlier one, so repeated resumes add no
					// duplicates.
					if (status_s.equals("1") || status_s.equals("2")
							|| status_s.equals("-2"))
						((ImageView) changeName.findViewById(R.id.right))
								.setVisibility(View.GONE);
					else {
						((ImageView) changeName.findViewById(R.id.right))
								.setVisibility(View.VISIBLE);
						String displayName = MUtils.getCacheUserName(MyAcountActivity.this);
						if (displayName.equals(""))
							name.setText("未设置");
						else
							name.setText(displayName);

						changeName.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								Intent intent = new Intent(MyAcountActivity.this,
										ChangeMyDataActivity.class);
								startActivity(intent);
							}
						});

					}

				} catch (Throwable e) {
					// Any throwable in the block above, such as a null bizData, stops the
					// remaining row updates and is only printed.
					e.printStackTrace();
				}
			}
		});
	}

}
