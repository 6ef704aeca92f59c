// Stand-in for Minecraft's net.minecraft.client.gui.components.toasts.ToastComponent (not served here): only the members this mod calls.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** Keeps the toasts added, draws them stacked at the top right and drops those that answer HIDE. */
public class ToastComponent {
    private final List<Toast> toasts = new ArrayList<>();
    private final List<Long> shownAt = new ArrayList<>();

    public void addToast(Toast toast) {
        // No queue here; Minecraft queues toasts that don't fit on screen.
        toasts.add(toast);
        shownAt.add(System.currentTimeMillis());
    }

    /** The toasts still showing, oldest first. */
    public List<Toast> toasts() {
        return List.copyOf(toasts);
    }

    public void render(GuiGraphics g) {
        long now = System.currentTimeMillis();
        int y = 0;
        for (int i = 0; i < toasts.size(); i++) {
            Toast toast = toasts.get(i);
            g.pose().pushPose();
            g.pose().translate(g.guiWidth() - toast.width(), y, 0);
            Toast.Visibility visibility = toast.render(g, this, now - shownAt.get(i));
            g.pose().popPose();
            y += toast.height();
            if (visibility == Toast.Visibility.HIDE) {
                toasts.remove(i);
                shownAt.remove(i--);
            }
        }
    }
}
