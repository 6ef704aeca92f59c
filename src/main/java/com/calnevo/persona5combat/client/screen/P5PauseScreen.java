/*
 * Replaces the in-game pause menu with a styled command list. init rebuilds a P5Menu whose entries
 * each pair a label and description with an action, and sizes the menu to the window. render draws
 * the backdrop, the player's name, an in-game day badge, a time-of-day tag, the emerald count and
 * the focused entry's description, then lets the menu draw itself. Left clicks and key presses go
 * to the menu first. They fall back to vanilla Screen handling only when the menu returns false.
 * The time field adds up partial ticks and drives the animated shapes.
 */
package com.calnevo.persona5combat.client.screen;

import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Draw;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.gui.ModListScreen;

public class P5PauseScreen extends Screen {

	private final P5Menu menu = new P5Menu();

	/**
	 * Sum of every partial tick passed to render, never reset. It feeds the burst rotation, the
	 * star's sine sway and the menu's own animation.
	 */
	private float time;

	public P5PauseScreen() { super(Component.translatable("menu.game")); }

	/**
	 * Prefixes the key, so t("resume") looks up persona5combat.pause.resume.
	 */
	private static Component t(String k) { return Component.translatable("persona5combat.pause." + k); }

	@Override
	protected void init() {
		// Vanilla calls init again on every resize, so the old entries are cleared first;
		// otherwise each resize would append a second copy of the list.
		menu.entries.clear();
		// With 3 unread notifications the label uses the notifications_n key with 3 as its
		// argument; at 0 it uses the plain label.
		int unread = ClientState.unread();
		// True only when this client hosts a singleplayer server that is not yet open to LAN. It
		// is passed as the last argument of the LAN entry's add call, where every other entry
		// passes true.
		boolean lan = minecraft.hasSingleplayerServer() && !minecraft.getSingleplayerServer().isPublished();

		menu.add(t("resume"), t("resume.desc"), this::onClose, true)
				.add(t("team"), t("team.desc"), () -> minecraft.setScreen(new TeamScreen(this)), true)
				.add(unread > 0 ? Component.translatable("persona5combat.pause.notifications_n", unread)
						: t("notifications"), t("notifications.desc"),
						() -> minecraft.setScreen(new NotificationScreen(this)), true)
				.add(t("persona"), t("persona.desc"), () -> minecraft.setScreen(new PersonaScreen(this)), true)
				.add(t("advancements"), t("advancements.desc"),
						() -> minecraft.setScreen(new AdvancementsScreen(
								minecraft.player.connection.getAdvancements(), this)), true)
				.add(t("stats"), t("stats.desc"),
						() -> minecraft.setScreen(new StatsScreen(this, minecraft.player.getStats())), true)
				.add(t("options"), t("options.desc"),
						() -> minecraft.setScreen(new OptionsScreen(this, minecraft.options)), true)
				.add(t("settings"), t("settings.desc"), () -> minecraft.setScreen(ScreenUtil.configScreen(this)), true)
				.add(t("mods"), t("mods.desc"), () -> minecraft.setScreen(new ModListScreen(this)), true)
				.add(t("lan"), t("lan.desc"), () -> minecraft.setScreen(new ShareToLanScreen(this)), lan)
				.add(minecraft.isLocalServer() ? t("quit") : t("disconnect"), t("quit.desc"),
						this::disconnect, true);
		// For a 400-wide window menuX is 104, and the fourth argument to fit is 400 - 104 - 104 =
		// 192. Below about 115 pixels of width, the 30-pixel floor takes over.
		float menuX = Math.max(30f, width * 0.26f);
		menu.fit(font, menuX, 16, height - 60, width - menuX - 104, 1.5f);
	}

	/**
	 * Whether the world is local, and which server is current, are read before disconnecting,
	 * because both describe the connection about to be torn down.
	 */
	private void disconnect() {
		boolean local = minecraft.isLocalServer();
		ServerData data = minecraft.getCurrentServer();
		minecraft.level.disconnect();
		if (local) minecraft.disconnect(new GenericMessageScreen(
				Component.translatable("menu.savingLevel")));
		else minecraft.disconnect();
		TitleScreen title = new TitleScreen();
		// A local world, or a connection with no recorded server data, returns to a fresh title
		// screen. A remote server goes to the multiplayer list, with that title screen as its
		// parent.
		if (local || data == null) minecraft.setScreen(title);
		else minecraft.setScreen(new JoinMultiplayerScreen(title));
	}

