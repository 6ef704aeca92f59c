// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.capabilities.magic;

import net.minecraft.world.entity.LivingEntity;

/** The entity a cast was aimed at, kept with the caster's magic data until the cast resolves. */
public class TargetEntityCastData {
    private final LivingEntity target;

    public TargetEntityCastData(LivingEntity target) { this.target = target; }

    public LivingEntity getTarget() { return target; }
}
