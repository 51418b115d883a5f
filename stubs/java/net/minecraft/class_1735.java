// Stand-in for Minecraft's Slot (class_1735): one inventory slot at a place on its screen.
package net.minecraft;

public final class class_1735 {
	private final class_1661 inventory;
	private final int index;
	public int x;
	public int y;

	public class_1735(class_1661 inventory, int index) {
		this.inventory = inventory;
		this.index = index;
	}

	public class_1799 method_7677() {
		return this.inventory.method_5438(this.index);
	}
}
