// Part of the Iron's Spells 'n Spellbooks stand-in (optional mod, not served here): the spell kind that throws an AcidOrb.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.spells.acid_orb.AcidOrb;
import io.redspace.ironsspellbooks.registries.EntityRegistry;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Throws an acid orb from the caster's eyes along the view, a block per tick. */
public class AcidOrbSpell extends AbstractSpell {
    public AcidOrbSpell(String name, Stats stats) {
        super(name, stats);
    }

    @Override
    protected void onCast(Level level, int rank, LivingEntity caster, MagicData data) {
        AcidOrb orb = new AcidOrb(EntityRegistry.ACID_ORB, level);
        Vec3 eye = caster.getEyePosition();
        orb.setPos(eye.x, eye.y, eye.z);
        orb.shoot(caster, this, caster.getViewVector(1F), getSpellPower(rank));
        level.addFreshEntity(orb);
    }
}
