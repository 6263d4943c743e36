/*
 * Serializable holder for one shop's block of cart data: a shop-info object, its list of goods
 * objects and a flag for whether the whole shop is selected. Both objects start non-null, so
 * callers can add goods before calling any setter.
 */
package com.synevik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartBean implements Serializable {

	/**
	 * Keep this value fixed across edits, or carts serialized before the edit will fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1987612312365544L;
	private CartShopBean shopInfo=new CartShopBean();//商品店铺信息
	private List<CartShopgoodBean> goodsInfo=new ArrayList<CartShopgoodBean>();//商品集合
	private boolean isSelect = false;// 此店铺是否被全选

	public CartShopBean getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(CartShopBean shopInfo) {
		this.shopInfo = shopInfo;
	}

	public List<CartShopgoodBean> getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(List<CartShopgoodBean> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}


}
