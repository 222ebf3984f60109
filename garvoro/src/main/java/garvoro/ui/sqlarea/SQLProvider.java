package garvoro.ui.sqlarea;

import java.util.ArrayList;
import java.util.List;

import garvoro.utils.StringUtil;

import sk.ralrevik.utils.StringUtils;

/**
 * Provides SQL queries from given text.
 * 
 * 
 */
public class SQLProvider {
	/**
	 * Removes comments from text, splits it by ";" and returns meta data for
	 * each SQL query.
	 * 
	 * @param t
	 *            text
	 * @return list of SQL meta data
	 */
	public List<SQLMeta> provideSql(final String t) {
		// Comments are stripped first so that a ";" inside a comment does not split the text.
		String text = StringUtil.removeCommentsFromSqlQuery(t);
		List<String> list = StringUtils.parseTextAndTrim(text, ";");
		// One SQLMeta per piece, in text order.
		List<SQLMeta> retList = new ArrayList<SQLMeta>(list.size());
		for (String string : list) {
			retList.add(new SQLMeta(string));
		}
		return retList;
	}
}
