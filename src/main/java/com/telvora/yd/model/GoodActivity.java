/*
 * Plain data holder for one activity card. The image URL can be set but not read back, while the
 * date, name and content each have a getter and a setter.
 */
package com.telvora.yd.model;

// 活动卡片：图片、日期、名称、内容
public class GoodActivity {
	private String imgUrl;
	/**
	 * Despite its name, this field holds the card's date text.
	 */
	private String data;
	private String name;
	private String content;

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
