/*
 * Tracks the melee weapon of each battling player by UUID. remember takes one snapshot at battle
 * start, and computeIfAbsent keeps the first snapshot if it is called again. Recovery runs for one
 * actor through restore(Battle, Combatant), or for every player of a battle through cleanup. Both
 * remove the snapshot before applying it, so it is used at most once. The private restore builds a
 * 37-entry view (36 inventory slots plus the offhand at index 36) and passes it to
 * MeleeReturnPolicy.choose. It then carries out the plan that comes back and syncs the player.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.expansion.rules.MeleeReturnPolicy;
import com.calnevo.persona5combat.expansion.rules.PersonaWeapons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Remembers the player's melee main-hand weapon when a battle begins and puts a
 * melee weapon back in hand afterwards. The plan, incl. the holster path, comes
 * from {@link MeleeReturnPolicy}; this class only applies it to the real
 * inventory. When no slot is free the player is notified. Snapshots are memory
 * only, restored once, and cleared when the server stops.
 */
@EventBusSubscriber(modid = "persona5combat")
public final class BattleGunReturn {
    /**
     * preferred holds the exact stack object that was in the main hand at battle start, or EMPTY
     * if that stack was not a usable melee weapon.
     */
    private record Saved(Battle battle, ServerPlayer player, ItemStack preferred) {}
    private static final Map<UUID, Saved> SAVED = new HashMap<>();

    /**
     * A stack counts as melee only if it is non-empty, has a weapon kind other than NONE, is not
     * ranged, and is allowed for this player.
     */
    private static boolean melee(ServerPlayer p, ItemStack s) {
        return !s.isEmpty() && PersonaWeapons.kind(s) != WeaponKind.NONE
                && !PersonaWeapons.kind(s).isRanged() && PersonaWeapons.allowed(p, s);
    }

    public static void remember(Battle battle, Combatant actor) {
        if (actor.player() == null) return;
        ServerPlayer p = actor.player();
        SAVED.computeIfAbsent(p.getUUID(), id -> new Saved(battle, p,
                melee(p, p.getMainHandItem()) ? p.getMainHandItem() : ItemStack.EMPTY));
    }

    public static void restore(Battle battle, Combatant actor) {
        if (actor == null || actor.player() == null) return;
        Saved s = SAVED.get(actor.player().getUUID());
        // A snapshot taken in a different battle is left untouched.
        if (s == null || s.battle != battle) return;
        SAVED.remove(actor.player().getUUID());
        restore(s);
    }

    public static void cleanup(Battle battle) {
        // The loop walks a copy, because entries are removed while it iterates.
        for (Saved s : new ArrayList<>(SAVED.values())) if (s.battle == battle) {
            SAVED.remove(s.player.getUUID());
            restore(s);
        }
    }

    @SubscribeEvent public static void stopped(ServerStoppedEvent e) { SAVED.clear(); }

    /** Applies the return plan for one player and syncs the inventory; a missing free slot is reported. */
    private static void restore(Saved saved) {
        ServerPlayer p = saved.player;
        // A dead or removed player gets nothing back, and the snapshot has already been discarded
        // by the caller.
        if (p.isRemoved() || !p.isAlive()) return;
        Inventory inv = p.getInventory();
        // If the player already holds a melee weapon, no plan is needed.
        if (melee(p, p.getMainHandItem())) return;
        ArrayList<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < 36; i++) stacks.add(inv.getItem(i));
        stacks.add(p.getOffhandItem());
        boolean[] eligible = new boolean[37], empty = new boolean[37];
        int preferred = -1;
        for (int i = 0; i < 37; i++) {
            ItemStack s = stacks.get(i);
            eligible[i] = melee(p, s);
            empty[i] = s.isEmpty();
            // The match uses ==, so only the same stack object found at battle start counts as
            // preferred; an equal copy does not.
            if (!saved.preferred.isEmpty() && s == saved.preferred) preferred = i;
        }
        MeleeReturnPolicy.Plan plan = MeleeReturnPolicy.choose(inv.selected, eligible, empty, preferred);
        // The previous selection is kept for HOLSTER_MOVE_OFFHAND, which clears that slot after
        // the selection may have changed.
        int before = inv.selected;
        switch (plan.kind()) {
            case SELECT -> inv.selected = plan.source();
            // Swaps the main hand and the offhand.
            case OFFHAND -> {
                ItemStack old = p.getMainHandItem();
                p.setItemInHand(InteractionHand.MAIN_HAND, p.getOffhandItem());
                p.setItemInHand(InteractionHand.OFF_HAND, old);
            }
            // Swaps the source slot with the destination slot, then selects the destination.
            case INVENTORY -> {
                ItemStack source = inv.getItem(plan.source());
                ItemStack destination = inv.getItem(plan.destination());
                inv.setItem(plan.destination(), source);
                inv.setItem(plan.source(), destination);
                inv.selected = plan.destination();
            }
            // The main-hand item moves to the offhand, leaving the main hand empty.
            case HOLSTER_OFFHAND -> {
                ItemStack old = p.getMainHandItem();
                p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                p.setItemInHand(InteractionHand.OFF_HAND, old);
            }
            // The offhand item goes into the destination slot, the old main-hand item takes its
            // place in the offhand, and the original hotbar slot is emptied.
            case HOLSTER_MOVE_OFFHAND -> {
                inv.setItem(plan.destination(), p.getOffhandItem());
                p.setItemInHand(InteractionHand.OFF_HAND, inv.getItem(before));
                inv.setItem(before, ItemStack.EMPTY);
            }
            // Returns before the sync below, because nothing was changed.
            case NO_SPACE -> {
                p.displayClientMessage(Component.translatable("persona5combat.gun_ui.no_melee"), true);
                return;
            }
            default -> {}
        }
        // Any item in use is stopped and sprinting is turned off before the inventory and the
        // selected slot are pushed to the client.
        p.stopUsingItem();
        p.setSprinting(false);
        inv.setChanged();
        p.inventoryMenu.broadcastChanges();
        p.containerMenu.broadcastChanges();
        p.connection.send(new ClientboundSetCarriedItemPacket(inv.selected));
    }
    private BattleGunReturn() {}
}
