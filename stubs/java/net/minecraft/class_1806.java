// Stand-in for Minecraft's FilledMapItem (class_1806).
package net.minecraft;

public final class class_1806 {
	private class_1806() {
	}

	/** The world's state of the stack's map, or null when the stack has no map id or the world no such map. */
	public static class_22 method_8001(class_1799 stack, class_1937 world) {
		class_9209 mapId = stack.method_57824(class_9334.field_49646);
		return mapId == null ? null : world.getMapState(mapId.comp_2315());
	}
}
