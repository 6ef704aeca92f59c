// Part of the Epic Fight stand-in (optional mod, not served here): the renderer type RegisterPatchedRenderersEvent.ModifyEntity.get returns.
package yesman.epicfight.client.renderer.patched.entity;

/** Base of the renderers Epic Fight uses in place of vanilla ones for patched entities. */
public abstract class PatchedEntityRenderer {
}
