package com.wellatro.tm.entity;

/**
 * One voucher added on the card payment screen: card number, password, remaining count, the value
 * of one use and ticket type; number, password and type go into the nfa_ticket text when the
 * order is paid.
 */
public class CardInfoEntity {

	private String username;
	private String passwrod;
	private String curval2;
	private String type2;
	private String localval;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPasswrod() {
		return passwrod;
	}

	public void setPasswrod(String passwrod) {
		this.passwrod = passwrod;
	}

	public void setCurval2(String curval2) {
		this.curval2 = curval2;
	}

	public String getType2() {
		return type2;
	}

	public void setType2(String type2) {
		this.type2 = type2;
	}
	public String getLocalval() {
		return localval;
	}
	public void setLocalval(String localval) {
		this.localval = localval;
	}
}
