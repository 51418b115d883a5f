// Stand-in for Minecraft's InventoryScreen (class_490): the player's 36 slots in a grid of 9 x 4,
// 18 px apart, centred; slot 0 is at the top left.
package net.minecraft;

public final class class_490 extends class_465 {
	public class_490(class_746 player) {
		super(new class_1703(), class_2561.method_43470("Inventory"));
		for (int index = 0; index < 36; index++) {
			this.field_2797.field_7761.add(new class_1735(player.method_31548(), index));
		}
	}

	@Override
	protected void method_25426() {
		int left = (this.field_22789 - 9 * 18) / 2;
		int top = (this.field_22790 - 4 * 18) / 2;
		for (int index = 0; index < 36; index++) {
			class_1735 slot = this.field_2797.field_7761.get(index);
			slot.x = left + index % 9 * 18;
			slot.y = top + index / 9 * 18;
		}
	}
}
