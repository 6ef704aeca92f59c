/*
 * Builds the team management screen from the latest team snapshot held in ClientState, and turns
 * each button press into a team action packet sent to the server. init lays out three columns (own
 * roster, players to invite, other teams for alliances) and adds only the interactive widgets,
 * while renderBackground draws the matching panels, faces, names and bars at the same coordinates.
 * tick compares the stored snapshot reference with ClientState.team and rebuilds the widgets when
 * a new snapshot arrives, and scrolling rebuilds them too so the buttons follow the visible rows.
 * When no snapshot has arrived yet, init asks the server for one and the screen shows a loading
 * line.
 */
package com.calnevo.persona5combat.client.screen;

import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Draw;
import com.calnevo.persona5combat.client.hud.P5Hud;
import com.calnevo.persona5combat.network.Payloads;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

public class TeamScreen extends P5Screen {
    /**
     * Snapshot the current widgets were built from; tick compares it by reference with
     * ClientState.team, so any newly received sync object triggers a rebuild even if its contents
     * are equal.
     */
    private Payloads.TeamSync shown;
    private EditBox nameBox;
    // независимый скролл списков «пригласить» и «союзы»
    private int scrollInv, scrollTeams;
    /**
     * Row height shared by the invite and alliance lists in both init and the draw code, so
     * buttons and drawn rows line up.
     */
    private static final int ROW = 22;

    public TeamScreen(Screen parent) {
        super(Component.translatable("persona5combat.screen.team"), parent);
    }

    /**
     * Prefixes every UI key with the team_ui namespace and forwards any format arguments to the
     * translation.
     */
    static Component t(String key, Object... args) {
        return Component.translatable("persona5combat.team_ui." + key, args);
    }

    /**
     * Sends one TeamAction packet; a null text becomes an empty string and a null target becomes a
     * zero UUID, so the payload fields are never null.
     */
    private static void act(int action, String text, UUID target) {
        PacketDistributor.sendToServer(new Payloads.TeamAction(action, text == null ? "" : text,
                target == null ? new UUID(0, 0) : target));
    }

