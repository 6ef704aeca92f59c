// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.InventoryScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

/** The survival inventory with the player preview that follows the mouse. */
public class InventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    private float xMouse;
    private float yMouse;

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"));
        // No recipe book button here, unlike Minecraft.
        titleLabelX = 97;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        xMouse = mouseX;
        yMouse = mouseY;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        panel(g);
        renderEntityInInventoryFollowsMouse(g, leftPos + 26, topPos + 8, leftPos + 75, topPos + 78, 30, 0.0625F, xMouse, yMouse, minecraft.player);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
    }

    /** No model is drawn: the entity's bounding box, scaled, stands on the bottom of the frame. */
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics g, int x1, int y1, int x2, int y2, int scale,
            float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        g.fill(x1, y1, x2, y2, 0xFF000000);
        int w = Math.round(entity.getBbWidth() * scale), h = Math.round(entity.getBbHeight() * scale);
        int cx = (x1 + x2) / 2;
        g.fill(cx - w / 2, Math.max(y1, y2 - h), cx + w / 2, y2, 0xFF7F7F7F);
    }
}
