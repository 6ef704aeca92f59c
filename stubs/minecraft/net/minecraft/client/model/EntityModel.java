// Stand-in for Minecraft's net.minecraft.client.model.EntityModel (not served here): only the members this mod calls.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** A model drawn for entities of type T; its parts are ModelPart fields. */
public abstract class EntityModel<T extends Entity> {
    /** Poses the parts for this frame, from the entity's walk, age and look (angles in degrees). */
    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);
}
