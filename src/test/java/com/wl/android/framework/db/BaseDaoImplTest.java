/*
 * One Robolectric test that takes CMPCoreFileDao through the app's database from start to end. It
 * covers the table's column count, insert, lookups by row id and by remoteId, update,
 * insertOrUpdate keyed by remoteId, and delete by either key.
 */
package com.wl.android.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.wl.android.framework.cache.dao.dal.CMPCoreFileDao;
import com.wl.android.framework.cache.model.CMPCoreFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoImplTest {

	/**
	 * Builds an unsaved entity with only remoteId and content set.
	 */
	static CMPCoreFile file(String remoteId, String content) {
		CMPCoreFile file = new CMPCoreFile();
		file.setRemoteId(remoteId);
		file.setContent(content);
		return file;
	}

	@Test
	public void registeredEntityIsStoredFoundAndChanged() {
		CMPCoreFileDao dao = new CMPCoreFileDao(RuntimeEnvironment.getApplication());
		Cursor columns = dao.getDbHelper().getReadableDatabase().rawQuery("pragma table_info(_tf)", null);
		assertEquals(6, columns.getCount());
		columns.close();

		CMPCoreFile a = file("a", "one");
		long id = dao.insert(a);
		assertEquals(id, a.getId());
		dao.insert(file("b", "two"));
		// get(int) looks up by row id, while get(String) looks up by remoteId.
		assertEquals("one", dao.get((int) id).getContent());
		assertEquals("two", dao.get("b").getContent());
		assertEquals(2, dao.find().size());
		assertTrue(dao.isExist("content=?", new String[] { "two" }));

		a.setContent("uno");
		dao.update(a);
		assertEquals("uno", dao.get("a").getContent());
		// "a" already exists, so insertOrUpdate updates that row and returns its id, and the count
		// stays at 2. "c" is new, so it is inserted.
		assertEquals(id, dao.insertOrUpdate(file("a", "eins")));
		assertEquals("eins", dao.get((int) id).getContent());
		assertEquals(2, dao.find().size());
		long c = dao.insertOrUpdate(file("c", "drei"));
		assertEquals(c, dao.getId("c"));

		dao.delete("b");
		// delete(String) removes by remoteId and delete(int) by row id; afterwards only "a" is
		// left.
		dao.delete((int) c);
		assertNull(dao.get("b"));
		assertFalse(dao.isExist("remoteId=?", new String[] { "c" }));
		assertEquals(1, dao.find().size());
	}
}
