package com.wellatro.tm.entity;

/**
 * All values are strings; price must be parsed before any arithmetic.
 */
public class GiftEntity extends BaseEntity{

	/** id **/
	public String id;
	
	/** 图片1 **/
	public String gift_image_big;
	
	/** 图片2 **/
	public String gift_image_small;
	
	/** 礼品信息 **/
	public String gift_info;
	
	/** 礼品名字 **/
	public String gift_name;
	
	/**  礼品价格**/
	public String price;
	
	/** 开始时间 **/
	public String start_time;
	
	/** 手机号码  **/
	public String iphone_number;
	
	/** 类型  **/
	public String type;
	
}
