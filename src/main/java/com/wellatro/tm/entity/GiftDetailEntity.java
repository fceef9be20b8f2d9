package com.wellatro.tm.entity;

/**
 * Has GiftEntity's fields plus end_time and shengyu_num; all values are strings, so price needs
 * parsing.
 */
public class GiftDetailEntity extends BaseEntity{

	/** id **/
	public String id;

	/** 结束时间 **/
	public String end_time;
	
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
	
	/** 剩余数量 **/
	public String shengyu_num;
	
	/** 手机号码  **/
	public String iphone_number;
	
	/** 类型  **/
	public String type; 
}
