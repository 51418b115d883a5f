// Stand-in for Minecraft's MapColor (class_3620). The 64 base colours are this stand-in's own
// palette; each has four shades, as in the game. Base 0 is transparent.
package net.minecraft;

import java.awt.Color;

public final class class_3620 {
	private static final int[] SHADES = {180, 220, 255, 135};

	private class_3620() {
	}

	/** The ARGB colour of a map colour index: base colour * 4 + shade. */
	public static int method_38480(int index) {
		int base = index >> 2;
		if (base == 0) {
			return 0;
		}
		int rgb = Color.HSBtoRGB(base * 37 % 64 / 64.0F, 0.35F + (base % 3) * 0.25F, 1.0F);
		int shade = SHADES[index & 3];
		int red = ((rgb >> 16) & 0xFF) * shade / 255;
		int green = ((rgb >> 8) & 0xFF) * shade / 255;
		int blue = (rgb & 0xFF) * shade / 255;
		return 0xFF000000 | red << 16 | green << 8 | blue;
	}
}
