// Stand-in for Scguns's top.ribs.scguns.common.FireMode (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** How a gun fires; each mode is known by its id. */
public final class FireMode {
    private static final Map<ResourceLocation, FireMode> TYPES = new HashMap<>();

    public static final FireMode SEMI_AUTO = new FireMode("semi_auto");
    public static final FireMode AUTOMATIC = new FireMode("automatic");
    public static final FireMode BURST = new FireMode("burst");
    public static final FireMode BEAM = new FireMode("beam");

    private final ResourceLocation id;

    private FireMode(String path) {
        id = ResourceLocation.fromNamespaceAndPath("scguns", path);
        TYPES.put(id, this);
    }

    public ResourceLocation id() { return id; }

    /** The FireMode with this id, or null. */
    public static FireMode getType(ResourceLocation id) { return TYPES.get(id); }

    @Override
    public String toString() { return id.toString(); }
}
