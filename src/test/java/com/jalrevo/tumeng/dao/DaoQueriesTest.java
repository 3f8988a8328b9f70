package com.jalrevo.tumeng.dao;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.JalrevoApplication;
import com.jalrevo.tumeng.data.Demo;
import com.jalrevo.tumeng.data.MyMode;
import com.jalrevo.tumeng.database.DatabaseHelper;

import org.junit.Test;

public class DaoQueriesTest extends AppTest {
	private static DatabaseHelper helper() {
		return JalrevoApplication.getInstance().getDatabaseHelper();
	}

	@Test
	public void demoDaoQueriesPagesAndDeletesById() throws Exception {
		DemoDao dao = new DemoDao(helper());
		Demo[] d = { new Demo(), new Demo(), new Demo() };
		for (Demo x : d) {
			dao.create(x);
		}
		long id = d[1].getId();
		assertEquals(1, dao.queryCount(id));
		assertEquals(0, dao.queryCount(d[2].getId() + 1));
		assertEquals(id, dao.queryList(id).get(0).getId());
		assertEquals(1, dao.queryList(id).size());
		assertEquals(id, dao.queryList(id, 0, 2).get(0).getId());
		assertEquals(0, dao.queryList(id, 1, 2).size());
		assertEquals(1, dao.deleteList(id));
		assertEquals(0, dao.deleteList(id));
		assertEquals(1, dao.delete(String.valueOf(d[2].getId())));
		assertEquals(1, dao.queryListAll().size());
		assertEquals(d[0].getId(), dao.queryListAll().get(0).getId());
	}

	@Test
	public void upgradeMakesTablesWithTheEntitiesColumns() throws Exception {
		DatabaseHelper helper = helper();
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DROP TABLE MYMODE_TABLE");
		db.execSQL("CREATE TABLE MYMODE_TABLE (Id INTEGER PRIMARY KEY)"); // an older schema
		helper.onUpgrade(db, helper.getConnectionSource(), 1, 2);
		MyModeDao dao = new MyModeDao(helper);
		MyMode m = new MyMode();
		m.setFileName("a");
		dao.create(m);
		assertEquals("a", dao.queryForAll().get(0).getFileName());
	}

	@Test
	public void myModeDaoQueriesPagesAndDeletesById() throws Exception {
		MyModeDao dao = new MyModeDao(helper());
		MyMode[] m = { new MyMode(), new MyMode(), new MyMode() };
		for (int i = 0; i < m.length; i++) {
			m[i].setFileName("t" + i);
			dao.create(m[i]);
		}
		assertEquals(1, dao.queryList(m[1].getId()).size());
		assertEquals("t1", dao.queryList(m[1].getId()).get(0).getFileName());
		assertEquals("t1", dao.queryList(m[1].getId(), 0, 2).get(0).getFileName());
		assertEquals(0, dao.queryList(m[1].getId(), 1, 2).size());
		assertEquals(1, dao.deleteList(m[1].getId()));
		assertEquals(1, dao.delete(String.valueOf(m[2].getId())));
		assertEquals(0, dao.delete(String.valueOf(m[2].getId())));
		assertEquals(1, dao.countOf());
		assertEquals("t0", dao.queryForAll().get(0).getFileName());
	}
}
