/*
 * Mutable string record for one online order's details: serial number, shipping and
 * return-shipping info, receiver name, phone and address, status, three prices, pay type, submit,
 * payment and receipt times, source and user id. It only stores and returns values. Status, pay
 * type and source are numeric codes held as strings, and nothing here validates or converts them.
 */
package com.synevik.bean;

public class OnlineOrderInfoBean {
	private String orderSN;// 订单编号
	private String postId;// 物流信息id
	private String postName;// 物流方式名称
	private String postSN;//物流单号
	/**
	 * Compare codes as text, e.g. "2".equals(getOrderStatus()). A null field matches none of the
	 * listed states.
	 */
	private String orderStatus;// 订单状态 0：未付款，1：已付款（未发货），2：已发货（待收货），3：已完成，4：退款订单，5：退货订单
	private String exitPostName;// 退货物流方式
	private String exitPostSN;// 退货物流编号
	private String address_mobile;// 联系电话(接收人)
	private String address_name;// 接收人

	private String submitDate;// 订单提交时间
	/**
	 * The three price strings are stored independently, and no setter recomputes another. For
	 * example, setting goods price "90.00" and postage "10.00" leaves orderTotalPrice at whatever
	 * it held before.
	 */
	private String orderTotalPrice;// 保存总金额
	private String orderGoodsPrice;// 商品总金额
	private String orderPostPrice;// 物流价格
	/**
	 * The accessors use the same spelling, getPamentDate and setPamentDate, so bean property
	 * mapping expects the key pamentDate.
	 */
	private String pamentDate;// 付款时间
	private String orderPayType;// 支付类型 0：支付宝，1：微信，2：银联
	private String orderReceiptDate;// 签收时间
	/**
	 * Bean introspection exposes this field as property inter_Face_order_type, matching the
	 * accessor names exactly.
	 */
	private String inter_Face_order_type;// 确认收货时对接清算接口时的订单类型
	private String address_detail;// 地址详情
	/**
	 * This class assigns no value itself, so the field stays null until setSourceOrderId is
	 * called.
	 */
	private String sourceOrderId;//订单来源  1：iOS，2：Android，3：Web，4：Mobile ，默认 1：iOS
	private String userId;
	public String getSourceOrderId() {
		return sourceOrderId;
	}

	public void setSourceOrderId(String sourceOrderId) {
		this.sourceOrderId = sourceOrderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPamentDate() {
		return pamentDate;
	}

	public void setPamentDate(String pamentDate) {
		this.pamentDate = pamentDate;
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

	public String getOrderSN() {
		return orderSN;
	}

	public void setOrderSN(String orderSN) {
		this.orderSN = orderSN;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getPostSN() {
		return postSN;
	}

	public void setPostSN(String postSN) {
		this.postSN = postSN;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getExitPostName() {
		return exitPostName;
	}

	public void setExitPostName(String exitPostName) {
		this.exitPostName = exitPostName;
	}

	public String getExitPostSN() {
		return exitPostSN;
	}

	public void setExitPostSN(String exitPostSN) {
		this.exitPostSN = exitPostSN;
	}

	public String getAddress_mobile() {
		return address_mobile;
	}

	public void setAddress_mobile(String address_mobile) {
		this.address_mobile = address_mobile;
	}

	public String getAddress_name() {
		return address_name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	
	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getOrderReceiptDate() {
		return orderReceiptDate;
	}

	public void setOrderReceiptDate(String orderReceiptDate) {
		this.orderReceiptDate = orderReceiptDate;
	}

	public String getOrderPayType() {
		return orderPayType;
	}

	public void setOrderPayType(String orderPayType) {
		this.orderPayType = orderPayType;
	}

	public String getInter_Face_order_type() {
		return inter_Face_order_type;
	}

	public void setInter_Face_order_type(String inter_Face_order_type) {
		this.inter_Face_order_type = inter_Face_order_type;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}
}
