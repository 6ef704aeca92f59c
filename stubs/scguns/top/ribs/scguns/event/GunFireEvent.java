// Stand-in for Scguns's top.ribs.scguns.event.GunFireEvent (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted on the game bus around each shot: Pre can stop it, Post follows a shot that was fired. */
public abstract class GunFireEvent extends Event {
    private final Player shooter;
    private final ItemStack stack;
    private final boolean client;

    protected GunFireEvent(Player shooter, ItemStack stack, boolean client) {
        this.shooter = shooter;
        this.stack = stack;
        this.client = client;
    }

    public Player getEntity() { return shooter; }

    public ItemStack getStack() { return stack; }

    public boolean isClient() { return client; }

    public static class Pre extends GunFireEvent implements ICancellableEvent {
        public Pre(Player shooter, ItemStack stack, boolean client) { super(shooter, stack, client); }
    }

    public static class Post extends GunFireEvent {
        public Post(Player shooter, ItemStack stack, boolean client) { super(shooter, stack, client); }
    }
}
