/*
 * Checks Persona switching, SP restore and the Persona XP award in one run, then reopens the same
 * world folder to confirm the results were saved. Job opens and stops its own Host rather than
 * sharing a base class, so that the world path can be passed to a second Host.open after the first
 * host stops. Checked exceptions are rethrown unchecked because Runnable.run cannot declare them.
 */
package host;

import static org.junit.jupiter.api.Assertions.*;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.expansion.ProgressNetwork;
import com.calnevo.persona5combat.expansion.rules.PersonaProgress;
import com.calnevo.persona5combat.expansion.rules.PersonaXp;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Personas, SP and progress through the start: command, menu, SP, a won battle, and a restart. */
class PersonaJobTest {
    @Test
    void job() throws Exception { InMod.run(Job.class); }

    public static class Job implements Runnable {
        @Override
        public void run() {
            try {
                Path world = Files.createTempDirectory("j6world");
                Host h = Host.open(world);
                ServerPlayer a = h.player("A");
                String start = PlayerStats.persona(a).id;
                // An unknown Persona id leaves the current Persona unchanged.
                h.line("/p5 persona nosuchthing");
                assertEquals(start, PlayerStats.persona(a).id);
                // The switch is refused for lack of levels before any XP is given.
                h.line("/p5 persona zorro");
                assertTrue(h.text().contains("[actionbar A] You need 3 levels to switch Persona."), h.text());
                // After this the menu switch succeeds, and the level 2 asserted below is 5 minus
                // the 3 levels named in the refusal.
                h.line("xp 5");
                // K, then Arsene in the list, Choose, and Yes in the confirmation
                for (String l : new String[]{"key K", "click 80 57", "click 280 224", "click 130 146"}) h.line(l);
                assertTrue(h.text().contains("[payload from A] persona5combat:select_persona"), h.text());
                assertTrue(h.text().contains("Your Persona is now Arsene."), h.text());
                assertEquals("arsene", PlayerStats.persona(a).id);
                assertEquals(2, a.experienceLevel);
                assertEquals("arsene", ClientState.persona);
                // The client's copy of the Persona and max SP is updated by the switch, not only
                // the server's.
                assertEquals(PlayerStats.maxSp(a), ClientState.maxSp);
                h.line("join B");
                h.line("as B /p5 sp");
                // B's /p5 sp fails, while the same command from A succeeds below.
                assertTrue(h.text().contains("[fail B]"), h.text());
                h.line("/p5 sp");
                assertTrue(h.text().contains("[feedback A] SP fully restored."), h.text());
                // a battle won against an enderman: the award path Battle.finish takes on a win
                for (String l : new String[]{"give iron_sword", "spawn enderman"}) h.line(l);
                // (?s) lets .* span lines, and the greedy leading .* skips to the last spawn line,
                // so the id of the most recent enderman is taken.
                String id = h.text().replaceAll("(?s).*\\[spawn\\] enderman #(\\d+).*", "$1");
                h.line("attack " + id);
                h.line("attack " + id);
                Battle b = BattleManager.battleOf(a);
                assertNotNull(b, h.text());
                int gain = 0;
                // Knocks out every non-player combatant and sums the expected award of 20 plus 5
                // per foe level. For example, one enderman at level 4 gives 20 + 20 = 40.
                for (var c : b.combatants) if (!c.isPlayer()) { c.ko = true; gain += 20 + 5 * PlayerStats.level(c.entity); }
                // finish is private, so it is reached by reflection.
                Method finish = Battle.class.getDeclaredMethod("finish", int.class);
                finish.setAccessible(true);
                finish.invoke(b, 0);
                // One tick lets the award messages reach the transcript.
                h.line("tick 1");
                assertTrue(h.text().contains("[chat A] Arsene gained " + gain + " XP."), h.text());
                assertTrue(PersonaXp.level(gain) > 1, "level grows: " + gain);
                assertTrue(h.text().contains("[chat A] Arsene reached level " + PersonaXp.level(gain) + "!"), h.text());
                assertEquals(PersonaXp.level(gain), PlayerStats.level(a));
                // Only the current Persona gains XP, so the starting Persona stays at 0.
                assertEquals(0, PersonaProgress.xp(a, start));
                h.stop();

                // Reopens the same world, so every value below must have come from saved data.
                Host again = Host.open(world);
                ServerPlayer a2 = again.player("A");
                assertEquals("arsene", PlayerStats.persona(a2).id);
                assertEquals(gain, PersonaProgress.xp(a2, "arsene"));
                assertEquals(0, PersonaProgress.xp(a2, start));
                assertEquals(2, a2.experienceLevel);
                // The client's per-Persona level cache is filled again after the restart.
                assertEquals(PersonaXp.level(gain), ProgressNetwork.Client.level("arsene"));
                again.line("key K");
                assertTrue(again.text().contains("A | R | S | E | N | E | Fool | Current"), again.text());
                again.stop();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
