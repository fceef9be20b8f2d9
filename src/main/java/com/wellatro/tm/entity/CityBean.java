package com.wellatro.tm.entity;

/**
 * A city of the city picker. MovieCitySelection only declares lists of it; nothing fills one.
 */
public class CityBean extends BaseEntity {

}
