// Stand-in for Epic Fight's yesman.epicfight.skill.weaponinnate.SteelWhirlwindSkill (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.skill.weaponinnate;

import yesman.epicfight.skill.Skill;

/** A spinning special attack (its animation is Animations.STEEL_WHIRLWIND). */
public class SteelWhirlwindSkill extends Skill {
    public SteelWhirlwindSkill() {
        super("steel_whirlwind");
    }
}
