package com.wellatro.tm.adapter;

/**
 * Adapter type of the city picker's second list. MovieCitySelection only declares a field of it;
 * nothing builds one.
 */
public class citybeanadapter {

}
