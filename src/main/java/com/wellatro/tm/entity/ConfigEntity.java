/*
 * ORMLite-mapped row of the config table, keyed by a generated integer.
 */
package com.wellatro.tm.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/*
 * config表
 */
@DatabaseTable(tableName =  "config")
public class ConfigEntity extends BaseEntity{

	@DatabaseField(generatedId = true)
	public int _id;
	
	/**
	 * Without a DatabaseField annotation, ORMLite does not persist this id.
	 */
	public String id;
	
	@DatabaseField()
	public String uid;
	
}
