/*
 * Generates a getter for the attackAnimation field of Epic Fight's SimpleWeaponInnateSkill.
 * Casting a skill to this interface reads that field, which is looked up by its name as written.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.skill.weaponinnate.SimpleWeaponInnateSkill;

@Mixin(value = SimpleWeaponInnateSkill.class, remap = false)
public interface SimpleInnateAccessor {
    @Accessor("attackAnimation")
    AnimationManager.AnimationAccessor<? extends AttackAnimation> persona$attackAnimation();
}
