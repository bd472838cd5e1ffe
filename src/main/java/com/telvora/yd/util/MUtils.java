/*
 * Static helpers for an Android app: logging and toasts, package version and network checks, dp/px
 * conversion, hashing, reading and blanking values kept through ShareUtil, Universal Image Loader
 * setup and option presets, lenient string parsing and validation, two modal dialogs, manifest
 * meta-data lookup and great-circle distance. Most getters read one key from a fresh ShareUtil,
 * return "" when it is empty, and otherwise pass the stored bytes through Base64.decode. The
 * token, user name, company and job getters instead hand the raw "CacheUser" text to
 * RequestData.encodSec and read fields from the JSONObject it returns. isLogin combines getToken,
 * getLoginId and getLoginPassword, so cleanUserData, logout and changePortraitUrl, which rewrite
 * those keys, change what it reports.
 */
package com.telvora.yd.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.telvora.yd.R;
import com.telvora.yd.main.MyApplication;
import com.telvora.yd.property.RentDetailActivity;
import com.telvora.yd.requset.Base64;
import com.telvora.yd.requset.RequestData;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MUtils {
	
	/**
	 * Earth's equatorial radius in kilometres; getDistance scales the central angle by it and then
	 * by 1000, so its result is in metres.
	 */
	private static double EARTH_RADIUS = 6378.137;
	
	/**
	 * Relative directory name handed to StorageUtils.getOwnCacheDirectory in initImageLoader; it
	 * is public and not final, so a new value only takes effect on the next initImageLoader call.
	 */
	public static String IMAGE_CACHE_PATH = "imageloader/Cache";
	
	public static void log(String txt){
		// Every message goes out at verbose level under the single tag "YDProject", so filtering
		// on that tag shows all of them.
		Log.v("YDProject", txt);
	}
	
	public static void showToast(final String msg){
		// The choice between toast kinds and the display both happen inside the runnable, which is
		// handed to MyApplication's post2UIDelayed with a delay argument of 1L.
		MyApplication.getInstance().post2UIDelayed(new Runnable() {
			@Override
			public void run() {
				// When getAppOps reports the op as allowed, MiuiToast.MakeText is used with false
				// as its third argument; any other result, including a failed check, falls back to
				// a standard short Toast.
				if (getAppOps(MyApplication.getInstance())){
					MiuiToast.MakeText(MyApplication
							.getInstance().getApplicationContext(), msg, false).show();
				}else{
					Toast.makeText(MyApplication
							.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		}, 1L);
	}
	
	/**
	 * Calls checkOp(int, int, String) by reflection on whatever object APP_OPS_SERVICE returns,
	 * passing op code 24, the calling uid and this package name; the result is true only when the
	 * returned mode equals MODE_ALLOWED, and any Throwable along the way yields false.
	 */
	public static boolean getAppOps(Context context) {
		try {
			boolean hasOp = false;
			Object object = context.getSystemService(Context.APP_OPS_SERVICE);
			if (object == null) {
				hasOp = false;
			} else {
				Class appOpsClass = object.getClass();
				Class[] paramTypes = new Class[3];
				paramTypes[0] = Integer.TYPE;
				paramTypes[1] = Integer.TYPE;
				paramTypes[2] = String.class;
				Method method = appOpsClass.getMethod("checkOp", paramTypes);
				if (method == null) {
					hasOp = false;
				} else {
					Object[] args = new Object[3];
					args[0] = Integer.valueOf(24);
					// Outside an incoming binder call, Binder.getCallingUid returns this process's
					// own uid.
					args[1] = Binder.getCallingUid();
					args[2] = context.getPackageName();
					// A result that is not an Integer throws ClassCastException here, which the
					// catch below turns into false.
					int mode = ((Integer) method.invoke(object, args)).intValue();
					if (mode == AppOpsManager.MODE_ALLOWED) {
						hasOp = true;
					} else {
						hasOp = false;
					}
				}
			}
			return hasOp;
		} catch (Throwable e) {
		}
		return false;

	}
	
	public static String getCurrentTime(){
		long time=System.currentTimeMillis();
		// SimpleDateFormat uses the default locale and time zone, so the day is the local calendar
		// day, formatted as a four-digit year, two-digit month and two-digit day joined by
		// hyphens.
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd"); 
		String date_string = format.format(new Date(time));
		return date_string;
	}
	
	/**
	 * 获取sdcard路径
	 * @return
	 */
	public static String getSdcardDir() {
		// Returns null whenever external storage is not in the mounted state, so callers must
		// check for null before building paths from it.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	public static final String getVersionName(Context context) {
		// Stays "0" when the package lookup throws NameNotFoundException.
		String version = "0";
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}
	
	public static final int getVersionCode(Context context) {
		// Stays 0 when the package lookup fails, so callers cannot tell a failed lookup from a
		// real code of 0.
		int version = 0;
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}
	
	/**
	 * True only when an active network exists, is connected, is not roaming and reports state
	 * CONNECTED; a connected but roaming network gives false, and any exception, such as a null
	 * ConnectivityManager, also gives false.
	 */
	public static boolean hasInternet(Context context) {
		boolean hasInternet = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null) {
				if (networkinfo.isConnected()) {
					if (!networkinfo.isRoaming()) {
						hasInternet = (networkinfo.getState() == NetworkInfo.State.CONNECTED);
					}
				}
			}
		} catch (Exception e) {
		}
		return hasInternet;
	}
	

	public static boolean isWIFIConnect(Context context) {
		try {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI); //获取网络的连接情况
			// getNetworkInfo returns null for a network type the device lacks, so this line then
			// throws and the catch below returns false.
			android.net.NetworkInfo.State wifiState = networkInfo.getState();
			// The state name is mapped to "Open" or "Close" only for the log line; the result
			// depends solely on whether the name is "CONNECTED".
			String netName = wifiState.toString().equals("CONNECTED") ? "Open"
					: "Close";
			log("进行了wifi校验 且当前wifi状态为: " + netName);
			if ("Open".equals(netName)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return false;
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
		}

	}
	/**
	 * dip转为PX
	 */
	public static int dip2px(float dipValue) {
		final float scale = MyApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, so 5px; negative values are cast toward zero after the shift
		// instead.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * PX转为dip
	 */
	public static int px2dip(float pxValue) {
		final float scale = MyApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		// Same rounding in reverse: 5px at density 1.5 gives 3.33 + 0.5 = 3.83, cast to 3dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes, always 32 characters; a null input or a
	 * missing MD5 provider returns null.
	 */
	public static String build(String k) {
		String s = null;
		if (k != null) {
			StringBuilder result = new StringBuilder();
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return s;
			}
			byte[] bs = md.digest(k.getBytes(Charset.forName("UTF-8")));
			for (int i = 0; i < bs.length; ++i) {
				int c = bs[i] & 0xff;
				// Integer.toHexString drops the leading zero, so byte 0x0a would print "a";
				// padding keeps it "0a" and the length fixed at two characters per byte.
				if (c < 16) {
					result.append("0");
				}
				result.append(Integer.toHexString(c));
			}
			s = result.toString();
		}
		return s;
	}


	public static String getDownLoadPath(String url) {
		// The directory is created on every call, even for a null or empty URL, and the mkdirs
		// result is not checked.
		File file = new File(MConstrants.PATH_PAK);
		if (!file.exists())
			file.mkdirs();

		// Maps a URL to a stable file name by hashing it, so the same URL always resolves to the
		// same path under MConstrants.PATH_PAK; null or "" gives "".
		return url == null || url.equals("") ? "" : MConstrants.PATH_PAK + "/"
				+ build(url);
	}
	public static View getRootView(Activity context) {
		// Returns the first child of the window's content frame, which is the view set with
		// setContentView; getChildAt gives null if nothing has been set yet.
		return ((ViewGroup) context.findViewById(android.R.id.content))
				.getChildAt(0);
	}
	

	/** 登录密码只存摘要（以手机号为盐的SHA-256，十六进制），不存密码本身 */
	public static String passwordDigest(String phone, String password) {
		try {
			// Phone and password are concatenated with no separator before hashing.
			byte[] bs = MessageDigest.getInstance("SHA-256").digest((phone + password).getBytes(Charset.forName("UTF-8")));
			// Formatting a positive BigInteger with %064x left-pads with zeros, so the result is
			// always 64 hex digits even when the digest starts with zero bytes; a missing SHA-256
			// provider returns "".
			return String.format("%064x", new BigInteger(1, bs));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	//获取参数：登录密码的摘要（见passwordDigest）
	public static String getLoginPassword(){
		// Reads "CachePwd" and returns its decoded text; new String here uses the platform default
		// charset.
		String password="";
		ShareUtil shareUtil=new ShareUtil();
		password=shareUtil.getString("CachePwd","");		
		if(password.equals("")){
			return "";
		}
		password = new String(Base64.decode(password.getBytes()));
		return password;
		
	}
	public static String getLoginId(){
		// Reads "CacheAccount"; cleanUserData blanks it but logout does not, so this value
		// survives a logout.
		String phone = "";
		ShareUtil shareUtil=new ShareUtil();
		phone=shareUtil.getString("CacheAccount","");		
		if(phone.equals("")){
			return "";
		}
				phone = new String(Base64.decode(phone.getBytes()));
		return phone;
	}
	
	public static String getUserId(Context context){
		// Reads key "userId", which cleanUserData blanks and logout keeps.
		String userId = "";
		ShareUtil shareUtil=new ShareUtil();
		userId=shareUtil.getString("userId","");		
		if(userId.equals("")){
			return "";
		}
				userId = new String(Base64.decode(userId.getBytes()));
		return userId;
	}
	
	public static String getCustomerService(Context context){
		// Same read-and-decode pattern for key "CustomerService".
		String lineNumber = "";
		ShareUtil shareUtil=new ShareUtil();
		lineNumber=shareUtil.getString("CustomerService","");		
		if(lineNumber.equals("")){
			return "";
		}
		lineNumber = new String(Base64.decode(lineNumber.getBytes()));
		return lineNumber;
	}
	
	public static String getEnterprise(){
		// Same pattern for key "enterprise".
		String enterprise = "";
		ShareUtil shareUtil=new ShareUtil();
		enterprise=shareUtil.getString("enterprise","");		
		if(enterprise.equals("")){
			return "";
		}
		enterprise = new String(Base64.decode(enterprise.getBytes()));
		return enterprise;
	}
	
	public static String getRepairId(Context context){
		// Same pattern for key "repairId".
		String repairId = "";
		ShareUtil shareUtil=new ShareUtil();
		repairId=shareUtil.getString("repairId","");		
		if(repairId.equals("")){
			return "";
		}
				repairId = new String(Base64.decode(repairId.getBytes()));
		return repairId;
	}
	
	public static String getUserImg(Context context){
		// Reads key "DownUrl", which logout blanks; changePortraitUrl does not touch this key.
		String userImg = "";
		ShareUtil shareUtil=new ShareUtil();
		userImg=shareUtil.getString("DownUrl","");		
		if(userImg.equals("")){
			return "";
		}
		userImg = new String(Base64.decode(userImg.getBytes()));
		return userImg;
	}
	
	public static String getWuYeImg(Context context){
		// Reads key "WuYeDownUrl", which neither cleanUserData nor logout blanks.
		String wuYeImg = "";
		ShareUtil shareUtil=new ShareUtil();
		wuYeImg=shareUtil.getString("WuYeDownUrl","");		
		if(wuYeImg.equals("")){
			return "";
		}
		wuYeImg = new String(Base64.decode(wuYeImg.getBytes()));
		return wuYeImg;
	}
	
	public static String getParkName(){
		// Same pattern for key "ParkName".
		String parkName="";
		ShareUtil shareUtil=new ShareUtil();
		parkName=shareUtil.getString("ParkName","");		
		if(parkName.equals("")){
			return "";
		}
		parkName = new String(Base64.decode(parkName.getBytes()));
		return parkName;
	}
	
	public static String getParkId(){
		// Same pattern for key "ParkId".
		String parkId="";
		ShareUtil shareUtil=new ShareUtil();
		parkId=shareUtil.getString("ParkId","");		
		if(parkId.equals("")){
			return "";
		}
		parkId = new String(Base64.decode(parkId.getBytes()));
		return parkId;
	}
	
	public static String getHadLoaction(Context context){
		// The key is spelled "HadLoaction" exactly as logout writes it, so both must change
		// together.
		String hadlocation="";
		ShareUtil shareUtil=new ShareUtil();
		hadlocation=shareUtil.getString("HadLoaction","");		
		if(hadlocation.equals("")){
			return "";
		}
		hadlocation = new String(Base64.decode(hadlocation.getBytes()));
		return hadlocation;
	}
	
	public static String gethxUserName(){
		// Reads key "hxUserName"; neither cleanUserData nor logout blanks it.
		String username="";
		ShareUtil shareUtil=new ShareUtil();
		username=shareUtil.getString("hxUserName","");		
		if(username.equals("")){
			return "";
		}
		username = new String(Base64.decode(username.getBytes()));
		return username;
	}
	
	public static String gethxPassword(){
		// Reads key "hxPassword"; like gethxUserName, it survives both clearing methods.
		String psw="";
		ShareUtil shareUtil=new ShareUtil();
		psw=shareUtil.getString("hxPassword","");		
		if(psw.equals("")){
			return "";
		}
		psw = new String(Base64.decode(psw.getBytes()));
		return psw;
	}
	
	public static String getLatitude(Context context){
		// Returns the stored text, not a number; getDistance-style callers parse it with
		// StrtoDouble, where unparseable text becomes 0.0.
		String latitude="";
		ShareUtil shareUtil=new ShareUtil();
		latitude=shareUtil.getString("Latitude","");		
		if(latitude.equals("")){
			return "";
		}
		latitude = new String(Base64.decode(latitude.getBytes()));
		return latitude;
	}
	
	public static String getLongitude(Context context){
		// Same as getLatitude for key "Longitude".
		String longitude="";
		ShareUtil shareUtil=new ShareUtil();
		longitude=shareUtil.getString("Longitude","");		
		if(longitude.equals("")){
			return "";
		}
		longitude = new String(Base64.decode(longitude.getBytes()));
		return longitude;
	}
	//logininfo
	public static String getLoginInfo(Context context){
		// Returns the decoded "CacheUser" text, whereas getToken and the other JSON getters pass
		// the stored, undecoded text to RequestData.encodSec.
		String loginInfo = "";
		ShareUtil shareUtil=new ShareUtil();
		loginInfo=shareUtil.getString("CacheUser","");		
		if(loginInfo.equals("")){
			return "";
		}			
		 loginInfo = new String(Base64.decode(loginInfo.getBytes()));
		 return loginInfo;
	}

		public static String getToken(){
			// optString returns "" when "token" is absent, and any exception from encodSec also
			// leaves "", so isLogin treats both as logged out.
			String token = "",  infoJson = "";
			ShareUtil shareUtil = new ShareUtil();			
			infoJson = shareUtil.getString("CacheUser",	"");
			
			if ("".equals(infoJson)) {
				return "";
			}			
				try {
					JSONObject obj = RequestData.encodSec(infoJson);
					token = obj.optString("token");
				} catch (Exception e) {
					e.printStackTrace();
				}
						
			return token;
		}
		public static String getUserNameInfo(Context context){
			// Reads element 0 of the "userInfoList" array; getCompanyInfo and getJobInfo read
			// elements 1 and 2 of the same array.
			String userName = "",  infoJson = "";
			ShareUtil shareUtil = new ShareUtil();			
			infoJson = shareUtil.getString("CacheUser",	"");
			
			if ("".equals(infoJson)) {
				return "";
			}			
				try {
					JSONObject obj = RequestData.encodSec(infoJson);
					JSONArray array = obj.optJSONArray("userInfoList");
					// If the array is missing, optJSONArray returns null and this line throws
					// NullPointerException; a short array throws JSONException; both are caught
					// and "" is returned.
					userName = array.getString(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
					
			return userName;
		}
		
	

	public static String getCacheUserName(Context context){
		// Reads key "CacheUserName", which both cleanUserData and logout blank.
		String userName="";
		ShareUtil shareUtil=new ShareUtil();
		userName=shareUtil.getString("CacheUserName","");		
		if(userName.equals("")){
			return "";
		}
				userName = new String(Base64.decode(userName.getBytes()));
		return userName;
	}
	
	
	/**
	 * positionName
	 * @return
	 */
	public static String getPositionName(){
		// Same read-and-decode pattern for key "positionName".
		String positionName="";
		ShareUtil shareUtil=new ShareUtil();
		positionName=shareUtil.getString("positionName","");		
		if(positionName.equals("")){
			return "";
		}
				positionName = new String(Base64.decode(positionName.getBytes()));
		return positionName;
	}
	
	public static String getEntName(){
		// Same pattern for key "entName".
		String entName="";
		ShareUtil shareUtil=new ShareUtil();
		entName=shareUtil.getString("entName","");		
		if(entName.equals("")){
			return "";
		}
		entName = new String(Base64.decode(entName.getBytes()));
		return entName;
	}
	
	public static String getUserName(Context context){
		// Reads the top-level "userName" field of the CacheUser JSON, which is a different source
		// from getUserNameInfo's array element 0.
		String userName = "",  infoJson = "";
		ShareUtil shareUtil = new ShareUtil();			
		infoJson = shareUtil.getString("CacheUser",	"");
		
		if ("".equals(infoJson)) {
			return "";
		}			
			try {
				JSONObject obj = RequestData.encodSec(infoJson);
				userName = obj.optString("userName");
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		return userName;
	}
	
	public static String getPayType(){
		// Unlike the other getters, the stored "PayType" value is returned without decoding.
		String payType="";
		ShareUtil shareUtil=new ShareUtil();
		payType=shareUtil.getString("PayType","");		
		if(payType.equals("")){
			return "";
		}
		return payType;
	}
	
	/**
	 * 得到用户信息 
	 * @param context
	 * @return
	 */
	public static String getCompanyInfo(Context context){
		// Element 1 of "userInfoList"; the missing-array and short-array cases fall back to "" as
		// in getUserNameInfo.
		String company = "",  infoJson = "";
		ShareUtil shareUtil = new ShareUtil();			
		infoJson = shareUtil.getString("CacheUser",	"");
		
		if ("".equals(infoJson)) {
			return "";
		}			
			try {
				JSONObject obj = RequestData.encodSec(infoJson);
				JSONArray array = obj.optJSONArray("userInfoList");
				company = array.getString(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		return company;
	}
	
	public static String getJobInfo(Context context){
		// Element 2 of "userInfoList", with the same fallback to "".
		String job = "",  infoJson = "";
		ShareUtil shareUtil = new ShareUtil();			
		infoJson = shareUtil.getString("CacheUser",	"");
		
		if ("".equals(infoJson)) {
			return "";
		}			
			try {
				JSONObject obj = RequestData.encodSec(infoJson);
				JSONArray array = obj.optJSONArray("userInfoList");
				job = array.getString(2);
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		return job;
	}
	
	
	
	
	/**
	 * 返回是否登录
	 * @return
	 */
	public static boolean isLogin(){
		// All three values must be non-empty: the token parsed from "CacheUser", the account from
		// "CacheAccount" and the password from "CachePwd"; logout blanks "CachePwd" and
		// "CacheUser", so this returns false afterwards even though the account is kept.
		String Token = getToken();
		if(Token.length()==0||
				   getLoginId().length()==0||
				   getLoginPassword().length()==0){
				   return false;
				}
		return true;
	}
	public static void initImageLoader(Context context) {
		// Memory cache is an LRU capped at 12 * 1024 * 1024 = 12,582,912 bytes, the disk cache is
		// an UnlimitedDiskCache in the app's own cache directory, and LIFO ordering means the most
		// recently requested image is loaded first; thread priority is NORM_PRIORITY - 2, which is
		// 3.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				context.getApplicationContext(), IMAGE_CACHE_PATH);// 获取到缓存的目录地址
		// 创建配置过得DisplayImageOption对象
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new LruMemoryCache(12 * 1024 * 1024))
				.memoryCacheSize(12 * 1024 * 1024).discCacheSize(32 * 1024 * 1024)
				.discCacheFileCount(100).discCache(new UnlimitedDiskCache(cacheDir))
				.threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(
						QueueProcessingType.LIFO).build();

		// ImageLoader.getInstance() returns the shared singleton, so this configures the loader
		// that showImage and any other caller use.
		ImageLoader.getInstance().init(config);
	}
	
	public static void showImage(String url, ImageView image,
			DisplayImageOptions options, Context mContext) {

		// initImageLoader runs on every call, before each display.
		initImageLoader(mContext);
		mContext.getResources();
		// A null options argument falls back to getDefaultOption, which has no placeholder images.
		if (options == null)
			options = MUtils.getDefaultOption();

		// Every listener callback is empty, so load failures and completions produce no visible
		// reaction beyond what the options define.
		ImageLoader.getInstance().displayImage(url, image, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
	
	public static DisplayImageOptions getDefaultOption(){
		// Caches in memory and on disk and scales with EXACTLY; no placeholder images are set,
		// unlike the three presets below.
		DisplayImageOptions options = new DisplayImageOptions.Builder()//
				.cacheInMemory(true).cacheOnDisk(true)//
				.imageScaleType(ImageScaleType.EXACTLY)//
				.build();
		return options;
	}
	
	public static DisplayImageOptions getBannerDefaultOption(){
		// Same caching and scaling, with R.drawable.defaut_img shown while loading, on failure and
		// for an empty URI.
		DisplayImageOptions options = new DisplayImageOptions.Builder()//
				.showImageOnFail(R.drawable.defaut_img)// 加载图片出现问题时显示的图片
				.showImageOnLoading(R.drawable.defaut_img)// 加载图片时的图片
				.showImageForEmptyUri(R.drawable.defaut_img)//
				.cacheInMemory(true).cacheOnDisk(true)//
				.imageScaleType(ImageScaleType.EXACTLY)//
				.build();
		return options;
	}
	
	
	public static DisplayImageOptions getMeetRoomDefaultOption(){
		// Same shape as getBannerDefaultOption, using R.drawable.meetroombook for all three
		// placeholder cases.
		DisplayImageOptions options = new DisplayImageOptions.Builder()//
				.showImageOnFail(R.drawable.meetroombook)// 加载图片出现问题时显示的图片
				.showImageOnLoading(R.drawable.meetroombook)// 加载图片时的图片
				.showImageForEmptyUri(R.drawable.meetroombook)//
				.cacheInMemory(true).cacheOnDisk(true)//
				.imageScaleType(ImageScaleType.EXACTLY)//
				.build();
		return options;
	}
	
	
	public static DisplayImageOptions getCompayDefaultOption(){
		// Same shape again, with R.drawable.qiyezhanbo as the placeholder in all three cases.
		DisplayImageOptions options = new DisplayImageOptions.Builder()//
				.showImageOnFail(R.drawable.qiyezhanbo)// 加载图片出现问题时显示的图片
				.showImageOnLoading(R.drawable.qiyezhanbo)// 加载图片时的图片
				.showImageForEmptyUri(R.drawable.qiyezhanbo)//
				.cacheInMemory(true).cacheOnDisk(true)//
				.imageScaleType(ImageScaleType.EXACTLY)//
				.build();
		return options;
	}
	
	
	/**
	 * 获取版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionNum(Context context) {
		// Same lookup as getVersionName, but any Exception is swallowed and the fallback is ""
		// rather than "0".
		String versionName = "";
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		} finally {

		}
		return versionName;
	}

	// Str转Double
	public static Double StrtoDouble(String str) {
		// Null or unparseable text gives 0.0: "3.5" gives 3.5 and "abc" gives 0.0;
		// Double.parseDouble also accepts surrounding whitespace, "NaN" and "Infinity".
		Double value = 0.0;
		try {
			value = Double.parseDouble(str);
		} catch (Exception e) {
			value = 0.0;
		}
		return value;
	}

	// Str转Float
	public static Float StrtoFloat(String str) {
		// Same fallback rule as StrtoDouble, giving 0f for null or bad text.
		Float value = 0f;
		try {
			value = Float.parseFloat(str);
		} catch (Exception e) {
			value = 0f;
		}
		return value;
	}
		
	public static int StrtoInt(String str) {
		// Any text Integer.parseInt rejects gives 0, including "12.5" and values outside int range
		// such as "3000000000"; a leading "+" is accepted.
		int values = 0;
		try {
			values = Integer.parseInt(str);
		} catch (Exception e) {
			values = 0;
		}
		return values;
	}
	
	public static long StrtoLong(String str) {
		// Same rule with long range, so "3000000000" parses but "12.5" still gives 0.
		long values = 0;
		try {
			values = Long.parseLong(str);
		} catch (Exception e) {
			values = 0;
		}
		return values;
	}

	// 是否是一个数字
	public static boolean isNumberic(String str) {
		// matches() requires the whole string to be ASCII digits, so "-1" and "1.5" are false
		// while the empty string is true; a null argument throws NullPointerException, which is
		// not caught here.
		Pattern patten = Pattern.compile("[0-9]*");
		return patten.matcher(str).matches();
	}

	/**
	 * 判断手机号码是否合理
	 * 
	 * @param mobiles
	 */
	public static boolean isMobileNO(String mobiles) {
		// Requires exactly 11 digits: a prefix of 13, 14, 17 or 18 followed by any digit, or 15
		// followed by a digit other than 4, then eight more digits. The class [^4,\D] excludes
		// '4', ',' and non-digits, so a number starting 154 fails while one starting 158 passes.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}


	public static void cleanUserData() {
		// Writes "" rather than removing the keys; the getters treat "" as absent, so their
		// results become empty.
		ShareUtil shareUtil = new ShareUtil();
		shareUtil.saveString("CacheAccount", "");
		shareUtil.saveString("userId", "");
		shareUtil.saveString("CachePwd", "");
		shareUtil.saveString("CacheUser", "");
		shareUtil.saveString("CacheUserName", "");
	}
	

	public static void logout() {
		// Unlike cleanUserData, this keeps "CacheAccount" and "userId" but also blanks
		// "HadLoaction" and "DownUrl".
		ShareUtil shareUtil = new ShareUtil();
		shareUtil.saveString("CachePwd", "");
		shareUtil.saveString("CacheUser", "");
		shareUtil.saveString("CacheUserName", "");
		shareUtil.saveString("HadLoaction","");
		shareUtil.saveString("DownUrl", "");
		
	}
	
	/**
	 * 判断字符是否为中文字符或中文标点
	 */
	public static boolean isChinese(char a) {
		// Accepts CJK ideographs, compatibility ideographs, Extension A, general punctuation, CJK
		// symbols and punctuation, and halfwidth/fullwidth forms; a char holds one UTF-16 unit, so
		// characters outside the BMP arrive as surrogate halves and return false.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(a);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	public static boolean checkNameChese(String name) {
		// True only when every character passes isChinese; an empty name returns true, and a null
		// name throws NullPointerException.
		boolean res = true;
		char[] cTemp = name.toCharArray();
		for (int i = 0; i < name.length(); i++) {
			if (!MUtils.isChinese(cTemp[i])) {
				res = false;
				break;
			}
		}
		return res;
	}

	public static void changePortraitUrl(Context context, String downUrl){
        ShareUtil shareUtil=new ShareUtil();
    	// The stored, undecoded "CacheUser" text goes to encodSec, matching how getToken reads it.
    	String infoJson=shareUtil.getString("CacheUser","");
    	try {
			JSONObject obj = RequestData.encodSec(infoJson);
			JSONObject j=new JSONObject();
			// Copies every key except "portraitUrl" into a new object, then sets "portraitUrl", so
			// the other fields are kept and only that one changes.
			Iterator it=obj.keys();
			while (it.hasNext()) {
				String key=it.next().toString();
				if(!key.equals("portraitUrl")){
					j.put(key, obj.opt(key));
				}				
			}
			j.put("portraitUrl", downUrl);
			// The entry is saved last, so any exception earlier in the block leaves the stored
			// "CacheUser" unchanged; the new value is written through Base64.encode.
			shareUtil.saveString("CacheUser", 
					 new String(Base64.encode((j.toString()).getBytes())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Dialog createDialog(final Context context, String titleStr, String contentStr){
		View v = LayoutInflater.from(
				 context).inflate(R.layout.dialog_xml, null);
		final Dialog loadingDialog = new Dialog(context,
				 R.style.loading_dialog);
		ImageView topImg = (ImageView) v.findViewById(R.id.topImg);
		TextView title = (TextView) v.findViewById(R.id.title);
		final TextView content = (TextView) v.findViewById(R.id.content);
		Button confirm = (Button) v.findViewById(R.id.confirm);
		title.setText(titleStr);
		// Content is hidden when it is "" or "审核中"; a null contentStr throws NullPointerException
		// here.
		if(!contentStr.equals("")&&!contentStr.equals("审核中")){
			content.setText(contentStr);
		}else{
			content.setVisibility(View.GONE);
		}
		// For "审核中" the top image changes and the confirm button becomes INVISIBLE, keeping its
		// layout space; because the dialog is not cancelable, nothing in this method closes it in
		// that case.
		if(contentStr.equals("审核中")){
			topImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.park_dialog_wait));
			confirm.setVisibility(View.INVISIBLE);
		}
		// Clicking confirm cancels the dialog and finishes the host, so context must be an
		// Activity or the cast throws ClassCastException on click.
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.cancel();
				((Activity) context).finish();
			}
		});
		
		// Back presses and outside touches do not dismiss the dialog; only the buttons do.
		loadingDialog.setCancelable(false);

		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return loadingDialog;
	}
	
	public static Dialog createRentDialog(final Context context, final String titleStr, final String contentStr, final String address){
		View v = LayoutInflater.from(
				 context).inflate(R.layout.rentdialog_xml, null);
		final Dialog rentDialog = new Dialog(context,
				 R.style.loading_dialog);
		 TextView title = (TextView) v.findViewById(R.id.title);
		 TextView content = (TextView) v.findViewById(R.id.content);
		Button qxBtn = (Button) v.findViewById(R.id.qxBtn);
		Button qdBtn = (Button) v.findViewById(R.id.qdBtn);
		content.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		title.setText(titleStr);
		// The content row depends on address, not on contentStr: an empty address hides it even
		// when contentStr has text.
		if(!address.equals("")){
			content.setText(contentStr);
		}else{
			content.setVisibility(View.GONE);
		}
		
		qxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rentDialog.cancel();
			}
		});
		
		qdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a non-empty address, RentDetailActivity starts with extras "name" set to
				// contentStr and "address"; otherwise the button only closes the dialog.
				if(!address.equals("")){
				  Intent intent = new Intent(context,RentDetailActivity.class);
				  intent.putExtra("name", contentStr);
				  intent.putExtra("address", address);
				  ((Activity) context).startActivity(intent);
				  rentDialog.cancel();
				}else{
					rentDialog.cancel();
				}
			}
		});
		
		rentDialog.setCancelable(false);

		rentDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return rentDialog;
	}
	
	
	
	public static String getMetaValue(Context context, String metaKey) {
		  Bundle metaData = null;
		  String apiKey = null;
		  // Returns null for a null context or key, a missing meta-data bundle, a missing key, or
		  // a package lookup failure, which is logged.
		  if (context == null || metaKey == null) {
		   return null;
		  }
		  try {
		   ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		   if (null != ai) {
		    metaData = ai.metaData;
		   }
		   if (null != metaData) {
		    // Bundle.getString returns null when the stored value is not a String, as with numeric
		    // meta-data, which is stored as an Integer.
		    apiKey = metaData.getString(metaKey);
		   }
		  } catch (PackageManager.NameNotFoundException e) {
		   Log.e("百度推送", "error " + e.getMessage());
		  }
		  return apiKey;
		 }
     
	


    private static double rad(double d)
    {
       // Degrees to radians: 180 gives π and 90 gives π/2.
       return d * Math.PI / 180.0;
    }
    
	public static double getDistance(String numLat1, String numLont1,
			   String numLat2, String numLont2) {
		// Coordinates are parsed leniently, so unparseable text becomes 0.0 and that point is
		// treated as latitude 0, longitude 0.
		double lat1 = MUtils.StrtoDouble(numLat1);
		double lat2 = MUtils.StrtoDouble(numLat2);
		double lon1 = MUtils.StrtoDouble(numLont1);
		double lon2 = MUtils.StrtoDouble(numLont2);
		   
		   double radLat1 = rad(lat1);
		   double radLat2 = rad(lat2);
		   double a = radLat1 - radLat2;
		   double b = rad(lon1) - rad(lon2);
		   
		   // Haversine formula for the central angle. For two points one degree of latitude apart
		   // on the same meridian, a is about 0.0174533 rad and b is 0, so s is about 0.0174533;
		   // multiplying by 6378.137 gives about 111.31949 km.
		   double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
		    Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		   s = s * EARTH_RADIUS;
		   // Rounds to four decimal places of a kilometre, which is 0.1 m; in the example,
		   // 111.31949 becomes 111.3195, and the next line turns that into about 111319.5 m.
		   s = Math.round(s * 10000) / 10000.0;
		   s = s*1000;
		   return s;
		  }
   
	
	
}
