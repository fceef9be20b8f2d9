package com.wellatro.tm.entity;

/**
 * Every field, including times, status and price, is a raw String; number and password hold the
 * redemption code pair.
 */
public class GiftRecordEntity extends BaseEntity{

	/** id **/
	public String id;
	
	/** 状态 **/
	public String status;
	
	/** ID **/
	public String gift_id;
	
	/** 图片 **/
	public String gift_image_small;
	
	/**  提交时间**/
	public String start_time;
	
	/** 请求时间  **/
	public String end_time;
	
	/** 手机号码 **/
	public String phone_num;
	
	/** 名字 **/
	public String gift_name;
	
	/** 兑换方式  **/
	public String reason; 
	
	/** 兑换码 **/
	public String number;
	
	/** 密码 **/
	public String password;
	
	/** 充值时间 **/
	public String recharge_time;
	
	/** 礼品类型 **/
	public String type;
	
	/** 处理时间 **/
	public String handling_time;
	
	/** 礼品价格 **/
	public String price;
}
