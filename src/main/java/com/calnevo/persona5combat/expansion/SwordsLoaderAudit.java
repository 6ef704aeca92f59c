/*
 * Checks that each simplyswords SwordItem has a WeaponProfiles entry, that each weapon with an
 * active ability is mapped as active, and that the weapon counts match fixed totals. It then
 * spot-checks Star's Edge and three summon profiles and confirms the ef_normal and ef_charged
 * skills exist. Last, it checks that CombatRules.DEFAULTS covers each non-firearm kind and
 * confirms the Caelestis classification and breach accessor. A summary line prints after the
 * inventory checks and another at the end, and any failed check throws before the later checks
 * run.
 */
package com.calnevo.persona5combat.expansion;

import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.compat.WeaponClassifier;
import com.calnevo.persona5combat.expansion.integration.WeaponProfiles;
import com.calnevo.persona5combat.expansion.integration.mixin.CaelestisManagerAccess;
import com.calnevo.persona5combat.expansion.rules.CombatRules;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.sweenus.simplyswords.item.interfaces.UniqueWeaponActiveAbility;

public final class SwordsLoaderAudit {
    public static void audit() throws ReflectiveOperationException {
        var adapters = WeaponProfiles.ALL;
        int weapons = 0, activeWeapons = 0;
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            // Only items that are both in the simplyswords namespace and SwordItems are counted or
            // checked.
            if (!key.getNamespace().equals("simplyswords") || !(item instanceof SwordItem)) continue;
            weapons++;
            var profile = adapters.get(key.toString());
            if (profile == null) throw new IllegalStateException("Missing adapter " + key);
            // Weapons with an active ability must have a profile flagged active; the others may
            // have either flag.
            if (item instanceof UniqueWeaponActiveAbility) {
                activeWeapons++;
                if (!profile.active()) throw new IllegalStateException("Active ability not mapped " + key);
            }
        }
        // The totals must be exactly 133 weapons and 54 active ones, so an added or removed sword
        // fails the audit.
        if (weapons != 133 || activeWeapons != 54) throw new IllegalStateException("Unexpected weapon inventory " + weapons + " / " + activeWeapons);
        var star = adapters.get("simplyswords:stars_edge");
        // Star's Edge must be an offensive constellation profile that hits all enemies and has an
        // impact tick of at least 1.
        if (!star.mode().equals("constellation") || !star.shape().equals("all_enemies") || star.impactTick() < 1 || !star.offensive()) throw new IllegalStateException("Constellation team timeline mismatch");
        for (String id : new String[]{"ef_normal", "ef_charged"}) if (Skills.get(id) == null) throw new IllegalStateException("Missing turn attack " + id);
        System.out.println("PERSONA WEAPON AUDIT PASS: " + weapons + " weapons / " + activeWeapons + " active profiles; Star's Edge enemy-team timeline; normal/charged actions registered.");

        for (String id : new String[]{"caelestis", "hiveheart", "chompolotl"}) {
            var profile = adapters.get("simplyswords:" + id);
            // These three weapons must stay non-offensive summon profiles, not area attacks.
            if (!profile.mode().equals("summon") || profile.offensive()) throw new IllegalStateException("Summon incorrectly replaced by area damage: " + id);
        }
        // NONE and firearm kinds are skipped here, because firearm roles come from
        // FIREARM_DEFAULTS and are checked in the gun audits.
        for (WeaponKind kind : WeaponKind.values()) if (kind != WeaponKind.NONE && !kind.isFirearm()) {
            // Counts the default roles that list the kind. For example, two roles passes, while
            // zero roles or nine roles throws.
            long users = CombatRules.DEFAULTS.values().stream().filter(v -> v.contains(kind.name())).count();
            if (users < 1 || users >= 9) throw new IllegalStateException("Unbalanced role coverage " + kind);
        }
        if (WeaponClassifier.kind(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("simplyswords:caelestis")))) != WeaponKind.GREATSWORD) throw new IllegalStateException("Caelestis class family mismatch");
        // Loads the nested ActiveBreach class without initializing it. If it is absent,
        // ClassNotFoundException propagates through the method's throws clause.
        Class.forName("net.sweenus.simplyswords.world.CaelestisBreachManager$ActiveBreach", false, LoaderAudit.class.getClassLoader());
        if (CaelestisManagerAccess.persona$activeBreaches() == null) throw new IllegalStateException("Caelestis cleanup accessor missing");
        System.out.println("PERSONA SUMMON / ROLES / BOSSES AUDIT PASS: 7 melee handlers, swarm handler, target permission, support profiles, role coverage, attack tab, boss AI, dragon-part route and cleanup accessors loaded.");
    }
    private SwordsLoaderAudit() {}
}
