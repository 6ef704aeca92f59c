// Stand-in for Simply Swords' net.sweenus.simplyswords.registry.ItemsRegistry (optional mod, not served here): the unique weapon persona5combat's adapters name.
package net.sweenus.simplyswords.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.sweenus.simplyswords.item.interfaces.UniqueWeaponActiveAbility;

/** Registered when Simply Swords loads (the host initialises this class). */
public final class ItemsRegistry {
    /** A unique sword: a sword with an active ability. */
    public static final class UniqueSwordItem extends SwordItem implements UniqueWeaponActiveAbility {
        public UniqueSwordItem(Properties properties) {
            super(properties);
        }
    }

    public static final Item STARS_EDGE = BuiltInRegistries.ITEM.register(
            ResourceLocation.fromNamespaceAndPath("simplyswords", "stars_edge"), new UniqueSwordItem(new Item.Properties().durability(2031)));

    private ItemsRegistry() {}
}
