/*
 * Stand-in for the Baidu map SDK (not available here): the base of search results; error tells
 * whether the search found something.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR
	}

	public ERRORNO error;
}
