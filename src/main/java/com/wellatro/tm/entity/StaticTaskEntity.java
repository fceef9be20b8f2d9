package com.wellatro.tm.entity;

import java.util.List;

/**
 * Does not extend BaseEntity, so unlike the other entities it is not Serializable.
 */
public class StaticTaskEntity {

	/**
	 * list stays null until it is assigned.
	 */
	public List<Info> list;

	public class Info {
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

		/** 介绍 **/
		public String content;

		/** 创建时间 **/
		public String create_time;
		
		/** 最高价 **/
		public String gao_click_price;

	}
}