	@Override
	public void render(GuiGraphics g, int mx, int my, float pt) {
		time += pt;
		int w = width, h = height;
		// renderBackground is empty, so this full-screen translucent fill is the only backdrop the
		// world is seen through.
		g.fill(0, 0, w, h, 0xA0D0101A);
		P5Draw.halftone(g, 0, 0, w * 0.35f, h, 8, 2.6f, 0x70000000, false);
		P5Draw.quad(g, w * 0.62f, 0, w, 0, w, h, w * 0.46f, h, P5Draw.WHITE);
		// The scissor starts at 0.46w, the leftmost x of the white quad, so the burst stays on the
		// right side. The black stripe drawn next covers the slanted seam.
		g.enableScissor((int) (w * 0.46f), 0, w, h);
		P5Draw.burst(g, w * 0.85f, h * 0.45f, w, 26, time * 1.5f, P5Draw.BLACK);
		g.disableScissor();
		P5Draw.quad(g, w * 0.60f, 0, w * 0.63f, 0, w * 0.47f, h, w * 0.44f, h, P5Draw.BLACK);

		float cx = menu.x + 40, cy = h * 0.5f;
		// The same star is drawn twice, first black and then slightly smaller in white, which
		// leaves a black rim. The angle sways between -20 and -16 as time grows.
		P5Draw.star(g, cx, cy, h * 0.42f, h * 0.30f, 7, -18 + (float) Math.sin(time * 0.05f) * 2,
				P5Draw.BLACK);
		P5Draw.star(g, cx, cy, h * 0.40f, h * 0.28f, 7, -18 + (float) Math.sin(time * 0.05f) * 2,
				P5Draw.WHITE);
		P5Draw.quad(g, cx + 30, cy - h * 0.33f, cx + 75, cy - h * 0.28f,
				cx - 15, cy + h * 0.25f, cx - 40, cy + h * 0.18f, P5Draw.RED);

		String name = minecraft.player.getGameProfile().getName().toUpperCase();
		// The scale is capped at 1.2 and shrinks so the name fits in about 90 pixels. A name 150
		// wide at scale 1 gives 0.6. The max(1, ...) guards against a zero width.
		float ns = Math.min(1.2f, 90f / Math.max(1, P5Draw.ransomWidth(font, name, 1)));
		// The x subtracts the scaled width, which right-aligns the name 14 pixels from the edge.
		// The extra argument comes from the name's hash, so it stays the same from frame to frame.
		P5Draw.ransom(g, font, name, w - 14 - P5Draw.ransomWidth(font, name, ns), 8, ns,
				name.hashCode(), 0);

		long dayTime = minecraft.level.getDayTime();
		// 24000 ticks make one in-game day, and the +1 counts from day 1. A dayTime of 50000 gives
		// day 3, shown as "03"; from day 100 on, the string simply grows.
		long day = dayTime / 24000 + 1;
		String dayStr = String.format("%02d", day);
		float ds = 3f;
		// Three-times-scaled digits plus 22 of padding, but never narrower than 70.
		int bw = (int) Math.max(70, font.width(dayStr) * ds + 22);
		int bh = 40;
		int bx = w - bw - 14, by = 26;
		// Three stacked parallelograms: a black copy offset 4 pixels as a shadow, a white one 3
		// pixels larger as a border, then the red body.
		P5Draw.para(g, bx - 3 + 4, by - 3 + 4, bw + 6, bh + 6, 8, P5Draw.BLACK);
		P5Draw.para(g, bx - 3, by - 3, bw + 6, bh + 6, 8, P5Draw.WHITE);
		P5Draw.para(g, bx, by, bw, bh, 8, P5Draw.RED);
		P5Draw.bigText(g, font, dayStr, bx + 12, by + 7, ds, -6, P5Draw.WHITE, P5Draw.BLACK);
		P5Draw.para(g, bx + bw - 42, by - 10, 40, 12, 4, P5Draw.BLACK);
		g.drawString(font, "DAY", bx + bw - 34, by - 8, P5Draw.YELLOW, false);
		long tod = dayTime % 24000;
		// Buckets the tick within the day. For example, 500 or 23500 gives morning, 6000 gives
		// day, 12000 gives evening, and 13000 through 22999 give night.
		String tk = tod < 1000 || tod >= 23000 ? "morning"
				: tod < 11000 ? "day" : tod < 13000 ? "evening" : "night";
		Component todText = t("time." + tk);
		// The tag is right-aligned with the badge and sits 5 pixels below it.
		int tw = font.width(todText) + 14;
		P5Draw.para(g, bx + bw - tw, by + bh + 5, tw, 12, 4, P5Draw.BLACK);
		g.drawString(font, todText, bx + bw - tw + 6, by + bh + 7, P5Draw.WHITE, false);

		// Recounted from the inventory on every frame.
		int emeralds = minecraft.player.getInventory().countItem(Items.EMERALD);
		P5Draw.bigText(g, font, "¤" + emeralds, 14, h - 30, 2f, -8, P5Draw.WHITE, P5Draw.BLACK);

		menu.render(g, font, mx, my, time);

		// The word is scaled to span 42% of the width, capped at 2.6. Its y rises by 11 for each
		// unit of scale, keeping the bottom edge near a fixed margin.
		float cs = Math.min(2.6f, w * 0.42f / P5Draw.ransomWidth(font, "COMMAND", 1));
		P5Draw.ransom(g, font, "COMMAND", w * 0.45f, h - 20 - 11 * cs, cs, 2025, 0);

		P5Menu.Entry e = menu.current();
		if (e != null) {
			// Cut to half the screen width minus 20, so the text never runs past the black bar
			// sized from it.
			String d = font.plainSubstrByWidth(e.desc().getString(), (int) (w * 0.5f) - 20);
			int dw = font.width(d);
			P5Draw.para(g, w * 0.46f, h - 15, dw + 22, 13, 5, P5Draw.BLACK);
			g.drawString(font, d, (int) (w * 0.46f) + 10, h - 12, P5Draw.WHITE, false);
		}
		// Vanilla rendering runs last, after all the custom drawing.
		super.render(g, mx, my, pt);
	}

	@Override
	public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

	@Override
	public boolean mouseClicked(double mx, double my, int b) {
		// The menu gets first claim on left clicks and keys; vanilla handling runs only when it
		// declines.
		return (b == 0 && menu.mouseClicked(mx, my)) || super.mouseClicked(mx, my, b);
	}

	@Override
	public boolean keyPressed(int k, int s, int m) {
		return menu.keyPressed(k) || super.keyPressed(k, s, m);
	}
}
