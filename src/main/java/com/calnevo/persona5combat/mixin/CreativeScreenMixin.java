/*
 * Redraws the creative inventory's background and labels in the mod's inventory style when
 * styleInventory is on, and cancels the vanilla renderBg and renderLabels. It reads the screen's
 * private state through shadows: the selected tab, scroll offset, search box, trash slot and tab
 * page. The drawing itself is handed to P5Inventory. The background is built bottom to top: panel,
 * entity inset, slots, trash, search field, scroller, tabs, then the player model.
 */
package com.calnevo.persona5combat.mixin;

import com.calnevo.persona5combat.client.P5Inventory;
import com.calnevo.persona5combat.client.P5Style;
import com.calnevo.persona5combat.config.P5Config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.client.gui.CreativeTabsScreenPage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeScreenMixin extends EffectRenderingInventoryScreen<CreativeModeInventoryScreen.ItemPickerMenu> {

    /**
     * selectedTab is static in the target class, so every creative screen instance reads the same
     * tab.
     */
    @Shadow private static CreativeModeTab selectedTab;
    @Shadow private float scrollOffs;
    @Shadow private EditBox searchBox;
    @Shadow private Slot destroyItemSlot;
    @Shadow private CreativeTabsScreenPage currentPage;
    /**
     * The body never runs, because calls go to the vanilla getTabX. The throw only satisfies the
     * compiler.
     */
    @Shadow private int getTabX(CreativeModeTab tab) { throw new AssertionError(); }

    public CreativeScreenMixin(CreativeModeInventoryScreen.ItemPickerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    /**
     * Top-row tabs sit 28 pixels above the panel, and bottom-row tabs start 4 pixels above its
     * lower edge. For example, with topPos 50 and imageHeight 136, a bottom tab is drawn at y 182.
     */
    private void persona5combat$tab(GuiGraphics g, CreativeModeTab tab) {
        boolean top = currentPage.isTop(tab);
        int x = leftPos + this.getTabX(tab);
        int y = top ? topPos - 28 : topPos + imageHeight - 4;
        P5Inventory.tab(g, font, x, y, top, tab == selectedTab, tab.getIconItem());
    }

    @Inject(method = "renderBg", at = @At("HEAD"), cancellable = true)
    private void persona5combat$bg(GuiGraphics g, float pt, int mx, int my, CallbackInfo ci) {
        if (!P5Style.on(P5Config.CLIENT.styleInventory)) return;
        int left = leftPos; int top = topPos;
        P5Inventory.panel(g, left, top, imageWidth, imageHeight);

        // Only the INVENTORY tab gets the player model inset and the trash slot.
        boolean inv = selectedTab.getType() == CreativeModeTab.Type.INVENTORY;
        if (inv) {
            // entity preview inset
            P5Inventory.entityBox(g, left + 73, top + 6, left + 105, top + 49);
        }

        P5Inventory.slots(g, menu, left, top, imageWidth, imageHeight);
        if (inv && destroyItemSlot != null) {
            P5Inventory.trash(g, left + destroyItemSlot.x - 1, top + destroyItemSlot.y - 1);
        }

        if (selectedTab.hasSearchBar()) {
            P5Inventory.field(g, searchBox.getX() - 2, searchBox.getY() - 2,
                    searchBox.getWidth() + 4, searchBox.getHeight() + 3);
            // The box is rendered after its frame so its text sits on top of the field drawn just
            // above.
            searchBox.render(g, mx, my, pt);
        }
        // The scroller is drawn for any scrollable tab and for every non-inventory tab. The last
        // argument marks whether it is enabled, so a non-scrollable item tab still shows a
        // disabled scroller. The track starts at (175, 18) relative to the panel and is 112 pixels
        // tall.
        if (selectedTab.canScroll() || !inv) {
            P5Inventory.scroller(g, left + 175, top + 18, 112, scrollOffs, selectedTab.canScroll());
        }

        // tabs, selected one last so it draws on top
        for (CreativeModeTab tab : currentPage.getVisibleTabs()) {
            if (tab != selectedTab) persona5combat$tab(g, tab);
        }
        // The contains check keeps the selected tab from being drawn on a page that does not list
        // it.
        if (currentPage.getVisibleTabs().contains(selectedTab)) persona5combat$tab(g, selectedTab);

        if (inv) {
            // Uses the same rectangle as the inset above at scale 20, with the live mouse position
            // so the model follows the cursor.
            InventoryScreen.renderEntityInInventoryFollowsMouse(g, left + 73, top + 6, left + 105, top + 49, 20, 0.0625F, mx, my, minecraft.player);
        }
        ci.cancel();
    }

    /**
     * Only the selected tab's name is drawn, at (8, 6), and only when the tab asks for a title.
     * The vanilla labels are skipped either way while the style is on.
     */
    @Inject(method = "renderLabels", at = @At("HEAD"), cancellable = true)
    private void persona5combat$labels(GuiGraphics g, int mx, int my, CallbackInfo ci) {
        if (!P5Style.on(P5Config.CLIENT.styleInventory)) return;
        if (selectedTab.showTitle()) {
            P5Inventory.label(g, font, selectedTab.getDisplayName(), 8, 6);
        }
        ci.cancel();
    }
}
