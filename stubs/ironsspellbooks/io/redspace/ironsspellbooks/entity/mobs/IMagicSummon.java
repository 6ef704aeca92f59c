// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.entity.mobs.IMagicSummon (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.LivingEntity;

/** An entity summoned by a spell: it knows its summoner and can be dismissed. */
public interface IMagicSummon {
    LivingEntity getSummoner();

    void onUnSummon();
}
