/*
 * Static helpers that place a window so its center matches the center of the screen or of another
 * window, by offsetting its top-left corner by half the size difference.
 */
package cl.solnoria.core.util;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

public class GUIUtilities {
	private GUIUtilities() {
	}

	public static int getScreenWidth() {
		return Toolkit.getDefaultToolkit().getScreenSize().width;
	}

	public static int getScreenHeight() {
		return Toolkit.getDefaultToolkit().getScreenSize().height;
	}

	public static void centerOnScreen(Window window) {
		int x = (getScreenWidth() - window.getWidth()) / 2;
		int y = (getScreenHeight() - window.getHeight()) / 2;

		window.setLocation(x, y);

	}
	
	public static void centerOnWindow(Window window, Window referenceWindow) {
		if (referenceWindow == null) {
			centerOnScreen(window);
		} else {
			Point origin = referenceWindow.getLocation(null);
			int x = origin.x;
			int y = origin.y;
			// Example: a 400x300 window over an 800x600 reference at (100, 50) lands at (300,
			// 200); a larger window gets a negative offset.
			x += (referenceWindow.getWidth() - window.getWidth()) / 2;
			y += (referenceWindow.getHeight() - window.getHeight()) / 2;
			
			window.setLocation(x, y);
		}
	}
}
