// Stand-in for Minecraft's net.minecraft.SharedConstants (not served here): only the members this mod calls.
package net.minecraft;

public final class SharedConstants {
    /**
     * A fixed name here, where the game reports its own running version.
     */
    private static final WorldVersion VERSION = () -> "1.21.1";

    public static WorldVersion getCurrentVersion() { return VERSION; }

    private SharedConstants() {}
}
