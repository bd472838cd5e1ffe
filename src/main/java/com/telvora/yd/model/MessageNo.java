/*
 * Plain data holder shared by several kinds of list rows. All eleven fields are Strings with
 * getters and setters, and any field a given row type does not use simply stays null. Nothing in
 * this class links the fields to each other or checks them, so the meaning of type and status
 * depends on whoever fills them.
 */
package com.telvora.yd.model;

// 列表行：消息、公告、服务、会议室、月份等共用
public class MessageNo {
	private String serviceId;
	private String type;
	private String chatId;
	private String objName;
	private String nickname;
	private String content;
	private String sendTime;
	/**
	 * A String, so any count it holds must be parsed before it is compared or added.
	 */
	private String num;
	private String imgurl;
	private String hxUserName;
	/**
	 * Kept separate from type so a row can carry its own state value.
	 */
	private String status;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getHxUserName() {
		return hxUserName;
	}

	public void setHxUserName(String hxUserName) {
		this.hxUserName = hxUserName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
