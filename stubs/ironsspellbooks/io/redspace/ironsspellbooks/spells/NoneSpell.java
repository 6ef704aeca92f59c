// Part of the Iron's Spells 'n Spellbooks stand-in (optional mod, not served here): the empty spell "none".
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** The empty spell "irons_spellbooks:none": what an unknown id resolves to; disabled, does nothing. */
public class NoneSpell extends AbstractSpell {
    public NoneSpell() {
        super("none", new Stats("evocation", 0, 0, CastType.INSTANT, 0, 0, 0, 0, 0), false);
    }

    @Override
    protected void onCast(Level level, int rank, LivingEntity caster, MagicData data) {
    }
}
