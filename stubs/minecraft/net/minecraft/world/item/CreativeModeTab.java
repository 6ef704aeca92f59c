// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (not served here): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/** A creative inventory tab: its title, icon and kind. */
public class CreativeModeTab {
    public enum Type { CATEGORY, INVENTORY, HOTBAR, SEARCH }

    private final Component displayName;
    private final ItemStack icon;
    private final Type type;

    public CreativeModeTab(Component displayName, ItemStack icon, Type type) {
        this.displayName = displayName;
        this.icon = icon;
        this.type = type;
    }

    public Component getDisplayName() { return displayName; }
    public ItemStack getIconItem() { return icon; }
    public Type getType() { return type; }
    public boolean hasSearchBar() { return type == Type.SEARCH; }
    public boolean canScroll() { return type != Type.INVENTORY; }
    public boolean showTitle() { return true; }
}
