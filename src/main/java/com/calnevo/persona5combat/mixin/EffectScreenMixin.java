/*
 * Moves the status-effect column down by an amount that ClientEvents.effectsOffset computes, by
 * raising topPos around renderEffects. The head injection stores the shift in a per-screen field,
 * and the return injection subtracts exactly that amount. As a result, topPos holds its original
 * value again once renderEffects returns normally.
 */
package com.calnevo.persona5combat.mixin;

import com.calnevo.persona5combat.client.ClientEvents;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EffectRenderingInventoryScreen.class)
public abstract class EffectScreenMixin<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {

    @Unique private int persona5combat$shift;

    public EffectScreenMixin(T menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Inject(method = "renderEffects", at = @At("HEAD"))
    private void persona5combat$down(GuiGraphics g, int mx, int my, CallbackInfo ci) {
        // The offset is asked for with the column's anchor: two pixels right of the panel's right
        // edge, level with the panel's top.
        persona5combat$shift = ClientEvents.effectsOffset(this, leftPos + imageWidth + 2, topPos);
        topPos += persona5combat$shift;
    }

    @Inject(method = "renderEffects", at = @At("RETURN"))
    private void persona5combat$restore(GuiGraphics g, int mx, int my, CallbackInfo ci) {
        topPos -= persona5combat$shift;
        // Zeroing after the subtraction means a restore without a matching head call leaves topPos
        // unchanged.
        persona5combat$shift = 0;
    }
}
