// Stand-in for Epic Fight's yesman.epicfight.gameasset.Animations (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;

/** Built-in animations: length in seconds and root-motion distance in blocks. */
public class Animations {
    /**
     * Each animation in this stub is only a fixed length and root-motion distance registered under
     * a path. In Epic Fight, an animation's timing and motion come from its loaded keyframe data.
     */
    public static final AnimationAccessor<ActionAnimation> EVOKER_CAST_SPELL =
            AnimationManager.register("biped/skill/evoker_cast_spell", new ActionAnimation(1.0F, 0.0F));
    public static final AnimationAccessor<ActionAnimation> BIPED_BOW_SHOT =
            AnimationManager.register("biped/combat/bow_shot", new ActionAnimation(0.6F, 0.0F));
    public static final AnimationAccessor<AttackAnimation> STEEL_WHIRLWIND =
            AnimationManager.register("biped/skill/steel_whirlwind", new AttackAnimation(1.6F, 1.0F));
    public static final AnimationAccessor<AttackAnimation> BIPED_MOB_ONEHAND1 =
            AnimationManager.register("biped/combat/mob_onehand1", new AttackAnimation(0.7F, 0.5F));
    public static final AnimationAccessor<AttackAnimation> BIPED_MOB_GREATSWORD =
            AnimationManager.register("biped/combat/mob_greatsword", new AttackAnimation(1.2F, 1.0F));
    public static final AnimationAccessor<AttackAnimation> SPIDER_ATTACK =
            AnimationManager.register("spider/attack", new AttackAnimation(0.8F, 0.8F));
    public static final AnimationAccessor<AttackAnimation> ENDERMAN_KICK1 =
            AnimationManager.register("enderman/kick1", new AttackAnimation(0.9F, 0.6F));
    public static final AnimationAccessor<AttackAnimation> GOLEM_ATTACK1 =
            AnimationManager.register("iron_golem/attack1", new AttackAnimation(1.0F, 0.3F));
    public static final AnimationAccessor<AttackAnimation> RAVAGER_ATTACK1 =
            AnimationManager.register("ravager/attack1", new AttackAnimation(1.0F, 1.2F));
    public static final AnimationAccessor<AttackAnimation> ZOMBIE_ATTACK1 =
            AnimationManager.register("zombie/attack1", new AttackAnimation(0.8F, 0.4F));
}
