package com.calnevo.persona5combat.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Stylized replacements for vanilla GUI rectangles (slots, the entity box,
 * transfer arrows, the creative trash, tabs, scroller, and the panel frame).
 */
public final class P5Inventory {
    /** 18px inventory slot plate: gray edge with a dark interior. */
    public static final int SLOT_EDGE = 0xFF6E6E6E;
    public static final int SLOT_FILL = 0xFF1A1A1A;
    /** Container panel fill: near-black, slightly translucent. */
    public static final int PANEL = 0xF2111111;

    /**
     * Container panel frame: a red drop shape and a white border behind a
     * dark card, with a faint red halftone and a red slash over the body.
     */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // drop slab behind
        P5Draw.quad(g, x - 1, y - 1, x + w + 8, y + 3, x + w + 7, y + h + 8, x + 2, y + h + 6, P5Draw.RED);
        // The shapes are painted back to front: red drop, white border, then the card. Reordering
        // them hides layers.
        P5Draw.quad(g, x - 4, y - 5, x + w + 5, y - 3, x + w + 3, y + h + 4, x - 5, y + h + 3, P5Draw.WHITE);
        // dark card, then a faint red halftone growing to the right
        g.fill(x - 2, y - 2, x + w + 2, y + h + 2, PANEL);
        // The scissor keeps the halftone and slash inside the card. Scissor coordinates are not
        // transformed by the pose.
        g.enableScissor(x - 2, y - 2, x + w + 2, y + h + 2);
        P5Draw.halftone(g, x + w * 0.45f, y, w * 0.55f, h, 7f, 1.7f, 0x55E3101C, true);
        // faint parallelogram slash across the card body
        P5Draw.quad(g, x + w - 44, y - 2, x + w - 30, y - 2, x + w - 70, y + h + 2, x + w - 84, y + h + 2, 0x28E3101C);
        g.disableScissor();
    }

    /** Stylizes every active slot in {@code menu} within the panel, offset by ({@code left, top}). */
    public static void slots(GuiGraphics g, AbstractContainerMenu menu, int left, int top, int w, int h) {
        for (Slot s : menu.slots) {
            // Inactive slots and slots outside the panel bounds are skipped. The -1 allows the 1
            // px border of a slot at the panel edge.
            if (!s.isActive() || s.x < -1 || s.y < -1 || s.x > w || s.y > h) {
                continue;
            }
            // The plate starts 1 px up and to the left of the item position because the 18 px
            // plate surrounds a 16 px item.
            slot(g, left + s.x - 1, top + s.y - 1);
        }
    }

    /** An 18px slot plate at the item top-left. */
    public static void slot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, SLOT_EDGE);
        g.fill(x + 1, y + 1, x + 17, y + 17, SLOT_FILL);
    }

    /** Stylized frame for the inventory entity viewport. */
    public static void entityBox(GuiGraphics g, int x1, int y1, int x2, int y2) {
        P5Draw.quad(g, x1 - 2, y1 - 2, x2 + 3, y1 - 1, x2 + 2, y2 + 2, x1 - 1, y2 + 1, P5Draw.WHITE);
        g.fill(x1, y1, x2, y2, 0xFF000000);
        // dark red wedge along the floor
        P5Draw.quad(g, x1, y2 - 10, x2, y2 - 18, x2, y2, x1, y2, P5Draw.DARK_RED);
    }

    /** Chevron-style transfer arrow on the slot connectors. */
    public static void arrow(GuiGraphics g, int x, int y) {
        g.fill(x, y + 4, x + 9, y + 9, P5Draw.WHITE);
        P5Draw.tri(g, x + 8, y, x + 16, y + 6.5f, x + 8, y + 13, P5Draw.WHITE);
    }

    /** Creative-mode delete target: red slot with a white X. */
    public static void trash(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, P5Draw.WHITE);
        g.fill(x + 1, y + 1, x + 17, y + 17, P5Draw.RED);
        P5Draw.quad(g, x + 4, y + 3, x + 6, y + 3, x + 14, y + 15, x + 12, y + 15, P5Draw.WHITE);
        P5Draw.quad(g, x + 12, y + 3, x + 14, y + 3, x + 6, y + 15, x + 4, y + 15, P5Draw.WHITE);
    }

    /**
     * A creative tab as a slanted paper tag: outer border, dark body (red
     * when selected), and the item icon rendered on top.
     */
    public static void tab(GuiGraphics g, Font f, int x, int y, boolean top, boolean selected, ItemStack icon) {
        int fill = selected ? P5Draw.RED : 0xFF151515;
        if (top) {
            // slanted card, taller when selected
            P5Draw.quad(g, x + 1, y + 1, x + 26, y - 1, x + 26, selected ? y + 32 : y + 29, x, selected ? y + 32 : y + 29, P5Draw.WHITE);
            P5Draw.quad(g, x + 3, y + 3, x + 24, y + 1.5f, x + 24, selected ? y + 33 : y + 28, x + 2, selected ? y + 33 : y + 28, fill);
        } else {
            P5Draw.quad(g, x, selected ? y : y + 3, x + 26, selected ? y : y + 3, x + 26, y + 31, x + 1, y + 33, P5Draw.WHITE);
            P5Draw.quad(g, x + 2, selected ? y - 1 : y + 4, x + 24, selected ? y - 1 : y + 4, x + 24, y + 29, x + 3, y + 30.5f, fill);
        }
        g.pose().pushPose();
        // The item is raised to z 100 so it draws in front of the tab quads.
        g.pose().translate(0, 0, 100);
        int ix = x + 5;
        int iy = y + (top ? 9 : 7);
        g.renderItem(icon, ix, iy);
        g.renderItemDecorations(f, icon, ix, iy);
        g.pose().popPose();
    }

    /** Creative scroller: red striped carriage riding a bordered track. */
    public static void scroller(GuiGraphics g, int x, int y, int h, float frac, boolean enabled) {
        g.fill(x - 1, y - 1, x + 13, y + h + 1, SLOT_EDGE);
        g.fill(x, y, x + 12, y + h, SLOT_FILL);
        // The carriage is 15 px tall, so it travels h - 15. frac is not clamped here.
        int ty = y + (int) ((h - 15) * frac);
        P5Draw.quad(g, x + 1, ty, x + 12, ty, x + 11, ty + 15, x, ty + 15, enabled ? P5Draw.RED : 0xFF444444);
        g.fill(x + 3, ty + 6, x + 9, ty + 7, P5Draw.WHITE);
        g.fill(x + 3, ty + 9, x + 9, ty + 10, P5Draw.WHITE);
    }

    /** Creative search-box style text field frame (white border, black well). */
    public static void field(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, P5Draw.WHITE);
        g.fill(x, y, x + w, y + h, 0xFF000000);
    }

    /**
     * Label with a small slanted red underline tag (inventory/creative titles).
     */
    public static void label(GuiGraphics g, Font f, Component text, int x, int y) {
        int tw = f.width(text);
        // The underline is sized from the text width plus 6 px, so it runs slightly past both
        // ends.
        P5Draw.para(g, x - 2, y + 8, tw + 6, 2f, 2f, P5Draw.RED);
        g.drawString(f, text, x, y, P5Draw.WHITE, true);
    }

    private P5Inventory() {
    }
}
