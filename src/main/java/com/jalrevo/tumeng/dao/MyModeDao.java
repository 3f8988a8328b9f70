/*
 * ORMLite data-access object for MyMode rows in MYMODE_TABLE, which MyMode names as its daoClass,
 * with lookups and deletes keyed on the Id column. Id is MyMode's generated ID, so each Id filter
 * here matches at most one row.
 */
package com.jalrevo.tumeng.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.jalrevo.tumeng.data.MyMode;
import com.jalrevo.tumeng.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MyModeDao extends
		BaseDaoImpl<MyMode, String> {

	/**
	 * Leaves the connection source unset, so setConnectionSource and initialize must run before
	 * use.
	 */
	protected MyModeDao(Class<MyMode> dataClass) throws SQLException {
		super(dataClass);

	}
	
	public MyModeDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), MyMode.class);

	}

	public MyModeDao(ConnectionSource connectionSource, Class<MyMode> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);

	}

	public List<MyMode> queryList(long _Id) throws SQLException {
		QueryBuilder<MyMode, String> s_statementBuilder = queryBuilder();
		Where<MyMode, String> s_where = s_statementBuilder.where();
		// Returns a list that is empty or holds the single row with this generated Id.
		s_where.eq("Id", _Id);
		s_statementBuilder.orderBy("Id", true);
		return query(s_statementBuilder.prepare());
	}
	
	public List<MyMode> queryList(long _Id,long _pageIndex,long _pageSize) throws SQLException {
		QueryBuilder<MyMode, String> s_statementBuilder = queryBuilder();
		Where<MyMode, String> s_where = s_statementBuilder.where();
		s_where.eq("Id", _Id);
		// With a unique Id, only page 0 can return the row. For example, pageIndex 0 with pageSize
		// 10 gives offset 0, while pageIndex 1 gives offset 10 and an empty list.
		s_statementBuilder.offset(_pageIndex * _pageSize);
		s_statementBuilder.limit(_pageSize);
		s_statementBuilder.orderBy("Id", true);
		return query(s_statementBuilder.prepare());
	}

	public int deleteList(long _Id) throws SQLException {
		DeleteBuilder<MyMode, String> s_deleteBuilder = deleteBuilder();
		Where<MyMode, String> s_where = s_deleteBuilder.where();
		s_where.eq("Id", _Id);
		// Returns the number of deleted rows, which is 0 or 1 here.
		return delete(s_deleteBuilder.prepare());
	}
	

	/**
	 * Deletes by the same Id column as deleteList, but receives the key as a String.
	 */
	public int delete(String _ID) throws SQLException {
		DeleteBuilder<MyMode, String> s_where = deleteBuilder();
		s_where.where().eq("Id", _ID);
		return delete(s_where.prepare());
	}
	
}
