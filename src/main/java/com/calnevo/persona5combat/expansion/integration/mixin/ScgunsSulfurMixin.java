/*
 * Redirects two calls inside SulfurGasCloud.applyGasEffects: the entity lookup and the
 * LivingEntity.hurt calls. Both redirects read ScgunsBattleBridge.GAS_SOURCE. When it holds no
 * entity, the original behaviour is kept exactly. When it holds one, the bridge filters the found
 * targets and gets the first say on damage. GAS_SOURCE therefore has to be set before
 * applyGasEffects runs for any of this to apply.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** While a gas source is tracked, sulfur clouds only reach its allowed targets and damage goes through the battle bridge. */
@Mixin(targets = "top.ribs.scguns.common.SulfurGasCloud", remap = false)
public abstract class ScgunsSulfurMixin {
    @Redirect(method = "applyGasEffects(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/phys/Vec3;DII)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private static <T extends Entity> List<T> persona$gasTargets(
            Level level, Class<T> type, AABB box) {
        Entity source = ScgunsBattleBridge.GAS_SOURCE.get();
        // The full lookup always runs, and filtering only narrows its result.
        List<T> found = level.getEntitiesOfClass(type, box);
        return source == null ? found : ScgunsBattleBridge.filter(source, found);
    }

    @Redirect(method = "applyGasEffects(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/phys/Vec3;DII)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private static boolean persona$gasDamage(LivingEntity target,
                                             DamageSource original, float amount) {
        Entity source = ScgunsBattleBridge.GAS_SOURCE.get();
        // With no tracked source, the cloud's original damage source is used as it is.
        if (source == null) return target.hurt(original, amount);
        // The damage source is rebuilt as indirect magic, with the tracked source as the direct
        // entity and its bridge-reported owner as the cause.
        DamageSource damage = source.damageSources().indirectMagic(source,
                ScgunsBattleBridge.owner(source));
        Boolean answer = ScgunsBattleBridge.damage(target, damage, amount);
        // On a null answer the fallback hurt uses the original source, not the rebuilt one.
        return answer == null ? target.hurt(original, amount) : answer;
    }
}
