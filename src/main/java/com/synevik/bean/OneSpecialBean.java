/*
 * Holds one order record tied to a goods item: order id and status, goods id, name, image, short
 * description, shop price and pv. It also has issue data in currentIssue and qihao, and three
 * counts in myNum, totalNum and leftNum. Every count is a String, so a caller comparing leftNum
 * with totalNum must parse both first. Compared as Strings, "10" sorts before "3".
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

public class OneSpecialBean {

	private String orderId;
	private String goodsId;
	private String goodsName;
	/**
	 * goodsImg holds a single image string, while img below holds a list. The two are independent,
	 * and nothing keeps them in step.
	 */
	private String goodsImg;
	private String short_description;
	private String shopPrice;
	private String pv;
	private String currentIssue;
	private String qihao;
	private String myNum;
	private String totalNum;
	private String leftNum;
	private String orderStatus;
	/**
	 * Starts as an empty list of Strings, so getImg is non-null on a fresh bean until setImg
	 * replaces it.
	 */
	private List<String> img=new ArrayList<String>();

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getShort_description() {
		return short_description;
	}

	public void setShort_description(String short_description) {
		this.short_description = short_description;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public String getPv() {
		return pv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}

	public String getCurrentIssue() {
		return currentIssue;
	}

	public void setCurrentIssue(String currentIssue) {
		this.currentIssue = currentIssue;
	}

	public String getQihao() {
		return qihao;
	}

	public void setQihao(String qihao) {
		this.qihao = qihao;
	}

	public String getMyNum() {
		return myNum;
	}

	public void setMyNum(String myNum) {
		this.myNum = myNum;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getLeftNum() {
		return leftNum;
	}

	public void setLeftNum(String leftNum) {
		this.leftNum = leftNum;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public List<String> getImg() {
		return img;
	}

	public void setImg(List<String> img) {
		this.img = img;
	}
}
