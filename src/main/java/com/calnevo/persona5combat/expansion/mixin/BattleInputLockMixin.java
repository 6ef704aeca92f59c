/*
 * While TurnInputLock.locked() holds, Minecraft.handleKeybinds is skipped entirely after calling
 * TurnInputLock.reaction and then drain. Key bindings therefore do nothing during a locked turn.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.expansion.client.TurnInputLock;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class BattleInputLockMixin {

    @Inject(method = "handleKeybinds", at = @At("HEAD"), cancellable = true)
    private void persona$lockedKeys(CallbackInfo ci) {
        if (TurnInputLock.locked()) {
            TurnInputLock.reaction();
            TurnInputLock.drain();
            ci.cancel();
        }
    }
}
