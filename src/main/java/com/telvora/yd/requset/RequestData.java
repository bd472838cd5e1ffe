/*
 * Builds the request bodies the app sends, decodes the replies, and also serves as the Baidu push
 * receiver. Each static builder puts its fields into a fresh JSONObject and passes it to getSec.
 * Most builders add the token from MUtils only when it is non-empty. getSec wraps the payload in
 * an envelope holding a digest, device info from getSys and the encoded payload. The two encodSec
 * overloads turn a response string or object back into JSON. The builders and push callbacks share
 * mychannelId: onBind writes it and getSys reads it, so envelopes built before binding in this
 * process carry an empty channelId.
 */
package com.telvora.yd.requset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.telvora.yd.main.MyApplication;
import com.telvora.yd.mine.MyRentActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.property.OnlineConsultActivity;
import com.telvora.yd.util.MUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending PushMessageReceiver lets the push SDK call the on... callbacks below on an instance,
 * while every request builder is static and needs no instance.
 */
public class RequestData extends PushMessageReceiver {

	private static Map<String, String> map2 = new HashMap<String, String>();
	/**
	 * Static and process-wide, it starts empty and is written only in onBind. getSys copies it
	 * into every envelope, so its value depends on whether binding has already happened.
	 */
	private static String mychannelId = "";

