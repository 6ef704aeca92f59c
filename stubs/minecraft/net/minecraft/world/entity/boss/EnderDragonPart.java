// Stand-in for Minecraft's net.minecraft.world.entity.boss.EnderDragonPart (not served here): only the members this mod calls.
package net.minecraft.world.entity.boss;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.neoforged.neoforge.entity.PartEntity;

public class EnderDragonPart extends PartEntity<EnderDragon> {
    public final EnderDragon parentMob;
    public final String name;
    private final float width, height;

    public EnderDragonPart(EnderDragon parent, String name, float width, float height) {
        super(parent);
        this.parentMob = parent;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    @Override
    public float getBbWidth() { return width; }

    @Override
    public float getBbHeight() { return height; }

    /**
     * Forwards every hit to the dragon; Minecraft first refuses hits this part is invulnerable to.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) { return parentMob.hurt(this, source, amount); }
}
