/*
 * When the hovered slot holds one specific item and nothing is carried,
 * InventoryMapPreviewRenderer draws a pinned preview, the item tooltip is drawn at a fixed
 * right-side spot, and the original method is cancelled. After the screen's method_25432 finishes,
 * the renderer clears state tied to this screen's handler.
 */
package com.quarevel.maphelper.client.mixin;

import com.quarevel.maphelper.client.InventoryMapPreviewRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
abstract class HandledScreenMixin {
    /**
     * Tooltip placement comes from these constants: x from the margin and preview size, y from the
     * margin, size and gap.
     */
    private static final int PREVIEW_MARGIN = 12;
    private static final int PINNED_PREVIEW_SIZE = 130;
    private static final int TOOLTIP_VERTICAL_GAP = 36;

    @Shadow
    protected class_1735 field_2787;

    @Shadow
    @Final
    protected class_1703 field_2797;

    /**
     * Injecting at HEAD with cancellable lets this hook skip the original body, and each early
     * return lets that body run normally.
     */
    @Inject(method = "method_2380", at = @At("HEAD"), cancellable = true)
    private void maphelper$moveMapTooltip(class_332 context, int mouseX, int mouseY, CallbackInfo ci) {
        // With no hovered slot, or a stack carried on the cursor, the default path runs unchanged.
        if (this.field_2787 == null || !this.field_2797.method_34255().method_7960()) {
            return;
        }

        class_1799 stack = this.field_2787.method_7677();
        if (!stack.method_31574(class_1802.field_8204)) {
            return;
        }
        // With a context width of 480, previewLeft is 480 - 12 - 130 = 338.
        int previewLeft = context.method_51421() - PREVIEW_MARGIN - PINNED_PREVIEW_SIZE;
        int reservedBottom = PREVIEW_MARGIN + PINNED_PREVIEW_SIZE;
        InventoryMapPreviewRenderer.renderHoveredPreview(context, this.field_2797, this.field_2787, mouseX, mouseY);
        // Place the map tooltip at the right edge, below the area reserved for the preview.
        // The tooltip sits at y = 142 + 36 = 178 wherever the mouse is.
        context.method_51446(class_310.method_1551().field_1772, stack, previewLeft, reservedBottom + TOOLTIP_VERTICAL_GAP);
        // Cancelling keeps the original method from drawing a second tooltip.
        ci.cancel();
    }

    @Inject(method = "method_25432", at = @At("TAIL"))
    private void maphelper$clearPreviewCache(CallbackInfo ci) {
        InventoryMapPreviewRenderer.clear(this.field_2797);
    }
}
