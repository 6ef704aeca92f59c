// Stand-in for TaCZ's com.tacz.guns.init.ModItems (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.init;

import com.tacz.guns.item.ModernKineticGunItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ModItems {
    /** Created and registered as tacz:modern_kinetic_gun on first use. */
    public static final Supplier<Item> MODERN_KINETIC_GUN = new Supplier<>() {
        private Item item;

        @Override
        public synchronized Item get() {
            if (item == null) item = BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"), new ModernKineticGunItem());
            return item;
        }
    };

    private ModItems() {}
}
