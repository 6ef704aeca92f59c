/*
 * Passes the entity lookup in a plasma explosion through ScgunsBattleBridge.filter, judged by the
 * projectile that set the explosion off. The burst therefore only hits the entities the bridge
 * returns.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import top.ribs.scguns.effect.PlasmaExplosion;
import top.ribs.scguns.entity.projectile.ProjectileEntity;

@Mixin(value = PlasmaExplosion.class, remap = false)
public abstract class ScgunsPlasmaMixin {
    /**
     * The explosion is not an entity itself, so this projectile is what the bridge judges the
     * targets against.
     */
    @Shadow @Final private ProjectileEntity source;

    /** The plasma burst only reaches the targets the bridge allows for the bolt that made it. */
    @Redirect(method = "explode", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private <T extends Entity> List<T> persona$plasmaTargets(Level level, Class<T> type, AABB area) {
        return ScgunsBattleBridge.filter(source, level.getEntitiesOfClass(type, area));
    }
}
