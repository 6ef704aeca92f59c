// Stand-in for Epic Fight's yesman.epicfight.api.client.event.EpicFightClientEventHooks (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;

/** Epic Fight's own client event hooks: listeners registered by id, called in order on post. */
public class EpicFightClientEventHooks {
    public static class EventHook<E> {
        private final Map<String, Consumer<E>> listeners = new LinkedHashMap<>();

        public void registerEvent(Consumer<E> listener, String id) {
            listeners.put(id, listener);
        }

        public E post(E event) {
            listeners.values().forEach(listener -> listener.accept(event));
            return event;
        }
    }

    public static class Registry {
        public static final EventHook<RegisterPatchedRenderersEvent.ModifyEntity> MODIFY_PATCHED_ENTITY = new EventHook<>();
    }
}
