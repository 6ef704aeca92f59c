/*
 * Holds one battle skill as an immutable record of its element, targeting, style, effect, power,
 * hit range, cost and level requirement, with translation keys and a physical check derived from
 * those fields.
 */
package com.calnevo.persona5combat.battle;

/** A battle skill / spell. */
public record Skill(String id, Element element, Target target, Style style, Effect effect,
                    double power, int minHits, int maxHits, CostType costType, int cost,
                    int minLevel, double critBonus, double accuracy) {

    public enum Target { ONE_ENEMY, ALL_ENEMIES, ONE_ALLY, ALL_ALLIES, SELF;
        /**
         * SELF is neither an enemy target nor a single target.
         */
        public boolean enemies() { return this == ONE_ENEMY || this == ALL_ENEMIES; }
        public boolean single() { return this == ONE_ENEMY || this == ONE_ALLY; }
    }
    public enum Style { SLASH, STAB, SMASH, SHOT, MAGIC, SUPPORT }
    public enum Effect { DAMAGE, HEAL, ATK_UP, DEF_UP, ATK_DOWN, DEF_DOWN, CHARGE }
    public enum CostType { NONE, HP, SP }

    /**
     * Translation keys are built from the id alone.
     */
    public String nameKey() { return "persona5combat.skill." + id; }
    public String descKey() { return "persona5combat.skill." + id + ".desc"; }

    /**
     * Physical depends only on the element being PHYS or GUN, not on the style.
     */
    public boolean isPhysical() { return element == Element.PHYS || element == Element.GUN; }
}
