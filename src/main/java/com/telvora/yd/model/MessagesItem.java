/*
 * Plain data holder for one chat message. The sender, the receiver and the chat it belongs to are
 * identified by String ids, and every field stays null until it is set.
 */
package com.telvora.yd.model;

// 聊天消息，right 为 "1" 表示自己发的，"0" 表示对方发的
public class MessagesItem {
	private String id;
	private String senderId;
	private String receiverId;
	private String content;
	/**
	 * A String flag compared by its text, not a boolean, so any value other than "1" or "0" has no
	 * defined side.
	 */
	private String right;
	private String sendTime;
	private String userPhone;
	/**
	 * Lets messages from several chats sit in one list and still be grouped.
	 */
	private String chatId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}
}
