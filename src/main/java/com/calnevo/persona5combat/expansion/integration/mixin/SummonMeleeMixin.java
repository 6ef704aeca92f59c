/*
 * Intercepts doHurtTarget at its head in seven Simply Swords summon classes and asks
 * SummonBattleBridge.attack for the outcome. A non-null answer becomes the method's return value
 * and skips the summon's own melee code, while null leaves the original attack untouched. The same
 * bridge also decides weapon hits in SimplySwordsDamageMixin and bee stings in SummonSwarmMixin.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.SummonBattleBridge;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.sweenus.simplyswords.entity.CaelestisDreadglareEntity;
import net.sweenus.simplyswords.entity.CaelestisHollowEntity;
import net.sweenus.simplyswords.entity.CaelestisRiftlingEntity;
import net.sweenus.simplyswords.entity.SimplySwordsAxolotlEntity;
import net.sweenus.simplyswords.entity.SimplySwordsBeeEntity;
import net.sweenus.simplyswords.entity.SimplySwordsSkeletonMinionEntity;
import net.sweenus.simplyswords.entity.SimplySwordsWolfMinionEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets the summon bridge decide the melee attacks of Simply Swords summons. */
@Mixin(value = {
        CaelestisHollowEntity.class, CaelestisRiftlingEntity.class,
        CaelestisDreadglareEntity.class, SimplySwordsSkeletonMinionEntity.class,
        SimplySwordsWolfMinionEntity.class, SimplySwordsBeeEntity.class,
        SimplySwordsAxolotlEntity.class
}, remap = false)
public abstract class SummonMeleeMixin {
    @Inject(method = "doHurtTarget", at = @At("HEAD"), cancellable = true)
    private void persona$supportStrike(Entity target, CallbackInfoReturnable<Boolean> cir) {
        // The double cast through Object lets the mixin pass itself as the attacking summon,
        // together with the struck entity exactly as given.
        Boolean answer = SummonBattleBridge.attack((LivingEntity) (Object) this, target);
        // TRUE and FALSE both end the call with that value, so only null lets the summon's own
        // doHurtTarget run.
        if (answer != null) cir.setReturnValue(answer);
    }
}
