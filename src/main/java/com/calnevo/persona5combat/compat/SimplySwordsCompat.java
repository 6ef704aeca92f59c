package com.calnevo.persona5combat.compat;

import com.calnevo.persona5combat.battle.Element;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Gives Simply Swords weapons an element signature based on keywords in their item id. Plain material swords get none (null); themed weapons that
 * match no keyword fall back to {@link Element#PSY}.
 */
public final class SimplySwordsCompat {

    public static boolean isSimplySwords(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Only the registry namespace is checked, not the item class.
        return "simplyswords".equals(id.getNamespace());
    }

    /** Signature element for a Simply Swords weapon, or null for plain material swords and non-Simply-Swords stacks. */
    public static Element signatureElement(ItemStack stack) {
        if (stack.isEmpty() || !isSimplySwords(stack)) return null;
        String p = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        for (String m : MATERIALS) {
            // Material prefixes are tested before any keyword, so an id starting with one returns
            // null even if it also contains a keyword.
            if (p.startsWith(m)) return null; // plain material sword → vanilla
        }
        // The first matching group wins. "sun" is also listed under BLESS, and "flamewind" under
        // WIND, but both already match FIRE here, so those entries never decide the result.
        if (has(p, "ember", "flame", "molten", "brimstone", "hearth", "fire", "magma", "inferno", "sun")) return Element.FIRE;
        if (has(p, "frost", "ice", "whisper_ice", "icewhisper", "glacial", "winter", "livyatan", "tide")) return Element.ICE;
        if (has(p, "storm", "ion", "electric", "thunder", "volt", "spark", "shock")) return Element.ELEC;
        if (has(p, "wind", "tempest", "gale", "flamewind", "feather", "rift")) return Element.WIND;
        if (has(p, "righteous", "caelestis", "dawn", "holy", "radiant", "sun", "solar", "harbinger")) return Element.BLESS;
        if (has(p, "lich", "dread", "plague", "soul", "wickpiercer", "bloodwake", "blood", "decay", "gloam", "shadow", "tainted", "watcher", "devourer")) return Element.CURSE;
        if (has(p, "enigma", "magi", "arcane", "rune", "mind", "dream", "star")) return Element.PSY;
        if (has(p, "chompolotl", "bramble", "hive", "nuke", "atom", "radiance")) return Element.NUKE;
        return Element.PSY; // remaining themed weapons default to PSY
    }

    // Plain material prefixes — no element.
    private static final String[] MATERIALS = { "wooden_", "stone_", "iron_", "golden_", "diamond_", "netherite_", "runic_", "gobber" };

    private static boolean has(String path, String... keys) {
        // Plain case-sensitive substring match, so a key also hits inside longer words.
        for (String k : keys) if (path.contains(k)) return true;
        return false;
    }

    private SimplySwordsCompat() {}
}
