package garvoro.ui.actions;

/**
 * Definition of an action: its name, description (tooltip) and icon.
 * 
 */
public class ActionDef {

	/**
	 * All three values are fixed at construction; only the name is expected, while description and
	 * icon path may be null.
	 */
	private final String name;
	private final String description;
	private final String iconPath;

	/**
	 * Main constructor.
	 * 
	 * @param name
	 *            text of the action
	 * @param description
	 *            tooltip, may be null
	 * @param iconPath
	 *            path of the icon, may be null
	 */
	public ActionDef(final String name, final String description,
			final String iconPath) {
		this.name = name;
		this.description = description;
		this.iconPath = iconPath;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIconPath() {
		return iconPath;
	}
}
