// Stand-in for Epic Fight's yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.client.event.types.registry;

import java.util.Map;

import net.minecraft.world.entity.EntityType;

import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;

/** Fired when patched renderers are built, so mods can change them. */
public abstract class RegisterPatchedRenderersEvent {
    public static class ModifyEntity extends RegisterPatchedRenderersEvent {
        private final Map<EntityType<?>, PatchedEntityRenderer> renderers;

        public ModifyEntity(Map<EntityType<?>, PatchedEntityRenderer> renderers) {
            this.renderers = renderers;
        }

        public PatchedEntityRenderer get(EntityType<?> type) {
            return renderers.get(type);
        }
    }
}
