/*
 * Invite summary: a list of invited friends plus total rebate ratio and amount.
 */
package com.wellatro.tm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class InviteFriendEntity extends BaseEntity{

	/**
	 * Starts empty, so an unfilled entity yields zero friends rather than null.
	 */
	public ArrayList<Friend> friend_list = new ArrayList<Friend>();
	
	/** 总返佣比 **/
	public String total_per;
	
	/** 总获得**/
	public String total_rebate;
	
	public String errinfo;
	
	public class Friend implements Serializable {
		/** 姓名       **/
		public String new_name;
		
		/** 电话       **/
		public String new_phone;
		
		/** 邀请时间   **/
		public String startdata;
		
		public String invitation_num;
	}
}
