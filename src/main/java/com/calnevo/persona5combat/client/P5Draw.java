package com.calnevo.persona5combat.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Low-level stylized drawing primitives in the Persona 5 visual language:
 * heavy black geometry, skewed parallelograms, halftone fields, red slashes.
 *
 * <p>All primitives render through {@code RenderType.gui()} as GUI quads (one
 * color per quad, no gradients). Rounded shapes are approximated with
 * triangle fans.
 */
public final class P5Draw {
    /** Menu palette, packed as signed 0xFF.. ARGB ints. */
    public static final int RED = 0xFFE3101C;
    public static final int DARK_RED = 0xFF8C0710;
    public static final int BLACK = 0xFF0B0B0B;
    public static final int WHITE = 0xFFFFFFFF;
    public static final int CYAN = 0xFF46F2E4;
    public static final int PINK = 0xFFF65BD2;
    public static final int YELLOW = 0xFFFFE418;
    public static final int GRAY = 0xFF8A8A8A;
    public static final int GREEN = 0xFF6BFF8E;

    /** Multiplies the alpha of a color (0xAARRGGBB) by {@code a} in 0..1. */
    public static int alpha(int color, float a) {
        // The factor is clamped to 0..1 first, so the new alpha stays in 0..255. For example,
        // alpha 0xFF times 0.5 gives 127.
        int al = (int) (((color >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, a)));
        // The RGB bits are kept and only the top byte is replaced. Because of this, a fully opaque
        // input with a = 0 becomes fully transparent.
        return (al << 24) | (color & 0x00FFFFFF);
    }

    /** One single-colored quad; corners are given in order around the outline. */
    public static void quad(GuiGraphics g, float x1, float y1, float x2, float y2,
            float x3, float y3, float x4, float y4, int c) {
        Matrix4f m = g.pose().last().pose();
        // The gui render type takes four vertices per quad. Eight vertices here make two quads.
        VertexConsumer v = g.bufferSource().getBuffer(RenderType.gui());
        // the second quad is the first reversed, so one of them is drawn
        // whichever way the corners wind
        v.addVertex(m, x1, y1, 0).setColor(c);
        v.addVertex(m, x2, y2, 0).setColor(c);
        v.addVertex(m, x3, y3, 0).setColor(c);
        v.addVertex(m, x4, y4, 0).setColor(c);
        v.addVertex(m, x4, y4, 0).setColor(c);
        v.addVertex(m, x3, y3, 0).setColor(c);
        v.addVertex(m, x2, y2, 0).setColor(c);
        v.addVertex(m, x1, y1, 0).setColor(c);
        // The buffer is flushed after every shape. This keeps later shapes and text from drawing
        // over the wrong shape, at the cost of one draw per primitive.
        g.flush();
    }

    /** A single flat-colored triangle in the GUI shader. */
    public static void tri(GuiGraphics g, float x1, float y1, float x2, float y2,
            float x3, float y3, int c) {
        // The last corner is repeated, so the quad collapses into a triangle.
        quad(g, x1, y1, x2, y2, x3, y3, x3, y3, c);
    }

    /**
     * Skewed parallelogram: the top edge is shifted right by {@code skew}
     * pixels. Negative skew shifts the top left. This is the signature shape
     * of every P5 panel and button.
     */
    public static void para(GuiGraphics g, float x, float y, float w, float h, float skew, int c) {
        // Only the top two corners are moved by the skew. The bottom edge stays at x..x+w, so the
        // visible width is w plus |skew|.
        quad(g, x + skew, y, x + w + skew, y, x + w, y + h, x, y + h, c);
    }

    /** Skewed parallelogram with a border ring drawn {@code b} pixels outside. */
    public static void paraBordered(GuiGraphics g, float x, float y, float w, float h,
            float skew, float b, int fill, int border) {
        // The border plate is drawn first with the same skew, so the fill sits inside it. The ring
        // looks b wide on each side only because both plates use the same skew.
        para(g, x - b, y - b, w + b * 2, h + b * 2, skew, border);
        para(g, x, y, w, h, skew, fill);
    }

