/*
 * Shows one map snapshot enlarged in the middle of the screen. method_25426 copies the snapshot's
 * 128x128 pixel array into an image, wraps it as a texture and registers it under an id made for
 * this instance. method_25394 then scales that texture by a whole-number factor and centres it
 * inside a dark frame. N or ESC calls method_1507 with null, and method_25432 unregisters and
 * closes the texture.
 */
package com.quarevel.maphelper.client;

import com.quarevel.maphelper.MapHelperMod;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
final class MapPreviewScreen extends class_437 {
    /**
     * Side length of a snapshot: pixels() is read as y * 128 + x, so it must hold at least 16384
     * entries.
     */
    private static final int MAP_SIZE = 128;
    private static final int MAX_SCALE = 8;
    private static final int PADDING = 32;

    private final MapHelperClient.MapSnapshot snapshot;
    private final class_2960 textureId;

    /**
     * Replaced on each run of method_25426 and closed in method_25432; it is null before the first
     * setup and after teardown.
     */
    private class_1043 texture;

    MapPreviewScreen(MapHelperClient.MapSnapshot snapshot) {
        super(class_2561.method_43470("Map Preview"));
        this.snapshot = snapshot;
        // System.nanoTime() gives each preview instance its own id, so two previews of the same
        // map id never share one registered texture.
        this.textureId = class_2960.method_60655(MapHelperMod.MOD_ID, "dynamic/map_preview_" + snapshot.mapId() + "_" + System.nanoTime());
    }

    @Override
    protected void method_25426() {
        // Closes the texture left by an earlier setup run before a new one is built, so a repeated
        // run does not leave the old one open.
        if (this.texture != null) {
            this.texture.close();
        }

        class_1011 image = new class_1011(MAP_SIZE, MAP_SIZE, false);
        int[] pixels = this.snapshot.pixels();
        for (int y = 0; y < MAP_SIZE; y++) {
            for (int x = 0; x < MAP_SIZE; x++) {
                image.method_61941(x, y, pixels[y * MAP_SIZE + x]);
            }
        }

        this.texture = UiCompat.createTexture("map_preview", image);
        this.field_22787.method_1531().method_4616(this.textureId, this.texture);
        this.texture.method_4524();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        this.method_52752(context);
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);

        // The 128 floor keeps the scale at least 1 on small screens. Example: 1920x1080 gives 1080
        // - 64 = 1016, and 1016 / 128 = 7, so the map is drawn at 896 pixels. At 200 pixels tall,
        // 136 / 128 = 1.
        int availableSize = Math.max(MAP_SIZE, Math.min(this.field_22789, this.field_22790) - PADDING * 2);
        int scale = Math.max(1, Math.min(MAX_SCALE, availableSize / MAP_SIZE));
        int drawSize = MAP_SIZE * scale;
        int drawX = (this.field_22789 - drawSize) / 2;
        int drawY = (this.field_22790 - drawSize) / 2;

        // The frame reaches 4 pixels past the map on each side and comes before the texture, so
        // the map covers all of it but a border.
        context.method_25294(drawX - 4, drawY - 4, drawX + drawSize + 4, drawY + drawSize + 4, 0xFF101010);
        UiCompat.drawTexture(context, this.textureId, drawX, drawY, drawSize, drawSize, MAP_SIZE, MAP_SIZE, MAP_SIZE, MAP_SIZE);

        context.method_27535(this.field_22793, class_2561.method_43470("Map ID: " + this.snapshot.mapId()), 12, 12, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Press N or ESC to close"), 12, 26, 0xD0D0D0);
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
            this.field_22787.method_1507(null);
        }
    }

    @Override
    public boolean method_25421() {
        return true;
    }

    @Override
    public void method_25432() {
        // Unregistering needs field_22787, but the texture below is closed even when field_22787
        // is null.
        if (this.field_22787 != null) {
            this.field_22787.method_1531().method_4615(this.textureId);
        }

        if (this.texture != null) {
            this.texture.close();
            this.texture = null;
        }
    }
}
