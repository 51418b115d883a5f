/*
 * Drives the started game through each feature with scripted key, mouse, frame, item and map
 * commands. It then checks the printed screen listings, chat lines, saved settings and exported or
 * screenshot images. Each test makes its own Game, so settings start empty unless the test writes
 * them first. Game.run joins commands with newlines, so a constant holding several lines, such as
 * OPEN_MENU, acts as that many commands.
 */
package com.quarevel.maphelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_3620;

import org.junit.jupiter.api.Test;

/** One test for each job in JOBS.md, through the started mod; the window is 854 x 480. */
class JobsTest {
	/**
	 * Twelve frames let the menu finish appearing: in menuSwitchesSectionsAndFadesOut the Keybinds
	 * button is missing after one frame and listed after twelve.
	 */
	static final String OPEN_MENU = "key N\nframe 12";
	static final String KEYBINDS = "click 100 70";
	static final String STITCHER = "click 100 172";
	// Map Tools rows, and the Keybinds section's toggle, corner and size slider.
	static final String ENLARGE = "click 300 104";
	static final String EXPORT = "click 300 132";
	static final String CHOOSE_FOLDER = "click 300 160";
	static final String OPEN_FOLDER = "click 300 188";
	static final String MAPART = "click 300 216";
	/**
	 * TOGGLE and CORNER share their points with OPEN_FOLDER and MAPART; which button a click hits
	 * depends on whether Keybinds or Map Tools is the section shown.
	 */
	static final String TOGGLE = "click 300 188";
	static final String CORNER = "click 300 216";
	// The slider's right end: value 1.
	static final String SIZE_MAX = "click 565 244";
	// Inventory slot 0 (346, 204).
	static final String HOVER_SLOT_0 = "move 350 210";

	@Test
	void startLoadsSettingsAndRegistersKeys() throws Exception {
		Game game = new Game();
		// Only the toggle line is written, and the menu must then show it ON, so the file is read
		// at start.
		game.write("config/maphelper-settings.txt", "offhand_preview_enabled=true\n");
		String output = game.run("key M", "frame", OPEN_MENU, "screen");
		assertTrue(output.contains("INFO maphelper - MapAtlas initialized"), output);
		assertTrue(output.contains("[chat] Hold a filled map in your main hand or off hand."), output);
		String menu = Game.screens(output).get(0);
		assertTrue(menu.startsWith("screen MapHelperMenuScreen \"Map Helper\""), menu);
		assertTrue(menu.contains("text \"Offhand preview: ON\""), menu);
	}

	@Test
	void exportHeldMap() throws Exception {
		Game game = new Game();
		// The assertions read the first map command as map 7 in colour 34 with a 5 x 3 rectangle
		// of colour 118 at map pixel (10, 20). Key M with an empty hand prints the hint. With map
		// 8 in the off hand it opens ExportFolderScreen, since no folder is chosen, and Enter
		// accepts the default folder and exports. Map 7 in main-hand slot 0 then goes out through
		// the menu.
		String output = game.run("map 7 34 0 0 128 128 34 10 20 5 3 118", "map 8 50",
			"key M", "frame",
			"give offhand 8", "key M", "frame", "screen", "key Enter", "frame",
			"give 0 7", OPEN_MENU, EXPORT, "frame");
		assertTrue(output.contains("[chat] Hold a filled map in your main hand or off hand."), output);
		assertTrue(Game.screens(output).get(0).startsWith("screen ExportFolderScreen"), output);
		// Both exports land in map-helper-exports, the default folder the first Enter accepted.
		Path folder = game.dir.resolve("map-helper-exports");
		assertEquals(1, Game.files(folder, "map_8_").size(), output);

		BufferedImage image = Game.onlyImage(folder, "map_7_");
		// 1024 is 128 map pixels at 8 image pixels each.
		assertEquals(1024, image.getWidth());
		assertEquals(1024, image.getHeight());
		int background = class_3620.method_38480(34);
		int rectangle = class_3620.method_38480(118);
		assertEquals(background, image.getRGB(0, 0));
		assertEquals(rectangle, image.getRGB(80, 160));
		// The rectangle spans (80, 160) to (119, 183); the next two checks sit one pixel outside
		// it, to the left and past the bottom-right corner.
		assertEquals(rectangle, image.getRGB(80 + 5 * 8 - 1, 160 + 3 * 8 - 1));
		assertEquals(background, image.getRGB(79, 160));
		assertEquals(background, image.getRGB(80 + 5 * 8, 160 + 3 * 8));
	}

