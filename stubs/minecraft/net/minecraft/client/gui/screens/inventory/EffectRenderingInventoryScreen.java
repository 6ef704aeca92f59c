// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** A container screen listing the player's active effects to the right of the panel. */
public abstract class EffectRenderingInventoryScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    public EffectRenderingInventoryScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderEffects(g, mouseX, mouseY);
    }

    /** One 120 x 32 card per effect (its id and level), stacked down from the panel's top right. */
    private void renderEffects(GuiGraphics g, int mouseX, int mouseY) {
        if (minecraft.player == null) return;
        int x = leftPos + imageWidth + 2, y = topPos;
        for (MobEffectInstance effect : minecraft.player.getActiveEffects()) {
            g.fill(x, y, x + 120, y + 32, 0xFF333333);
            // Minecraft shows icon, translated name and time; this stub only id path and level.
            String name = effect.getEffect().unwrapKey().map(key -> key.location().getPath()).orElse("effect");
            g.drawString(font, name + " " + (effect.getAmplifier() + 1), x + 4, y + 12, 0xFFFFFF, true);
            y += 33;
        }
    }
}
