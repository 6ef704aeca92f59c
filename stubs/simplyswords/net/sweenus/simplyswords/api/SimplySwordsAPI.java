// Stand-in for Simply Swords' net.sweenus.simplyswords.api.SimplySwordsAPI (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.api;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.sweenus.simplyswords.SimplySwordsExpectPlatform;
import net.sweenus.simplyswords.api.ability.UniqueAbilityApi;
import net.sweenus.simplyswords.api.ability.UniqueAbilityExecution;
import net.sweenus.simplyswords.compat.SpellScalingComponents;
import net.sweenus.simplyswords.item.interfaces.UniqueWeaponActiveAbility;
import net.sweenus.simplyswords.util.HelperMethods;
import net.sweenus.simplyswords.util.WeaponManaCost;

/** Weapon hits, ability damage and ability activation. */
public final class SimplySwordsAPI {
    private static final int ABILITY_TICKS = 20, ABILITY_COOLDOWN = 200;
    /** Share of a weapon hit that the weapon's passive adds as magic damage. */
    private static final float PASSIVE_SHARE = 0.1F;

    public static boolean applyAbilityMagicDamage(ServerLevel level, LivingEntity actor, ItemStack stack, LivingEntity target,
            float amount, ResourceLocation profile) {
        if (!isValidAbilityTarget(target, actor)) return false;
        ResourceLocation effective = SpellScalingComponents.weaponComponent(stack, profile);
        DamageSource source = SimplySwordsExpectPlatform.getAbilityMagicDamageSource(level, actor, effective);
        float dealt = HelperMethods.applyAbilityDamageEnchantments(level, stack, target, source, Math.max(0.0F, amount))
                * SimplySwordsExpectPlatform.getAbilityMagicResistanceMultiplier(target, effective);
        return target.hurt(source, dealt);
    }

    public static boolean applyAbilityMagicDamageThroughIframes(ServerLevel level, LivingEntity actor, ItemStack stack,
            LivingEntity target, float amount, ResourceLocation profile) {
        if (!isValidAbilityTarget(target, actor)) return false;
        target.invulnerableTime = 0;
        return applyAbilityMagicDamage(level, actor, stack, target, amount, profile);
    }

    /** A bolt hit that also throws the target away from the actor. */
    public static boolean applyAbilityBoltDamage(ServerLevel level, LivingEntity actor, ItemStack stack, LivingEntity target, float amount) {
        boolean hit = applyAbilityBoltDamageWithoutKnockback(level, actor, stack, target, amount);
        if (hit) {
            Vec3 away = target.position().subtract(actor.position()).normalize();
            target.push(away.x * 0.4, 0.1, away.z * 0.4);
        }
        return hit;
    }

    public static boolean applyAbilityBoltDamageWithoutKnockback(ServerLevel level, LivingEntity actor, ItemStack stack,
            LivingEntity target, float amount) {
        return applyAbilityMagicDamage(level, actor, stack, target, amount, BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public static boolean applyEntityWeaponHit(ItemStack stack, LivingEntity target, LivingEntity actor, float amount) {
        if (!isValidAbilityTarget(target, actor)) return false;
        return weaponHit(stack, target, actor, amount);
    }

    /** A hit dealt by a delegate (a summon, a projectile's shooter) for its owner: the owner decides who is a friend. */
    public static boolean applyDelegatedWeaponHit(ItemStack stack, LivingEntity target, LivingEntity owner, LivingEntity actor, float amount) {
        if (!isValidAbilityTarget(target, owner) || !isValidAbilityTarget(target, actor)) return false;
        return weaponHit(stack, target, actor, amount);
    }

    private static boolean weaponHit(ItemStack stack, LivingEntity target, LivingEntity actor, float amount) {
        DamageSource source = getWeaponDamageSource(actor);
        float dealt = applyWeaponImplicitDamage(stack, target, source, amount);
        boolean hit = target.hurt(source, dealt);
        if (hit) applyEntityWeaponPostHit(stack, target, actor, dealt);
        return hit;
    }

    public static float applyWeaponImplicitDamage(ItemStack stack, LivingEntity target, DamageSource source, float amount) {
        return HelperMethods.applyAbilityDamageEnchantments((ServerLevel) target.level(), stack, target, source, amount);
    }

    public static DamageSource getWeaponDamageSource(LivingEntity actor) {
        return actor instanceof Player player ? actor.damageSources().playerAttack(player) : actor.damageSources().mobAttack(actor);
    }

    /** A unique weapon's passive: a share of the hit again as magic damage. */
    public static void applyEntityWeaponPostHit(ItemStack stack, LivingEntity target, LivingEntity actor, float amount) {
        if (stack.getItem() instanceof UniqueWeaponActiveAbility && target.isAlive() && amount > 0)
            applyAbilityMagicDamage((ServerLevel) actor.level(), actor, stack, target, amount * PASSIVE_SHARE,
                    BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public static boolean canActivateWeaponAbility(WeaponAbilityContext context) {
        ItemStack stack = context.stack();
        LivingEntity actor = context.actor();
        return actor != null && stack.getItem() instanceof UniqueWeaponActiveAbility && AwakeningApi.isAbilityUnlocked(stack)
                && !(actor instanceof Player player && player.getCooldowns().isOnCooldown(stack.getItem()))
                && WeaponManaCost.canAfford(actor, stack)
                && (context.target() == null || isValidAbilityTarget(context.target(), actor));
    }

    /** Starts the ability: publishes its execution, strikes the context's target with scaled magic damage, sets the cooldown. */
    public static boolean tryActivateWeaponAbility(WeaponAbilityContext context) {
        if (!canActivateWeaponAbility(context)) return false;
        UniqueAbilityApi.publishStartedExecution(new UniqueAbilityExecution(context, context.level().getGameTime() + ABILITY_TICKS));
        if (context.target() != null)
            applyAbilityMagicDamage(context.level(), context.actor(), context.stack(), context.target(),
                    HelperMethods.abilityScaledDamage("", context.actor(), context.stack(), 1.0F, 0.0F),
                    BuiltInRegistries.ITEM.getKey(context.stack().getItem()));
        setWeaponCooldown(context.actor(), context.stack(), ABILITY_COOLDOWN);
        return true;
    }

    public static boolean isValidAbilityTarget(LivingEntity target, LivingEntity actor) {
        return target != null && actor != null && HelperMethods.checkAbilityTarget(target, actor);
    }

    public static void setWeaponCooldown(LivingEntity actor, ItemStack stack, int ticks) {
        if (actor instanceof Player player) player.getCooldowns().addCooldown(stack.getItem(), ticks);
    }

    private SimplySwordsAPI() {}
}
