// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.damage.SpellDamageSource (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

/** Damage dealt by a spell, with the spell's side effects: burning, freezing and lifesteal. */
public class SpellDamageSource extends DamageSource {
    private final AbstractSpell spell;
    private int fireTime;
    private int freezeTicks;
    private float lifestealPercent;

    public SpellDamageSource(Entity directEntity, Entity causingEntity, AbstractSpell spell) {
        // This builds an unregistered damage type named after the school; Iron's uses the school's
        // registered damage type.
        super(Holder.direct(new DamageType(spell.getSchoolType().getId().getPath() + "_magic", Set.of())),
                directEntity, causingEntity);
        this.spell = spell;
    }

    public AbstractSpell spell() { return spell; }
    public int getFireTime() { return fireTime; }
    public int getFreezeTicks() { return freezeTicks; }
    public float getLifestealPercent() { return lifestealPercent; }

    public SpellDamageSource setFireTime(int ticks) { fireTime = ticks; return this; }
    public SpellDamageSource setFreezeTicks(int ticks) { freezeTicks = ticks; return this; }
    public SpellDamageSource setLifestealPercent(float percent) { lifestealPercent = percent; return this; }
}
