/*
 * Reads weapon adapter profiles once, in the static initializer, from a bundled JSON object whose
 * keys are item registry ids and whose values Gson maps onto Profile records. of() looks a stack's
 * item id up in that table, and setting() reads a number from the unique-effects config by a
 * dotted field path. If the resource is missing or malformed, class initialization fails, so the
 * first use of the class throws rather than running with an empty table.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplyswords.config.Config;

public final class WeaponProfiles {
    public record Profile(
            String mode,
            int impactTick,
            String item,
            boolean active,
            boolean offensive,
            String shape,
            String origin,
            String school,
            int hits,
            int minimumTicks,
            String damageScalePath,
            String spellScalePath,
            double fallbackAttackScale
    ) {}

    /**
     * Keyed by the item id in its "namespace:path" string form and kept in file order; a key that
     * is absent makes of() return null.
     */
    public static final Map<String, Profile> ALL = new LinkedHashMap<>();

    static {
        try (InputStream in = WeaponProfiles.class.getResourceAsStream(
                "/data/persona5combat/weapon_adapters.json")) {
            var obj = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Gson gson = new Gson();
            for (var e : obj.entrySet())
                ALL.put(e.getKey(), gson.fromJson(e.getValue(), Profile.class));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static Profile of(ItemStack stack) {
        return ALL.get(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    /**
     * Walks public fields from Config.uniqueEffects, so the path "a.b" reads uniqueEffects.a and
     * then its field b. The fallback is returned for a null or empty path, a field that does not
     * exist, or a final value that is not a Number.
     */
    public static double setting(String path, double fallback) {
        if (path == null || path.isEmpty()) return fallback;
        try {
            Object value = Config.uniqueEffects;
            for (String part : path.split("\\."))
                value = value.getClass().getField(part).get(value);
            return value instanceof Number n ? n.doubleValue() : fallback;
        } catch (ReflectiveOperationException e) {
            return fallback;
        }
    }

    private WeaponProfiles() {}
}
