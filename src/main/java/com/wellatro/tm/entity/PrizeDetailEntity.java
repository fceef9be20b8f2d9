package com.wellatro.tm.entity;

import java.util.ArrayList;

/**
 * 中奖详情
 *
 */
public class PrizeDetailEntity extends BaseEntity{

	/** 编号*/
	public String id;
	
	/** 发起人 */
	public String content;
	
	/** 描述 */
	public String task_describe;
	
	/** 奖品名字 */
	public String task_name;
	
	/** 总点击数量  */
	public String all_click;
	
	/** 可抽次数*/
	public String can_draw_num;
	
	/** 已抽奖次数 */
	public String drawed_num;
	
	/** 奖品地址 */
	public String prize_img;
	
	/** 中奖数量  */
	public String task_draw_num;
	
	/** 创建时间 */
	public String task_create_time;
	
	/** 结束时间  */
	public String task_end_time;
	
	/** 奖品数量 */
	public String task_prize_num;
	
	/** 数量 */
	public String task_prize_surplus;
	
	/** 详细规则 */
	public String task_rule;
	
	/**
	 * Counts such as can_draw_num and drawed_num are strings; parse both before comparing them.
	 * imgarr stays null unless it is set.
	 */
	public String task_status;
	
	/** 图片地址*/
	public ArrayList<String> imgarr;
	
}
