// Stand-in for Minecraft's InGameHud (class_329), a mixin target: method_1753 draws the hotbar.
package net.minecraft;

public final class class_329 {
	private final class_310 client;

	public class_329(class_310 client) {
		this.client = client;
	}

	public void method_1753(class_332 context, class_9779 tickCounter) {
		int left = context.method_51421() / 2 - 91;
		int top = context.method_51443() - 22;
		// A plain fill and border replace the game's hotbar sprites.
		context.method_25294(left, top, left + 182, top + 22, 0x80000000);
		class_1661 inventory = this.client.field_1724.method_31548();
		context.method_49601(left + inventory.selectedSlot * 20, top, 22, 22, 0xFFFFFFFF);
		for (int slot = 0; slot < 9; slot++) {
			if (!inventory.method_5438(slot).method_7960()) {
				context.method_51427(inventory.method_5438(slot), left + slot * 20 + 3, top + 3);
			}
		}
	}
}
