/*
 * Puts the guns mod's server-side shooting under battle rules. handleShoot is refused when
 * ScgunsBattleBridge.mayFire says no, and inside it the gun-effects call is skipped while the
 * shooter is in battle. handleBeamEffects is dropped when the bridge rejects an entity target, and
 * its hurt call is routed through ScgunsBattleBridge.damage, falling back to a normal hurt when
 * the bridge returns null.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.ribs.scguns.common.Gun;
import top.ribs.scguns.common.GunEffectsHandler;
import top.ribs.scguns.common.network.ServerPlayHandler;
import top.ribs.scguns.network.message.C2SMessageShoot;

@Mixin(value = ServerPlayHandler.class, remap = false)
public abstract class ScgunsFireMixin {
    /**
     * Replaces the handleGunEffects call site, so outside battle the original call is made with
     * the same arguments, and in battle it is simply skipped.
     */
    @Redirect(method = "handleShoot", at = @At(value = "INVOKE", target = "Ltop/ribs/scguns/common/GunEffectsHandler;handleGunEffects(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/world/item/ItemStack;Ltop/ribs/scguns/common/Gun;)V"))
    private static void persona$noTurnNoiseAggro(ServerPlayer player, ItemStack stack, Gun gun) {
        if (!BattleManager.inBattle(player)) GunEffectsHandler.handleGunEffects(player, stack, gun);
    }

    @Inject(method = "handleShoot", at = @At("HEAD"), cancellable = true)
    private static void persona$authorizeShot(C2SMessageShoot message, ServerPlayer player, CallbackInfo ci) {
        // Runs at HEAD, so a refused shot skips everything in handleShoot, including the effects
        // call redirected above.
        if (!ScgunsBattleBridge.mayFire(player)) ci.cancel();
    }

    @Inject(method = "handleBeamEffects", at = @At("HEAD"), cancellable = true)
    private static void persona$beamTarget(ServerPlayer player, HitResult hit, Gun gun, double multiplier, CallbackInfo ci) {
        // Only an explicit FALSE cancels; a null or TRUE verdict, or a hit that is not an entity
        // hit, lets the beam effects run.
        if (hit instanceof EntityHitResult entity && Boolean.FALSE.equals(ScgunsBattleBridge.beamTarget(player, entity.getEntity()))) ci.cancel();
    }

    @Redirect(method = "handleBeamEffects", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private static boolean persona$beamDamage(Entity target, DamageSource source, float amount) {
        Boolean result = ScgunsBattleBridge.damage(target, source, amount);
        // A non-null result is handed back as the hurt result without calling hurt here, so
        // handleBeamEffects sees the bridge's answer as the outcome.
        return result == null ? target.hurt(source, amount) : result;
    }
}
