/*
 * Lets the user lay out captured map snapshots on a grid of up to 8 by 6 cells and export them as
 * one PNG. All layout state lives in the static SESSION, so the grid size, the selection and the
 * captured cells survive closing and reopening the screen; the static getters expose it to other
 * code. Buttons resize, capture into, clear or export the grid, and clicks pick the target cell.
 * Every change to cell contents ends in rebuildTextures, which discards all per-cell textures and
 * creates fresh ones. method_25394 recomputes the grid geometry on every call and stores it in
 * fields that method_25402 reads back for hit testing.
 */
package com.quarevel.maphelper.client;

import com.quarevel.maphelper.MapHelperMod;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
final class MapStitchEditorScreen extends class_437 {
    private static final int MAP_SIZE = 128;
    private static final int MIN_WIDTH = 1;
    private static final int MAX_WIDTH = 8;
    private static final int MIN_HEIGHT = 1;
    private static final int MAX_HEIGHT = 6;
    /**
     * Timestamps reach only to the second, so two exports of the same grid size within one second
     * get the same file name.
     */
    private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
    private static final int STATUS_TEXT_WIDTH = 190;

    /**
     * One static instance is shared by every editor screen and by the static getters below, which
     * read it with no editor open.
     */
    static final StitchSession SESSION = new StitchSession();

    private final class_437 parent;

    /**
     * The grid origin, cell size and extent are written by method_25394 and read by method_25402.
     * They stay zero until the first draw, and the cellDrawSize > 0 check there ignores clicks
     * until then.
     */
    private int gridX;
    private int gridY;
    private int cellDrawSize;
    private int gridWidthPixels;
    private int gridHeightPixels;
    private class_2561 statusText = class_2561.method_43470("Select a cell, then capture the map in your main hand.");
    /**
     * Indexed [row][column] like SESSION.cells, with null for empty cells. Only rebuildTextures
     * replaces it, and method_25426 plus each cell-changing action call that method.
     */
    private CellTexture[][] textures;

    MapStitchEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Map Stitch Editor"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Runs before the buttons are added, so the textures array matches the current grid size
        // before anything is drawn.
        this.rebuildTextures();

