/*
 * Adds two drawing passes to the end of the HUD method method_1753: first the offhand corner
 * preview from MapHelperClient, then the hotbar icons from InventoryMapPreviewRenderer.
 */
package com.quarevel.maphelper.client.mixin;

import com.quarevel.maphelper.client.InventoryMapPreviewRenderer;
import com.quarevel.maphelper.client.MapHelperClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
abstract class InGameHudMixin {
    /**
     * At TAIL both passes draw after everything else the method drew, and the hotbar icons draw
     * over the corner preview wherever they overlap.
     */
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void maphelper$renderOffhandCornerPreview(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        MapHelperClient.renderOffhandCornerPreview(context);
        InventoryMapPreviewRenderer.renderHotbarIcons(context);
    }
}
