/*
 * Drives the team and notification code in two ways. The first test plays a scripted session of
 * chat commands, key presses and clicks through StartTest.play, then searches the transcript for
 * toasts, action-bar lines, payloads and rendered screens. Every other test hands a Check subclass
 * to InMod.run. Check.run opens a host on a new temp world, runs check, and then stops the host.
 * The check methods call TeamManager directly and read the outcome back from TeamData, using the
 * accept, members and invited helpers.
 */
package host;

import static org.junit.jupiter.api.Assertions.*;

import com.calnevo.persona5combat.network.Payloads;
import com.calnevo.persona5combat.team.Notification;
import com.calnevo.persona5combat.team.TeamData;
import com.calnevo.persona5combat.team.TeamManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Teams and notifications: the job through the start, then the invite rules. */
class TeamJobTest {
    @Test
    void teamsAndNotificationsThroughTheStart(@TempDir Path dir) throws Exception {
        // The same world is played again further down, so the team saved by this session has to be
        // there on the second start.
        Path world = dir.resolve("world");
        // The nameless create must fail while the named one succeeds. The asserted payloads show
        // that "client B" and "client A" pick whose client the following key and click lines act
        // on.
        String out = StartTest.play(world, "join B", "/p5 team create", "/p5 team create Alpha", "/p5 team invite B",
                "client B", "key N", "click 300 70", "key ESCAPE", "key P", "key ESCAPE",
                "client A", "key P", "click 75 106", "as B /p5 team leave");
        // Position 14 is the end of "p5 team create" (2+1+4+1+6 = 14 characters), which is where
        // the missing name argument was expected.
        assertTrue(out.contains("[fail A] Unknown or incomplete command at position 14: p5 team create<--[HERE]"), out);
        assertTrue(out.contains("[toast] T | E | A | M | Team Alpha created."), out);
        // B's client: the invite in the inbox, accepted by its button
        assertTrue(out.contains("I | N | B | O | X | : | 1 | ( | 1 | U | N | R | E | A | D | ) | Team Invite"
                + " | 0s ago | A invites you to join Alpha. | Mark all read | Clear all | Back | ✕ | Decline | Accept"), out);
        // Requiring the click line and the payload directly adjacent ties that payload to that
        // click.
        assertTrue(out.contains("> click 300 70\n[payload from B] persona5combat:notification_action"), out);
        assertTrue(out.contains("[toast] T | E | A | M | B joined Alpha."), out);
        // TeamSync reached B's client: both members, the leader starred, B without leader buttons
        assertTrue(out.contains("[screen] TeamScreen: T | E | A | M | A | L | P | H | A | 2 | / | 4 | ★ A | Lv | B | Lv"
                + " | I | N | V | I | T | E | No one to invite. | A | L | L | I | A | N | C | E | S | No other teams."
                + " | Back | Inbox (0) | Duel... | Leave\n"), out);
        // A's Lead button sends TeamAction PROMOTE
        assertTrue(out.contains("> click 75 106\n[payload from A] persona5combat:team_action"), out);
        assertTrue(out.contains("[toast] T | E | A | M | B now leads the team."), out);
        // B leaves: A is told and leads again
        assertTrue(out.contains("[toast] T | E | A | M | A now leads the team.\n[toast] T | E | A | M | B left the team."), out);

        // Second start on the saved world: B has left, so Alpha holds one of four members with A
        // starred as leader, and A cannot found another team.
        out = StartTest.play(world, "key P", "/p5 team create Zeta");
        assertTrue(out.contains("A | L | P | H | A | 1 | / | 4 | ★ A"), out);
        assertTrue(out.contains("[actionbar A] You are already in a team."), out);
    }

    @Test
    void aFullTeamTakesNoInviteNorAccept() throws Exception { InMod.run(Full.class); }

    @Test
    void aPlayerInATeamCannotBeInvitedNorJoin() throws Exception { InMod.run(InTeam.class); }

    @Test
    void onlyTheLeaderInvites() throws Exception { InMod.run(NotLeader.class); }

    @Test
    void anInviteToATeamThatIsGoneJoinsNothing() throws Exception { InMod.run(Gone.class); }

    @Test
    void onlyTheCurrentLeaderAcceptsAnAlliance() throws Exception { InMod.run(FormerLeader.class); }

    /** Answers the newest open team invite of the player, as its Accept button does. */
    static void accept(Host h, String name) {
        ServerPlayer p = h.player(name);
        // Walks the player's notifications in the order TeamData returns them and answers the
        // first TEAM_INVITE that is not yet resolved.
        for (Notification n : TeamData.get(h.server).notificationsOf(p.getUUID()))
            if (n.type == Notification.Type.TEAM_INVITE && !n.resolved) {
                TeamManager.handleNotificationAction(p, new Payloads.NotificationAction(n.id, Payloads.NotificationAction.ACCEPT));
                h.report();
                return;
            }
        // Reached only when the player has no open invite, so a missing invite fails the test
        // instead of passing without any answer being sent.
        fail(name + " has no open invite");
    }

    static int members(Host h, String name) {
        var t = TeamData.get(h.server).teamOf(h.player(name).getUUID());
        // Zero stands for "in no team", so a lone founder (1) stays distinct from a teamless
        // player.
        return t == null ? 0 : t.members.size();
    }

    static boolean invited(Host h, String name) {
        // Counts any TEAM_INVITE, resolved or not, so a false result means the refused invite
        // never stored a notification at all.
        return TeamData.get(h.server).notificationsOf(h.player(name).getUUID()).stream()
                .anyMatch(n -> n.type == Notification.Type.TEAM_INVITE);
    }

