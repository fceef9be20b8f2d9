package com.wellatro.tm.entity;

/**
 * cityId is a number in the sample above but is kept as a String.
 */
public class MovieCitySelecEntity extends BaseEntity{

	/*
	 *  {
     "cityId": 700081,    	城市ID
     "cityName": ""   		城市名称
        },
	 */
	public String cityId; //城市ID
	public String cityName; //城市名称
}
