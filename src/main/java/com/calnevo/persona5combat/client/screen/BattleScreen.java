/*
 * Runs the battle command menu for the player's turn, drawn over the unpaused world. tick() closes
 * it once ClientState.battle is gone or it is no longer this player's turn, and forces the all-out
 * prompt while the sync says so. Keyboard, scroll and mouse handlers branch on the current mode.
 * Root commands, skills and items end in send(), which posts a BattleAction and returns to the
 * wheel. Ally-targeted picks first store a pendingAlly action and switch to the ally picker. Each
 * render rebuilds the mouse hit boxes (cmdBoxes, rowBoxes) that the next click tests. Targets come
 * from the shared ClientState.focusTarget.
 */
package com.calnevo.persona5combat.client.screen;

import com.mojang.math.Axis;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.client.BattleCamera;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Draw;
import com.calnevo.persona5combat.client.WorldProjector;
import com.calnevo.persona5combat.client.hud.BattleHud;
import com.calnevo.persona5combat.network.Payloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * The battle command menu: command words floating around the player, plus the
 * skill, item, ally-pick and all-out sub screens. It does not pause the game.
 */
public class BattleScreen extends Screen {
	/**
	 * ROOT is the command wheel, SKILL and ITEM are scrolling lists, and ALLY is the ally picker.
	 * ALLOUT is never chosen by input; tick() enters and leaves it from the battle sync.
	 */
	private enum Mode { ROOT, SKILL, ITEM, ALLY, ALLOUT }

	/**
	 * id is both the translation suffix for the label and, with ".desc", for its description. key
	 * is the glyph text, glfw is the hotkey, and action is the code that doRoot switches on.
	 */
	private record Cmd(String id, String key, int glfw, int action, float angle) {}

	/**
	 * Array order matters: rootSel indexes it, up/down wrap over it, and row i of AROUND and
	 * cmdBoxes belong to entry i.
	 */
	private static final Cmd[] CMDS = {
			new Cmd("attack", "F", GLFW.GLFW_KEY_F, Payloads.BattleAction.ATTACK, -60f),
			new Cmd("gun", "G", GLFW.GLFW_KEY_G, Payloads.BattleAction.GUN, -20f),
			new Cmd("persona", "Q", GLFW.GLFW_KEY_Q, Payloads.BattleAction.SKILL, 20f),
			new Cmd("item", "E", GLFW.GLFW_KEY_E, Payloads.BattleAction.ITEM, 60f),
			new Cmd("guard", "X", GLFW.GLFW_KEY_X, Payloads.BattleAction.GUARD, 100f),
			new Cmd("escape", "R", GLFW.GLFW_KEY_R, Payloads.BattleAction.ESCAPE, 140f),
	};

	/**
	 * Current mode; send() and back() reset it, and tick() overrides it for the all-out prompt.
	 */
	private Mode mode = Mode.ROOT;
	/**
	 * Index into CMDS, kept in range by floorMod on every step.
	 */
	private int rootSel;
	/**
	 * Index into the skill list or itemSlots, depending on mode.
	 */
	private int listSel;
	/**
	 * First visible list row; renderList moves it so listSel stays on screen.
	 */
	private int listScroll;
	/**
	 * Not bounded: it is only reduced with floorMod when read, so -1 with three allies picks index
	 * 2.
	 */
	private int allySel;
	/**
	 * Mouse y from the previous frame; -1 lets hover act on the first frame.
	 */
	private int lastMy = -1;
	/**
	 * Animation clock for the star, burst and pulse, advanced in render().
	 */
	private float time;
	/**
	 * Inventory slot numbers of usable items, rebuilt by refreshItems() only.
	 */
	private final List<Integer> itemSlots = new ArrayList<>();
	/**
	 * Action to run when the ally pick is confirmed; set by doSkill or doItem before entering
	 * ALLY.
	 */
	private Runnable pendingAlly;
	private String pendingSkill;
	/**
	 * -1 while a skill waits for an ally, otherwise the item slot; back() uses it to choose the
	 * list to return to.
	 */
	private int pendingSlot = -1;
	// Hit boxes for mouse hover/click, rebuilt each frame.
	private final float[][] cmdBoxes = new float[CMDS.length][4];
	/**
	 * Each entry is {x0, y0, x1, y1, row index} for one visible list row.
	 */
	private final List<float[]> rowBoxes = new ArrayList<>();

	/**
	 * Top edge of the content area; the wheel is pushed below it and list rows start 22 px lower.
	 */
	private static final int CONTENT_TOP = 62;

	public BattleScreen() {
		super(Component.translatable("persona5combat.screen.battle"));
	}

	@Override
	public boolean isPauseScreen() {
		// The world keeps ticking behind the menu, so battle updates still arrive and tick() can
		// close it.
		return false;
	}

	/**
	 * Left empty so the screen does not dim the world behind the words.
	 */
	@Override
	public void renderBackground(GuiGraphics graphics, int mx, int my, float partialTick) {
	}

	@Override
	public boolean shouldCloseOnEsc() {
		// Escape is handled in keyPressed instead, where it goes back from a submenu or opens the
		// pause menu.
		return false;
	}

