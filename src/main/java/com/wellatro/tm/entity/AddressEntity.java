package com.wellatro.tm.entity;

/*
 * 收货地址
 */
public class AddressEntity extends BaseEntity {

	/** 用户地址 */
	public String user_address;
	
	/** 地址信息 */
	public String address_info;
	
	/** 用户邮箱    **/
	public String user_email;
	
	/** 收货人 **/
	public String put_man; 
}
