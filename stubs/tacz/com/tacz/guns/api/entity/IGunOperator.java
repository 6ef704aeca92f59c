// Stand-in for TaCZ's com.tacz.guns.api.entity.IGunOperator (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.api.entity;

import com.tacz.guns.entity.shooter.LivingEntityBolt;
import com.tacz.guns.entity.shooter.LivingEntityMelee;
import com.tacz.guns.entity.shooter.LivingEntityReload;
import com.tacz.guns.entity.shooter.LivingEntityShoot;
import com.tacz.guns.entity.shooter.ShooterDataHolder;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The gun actions of one living entity; timed steps (reloads) advance whenever the operator is used. */
public final class IGunOperator {
    private static final Map<LivingEntity, IGunOperator> OPERATORS = new WeakHashMap<>();

    private final LivingEntity shooter;
    private final ShooterDataHolder data = new ShooterDataHolder();
    private final LivingEntityShoot shoot;
    private final LivingEntityReload reload;
    private final LivingEntityBolt bolt;
    private final LivingEntityMelee melee;

    private IGunOperator(LivingEntity shooter) {
        this.shooter = shooter;
        shoot = new LivingEntityShoot(shooter, data, this);
        reload = new LivingEntityReload(shooter, data, this);
        bolt = new LivingEntityBolt(shooter, data);
        melee = new LivingEntityMelee(shooter, data);
    }

    /**
     * Operators are kept in a weak map from the entity rather than being the entity itself, as
     * they are in TaCZ.
     */
    public static synchronized IGunOperator fromLivingEntity(LivingEntity entity) {
        return OPERATORS.computeIfAbsent(entity, IGunOperator::new);
    }

    public ShooterDataHolder getDataHolder() {
        // Reload progress advances only when one of these methods is called, not on each game tick
        // as in TaCZ.
        reload.tick();
        return data;
    }

    /** Creative players shoot and reload without ammo. */
    public boolean needCheckAmmo() {
        return !(shooter instanceof Player p && p.isCreative());
    }

    public void draw(Supplier<ItemStack> gun) {
        reload.cancel();
        LivingEntityShoot.draw(shooter, data, gun);
    }

    public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw, long timestamp) {
        reload.tick();
        return shoot.shoot(pitch.get(), yaw.get(), timestamp);
    }

    public void bolt() {
        reload.tick();
        bolt.bolt();
    }

    public void reload() {
        reload.tick();
        reload.reload();
    }

    public void cancelReload() {
        reload.cancel();
    }

    public void melee() {
        melee.melee();
    }

    public void fireSelect() {
        LivingEntityShoot.fireSelect(data);
    }

    /** Milliseconds of game time for this shooter (50 per tick). */
    public static long now(LivingEntity shooter) {
        return shooter.level().getGameTime() * 50;
    }
}
