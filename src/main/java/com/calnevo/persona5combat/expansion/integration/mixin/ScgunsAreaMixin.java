/*
 * For four scguns projectile classes, the entity lookup made on hit and on expiry is passed
 * through ScgunsBattleBridge.filter together with the projectile itself. Area effects therefore
 * only use the entities the bridge returns.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Area rounds only reach the targets the battle bridge allows for this projectile. */
@Mixin(targets = {
        "top.ribs.scguns.entity.projectile.PlasmaProjectileEntity",
        "top.ribs.scguns.entity.projectile.LightningProjectileEntity",
        "top.ribs.scguns.entity.projectile.MicroJetEntity",
        "top.ribs.scguns.entity.projectile.FireGrenadeRoundEntity"
}, remap = false)
public abstract class ScgunsAreaMixin {
    // require = 1 makes Mixin fail unless at least one such lookup is redirected in each target
    // class.
    @Redirect(method = {"onHitEntity", "onExpired"}, require = 1, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private <T extends Entity> List<T> persona$areaTargets(Level level, Class<T> type, AABB area) {
        // The cast through Object gives the projectile this mixin is applied to.
        return ScgunsBattleBridge.filter((Entity) (Object) this, level.getEntitiesOfClass(type, area));
    }
}
