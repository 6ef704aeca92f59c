/*
 * Mod entry point: holds the mod id, a logger named after it and a deferred register of four saved
 * entity attachments. Its constructor registers the server and client config specs, attaches that
 * register to the mod event bus and adds the network registration listener. The attachment
 * suppliers only resolve after the register has run on the mod bus, so other code must read them
 * once registration is done.
 */
package com.calnevo.persona5combat;

import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.network.P5Network;
import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(Persona5Combat.MODID)
public class Persona5Combat {
    public static final String MODID = "persona5combat";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, MODID);

    /** Current SP; negative means unset, and PlayerStats.getSp fills it to max. Refilled after death. */
    public static final Supplier<AttachmentType<Integer>> SP = ATTACHMENTS.register("sp",
            () -> AttachmentType.builder(() -> -1).serialize(Codec.INT).build());
    /** Chosen Persona id; empty means none chosen. Kept through death. */
    public static final Supplier<AttachmentType<String>> PERSONA = ATTACHMENTS.register("persona",
            () -> AttachmentType.builder(() -> "").serialize(Codec.STRING).copyOnDeath().build());
    /** Squad id of a mob (the leader's UUID); empty means no squad. Saved with the chunk. */
    public static final Supplier<AttachmentType<String>> MOB_GROUP = ATTACHMENTS.register("mob_group",
            () -> AttachmentType.builder(() -> "").serialize(Codec.STRING).build());
    /**
     * Defaults to false and is saved as a boolean; unlike PERSONA it is not marked to copy on
     * death.
     */
    public static final Supplier<AttachmentType<Boolean>> SQUAD_MEMBER = ATTACHMENTS.register("squad_member",
            () -> AttachmentType.builder(() -> false).serialize(Codec.BOOL).build());

    public Persona5Combat(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, P5Config.SERVER_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, P5Config.CLIENT_SPEC);
        // Without this call the register never fires and every attachment supplier above stays
        // unbound when read.
        ATTACHMENTS.register(modBus);
        modBus.addListener(P5Network::register);
    }

    /**
     * Builds a location in the mod's namespace, e.g. id("sp") gives persona5combat:sp.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
