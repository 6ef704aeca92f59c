/*
 * Checks how battles look and sound on the client: HUD and camera, battle music choice and timing,
 * Persona costumes, and skill poses on mob models. Check is an interface whose default run
 * rethrows checked exceptions unchecked. Each check opens its own host on a fresh world through
 * open and stops it itself, except Phase, which opens none and works only on BattleMusic's static
 * clock state. Job depends on wall-clock time as well as ticks, because the music epoch is real
 * time.
 */
package host;

import static org.junit.jupiter.api.Assertions.*;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.WorldProjector;
import com.calnevo.persona5combat.expansion.BattleMusic;
import com.calnevo.persona5combat.expansion.MusicCatalog;
import com.calnevo.persona5combat.expansion.MusicCoordinator;
import com.calnevo.persona5combat.expansion.MusicNetwork;
import com.calnevo.persona5combat.expansion.PresentationClient;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** HUD, battle camera, battle music and costumes through the start, then their rules. */
class PresentationJobTest {
    @Test
    void battleShowsHudCameraMusicAndCostumes() throws Exception { InMod.run(Job.class); }

    @Test
    void musicGroupFollowsTheStrongestCombatant() throws Exception { InMod.run(Groups.class); }

    @Test
    void lateJoinerStartsAtTheServerPhase() throws Exception { InMod.run(Phase.class); }

    @Test
    void costumesArePerPlayerAndHideTogether() throws Exception { InMod.run(Costumes.class); }

    @Test
    void aSkillPosesTheActorsModelForItsFrameOnly() throws Exception { InMod.run(Poses.class); }

    interface Check extends Runnable {
        void check() throws Exception;

