// Stand-in for TaCZ's com.tacz.guns.resource.pojo.data.gun.GunData (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.resource.pojo.data.gun;

import com.google.gson.annotations.SerializedName;
import com.tacz.guns.api.item.gun.FireMode;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A gun's data file: ammo, magazine, rate of fire, fire modes, bolt, reload, burst and bullet. */
public class GunData {
    @SerializedName("ammo") private ResourceLocation ammoId;
    @SerializedName("ammo_amount") private int ammoAmount;
    @SerializedName("rpm") private int roundsPerMinute;
    @SerializedName("fire_mode") private List<FireMode> fireModeSet = List.of();
    @SerializedName("bolt") private Bolt bolt;
    @SerializedName("reload") private ReloadData reloadData;
    @SerializedName("burst_data") private BurstData burstData = new BurstData();
    @SerializedName("bullet") private BulletData bulletData = new BulletData();

    public ResourceLocation getAmmoId() { return ammoId; }
    public int getAmmoAmount() { return ammoAmount; }
    public int getRoundsPerMinute() { return roundsPerMinute; }
    public List<FireMode> getFireModeSet() { return fireModeSet; }
    public Bolt getBolt() { return bolt; }
    public ReloadData getReloadData() { return reloadData; }
    public BurstData getBurstData() { return burstData; }
    public BulletData getBulletData() { return bulletData; }

    public enum Bolt {
        @SerializedName("open_bolt") OPEN_BOLT,
        @SerializedName("closed_bolt") CLOSED_BOLT,
        @SerializedName("manual_action") MANUAL_ACTION
    }

    /** Seconds a reload takes from an empty or a partly filled magazine. */
    public static class ReloadData {
        @SerializedName("empty") private float emptyTime = 2.5f;
        @SerializedName("tactical") private float tacticalTime = 2.0f;

        public float getEmptyTime() { return emptyTime; }
        public float getTacticalTime() { return tacticalTime; }
    }

    public static class BurstData {
        private int count = 3;

        public int getCount() { return count; }
    }

    /** Damage per bullet, speed in blocks per tick, life in ticks, bullets per shot and explosion radius (0 for none). */
    public static class BulletData {
        private float damage = 5;
        private float speed = 5;
        private int life = 40;
        @SerializedName("bullet_amount") private int bulletAmount = 1;
        @SerializedName("explosion_radius") private float explosionRadius;

        public float getDamage() { return damage; }
        public float getSpeed() { return speed; }
        public int getLife() { return life; }
        public int getBulletAmount() { return bulletAmount; }
        public float getExplosionRadius() { return explosionRadius; }
    }
}
