/*
 * Registers two key bindings that are polled at the end of each client tick: one exports the held
 * filled map as an upscaled PNG, and the other opens or closes a menu screen. Export and preview
 * both begin in readMapSnapshot, which turns the map's color bytes into a 128x128 ARGB array
 * wrapped in a MapSnapshot. The export folder path is stored as a single line in a text file under
 * the game directory. Offhand corner preview settings live in the shared static SETTINGS object,
 * which is loaded once at initialization and rewritten in full after every change.
 */
package com.quarevel.maphelper.client;

import com.quarevel.maphelper.MapHelperMod;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1806;
import net.minecraft.class_22;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3620;
import net.minecraft.class_3675;
import net.minecraft.class_9209;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

// Client-side entrypoint: handles the export key, export menu, folder chooser, and PNG export logic.
@Environment(EnvType.CLIENT)
public final class MapHelperClient implements ClientModInitializer {
	private static final int MAP_SIZE = 128;
	/**
	 * 16384 entries; readMapSnapshot rejects color arrays of any other length.
	 */
	private static final int TOTAL_PIXELS = MAP_SIZE * MAP_SIZE;
	private static final int EXPORT_SCALE = 8;
	/**
	 * 1024 pixels per side, from 128 map pixels times scale 8.
	 */
	private static final int OUTPUT_SIZE = MAP_SIZE * EXPORT_SCALE;
	/**
	 * Second precision, so two exports of the same map within one second get the same name, and
	 * the later write replaces the earlier file.
	 */
	private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
	/**
	 * Both config paths are resolved against client.field_1697, not the working directory.
	 */
	private static final String EXPORT_DIRECTORY_FILE = "config/maphelper-export-directory.txt";
	private static final String SETTINGS_FILE = "config/maphelper-settings.txt";
	/**
	 * Preview sizes stay within 48..192 and move in steps of 16; from the default of 96, six
	 * increases reach 192.
	 */
	private static final int DEFAULT_OFFHAND_PREVIEW_SIZE = 96;
	private static final int MIN_OFFHAND_PREVIEW_SIZE = 48;
	private static final int MAX_OFFHAND_PREVIEW_SIZE = 192;
	private static final int OFFHAND_PREVIEW_STEP = 16;
	/**
	 * The margin is the gap from the screen edge, and the frame is the dark border width drawn
	 * around the texture.
	 */
	private static final int OFFHAND_PREVIEW_MARGIN = 10;
	private static final int OFFHAND_PREVIEW_FRAME = 3;
	/**
	 * Assigned in onInitializeClient and null before it runs.
	 */
	private static class_304 exportMapKey;
	private static class_304 previewMapKey;
	/**
	 * A single mutable instance that every getter and mutator below reads and writes.
	 */
	private static final ClientSettings SETTINGS = new ClientSettings();

