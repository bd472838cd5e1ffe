/*
 * Plain data holder for one rentable goods entry: an id, an image field, a name, an address and a
 * remaining count. Every value is kept as a String with a getter and setter, and nothing is parsed
 * or checked.
 */
package com.telvora.yd.model;

/**
 * 租赁的物品
 * 
 */
public class RentThing {

	private String goodsId;// 物品ID
	/**
	 * A single String, so however several images are encoded in it, splitting them is left to
	 * whoever reads the field.
	 */
	private String goodsImags;// 图片数组
	private String goodsName;// 物品名
	private String propertyAddress;// 地址
	/**
	 * The count is kept as text, so callers must parse it before doing arithmetic.
	 */
	private String remainderCount;// 剩余数量

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsImags() {
		return goodsImags;
	}

	public void setGoodsImags(String goodsImags) {
		this.goodsImags = goodsImags;
	}

	public String getPropertyAddress() {
		return propertyAddress;
	}

	public void setPropertyAddress(String propertyAddress) {
		this.propertyAddress = propertyAddress;
	}

	public String getRemainderCount() {
		return remainderCount;
	}

	public void setRemainderCount(String remainderCount) {
		this.remainderCount = remainderCount;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

}
