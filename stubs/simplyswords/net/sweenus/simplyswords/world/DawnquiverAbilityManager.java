// Stand-in for Simply Swords' net.sweenus.simplyswords.world.DawnquiverAbilityManager (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.world;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplyswords.api.SimplySwordsAPI;
import net.sweenus.simplyswords.item.interfaces.UniqueWeaponActiveAbility;
import net.sweenus.simplyswords.util.HelperMethods;

/** The Dawnquiver draw: start a draw, then release it at the nearest valid target; a fuller draw hits harder and cools down longer. */
public final class DawnquiverAbilityManager {
    private static final int FULL_DRAW_TICKS = 20, BASE_COOLDOWN = 120;
    private static final double RANGE = 24.0;

    private static final Map<UUID, Long> DRAWS = new HashMap<>();

    public static boolean startDraw(ServerLevel level, LivingEntity actor, ItemStack stack, InteractionHand hand) {
        if (!(stack.getItem() instanceof UniqueWeaponActiveAbility) || DRAWS.containsKey(actor.getUUID())) return false;
        DRAWS.put(actor.getUUID(), level.getGameTime());
        return true;
    }

    /** Returns the cooldown in ticks; 0 when no draw was started. */
    public static int release(ServerLevel level, LivingEntity actor, ItemStack stack, float charge) {
        Long start = DRAWS.remove(actor.getUUID());
        if (start == null) return 0;
        float drawn = Math.min(1.0F, Math.max(charge, (level.getGameTime() - start) / (float) FULL_DRAW_TICKS));
        level.getEntitiesOfClass(LivingEntity.class, actor.getBoundingBox().inflate(RANGE),
                        target -> SimplySwordsAPI.isValidAbilityTarget(target, actor))
                .stream().min(Comparator.comparingDouble(target -> target.distanceToSqr(actor)))
                .ifPresent(target -> SimplySwordsAPI.applyAbilityMagicDamage(level, actor, stack, target,
                        HelperMethods.abilityScaledDamage("", actor, stack, drawn, 0.0F), BuiltInRegistries.ITEM.getKey(stack.getItem())));
        return Math.round(BASE_COOLDOWN * (0.5F + 0.5F * drawn));
    }

    private DawnquiverAbilityManager() {}
}
