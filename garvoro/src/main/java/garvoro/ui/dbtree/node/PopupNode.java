/*
 * Contract for tree nodes that build their own popup menu when asked.
 */
package garvoro.ui.dbtree.node;

import javax.swing.JPopupMenu;

public interface PopupNode {

    JPopupMenu createPopup(int x, int y);
}
