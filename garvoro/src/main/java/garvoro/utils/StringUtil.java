package garvoro.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sk.ralrevik.sql.CommentDef;
import sk.ralrevik.utils.StringUtils;

/**
 * String helpers of the SQL console and the dump import: joining, words and SQL comments.
 */
public final class StringUtil {

	private static final CommentDef COMMENTS = new CommentDef();

	private StringUtil() {
	}

	/**
	 * Joins the strings with the delimiter; null strings are left out.
	 */
	public static String concatWithDelim(List<String> strings, String delim) {
		StringBuilder sb = new StringBuilder();
		// Example: ["a", null, "b"] with "," gives "a,b"; an empty list gives "". An empty string
		// adds no delimiter while nothing precedes it: ["", "b"] gives "b".
		for (String s : strings) {
			if (s != null) {
				if (sb.length() > 0) {
					sb.append(delim);
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the index where the last word of the text starts (letters, digits, _ and $);
	 * the length of the text if it ends with another character, -1 for null.
	 */
	public static int getWordOrLineStartIndex(String text) {
		if (text == null) {
			return -1;
		}
		// Example: "select ta" gives 7, "a." gives 2, "" gives 0.
		int i = text.length();
		while (i > 0 && isWordChar(text.charAt(i - 1))) {
			i--;
		}
		return i;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}

	/**
	 * @return true if the end of the text is inside a comment
	 */
	public static boolean isPartOfCommentLine(String text) {
		SqlScanner scanner = new SqlScanner(false);
		scanner.scan(text);
		return scanner.isInComment();
	}

	/**
	 * Removes the comments (outside quotes) from the SQL text; the statements stay as they are.
	 */
	public static String removeCommentsFromSqlQuery(String text) {
		if (text == null) {
			return null;
		}
		SqlScanner scanner = new SqlScanner(false);
		scanner.scan(text);
		return scanner.sb.toString();
	}

	/**
	 * Returns the statements that start on the line, without comments and the ending ";".
	 * A statement, quote or comment not finished on the line is continued with the next lines of the reader.
	 *
	 * @param line line read from the reader
	 * @param in reader of the following lines
	 * @return the statements, may be empty
	 */
	public static List<String> removeComment(String line, BufferedReader in) throws IOException {
		SqlScanner scanner = new SqlScanner(true);
		String current = line;
		while (current != null) {
			scanner.scan(current);
			// readLine strips the newline that would end a line comment, so it ends here.
			scanner.lineComment = false;
			// Stops once no quote or comment is open and nothing is left after the last ";".
			if (scanner.quote == 0 && scanner.commentEnd == null && scanner.sb.toString().trim().isEmpty()) {
				break;
			}
			current = in.readLine();
			if (current != null && scanner.commentEnd == null) {
				// Inside a multi-line comment the text is dropped, so no newline is needed.
				scanner.sb.append('\n');
			}
		}
		// Text left at the end of the input is the last statement even without ";".
		scanner.endStatement();
		return scanner.statements;
	}

	/**
	 * Copies SQL text without comments, keeping track of quotes and comments.
	 */
	private static final class SqlScanner {
		private final boolean split;
		private final StringBuilder sb = new StringBuilder();
		private final List<String> statements = new ArrayList<String>();
		/** Open quote character, 0 outside quotes. */
		private char quote = 0;
		/** End markers of the open multi-line comment, null outside one. */
		private List<String> commentEnd = null;
		private boolean lineComment = false;

		SqlScanner(boolean split) {
			this.split = split;
		}

		boolean isInComment() {
			return lineComment || commentEnd != null;
		}

		void scan(String text) {
			int i = 0;
			// Branch order matters: quotes are checked before comments, so markers inside quotes
			// are copied.
			while (i < text.length()) {
				char c = text.charAt(i);
				if (lineComment) {
					// The newline ending a line comment is kept.
					if (c == '\n') {
						lineComment = false;
						sb.append(c);
					}
					i++;
				} else if (commentEnd != null) {
					String end = startsWithAny(text, i, commentEnd);
					if (end != null) {
						commentEnd = null;
						sb.append(' ');
						i += end.length();
					} else {
						i++;
					}
				} else if (quote != 0) {
					int end = StringUtils.findQuoteEnd(text, i, quote);
					// An unclosed quote copies the rest and stays open for the next line.
					if (end < 0) {
						end = text.length();
					} else {
						quote = 0;
					}
					sb.append(text, i, end);
					i = end;
				} else if (StringUtils.isQuote(c)) {
					quote = c;
					sb.append(c);
					i++;
				} else if (startsWithAny(text, i, COMMENTS.getSingleLineComment()) != null) {
					lineComment = true;
					// Only the first character is skipped here; the lineComment branch skips the
					// rest.
					i++;
				} else {
					CommentDef.MultiLineComment comment = getMultiLineComment(text, i);
					if (comment != null) {
						commentEnd = comment.getEnd();
						i += comment.getStart().length();
					} else {
						// A ";" inside quotes or comments never splits.
						if (split && c == ';') {
							endStatement();
						} else {
							sb.append(c);
						}
						i++;
					}
				}
			}
		}

		private static CommentDef.MultiLineComment getMultiLineComment(String text, int index) {
			// The first matching start in the list wins.
			for (CommentDef.MultiLineComment comment : COMMENTS.getMultiLineComment()) {
				if (text.startsWith(comment.getStart(), index)) {
					return comment;
				}
			}
			return null;
		}

		void endStatement() {
			String statement = sb.toString().trim();
			// Blank statements, as from ";;", are dropped.
			if (!statement.isEmpty()) {
				statements.add(statement);
			}
			sb.setLength(0);
		}

		private static String startsWithAny(String text, int index, List<String> markers) {
			for (String marker : markers) {
				if (text.startsWith(marker, index)) {
					return marker;
				}
			}
			return null;
		}
	}
}
