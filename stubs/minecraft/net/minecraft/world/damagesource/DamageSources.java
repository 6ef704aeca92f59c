// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (not served here): the damage sources a level hands out.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Each damage type is built here with no tags, unlike Minecraft, which takes damage types and
 * their tags from the registry.
 */
public class DamageSources {
    private final Holder<DamageType> playerAttack = type("player_attack", "player");
    private final Holder<DamageType> mobAttack = type("mob_attack", "mob");
    private final Holder<DamageType> indirectMagic = type("indirect_magic", "indirectMagic");

    public DamageSource playerAttack(Player player) { return new DamageSource(playerAttack, player, player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(mobAttack, mob, mob); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return new DamageSource(indirectMagic, direct, causing); }

    private static Holder<DamageType> type(String name, String msgId) {
        return new Holder.Reference<>(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name)),
                new DamageType(msgId, Set.of()));
    }
}
