/*
 * Record for one sale-listing of points and related conversions: status, pay type, outgoing
 * amount, time, payment id, points listed, price, commission time, an order-type code and
 * remaining points. All values are strings with no conversion, and each setter changes only its
 * own field.
 */
package com.synevik.bean;

/**
 * 挂卖点
 */
public class PointBean {
	private String status;
	private String payType;
	private String moneyNumOut;
	private String doTime;
	private String moneyPayId;
	/**
	 * Setting the listed points does not update ppointnum. For example, listing "50" from a
	 * balance of "200" leaves the stored remainder at "200" until setPpointnum is called.
	 */
	private String sellePvNum;//挂卖点数
	private String prise;//挂卖价格
	private String entrustTime;//委托时间
	/**
	 * Compare as text, e.g. "2".equals(getType()); while unset, the field is null and matches no
	 * listed type.
	 */
	private String type;//订单类型 1：挂卖点，2：点换金，3：点兑换倒数时购物券
	private String ppointnum;//剩余挂卖点
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getMoneyNumOut() {
		return moneyNumOut;
	}
	public void setMoneyNumOut(String moneyNumOut) {
		this.moneyNumOut = moneyNumOut;
	}
	public String getDoTime() {
		return doTime;
	}
	public void setDoTime(String doTime) {
		this.doTime = doTime;
	}
	public String getMoneyPayId() {
		return moneyPayId;
	}
	public void setMoneyPayId(String moneyPayId) {
		this.moneyPayId = moneyPayId;
	}
	public String getSellePvNum() {
		return sellePvNum;
	}
	public void setSellePvNum(String sellePvNum) {
		this.sellePvNum = sellePvNum;
	}
	public String getPrise() {
		return prise;
	}
	public void setPrise(String prise) {
		this.prise = prise;
	}
	public String getEntrustTime() {
		return entrustTime;
	}
	public void setEntrustTime(String entrustTime) {
		this.entrustTime = entrustTime;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPpointnum() {
		return ppointnum;
	}
	public void setPpointnum(String ppointnum) {
		this.ppointnum = ppointnum;
	}
	
}
