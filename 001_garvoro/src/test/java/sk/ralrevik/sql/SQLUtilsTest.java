package sk.ralrevik.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.Test;

import garvoro.GuiTestSupport;

import sk.ralrevik.table.Column;

public class SQLUtilsTest {

	@Test
	public void kindsOfStatements() {
		assertTrue(SQLUtils.isUpdDelWithoutWhere(" DELETE from t"));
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

	@Test
	public void insertOfADumpGivesBackTheSameValues() throws Exception {
		GuiTestSupport.sql("drop database if exists gt_frame_sql", "create database gt_frame_sql",
				"create table gt_frame_sql.t (s text, n int, d decimal(6,2), dt datetime, dd date, b blob, z int)",
				"insert into gt_frame_sql.t values ('it''s \\\\ \"x\"\\n\\r\\0\\Z; -- /*', -3, 1.50,"
						+ " '2024-02-29 23:59:58', '2024-01-02', x'00275c0a', null)");
		try (Connection con = GuiTestSupport.jdbc(); Statement st = con.createStatement()) {
			StringBuilder sb = new StringBuilder();
			st.execute("use gt_frame_sql");
			try (ResultSet rs = st.executeQuery("select * from t")) {
				List<Column> columns = SQLUtils.processMetaData(rs);
				rs.next();
				SQLUtils.prepareInsertSql(sb, columns, rs, null);
				StringBuilder insert = new StringBuilder();
				SQLUtils.prepareInsertSqlBegin(insert, columns, "t");
				sb.insert(0, insert);
			}
			assertEquals(1, st.executeUpdate(sb.toString()));
			List<String> rows = GuiTestSupport.rows("select s, n, d, dt, dd, hex(b), z from gt_frame_sql.t");
			assertEquals(rows.get(0), rows.get(1));
		} finally {
			GuiTestSupport.sql("drop database gt_frame_sql");
		}
	}
}
