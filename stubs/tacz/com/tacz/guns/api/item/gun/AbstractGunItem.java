// Stand-in for TaCZ's com.tacz.guns.api.item.gun.AbstractGunItem (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.api.item.gun;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * A gun item whose stack data (custom data tag) names the gun and holds its magazine, chambered round
 * and fire mode. Ammo is any inventory stack whose tag "AmmoId" names the gun's ammo.
 */
public abstract class AbstractGunItem extends Item implements IGun {
    public static final ResourceLocation EMPTY_GUN = ResourceLocation.fromNamespaceAndPath("tacz", "empty");

    protected AbstractGunItem(Properties properties) {
        super(properties);
    }

    public static Optional<GunData> gunData(ItemStack stack) {
        return stack.getItem() instanceof IGun gun
                ? TimelessAPI.getCommonGunIndex(gun.getGunId(stack)).map(CommonGunIndex::getGunData) : Optional.empty();
    }

    private static CompoundTag tag(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static void edit(ItemStack stack, Consumer<CompoundTag> change) {
        CompoundTag tag = tag(stack);
        change.accept(tag);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    public ResourceLocation getGunId(ItemStack gun) {
        String id = tag(gun).getString("GunId");
        return id.isEmpty() ? EMPTY_GUN : ResourceLocation.parse(id);
    }

    @Override
    public void setGunId(ItemStack gun, ResourceLocation gunId) {
        edit(gun, t -> t.putString("GunId", gunId.toString()));
    }

    @Override
    public int getCurrentAmmoCount(ItemStack gun) {
        return tag(gun).getInt("GunCurrentAmmoCount");
    }

    public void setCurrentAmmoCount(ItemStack gun, int count) {
        edit(gun, t -> t.putInt("GunCurrentAmmoCount", Math.max(0, count)));
    }

    @Override
    public boolean hasBulletInBarrel(ItemStack gun) {
        return tag(gun).getBoolean("HasBulletInBarrel");
    }

    public void setBulletInBarrel(ItemStack gun, boolean bullet) {
        edit(gun, t -> t.putBoolean("HasBulletInBarrel", bullet));
    }

    /** The stored mode, else the gun's first listed mode. */
    @Override
    public FireMode getFireMode(ItemStack gun) {
        String mode = tag(gun).getString("GunFireMode");
        if (!mode.isEmpty()) return FireMode.valueOf(mode);
        return gunData(gun).filter(d -> !d.getFireModeSet().isEmpty()).map(d -> d.getFireModeSet().get(0)).orElse(FireMode.SEMI);
    }

    public void setFireMode(ItemStack gun, FireMode mode) {
        edit(gun, t -> t.putString("GunFireMode", mode.name()));
    }

    @Override
    public boolean hasInventoryAmmo(LivingEntity shooter, ItemStack gun, boolean needCheckAmmo) {
        return !needCheckAmmo || countInventoryAmmo(shooter, gun) > 0;
    }

    /** The magazine is not full and there is ammo to put in it. */
    public boolean canReload(LivingEntity shooter, ItemStack gun) {
        Optional<GunData> data = gunData(gun);
        return data.isPresent() && getCurrentAmmoCount(gun) < data.get().getAmmoAmount()
                && hasInventoryAmmo(shooter, gun, IGunOperator.fromLivingEntity(shooter).needCheckAmmo());
    }

    public int countInventoryAmmo(LivingEntity shooter, ItemStack gun) {
        return takeAmmo(shooter, gun, Integer.MAX_VALUE, false);
    }

    /** Removes up to {@code wanted} rounds from the shooter's inventory and returns how many were taken. */
    public int takeInventoryAmmo(LivingEntity shooter, ItemStack gun, int wanted) {
        return takeAmmo(shooter, gun, wanted, true);
    }

    /**
     * Only a player's inventory counts, and only loose stacks whose custom tag AmmoId matches the
     * gun's ammo id, so other shooters always get zero, unlike TaCZ, which also counts its ammo
     * items by their own ammo check and draws from ammo boxes.
     */
    private static int takeAmmo(LivingEntity shooter, ItemStack gun, int wanted, boolean remove) {
        Optional<GunData> data = gunData(gun);
        if (data.isEmpty() || data.get().getAmmoId() == null || !(shooter instanceof Player player)) return 0;
        String ammo = data.get().getAmmoId().toString();
        Inventory inv = player.getInventory();
        int found = 0;
        for (int i = 0; i < inv.getContainerSize() && found < wanted; i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty() || !ammo.equals(tag(s).getString("AmmoId"))) continue;
            int n = Math.min(s.getCount(), wanted - found);
            if (remove) s.shrink(n);
            found += n;
        }
        return found;
    }
}
