// Stand-in for Scguns's top.ribs.scguns.common.Gun (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.common;

import com.google.gson.annotations.SerializedName;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import top.ribs.scguns.item.GunItem;

/**
 * A gun's properties as read from its gun file (sections general, reloads, projectile); the rounds
 * loaded in a gun stack are kept in the stack's custom data under "AmmoCount".
 */
public class Gun {
    private General general = new General();
    private Reloads reloads = new Reloads();
    private Projectile projectile = new Projectile();

    public General getGeneral() { return general; }
    public Reloads getReloads() { return reloads; }
    public Projectile getProjectile() { return projectile; }

    public static class General {
        private FireMode fireMode = FireMode.SEMI_AUTO;
        private int rate = 10;
        private int projectileAmount = 1;
        private int burstAmount = 3;
        private WeaponType weaponType = WeaponType.SPECIAL;
        private double noiseRadius = 16;

        public FireMode getFireMode() { return fireMode; }
        /** Ticks between shots. */
        public int getRate() { return rate; }
        public int getProjectileAmount() { return projectileAmount; }
        public int getBurstAmount() { return burstAmount; }
        public WeaponType getWeaponType() { return weaponType; }
        public double getNoiseRadius() { return noiseRadius; }
    }

    public static class Reloads {
        private int maxAmmo = 1;
        private ReloadType reloadType = ReloadType.MAG_FED;
        private ResourceLocation reloadItem;
        private int reloadAmount = 1;
        private int reloadTimer = 20;
        private int additionalReloadTime;

        public int getMaxAmmo() { return maxAmmo; }
        public ReloadType getReloadType() { return reloadType; }
        /** The ammo (or, for single-item reloads, the item used up), or null when the id is not registered. */
        public Item getReloadItem() { return reloadItem == null ? null : BuiltInRegistries.ITEM.get(reloadItem); }
        /** Rounds loaded per manual reload step. */
        public int getReloadAmount() { return reloadAmount; }
        /** Ticks for one reload step. */
        public int getReloadTimer() { return reloadTimer; }
        /** Extra ticks when reloading from empty. */
        public int getAdditionalReloadTime() { return additionalReloadTime; }
    }

    public static class Projectile {
        private float damage = 1;
        private double speed = 10;
        private int life = 40;
        private double range = 32;
        private String entity = "";

        public float getDamage() { return damage; }
        /** Blocks per tick. */
        public double getSpeed() { return speed; }
        public int getLife() { return life; }
        /** Reach of a beam. */
        public double getRange() { return range; }
        /** The kind of round fired, e.g. "fire_round" (ServerPlayHandler picks the entity); empty for a plain round. */
        public String getEntity() { return entity; }
    }

    public enum WeaponType {
        @SerializedName("pistol") PISTOL, @SerializedName("magnum") MAGNUM, @SerializedName("smg") SMG,
        @SerializedName("rifle") RIFLE, @SerializedName("lmg") LMG, @SerializedName("shotgun") SHOTGUN,
        @SerializedName("sniper") SNIPER, @SerializedName("heavy") HEAVY, @SerializedName("flamethrower") FLAMETHROWER,
        @SerializedName("shock") SHOCK, @SerializedName("plasma") PLASMA, @SerializedName("laser") LASER,
        @SerializedName("special") SPECIAL;

        public String id() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    /** An ammo stack found in a player's inventory (empty when none). */
    public record AmmoContext(ItemStack stack) {}

    public static int getAmmoCount(ItemStack gun) {
        return gun.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("AmmoCount");
    }

    public static void setAmmoCount(ItemStack gun, int count) {
        CompoundTag tag = gun.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putInt("AmmoCount", Math.max(0, count));
        gun.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static boolean hasAmmo(ItemStack gun) {
        return getAmmoCount(gun) > 0;
    }

    public static int getBurstCount(ItemStack gun) {
        Gun g = gun.getItem() instanceof GunItem item ? item.getModifiedGun(gun) : null;
        return g == null ? 0 : g.getGeneral().getBurstAmount();
    }

    public static AmmoContext findAmmo(Player player, Item ammo) {
        Inventory inv = player.getInventory();
        if (ammo != null) for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.getItem() == ammo) return new AmmoContext(s);
        }
        return new AmmoContext(ItemStack.EMPTY);
    }

    public static AmmoContext findReloadAmmo(Player player, ItemStack gunStack, Gun gun) {
        return findAmmo(player, gun.getReloads().getReloadItem());
    }

    public static int getReserveAmmoCount(Player player, Item ammo) {
        Inventory inv = player.getInventory();
        int count = 0;
        if (ammo != null) for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.getItem() == ammo) count += s.getCount();
        }
        return count;
    }

    /** Removes up to {@code wanted} of the ammo item from the inventory and returns how many were removed. */
    public static int takeAmmo(Player player, Item ammo, int wanted) {
        Inventory inv = player.getInventory();
        int taken = 0;
        if (ammo != null) for (int i = 0; i < inv.getContainerSize() && taken < wanted; i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty() || s.getItem() != ammo) continue;
            int n = Math.min(s.getCount(), wanted - taken);
            s.shrink(n);
            taken += n;
        }
        return taken;
    }
}
