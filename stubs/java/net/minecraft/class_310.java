// Stand-in for Minecraft's MinecraftClient (class_310): the run directory, the player and world,
// the current screen, the window size, textures, the HUD, key presses and the client tick.
package net.minecraft;

import java.io.File;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class class_310 {
	private static class_310 instance;

	public final File field_1697;
	public final class_327 field_1772 = new class_327();
	public final class_329 field_1705 = new class_329(this);
	public class_746 field_1724;
	public class_638 field_1687;
	public class_437 field_1755;
	public int windowWidth = 854;
	public int windowHeight = 480;
	private final class_1060 textureManager = new class_1060();

	public class_310(File runDirectory) {
		this.field_1697 = runDirectory;
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_1060 method_1531() {
		return this.textureManager;
	}

	/** The old screen is removed, the new one initialised at the window size; null shows the game. */
	public void method_1507(class_437 screen) {
		if (this.field_1755 != null) {
			this.field_1755.method_25432();
		}
		this.field_1755 = screen;
		if (screen != null) {
			screen.method_25423(this, this.windowWidth, this.windowHeight);
		}
	}

	/** One client tick; Fabric API's END_CLIENT_TICK listeners run at its end. */
	public void method_1574() {
		for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
			listener.onEndTick(this);
		}
	}

	/** A key press: to the open screen, else to the key bindings; E opens the inventory. */
	public void onKey(int keyCode) {
		if (this.field_1755 != null) {
			this.field_1755.method_25404(keyCode, 0, 0);
		} else if (!class_304.onKeyPressed(keyCode) && keyCode == 69 && this.field_1724 != null) {
			this.method_1507(new class_490(this.field_1724));
		}
	}
}
