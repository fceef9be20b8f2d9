package com.wellatro.tm.entity;

/**
 * 提现记录
 *
 */
public class CashListEntity extends BaseEntity{

	/**id */
	public String id;
	
	/**建立时间 */
	public String create_time;
	
	/**解决状态*/
	public String solve_status;
	
	/**解决时间*/
	public String solve_time;
	
	/** 金额**/
	public String money;
	
	/**原因*/
	public String reason;
}
