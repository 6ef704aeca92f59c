/*
 * After vanilla Camera.setup has placed the camera, this swaps in the battle camera's rotation and
 * position. It does so only when the view is third-person and unmirrored, the client is in battle
 * and the battleCamera client option is on. BattleCamera.update fills its static yaw, pitch and
 * pos, and its boolean result says whether they should be applied this frame.
 */
package com.calnevo.persona5combat.mixin;

import com.calnevo.persona5combat.client.BattleCamera;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.config.P5Config;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow protected abstract void setPosition(Vec3 pos);
    @Shadow protected abstract void setRotation(float yaw, float pitch);

    /**
     * Injected at TAIL so it overrides whatever vanilla setup already set.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void persona5combat$battleOffset(BlockGetter level, Entity entity, boolean detached, boolean mirror,
                                             float partialTick, CallbackInfo ci) {
        if (!detached || mirror || !ClientState.inBattle()) return; // 3rd-person, non-mirrored, in battle only
        try {
            if (!P5Config.CLIENT.battleCamera.get()) return;
            if (BattleCamera.update(partialTick)) {
                // Both values are read from BattleCamera statics that the update call just above
                // refreshes, so update must run before them.
                setRotation(BattleCamera.yaw, BattleCamera.pitch);
                setPosition(BattleCamera.pos);
            }
        } catch (Exception ignored) {
            // never let the camera take the client down
        }
    }
}
