/*
 * Mutable holder of twenty-six String properties plus a list of GoodsAttributeBean entries, each
 * with a plain getter and setter and no other logic.
 */
package com.rentabex.belmeza.bean;

import java.util.List;

/**
 * Does not implement Serializable, even though its GoodsAttributeBean entries do, so Java object
 * serialization of a GoodsBean throws NotSerializableException.
 */
public class GoodsBean {
	/**
	 * Prices, charges, counts and stock are kept as text; code that does arithmetic must parse
	 * them and handle null or malformed values itself.
	 */
	private String base_price;
	private String express_charge;
	/**
	 * Flag-like fields such as is_seven_return, is_self_take and is_use_coupon are Strings rather
	 * than booleans, so they are compared as text and nothing here limits them to a set of allowed
	 * values.
	 */
	private String is_seven_return;
	private String goods_type_id;
	private String goods_type_name;
	private String collection_number;
	private String is_self_take;
	/**
	 * There are three fixed image slots rather than a list, so an empty slot is just null or
	 * whatever string was set, and readers handle each slot separately.
	 */
	private String goods_image1;
	private String goods_image2;
	private String goods_image3;
	private String url;
	private String goods_stock;
	private String shop_name;
	private String share_number;
	private String id;
	private String city_id;
	private String createtime;
	private String content;
	private String sale_number;
	private String title;
	private String small_image;
	private String is_use_coupon;
	private String shop_number;
	/**
	 * ispiliangguangli, isxiajia and isshanchu are plain text as well, with no enforced range of
	 * values.
	 */
	private String ispiliangguangli;
	private String isxiajia;
	private String isshanchu;
	/**
	 * This stays null until setAttributegoodsList is called, so readers must check for null before
	 * iterating.
	 */
	private List<GoodsAttributeBean> attributegoodsList;
	public String getBase_price() {
		return base_price;
	}
	public void setBase_price(String base_price) {
		this.base_price = base_price;
	}
	public String getExpress_charge() {
		return express_charge;
	}
	public void setExpress_charge(String express_charge) {
		this.express_charge = express_charge;
	}
	public String getIs_seven_return() {
		return is_seven_return;
	}
	public void setIs_seven_return(String is_seven_return) {
		this.is_seven_return = is_seven_return;
	}
	public String getGoods_type_id() {
		return goods_type_id;
	}
	public void setGoods_type_id(String goods_type_id) {
		this.goods_type_id = goods_type_id;
	}
	public String getGoods_type_name() {
		return goods_type_name;
	}
	public void setGoods_type_name(String goods_type_name) {
		this.goods_type_name = goods_type_name;
	}
	public String getCollection_number() {
		return collection_number;
	}
	public void setCollection_number(String collection_number) {
		this.collection_number = collection_number;
	}
	public String getIs_self_take() {
		return is_self_take;
	}
	public void setIs_self_take(String is_self_take) {
		this.is_self_take = is_self_take;
	}
	public String getGoods_image1() {
		return goods_image1;
	}
	public void setGoods_image1(String goods_image1) {
		this.goods_image1 = goods_image1;
	}
	public String getGoods_image2() {
		return goods_image2;
	}
	public void setGoods_image2(String goods_image2) {
		this.goods_image2 = goods_image2;
	}
	public String getGoods_image3() {
		return goods_image3;
	}
	public void setGoods_image3(String goods_image3) {
		this.goods_image3 = goods_image3;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getGoods_stock() {
		return goods_stock;
	}
	public void setGoods_stock(String goods_stock) {
		this.goods_stock = goods_stock;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShare_number() {
		return share_number;
	}
	public void setShare_number(String share_number) {
		this.share_number = share_number;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSale_number() {
		return sale_number;
	}
	public void setSale_number(String sale_number) {
		this.sale_number = sale_number;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSmall_image() {
		return small_image;
	}
	public void setSmall_image(String small_image) {
		this.small_image = small_image;
	}
	public String getIs_use_coupon() {
		return is_use_coupon;
	}
	public void setIs_use_coupon(String is_use_coupon) {
		this.is_use_coupon = is_use_coupon;
	}
	public String getShop_number() {
		return shop_number;
	}
	public void setShop_number(String shop_number) {
		this.shop_number = shop_number;
	}
	public String getIspiliangguangli() {
		return ispiliangguangli;
	}
	public void setIspiliangguangli(String ispiliangguangli) {
		this.ispiliangguangli = ispiliangguangli;
	}
	public String getIsxiajia() {
		return isxiajia;
	}
	public void setIsxiajia(String isxiajia) {
		this.isxiajia = isxiajia;
	}
	public String getIsshanchu() {
		return isshanchu;
	}
	public void setIsshanchu(String isshanchu) {
		this.isshanchu = isshanchu;
	}
	/**
	 * Returns the stored list itself, so changes made through it appear in this bean and in
	 * anything else that holds the same list.
	 */
	public List<GoodsAttributeBean> getAttributegoodsList() {
		return attributegoodsList;
	}
	/**
	 * Stores the caller's list reference without copying it, so the caller's later changes are
	 * seen here.
	 */
	public void setAttributegoodsList(List<GoodsAttributeBean> attributegoodsList) {
		this.attributegoodsList = attributegoodsList;
	}
}
