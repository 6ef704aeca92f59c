/*
 * Reroutes PlayerStats' persona selection, player level and SP cap through PersonaProgress, and
 * adds a progress sync. selectPersona is fully replaced, the level of players is taken from
 * PersonaProgress, maxSp is recomputed from config and that level, and sync first sends
 * ProgressNetwork's data.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.expansion.ProgressNetwork;
import com.calnevo.persona5combat.expansion.rules.PersonaProgress;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerStats.class)
public abstract class PersonaProgressMixin {
    @Inject(method = "selectPersona", at = @At("HEAD"), cancellable = true)
    private static void persona$paidSelection(ServerPlayer p, String id, CallbackInfo ci) {
        PersonaProgress.select(p, id);
        // Cancellation is unconditional, so the original selectPersona body never runs.
        ci.cancel();
    }

    @Inject(method = "level", at = @At("HEAD"), cancellable = true)
    private static void persona$independentLevel(LivingEntity e, CallbackInfoReturnable<Integer> cir) {
        // Only players are redirected; other living entities keep the original level calculation.
        if (e instanceof Player p) cir.setReturnValue(PersonaProgress.level(p));
    }

    @Inject(method = "maxSp", at = @At("HEAD"), cancellable = true)
    private static void persona$classSp(Player p, CallbackInfoReturnable<Integer> cir) {
        // Example: baseSp 50, spPerLevel 5 and persona level 10 give 50 + 10 × 5 = 100; both
        // config values are read on each call.
        cir.setReturnValue(P5Config.SERVER.baseSp.get() + PersonaProgress.level(p) * P5Config.SERVER.spPerLevel.get());
    }

    /**
     * Not cancellable, so ProgressNetwork.sync runs first and the original sync follows.
     */
    @Inject(method = "sync", at = @At("HEAD"))
    private static void persona$progressSync(ServerPlayer p, CallbackInfo ci) {
        ProgressNetwork.sync(p);
    }
}
