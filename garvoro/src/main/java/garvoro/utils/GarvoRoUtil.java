package garvoro.utils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import sk.ralrevik.utils.FileUtils;

/**
 * Helpers for the resources of GarvoRo, read relative to the working directory.
 */
public final class GarvoRoUtil {

	private GarvoRoUtil() {
	}

	/**
	 * @param path path of the image, for example images/connect.png
	 * @return the icon, or null when there is no path or no such image
	 */
	public static Icon createIcon(String path) {
		// A missing file gives null instead of an empty icon.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return new ImageIcon(path);
	}

	/**
	 * Loads a properties file; a file that cannot be read gives empty properties.
	 */
	public static Properties loadProperties(String path) {
		try {
			return FileUtils.loadPropertiesFromFile(path, true);
		} catch (IOException e) {
			// Empty properties let callers fall back on their defaults.
			System.err.println("Cannot read " + path + ": " + e.getMessage());
			return new Properties();
		}
	}
}
