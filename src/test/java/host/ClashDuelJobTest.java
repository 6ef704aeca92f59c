/*
 * Drives the mod's clash, parry and duel rules end to end through a scripted host, with one JUnit
 * test per nested Check class. Check.run opens a Host on a fresh temporary world, calls check, and
 * stops the host even when check fails. The static helpers set up shared situations. clash has B
 * hit A twice so that a clash opens, and team forms the team Alpha led by A. answer and keys read
 * and act on the notifications that TeamData stores per player UUID. Each check then asserts on
 * the host's transcript text, on ClientState as seen by the active client, and on BattleManager's
 * battle membership.
 */
package host;

import static org.junit.jupiter.api.Assertions.*;

import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.hud.P5Hud;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.network.Payloads;
import com.calnevo.persona5combat.team.Notification;
import com.calnevo.persona5combat.team.TeamData;
import com.calnevo.persona5combat.team.TeamManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Clashes, parry and duels: the job through the start, then the duel and clash rules. */
class ClashDuelJobTest {
    /**
     * Each test passes a class rather than an instance, because InMod loads that class again by
     * name in the mod's class loader and builds it through its no-argument constructor, so every
     * nested Check needs one.
     */
    @Test
    void clashParryAndDuelThroughTheStart() throws Exception { InMod.run(Job.class); }

    @Test
    void aDuelWithAnEmptySideIsRefused() throws Exception { InMod.run(EmptySide.class); }

    @Test
    void aDeclineEndsTheDuelForEveryone() throws Exception { InMod.run(Decline.class); }

    @Test
    void anUnansweredDuelExpiresAfterTheConfiguredSeconds() throws Exception { InMod.run(Expiry.class); }

    @Test
    void onlyTheDefenderParriesAndNoReactionBecomesABattle() throws Exception { InMod.run(ClashWindow.class); }

    /** B attacks A with intent (the second hit confirms): a clash opens. */
    static void clash(Check c) throws Exception {
        // Both attacks target A's server entity id. The assertion below needs the clash payload to
        // reach A and then B on consecutive transcript lines, so it fails if the order changes.
        c.lines("join B", "as B give iron_sword", "as B attack " + c.h.player("A").getId(),
                "as B attack " + c.h.player("A").getId());
        assertTrue(c.h.text().contains("[payload to A] persona5combat:clash\n[payload to B] persona5combat:clash"), c.h.text());
    }

    /**
     * Lists the key of every notification that TeamData holds for the named player, in the order
     * notificationsOf returns them. Callers only test whether a key is present.
     */
    static List<String> keys(Host h, String name) {
        return TeamData.get(h.server).notificationsOf(h.player(name).getUUID()).stream().map(n -> n.key).toList();
    }

    /** Answers the open duel request of the player, as its Accept or Decline button does. */
    static void answer(Host h, String name, boolean accept) {
        // Only the first DUEL_REQUEST that is not yet resolved is answered, and the loop returns
        // right after, so one action is sent per call. A resolved request is skipped, which is why
        // Decline clears the flag itself before answering a second time. The check fails if
        // nothing matches.
        for (Notification n : TeamData.get(h.server).notificationsOf(h.player(name).getUUID()))
            if (n.type == Notification.Type.DUEL_REQUEST && !n.resolved) {
                TeamManager.handleNotificationAction(h.player(name), new Payloads.NotificationAction(n.id,
                        accept ? Payloads.NotificationAction.ACCEPT : Payloads.NotificationAction.DECLINE));
                h.report();
                return;
            }
        fail(name + " has no open duel request");
    }

    /** A leads Alpha; each other player is invited and answers the invite as its Accept button does. */
    static void team(Check c, String... others) throws Exception {
        c.lines("/p5 team create Alpha");
        for (String o : others) {
            c.lines("/p5 team invite " + o);
            // get(0) assumes the invite just sent is the player's first notification, so team must
            // run before anything else notifies that player.
            Notification n = TeamData.get(c.h.server).notificationsOf(c.h.player(o).getUUID()).get(0);
            TeamManager.handleNotificationAction(c.h.player(o), new Payloads.NotificationAction(n.id, 0));
        }
    }