        int left = 26;
        int top = 146;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Width -"), button -> this.resizeGrid(SESSION.width - 1, SESSION.height))
                .method_46434(left, top, 90, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Width +"), button -> this.resizeGrid(SESSION.width + 1, SESSION.height))
                .method_46434(left + 98, top, 90, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Height -"), button -> this.resizeGrid(SESSION.width, SESSION.height - 1))
                .method_46434(left, top + 28, 90, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Height +"), button -> this.resizeGrid(SESSION.width, SESSION.height + 1))
                .method_46434(left + 98, top + 28, 90, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Capture Held Map"), button -> this.captureHeldMap())
                .method_46434(left, top + 74, 188, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear Cell"), button -> this.clearSelectedCell())
                .method_46434(left, top + 102, 188, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear All"), button -> this.clearAll())
                .method_46434(left, top + 130, 188, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Export Stitched PNG"), button -> this.exportComposite())
                .method_46434(left, top + 168, 188, 20)
                .method_46431());
        // The only button placed against field_22790, so it stays 46 pixels above the bottom edge
        // whatever the screen height.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> this.method_25419())
                .method_46434(left, this.field_22790 - 46, 188, 20)
                .method_46431());
    }

    private void resizeGrid(int width, int height) {
        // Clamps to 1..8 columns and 1..6 rows. For example, Width + at 8 keeps the width at 8,
        // but it still rewrites the status text.
        int newWidth = Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, width));
        int newHeight = Math.max(MIN_HEIGHT, Math.min(MAX_HEIGHT, height));
        SESSION.resize(newWidth, newHeight);
        // resize does not touch the selection, so after a shrink it is pulled back to the last
        // column or row; this keeps cells[selectedY][selectedX] in range. Example: width 5 to 3
        // with index 4 selected moves the selection to index 2.
        if (SESSION.selectedX >= SESSION.width) {
            SESSION.selectedX = SESSION.width - 1;
        }
        if (SESSION.selectedY >= SESSION.height) {
            SESSION.selectedY = SESSION.height - 1;
        }
        this.statusText = class_2561.method_43470("Grid set to " + SESSION.width + "x" + SESSION.height + ".");
        this.method_41843();
    }

    private void captureHeldMap() {
        if (this.field_22787 == null) {
            return;
        }

        // A null result leaves the selected cell as it was and only updates the status text.
        MapHelperClient.MapSnapshot snapshot = MapHelperClient.readHeldMainHandMapSnapshot(this.field_22787);
        if (snapshot == null) {
            this.statusText = class_2561.method_43470("Hold a filled map in your main hand, then try again.");
            return;
        }

        // Overwrites whatever the selected cell held. Status messages use 1-based coordinates,
        // while the array is 0-based.
        SESSION.cells[SESSION.selectedY][SESSION.selectedX] = new StoredCell(snapshot);
        this.statusText = class_2561.method_43470("Captured map #" + snapshot.mapId() + " into cell " + (SESSION.selectedX + 1) + "," + (SESSION.selectedY + 1) + ".");
        this.rebuildTextures();
    }

    private void clearSelectedCell() {
        // Clearing a cell that is already empty still rebuilds every texture and reports the cell
        // as cleared.
        SESSION.cells[SESSION.selectedY][SESSION.selectedX] = null;
        this.statusText = class_2561.method_43470("Cleared cell " + (SESSION.selectedX + 1) + "," + (SESSION.selectedY + 1) + ".");
        this.rebuildTextures();
    }

    private void clearAll() {
        SESSION.clearAll();
        this.statusText = class_2561.method_43470("Cleared the entire stitch layout.");
        this.rebuildTextures();
    }

    private void exportComposite() {
        if (this.field_22787 == null) {
            return;
        }

        // The folder check comes before the empty-grid check, so with no folder set the folder
        // message shows even when the grid is empty.
        Path exportDirectory = MapHelperClient.readConfiguredExportDirectory(this.field_22787);
        if (exportDirectory == null) {
            this.statusText = class_2561.method_43470("Choose an export folder first from the Map Tools menu.");
            return;
        }

        if (!SESSION.hasAnyMaps()) {
            this.statusText = class_2561.method_43470("Capture at least one map before exporting.");
            return;
        }

        // One full 128-pixel tile per cell; a 5x3 grid gives a 640x384 image. Empty cells are
        // skipped and keep the new ARGB image's zero pixels, which are fully transparent.
        int outputWidth = SESSION.width * MAP_SIZE;
        int outputHeight = SESSION.height * MAP_SIZE;
        BufferedImage image = new BufferedImage(outputWidth, outputHeight, BufferedImage.TYPE_INT_ARGB);

        for (int gridY = 0; gridY < SESSION.height; gridY++) {
            for (int gridX = 0; gridX < SESSION.width; gridX++) {
                StoredCell cell = SESSION.cells[gridY][gridX];
                if (cell == null) {
                    continue;
                }

                int destX = gridX * MAP_SIZE;
                int destY = gridY * MAP_SIZE;
                int[] pixels = cell.snapshot().pixels();
                for (int y = 0; y < MAP_SIZE; y++) {
                    int rowOffset = y * MAP_SIZE;
                    for (int x = 0; x < MAP_SIZE; x++) {
                        // The same int values go to setRGB here and to method_61941 for the
                        // on-screen cell textures.
                        image.setRGB(destX + x, destY + y, pixels[rowOffset + x]);
                    }
                }
            }
        }

        Path outputFile = exportDirectory.resolve("stitched_" + SESSION.width + "x" + SESSION.height + "_" + FILE_TIME.format(LocalDateTime.now()) + ".png");
        try {
            // Creates the folder and any missing parents. An IOException from this step, from
            // opening the file or from writing the PNG is logged with the path, and the status
            // text reports the failure.
            Files.createDirectories(exportDirectory);
            // try-with-resources closes the stream even when ImageIO.write throws.
            try (OutputStream outputStream = Files.newOutputStream(outputFile)) {
                ImageIO.write(image, "PNG", outputStream);
            }
            this.statusText = class_2561.method_43470("Saved " + outputFile.getFileName() + ".");
        } catch (IOException exception) {
            MapHelperMod.LOGGER.error("Failed to export stitched map {}", outputFile, exception);
            this.statusText = class_2561.method_43470("Failed to export stitched map.");
        }
    }

    private void rebuildTextures() {
        // Old textures are unregistered and closed before the array is replaced, so none stay
        // registered after the grid shrinks or a cell changes.
        this.destroyTextures();
        this.textures = new CellTexture[SESSION.height][SESSION.width];
        // Without field_22787 the array stays all null, so each cell shows its coordinate label
        // until the next rebuild.
        if (this.field_22787 == null) {
            return;
        }

        for (int y = 0; y < SESSION.height; y++) {
            for (int x = 0; x < SESSION.width; x++) {
                StoredCell cell = SESSION.cells[y][x];
                if (cell == null) {
                    continue;
                }
                this.textures[y][x] = this.createTexture(x, y, cell.snapshot());
            }
        }
    }

    private CellTexture createTexture(int gridX, int gridY, MapHelperClient.MapSnapshot snapshot) {
        class_1011 image = new class_1011(MAP_SIZE, MAP_SIZE, false);
        int[] pixels = snapshot.pixels();
        for (int y = 0; y < MAP_SIZE; y++) {
            int rowOffset = y * MAP_SIZE;
            for (int x = 0; x < MAP_SIZE; x++) {
                image.method_61941(x, y, pixels[rowOffset + x]);
            }
        }

        class_1043 texture = UiCompat.createTexture("stitch_editor_" + gridX + "_" + gridY + "_" + snapshot.mapId(), image);
        // System.nanoTime() gives each rebuild fresh ids, even for the same cell and map id.
        class_2960 textureId = class_2960.method_60655(MapHelperMod.MOD_ID, "dynamic/stitch_editor_" + gridX + "_" + gridY + "_" + snapshot.mapId() + "_" + System.nanoTime());
        this.field_22787.method_1531().method_4616(textureId, texture);
        texture.method_4524();
        return new CellTexture(textureId, texture);
    }

    private void destroyTextures() {
        // A null array means no rebuild has run yet, as on the first rebuildTextures call from
        // method_25426.
        if (this.textures == null || this.field_22787 == null) {
            return;
        }

        for (CellTexture[] row : this.textures) {
            for (CellTexture cellTexture : row) {
                if (cellTexture == null) {
                    continue;
                }
                this.field_22787.method_1531().method_4615(cellTexture.textureId());
                // Entries are not nulled here; rebuildTextures replaces the whole array right
                // after this call.
                cellTexture.texture().close();
            }
        }
    }

    /**
     * Returns null when no cell holds a map. Otherwise it copies the grid into a new array, with
     * null for empty cells, so writes to the result do not reach SESSION.cells; the snapshot
     * objects themselves are shared.
     */
    @Nullable
    static MenuCompositePreview getMenuCompositePreview() {
        if (!SESSION.hasAnyMaps()) {
            return null;
        }

        MapHelperClient.MapSnapshot[][] snapshots = new MapHelperClient.MapSnapshot[SESSION.height][SESSION.width];
        for (int y = 0; y < SESSION.height; y++) {
            for (int x = 0; x < SESSION.width; x++) {
                StoredCell cell = SESSION.cells[y][x];
                snapshots[y][x] = cell == null ? null : cell.snapshot();
            }
        }

        return new MenuCompositePreview(SESSION.width, SESSION.height, snapshots);
    }

    /**
     * Counts the non-empty cells in the current grid; for example, a 5x3 grid with two captures
     * returns 2.
     */
    static int getCapturedCellCount() {
        int count = 0;
        for (int y = 0; y < SESSION.height; y++) {
            for (int x = 0; x < SESSION.width; x++) {
                if (SESSION.cells[y][x] != null) {
                    count++;
                }
            }
        }
        return count;
    }

    static int getGridWidth() {
        return SESSION.width;
    }

    static int getGridHeight() {
        return SESSION.height;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Left button only. The bounds are half-open, so the pixel just past the right or bottom
        // edge of the grid counts as outside.
        if (button == 0 && this.cellDrawSize > 0
                && mouseX >= this.gridX
                && mouseX < this.gridX + this.gridWidthPixels
                && mouseY >= this.gridY
                && mouseY < this.gridY + this.gridHeightPixels) {
            int selectedX = (int) ((mouseX - this.gridX) / this.cellDrawSize);
            int selectedY = (int) ((mouseY - this.gridY) / this.cellDrawSize);
            // Example: gridX 300 and cellDrawSize 60 with a click at x 425 gives (425 - 300) / 60
            // = 2.08, so column index 2, shown as 3. The clamp keeps the index in the grid
            // whatever the division yields.
            SESSION.selectedX = Math.max(0, Math.min(SESSION.width - 1, selectedX));
            SESSION.selectedY = Math.max(0, Math.min(SESSION.height - 1, selectedY));
            this.statusText = class_2561.method_43470("Selected cell " + (SESSION.selectedX + 1) + "," + (SESSION.selectedY + 1) + ".");
            return true;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);

        // A fixed 220-pixel left panel sits at x 18, and the preview panel fills the rest, leaving
        // a 24-pixel right margin. Both panels are 62 pixels shorter than the screen.
        int leftPanelX = 18;
        int leftPanelY = 44;
        int leftPanelWidth = 220;
        int leftPanelHeight = this.field_22790 - 62;
        int previewPanelX = leftPanelX + leftPanelWidth + 18;
        int previewPanelY = 44;
        int previewPanelWidth = this.field_22789 - previewPanelX - 24;
        int previewPanelHeight = this.field_22790 - 62;

        context.method_25294(leftPanelX, leftPanelY, leftPanelX + leftPanelWidth, leftPanelY + leftPanelHeight, 0x78101010);
        context.method_25294(previewPanelX, previewPanelY, previewPanelX + previewPanelWidth, previewPanelY + previewPanelHeight, 0x70141414);
        UiCompat.drawBorder(context, leftPanelX, leftPanelY, leftPanelWidth, leftPanelHeight, 0x55FFFFFF);
        UiCompat.drawBorder(context, previewPanelX, previewPanelY, previewPanelWidth, previewPanelHeight, 0x45FFFFFF);

        context.method_27535(this.field_22793, class_2561.method_43470("MAP STITCH EDITOR"), leftPanelX + 14, leftPanelY + 12, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Grid: " + SESSION.width + "x" + SESSION.height), leftPanelX + 14, leftPanelY + 34, 0xD8D8D8);
        context.method_27535(this.field_22793, class_2561.method_43470("Selected: " + (SESSION.selectedX + 1) + "," + (SESSION.selectedY + 1)), leftPanelX + 14, leftPanelY + 58, 0xD8D8D8);
        context.method_27535(this.field_22793, class_2561.method_43470("Controls"), leftPanelX + 14, leftPanelY + 82, 0xFFFFFF);
        // The status text wraps at 190 pixels, inside the 220-pixel panel, and sits 82 pixels
        // above the bottom edge, above the Back button.
        context.method_65179(this.field_22793, this.statusText, leftPanelX + 14, this.field_22790 - 82, STATUS_TEXT_WIDTH, 0xC8C8C8);

        int availableWidth = previewPanelWidth - 32;
        int availableHeight = previewPanelHeight - 58;
        // Cells are the largest square that fits both ways, but never below 24. Example: a 600x400
        // panel gives 568 / 5 = 113 and 342 / 3 = 114, so cells are 113 pixels. On a very small
        // panel the 24 floor can push the grid past the panel.
        this.cellDrawSize = Math.max(24, Math.min(availableWidth / SESSION.width, availableHeight / SESSION.height));
        this.gridWidthPixels = this.cellDrawSize * SESSION.width;
        this.gridHeightPixels = this.cellDrawSize * SESSION.height;
        this.gridX = previewPanelX + (previewPanelWidth - this.gridWidthPixels) / 2;
        // The 42-pixel offset leaves room for the two heading lines, and the grid is centred in
        // the height left below them.
        this.gridY = previewPanelY + 42 + (availableHeight - this.gridHeightPixels) / 2;

        context.method_27535(this.field_22793, class_2561.method_43470("Composite Preview"), previewPanelX + 14, previewPanelY + 12, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Click a cell to target it."), previewPanelX + 14, previewPanelY + 26, 0xB8B8B8);

        for (int y = 0; y < SESSION.height; y++) {
            for (int x = 0; x < SESSION.width; x++) {
                int cellX = this.gridX + x * this.cellDrawSize;
                int cellY = this.gridY + y * this.cellDrawSize;
                boolean selected = x == SESSION.selectedX && y == SESSION.selectedY;
                context.method_25294(cellX, cellY, cellX + this.cellDrawSize, cellY + this.cellDrawSize, selected ? 0xA0303030 : 0x70181818);
                UiCompat.drawBorder(context, cellX, cellY, this.cellDrawSize, this.cellDrawSize, selected ? 0xFFFFFFFF : 0x55FFFFFF);

                // The textures array is indexed with SESSION's width and height, so it must have
                // been rebuilt after every resize.
                CellTexture texture = this.textures != null ? this.textures[y][x] : null;
                if (texture != null) {
                    // The map is inset by one pixel so the cell border drawn just above stays
                    // visible around it.
                    UiCompat.drawTexture(context, texture.textureId(), cellX + 1, cellY + 1, this.cellDrawSize - 2, this.cellDrawSize - 2, MAP_SIZE, MAP_SIZE, MAP_SIZE, MAP_SIZE);
                } else {
                    context.method_27534(this.field_22793, class_2561.method_43470((x + 1) + "," + (y + 1)), cellX + this.cellDrawSize / 2, cellY + this.cellDrawSize / 2 - 4, 0xA8A8A8);
                }
            }
        }

        // The parent's drawing runs after the panels and grid, so whatever it draws lies on top of
        // them.
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_N) {
            this.method_25419();
            return true;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            // Goes back to the screen that opened this editor, where the preview screen passes
            // null.
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public void method_25432() {
        // Only textures are released; SESSION keeps its cells, so reopening the editor shows the
        // same layout.
        this.destroyTextures();
    }

    @Override
    public boolean method_25421() {
        return true;
    }

    @Override
    protected void method_57734() {
        // No background blur.
    }

    @Environment(EnvType.CLIENT)
    private static final class StitchSession {
        private int width = 5;
        private int height = 3;
        private int selectedX;
        private int selectedY;
        private StoredCell[][] cells = new StoredCell[this.height][this.width];

        /**
         * Keeps the top-left overlap and drops the rest. Example: 5x3 to 3x4 copies rows 0-2 and
         * columns 0-2, columns 3-4 are dropped, and row 3 starts empty.
         */
        private void resize(int newWidth, int newHeight) {
            StoredCell[][] resized = new StoredCell[newHeight][newWidth];
            int copyHeight = Math.min(this.height, newHeight);
            int copyWidth = Math.min(this.width, newWidth);
            for (int y = 0; y < copyHeight; y++) {
                System.arraycopy(this.cells[y], 0, resized[y], 0, copyWidth);
            }
            this.width = newWidth;
            this.height = newHeight;
            this.cells = resized;
        }

        private void clearAll() {
            // Keeps the current size and selection and drops only the captured cells.
            this.cells = new StoredCell[this.height][this.width];
        }

        private boolean hasAnyMaps() {
            for (StoredCell[] row : this.cells) {
                for (StoredCell cell : row) {
                    if (cell != null) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Nullable
        private StoredCell getPreviewCell() {
            StoredCell selected = this.cells[this.selectedY][this.selectedX];
            if (selected != null) {
                return selected;
            }

            for (StoredCell[] row : this.cells) {
                for (StoredCell cell : row) {
                    if (cell != null) {
                        return cell;
                    }
                }
            }

            return null;
        }
    }

    @Environment(EnvType.CLIENT)
    private record StoredCell(MapHelperClient.MapSnapshot snapshot) {
    }

    @Environment(EnvType.CLIENT)
    private record CellTexture(class_2960 textureId, class_1043 texture) {
    }

    @Environment(EnvType.CLIENT)
    static final class MenuCompositePreview {
        private final int width;
        private final int height;
        private final MapHelperClient.MapSnapshot[][] snapshots;

        private MenuCompositePreview(int width, int height, MapHelperClient.MapSnapshot[][] snapshots) {
            this.width = width;
            this.height = height;
            this.snapshots = snapshots;
        }

        int width() {
            return this.width;
        }

        int height() {
            return this.height;
        }

        MapHelperClient.MapSnapshot[][] snapshots() {
            return this.snapshots;
        }
    }
}
