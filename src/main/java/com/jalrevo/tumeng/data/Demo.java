/*
 * ORMLite table entity whose only column is an id that the database generates on insert. ORMLite
 * needs the no-arg constructor.
 */
package com.jalrevo.tumeng.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalrevo.tumeng.dao.DemoDao;

@DatabaseTable(daoClass = DemoDao.class, tableName = "DEMO_TABLE")
public class Demo {

	@DatabaseField(generatedId = true)
	private long Id;

	public Demo() {

	}

	public long getId() {
		return Id;
	}
}
