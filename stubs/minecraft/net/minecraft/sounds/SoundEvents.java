// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (not served here): only the members this mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Vanilla sounds, registered in BuiltInRegistries.SOUND_EVENT; some are handed out as holders. */
public final class SoundEvents {
    /**
     * Registers each listed vanilla sound in BuiltInRegistries.SOUND_EVENT as the class loads,
     * keeping some as holders and the rest as plain SoundEvent.
     */
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block_chime");
    public static final SoundEvent ANVIL_LAND = register("anvil_land");
    public static final SoundEvent ARROW_SHOOT = register("arrow_shoot");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon_activate");
    public static final Holder.Reference<SoundEvent> CROSSBOW_LOADING_END = holder("crossbow_loading_end");
    public static final Holder.Reference<SoundEvent> CROSSBOW_LOADING_START = holder("crossbow_loading_start");
    public static final SoundEvent CROSSBOW_SHOOT = register("crossbow_shoot");
    public static final SoundEvent EVOKER_CAST_SPELL = register("evoker_cast_spell");
    public static final SoundEvent FIRECHARGE_USE = register("firecharge_use");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = holder("generic_explode");
    public static final SoundEvent GLASS_BREAK = register("glass_break");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = register("illusioner_cast_spell");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = register("lightning_bolt_impact");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_PLING = holder("note_block_pling");
    public static final SoundEvent PHANTOM_FLAP = register("phantom_flap");
    public static final SoundEvent PLAYER_ATTACK_CRIT = register("player_attack_crit");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("player_attack_strong");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player_attack_sweep");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent POWDER_SNOW_BREAK = register("powder_snow_break");
    public static final SoundEvent SHIELD_BLOCK = register("shield_block");
    public static final Holder.Reference<SoundEvent> SOUL_ESCAPE = holder("soul_escape");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = holder("ui_button_click");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden_sonic_boom");

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> holder(String name) {
        SoundEvent e = register(name);
        // The holder is built here next to the registry entry instead of being taken from the
        // registry, as Minecraft does.
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, e.getLocation()), e);
    }

    private SoundEvents() {}
}
