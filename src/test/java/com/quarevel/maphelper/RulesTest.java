/*
 * Pushes the settings reader, the stitch editor's grid resizing and export checks, and the
 * inventory cursor preview to their limits through the started game. Each case gets a fresh Game.
 * The button constants are stitch editor points at 854 x 480. They are used after OPEN_EDITOR,
 * which opens the menu, picks the stitcher section and clicks its editor button.
 */
package com.quarevel.maphelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, where each can break. */
class RulesTest {
	static final String OPEN_EDITOR = JobsTest.OPEN_MENU + "\n" + JobsTest.STITCHER + "\nclick 300 104\nframe";
	static final String WIDTH_MINUS = "click 50 150";
	static final String WIDTH_PLUS = "click 150 150";
	static final String HEIGHT_MINUS = "click 50 180";
	static final String HEIGHT_PLUS = "click 150 180";
	static final String CAPTURE = "click 100 230";
	static final String CLEAR_ALL = "click 100 282";
	static final String EXPORT = "click 100 320";

	@Test
	void settingsFileIsClampedAndLenient() throws Exception {
		String[][] cases = {
			{"offhand_preview_size=500\noffhand_preview_corner=top_right\nno equals sign\ncolour=red\n", "Preview size: 192px", "Corner: TOP RIGHT"},
			{"offhand_preview_size=10\noffhand_preview_corner=BOTTOM\n", "Preview size: 48px", "Corner: TOP LEFT"},
			{"offhand_preview_size=abc\n", "Preview size: 96px", "Offhand preview: OFF"},
		};
		for (String[] settings : cases) {
			Game game = new Game();
			game.write("config/maphelper-settings.txt", settings[0]);
			String menu = Game.screens(game.run(JobsTest.OPEN_MENU, "screen")).get(0);
			assertTrue(menu.contains("text \"" + settings[1] + "\""), menu);
			assertTrue(menu.contains("text \"" + settings[2] + "\""), menu);
		}
	}

	@Test
	void stitchResizeKeepsTopLeftCellsAndClampsSelection() throws Exception {
		// Cell 5,3 of the 5 x 3 grid is at (705, 320); cell 1,1 at (273, 104).
		String output = new Game().run("map 7 34", "map 8 118", "give 0 7", OPEN_EDITOR, "click 750 360", CAPTURE,
			"give 0 8", "click 300 150", CAPTURE, "click 750 360", WIDTH_MINUS, "frame", "screen",
			WIDTH_PLUS, "frame", "screen",
			WIDTH_MINUS, WIDTH_MINUS, WIDTH_MINUS, WIDTH_MINUS, WIDTH_MINUS, HEIGHT_MINUS, HEIGHT_MINUS, HEIGHT_MINUS, "frame", "screen",
			WIDTH_PLUS, WIDTH_PLUS, WIDTH_PLUS, WIDTH_PLUS, WIDTH_PLUS, WIDTH_PLUS, WIDTH_PLUS, WIDTH_PLUS,
			HEIGHT_PLUS, HEIGHT_PLUS, HEIGHT_PLUS, HEIGHT_PLUS, HEIGHT_PLUS, HEIGHT_PLUS, "frame", "screen");
		List<String> screens = Game.screens(output);
		// Width 5 to 4 drops the 5,3 capture and clamps the selection to 4,3, and widening back
		// keeps both. Five width and three height presses stop at 1 x 1, moving the selection to
		// 1,1. Eight width and six height presses from there stop at 8 x 6. Map 8's cell at 0_0 is
		// the only texture throughout.
		String[][] expected = {{"4x3", "4,3", "1"}, {"5x3", "4,3", "1"}, {"1x1", "1,1", "1"}, {"8x6", "1,1", "1"}};
		for (int i = 0; i < expected.length; i++) {
			String listing = screens.get(i);
			assertTrue(listing.contains("text \"Grid: " + expected[i][0] + "\""), listing);
			assertTrue(listing.contains("text \"Selected: " + expected[i][1] + "\""), listing);
			assertEquals(1, listing.split("texture maphelper:dynamic/stitch_editor_0_0_8_").length - 1, listing);
			assertEquals(1, listing.split("texture maphelper:dynamic/stitch_editor_").length - 1, listing);
		}
	}

	@Test
	void stitchExportNeedsAFolderAndAMap() throws Exception {
		String output = new Game().run("map 7 34", "give 0 7", OPEN_EDITOR, CAPTURE, EXPORT, "frame", "screen");
		// Without an export folder the editor refuses first.
		assertTrue(output.contains("text \"Choose an export folder first from the Map Tools menu.\""), output);
		Game game = new Game();
		game.exportFolder();
		// With a folder set, Clear All empties the grid, so export is refused and no stitched file
		// is written.
		output = game.run("map 7 34", "give 0 7", OPEN_EDITOR, CAPTURE, CLEAR_ALL, EXPORT, "frame", "screen");
		assertTrue(output.contains("text \"Capture at least one map before exporting.\""), output);
		assertEquals(List.of(), Game.files(game.dir.resolve("exports"), "stitched_"));
	}

	@Test
	void cursorPreviewFlipsLeftOrMovesBelowThePinnedOne() throws Exception {
		// 400 x 300: slot 8 at (263, 114), pinned preview at (258, 12). 200 x 300: slot 0 at (19, 114).
		String output = new Game().run("map 7 34", "give 8 7", "give 0 7", "key E", "size 400 300", "move 265 118", "frame", "screen",
			"size 200 300", "move 20 118", "frame", "screen");
		List<String> screens = Game.screens(output);
		// At 400 wide the pinned preview sits at 400 - 130 - 12 = 258. The cursor preview at (169,
		// 78) ends at x 249, left of the cursor at 265.
		assertTrue(screens.get(0).contains("texture maphelper:dynamic/inventory_map_7 at 258,12 size 130x130"), screens.get(0));
		assertTrue(screens.get(0).contains("texture maphelper:dynamic/inventory_map_7 at 169,78 size 80x80"), screens.get(0));
		assertTrue(screens.get(0).contains("tooltip \"Map #7\" at 258,178"), screens.get(0));
		// At 200 wide the pinned preview spans y 12 to 142, so the cursor preview moves down to y
		// 154, below it.
		assertTrue(screens.get(1).contains("texture maphelper:dynamic/inventory_map_7 at 36,154 size 80x80"), screens.get(1));
	}
}
