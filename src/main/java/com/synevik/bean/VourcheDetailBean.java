/*
 * Detail record for one voucher: the receiving user, whether it can pay a bill, the date received,
 * its value, the referrer id, a related order id and a type code, all kept as strings. Values are
 * only stored and returned.
 */
package com.synevik.bean;

public class VourcheDetailBean {

	/**
	 * The accessors are getGetUserId/setGetUserId, so bean mapping sees a property named
	 * getUserId.
	 */
	private String getUserId;//领取用户Id
	private String balanceCircal;//可否买单
	private String getRewardDate;//领取日期
	private String couponValue;//券的值
	private String reCouponUserId;//推荐人ID
	private String orderId;
	/**
	 * Compare as text, e.g. "1".equals(getCouponType()); a null field matches neither documented
	 * value.
	 */
	private String couponType;//代金券类型 0:非买单，1：买单
	public String getCouponType() {
		return couponType;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	public String getGetUserId() {
		return getUserId;
	}
	public void setGetUserId(String getUserId) {
		this.getUserId = getUserId;
	}
	public String getReCouponUserId() {
		return reCouponUserId;
	}
	public void setReCouponUserId(String reCouponUserId) {
		this.reCouponUserId = reCouponUserId;
	}
	public String getBalanceCircal() {
		return balanceCircal;
	}
	public void setBalanceCircal(String balanceCircal) {
		this.balanceCircal = balanceCircal;
	}
	public String getGetRewardDate() {
		return getRewardDate;
	}
	public void setGetRewardDate(String getRewardDate) {
		this.getRewardDate = getRewardDate;
	}
	public String getCouponValue() {
		return couponValue;
	}
	public void setCouponValue(String couponValue) {
		this.couponValue = couponValue;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	

}
