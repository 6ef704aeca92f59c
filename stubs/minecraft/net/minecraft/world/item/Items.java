// Stand-in for Minecraft's net.minecraft.world.item.Items (not served here): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

/** The vanilla items this mod, its tags and the creative tabs use, registered in BuiltInRegistries.ITEM. */
public final class Items {
    /**
     * Air, chest, compass and honey bottle are plain Item objects in this stub, unlike Minecraft,
     * which uses AirItem, BlockItem, CompassItem and HoneyBottleItem for them.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item HONEY_BOTTLE = register("honey_bottle",
            new Item(new Item.Properties().stacksTo(16).food(new FoodProperties(6, 1.2f))));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(new Item.Properties().durability(250).attackDamage(5)));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
    public static final Item CHEST = register("chest", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(path), item);
    }

    private Items() {
    }
}
