package com.wellatro.tm.entity;

/**
 * Money fields such as all_money, rest_money, money and invited_money are strings; parse them
 * before arithmetic.
 */
public class UserInfoEntity extends BaseEntity {

	/** 用户城市 **/
	public String user_city;

	/** 用户电话 **/
	public String user_mobile;
	
	/** 用户姓名 **/
	public String user_name;
	
	/**
	 * A separate field from user_name; each is set on its own.
	 */
	public String user_namea; 
	
	/** 用户性别  **/
	public String user_sex;

	/** 邀请码 **/
	public String invite_code;
	
	/** 用户年龄 **/
	public String user_age;
	
	/** 地址   **/
	public address address;
	
	/** 经济金额  **/
	public String all_money;
	
	/** 余额 **/
	public String rest_money;
	
	/** 提现状态 **/
	public String check_status;
	
	/** 体验券金额 **/
	public String money;
	
	/** 行业 **/
	public String trade;
	
	/** 头像 **/
	public String head;
	
	/** 照片 **/
	public String photo;
	
	/** 等级 **/
	public String grade;
	
	/** 用户IP **/
	public String user_ip;
	
	/** 签到时间 **/
	public String signtime;
	
	/** 邀请人返还  **/
	public String invited_money;
	
	/** 被邀请人返还 **/
	public String be_invited_money;
	
	/** 用户HOBBY ID **/
	public String hobby_id;
	
	/** 银行卡 **/
	public String bank_card;
	
	/** 银行卡人名 **/
	public String bank_name;
	
	/** 支付宝名字 **/
	public String alipay_name;
	
	/** 支付宝ID**/
	public String alipay_num;
	
	/** 公司  **/
	public String company;
	
	/** 身份证号码  **/
	public String idnumber;
	
	/** 银行 **/
	public String bank;
	
	/** 生活方式  **/
	public String life;
	
	/**
	 * Lowercase inner class address shares its name with the field address and is non-static, so
	 * it needs an enclosing instance. user_city exists both here and on the outer class.
	 */
	public class address {
		/**  城市  **/
		public String user_city;

		/**  邮箱  **/
		public String user_email;

		/**  地区  **/
		public String user_area;

		/** 收货人 **/
		public String put_man;
	}
		
	
}
