// Stand-in for Better Combat's net.bettercombat.logic.WeaponRegistry (optional mod, not served here): only the members persona5combat calls.
package net.bettercombat.logic;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.bettercombat.api.WeaponAttributes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Weapon attributes read from data/<namespace>/weapon_attributes/<path>.json on the classpath, following "parent". */
public final class WeaponRegistry {
    private static final Map<ResourceLocation, WeaponAttributes> CACHE = new HashMap<>();

    public static WeaponAttributes getAttributes(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!CACHE.containsKey(id)) CACHE.put(id, load(id, 0));
        return CACHE.get(id);
    }

    private static WeaponAttributes load(ResourceLocation id, int depth) {
        JsonObject json = read(id);
        if (json == null || depth > 8) return null;
        WeaponAttributes parent = json.has("parent") ? load(ResourceLocation.parse(json.get("parent").getAsString()), depth + 1) : null;
        JsonObject attrs = json.has("attributes") ? json.getAsJsonObject("attributes") : new JsonObject();
        String category = attrs.has("category") ? attrs.get("category").getAsString() : parent == null ? null : parent.category();
        WeaponAttributes.Attack[] attacks = parent == null ? null : parent.attacks();
        if (attrs.has("attacks")) {
            JsonArray list = attrs.getAsJsonArray("attacks");
            attacks = new WeaponAttributes.Attack[list.size()];
            for (int i = 0; i < list.size(); i++) {
                JsonObject a = list.get(i).getAsJsonObject();
                attacks[i] = new WeaponAttributes.Attack(
                        a.has("hitbox") ? WeaponAttributes.HitBoxShape.valueOf(a.get("hitbox").getAsString()) : null,
                        a.has("animation") ? a.get("animation").getAsString() : null);
            }
        }
        return new WeaponAttributes(category, attacks);
    }

    private static JsonObject read(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/weapon_attributes/" + id.getPath() + ".json";
        // Resources are read straight from the classpath on first request, and the result, null
        // included, is cached per item. Better Combat instead fills its registry from data packs'
        // weapon_attributes folders when server data loads.
        try (InputStream in = WeaponRegistry.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private WeaponRegistry() {}
}
