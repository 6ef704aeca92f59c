// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.client.gui.CreativeTabsScreenPage;

/** The creative inventory: tabs above and below the panel, a search box on search tabs and a destroy slot on the inventory tab. */
public class CreativeModeInventoryScreen extends EffectRenderingInventoryScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private static CreativeModeTab selectedTab;
    private float scrollOffs;
    private EditBox searchBox;
    private Slot destroyItemSlot;
    private CreativeTabsScreenPage currentPage;

    public CreativeModeInventoryScreen(Player player, List<CreativeModeTab> tabs) {
        super(new ItemPickerMenu(player), player.getInventory(), Component.empty());
        imageWidth = 195;
        imageHeight = 136;
        currentPage = new CreativeTabsScreenPage(tabs);
        if (selectedTab == null || !tabs.contains(selectedTab)) selectedTab = tabs.get(0);
    }

    @Override
    protected void init() {
        super.init();
        // The search box keeps this stub EditBox's default 32-character limit and border, while
        // Minecraft's screen sets a limit of 50 and turns the border off.
        searchBox = new EditBox(font, leftPos + 82, topPos + 6, 80, 9, Component.translatable("itemGroup.search"));
        searchBox.visible = selectedTab.hasSearchBar();
        addRenderableWidget(searchBox);
        destroyItemSlot = selectedTab.getType() == CreativeModeTab.Type.INVENTORY ? new Slot(null, 0, 173, 112) : null;
    }

    private int getTabX(CreativeModeTab tab) {
        // Five tabs per row, 27 px apart.
        return 27 * (currentPage.getVisibleTabs().indexOf(tab) % 5);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        panel(g);
        for (CreativeModeTab tab : currentPage.getVisibleTabs()) {
            int x = leftPos + getTabX(tab);
            int y = currentPage.isTop(tab) ? topPos - 28 : topPos + imageHeight - 4;
            g.fill(x, y, x + 26, y + 32, tab == selectedTab ? 0xFFC6C6C6 : 0xFF8B8B8B);
            g.renderItem(tab.getIconItem(), x + 5, y + 8);
        }
        if (selectedTab.canScroll()) {
            int y = topPos + 18 + (int) (97 * scrollOffs);
            g.fill(leftPos + 175, y, leftPos + 187, y + 15, 0xFFFFFFFF);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        if (selectedTab.showTitle()) g.drawString(font, selectedTab.getDisplayName(), 8, 6, 0x404040, false);
    }

    /** Five rows of nine picker slots over the player's hotbar. */
    public static class ItemPickerMenu extends AbstractContainerMenu {
        public ItemPickerMenu(Player player) {
            for (int row = 0; row < 5; row++) {
                // Picker slots have no container in this stub, while Minecraft backs them with a
                // shared 45-slot container that the screen fills with the tab's items.
                for (int col = 0; col < 9; col++) addSlot(new Slot(null, row * 9 + col, 9 + col * 18, 18 + row * 18));
            }
            for (int col = 0; col < 9; col++) addSlot(new Slot(player.getInventory(), col, 9 + col * 18, 112));
        }
    }
}
