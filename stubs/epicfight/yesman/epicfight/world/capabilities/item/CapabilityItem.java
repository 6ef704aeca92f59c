// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.item.CapabilityItem (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.world.capabilities.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.weaponinnate.SimpleWeaponInnateSkill;
import yesman.epicfight.skill.weaponinnate.SteelWhirlwindSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** What Epic Fight knows about a held item: its auto-attack combo and its innate (special) skill. */
public class CapabilityItem {
    private static final CapabilityItem FIST = new CapabilityItem("fist", 0.4F, null);
    private static final CapabilityItem SWORD = new CapabilityItem("sword", 0.6F,
            new SimpleWeaponInnateSkill("sweeping_edge", AnimationManager.register("biped/skill/sweeping_edge", new AttackAnimation(1.0F, 1.5F))));
    private static final CapabilityItem AXE = new CapabilityItem("axe", 0.8F, new SteelWhirlwindSkill());

    private final List<AnimationAccessor<? extends AttackAnimation>> autoAttack = new ArrayList<>();
    private final Skill innate;

    /** Three combo swings, a dash attack and an air attack, each a little longer than the last. */
    private CapabilityItem(String category, float swing, Skill innate) {
        String[] names = {"auto1", "auto2", "auto3", "dash", "airslash"};
        for (int i = 0; i < names.length; i++)
            autoAttack.add(AnimationManager.register("biped/combat/" + category + "_" + names[i],
                    new AttackAnimation(swing + 0.1F * i, i == 3 ? 2.0F : 0.3F)));
        this.innate = innate;
    }

    public static CapabilityItem of(ItemStack stack) {
        if (stack.getItem() instanceof SwordItem) return SWORD;
        if (stack.getItem() instanceof AxeItem) return AXE;
        return FIST;
    }

    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerPatch) { return autoAttack; }

    public Skill getInnateSkill(PlayerPatch<?> playerPatch, ItemStack stack) { return innate; }
}