	@Test
	void menuSwitchesSectionsAndFadesOut() throws Exception {
		// Listings in order: one frame after N, twelve frames after N, after choosing Keybinds,
		// then five and eleven frames after N closes the menu; it is still listed at five and gone
		// at eleven.
		String output = new Game().run("key N", "frame", "screen", "frame 11", "screen", KEYBINDS, "frame", "screen",
			"key N", "frame 5", "screen", "frame 6", "screen");
		List<String> screens = Game.screens(output);
		assertFalse(screens.get(0).contains("button \"Keybinds\" at 34,58"), screens.get(0));
		assertTrue(screens.get(1).contains("button \"Keybinds\" at 34,58 size 150x24 active"), screens.get(1));
		assertTrue(screens.get(1).contains("button \"Export Held Map\""), screens.get(1));
		// A section's button turns inactive once that section is chosen.
		assertTrue(screens.get(2).contains("button \"Keybinds\" at 34,58 size 150x24 inactive"), screens.get(2));
		assertTrue(screens.get(2).contains("text \"Selected tab: Keybinds\""), screens.get(2));
		assertTrue(screens.get(2).contains("button \"Offhand Corner Preview: OFF\""), screens.get(2));
		assertTrue(screens.get(3).startsWith("screen MapHelperMenuScreen"), screens.get(3));
		assertTrue(screens.get(4).startsWith("screen none"), screens.get(4));
	}

	@Test
	void enlargedPreviewOfTheMainHandMap() throws Exception {
		String output = new Game().run("map 7 34", "give 0 7", OPEN_MENU, ENLARGE, "frame", "screen", "key N", "frame", "screen",
			"give 0 none", "give offhand 7", OPEN_MENU, ENLARGE, "frame");
		List<String> screens = Game.screens(output);
		assertTrue(screens.get(0).startsWith("screen MapPreviewScreen"), screens.get(0));
		assertTrue(screens.get(0).contains("text \"Map ID: 7\""), screens.get(0));
		// 384 x 384 at x 235 centres the preview across 854: (854 - 384) / 2 = 235; the trailing
		// number in the name is matched with \d+.
		assertTrue(screens.get(0).matches("(?s).*texture maphelper:dynamic/map_preview_7_\\d+ at 235,48 size 384x384.*"), screens.get(0));
		assertTrue(screens.get(1).startsWith("screen none"), screens.get(1));
		// Enlarge reads only the main hand: with map 7 moved to the off hand it prints this hint.
		assertTrue(output.contains("[chat] Hold a filled map in your main hand."), output);
	}

	@Test
	void chooseExportFolder() throws Exception {
		Game game = new Game();
		// The Backspace presses empty the field before the typed path; the second pass submits an
		// empty field.
		String output = game.run(OPEN_MENU, CHOOSE_FOLDER, "frame", "screen", "key Backspace 300", "type exports/../maps", "key Enter", "frame", "screen",
			CHOOSE_FOLDER, "key Backspace 300", "key Enter", "frame", "screen");
		List<String> screens = Game.screens(output);
		assertTrue(screens.get(0).contains("field \"" + game.dir.resolve("map-helper-exports") + "\""), screens.get(0));
		// The typed path is saved normalised and absolute: exports/../maps becomes the game
		// folder's maps.
		assertEquals(game.dir.resolve("maps").toString(), game.read("config/maphelper-export-directory.txt"));
		assertTrue(screens.get(1).startsWith("screen MapHelperMenuScreen"), screens.get(1));
		// The menu names the folder by its last part.
		assertTrue(screens.get(1).contains("text \"Export folder: maps\""), screens.get(1));
		assertTrue(screens.get(2).startsWith("screen ExportFolderScreen"), screens.get(2));
		// An empty path is refused and the folder screen stays open with this message.
		assertTrue(screens.get(2).contains("text \"Could not create that folder. Check the path and try again.\""), screens.get(2));
		// This run reuses the same game folder, and the root folder is shown as "/".
		String root = Game.screens(game.run(OPEN_MENU, CHOOSE_FOLDER, "key Backspace 300", "type /", "key Enter", "frame", "screen")).get(0);
		assertTrue(root.contains("text \"Export folder: /\""), root);
	}

