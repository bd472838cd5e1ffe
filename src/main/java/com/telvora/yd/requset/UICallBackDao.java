package com.telvora.yd.requset;

public interface UICallBackDao {
	/**
	 * @param object 回调数据
	 */
	public void callBack(Object object);
}
