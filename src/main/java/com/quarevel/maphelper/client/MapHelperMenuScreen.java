/*
 * Builds an animated client menu with a sidebar of four sections and a content area whose buttons
 * reach the offhand preview settings, map export actions and the stitch editor. method_25426 lays
 * out the widgets, records each one's resting position in one of two lists, and rebuilds a texture
 * from the stitch editor's composite preview. Each frame, method_25394 advances
 * openAnimationProgress, slides both widget groups and the panel backgrounds by eased offsets, and
 * draws live status read from MapHelperClient and MapStitchEditorScreen. Closing only sets a flag,
 * and the frame loop runs the animation back to zero before calling method_1507 with null.
 */
package com.quarevel.maphelper.client;

import com.quarevel.maphelper.MapHelperMod;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
final class MapHelperMenuScreen extends class_437 {
    private static final int OUTER_MARGIN = 24;
    private static final int PANEL_GAP = 18;
    /**
     * The content column starts after the sidebar and gap, so contentX is always 24 + 170 + 18 =
     * 212.
     */
    private static final int SIDEBAR_WIDTH = 170;
    private static final int PANEL_HEIGHT = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int MAP_SIZE = 128;
    /**
     * Number of ticks a full open or close takes, since each frame moves the progress by
     * deltaTicks / 10.
     */
    private static final float OPEN_ANIMATION_TICKS = 10.0F;

    /**
     * Decides which section's buttons method_25426 builds and which sidebar button is left
     * inactive; the sidebar buttons write it.
     */
    private Section selectedSection = Section.MAP_TOOLS;
    private StitchPreviewTexture stitchPreviewTexture;
    /**
     * Runs from 0 to 1 and is the single source for every offset and alpha in method_25394.
     */
    private float openAnimationProgress;
    /**
     * Makes method_25426 reset the progress only on its first run, so later runs keep the current
     * progress instead of restarting the slide-in.
     */
    private boolean menuInitialized;
    private boolean closing;
    /**
     * Widgets that follow the sidebar offsets, kept apart from contentWidgets because the two
     * groups animate on different curves.
     */
    private final List<AnimatedWidget> sidebarWidgets = new ArrayList<>();
    private final List<AnimatedWidget> contentWidgets = new ArrayList<>();

    MapHelperMenuScreen() {
        super(class_2561.method_43470("Map Helper"));
    }

    @Override
    protected void method_25426() {
        // Only the first run zeroes the progress, so repeated layout passes leave the visible
        // animation where it is.
        if (!this.menuInitialized) {
            this.openAnimationProgress = 0.0F;
            this.menuInitialized = true;
        }

        // Clearing the flag here means a new layout pass cancels a close that was still fading
        // out.
        this.closing = false;
        // Both lists are emptied before widgets are added again, so entries from an earlier pass
        // are not moved each frame.
        this.sidebarWidgets.clear();
        this.contentWidgets.clear();
        this.rebuildStitchPreviewTexture();
        int sidebarX = OUTER_MARGIN;
        int sidebarY = 58;
        int sidebarButtonWidth = SIDEBAR_WIDTH - 20;

        // Four sections stacked 34px apart give buttons at y 58, 92, 126 and 160, each 150px wide
        // at x 34.
        for(Section section : Section.values()) {
            // Pressing stores the section and then calls method_41843; the lambda captures the
            // loop variable, so each button keeps its own section.
            class_4185 button = this.addSidebarWidget(class_4185.method_46430(section.label, (pressedButton) -> {
                this.selectedSection = section;
                this.method_41843();
            }).method_46434(sidebarX + 10, sidebarY, sidebarButtonWidth, 24).method_46431(), sidebarX + 10, sidebarY);
            // The button of the section already shown stays inactive
            button.field_22763 = this.selectedSection != section;
            sidebarY += 34;
        }

        int contentX = sidebarX + SIDEBAR_WIDTH + PANEL_GAP;
        int contentWidth = this.field_22789 - contentX - OUTER_MARGIN;
        // With field_22789 at 640, contentWidth is 640 - 212 - 24 = 404 and 404 - 240 is below
        // 220, so the main panel keeps the 220 minimum; at 854 it becomes 378.
        int mainPanelWidth = Math.max(220, contentWidth - 240);

        switch (this.selectedSection) {
            case KEYBINDS -> this.addKeybindButtons(contentX, mainPanelWidth);
            case MAP_TOOLS -> this.addMapToolButtons(contentX, mainPanelWidth);
            case PREVIEW -> this.addPreviewButtons(contentX, mainPanelWidth);
            case STITCHER -> this.addStitcherButtons(contentX, mainPanelWidth);
        }

        // Added as a content widget, so the Close button slides with the content group and is
        // anchored 194px from the right and 22px from the bottom.
        this.addContentWidget(class_4185.method_46430(class_2561.method_43470("Close"), (button) -> this.method_25419())
                .method_46434(this.field_22789 - 194, this.field_22790 - 22, 170, BUTTON_HEIGHT)
                .method_46431(), this.field_22789 - 194, this.field_22790 - 22);
    }

