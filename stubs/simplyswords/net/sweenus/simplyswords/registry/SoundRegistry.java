// Stand-in for Simply Swords' net.sweenus.simplyswords.registry.SoundRegistry (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.registry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Simply Swords sound events. */
public final class SoundRegistry {
    public static final Supplier<SoundEvent> ELEMENTAL_BOW_SCIFI_SHOOT_IMPACT_03 = sound("elemental_bow_scifi_shoot_impact_03");

    private static Supplier<SoundEvent> sound(String name) {
        SoundEvent event = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("simplyswords", name));
        return () -> event;
    }

    private SoundRegistry() {}
}
