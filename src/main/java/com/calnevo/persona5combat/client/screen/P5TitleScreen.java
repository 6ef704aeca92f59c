/*
 * Replaces the main title screen with a styled menu. init rebuilds a P5Menu of seven entries: five
 * open world selection, multiplayer, options, the mod list and the config screen; one opens the
 * vanilla title screen; one stops the game. render draws the animated background, a wordmark
 * scaled to the window, a description bar for the focused entry, the menu and a version line. Left
 * clicks and key presses reach the menu before vanilla handling. Vanilla Escape handling will not
 * close this screen.
 */
package com.calnevo.persona5combat.client.screen;

import com.calnevo.persona5combat.client.P5Draw;

import net.minecraft.SharedConstants;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ModListScreen;

public class P5TitleScreen extends Screen {

	/** Set when the menu's CLASSIC entry is pressed so the vanilla title screen is shown once. */
	public static boolean bypassOnce;

	private final P5Menu menu = new P5Menu();
	/**
	 * Partial ticks summed across frames to animate the background and menu.
	 */
	private float time;
	private static final String ID = "persona5combat";

	public P5TitleScreen() { super(Component.translatable("persona5combat.title.title")); }

	private static Component t(String k) { return Component.translatable("persona5combat.title." + k); }

	@Override
	protected void init() {
		// Cleared because init runs again on every resize; without this, entries would pile up.
		menu.entries.clear();
		menu.add(t("singleplayer"), t("singleplayer.desc"),
						() -> minecraft.setScreen(new SelectWorldScreen(this)), true)
				.add(t("multiplayer"), t("multiplayer.desc"),
						() -> minecraft.setScreen(new JoinMultiplayerScreen(this)), true)
				.add(t("options"), t("options.desc"),
						() -> minecraft.setScreen(new OptionsScreen(this, minecraft.options)), true)
				.add(t("mods"), t("mods.desc"),
						() -> minecraft.setScreen(new ModListScreen(this)), true)
				.add(t("settings"), t("settings.desc"),
						() -> minecraft.setScreen(ScreenUtil.configScreen(this)), true)
				.add(t("classic"), t("classic.desc"), () -> {
					bypassOnce = true;
					minecraft.setScreen(new TitleScreen());
				}, true)
				.add(t("quit"), t("quit.desc"), () -> minecraft.stop(), true);
		// The menu's left edge sits at 60% of the width and its top at 12% of the height. It gets
		// the remaining 40% minus 6 pixels of width.
		menu.fit(font, width * 0.6f, height * 0.12f, height - 46, width * 0.4f - 6, 1.6f);
	}

	@Override
	public void render(GuiGraphics g, int mx, int my, float pt) {
		time += pt;
		P5Draw.background(g, width, height, time, 1f);

		// Scale is the smaller of a width fit and a height fit, clamped to 1–3.2. In an 854x480
		// window the height fit is 480 * 0.5 / 40 = 6, so the cap of 3.2 or the width fit decides.
		float s = Math.max(1, Math.min(3.2f, Math.min((width * 0.55f - 30)
				/ P5Draw.ransomWidth(font, "MINECRAFT", 1), height * 0.5f / 40f)));
		P5Draw.ransom(g, font, "MINECRAFT", 18, height * 0.16f, s, 1234, 0);
		// Lines below sit 14*s and 26*s under the top line, so the whole wordmark scales as one
		// block.
		P5Draw.ransom(g, font, "PHANTOM", 30, height * 0.16f + 14 * s, s * 0.8f, 99, 1);
		P5Draw.bigText(g, font, "Persona: Combat Experience", 34, height * 0.16f + 26 * s,
				1.2f, -4, P5Draw.WHITE, P5Draw.BLACK);

		P5Menu.Entry e = menu.current();
		if (e != null) {
			// Drawn before the menu, so menu graphics overlap this bar rather than the reverse.
			P5Draw.quad(g, 0, height - 34, width * 0.55f, height - 40,
					width * 0.55f + 12, height - 14, 0, height - 10, P5Draw.BLACK);
			g.drawString(font, font.plainSubstrByWidth(e.desc().getString(),
					(int) (width * 0.55f) - 14), 14, height - 28, P5Draw.WHITE, false);
		}
		menu.render(g, font, mx, my, time);

		String ver = "Minecraft " + SharedConstants.getCurrentVersion().getName()
				+ "  |  by Lantern Works";
		// Shown only when the line is narrower than 42% of the width, which drops it on small
		// windows instead of letting it collide with the description bar.
		if (font.width(ver) < width * 0.42f)
			g.drawString(font, ver, width - font.width(ver) - 6, height - 12, P5Draw.WHITE, true);
		super.render(g, mx, my, pt);
	}

	@Override
	public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

	@Override
	public boolean mouseClicked(double mx, double my, int b) {
		return (b == 0 && menu.mouseClicked(mx, my)) || super.mouseClicked(mx, my, b);
	}

	@Override
	public boolean keyPressed(int k, int s, int m) {
		return menu.keyPressed(k) || super.keyPressed(k, s, m);
	}

	/**
	 * Escape does nothing here; leaving goes through the menu's quit entry.
	 */
	@Override
	public boolean shouldCloseOnEsc() { return false; }
}
