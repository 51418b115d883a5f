// Stand-in for Minecraft's MapState (class_22): field_122 holds the 128x128 colour indexes, row by row.
package net.minecraft;

public final class class_22 {
	public byte[] field_122 = new byte[128 * 128];
}
