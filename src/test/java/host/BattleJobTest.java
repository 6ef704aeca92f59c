/*
 * Drives whole turn-based battles through host.Host, which takes scripted lines such as "join B"
 * or "tick 40". Each test checks the printed log, the server-side battle and ClientState. fight
 * builds the shared opening: player B joins with a client and an iron sword, a zombie spawns, any
 * extra lines run, and with confirm the zombie is hit twice to start the battle. mob, zombie and
 * battle look up live objects. click reads a screen's last laid-out hit boxes by reflection and
 * clicks their centre. Every scenario stops its host before the next one opens.
 */
package host;

import static org.junit.jupiter.api.Assertions.*;

import com.calnevo.persona5combat.battle.*;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.expansion.integration.mixin.BattleAccess;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Turn-based battles from the start (B, whose Persona allows a sword, plays on the client), then their rules. */
class BattleJobTest {
    @Test void aBattleThroughTheStartAndTheMenu() throws Exception { InMod.run(Job.class); }
    @Test void affinitiesDecideWeakNullAndOneMore() throws Exception { InMod.run(Damage.class); }
    @Test void anAmbushGivesTheMobsTheFirstTurn() throws Exception { InMod.run(Order.class); }
    @Test void aWinAndALossByDeath() throws Exception { InMod.run(WinLoss.class); }
    @Test void aLoggedOutPlayerEndsTheBattleAndFreesTheMob() throws Exception { InMod.run(Logout.class); }
    @Test void mobsPickFromTheirProfiles() throws Exception { InMod.run(Picks.class); }

    /** Starts a server where B fights the zombie (and whatever else was spawned) through the host lines. */
    static Host fight(String name, boolean confirm, String... more) throws Exception {
        // The nanoTime suffix gives each run its own directory, so no world from an earlier run is
        // reused.
        Host h = Host.open(Path.of("target", "j7-" + name + "-" + System.nanoTime()));
        for (String l : List.of("join B", "client B", "as B give iron_sword", "as B spawn zombie")) h.line(l);
        for (String l : more) h.line(l);
        // The first hit only prompts, as the "Hit again" action-bar line shows; the second hit
        // starts the battle.
        if (confirm) { h.line("as B attack " + zombie(h).getId()); h.line("as B attack " + zombie(h).getId()); }
        return h;
    }

