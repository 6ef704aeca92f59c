/*
 * Keeps a vertical list of labelled entries with one selected index, and handles drawing, hover,
 * clicks and keyboard navigation for whichever screen owns it. Screens add entries, then either
 * set x, y, scale and spacing themselves or call fit. render must run before mouseClicked, because
 * render records the hit boxes that clicks are tested against. Hover, arrows or WASD move the
 * selection, and activate runs the selected action only for an enabled entry.
 */
package com.calnevo.persona5combat.client.screen;

import com.calnevo.persona5combat.client.P5Draw;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import org.lwjgl.glfw.GLFW;

/**
 * The shared P5 menu: staggered entries, one selected at a time. Hover or
 * click to select, arrow/WASD keys to navigate; disabled entries grey out
 * and are skipped.
 */
public class P5Menu {

    /**
     * Nothing in this class reads desc; it is carried for the owning screen.
     */
    public record Entry(Component label, Component desc, Runnable action, boolean enabled) {}

    public final List<Entry> entries = new ArrayList<>();
    /**
     * Index into entries. Hover and move keep it on enabled rows, but a click can land it on a
     * disabled one, which activate then ignores.
     */
    public int selected;
    // placement — screens set these or call fit()
    public float x;
    public float y;
    public float scale = 1.6F;
    public float spacing = 21.0F;
    // per-row horizontal offset
    public float[] stagger = {0, 14, 4, -8, 10, -2, 16, 2, 8, -6, 12};

    /**
     * Per-row hit boxes, written by render and read by mouseClicked; the array holds 32 rows.
     */
    private final float[][] boxes = new float[32][4];   // x1, y1, x2, y2
    /**
     * Last cursor position seen by render. It starts at -1 so the first frame counts as movement.
     */
    private double lastMx = -1, lastMy = -1;

    public P5Menu add(Component label, Component desc, Runnable action, boolean enabled) {
        entries.add(new Entry(label, desc, action, enabled));
        return this;
    }

    /** Fit the list between {@code top..bottom} and within {@code maxWidth}, scale capped
     at {@code maxScale} and never below 0.55, centered vertically. */
    public void fit(Font f, float x, float top, float bottom, float maxWidth, float maxScale) {
        this.x = x;
        // n is at least 1, so an empty menu does not divide by zero below.
        int n = Math.max(1, entries.size());
        float widest = 1;
        for (Entry e : entries)
            widest = Math.max(widest, P5Draw.ransomWidth(f, e.label().getString().toUpperCase(), 1) * 1.08F);
        // Worked case: 5 entries, top 40, bottom 200, maxScale 1.6, widest 100, maxWidth 140.
        // Height allows 160/67.5, about 2.37, capped to 1.6, and width then allows 100/100 = 1.0.
        float s = Math.min(maxScale, (bottom - top) / (n * 13.5F));
        s = Math.min(s, (maxWidth - 40) / widest);
        scale = Math.max(0.55F, s);
        spacing = 13.5F * scale;
        float total = spacing * n;
        // Centres the block when it is shorter than the space, otherwise starts at top, then
        // shifts down by 3*scale. Continuing the case above gives 40 + (160-67.5)/2 + 3 = 89.25.
        y = top + Math.max(0, (bottom - top - total) / 2) + 3 * scale;
    }

    public Entry current() {
        // Returns null for an empty menu; activate checks for that.
        return entries.isEmpty() ? null : entries.get(selected);
    }

    public void render(GuiGraphics g, Font f, int mx, int my, float time) {
        // Hover changes the selection only when the cursor moved since the last frame, so a
        // resting cursor does not undo keyboard navigation.
        boolean moved = mx != lastMx || my != lastMy;
        lastMx = mx;
        lastMy = my;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            String text = e.label().getString().toUpperCase();
            // Offsets cycle through stagger, so with 11 offsets row 11 reuses row 0's offset.
            float ex = x + stagger[i % stagger.length], ey = y + i * spacing;
            float tw = P5Draw.ransomWidth(Minecraft.getInstance().font, text, scale);
            boxes[i][0] = ex;
            boxes[i][1] = ey - 3;
            boxes[i][2] = ex + tw;
            boxes[i][3] = ey + 10 * scale;

            // The hover area extends 4 pixels past the text on each side, matching the click test.
            // Disabled entries are never picked by hover.
            if (moved && mx >= ex - 4 && mx <= ex + tw + 4 && my >= ey - 3
                    && my <= ey + 10 * scale && selected != i && e.enabled()) {
                selected = i;
                click(1.6F);
            }

            // The selected row gets a plate offset by 5,4, a white plate that sways by up to 1.2
            // pixels over time, text 8% larger, and a spinning star to its left.
            if (i == selected) {
                float jitter = (float) Math.sin(time * 0.4F) * 1.2F;
                P5Draw.para(g, ex - 8 + 5, ey - 4 + 4, tw + 16, 10 * scale + 6, 6, P5Draw.CYAN);
                P5Draw.para(g, ex - 8 + jitter, ey - 4, tw + 16, 10 * scale + 6, 6, P5Draw.WHITE);
                // The seed i*31+5 stays fixed for each row from frame to frame.
                P5Draw.ransom(g, f, text, ex, ey, scale * 1.08F, i * 31L + 5, 1);
                P5Draw.star(g, ex - 16, ey + 7, 7, 3, 5, time * 8, P5Draw.RED);
            } else {
                P5Draw.ransom(g, f, text, ex, ey, scale, i * 31L + 5, e.enabled() ? 0 : 2);
            }
        }

    }

    private static void click(float pitch) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.UI_BUTTON_CLICK.value(), pitch, 0.35F));
    }

    /**
     * Tests against the boxes from the last render and stops at the first hit. Clicking a disabled
     * row selects it, but activate then does nothing.
     */
    public boolean mouseClicked(double mx, double my) {
        for (int i = 0; i < entries.size(); i++) {
            float[] b = boxes[i];
            if (mx >= b[0] - 4 && mx <= b[2] + 4 && my >= b[1] && my <= b[3]) {
                selected = i;
                activate();
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(int key) {
        if (entries.isEmpty()) return false;
        if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_S) {
            move(1);
            return true;
        }
        if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_W) {
            move(-1);
            return true;
        }
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_KP_ENTER) {
            activate();
            return true;
        }
        return false;
    }

    private void move(int d) {
        // Takes at most one lap, skipping disabled entries; floorMod wraps -1 to the last index.
        // If none are enabled, the selection is back where it started after size steps.
        for (int tries = 0; tries < entries.size(); tries++) {
            selected = Math.floorMod(selected + d, entries.size());
            if (entries.get(selected).enabled()) break;
        }
        click(1.6F);
    }

    public void activate() {
        Entry e = current();
        // A missing or disabled entry does nothing and plays no sound.
        if (e == null || !e.enabled()) return;
        click(1.0F);
        e.action().run();
    }
}
