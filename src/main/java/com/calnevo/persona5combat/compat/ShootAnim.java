package com.calnevo.persona5combat.compat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side tracker for the crossbow/bow shoot animation. Each entity gets a draw phase followed by an aim hold; callers query {@link #drawing},
 * {@link #aiming} and {@link #held} to pick the pose and the item shown in hand. State is kept per entity id, so it applies to any tracked entity.
 */
public final class ShootAnim {
    /** One running shoot animation. {@code draw} = ticks of the draw phase, {@code total} = ticks until the aim hold ends. */
    public static final class State {
        public final InteractionHand hand;
        public final boolean crossbow;
        public final int draw;
        public final int total;
        public final ItemStack item;
        public int age;

        State(InteractionHand hand, boolean crossbow, int draw, int total, ItemStack item) {
            this.hand = hand;
            this.crossbow = crossbow;
            this.draw = draw;
            this.total = total;
            this.item = item;
        }
    }

    /**
     * Keyed by entity id. A concurrent map, so tick()'s removeIf and the lookups need no outside
     * lock.
     */
    private static final Map<Integer, State> ACTIVE = new ConcurrentHashMap<>();

    /**
     * Begin (or restart) a shoot animation for an entity with the weapon, which hand, and these timings. Ignored for a null or empty item.
     */
    public static void start(int entityId, boolean crossbow, InteractionHand hand, int draw, int total, ItemStack item) {
        if (item == null || item.isEmpty()) return;
        // Draw is raised to at least 1, and total to at least the raw draw: draw 5, total 3 gives
        // draw 5, total 5. A restart replaces the state, so age starts again at 0.
        ACTIVE.put(entityId, new State(hand, crossbow, Math.max(1, draw), Math.max(draw, total), item));
    }

    /** Advance all animations one tick; expire once past {@code total} (with a small settle so the last frame holds). */
    public static void tick() {
        if (ACTIVE.isEmpty()) return;
        // Age is incremented before the test. With total 10, the state survives up to age 13 and
        // is removed on the tick that makes it 14.
        ACTIVE.values().removeIf(s -> ++s.age > s.total + 3);
    }

    public static void clear() {
        ACTIVE.clear();
    }

    /** Active animation for an entity in a client-side level, or null. */
    public static State get(LivingEntity entity) {
        // Only entities in a client-side level match, so a server-side entity with the same id
        // never picks up the animation.
        if (ACTIVE.isEmpty() || entity == null || entity.level() == null || !entity.level().isClientSide()) return null;
        return ACTIVE.get(entity.getId());
    }

    /** The state while this entity is still in the draw phase, otherwise null. */
    public static State drawing(LivingEntity entity) {
        State s = get(entity);
        // With draw 4 and total 10, drawing covers ages 0–3.
        return (s != null && s.age < s.draw) ? s : null;
    }

    /** The state while this entity is in the aim hold (post-draw), otherwise null. */
    public static State aiming(LivingEntity entity) {
        State s = get(entity);
        // With draw 4 and total 10, aiming covers ages 4–11. Ages 12–13 are in neither phase but
        // are still returned by get() and held().
        return (s != null && s.age >= s.draw && s.age <= s.total + 1) ? s : null;
    }

    /** The weapon that should be shown in a given hand slot for this entity during the shoot animation, or null to leave the slot alone. Only the slot
     *  of the hand the shot was started with is overridden. */
    public static ItemStack held(LivingEntity entity, EquipmentSlot slot) {
        State s = get(entity);
        if (s == null) return null;
        EquipmentSlot want = s.hand == InteractionHand.OFF_HAND ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
        // The item is returned for the whole lifetime of the state, including the settle ticks.
        return slot == want ? s.item : null;
    }

    private ShootAnim() {}
}
