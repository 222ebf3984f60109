/*
 * Checks the statement splitting and comment removal used for console text and dump files.
 */
package sk.ralrevik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

import garvoro.utils.StringUtil;

public class StringUtilsTest {

	@Test
	public void statementsAreSplitOutsideQuotes() {
		// Splitting on ; skips semicolons inside single, double and backtick quotes, including
		// after an escaped quote; pieces are trimmed and the empty ones from ;; and the end are
		// dropped.
		assertEquals(Arrays.asList("insert into t values ('a;b', 'it\\'s;')", "select \"x;\"", "select `c;d`"),
				StringUtils.parseTextAndTrim(" insert into t values ('a;b', 'it\\'s;');select \"x;\" ;\n"
						+ "select `c;d`;; ", ";"));
	}

	@Test
	public void commentsOfTheConsoleAreRemovedOutsideQuotes() {
		assertEquals("select 1; \nselect '--x', \"/*\";   select 2",
				StringUtil.removeCommentsFromSqlQuery("select 1; -- one\nselect '--x', \"/*\"; /* a\nb */ select 2"));
		assertTrue(StringUtil.isPartOfCommentLine("select 1 -- tab"));
		assertTrue(StringUtil.isPartOfCommentLine("select /* tab"));
		assertFalse(StringUtil.isPartOfCommentLine("select /* a */ tab"));
		assertFalse(StringUtil.isPartOfCommentLine("select '-- tab"));
	}

	@Test
	public void dumpLinesGiveWholeStatements() throws Exception {
		BufferedReader in = new BufferedReader(new StringReader(
				"  `a` int, -- first\n  `b` text);\ninsert into t values ('x;\n-- y'); /*!40101 SET x=1 */\nnext;"));
		// Further lines are read until a ; outside quotes; the -- comment is cut but its line
		// break stays, and the closing ; is dropped.
		assertEquals(Arrays.asList("create table t (\n  `a` int, \n  `b` text)"),
				StringUtil.removeComment("create table t (", in));
		assertEquals(Arrays.asList("insert into t values ('x;\n-- y')"), StringUtil.removeComment(in.readLine(), in));
		assertEquals("next;", in.readLine());
		// A line that is only a comment yields an empty list.
		assertEquals(Arrays.asList(), StringUtil.removeComment("-- only a comment", in));
	}
}
