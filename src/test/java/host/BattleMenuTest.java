package host;

import static host.BattleJobTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.compat.ShootAnim;
import com.calnevo.persona5combat.expansion.client.GunAimLayout;
import com.calnevo.persona5combat.expansion.client.GunAimOverlay;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** GUN and ITEM clicked on the battle screen, with a crossbow and honey beside Arsene's sword. */
class BattleMenuTest {
    @Test void gunAndItemFromTheMenu() throws Exception { InMod.run(Menu.class); }

    /** Waits for B's command turn (a crit's knock-down first brings the All-Out Attack, taken with a click) and opens the battle screen. */
    static void turn(Host h) throws Exception {
        // Waits up to 30 × 10 ticks for B's turn in state 1, and also stops if the battle ends.
        for (int i = 0; i < 30 && ClientState.battle != null && !(ClientState.battle.myTurn() && ClientState.battle.state() == 1); i++) {
            // An All-Out Attack offered on B's turn must be taken first: the key opens the screen
            // and the click hits its button.
            if (ClientState.battle.myTurn() && ClientState.battle.allOut()) for (String l : new String[]{"key B", "click 200 120"}) h.line(l);
            h.line("tick 10");
        }
        assertNotNull(ClientState.battle, h.text());
        h.line("key B");
        assertNotNull(h.mc.screen, h.text());
    }

    public static class Menu implements Runnable {
        public void run() {
            try {
                // Slot 3 matters, because both the ITEM list and the empty-slot check read it.
                Host h = fight("menu", true, "as B xp 5", "as B /p5 persona arsene", "as B give crossbow slot=1", "as B give honey_bottle slot=3");
                ServerPlayer b = h.player("B");
                turn(h);
                assertEquals("CROSSBOW", ClientState.battle.gunKind());
                int ammo = battle(h).get(b).ammo;
                click(h, "cmdBoxes", 1); // GUN opens the aim panel; its FIRE button shoots
                var f = GunAimOverlay.layout(h.mc.getWindow().getGuiScaledWidth(), h.mc.getWindow().getGuiScaledHeight());
                var fire = GunAimLayout.fire(f);
                double[] p = fire.point(fire.width() / 2.0, fire.height() / 2.0);
                // The fire button's centre is in layout units, so x = f.x + p[0] × scale. With f.x
                // 100, scale 2 and p[0] 30, the click lands at 160.
                h.line("click " + (f.x() + p[0] * f.scale()) + " " + (f.y() + p[1] * f.scale()));
                assertTrue(h.text().contains("[payload from B] persona5combat:battle_action"), h.text());
                assertEquals(ammo - 1, battle(h).get(b).ammo);
                assertTrue(h.text().contains("persona5combat:battle_anim"), "the crossbow draw is sent to the clients");
                assertNotNull(ShootAnim.get(h.mc.player), "and shown on the client's own player, which carries the server's id");

                turn(h);
                b.setHealth(30);
                PlayerStats.setSp(b, 10);
                click(h, "cmdBoxes", 3); // ITEM lists the honey bottle in slot 3
                click(h, "rowBoxes", 0);
                // Health goes from 30 to 36 through the honey bottle's nutrition, and SP from 10
                // to 25.
                assertEquals(36, b.getHealth(), 0.01); // its nutrition heals
                assertEquals(25, PlayerStats.getSp(b)); // and honey gives 15 SP
                assertTrue(b.getInventory().getItem(3).isEmpty());

                // ESCAPE gets away at random; a failed try passes the turn on
                for (int i = 0; i < 12 && battle(h) != null; i++) { turn(h); click(h, "cmdBoxes", 5); h.line("tick 10"); }
                assertNull(battle(h), h.text());
                assertEquals(2, ClientState.result.result()); // the result card: escaped
                h.stop();
            } catch (Exception e) { throw new RuntimeException(e); }
        }
    }
}
