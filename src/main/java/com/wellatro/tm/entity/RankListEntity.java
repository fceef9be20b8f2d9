/*
 * Ranking result holding the current user's rank and total money, plus a list of Rank rows, each
 * with name, money, mobile and a number. Fields are private and reached only through getters and
 * setters.
 */
package com.wellatro.tm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RankListEntity extends BaseEntity {

	private String user_ranking;
	
	private String all_money;
	
	/**
	 * Starts empty; setRanking stores the caller's list reference instead of copying entries, so
	 * later changes by the caller show here.
	 */
	private ArrayList<Rank> ranking = new ArrayList<Rank>();

	public ArrayList<Rank> getRanking() {
		return ranking;
	}

	public void setRanking(ArrayList<Rank> ranking) {
		this.ranking = ranking;
	}

	public String getUser_ranking() {
		return user_ranking;
	}

	public void setUser_ranking(String user_ranking) {
		this.user_ranking = user_ranking;
	}

	
	public String getAll_money() {
		return all_money;
	}

	public void setAll_money(String all_money) {
		this.all_money = all_money;
	}

	/**
	 * Non-static inner class, so creating a Rank needs an enclosing RankListEntity instance.
	 */
	public class Rank implements Serializable {
		private String user_name;
		private String all_money;
		private String user_mobile;
		private String num;

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getAll_money() {
			return all_money;
		}

		public void setAll_money(String all_money) {
			this.all_money = all_money;
		}

		public String getUser_mobile() {
			return user_mobile;
		}

		public void setUser_mobile(String user_mobile) {
			this.user_mobile = user_mobile;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

	}

}