	@Override
	public void tick() {
		Payloads.BattleSync battle = ClientState.battle;
		// The screen closes itself whenever the battle ends or it is no longer this player's turn;
		// until this tick runs, the key and mouse handlers pass input on without a battle.
		if (battle == null || !battle.myTurn()) {
			minecraft.setScreen(null);
			return;
		}
		// The all-out prompt wins over any menu the player was in; when the flag clears, the
		// player lands on the wheel.
		if (battle.allOut() && mode != Mode.ALLOUT) {
			mode = Mode.ALLOUT;
		} else if (!battle.allOut() && mode == Mode.ALLOUT) {
			mode = Mode.ROOT;
		}
	}

	/**
	 * Prefixes the battle UI namespace, so "attack" resolves under persona5combat.battle_ui.
	 */
	private static Component t(String key, Object... args) {
		return Component.translatable("persona5combat.battle_ui." + key, args);
	}

	/**
	 * Pitch tells the player what happened: 0.5 refused, 0.9 back, 1.3 sent, 1.5 submenu, 1.6 to
	 * 1.8 selection moves.
	 */
	private void click(float pitch) {
		minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), pitch, 0.4f));
	}

	/**
	 * A null skill becomes "" before it is sent. Returning to ROOT leaves a clean wheel if the
	 * turn continues; the screen itself only closes when tick() sees the turn end.
	 */
	private void send(int action, String skill, int target, int slot) {
		PacketDistributor.sendToServer(new Payloads.BattleAction(action, skill == null ? "" : skill, target, slot));
		click(1.3f);
		mode = Mode.ROOT;
	}

	/**
	 * Finds the current focus among enemies and steps from there. If the focus is not listed, idx
	 * stays 0. Example with three enemies and focus at index 2: dir +1 gives floorMod(3, 3) = 0,
	 * wrapping to the first.
	 */
	private void cycleTarget(int dir) {
		List<Payloads.CInfo> enemies = ClientState.side(false);
		if (enemies.isEmpty()) return;
		int idx = 0;
		for (int i = 0; i < enemies.size(); i++) {
			if (enemies.get(i).entityId() == ClientState.focusTarget) idx = i;
		}
		idx = Math.floorMod(idx + dir, enemies.size());
		ClientState.focusTarget = enemies.get(idx).entityId();
		click(1.8f);
	}

	/**
	 * Allies as ClientState reports them; the pick and item logic test its size to decide whether
	 * a choice is needed.
	 */
	private List<Payloads.CInfo> allies() {
		return ClientState.side(true);
	}

	// --- items ------------------------------------------------------------

	/** Usable in battle: potions, throwable potions, food, milk buckets and
	 *  honey bottles. */
	public static boolean usableItem(net.minecraft.world.item.ItemStack stack) {
		if (stack.isEmpty()) return false;
		return stack.getItem() instanceof net.minecraft.world.item.PotionItem
				|| stack.getItem() instanceof net.minecraft.world.item.ThrowablePotionItem
				|| stack.has(net.minecraft.core.component.DataComponents.FOOD)
				|| stack.getItem() instanceof net.minecraft.world.item.MilkBucketItem
				|| stack.is(net.minecraft.world.item.Items.HONEY_BOTTLE);
	}

	/**
	 * Scans every inventory slot in order, so list rows follow slot numbers; run when the item
	 * list opens and when a stale slot is selected.
	 */
	private void refreshItems() {
		itemSlots.clear();
		var inv = minecraft.player.getInventory();
		for (int i = 0; i < inv.getContainerSize(); i++) {
			if (usableItem(inv.getItem(i))) itemSlots.add(i);
		}
	}

	// --- actions ----------------------------------------------------------

	private void doRoot(int i) {
		// Read for the gun checks.
		Payloads.BattleSync battle = ClientState.battle;
		// Records the chosen command so hotkey and click presses also move the wheel highlight.
		rootSel = i;
		switch (CMDS[i].action) {
			// Attack, like the gun, goes to ClientState.focusTarget; guard and escape carry no
			// target (-1).
			case Payloads.BattleAction.ATTACK -> send(Payloads.BattleAction.ATTACK, "", ClientState.focusTarget, -1);
			case Payloads.BattleAction.GUARD -> send(Payloads.BattleAction.GUARD, "", -1, -1);
			case Payloads.BattleAction.ESCAPE -> send(Payloads.BattleAction.ESCAPE, "", -1, -1);
			// Same test renderWheel uses to gray out the word. Refusing here gives a low click and
			// an action-bar message instead of a packet.
			case Payloads.BattleAction.GUN -> {
				if (battle.gunKind().isEmpty()) {
					click(0.5f);
					minecraft.player.displayClientMessage(
							Component.translatable("persona5combat.err.no_gun"), true);
					return;
				}
				if (battle.ammo() <= 0) {
					click(0.5f);
					minecraft.player.displayClientMessage(
							Component.translatable("persona5combat.err.no_ammo"), true);
					return;
				}
				send(Payloads.BattleAction.GUN, "", ClientState.focusTarget, -1);
			}
			// Opening a list always starts at its first row.
			case Payloads.BattleAction.SKILL -> {
				mode = Mode.SKILL;
				listSel = 0;
				listScroll = 0;
				click(1.5f);
			}
			// The inventory may have changed since the last visit, so the slot list is rebuilt
			// before the list is shown.
			case Payloads.BattleAction.ITEM -> {
				refreshItems();
				mode = Mode.ITEM;
				listSel = 0;
				listScroll = 0;
				click(1.5f);
			}
			default -> {
			}
		}
	}

	private void doSkill(int i) {
		// Guards against a stale index after the skill list shrank.
		List<Payloads.SkillEntry> list = ClientState.battle.skills();
		if (i < 0 || i >= list.size()) return;
		Payloads.SkillEntry entry = list.get(i);
		if (!entry.usable()) {
			click(0.5f);
			return;
		}
		Skill skill = Skills.get(entry.id());
		// A single-ally skill asks for a pick only when more than one ally exists. pendingSlot =
		// -1 marks the pick as a skill so back() returns to the skill list.
		if (skill != null && skill.target() == Skill.Target.ONE_ALLY && allies().size() > 1) {
			pendingSkill = entry.id();
			pendingSlot = -1;
			allySel = 0;
			mode = Mode.ALLY;
			click(1.5f);
			// The lambda reads pendingSkill and allyId() when it runs, so ally changes made after
			// this line still count.
			pendingAlly = () -> send(Payloads.BattleAction.SKILL, pendingSkill, allyId(), -1);
			return;
		}
		// With one ally or none, a single-ally skill targets the player. Every other target type,
		// and an id Skills does not know, uses the focused enemy.
		int target = skill != null && skill.target() == Skill.Target.ONE_ALLY
				? minecraft.player.getId() : ClientState.focusTarget;
		send(Payloads.BattleAction.SKILL, entry.id(), target, -1);
	}

	private void doItem(int i) {
		// Out-of-range indexes, including any index on an empty list, do nothing.
		if (i < 0 || i >= itemSlots.size()) return;
		int slot = itemSlots.get(i);
		var stack = minecraft.player.getInventory().getItem(slot);
		// The slot may have been used or emptied since the list was built; the refusal rebuilds
		// itemSlots so the row disappears.
		if (!usableItem(stack)) {
			click(0.5f);
			refreshItems();
			return;
		}
		// Thrown potions always affect everyone; healing items take an ally pick.
		if (stack.getItem() instanceof net.minecraft.world.item.ThrowablePotionItem
				|| allies().size() <= 1) {
			// Throwables and solo battles send at once with the player's own id as target.
			send(Payloads.BattleAction.ITEM, "", minecraft.player.getId(), slot);
			return;
		}
		// A non-negative pendingSlot tells back() to return to the item list, and the lambda reads
		// it at confirm time.
		pendingSlot = slot;
		allySel = 0;
		mode = Mode.ALLY;
		click(1.5f);
		pendingAlly = () -> send(Payloads.BattleAction.ITEM, "", allyId(), pendingSlot);
	}

	private int allyId() {
		List<Payloads.CInfo> allyList = allies();
		// Falls back to the player when no allies are listed, so a confirm always has a target.
		if (allyList.isEmpty()) return minecraft.player.getId();
		return allyList.get(Math.floorMod(allySel, allyList.size())).entityId();
	}

	/**
	 * Row count for the list modes, 0 otherwise, so list navigation does nothing elsewhere.
	 */
	private int listSize() {
		return mode == Mode.SKILL ? ClientState.battle.skills().size()
				: mode == Mode.ITEM ? itemSlots.size() : 0;
	}

	private void back() {
		click(0.9f);
		// pendingAlly is not cleared here; it is replaced the next time a pick starts.
		if (mode == Mode.ALLY) mode = pendingSlot >= 0 ? Mode.ITEM : Mode.SKILL;
		else mode = Mode.ROOT;
	}

	// --- input ------------------------------------------------------------

	@Override
	public boolean keyPressed(int key, int scan, int mods) {
		// Without a battle the menu stays inert and keys get default handling until tick() closes
		// it.
		if (ClientState.battle == null) return super.keyPressed(key, scan, mods);
		// Arrows and WASD are interchangeable; in ROOT none of these clash with the command
		// hotkeys.
		boolean up = key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_W;
		boolean down = key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_S;
		boolean left = key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_A;
		boolean right = key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_D;
		boolean ok = key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_KP_ENTER;
		// Backspace counts as back in the lists, but in ROOT only real Escape opens the pause
		// menu.
		boolean esc = key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_BACKSPACE;
		// F1, F2 and T keep their default handling.
		if (key == GLFW.GLFW_KEY_F2 || key == GLFW.GLFW_KEY_F1 || key == GLFW.GLFW_KEY_T) {
			return super.keyPressed(key, scan, mods);
		}
		switch (mode) {
			case ROOT -> {
				// Hotkeys are checked first, so pressing F attacks at once whatever is
				// highlighted.
				for (int i = 0; i < CMDS.length; i++) {
					if (key == CMDS[i].glfw) {
						doRoot(i);
						return true;
					}
				}
				if (up) {
					rootSel = Math.floorMod(rootSel - 1, CMDS.length);
					click(1.6f);
				} else if (down) {
					rootSel = Math.floorMod(rootSel + 1, CMDS.length);
					click(1.6f);
				} else if (left || (key == GLFW.GLFW_KEY_TAB && (mods & GLFW.GLFW_MOD_SHIFT) != 0)) {
					cycleTarget(-1);
				} else if (right || key == GLFW.GLFW_KEY_TAB) {
					cycleTarget(1);
				} else if (ok) {
					doRoot(rootSel);
				} else if (key == GLFW.GLFW_KEY_ESCAPE) {
					// The menu ignores shouldCloseOnEsc, so this is the only way to reach the
					// pause menu from the wheel.
					minecraft.pauseGame(false);
				}
			}
			case SKILL, ITEM -> {
				// n guards the floorMod calls; with an empty list, up and down do nothing.
				int n = listSize();
				if (esc) back();
				else if (n > 0 && up) { listSel = Math.floorMod(listSel - 1, n); click(1.6f); }
				else if (n > 0 && down) { listSel = Math.floorMod(listSel + 1, n); click(1.6f); }
				else if (left || right) cycleTarget(left ? -1 : 1);
				else if (ok) { if (mode == Mode.SKILL) doSkill(listSel); else doItem(listSel); }
			}
			case ALLY -> {
				// allySel moves freely here and is wrapped when read.
				if (esc) back();
				else if (left || up) { allySel--; click(1.6f); }
				else if (right || down) { allySel++; click(1.6f); }
				else if (ok && pendingAlly != null) pendingAlly.run();
			}
			case ALLOUT -> {
				// F doubles as yes, matching the attack hotkey on the wheel.
				if (ok || key == GLFW.GLFW_KEY_Y || key == GLFW.GLFW_KEY_F) send(Payloads.BattleAction.ALL_OUT_YES, "", -1, -1);
				else if (esc || key == GLFW.GLFW_KEY_N) send(Payloads.BattleAction.ALL_OUT_NO, "", -1, -1);
			}
		}
		// All other keys are consumed so they do nothing while the menu is up.
		return true;
	}

	@Override
	public boolean mouseScrolled(double mx, double my, double sx, double sy) {
		if (ClientState.battle == null) return super.mouseScrolled(mx, my, sx, sy);
		if (mode == Mode.SKILL || mode == Mode.ITEM) {
			int n = listSize();
			// Scrolling down (sy < 0) moves the selection down and wraps at either end.
			if (n > 0) listSel = Math.floorMod(listSel + (sy < 0 ? 1 : -1), n);
		} else if (mode == Mode.ALLY) {
			allySel += sy < 0 ? 1 : -1;
		} else if (mode == Mode.ROOT) {
			// On the wheel, scrolling switches the enemy target rather than the command.
			cycleTarget(sy < 0 ? 1 : -1);
		}
		return true;
	}

	@Override
	public boolean mouseClicked(double mx, double my, int button) {
		if (ClientState.battle == null) return super.mouseClicked(mx, my, button);
		// Button 1 is the right button: it backs out of lists and the picker, and is swallowed on
		// the wheel and the all-out prompt.
		if (button == 1) {
			if (mode != Mode.ROOT && mode != Mode.ALLOUT) back();
			return true;
		}
		switch (mode) {
			case ROOT -> {
				// Boxes come from the most recent renderWheel frame, so clicks match what was last
				// drawn.
				for (int i = 0; i < CMDS.length; i++) {
					float[] b = cmdBoxes[i];
					if (mx >= b[0] && mx <= b[2] && my >= b[1] && my <= b[3]) {
						doRoot(i);
						return true;
					}
				}
			}
			case SKILL, ITEM -> {
				for (float[] b : rowBoxes) {
					if (mx >= b[0] && mx <= b[2] && my >= b[1] && my <= b[3]) {
						// The row index was stored as a float in the box; clicking also selects
						// the row before acting.
						listSel = (int) b[4];
						if (mode == Mode.SKILL) doSkill(listSel);
						else doItem(listSel);
						return true;
					}
				}
			}
			case ALLY -> {
				// Any other button confirms the ally shown, wherever the click lands.
				if (pendingAlly != null) pendingAlly.run();
			}
			// Clicking anywhere on the prompt answers yes.
			case ALLOUT -> send(Payloads.BattleAction.ALL_OUT_YES, "", -1, -1);
			default -> {
			}
		}
		return true;
	}

	// --- rendering --------------------------------------------------------

	@Override
	public void render(GuiGraphics graphics, int mx, int my, float partialTick) {
		// Advances by the frame's partial tick, not by real time, and keeps running even when
		// nothing is drawn.
		time += partialTick;
		// Nothing is drawn between battle end and the next tick() closing the screen.
		if (ClientState.battle == null) return;
		switch (mode) {
			case ROOT -> renderWheel(graphics, mx, my);
			case SKILL -> renderSkills(graphics, mx, my);
			case ITEM -> renderItems(graphics, mx, my);
			case ALLY -> renderAlly(graphics);
			case ALLOUT -> renderAllOut(graphics);
			default -> {
			}
		}
		// Key hint line for the current mode.
		Component hint = t("hint_" + mode.name().toLowerCase(Locale.ROOT));
		int hy = hintY();
		// Trimmed to width - 24 so the bar never runs off the right edge.
		String hs = font.plainSubstrByWidth(hint.getString(), width - 24);
		P5Draw.para(graphics, 4, hy, font.width(hs) + 16, 13, 5, 0xC0000000);
		graphics.drawString(font, hs, 10, hy + 3, P5Draw.WHITE, false);
	}

	/** The hint bar sits at the very bottom when it fits beside the party
	 *  panel, otherwise it is raised above it. */
	private int hintY() {
		// free is the width left of the party panel minus 8. A hint that needs more than that
		// moves up by 56 px.
		Component hint = t("hint_" + mode.name().toLowerCase(Locale.ROOT));
		int free = width - BattleHud.partyWidth(width) - 8;
		return font.width(hint) + 24 <= free ? height - 16 : height - 72;
	}

	/** Bottom line of the content area, above the key hint. */
	private int contentBottom() {
		// Lists, the wheel and the description box all stay above this line.
		return hintY() - 4;
	}

	/** Per command: x and y offset of its key glyph from the center (in units
	 *  of the menu radius), 1 if the label sits left of the glyph, and the
	 *  label's tilt in degrees. */
	private static final float[][] AROUND = {
			{0.75f, 1.05f, 0, -10f},
			{-0.55f, 0.30f, 1, -8f},
			{0.70f, -0.95f, 0, -12f},
			{0.45f, -0.05f, 0, -8f},
			{1.25f, 0.47f, 0, -8f},
			{-0.60f, -0.70f, 1, -10f},
	};

	private void renderWheel(GuiGraphics graphics, int mx, int my) {
		// Read for the gun-disabled test and the weapon info box.
		Payloads.BattleSync battle = ClientState.battle;
		// Fallback center when there is no anchor or its projection fails.
		float cx = width * 0.30f;
		float cy = height * 0.55f;
		// Center the words on the anchor entity's projected body and scale
		// them with its on-screen height.
		float headR = 48f;
		Entity anchor = BattleCamera.anchor();
		if (anchor != null) {
			float pt = minecraft.getTimer().getGameTimeDeltaPartialTick(false);
			Vec3 base = anchor.getPosition(pt);
			float[] feet = WorldProjector.project(base);
			float[] top = WorldProjector.project(base.add(0, anchor.getBbHeight(), 0));
			// Requires both projections and feet drawn below the head; otherwise the fallback
			// center is used.
			if (feet != null && top != null && feet[1] > top[1]) {
				cx = (feet[0] + top[0]) / 2;
				cy = (feet[1] + top[1]) / 2;
				// 55% of the on-screen body height, clamped to 34..64: a 100 px body gives 55, a
				// 40 px body gives 22 and is raised to 34.
				headR = Math.max(34, Math.min(64, (feet[1] - top[1]) * 0.55f));
			}
		}
		// Leaves 30 px above the content bottom for the weapon and target box.
		int bottomInfo = contentBottom() - 30;
		float s = Math.min(1f, headR / 48f);

		int n = CMDS.length;
		// First pass: place every word, then shift the whole cloud (center
		// included) back inside the content area.
		float[][] box = new float[n][6]; // bx, by, tw, scale, ax, ay
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			boolean sel = i == rootSel;
			float scale = (sel ? 1.3f : 1.05f) * Math.max(0.8f, s);
			String label = t(CMDS[i].id).getString().toUpperCase();
			float tw = P5Draw.ransomWidth(font, label, scale);
			// ax/ay: the key glyph position; the label goes to its left or right.
			float ax = cx + AROUND[i][0] * headR;
			float ay = cy + AROUND[i][1] * headR;
			// Left-side labels end 12 px before the glyph; right-side labels start 12 px after it.
			float bx = AROUND[i][2] > 0 ? ax - 12 - tw : ax + 12;
			float by = ay - 5f * scale;
			box[i] = new float[] {bx, by, tw, scale, ax, ay};
			minX = Math.min(minX, Math.min(bx - 6, ax - 8));
			maxX = Math.max(maxX, Math.max(bx + tw + 10, ax + 8));
			minY = Math.min(minY, by - 4);
			// The selected word reserves 14 px below it for its description line.
			maxY = Math.max(maxY, by + 10f * scale + (sel ? 14 : 4));
		}
		// The right and bottom checks run last, so they win when the cloud is larger than the
		// area. Example: minX = -10 gives sx = 16.
		float sx = 0, sy = 0;
		if (minX + sx < 6) sx = 6 - minX;
		if (maxX + sx > width - 6) sx = width - 6 - maxX;
		if (minY + sy < CONTENT_TOP) sy = CONTENT_TOP - minY;
		if (maxY + sy > bottomInfo) sy = bottomInfo - maxY;
		cx += sx;
		cy += sy;
		for (int i = 0; i < n; i++) {
			float[] p = box[i];
			p[0] += sx;
			p[1] += sy;
			p[4] += sx;
			p[5] += sy;
		}
		// A small spinning star at the center of the words.
		P5Draw.star(graphics, cx, cy, 7, 3, 5, time * 4f, P5Draw.RED);

		for (int i = 0; i < n; i++) {
			Cmd c = CMDS[i];
			float[] p = box[i];
			boolean sel = i == rootSel;
			// Same rule doRoot uses to refuse the gun.
			boolean enabled = !(c.action == Payloads.BattleAction.GUN
					&& (battle.gunKind().isEmpty() || battle.ammo() <= 0));
			String label = t(c.id).getString().toUpperCase();
			float scale = p[3];
			float tw = p[2];
			float bx = p[0], by = p[1];
			graphics.pose().pushPose();
			graphics.pose().translate(bx, by, 0);
			// The tilt turns around the label's top-left corner, after the translate.
			graphics.pose().mulPose(Axis.ZP.rotationDegrees(AROUND[i][3]));
			// The selected word gets a white shadow under a red plate; the others get a
			// translucent black plate.
			if (sel) {
				P5Draw.para(graphics, -3, 0, tw + 14, 10f * scale + 6, 5, P5Draw.WHITE);
				P5Draw.para(graphics, -6, -3, tw + 14, 10f * scale + 6, 5, P5Draw.RED);
				P5Draw.ransom(graphics, font, label, 0, 0, scale, i * 17L + 3, 1);
			} else {
				P5Draw.para(graphics, -5, -2, tw + 10, 10f * scale + 4, 4, 0xC8000000);
				P5Draw.ransom(graphics, font, label, 0, 0, scale, i * 17L + 3, enabled ? 0 : 2);
			}
			// What it does - only the highlighted word talks.
			if (sel) {
				String d = t(c.id + ".desc").getString();
				float ds = 0.8f;
				float dw = font.width(d) * ds;
				// Labels placed left of their key glyph right-align the
				// description to the label's end.
				float dx = AROUND[i][2] > 0 ? tw - dw : 0;
				graphics.pose().pushPose();
				// Places the description just under the label, in the label's tilted frame.
				graphics.pose().translate(dx, 10f * scale + 5, 0);
				graphics.pose().scale(ds, ds, 1);
				P5Draw.para(graphics, -4, -1, font.width(d) + 8, 10, 3, 0xE0000000);
				graphics.drawString(font, d, 0, 0, P5Draw.WHITE, false);
				graphics.pose().popPose();
			}
			graphics.pose().popPose();
			P5Draw.keyGlyph(graphics, font, c.key, p[4], p[5],
					sel ? P5Draw.RED : P5Draw.WHITE);

			// Hit box for the mouse, in screen space, ignoring the label's tilt.
			float x0 = Math.min(bx, p[4]) - 8, x1 = Math.max(bx + tw, p[4]) + 8;
			cmdBoxes[i][0] = x0;
			cmdBoxes[i][1] = by - 4;
			cmdBoxes[i][2] = x1;
			cmdBoxes[i][3] = by + 10f * scale + 4;
			// Hover selects only when the mouse y changed, so a word under
			// a resting cursor does not steal the keyboard selection.
			if (my != lastMy && mx >= x0 && mx <= x1 && my >= cmdBoxes[i][1] && my <= cmdBoxes[i][3]) {
				if (rootSel != i) {
					rootSel = i;
					click(1.7f);
				}
			}
		}
		// Saved after every word is tested, so all words compare against the same previous y.
		lastMy = my;

		// Weapon, gun ammo and current target below the words.
		int ix = 10, iy = bottomInfo + 2;
		// With the hint bar raised, the full width is free; otherwise the party panel's width is
		// kept clear.
		int maxW = (hintY() < height - 20 ? width : width - BattleHud.partyWidth(width)) - ix - 16;
		String wk = Component.translatable("persona5combat.weapon." + battle.weaponKind().toLowerCase(Locale.ROOT)).getString();
		// The gun part and its ammo count appear only when a gun kind is set.
		String info = wk + (battle.gunKind().isEmpty() ? ""
				: "  /  " + Component.translatable("persona5combat.weapon." + battle.gunKind().toLowerCase(Locale.ROOT)).getString()
						+ " x" + battle.ammo());
		// No info for the focus id leaves a one-line box 13 px tall instead of 24.
		Payloads.CInfo tg = ClientState.info(ClientState.focusTarget);
		String tgt = tg == null ? "" : t("target_now", tg.name()).getString();
		int lw = Math.min(Math.max(font.width(info), font.width(tgt)), maxW);
		P5Draw.para(graphics, ix - 6, iy, lw + 20, tg == null ? 13 : 24, 5, 0xB0000000);
		graphics.drawString(font, font.plainSubstrByWidth(info, maxW), ix + 4, iy + 3, P5Draw.YELLOW, false);
		if (tg != null) {
			graphics.drawString(font, font.plainSubstrByWidth(tgt, maxW), ix + 4, iy + 13, -1, false);
		}
	}

	// --- sub screens ------------------------------------------------------

	/** Scrollable list of parallelogram rows under a header, used by the
	 *  skill and item menus. */
	private void renderList(GuiGraphics graphics, int mx, int my, String header, List<String[]> rows,
			List<Boolean> usable, List<Integer> colors) {
		// Cleared each frame, so clicks only hit rows drawn on the last frame.
		rowBoxes.clear();
		int x = Math.max(16, (int) (width * 0.06f));
		int y = CONTENT_TOP + 22;
		int rowH = 18;
		// Rows fit between the list top and the description box, at least 2. Example: descY 300
		// and y 84 give (300 - 6 - 84) / 18 = 11 rows.
		int visible = Math.max(2, (descY() - 6 - y) / rowH);
		// Scrolls just enough to keep listSel visible: listSel 12 with 11 visible and scroll 0
		// gives scroll 2.
		if (listSel < listScroll) listScroll = listSel;
		if (listSel >= listScroll + visible) listScroll = listSel - visible + 1;

		// Header word in ransom-note letters
		P5Draw.para(graphics, x - 10, y - 24, P5Draw.ransomWidth(font, header, 1.4f) + 24, 20, 6, P5Draw.BLACK);
		P5Draw.ransom(graphics, font, header, x, y - 21, 1.4f, header.hashCode(), 0);

		int w = Math.min(230, width - x - 40);
		// An empty list shows the "empty" placeholder row instead.
		if (rows.isEmpty()) {
			P5Draw.para(graphics, x - 6, y, w, rowH - 2, 6, 0xD0000000);
			graphics.drawString(font, t("empty"), x + 4, y + 4, P5Draw.GRAY, false);
		}
		for (int i = listScroll; i < Math.min(rows.size(), listScroll + visible); i++) {
			int ry = y + (i - listScroll) * rowH;
			// mouse hover selection
			boolean hov = mx >= x - 6 && mx <= x - 6 + w && my >= ry && my < ry + rowH - 2;
			// Hover selection uses the same lastMy rule as the wheel, so a resting cursor does not
			// override the keys.
			if (hov && listSel != i && my != lastMy) {
				listSel = i;
			}
			boolean sel = i == listSel;
			boolean ok = usable.get(i);
			if (sel) {
				P5Draw.para(graphics, x - 6 + 3, ry + 2, w, rowH - 2, 6, P5Draw.CYAN); // shadow
				P5Draw.para(graphics, x - 6, ry, w, rowH - 2, 6, P5Draw.WHITE);
			} else {
				P5Draw.para(graphics, x - 6, ry, w, rowH - 2, 6, 0xD0000000);
			}
			String[] r = rows.get(i);
			int kc = colors.get(i);
			// Small colored badge holding the row's first string.
			P5Draw.para(graphics, x - 2, ry + 2, 16, rowH - 6, 3, kc);
			graphics.drawString(font, r[0], x + 6 - font.width(r[0]) / 2, ry + 5, P5Draw.BLACK, false);
			int tc = sel ? P5Draw.BLACK : (ok ? P5Draw.WHITE : P5Draw.GRAY);
			// The name is trimmed to leave room for the right-aligned third string.
			graphics.drawString(font, font.plainSubstrByWidth(r[1], w - 80), x + 20, ry + 5, tc, false);
			graphics.drawString(font, r[2], x + w - 14 - font.width(r[2]), ry + 5,
					sel ? P5Draw.RED : (ok ? P5Draw.PINK : P5Draw.GRAY), false);
			// Stores the absolute row index, not the visible position, so clicks survive
			// scrolling.
			rowBoxes.add(new float[] {x - 6, ry, x - 6 + w, ry + rowH - 2, i});
		}
		lastMy = my;
		// The position counter appears only when the list needs scrolling.
		if (rows.size() > visible) {
			String pg = (listSel + 1) + "/" + rows.size();
			P5Draw.para(graphics, x + w - 44, y - 16, font.width(pg) + 14, 12, 4, P5Draw.BLACK);
			graphics.drawString(font, pg, x + w - 38, y - 14, P5Draw.WHITE, false);
		}
	}

	private void renderSkills(GuiGraphics graphics, int mx, int my) {
		Payloads.BattleSync battle = ClientState.battle;
		List<String[]> rows = new ArrayList<>();
		List<Boolean> ok = new ArrayList<>();
		List<Integer> colors = new ArrayList<>();
		for (Payloads.SkillEntry entry : battle.skills()) {
			Skill skill = Skills.get(entry.id());
			// An unknown skill id still gets a row, shown by raw id, marked "?" and grayed.
			if (skill == null) {
				rows.add(new String[] {"?", entry.id(), ""});
				ok.add(false);
				colors.add(P5Draw.GRAY);
				continue;
			}
			String cost = switch (skill.costType()) {
				case HP -> skill.cost() + "% HP";
				case SP -> skill.cost() + " SP";
				// A skill with no cost shows the ammo label when its source is 1, the same source
				// tagged as the gun below.
				case NONE -> entry.source() == 1 ? t("ammo_cost").getString() : "";
			};
			// Source 1 is tagged gun, 3 art and 0 weapon; any other source gets no tag.
			String src = entry.source() == 1
					? " [" + t("src_gun").getString() + "]"
					: entry.source() == 3
							? " [" + t("src_art").getString() + "]"
							: entry.source() == 0
									? " [" + t("src_weapon").getString() + "]" : "";
			rows.add(new String[] {BattleHud.elementLetter(skill.element()),
					Component.translatable(skill.nameKey()).getString() + src, cost});
			ok.add(entry.usable());
			colors.add(skill.element().color);
		}
		renderList(graphics, mx, my, t("skills").getString().toUpperCase(), rows, ok, colors);
		// The description box follows the selection and is skipped for unknown skills.
		if (listSel >= 0 && listSel < battle.skills().size()) {
			Skill skill = Skills.get(battle.skills().get(listSel).id());
			if (skill != null) {
				descBox(graphics, Component.translatable(skill.descKey()),
						Component.translatable(skill.element().key()),
						t("target." + skill.target().name().toLowerCase(Locale.ROOT)));
			}
		}
	}

	private void descBox(GuiGraphics graphics, Component desc, Component elem, Component target) {
		int x = Math.max(16, (int) (width * 0.06f)) - 6;
		int y = descY();
		int w = Math.min(width - 24, 330);
		// The black plate with a slightly smaller white plate on top forms a frame.
		P5Draw.para(graphics, x, y, w, 34, 8, P5Draw.BLACK);
		P5Draw.para(graphics, x + 3, y + 3, w - 6, 28, 7, P5Draw.WHITE);
		graphics.drawString(font, elem.copy().append("  \u2022  ").append(target), x + 14, y + 7, P5Draw.RED, false);
		// The description is cut to one line that fits inside the frame.
		graphics.drawString(font, font.plainSubstrByWidth(desc.getString(), w - 26), x + 14, y + 19, P5Draw.BLACK, false);
	}

	/** Top of the description box for the selected list entry. */
	private int descY() {
		// Puts the 34 px box just above the content bottom, and renderList stops its rows above
		// it.
		return contentBottom() - 36;
	}

	private void renderItems(GuiGraphics graphics, int mx, int my) {
		List<String[]> rows = new ArrayList<>();
		List<Boolean> ok = new ArrayList<>();
		List<Integer> colors = new ArrayList<>();
		var inv = minecraft.player.getInventory();
		// Rows are rebuilt every frame from the live inventory, so counts and names stay current
		// between refreshes.
		for (int slot : itemSlots) {
			var stack = inv.getItem(slot);
			boolean throwable = stack.getItem() instanceof net.minecraft.world.item.ThrowablePotionItem;
			rows.add(new String[] {throwable ? "!" : "+", stack.getHoverName().getString(),
					"x" + stack.getCount()});
			// A slot emptied since the last refresh still has a row, drawn gray.
			ok.add(usableItem(stack));
			colors.add(throwable ? P5Draw.YELLOW : P5Draw.GREEN);
		}
		renderList(graphics, mx, my, t("items").getString().toUpperCase(), rows, ok, colors);
		// item icons on the visible rows
		for (float[] bx : rowBoxes) {
			int i = (int) bx[4];
			if (i < itemSlots.size()) {
				graphics.renderItem(inv.getItem(itemSlots.get(i)), (int) bx[2] + 4, (int) bx[1]);
			}
		}
		if (listSel >= 0 && listSel < itemSlots.size()) {
			var stack = inv.getItem(itemSlots.get(listSel));
			boolean throwable = stack.getItem() instanceof net.minecraft.world.item.ThrowablePotionItem;
			// Throwables are described as hitting everyone; other items as a single-ally use.
			descBox(graphics, t(throwable ? "item_throw" : "item_use"), stack.getHoverName(),
					t(throwable ? "target.all" : "target.one_ally"));
		}
	}

	/** Y of the ally picker header: a quarter down the screen, at least 70. */
	private float allyY() {
		return Math.max(70, height * 0.25f);
	}

	private void renderAlly(GuiGraphics graphics) {
		List<Payloads.CInfo> allyList = allies();
		// Nothing is drawn if no allies are listed; confirming then still targets the player.
		if (allyList.isEmpty()) return;
		// Same wrapping as allyId(), so the ally shown is the one a confirm will target.
		Payloads.CInfo ally = allyList.get(Math.floorMod(allySel, allyList.size()));
		String head = t("choose_ally").getString().toUpperCase();
		float w = P5Draw.ransomWidth(font, head, 1.5f);
		P5Draw.para(graphics, width / 2f - w / 2 - 12, allyY() - 4, w + 24, 22, 6, P5Draw.BLACK);
		P5Draw.ransom(graphics, font, head, width / 2f - w / 2, allyY(), 1.5f, 7, 0);

		String name = "<  " + ally.name() + "  >";
		P5Draw.para(graphics, width / 2f - font.width(name) / 2f - 14, allyY() + 26,
				font.width(name) + 28, 16, 6, P5Draw.WHITE);
		graphics.drawString(font, name, width / 2 - font.width(name) / 2, (int) (allyY() + 30), P5Draw.BLACK, false);
		// HP values are truncated to whole numbers for display.
		String hp = (int) ally.hp() + "/" + (int) ally.maxHp() + " HP   " + ally.sp() + "/" + ally.maxSp() + " SP";
		graphics.drawString(font, hp, width / 2 - font.width(hp) / 2, (int) (allyY() + 48), P5Draw.CYAN, true);
	}

	/**
	 * The all-out attack prompt: a dimmed screen with a burst, two tilted
	 * bands and the hold-up question.
	 */
	private void renderAllOut(GuiGraphics graphics) {
		// Scale swings by up to 4% either way as time advances.
		float pulse = 1f + (float) Math.sin(time * 0.3f) * 0.04f;
		graphics.fill(0, 0, width, height, 0x60000000);
		P5Draw.burst(graphics, width / 2f, height / 2f, width, 24, time, 0x30E3101C);
		P5Draw.quad(graphics, 0, height * 0.30f, width, height * 0.22f,
				width, height * 0.58f, 0, height * 0.66f, P5Draw.RED);
		// The black band's right edge uses allyY(), which follows screen height with a floor of
		// 70.
		P5Draw.quad(graphics, 0, height * 0.33f, width, allyY(),
				width, height * 0.55f, 0, height * 0.63f, P5Draw.BLACK);
		String hold = t("hold_up").getString().toUpperCase();
		// Fits the title to the width minus 30, at most 3x, then applies the pulse.
		float hs = Math.min(3f, (width - 30) / P5Draw.ransomWidth(font, hold, 1f)) * pulse;
		float hw = P5Draw.ransomWidth(font, hold, hs);
		P5Draw.ransom(graphics, font, hold, width / 2f - hw / 2, height * 0.31f, hs, 5150, 0);
		String q = t("all_out_q").getString().toUpperCase();
		// The question is fitted the same way but capped at 1.6x and does not pulse.
		float qs = Math.min(1.6f, (width - 30) / P5Draw.ransomWidth(font, q, 1f));
		float qw = P5Draw.ransomWidth(font, q, qs);
		P5Draw.ransom(graphics, font, q, width / 2f - qw / 2, height * 0.45f, qs, 5151, 1);
		Component yn = t("all_out_keys");
		graphics.drawString(font, yn, width / 2 - font.width(yn) / 2, (int) (height * 0.70f), P5Draw.WHITE, true);
	}
}
