// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs (not served here): the vanilla tabs the creative inventory shows.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class CreativeModeTabs {
    /**
     * Vanilla lists many more tabs, such as building blocks and tools.
     */
    private static final List<CreativeModeTab> TABS = List.of(
            tab("combat", Items.IRON_SWORD, CreativeModeTab.Type.CATEGORY),
            tab("foodAndDrink", Items.HONEY_BOTTLE, CreativeModeTab.Type.CATEGORY),
            tab("ingredients", Items.EMERALD, CreativeModeTab.Type.CATEGORY),
            tab("search", Items.COMPASS, CreativeModeTab.Type.SEARCH),
            tab("inventory", Items.CHEST, CreativeModeTab.Type.INVENTORY));

    /** The tabs in the order the creative inventory lays them out. */
    public static List<CreativeModeTab> tabs() { return TABS; }

    private static CreativeModeTab tab(String name, Item icon, CreativeModeTab.Type type) {
        return new CreativeModeTab(Component.translatable("itemGroup." + name), new ItemStack(icon), type);
    }

    private CreativeModeTabs() {
    }
}
