// Stand-in for NeoForge/FML's net.neoforged.neoforge.client.gui.CreativeTabsScreenPage (not served here): only the members this mod calls.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.world.item.CreativeModeTab;

/** One page of creative tabs: the first row of tabs sits on top of the panel, the rest below. */
public class CreativeTabsScreenPage {
    private static final int TABS_PER_ROW = 5;

    private final List<CreativeModeTab> tabs;

    public CreativeTabsScreenPage(List<CreativeModeTab> tabs) {
        this.tabs = tabs;
    }

    public List<CreativeModeTab> getVisibleTabs() {
        return tabs;
    }

    public boolean isTop(CreativeModeTab tab) {
        int i = tabs.indexOf(tab);
        return i >= 0 && i < TABS_PER_ROW;
    }
}
