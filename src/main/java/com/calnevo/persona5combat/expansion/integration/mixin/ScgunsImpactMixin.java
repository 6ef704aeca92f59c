/*
 * Injects at the head of onHitEntity in each listed Scguns projectile class, so the battle bridge
 * can refuse an entity hit before any of that subclass's own impact code runs. The projectile and
 * the struck entity are passed to ScgunsBattleBridge.target, and only an explicit FALSE answer
 * cancels the hit. TRUE or null leaves the original hit untouched. The target classes are named as
 * strings with remapping off, so their names are used exactly as written.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Scguns projectiles only hit targets the battle bridge allows. */
@Mixin(targets = {
        "top.ribs.scguns.entity.projectile.AdvancedRoundProjectileEntity",
        "top.ribs.scguns.entity.projectile.BasicBulletProjectileEntity",
        "top.ribs.scguns.entity.projectile.BearPackShellProjectileEntity",
        "top.ribs.scguns.entity.projectile.BeowulfProjectileEntity",
        "top.ribs.scguns.entity.projectile.BlazeRodProjectileEntity",
        "top.ribs.scguns.entity.projectile.BouncyGrenadeRoundEntity",
        "top.ribs.scguns.entity.projectile.BuckshotProjectileEntity",
        "top.ribs.scguns.entity.projectile.FireGrenadeRoundEntity",
        "top.ribs.scguns.entity.projectile.FireRoundEntity",
        "top.ribs.scguns.entity.projectile.GasGrenadeRoundEntity",
        "top.ribs.scguns.entity.projectile.GibbsRoundProjectileEntity",
        "top.ribs.scguns.entity.projectile.HardenedBulletProjectileEntity",
        "top.ribs.scguns.entity.projectile.HeGrenadeRoundEntity",
        "top.ribs.scguns.entity.projectile.KrahgRoundProjectileEntity",
        "top.ribs.scguns.entity.projectile.LightningProjectileEntity",
        "top.ribs.scguns.entity.projectile.MicroJetEntity",
        "top.ribs.scguns.entity.projectile.OsborneSlugProjectileEntity",
        "top.ribs.scguns.entity.projectile.PlasmaProjectileEntity",
        "top.ribs.scguns.entity.projectile.RamrodProjectileEntity",
        "top.ribs.scguns.entity.projectile.RocketEntity",
        "top.ribs.scguns.entity.projectile.SculkCellEntity",
        "top.ribs.scguns.entity.projectile.ShatterRoundProjectileEntity",
        "top.ribs.scguns.entity.projectile.ShotballProjectileEntity",
        "top.ribs.scguns.entity.projectile.SyringeProjectileEntity"
}, remap = false)
public abstract class ScgunsImpactMixin {
    // Subclasses that override onHitEntity get the same impact veto as
    // ScgunsProjectileMixin applies to the base projectile.
    @Inject(method = "onHitEntity", at = @At("HEAD"), cancellable = true)
    private void persona$specialImpact(Entity target, Vec3 hit, Vec3 from, Vec3 to,
            boolean head, CallbackInfo ci) {
        // The double cast through Object is needed because the mixin class is not an Entity
        // subtype at compile time; at run time this is the projectile instance.
        // Boolean.FALSE.equals is null-safe, so a null answer from the bridge counts as no
        // objection.
        if (Boolean.FALSE.equals(ScgunsBattleBridge.target((Entity) (Object) this, target))) {
            // Cancelling at HEAD skips the whole original onHitEntity, including its damage and
            // effects for this target.
            ci.cancel();
        }
    }
}
