// Stand-in for Scguns's top.ribs.scguns.entity.projectile.ProjectileEntity (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.entity.projectile;

import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.common.Gun;

/**
 * A fired round: each tick it moves by its velocity, hits the nearest entity its path crosses and
 * damages it (headshots for 1.5x), and is gone after a hit or when its life runs out.
 */
public class ProjectileEntity extends Entity {
    private static final float SIZE = 0.25f;
    private static final float HEADSHOT = 1.5f;
    public static final EntityType<ProjectileEntity> TYPE = BuiltInRegistries.ENTITY_TYPE.register(
            ResourceLocation.parse("scguns:projectile"), EntityType.Builder.<ProjectileEntity>of(null, MobCategory.MISC).sized(SIZE, SIZE).build("scguns:projectile"));

    protected LivingEntity shooter;
    protected ItemStack weapon = ItemStack.EMPTY;
    protected float damage;
    protected int life = 40;
    /** Further entities this round passes through after a hit. */
    protected int pierce;

    public ProjectileEntity(Level level, LivingEntity shooter, ItemStack weapon, Gun gun, Vec3 direction) {
        super(TYPE, level);
        this.shooter = shooter;
        this.weapon = weapon;
        damage = gun.getProjectile().getDamage();
        life = gun.getProjectile().getLife();
        Vec3 eye = shooter.getEyePosition();
        setPos(eye.x, eye.y, eye.z);
        setDeltaMovement(direction.normalize().scale(gun.getProjectile().getSpeed()));
    }

    public LivingEntity getShooter() { return shooter; }

    @Override public float getBbWidth() { return SIZE; }
    @Override public float getBbHeight() { return SIZE; }
    @Override public Component getName() { return Component.literal(getClass().getSimpleName()); }

    @Override
    public void tick() {
        // In this stub a round tests only entities along its path, so blocks never stop it and it
        // flies through walls, unlike Scguns, whose rounds also hit blocks.
        tickCount++;
        Vec3 from = position(), to = from.add(getDeltaMovement());
        EntityResult nearest = null;
        for (Entity e : level().getEntitiesOfClass(Entity.class, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1))) {
            if (e == this || e == shooter || !e.isAlive() || e instanceof ProjectileEntity) continue;
            EntityResult r = getHitResult(e, from, to);
            if (r != null && (nearest == null || r.hitPos.distanceToSqr(from) < nearest.hitPos.distanceToSqr(from))) nearest = r;
        }
        if (nearest != null) onHit(new EntityHitResult(nearest.entity, nearest.hitPos), from, to);
        if (isRemoved()) return;
        setPos(to.x, to.y, to.z);
        if (tickCount >= life) onExpired();
    }

    /** Where the path from {@code from} to {@code to} enters the target's box; the top fifth counts as the head. */
    protected EntityResult getHitResult(Entity target, Vec3 from, Vec3 to) {
        AABB box = target.getBoundingBox();
        return box.clip(from, to).map(hit -> new EntityResult(target, hit, hit.y >= box.maxY - (box.maxY - box.minY) * 0.2)).orElse(null);
    }

    protected void onHit(HitResult result, Vec3 from, Vec3 to) {
        if (result instanceof EntityHitResult hit) {
            AABB box = hit.getEntity().getBoundingBox();
            onHitEntity(hit.getEntity(), hit.getLocation(), from, to, hit.getLocation().y >= box.maxY - (box.maxY - box.minY) * 0.2);
        }
        if (pierce-- <= 0) discard();
    }

    protected void onHitEntity(Entity target, Vec3 hit, Vec3 from, Vec3 to, boolean headshot) {
        target.hurt(source(), headshot ? damage * HEADSHOT : damage);
    }

    /** The round is spent without hitting anything. */
    protected void onExpired() {
        discard();
    }

    protected DamageSource source() {
        return damage("bullet", this, shooter);
    }

    /** A damage source of scguns' own damage type with this path. */
    public static DamageSource damage(String type, Entity direct, Entity causing) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("scguns", type);
        return new DamageSource(new Holder.Reference<>(ResourceKey.create(Registries.DAMAGE_TYPE, id), new DamageType("scguns." + type, Set.of())), direct, causing);
    }

    /** Damages every living entity within the radius, less with distance (none at the edge). */
    protected void explode(Vec3 center, double radius, float amount) {
        explode(level().getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(radius)), center, radius, amount);
    }

    /** The same, over entities the caller gathered. */
    protected void explode(List<LivingEntity> near, Vec3 center, double radius, float amount) {
        for (LivingEntity e : near) {
            double d = e.getBoundingBox().getCenter().distanceTo(center);
            if (d < radius && e.isAlive()) e.hurt(source(), (float) (amount * (1 - d / radius)));
        }
    }

    /** Pushes the target along this round's flight. */
    protected void push(Entity target, double strength) {
        target.setDeltaMovement(target.getDeltaMovement().add(getDeltaMovement().normalize().scale(strength)));
    }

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
