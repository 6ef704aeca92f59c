// Stand-in for TaCZ's com.tacz.guns.api.event.common.GunFireEvent (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted on the game bus before each round leaves a gun; cancelling it stops the round. */
public class GunFireEvent extends Event implements ICancellableEvent {
    /** The side an event is posted on (FML's LogicalSide is not among the NeoForge stand-ins). */
    public enum LogicalSide {
        CLIENT, SERVER;

        public boolean isClient() { return this == CLIENT; }
    }

    private final LivingEntity shooter;
    private final ItemStack gunItemStack;
    private final LogicalSide side;

    public GunFireEvent(LivingEntity shooter, ItemStack gunItemStack, LogicalSide side) {
        this.shooter = shooter;
        this.gunItemStack = gunItemStack;
        this.side = side;
    }

    public LivingEntity getShooter() { return shooter; }

    public ItemStack getGunItemStack() { return gunItemStack; }

    public LogicalSide getLogicalSide() { return side; }
}
