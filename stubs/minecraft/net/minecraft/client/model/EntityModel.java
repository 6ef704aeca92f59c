// Stand-in for Minecraft's net.minecraft.client.model.EntityModel (not served here): only the members this mod calls.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** A model drawn for entities of type T; its parts are ModelPart fields. */
public abstract class EntityModel<T extends Entity> {
}
