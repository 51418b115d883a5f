package com.quarevel.maphelper.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_332;

// The few texture and drawing calls whose form changes between Minecraft versions, in one place.
@Environment(EnvType.CLIENT)
final class UiCompat {
	private UiCompat() {
	}

	static class_1043 createTexture(String name, class_1011 image) {
		return new class_1043(() -> name, image);
	}

	static void drawBorder(class_332 context, int x, int y, int width, int height, int color) {
		context.method_49601(x, y, width, height, color);
	}

	// Draws the region from (0, 0) of regionWidth x regionHeight, scaled to width x height at x, y.
	static void drawTexture(class_332 context, class_2960 id, int x, int y, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		context.method_25293(id, x, y, width, height, 0.0F, 0.0F, regionWidth, regionHeight, textureWidth, textureHeight);
	}
}
