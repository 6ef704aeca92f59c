// Stand-in for Epic Fight's yesman.epicfight.model.armature.HumanoidArmature (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.model.armature;

/** The two-armed, two-legged skeleton of players and humanoid mobs. */
public class HumanoidArmature extends Armature {
    public HumanoidArmature() {
        super("Root", "Torso", "Chest", "Head", "Shoulder_R", "Arm_R", "Hand_R", "Shoulder_L", "Arm_L", "Hand_L",
                "Thigh_R", "Leg_R", "Thigh_L", "Leg_L");
    }
}