	@Test
	void openExportFolder() throws Exception {
		Game game = new Game();
		String output = game.run(OPEN_MENU, OPEN_FOLDER);
		// Without the config file there is no folder to open.
		assertTrue(output.contains("[chat] No export folder selected."), output);
		game.exportFolder();
		output = game.run(OPEN_MENU, OPEN_FOLDER);
		// Game.run starts the JVM headless, so opening the desktop folder is refused even once a
		// folder is set.
		assertTrue(output.contains("[chat] Desktop folder opening is not supported here."), output);
	}

	@Test
	void offhandPreviewSettingsAreSavedAndLoaded() throws Exception {
		Game game = new Game();
		// One run turns the preview on, moves the corner and clicks the slider's right end; the
		// file must hold all three afterwards.
		game.run(OPEN_MENU, KEYBINDS, TOGGLE, CORNER, SIZE_MAX);
		String settings = game.read("config/maphelper-settings.txt");
		assertTrue(settings.contains("offhand_preview_enabled=true"), settings);
		// The file keeps the constant name TOP_RIGHT, while the buttons show TOP RIGHT.
		assertTrue(settings.contains("offhand_preview_corner=TOP_RIGHT"), settings);
		assertTrue(settings.contains("offhand_preview_size=192"), settings);
		// A second run on the same folder must read them back into the Keybinds buttons.
		String menu = Game.screens(game.run(OPEN_MENU, KEYBINDS, "frame", "screen")).get(0);
		assertTrue(menu.contains("button \"Offhand Corner Preview: ON\""), menu);
		assertTrue(menu.contains("button \"Preview Corner: TOP RIGHT\""), menu);
		assertTrue(menu.contains("slider \"Preview Size: 192px\""), menu);
	}

	@Test
	void offhandCornerPreview() throws Exception {
		Game game = new Game();
		game.write("config/maphelper-settings.txt", "offhand_preview_enabled=true\noffhand_preview_corner=TOP_RIGHT\noffhand_preview_size=128\n");
		String output = game.run("map 7 34", "give offhand 7", "frame", "screen", OPEN_MENU, KEYBINDS, CORNER, "key Escape", "frame 12", "screen",
			OPEN_MENU, KEYBINDS, TOGGLE, "key Escape", "frame 12", "screen");
		List<String> screens = Game.screens(output);
		// 716 = 854 - 128 - 10, a 10 px margin from the right edge; after one CORNER click the
		// preview moves to (10, 10).
		assertTrue(screens.get(0).contains("texture maphelper:dynamic/inventory_map_7 at 716,10 size 128x128"), screens.get(0));
		assertTrue(screens.get(1).contains("texture maphelper:dynamic/inventory_map_7 at 10,10 size 128x128"), screens.get(1));
		assertTrue(screens.get(2).startsWith("screen none"), screens.get(2));
		// Once TOGGLE turns it off, nothing is drawn.
		assertFalse(screens.get(2).contains("texture"), screens.get(2));
	}

	@Test
	void hotbarMapIcons() throws Exception {
		Game game = new Game();
		Path shot = game.dir.resolve("shot.png");
		// Map 7 goes into slots 2 and 9, yet only one icon is drawn; the shot is taken after map 7
		// is recoloured to 118.
		String listing = Game.screens(game.run("map 7 34", "give 2 7", "give 9 7", "frame", "screen", "map 7 118", "frame", "shot " + shot)).get(0);
		assertTrue(listing.contains("texture maphelper:dynamic/inventory_map_7 at 379,461 size 16x16"), listing);
		assertEquals(1, listing.split("texture ").length - 1, listing);
		// The map's new colours show in the icon.
		assertEquals(class_3620.method_38480(118), ImageIO.read(shot.toFile()).getRGB(385, 465));
	}

