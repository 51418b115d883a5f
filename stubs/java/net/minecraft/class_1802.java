// Stand-in for Minecraft's Items (class_1802): the item types the client uses.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8162 = new class_1792("air");
	public static final class_1792 field_8204 = new class_1792("filled_map");

	private class_1802() {
	}
}
