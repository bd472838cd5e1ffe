/*
 * Plain data holder for a park. It can also serve as a generic id-and-name pair, in which case the
 * coordinates and the distance go unused.
 */
package com.telvora.yd.model;

import java.io.Serializable;

// 园区，也用作通用的（id，名称）选项：报修类型、服务分类、企业、部门、职位
public class Park implements Serializable {
	private String parkId;
	private String parkName;
	/**
	 * The coordinates are kept as Strings and must be parsed before any distance is computed from
	 * them.
	 */
	private String latitude;
	private String longitude;
	/**
	 * A primitive, so it reads 0.0 until it is set and can never be null.
	 */
	private double distance;

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
