/*
 * Holds one parsed response; DataHelper writes task_list to redData1 and column to redData2.
 */
package com.wellatro.tm.db;

import com.wellatro.tm.entity.TaskEntity;
import com.wellatro.tm.entity.TaskEntity2;

import java.util.List;

public class RedDotBean {

	public String status;
	public String pages;
	public List<Info> list;
	public List<TaskEntity> task_list;
	public List<TaskEntity2> column;
	
	/**
	 * Info is an inner class, so each instance belongs to an enclosing RedDotBean.
	 */
	public class Info{
		public String encrypt_id;
		public String task_status;
		public String create_time;
		public String task_name;
		public String task_img;
		public String column_name;
		public String total_task;
		public String task_price;
		public String content;
		public String area;
		public String gao_click_price;
		
	
	}

}
