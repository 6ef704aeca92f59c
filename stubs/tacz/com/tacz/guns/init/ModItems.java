// Stand-in for TaCZ's com.tacz.guns.init.ModItems (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.init;

import com.tacz.guns.item.ModernKineticGunItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ModItems {
    private static final Item GUN =
            BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"), new ModernKineticGunItem());
    /** Registered as tacz:modern_kinetic_gun when TaCZ loads (the host initialises this class). */
    public static final Supplier<Item> MODERN_KINETIC_GUN = () -> GUN;

    private ModItems() {}
}
