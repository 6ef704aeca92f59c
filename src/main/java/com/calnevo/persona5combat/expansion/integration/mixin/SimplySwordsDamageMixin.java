/*
 * Takes over Simply Swords damage entry points during battle by injecting at the head of
 * SimplySwordsAPI's ability magic, bolt, weapon-hit and delegated-hit methods, and also its
 * ability activation and target checks. Each injector either sets a return value, which skips the
 * original method, or returns without one, which lets Simply Swords run as usual. Magic damage is
 * rebuilt here (profile, source, enchantments, resistance) before the final amount goes to
 * NativeWeaponBridge.damage. Both weapon-hit paths share the physical helper, which asks
 * SummonBattleBridge first.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.expansion.integration.NativeWeaponBridge;
import com.calnevo.persona5combat.expansion.integration.SummonBattleBridge;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplyswords.SimplySwordsExpectPlatform;
import net.sweenus.simplyswords.api.SimplySwordsAPI;
import net.sweenus.simplyswords.api.WeaponAbilityContext;
import net.sweenus.simplyswords.compat.SpellScalingComponents;
import net.sweenus.simplyswords.util.HelperMethods;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Routes Simply Swords ability and weapon damage through the battle bridge. */
@Mixin(value = SimplySwordsAPI.class, remap = false)
public abstract class SimplySwordsDamageMixin {
    @Inject(method = {
            "applyAbilityMagicDamage(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/LivingEntity;FLnet/minecraft/resources/ResourceLocation;)Z",
            "applyAbilityMagicDamageThroughIframes(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/LivingEntity;FLnet/minecraft/resources/ResourceLocation;)Z"
    }, at = @At("HEAD"), cancellable = true)
    private static void persona$magic(ServerLevel level, LivingEntity actor, ItemStack stack,
            LivingEntity target, float amount, ResourceLocation profile,
            CallbackInfoReturnable<Boolean> cir) {
        // && binds tighter than ||, so this returns early when either entity is null or when
        // neither is in battle. One combatant in battle is enough to continue.
        if (actor == null || target == null
                || !BattleManager.inBattle(actor) && !BattleManager.inBattle(target)) return;
        // A denied target ends the call with false, and the original method is skipped.
        if (NativeWeaponBridge.denyTarget(target, actor)) {
            cir.setReturnValue(false);
            return;
        }
        // The weapon's scaling component may replace the passed profile, and the result is used
        // for both the source lookup and the resistance lookup.
        ResourceLocation effective = SpellScalingComponents.weaponComponent(stack, profile);
        DamageSource source = SimplySwordsExpectPlatform.getAbilityMagicDamageSource(
                level, actor, effective);
        // When the platform gives no source, indirect magic is used, with the actor as both the
        // direct and the causing entity.
        if (source == null) source = level.damageSources().indirectMagic(actor, actor);
        // A negative amount is clamped to zero before enchantments are applied. The source is used
        // only for this step.
        float enchanted = HelperMethods.applyAbilityDamageEnchantments(
                level, stack, target, source, Math.max(0.0F, amount));
        // The resistance multiplier is also clamped at zero. For example, if enchantments give 10
        // and the multiplier is 0.5, then 5 goes to the bridge; a multiplier of -1 gives 0.
        float adjusted = enchanted * Math.max(0.0F,
                SimplySwordsExpectPlatform.getAbilityMagicResistanceMultiplier(target, effective));
        // During battle the result comes from the bridge; when it returns null, the original method runs.
        Boolean result = NativeWeaponBridge.damage(actor, stack, target, adjusted);
        if (result != null) cir.setReturnValue(result);
    }

    /**
     * Bolt damage has no battle or target check here, so NativeWeaponBridge.damage alone decides,
     * and a null result lets the original bolt run.
     */
    @Inject(method = {
            "applyAbilityBoltDamage",
            "applyAbilityBoltDamageWithoutKnockback"
    }, at = @At("HEAD"), cancellable = true)
    private static void persona$bolt(ServerLevel level, LivingEntity actor, ItemStack stack,
            LivingEntity target, float amount, CallbackInfoReturnable<Boolean> cir) {
        Boolean result = NativeWeaponBridge.damage(actor, stack, target, amount);
        if (result != null) cir.setReturnValue(result);
    }

    /**
     * Direct weapon hits go through physical, and a null result lets the original method run.
     */
    @Inject(method = "applyEntityWeaponHit", at = @At("HEAD"), cancellable = true)
    private static void persona$weapon(ItemStack stack, LivingEntity target, LivingEntity actor,
                                       float amount, CallbackInfoReturnable<Boolean> cir) {
        Boolean result = physical(stack, target, actor, amount);
        if (result != null) cir.setReturnValue(result);
    }

    /**
     * The delegated form also uses physical and passes the acting entity. The owner argument is
     * not used.
     */
    @Inject(method = "applyDelegatedWeaponHit(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;F)Z",
            at = @At("HEAD"), cancellable = true)
    private static void persona$delegated(ItemStack stack, LivingEntity target, LivingEntity owner,
                                          LivingEntity actor, float amount,
                                          CallbackInfoReturnable<Boolean> cir) {
        Boolean result = physical(stack, target, actor, amount);
        if (result != null) cir.setReturnValue(result);
    }

    /**
     * Returns null to let the original hit run, false to block it, or else the bridge's result.
     * The summon bridge is asked before the battle check, so summons are handled even when neither
     * entity is in battle.
     */
    private static Boolean physical(ItemStack stack, LivingEntity target, LivingEntity actor,
                                    float amount) {
        if (actor == null || target == null) return null;
        Boolean support = SummonBattleBridge.attack(actor, target);
        if (support != null) return support;
        if (!BattleManager.inBattle(actor) && !BattleManager.inBattle(target)) return null;
        if (NativeWeaponBridge.denyTarget(target, actor)) return false;
        // Simply Swords' implicit weapon damage is applied with the actor's weapon damage source,
        // and that figure is what the bridge deals and what post-hit receives.
        float implied = SimplySwordsAPI.applyWeaponImplicitDamage(
                stack, target, SimplySwordsAPI.getWeaponDamageSource(actor), amount);
        Boolean result = NativeWeaponBridge.damage(actor, stack, target, implied, false);
        // Post-hit effects run only when the bridge returns TRUE; FALSE or null skips them here.
        if (Boolean.TRUE.equals(result)) {
            SimplySwordsAPI.applyEntityWeaponPostHit(stack, target, actor, implied);
        }
        return result;
    }

    @Inject(method = "tryActivateWeaponAbility", at = @At("HEAD"), cancellable = true)
    private static void persona$activate(WeaponAbilityContext context,
                                         CallbackInfoReturnable<Boolean> cir) {
        // A null context lets activation continue. Otherwise an actor the bridge cannot invoke
        // gets false, and the original method is skipped.
        if (context != null && !NativeWeaponBridge.canInvoke(context.actor())) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "isValidAbilityTarget", at = @At("HEAD"), cancellable = true)
    private static void persona$target(LivingEntity target, LivingEntity actor,
                                       CallbackInfoReturnable<Boolean> cir) {
        // A denied target is reported as invalid; otherwise the original validity check runs.
        if (NativeWeaponBridge.denyTarget(target, actor)) cir.setReturnValue(false);
    }
}
