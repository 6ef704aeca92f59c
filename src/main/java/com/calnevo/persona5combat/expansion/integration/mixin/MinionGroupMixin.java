/*
 * Keeps mobs that SummonBattleBridge supports out of MobGroups.onJoin while the swords integration
 * is active, so onJoin's handling is skipped for them.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.OptionalCombat;
import com.calnevo.persona5combat.expansion.integration.SummonBattleBridge;
import com.calnevo.persona5combat.mob.MobGroups;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MobGroups.class)
public abstract class MinionGroupMixin {
    @Inject(method = "onJoin", at = @At("HEAD"), cancellable = true)
    private static void persona$noHostileSquad(Mob mob, ServerLevel level, CallbackInfo ci) {
        // Both conditions must hold; with the integration off, every mob goes through the original
        // onJoin.
        if (OptionalCombat.swords() && SummonBattleBridge.supported(mob)) ci.cancel();
    }
}
