/*
 * Holds a single comment: author nickname and photo, text, rank, star level, timestamp and an
 * attached image list, with every text field kept as an unparsed String.
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

public class CommentBean {

	private String nickName;
	private String userPhoto;
	private String content;
	private String userRank;
	private String starLv;
	private String datetime;
	/**
	 * Starts as an empty list, so getImgs never returns null on a fresh bean. setImgs replaces the
	 * list reference, and passing null there makes getImgs return null.
	 */
	private List<ImgBean> imgs=new ArrayList<ImgBean>();

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserRank() {
		return userRank;
	}

	public void setUserRank(String userRank) {
		this.userRank = userRank;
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
