/*
 * Holds one record with type, num, orderSN and doTime, all as Strings. num and doTime are kept as
 * text, so sums or time ordering need parsing by the caller.
 */
package com.synevik.bean;

public class PVBean {

	private String type;
	private String num;
	private String orderSN;
	private String doTime;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getOrderSN() {
		return orderSN;
	}

	public void setOrderSN(String orderSN) {
		this.orderSN = orderSN;
	}

	public String getDoTime() {
		return doTime;
	}

	public void setDoTime(String doTime) {
		this.doTime = doTime;
	}
}
