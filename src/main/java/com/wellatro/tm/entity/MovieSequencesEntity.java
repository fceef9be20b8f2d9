package com.wellatro.tm.entity;

public class MovieSequencesEntity extends BaseEntity{
	/*
	        seqId": "1112000",		场次Id
        "seqDate": "03月06日(明天)",		场次日期
        "seqTime": "18:50",			场次时间
        "hallId": 120,				影厅Id
        "hallName": "2号厅",		影厅名称
        "standard": "杜比数字 3D",		影厅制式
        "isMax":						是否为MAX巨幕 A:是, X:不是
        "language":					语言
        "price":22,					票面价格
        "fee":3						服务费
	*/
	public String seqId;//场次Id
	public String seqDate;//场次日期
	public String seqTime;//场次时间
	/**
	 * hallId arrives as a number, e.g. 120, but is stored as a String.
	 */
	public String hallId;//影厅Id
	public String hallName;//影厅名称
	public String standard;//影厅制式
	/**
	 * Only "A" means MAX; "X" means not.
	 */
	public String isMax;//是否为MAX巨幕 A:是, X:不是
	public String language;//语言
	/**
	 * price and fee arrive as numbers, e.g. 22 and 3, but are strings.
	 */
	public String price;//票面价格
	public String fee;//服务费
}
