// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.entity.spells.AoeEntity (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A spell area on the ground: every reapplicationDelay ticks it affects the living entities within its radius. */
public abstract class AoeEntity extends Projectile {
    protected AbstractSpell spell;
    protected float damage;
    protected float radius = 3;
    protected int duration = 100;
    protected int reapplicationDelay = 10;

    protected AoeEntity(EntityType<? extends AoeEntity> type, Level level) {
        super(type, level);
    }

    public void setup(LivingEntity owner, AbstractSpell spell, float damage, float radius) {
        setOwner(owner);
        this.spell = spell;
        this.damage = damage;
        this.radius = radius;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        if ((tickCount - 1) % reapplicationDelay == 0) {
            AABB area = new AABB(getX() - radius, getY() - 1, getZ() - radius, getX() + radius, getY() + 2, getZ() + radius);
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, area)) {
                double dx = target.getX() - getX(), dz = target.getZ() - getZ();
                if (dx * dx + dz * dz <= radius * radius && canHitEntity(target)) applyEffect(target);
            }
        }
        if (tickCount >= duration) discard();
    }

    protected boolean canHitEntity(Entity target) {
        return target != getOwner() && target.isAlive() && !target.isSpectator();
    }

    protected abstract void applyEffect(LivingEntity target);
}
