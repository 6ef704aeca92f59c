// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", new Attribute("attribute.name.generic.max_health", 20, 1, 1024));
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", new Attribute("attribute.name.generic.attack_damage", 2, 0, 2048));
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", new Attribute("attribute.name.generic.movement_speed", 0.7, 0, 1024));
    public static final Holder<Attribute> JUMP_STRENGTH = register("generic.jump_strength", new Attribute("attribute.name.generic.jump_strength", 0.42, 0, 32));

    /**
     * Builds a bare holder with no registry entry, so registry lookups will not find these
     * attributes as they would in the game.
     */
    private static Holder<Attribute> register(String name, Attribute attribute) {
        return new Holder.Reference<>(ResourceKey.create(ResourceKey.createRegistryKey(
                ResourceLocation.withDefaultNamespace("attribute")), ResourceLocation.withDefaultNamespace(name)), attribute);
    }

    private Attributes() {
    }
}
