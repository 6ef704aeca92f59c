package com.calnevo.persona5combat.client.hud;

import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Draw;

import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Code-drawn HUD layer (no sprite sheet): skewed status cards,
 * the hotbar dock and the clash overlay.
 */
public final class P5Hud {

    /** Draws a player's face with their skin into a square. */
    public static void drawFace(GuiGraphics g, UUID id, int x, int y, int size) {
        var mc = Minecraft.getInstance();
        // With no connection or no tab-list entry, the default skin for that UUID is used.
        PlayerInfo info = mc.getConnection() == null ? null : mc.getConnection().getPlayerInfo(id);
        var skin = info != null ? info.getSkin() : DefaultPlayerSkin.get(id);
        PlayerFaceRenderer.draw(g, skin, x, y, size);
    }

    /** A P5 combat card: skewed frame, face, big HP/SP numbers on tint,
     *  bars underneath (88×38, or 64×30 small). */
    public static void card(GuiGraphics g, Font f, int x, int y, UUID face,
                            String name, float hp, float maxHp, int sp, int maxSp,
                            boolean frameRed, boolean small) {
        // Frame sizes must agree with BattleHud's card steps (96/72) and insets (94/70, 46/36).
        int w = small ? 64 : 88, h = small ? 30 : 38;
        P5Draw.para(g, x - 2, y - 2, w + 4, h + 4, 8, frameRed ? P5Draw.RED : P5Draw.WHITE);
        P5Draw.para(g, x, y, w, h, 8, P5Draw.BLACK);
        int faceSize = small ? 14 : 22;
        if (face != null) drawFace(g, face, x + 5, y + 4, faceSize);
        int tx = x + faceSize + 9;
        // big numbers: P5 cards emphasize value over label
        String hpTxt = String.valueOf(Math.round(hp));
        String spTxt = String.valueOf(sp);
        if (small) {
            P5Draw.bigText(g, f, hpTxt, tx, y + 3, 1.0f, 0, P5Draw.CYAN, 0xFF003A36);
            // Members with maxSp of 0 or less show no SP text or bar, which also avoids dividing
            // by zero below.
            if (maxSp > 0) {
                P5Draw.bigText(g, f, spTxt, tx + 2, y + 12, 0.9f, 0, P5Draw.PINK, 0xFF4A0036);
            }
        } else {
            g.drawString(f, "HP", tx, y + 5, 0xFF9AFFF6, false);
            P5Draw.bigText(g, f, hpTxt, tx + 14, y + 3, 1.2f, 0, P5Draw.CYAN, 0xFF003A36);
            if (maxSp > 0) {
                g.drawString(f, "SP", tx + 2, y + 17, 0xFFFFB0E8, false);
                P5Draw.bigText(g, f, spTxt, tx + 16, y + 16, 1.0f, 0, P5Draw.PINK, 0xFF4A0036);
            }
        }
        int barW = w - faceSize - 16;
        P5Draw.bar(g, tx - 2, y + h - (small ? 8 : 10), barW, 2.5f,
            maxHp <= 0 ? 0 : hp / maxHp, P5Draw.CYAN);
        if (maxSp > 0) {
            P5Draw.bar(g, tx - 4, y + h - (small ? 4 : 5), barW, 2.5f, (float) sp / maxSp, P5Draw.PINK);
        }
        // name above the top edge, small cards only
        if (name != null && small) {
            // The name is trimmed to the card width minus 4 px.
            g.drawString(f, f.plainSubstrByWidth(name, w - 4), x + 2, y - 10,
                P5Draw.WHITE, true);
        }
    }

