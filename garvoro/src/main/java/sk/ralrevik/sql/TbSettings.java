/*
 * Holds a single marked flag, false until setMarked changes it.
 */
package sk.ralrevik.sql;

public class TbSettings {

    private boolean isMarked = false;

    public TbSettings() {
    }

    public void setMarked(boolean isMarked) {
        this.isMarked = isMarked;
    }

    public boolean isMarked() {
        return isMarked;
    }
}
