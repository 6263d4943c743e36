/*
 * Holds one issue record of a special-purchase item: issue number, current-issue flag, goods id,
 * order status, winning and user codes, start and end times, target and sold counts, and a list of
 * address strings. All flags, codes and counts are strings, so the values documented beside the
 * fields must be compared as text, not with ==.
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一元特购的商品期数信息
 *
 */
public class OneSpecialResultBean {

	private String qihao;//期号
	/**
	 * Test with "1".equals(getCurrentIssue()); while the field is null, it matches neither
	 * documented value.
	 */
	private String currentIssue;//是否为当期商品 1 当前，0往期
	private String goodsId;//商品id
	private String orderStatus;//1已分配标识码 0未分配标识码,2支付审查中
	private String openCode;//中奖号码
	private String winner;//幸运得主
	private String myNum;//我的标识码
	private String tegouCodes;//特购标识码
	private String submitDate;//开始时间
	private String openDate;//到期时间
	
	/**
	 * The remaining count is not stored. A caller must parse both strings, e.g. totalNum "100" and
	 * alreadyNum "37" give 63 left, and parsing fails if either is null.
	 */
	private String totalNum;//总共需要的特购数量
	private String alreadyNum;//已经售出的数量
	/**
	 * Starts as an empty list. setAddress keeps the caller's list object itself, so changes made
	 * through either reference are seen by both.
	 */
	private List<String> address=new ArrayList<String>();
	
	
	
	public List<String> getAddress() {
		return address;
	}
	public void setAddress(List<String> address) {
		this.address = address;
	}
	public String getQihao() {
		return qihao;
	}
	public void setQihao(String qihao) {
		this.qihao = qihao;
	}
	public String getCurrentIssue() {
		return currentIssue;
	}
	public void setCurrentIssue(String currentIssue) {
		this.currentIssue = currentIssue;
	}
	
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getOpenCode() {
		return openCode;
	}
	public void setOpenCode(String openCode) {
		this.openCode = openCode;
	}
	public String getWinner() {
		return winner;
	}
	public void setWinner(String winner) {
		this.winner = winner;
	}
	
	public String getSubmitDate() {
		return submitDate;
	}
	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}
	public String getOpenDate() {
		return openDate;
	}
	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getAlreadyNum() {
		return alreadyNum;
	}
	public void setAlreadyNum(String alreadyNum) {
		this.alreadyNum = alreadyNum;
	}
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public String getMyNum() {
		return myNum;
	}
	public void setMyNum(String myNum) {
		this.myNum = myNum;
	}
	public String getTegouCodes() {
		return tegouCodes;
	}
	public void setTegouCodes(String tegouCodes) {
		this.tegouCodes = tegouCodes;
	}
	
	
}
