/*
 * Interest item pairing an id with its display text.
 */
package com.wellatro.tm.entity;

public class InterestEntity extends BaseEntity{

	/** 兴趣ID **/
	public String id;
	
	/** 兴趣名字  **/
	public String content;
}
