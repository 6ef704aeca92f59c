// Part of the Iron's Spells 'n Spellbooks stand-in (optional mod, not served here): the entity types of the spell entities.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.entity.spells.FireEruptionAoe;
import io.redspace.ironsspellbooks.entity.spells.acid_orb.AcidOrb;
import io.redspace.ironsspellbooks.entity.spells.magma_ball.FireField;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** The spell entity types, registered under the irons_spellbooks namespace. */
public class EntityRegistry {
    public static final EntityType<FireField> FIRE_FIELD = register("fire_field", FireField::new, 4F, 0.8F);
    public static final EntityType<FireEruptionAoe> FIRE_ERUPTION_AOE = register("fire_eruption_aoe", FireEruptionAoe::new, 4F, 0.8F);
    public static final EntityType<AcidOrb> ACID_ORB = register("acid_orb", AcidOrb::new, 0.75F, 0.75F);

    /**
     * This registers straight into the vanilla registry when the class loads; Iron's uses a
     * deferred register, so its fields are holders.
     */
    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory, float width, float height) {
        String id = "irons_spellbooks:" + name;
        EntityType<T> type = EntityType.Builder.<T>of(factory, MobCategory.MISC).sized(width, height).build(id);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), type);
        return type;
    }
}