    /**
     * h is assigned only inside run, so check relies on being called through run and never on its
     * own.
     */
    abstract static class Check implements Runnable {
        Host h;

        abstract void check() throws Exception;

        @Override
        public void run() {
            try {
                h = Host.open(java.nio.file.Files.createTempDirectory("j8world"));
                // finally shuts the server down even when check throws or an assertion fails.
                try { check(); } finally { h.stop(); }
            } catch (Exception e) {
                // Only checked exceptions are wrapped here, because Runnable.run cannot throw
                // them. An AssertionError is an Error, not an Exception, so it passes through
                // unwrapped and JUnit reports it as is.
                throw new RuntimeException(e);
            }
        }

        void lines(String... lines) throws Exception { for (String l : lines) h.line(l); }
    }

    /**
     * Maps names to UUIDs in the given order, which is the list form that DuelSetup takes.
     */
    static List<UUID> ids(Host h, String... names) {
        return java.util.Arrays.stream(names).map(n -> h.player(n).getUUID()).toList();
    }

    public static class Job extends Check {
        @Override
        void check() throws Exception {
            clash(this);
            // A's client: the clash meter with the parry prompt, full window
            assertEquals(0, ClientState.clashRole);
            assertEquals(P5Config.SERVER.parryWindow.get(), ClientState.clashMax);
            // Draws the clash HUD into a 427 by 240 GuiGraphics and then searches the text it
            // recorded.
            GuiGraphics g = new GuiGraphics(427, 240, 1);
            P5Hud.clash(g, h.mc.font);
            assertTrue(String.join("", g.texts).contains("Parry!"), g.texts.toString());
            // After three ticks the window is still open, and "use" is A's parry input. A
            // successful parry sends the parry payload, resets the role to -1 and keeps A out of
            // battle.
            lines("tick 3", "use");
            assertTrue(h.text().contains("> use\n[payload from A] persona5combat:parry"), h.text());
            assertTrue(h.text().contains("[actionbar A] Parried!\n[actionbar B] A parried your attack!"), h.text());
            assertEquals(-1, ClientState.clashRole);
            assertFalse(BattleManager.inBattle(h.player("A")));
            // the duel: B sets it up on its client through the team and duel screens, A accepts in the inbox
            lines("tick 41");
            team(this, "B");
            // These clicks are screen positions, so any change to the layout of the team or duel
            // screens breaks them.
            lines("client B", "key P", "click 80 138", "click 356 70", "click 100 224");
            assertTrue(h.text().contains("> click 100 224\n[payload from B] persona5combat:duel_setup"), h.text());
            assertTrue(h.text().contains("[toast] I | N | F | O | Duel request sent: B against A."), h.text());
            // Switches the script to A's client and opens the inbox with N. The click at 300 70
            // below lands on that inbox's Accept button.
            lines("client A", "key N");
            assertTrue(h.text().contains("Decline | Accept |"), h.text());
            assertTrue(h.text().contains("| Duel | 0s ago | B calls a duel: B against A."), h.text());
            lines("click 300 70");
            assertTrue(h.text().contains("> click 300 70\n[payload from A] persona5combat:notification_action"), h.text());
            // Accepting starts one shared battle holding both players, not a separate battle for
            // each.
            assertTrue(BattleManager.inBattle(h.player("A")) && BattleManager.inBattle(h.player("B")));
            assertSame(BattleManager.battleOf(h.player("A")), BattleManager.battleOf(h.player("B")));
        }
    }

    public static class EmptySide extends Check {
        @Override
        void check() throws Exception {
            lines("join B");
            team(this, "B");
            // Sent from A's client with B as ally and an empty opponent list, so this is the first
            // of two refusals.
            PacketDistributor.sendToServer(new Payloads.DuelSetup(ids(h, "B"), List.of()));
            h.report();
            // listed on both sides, B stays an ally: no one is left to fight
            PacketDistributor.sendToServer(new Payloads.DuelSetup(ids(h, "B"), ids(h, "B")));
            h.report();
            // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
            // the number of matches. Two messages give three pieces, which confirms that each
            // setup was refused exactly once.
            assertEquals(2, h.text().split("\\[actionbar A\\] Pick at least one opponent\\.", -1).length - 1, h.text());
            // A refused setup must leave no trace: B gets no request and A gets no sent record.
            assertFalse(keys(h, "B").contains("persona5combat.notif.duel_request"));
            assertFalse(keys(h, "A").contains("persona5combat.notif.duel_sent"));
        }
    }