    /**
     * Rows start at y 94 and step by 28 down to 234; the first three are labels only, and the
     * labels of the two toggles are built from the settings at the time of layout.
     */
    private void addKeybindButtons(int contentX, int panelWidth) {
        this.addDisabledButton(contentX + 24, 94, panelWidth - 48, "Open Menu: N");
        this.addDisabledButton(contentX + 24, 122, panelWidth - 48, "Export Held Map: M");
        this.addDisabledButton(contentX + 24, 150, panelWidth - 48, "Open Enlarged Map: from menu");
        // The toggle changes the setting in MapHelperClient first and then calls method_41843, so
        // the label shown comes from the new value.
        this.addContentWidget(class_4185.method_46430(class_2561.method_43470("Offhand Corner Preview: " + (MapHelperClient.isOffhandPreviewEnabled() ? "ON" : "OFF")), (button) -> {
            MapHelperClient.toggleOffhandPreview();
            this.method_41843();
        }).method_46434(contentX + 24, 178, panelWidth - 48, BUTTON_HEIGHT).method_46431(), contentX + 24, 178);
        this.addContentWidget(class_4185.method_46430(class_2561.method_43470("Preview Corner: " + (MapHelperClient.getOffhandPreviewCorner() == MapHelperClient.Corner.TOP_LEFT ? "TOP LEFT" : "TOP RIGHT")), (button) -> {
            MapHelperClient.cycleOffhandPreviewCorner();
            this.method_41843();
        }).method_46434(contentX + 24, 206, panelWidth - 48, BUTTON_HEIGHT).method_46431(), contentX + 24, 206);
        // The slider is the last row and writes the preview size straight to MapHelperClient as it
        // moves.
        this.addContentWidget(new OffhandPreviewSizeSlider(contentX + 24, 234, panelWidth - 48, BUTTON_HEIGHT), contentX + 24, 234);
    }

    private void addMapToolButtons(int contentX, int panelWidth) {
        this.addContentWidget(class_4185.method_46430(class_2561.method_43470("Enlarge Map"), (button) -> MapHelperClient.openHeldMapPreview(this.field_22787))
                .method_46434(contentX + 24, 94, panelWidth - 48, BUTTON_HEIGHT).method_46431(), contentX + 24, 94);
        this.addContentWidget(class_4185.method_46430(class_2561.method_43470("Export Held Map"), (button) -> MapHelperClient.exportHeldMap(this.field_22787))
                .method_46434(contentX + 24, 122, panelWidth - 48, BUTTON_HEIGHT).method_46431(), contentX + 24, 122);
        this.addContentWidget(class_4185.method_46430(class_2561.method_43470("Choose Export Folder"), (button) -> MapHelperClient.chooseExportFolder(this.field_22787))
                .method_46434(contentX + 24, 150, panelWidth - 48, BUTTON_HEIGHT).method_46431(), contentX + 24, 150);
        this.addContentWidget(class_4185.method_46430(class_2561.method_43470("Open Export Folder"), (button) -> MapHelperClient.openExportFolder(this.field_22787))
                .method_46434(contentX + 24, 178, panelWidth - 48, BUTTON_HEIGHT).method_46431(), contentX + 24, 178);
        this.addContentWidget(class_4185.method_46430(class_2561.method_43470("Open Mapart Helper"), (button) -> MapartHelperBridge.openMapartEditor(this.field_22787))
                .method_46434(contentX + 24, 206, panelWidth - 48, BUTTON_HEIGHT).method_46431(), contentX + 24, 206);
    }

