/*
 * Plain data holder with getters and setters for one enterprise entry. All five fields are
 * Strings, including the id and the logo reference, and each one stays null until it is set.
 */
package com.telvora.yd.model;

// 企业展播列表项
public class EnShow {
	private String id;
	private String name;
	private String logo;
	private String address;
	private String industryName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}
}
