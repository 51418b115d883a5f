// Stand-in for Minecraft's InputUtil (class_3675); class_307 is its key Type, field_1668 KEYSYM.
package net.minecraft;

public final class class_3675 {
	private class_3675() {
	}

	public enum class_307 {
		field_1668
	}
}
