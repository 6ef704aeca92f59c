/*
 * Runs the optional combat bridges inside a Host with the gun, spell, sword and Epic Fight mods
 * loaded, and unit-tests the pure rule helpers. Play, Reload, Arts and Kinds script player A with
 * host lines. Each gives a weapon or spell and spawns a zombie, reads its id from the "[spawn]
 * zombie #N" log line, and hits it twice to start a battle. Keys then drive the turns, and health,
 * ammo and screens are checked. myTurn ticks until the client shows A's command turn. The other
 * tests feed the policies hand-picked numbers, including NaN, infinity and overflow.
 */
package host;

import static org.junit.jupiter.api.Assertions.*;

import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;
import com.calnevo.persona5combat.expansion.rules.CombatRules;
import com.calnevo.persona5combat.expansion.rules.FirearmTurnPolicy;
import com.calnevo.persona5combat.expansion.rules.IronSummonPolicy;
import com.calnevo.persona5combat.expansion.rules.MagicTurnPolicy;
import com.calnevo.persona5combat.expansion.rules.SummonBudget;

import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** Issue 10: the optional combat bridges, from the start with all mods loaded (the test profile). */
class BridgesJobTest {
    /** A TaCZ gun and an Iron's spell take a battle turn each against a zombie. */
    public static class Play implements Runnable {
        @Override
        public void run() {
            try {
                Host h = Host.open(Files.createTempDirectory("j10-play"));
                // GunCurrentAmmoCount=30 fills the magazine, so this gun turn shoots; Reload
                // starts from 0 instead.
                h.line("give tacz:modern_kinetic_gun GunId=tacz:hk_mp5a5 GunCurrentAmmoCount=30");
                h.line("spell firebolt");
                h.line("spawn zombie");
                // The spawned id serves twice: to resolve the LivingEntity and as the target of
                // the attack lines.
                Matcher m = Pattern.compile("\\[spawn] zombie #(\\d+)").matcher(h.text());
                assertTrue(m.find());
                LivingEntity zombie = (LivingEntity) h.server.overworld().getEntity(Integer.parseInt(m.group(1)));
                h.line("attack " + m.group(1));
                h.line("attack " + m.group(1));
                h.line("tick 40");
                h.line("key B");
                h.line("key V");
                // After V, the WeaponSelectScreen must be open; ESCAPE closes it before the gun
                // key G.
                assertTrue(h.text().contains("[screen] WeaponSelectScreen"), h.text());
                h.line("key ESCAPE");
                h.line("key G");
                // shown() holds the text on screen, where the shoot prompt appears once G is
                // pressed.
                assertTrue(h.shown().contains("Press F to shoot"), h.shown());
                h.line("key F");
                h.line("tick 100");
                float shot = zombie.getHealth();
                // Any health below 40 counts as proof that the firearm turn hit.
                assertTrue(shot < 40, "the firearm turn hurts the zombie: " + shot);
                // The spell keys must land in A's next command turn, so the test waits for it
                // first.
                myTurn(h);
                h.line("key B");
                h.line("key Q");
                assertTrue(h.mc.screen != null && h.shown().contains("Firebolt"), h.text());
                h.line("key DOWN");
                h.line("key ENTER");
                h.line("tick 100");
                // The magic turn must push health below the value left after the shot.
                assertTrue(zombie.getHealth() < shot, "the magic turn hurts the zombie: " + zombie.getHealth());
                h.stop();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    void gunAndSpellTurns() throws Exception { InMod.run(Play.class); }

    /** An empty magazine with rounds in the inventory: the gun turn reloads. */
    public static class Reload implements Runnable {
        @Override
        public void run() {
            try {
                Host h = Host.open(Files.createTempDirectory("j10-reload"));
                h.line("give tacz:modern_kinetic_gun GunId=tacz:hk_mp5a5 GunCurrentAmmoCount=0");
                // The stack is captured while the gun is in hand, so the later chamber check reads
                // this same gun.
                var gun = h.player("A").getMainHandItem();
                // An emerald tagged AmmoId=tacz:9mm in slot 5 is the inventory round that the
                // reload takes.
                for (String l : List.of("give emerald slot=5 AmmoId=tacz:9mm", "spawn zombie")) h.line(l);
                Matcher m = Pattern.compile("\\[spawn] zombie #(\\d+)").matcher(h.text());
                assertTrue(m.find());
                for (String l : List.of("attack " + m.group(1), "attack " + m.group(1), "tick 40", "key B", "key G", "key F", "tick 100")) h.line(l);
                assertTrue(h.text().contains("[actionbar A] Reloading..."), h.text());
                // The chamber check proves that the round moved from the inventory into the gun,
                // not just that the action-bar text appeared.
                assertTrue(((com.tacz.guns.api.item.IGun) gun.getItem()).hasBulletInBarrel(gun), "the inventory's round is chambered");
                h.stop();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    void anEmptyGunReloadsFromTheInventory() throws Exception { InMod.run(Reload.class); }

    /** Arsene (sword, pistol, blood) takes turns with a Simply Swords ability, a Scguns pistol and Raise Dead. */
    public static class Arts implements Runnable {
        @Override
        public void run() {
            try {
                Host h = Host.open(Files.createTempDirectory("j10b-arts"));
                // "xp 3" and the persona switch come before the Simply Swords blade is given, so
                // Arsene holds it in battle.
                for (String l : List.of("xp 3", "/p5 persona arsene", "give simplyswords:stars_edge", "spawn zombie")) h.line(l);
                Matcher m = Pattern.compile("\\[spawn] zombie #(\\d+)").matcher(h.text());
                assertTrue(m.find());
                LivingEntity zombie = (LivingEntity) h.server.overworld().getEntity(Integer.parseInt(m.group(1)));
                ServerPlayer a = h.player("A");
                for (String l : List.of("attack " + m.group(1), "attack " + m.group(1), "tick 40")) h.line(l);
                // The Epic Fight patch is kept so the same object can be checked after the battle
                // ends.
                var patch = EpicFightCapabilities.getServerPlayerPatch(a);
                assertTrue(patch.isEpicFightMode(), "Epic Fight mode in battle");
                // Attack tab: Cleave, Normal Strike, Charged Strike, Weapon Ability
                for (String l : List.of("key B", "key F", "key DOWN", "key DOWN", "key DOWN", "key ENTER", "tick 60")) h.line(l);
                float hp = zombie.getHealth();
                assertTrue(hp < 40, "the constellation strikes the zombie: " + hp);
                // Using the ability puts the held item on cooldown.
                assertTrue(a.getCooldowns().isOnCooldown(a.getMainHandItem().getItem()));
                hp = zombie.getHealth();
                h.line("give scguns:flintlock_pistol AmmoCount=1");
                // A Scguns flintlock resolves to PISTOL. It holds one round, which the shot must
                // use up.
                assertEquals(WeaponKind.PISTOL, OptionalCombat.firearmKind(a.getMainHandItem()));
                myTurn(h);
                for (String l : List.of("key B", "key G", "key F", "tick 100")) h.line(l);
                assertTrue(zombie.getHealth() < hp, "the Scguns round hits: " + zombie.getHealth());
                assertEquals(0, top.ribs.scguns.common.Gun.getAmmoCount(a.getMainHandItem()), "the pistol fired its round");
                hp = zombie.getHealth();
                for (String l : List.of("give iron_sword", "spell raise_dead")) h.line(l);
                myTurn(h);
                for (String l : List.of("key B", "key Q", "key DOWN", "key ENTER", "tick 80")) h.line(l);
                // The summon is found by the IMagicSummon interface within 16 blocks of A.
                var summon = h.server.overworld().getEntitiesOfClass(LivingEntity.class, a.getBoundingBox().inflate(16),
                        e -> e instanceof io.redspace.ironsspellbooks.entity.mobs.IMagicSummon);
                assertEquals(1, summon.size(), "the raised zombie joins");
                float bitten = hp - zombie.getHealth();
                // The zombie's loss since the pistol turn must be positive and no larger than
                // SUMMON_ROUND_BUDGET.
                assertTrue(bitten > 0 && bitten <= CombatRules.SUMMON_ROUND_BUDGET.get(), "budgeted summon hits: " + bitten);
                h.line("/p5 battle stopall");
                // Two ticks after stopall, Epic Fight mode is back to its state before the battle
                // and the summon is removed.
                h.line("tick 2");
                assertFalse(patch.isEpicFightMode(), "the mode before battle returns");
                assertTrue(summon.get(0).isRemoved(), "the summon leaves with the battle");
                h.stop();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void myTurn(Host h) throws Exception {
        // Up to 40 steps of 10 ticks, 400 ticks at most, then it returns without failing. state()
        // == 1 is taken as the command state.
        for (int i = 0; i < 40 && !(ClientState.battle.myTurn() && ClientState.battle.state() == 1); i++) h.line("tick 10");
    }

    @Test
    void weaponAbilityBowScgunsAndSummonTurns() throws Exception { InMod.run(Arts.class); }

    /** Firearm kinds: the catalog first, then the gun pack's type; a gun with no index is SPECIAL_GUN. */
    public static class Kinds implements Runnable {
        @Override
        public void run() {
            try {
                Host h = Host.open(Files.createTempDirectory("j10-kinds"));
                h.line("give tacz:modern_kinetic_gun GunId=tacz:rhino357");
                // rhino357 maps to MAGNUM and hk_mp5a5 to SMG; an unknown GunId gives SPECIAL_GUN
                // and a vanilla sword NONE.
                assertEquals(WeaponKind.MAGNUM, OptionalCombat.firearmKind(h.player("A").getMainHandItem()));
                h.line("give tacz:modern_kinetic_gun GunId=tacz:hk_mp5a5");
                assertEquals(WeaponKind.SMG, OptionalCombat.firearmKind(h.player("A").getMainHandItem()));
                h.line("give tacz:modern_kinetic_gun GunId=tacz:no_such_gun");
                assertEquals(WeaponKind.SPECIAL_GUN, OptionalCombat.firearmKind(h.player("A").getMainHandItem()));
                h.line("give iron_sword");
                assertEquals(WeaponKind.NONE, OptionalCombat.firearmKind(h.player("A").getMainHandItem()));
                // With a gun mod loaded, a persona's firearms join its melee weapons.
                assertTrue(CombatRules.allowed("carmen").containsAll(java.util.List.of("SCYTHE", "SMG")));
                h.stop();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    void firearmKinds() throws Exception { InMod.run(Kinds.class); }

    @Test
    void firearmDamageAndShots() {
        // amount multiplies the damage by the factors: 10 × 1.5 × 1.3 × 0.7 × 2.2 × 2 × 0.5 ≈
        // 30.03, and the three 1s leave it unchanged.
        var m = new FirearmTurnPolicy.Modifiers(1.5, 1, 1, 1.3, 0.7, 2.2, 2, 0.5);
        assertEquals(10 * 1.5 * 1.3 * 0.7 * 2.2 * 2 * 0.5, FirearmTurnPolicy.amount(10, m), 1e-4);
        // A negative or zero seventh factor, or NaN damage, yields 0 rather than a negative or NaN
        // amount.
        assertEquals(0, FirearmTurnPolicy.amount(10, new FirearmTurnPolicy.Modifiers(1, 1, 1, 1, 1, 1, -1, 1)));
        assertEquals(0, FirearmTurnPolicy.amount(Float.NaN, m));
        assertEquals(0, FirearmTurnPolicy.amount(10, new FirearmTurnPolicy.Modifiers(1, 1, 1, 1, 1, 1, 0, 1)));
        // Float.MAX_VALUE × 2 would overflow to infinity, so amount clamps at Float.MAX_VALUE.
        assertEquals(Float.MAX_VALUE, FirearmTurnPolicy.amount(Float.MAX_VALUE, new FirearmTurnPolicy.Modifiers(2, 1, 1, 1, 1, 1, 1, 1)));
        // Shots per turn: automatic with 9 gives 3, burst with 8 gives 6, burst with 0 still 1,
        // semi always 1.
        assertEquals(3, FirearmTurnPolicy.shots("automatic", 9));
        assertEquals(6, FirearmTurnPolicy.shots("burst", 8));
        assertEquals(1, FirearmTurnPolicy.shots("burst", 0));
        assertEquals(1, FirearmTurnPolicy.shots("semi", 9));
        // hostile turns false when the fourth argument rises from 0 to 1, when the seventh is
        // true, or when the last is infinite.
        assertTrue(FirearmTurnPolicy.hostile(true, true, true, 0, 1, true, false, 3));
        assertFalse(FirearmTurnPolicy.hostile(true, true, true, 1, 1, true, false, 3));
        assertFalse(FirearmTurnPolicy.hostile(true, true, true, 0, 1, true, true, 3));
        assertFalse(FirearmTurnPolicy.hostile(true, true, true, 0, 1, true, false, Float.POSITIVE_INFINITY));
    }

    @Test
    void summonBudgetPerRound() {
        SummonBudget b = new SummonBudget();
        // take hands out at most the third argument per round: 3 requested gives 3, then 1, then 0
        // in round 1.
        assertEquals(3, b.take(1, 3, 4));
        assertEquals(1, b.take(1, 3, 4));
        assertEquals(0, b.take(1, 3, 4));
        // In round 2, 2 of 4 is granted, and a NaN request adds nothing, so spent() reports 2 for
        // that round.
        assertEquals(2, b.take(2, 2, 4), "a new round restarts the budget");
        assertEquals(0, b.take(2, Double.NaN, 4));
        assertEquals(2, b.spent());
        // IronSummonPolicy.hostile goes false when its first flag is false or its fifth argument
        // is 1.
        assertTrue(IronSummonPolicy.hostile(true, true, true, true, 0, 1, false));
        assertFalse(IronSummonPolicy.hostile(false, true, true, true, 0, 1, false));
        assertFalse(IronSummonPolicy.hostile(true, true, true, true, 1, 1, false));
    }

    @Test
    void magicTurnRules() {
        // fang_ward and fang_strike match, while firebolt and icicle do not.
        assertTrue(MagicTurnPolicy.matches("irons_spellbooks:fang_ward", "irons_spellbooks:fang_strike"));
        assertFalse(MagicTurnPolicy.matches("irons_spellbooks:firebolt", "irons_spellbooks:icicle"));
        // In these cases rank stays between 1 and the third argument when that is positive: 3
        // under 4, 2 under 2, and 1 for all-zero or negative input.
        assertEquals(3, MagicTurnPolicy.rank(12, 5, 4, 10));
        assertEquals(2, MagicTurnPolicy.rank(99, 5, 2, 10));
        assertEquals(1, MagicTurnPolicy.rank(-5, 0, 0, 0));
        // ready is false with the third flag false even when the others are true.
        assertFalse(MagicTurnPolicy.ready(true, true, false, true));
        assertFalse(MagicTurnPolicy.hostile(true, true, true, 0, 1, true, false, true, 5));
    }
}
