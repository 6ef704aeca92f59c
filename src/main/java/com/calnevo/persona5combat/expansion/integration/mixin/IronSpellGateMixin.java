/*
 * Gates Iron's Spells casting through IronSpellBridge at two points and reports casts back. On the
 * server, attemptInitiateCast is refused with an action-bar message when mayInitiate says no.
 * castSpell is cancelled at its head when mayExecute says no. When castSpell's body reaches a
 * return, castFinished is told which spell ran for that player.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.IronSpellBridge;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractSpell.class, remap = false)
public abstract class IronSpellGateMixin {
    @Inject(method = "attemptInitiateCast", at = @At("HEAD"), cancellable = true)
    private void persona$schoolGate(ItemStack stack, int rank, Level level, Player p, CastSource source, boolean cooldown, String slot, CallbackInfoReturnable<Boolean> cir) {
        // Client-side calls pass straight through, so the decision is made on the server only.
        if (level.isClientSide() || IronSpellBridge.mayInitiate(p, (AbstractSpell) (Object) this)) return;
        // The true flag shows the denial on the action bar rather than in chat.
        p.displayClientMessage(Component.translatable("persona5combat.iron.denied"), true);
        cir.setReturnValue(false);
    }

    @Inject(method = "castSpell", at = @At("HEAD"), cancellable = true)
    private void persona$turnCast(Level level, int rank, ServerPlayer p, CastSource source, boolean cooldown, CallbackInfo ci) {
        // This check runs after initiation was already allowed, so a spell can pass the first gate
        // and still be stopped here when it is about to take effect.
        if (!IronSpellBridge.mayExecute(p, (AbstractSpell) (Object) this)) ci.cancel();
    }

    /**
     * Not cancellable, so this only observes the cast and does not change its outcome.
     */
    @Inject(method = "castSpell", at = @At("RETURN"))
    private void persona$rememberNativeEffect(Level level, int rank, ServerPlayer p, CastSource source, boolean cooldown, CallbackInfo ci) {
        IronSpellBridge.castFinished(p, (AbstractSpell) (Object) this);
    }
}
