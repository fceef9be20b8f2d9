package com.wellatro.tm.entity;

/**
 * A city row of the local database (DataHelper.SelectCity).
 */
public class City extends BaseEntity {

	public String cityId; //城市ID
	public String cityName; //城市名称
}
