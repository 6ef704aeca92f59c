/*
 * Common mod entry. When the class loads, it queues one sound event for each track id in the music
 * catalog, under the persona5combat namespace. The constructor registers the server combat-rules
 * config and attaches the sound register to the mod bus. It then adds listeners for the costume,
 * music and progress payload registrations and for the loader audit.
 */
package com.calnevo.persona5combat.expansion;

import com.calnevo.persona5combat.expansion.integration.OptionalCombat;
import com.calnevo.persona5combat.expansion.rules.CombatRules;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("persona5combat")
public final class PresentationModule {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "persona5combat");
    static {
        // Reading TRACKS here forces the catalog to load, so a broken catalog fails this class's
        // initialisation. Each track id is used as a resource path.
        for (String name : MusicCatalog.TRACKS.keySet()) {
            SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("persona5combat", name)));
        }
    }

    public PresentationModule(IEventBus bus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, CombatRules.SPEC,
                "persona5combat-combat-rules-server.toml");
        // Binding the register to the mod bus is what turns the entries queued in the static block
        // into registered sound events.
        SOUNDS.register(bus);
        OptionalCombat.register();
        bus.addListener(CostumeNetwork::register);
        bus.addListener(MusicNetwork::register);
        bus.addListener(ProgressNetwork::register);
        bus.addListener(LoaderAudit::audit);
    }
}
