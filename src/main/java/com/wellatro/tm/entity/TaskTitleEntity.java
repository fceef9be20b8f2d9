package com.wellatro.tm.entity;

import java.util.ArrayList;

/**
 * task_img exists both here and in Task; they are separate fields.
 */
public class TaskTitleEntity extends BaseEntity {
	
	/** 任务地址 **/
	public String task_img;
	
	/** 任务 **/
	public Task task;
	
	/** 标题**/
	public ArrayList<TaskTitle> title_list;
	
	/**
	 * Non-static inner class; instances need an enclosing TaskTitleEntity.
	 */
	public class TaskTitle {
		/** id **/
		public String id;
		
		/** 名字 **/
		public String title_name;
		
		/** 名字 **/
		public String name;
		
		/**
		 * Defaults to false, so every title starts unchecked.
		 */
		public boolean isChecked = false;
	}
	
	// 任务详情栏目自成一列
	public class Task{
		/** 任务id **/
		public String task_id;
		
		/** 任务状态 **/
		public String task_status;
		
		/** 任务图片 **/
		public String task_img;
		
		/** 单张图片价格 **/
		public String img_price;
		
		/** 任务上传图片数量 **/
		public String img_num;
		
		/** 上传图片的截止时间 **/
		public String imgover_time;
		
		/** 内容 **/
		public String content;
		
		/** 是否上传 **/
		public String is_upload;
		
		/** 拒绝上传理由 **/
		public String refuse;
		
		/** 网址 **/
		public String url;
		
		/** 截图要求 **/
		public String spread_type;
		
		/** 是否可上传截图 **/
		public String canUploadImage;
		
		/** 已上传个数 **/
		public String uploadCount;
		
		/** 审核状态 **/
		public String RAStatus;
	}

}
