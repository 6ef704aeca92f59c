// Stand-in for Scguns's top.ribs.scguns.common.GripType (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** How a gun is held. */
public final class GripType {
    private static final Map<ResourceLocation, GripType> TYPES = new HashMap<>();

    public static final GripType ONE_HANDED = new GripType("one_handed");
    public static final GripType TWO_HANDED = new GripType("two_handed");

    private final ResourceLocation id;

    private GripType(String path) {
        id = ResourceLocation.fromNamespaceAndPath("scguns", path);
        TYPES.put(id, this);
    }

    public ResourceLocation id() { return id; }

    /** The GripType with this id, or null. */
    public static GripType getType(ResourceLocation id) { return TYPES.get(id); }

    @Override
    public String toString() { return id.toString(); }
}
