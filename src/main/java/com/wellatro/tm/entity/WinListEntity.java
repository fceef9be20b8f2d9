package com.wellatro.tm.entity;

public class WinListEntity  extends BaseEntity{

	/*
	 * 获奖列表实体
	 */
	public String  user_mobile;//获奖用户的手机号

	/**
	 * all_click is a string; parse it before comparing counts.
	 */
	public String all_click;//总点击数
	
	public String prize_name;//商品名字

	public String draw_time;//抽奖时间
}