    /** Filled circle centered at (cx, cy). */
    public static void circle(GuiGraphics g, float cx, float cy, float r, int c) {
        // The segment count grows with the radius, and there are never fewer than 8. For example,
        // r = 7 gives 10 wedges.
        int seg = Math.max(8, (int) (r * 1.5f));
        for (int i = 0; i < seg; i++) {
            double a1 = 2.0 * Math.PI * i / seg;
            double a2 = 2.0 * Math.PI * (i + 1) / seg;
            tri(g, cx, cy, cx + (float) Math.cos(a1) * r, cy + (float) Math.sin(a1) * r,
                    cx + (float) Math.cos(a2) * r, cy + (float) Math.sin(a2) * r, c);
        }
    }

    /** Filled star built from quads, no textures. */
    public static void star(GuiGraphics g, float cx, float cy, float rOut, float rIn,
            int points, float rotDeg, int c) {
        double rot = Math.toRadians(rotDeg);
        for (int i = 0; i < points; i++) {
            double a = rot + 2.0 * Math.PI * i / points;
            // The inner corners sit half a point-spacing either side of each tip. With 5 points
            // that is 36 degrees, so neighbouring points share inner corners.
            double aPrev = a - Math.PI / points;
            double aNext = a + Math.PI / points;
            quad(g, cx, cy,
                    cx + (float) Math.cos(aPrev) * rIn, cy + (float) Math.sin(aPrev) * rIn,
                    cx + (float) Math.cos(a) * rOut, cy + (float) Math.sin(a) * rOut,
                    cx + (float) Math.cos(aNext) * rIn, cy + (float) Math.sin(aNext) * rIn, c);
        }
    }

    /** Sunburst: every other wedge of {@code rays} is filled. */
    public static void burst(GuiGraphics g, float cx, float cy, float r, int rays, float rotDeg, int c) {
        double rot = Math.toRadians(rotDeg);
        // Only even wedges are drawn. With an odd ray count, the last wedge is filled and meets
        // the first filled wedge, so two lit wedges touch there.
        for (int i = 0; i < rays; i += 2) {
            double a1 = rot + 2.0 * Math.PI * i / rays;
            double a2 = rot + 2.0 * Math.PI * (i + 1) / rays;
            tri(g, cx, cy, cx + (float) Math.cos(a1) * r, cy + (float) Math.sin(a1) * r,
                    cx + (float) Math.cos(a2) * r, cy + (float) Math.sin(a2) * r, c);
        }
    }

    /**
     * Halftone field of diamond dots on a staggered grid; each dot's radius
     * scales linearly across the width. With {@code growRight} the dots grow
     * toward the right edge, otherwise toward the left.
     */
    public static void halftone(GuiGraphics g, float x, float y, float w, float h,
            float spacing, float maxR, int c, boolean growRight) {
        for (float yy = 0; yy < h; yy += spacing) {
            int row = (int) (yy / spacing);
            // Odd rows start half a spacing in, which gives the staggered grid.
            for (float xx = (row % 2) * (spacing / 2f); xx < w; xx += spacing) {
                float f = growRight ? (xx / w) : (1f - xx / w);
                float r = maxR * f;
                // Dots smaller than 0.4 px are skipped, so no near-invisible quads are emitted at
                // the thin end.
                if (r < 0.4f) {
                    continue;
                }
                float px = x + xx;
                float py = y + yy;
                // Each dot is a diamond whose four corners lie r away from the centre along the
                // axes.
                quad(g, px, py - r, px + r, py, px, py + r, px - r, py, c);
            }
        }
    }

