/*
 * Suppresses the root-motion step of Epic Fight action animations for entities in a battle by
 * cancelling ActionAnimation.move at its head. On the client the test is whether ClientState holds
 * info for the entity's id; on the server it is BattleManager.inBattle, so each side decides from
 * its own state.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.client.ClientState;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = ActionAnimation.class, remap = false)
public abstract class EpicMotionMixin {
    /**
     * Cancelling at HEAD skips the whole of move, so none of its displacement is applied to
     * matched entities.
     */
    @Inject(method = "move", at = @At("HEAD"), cancellable = true)
    private void persona$rootMotion(LivingEntityPatch<?> patch, AssetAccessor<? extends DynamicAnimation> animation, CallbackInfo ci) {
        LivingEntity entity = patch.getOriginal();
        if (entity.level().isClientSide()) {
            if (ClientState.info(entity.getId()) != null) {
                ci.cancel();
            }
        } else if (BattleManager.inBattle(entity)) {
            ci.cancel();
        }
    }
}
