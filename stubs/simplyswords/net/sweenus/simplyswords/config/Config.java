// Stand-in for Simply Swords' net.sweenus.simplyswords.config.Config (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.config;

/** Simply Swords settings with their defaults; read by public field name. */
public final class Config {
    public static UniqueEffects uniqueEffects = new UniqueEffects();

    public static final class UniqueEffects {
        public StarsEdge stars_edge = new StarsEdge();
    }

    public static final class StarsEdge {
        public int cooldown = 400;
    }

    private Config() {}
}
