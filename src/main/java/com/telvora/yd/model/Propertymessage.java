/*
 * Plain data holder for one notice-center message, with id, title, content, read state and service
 * type as Strings.
 */
package com.telvora.yd.model;

// 通知中心消息，status 为 "0" 表示未读
public class Propertymessage {
	private String id;
	private String title;
	private String content;
	private String status;
	/**
	 * Kept apart from the title so a message can be routed by its type.
	 */
	private String serviceType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
