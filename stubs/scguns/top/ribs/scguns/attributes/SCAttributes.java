// Stand-in for Scguns's top.ribs.scguns.attributes.SCAttributes (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class SCAttributes {
    /** Reload speed factor of a player (1 is normal, 2 reloads twice as fast). */
    public static final Holder<Attribute> RELOAD_SPEED = new Holder.Reference<>(
            ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("attribute")), ResourceLocation.fromNamespaceAndPath("scguns", "reload_speed")),
            new Attribute("attribute.name.scguns.reload_speed", 1.0, 0.0, 10.0));

    private SCAttributes() {}
}
