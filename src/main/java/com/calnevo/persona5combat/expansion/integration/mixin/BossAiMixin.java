/*
 * Cancels aiStep on the server for the Ender Dragon and the Wither whenever BattleManager reports
 * the boss in battle. Their velocity is zeroed first so they stay put, while client-side aiStep
 * keeps running.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.BattleManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps Ender Dragon and Wither off their normal AI and movement while in battle. */
@Mixin({ EnderDragon.class, WitherBoss.class })
public abstract class BossAiMixin {
    @Inject(method = "aiStep", at = @At("HEAD"), cancellable = true)
    private void persona$turnBossAi(CallbackInfo ci) {
        LivingEntity boss = (LivingEntity) (Object) this;
        if (!boss.level().isClientSide() && BattleManager.inBattle(boss)) {
            // Cleared before cancelling because aiStep would otherwise not touch the leftover
            // motion.
            boss.setDeltaMovement(Vec3.ZERO);
            ci.cancel();
        }
    }
}