    /**
     * Menu backdrop: solid red field, a rotating sunburst, a halftone field
     * on the left, a black slash with a red stripe, and spinning 5-point stars.
     */
    public static void background(GuiGraphics g, int w, int h, float time, float a) {
        g.fill(0, 0, w, h, alpha(RED, a));
        // The radius is 1.2 times the longer side, so the rays still reach every corner from an
        // off-centre point.
        burst(g, w * 0.72f, h * 0.45f, Math.max(w, h) * 1.2f, 24, time * 2.5f,
                alpha(0xFFB00A16, a));
        // dark red halftone, largest at the left edge
        halftone(g, 0, 0, w * 0.45f, h, 9f, 3.2f, alpha(0xFF6E0008, a * 0.8f), false);
        // black slash with a thin red stripe inside it
        quad(g, w * 0.48f, -10, w * 0.78f, -10, w * 0.40f, h + 10, w * 0.12f, h + 10,
                alpha(BLACK, a));
        // This stripe runs inside the black slash, so it must be drawn after it.
        quad(g, w * 0.50f, -10, w * 0.53f, -10, w * 0.17f, h + 10, w * 0.14f, h + 10,
                alpha(RED, a));
        // black and white stars
        star(g, w * 0.86f, h * 0.18f, 26, 11, 5, time * 6f, alpha(BLACK, a));
        // The same centre and rotation as the black star, with smaller radii, so this draws as a
        // black outline around a white star.
        star(g, w * 0.86f, h * 0.18f, 19, 8, 5, time * 6f, alpha(WHITE, a));
        star(g, w * 0.08f, h * 0.84f, 34, 14, 5, -time * 4f, alpha(BLACK, a));
        star(g, w * 0.94f, h * 0.88f, 16, 7, 5, time * 9f, alpha(WHITE, a));
    }

    /**
     * Full-viewport overlay: a dark-to-crimson gradient, a translucent black
     * diagonal slab and a halftone field along the right edge.
     */
    public static void overlay(GuiGraphics g, int w, int h, float time, float a) {
        g.fillGradient(0, 0, w, h, alpha(0xFF2A0004, a), alpha(0xFF9E0712, a));
        quad(g, w * 0.62f, -10, w * 0.80f, -10, w * 0.48f, h + 10, w * 0.30f, h + 10,
                alpha(BLACK, a * 0.55f));
        // halftone growing toward the right edge
        halftone(g, w * 0.70f, 0, w * 0.30f, h, 10f, 3.0f, alpha(BLACK, a * 0.50f), true);
    }

    /**
     * Button plate as a skewed parallelogram. Hovered = red fill with a white
     * border over a black drop plate; resting = black fill with a white
     * border; inactive = dark gray with a dim outline.
     */
    public static void button(GuiGraphics g, int x, int y, int w, int h,
            boolean active, boolean hovered, float a) {
        // The skew is capped at 6 px and is 30% of the height otherwise. For example, h = 20 gives
        // 6 and h = 10 gives 3.
        float skew = Math.min(6f, h * 0.30f);
        if (!active) {
            // The width is reduced by the skew because the top edge is shifted right by that
            // amount. This keeps the whole shape inside w.
            paraBordered(g, x + 1, y + 1, w - 2 - skew, h - 2, skew, 1, alpha(0xFF2A2A2A, a), alpha(0xFF555555, a));
            return;
        }
        if (hovered) {
            // black drop plate behind a red plate with a white ring
            para(g, x + 3, y + 3, w - skew, h - 1, skew, alpha(BLACK, a));
            paraBordered(g, x + 1, y + 1, w - 2 - skew, h - 2, skew, 1.5f,
                    alpha(RED, a), alpha(WHITE, a));
        } else {
            paraBordered(g, x + 1, y + 1, w - 2 - skew, h - 2, skew, 1,
                    alpha(BLACK, a), alpha(WHITE, a));
        }
    }