    static Mob mob(Host h, String type) {
        for (var e : h.server.overworld().getAllEntities())
            if (e instanceof Mob m && net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).getPath().equals(type)) return m;
        throw new AssertionError("no " + type);
    }

    static Mob zombie(Host h) { return mob(h, "zombie"); }

    /**
     * Null once B is out of any battle, which is how these tests see that a battle ended.
     */
    static Battle battle(Host h) { return BattleManager.battleOf(h.player("B")); }

    /** Clicks the middle of a hit box the screen laid out in its last frame. */
    static void click(Host h, String field, int i) throws Exception {
        // The first frame of a screen lets a word under the resting mouse (left by an earlier click) take the
        // selection, which lays the words out anew; the second frame shows where they stay.
        h.mc.render(0);
        h.mc.render(0);
        // The field is looked up by name on whichever screen is open, so renaming cmdBoxes or
        // rowBoxes in the screen breaks these tests.
        var f = h.mc.screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Object boxes = f.get(h.mc.screen);
        // The boxes are either a float[][] or a List of float[], each as {x1, y1, x2, y2}. The
        // click goes to the centre, so {10, 20, 50, 30} clicks at 30, 25.
        float[] b = boxes instanceof float[][] a ? a[i] : ((List<float[]>) boxes).get(i);
        h.line("click " + (b[0] + b[2]) / 2 + " " + (b[1] + b[3]) / 2);
    }

    public static class Job implements Runnable {
        public void run() {
            try {
                // Besides the zombie, a creeper is spawned and later expected among the
                // combatants.
                Host h = fight("job", true, "as B spawn creeper");
                assertTrue(h.text().contains("[actionbar B] Hit again to start a battle."), h.text());
                assertTrue(h.text().contains("[payload to B] persona5combat:battle_sync"), h.text());
                // the creeper joined the zombie's squad on spawn, so it fights too
                assertEquals(3, battle(h).combatants.size());
                assertNotNull(ClientState.battle);
                h.line("tick 40");
                // The key press comes after 40 ticks; the next assertion expects BattleScreen to
                // be open.
                h.line("key B");
                assertTrue(h.text().contains("[screen] BattleScreen"), h.text());
                int sp = PlayerStats.getSp(h.player("B"));
                float hp = zombie(h).getHealth();
                click(h, "cmdBoxes", 2); // PERSONA
                click(h, "rowBoxes", 0); // Kouha: Bless, zombies are weak to it
                assertTrue(h.text().contains("[payload from B] persona5combat:battle_action"), h.text());
                // Kouha's SP cost is already gone once the action payload from B has arrived.
                assertEquals(sp - Skills.get("kouha").cost(), PlayerStats.getSp(h.player("B")));
                // a weakness knocks down (unless the 3% miss came up)
                assertEquals(zombie(h).getHealth() < hp, battle(h).get(zombie(h)).down);
                // Run as B, the command fails and the battle survives. Run as a plain line, with
                // feedback going to A, it ends every battle and sends battle_end to B.
                h.line("as B /p5 battle stopall");
                assertTrue(h.text().contains("[fail B]"), h.text());
                assertNotNull(battle(h));
                h.line("/p5 battle stopall");
                assertTrue(h.text().contains("[feedback A] All battles stopped."), h.text());
                assertTrue(h.text().contains("[payload to B] persona5combat:battle_end"), h.text());
                assertNull(battle(h));
                assertEquals(5, ClientState.result.result()); // the result card: a draw
                h.stop();

                // a win: Arsene (resists Eiha) picks the sword's Charged Strike under ATTACK
                h = fight("jobwin", true, "as B xp 5", "as B /p5 persona arsene");
                // The expected reward is 20 plus 5 per zombie level, so a level-2 zombie would
                // give 30.
                int xp = 20 + 5 * PlayerStats.level(zombie(h));
                // Eight passes at most, leaving early once battle(h) turns null.
                for (int i = 0; i < 8 && battle(h) != null; i++) {
                    h.line("tick 150");
                    h.line("key B");
                    // If the key opened no screen, this pass only waits for the next tick batch.
                    if (h.mc.screen == null) continue;
                    // The click at 200, 120 is used as the All-Out Attack button whenever the
                    // client offers it.
                    if (ClientState.battle.allOut()) h.line("click 200 120"); // All-Out Attack
                    else { click(h, "cmdBoxes", 0); click(h, "rowBoxes", 2); }
                }
                assertEquals(0, ClientState.result.result(), h.text()); // the result card: a win
                assertTrue(h.text().contains("[chat B] Arsene gained " + xp + " XP."), h.text());
                h.stop();
            } catch (Exception e) { throw new RuntimeException(e); }
        }
    }

    public static class Damage implements Runnable {
        public void run() {
            try {
                Host h = fight("damage", true, "as B spawn creeper");
                ServerPlayer b = h.player("B");
                assertEquals(Affinity.WEAK, Affinities.of(zombie(h), Element.BLESS));
                assertEquals(Affinity.NULL, Affinities.of(zombie(h), Element.CURSE));
                assertEquals(Affinity.WEAK, Affinities.of(mob(h, "creeper"), Element.PSY));
                assertEquals(Affinity.RESIST, Affinities.of(mob(h, "creeper"), Element.ELEC));
                assertEquals(Affinity.WEAK, Affinities.of(b, Element.CURSE)); // Robin Hood
                assertEquals(Affinity.NORMAL, Affinities.of(b, Element.ALMIGHTY));
                Battle battle = battle(h);
                Combatant me = battle.get(b), z = battle.get(zombie(h));
                // BattleAccess exposes the battle's internals, so strikes are made directly,
                // outside the menu and turn order.
                BattleAccess a = (BattleAccess) battle;
                float hp = zombie(h).getHealth();
                a.persona$strike(me, Skills.get("eiha"), List.of(z));
                assertEquals(hp, zombie(h).getHealth(), "Curse is nulled by the undead");
                assertFalse(z.down);
                // hp is read before each try, so after the loop it holds the health just before
                // the knock-down hit.
                for (int i = 0; i < 10 && !z.down; i++) { // magic misses 3% of the time
                    hp = zombie(h).getHealth();
                    a.persona$strike(me, Skills.get("kouha"), List.of(z));
                }
                assertTrue(z.down);
                // knownMask holds one bit per Element ordinal; Bless's bit must be set after the
                // hit.
                assertNotEquals(0, z.knownMask & 1 << Element.BLESS.ordinal(), "a weakness is revealed");
                double cut = hp - zombie(h).getHealth();
                // magic base 5 + 0.25 per Persona level, times power, times 1.5 for the weakness, ±10%
                double expected = (5 + 0.25 * com.calnevo.persona5combat.expansion.rules.PersonaProgress.level(b))
                        * Skills.get("kouha").power() * 1.5;
                // The bounds 0.89 and 1.11 leave a little slack around the ±10% spread.
                assertTrue(cut > expected * 0.89 && cut < expected * 1.11, cut + " vs " + expected);
                h.stop();
            } catch (Exception e) { throw new RuntimeException(e); }
        }
    }

    public static class Order implements Runnable {
        public void run() {
            try {
                Host h = fight("order", false);
                // With confirm false no attack lines ran, so startPve starts the battle here. The
                // zombie then holds the first turn.
                assertTrue(BattleManager.startPve(h.player("B"), zombie(h), false));
                h.line("tick 36");
                BattleAccess a = (BattleAccess) battle(h);
                assertSame(zombie(h), a.persona$current().entity);
                // While the mob acts, the state is ST_MOB, and the client agrees that it is not
                // B's turn.
                assertEquals(Battle.ST_MOB, a.persona$getState());
                assertFalse(ClientState.battle.myTurn());
                h.line("tick 150"); // the zombie acts, then B's turn comes in the same round
                assertSame(h.player("B"), a.persona$current().entity);
                // B's turn arrives while the round counter is still 1.
                assertEquals(1, a.persona$round());
                assertTrue(ClientState.battle.myTurn());
                h.stop();
            } catch (Exception e) { throw new RuntimeException(e); }
        }
    }

    public static class WinLoss implements Runnable {
        public void run() {
            try {
                Host h = fight("win", true);
                h.line("tick 40");
                // At 1 health, any Kouha hit that lands kills the zombie.
                zombie(h).setHealth(1);
                Battle battle = battle(h);
                for (int i = 0; i < 10 && zombie(h).isAlive(); i++) // magic misses 3% of the time
                    ((BattleAccess) battle).persona$strike(battle.get(h.player("B")), Skills.get("kouha"), List.of(battle.get(zombie(h))));
                // Two ticks let the server see the death and end the battle. Result 0 with one
                // kill is the win card.
                h.line("tick 2");
                assertNull(battle(h));
                assertEquals(0, ClientState.result.result());
                assertEquals(1, ClientState.result.kills());
                h.stop();

                h = fight("loss", true);
                h.line("tick 40");
                Mob z = zombie(h);
                h.player("B").setHealth(0); // B falls
                h.line("tick 1");
                // The battle is looked up through the zombie, since B's lookup is not used here.
                // Result 1 is the loss card.
                assertNull(BattleManager.battleOf(z));
                assertEquals(1, ClientState.result.result());
                h.stop();
            } catch (Exception e) { throw new RuntimeException(e); }
        }
    }

    public static class Logout implements Runnable {
        public void run() {
            try {
                Host h = fight("logout", true);
                Mob z = zombie(h);
                // While the mob is in battle, its AI is switched off.
                assertTrue(z.isNoAi());
                h.line("leave B");
                h.line("tick 1");
                assertFalse(BattleManager.inBattle(z));
                assertFalse(z.isNoAi(), "the mob's AI comes back");
                h.stop();
            } catch (Exception e) { throw new RuntimeException(e); }
        }
    }

    public static class Picks implements Runnable {
        public void run() {
            try {
                // MobSkills.pick needs no running battle, so confirm is false and the three mobs
                // only exist in the world.
                Host h = fight("picks", false, "as B spawn creeper", "as B spawn witch");
                // The RandomSource is unseeded, so the counts vary between runs; the bounds below
                // are loose for that reason.
                RandomSource r = RandomSource.create();
                int boom = 0, heals = 0, hurtHeals = 0;
                // 300 draws per mob: more than 50 self-destructs for the creeper, no zombie
                // self-destruct, and more than 150 heals only when the third argument is true.
                for (int i = 0; i < 300; i++) {
                    Skill c = MobSkills.pick(mob(h, "creeper"), r, false);
                    if (c == Skills.SELF_DESTRUCT) boom++;
                    assertNotSame(Skills.SELF_DESTRUCT, MobSkills.pick(zombie(h), r, false));
                    if (MobSkills.pick(mob(h, "witch"), r, false).effect() == Skill.Effect.HEAL) heals++;
                    if (MobSkills.pick(mob(h, "witch"), r, true).effect() == Skill.Effect.HEAL) hurtHeals++;
                }
                assertTrue(boom > 50, "creeper self-destructs " + boom);
                assertEquals(0, heals, "no heal without a hurt ally");
                assertTrue(hurtHeals > 150, "witch heals a hurt ally " + hurtHeals);
                h.stop();
            } catch (Exception e) { throw new RuntimeException(e); }
        }
    }
}