    abstract static class Check implements Runnable {
        Host h;

        abstract void check() throws Exception;

        @Override
        public void run() {
            try {
                // Each Check gets its own newly created temp directory, so one scenario's teams do
                // not carry into another's world.
                h = Host.open(Files.createTempDirectory("j5world"));
                // The finally block stops the host even when an assertion in check throws.
                try { check(); } finally { h.stop(); }
            } catch (Exception e) {
                // Runnable.run cannot throw checked exceptions, so they are rewrapped, and a
                // failure still reaches the test.
                throw new RuntimeException(e);
            }
        }

        /**
         * Lines are fed in order, and each one acts on the state the earlier ones left.
         */
        void lines(String... lines) throws Exception { for (String l : lines) h.line(l); }
    }

    public static class Full extends Check {
        @Override
        void check() throws Exception {
            lines("join B", "join C", "join D", "join E", "/p5 team create Alpha",
                    "/p5 team invite B", "/p5 team invite C", "/p5 team invite D");
            accept(h, "B");
            accept(h, "C");
            h.line("/p5 team invite E"); // three of four: still room
            accept(h, "D");
            // A, B, C and D make four, the cap the team screen shows as "/ 4".
            assertEquals(4, members(h, "A"));
            accept(h, "E"); // filled between invite and accept
            assertTrue(h.text().contains("[actionbar E] The team is full."), h.text());
            assertEquals(0, members(h, "E"));
            // With E gone, F tests the other side of the same rule: the leader's invite itself is
            // refused once the team is full, and F gets nothing.
            h.line("leave E");
            h.line("join F");
            h.line("/p5 team invite F");
            assertTrue(h.text().contains("[actionbar A] The team is full."), h.text());
            assertFalse(invited(h, "F"));
        }
    }

    public static class InTeam extends Check {
        @Override
        void check() throws Exception {
            // C is invited while still teamless. B founds Beta before A invites it, so that invite
            // is refused when sent.
            lines("join B", "join C", "/p5 team create Alpha", "/p5 team invite C", "as B /p5 team create Beta",
                    "/p5 team invite B");
            assertTrue(h.text().contains("[actionbar A] That player is already in a team."), h.text());
            assertFalse(invited(h, "B"));
            // C took a team after the invite came: accepting it is refused
            h.line("as C /p5 team create Gamma");
            accept(h, "C");
            assertTrue(h.text().contains("[actionbar C] You are already in a team."), h.text());
            // Alpha still holds only A, and C stays in the Gamma it founded.
            assertEquals(1, members(h, "A"));
            assertEquals("Gamma", TeamData.get(h.server).teamOf(h.player("C").getUUID()).name);
        }
    }

    public static class NotLeader extends Check {
        @Override
        void check() throws Exception {
            // C is in no team at all, so this first refusal is about membership, not leadership.
            lines("join B", "join C", "as C /p5 team invite B");
            assertTrue(h.text().contains("[actionbar C] You are not in a team."), h.text());
            lines("/p5 team create Alpha", "/p5 team invite B");
            accept(h, "B");
            // B is now a member of Alpha but not its leader.
            h.line("as B /p5 team invite C");
            assertTrue(h.text().contains("[actionbar B] Only the team leader can do that."), h.text());
            assertFalse(invited(h, "C"));
        }
    }

    public static class FormerLeader extends Check {
        @Override
        void check() throws Exception {
            // C joins Alpha only so that A has someone to hand the lead to.
            lines("join B", "join C", "/p5 team create Alpha", "as B /p5 team create Beta", "/p5 team invite C");
            accept(h, "C");
            TeamData d = TeamData.get(h.server);
            // B, as leader of Beta, asks A's team for an alliance. The request is then looked up
            // in A's inbox as an ALLIANCE_REQUEST.
            TeamManager.handleAction(h.player("B"), new Payloads.TeamAction(Payloads.TeamAction.ALLY_REQUEST, "", d.teamOf(h.player("A").getUUID()).id));
            // A hands the lead to C, then answers the request still in the inbox
            TeamManager.handleAction(h.player("A"), new Payloads.TeamAction(Payloads.TeamAction.PROMOTE, "", h.player("C").getUUID()));
            // The request is found after the promote, so it is still in A's inbox once A no longer
            // leads. orElseThrow fails the test if it never arrived.
            long request = d.notificationsOf(h.player("A").getUUID()).stream()
                    .filter(n -> n.type == Notification.Type.ALLIANCE_REQUEST).findFirst().orElseThrow().id;
            TeamManager.handleNotificationAction(h.player("A"), new Payloads.NotificationAction(request, Payloads.NotificationAction.ACCEPT));
            h.report();
            assertTrue(h.text().contains("[actionbar A] Only the team leader can do that."), h.text());
            // The refused answer must leave Alpha with no allies.
            assertTrue(d.teamOf(h.player("A").getUUID()).allies.isEmpty());
        }
    }

    public static class Gone extends Check {
        @Override
        void check() throws Exception {
            // A leaves as Alpha's only member and then founds a new team with the same name, so
            // matching by name would wrongly succeed.
            lines("join B", "/p5 team create Alpha", "/p5 team invite B", "/p5 team leave", "/p5 team create Alpha");
            accept(h, "B"); // the invite names the disbanded team, not the new Alpha
            assertTrue(h.text().contains("[actionbar B] That team no longer exists."), h.text());
            assertEquals(0, members(h, "B"));
            assertEquals(1, members(h, "A"));
            // B's only notification is marked resolved even though the accept was refused.
            assertTrue(TeamData.get(h.server).notificationsOf(h.player("B").getUUID()).get(0).resolved);
        }
    }
}
