/*
 * Draws the in-battle overlay from ClientState each frame. render() returns early while the GUI is
 * hidden or no level is loaded. Only while a battle is active does it draw enemy markers, the
 * affinity banner for the focused target, the party card row and the round/turn banner, all of
 * which read ClientState.battle without a null check. Damage popups are drawn whether or not a
 * battle is active. World points become screen points through WorldProjector.project, and a null
 * projection skips that element. splash(), results() and partyWidth() are separate public entry
 * points called from elsewhere.
 */
package com.calnevo.persona5combat.client.hud;

import com.mojang.math.Axis;
import com.calnevo.persona5combat.battle.Element;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Draw;
import com.calnevo.persona5combat.client.WorldProjector;
import com.calnevo.persona5combat.network.Payloads;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * In-battle HUD: affinity banner at top-left with weakness/resist tags,
 * per-enemy markers projected over their heads, the party card row, turn
 * banner, damage popups, splash and results.
 * Ransom text is seeded per entity/string so nothing jitters frame-to-frame.
 */
public final class BattleHud {

    /**
     * Whole game ticks plus the partial tick, so spins and pulses advance smoothly between ticks;
     * falls back to a base of 0 when no level exists.
     */
    private static float time() {
        return (Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime())
            + Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
    }

    // ── banner / info strings ─────────────────────────────────────────────

    public static String elementLetter(Element el) {
        // Looks up the element's translation key with ".short" appended; Minecraft returns the key
        // text itself when no translation exists.
        return Component.translatable(el.key() + ".short").getString();
    }

    // ── world markers ─────────────────────────────────────────────────────

    public static void render(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.level == null) return;
        Font f = mc.font;
        int sw = g.guiWidth(), sh = g.guiHeight();

