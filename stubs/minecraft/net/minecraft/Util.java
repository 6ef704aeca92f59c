// Stand-in for Minecraft's net.minecraft.Util (not served here): only the members this mod calls.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    /**
     * Unbounded here; Minecraft's worker pool is sized to the processor count.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Worker");
        t.setDaemon(true);
        return t;
    });

    /** A pool of daemon threads for work off the main thread. */
    public static ExecutorService backgroundExecutor() { return BACKGROUND; }

    private Util() {}
}
