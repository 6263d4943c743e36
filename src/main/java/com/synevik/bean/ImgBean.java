/*
 * Holds one image record as img, imgUrl and jumpUrl strings. It is Serializable, so instances can
 * go through Java serialization.
 */
package com.synevik.bean;

import java.io.Serializable;

public class ImgBean implements Serializable {

	/**
	 * Fixed so that serialized forms stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 19872222365544L;
	private String img;
	private String imgUrl;
	private String jumpUrl;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
}
