/*
 * Holds one channel entry: an id, a name, an icon given either as a URL string or as an int id,
 * and a click callback that each entry carries with it. No field has a default, so iconID reads 0
 * and the others read null until set.
 */
package com.synevik.bean;

public class ChannelInfoBean {

	private String id;
	private String name;
	private String iconUrl;
	private int iconID;
	private onGridViewItemClickListener onClickListener;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public onGridViewItemClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(onGridViewItemClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Callback stored per entry. It receives only a position int, so whoever builds the entries
	 * decides which index is passed.
	 */
	public interface onGridViewItemClickListener {
		void ongvItemClickListener(int position);
	}
}
