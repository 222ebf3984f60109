/*
 * Holds shared string constants and two helpers that read a classpath text resource line by line.
 * Both helpers skip zero-length lines and trim the rest. One appends each line to a text area, the
 * other returns the lines as a list in file order. Read errors become a UserException carrying the
 * exception text, and errors while closing are ignored.
 */
package installer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

public final class Util {
    // SIGN
    public static final String BLANK = "";

    public static final String SPACE = " ";

    public static final String COLON = ":";

    public static final String SEMICOLON = ";";

    public static final String COMMA = ",";

    public static final String DOT = ".";

    public static final String QUOTE = "'";

    public static final String BACKTICK = "`";

    public static final String UNDERSCORE = "_";

    public static final String DOUBLE_QUOTE = "\"";

    public static final String PERCENT = "%";

    public static final String ASTERISK = "*";

    public static final String HASH_MARK = "#";

    public static final String AT = "@";

    public static final String START_PARENTHESIS = "(";

    public static final String END_PARENTHESIS = ")";

    public static final String START_BRACKET = "[";

    public static final String END_BRACKET = "]";

    public static final String PIPE = "|";

    public static final String TABULATOR = "\t";

    public static final String NEW_LINE = "\n";

    // TEXT
    public static final String TRUE = "true";

    public static final String FALSE = "false";

    public static final String KEY_ENTER = "ENTER";

    public static final String DEFAULT_FONT = "Default";

    public static final String PATH = "path";

    public static final String SEPARATOR = "separator";

    public static final String TITLE = "title";

    public static final String HOW_MANY_LIMIT = "1000";

    /**
     * Private constructor: the class holds only static members.
     */
    private Util() {
    }

    public static void logMsgOut(final String msg) {
        System.out.println(msg);
    }

    /**
     * Appends each trimmed line followed by "\n" to the given text area, using the platform
     * default charset through InputStreamReader.
     */
    public static void readLinesFromFileToTextArea(final String fileName,
            final JTextArea textArea) throws UserException {

        BufferedReader br = null;

        InputStream is = Util.class.getClassLoader().getResourceAsStream(
                fileName);

        try {
            br = new BufferedReader(new InputStreamReader(is));

            String line;
            // Read and add to the text area each line from the file
            while ((line = br.readLine()) != null) {
                // Length is checked before trimming, so a line of only spaces still adds an empty
                // line.
                if (line != null && line.length() > 0) {
                    textArea.append(line.trim());
                    textArea.append("\n");
                }
            }

        } catch (IOException e) {
            throw new UserException(e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Reads lines from file in jar
     * 
     * @param fileName
     *            - name of the resource
     * @return trimmed non-empty lines of the resource
     * @throws UserException
     */
    public static List<String> readLinesFromFile(final String fileName)
            throws UserException {

        BufferedReader br = null;

        InputStream is = Util.class.getClassLoader().getResourceAsStream(
                fileName);

        try {
            br = new BufferedReader(new InputStreamReader(is));

            String line;
            List<String> lines = new ArrayList<String>();
            // Read each non-empty line from the file into the list
            while ((line = br.readLine()) != null) {
                // The untrimmed length is tested, so a line of spaces passes and is stored as an
                // empty string.
                if (line != null && line.length() > 0) {
                    lines.add(line.trim());
                }
            }

            return lines;

        } catch (IOException e) {
            throw new UserException(e.toString());

        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                // Ignore
            }
        }
    }
}
