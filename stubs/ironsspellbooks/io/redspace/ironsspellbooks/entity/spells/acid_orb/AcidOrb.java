// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.entity.spells.acid_orb.AcidOrb (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.entity.spells.acid_orb;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A flying orb of acid: it bursts on the first living entity in its path (or after 5 s), splashing its radius. */
public class AcidOrb extends Projectile {
    private static final double SPLASH_RADIUS = 2.5;
    private AbstractSpell spell;
    private Vec3 velocity = Vec3.ZERO;
    private float damage;

    public AcidOrb(EntityType<? extends AcidOrb> type, Level level) {
        super(type, level);
    }

    public void shoot(LivingEntity owner, AbstractSpell spell, Vec3 velocity, float damage) {
        setOwner(owner);
        this.spell = spell;
        this.velocity = velocity;
        this.damage = damage;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        Vec3 from = position();
        Vec3 to = from.add(velocity);
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(1))) {
            if (e != getOwner() && e.isAlive() && e.getBoundingBox().inflate(0.3).clip(from, to).isPresent()) {
                setPos(e.getX(), e.getY(), e.getZ());
                burst();
                return;
            }
        }
        setPos(to.x, to.y, to.z);
        if (tickCount >= 100) burst();
    }

    private void burst() {
        AABB area = getBoundingBox().inflate(SPLASH_RADIUS);
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, area))
            if (e != getOwner() && e.distanceToSqr(this) <= SPLASH_RADIUS * SPLASH_RADIUS)
                DamageSources.applyDamage(e, damage, new SpellDamageSource(this, getOwner(), spell));
        discard();
    }
}
