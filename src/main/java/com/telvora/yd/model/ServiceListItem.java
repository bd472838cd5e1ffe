/*
 * Plain data holder for service or activity list entries and banner items. All eleven fields are
 * Strings. activityType and linkCellphone can only be set, while the others have getters too.
 */
package com.telvora.yd.model;

// 服务 / 活动列表项（首页轮播图也用它）
public class ServiceListItem {
	private String serviceId;
	private String createTime;
	/**
	 * A single String, even when it holds more than one image reference.
	 */
	private String imgs;
	private String objName;
	private String linkName;
	private String activityType;
	private String type;
	private String introduction;
	private String linkCellphone;
	private String status;
	/**
	 * Kept apart from imgs so a list can show a smaller image.
	 */
	private String thumbnail;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setLinkCellphone(String linkCellphone) {
		this.linkCellphone = linkCellphone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
