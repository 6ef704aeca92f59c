// Stand-in for Simply Swords' net.sweenus.simplyswords.util.WeaponManaCost (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplyswords.item.interfaces.UniqueWeaponActiveAbility;

/** Ability mana: each entity has a pool that refills over game time; unique-ability weapons cost a fixed amount. */
public final class WeaponManaCost {
    private static final float MAX = 100.0F, COST = 25.0F, REGEN_PER_TICK = 0.25F;

    private record Pool(float mana, long time) {}

    private static final Map<UUID, Pool> POOLS = new HashMap<>();

    private static float mana(LivingEntity entity) {
        Pool pool = POOLS.get(entity.getUUID());
        return pool == null ? MAX : Math.min(MAX, pool.mana() + (entity.level().getGameTime() - pool.time()) * REGEN_PER_TICK);
    }

    private static float cost(ItemStack stack) {
        return stack.getItem() instanceof UniqueWeaponActiveAbility ? COST : 0.0F;
    }

    public static boolean canAfford(LivingEntity entity, ItemStack stack) {
        return mana(entity) >= cost(stack);
    }

    public static void spend(LivingEntity entity, ItemStack stack) {
        POOLS.put(entity.getUUID(), new Pool(mana(entity) - cost(stack), entity.level().getGameTime()));
    }

    private WeaponManaCost() {}
}
