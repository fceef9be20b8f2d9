/*
 * Serializable base class extended by most entities here, carrying shared string key constants.
 */
package com.wellatro.tm.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	public static final String STATUS = "status";
	public static final String DATAINFO = "datainfo";
	public static final String ERRINFO = "errorinfo";
	public static final String RESULT = "result";

	/**
	 * Its value matches the InviteFriendEntity field name total_rebate.
	 */
	public static final String STATUS1 = "total_rebate";
}
