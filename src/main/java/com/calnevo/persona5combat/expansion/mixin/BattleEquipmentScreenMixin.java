/*
 * Adds a weapon selection shortcut to the battle screen. V opens WeaponSelectScreen and a hint
 * line is drawn, both only when the sync says it is the player's turn and the battle is in
 * ST_WAIT. The hint therefore appears exactly when the key works.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.screen.BattleScreen;
import com.calnevo.persona5combat.expansion.client.WeaponSelectScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BattleScreen.class)
public abstract class BattleEquipmentScreenMixin {

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void persona$equipmentKey(int key, int scan, int mods, CallbackInfoReturnable<Boolean> cir) {
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_V && ClientState.battle != null && ClientState.battle.myTurn() && ClientState.battle.state() == Battle.ST_WAIT) {
            // The battle screen is passed to the new screen's constructor; the cast through Object
            // is needed because the mixin class is not a Screen.
            Minecraft.getInstance().setScreen(new WeaponSelectScreen((Screen) (Object) this));
            // Returning true consumes V, so the original keyPressed does not see it.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void persona$equipmentHint(GuiGraphics g, int mx, int my, float partial, CallbackInfo ci) {
        if (ClientState.battle != null && ClientState.battle.myTurn() && ClientState.battle.state() == Battle.ST_WAIT) {
            Minecraft mc = Minecraft.getInstance();
            // Drawn at TAIL, over the rest of the screen, at gui position 8,4 without shadow. When
            // an injector cancels render at its head, this line is not reached.
            g.drawString(mc.font, Component.translatable("persona5combat.equipment.hint"), 8, 4, 0xFFE2BB, false);
        }
    }
}
