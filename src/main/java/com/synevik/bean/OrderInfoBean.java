/*
 * Payment-side summary of an order: ids and serial numbers, three price strings, a pay type code,
 * payment time, transaction number and the buyer's phone. Values are stored as given. orderId,
 * orderSN, sourceOrderId and sourceOrderSN are four separate fields that this class never keeps in
 * step with one another.
 */
package com.synevik.bean;

public class OrderInfoBean {

	private String orderId;//订单id
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	private String sourceOrderSN;
	public String getSourceOrderSN() {
		return sourceOrderSN;
	}
	public void setSourceOrderSN(String sourceOrderSN) {
		this.sourceOrderSN = sourceOrderSN;
	}
	/**
	 * The source pair is set separately from orderId and orderSN, so a caller that changes one id
	 * must also update any matching source field itself.
	 */
	private String sourceOrderId;

	public String getSourceOrderId() {
		return sourceOrderId;
	}

	public void setSourceOrderId(String sourceOrderId) {
		this.sourceOrderId = sourceOrderId;
	}

	private String orderSN;// 订单编号
	private String orderTotalPrice;// 保存总金额
	private String orderGoodsPrice;// 商品总金额
	private String orderPostPrice;// 物流价格
	/**
	 * Compare the code as text, e.g. "4".equals(getOrderPayType()). A null field matches none of
	 * the listed types.
	 */
	private String orderPayType;// 支付类型 0：支付宝，1：微信，2：银联,3:余额支付+...,4:云币支付,5:余额兑换
	private String pamentDate;// 付款时间
	private String consumpSN;// 支付宝交易号
	/**
	 * Stored exactly as passed in, with no format check.
	 */
	private String mobile;//消费者手机号

	public String getOrderSN() {
		return orderSN;
	}

	public void setOrderSN(String orderSN) {
		this.orderSN = orderSN;
	}

	public String getOrderTotalPrice() {
		return orderTotalPrice;
	}

	public void setOrderTotalPrice(String orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}

	public String getOrderGoodsPrice() {
		return orderGoodsPrice;
	}

	public void setOrderGoodsPrice(String orderGoodsPrice) {
		this.orderGoodsPrice = orderGoodsPrice;
	}

	public String getOrderPostPrice() {
		return orderPostPrice;
	}

	public void setOrderPostPrice(String orderPostPrice) {
		this.orderPostPrice = orderPostPrice;
	}

	public String getOrderPayType() {
		return orderPayType;
	}

	public void setOrderPayType(String orderPayType) {
		this.orderPayType = orderPayType;
	}

	public String getPamentDate() {
		return pamentDate;
	}

	public void setPamentDate(String pamentDate) {
		this.pamentDate = pamentDate;
	}

	public String getConsumpSN() {
		return consumpSN;
	}

	public void setConsumpSN(String consumpSN) {
		this.consumpSN = consumpSN;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
