// Stand-in for Minecraft's World (class_1937): keeps the map states by map id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
	private final Map<Integer, class_22> mapStates = new HashMap<>();

	/** World's getMapState. */
	public class_22 getMapState(int mapId) {
		return this.mapStates.get(mapId);
	}

	/** World's putMapState. */
	public void putMapState(int mapId, class_22 state) {
		this.mapStates.put(mapId, state);
	}
}