    private void addPreviewButtons(int contentX, int panelWidth) {
        this.addContentWidget(class_4185.method_46430(class_2561.method_43470("Open Enlarged Map"), (button) -> MapHelperClient.openHeldMapPreview(this.field_22787))
                .method_46434(contentX + 24, 94, panelWidth - 48, BUTTON_HEIGHT).method_46431(), contentX + 24, 94);
        this.addDisabledButton(contentX + 24, 122, panelWidth - 48, "Hover previews are always enabled");
        this.addDisabledButton(contentX + 24, 150, panelWidth - 48, "Pinned preview: top-right");
    }

    private void addStitcherButtons(int contentX, int panelWidth) {
        // The editor screen gets this menu as its constructor argument.
        this.addContentWidget(class_4185.method_46430(class_2561.method_43470("Open Stitch Editor"), (button) -> this.field_22787.method_1507(new MapStitchEditorScreen(this)))
                .method_46434(contentX + 24, 94, panelWidth - 48, BUTTON_HEIGHT).method_46431(), contentX + 24, 94);
        this.addDisabledButton(contentX + 24, 122, panelWidth - 48, "Default layout starts at 5x3");
        this.addDisabledButton(contentX + 24, 150, panelWidth - 48, "Capture held maps one cell at a time");
        this.addDisabledButton(contentX + 24, 178, panelWidth - 48, "Export final stitched PNG");
    }

