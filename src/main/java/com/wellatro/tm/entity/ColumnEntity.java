/*
 * Column record with id, name, time, sort order and review status, printable through toString.
 */
package com.wellatro.tm.entity;

/*
 * 栏目
 */
public class ColumnEntity extends BaseEntity {

	/** 用户id **/
	public String id;
	
	/** 栏目名字 **/
	public String column_name;
	
	/** 时间 **/
	public String chuangtime;
	
	/** 排序 **/
	public String paixu;
	
	/** 导航审核状态 **/
	public String status;

	@Override
	public String toString() {
		// A null field prints as the text null rather than failing.
		return "ColumnEntity [id=" + id + ", column_name=" + column_name
				+ ", chuangtime=" + chuangtime + ", paixu=" + paixu
				+ ", status=" + status + "]";
	}
	
}
