// Stand-in for Epic Fight's yesman.epicfight.skill.weaponinnate.SimpleWeaponInnateSkill (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.skill.weaponinnate;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.skill.Skill;

/** A weapon's special attack that is just one attack animation. */
public class SimpleWeaponInnateSkill extends Skill {
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> attackAnimation;

    public SimpleWeaponInnateSkill(String name, AnimationManager.AnimationAccessor<? extends AttackAnimation> attackAnimation) {
        super(name);
        this.attackAnimation = attackAnimation;
    }

    @Override
    public String toString() { return super.toString() + " (" + attackAnimation.get().getTotalTime() + " s)"; }
}
