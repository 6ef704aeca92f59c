/*
 * Redraws the survival inventory screen's background and labels in the mod's inventory style when
 * styleInventory is on, and cancels the vanilla renderBg and renderLabels. When the option is off,
 * both return at once and vanilla drawing runs. The background goes panel, entity inset, slots,
 * crafting arrow, and finally the player model on top of the inset.
 */
package com.calnevo.persona5combat.mixin;

import com.calnevo.persona5combat.client.P5Inventory;
import com.calnevo.persona5combat.client.P5Style;
import com.calnevo.persona5combat.config.P5Config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends EffectRenderingInventoryScreen<InventoryMenu> {

    /**
     * These are the shadowed vanilla mouse coordinates, passed to the model so it turns toward the
     * cursor.
     */
    @Shadow private float xMouse;
    @Shadow private float yMouse;

    public InventoryScreenMixin(InventoryMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Inject(method = "renderBg", at = @At("HEAD"), cancellable = true)
    private void persona5combat$bg(GuiGraphics g, float pt, int mx, int my, CallbackInfo ci) {
        if (!P5Style.on(P5Config.CLIENT.styleInventory)) return;
        int left = leftPos;
        int top = topPos;

        P5Inventory.panel(g, left, top, imageWidth, imageHeight);

        // entity preview inset
        P5Inventory.entityBox(g, left + 26, top + 8, left + 75, top + 78);

        // Slots are drawn after the inset and before the arrow, so they layer above the panel and
        // inset.
        P5Inventory.slots(g, menu, left, top, imageWidth, imageHeight);

        // crafting arrow
        P5Inventory.arrow(g, left + 135, top + 29);

        // Uses the same rectangle as the inset so the model is framed by it. The box here is 49 by
        // 70 pixels at scale 30, against the creative screen's 32 by 43 at scale 20.
        InventoryScreen.renderEntityInInventoryFollowsMouse(
                g, left + 26, top + 8, left + 75, top + 78, 30, 0.0625F, xMouse, yMouse, minecraft.player);
        ci.cancel();
    }

    @Inject(method = "renderLabels", at = @At("HEAD"), cancellable = true)
    private void persona5combat$labels(GuiGraphics g, int mx, int my, CallbackInfo ci) {
        if (!P5Style.on(P5Config.CLIENT.styleInventory)) return;
        // The title is drawn at the screen's own titleLabelX and titleLabelY, so vanilla's label
        // placement is kept under the new style.
        P5Inventory.label(g, font, title, titleLabelX, titleLabelY);
        ci.cancel();
    }
}
