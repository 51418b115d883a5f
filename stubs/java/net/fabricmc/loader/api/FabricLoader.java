// Stand-in for Fabric Loader's FabricLoader: answers from the fabric.mod.json files the launcher
// stand-in found on the game's class path, and creates their entrypoints.
package net.fabricmc.loader.api;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import launcher.Launcher;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public boolean isModLoaded(String id) {
		for (JsonObject mod : Launcher.mods()) {
			if (id.equals(mod.get("id").getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** Creates each mod's entrypoints of one kind ("main", "client"), in the order the mods were found. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (JsonObject mod : Launcher.mods()) {
			JsonObject all = mod.getAsJsonObject("entrypoints");
			if (all == null || !all.has(key)) {
				continue;
			}
			for (JsonElement name : all.getAsJsonArray(key)) {
				try {
					Class<?> entrypoint = Class.forName(name.getAsString(), true, FabricLoader.class.getClassLoader());
					entrypoints.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException exception) {
					throw new IllegalStateException("Cannot create entrypoint " + name, exception);
				}
			}
		}
		return entrypoints;
	}
}
