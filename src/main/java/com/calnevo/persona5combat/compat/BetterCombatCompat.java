package com.calnevo.persona5combat.compat;

import java.util.ArrayList;
import java.util.List;

import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Soft-dependency view of Better Combat's per-weapon registry. Better Combat is OPTIONAL: every call first checks {@link #isLoaded()}, and the Better
 * Combat classes are confined to the inner {@link Impl} so they are only resolved when the mod is actually present — without it the game runs fine and we
 * fall back to the vanilla signal in {@link WeaponClassifier}.
 *
 * <p>
 * From the registry we read, per weapon: the category (used for classification), and the attack list with each attack's {@code animation} and {@code
 * hitbox}.
 */
public final class BetterCombatCompat {

    /**
     * Null until the first isLoaded() call; that first answer is then kept for the rest of the
     * session.
     */
    private static Boolean loaded;

    public static boolean isLoaded() {
        // A null ModList counts as "not loaded", and that false is cached like any other result.
        if (loaded == null) loaded = ModList.get() != null && ModList.get().isLoaded("bettercombat");
        return loaded;
    }

    /** The Better Combat category for a stack, or null if unknown / not loaded. */
    public static String category(ItemStack stack) {
        if (!isLoaded() || stack.isEmpty()) return null;
        try {
            return Impl.category(stack);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The Better Combat attacks for a stack as {@code "animation|hitbox"} entries (e.g. {@code "slash_left|HORIZONTAL_PLANE"}), in registry order. Empty
     *  if unknown. */
    public static List<String> attacks(ItemStack stack) {
        if (!isLoaded() || stack.isEmpty()) return List.of();
        try {
            return Impl.attacks(stack);
        } catch (Throwable t) {
            return List.of();
        }
    }

    /** Whether Better Combat has weapon attributes registered for this stack. False when Better Combat is absent or the stack is empty. */
    public static boolean hasAttributes(ItemStack stack) {
        if (!isLoaded() || stack.isEmpty()) return false;
        try {
            return Impl.has(stack);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Impl holds every class/method reference to net.bettercombat.*, so referencing it (and its nested record types) is what triggers loading — and we only
     *  ever touch it after {@link #isLoaded()} is true. */
    private static final class Impl {
        static String category(ItemStack stack) {
            WeaponAttributes attributes = WeaponRegistry.getAttributes(stack);
            return attributes == null ? null : attributes.category();
        }

        static boolean has(ItemStack stack) {
            return WeaponRegistry.getAttributes(stack) != null;
        }

        static List<String> attacks(ItemStack stack) {
            WeaponAttributes attributes = WeaponRegistry.getAttributes(stack);
            List<String> out = new ArrayList<>();
            if (attributes == null || attributes.attacks() == null) return out;
            for (WeaponAttributes.Attack atk : attributes.attacks()) {
                // Attacks with no animation are skipped. A missing hitbox is written as
                // HORIZONTAL_PLANE, so every entry has text on both sides of the "|".
                if (atk != null && atk.animation() != null) out.add(atk.animation() + "|" + (atk.hitbox() == null ? "HORIZONTAL_PLANE" : atk.hitbox().name()));
            }
            return out;
        }
    }

    private BetterCombatCompat() {}
}
