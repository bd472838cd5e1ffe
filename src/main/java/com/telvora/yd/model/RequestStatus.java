/*
 * Plain data holder for a parsed server reply, with a numeric status, a message text and a JSON
 * payload.
 */
package com.telvora.yd.model;

import org.json.JSONObject;

// 请求结果：status 为 1 表示成功，message 为提示，bizData 为解密后的业务数据
public class RequestStatus {
	private int status;
	private String message;
	/**
	 * Stays null until it is set, so callers that read it must be handed a set instance.
	 */
	private JSONObject bizData;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public JSONObject getBizData() {
		return bizData;
	}

	public void setBizData(JSONObject bizData) {
		this.bizData = bizData;
	}
}
