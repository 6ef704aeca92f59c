/*
 * Shows the client's copy of the notifications newest first in a scrolling list, with a dismiss
 * button on every row and accept/decline buttons on actionable unresolved rows. Buttons only send
 * NotificationAction packets and never edit the list. Instead, tick compares a content hash with
 * the one taken at the last init and rebuilds the widgets when a server update changes it.
 * renderBackground draws the rows with the same sort and scroll arithmetic as init, so text lines
 * up with the buttons. Closing the screen requests read-all if anything is still unread.
 */
package com.calnevo.persona5combat.client.screen;

import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Draw;
import com.calnevo.persona5combat.client.P5Toast;
import com.calnevo.persona5combat.network.Payloads;
import com.calnevo.persona5combat.team.Notification;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Your notifications, scrollable, newest first. Closing it marks everything
 * read; pending invites carry their own accept/decline buttons here.
 */
public class NotificationScreen extends P5Screen {

    /**
     * Row height in pixels, shared by init and renderBackground.
     */
    private static final int ROW = 30;
    private int scroll;
    /**
     * Hash recorded at the last init; tick rebuilds whenever the live hash differs.
     */
    private int shownHash;

    public NotificationScreen(Screen parent) {
        super(Component.translatable("persona5combat.screen.notifications"), parent);
    }

    private static Component t(String k, Object... a) {
        return Component.translatable("persona5combat.notif_ui." + k, a);
    }

    // action: 0 accept, 1 decline, 2 delete, 3 clear all, 4 read all
    private static void act(long id, int action) {
        PacketDistributor.sendToServer(new Payloads.NotificationAction(id, action));
    }

    /**
     * Sorts a copy so the shared list keeps its order; List.sort is stable, so entries with equal
     * times keep their relative order.
     */
    private List<Notification> sorted() {
        List<Notification> l = new ArrayList<>(ClientState.notifications);
        l.sort((a, b) -> Long.compare(b.time, a.time));
        return l;
    }

    /** Changes when the list's content does, so we only rebuild on real updates. */
    private int hash() {
        // Mixes the size, each id and the read and resolved flags in list order. Time and text are
        // left out, so only changes to those fields trigger a rebuild.
        int h = ClientState.notifications.size();
        for (Notification n : ClientState.notifications)
            h = h * 31 + Long.hashCode(n.id) + (n.resolved ? 7 : 0) + (n.read ? 3 : 0);
        return h;
    }

    private int listW() {
        return Math.min(420, width - 40);
    }

    private int visible() {
        // Rows that fit after 100 pixels of header and footer, at least one; a height of 400 gives
        // 12.
        return Math.max(1, (height - 100) / ROW);
    }

    @Override
    protected void init() {
        // Taken before the widgets are built so the next tick sees no change unless the list has
        // moved on.
        shownHash = hash();
        int x = (width - listW()) / 2, top = 56;

        // Bulk actions pass id 0 because they target no single notification.
        addRenderableWidget(Button.builder(t("read_all"), b -> act(0, Payloads.NotificationAction.READ_ALL))
                .bounds(x, height - 26, 110, 20).build());
        addRenderableWidget(Button.builder(t("clear_all"), b -> act(0, Payloads.NotificationAction.CLEAR_ALL))
                .bounds(x + 114, height - 26, 110, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"),
                b -> onClose()).bounds(width - 86, height - 26, 76, 20).build());

        List<Notification> list = sorted();
        // Clamps scroll to 0..size-visible. With 15 entries and 12 visible the range is 0..3, and
        // short lists clamp to 0.
        scroll = Math.max(0, Math.min(scroll, list.size() - visible()));
        for (int i = scroll; i < Math.min(list.size(), scroll + visible()); i++) {
            Notification n = list.get(i);
            // bx walks left from the right edge: first the 16-wide dismiss button, then decline
            // and accept, each 54 wide with 2-pixel gaps.
            int y = top + (i - scroll) * ROW, bx = x + listW() - 4;

            bx -= 18;
            addRenderableWidget(Button.builder(Component.literal("✕"), b -> act(n.id, Payloads.NotificationAction.DISMISS))
                    .bounds(bx, y + 6, 16, 16).build());
            // Resolved invites get no buttons; renderBackground tags them as resolved instead.
            if (n.type.actionable() && !n.resolved) {
                bx -= 56;
                addRenderableWidget(Button.builder(t("decline"), b -> act(n.id, Payloads.NotificationAction.DECLINE))
                        .bounds(bx, y + 6, 54, 16).build());
                bx -= 56;
                addRenderableWidget(Button.builder(t("accept"), b -> act(n.id, Payloads.NotificationAction.ACCEPT))
                        .bounds(bx, y + 6, 54, 16).build());
            }
        }
    }

