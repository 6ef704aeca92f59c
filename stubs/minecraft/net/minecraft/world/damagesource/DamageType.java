// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType (not served here): a kind of damage and the damage-type tags it is in.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
}
