package com.wellatro.tm.entity;

/**
 * Same fields as StaticTaskEntity.Info, but online_time replaces create_time; prices are strings.
 */
public class TaskEntity extends BaseEntity {

	/** 图片 **/
	public String task_img;

	/** 价钱 **/
	public String task_price;

	/** 地址 **/
	public String encrypt_id;

	/** 任务名字 **/
	public String task_name;

	/** 排序 **/
	public String area;

	/** 图片数量 **/
	public String total_task;

	/** 状态  **/
	public String task_status;

	/** 导航 **/
	public String column_name;

	/** 时间 **/
	public String online_time;

	/** 内容 **/
	public String content;
	
	/** 最高价 **/
	public String gao_click_price;
	
}
