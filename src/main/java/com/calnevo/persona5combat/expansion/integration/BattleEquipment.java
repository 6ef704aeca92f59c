/*
 * Changes the server player's held weapon. maySwitch decides whether a change is allowed, and
 * select checks the slot and the weapon rules. A hotbar slot is simply selected; a backpack item
 * is instead swapped into the selected hotbar slot. The inventory, the carried-item index and the
 * battle are then synced to clients.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.expansion.integration.mixin.BattleAccess;
import com.calnevo.persona5combat.expansion.rules.PersonaWeapons;

import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Server-authoritative weapon selection; inside a battle only on the player's own turn. */
public final class BattleEquipment {
    /**
     * Outside a battle the answer is always yes. Inside one, the battle must be waiting, the
     * current combatant must be this player's combatant, and that combatant must be active.
     */
    public static boolean maySwitch(ServerPlayer player) {
        Battle battle = BattleManager.battleOf(player);
        if (battle == null) return true;
        BattleAccess a = (BattleAccess) battle;
        return a.persona$getState() == Battle.ST_WAIT && a.persona$current() == battle.get(player) && battle.get(player).active();
    }

    public static void select(ServerPlayer player, int slot) {
        // Slots 0 to 35 cover the hotbar and the backpack; anything outside that range, or a
        // refused switch, is dropped without a message.
        if (slot < 0 || slot >= 36 || !maySwitch(player)) return;
        Inventory inventory = player.getInventory();
        ItemStack desired = inventory.getItem(slot);
        if (!PersonaWeapons.allowed(player, desired)) { PersonaWeapons.reject(player); return; }
        if (slot < 9) {
            inventory.selected = slot;
        } else {
            ItemStack main = inventory.getItem(inventory.selected);
            inventory.setItem(inventory.selected, inventory.getItem(slot));
            inventory.setItem(slot, main);
        }
        inventory.setChanged();
        player.inventoryMenu.broadcastChanges();
        player.containerMenu.broadcastChanges();
        // The selected index was set on the server, so the client is told it explicitly.
        player.connection.send(new ClientboundSetCarriedItemPacket(inventory.selected));
        Battle battle = BattleManager.battleOf(player);
        if (battle != null) battle.sync();
    }
    private BattleEquipment() {}
}
