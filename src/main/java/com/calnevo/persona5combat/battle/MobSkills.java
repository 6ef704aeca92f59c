package com.calnevo.persona5combat.battle;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.RangedAttackMob;

/**
 * Gives vanilla mobs a small set of abilities derived from existing
 * Persona skills. The profiles are loaded from
 * data/persona5combat/mob_profiles.json.
 */
public final class MobSkills {

    /**
     * Keyed by full entity type id with the minecraft namespace; insertion order follows the JSON
     * file.
     */
    private static final Map<String, List<String>> PROFILES = new LinkedHashMap<>();

    private MobSkills() { }

    /**
     * Builds every mob ability from its base skill and registers it in
     * {@code all}. Bases are resolved by id; an unknown base fails the
     * load.
     */
    public static void registerAll(Map<String, Skill> all) {
        // Each JSON key is a vanilla entity path mapping to an array of abilities with base, id
        // and an optional scale.
        try (var in = MobSkills.class.getResourceAsStream(
                "/data/persona5combat/mob_profiles.json")) {
            if (in == null) throw new IOException("Missing mob_profiles.json");
            var json = JsonParser
                    .parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (var entry : json.entrySet()) {
                var ids = new ArrayList<String>();
                for (var el : entry.getValue().getAsJsonArray()) {
                    var ability = el.getAsJsonObject();
                    Skill base = all.get(ability.get("base").getAsString());
                    // Bases must already be registered in all, so this runs after the normal
                    // skills are loaded.
                    if (base == null) throw new IOException("Unknown base skill: " + ability);

                    // For example key creeper with id 1 gives mob_creeper_1, which pick turns into
                    // a self-destruct.
                    String id = "mob_" + entry.getKey() + "_" + ability.get("id").getAsString();
                    double scale = ability.has("scale") ? ability.get("scale").getAsDouble() : 1.0;
                    // Mob abilities cost nothing; power is the base's
                    // scaled by the profile.
                    Skill s = new Skill(id, base.element(), base.target(), base.style(),
                            base.effect(), base.power() * scale,
                            base.minHits(), base.maxHits(), Skill.CostType.NONE,
                            0, 0, base.critBonus(), base.accuracy());
                    all.put(id, s);
                    ids.add(id);
                }
                // Stored as an immutable copy so a profile can't be changed after loading.
                PROFILES.put("minecraft:" + entry.getKey(), List.copyOf(ids));
            }
        } catch (IOException | RuntimeException ex) {
            // Any malformed entry, missing field or unknown base fails the whole load rather than
            // skipping that mob.
            throw new IllegalStateException("Cannot load Persona vanilla mob abilities", ex);
        }
    }

    public static Skill pick(LivingEntity mob, RandomSource random, boolean alliesHurt) {
        Skill fallback = Skills.ATTACK;
        var entityTypeId = BuiltInRegistries.ENTITY_TYPE
                .getKey(mob.getType()).toString();
        List<String> ids = PROFILES.get(entityTypeId);
        if (ids == null || ids.isEmpty()) {
            // Mobs without a profile shoot if they are ranged, otherwise
            // they use the plain attack.
            return mob instanceof RangedAttackMob
                    ? Skills.SHOOT : fallback;
        }
        // With hurt allies, each heal gets a 65% roll in profile order before normal selection, so
        // early heals are favoured.
        if (alliesHurt) for (String id : ids) {
            Skill s = Skills.get(id);
            if (s.effect() == Skill.Effect.HEAL && random.nextFloat() < 0.65f) return s;
        }
        var available = new ArrayList<Skill>();
        for (String id : ids) {
            Skill s = Skills.get(id);
            // Heals are never picked when no ally is hurt.
            if (s.effect() == Skill.Effect.HEAL && !alliesHurt) continue;
            available.add(s);
        }
        // An empty list happens when a profile holds only heals and no ally is hurt.
        if (available.isEmpty() || random.nextFloat() < PLAIN_ATTACK_CHANCE) return fallback;
        Skill chosen = available.get(random.nextInt(available.size()));
        // The creeper's first ability is played as a self-destruct.
        return chosen.id().equals("mob_creeper_1") ? Skills.SELF_DESTRUCT : chosen;
    }

    // Chance that a mob with a profile uses its plain attack instead.
    private static final float PLAIN_ATTACK_CHANCE = 0.28f;
}
