// Stand-in for Scguns's top.ribs.scguns.init.ModSyncedDataKeys (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.init;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/** Per-player flags shared by server and client (one JVM here, so one map per key). */
public final class ModSyncedDataKeys {
    public static final Key AIMING = new Key();
    public static final Key RELOADING = new Key();

    public static final class Key {
        private final Map<Player, Boolean> values = new WeakHashMap<>();

        public synchronized boolean getValue(Player player) { return values.getOrDefault(player, false); }

        public synchronized void setValue(Player player, boolean value) { values.put(player, value); }
    }

    private ModSyncedDataKeys() {}
}
