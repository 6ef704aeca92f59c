// Stand-in for Scguns's top.ribs.scguns.common.ShootTracker (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.common;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import top.ribs.scguns.item.GunItem;

/** A player's shot cooldowns per gun item, in game ticks. */
public class ShootTracker {
    private static final Map<Player, ShootTracker> TRACKERS = new WeakHashMap<>();

    private final Player player;
    private final Map<Item, Long> readyAt = new HashMap<>();

    private ShootTracker(Player player) { this.player = player; }

    public static synchronized ShootTracker getShootTracker(Player player) {
        return TRACKERS.computeIfAbsent(player, ShootTracker::new);
    }

    public boolean hasCooldown(GunItem item) {
        return player.level().getGameTime() < readyAt.getOrDefault(item, Long.MIN_VALUE);
    }

    public void putCooldown(GunItem item, int ticks) {
        readyAt.put(item, player.level().getGameTime() + ticks);
    }
}
