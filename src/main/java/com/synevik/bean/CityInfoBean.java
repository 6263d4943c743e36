/*
 * Holds one area record with its own id, name and lv, plus the id and name of its parent, so a
 * record points at the area above it without a separate lookup.
 */
package com.synevik.bean;

public class CityInfoBean {

	private String areaId;
	private String areaName;
	/**
	 * lv is kept as a String; nothing here parses or checks it.
	 */
	private String lv;
	private String parentId;
	private String parentName;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
