// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel (not served here): only the members this mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The player model, with slim (3 px) or wide (4 px) arms. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        // Slim only changes toString here; in the game it changes the arm parts.
        this.slim = slim;
    }

    @Override
    public String toString() {
        return slim ? "slim player model" : "wide player model";
    }
}
