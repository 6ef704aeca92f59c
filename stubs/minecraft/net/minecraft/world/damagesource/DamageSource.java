// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (not served here): only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** What hurt an entity: the damage type, the entity that dealt the hit and the one responsible for it. */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Holder<DamageType> typeHolder() { return type; }
    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    /**
     * Reads the type's own tag set; in Minecraft the type holder carries tags.
     */
    public boolean is(TagKey<DamageType> tag) { return type.value().tags().contains(tag); }

    @Override
    public String toString() { return "DamageSource (" + type.value().msgId() + ")"; }
}
