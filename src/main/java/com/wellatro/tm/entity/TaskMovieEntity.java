package com.wellatro.tm.entity;

public class TaskMovieEntity extends BaseEntity{

 /*
	    "movieId": "100005",		影片Id
        "movieName": "功夫熊猫3",	影片名称
        "showType": 				影片类型
        "dimensional": "3D",		影片维度 2D/3D
        "moviePick": 				原始海报地址
        "duration": 50,				时长 单位:分钟
        "movieImage": "",			影片海报地址
        "releaseDate": "20041227",	上映日期 格式:yyyyMMdd
        "movieScore": "",			影片评分
        "movieStarring": "范冰冰,章子怡"		主演
  */
	public String movieId; //影片Id
	public String movieName; //影片名称
	public String showType; //影片类型
	public String dimensional; //影片维度
	public String moviePick; //原始海报地址
	/**
	 * duration is an int in minutes, e.g. 50; the other fields stay strings.
	 */
	public int duration; //时长
	public String movieImage; //影片海报地址
	/**
	 * releaseDate uses yyyyMMdd, e.g. 20041227; parse with that pattern.
	 */
	public String releaseDate; //上映日期
	public String movieScore; //影片评分
	public String movieStarring; //主演
}
