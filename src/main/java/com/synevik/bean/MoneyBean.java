/*
 * Carries one fund record entirely as raw strings: incoming and outgoing amounts, pay type, time,
 * serial number and a related id. Nothing here parses or validates, so numeric and date handling
 * falls to the caller, and every field stays null until set.
 */
package com.synevik.bean;

/**
 * 资金流水
 *
 */
public class MoneyBean {
	
	/**
	 * Bean introspection maps the getGetval/setGetval pair to a property named getval, so mapping
	 * code must use that exact key.
	 */
	private String getval;
	private String moneyNum;
	private String payType;
	private String moneyNumOut;
	private String doTime;
	private String moneyPaySN;
	private String relateId;//相关订单号（与类型ID为一）
	
	
	
	
	
	public String getGetval() {
		return getval;
	}

	public void setGetval(String getval) {
		this.getval = getval;
	}

	public String getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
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

	public String getMoneyPaySN() {
		return moneyPaySN;
	}

	public void setMoneyPaySN(String moneyPaySN) {
		this.moneyPaySN = moneyPaySN;
	}

	public String getRelateId() {
		return relateId;
	}

	public void setRelateId(String relateId) {
		this.relateId = relateId;
	}
	
	
}
