package com.wellatro.tm.entity;

/*
 * 导航任务
 */
public class TaskEntity2 extends BaseEntity {

	/** 导航名称 */
	public String column_name;

	/** 排序 **/
	public String paixu;
}
