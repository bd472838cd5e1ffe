/*
 * Mutable holder for one customer service staff member, with a name, a potion value and a
 * cellphone string.
 */
package com.telvora.yd.model;

// 客服人员实例
public class Staff {
	private String name;
	private String potion;
	private String cellphone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPotion() {
		return potion;
	}

	public void setPotion(String potion) {
		this.potion = potion;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

}
