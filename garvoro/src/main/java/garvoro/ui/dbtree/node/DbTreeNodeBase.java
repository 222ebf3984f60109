/*
 * Adds to AbstractNode the two queries each concrete tree node answers: which ConnectionObject it
 * belongs to, and whether it is marked.
 */
package garvoro.ui.dbtree.node;

import garvoro.cmd.sql.DbTreeController;

import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.IMyUserObject;

public abstract class DbTreeNodeBase extends AbstractNode {

    public DbTreeNodeBase(IMyUserObject o, DbTreeController controller) {
        super(o,controller);
    }

    public abstract ConnectionObject getConObj();

    public abstract boolean isMarked();

}
