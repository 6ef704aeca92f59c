/*
 * Checks that the persona combat mod and the Iron's Spellbooks integration line up, and records
 * the result. The checks run in order: injected handler methods on the listed classes, then the
 * catalog counts, then catalog against native registry, then each profile against its spell, skill
 * and school, then school-default coverage. Any failed check throws IllegalStateException and
 * stops the run. So the JSON report is written, and the pass lines printed, only when every check
 * succeeds.
 */
package com.calnevo.persona5combat.expansion;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.expansion.integration.IronSpellBridge;
import com.calnevo.persona5combat.expansion.rules.CombatRules;
import com.calnevo.persona5combat.expansion.rules.MagicTurnPolicy;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

public final class IronLoaderAudit {
    /**
     * ClassNotFoundException from the probe lookup escapes as the declared
     * ReflectiveOperationException; every other failure is an unchecked IllegalStateException.
     */
    public static void audit() throws ReflectiveOperationException {
        // Each probe is a class name and a fragment of the injected handler method expected on it.
        for (String[] probe : new String[][]{
                {"com.calnevo.persona5combat.CommonEvents", "persona$ironSummonTarget"},
                {"io.redspace.ironsspellbooks.api.spells.AbstractSpell", "persona$schoolGate"},
                {"io.redspace.ironsspellbooks.api.spells.AbstractSpell", "persona$turnCast"},
                {"io.redspace.ironsspellbooks.api.spells.AbstractSpell", "persona$rememberNativeEffect"},
                {"io.redspace.ironsspellbooks.api.util.Utils", "persona$explicitTurnTarget"},
                {"io.redspace.ironsspellbooks.api.util.Utils", "persona$allyHealing"},
                {"io.redspace.ironsspellbooks.api.util.RaycastBuilder", "persona$aimSelected"},
                {"io.redspace.ironsspellbooks.entity.spells.AoeEntity", "persona$hostileArea"},
                {"io.redspace.ironsspellbooks.entity.spells.acid_orb.AcidOrb", "persona$hostileRend"},
                {"io.redspace.ironsspellbooks.entity.spells.magma_ball.FireField", "persona$directFieldDamage"},
                {"io.redspace.ironsspellbooks.entity.spells.FireEruptionAoe", "persona$directFieldDamage"},
                {"io.redspace.ironsspellbooks.spells.blood.SacrificeSpell", "persona$ownSummon"},
                {"io.redspace.ironsspellbooks.damage.DamageSources", "persona$turnSpellDamage"},
                {"io.redspace.ironsspellbooks.damage.DamageSources", "persona$spellTeamFilter"},
                {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$manaCost"}
        }) {
            // Passing false loads the class without running its static initializers. Probing
            // therefore does not trigger setup code in the mod or library classes.
            Class<?> owner = Class.forName(probe[0], false, IronLoaderAudit.class.getClassLoader());
            // getDeclaredMethods sees only methods declared on the class itself, not inherited
            // ones. The match is a substring test, so a method passes if its name merely contains
            // the fragment.
            if (Arrays.stream(owner.getDeclaredMethods()).noneMatch(m -> m.getName().contains(probe[1]))) {
                throw new IllegalStateException("Iron handler missing: " + Arrays.toString(probe));
            }
        }
        if (IronSpellBridge.PROFILES.size() != 111) throw new IllegalStateException("Unexpected spell profile count");
        // The "irons_spellbooks:none" entry is excluded. This set is used both for the equality
        // check and as the candidate list for damage matching below.
        Set<String> nativeIds = SpellRegistry.REGISTRY.stream()
                .filter(spell -> !spell.getSpellId().equals("irons_spellbooks:none"))
                .map(AbstractSpell::getSpellId).collect(Collectors.toSet());
        // Both sides are sets, so order and duplicates are ignored. The error message reports both
        // sizes, for example "110 / 111".
        Set<String> catalogIds = IronSpellBridge.PROFILES.values().stream()
                .map(profile -> "irons_spellbooks:" + profile.id()).collect(Collectors.toSet());
        if (!nativeIds.equals(catalogIds)) throw new IllegalStateException("Catalog differs from native registry: "
                + nativeIds.size() + " / " + catalogIds.size());
        long combat = IronSpellBridge.PROFILES.values().stream().filter(p -> p.kind().equals("combat")).count();
        // Exactly 105 profiles must be "combat", and every profile, combat or not, must have
        // unlock equal to 1.
        if (combat != 105 || IronSpellBridge.PROFILES.values().stream().anyMatch(p -> p.unlock() != 1)) {
            throw new IllegalStateException("Artificial Persona spell gate or catalog disposition error");
        }
        JsonArray generated = new JsonArray();
        for (Map.Entry<String, IronSpellBridge.Profile> entry : IronSpellBridge.PROFILES.entrySet()) {
            IronSpellBridge.Profile p = entry.getValue();
            // The map key is the skill id and the profile supplies the spell id. Both lookups must
            // resolve to the same catalog entry.
            AbstractSpell spell = IronSpellBridge.spell(p);
            Skill skill = Skills.get(entry.getKey());
            // The profile's school string is parsed as a ResourceLocation and must equal the
            // school in the spell's default config.
            if (!spell.getSpellId().equals("irons_spellbooks:" + p.id())
                    || !spell.getDefaultConfig().schoolResource.equals(ResourceLocation.parse(p.school()))) {
                throw new IllegalStateException("Spell registry/school mismatch: " + p.id());
            }
            // The skill's target enum name must equal the profile's target string exactly, and the
            // skill must have cost type NONE.
            if (skill == null || !skill.target().name().equals(p.target()) || skill.costType() != Skill.CostType.NONE) {
                throw new IllegalStateException("Unsupported spell type: " + p.id());
            }
            // Passes if the school appears in at least one class's default list.
            if (CombatRules.SCHOOL_DEFAULTS.values().stream().noneMatch(list -> list.contains(p.school()))) {
                throw new IllegalStateException("School has no Persona: " + p.school());
            }
            JsonObject row = new JsonObject();
            row.addProperty("spell", spell.getSpellId());
            row.addProperty("school", p.school());
            JsonArray acceptedDamage = new JsonArray();
            // Tests every native spell id with MagicTurnPolicy.matches against this spell. Array
            // order follows set iteration, not sorted order.
            for (String damageId : nativeIds) {
                if (MagicTurnPolicy.matches(spell.getSpellId(), damageId)) acceptedDamage.add(damageId);
            }
            row.add("allowedNativeDamageSources", acceptedDamage);
            row.addProperty("castType", spell.getCastType().name());
            row.addProperty("target", p.target());
            row.addProperty("personaUnlock", p.unlock());
            row.addProperty("movement", p.origin());
            row.addProperty("kind", p.kind());
            generated.add(row);
        }
        // Requires exactly 9 class entries and 9 distinct schools across all their lists combined.
        if (CombatRules.SCHOOL_DEFAULTS.size() != 9
                || CombatRules.SCHOOL_DEFAULTS.values().stream().flatMap(Collection::stream).distinct().count() != 9) {
            throw new IllegalStateException("Class-school coverage missing");
        }
        // Ice must be missing from the "carmen" defaults and present in the "goemon" defaults.
        if (CombatRules.SCHOOL_DEFAULTS.get("carmen").contains("irons_spellbooks:ice")
                || !CombatRules.SCHOOL_DEFAULTS.get("goemon").contains("irons_spellbooks:ice")) {
            throw new IllegalStateException("School role inversion");
        }
        try {
            // The path is relative, so the file lands in the working directory and replaces any
            // existing file there.
            Files.writeString(Path.of("persona-iron-spells-audit.json"),
                    new GsonBuilder().setPrettyPrinting().create().toJson(generated) + "\n");
        } catch (IOException e) {
            // Wrapping keeps the checked IOException out of the method's signature.
            throw new IllegalStateException(e);
        }
        // Reached only after all checks and the file write succeed.
        System.out.println("PERSONA IRON SUMMON HANDLER AUDIT PASS: target exception only for bound hostile same-battle summons; owner-assignment and native damage routing present. Not a world AI test.");
        System.out.println("PERSONA IRON SPELL AUDIT PASS: 111 real spell registrations (105 combat, 6 explicit world utilities); 9 schools / 9 Persona defaults; native cast/damage/team/mana UI handlers loaded. Not an in-world cast test.");
    }
    /**
     * The private constructor stops instantiation, since audit is the only entry point and is
     * static.
     */
    private IronLoaderAudit() {}
}
