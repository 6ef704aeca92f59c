// Stand-in for Minecraft's net.minecraft.world.inventory.Slot (not served here): only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu at (x, y) in the screen panel, backed by an inventory index (crafting slots have none). */
public class Slot {
    private final Inventory container;
    private final int slot;
    public final int x, y;
    public int index;

    public Slot(Inventory container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container == null ? ItemStack.EMPTY : container.getItem(slot); }

    public boolean isActive() { return true; }
}
