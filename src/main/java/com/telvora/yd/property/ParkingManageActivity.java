/*
 * Lets a logged-in user apply for a monthly parking space by entering a plate number and uploading
 * two document photos, a driving licence and a vehicle licence. Tapping either photo area records
 * the document in type, then a gallery pick or camera shot goes to ClipPictureActivity and the
 * cropped file is uploaded. The server path returned is kept in drivePath or carPath, and the
 * local image is shown. Submitting checks the form and sends both stored paths with the park id
 * and plate. When opened with type "0" it first asks for the user's parking status and may go
 * straight to MyParkActivity instead.
 */
package com.telvora.yd.property;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.Toast;

import com.telvora.yd.R;
import com.telvora.yd.main.MyApplication;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.mine.LoginActivity;
import com.telvora.yd.mine.MyParkActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.RequestWithImgDao;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ParkingManageActivity extends SuperActivity {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * gallery, camera and crop results apart.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 301;// 从相册取
	private static final int CAMERA_WITH_DATA = 302;// 拍照
	private static final int PHOTORESOULT = 303;// 裁剪结果
	private EditText name;
	private EditText parknumber;
	private Button submit;
	private LinearLayout driveLayout;// 驾驶证布局
	private LinearLayout carLayout;// 车辆行驶证布局
	private ImageView driveImg;// 驾驶证相片
	private ImageView carImg;// 车辆行驶证照片
	/**
	 * Set by the two photo-area listeners before any picker starts and read when each later result
	 * arrives, so it must not change between choosing a source and the crop finishing; it picks
	 * both the cropped file name and the upload category.
	 */
	private String type = "";// 0为驾驶证,1为车辆行驶证
	private String parktype;// 0为申请,需先查询车位状态
	private Dialog dialog;
	private Bitmap carbitmap ;
	private Bitmap drivebitmap;
	
	/**
	 * Server-side paths returned by upload; each stays empty until its upload succeeds and is sent
	 * as-is by getApplyParking.
	 */
	String carPath = "";
	String drivePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkingmanage);
		initTopTitle("月保车位申请", true);
		
		Intent intent=getIntent();
		// parktype comes from the launching intent; only "0" triggers the status query below, and
		// any other value hides the loading view at once.
		parktype=intent.getStringExtra("type");
		
		dialog=MUtils.createDialog(this, "审核中\n请耐心等待成功", "审核中");
		
		name = (EditText) findViewById(R.id.name);
		parknumber = (EditText) findViewById(R.id.parknumber);
		driveLayout = (LinearLayout) findViewById(R.id.driveLayout);
		carLayout = (LinearLayout) findViewById(R.id.carLayout);
		submit = (Button) findViewById(R.id.submit);
		driveImg = (ImageView) findViewById(R.id.driveImg);
		carImg = (ImageView) findViewById(R.id.carImg);
		
		// The name is filled from the cached user name and locked, so the empty-name check on
		// submit only fires when that cache is empty.
		name.setText(MUtils.getCacheUserName(this));
		name.setEnabled(false);
		
		driveLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "0";
				select();
			}
		});
		carLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "1";
				select();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who isn't logged in is sent to LoginActivity, and nothing is checked or
				// sent.
				if(MUtils.isLogin()){
					String nStr = name.getText().toString();
					String pNumberStr = parknumber.getText().toString();
					if(TextUtils.isEmpty(nStr)){//姓名为空判断
						MUtils.showToast("请填写姓名");
					}
					else if(TextUtils.isEmpty(pNumberStr)){
						MUtils.showToast("请填写车牌号");
					}
					else if(driveImg.getDrawable() == null){
						MUtils.showToast("请上传驾驶证照片");
					}else if(carImg.getDrawable() == null){
						MUtils.showToast("请上传月保车的行驶证照片");
					}else{
						getApplyParking(MUtils.getParkId(), pNumberStr);
					}
				}else{
					Intent intent = new Intent(ParkingManageActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		if(parktype.equals("0")){
			getParkStatus();
		}else{
			findViewById(R.id.loading).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Offers gallery or camera as the source for the document chosen by type; either choice starts
	 * the other activity and then closes the dialog, and the cancel button only dismisses it.
	 */
	private void select(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] array = {"从相册选择","拍照"};
		builder.setItems(array, new DialogInterface.OnClickListener() {
			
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
	
	//从相册选择
	public void doPickPhotoFromGallery() {
		try {
			// ACTION_GET_CONTENT with an image MIME type lets an installed picker return a content
			// URI; if no activity can handle it, the toast is shown instead.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_LONG).show();
		}
	}
	
	//拍照
	protected void doTakePhote() {
		try {
			// The camera writes the full-size shot to heard_temp.jpg in the external storage root,
			// so storage must be mounted; otherwise the user is asked to insert a card and no
			// camera starts.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "heard_temp.jpg")));
				startActivityForResult(intent, CAMERA_WITH_DATA);
			} else {
				Toast.makeText(this, "请装载内存卡", Toast.LENGTH_LONG).show();
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * ClipPictureActivity 剪切图片方法
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this, ClipPictureActivity.class);
		intent.putExtra("path", Environment.getExternalStorageDirectory()+ "/heard_temp.jpg");
		intent.putExtra("width", 100);
		intent.putExtra("height", 100);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, such as a cancelled picker or crop, is ignored, leaving
		// type and the current photos unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTORESOULT:
				// The uploaded file is heard_temp followed by the type digit: with type "0" it is
				// heard_temp0.jpg under category driver. An empty type uploads nothing.
				if(type.equals("0")){//驾驶证回调
					upload("driver", Environment.getExternalStorageDirectory() + "/heard_temp0.jpg");
				}
				else if(type.equals("1")){//车辆行驶证回调
					upload("travel", Environment.getExternalStorageDirectory() + "/heard_temp1.jpg");
				}
				break;
			case CAMERA_WITH_DATA:
				File out = new File(Environment.getExternalStorageDirectory()
						+ "/heard_temp.jpg");
				// The capture intent's output goes to a file, so success is judged by whether that
				// file exists before its path and the document type are handed to the crop screen.
				if (out.exists()) {
					Intent intent1 = new Intent(this, ClipPictureActivity.class);
					intent1.putExtra("path", Environment
							.getExternalStorageDirectory()
							+ "/heard_temp.jpg");
					intent1.putExtra("type", type);// 证件类型
					startActivityForResult(intent1, PHOTORESOULT);
				} else {
					Toast.makeText(this, "不支持剪切功能", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				try {
					// The gallery URI is forwarded as the crop intent's data; a null data intent
					// throws here, and the catch shows a toast.
					Uri uri = data.getData();

					Intent intent2 = new Intent(this,
							ClipPictureActivity.class);
					intent2.putExtra("type",type);// 证件类型

					intent2.setData(uri);
					startActivityForResult(intent2, PHOTORESOULT);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ParkingManageActivity.this, "获取图片异常", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Decodes a file on disk into a Bitmap; returns null when opening or reading the file throws
	 * an IOException.
	 */
	private static Bitmap getLocalBitmap(String url) {
		 Bitmap bitmap=null;
         try {
                 FileInputStream fis = new FileInputStream(url);
                 bitmap = BitmapFactory.decodeStream(fis); 
                 fis.close();
         } catch (IOException e) {
                 e.printStackTrace();
         }
         return bitmap;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	private void getParkStatus(){
		// The response's bizData parkingStatus decides the screen: "4" or "1" keep the user on the
		// form and hide the loading view, and any other value opens MyParkActivity and finishes
		// this one. If checkRequestStatus returns null nothing changes, so the loading view stays.
		RequestDao requestDao = new RequestDao(this, new UICallBackDao() {
			
			@Override
			public void callBack(Object responseJson) {
				RequestStatus status=checkRequestStatus(responseJson);
				
				if(status!=null){
					JSONObject object=status.getBizData();
					String parkingStatus=object.optString("parkingStatus");
					
					if(parkingStatus.equals("4") || parkingStatus.equals("1")){//状态为4或1时留在申请界面
						findViewById(R.id.loading).setVisibility(View.GONE);
					}else{//直接跳到我的月保车位界面
						Intent intent = new Intent(ParkingManageActivity.this, MyParkActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		requestDao.requestData(MConstrants.Url_MyParking, RequestData.getRequestByToken(this), false, true);
	}
	
	private void getApplyParking(String parkId,String parkCode){
		RequestDao requestDao = new RequestDao(this, new UICallBackDao() {//申请车位
			
			@Override
			public void callBack(Object responseJson) {
				RequestStatus status=checkRequestStatus(responseJson);
				if (status != null) {
					// On success the review-pending dialog is posted to the UI thread, and goBack
					// then closes the screen after a 3-second wait.
					MyApplication.getInstance().post2UIDelayed(new Runnable() {
						
						@Override
						public void run() {
							dialog.show();
							goBack();
						}
					}, 1);
				}
			}
		});
		// drivePath and carPath hold whatever the last successful uploads stored, so uploading a
		// document again replaces its earlier path.
		requestDao.requestData(MConstrants.Url_ApplyParking, RequestData.requestApplyParking(this, parkId, parkCode , drivePath, carPath), true, true);
	}
	
	private void upload(final String methodValue,final String path){
		// methodValue goes into the upload URL as the category and also picks which path field and
		// ImageView are updated; only "driver" and "travel" update anything.
		RequestWithImgDao requestDao = new RequestWithImgDao(this, MConstrants.Server_url + "/uploadServlet?methodValue="+ methodValue, path, "", methodValue, true, new UICallBackDao() {
			
			@Override
			public void callBack(Object responseJson) {
				JSONObject object=(JSONObject) responseJson;
				
				// Status "1" marks success; the preview is decoded from the local file that was
				// uploaded, not fetched from the server path.
				if(object.optString("status").equals("1")){
					if(methodValue.equals("driver")){// 驾驶证
						drivePath = object.optString("path");
						Bitmap bm=getLocalBitmap(path);
						driveImg.setVisibility(View.VISIBLE);
						driveImg.setImageBitmap(bm);
					}else if(methodValue.equals("travel")){ //车辆行驶证
						carPath = object.optString("path");
						Bitmap bm=getLocalBitmap(path);
						carImg.setVisibility(View.VISIBLE);
						carImg.setImageBitmap(bm);
					}
					
				}else{
					MUtils.showToast("上传图片失败，请重试");
				}
			}
		});
		requestDao.execute();
	}
	
	private void goBack(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs on its own thread so the 3000 ms pause doesn't hold up the screen while
					// the dialog stays visible.
					Thread.sleep(3000);
					dialog.dismiss();
					finish();
					overridePendingTransition(R.anim.yin_zoom_in, R.anim.yin_zoom_out);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
