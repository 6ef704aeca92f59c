// Stand-in for NeoForge/FML's net.neoforged.neoforge.client.gui.ConfigurationScreen (not served here): only the members this mod calls.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * NeoForge's generated config screen for a mod: a paged list of the mod's registered config files and
 * their entries (translated name and current value); clicking a boolean entry toggles it.
 */
public class ConfigurationScreen extends Screen {
    private static final int ROWS = 10;
    private final Screen parent;
    /** A config file's name (a heading) or one of its values. */
    private final List<Object> rows = new ArrayList<>();
    private int page;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.parent = parent;
        for (ModConfig config : mod.getConfigs()) {
            rows.add(config.getFileName());
            rows.addAll(config.getSpec().getValues());
        }
    }

    @Override
    protected void init() {
        int x = width / 2 - 150;
        for (int i = 0; i < ROWS && page * ROWS + i < rows.size(); i++) {
            Object row = rows.get(page * ROWS + i);
            // Only boolean entries respond, and only in memory. NeoForge's screen edits the other
            // value types too, through nested section screens, and saves the changes to the file.
            Button.OnPress press = row instanceof ModConfigSpec.BooleanValue v ? b -> {
                v.set(!v.get());
                rebuildWidgets();
            } : b -> { };
            Component text = row instanceof ModConfigSpec.ConfigValue<?> v ? entry(v) : Component.literal("[" + row + "]");
            addRenderableWidget(Button.builder(text, press).bounds(x, 30 + i * 18, 300, 16).build()).active =
                    row instanceof ModConfigSpec.BooleanValue;
        }
        int pages = (rows.size() + ROWS - 1) / ROWS;
        addRenderableWidget(Button.builder(Component.literal("<"), b -> turn(-1)).bounds(x, height - 26, 40, 20).build())
                .active = page > 0;
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(x + 50, height - 26, 200, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> turn(1)).bounds(x + 260, height - 26, 40, 20).build())
                .active = page < pages - 1;
    }

    private static Component entry(ModConfigSpec.ConfigValue<?> v) {
        String key = v.getTranslationKey();
        return (key == null ? Component.literal(v.getPath()) : Component.translatable(key)).append(": " + v.get());
    }

    private void turn(int by) {
        page += by;
        rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, Component.literal(title.getString() + " (" + (page + 1) + "/" + (rows.size() + ROWS - 1) / ROWS + ")"),
                width / 2, 14, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
