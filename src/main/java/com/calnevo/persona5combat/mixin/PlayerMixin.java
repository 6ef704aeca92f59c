/*
 * At the head of Player.getItemBySlot, this returns whatever stack ShootAnim.held gives for the
 * player and slot. When that stack is null, the vanilla lookup runs instead.
 */
package com.calnevo.persona5combat.mixin;

import com.calnevo.persona5combat.compat.ShootAnim;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the shoot animation supply the item returned for a player's equipment slot.
 */
@Mixin(Player.class)
public abstract class PlayerMixin {
    /**
     * A separate hook is needed because Player is not a Mob, so the Mob injection on getItemBySlot
     * never reaches players.
     */
    @Inject(method = "getItemBySlot", at = @At("HEAD"), cancellable = true)
    private void persona5combat$held(EquipmentSlot slot, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack held = ShootAnim.held((Player) (Object) this, slot);
        if (held != null) cir.setReturnValue(held);
    }
}
