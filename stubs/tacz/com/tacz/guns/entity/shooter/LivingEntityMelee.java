// Stand-in for TaCZ's com.tacz.guns.entity.shooter.LivingEntityMelee (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.item.gun.AbstractGunItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** A gun-butt strike on the nearest living entity within reach in front of the shooter. */
public class LivingEntityMelee {
    private static final double REACH = 2.5;
    private static final float DAMAGE = 2;

    private final LivingEntity shooter;
    private final ShooterDataHolder data;

    public LivingEntityMelee(LivingEntity shooter, ShooterDataHolder data) {
        this.shooter = shooter;
        this.data = data;
    }

    /**
     * Damage and reach are fixed, with no cooldown and no bayonet or other melee attachment data,
     * unlike TaCZ's gun melee.
     */
    public void melee() {
        if (data.currentGunItem == null || !(data.currentGunItem.get().getItem() instanceof AbstractGunItem)) return;
        Vec3 eye = shooter.getEyePosition(), end = eye.add(shooter.getViewVector(1).scale(REACH));
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity e : shooter.level().getEntitiesOfClass(LivingEntity.class, shooter.getBoundingBox().inflate(REACH))) {
            if (e == shooter || !e.isAlive()) continue;
            var hit = e.getBoundingBox().inflate(0.3).clip(eye, end);
            if (hit.isPresent() && hit.get().distanceTo(eye) < bestDistance) {
                best = e;
                bestDistance = hit.get().distanceTo(eye);
            }
        }
        if (best != null) best.hurt(shooter.damageSources().mobAttack(shooter), DAMAGE);
    }
}
