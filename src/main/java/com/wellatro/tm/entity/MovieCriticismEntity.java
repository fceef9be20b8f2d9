package com.wellatro.tm.entity;

/**
 * score is an int here, so arithmetic on it needs no parsing.
 */
public class MovieCriticismEntity extends BaseEntity{

	/**影评ID**/
	public String msId;
	/**用户名**/
	public String userName;
	/**用户头像**/
	public String headerImage;
	/**评分分数**/
	public int score;
	/**评论内容**/
	public String content;
	/**评论时间**/
	public String createTime;
}
