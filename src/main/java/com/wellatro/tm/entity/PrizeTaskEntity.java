/*
 * Prize task summary with names, initiator, total clicks and draws already made.
 */
package com.wellatro.tm.entity;

public class PrizeTaskEntity extends BaseEntity{

	/** 名字*/
	public String task_name;
	
	/** 发起人 */
	public String task_content;
	
	/** 奖品名字 */
	public String prize_name;
	
	/** 总点击数量  */
	public String all_click;
	
	/** 已抽奖次数 */
	public String drawed_num;
}