        @Override
        default void run() {
            try {
                check();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Host open() throws Exception { return Host.open(Files.createTempDirectory("j9world")); }

    public static class Job implements Check {
        @Override
        public void check() throws Exception {
            Host h = open();
            Minecraft mc = Minecraft.getInstance();
            // The level is set directly so that the /p5 persona command below can pay its cost.
            h.player("A").experienceLevel = 5; // switching Persona costs levels
            h.line("/p5 persona arsene");
            // settings in the pause menu: the config screen pages to the costumes option, a click turns them off
            h.line("key ESCAPE");
            for (int i = 0; i < 7; i++) h.line("key DOWN");
            h.line("key ENTER");
            // Pages forward with ">" up to 20 times, stopping once the "costumes: true" button is
            // found and clicked.
            for (int i = 0; i < 20 && !click(h, "costumes: true"); i++) click(h, ">");
            assertEquals("", PresentationClient.costume(mc.player.getUUID()));
            // The button now reads false, and this second click must find it to turn costumes back
            // on before the battle.
            assertTrue(click(h, "costumes: false"));
            h.line("key ESCAPE");
            h.line("key ESCAPE");
            h.line("give iron_sword");
            h.line("spawn zombie");
            // Uses the same last-spawn extraction as elsewhere, parsed to an int for getEntity.
            int id = Integer.parseInt(h.text().replaceAll("(?s).*\\[spawn\\] zombie #(\\d+).*", "$1"));
            h.line("attack " + id);
            h.line("attack " + id);
            h.line("tick 20");
            Thread.sleep(1900); // the music epoch lies 1.8 s after the battle is first seen
            h.line("tick 10");
            // The screenshot is only written out; nothing is asserted on it.
            h.line("screenshot " + Files.createTempFile("j9", ".png"));
            assertTrue(ClientState.inBattle(), h.text());
            // battle camera: third person, looking at the zombie, whose marker projects on screen
            assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
            float[] at = WorldProjector.project(mc.level.getEntity(id).position());
            assertNotNull(at);
            // A projected x within 40 scaled pixels of the screen's centre means the camera faces
            // the zombie.
            assertEquals(mc.getWindow().getGuiScaledWidth() / 2f, at[0], 40);
            // battle music: a track of the zombie's group, played by the client
            String played = mc.getSoundManager().history().stream().filter(s -> s.startsWith("play persona5combat:"))
                    .reduce((a, b) -> b).orElseThrow().split("[: ]")[2];
            assertEquals("battle", MusicCatalog.TRACKS.get(played).group());
            // costumes: the own Persona, hidden and shown again with H, drawn by the layer of both skin models
            UUID a = mc.player.getUUID();
            assertEquals("arsene", PresentationClient.costume(a));
            // Both renderers must draw exactly the Arsene costume texture and nothing else.
            assertEquals(List.of("persona5combat:textures/costume/arsene.png"), drawn(2));
            h.line("key H");
            assertEquals("", PresentationClient.costume(a));
            assertEquals(List.of(), drawn(2));
            h.line("key H");
            assertEquals("arsene", PresentationClient.costume(a));
            h.stop();
        }

        private static boolean click(Host h, String label) throws Exception {
            for (var c : Minecraft.getInstance().screen.children())
                if (c instanceof AbstractWidget w && w.getMessage().getString().equals(label)) {
                    // Clicks 2 pixels inside the top-left corner of the first widget whose label
                    // matches exactly. Returning false tells the caller to page on.
                    h.line("click " + (w.getX() + 2) + " " + (w.getY() + 2));
                    return true;
                }
            return false;
        }

        private static List<String> drawn(int renderers) {
            List<String> types = new ArrayList<>();
            assertEquals(renderers, Host.RENDERERS.size());
            // Renders the local player with each renderer, using a buffer source that records each
            // distinct render type's text and returns no buffer.
            for (var r : Host.RENDERERS.values()) r.render(Minecraft.getInstance().player, 0, 0, null, type -> {
                String s = type.toString();
                if (!types.contains(s)) types.add(s);
                return null;
            }, 0);
            // Keeps only the bracketed tail of each render type's text, here the texture location.
            return types.stream().map(s -> s.replaceAll(".*\\[(.*)]", "$1")).toList();
        }
    }

    public static class Poses implements Check {
        @Override
        @SuppressWarnings("unchecked")
        public void check() throws Exception {
            Host h = open();
            h.line("spawn skeleton");
            LivingEntity skeleton = BattleJobTest.mob(h, "skeleton");
            // Starts the battle directly on the server, without the attack script.
            assertTrue(BattleManager.startPve(h.player("A"), skeleton, false)); // an ambush: the skeleton acts first
            var renderer = (LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>>)
                    h.mc.getEntityRenderDispatcher().renderers.get(EntityType.SKELETON);
            // A one-element array, because the anonymous layer can only capture effectively final
            // locals.
            float[] during = {0};
            renderer.addLayer(new RenderLayer<>(renderer) {
                @Override
                public void render(PoseStack pose, MultiBufferSource buffers, int light, LivingEntity entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
                    // Records the arm angle while the frame is being drawn, which is when a skill
                    // pose applies.
                    during[0] = getParentModel().rightArm.xRot;
                }
            });
            // Ticks and renders up to 200 frames until a pose shows, so a skill that never poses
            // the arm fails the assertion below.
            for (int i = 0; i < 200 && during[0] == 0; i++) {
                h.tick(1);
                h.mc.render(0);
            }
            assertNotEquals(0, during[0], "the arm is posed while the skeleton's skill runs");
            // After the frame, the model is back at rest, so the pose does not leak into later
            // frames or other skeletons.
            assertEquals(0, renderer.getModel().rightArm.xRot, "and back at rest after the frame");
            h.stop();
        }
    }

    public static class Groups implements Check {
        @Override
        public void check() throws Exception {
            Host h = open();
            var level = h.server.overworld();
            // The group follows the strongest combatant: two ordinary mobs give battle, and adding
            // an elder guardian raises it to mini_boss.
            assertEquals("battle", MusicCoordinator.group(battle(level, EntityType.ZOMBIE, EntityType.SKELETON)));
            assertEquals("mini_boss", MusicCoordinator.group(battle(level, EntityType.ZOMBIE, EntityType.ELDER_GUARDIAN)));
            // a main boss wins whether it comes before or after a mini boss
            assertEquals("main_boss", MusicCoordinator.group(battle(level, EntityType.RAVAGER, EntityType.WARDEN)));
            assertEquals("main_boss", MusicCoordinator.group(battle(level, EntityType.WITHER, EntityType.ELDER_GUARDIAN)));
            // Every group, including menu, must have at least one track in the catalog.
            for (String group : List.of("battle", "mini_boss", "main_boss", "menu"))
                assertFalse(MusicCatalog.group(group).isEmpty(), group);
            h.stop();
        }

        private static Battle battle(net.minecraft.server.level.ServerLevel level, EntityType<?>... types) {
            Battle b = new Battle(level, Battle.Type.PVE, 0);
            // The battle is only assembled, never started, which is enough for choosing a group.
            for (EntityType<?> t : types) b.add((net.minecraft.world.entity.LivingEntity) t.create(level), 1, false);
            return b;
        }
    }

    public static class Phase implements Check {
        @Override
        public void check() throws Exception {
            // stop is called at both ends of this check, which uses only BattleMusic's static
            // state.
            BattleMusic.stop();
            long duration = MusicCatalog.TRACKS.get("battle_alley").durationMs();
            // the server's clock runs 10 s ahead of the client's; the battle began 250 s ago on it
            long server = BattleMusic.clientNow() + 10_000;
            long epoch = server - 250_000;
            BattleMusic.receive(new MusicNetwork.State(UUID.randomUUID(), "battle_alley", epoch, server));
            assertEquals(10_000, BattleMusic.serverNow() - BattleMusic.clientNow(), 50);
            // The phase is the time since the epoch modulo the track length. With a 120000 ms
            // track, for example, 250000 ms gives 10000 ms.
            assertEquals(250_000 % duration, MusicCatalog.phaseMillis("battle_alley", BattleMusic.serverNow(), epoch), 50);
            // a clock reply with a 40 ms round trip replaces the guess: half the round trip is added
            long now = BattleMusic.clientNow();
            // The request went out 40 ms ago, so the offset becomes the server's time plus half of
            // that, 20 ms, minus the client's time now.
            BattleMusic.clock(new MusicNetwork.Clock(now - 40, server + 5_000));
            assertEquals(server + 5_000 + 20 - now, BattleMusic.serverNow() - BattleMusic.clientNow(), 5);
            // a much slower reply is not trusted
            long offset = BattleMusic.serverNow() - BattleMusic.clientNow();
            // A 400 ms round trip is rejected, and the earlier offset stays within 5 ms.
            BattleMusic.clock(new MusicNetwork.Clock(BattleMusic.clientNow() - 400, server));
            assertEquals(offset, BattleMusic.serverNow() - BattleMusic.clientNow(), 5);
            // before the epoch the phase holds at the start
            assertEquals(0, MusicCatalog.phaseMillis("battle_alley", epoch - 500, epoch));
            BattleMusic.stop();
        }
    }

    public static class Costumes implements Check {
        @Override
        public void check() throws Exception {
            Host h = open();
            h.line("join B");
            // Ten ticks let B's costume reach A's client.
            h.line("tick 10");
            UUID b = h.player("B").getUUID();
            // B's costume reaches A's client, and it answers for B, not for A
            assertEquals(PlayerStats.persona(h.player("B")).id, PresentationClient.costume(b));
            // For the local player, costume reports the client's own Persona, or the empty string
            // when none is set.
            assertEquals(ClientState.persona == null ? "" : ClientState.persona,
                    PresentationClient.costume(Minecraft.getInstance().player.getUUID()));
            assertEquals("", PresentationClient.costume(UUID.randomUUID()));
            // With costumes disabled, other players' costumes read as empty too.
            PresentationClient.COSTUMES_ENABLED.set(false);
            assertEquals("", PresentationClient.costume(b));
            PresentationClient.COSTUMES_ENABLED.set(true);
            // a client that starts tracking A gets A's costume at once
            UUID a = h.player("A").getUUID();
            h.line("client B");
            // Switching to B's client shows A's costume without waiting for further ticks.
            assertEquals(PlayerStats.persona(h.player("A")).id, PresentationClient.costume(a));
            h.line("client A");
            h.line("leave B");
            h.stop(); // logging out forgets the costumes of others
            // This is queried after the host has stopped, so it reads only what the client has
            // kept.
            assertEquals("", PresentationClient.costume(b));
        }
    }
}