    /** Bottom-right status card with online team members stacked above it,
     *  plus the optional hotbar dock. */
    public static void render(GuiGraphics g, DeltaTracker delta,
                              boolean showStatus, boolean showHotbar) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.options.hideGui || p.isSpectator()) return;
        Font f = mc.font;
        int sw = g.guiWidth(), sh = g.guiHeight();

        if (showHotbar) hotbar(g, f, p, sw, sh);
        // The status card only shows in game modes where the player can be hurt.
        if (showStatus && mc.gameMode != null && mc.gameMode.canHurtPlayer()) {
            int x = sw - 96, y = sh - 46;
            // hunger as a thin bar on a slashed chip above the card, with
            // level and armor on the chip and oxygen floating over it.
            card(g, f, x, y, p.getUUID(), null, p.getHealth() + p.getAbsorptionAmount(),
                p.getMaxHealth(), ClientState.sp, ClientState.maxSp, false, false);
            int food = p.getFoodData().getFoodLevel();
            P5Draw.para(g, x - 6, y - 14, 98, 11, 4, P5Draw.alpha(P5Draw.BLACK, 0.85f));
            // Food is scaled against the vanilla maximum of 20.
            P5Draw.bar(g, x + 34, y - 10, 30, 4, food / 20f, 0xFFFF9B2E);
            g.drawString(f, "Lv" + p.experienceLevel, x - 2, y - 12, P5Draw.YELLOW, false);
            g.drawString(f, "◆" + p.getArmorValue(), x + 70, y - 12, P5Draw.WHITE, false);
            // The oxygen bar only appears while air is below max; negative air (drowning) is
            // clamped to 0.
            if (p.getAirSupply() < p.getMaxAirSupply()) {
                P5Draw.bar(g, x + 2, y - 20, 80, 3,
                    (float) Math.max(0, p.getAirSupply()) / p.getMaxAirSupply(), 0xFF6FB6FF);
            }
            if (ClientState.team != null && ClientState.team.hasTeam()) {
                // Teammate cards stack upward 44 px apart, starting above the hunger chip.
                // Stacking stops when the next card would pass y = 20.
                int yy = y - 24 - 30;
                for (var m : ClientState.team.members()) {
                    // Skips the local player and offline members.
                    if (m.id().equals(p.getUUID()) || !m.online()) continue;
                    if (yy < 20) break;
                    card(g, f, sw - 72, yy, m.id(), m.name(), m.hp(), m.maxHp(), m.sp(), m.maxSp(), false, true);
                    yy -= 44;
                }
            }
        }
    }

    /** Hotbar replacement: the nine slots in a slashed dock, offhand to the
     *  left, thin exp strip underneath. */
    private static void hotbar(GuiGraphics g, Font f, Player p, int sw, int sh) {
        // Nine 20 px cells centred horizontally, 22 px above the bottom.
        int cell = 20, total = cell * 9, x0 = sw / 2 - total / 2, y = sh - 22;
        P5Draw.para(g, x0 - 6, y - 2, total + 8, 22, 6, P5Draw.alpha(P5Draw.BLACK, 0.75f));
        for (int s = 0; s < 9; s++) {
            int x = x0 + s * cell;
            boolean sel = p.getInventory().selected == s;
            if (sel) {
                // The selected slot is drawn larger and raised 3 px; its item is shifted up to
                // match.
                P5Draw.paraBordered(g, x, y - 3, 18, 20, 3, 1.5f, P5Draw.RED, P5Draw.WHITE);
            } else {
                P5Draw.paraBordered(g, x + 1, y + 1, 16, 16, 3, 0.8f, 0xFF1C1C1C, 0xFF6A6A6A);
            }
            ItemStack stack = p.getInventory().getItem(s);
            if (!stack.isEmpty()) {
                g.renderItem(stack, x + 2, y + (sel ? -1 : 1));
                g.renderItemDecorations(f, stack, x + 2, y + (sel ? -1 : 1));
            }
        }
        // offhand slot, P5-styled, floating at the dock's left
        ItemStack off = p.getOffhandItem();
        if (!off.isEmpty()) {
            P5Draw.paraBordered(g, x0 - 28, y + 1, 16, 16, 3, 0.8f, 0xFF1C1C1C, P5Draw.WHITE);
            g.renderItem(off, x0 - 27, y + 1);
            g.renderItemDecorations(f, off, x0 - 27, y + 1);
        }
        // experience strip under the dock
        P5Draw.bar(g, x0, y + 19, total, 2, p.experienceProgress, P5Draw.YELLOW);
    }

    /** Clash overlay: parry prompt with a countdown bar for role 0,
     *  a waiting label with a bar otherwise. */
    public static void clash(GuiGraphics g, Font f) {
        if (ClientState.clashRole < 0) return;
        int sw = g.guiWidth(), sh = g.guiHeight();
        // Fraction of the clash countdown left. This relies on clashMax being non-zero whenever
        // clashRole is 0 or more.
        float p = (float) ClientState.clashTicks / ClientState.clashMax;
        int cx = sw / 2, cy = sh / 2 - 40;
        // A negative role hides the overlay. Role 0 gets the parry prompt; any other role gets the
        // waiting label.
        if (ClientState.clashRole == 0) {
            // parry prompt: spinning starburst with a big "!"
            P5Draw.star(g, cx, cy, 30, 18, 12, ClientState.clashTicks * 7f, P5Draw.RED);
            P5Draw.star(g, cx, cy, 24, 15, 12, ClientState.clashTicks * 7f, P5Draw.BLACK);
            P5Draw.bigText(g, f, "!", cx - 4, cy - 12, 3.2f, 0, P5Draw.YELLOW, P5Draw.RED);
            String txt = Component.translatable("persona5combat.hud.parry").getString();
            P5Draw.ransom(g, f, txt, cx - P5Draw.ransomWidth(f, txt, 1.2f) / 2, cy + 34, 1.2f, 7, 1);
            P5Draw.bar(g, cx - 50, cy + 52, 100, 4, p, P5Draw.RED);
        } else {
            String txt = Component.translatable("persona5combat.hud.clash_wait").getString();
            P5Draw.ransom(g, f, txt, cx - P5Draw.ransomWidth(f, txt, 1.0f) / 2, cy + 30, 1.0f, 9, 0);
            P5Draw.bar(g, cx - 40, cy + 44, 80, 3, p, P5Draw.WHITE);
        }
    }

    private P5Hud() {}
}
