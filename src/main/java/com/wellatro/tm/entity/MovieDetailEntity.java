package com.wellatro.tm.entity;

/**
 * score and the five sub-scores are strings and must be parsed before averaging or comparing;
 * duration and releaseDate are also unparsed text.
 */
public class MovieDetailEntity extends BaseEntity{

	/**
	 * 电影评分
	 */
	public String score;
	/**
	 * 评论人数
	 */
	public String scoreNum;
	/**
	 * 剧情
	 */
	public String scoreStory;
	/*
	 * 特效
	 */
	public String scoreEffect;
	/*
	 * 放映效果
	 */
	public String scoreMode;
	/*
	 * 音乐
	 */
	public String scoreMusic;
	/*
	 * 画面
	 */
	public String scoreArt;
	/*
	 * 电影名称
	 */
	public String movieName;
	/*
	 * 电影类型
	 */
	public String movieClass;
	/*
	 * 电影导演
	 */
	public String movieD;
	/*
	 * 电影主演
	 */
	public String movieStarring;
	/*
	 * 电影制作国家地区
	 */
	public String movieCountry;
	/*
	 * 电影语言
	 */
	public String language;
	/**
	 * 电影时长
	 */
	public String duration;
	/**
	 * 电影上映日期
	 */
	public String releaseDate;
	/**
	 * 电影制作公司
	 */
	public String proCompany;
	/**
	 * 电影故事情节
	 */
	public String movieStory;
	// 图片地址
	public String movieImage;
}
