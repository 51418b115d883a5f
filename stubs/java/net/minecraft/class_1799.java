// Stand-in for Minecraft's ItemStack (class_1799): an item with its data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);

	private final class_1792 item;
	private final Map<class_9331<?>, Object> components = new HashMap<>();

	public class_1799(class_1792 item) {
		this.item = item;
	}

	public boolean method_7960() {
		return this.item == class_1802.field_8162;
	}

	public boolean method_31574(class_1792 item) {
		return this.item == item;
	}

	@SuppressWarnings("unchecked")
	public <T> T method_57824(class_9331<T> type) {
		return (T) this.components.get(type);
	}

	/** DataComponentHolder's set. */
	public <T> void set(class_9331<T> type, T value) {
		this.components.put(type, value);
	}

	/**
	 * Real ItemStack gives count and item; this stub prints the map id instead.
	 */
	@Override
	public String toString() {
		class_9209 mapId = this.method_57824(class_9334.field_49646);
		return mapId == null ? this.item.toString() : "Map #" + mapId.comp_2315();
	}
}
