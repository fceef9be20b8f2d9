package com.wellatro.tm.entity;

/**
 * 旋转大转盘分享
 *
 */
public class ShareEntity extends BaseEntity{

	/** 分享内容 */
	public String shareContent;
	
	/** 分享标题 */
	public String shareTitle;
	
	/** 分享图片 */
	public String shareImg;
	
	/** 分享地址 */
	public String sharePath;
	
	/** 免单任务id */
	public String taskId;
		
}
