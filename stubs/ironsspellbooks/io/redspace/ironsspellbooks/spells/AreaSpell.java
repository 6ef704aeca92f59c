// Part of the Iron's Spells 'n Spellbooks stand-in (optional mod, not served here): the spell kind that places an AoeEntity.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;

import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Puts a spell area (a fire field, an eruption) at the feet of the entity the caster aims at. */
public class AreaSpell extends AbstractSpell {
    private final Function<Level, ? extends AoeEntity> area;
    private final float radius;

    public AreaSpell(String name, Stats stats, Function<Level, ? extends AoeEntity> area, float radius) {
        super(name, stats);
        this.area = area;
        this.radius = radius;
    }

    @Override
    public boolean checkPreCastConditions(Level level, int rank, LivingEntity caster, MagicData data) {
        return findTarget(caster, data, 24);
    }

    @Override
    protected void onCast(Level level, int rank, LivingEntity caster, MagicData data) {
        LivingEntity target = target(data);
        if (target == null) return;
        AoeEntity aoe = area.apply(level);
        aoe.setup(caster, this, getSpellPower(rank), radius);
        aoe.setPos(target.getX(), target.getY(), target.getZ());
        level.addFreshEntity(aoe);
    }
}
