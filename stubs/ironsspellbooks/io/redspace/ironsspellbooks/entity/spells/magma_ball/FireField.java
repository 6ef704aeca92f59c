// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.entity.spells.magma_ball.FireField (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.entity.spells.magma_ball;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A lingering patch of fire: burns and hurts whoever stands in it, twice a second for five seconds. */
public class FireField extends AoeEntity {
    public FireField(EntityType<? extends FireField> type, Level level) {
        super(type, level);
        duration = 100;
        reapplicationDelay = 10;
    }

    @Override
    protected void applyEffect(LivingEntity target) {
        DamageSources.applyDamage(target, damage, new SpellDamageSource(this, getOwner(), spell).setFireTime(60));
    }
}
