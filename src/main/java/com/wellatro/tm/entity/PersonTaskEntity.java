/*
 * Task record for a person: id, name, price, click count and points earned.
 */
package com.wellatro.tm.entity;

public class PersonTaskEntity extends BaseEntity{

	/** 任务id **/
	public String tid;
	
	/** 任务名字 **/
	public String task_name;
	
	/**  任务价格**/
	public String task_price;
	
	/** 点击次数 **/
	public String click_num;
	
	/**  得到积分  **/
	public String get_points;
}
