// Stand-in for Epic Fight's yesman.epicfight.skill.Skill (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.skill;

/** A named skill a weapon or player can have. */
public class Skill {
    private final String name;

    public Skill(String name) { this.name = name; }

    @Override
    public String toString() { return "epicfight:" + name; }
}
