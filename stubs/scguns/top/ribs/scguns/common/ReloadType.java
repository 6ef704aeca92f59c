// Stand-in for Scguns's top.ribs.scguns.common.ReloadType (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** How a gun reloads: a whole magazine, one step of rounds at a time, or by using up a reload item. */
public final class ReloadType {
    private static final Map<ResourceLocation, ReloadType> TYPES = new HashMap<>();

    public static final ReloadType MAG_FED = new ReloadType("mag_fed");
    public static final ReloadType MANUAL = new ReloadType("manual");
    public static final ReloadType SINGLE_ITEM = new ReloadType("single_item");

    private final ResourceLocation id;

    private ReloadType(String path) {
        id = ResourceLocation.fromNamespaceAndPath("scguns", path);
        TYPES.put(id, this);
    }

    public ResourceLocation id() { return id; }

    /** The ReloadType with this id, or null. */
    public static ReloadType getType(ResourceLocation id) { return TYPES.get(id); }

    @Override
    public String toString() { return id.toString(); }
}
