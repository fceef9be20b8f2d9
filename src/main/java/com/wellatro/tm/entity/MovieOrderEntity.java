package com.wellatro.tm.entity;

import java.io.Serializable;
import java.util.List;

public class MovieOrderEntity extends BaseEntity{

	/** 用户 **/
	public List<user> user;
	
	/**
	 * Lowercase, non-static inner class user, so each instance needs an enclosing
	 * MovieOrderEntity. status is text, "1" paid and "0" unpaid; compare strings.
	 */
	public class user implements Serializable{
		/** 支付方式 **/
		public String pay_no;
		
		/** 状态 1:已支付, 0:未支付 **/
		public String status;
		
		/** 总共抵扣铜钱**/
		public String integral;
		
		/** 订单时间 **/
		public String order_data;
		
		/** 支付时间 **/
		public String pay_data;
		
		/** 票面解决方案 **/
		public String ticket_desc;
		
		/*** 电影图片 **/
		public String movie_img;
		
		/** 支付金额  **/
		public String amount_fee;
		
		/** 放映时间 **/
		public String feature_time;
		
		/** 影院名称 **/
		public String cinema_name;
		
		/** 放映厅 **/
		public String hall_name;
		
		/** 电影名称  **/
		public String movie_name;
		
		/** 总金额  **/
		public String movie_money;
		
		/** 取票张数  **/
		public String tickts_amount;
		
		/*** 电影体验券金额 **/
		public String all_money;
	}
	
}
