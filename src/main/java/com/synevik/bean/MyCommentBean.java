/*
 * Holds one comment together with the shop it belongs to. The shop id, name, logo and address sit
 * beside the commenter's photo and nickname, the text, star level, timestamp and images. It
 * carries the comment fields of CommentBean, minus userRank, plus the shop details. Every scalar
 * value is an unvalidated String.
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

public class MyCommentBean {

	private String shopId;
	private String shopname;
	private String shoplogo;
	private String companyaddress;
	private String userPhoto;
	private String nickName;
	private String content;
	private String starLv;
	private String datetime;
	/**
	 * Empty by default, so getImgs is non-null on a fresh bean. setImgs replaces the reference and
	 * accepts null.
	 */
	private List<ImgBean> imgs=new ArrayList<ImgBean>();

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public void setCompanyaddress(String companyaddress) {
		this.companyaddress = companyaddress;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStarLv() {
		return starLv;
	}

	public void setStarLv(String starLv) {
		this.starLv = starLv;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public List<ImgBean> getImgs() {
		return imgs;
	}

	public void setImgs(List<ImgBean> imgs) {
		this.imgs = imgs;
	}
}
