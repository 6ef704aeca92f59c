// Stand-in for Scguns's top.ribs.scguns.common.network.ServerPlayHandler (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.common.network;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import top.ribs.scguns.common.FireMode;
import top.ribs.scguns.common.Gun;
import top.ribs.scguns.common.GunEffectsHandler;
import top.ribs.scguns.common.ShootTracker;
import top.ribs.scguns.entity.projectile.*;
import top.ribs.scguns.event.GunFireEvent;
import top.ribs.scguns.item.GunItem;
import top.ribs.scguns.network.message.C2SMessageShoot;

/** Server side of firing: a shot spawns the gun's rounds (or hits with a beam), uses a round and starts the cooldown. */
public final class ServerPlayHandler {
    private static final float PELLET_SPREAD = 4f;

    private interface Factory {
        ProjectileEntity create(Level level, LivingEntity shooter, ItemStack weapon, Gun gun, Vec3 direction);
    }

    private static final Map<String, Factory> ROUNDS = Map.ofEntries(
            Map.entry("advanced_round", AdvancedRoundProjectileEntity::new), Map.entry("basic_bullet", BasicBulletProjectileEntity::new),
            Map.entry("bear_pack_shell", BearPackShellProjectileEntity::new), Map.entry("beowulf", BeowulfProjectileEntity::new),
            Map.entry("blaze_rod", BlazeRodProjectileEntity::new), Map.entry("bouncy_grenade", BouncyGrenadeRoundEntity::new),
            Map.entry("buckshot", BuckshotProjectileEntity::new), Map.entry("fire_grenade", FireGrenadeRoundEntity::new),
            Map.entry("fire_round", FireRoundEntity::new), Map.entry("gas_grenade", GasGrenadeRoundEntity::new),
            Map.entry("gibbs_round", GibbsRoundProjectileEntity::new), Map.entry("hardened_bullet", HardenedBulletProjectileEntity::new),
            Map.entry("he_grenade", HeGrenadeRoundEntity::new), Map.entry("krahg_round", KrahgRoundProjectileEntity::new),
            Map.entry("lightning", LightningProjectileEntity::new), Map.entry("micro_jet", MicroJetEntity::new),
            Map.entry("osborne_slug", OsborneSlugProjectileEntity::new), Map.entry("plasma", PlasmaProjectileEntity::new),
            Map.entry("ramrod", RamrodProjectileEntity::new), Map.entry("rocket", RocketEntity::new),
            Map.entry("sculk_cell", SculkCellEntity::new), Map.entry("shatter_round", ShatterRoundProjectileEntity::new),
            Map.entry("shotball", ShotballProjectileEntity::new), Map.entry("shulkshot", ShulkshotProjectileEntity::new),
            Map.entry("syringe", SyringeProjectileEntity::new));

    public static void handleShoot(C2SMessageShoot message, ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof GunItem item)) return;
        Gun gun = item.getModifiedGun(stack);
        ShootTracker tracker = ShootTracker.getShootTracker(player);
        if (gun == null || tracker.hasCooldown(item) || !player.isCreative() && !Gun.hasAmmo(stack)) return;
        if (NeoForge.EVENT_BUS.post(new GunFireEvent.Pre(player, stack, false)).isCanceled()) return;
        player.setYRot(message.yaw());
        player.setXRot(message.pitch());
        if (gun.getGeneral().getFireMode() == FireMode.BEAM) {
            Vec3 eye = player.getEyePosition();
            handleBeamEffects(player, beam(player, eye, eye.add(direction(message.pitch(), message.yaw()).scale(gun.getProjectile().getRange()))), gun, 1.0);
        } else {
            int n = Math.max(1, gun.getGeneral().getProjectileAmount());
            Factory factory = ROUNDS.getOrDefault(gun.getProjectile().getEntity(), ProjectileEntity::new);
            for (int i = 0; i < n; i++) {
                Vec3 dir = direction(message.pitch(), message.yaw() + (i - (n - 1) / 2f) * PELLET_SPREAD);
                player.level().addFreshEntity(factory.create(player.level(), player, stack, gun, dir));
            }
        }
        if (!player.isCreative()) Gun.setAmmoCount(stack, Gun.getAmmoCount(stack) - 1);
        tracker.putCooldown(item, gun.getGeneral().getRate());
        GunEffectsHandler.handleGunEffects(player, stack, gun);
        NeoForge.EVENT_BUS.post(new GunFireEvent.Post(player, stack, false));
    }

    /** A beam hurts the entity it hit with the gun's damage times the multiplier. */
    public static void handleBeamEffects(ServerPlayer player, HitResult hit, Gun gun, double multiplier) {
        if (!(hit instanceof EntityHitResult result)) return;
        Entity target = result.getEntity();
        target.hurt(player.damageSources().playerAttack(player), (float) (gun.getProjectile().getDamage() * multiplier));
    }

    /** A beam only exists while shots hit; its sound and visuals are not played here. */
    public static void handleStopBeam(ServerPlayer player) {
    }

    /** The nearest entity on the segment, or a miss at its end. */
    private static HitResult beam(ServerPlayer player, Vec3 from, Vec3 to) {
        EntityHitResult nearest = null;
        for (Entity e : player.level().getEntitiesOfClass(Entity.class, new AABB(from, to).inflate(1))) {
            if (e == player || !e.isAlive()) continue;
            var hit = e.getBoundingBox().clip(from, to);
            if (hit.isPresent() && (nearest == null || hit.get().distanceToSqr(from) < nearest.getLocation().distanceToSqr(from)))
                nearest = new EntityHitResult(e, hit.get());
        }
        return nearest != null ? nearest : new BlockHitResult(to, true);
    }

    /** Unit vector for a pitch and yaw in degrees (yaw 0 looks along +Z, pitch up is negative). */
    private static Vec3 direction(float pitch, float yaw) {
        double p = Math.toRadians(pitch), y = Math.toRadians(yaw);
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    private ServerPlayHandler() {}
}
