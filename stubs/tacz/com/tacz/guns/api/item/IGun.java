// Stand-in for TaCZ's com.tacz.guns.api.item.IGun (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A gun item: which gun a stack is, and the rounds it holds. */
public interface IGun {
    ResourceLocation getGunId(ItemStack gun);

    void setGunId(ItemStack gun, ResourceLocation gunId);

    int getCurrentAmmoCount(ItemStack gun);

    boolean hasBulletInBarrel(ItemStack gun);

    FireMode getFireMode(ItemStack gun);

    boolean hasInventoryAmmo(LivingEntity shooter, ItemStack gun, boolean needCheckAmmo);
}
