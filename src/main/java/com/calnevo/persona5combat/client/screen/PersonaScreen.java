/*
 * Lists every Persona as a column of buttons and shows details of the highlighted one: arcana,
 * main element, weakness, resistance, and its skills with unlock levels. sel holds the highlighted
 * index. It starts at the player's current Persona, and the buttons set it or the arrow keys wrap
 * it. The choose button sends a SelectPersona packet and sets ClientState.persona locally at once.
 * render enables that button only for a different Persona while not in battle.
 */
package com.calnevo.persona5combat.client.screen;

import com.calnevo.persona5combat.battle.Persona;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Draw;
import com.calnevo.persona5combat.client.hud.BattleHud;
import com.calnevo.persona5combat.network.Payloads;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class PersonaScreen extends P5Screen {

	/**
	 * Index into Persona.values(); the buttons and the modular arithmetic keep it within 0..n-1.
	 */
	private int sel;
	/**
	 * Kept as a field so render can recompute its active flag every frame.
	 */
	private Button choose;

	public PersonaScreen(Screen parent) {
		super(Component.translatable("persona5combat.screen.persona"), parent);
		Persona cur = Persona.byId(ClientState.persona);
		this.sel = cur.ordinal();
	}

	private static Component t(String k, Object... a) {
		return Component.translatable("persona5combat.persona_ui." + k, a);
	}

	@Override
	protected void init() {
		int x = 20, top = 50;
		Persona[] all = Persona.values();
		// Rows share the height left after 50 on top and 40 below, clamped to 14–20. At height 240
		// with 8 Personas this gives (240 - 90) / 8 = 18. Each button is rowH - 2 tall, leaving a
		// 2-pixel gap.
		int rowH = Math.max(14, Math.min(20, (height - top - 40) / all.length));
		for (int i = 0; i < all.length; i++) {
			final int idx = i;
			addRenderableWidget(Button.builder(Component.translatable(all[i].nameKey()),
							b -> sel = idx).bounds(x, top + i * rowH, 120, rowH - 2).build());
		}
		// The local state changes right after the packet is sent, without waiting for a server
		// reply.
		choose = Button.builder(t("choose"), b -> {
			PacketDistributor.sendToServer(
					new Payloads.SelectPersona(Persona.values()[sel].id));
			ClientState.persona = Persona.values()[sel].id;
		}).bounds(width - 196, height - 26, 104, 20).build();
		addRenderableWidget(choose);
		addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
				.bounds(width - 86, height - 26, 76, 20).build());
	}

	@Override
	public boolean keyPressed(int key, int scan, int mods) {
		int n = Persona.values().length;
		// The selection wraps, and adding n before subtracting keeps the result non-negative.
		if (key == GLFW.GLFW_KEY_DOWN) { sel = (sel + 1) % n; return true; }
		if (key == GLFW.GLFW_KEY_UP) { sel = (sel + n - 1) % n; return true; }
		return super.keyPressed(key, scan, mods);
	}

	@Override
	public void render(GuiGraphics g, int mx, int my, float pt) {
		// super.render runs first, so the background and buttons sit under the detail panel.
		super.render(g, mx, my, pt);
		Persona p = Persona.values()[sel];
		boolean current = p.id.equals(ClientState.persona);
		choose.active = !current && !ClientState.inBattle();

		// The panel is at most 320 wide; on narrower screens it shrinks to keep a 20-pixel right
		// margin.
		int x = 160, y = 50, w = Math.min(320, width - x - 20);

		// A larger black star behind a smaller one in the main element's color forms an outline.
		P5Draw.star(g, x + w - 40, y + 40, 36, 20, 8, time * 1.5f, P5Draw.BLACK);
		P5Draw.star(g, x + w - 40, y + 40, 30, 16, 8, time * 1.5f, p.main.color);
		P5Draw.ransom(g, font,
				Component.translatable(p.nameKey()).getString().toUpperCase(), x, y, 2f, p.id.hashCode(), 0);
		P5Draw.para(g, x - 4, y + 26, font.width(Component.translatable(p.arcanaKey())) + 16, 13, 4, P5Draw.WHITE);
		g.drawString(font, Component.translatable(p.arcanaKey()), x + 2, y + 29, P5Draw.RED, false);
		if (current)
			g.drawString(font, t("current"),
					x + font.width(Component.translatable(p.arcanaKey())) + 20, y + 29, P5Draw.YELLOW, true);

		int ay = y + 48;
		g.drawString(font, t("main", Component.translatable(p.main.key())), x, ay,
				p.main.color, true);
		g.drawString(font, t("weak", Component.translatable(p.weak.key())), x, ay + 11,
				P5Draw.RED, true);
		g.drawString(font, t("resist", Component.translatable(p.resist.key())), x, ay + 22,
				P5Draw.CYAN, true);

		int sy = ay + 40;
		header(g, t("skills").getString().toUpperCase(), x + 4, sy);
		sy += 16;
		int lvl = minecraft.player.experienceLevel;
		for (int i = 0; i < p.skills.size(); i++) {
			Skill s = Skills.get(p.skills.get(i));
			// Skill ids that Skills.get cannot resolve are skipped, and so is their row.
			if (s == null) continue;
			// The unlock level is looked up by slot. Slots past the table's end reuse its last
			// value; with a 4-long table, the sixth skill uses index 3.
			int need = Skills.PERSONA_UNLOCK[Math.min(i, Skills.PERSONA_UNLOCK.length - 1)];
			boolean open = lvl >= need;
			P5Draw.para(g, x - 4, sy, w, 15, 5, open ? 0xE0000000 : 0x90000000);
			P5Draw.para(g, x, sy + 2, 14, 11, 3, s.element().color);
			String letter = BattleHud.elementLetter(s.element());
			g.drawString(font, letter, x + 7 - font.width(letter) / 2, sy + 4, P5Draw.BLACK, false);
			g.drawString(font, Component.translatable(s.nameKey()), x + 20, sy + 4,
					open ? P5Draw.WHITE : P5Draw.GRAY, false);
			// An unlocked skill shows "N SP", or nothing when its cost is zero. A locked one shows
			// the unlock text with the required level.
			String right = open ? (s.cost() > 0 ? s.cost() + " SP" : "")
					: t("unlock", need).getString();
			g.drawString(font, right, x + w - 12 - font.width(right), sy + 4,
					open ? P5Draw.PINK : P5Draw.GRAY, false);
			sy += 17;
		}
		sy += 4;
		// The help text wraps to the panel width at 10 pixels per line, directly below the last
		// skill row.
		for (FormattedCharSequence line : font.split(t("help"), w)) {
			g.drawString(font, line, x, sy, P5Draw.GRAY, true);
			sy += 10;
		}

		// Repeats the rowH formula from init, so the marker lines up with the selected button; the
		// two must change together. With rowH 18 and sel 2, the star sits at y = 50 + 36 + 9 - 1 =
		// 94.
		int top = 50, rowH = Math.max(14, Math.min(20, (height - top - 40) / Persona.values().length));
		P5Draw.star(g, 14, top + sel * rowH + rowH / 2f - 1, 6, 3, 5, time * 6f, P5Draw.RED);
	}
}
