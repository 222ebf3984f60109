package sk.ralrevik.sql;

import java.util.ArrayList;
import java.util.List;

public class CommentDef {

  private List<String> singleLineComment = new ArrayList<String>();
  private List<MultiLineComment> multiLineComment = new ArrayList<CommentDef.MultiLineComment>();

  public CommentDef() {
    // mysql standards
    singleLineComment.add("--");
    // A block comment may close with any of several end strings, hence a list.
    List<String> endStrings = new ArrayList<String>();
    endStrings.add("*/");
    multiLineComment.add(new CommentDef.MultiLineComment("/*", endStrings));
  }

  public List<MultiLineComment> getMultiLineComment() {
    return multiLineComment;
  }

  public List<String> getSingleLineComment() {
    return singleLineComment;
  }

  /**
   * Non-static inner class, so each instance is tied to an enclosing CommentDef.
   */
  public class MultiLineComment {

    private String start = null;
    private List<String> end = null;

    public MultiLineComment(String start, List<String> end) {
      this.start = start;
      this.end = end;
    }

    public String getStart() {
      return start;
    }

    public void setStart(String start) {
      this.start = start;
    }

    public List<String> getEnd() {
      return end;
    }

    public void setEnd(List<String> end) {
      this.end = end;
    }
  }
}
