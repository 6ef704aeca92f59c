// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.damage.DamageSources (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** How spell damage is applied, and which hits count as friendly fire. */
public class DamageSources {
    /** Applies spell damage unless it is friendly fire, then the source's burning, freezing and lifesteal. */
    public static boolean applyDamage(Entity target, float amount, DamageSource source) {
        if (!(target instanceof LivingEntity living) || isFriendlyFireBetween(source.getEntity(), target)) return false;
        boolean hit = living.hurt(source, amount);
        if (hit && source instanceof SpellDamageSource spell) {
            if (spell.getFireTime() > 0) living.igniteForTicks(spell.getFireTime());
            if (spell.getFreezeTicks() > 0 && living.canFreeze()) living.setTicksFrozen(living.getTicksFrozen() + spell.getFreezeTicks());
            if (spell.getLifestealPercent() > 0 && source.getEntity() instanceof LivingEntity caster)
                caster.heal(amount * spell.getLifestealPercent());
        }
        return hit;
    }

    /** Friendly: the same entity, or a summon and its summoner, or two summons of one summoner. */
    public static boolean isFriendlyFireBetween(Entity attacker, Entity target) {
        if (attacker == null || target == null) return false;
        Entity a = attacker instanceof IMagicSummon summon && summon.getSummoner() != null ? summon.getSummoner() : attacker;
        Entity t = target instanceof IMagicSummon summon && summon.getSummoner() != null ? summon.getSummoner() : target;
        return a == t;
    }
}
