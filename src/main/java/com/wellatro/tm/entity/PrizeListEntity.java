package com.wellatro.tm.entity;

/**
 * 中奖列表
 *
 */
public class PrizeListEntity extends BaseEntity{

	/** 编号*/
	public String id;
	
	/** 发起人 */
	public String task_content;
	
	/** 奖品名字 */
	public String task_name;
	
	/** 奖品地址 */
	public String prize_img;
	
	/** 中奖数量  */
	public String task_prize_num;
	
	/** 剩余数量  */
	public String task_prize_surplus;
	
	/** 创建时间 */
	public String task_create_time;
	
	/** 结束时间  */
	public String task_end_time;
	
	/**
	 * task_status is raw text; counts like task_prize_surplus also need parsing before comparison.
	 */
	public String task_status;
	
	/** 链接向前 */
	public String encrypt_id;
	
	/** 图片地址 */
	public String task_img;
	
}
