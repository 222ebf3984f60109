package sk.ralrevik.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for strings.
 */
public final class StringUtils {

  private StringUtils() {
  }

  /**
   * @return true if both strings are null or equal
   */
  public static boolean isEqualString(String s1, String s2) {
    // Null-safe: null equals only null.
    return s1 == null ? s2 == null : s1.equals(s2);
  }

  public static boolean isNullOrEmptyCharArray(char[] chars) {
    return chars == null || chars.length == 0;
  }

  /**
   * @return true if the string is null or holds only white spaces
   */
  public static boolean isNullOrEmptyString(String s) {
    // "   " counts as empty too.
    return s == null || s.trim().isEmpty();
  }

  /**
   * Splits the text by the delimiter and trims the parts; empty parts are left out.
   * A delimiter inside quotes (', " or `) does not split.
   */
  public static List<String> parseTextAndTrim(String text, String delimiter) {
    List<String> list = new ArrayList<>();
    // Null text gives an empty list, never null.
    if (text == null) {
      return list;
    }
    int start = 0;
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      // Quotes stay in the parts and only stop splitting: "a, 'b,c' ,d" split by "," gives [a,
      // 'b,c', d].
      if (isQuote(c)) {
        int end = findQuoteEnd(text, i + 1, c);
        // An unclosed quote takes the rest of the text: "a;'b;c" split by ";" gives [a, 'b;c].
        i = end < 0 ? text.length() : end;
      } else if (text.startsWith(delimiter, i)) {
        addTrimmed(list, text.substring(start, i));
        i += delimiter.length();
        start = i;
      } else {
        i++;
      }
    }
    // The part after the last delimiter is added here, and it is left out when it is blank.
    addTrimmed(list, text.substring(start));
    return list;
  }

  public static boolean isQuote(char c) {
    return c == '\'' || c == '"' || c == '`';
  }

  /**
   * Finds where quoted text ends; a backslash escapes the next character, except between backticks.
   *
   * @param from index inside the quotes
   * @return the index after the closing quote, -1 if the quotes are not closed
   */
  public static int findQuoteEnd(String text, int from, char quote) {
    int i = from;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (c == quote) {
        return i + 1;
      }
      // Skips the escaped character, so 'it\'s' closes only at the last quote. Between backticks a
      // backslash is a plain character.
      i += c == '\\' && quote != '`' ? 2 : 1;
    }
    return -1;
  }

  private static void addTrimmed(List<String> list, String part) {
    String trimmed = part.trim();
    if (!trimmed.isEmpty()) {
      list.add(trimmed);
    }
  }

  /**
   * @return the text without leading and trailing white spaces, null for null
   */
  public static String trimTextFromWhiteSpaces(String text) {
    return text == null ? null : text.trim();
  }
}
