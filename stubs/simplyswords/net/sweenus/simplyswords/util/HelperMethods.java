// Stand-in for Simply Swords' net.sweenus.simplyswords.util.HelperMethods (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/** Targeting and damage helpers shared by the weapons. */
public final class HelperMethods {
    /** False for the actor itself and for anything the actor owns. */
    public static boolean checkFriendlyFire(LivingEntity target, LivingEntity actor) {
        return target != actor && !(target instanceof OwnableEntity o && actor.getUUID().equals(o.getOwnerUUID()));
    }

    public static boolean checkAbilityTarget(LivingEntity target, LivingEntity actor) {
        return target.isAlive() && checkFriendlyFire(target, actor);
    }

    /** The actor's attack damage times the attack scale, plus the spell scale on the same base (no spell power attribute here). */
    public static float abilityScaledDamage(String school, LivingEntity actor, ItemStack stack, float attackScale, float spellScale) {
        double attack = actor.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? actor.getAttributeValue(Attributes.ATTACK_DAMAGE) : 1.0;
        return (float) (attack * (attackScale + spellScale));
    }

    /** Stacks here carry no damage enchantments, so the amount passes through (never below zero). */
    public static float applyAbilityDamageEnchantments(ServerLevel level, ItemStack stack, LivingEntity target, DamageSource source, float amount) {
        return Math.max(0.0F, amount);
    }

    private HelperMethods() {}
}