    /** Settings slider: plate track plus a red fill wedge and white grip. */
    public static void slider(GuiGraphics g, int x, int y, int w, int h,
            double value, boolean hovered, boolean active) {
        float skew = Math.min(6f, h * 0.30f);
        paraBordered(g, x + 1, y + 1, w - 2 - skew, h - 2, skew, 1,
                active ? BLACK : 0xFF2A2A2A, active ? WHITE : 0xFF555555);
        // The value is not clamped here. Anything outside 0..1 draws the fill and grip past the
        // track.
        float fw = (float) ((w - 4 - skew) * value);
        para(g, x + 2, y + 3, fw, h - 6, skew * 0.6f, hovered ? RED : DARK_RED);
        float hx = x + 2 + fw;
        // The grip leans by the full skew, matching the track's slant.
        quad(g, hx - 2 + skew, y, hx + 4 + skew, y, hx + 2, y + h, hx - 4, y + h, WHITE);
    }

    /** Skewed black panel with a 2px white border. */
    public static void panel(GuiGraphics g, float x, float y, float w, float h, float skew) {
        paraBordered(g, x, y, w, h, skew, 2, BLACK, WHITE);
    }

    /** Progress bar: dark track with a colored fill, both skewed. */
    public static void bar(GuiGraphics g, float x, float y, float w, float h,
            float frac, int color) {
        para(g, x, y, w, h, h * 0.8f, 0xFF262626);
        // The fraction is clamped to 0..1, so the fill never passes the track. Both plates use the
        // same skew so their slanted edges line up.
        para(g, x, y, w * Math.max(0, Math.min(1, frac)), h, h * 0.8f, color);
    }

    /** Keycap: colored ring circle with the key text inside. */
    public static void keyGlyph(GuiGraphics g, Font f, String key, float cx, float cy, int ring) {
        circle(g, cx, cy, 7f, ring);
        circle(g, cx, cy, 5.5f, BLACK);
        // Adding 0.5 before the int cast rounds the half-width offset to the nearest pixel. The
        // offset of 3.5 roughly centres the glyph row.
        g.drawString(f, key, (int) (cx - f.width(key) / 2f + 0.5f), (int) (cy - 3.5f), WHITE, false);
    }

    // ---------------- ransom-note typography ----------------

    /** Deterministic pseudo-random value in 0..1 for a seed and index. */
    private static float rnd(long seed, int i) {
        // This mixes the seed and index with 64-bit constants and xor-shifts. The same seed and
        // index always give the same value.
        long x = seed * 6364136223846793005L + i * 1442695040888963407L;
        x ^= x >>> 33;
        x *= -49064778989728563L;
        x ^= x >>> 33;
        // The low 24 bits are divided by 0xFFFFFF, so the result covers 0..1 inclusive.
        return (x & 0xFFFFFF) / (float) 0xFFFFFF;
    }

    /** Pixel width of a ransom-note string at {@code scale}. */
    public static float ransomWidth(Font f, String text, float scale) {
        float w = 0;
        for (int i = 0; i < text.length(); i++) {
            // The 3 px gap per character matches the advance used in ransom. Widths computed here
            // line up with what ransom draws at the same scale.
            w += (f.width(String.valueOf(text.charAt(i))) + 3) * scale;
        }
        return w;
    }