    @Override
    public void tick() {
        // Runs every client tick, so server updates appear without reopening the screen.
        if (hash() != shownHash) rebuildWidgets();
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Wheel down scrolls one row further; the upper bound is enforced by init during the
        // rebuild.
        scroll = Math.max(0, scroll + (sy < 0 ? 1 : -1));
        rebuildWidgets();
        return true;
    }

    @Override
    public void removed() {
        // Skips the packet when everything is already read.
        if (ClientState.notifications.stream().anyMatch(n -> !n.read))
            act(0, Payloads.NotificationAction.READ_ALL);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        int x = (width - listW()) / 2, top = 56;
        List<Notification> list = sorted();
        header(g, t("count", list.size(), ClientState.unread()).getString().toUpperCase(), x + 4, top - 16);

        if (list.isEmpty()) {
            P5Draw.para(g, x, top, listW(), 26, 8, 0xD0000000);
            g.drawString(font, t("empty"), x + 14, top + 9, P5Draw.GRAY, false);
        }

        long now = System.currentTimeMillis();
        for (int i = scroll; i < Math.min(list.size(), scroll + visible()); i++) {
            Notification n = list.get(i);
            int y = top + (i - scroll) * ROW;
            // Unread rows and actionable rows still awaiting an answer both use the brighter plate
            // and white text.
            boolean fresh = !n.read || (n.type.actionable() && !n.resolved);
            P5Draw.para(g, x, y, listW(), ROW - 3, 8, fresh ? 0xF0000000 : 0xB0000000);
            P5Draw.para(g, x + 2, y + 2, 8, ROW - 7, 3, P5Toast.typeColor(n.type));

            String label = P5Toast.typeLabel(n.type);
            g.drawString(font, label, x + 16, y + 3, P5Toast.typeColor(n.type), false);
            g.drawString(font, ago(now - n.time), x + 20 + font.width(label), y + 3, P5Draw.GRAY, false);

            // Reserves 132 pixels for accept, decline and dismiss, or 20 for dismiss alone; with
            // listW 420 that leaves 252 or 364 pixels for text.
            int textW = listW() - 36 - (n.type.actionable() && !n.resolved ? 132 : 20);
            Component text = P5Toast.text(n);
            g.drawString(font, font.plainSubstrByWidth(text.getString(), textW), x + 16, y + 14,
                    fresh ? P5Draw.WHITE : P5Draw.GRAY, false);

            if (n.type.actionable() && n.resolved)
                g.drawString(font, t("resolved"), x + listW() - 90, y + 3, P5Draw.GRAY, false);
        }
        // The range is shown 1-based: scroll 3 with 12 visible out of 15 reads "4-15 / 15".
        if (list.size() > visible())
            g.drawString(font, (scroll + 1) + "-" + Math.min(list.size(), scroll + visible())
                            + " / " + list.size(), x + listW() - 60, height - 40, P5Draw.WHITE, true);
    }

    private static String ago(long ms) {
        // Negative ages clamp to 0. For example, 125000 ms is 125 s, which takes the minutes form
        // with 2.
        long s = Math.max(0, ms / 1000);
        if (s < 60) return Component.translatable("persona5combat.notif_ui.ago_s", s).getString();
        if (s < 3600) return Component.translatable("persona5combat.notif_ui.ago_m", s / 60).getString();
        if (s < 86400) return Component.translatable("persona5combat.notif_ui.ago_h", s / 3600).getString();
        return Component.translatable("persona5combat.notif_ui.ago_d", s / 86400).getString();
    }
}
