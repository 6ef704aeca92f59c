/*
 * Puts each optional combat integration behind a loaded-mod check, so a bridge class is touched
 * only when its mod is present, and battle code calls these wrappers instead of the bridges. Each
 * check returns false while the mod list is not yet available.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.network.Payloads;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;

public final class OptionalCombat {
    public static boolean swords() {
        return ModList.get() != null && ModList.get().isLoaded("simplyswords");
    }

    public static boolean tacz() {
        return ModList.get() != null && ModList.get().isLoaded("tacz");
    }

    public static boolean guns() {
        return ModList.get() != null && ModList.get().isLoaded("scguns");
    }

    /**
     * TaCZ takes precedence; scguns is consulted only when TaCZ is absent or reports NONE.
     */
    public static WeaponKind firearmKind(ItemStack stack) {
        if (tacz()) {
            WeaponKind k = TaczBattleBridge.kind(stack);
            if (k != WeaponKind.NONE) return k;
        }
        return guns() ? ScgunsBattleBridge.kind(stack) : WeaponKind.NONE;
    }

    public static boolean iron() {
        return ModList.get() != null && ModList.get().isLoaded("irons_spellbooks");
    }

    /**
     * Registers event handlers only for the loaded mods. The Iron's Spellbooks integration needs
     * two handler classes.
     */
    public static void register() {
        if (tacz()) NeoForge.EVENT_BUS.register(TaczBattleBridge.class);
        if (guns()) NeoForge.EVENT_BUS.register(ScgunsBattleBridge.class);
        if (swords()) NeoForge.EVENT_BUS.register(SummonBattleBridge.class);
        if (iron()) {
            NeoForge.EVENT_BUS.register(IronSpellBridge.class);
            NeoForge.EVENT_BUS.register(IronSummonSupport.class);
        }
    }

    public static boolean supportedSummon(Entity e) {
        return (swords() && SummonBattleBridge.supported(e)) || (iron() && IronSpellBridge.support(e));
    }

    public static boolean supported(ItemStack stack) {
        return swords() && NativeWeaponBridge.supported(stack);
    }

    public static boolean ready(Battle b, Combatant c) {
        return swords() && NativeWeaponBridge.ready(b, c);
    }

    public static void activate(Battle b, Combatant c, List<Combatant> t) {
        if (swords()) NativeWeaponBridge.activate(b, c, t);
    }

    public static void postHit(Battle b, Combatant c, Combatant t, float amount) {
        if (swords()) NativeWeaponBridge.postHit(b, c, t, amount);
    }

    /**
     * EpicBattleActions runs exactly once per tick either way: through NativeWeaponBridge.tick
     * when Simply Swords is loaded, directly otherwise.
     */
    public static void tick(Battle b) {
        if (swords()) NativeWeaponBridge.tick(b);
        else EpicBattleActions.tick(b);
        if (iron()) IronSpellBridge.tick(b);
        if (guns()) ScgunsBattleBridge.tick(b);
        if (tacz()) TaczBattleBridge.tick(b);
    }

    /**
     * Mirrors tick, so EpicBattleActions is cleaned up once whether or not Simply Swords is
     * loaded.
     */
    public static void cleanup(Battle b) {
        if (swords()) NativeWeaponBridge.cleanup(b);
        else EpicBattleActions.cleanup(b);
        if (iron()) IronSpellBridge.cleanup(b);
        if (guns()) ScgunsBattleBridge.cleanup(b);
        if (tacz()) TaczBattleBridge.cleanup(b);
    }

    public static Skill ironSkill(String id) {
        return iron() ? IronSpellBridge.skill(id) : null;
    }

    public static List<Payloads.SkillEntry> ironEntries(Combatant c) {
        return iron() ? IronSpellBridge.entries(c) : List.of();
    }

    /**
     * Takes only skills whose id starts with "iss_". Returning false tells the caller to run the
     * skill through its normal path.
     */
    public static boolean castIron(Battle b, Combatant c, Skill s, List<Combatant> t) {
        if (iron() && s.id().startsWith("iss_")) {
            IronSpellBridge.cast(b, c, s, t);
            return true;
        }
        return false;
    }

    /**
     * Returns an empty label when Iron's Spellbooks is absent.
     */
    public static String manaLabel(String id, Player p) {
        return iron() ? IronSpellBridge.manaLabel(id, p) : "";
    }

    private OptionalCombat() {
    }
}
