/*
 * ORMLite data-access object for Demo rows, adding lookups, counts, paged lists and deletes that
 * filter on the column named Id, with lists sorted by Id ascending. Each method builds a fresh
 * query or delete builder, adds an equality condition, prepares the statement and runs it through
 * the inherited BaseDaoImpl calls, so no state is shared between calls.
 */
package com.jalrevo.tumeng.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.jalrevo.tumeng.data.Demo;
import com.jalrevo.tumeng.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class DemoDao extends
		BaseDaoImpl<Demo, String> {

	/**
	 * Leaves the connection source unset, so ORMLite's setConnectionSource and initialize must run
	 * before this DAO can execute anything.
	 */
	protected DemoDao(Class<Demo> dataClass) throws SQLException {
		super(dataClass);

	}
	
	/**
	 * Takes the connection source from the helper, while the table setup is derived from the Demo
	 * class.
	 */
	public DemoDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), Demo.class);

	}

	public DemoDao(ConnectionSource connectionSource, Class<Demo> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);

	}
	
	public long queryCount(long _Id) throws SQLException {
		QueryBuilder<Demo, String> s_statementBuilder = queryBuilder();
		Where<Demo, String> s_where = s_statementBuilder.where();
		// setCountOf(true) turns the prepared statement into a COUNT query, which
		// countOf(PreparedQuery) requires; the result is the number of rows whose Id equals _Id,
		// or 0 if none match.
		s_statementBuilder.setCountOf(true);
		s_where.eq("Id", _Id);
		return countOf(s_statementBuilder.prepare());
	}

	public List<Demo> queryList(long _Id) throws SQLException {
		QueryBuilder<Demo, String> s_statementBuilder = queryBuilder();
		Where<Demo, String> s_where = s_statementBuilder.where();
		s_where.eq("Id", _Id);
		s_statementBuilder.orderBy("Id", true);
		return query(s_statementBuilder.prepare());
	}
	
	public List<Demo> queryList(long _Id,long _pageIndex,long _pageSize) throws SQLException {
		QueryBuilder<Demo, String> s_statementBuilder = queryBuilder();
		Where<Demo, String> s_where = s_statementBuilder.where();
		s_where.eq("Id", _Id);
		// The page index is zero-based, so pageIndex 2 with pageSize 10 gives offset 20 and limit
		// 10, which returns matching rows 21 to 30; ordering by Id keeps the pages stable between
		// calls.
		s_statementBuilder.offset(_pageIndex * _pageSize);
		s_statementBuilder.limit(_pageSize);
		s_statementBuilder.orderBy("Id", true);
		return query(s_statementBuilder.prepare());
	}
	
	public List<Demo> queryListAll() throws SQLException {
		QueryBuilder<Demo, String> s_statementBuilder = queryBuilder();
		s_statementBuilder.orderBy("Id", true);
		return query(s_statementBuilder.prepare());
	}

	public int deleteList(long _Id) throws SQLException {
		DeleteBuilder<Demo, String> s_deleteBuilder = deleteBuilder();
		Where<Demo, String> s_where = s_deleteBuilder.where();
		s_where.eq("Id", _Id);
		// Returns the number of rows removed, which is 0 when nothing matches.
		return delete(s_deleteBuilder.prepare());
	}
	

	/**
	 * Performs the same delete as deleteList, but takes the key as a String.
	 */
	public int delete(String _ID) throws SQLException {
		DeleteBuilder<Demo, String> s_where = deleteBuilder();
		s_where.where().eq("Id", _ID);
		return delete(s_where.prepare());
	}
	
}
