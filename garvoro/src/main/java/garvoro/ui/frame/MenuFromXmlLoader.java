package garvoro.ui.frame;

import java.util.Properties;
import java.util.Stack;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.xml.sax.Attributes;

import garvoro.ui.frame.action.MethodAction;
import garvoro.utils.GarvoRoUtil;

import sk.ralrevik.xml.in.JMenuFromXmlBaseLoader;

/**
 * Loads the menu bar of the main window from configs/menu.xml:
 * <pre>
 * &lt;menubar&gt;
 *   &lt;menu id="menu.file"&gt;
 *     &lt;item id="menu.file.quit" method="quit"/&gt;
 *     &lt;separator/&gt;
 *   &lt;/menu&gt;
 * &lt;/menubar&gt;
 * </pre>
 * Labels are the values of the ids in props/menu.properties; each item is a
 * {@link MethodAction} calling the public (ActionEvent) method of the target.
 */
public class MenuFromXmlLoader extends JMenuFromXmlBaseLoader {

	public static final String MENU_PATH = "configs/menu.xml";

	private final JMenuBar menuBar = new JMenuBar();
	private final Object target;
	private final Properties labels;

	public MenuFromXmlLoader(Object target) {
		super(MENU_PATH);
		this.target = target;
		this.labels = GarvoRoUtil.loadProperties(GarvoRoConst.MENU_PROPS_PATH);
		// The stack of open menus belongs to the base class and must be set up before load().
		menus = new Stack<JMenu>();
		// top level menus have no parent menu: they go to the menu bar
		menus.push(null);
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	private String getLabel(Attributes attributes) {
		String id = attributes.getValue("id");
		// An id with no entry in menu.properties is shown as its own label.
		return labels.getProperty(id, id);
	}

	@Override
	protected JMenu createJMenu(Attributes attributes, JMenu parentMenu) {
		JMenu menu = new JMenu(getLabel(attributes));
		if (parentMenu == null) {
			menuBar.add(menu);
		} else {
			parentMenu.add(menu);
		}
		return menu;
	}

	@Override
	protected JMenuItem createJMenuItem(Attributes attributes, JMenu parentMenu) {
		JMenuItem item = new JMenuItem(new MethodAction(target, attributes.getValue("method"), getLabel(attributes),
				null, null, false));
		// An item is added only to a menu, never straight to the bar.
		parentMenu.add(item);
		return item;
	}

	@Override
	public boolean isFolderType(String qName) {
		return "menu".equals(qName);
	}

	@Override
	public boolean isSeparator(String qName) {
		return "separator".equals(qName);
	}

	@Override
	public boolean isItemType(String qName) {
		return "item".equals(qName);
	}
}
