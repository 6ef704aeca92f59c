/*
 * Passes the entity lookup in the Shulkshot projectile's tick through ScgunsBattleBridge.filter,
 * so the candidates it can seek are only those the bridge returns for this shot.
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

import top.ribs.scguns.entity.projectile.ShulkshotProjectileEntity;

@Mixin(value = ShulkshotProjectileEntity.class, remap = false)
public abstract class ScgunsHomingMixin {
    /** A homing shot only seeks targets the battle bridge allows, so it never turns on an ally. */
    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private <T extends Entity> List<T> persona$homingTargets(Level level, Class<T> type, AABB area) {
        // The full box lookup still runs first; the bridge then gets the projectile and that list.
        return ScgunsBattleBridge.filter((Entity) (Object) this, level.getEntitiesOfClass(type, area));
    }
}
