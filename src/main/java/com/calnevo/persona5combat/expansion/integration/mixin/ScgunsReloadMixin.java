/*
 * Cancels Scguns ReloadTracker reload steps at their head whenever ScgunsBattleBridge.mayLoad
 * refuses the player, so none of those steps runs during that time.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.ribs.scguns.common.ReloadTracker;

/** Blocks Scguns reload steps while the battle bridge forbids loading. */
@Mixin(value = ReloadTracker.class, remap = false)
public abstract class ScgunsReloadMixin {
    /**
     * One handler serves all three instance methods because they share a single Player parameter.
     */
    @Inject(method = {"increaseMagAmmo", "increaseAmmo", "reloadItem"}, at = @At("HEAD"),
            cancellable = true)
    private void persona$turnReload(Player player, CallbackInfo ci) {
        if (!ScgunsBattleBridge.mayLoad(player)) ci.cancel();
    }

    /**
     * loaded is static, so it needs its own static handler, which applies the same check.
     */
    @Inject(method = "loaded", at = @At("HEAD"), cancellable = true)
    private static void persona$reloadCallback(Player player, CallbackInfo ci) {
        if (!ScgunsBattleBridge.mayLoad(player)) ci.cancel();
    }
}
