// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.registry.SpellRegistry (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell.Stats;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.entity.spells.FireEruptionAoe;
import io.redspace.ironsspellbooks.entity.spells.magma_ball.FireField;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import io.redspace.ironsspellbooks.spells.AcidOrbSpell;
import io.redspace.ironsspellbooks.spells.AreaSpell;
import io.redspace.ironsspellbooks.spells.DamageSpell;
import io.redspace.ironsspellbooks.spells.HealSpell;
import io.redspace.ironsspellbooks.spells.NoneSpell;
import io.redspace.ironsspellbooks.spells.SummonSpell;
import io.redspace.ironsspellbooks.spells.blood.SacrificeSpell;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every spell by id. These are the spells persona5combat names, plus a spell of each kind (heal,
 * summon, area, orb) so that all nine schools have one.
 */
public class SpellRegistry {
    private static final Map<String, AbstractSpell> SPELLS = new LinkedHashMap<>();
    public static final Collection<AbstractSpell> REGISTRY = Collections.unmodifiableCollection(SPELLS.values());

    static {
        // This stub holds a short fixed list of spells, built from a few shared effect classes
        // with hard-coded stats. In Iron's Spells each spell has its own class, and its school,
        // highest level, cooldown and enabled flag come from the server config.
        register(new NoneSpell());
        // name, school, max level, cooldown s, cast type, cast ticks, mana, mana/level, power, power/level
        register(new DamageSpell("firebolt", new Stats("fire", 10, 3, CastType.INSTANT, 0, 15, 3, 6, 1), "firebolt", 60, 0, 0));
        register(new DamageSpell("blaze_storm", new Stats("fire", 10, 15, CastType.LONG, 40, 25, 5, 4, 1), "blaze_storm", 40, 0, 0));
        register(new DamageSpell("flaming_barrage", new Stats("fire", 10, 20, CastType.LONG, 30, 35, 5, 5, 1.5F), "blaze_storm", 40, 0, 0));
        register(new AreaSpell("magma_bomb", new Stats("fire", 6, 12, CastType.INSTANT, 0, 30, 5, 3, 1), level -> new FireField(EntityRegistry.FIRE_FIELD, level), 3));
        register(new AreaSpell("fire_eruption", new Stats("fire", 6, 20, CastType.LONG, 30, 40, 8, 8, 2), level -> new FireEruptionAoe(EntityRegistry.FIRE_ERUPTION_AOE, level), 5));
        register(new DamageSpell("icicle", new Stats("ice", 10, 2, CastType.INSTANT, 0, 15, 2, 5, 1), "icicle", 0, 60, 0));
        // Frost step is a plain damage spell in this stub, while in Iron's Spells it teleports the
        // caster.
        register(new DamageSpell("frost_step", new Stats("ice", 8, 10, CastType.INSTANT, 0, 20, 4, 4, 1), "icicle", 0, 40, 0));
        register(new DamageSpell("lightning_bolt", new Stats("lightning", 8, 10, CastType.INSTANT, 0, 25, 5, 9, 2), "lightning_bolt", 0, 0, 0));
        register(new DamageSpell("blood_needles", new Stats("blood", 10, 6, CastType.INSTANT, 0, 20, 3, 4, 1), "blood_needles", 0, 0, 0.2F));
        register(new DamageSpell("acupuncture", new Stats("blood", 10, 10, CastType.LONG, 20, 25, 4, 5, 1), "blood_needles", 0, 0, 0.1F));
        register(new SummonSpell("raise_dead", new Stats("blood", 6, 60, CastType.LONG, 40, 50, 10, 3, 1)));
        register(new SacrificeSpell());
        register(new DamageSpell("fang_strike", new Stats("evocation", 10, 4, CastType.INSTANT, 0, 15, 3, 6, 1), "fang_strike", 0, 0, 0));
        register(new DamageSpell("fang_swirl", new Stats("evocation", 10, 8, CastType.INSTANT, 0, 20, 4, 5, 1), "fang_strike", 0, 0, 0));
        register(new DamageSpell("fang_ward", new Stats("evocation", 10, 12, CastType.INSTANT, 0, 25, 4, 4, 1), "fang_strike", 0, 0, 0));
        register(new DamageSpell("black_hole", new Stats("ender", 6, 40, CastType.LONG, 40, 60, 10, 8, 2), "black_hole", 0, 0, 0));
        register(new DamageSpell("gravity_fissure", new Stats("ender", 6, 20, CastType.LONG, 30, 40, 6, 6, 1.5F), "black_hole", 0, 0, 0));
        register(new HealSpell("heal", new Stats("holy", 10, 15, CastType.LONG, 20, 25, 5, 4, 1)));
        register(new AcidOrbSpell("acid_orb", new Stats("nature", 10, 6, CastType.INSTANT, 0, 20, 3, 5, 1)));
        register(new DamageSpell("eldritch_blast", new Stats("eldritch", 5, 10, CastType.INSTANT, 0, 40, 8, 10, 3), "eldritch_blast", 0, 0, 0));
    }

    private static void register(AbstractSpell spell) {
        SPELLS.put(spell.getSpellId(), spell);
    }

    /** The spell with this id, or the empty spell "irons_spellbooks:none". */
    public static AbstractSpell getSpell(String id) {
        return SPELLS.getOrDefault(id, SPELLS.get("irons_spellbooks:none"));
    }
}
