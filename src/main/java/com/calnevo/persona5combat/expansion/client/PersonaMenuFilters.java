/*
 * Adds progress rules and descriptive text to the persona menu. canChoose and choose gate a
 * persona switch behind a confirmation screen and an experience-level cost. The SelectPersona
 * packet is sent only if the check still passes after confirming. lines builds the allowed-weapons
 * line and, when OptionalCombat.iron() is true, an allowed-schools line. render uses these lines
 * both for per-button tooltips and for a text panel describing the selected persona.
 */
package com.calnevo.persona5combat.expansion.client;

import com.calnevo.persona5combat.battle.Persona;
import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Draw;
import com.calnevo.persona5combat.expansion.ProgressNetwork;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;
import com.calnevo.persona5combat.expansion.rules.CombatRules;
import com.calnevo.persona5combat.network.Payloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

public final class PersonaMenuFilters {
    /**
     * Weak keys let entries for discarded buttons be dropped. The cached text per button means
     * Tooltip.create runs only when the tooltip text changes.
     */
    private static final Map<Button, String> TOOLTIP_TEXT = new WeakHashMap<>();

    private static Component t(String key, Object... arguments) {
        return Component.translatable("persona5combat.progress." + key, arguments);
    }

    public static boolean canChoose(Persona persona) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Choosing requires loaded progress state, a player, no active battle, a persona other
        // than the current one, and at least the required experience levels.
        return ProgressNetwork.Client.state != null && player != null && !ClientState.inBattle()
                && !ClientState.persona.equals(persona.id) && player.experienceLevel >= ProgressNetwork.Client.cost();
    }

    public static void choose(Screen parent, Persona persona) {
        if (!canChoose(persona)) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(new ConfirmScreen(confirmed -> {
            minecraft.setScreen(parent);
            // The check is repeated after confirmation because conditions may change while the
            // dialog is open; the parent screen is restored either way.
            if (confirmed && canChoose(persona)) {
                PacketDistributor.sendToServer(new Payloads.SelectPersona(persona.id));
            }
        }, t("confirm_title"), t("confirm", Component.translatable(persona.nameKey()),
                ProgressNetwork.Client.cost())));
    }

    public static List<Component> lines(Persona persona) {
        List<Component> lines = new ArrayList<>();
        MutableComponent weapons = Component.empty();
        // While state is null, the weapons line reads as loading.
        if (ProgressNetwork.Client.state == null) {
            weapons.append(t("loading"));
        } else if (!ProgressNetwork.Client.state.restricted()) {
            weapons.append(t("all_weapons"));
        } else {
            for (String kind : ProgressNetwork.Client.weapons(persona.id)) {
                // A separator is added only after the first name, so the list never starts with a
                // comma.
                if (!weapons.getString().isEmpty()) {
                    weapons.append(", ");
                }
                // Enum.valueOf throws if a weapon name does not match a WeaponKind constant.
                weapons.append(Component.translatable(WeaponKind.valueOf(kind).key()));
            }
            // A restricted persona with no allowed weapons shows no_weapons instead of an empty
            // list.
            if (weapons.getString().isEmpty()) {
                weapons.append(t("no_weapons"));
            }
        }
        lines.add(Component.translatable("persona5combat.menu.weapons", weapons));
        if (OptionalCombat.iron()) {
            MutableComponent schools = Component.empty();
            if (!CombatRules.MAGIC_ROLES.get()) {
                schools.append(Component.translatable("persona5combat.iron.all_schools"));
            } else {
                for (String school : CombatRules.schools(persona.id)) {
                    if (!schools.getString().isEmpty()) {
                        schools.append(", ");
                    }
                    // Colons become dots to form the translation key, so a school id a:b becomes
                    // school.a.b.
                    schools.append(Component.translatable("school." + school.replace(':', '.')));
                }
            }
            // Reached with an empty component only when magic roles are on and the persona lists
            // no schools.
            if (schools.getString().isEmpty()) {
                schools.append(Component.translatable("persona5combat.menu.no_schools"));
            }
            lines.add(Component.translatable("persona5combat.menu.schools", schools));
        }
        return lines;
    }

    public static void render(Screen screen, Persona selected, GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        int index = 0;
        // Buttons are matched to personas by position: the n-th Button child gets the n-th Persona
        // constant. Other children do not advance the index, and buttons past the last constant
        // are skipped.
        for (GuiEventListener child : screen.children()) {
            if (child instanceof Button button && index < Persona.values().length) {
                Persona persona = Persona.values()[index++];
                MutableComponent tooltip = Component.empty().append(Component.translatable(persona.nameKey()));
                for (Component line : lines(persona)) {
                    tooltip.append("\n").append(line);
                }
                String text = tooltip.getString();
                if (!text.equals(TOOLTIP_TEXT.get(button))) {
                    button.setTooltip(Tooltip.create(tooltip));
                    TOOLTIP_TEXT.put(button, text);
                }
            }
        }
        // The panel starts 18 pixels right of the preview edge, which is 160 plus the screen width
        // minus 180, capped at 320. On a 640-wide screen that edge is 480, so text spans 498 to
        // 624, a width of 126.
        int oldPreviewRight = 160 + Math.min(320, screen.width - 180);
        int left = oldPreviewRight + 18;
        int preferredRight = screen.width - 16;
        int width = preferredRight - left;
        int top = 138;
        int bottom = screen.height - 42;
        // The panel is skipped when it would be narrower than 108 pixels or shorter than 55.
        if (width < 108 || bottom - top < 55) {
            return;
        }
        int blockIndex = 0;
        for (Component data : lines(selected)) {
            for (FormattedCharSequence line : minecraft.font.split(data, width)) {
                // Drawing stops before any 9-pixel line that would cross the bottom limit.
                if (top + 9 > bottom) {
                    return;
                }
                // Lines from the first block (weapons) are white; lines from later blocks use a
                // tinted color.
                graphics.drawString(minecraft.font, line, left, top, blockIndex == 0 ? P5Draw.WHITE : 0xFFB8E9FF, true);
                top += 11;
            }
            // Lines advance 11 pixels, and each block adds 7 more before the next one.
            top += 7;
            blockIndex++;
        }
    }

    private PersonaMenuFilters() {
    }
}
