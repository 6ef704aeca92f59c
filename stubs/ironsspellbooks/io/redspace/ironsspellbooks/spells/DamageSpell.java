// Part of the Iron's Spells 'n Spellbooks stand-in (optional mod, not served here): the targeted damage spell kind behind most registered spells.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Hits the entity the caster aims at (within 32 blocks) for the spell's power. The damage is
 * reported under damageSpell (the spell whose projectile carries it; usually the spell itself).
 */
public class DamageSpell extends AbstractSpell {
    private final String damageSpell;
    private final int fireTime;
    private final int freezeTicks;
    private final float lifesteal;

    public DamageSpell(String name, Stats stats, String damageSpell, int fireTime, int freezeTicks, float lifesteal) {
        super(name, stats);
        this.damageSpell = "irons_spellbooks:" + damageSpell;
        this.fireTime = fireTime;
        this.freezeTicks = freezeTicks;
        this.lifesteal = lifesteal;
    }

    @Override
    public boolean checkPreCastConditions(Level level, int rank, LivingEntity caster, MagicData data) {
        return findTarget(caster, data, 32);
    }

    @Override
    protected void onCast(Level level, int rank, LivingEntity caster, MagicData data) {
        LivingEntity target = target(data);
        if (target == null) return;
        SpellDamageSource source = new SpellDamageSource(caster, caster, SpellRegistry.getSpell(damageSpell))
                .setFireTime(fireTime).setFreezeTicks(freezeTicks).setLifestealPercent(lifesteal);
        DamageSources.applyDamage(target, getSpellPower(rank), source);
    }
}
