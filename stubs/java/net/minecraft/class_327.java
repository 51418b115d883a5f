// Stand-in for Minecraft's TextRenderer (class_327): a fixed-width font of 6 px a character, 9 px high.
package net.minecraft;

public final class class_327 {
	public int getWidth(String text) {
		return text.length() * 6;
	}
}