	@Override
	public void onInitializeClient() {
		// Loads file values into SETTINGS once; later changes are written back by saveSettings.
		loadSettings();
		exportMapKey = KeyBindingHelper.registerKeyBinding(new class_304(
			"key.maphelper.export_map",
			class_3675.class_307.field_1668,
			GLFW.GLFW_KEY_M,
			"category.maphelper.keys"
		));

		previewMapKey = KeyBindingHelper.registerKeyBinding(new class_304(
			"key.maphelper.preview_map",
			class_3675.class_307.field_1668,
			GLFW.GLFW_KEY_N,
			"category.maphelper.keys"
		));

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Looping drains every press counted since the last tick, so rapid presses are not
			// lost.
			while (exportMapKey.method_1436()) {
				exportHeldMap(client);
			}
			while (previewMapKey.method_1436()) {
				toggleMapMenu(client);
			}
		});

	}

	/**
	 * Accepts a map in either hand, unlike the preview path. If no folder is configured, it opens
	 * ExportFolderScreen with the current screen as parent and stops, so the player must press
	 * export again after choosing a folder.
	 */
	static void exportHeldMap(class_310 client) {
		MapSnapshot snapshot = readMapSnapshot(client, false);
		if (snapshot == null) {
			sendStatus(client, "Hold a filled map in your main hand or off hand.");
			return;
		}

		Path exportDirectory = readConfiguredExportDirectory(client);
		if (exportDirectory == null) {
			client.method_1507(new ExportFolderScreen(client.field_1755, true));
			sendStatus(client, "Choose or create an export folder first.");
			return;
		}

		// Upscale each map pixel to an EXPORT_SCALE x EXPORT_SCALE block.
		BufferedImage image = new BufferedImage(OUTPUT_SIZE, OUTPUT_SIZE, BufferedImage.TYPE_INT_ARGB);
		// Row-major walk: map pixel (x=2, y=1) is index 130 and fills output columns 16..23 and
		// rows 8..15.
		for (int y = 0; y < MAP_SIZE; y++) {
			for (int x = 0; x < MAP_SIZE; x++) {
				int pixelIndex = y * MAP_SIZE + x;
				int argb = snapshot.pixels()[pixelIndex];
				int startX = x * EXPORT_SCALE;
				int startY = y * EXPORT_SCALE;
				for (int offsetY = 0; offsetY < EXPORT_SCALE; offsetY++) {
					for (int offsetX = 0; offsetX < EXPORT_SCALE; offsetX++) {
						image.setRGB(startX + offsetX, startY + offsetY, argb);
					}
				}
			}
		}

		// Produces names such as map_5_<timestamp>.png inside the configured folder.
		Path outputFile = exportDirectory.resolve("map_" + snapshot.mapId() + "_" + FILE_TIME.format(LocalDateTime.now()) + ".png");
		try {
			// The folder is created here as well; createDirectories does nothing if it already
			// exists.
			Files.createDirectories(exportDirectory);
			try (OutputStream outputStream = Files.newOutputStream(outputFile)) {
				ImageIO.write(image, "PNG", outputStream);
			}
			// getFileName is null for a root path, so the full path is shown instead.
			sendStatus(client, "Saved " + outputFile.getFileName() + " to " + Objects.requireNonNullElse(exportDirectory.getFileName(), exportDirectory) + ".");
		} catch (IOException exception) {
			MapHelperMod.LOGGER.error("Failed to export map {}", snapshot.mapId(), exception);
			sendStatus(client, "Failed to save the PNG. Check the log for details.");
		}
	}

	/**
	 * Closes either the menu or the preview screen when one is open and otherwise opens the menu,
	 * so the key closes a preview instead of returning to the menu.
	 */
	private static void toggleMapMenu(class_310 client) {
		if (client.field_1755 instanceof MapHelperMenuScreen || client.field_1755 instanceof MapPreviewScreen) {
			client.method_1507(null);
			return;
		}

		client.method_1507(new MapHelperMenuScreen());
	}

	/**
	 * Only a main-hand map is accepted here.
	 */
	static void openHeldMapPreview(class_310 client) {
		MapSnapshot snapshot = readMapSnapshot(client, true);
		if (snapshot == null) {
			sendStatus(client, "Hold a filled map in your main hand.");
			return;
		}

		client.method_1507(new MapPreviewScreen(snapshot));
	}

	/**
	 * Returns null in the same cases as readMapSnapshot with requireMainHand true.
	 */
	@Nullable
	static MapSnapshot readHeldMainHandMapSnapshot(class_310 client) {
		return readMapSnapshot(client, true);
	}

	static void chooseExportFolder(class_310 client) {
		client.method_1507(new ExportFolderScreen(client.field_1755, false));
	}

	/**
	 * The folder comes from readConfiguredExportDirectory, which creates it if it is missing. When
	 * Desktop is unsupported, nothing is opened.
	 */
	static void openExportFolder(class_310 client) {
		Path exportDirectory = readConfiguredExportDirectory(client);
		if (exportDirectory == null) {
			sendStatus(client, "No export folder selected.");
			return;
		}

		if (!Desktop.isDesktopSupported()) {
			sendStatus(client, "Desktop folder opening is not supported here.");
			return;
		}

		try {
			Desktop.getDesktop().open(exportDirectory.toFile());
		} catch (IOException exception) {
			MapHelperMod.LOGGER.error("Failed to open export folder {}", exportDirectory, exception);
			sendStatus(client, "Failed to open the export folder.");
		}
	}

	/**
	 * Draws nothing when disabled, when there is no player, or when InventoryMapPreviewRenderer
	 * yields no texture. For example, with context.method_51421() at 480, TOP_RIGHT and size 96, x
	 * is 480-10-96=374. The frame spans (371,7) to (473,109), and the 128x128 texture is stretched
	 * to 96x96.
	 */
	public static void renderOffhandCornerPreview(class_332 context) {
		class_310 client = class_310.method_1551();
		if (!SETTINGS.offhandPreviewEnabled || client.field_1724 == null) {
			return;
		}

		class_2960 textureId = InventoryMapPreviewRenderer.getPreviewTextureId(client, client.field_1724.method_6079());
		if (textureId == null) {
			return;
		}

		int size = SETTINGS.offhandPreviewSize;
		int x = SETTINGS.offhandPreviewCorner == Corner.TOP_LEFT ? OFFHAND_PREVIEW_MARGIN : context.method_51421() - OFFHAND_PREVIEW_MARGIN - size;
		int y = OFFHAND_PREVIEW_MARGIN;
		context.method_25294(x - OFFHAND_PREVIEW_FRAME, y - OFFHAND_PREVIEW_FRAME, x + size + OFFHAND_PREVIEW_FRAME, y + size + OFFHAND_PREVIEW_FRAME, 0xF0101010);
		UiCompat.drawTexture(context, textureId, x, y, size, size, MAP_SIZE, MAP_SIZE, MAP_SIZE, MAP_SIZE);
	}

	static boolean isOffhandPreviewEnabled() {
		return SETTINGS.offhandPreviewEnabled;
	}

	static Corner getOffhandPreviewCorner() {
		return SETTINGS.offhandPreviewCorner;
	}

	static int getOffhandPreviewSize() {
		return SETTINGS.offhandPreviewSize;
	}

	static int getMinOffhandPreviewSize() {
		return MIN_OFFHAND_PREVIEW_SIZE;
	}

	static int getMaxOffhandPreviewSize() {
		return MAX_OFFHAND_PREVIEW_SIZE;
	}

	/**
	 * Every mutator saves immediately, rewriting the whole settings file.
	 */
	static void toggleOffhandPreview() {
		SETTINGS.offhandPreviewEnabled = !SETTINGS.offhandPreviewEnabled;
		saveSettings();
	}

	static void cycleOffhandPreviewCorner() {
		SETTINGS.offhandPreviewCorner = SETTINGS.offhandPreviewCorner == Corner.TOP_LEFT ? Corner.TOP_RIGHT : Corner.TOP_LEFT;
		saveSettings();
	}

	/**
	 * The guard avoids a save at the maximum. Math.min clamps sizes that are off the 16 grid, for
	 * example 185+16=201 becomes 192.
	 */
	static void increaseOffhandPreviewSize() {
		if (SETTINGS.offhandPreviewSize >= MAX_OFFHAND_PREVIEW_SIZE) {
			return;
		}

		SETTINGS.offhandPreviewSize = Math.min(MAX_OFFHAND_PREVIEW_SIZE, SETTINGS.offhandPreviewSize + OFFHAND_PREVIEW_STEP);
		saveSettings();
	}

	/**
	 * For example, 50-16=34 is clamped up to 48.
	 */
	static void decreaseOffhandPreviewSize() {
		if (SETTINGS.offhandPreviewSize <= MIN_OFFHAND_PREVIEW_SIZE) {
			return;
		}

		SETTINGS.offhandPreviewSize = Math.max(MIN_OFFHAND_PREVIEW_SIZE, SETTINGS.offhandPreviewSize - OFFHAND_PREVIEW_STEP);
		saveSettings();
	}

	/**
	 * Clamps any input, so 300 becomes 192 and 10 becomes 48. It saves even when the value is
	 * unchanged.
	 */
	static void setOffhandPreviewSize(int size) {
		SETTINGS.offhandPreviewSize = Math.max(MIN_OFFHAND_PREVIEW_SIZE, Math.min(MAX_OFFHAND_PREVIEW_SIZE, size));
		saveSettings();
	}

	/**
	 * The main hand is checked first, so when both hands hold maps the main-hand map wins. It
	 * returns class_1799.field_8037 rather than null, so callers test method_7960.
	 */
	private static class_1799 getHeldFilledMap(class_310 client) {
		class_1799 mainHand = client.field_1724.method_6047();
		if (mainHand.method_31574(class_1802.field_8204)) {
			return mainHand;
		}

		class_1799 offHand = client.field_1724.method_6079();
		if (offHand.method_31574(class_1802.field_8204)) {
			return offHand;
		}

		return class_1799.field_8037;
	}

	/**
	 * Null when the stack lacks the class_9334.field_49646 component; otherwise the id is boxed.
	 */
	@Nullable
	private static Integer getMapId(class_1799 stack) {
		class_9209 mapId = stack.method_57824(class_9334.field_49646);
		return mapId == null ? null : mapId.comp_2315();
	}

	@Nullable
	private static MapSnapshot readMapSnapshot(class_310 client, boolean requireMainHand) {
		if (client.field_1724 == null || client.field_1687 == null) {
			return null;
		}

		class_1799 heldMap = requireMainHand ? getMainHandFilledMap(client) : getHeldFilledMap(client);
		if (heldMap.method_7960()) {
			return null;
		}

		Integer mapId = getMapId(heldMap);
		if (mapId == null) {
			return null;
		}

		class_22 mapState = class_1806.method_8001(heldMap, client.field_1687);
		if (mapState == null || mapState.field_122 == null || mapState.field_122.length != TOTAL_PIXELS) {
			return null;
		}

		int[] pixels = new int[TOTAL_PIXELS];
		byte[] colors = mapState.field_122;
		for (int pixelIndex = 0; pixelIndex < TOTAL_PIXELS; pixelIndex++) {
			// Read as unsigned so indices 128..255 stay positive instead of becoming negative.
			int colorIndex = Byte.toUnsignedInt(colors[pixelIndex]);
			int argb = class_3620.method_38480(colorIndex);
			// Force non-empty colors to be fully opaque.
			if (colorIndex != 0 && argb >>> 24 == 0) {
				argb |= 0xFF000000;
			}
			pixels[pixelIndex] = argb;
		}

		return new MapSnapshot(mapId, pixels);
	}

	/**
	 * The main-hand-only variant used when requireMainHand is true.
	 */
	private static class_1799 getMainHandFilledMap(class_310 client) {
		class_1799 mainHand = client.field_1724.method_6047();
		return mainHand.method_31574(class_1802.field_8204) ? mainHand : class_1799.field_8037;
	}

	/**
	 * Drops the message silently when there is no player.
	 */
	private static void sendStatus(class_310 client, String message) {
		if (client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43470(message), false);
		}
	}

	@Nullable
	static Path readConfiguredExportDirectory(class_310 client) {
		Path configFile = client.field_1697.toPath().resolve(EXPORT_DIRECTORY_FILE);
		if (!Files.isRegularFile(configFile)) {
			return null;
		}

		try {
			String savedPath = Files.readString(configFile, StandardCharsets.UTF_8).trim();
			if (savedPath.isEmpty()) {
				return null;
			}

			Path exportDirectory = Path.of(savedPath);
			Files.createDirectories(exportDirectory);
			return exportDirectory;
		} catch (IOException | RuntimeException exception) {
			MapHelperMod.LOGGER.warn("Failed to read export directory config {}", configFile, exception);
			return null;
		}
	}

	/**
	 * Only computes the path; nothing here creates or saves it.
	 */
	static Path getDefaultExportDirectory(class_310 client) {
		return client.field_1697.toPath().resolve("map-helper-exports");
	}

	@Nullable
	static Path saveExportDirectory(class_310 client, String rawInput) {
		try {
			String input = rawInput.trim();
			if (input.isEmpty()) {
				return null;
			}

			Path exportDirectory = Path.of(input);
			if (!exportDirectory.isAbsolute()) {
				exportDirectory = client.field_1697.toPath().resolve(exportDirectory);
			}

			exportDirectory = exportDirectory.toAbsolutePath().normalize();
			Files.createDirectories(exportDirectory);
			writeExportDirectory(client, exportDirectory);
			return exportDirectory;
		} catch (IOException | RuntimeException exception) {
			MapHelperMod.LOGGER.error("Failed to prepare export directory from {}", rawInput, exception);
			return null;
		}
	}

	/**
	 * Writes the bare path with no trailing newline, replacing any earlier content.
	 */
	private static void writeExportDirectory(class_310 client, Path exportDirectory) throws IOException {
		Path configFile = client.field_1697.toPath().resolve(EXPORT_DIRECTORY_FILE);
		Files.createDirectories(configFile.getParent());
		Files.writeString(configFile, exportDirectory.toString(), StandardCharsets.UTF_8);
	}

	/**
	 * Parses key=value lines, splitting at the first '=' so values may contain '='. Unknown keys
	 * and lines without '=' are skipped, and a later duplicate key overrides an earlier one.
	 * Anything other than "true" (ignoring case) turns the preview off, any corner but TOP_RIGHT
	 * means TOP_LEFT, and a non-numeric size resets to 96. A missing file keeps the defaults.
	 */
	private static void loadSettings() {
		Path settingsPath = class_310.method_1551().field_1697.toPath().resolve(SETTINGS_FILE);
		if (!Files.isRegularFile(settingsPath)) {
			return;
		}

		try {
			for (String line : Files.readAllLines(settingsPath, StandardCharsets.UTF_8)) {
				String trimmed = line.trim();
				if (trimmed.isEmpty() || !trimmed.contains("=")) {
					continue;
				}

				String[] parts = trimmed.split("=", 2);
				String key = parts[0].trim();
				String value = parts[1].trim();
				if ("offhand_preview_enabled".equals(key)) {
					SETTINGS.offhandPreviewEnabled = Boolean.parseBoolean(value);
				} else if ("offhand_preview_corner".equals(key)) {
					SETTINGS.offhandPreviewCorner = "TOP_RIGHT".equalsIgnoreCase(value) ? Corner.TOP_RIGHT : Corner.TOP_LEFT;
				} else if ("offhand_preview_size".equals(key)) {
					try {
						int parsedSize = Integer.parseInt(value);
						SETTINGS.offhandPreviewSize = Math.max(MIN_OFFHAND_PREVIEW_SIZE, Math.min(MAX_OFFHAND_PREVIEW_SIZE, parsedSize));
					} catch (NumberFormatException ignored) {
						SETTINGS.offhandPreviewSize = DEFAULT_OFFHAND_PREVIEW_SIZE;
					}
				}
			}
		} catch (IOException exception) {
			MapHelperMod.LOGGER.warn("Failed to read settings file {}", settingsPath, exception);
		}
	}

	/**
	 * Writes all three keys in the form loadSettings reads. On failure it only logs, and the
	 * in-memory values stay changed.
	 */
	private static void saveSettings() {
		Path settingsPath = class_310.method_1551().field_1697.toPath().resolve(SETTINGS_FILE);
		try {
			Files.createDirectories(settingsPath.getParent());
			String content = "offhand_preview_enabled=" + SETTINGS.offhandPreviewEnabled + System.lineSeparator()
				+ "offhand_preview_corner=" + SETTINGS.offhandPreviewCorner.name() + System.lineSeparator()
				+ "offhand_preview_size=" + SETTINGS.offhandPreviewSize + System.lineSeparator();
			Files.writeString(settingsPath, content, StandardCharsets.UTF_8);
		} catch (IOException exception) {
			MapHelperMod.LOGGER.warn("Failed to save settings file {}", settingsPath, exception);
		}
	}

	/**
	 * Only two values, so cycleOffhandPreviewCorner simply swaps them.
	 */
	@Environment(EnvType.CLIENT)
	enum Corner {
		TOP_LEFT,
		TOP_RIGHT
	}

	@Environment(EnvType.CLIENT)
	static final class MapSnapshot {
		// Map id and ARGB pixels used by preview and export actions.
		private final int mapId;
		private final int[] pixels;

		private MapSnapshot(int mapId, int[] pixels) {
			this.mapId = mapId;
			this.pixels = pixels;
		}

		int mapId() {
			return mapId;
		}

		int[] pixels() {
			return pixels;
		}
	}

	@Environment(EnvType.CLIENT)
	private static final class ClientSettings {
		// Current runtime values that back all settings (including preview placement).
		private boolean offhandPreviewEnabled;
		private Corner offhandPreviewCorner = Corner.TOP_LEFT;
		private int offhandPreviewSize = DEFAULT_OFFHAND_PREVIEW_SIZE;
	}

}
