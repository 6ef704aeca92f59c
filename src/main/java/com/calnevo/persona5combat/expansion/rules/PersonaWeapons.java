/*
 * Decides which weapon kind an item stack counts as and whether the player's persona may use it. A
 * JSON table of item ids, read once at class load, refines the classifier's answer. kind feeds
 * allowed, which feeds gun and validate, and a failed validate shows the rejection message on the
 * action bar.
 */
package com.calnevo.persona5combat.expansion.rules;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.compat.WeaponClassifier;
import com.calnevo.persona5combat.network.Payloads;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Enforces the weapon kinds each persona is allowed to use. */
public final class PersonaWeapons {
    /**
     * Item registry id mapped to the name of a WeaponKind constant.
     */
    public static final Map<String, String> KINDS = new LinkedHashMap<>();

    static {
        // A missing resource or a read error fails class initialization rather than leaving the
        // table empty.
        try (InputStream in = PersonaWeapons.class.getResourceAsStream("/data/persona5combat/weapon_kinds.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) KINDS.put(e.getKey(), e.getValue().getAsString());
        } catch (IOException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public static WeaponKind kind(ItemStack stack) {
        WeaponKind basic = WeaponClassifier.kind(stack);
        if (stack.isEmpty()) return WeaponKind.NONE;
        // A specific classifier answer wins, so the table can only override NONE or SWORD. A table
        // value that isn't a WeaponKind constant name makes valueOf throw.
        if (basic != WeaponKind.NONE && basic != WeaponKind.SWORD) return basic;
        var override = KINDS.get(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        return override == null ? basic : WeaponKind.valueOf(override);
    }

    public static boolean allowed(String persona, ItemStack stack) {
        // With the class-weapon rule off, or an empty hand, anything is allowed. Otherwise an
        // unclassified item is refused, and the kind's name must be in the persona's allowed list.
        if (!CombatRules.CLASS_WEAPONS.get() || stack.isEmpty()) return true;
        WeaponKind kind = kind(stack);
        return kind != WeaponKind.NONE && CombatRules.allowed(persona).contains(kind.name());
    }

    public static boolean allowed(Player player, ItemStack stack) {
        return allowed(PlayerStats.persona(player).id, stack);
    }

    public static ItemStack gun(Player p) {
        if (kind(p.getMainHandItem()).isRanged() && allowed(p, p.getMainHandItem())) return p.getMainHandItem();
        if (kind(p.getOffhandItem()).isRanged() && allowed(p, p.getOffhandItem())) return p.getOffhandItem();
        // After both hands, the nine hotbar slots are searched in order. The first permitted
        // ranged stack wins, else EMPTY.
        for (int i = 0; i < 9; i++) {
            ItemStack stack = p.getInventory().getItem(i);
            if (kind(stack).isRanged() && allowed(p, stack)) return stack;
        }
        return ItemStack.EMPTY;
    }

    public static void reject(ServerPlayer p) {
        p.displayClientMessage(Component.translatable("persona5combat.err.persona_weapon", Component.translatable(PlayerStats.persona(p).nameKey())), true);
    }

    public static boolean validate(ServerPlayer p, Payloads.BattleAction action) {
        boolean ok = true;
        if (action.action() == Payloads.BattleAction.ATTACK) {
            // Melee needs a permitted, non-ranged main-hand item, and a gun action needs any
            // permitted ranged weapon. Other actions pass.
            ok = allowed(p, p.getMainHandItem()) && !kind(p.getMainHandItem()).isRanged();
        } else if (action.action() == Payloads.BattleAction.GUN) ok = !gun(p).isEmpty();
        if (!ok) reject(p);
        return ok;
    }

    private PersonaWeapons() {
    }
}
