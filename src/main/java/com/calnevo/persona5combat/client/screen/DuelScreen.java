/*
 * Lets the player put each duel candidate from the client-side team state on the ally side, the
 * enemy side or neither, then sends the result to the server as one DuelSetup packet. Choices live
 * in the sides map, which survives widget rebuilds. init rebuilds the per-row toggle buttons from
 * that map and enforces the caps, and render draws the matching rows. Scrolling and every toggle
 * call rebuildWidgets so the buttons and row highlights stay in step.
 */
package com.calnevo.persona5combat.client.screen;

import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Draw;
import com.calnevo.persona5combat.client.hud.P5Hud;
import com.calnevo.persona5combat.network.Payloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pick one side per duel candidate: at most 3 allies besides you, at most
 * 4 enemies, everyone optional. Confirm sends one setup packet to the server.
 */
public class DuelScreen extends P5Screen {

    /**
     * Keyed by candidate id. An id that is absent or mapped to 0 counts as unassigned, so toggling
     * a side off leaves a 0 entry rather than removing the key.
     */
    private final Map<UUID, Integer> sides = new HashMap<>(); // 1 ally, 2 enemy
    /**
     * Row height in pixels, shared by the button layout in init and the row drawing in render so
     * the two line up.
     */
    private static final int ROW = 24;
    /**
     * Index of the first visible candidate. Only init clamps it against the list size, so
     * mouseScrolled may overshoot until the rebuild.
     */
    private int scroll;

    public DuelScreen(Screen parent) {
        super(Component.translatable("persona5combat.screen.duel"), parent);
    }

    private static Component t(String k, Object... a) {
        return Component.translatable("persona5combat.duel_ui." + k, a);
    }

    /**
     * Empty when no team state has arrived, which leaves only the send and back buttons.
     */
    private List<Payloads.Entry> candidates() {
        return ClientState.team == null ? List.of() : ClientState.team.duelCandidates();
    }

    /**
     * Counts the assignments equal to side by scanning every value; 0 entries match neither 1 nor
     * 2.
     */
    private long count(int side) {
        return sides.values().stream().filter(v -> v == side).count();
    }

    @Override
    protected void init() {
        int w = Math.min(360, width - 40), x = (width - w) / 2, top = 60;
        List<Payloads.Entry> list = candidates();
        // Rows that fit between top and a 60-pixel footer, at least one; a height of 240 gives
        // (240-60-60)/24 = 5.
        int visible = Math.max(1, (height - top - 60) / ROW);
        // Clamps scroll to 0..size-visible. For example, 8 candidates with 5 visible allow 0..3,
        // and when there are fewer candidates than rows the negative bound collapses to 0.
        scroll = Math.max(0, Math.min(scroll, list.size() - visible));
        for (int i = scroll; i < Math.min(list.size(), scroll + visible); i++) {
            var e = list.get(i);
            int y = top + (i - scroll) * ROW, s = sides.getOrDefault(e.id(), 0);

            // The lambda captures s from this build, which still matches because every click calls
            // rebuildWidgets. Clicking the lit button clears the side; otherwise it sets this
            // side, replacing the other one.
            Button ally = Button.builder(t(s == 1 ? "ally_on" : "ally"), b -> {
                sides.put(e.id(), s == 1 ? 0 : 1); rebuildWidgets();
            }).bounds(x + w - 140, y + 2, 66, 18).build();
            Button enemy = Button.builder(t(s == 2 ? "enemy_on" : "enemy"), b -> {
                sides.put(e.id(), s == 2 ? 0 : 2); rebuildWidgets();
            }).bounds(x + w - 70, y + 2, 66, 18).build();
            // A lit button stays usable so it can be turned off. Otherwise a new ally needs fewer
            // than 3 allies already, and a new enemy fewer than 4.
            ally.active = s == 1 || count(1) < 3;
            enemy.active = s == 2 || count(2) < 4;
            addRenderableWidget(ally);
            addRenderableWidget(enemy);
        }

        // Collects ids by side at click time and ignores 0 entries.
        Button send = Button.builder(t("send"), b -> {
            List<UUID> a = new ArrayList<>(), en = new ArrayList<>();
            sides.forEach((k, v) -> { if (v == 1) a.add(k); else if (v == 2) en.add(k); });
            PacketDistributor.sendToServer(new Payloads.DuelSetup(a, en));
            onClose();
        }).bounds(x, height - 26, 140, 20).build();
        // Sending needs at least one enemy; allies are optional.
        send.active = count(2) > 0;
        addRenderableWidget(send);
        addRenderableWidget(Button.builder(Component.translatable("gui.back"),
                b -> onClose()).bounds(width - 86, height - 26, 76, 20).build());
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Wheel down (negative sy) moves one row further. Only the lower bound is applied here;
        // init applies the upper one during the rebuild.
        scroll = Math.max(0, scroll + (sy < 0 ? 1 : -1));
        rebuildWidgets();
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        int w = Math.min(360, width - 40), x = (width - w) / 2, top = 60;
        // The ally figure adds 1 for the player, so a full team reads 4 against the cap of 3
        // allies besides you.
        header(g, t("header", count(1) + 1, count(2)).getString().toUpperCase(), x + 4, top - 18);

        List<Payloads.Entry> list = candidates();
        if (list.isEmpty()) {
            int y = top + 4;
            for (var line : font.split(t("none"), w)) {
                g.drawString(font, line, x, y, P5Draw.WHITE, true);
                y += 11;
            }
        }
        int visible = Math.max(1, (height - top - 60) / ROW);
        // Repeats init's width, top and visible-row arithmetic so each drawn row sits under its
        // buttons.
        for (int i = scroll; i < Math.min(list.size(), scroll + visible); i++) {
            var e = list.get(i);
            int y = top + (i - scroll) * ROW, s = sides.getOrDefault(e.id(), 0);
            // Row tint follows the side: ally, enemy, or unassigned.
            int bg = s == 1 ? 0xE0106070 : s == 2 ? 0xE0901018 : 0xD0000000;
            P5Draw.para(g, x - 4, y, w + 4, ROW - 2, 6, bg);
            P5Hud.drawFace(g, e.id(), x + 2, y + 3, 16);
            g.drawString(font, e.name(), x + 22, y + 3, P5Draw.WHITE, false);
            // Extra text is cut to w-170 pixels to keep clear of the two buttons, which occupy the
            // rightmost 140 pixels.
            if (!e.extra().isEmpty())
                g.drawString(font, font.plainSubstrByWidth(e.extra(), w - 170),
                        x + 22, y + 12, P5Draw.YELLOW, false);
        }
        // hint
        var help = t("help");
        int y = height - 52;
        for (var line : font.split(help, w)) {
            g.drawString(font, line, x, y, P5Draw.GRAY, true);
            y += 10;
        }
    }
}