	@Test
	void inventoryHoverPreviewAndCacheRelease() throws Exception {
		Game game = new Game();
		Path first = game.dir.resolve("first.png");
		Path second = game.dir.resolve("second.png");
		String output = game.run("map 7 34", "give 0 7", "key E", HOVER_SLOT_0, "frame", "screen", "shot " + first,
			"key E", "map 7 118", "key E", "frame", "shot " + second);
		String listing = Game.screens(output).get(0);
		// With the inventory open, map 7 is pinned at 130 x 130 near the top right, 712 = 854 -
		// 130 - 12, and also drawn 80 x 80 by the cursor, with its tooltip below the pinned one.
		assertTrue(listing.contains("texture maphelper:dynamic/inventory_map_7 at 712,12 size 130x130"), listing);
		assertTrue(listing.contains("texture maphelper:dynamic/inventory_map_7 at 366,170 size 80x80"), listing);
		assertTrue(listing.contains("tooltip \"Map #7\" at 712,178"), listing);
		assertEquals(class_3620.method_38480(34), ImageIO.read(first.toFile()).getRGB(770, 70));
		// (770, 70) is inside the pinned preview. The inventory is closed, the map recoloured and
		// the inventory reopened, and the second shot must show colour 118, so the earlier texture
		// is not reused.
		assertEquals(class_3620.method_38480(118), ImageIO.read(second.toFile()).getRGB(770, 70));
	}

	@Test
	void stitchEditor() throws Exception {
		Game game = new Game();
		Path folder = game.exportFolder();
		// At 854 x 480 the 5 x 3 grid has 108 px cells from (273, 104); cell 2,1 is at (381, 104).
		String output = game.run("map 7 34", "give 0 7", OPEN_MENU, STITCHER, "click 300 104", "frame", "screen",
			"click 431 150", "click 100 230", "click 100 320", "frame", "screen", "click 100 440", "frame", "screen");
		List<String> screens = Game.screens(output);
		assertTrue(screens.get(0).startsWith("screen MapStitchEditorScreen"), screens.get(0));
		assertTrue(screens.get(0).contains("text \"Grid: 5x3\""), screens.get(0));
		assertTrue(screens.get(1).contains("text \"Selected: 2,1\""), screens.get(1));
		// The cell's texture is inset one pixel on each side, 108 - 2 = 106 at (382, 105); its
		// name holds the zero-based cell 1_0 and map 7.
		assertTrue(screens.get(1).matches("(?s).*texture maphelper:dynamic/stitch_editor_1_0_7_\\d+ at 382,105 size 106x106.*"), screens.get(1));
		assertTrue(screens.get(1).matches("(?s).*text \"Saved stitched_5x3_\\d{8}_\\d{6}\\.png\\.\".*"), screens.get(1));
		assertTrue(screens.get(2).startsWith("screen MapHelperMenuScreen"), screens.get(2));
		assertTrue(screens.get(2).contains("text \"Captured cells: 1\""), screens.get(2));
		assertTrue(screens.get(2).contains("texture maphelper:dynamic/menu_stitch_preview_5x3_"), screens.get(2));

		BufferedImage image = Game.onlyImage(folder, "stitched_5x3_");
		// 640 x 384 is 5 x 3 cells of 128 pixels. Cell (1, 0) starts at x 128, and empty cells
		// stay fully transparent, 0.
		assertEquals(640, image.getWidth());
		assertEquals(384, image.getHeight());
		assertEquals(class_3620.method_38480(34), image.getRGB(128, 0));
		assertEquals(0, image.getRGB(0, 0));
		assertEquals(0, image.getRGB(639, 383));
	}

	@Test
	void mapartHelperEditor() throws Exception {
		// withMapartHelper adds the other mod's folder with --mod, and the Mapart button then
		// opens its editor; without it the button prints a hint and the menu stays.
		String listing = Game.screens(new Game().withMapartHelper().run(OPEN_MENU, MAPART, "frame", "screen")).get(0);
		assertTrue(listing.startsWith("screen MapartEditorScreen \"Mapart Editor\""), listing);
		String output = new Game().run(OPEN_MENU, MAPART, "frame", "screen");
		assertTrue(output.contains("[chat] Install the Mapart Helper mod alongside this mod to open its editor here."), output);
		assertTrue(Game.screens(output).get(0).startsWith("screen MapHelperMenuScreen"), output);
	}
}
