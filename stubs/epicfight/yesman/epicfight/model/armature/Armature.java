// Part of the Epic Fight stand-in (optional mod, not served here): the skeleton base type returned by LivingEntityPatch.getArmature().
package yesman.epicfight.model.armature;

import java.util.List;

/** A skeleton: the named joints an animated mesh is weighted to. */
public class Armature {
    private final List<String> joints;

    public Armature(String... joints) { this.joints = List.of(joints); }

    public int getJointNumber() { return joints.size(); }
}
