// Part of the Iron's Spells 'n Spellbooks stand-in (optional mod, not served here): a spellbook slot (spell, level, locked), listed by SpellSelectionManager.
package io.redspace.ironsspellbooks.api.spells;

/** One spell slot of a spellbook: the spell, its level and whether the slot is locked. */
public class SpellData {
    private final AbstractSpell spell;
    private final int level;
    private final boolean locked;

    public SpellData(AbstractSpell spell, int level, boolean locked) {
        this.spell = spell;
        this.level = level;
        this.locked = locked;
    }

    public AbstractSpell getSpell() { return spell; }
    public int getLevel() { return level; }
    public boolean isLocked() { return locked; }
}
