// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;

/** Default attribute values of the vanilla living types; other types get each attribute's own default. */
public final class DefaultAttributes {
    private DefaultAttributes() {
    }

    public static boolean hasSupplier(EntityType<?> type) { return type.getMaxHealth() > 0; }

    public static Map<Holder<Attribute>, Double> getSupplier(EntityType<?> type) {
        Map<Holder<Attribute>, Double> m = new LinkedHashMap<>();
        boolean known = hasSupplier(type);
        m.put(Attributes.MAX_HEALTH, known ? type.getMaxHealth() : Attributes.MAX_HEALTH.value().getDefaultValue());
        m.put(Attributes.MOVEMENT_SPEED, known ? type.getMovementSpeed() : Attributes.MOVEMENT_SPEED.value().getDefaultValue());
        m.put(Attributes.JUMP_STRENGTH, Attributes.JUMP_STRENGTH.value().getDefaultValue());
        if (!known || type.getAttackDamage() > 0)
            m.put(Attributes.ATTACK_DAMAGE, known ? type.getAttackDamage() : Attributes.ATTACK_DAMAGE.value().getDefaultValue());
        return m;
    }
}
