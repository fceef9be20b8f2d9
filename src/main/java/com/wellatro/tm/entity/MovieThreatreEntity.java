package com.wellatro.tm.entity;

public class MovieThreatreEntity extends BaseEntity{

	/*
	"cinemaId": 200016,
    "cinemaName": "武江思明区华南影城(白龙北店)",
    "cinemaAddr": "武江区建设二路丰华北苑2楼",
    "lon": 113.461654,
    "lat": 23.095245,
    "distance": 6000,
    "linkPhone": "88888888",
    "planCount": 5,
    "plans": [{

        }],
	 */
	public String cinemaId; //影院ID
	public String cinemaName; //影院名称
	public String cinemaAddr; //影院地址
	/**
	 * lon and lat are decimals in the sample; parse before use.
	 */
	public String lon; //经度
	public String lat; //纬度
	public String distance; //距离
	public String linkPhone; //联系电话
	public String planCount; //影讯数
	/**
	 * plans is a JSON array in the sample, yet is held as one String.
	 */
	public String plans;

}
