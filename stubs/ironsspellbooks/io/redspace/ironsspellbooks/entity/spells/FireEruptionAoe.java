// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.entity.spells.FireEruptionAoe (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A single burst of fire: hits everything in its radius on its first tick, then is gone. */
public class FireEruptionAoe extends AoeEntity {
    public FireEruptionAoe(EntityType<? extends FireEruptionAoe> type, Level level) {
        super(type, level);
        duration = 1;
        reapplicationDelay = 1;
    }

    @Override
    protected void applyEffect(LivingEntity target) {
        DamageSources.applyDamage(target, damage, new SpellDamageSource(this, getOwner(), spell).setFireTime(100));
    }
}