    /**
     * Gives a button with an empty action, set inactive like the shown section's sidebar button,
     * so it only displays text.
     */
    private void addDisabledButton(int x, int y, int width, String text) {
        class_4185 button = class_4185.method_46430(class_2561.method_43470(text), (pressedButton) -> {
        }).method_46434(x, y, width, BUTTON_HEIGHT).method_46431();
        button.field_22763 = false;
        this.addContentWidget(button, x, y);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Animate towards open, or towards closed and leave the screen once fully faded out
        if (this.closing) {
            // Closing runs the same curve backwards: from fully open it takes 10 ticks to reach 0,
            // which is clamped so it never goes negative.
            this.openAnimationProgress = Math.max(0.0F, this.openAnimationProgress - deltaTicks / OPEN_ANIMATION_TICKS);
            if (this.openAnimationProgress <= 0.0F) {
                if (this.field_22787 != null) {
                    // Once faded out, method_1507 is called with null and the frame returns
                    // without drawing anything more.
                    this.field_22787.method_1507(null);
                }

                return;
            }
        } else {
            this.openAnimationProgress = Math.min(1.0F, this.openAnimationProgress + deltaTicks / OPEN_ANIMATION_TICKS);
        }

        // The sidebar finishes early, reaching full progress once openAnimationProgress hits 0.9.
        // At 0.5 the input is 0.556, it eases to 0.802, and sidebarOffsetX is (int)(0.198 * -42) =
        // -8.
        float sidebarProgress = this.easeOut(Math.min(1.0F, this.openAnimationProgress / 0.9F));
        // The content group waits until progress passes 0.08. At 0.5 the input is 0.457, it eases
        // to 0.705, and contentOffsetX is (int)(0.295 * 52) = 15, so content slides in from the
        // right while the sidebar comes from the left.
        float contentProgress = this.easeOut(Math.max(0.0F, (this.openAnimationProgress - 0.08F) / 0.92F));
        float overlayProgress = this.easeOut(this.openAnimationProgress);
        // At full progress the overlay alpha is 176, shifted into the top byte over zero RGB, so
        // the overlay is black.
        int overlayAlpha = (int)(176.0F * overlayProgress);
        int sidebarOffsetX = (int)((1.0F - sidebarProgress) * -42.0F);
        int sidebarOffsetY = (int)((1.0F - sidebarProgress) * 6.0F);
        int contentOffsetX = (int)((1.0F - contentProgress) * 52.0F);
        int contentOffsetY = (int)((1.0F - contentProgress) * 10.0F);
        // Widgets are placed from their stored base coordinates each frame, so offsets never add
        // up from one frame to the next.
        this.layoutAnimatedWidgets(sidebarOffsetX, sidebarOffsetY, contentOffsetX, contentOffsetY);
        context.method_25294(0, 0, this.field_22789, this.field_22790, overlayAlpha << 24);
        int sidebarX = OUTER_MARGIN;
        int sidebarY = 44;
        // The sidebar panel reaches from y 44 to 50px above the bottom edge of field_22790.
        int sidebarHeight = this.field_22790 - 48 - 2;
        int contentX = sidebarX + SIDEBAR_WIDTH + PANEL_GAP;
        int contentWidth = this.field_22789 - contentX - OUTER_MARGIN;
        int mainPanelWidth = Math.max(220, contentWidth - 240);
        // Whatever is left after the main panel and the gap goes to the right-hand panel: 404 -
        // 220 - 18 = 166 at a field_22789 of 640.
        int sidePanelWidth = contentWidth - mainPanelWidth - PANEL_GAP;
        // The sidebar panel and headings are drawn inside a method_22903/method_22909 pair shifted
        // by method_46416 with the same offsets given to the sidebar widgets, so the shift does
        // not reach the content drawing.
        context.method_51448().method_22903();
        context.method_51448().method_46416(sidebarOffsetX, sidebarOffsetY, 0.0F);
        // Panel fills and borders fade with their group's progress, so a 0x78 alpha at progress
        // 0.5 becomes 0x3C.
        context.method_25294(sidebarX, sidebarY, sidebarX + SIDEBAR_WIDTH, sidebarY + sidebarHeight, withAnimatedAlpha(0x78101010, sidebarProgress));
        UiCompat.drawBorder(context, sidebarX, sidebarY, SIDEBAR_WIDTH, sidebarHeight, withAnimatedAlpha(0x55FFFFFF, sidebarProgress));
        context.method_27535(this.field_22793, class_2561.method_43470("MAP HELPER"), sidebarX + 10, sidebarY - 24, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Quick controls and previews"), sidebarX + 10, sidebarY - 10, 0xB8B8B8);
        context.method_51448().method_22909();
        context.method_51448().method_22903();
        context.method_51448().method_46416(contentOffsetX, contentOffsetY, 0.0F);
        // The upper pair of panels is 214px tall, and the lower pair starts 18px below them at
        // sidebarY + 232, which is y 276.
        context.method_25294(contentX, sidebarY, contentX + mainPanelWidth, sidebarY + 214, withAnimatedAlpha(0x70141414, contentProgress));
        context.method_25294(contentX + mainPanelWidth + PANEL_GAP, sidebarY, contentX + mainPanelWidth + PANEL_GAP + sidePanelWidth, sidebarY + 214, withAnimatedAlpha(0x66101010, contentProgress));
        context.method_25294(contentX, sidebarY + 232, contentX + mainPanelWidth, sidebarY + 232 + PANEL_HEIGHT, withAnimatedAlpha(0x66101010, contentProgress));
        context.method_25294(contentX + mainPanelWidth + PANEL_GAP, sidebarY + 232, contentX + mainPanelWidth + PANEL_GAP + sidePanelWidth, sidebarY + 232 + PANEL_HEIGHT, withAnimatedAlpha(0x66101010, contentProgress));
        UiCompat.drawBorder(context, contentX, sidebarY, mainPanelWidth, 214, withAnimatedAlpha(0x45FFFFFF, contentProgress));
        UiCompat.drawBorder(context, contentX + mainPanelWidth + PANEL_GAP, sidebarY, sidePanelWidth, 214, withAnimatedAlpha(0x35FFFFFF, contentProgress));
        UiCompat.drawBorder(context, contentX, sidebarY + 232, mainPanelWidth, PANEL_HEIGHT, withAnimatedAlpha(0x35FFFFFF, contentProgress));
        UiCompat.drawBorder(context, contentX + mainPanelWidth + PANEL_GAP, sidebarY + 232, sidePanelWidth, PANEL_HEIGHT, withAnimatedAlpha(0x35FFFFFF, contentProgress));
        context.method_27535(this.field_22793, this.selectedSection.title, contentX + 14, sidebarY + 12, 0xFFFFFF);
        context.method_27535(this.field_22793, this.selectedSection.subtitle, contentX + 14, sidebarY + 28, 0xB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470("Live Status"), contentX + mainPanelWidth + PANEL_GAP + 14, sidebarY + 12, 0xFFFFFF);
        // This is read on every frame. It is null without field_22787 or when no folder is set,
        // and only the last path element is shown, or the whole path for a root such as /.
        Path exportDirectory = this.field_22787 == null ? null : MapHelperClient.readConfiguredExportDirectory(this.field_22787);
        String exportFolderLabel = exportDirectory == null ? "not set" : Objects.requireNonNullElse(exportDirectory.getFileName(), exportDirectory).toString();
        context.method_27535(this.field_22793, class_2561.method_43470("Hover previews: ACTIVE"), contentX + mainPanelWidth + PANEL_GAP + 14, sidebarY + 30, 0xB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470("Slot map icons: ACTIVE"), contentX + mainPanelWidth + PANEL_GAP + 14, sidebarY + 46, 0xB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470("Offhand preview: " + (MapHelperClient.isOffhandPreviewEnabled() ? "ON" : "OFF")), contentX + mainPanelWidth + PANEL_GAP + 14, sidebarY + 62, 0xB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470("Corner: " + (MapHelperClient.getOffhandPreviewCorner() == MapHelperClient.Corner.TOP_LEFT ? "TOP LEFT" : "TOP RIGHT")), contentX + mainPanelWidth + PANEL_GAP + 14, sidebarY + 78, 0xB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470("Preview size: " + MapHelperClient.getOffhandPreviewSize() + "px"), contentX + mainPanelWidth + PANEL_GAP + 14, sidebarY + 94, 0xB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470("Export folder: " + exportFolderLabel), contentX + mainPanelWidth + PANEL_GAP + 14, sidebarY + 110, 0xB8B8B8);
        int lowerPanelY = sidebarY + 232;
        context.method_27535(this.field_22793, class_2561.method_43470("STITCH SNAPSHOT"), contentX + 14, lowerPanelY + 14, 0xFFFFFF);
        // The snapshot area switches on whether method_25426 built a texture, and it uses the
        // pixel and grid sizes stored with that texture.
        if (this.stitchPreviewTexture != null) {
            // Fit the stitched image into a 96px box, keeping its aspect ratio
            int drawWidth = Math.max(32, 96 * this.stitchPreviewTexture.widthPixels / Math.max(this.stitchPreviewTexture.widthPixels, this.stitchPreviewTexture.heightPixels));
            int drawHeight = Math.max(32, 96 * this.stitchPreviewTexture.heightPixels / Math.max(this.stitchPreviewTexture.widthPixels, this.stitchPreviewTexture.heightPixels));
            int previewX = contentX + 16;
            int previewY = lowerPanelY + 38;
            context.method_25294(previewX - 3, previewY - 3, previewX + drawWidth + 3, previewY + drawHeight + 3, 0xC0101010);
            // The whole texture is drawn as the source region, scaled into the fitted box.
            UiCompat.drawTexture(context, this.stitchPreviewTexture.textureId, previewX, previewY, drawWidth, drawHeight, this.stitchPreviewTexture.widthPixels, this.stitchPreviewTexture.heightPixels, this.stitchPreviewTexture.widthPixels, this.stitchPreviewTexture.heightPixels);
            context.method_27535(this.field_22793, class_2561.method_43470("Full layout from stitch editor"), contentX + 124, lowerPanelY + 48, 0xC8C8C8);
            context.method_27535(this.field_22793, class_2561.method_43470(this.stitchPreviewTexture.gridWidth + "x" + this.stitchPreviewTexture.gridHeight + " captured grid"), contentX + 124, lowerPanelY + 64, 0xB0B0B0);
            context.method_27535(this.field_22793, class_2561.method_43470("Open the editor to keep building it."), contentX + 124, lowerPanelY + 80, 0xB0B0B0);
        } else {
            context.method_27535(this.field_22793, class_2561.method_43470("No captured map in the stitch editor yet."), contentX + 14, lowerPanelY + 42, 0xB8B8B8);
            context.method_27535(this.field_22793, class_2561.method_43470("Capture one and it will show here."), contentX + 14, lowerPanelY + 58, 0xB8B8B8);
        }

        context.method_27535(this.field_22793, class_2561.method_43470("SESSION SUMMARY"), contentX + mainPanelWidth + PANEL_GAP + 14, lowerPanelY + 14, 0xFFFFFF);
        // These counts come from MapStitchEditorScreen on every frame, not from the texture, so
        // they can differ from the snapshot built at layout time.
        context.method_27535(this.field_22793, class_2561.method_43470("Stitch grid: " + MapStitchEditorScreen.getGridWidth() + "x" + MapStitchEditorScreen.getGridHeight()), contentX + mainPanelWidth + PANEL_GAP + 14, lowerPanelY + 32, 0xB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470("Captured cells: " + MapStitchEditorScreen.getCapturedCellCount()), contentX + mainPanelWidth + PANEL_GAP + 14, lowerPanelY + 48, 0xB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470("Selected tab: " + this.selectedSection.label.getString()), contentX + mainPanelWidth + PANEL_GAP + 14, lowerPanelY + 64, 0xB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470(this.stitchPreviewTexture == null ? "No stitch preview yet." : "Snapshot synced with stitch editor."), contentX + mainPanelWidth + PANEL_GAP + 14, lowerPanelY + 80, 0xB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470(exportDirectory == null ? "Pick an export folder for PNG saves." : "Exports are ready to save."), contentX + mainPanelWidth + PANEL_GAP + 14, lowerPanelY + 96, 0xB8B8B8);
        context.method_51448().method_22909();
        // The widgets are drawn last, after the shifted section is closed, since they already
        // carry their offsets from layoutAnimatedWidgets.
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape and N both start the animated close and consume the key; every other key goes to
        // the superclass.
        if (keyCode != GLFW.GLFW_KEY_ESCAPE && keyCode != GLFW.GLFW_KEY_N) {
            return super.method_25404(keyCode, scanCode, modifiers);
        } else {
            this.beginClose();
            return true;
        }
    }

    @Override
    public void method_25419() {
        // Routing this call through beginClose means the Close button also fades out and does not
        // leave at once.
        this.beginClose();
    }

    @Override
    public boolean method_25421() {
        return true;
    }

    /**
     * The empty body skips whatever the superclass does for this call.
     */
    @Override
    protected void method_57734() {
    }

    @Override
    public void method_25432() {
        // The preview texture is released when this runs, so it does not outlive the screen.
        this.destroyStitchPreviewTexture();
    }

    /**
     * The old texture is always released first, so each layout pass holds at most one preview
     * texture. Nothing is built without field_22787 or when the editor has no composite preview.
     */
    private void rebuildStitchPreviewTexture() {
        this.destroyStitchPreviewTexture();
        if (this.field_22787 != null) {
            MapStitchEditorScreen.MenuCompositePreview preview = MapStitchEditorScreen.getMenuCompositePreview();
            if (preview != null) {
                // Every grid cell becomes a 128x128 block, so a 5x3 grid gives a 640x384 image.
                int imageWidth = preview.width() * MAP_SIZE;
                int imageHeight = preview.height() * MAP_SIZE;
                class_1011 image = new class_1011(imageWidth, imageHeight, false);
                MapHelperClient.MapSnapshot[][] snapshots = preview.snapshots();

                // The whole image is filled with opaque dark grey first, so cells with no snapshot
                // stay dark and not blank.
                for(int y = 0; y < imageHeight; ++y) {
                    for(int x = 0; x < imageWidth; ++x) {
                        image.method_61941(x, y, 0xFF101010);
                    }
                }

                for(int gridY = 0; gridY < preview.height(); ++gridY) {
                    for(int gridX = 0; gridX < preview.width(); ++gridX) {
                        // Snapshots are indexed row first, as [gridY][gridX].
                        MapHelperClient.MapSnapshot snapshot = snapshots[gridY][gridX];
                        if (snapshot != null) {
                            // Each snapshot's pixels are read row by row with 128 entries per row,
                            // so the array needs at least 16384 values.
                            int[] pixels = snapshot.pixels();
                            int baseX = gridX * MAP_SIZE;
                            int baseY = gridY * MAP_SIZE;

                            for(int y = 0; y < MAP_SIZE; ++y) {
                                int rowOffset = y * MAP_SIZE;

                                for(int x = 0; x < MAP_SIZE; ++x) {
                                    image.method_61941(baseX + x, baseY + y, pixels[rowOffset + x]);
                                }
                            }
                        }
                    }
                }

                class_1043 texture = UiCompat.createTexture("menu_stitch_preview", image);
                // System.nanoTime in the path gives each rebuild its own id, so a new texture is
                // not registered under the id of one still being released.
                class_2960 textureId = class_2960.method_60655(MapHelperMod.MOD_ID, "dynamic/menu_stitch_preview_" + preview.width() + "x" + preview.height() + "_" + System.nanoTime());
                this.field_22787.method_1531().method_4616(textureId, texture);
                texture.method_4524();
                // Stores the texture together with its pixel size and grid size for the snapshot
                // drawing and the status lines.
                this.stitchPreviewTexture = new StitchPreviewTexture(textureId, texture, imageWidth, imageHeight, preview.width(), preview.height());
            }
        }
    }

    private void destroyStitchPreviewTexture() {
        // Without field_22787 nothing is released and the reference is kept.
        if (this.stitchPreviewTexture != null && this.field_22787 != null) {
            this.field_22787.method_1531().method_4615(this.stitchPreviewTexture.textureId);
            this.stitchPreviewTexture.texture.close();
            // The field is cleared so that method_25394 falls back to the empty-snapshot text and
            // a second call does nothing.
            this.stitchPreviewTexture = null;
        }
    }

    private void beginClose() {
        // Only sets the flag; the next frames run the progress down to zero and then leave the
        // screen.
        this.closing = true;
    }

    private void layoutAnimatedWidgets(int sidebarOffsetX, int sidebarOffsetY, int contentOffsetX, int contentOffsetY) {
        for(AnimatedWidget widget : this.sidebarWidgets) {
            widget.widget().method_48229(widget.baseX() + sidebarOffsetX, widget.baseY() + sidebarOffsetY);
        }

        for(AnimatedWidget widget : this.contentWidgets) {
            widget.widget().method_48229(widget.baseX() + contentOffsetX, widget.baseY() + contentOffsetY);
        }
    }

    /**
     * Quadratic ease-out: 1 - (1 - t)^2 after clamping to 0..1, so 0.5 maps to 0.75 and motion
     * slows near the end.
     */
    private float easeOut(float progress) {
        float clamped = Math.max(0.0F, Math.min(1.0F, progress));
        return 1.0F - (1.0F - clamped) * (1.0F - clamped);
    }

    /**
     * Adds the widget to the screen and records its resting position, which is given as the same x
     * and y it was built with.
     */
    private <T extends class_339> T addSidebarWidget(T widget, int baseX, int baseY) {
        this.method_37063(widget);
        this.sidebarWidgets.add(new AnimatedWidget(widget, baseX, baseY));
        return widget;
    }

    private <T extends class_339> T addContentWidget(T widget, int baseX, int baseY) {
        this.method_37063(widget);
        this.contentWidgets.add(new AnimatedWidget(widget, baseX, baseY));
        return widget;
    }

    /**
     * The unsigned shift keeps the alpha byte positive for colors with the top bit set. 0x55 (85)
     * at progress 0.6 becomes 51, and the RGB bits stay as they are.
     */
    private static int withAnimatedAlpha(int color, float progress) {
        int alpha = color >>> 24 & 0xFF;
        int rgb = color & 0xFFFFFF;
        int animatedAlpha = Math.min(255, Math.max(0, (int)(alpha * progress)));
        return animatedAlpha << 24 | rgb;
    }

    @Environment(EnvType.CLIENT)
    private enum Section {
        /**
         * label names the sidebar button and the "Selected tab" line; title and subtitle head the
         * main panel.
         */
        KEYBINDS(class_2561.method_43470("Keybinds"), class_2561.method_43470("Keybinds"), class_2561.method_43470("Current shortcuts in this client")),
        MAP_TOOLS(class_2561.method_43470("Map Tools"), class_2561.method_43470("MAP TOOLS"), class_2561.method_43470("Open the large map preview or export the held map")),
        PREVIEW(class_2561.method_43470("Preview"), class_2561.method_43470("PREVIEW"), class_2561.method_43470("Preview controls and quick actions")),
        STITCHER(class_2561.method_43470("Stitch Editor"), class_2561.method_43470("STITCH EDITOR"), class_2561.method_43470("Build a larger stitched map image from multiple maps"));

        private final class_2561 label;
        private final class_2561 title;
        private final class_2561 subtitle;

        Section(class_2561 label, class_2561 title, class_2561 subtitle) {
            this.label = label;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class OffhandPreviewSizeSlider extends class_357 {
        private final int minSize;
        private final int maxSize;

        private OffhandPreviewSizeSlider(int x, int y, int width, int height) {
            // The starting value is computed with the static helper because minSize and maxSize
            // are only set after the superclass constructor returns.
            super(x, y, width, height, class_2561.method_43473(), toSliderValue(MapHelperClient.getOffhandPreviewSize()));
            this.minSize = MapHelperClient.getMinOffhandPreviewSize();
            this.maxSize = MapHelperClient.getMaxOffhandPreviewSize();
            // Writes the initial label once the range fields are set, since the label depends on
            // them.
            this.method_25346();
        }

        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_43470("Preview Size: " + this.sliderToSize() + "px"));
        }

        @Override
        protected void method_25344() {
            // Writes a new size only when it differs from the stored one, so moves that round to
            // the same pixel value cause no write.
            int size = this.sliderToSize();
            if (size != MapHelperClient.getOffhandPreviewSize()) {
                MapHelperClient.setOffhandPreviewSize(size);
            }

        }

        /**
         * With a range of 32 to 128, a field_22753 of 0.5 gives 32 + round(0.5 * 96) = 80, clamped
         * into the range; an empty or inverted range always gives minSize.
         */
        private int sliderToSize() {
            int range = this.maxSize - this.minSize;
            if (range <= 0) {
                return this.minSize;
            } else {
                int size = this.minSize + (int)Math.round(this.field_22753 * range);
                return Math.max(this.minSize, Math.min(this.maxSize, size));
            }
        }

        /**
         * The inverse of sliderToSize: with the same 32 to 128 range, a size of 80 gives 48 / 96 =
         * 0.5, and an empty or inverted range gives 0.
         */
        private static double toSliderValue(int size) {
            int minSize = MapHelperClient.getMinOffhandPreviewSize();
            int maxSize = MapHelperClient.getMaxOffhandPreviewSize();
            int range = maxSize - minSize;
            if (range <= 0) {
                return 0.0;
            } else {
                return (double)(size - minSize) / range;
            }
        }
    }

    @Environment(EnvType.CLIENT)
    private record AnimatedWidget(class_339 widget, int baseX, int baseY) {
    }

    @Environment(EnvType.CLIENT)
    private record StitchPreviewTexture(class_2960 textureId, class_1043 texture, int widthPixels, int heightPixels, int gridWidth, int gridHeight) {
    }
}