        // The helpers below dereference ClientState.battle directly, so they may only run inside
        // this non-null branch.
        var battle = ClientState.battle;
        if (battle != null) {
            markers(g, f);
            banner(g, f, ClientState.info(ClientState.focusTarget));
            party(g, f, sw, sh);
            turn(g, f, sw);
        }
        popups(g, f);
    }

    private static void markers(GuiGraphics g, Font f) {
        Minecraft mc = Minecraft.getInstance();
        float t = time();
        // side(false) is the opposing side; each entry is drawn only if its entity is loaded
        // client-side.
        for (var ci : ClientState.side(false)) {
            Entity e = mc.level.getEntity(ci.entityId());
            if (e == null) continue;
            boolean focus = ci.entityId() == ClientState.focusTarget;
            // anchor: above the head (▼) and at torso height (reticle/star)
            float[] above = WorldProjector.project(e.position().add(0, e.getBbHeight() + 0.5, 0));
            float[] mid   = WorldProjector.project(e.position().add(0, e.getBbHeight() * 0.55, 0));
            // Both anchors must project, or the whole marker for this entity is skipped.
            if (above == null || mid == null) continue;

            // The reticle appears only on the focused enemy, and only during the local player's
            // turn.
            if (focus && ClientState.battle.myTurn()) {
                // P5 reticle: spinning star ring + slanted cursor
                P5Draw.star(g, mid[0], mid[1], 22, 14, 14, t * 4, P5Draw.alpha(P5Draw.RED, 0.85f));
                // The inner star spins opposite to the outer one (-t versus t), at the same rate.
                P5Draw.star(g, mid[0], mid[1], 15, 10, 14, -t * 4, P5Draw.alpha(P5Draw.BLACK, 0.6f));
                P5Draw.quad(g, mid[0] + 8, mid[1] - 4, mid[0] + 18, mid[1] + 4,
                    mid[0] + 8, mid[1] + 16, mid[0] - 2, mid[1] + 4, P5Draw.CYAN);
            }
            // ▼ above head (red = focused)
            P5Draw.tri(g, above[0] - 5, above[1] - 8, above[0] + 5, above[1] - 8, above[0], above[1],
                focus ? P5Draw.RED : P5Draw.WHITE);

            if (ci.down()) {
                P5Draw.ransom(g, f, "DOWN", above[0] - 16, above[1] - 22, 0.8f,
                    ci.entityId(), 1);
            }
            if (ci.leader()) {
                P5Draw.star(g, above[0] + 10, above[1] - 12, 5, 2, 5, 0, P5Draw.YELLOW);
            }
            // thin hp bar under the marker
            float frac = ci.maxHp() <= 0 ? 0 : ci.hp() / ci.maxHp();
            // The bar is 32 px wide and centred on the marker (x - 16 to x + 16).
            P5Draw.bar(g, above[0] - 16, above[1] - 12, 32, 2.5f, frac, P5Draw.RED);
        }
    }

    /** Skewed label box at top-left: level, name, and weakness/resist tags
     *  below the name. */
    private static void banner(GuiGraphics g, Font f, Payloads.CInfo ci) {
        if (ci == null) return;
        String name = ci.name();
        String lv = "Lv " + ci.level();
        // Scaled by 1.3 to match the bigText scale used for the level below.
        float lvW = f.width(lv) * 1.3f;
        // Name budget: 45% of screen width minus the level and 30 px padding. Example: width 480
        // and lvW 32.5 give 216 - 32.5 - 30 = 153.5.
        float maxNameW = g.guiWidth() * 0.45f - lvW - 30;
        // shrink the name's scale to fit the budget so nothing clips
        float nScale = 1.1f;
        float nameW = P5Draw.ransomWidth(f, name, nScale);
        // Shrinks the scale proportionally. With a 200 px name and a 153.5 budget, nScale becomes
        // 1.1 * 0.7675 ≈ 0.84.
        if (nameW > maxNameW) { nScale *= maxNameW / nameW; nameW = maxNameW; }
        // box width fits level + name or the tag row, at least 120
        int tagCount = 0;
        // An element set in both masks counts once, matching the draw loop below, where WK wins
        // through else-if.
        for (Element el : Element.values()) {
            int bit = 1 << el.ordinal();
            if (((ci.weakMask() | ci.resistMask()) & bit) != 0) tagCount++;
        }
        // Example: lvW 32.5, nameW 100 and 3 tags give max(170.5, 168.5) = 170.5.
        float w = Math.max(lvW + 18 + nameW + 20, lvW + 18 + tagCount * 34 + 16);
        w = Math.max(w, 120);
        // tilted plaque at top-left, pushed down so the raised corner stays on screen
        float angle = -6f, h = 34;
        double rad = Math.toRadians(angle);
        // sin(6°) ≈ 0.105, so with w 170.5 the plaque starts about 17.9 + 20 px down, keeping the
        // rotated far end on screen.
        float topY = (float) (Math.abs(Math.sin(rad)) * w) + 20;
        // Everything until popPose draws in the translated, rotated frame; skipping the pop would
        // skew every later HUD draw.
        g.pose().pushPose();
        g.pose().translate(8, topY, 0);
        g.pose().mulPose(Axis.ZP.rotationDegrees(angle));
        // The white quad is drawn first and is larger, so it shows as a border around the black
        // inset.
        P5Draw.quad(g, -4, -17, w + 4, -17, w + 10, -17 + h + 6, 0, -17 + h + 6, P5Draw.WHITE);
        P5Draw.quad(g, -1, -14, w + 1, -14, w + 6, -14 + h, 2, -14 + h, P5Draw.BLACK);
        P5Draw.bigText(g, f, lv, 6, -14 + 8, 1.3f, 0, P5Draw.YELLOW, 0);
        float nameX = lvW + 18;
        P5Draw.ransom(g, f, name, nameX, -14 + 4, nScale, name.hashCode(), 0);
        // weakness/resist tags flow right below the name
        int x = (int) (nameX);
        for (Element el : Element.values()) {
            int bit = 1 << el.ordinal();
            if ((ci.weakMask() & bit) != 0) {
                tag(g, f, x, 8, elementLetter(el) + " WK", el.color, P5Draw.RED);
                x += 34;
            } else if ((ci.resistMask() & bit) != 0) {
                tag(g, f, x, 8, elementLetter(el) + " RS", el.color, 0xFF404040);
                x += 34;
            }
        }
        // Shown only for targets on the other side with no affinity known yet.
        if (ci.knownMask() == 0 && ci.side() != ClientState.battle.mySide()) {
            g.drawString(f, "? ? ?", (int) nameX + 2, 9, P5Draw.GRAY, false);
        }
        g.pose().popPose();
    }

    /** Tiny skewed chip used by the affinity banner. */
    private static void tag(GuiGraphics g, Font f, int x, int y, String text, int fg, int bg) {
        float w = 30;
        P5Draw.para(g, x, y, w, 10, 3, bg);
        g.drawString(f, text, x + 3, y + 1, fg, false);
    }

    // ── party column ──────────────────────────────────────────────────────

    /** Reserved width for the stacked cards so the log can flow around them. */
    public static int partyWidth(int sw) {
        // An empty party still reserves one card. Example: 3 members at width 480 means 288 > 264,
        // so small cards give 3 * 72 + 6 = 222.
        int n = Math.max(1, ClientState.side(true).size());
        int cardW = smallCards(sw) ? 72 : 96;
        return n * cardW + 6;
    }

    private static boolean smallCards(int sw) {
        // Switches to small cards when full-size ones would take more than 55% of the screen
        // width.
        return ClientState.side(true).size() * 96 > sw * 0.55f;
    }

    private static void party(GuiGraphics g, Font f, int sw, int sh) {
        var party = ClientState.side(true);
        boolean small = smallCards(sw);
        int cardW = small ? 72 : 96;
        // inset so the card never kisses the right edge
        int startX = sw - (small ? 70 : 94);
        int bottom = sh - (small ? 36 : 46);
        int actorId = ClientState.battle.actorId();
        Minecraft mc = Minecraft.getInstance();
        int x = startX;
        for (var ci : party) {
            var e = mc.level.getEntity(ci.entityId());
            boolean act = ci.entityId() == actorId;
            // The acting member's card is raised 6 px.
            int y = bottom - (act ? 6 : 0);
            // A face is drawn only when the entity is a loaded Player; the name is null, so no
            // label is drawn.
            P5Hud.card(g, f, x, y,
                e instanceof Player p ? p.getUUID() : null, null,
                ci.hp(), ci.maxHp(), ci.sp(), ci.maxSp(), act, small);
            // status chips float above the card, ransom style
            int cx = x + 2;
            // cx advances after each chip, so the chips pack left to right in the order guard,
            // down, then the two buff bits.
            if (ci.guard()) { P5Draw.ransom(g, f, "GUARD", cx, y - 11, 0.6f, 3, 0); cx += 34; }
            if (ci.down())  { P5Draw.ransom(g, f, "DOWN", cx, y - 11, 0.6f, 5, 1); cx += 28; }
            if ((ci.buffs() & 1) != 0) { g.drawString(f, "A▲", cx, y - 11, P5Draw.YELLOW, true); cx += 16; }
            if ((ci.buffs() & 2) != 0) { g.drawString(f, "D▲", cx, y - 11, P5Draw.CYAN, true); }
            // The next member goes one card width to the left.
            x -= cardW;
        }
    }

    // ── turn / round banner ──────────────────────────────────────────────

    private static void turn(GuiGraphics g, Font f, int sw) {
        var b = ClientState.battle;
        // This may be null; the non-local branch below checks for that.
        var actor = ClientState.info(b.actorId());
        // round and enemy count at top-right
        String round = Component.translatable("persona5combat.hud.round", b.round()).getString();
        P5Draw.para(g, sw - 128, 6, 120, 14, 6, P5Draw.BLACK);
        g.drawString(f, round, sw - 120, 9, P5Draw.WHITE, false);
        String left = Component.translatable("persona5combat.hud.enemies",
            ClientState.side(false).size()).getString();
        // The chip width follows the text width, so the right-aligned count stays inside it.
        P5Draw.para(g, sw - 18 - f.width(left) - 12, 40, f.width(left) + 16, 12, 4,
            P5Draw.alpha(P5Draw.BLACK, 0.8f));
        g.drawString(f, left, sw - 16 - f.width(left), 42, P5Draw.RED, false);

        if (b.myTurn()) {
            // local turn timer + P5 gun ammo row
            int sec = Math.max(0, ClientState.localTimer / 20);
            g.drawString(f, sec + "s", sw - 30, 9, sec < 10 ? P5Draw.RED : P5Draw.YELLOW, false);
            // The ammo row appears only when gunKind is non-empty.
            if (b.gunKind().length() > 0) {
                String ammo = Component.translatable("persona5combat.hud.ammo", b.ammo()).getString();
                P5Draw.ransom(g, f, ammo, sw - 120, 24, 0.85f, 41, 0);
            }
        } else if (actor != null) {
            String who = Component.translatable("persona5combat.hud.turn_of", actor.name()).getString();
            // Right-aligned 10 px from the edge; the last argument is 0 for an actor on the local
            // side, 1 otherwise.
            P5Draw.ransom(g, f, who, sw - 10 - P5Draw.ransomWidth(f, who, 0.85f), 24, 0.85f,
                actor.entityId(), actor.side() == b.mySide() ? 0 : 1);
        }
    }

    // ── popups ────────────────────────────────────────────────────────────

    private static void popups(GuiGraphics g, Font f) {
        Minecraft mc = Minecraft.getInstance();
        for (var p : ClientState.popups) {
            var e = mc.level.getEntity(p.entityId);
            if (e == null) continue;
            float[] pos = WorldProjector.project(e.position().add(0, e.getBbHeight() * 0.8, 0));
            if (pos == null) continue;
            // Popups rise 0.7 px per age unit and fade out between ages 30 and 40 (age 35 gives
            // alpha 0.5). They start at scale 1.4 and settle to 1 by age 4 (age 3 gives 1.1).
            float lift = p.age * 0.7f;
            float alpha = p.age > 30 ? Math.max(0, 1f - (p.age - 30) / 10f) : 1f;
            float scale = p.age < 4 ? 1.4f - p.age * 0.1f : 1f;
            // Text that is not all digits sits 14 px higher. An empty string counts as all digits
            // here, because allMatch on an empty stream is true.
            float y = pos[1] - lift - (p.text.chars().allMatch(Character::isDigit) ? 0 : 14);
            // starburst behind hit numbers and heals (P5 impact)
            boolean hit = p.text.chars().allMatch(Character::isDigit) || p.text.startsWith("+");
            if (hit) {
                // The rotation is fixed per entity (id * 13), so the burst does not spin.
                P5Draw.star(g, pos[0] + p.ox, y + 6, 13 * p.scale * scale,
                    8 * p.scale * scale, 9, p.entityId * 13, P5Draw.alpha(P5Draw.BLACK, alpha * 0.9f));
            }
            int col = P5Draw.alpha(p.color, alpha);
            P5Draw.outlined(g, f, p.text, pos[0] + p.ox, y, p.scale * scale, col);
        }
    }

    // ── splash + results ──────────────────────────────────────────────────

    /** Slam-in skewed splash card with ransom text (e.g. 1 MORE!). */
    public static void splash(GuiGraphics g, Font f) {
        if (ClientState.splash == null || ClientState.splashTicks <= 0) return;
        int sw = g.guiWidth(), sh = g.guiHeight();
        // The card grows from 0.2 to full size over about 3 ticks after splashTicks drops below 60
        // (60 → 0.2, 59 → 0.45, 57 → 0.95, 56 → 1). Values above 60 stay at 0.2.
        float prog = Math.min(1, (60 - Math.min(60, ClientState.splashTicks)) / 4f + 0.2f);
        // Fades out over the last 8 ticks (4 ticks left gives 0.5).
        float alpha = Math.min(1, ClientState.splashTicks / 8f);
        float cy = sh * 0.30f;
        // black slash card, red underline
        P5Draw.quad(g, -10, cy - 16 * prog, sw + 10, cy - 26 * prog,
            sw + 10, cy + 14 * prog, -10, cy + 24 * prog, P5Draw.alpha(P5Draw.BLACK, alpha * 0.85f));
        P5Draw.quad(g, -10, cy + 20 * prog, sw + 10, cy + 10 * prog,
            sw + 10, cy + 14 * prog, -10, cy + 24 * prog, P5Draw.alpha(P5Draw.RED, alpha));
        String text = ClientState.splash;
        // shrink to fit the screen with margins so long text never clips
        float base = Math.min(2.0f, (sw - 24) / Math.max(1f, P5Draw.ransomWidth(f, text, 1f)));
        float tw = P5Draw.ransomWidth(f, text, base);
        // Centred horizontally; style 1 is used only for the exact string "1 MORE!".
        P5Draw.ransom(g, f, text, sw / 2f - tw / 2f, cy - 10, base, text.hashCode(),
            text.equals("1 MORE!") ? 1 : 0);
        if (ClientState.subSplash != null) {
            // The subtitle is right-aligned to the splash text's right edge.
            g.drawString(f, ClientState.subSplash, (int) (sw / 2f + tw / 2f - f.width(ClientState.subSplash)),
                (int) cy + 12, ClientState.splashColor, true);
        }
    }

    /** Victory/defeat overlay: slash wipe, star burst, stamp. */
    public static void results(GuiGraphics g, Font f) {
        var r = ClientState.result;
        if (r == null || ClientState.resultTicks <= 0) return;
        int sw = g.guiWidth(), sh = g.guiHeight();
        // Fades over the final 15 ticks.
        float alpha = Math.min(1, ClientState.resultTicks / 15f);
        // Any result code outside 0–4 is shown as a draw.
        String key = switch (r.result()) {
            case 0 -> "victory";
            case 1 -> "defeat";
            case 2 -> "escaped";
            case 3 -> "duel_won";
            case 4 -> "duel_lost";
            default -> "draw";
        };
        String word = Component.translatable("persona5combat.result." + key).getString();
        // Codes 0, 2 and 3 count as wins: they get a red wipe and ransom style 0, while all others
        // get a black wipe and style 1.
        boolean win = r.result() == 0 || r.result() == 2 || r.result() == 3;
        // wipe slash across the screen
        P5Draw.quad(g, 0, sh * 0.18f, sw, sh * 0.12f, sw, sh * 0.42f, 0, sh * 0.48f,
            P5Draw.alpha(win ? P5Draw.RED : P5Draw.BLACK, alpha * 0.9f));
        // starburst behind the word
        P5Draw.star(g, sw * 0.15f, sh * 0.30f, 40, 16, 5, ClientState.resultTicks * 2, P5Draw.alpha(P5Draw.WHITE, alpha));
        // big impact word: fit to screen width minus margins
        float rs = Math.min(3.0f, (sw - 30) / Math.max(1f, P5Draw.ransomWidth(f, word, 1f)));
        float rw = P5Draw.ransomWidth(f, word, rs);
        // Seeded by the key's hash, so the word's layout is stable for each result type.
        P5Draw.ransom(g, f, word, sw / 2f - rw / 2f, sh * 0.22f, rs, key.hashCode(), win ? 0 : 1);
        String stats = Component.translatable("persona5combat.result.stats",
            r.kills(), r.damage(), r.rounds()).getString();
        g.drawString(f, stats, sw / 2 - f.width(stats) / 2,
            (int) (sh * 0.37f), P5Draw.alpha(P5Draw.WHITE, alpha), true);
    }

    /**
     * The class holds only static drawing methods and is never instantiated.
     */
    private BattleHud() {}
}
