// Stand-in for Minecraft's ClientPlayerEntity (class_746): its inventory, hands and chat.
package net.minecraft;

public final class class_746 {
	private final class_1661 inventory = new class_1661();

	/**
	 * Prints to stdout, ignoring overlay (the game's action bar).
	 */
	public void method_7353(class_2561 message, boolean overlay) {
		System.out.println("[chat] " + message.getString());
	}

	public class_1799 method_6047() {
		return this.inventory.method_5438(this.inventory.selectedSlot);
	}

	public class_1799 method_6079() {
		return this.inventory.offHand;
	}

	public class_1661 method_31548() {
		return this.inventory;
	}
}
