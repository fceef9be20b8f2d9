package com.wellatro.tm.entity;

/**
 * Every field is a String, so paixu must be parsed before numeric ordering.
 */
public class FocuImg extends BaseEntity{

	/** 礼品id */
	public String gift_id;
	
	/** 礼品id */
	public String id;
	
	/** 图片 */
	public String focus_img;
	
	/** 排序 */
	public String paixu;
	
	/** 标题 */
	public String title;
	
	/** 网址链接 */
	public String link;

}
