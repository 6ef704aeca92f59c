// Stand-in for Scguns's top.ribs.scguns.init.ModItems (optional mod, not served here): one gun, whose properties are in data/scguns/guns/.
package top.ribs.scguns.init;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import top.ribs.scguns.item.GunItem;

/** Registered when Scguns loads (the host initialises this class). */
public final class ModItems {
    public static final Item FLINTLOCK_PISTOL = BuiltInRegistries.ITEM.register(
            ResourceLocation.fromNamespaceAndPath("scguns", "flintlock_pistol"), new GunItem(new Item.Properties().stacksTo(1)));

    private ModItems() {}
}