    /**
     * Ransom note: each letter is drawn individually, with a random rotation
     * and scale, on its own bordered tile. Deterministic from {@code seed} so
     * the scramble does not re-roll every frame. Spaces become plain gaps.
     * Returns the rendered width.
     *
     * <p>Style 0 uses mostly black tiles with some white and a few red ones;
     * style 1 uses mostly white tiles with the rest red; style 2 uses plain
     * dark gray tiles with light gray letters.
     */
    public static float ransom(GuiGraphics g, Font f, String text, float x, float y,
            float scale, long seed, int style) {
        float cx = x;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            String s = String.valueOf(ch);
            float cw = f.width(s);
            float adv = (cw + 3) * scale;
            if (ch == ' ') {
                cx += adv;
                continue;
            }
            float r1 = rnd(seed, i);
            // Separate seed offsets give three independent values per letter: size, tilt and
            // colour.
            float r2 = rnd(seed + 17, i);
            float r3 = rnd(seed + 31, i);
            // The size jitters between 0.88 and 1.20 times scale. The tilt spans plus or minus 8
            // degrees.
            float sc = scale * (0.88f + r1 * 0.32f);
            float rot = (r2 - 0.5f) * 16f;
            boolean invert = style == 1 ? r3 > 0.25f : r3 > 0.72f;
            // In style 0, values below 0.08 give red and values above 0.72 give inverted tiles. In
            // style 1 these conditions split 25/75, so a letter is either red or inverted.
            boolean red = style == 1 ? r3 < 0.25f : r3 < 0.08f;
            if (style == 2) {
                invert = false;
                red = false;
            }
            int fg = style == 2 ? 0xFF9C9C9C
                    : red ? WHITE : invert ? BLACK : WHITE;
            int bg = style == 2 ? 0xFF2B2B2B : red ? RED : invert ? WHITE : BLACK;

            g.pose().pushPose();
            // The origin moves to the centre of the letter cell so rotation and scaling pivot
            // around the tile centre.
            g.pose().translate(cx + adv / 2f, y + 4.5f * scale, 0);
            g.pose().mulPose(Axis.ZP.rotationDegrees(rot));
            g.pose().scale(sc, sc, 1f);
            float bw = cw / 2f + 1.5f;
            float bh = 5f;
            // border + tile behind the glyph
            quad(g, -bw - 0.6f, -bh - 0.6f, bw + 0.6f, -bh - 0.6f, bw + 0.6f, bh + 0.6f,
                    -bw - 0.6f, bh + 0.6f, style == 2 ? 0xFF555555 : invert && !red ? BLACK : WHITE);
            quad(g, -bw, -bh, bw, -bh, bw, bh, -bw, bh, bg);
            // The floor keeps odd widths centred on the tile. Text is drawn after both quads so it
            // sits on top.
            g.drawString(f, s, (int) Math.floor(-cw / 2f), -4, fg, false);
            // Each pushPose is matched with a pop so the per-letter transform does not carry over
            // to later letters.
            g.pose().popPose();
            cx += adv;
        }
        // Spaces still advance, so the returned width covers the whole string.
        return cx - x;
    }

    /** Scaled, rotated text; a nonzero {@code shadowColor} draws a 2px-offset shadow. */
    public static void bigText(GuiGraphics g, Font f, Component text, float x, float y,
            float scale, float rotDeg, int color, int shadowColor) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().mulPose(Axis.ZP.rotationDegrees(rotDeg));
        g.pose().scale(scale, scale, 1);
        FormattedCharSequence seq = text.getVisualOrderText();
        if (shadowColor != 0) {
            // The shadow is drawn first, so the main text covers it. The offset is in scaled
            // units, so it grows with scale.
            g.drawString(f, seq, 2, 2, shadowColor, false);
        }
        g.drawString(f, seq, 0, 0, color, false);
        g.pose().popPose();
    }

    public static void bigText(GuiGraphics g, Font f, String text, float x, float y,
            float scale, float rotDeg, int color, int shadowColor) {
        bigText(g, f, Component.literal(text), x, y, scale, rotDeg, color, shadowColor);
    }

    /** Scaled, horizontally centered text with a 1px black outline. */
    public static void outlined(GuiGraphics g, Font f, String text, float x, float y, float scale, int color) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1);
        // Using half the width as a negative offset centres the text on x. Eight passes at plus or
        // minus 1 px then build the outline before the colored text goes on top.
        int ox = -f.width(text) / 2;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    g.drawString(f, text, ox + dx, dy, BLACK, false);
                }
            }
        }
        g.drawString(f, text, ox, 0, color, false);
        g.pose().popPose();
    }

    private P5Draw() {
    }
}