    /**
     * Runs on first open and again on every rebuild, so it must rebuild all state from the
     * snapshot and the scroll offsets.
     */
    @Override protected void init() {
        shown = ClientState.team;
        if (shown == null) act(Payloads.TeamAction.SYNC, "", null);
        // Keeps whatever the user has typed in the name box across rebuilds; an empty value falls
        // back to the team name or the default name below.
        String keep = nameBox == null ? "" : nameBox.getValue();
        Payloads.TeamSync ts = shown;
        UUID me = minecraft.player.getUUID();
        // три колонки: свой состав | пригласить | союзы
        int colW = Math.min(200, (width - 40) / 3);
        // With a 480-wide window, colW is min(200, 440 / 3) = 146, giving x1 = 16, x2 = 170 and x3
        // = 324; mouseScrolled and renderBackground recompute the same values.
        int x1 = 16, x2 = x1 + colW + 8, x3 = x2 + colW + 8, top = 52;

        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width - 86, height - 26, 76, 20).build());
        addRenderableWidget(Button.builder(t("notifications", ClientState.unread()),
                        b -> minecraft.setScreen(new NotificationScreen(this)))
                .bounds(width - 196, height - 26, 104, 20).build());

        // Without a team only the name box and the create button are added, although the alliance
        // list is still drawn.
        if (ts != null && ts.hasTeam()) {
            boolean leader = me.equals(ts.leader());
            int y = top + 16;
            for (Payloads.Member m : ts.members()) {
                // Only the leader gets promote and kick buttons, and never on their own row.
                if (leader && !m.id().equals(me)) {
                    addRenderableWidget(Button.builder(t("promote"), b -> act(Payloads.TeamAction.PROMOTE, "", m.id()))
                            .bounds(x1 + colW - 92, y + 2, 44, 16).build());
                    addRenderableWidget(Button.builder(t("kick"), b -> act(Payloads.TeamAction.KICK, "", m.id()))
                            .bounds(x1 + colW - 46, y + 2, 44, 16).build());
                }
                // Member rows are 28 pixels apart, matching the step in renderBackground, so the
                // buttons sit inside each drawn row.
                y += 28;
            }
            y += 4;
            if (leader) {
                nameBox = new EditBox(font, x1, y, colW - 70, 18, t("name"));
                nameBox.setMaxLength(24);
                nameBox.setValue(keep.isEmpty() ? ts.name() : keep);
                addRenderableWidget(nameBox);
                addRenderableWidget(Button.builder(t("rename"),
                                b -> act(Payloads.TeamAction.RENAME, nameBox.getValue().trim(), null))
                        .bounds(x1 + colW - 66, y, 66, 18).build());
                y += 24;
            }
            addRenderableWidget(Button.builder(t("duel"), b -> minecraft.setScreen(new DuelScreen(this)))
                    .bounds(x1, y, colW, 20).build());
            y += 24;
            addRenderableWidget(Button.builder(t("leave"), b -> act(Payloads.TeamAction.LEAVE, "", null))
                    .bounds(x1, y, leader ? colW / 2 - 2 : colW, 20).build());
            if (leader) {
                addRenderableWidget(Button.builder(t("disband"), b -> act(Payloads.TeamAction.DISBAND, "", null))
                        .bounds(x1 + colW / 2 + 2, y, colW / 2 - 2, 20).build());
            }
            // скролл кнопок «пригласить»/«союз» вместе с рядом списка
            boolean full = ts.members().size() >= ts.maxSize();
            // Number of list rows that fit below the header; with height 240 it is (240 - 52 - 60)
            // / 22 = 5, and it is never less than 1.
            int visible = Math.max(1, (height - top - 60) / ROW);

            List<Payloads.Entry> inv = ts.invitable();
            // Clamps the offset so the last page stays full: 7 entries with 5 visible allow
            // offsets 0 to 2, and a list shorter than visible forces 0. This is the only upper
            // bound, because mouseScrolled clamps only at zero.
            scrollInv = Math.max(0, Math.min(scrollInv, inv.size() - visible));
            for (int i = scrollInv; i < Math.min(inv.size(), scrollInv + visible); i++) {
                Payloads.Entry e = inv.get(i);
                // Row position relative to the first visible entry; it uses the same formula as
                // the drawn row.
                int ry = top + 16 + (i - scrollInv) * ROW;
                Button b = Button.builder(t("invite"), w -> act(Payloads.TeamAction.INVITE, "", e.id()))
                        .bounds(x2 + colW - 56, ry + 1, 54, 18).build();
                // Invites are enabled only for the leader and only while the roster is below
                // maxSize.
                b.active = leader && full == false;
                addRenderableWidget(b);
            }
            // кнопка союза: «союз» / «разорвать» / «запрос отправлен»
            List<Payloads.TeamEntry> teams = ts.teams();
            scrollTeams = Math.max(0, Math.min(scrollTeams, teams.size() - visible));
            for (int i = scrollTeams; i < Math.min(teams.size(), scrollTeams + visible); i++) {
                Payloads.TeamEntry e = teams.get(i);
                int ry = top + 16 + (i - scrollTeams) * ROW;
                Button b = e.ally()
                        ? Button.builder(t("break"), w -> act(Payloads.TeamAction.ALLY_BREAK, "", e.id()))
                                .bounds(x3 + colW - 56, ry + 1, 54, 18).build()
                        : Button.builder(t(e.requested() ? "requested" : "ally"), w -> act(Payloads.TeamAction.ALLY_REQUEST, "", e.id()))
                                .bounds(x3 + colW - 56, ry + 1, 54, 18).build();
                // Allies always get an enabled break button for the leader, while a pending
                // request shows a disabled requested button, so a request cannot be sent twice.
                b.active = leader && (e.requested() == false || e.ally());
                addRenderableWidget(b);
            }
        } else {
            // Team-less layout: a name box prefilled with the player's name plus a suffix, and a
            // create button that sends the trimmed name.
            nameBox = new EditBox(font, x1, top + 16, colW, 18, t("name"));
            nameBox.setMaxLength(24);
            nameBox.setValue(keep.isEmpty() ? minecraft.player.getGameProfile().getName() + "'s Team" : keep);
            addRenderableWidget(nameBox);
            addRenderableWidget(Button.builder(t("create"), b -> act(Payloads.TeamAction.CREATE, nameBox.getValue().trim(), null))
                    .bounds(x1, top + 40, colW, 20).build());
        }
    }

    @Override public void tick() {
        // Reference comparison: a fresh TeamSync object from the server rebuilds the widgets, and
        // the same object leaves them untouched.
        if (ClientState.team != shown) rebuildWidgets();
    }

    @Override public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        int colW = Math.min(200, (width - 40) / 3);
        int x2 = 16 + colW + 8, x3 = x2 + colW + 8;
        // Scrolling down (negative sy) moves the offset forward by one row; the column is picked
        // by the mouse x against the x2 and x3 boundaries, and the left column is passed on to the
        // parent.
        int dir = sy < 0 ? 1 : -1;
        if (mx >= x3) scrollTeams = Math.max(0, scrollTeams + dir);
        else if (mx >= x2) scrollInv = Math.max(0, scrollInv + dir);
        else return super.mouseScrolled(mx, my, sx, sy);
        // The rebuild re-runs init, which clamps the offset to the list length and repositions the
        // buttons.
        rebuildWidgets();
        return true;
    }

    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        Payloads.TeamSync ts = ClientState.team;
        int colW = Math.min(200, (width - 40) / 3);
        int x1 = 16, x2 = x1 + colW + 8, x3 = x2 + colW + 8, top = 52;
        // Nothing else is drawn until the first snapshot arrives.
        if (ts == null) { g.drawString(font, t("loading"), x1, top, P5Draw.WHITE, true); return; }

        if (ts.hasTeam() == false) {
            header(g, t("create_header").getString().toUpperCase(), x1 + 4, top);
            int y = top + 70;
            // Help text wraps to two column widths, since the middle column is empty without a
            // team.
            for (FormattedCharSequence line : font.split(t("no_team_help", ts.maxSize()), colW * 2)) {
                g.drawString(font, line, x1, y, P5Draw.WHITE, true);
                y += 11;
            }
            renderTeamsList(g, ts, x3, top, colW, false);
            return;
        }

        header(g, (ts.name() + "  " + ts.members().size() + "/" + ts.maxSize()).toUpperCase(), x1 + 4, top);
        // левая колонка — состав команды с лицами и полосами HP/SP
        int y = top + 16;
        for (Payloads.Member m : ts.members()) {
            boolean lead = m.id().equals(ts.leader());
            // Offline members get a more transparent panel and grey names, and their bars are
            // skipped.
            P5Draw.para(g, x1 - 4, y, colW + 4, 26, 6, m.online() ? 0xE0000000 : 0xA0000000);
            P5Hud.drawFace(g, m.id(), x1 + 2, y + 3, 18);
            g.drawString(font, (lead ? "★ " : "") + m.name(), x1 + 24, y + 3,
                    m.online() ? P5Draw.WHITE : P5Draw.GRAY, false);
            String sub = m.online()
                    ? "Lv " + m.level() + "  " + Component.translatable("persona5combat.persona." + m.persona()).getString()
                    : t("offline").getString();
            g.drawString(font, font.plainSubstrByWidth(sub, colW - 120), x1 + 24, y + 14, P5Draw.YELLOW, false);
            if (m.online()) {
                P5Draw.bar(g, x1 + 24, y + 22 + 1, (colW - 30) * 0.5f, 2,
                        m.maxHp() <= 0 ? 0 : m.hp() / m.maxHp(), P5Draw.CYAN);
                // The SP bar starts 4 pixels after the HP bar, which takes half of colW - 30; SP
                // takes 40 percent, and a zero or negative max draws an empty bar.
                P5Draw.bar(g, x1 + 24 + (colW - 30) * 0.5f + 4, y + 22 + 1, (colW - 30) * 0.4f, 2,
                        m.maxSp() <= 0 ? 0 : m.sp() / (float) m.maxSp(), P5Draw.PINK);
            }
            y += 28;
        }

        // колонка «пригласить» — игроки, которых можно пригласить
        header(g, t("invite_header").getString().toUpperCase(), x2 + 4, top);
        List<Payloads.Entry> inv = ts.invitable();
        if (inv.isEmpty()) g.drawString(font, t("nobody"), x2, top + 20, P5Draw.GRAY, true);
        int visible = Math.max(1, (height - top - 60) / ROW);
        // The same window of entries as the invite buttons in init, driven by the same scrollInv.
        for (int i = scrollInv; i < Math.min(inv.size(), scrollInv + visible); i++) {
            Payloads.Entry e = inv.get(i);
            int ry = top + 16 + (i - scrollInv) * ROW;
            P5Draw.para(g, x2 - 4, ry, colW + 4, 20, 6, 0xD0000000);
            P5Hud.drawFace(g, e.id(), x2 + 2, ry + 2, 16);
            g.drawString(font, font.plainSubstrByWidth(e.name(), colW - 84), x2 + 22, ry + 6, P5Draw.WHITE, false);
        }

        renderTeamsList(g, ts, x3, top, colW, true);
    }

    // список всех команд для союзов; колонка видна и тогда, когда своей команды ещё нет
    private void renderTeamsList(GuiGraphics g, Payloads.TeamSync ts, int x3, int top, int colW, boolean scroll) {
        header(g, t("alliance_header").getString().toUpperCase(), x3 + 4, top);
        List<Payloads.TeamEntry> teams = ts.teams();
        if (teams.isEmpty()) g.drawString(font, t("no_teams"), x3, top + 20, P5Draw.GRAY, true);
        int visible = Math.max(1, (height - top - 60) / ROW);
        // Without a team no alliance buttons exist, so the list starts at 0 whatever scrollTeams
        // holds.
        int start = scroll ? scrollTeams : 0;
        for (int i = start; i < Math.min(teams.size(), start + visible); i++) {
            Payloads.TeamEntry e = teams.get(i);
            int ry = top + 16 + (i - start) * ROW;
            P5Draw.para(g, x3 - 4, ry, colW + 4, 20, 6, e.ally() ? 0xE0105060 : 0xD0000000);
            g.drawString(font, font.plainSubstrByWidth((e.ally() ? "⚑ " : "") + e.name()
                    + " (" + e.size() + ")", colW - 64), x3 + 2, ry + 2, P5Draw.WHITE, false);
            g.drawString(font, font.plainSubstrByWidth("★ " + e.leaderName(), colW - 64),
                    x3 + 2, ry + 11, P5Draw.YELLOW, false);
        }
        // Tells players without a team that alliances require one, below the list.
        if (ts.hasTeam() == false) {
            g.drawString(font, t("alliance_need_team"), x3, height - 44, P5Draw.WHITE, true);
        }
    }
}
