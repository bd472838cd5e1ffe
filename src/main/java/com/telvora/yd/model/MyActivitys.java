/*
 * Plain data holder for one enterprise activity, with four String fields. Each field has a getter
 * and a setter and stays null until it is set.
 */
package com.telvora.yd.model;

// 企业活动：标题、图片、活动名称、活动内容
public class MyActivitys {
	private String title;
	private String imgUrl;
	private String activityName;
	private String activityContent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}
}
