// Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots (0-8 the hotbar), the selected
// hotbar slot and the off hand.
package net.minecraft;

import java.util.Arrays;

public final class class_1661 {
	public final class_1799[] main = new class_1799[36];
	public class_1799 offHand = class_1799.field_8037;
	public int selectedSlot;

	public class_1661() {
		Arrays.fill(this.main, class_1799.field_8037);
	}

	public class_1799 method_5438(int slot) {
		return this.main[slot];
	}
}
