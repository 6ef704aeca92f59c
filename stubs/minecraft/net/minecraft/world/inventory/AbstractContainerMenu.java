// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (not served here): only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;


public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** Slot syncing to the client; nothing to send here, the slots read the inventory directly. */
    public void broadcastChanges() {
    }
}
