// Stand-in for TaCZ's com.tacz.guns.api.event.common.GunDrawEvent (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.api.event.common;

import com.tacz.guns.api.event.common.GunFireEvent.LogicalSide;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted on the game bus when an entity draws the stack it now holds. */
public class GunDrawEvent extends Event {
    private final LivingEntity entity;
    private final ItemStack currentGunItem;
    private final LogicalSide side;

    public GunDrawEvent(LivingEntity entity, ItemStack currentGunItem, LogicalSide side) {
        this.entity = entity;
        this.currentGunItem = currentGunItem;
        this.side = side;
    }

    public LivingEntity getEntity() { return entity; }

    public ItemStack getCurrentGunItem() { return currentGunItem; }

    public LogicalSide getLogicalSide() { return side; }
}