    public static class Decline extends Check {
        @Override
        void check() throws Exception {
            lines("join B", "join C");
            team(this, "B", "C");
            // A challenges B and C together, so both must agree before the duel starts.
            PacketDistributor.sendToServer(new Payloads.DuelSetup(List.of(), ids(h, "B", "C")));
            h.report();
            // B's acceptance is reported to A, but no battle starts while C has not answered.
            answer(h, "B", true);
            assertTrue(keys(h, "A").contains("persona5combat.notif.duel_accepted"));
            assertFalse(BattleManager.inBattle(h.player("B")));
            // A single decline cancels the whole duel, so the declined key reaches all three
            // players, including B, who had already accepted.
            answer(h, "C", false);
            for (String p : new String[]{"A", "B", "C"})
                assertTrue(keys(h, p).contains("persona5combat.notif.duel_declined"), p);
            assertTrue(h.text().contains("[toast] I | N | F | O | C declined the duel."), h.text());
            // the declined duel is gone: a late answer finds nothing
            Notification n = TeamData.get(h.server).notificationsOf(h.player("B").getUUID()).stream()
                    .filter(x -> x.type == Notification.Type.DUEL_REQUEST).findFirst().orElseThrow();
            // Clearing resolved lets answer send a second action for the same request. The server
            // must still refuse it, because the duel itself is gone.
            n.resolved = false;
            answer(h, "B", true);
            assertTrue(h.text().contains("[actionbar B] That duel request has expired."), h.text());
            assertFalse(BattleManager.inBattle(h.player("A")));
        }
    }

    public static class Expiry extends Check {
        @Override
        void check() throws Exception {
            lines("join B");
            team(this, "B");
            PacketDistributor.sendToServer(new Payloads.DuelSetup(List.of(), ids(h, "B")));
            h.report();
            // requestTimeout is in seconds and the server runs 20 ticks per second. With a timeout
            // of 30, for example, 599 ticks leave the request open and the next tick expires it.
            h.tick(P5Config.SERVER.requestTimeout.get() * 20 - 1);
            assertFalse(keys(h, "B").contains("persona5combat.notif.duel_expired"));
            lines("tick 1");
            assertTrue(keys(h, "A").contains("persona5combat.notif.duel_expired"));
            assertTrue(keys(h, "B").contains("persona5combat.notif.duel_expired"));
            // Only the transcript after the last "tick 1" is searched, so the toast must come from
            // the tick that expired the request.
            assertTrue(h.text().substring(h.text().lastIndexOf("> tick 1"))
                    .contains("[toast] I | N | F | O | A duel request expired."), h.text());
            // answer fails when it finds no unresolved request, so expiry must leave B's request
            // unresolved, and the server answers the late acceptance with the expired message.
            answer(h, "B", true);
            assertTrue(h.text().contains("[actionbar B] That duel request has expired."), h.text());
            assertFalse(BattleManager.inBattle(h.player("B")));
        }
    }

    public static class ClashWindow extends Check {
        @Override
        void check() throws Exception {
            clash(this);
            ServerPlayer a = h.player("A"), b = h.player("B");
            // the attacker's parry does nothing
            com.calnevo.persona5combat.battle.ClashManager.parry(b);
            h.report();
            assertFalse(h.text().contains("Parried!"), h.text());
            // The window is counted in ticks. One tick short of it there is still no battle, and
            // the next tick turns the unanswered clash into a battle for both players and resets
            // the client role.
            h.tick(P5Config.SERVER.parryWindow.get() - 1);
            assertFalse(BattleManager.inBattle(a));
            lines("tick 1");
            assertTrue(BattleManager.inBattle(a) && BattleManager.inBattle(b));
            assertEquals(-1, ClientState.clashRole);
            // a parry after the window changes nothing
            lines("use");
            assertFalse(h.text().contains("[payload from A] persona5combat:parry"), h.text());
        }
    }
}
