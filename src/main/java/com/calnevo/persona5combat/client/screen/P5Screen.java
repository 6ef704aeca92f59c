/*
 * Base for the mod's sub-screens. It keeps the screen that opened it and returns there on close.
 * It draws a shared background with a page-title bar and star, and offers header for section
 * labels. Subclasses read time, which advances once per background draw.
 */
package com.calnevo.persona5combat.client.screen;

import com.calnevo.persona5combat.client.P5Draw;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class P5Screen extends Screen {

	protected final Screen parent;
	/**
	 * Advanced only in renderBackground, so a subclass that bypasses it sees a frozen clock.
	 */
	protected float time;

	protected P5Screen(Component title, Screen parent) {
		super(title);
		this.parent = parent;
	}

	@Override
	public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
		time += pt;
		// With no world loaded, for example when opened from the title menu, the full animated
		// backdrop is drawn. In-game, a translucent tint lets the world show through.
		if (minecraft.level == null) {
			P5Draw.background(g, width, height, time, 1f);
		} else {
			g.fill(0, 0, width, height, 0xC8B0101A);
			P5Draw.halftone(g, width * 0.6f, 0, width * 0.4f, height, 9, 3f, 0x60000000, true);
			// sweeping black slash across the right side
			P5Draw.quad(g, width * 0.70f, 0, width * 0.78f, 0,
					width * 0.60f, height, width * 0.52f, height, 0x90000000);
		}
		// classic P5 page-title bar
		P5Draw.quad(g, -4, 2, width * 0.55f, -4, width * 0.55f + 10, 30, -4, 36, P5Draw.BLACK);
		// The title's hash is passed along, so the lettering is identical every frame.
		P5Draw.ransom(g, font, getTitle().getString().toUpperCase(), 12, 10, 1.7f,
				getTitle().getString().hashCode(), 0);
		P5Draw.star(g, width * 0.55f + 4, 16, 12, 5, 5, time * 3f, P5Draw.WHITE);
	}

	protected void header(GuiGraphics g, String text, int x, int y) {
		// The black backing is 10 wider than the text at scale 1, which leaves 4 pixels of margin
		// on the left.
		P5Draw.para(g, x - 4, y - 3, P5Draw.ransomWidth(font, text, 1) + 10, 14, 4, P5Draw.BLACK);
		P5Draw.ransom(g, font, text, x, y, 1f, text.hashCode(), 1);
	}

	@Override
	public void onClose() { minecraft.setScreen(parent); }

	/**
	 * Returning false keeps a singleplayer world running while these screens are open.
	 */
	@Override
	public boolean isPauseScreen() { return false; }
}
