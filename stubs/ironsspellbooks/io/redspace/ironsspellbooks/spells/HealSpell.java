// Part of the Iron's Spells 'n Spellbooks stand-in (optional mod, not served here): the self-heal spell kind.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Restores the caster's health by the spell's power. */
public class HealSpell extends AbstractSpell {
    public HealSpell(String name, Stats stats) {
        super(name, stats);
    }

    @Override
    protected void onCast(Level level, int rank, LivingEntity caster, MagicData data) {
        caster.heal(getSpellPower(rank));
    }
}
