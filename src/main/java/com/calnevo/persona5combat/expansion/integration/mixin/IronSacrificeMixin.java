/*
 * On the server during battle, replaces the Sacrifice spell's pre-cast check so its target comes
 * from IronSummonSupport.sacrifice. A found target is stored as TargetEntityCastData in the
 * caster's MagicData and the check passes; with no target the cast is refused.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.expansion.integration.IronSummonSupport;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.spells.blood.SacrificeSpell;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SacrificeSpell.class, remap = false)
public abstract class IronSacrificeMixin {
    @Inject(method = "checkPreCastConditions", at = @At("HEAD"), cancellable = true)
    private void persona$ownSummon(Level level, int rank, LivingEntity caster, MagicData data, CallbackInfoReturnable<Boolean> cir) {
        // On the client side or outside battle, the original precondition check runs unchanged.
        if (level.isClientSide() || !BattleManager.inBattle(caster)) return;
        LivingEntity target = IronSummonSupport.sacrifice(caster);
        // The cast data is set before the check returns, so it is already in place for the rest of
        // the cast.
        if (target != null) data.setAdditionalCastData(new TargetEntityCastData(target));
        cir.setReturnValue(target != null);
    }
}
