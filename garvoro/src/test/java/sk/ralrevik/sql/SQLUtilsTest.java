/*
 * Checks the SQLUtils statement classifiers on sample strings, including leading spaces, mixed
 * case and where or drop appearing only inside quotes, backticks or a table name.
 */
package sk.ralrevik.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SQLUtilsTest {

	@Test
	public void kindsOfStatements() {
		assertTrue(SQLUtils.isUpdDelWithoutWhere(" DELETE from t"));
		// The word where inside a quoted string and a backticked column does not count as a WHERE
		// clause.
		assertTrue(SQLUtils.isUpdDelWithoutWhere("update t set note = 'where to go', `where` = 1"));
		assertFalse(SQLUtils.isUpdDelWithoutWhere("delete from t\nWHERE id = 1"));
		assertFalse(SQLUtils.isUpdDelWithoutWhere("select * from updates"));
		assertTrue(SQLUtils.isTruncDropTable(" drop table t"));
		assertFalse(SQLUtils.isTruncDropTable("select 'drop table t'"));
		// statements after which the tree is refreshed
		assertTrue(SQLUtils.isActiveDbSql("DROP SCHEMA d"));
		assertFalse(SQLUtils.isActiveDbSql("create table d (a int)"));
		assertTrue(SQLUtils.isActiveTbSql("create temporary table t (a int)"));
		assertFalse(SQLUtils.isActiveTbSql("insert into t values (1)"));
	}
}
