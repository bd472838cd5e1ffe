package com.telvora.yd.util;

// 滚动公告的一条：id 为公告 id，phone 为显示的文字
public class VerticalScrollModel {
	public String id;
	public String phone;
}
