/*
 * Serializable value holder for two image address strings, one for the full image and one for its
 * scaled version, read and written through plain accessors.
 */
package com.telvora.yd.model;

import java.io.Serializable;

/***
 * 图片实例，包含原图和缩略图
 * 
 */
public class Image implements Serializable {
	private String primalUrl;
	private String scaleUrl;

	public String getPrimalUrl() {
		return primalUrl;
	}

	public void setPrimalUrl(String primalUrl) {
		this.primalUrl = primalUrl;
	}

	public String getScaleUrl() {
		return scaleUrl;
	}

	public void setScaleUrl(String scaleUrl) {
		this.scaleUrl = scaleUrl;
	}
}
