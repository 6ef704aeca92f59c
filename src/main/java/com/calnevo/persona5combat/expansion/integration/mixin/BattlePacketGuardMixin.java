/*
 * Hooks the server's packet handler for each player and, at the head of each handler, cancels item
 * use, use on a block, entity interaction and player actions while persona$locked holds for the
 * sender, so none of their vanilla effects run. Offhand swaps are judged instead by
 * BattleEquipment.maySwitch. The lock is worked out afresh for each packet from the sender's
 * current battle, and a player in no battle is never locked.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.expansion.integration.BattleEquipment;
import com.calnevo.persona5combat.expansion.rules.TurnInputPolicy;

import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The server side of the turn lock: packets the locked client would not send are refused. */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class BattlePacketGuardMixin {
    /**
     * The connection's player; every check below is made for this sender.
     */
    @Shadow @Final public ServerPlayer player;

    /** The same rule as the client lock, read from the player's battle. */
    private static boolean persona$locked(ServerPlayer p) {
        Battle battle = BattleManager.battleOf(p);
        if (battle == null) return false;
        BattleAccess a = (BattleAccess) battle;
        // The first argument is fixed to true here; the second compares the battle's current
        // combatant with this player's entry, and the third passes the battle state read through
        // the accessor.
        return TurnInputPolicy.locked(true, a.persona$current() == battle.get(p), a.persona$getState());
    }

    /** Swapping hands changes the weapon, so it follows the server's weapon selection rule. */
    @Inject(method = "handlePlayerAction", at = @At("HEAD"), cancellable = true)
    private void persona$noHandSwap(ServerboundPlayerActionPacket packet, CallbackInfo ci) {
        if (packet.getAction() == ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND
                && !BattleEquipment.maySwitch(player)) ci.cancel();
    }

    /**
     * Both head hooks on handlePlayerAction see each packet, but their conditions split it: a swap
     * goes only to the equipment rule, and any other action goes only to the turn lock.
     */
    @Inject(method = "handlePlayerAction", at = @At("HEAD"), cancellable = true)
    private void persona$drop(ServerboundPlayerActionPacket packet, CallbackInfo ci) {
        if (packet.getAction() != ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND
                && persona$locked(player)) ci.cancel();
    }

    @Inject(method = "handleUseItem", at = @At("HEAD"), cancellable = true)
    private void persona$noTurnUse(ServerboundUseItemPacket packet, CallbackInfo ci) {
        if (persona$locked(player)) ci.cancel();
    }

    @Inject(method = "handleUseItemOn", at = @At("HEAD"), cancellable = true)
    private void persona$noTurnUseOn(ServerboundUseItemOnPacket packet, CallbackInfo ci) {
        if (persona$locked(player)) ci.cancel();
    }

    @Inject(method = "handleInteract", at = @At("HEAD"), cancellable = true)
    private void persona$noTurnInteract(ServerboundInteractPacket packet, CallbackInfo ci) {
        if (persona$locked(player)) ci.cancel();
    }
}
