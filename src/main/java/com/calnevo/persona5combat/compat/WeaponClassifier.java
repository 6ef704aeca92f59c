/*
 * Sorts item stacks into weapon kinds and decides which stacks count as weapons. kind tries, in
 * order: bow and crossbow item types, the Better Combat category matched by keyword, trident and
 * mace types, keywords in the item's registry path, and finally sword and axe types. isWeapon
 * first applies the config deny and allow lists, drops blocks and everyday tools, then accepts any
 * stack whose kind is not NONE. Without Better Combat the category is null and both methods rely
 * on vanilla types and names only.
 */
package com.calnevo.persona5combat.compat;

import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.config.P5Config;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/** Shared weapon detection and kind probe. */
public final class WeaponClassifier {

    public static WeaponKind kind(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return WeaponKind.NONE;
        Item item = stack.getItem();
        if (item instanceof CrossbowItem) return WeaponKind.CROSSBOW;
        if (item instanceof BowItem) return WeaponKind.BOW;

        // Reuse Better Combat's per-weapon data when present (no-op without it).
        String cat = BetterCombatCompat.category(stack);
        if (cat != null && !cat.isEmpty()) {
            // The category is lowercased before matching, so "Katana" gives KATANA. A category
            // that matches no keyword gives NONE and falls through to the checks below rather than
            // ending the probe.
            WeaponKind k = fromName(cat.toLowerCase(Locale.ROOT));
            if (k != WeaponKind.NONE) return k;
        }

        // These type checks come after the category, so a Better Combat category can override
        // them.
        if (item instanceof TridentItem) return WeaponKind.TRIDENT;
        if (item instanceof MaceItem) return WeaponKind.MACE;

        // Name-based fallback so modded melee weapons classify sensibly.
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        // Registry paths are already lowercase. For example, "netherite_longsword" reaches the
        // "sword" keyword and gives SWORD.
        WeaponKind byName = fromName(path);
        if (byName != WeaponKind.NONE) return byName;

        // The sword tag also catches tagged items that are not SwordItem subclasses.
        if (item instanceof SwordItem || stack.is(ItemTags.SWORDS)) return WeaponKind.SWORD;
        if (item instanceof AxeItem) return WeaponKind.AXE;

        return WeaponKind.NONE;
    }

    /**
     * The first match wins, so order matters. "crossbow" is tested before "bow" because it
     * contains it, "greatsword" before "sword", and "pickaxe" is excluded from AXE.
     */
    private static WeaponKind fromName(String name) {
        if (name.contains("crossbow")) return WeaponKind.CROSSBOW;
        if (name.contains("bow")) return WeaponKind.BOW;
        if (name.contains("katana") || name.contains("tachi") || name.contains("nodachi")) return WeaponKind.KATANA;
        if (name.contains("rapier") || name.contains("estoc")) return WeaponKind.RAPIER;
        if (name.contains("dagger") || name.contains("sai") || name.contains("claw") || name.contains("knife") || name.contains("sickle")) return WeaponKind.DAGGER;
        if (name.contains("claymore") || name.contains("greatsword") || name.contains("great_sword") || name.contains("zweihander")) return WeaponKind.GREATSWORD;
        if (name.contains("twin") || name.contains("warglaive") || name.contains("dual")) return WeaponKind.TWINBLADE;
        if (name.contains("chakram")) return WeaponKind.CHAKRAM;
        if (name.contains("scythe")) return WeaponKind.SCYTHE;
        if (name.contains("staff") || name.contains("wand") || name.contains("scepter")) return WeaponKind.STAFF;
        if (name.contains("trident")) return WeaponKind.TRIDENT;
        if (name.contains("spear") || name.contains("halberd") || name.contains("glaive") || name.contains("lance") || name.contains("pike")) return WeaponKind.SPEAR;
        if (name.contains("mace")) return WeaponKind.MACE;
        if (name.contains("hammer") || name.contains("anchor") || name.contains("club")) return WeaponKind.HAMMER;
        if (name.contains("axe") && !name.contains("pickaxe")) return WeaponKind.AXE;
        if (name.contains("sword") || name.contains("blade") || name.contains("cutlass") || name.contains("longsword") || name.contains("saber")) return WeaponKind.SWORD;
        return WeaponKind.NONE;
    }

    /** True for anything that should get the combat stats: any melee/ranged weapon kind, plus any entry in the extra-weapons list. */
    public static boolean isWeapon(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        // The id is the full "namespace:path" string, which is the form the config lists are
        // matched against.
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        // The deny list is checked first, so an id found in both lists is not a weapon.
        if (P5Config.SERVER.notWeapons.get().contains(id)) return false;
        if (P5Config.SERVER.extraWeapons.get().contains(id)) return true;
        Item it = stack.getItem();
        if (it instanceof BlockItem) return false; // blocks are never weapons
        // Everyday tools aren't weapons — shovel, pickaxe, hoe, shears. When "axesAreWeapons" is off, axes also drop out.
        if (it instanceof PickaxeItem || it instanceof ShovelItem
            || it instanceof HoeItem || it instanceof ShearsItem) return false;
        // When axesAreWeapons is on, axes continue to the kind probe below.
        if (it instanceof AxeItem && !P5Config.SERVER.axesAreWeapons.get()) return false;
        // Better Combat's own category is authoritative — if it says a BC item is shovel/pickaxe/hoe, trust that over the kind() heuristic.
        String cat = BetterCombatCompat.category(stack);
        // This comparison is exact and case-sensitive, unlike kind, which lowercases the category.
        if (cat != null && (cat.equals("pickaxe") || cat.equals("shovel") || cat.equals("hoe"))) return false;
        return kind(stack) != WeaponKind.NONE;
    }

    private WeaponClassifier() {}
}
