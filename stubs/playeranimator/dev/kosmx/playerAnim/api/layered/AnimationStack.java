// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.AnimationStack (optional mod, not served here): only the members persona5combat calls.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A player's animation layers, kept in priority order. */
public class AnimationStack {
    private record Entry(int priority, IAnimation layer) {}

    private final List<Entry> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation layer) {
        layers.add(new Entry(priority, layer));
        layers.sort(Comparator.comparingInt(Entry::priority));
    }
}