	/**
	 * Wraps an empty payload, so the encoded data is the text of an empty object plus the suffix
	 * added in getSec, and no token is sent.
	 */
	public static JSONObject start(Context context) {

		JSONObject requset = new JSONObject();
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * Joins planTime into one bracketed, comma-separated string and sends it together with the
	 * room id.
	 */
	public static JSONObject plantime(Context context, List<String> planTime, String meetingroomId) {
		JSONObject requset = new JSONObject();
		try 
		{
			// Starts empty, so an empty list leaves planTime as "" with no brackets. A null list
			// throws on size(), and the catch below drops every field.
			String time = "" ;
			for (int i = 0; i < planTime.size(); i++) 
			{
				// Trace for ["09:00","10:00","11:00"]: i=0 gives "[09:00,", i=1 gives
				// "[09:00,10:00,", and the last index closes it as "[09:00,10:00,11:00]". A single
				// item skips the first-item branch and becomes "[09:00]".
				if(i == (planTime.size()-1))
				{
					if(planTime.size() == 1) // 只有一个时间
					{
						time = "[" + planTime.get(i) + "]";
						
					}else  // 最后一个时间
					{
						time = time +  planTime.get(i)  + "]";
					}
				}else  // 中间时间
				{
					if(i==0)  // 第一个时间
					{
						time = "[" + time + planTime.get(i)   + "," ;
						
					}else
					{
						time = time + planTime.get(i) + "," ;
					}
				}
			}
			// The joined text is stored as a JSON string value, not as a JSON array, and the items
			// inside it are not quoted.
			requset.put("planTime", time);
			requset.put("meetingroomId", meetingroomId);
			// The token key is added only when MUtils.getToken() returns a non-empty string, so an
			// anonymous call omits the key instead of sending an empty value. Most builders below
			// repeat this check.
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		// The catch above swallows any exception, so getSec still runs on whichever fields were
		// put before the failure.
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}
	
	
	
	public static JSONObject uploadplantime(Context context, String array, String meetingroomId) {
		JSONObject requset = new JSONObject();
		try 
		{
			// The caller's string is passed through unchanged. Unlike plantime, no bracket joining
			// happens here.
			requset.put("applyTimeList", array);
			requset.put("meetingroomId", meetingroomId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * Sends only the credentials and never a token, so it works before any token exists.
	 */
	public static JSONObject login(Context context, String phone, String password) 
	{
		JSONObject requset = new JSONObject();
		try 
		{
			requset.put("cellphone", phone);
			requset.put("password", password);
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject getMeetingRoomInfo(Context context,String applyId) {
		JSONObject requset = new JSONObject();
		try 
		{
			requset.put("applyId", applyId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}
	
	public static JSONObject getBannerList(Context context) {
		JSONObject requset = new JSONObject();
		try 
		{
			// The type is fixed at "1" here, while contentPolicy and serviceList take the type
			// from the caller.
			requset.put("type", "1");
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject contentPolicy(Context context,String type) {
		JSONObject requset = new JSONObject();
		try 
		{
			requset.put("type", type);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject serviceList(Context context, String type,
			String activityType) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("type", type);
			requset.put("activityType", activityType);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * The parameter keyWords is sent under the singular key "keyword".
	 */
	public static JSONObject EnterpriseShow(Context context, String keyWords) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("keyword", keyWords);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject saveMessage(Context context, String serviceId,
			String type, String content, String chatId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("serviceId", serviceId);
			requset.put("type", type);
			requset.put("content", content);
			requset.put("chatId", chatId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject serviceAdvisory(Context context, String content,
			String chatId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("content", content);
			requset.put("chatId", chatId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * Differs from saveMessage only by adding parkId, which comes from MUtils.getParkId() and not
	 * from a parameter.
	 */
	public static JSONObject sendMessage(Context context, String serviceId,
			String type, String content, String chatId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("serviceId", serviceId);
			requset.put("type", type);
			requset.put("content", content);
			requset.put("chatId", chatId);
			requset.put("parkId", MUtils.getParkId());
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * The park id here also comes from MUtils and not from the caller.
	 */
	public static JSONObject findHxId(Context context, String serviceId,
			String status) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("serviceId", serviceId);
			requset.put("status", status);
			requset.put("parkId", MUtils.getParkId());
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject serviceInfo(Context context, String id) {
		JSONObject requset = new JSONObject();
		try {
			// The id parameter goes out under the key "entServiceId".
			requset.put("entServiceId", id);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * Sends six fields, parkId included; the caller supplies every value except parkId and the
	 * token.
	 */
	public static JSONObject chatRecord(Context context, String serviceId,
			String type, String id, String chatId, String status) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("serviceId", serviceId);
			requset.put("chatId", chatId);
			requset.put("type", type);
			requset.put("id", id);
			requset.put("status", status);
			requset.put("parkId", MUtils.getParkId());
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject messageList(Context context, String serviceId,
			String type) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("serviceId", serviceId);
			requset.put("type", type);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject updataMessage(Context context, String serviceId,String chatId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("serviceId", serviceId);
			requset.put("chatId", chatId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject serviceApply(Context context, String type,
			String serviceId, String applicant, String applyCellphone, String qqNo,
			String wechatNo, String email) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("type", type);
			requset.put("serviceId", serviceId);
			requset.put("applicant", applicant);
			requset.put("applyCellphone", applyCellphone);
			requset.put("qqNo", qqNo);
			requset.put("wechatNo", wechatNo);
			requset.put("email", email);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject activityApply(Context context, String serviceId,
			String name, String phone, String company, String position) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("serviceId", serviceId);
			requset.put("name", name);
			requset.put("cellphone", phone);
			requset.put("company", company);
			requset.put("position", position);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * The phone goes under "phoneNumber" and the type argument under "status", unlike login and
	 * getRegister, which use "cellphone".
	 */
	public static JSONObject getCode(Context context, String phone, String type) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("phoneNumber", phone);
			requset.put("status", type);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * No token is added, even when one exists.
	 */
	public static JSONObject getContact(Context context, String id) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("userId", id);
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * Sends the phone as "cellphone" together with the password and verification code, with no
	 * token.
	 */
	public static JSONObject getRegister(Context context, String phone,
			String passWord, String code) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("cellphone", phone);
			requset.put("password", passWord);
			requset.put("code", code);
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * The token is put unconditionally, so an empty token is sent as an empty value instead of
	 * being left out as in the other builders.
	 */
	public static JSONObject getChangePsw(Context context, String oldPassword,
			String newPassword) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("oldPassword", oldPassword);
			requset.put("newPassword", newPassword);
			requset.put("token", MUtils.getToken());
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * Uses "phoneNumber" as getCode does, with no token, so a reset works while logged out.
	 */
	public static JSONObject resetPassWord(Context context, String phone,
			String password, String code) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("phoneNumber", phone);
			requset.put("password", password);
			requset.put("code", code);
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * The token comes from the caller rather than from MUtils and is always put. Only
	 * JSONException is caught here, and it is printed rather than silently dropped.
	 */
	public static JSONObject saveUserName(Context context, String userName,
			String token) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("userName", userName);
			requset.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * Reads a reply that is already decoded. A missing "message" becomes "" and a missing or
	 * non-numeric "status" becomes 0, so status 0 cannot be told apart from an absent field. A
	 * null json throws because nothing here catches it.
	 */
	public static RequestStatus getStatus(JSONObject json, Activity context) {
		RequestStatus result = new RequestStatus();
		result.setMessage(json.optString("message"));
		result.setStatus(json.optInt("status"));
		return result;
	}

	public static JSONObject requestByParkId(Context context,
			String parkId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("parkId", parkId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * The parameters arrive as month, money, parkingId, but the fields are put in the order money,
	 * month, parkingId.
	 */
	public static JSONObject requestParkingPayment(Context context,
			String month, String money, String parkingId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("money", money);
			requset.put("month", month);
			requset.put("parkingId", parkingId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject requestMeetingroomId(Context context,
			String meetingroomId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("meetingroomId", meetingroomId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject requestComplaints(Context context, String parkId,
			String content) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("parkId", parkId);
			requset.put("content", content);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * Three parameters are renamed on the wire: locationAdress goes to "address", areaId to
	 * "typeId" and imageUrls to "path".
	 */
	public static JSONObject requestRepairSubmit(Context context, String parkId,
			String locationAdress, String description, String areaId,
			String imageUrls) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("parkId", parkId);
			requset.put("address", locationAdress);
			requset.put("description", description);
			requset.put("typeId", areaId);
			requset.put("path", imageUrls);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject requestRepairInfo(Context context, String repairId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("repairId", repairId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject requestSaveService(Context context, String name,
			String typeId, String description, String endTime) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("name", name);
			requset.put("typeId", typeId);
			requset.put("description", description);
			requset.put("endTime", endTime);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject requestUserAudit(Context context, String parkId,
			String entId, String departId, String positionId,
			String userName) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("parkId", parkId);
			requset.put("entId", entId);
			requset.put("departId", departId);
			requset.put("positionId", positionId);
			requset.put("userName", userName);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject requestLend(Context context, String goodsId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("goodsId", goodsId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject requestGoodInfo(Context context, String goodId) {
		JSONObject requset = new JSONObject();
		try {
			// The goods id is sent under the generic key "id".
			requset.put("id", goodId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject requestNoticInfo(Context context, String noticId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("noticeId", noticId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * The notice id is sent under "id", while requestNoticInfo sends it under "noticeId".
	 */
	public static JSONObject requestUpdateNoticeStatus(Context context,
			String noticeId, String msgStatus) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("id", noticeId);
			requset.put("msgStatus", msgStatus);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject requestpayment(Context context, String repairId,
			String free, String money) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("repairId", repairId);
			// The value is passed as a string exactly as given, and money is also sent as a
			// string, not a number.
			requset.put("free", free);
			requset.put("money", money);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	public static JSONObject requestMeetingRoomPayment(Context context,
			String applyId, String money) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("applyId", applyId);
			requset.put("money", money);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * The comment text goes out under "repairComment". The two rating values are strings exactly
	 * as the caller gives them.
	 */
	public static JSONObject requestEvaluation(Context context, String repairId,
			String comentStr, String serviceAttitude, String repairRate) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("repairId", repairId);
			requset.put("repairComment", comentStr);
			requset.put("serviceAttitude", serviceAttitude);
			requset.put("repairRate", repairRate);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}
	
	public static JSONObject requestApplyParking(Context context, String parkId,
			String carNumber, String driverPath, String travelPath) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("parkId", parkId);
			requset.put("carNumber", carNumber);
			requset.put("driverPath", driverPath);
			requset.put("travelPath", travelPath);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * The payload is either the token alone or an empty object when no token is stored.
	 */
	public static JSONObject getRequestByToken(Context context) {
		JSONObject requset = new JSONObject();
		try {
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}

	/**
	 * 获取企业列表
	 */
	public static JSONObject getEnterpriseList(Context context,String parkId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("parkId", parkId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}
	
	/**
	 *  获取部门列表
	 */
	public static JSONObject getDepartmentList(Context context,String entId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("entId", entId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}
	
	/**
	 *  获取职位列表
	 */
	public static JSONObject getPositionList(Context context,String departId) {
		JSONObject requset = new JSONObject();
		try {
			requset.put("departId", departId);
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JSONObject jsonObject = getSec(requset, context);
		return jsonObject;
	}
	
	/**
	 * 根据 token 和 parkId 查询数据
	 */
	public static JSONObject getDataByTokenAndParkId() {
		// Takes both values from MUtils because the method has no parameters.
		JSONObject requset = new JSONObject();
		try {
			requset.put("parkId", MUtils.getParkId());
			if (MUtils.getToken().length() != 0) {
				requset.put("token", MUtils.getToken());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses MyApplication.getInstance() as the Context because none is passed in. getSys needs
		// a Context for the telephony service and for package info.
		JSONObject jsonObject = getSec(requset, MyApplication.getInstance());
		return jsonObject;
	}
	
	/**
	 * 根据空的 token查询数据
	 */
	public static JSONObject getDataByTokenNull(){
		JSONObject requset = new JSONObject();
		try {
			// Puts the token key with an empty value, unlike the conditional builders, which leave
			// the key out entirely.
			requset.put("token", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject jsonObject = getSec(requset, MyApplication.getInstance());
		return jsonObject;
	}
	
	/**
	 * Returns an envelope with "SHA1", "sys" and "data". The digest and the encoded payload are
	 * both computed from the same suffixed text.
	 */
	public static JSONObject getSec(JSONObject requset, Context context) {
		// The fixed suffix is appended before both the digest and the encoding, so changing it
		// changes every digest and every payload the other end receives.
		String value = requset.toString() + "$diyvc";
		JSONObject data = new JSONObject();
		try {
			// The digest input is the UTF-8 bytes of the suffixed text, then Base64 encoding turns
			// the digest bytes into a string for the JSON field.
			byte[] valueBytes = value.getBytes("utf-8");
			byte[] sha1 = MobileEncode.encodedSHA1(valueBytes);
			String sha1Base64 = new String(Base64.encode(sha1));
			// allEncode receives the String itself, not the UTF-8 bytes used for the digest.
			String encodeData = MobileEncode.allEncode(value);
			// The put order matters on failure. If getSys throws, for example from the device-id
			// lookup outside its own try, the catch below leaves data holding only "SHA1", with no
			// "sys" and no "data".
			data.put("SHA1", sha1Base64);
			data.put("sys", getSys(context));
			data.put("data", encodeData);
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Describes the device and app in every envelope: the client type, manufacturer and model, app
	 * version name, device id and the push channel id.
	 */
	public static JSONObject getSys(Context mContext) {
		TelephonyManager TelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Runs outside the try below, so an exception here leaves getSys and is handled only by
		// the caller's catch in getSec.
		String szImei = TelephonyMgr.getDeviceId();
		JSONObject json = new JSONObject();
		try {
			json.put("clientType", "android");
			// Joins manufacturer and model with an underscore, as in "Maker_Model1".
			json.put("deviceType", Build.MANUFACTURER + "_" + Build.MODEL);
			json.put("curVersion", getVersionNum(mContext));
			json.put("UUID", szImei);
			// Holds "" until onBind has stored a channel id in this process.
			json.put("channelId", mychannelId);
			// Logs the channel id at error level each time an envelope is built.
			Log.e("====mychannelId====", mychannelId);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Returns the installed package's versionName, or "" if the lookup throws.
	 */
	public static String getVersionNum(Context context) {
		String packName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			packName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packName;
	}

	/**
	 * Decodes a Base64 string and parses it as JSON. It uses the platform default charset for both
	 * steps and returns an empty object if decoding or parsing fails.
	 */
	public static JSONObject encodSec(String data) {
		JSONObject texts = new JSONObject();
		try {
			String text = new String(Base64.decode(data.toString().getBytes()));
			texts = new JSONObject(text);
		} catch (Exception e) {
		}
		return texts;

	}

	/**
	 * Decodes the reply's "bizData" field with MobileEncode.allDencode and parses what is left as
	 * JSON. It returns an empty object on any failure.
	 */
	public static JSONObject encodSec(JSONObject data) {
		JSONObject texts = new JSONObject();
		try {
			// optString yields "" when "bizData" is absent, so the substring below then throws,
			// and the catch returns an empty object.
			String bizData = data.optString("bizData");
			String text = MobileEncode.allDencode(bizData);
			// Drops the last five characters before parsing. For a decoded text "{\"a\":1}xxxxx"
			// this leaves "{\"a\":1}". Text shorter than five characters throws and ends in an
			// empty object.
			text = text.substring(0, text.length() - 5);
			MUtils.log("Request解密后--->" + text);
			texts = new JSONObject(text);
		} catch (Exception e) {
		}
		return texts;
	}

	/**
	 * Called by the push SDK after a bind attempt, and the only place that sets the channel id
	 * read by getSys.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		// Stored whatever errorCode is, so a failed bind can still overwrite the id with the value
		// passed in.
		mychannelId = channelId;
		Log.e(TAG, responseString);
		// 绑定成功
		if (errorCode == 0) {
			Log.d(TAG, "绑定成功");
		}
	}

	/**
	 * Handles pass-through messages. Null or empty custom content is skipped, and malformed JSON
	 * is printed and not rethrown.
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d("TAG", messageString);

		// 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a screen chosen by the "serviceType" in the notification's custom content and passes
	 * the chat fields on to the consult screen.
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationClicked通知点击 title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d("TAG", notifyString);

		// 自定义内容获取方式
		String serviceType = "";
		// These defaults of "" stay in place when the custom content is empty, is not valid JSON,
		// or lacks a key.
		String serviceId = "";
		String type = "";
		String chatId = "";
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				// isNull is true for both an absent key and a JSON null, so either case keeps the
				// "" default.
				if (!customJson.isNull("serviceType")) {
					serviceType = customJson.getString("serviceType");
				}
				if (!customJson.isNull("serviceId")) {
					serviceId = customJson.getString("serviceId");
				}
				if (!customJson.isNull("type")) {
					type = customJson.getString("type");
				}
				if (!customJson.isNull("chatId")) {
					chatId = customJson.getString("chatId");
				}
				System.out.println("serviceId===" + serviceId);
				System.out.println("type===" + type);
				System.out.println("chatId===" + chatId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 点击了消息通知，请刷新数据
		Log.d("TAG", "点击了消息推送，请刷新数据");

		// serviceType is never null because it starts as "". Routing: "1" opens MyRentActivity,
		// "2" through "6" open nothing, and any other value, including "", opens
		// OnlineConsultActivity.
		if (serviceType.equals("1")) {
			Intent intent = new Intent(context.getApplicationContext(),
					MyRentActivity.class);
			// NEW_TASK is required because the activity is started from the application context,
			// not from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		} else if (serviceType.equals("2") || serviceType.equals("3")
				|| serviceType.equals("4") || serviceType.equals("5")
				|| serviceType.equals("6")) {

		} else {
			// The fallback branch, so a click with no usable custom content lands here with empty
			// serviceId, type and chatId extras.
			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(),
					OnlineConsultActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("serviceId", serviceId);
			intent.putExtra("type", type);
			intent.putExtra("chatId", chatId);
			// The nickname extra is always sent empty from this path.
			intent.putExtra("nickname", "");
			context.getApplicationContext().startActivity(intent);
		}

	}

	/**
	 * Runs when a notification is shown. Null or empty custom content is skipped, and parse errors
	 * are printed without being rethrown.
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {

		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容获取方式，param对应通知推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("param")) {
					myvalue = customJson.getString("param");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs the tag-set result only and changes no state.
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d("TAG", responseString);
	}

	/**
	 * Logs the tag-removal result only.
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * Logs the tag list only. Unlike the other tag callbacks, requestId is not included in the log
	 * line.
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
	}

	/**
	 * Logs the result only. It does not clear mychannelId, so getSys keeps sending the last bound
	 * channel id after an unbind.
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// 解绑定成功
		if (errorCode == 0) {
			Log.d(TAG, "解绑成功");
		}
	}
}
