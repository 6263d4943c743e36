/*
 * Holds one order: id, shop name and logo, total price, post price and total count, source order
 * serial, payment and submit dates, type, source and status. The ordered goods are kept as
 * OnlineOrderGoodBean entries. Every scalar is a String, so totals and dates must be parsed before
 * any sum or comparison. None of them is recomputed from the goods list. The goods element type
 * lives in the com.synevik package rather than com.synevik.bean, which is why it is imported
 * explicitly.
 */
package com.synevik.bean;

import com.synevik.OnlineOrderGoodBean;

import java.util.ArrayList;
import java.util.List;

public class OrderBean {

	private String orderId;
	private String shopname;
	private String shoplogo;
	private String orderTotalPrice;
	/**
	 * orderPostPrice is stored apart from orderTotalPrice. This class neither adds it in nor
	 * checks whether the total already includes it.
	 */
	private String orderPostPrice;
	private String orderTotalNum;
	private String sourceOrderSN;
	private String pamentDate;
	private String submitDate;
	private String ordertype;
	private String orderSource;
	private String orderStatus;
	/**
	 * Starts empty, so an order without goods yields an empty list, not null, until setGoods swaps
	 * it.
	 */
	private List<OnlineOrderGoodBean> goods=new ArrayList<OnlineOrderGoodBean>();

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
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

	public String getOrderTotalPrice() {
		return orderTotalPrice;
	}

	public void setOrderTotalPrice(String orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}

	public String getOrderPostPrice() {
		return orderPostPrice;
	}

	public void setOrderPostPrice(String orderPostPrice) {
		this.orderPostPrice = orderPostPrice;
	}

	public String getOrderTotalNum() {
		return orderTotalNum;
	}

	public void setOrderTotalNum(String orderTotalNum) {
		this.orderTotalNum = orderTotalNum;
	}

	public String getSourceOrderSN() {
		return sourceOrderSN;
	}

	public void setSourceOrderSN(String sourceOrderSN) {
		this.sourceOrderSN = sourceOrderSN;
	}

	public String getPamentDate() {
		return pamentDate;
	}

	public void setPamentDate(String pamentDate) {
		this.pamentDate = pamentDate;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public List<OnlineOrderGoodBean> getGoods() {
		return goods;
	}

	public void setGoods(List<OnlineOrderGoodBean> goods) {
		this.goods = goods;
	}
}
