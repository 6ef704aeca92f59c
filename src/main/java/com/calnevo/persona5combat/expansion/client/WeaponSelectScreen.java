/*
 * Shows the player's 36 main inventory slots as a paged grid of buttons. Clicking a button, or
 * pressing a digit key, sends that slot to the server and returns to the screen that opened this
 * one. The client checks only whether the stack may be used by its current persona, and disables a
 * button whose stack is empty or not allowed. choose checks again, just before sending, that the
 * player's battle is in the waiting state and that it is still their turn.
 */
package com.calnevo.persona5combat.expansion.client;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.expansion.rules.PersonaWeapons;
import com.calnevo.persona5combat.network.Payloads;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/** Server inventory is authoritative; tick closes the screen once it is no longer the player's turn. */
public final class WeaponSelectScreen extends Screen {
    private final Screen previous;
    private int page;

    public WeaponSelectScreen(Screen previous) { super(Component.translatable("persona5combat.equipment.title")); this.previous = previous; }
    @Override public boolean isPauseScreen() { return false; }

    @Override protected void init() {
        if (minecraft.player == null) return;
        // Columns are 110 px wide and clamped to between two and four; for example, width 500
        // gives 476 / 110 = 4, and width 300 gives 2.
        int cols = Math.max(2, Math.min(4, (width - 24) / 110));
        // Rows are 28 px tall with at least two; height 300 gives 210 / 28 = 7, so four columns
        // hold 28 buttons per page.
        int rows = Math.max(2, (height - 90) / 28);
        int limit = cols * rows;
        for (int index = 0; index < limit; index++) {
            // Each page continues where the last one stopped; with 28 buttons per page, page 1
            // shows slots 28 to 35 and then stops at the 36-slot limit.
            int slot = page * limit + index;
            if (slot >= 36) break;
            ItemStack stack = minecraft.player.getInventory().getItem(slot);
            // Hotbar slots 0 to 8 are labelled [1] to [9] to match the digit keys; the rest are
            // labelled I1 to I27.
            String prefix = slot < 9 ? "[" + (slot + 1) + "] " : "[I" + (slot - 8) + "] ";
            Button button = Button.builder(Component.literal(prefix + (stack.isEmpty() ? "—" : font.plainSubstrByWidth(stack.getHoverName().getString(), 80))),
                    pressed -> choose(slot))
                    .bounds((width - cols * 110) / 2 + (index % cols) * 110, 40 + (index / cols) * 28, 106, 24).build();
            button.active = !stack.isEmpty() && PersonaWeapons.allowed(ClientState.persona, stack);
            addRenderableWidget(button);
        }
        // Paging back stops at page 0, and rebuildWidgets runs init again for the new page.
        addRenderableWidget(Button.builder(Component.literal("←"), pressed -> { page = Math.max(0, page - 1); rebuildWidgets(); }).bounds(width / 2 - 105, height - 38, 40, 22).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), pressed -> onClose()).bounds(width / 2 - 55, height - 38, 110, 22).build());
        // The page only moves forward while the next page would start below slot 36.
        addRenderableWidget(Button.builder(Component.literal("→"), pressed -> { if ((page + 1) * limit < 36) page++; rebuildWidgets(); }).bounds(width / 2 + 65, height - 38, 40, 22).build());
    }

    private void choose(int slot) {
        if (ClientState.battle == null || !ClientState.battle.myTurn() || ClientState.battle.state() != Battle.ST_WAIT) return;
        PacketDistributor.sendToServer(new Payloads.BattleAction(8, "", -1, slot));
        onClose();
    }
    @Override public void tick() {
        if (!ClientState.inBattle() || ClientState.battle == null || !ClientState.battle.myTurn() || ClientState.battle.state() != Battle.ST_WAIT) onClose();
    }
    @Override public void onClose() { minecraft.setScreen(previous); }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Digit keys always pick hotbar slots 0 to 8, whatever page is shown.
        if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) { choose(key - GLFW.GLFW_KEY_1); return true; }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A dark, nearly opaque backdrop is drawn first, so the buttons rendered by super appear
        // on top of it.
        graphics.fill(0, 0, width, height, 0xEF151B26);
        graphics.drawCenteredString(font, title, width / 2, 14, 0xFFFFFF);
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
