/*
 * Builds every endpoint URL once, at class initialization, by joining Server_url with a fixed
 * path. Each Url_ value is Server_url, a slash, and the path exactly as written, case included.
 */
package com.telvora.yd.util;

import android.os.Environment;

/**
 * 常量：服务器地址与缓存键。服务器地址取自设置 yd.server（Java 系统属性），默认本机。
 */
public class MConstrants {

	/**
	 * Read once, when the class first loads. The property must therefore be set with
	 * System.setProperty before any code touches this class, and changing it afterwards changes no
	 * URL. When it is unset, the default shown is used.
	 */
	public static final String Server_url = System.getProperty("yd.server", "http://localhost:8080/yd");

	// 引导页已展示的版本号
	public static final String CacheVersion = "CacheVersion";
	// 下载目录
	public static final String PATH_PAK = Environment.getExternalStorageDirectory().getPath() + "/yd";

	/**
	 * Static fields initialize in textual order, so Server_url must stay above every Url_ line. If
	 * it were moved below them, they would be built while it is still null and start with the text
	 * "null". Because Server_url comes from a method call, none of these are compile-time
	 * constants, so they cannot be used as switch case labels.
	 */
	public static final String Url_ActivityApply = Server_url + "/ActivityApply";
	public static final String Url_AnnouncementInfo = Server_url + "/AnnouncementInfo";
	public static final String Url_AnnouncementList = Server_url + "/AnnouncementList";
	public static final String Url_ApplyParking = Server_url + "/ApplyParking";
	public static final String Url_BannerList = Server_url + "/BannerList";
	public static final String Url_ChargeStandard = Server_url + "/ChargeStandard";
	public static final String Url_DepartmentList = Server_url + "/DepartmentList";
	public static final String Url_EntList = Server_url + "/EntList";
	public static final String Url_EnterpriseShow = Server_url + "/EnterpriseShow";
	public static final String Url_EnterpriseShowInfo = Server_url + "/EnterpriseShowInfo";
	public static final String Url_Evaluation = Server_url + "/Evaluation";
	public static final String Url_FindHxId = Server_url + "/FindHxId";
	public static final String Url_IsStaff = Server_url + "/IsStaff";
	public static final String Url_MeetingRoomInfo = Server_url + "/MeetingRoomInfo";
	public static final String Url_MeetingRoomList = Server_url + "/MeetingRoomList";
	public static final String Url_MeetingRoomPayment = Server_url + "/MeetingRoomPayment";
	public static final String Url_MessageList = Server_url + "/MessageList";
	public static final String Url_MyActivity = Server_url + "/MyActivity";
	public static final String Url_MyMeetingRoom = Server_url + "/MyMeetingRoom";
	public static final String Url_MyParking = Server_url + "/MyParking";
	public static final String Url_MyService = Server_url + "/MyService";
	public static final String Url_MyServiceInfo = Server_url + "/MyServiceInfo";
	public static final String Url_NoticeInfo = Server_url + "/NoticeInfo";
	public static final String Url_NoticeList = Server_url + "/NoticeList";
	public static final String Url_ParkList = Server_url + "/ParkList";
	public static final String Url_ParkingPayment = Server_url + "/ParkingPayment";
	public static final String Url_ParkingSubmit = Server_url + "/ParkingSubmit";
	public static final String Url_Payment = Server_url + "/Payment";
	public static final String Url_PositionList = Server_url + "/PositionList";
	public static final String Url_RepairInfo = Server_url + "/RepairInfo";
	public static final String Url_RepairSubmit = Server_url + "/RepairSubmit";
	public static final String Url_RepairType = Server_url + "/RepairType";
	public static final String Url_RollNotice = Server_url + "/RollNotice";
	public static final String Url_SaveService = Server_url + "/SaveService";
	public static final String Url_ServiceAdvisory = Server_url + "/ServiceAdvisory";
	public static final String Url_ServiceInfo = Server_url + "/ServiceInfo";
	public static final String Url_ServiceRequire = Server_url + "/ServiceRequire";
	public static final String Url_ServiceType = Server_url + "/ServiceType";
	public static final String Url_StaffAudit = Server_url + "/StaffAudit";
	public static final String Url_TimePlan = Server_url + "/TimePlan";
	public static final String Url_UpdateMsg = Server_url + "/UpdateMsg";
	public static final String Url_UpdateNoticeStatus = Server_url + "/UpdateNoticeStatus";
	public static final String Url_UploadTimePlan = Server_url + "/UploadTimePlan";
	public static final String Url_UserAudit = Server_url + "/UserAudit";
	public static final String Url_UserImg = Server_url + "/UserImg";
	public static final String Url_addresslist = Server_url + "/addresslist";
	public static final String Url_cancelLend = Server_url + "/cancelLend";
	public static final String Url_chatRecord = Server_url + "/chatRecord";
	public static final String Url_complaints = Server_url + "/complaints";
	public static final String Url_getCode = Server_url + "/getCode";
	public static final String Url_goodsInfo = Server_url + "/goodsInfo";
	public static final String Url_goodsList = Server_url + "/goodsList";
	public static final String Url_introduction = Server_url + "/introduction";
	public static final String Url_lend = Server_url + "/lend";
	public static final String Url_login = Server_url + "/login";
	public static final String Url_logout = Server_url + "/logout";
	public static final String Url_myGoods = Server_url + "/myGoods";
	public static final String Url_myMeetingRoomInfo = Server_url + "/myMeetingRoomInfo";
	public static final String Url_paymentList = Server_url + "/paymentList";
	public static final String Url_publicityFile = Server_url + "/publicityFile";
	public static final String Url_register = Server_url + "/register";
	public static final String Url_resetPassword = Server_url + "/resetPassword";
	public static final String Url_saveMessage = Server_url + "/saveMessage";
	public static final String Url_saveUserName = Server_url + "/saveUserName";
	public static final String Url_serviceMessage = Server_url + "/serviceMessage";
	public static final String Url_service_apply = Server_url + "/service_apply";
	public static final String Url_service_contentPolicy = Server_url + "/service_contentPolicy";
	public static final String Url_service_list = Server_url + "/service_list";
	public static final String Url_startImg = Server_url + "/startImg";
	public static final String Url_updatePassword = Server_url + "/updatePassword";
	public static final String Url_uploa = Server_url + "/uploa";
	public static final String Url_yunCT = Server_url + "/yunCT";
	/**
	 * Placement in the list does not matter, since each constant depends only on Server_url.
	 */
	public static final String Url_MyRepair = Server_url + "/MyRepair";
}
