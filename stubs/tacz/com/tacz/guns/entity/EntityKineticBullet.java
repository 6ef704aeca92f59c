// Stand-in for TaCZ's com.tacz.guns.entity.EntityKineticBullet (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.entity;

import com.tacz.guns.util.EntityUtil;
import com.tacz.guns.util.block.ProjectileExplosion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A fired bullet: each tick it moves by its velocity, hits the nearest entity its path crosses
 * (headshots for double damage) and is gone after a hit or when its life runs out; explosive
 * bullets explode where they stop.
 */
public class EntityKineticBullet extends Projectile {
    private static final float SIZE = 0.125f;
    private static final float HEADSHOT = 2;
    public static final EntityType<EntityKineticBullet> TYPE = BuiltInRegistries.ENTITY_TYPE.register(
            ResourceLocation.parse("tacz:bullet"), EntityType.Builder.<EntityKineticBullet>of(null, MobCategory.MISC).sized(SIZE, SIZE).build("tacz:bullet"));

    private final float damage;
    private final int life;
    private final float explosionRadius;

    public EntityKineticBullet(Level level, LivingEntity shooter, float damage, Vec3 velocity, int life, float explosionRadius) {
        super(TYPE, level);
        this.damage = damage;
        this.life = life;
        this.explosionRadius = explosionRadius;
        setOwner(shooter);
        Vec3 eye = shooter.getEyePosition();
        setPos(eye.x, eye.y, eye.z);
        setDeltaMovement(velocity);
    }

    @Override public float getBbWidth() { return SIZE; }
    @Override public float getBbHeight() { return SIZE; }
    @Override public Component getName() { return Component.literal("EntityKineticBullet"); }

    /**
     * Velocity never changes here, so the bullet flies straight with no gravity or drag, unlike
     * TaCZ bullets, which drop and slow by their gun data.
     */
    @Override
    public void tick() {
        tickCount++;
        Vec3 from = position(), to = from.add(getDeltaMovement());
        EntityResult nearest = null;
        for (Entity e : level().getEntitiesOfClass(Entity.class, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1))) {
            if (e == this || e == getOwner() || !e.isAlive() || e instanceof Projectile) continue;
            EntityResult r = EntityUtil.getHitResult(this, e, from, to);
            if (r != null && (nearest == null || r.hitPos.distanceToSqr(from) < nearest.hitPos.distanceToSqr(from))) nearest = r;
        }
        if (nearest != null) {
            onHitEntity(nearest);
            discard();
            return;
        }
        if (!level().getBlockState(BlockPos.containing(to.x, to.y, to.z)).isAir()) {
            onHitBlock(to);
            discard();
            return;
        }
        setPos(to.x, to.y, to.z);
        if (tickCount < life) return;
        if (explosionRadius > 0) new ProjectileExplosion(level(), this, to, explosionRadius, damage).explode();
        discard();
    }

    protected void onHitEntity(EntityResult hit) {
        // Hits deal indirect magic damage and a fixed double on the head; TaCZ uses its own bullet
        // damage types and each gun's headshot multiplier.
        hit.entity.hurt(damageSources().indirectMagic(this, getOwner()), hit.headshot ? damage * HEADSHOT : damage);
        if (explosionRadius > 0) new ProjectileExplosion(level(), this, hit.hitPos, explosionRadius, damage).explode();
    }

    /** The bullet stops in the ground; an explosive one explodes there. */
    protected void onHitBlock(Vec3 hit) {
        if (explosionRadius > 0) new ProjectileExplosion(level(), this, hit, explosionRadius, damage).explode();
    }

    /** Where a bullet hit an entity, and whether on the head. */
    public static class EntityResult {
        private final Entity entity;
        private final Vec3 hitPos;
        private final boolean headshot;

        public EntityResult(Entity entity, Vec3 hitPos, boolean headshot) {
            this.entity = entity;
            this.hitPos = hitPos;
            this.headshot = headshot;
        }

        public Entity getEntity() { return entity; }
        public Vec3 getHitPos() { return hitPos; }
        public boolean isHeadshot() { return headshot; }
    }
}
