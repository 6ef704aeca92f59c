// Part of the Iron's Spells 'n Spellbooks stand-in (optional mod, not served here): the summoning spell kind (its summons are IMagicSummon).
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.events.SetSummonOwnerEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.mobs.SummonedZombie;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

/** Raises one zombie per two levels (at least one) in a ring around the caster; they hit for the spell's power. */
public class SummonSpell extends AbstractSpell {
    public SummonSpell(String name, Stats stats) {
        super(name, stats);
    }

    @Override
    protected void onCast(Level level, int rank, LivingEntity caster, MagicData data) {
        int count = Math.max(1, rank / 2);
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            SummonedZombie zombie = new SummonedZombie(level, caster, getSpellPower(rank), 1200);
            zombie.moveTo(caster.getX() + 2 * Math.cos(angle), caster.getY(), caster.getZ() + 2 * Math.sin(angle),
                    caster.getYRot(), 0);
            level.addFreshEntity(zombie);
            NeoForge.EVENT_BUS.post(new SetSummonOwnerEvent(zombie));
        }
    }
}
