package com.calnevo.persona5combat.client;

import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.team.Notification;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

/**
 * Persona 5-styled toast: a skewed black card with a colored type tab on the
 * left edge, a ransom-note type label, up to two lines of text, and a
 * spinning star for actionable notifications.
 */
public class P5Toast implements Toast {
    /** Where each showing toast was last drawn (its top-left corner), for the effect list to clear it. */
    public static final Map<P5Toast, Vector3f> DRAWN = new WeakHashMap<>();

    private final Notification n;

    public P5Toast(Notification n) {
        this.n = n;
    }

    /** Renders a notification's lang key with its string args, translated. */
    public static Component text(Notification n) {
        Object[] args = new Object[n.args.size()];
        for (int i = 0; i < args.length; i++) {
            String a = n.args.get(i);
            // Arguments with the mod's key prefix are translated themselves. All other arguments
            // are passed as plain text.
            args[i] = a.startsWith("persona5combat.") ? Component.translatable(a) : a;
        }
        return Component.translatable(n.key, args);
    }

    public static String typeLabel(Notification.Type t) {
        // The lang key uses the enum name in lowercase.
        return Component.translatable("persona5combat.notif_type." + t.name().toLowerCase(Locale.ROOT)).getString();
    }

    public static int typeColor(Notification.Type t) {
        return switch (t) {
            case TEAM_INVITE, ALLIANCE_REQUEST, DUEL_REQUEST -> P5Draw.RED;
            case TEAM -> P5Draw.CYAN;
            case BATTLE -> P5Draw.YELLOW;
            case WARNING -> 0xFFFF7A00;
            default -> P5Draw.WHITE;
        };
    }

    @Override
    public int width() {
        return 220;
    }

    @Override
    public int height() {
        return 38;
    }

    @Override
    public Toast.Visibility render(GuiGraphics g, ToastComponent toasts, long timeSinceShown) {
        DRAWN.put(this, g.pose().last().pose().getTranslation(new Vector3f()));
        Font f = Minecraft.getInstance().font;
        // The white plate is 2 px larger than the body on each side and uses the same skew, which
        // leaves a border ring.
        P5Draw.para(g, 4, 2, 212, 34, 6, P5Draw.WHITE); // outer border
        P5Draw.para(g, 6, 4, 208, 30, 6, P5Draw.BLACK); // body
        P5Draw.para(g, 6, 4, 8, 30, 6, typeColor(n.type)); // type tab

        // The notification id is the seed, so a toast's letter scramble stays the same across
        // frames.
        P5Draw.ransom(g, f, typeLabel(n.type).toUpperCase(), 20, 5, 0.75f, n.id, 1);
        // word-wrapped body, clipped to two lines inside the card
        List<FormattedCharSequence> lines = f.split(text(n), 190);
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            g.drawString(f, lines.get(i), 20, 16 + i * 9, P5Draw.WHITE, false);
        }

        if (n.type.actionable()) {
            // Dividing timeSinceShown by 20 turns milliseconds into degrees, so the star turns 50
            // degrees per second.
            P5Draw.star(g, 206, 8, 6, 2.5f, 5, timeSinceShown / 20f, P5Draw.RED);
        }

        // The config seconds are converted to milliseconds to compare with timeSinceShown.
        long lifeMs = P5Config.CLIENT.toastSeconds.get() * 1000L;
        if (timeSinceShown >= lifeMs) DRAWN.remove(this);
        return timeSinceShown >= lifeMs ? Toast.Visibility.HIDE : Toast.Visibility.SHOW;
    }
}
