/*
 * Turns filled-map item stacks into 128x128 dynamic textures and draws them in three places: a
 * large preview pinned top-right and a smaller one beside the cursor while a map slot is hovered,
 * and small icons over hotbar slots that hold maps. All of these go through getPreviewForStack,
 * which reads the map's id and color bytes. It reuses a cached texture while the stored color copy
 * still matches, and otherwise rebuilds the image and registers it under an id made from the map
 * id. The static cache is shared by every caller; clear calls method_4615 for each cached texture
 * id and then empties it.
 */
package com.quarevel.maphelper.client;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.quarevel.maphelper.MapHelperMod;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1806;
import net.minecraft.class_22;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3620;
import net.minecraft.class_9209;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class InventoryMapPreviewRenderer {
	/**
	 * Side of a map's color grid; color arrays whose length is not 128 * 128 = 16384 are rejected.
	 */
	private static final int MAP_SIZE = 128;
	private static final int PREVIEW_MARGIN = 12;
	private static final int CURSOR_OFFSET = 16;
	private static final int FRAME_PADDING = 4;
	private static final int SLOT_ICON_SIZE = 16;
	private static final int SLOT_ICON_BACKGROUND = 0xFFB7AA7C;
	private static final int HOTBAR_ITEM_OFFSET = 3;

	private static final int HOVER_PREVIEW_SIZE = 80;
	private static final int PINNED_PREVIEW_SIZE = 130;
	/**
	 * Keyed by the numeric map id; entries stay until clear empties the whole map.
	 */
	private static final Map<Integer, MapPreview> previewCacheByMapId = new HashMap<>();

	private InventoryMapPreviewRenderer() {
	}

	/**
	 * Returns false and draws nothing when the slot holds no filled map or no preview can be
	 * built; returns true once both previews are drawn.
	 */
	public static boolean renderHoveredPreview(class_332 context, class_1703 handler, @Nullable class_1735 hoveredSlot, int mouseX, int mouseY) {
		if (hoveredSlot == null || !isFilledMap(hoveredSlot.method_7677())) {
			return false;
		}

		class_310 client = class_310.method_1551();
		class_1799 stack = hoveredSlot.method_7677();
		MapPreview preview = getPreviewForStack(client, stack);
		if (preview == null) {
			return false;
		}

		// 130 px, shrunk to fit the screen minus 12 px margins on both sides, never below 1; a 100
		// px tall screen gives min(130, 76) = 76.
		int pinnedSize = Math.min(PINNED_PREVIEW_SIZE, Math.max(1, context.method_51421() - PREVIEW_MARGIN * 2));
		pinnedSize = Math.min(pinnedSize, Math.max(1, context.method_51443() - PREVIEW_MARGIN * 2));
		int pinnedX = context.method_51421() - PREVIEW_MARGIN - pinnedSize;
		int pinnedY = PREVIEW_MARGIN;
		drawFramedPreview(context, pinnedX, pinnedY, pinnedSize, pinnedSize);
		drawPreviewTexture(context, preview, pinnedX, pinnedY, pinnedSize);

		int cursorSize = Math.min(HOVER_PREVIEW_SIZE, Math.max(1, context.method_51421() - PREVIEW_MARGIN * 2));
		cursorSize = Math.min(cursorSize, Math.max(1, context.method_51443() - PREVIEW_MARGIN * 2));
		// Starts 16 px right of the cursor and vertically centred on it, clamped inside the
		// margins; with cursorSize 80 and mouseY 20 on a 480 px screen, drawY = clamp(-20, 12,
		// 388) = 12.
		int drawX = clamp(mouseX + CURSOR_OFFSET, PREVIEW_MARGIN, context.method_51421() - PREVIEW_MARGIN - cursorSize);
		int drawY = clamp(mouseY - cursorSize / 2, PREVIEW_MARGIN, context.method_51443() - PREVIEW_MARGIN - cursorSize);
		// Keep the cursor preview from overlapping the pinned one: flip left, or move below it.
		if (drawX + cursorSize > pinnedX - PREVIEW_MARGIN && drawY < pinnedY + pinnedSize + PREVIEW_MARGIN) {
			// Flipping puts the preview 16 px left of the cursor; if that crosses the left margin,
			// it drops to just under the pinned box instead, capped at the bottom margin.
			int leftX = mouseX - CURSOR_OFFSET - cursorSize;
			if (leftX >= PREVIEW_MARGIN) {
				drawX = leftX;
			} else {
				drawY = Math.min(context.method_51443() - PREVIEW_MARGIN - cursorSize, pinnedY + pinnedSize + PREVIEW_MARGIN);
			}
		}

		drawFramedPreview(context, drawX, drawY, cursorSize, cursorSize);
		drawPreviewTexture(context, preview, drawX, drawY, cursorSize);
		return true;
	}

	/**
	 * After this, every lookup rebuilds its texture, since nothing is cached.
	 */
	public static void clear(class_1703 handler) {
		class_310 client = class_310.method_1551();
		for (MapPreview preview : previewCacheByMapId.values()) {
			client.method_1531().method_4615(preview.textureId);
		}
		previewCacheByMapId.clear();
	}

	@Nullable
	static class_2960 getPreviewTextureId(class_310 client, class_1799 stack) {
		MapPreview preview = getPreviewForStack(client, stack);
		return preview == null ? null : preview.textureId;
	}

	public static void renderHotbarIcons(class_332 context) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// Nine slots 20 px apart, starting 91 px left of centre and 22 px above the bottom, with
		// icons inset 3 px; on an 854 px wide screen, slot 0's icon sits at x = 427 - 91 + 3 =
		// 339.
		int baseX = context.method_51421() / 2 - 91;
		int y = context.method_51443() - 22;
		for (int slot = 0; slot < 9; slot++) {
			class_1799 stack = client.field_1724.method_31548().method_5438(slot);
			MapPreview preview = getPreviewForStack(client, stack);
			if (preview == null) {
				continue;
			}
			drawSlotIcon(context, preview, baseX + slot * 20 + HOTBAR_ITEM_OFFSET, y + HOTBAR_ITEM_OFFSET);
		}
	}

	private static void drawFramedPreview(class_332 context, int x, int y, int width, int height) {
		// A dark box 4 px larger than the preview on every side, drawn before the texture so it
		// shows as a frame.
		context.method_25294(x - FRAME_PADDING, y - FRAME_PADDING, x + width + FRAME_PADDING, y + height + FRAME_PADDING, 0xF0101010);
	}

	private static void drawPreviewTexture(class_332 context, MapPreview preview, int x, int y, int size) {
		UiCompat.drawTexture(context, preview.textureId, x, y, size, size, MAP_SIZE, MAP_SIZE, MAP_SIZE, MAP_SIZE);
	}

	private static void drawSlotIcon(class_332 context, MapPreview preview, int x, int y) {
		// The opaque fill shows wherever map pixels are transparent.
		context.method_25294(x, y, x + SLOT_ICON_SIZE, y + SLOT_ICON_SIZE, SLOT_ICON_BACKGROUND);
		UiCompat.drawTexture(context, preview.textureId, x, y, SLOT_ICON_SIZE, SLOT_ICON_SIZE, MAP_SIZE, MAP_SIZE, MAP_SIZE, MAP_SIZE);
	}

	@Nullable
	private static MapPreview getPreviewForStack(class_310 client, class_1799 stack) {
		// Returns null for non-map stacks, when client.field_1687 is null, or when the stack has
		// no map id.
		if (!isFilledMap(stack)) {
			return null;
		}
		if (client.field_1687 == null) {
			return null;
		}

		class_9209 mapId = stack.method_57824(class_9334.field_49646);
		if (mapId == null) {
			return null;
		}
		MapPreview cachedPreview = previewCacheByMapId.get(mapId.comp_2315());
		// Looked up before the cache check, because a cached preview is validated against the
		// current colors.
		class_22 mapState = class_1806.method_8001(stack, client.field_1687);
		// A cached preview is used only while the map's colors are unchanged, so newly explored
		// pixels, or another world's map with the same id, build it again.
		if (cachedPreview != null && mapState != null && Arrays.equals(cachedPreview.colors, mapState.field_122)) {
			return cachedPreview;
		}

		// Exactly 16384 bytes are needed so each index maps to one pixel of the image.
		if (mapState == null || mapState.field_122 == null || mapState.field_122.length != MAP_SIZE * MAP_SIZE) {
			return null;
		}

		class_1011 image = new class_1011(MAP_SIZE, MAP_SIZE, false);
		byte[] colors = mapState.field_122;
		for (int pixelIndex = 0; pixelIndex < colors.length; pixelIndex++) {
			// Java bytes are signed, so a byte of -1 becomes color index 255 before the lookup.
			int colorIndex = Byte.toUnsignedInt(colors[pixelIndex]);
			int argb = class_3620.method_38480(colorIndex);
			// Any non-empty map color is drawn fully opaque.
			if (colorIndex != 0 && (argb >>> 24) == 0) {
				argb |= 0xFF000000;
			}
			// Row-major layout: index 300 gives x = 300 % 128 = 44, y = 300 / 128 = 2.
			int x = pixelIndex % MAP_SIZE;
			int y = pixelIndex / MAP_SIZE;
			image.method_61941(x, y, argb);
		}

		class_1043 texture = UiCompat.createTexture("inventory_map_" + mapId.comp_2315(), image);
		// The id depends only on the map id, so a rebuilt preview for the same map registers again
		// under the same id.
		class_2960 textureId = class_2960.method_60655(MapHelperMod.MOD_ID, "dynamic/inventory_map_" + mapId.comp_2315());
		client.method_1531().method_4616(textureId, texture);
		texture.method_4524();

		// A copy is stored because the map's own array can change in place, and a shared reference
		// would always compare equal.
		MapPreview preview = new MapPreview(textureId, colors.clone());
		previewCacheByMapId.put(mapId.comp_2315(), preview);
		return preview;
	}

	private static boolean isFilledMap(class_1799 stack) {
		return !stack.method_7960() && stack.method_31574(class_1802.field_8204);
	}

	private static int clamp(int value, int min, int max) {
		// When the screen is smaller than the preview plus margins, the minimum wins; clamp(50,
		// 12, 5) gives 12.
		if (max < min) {
			return min;
		}
		return Math.max(min, Math.min(max, value));
	}

	@Environment(EnvType.CLIENT)
	private static final class MapPreview {
		private final class_2960 textureId;
		private final byte[] colors;

		private MapPreview(class_2960 textureId, byte[] colors) {
			this.textureId = textureId;
			this.colors = colors;
		}
	}
}
