// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoItem (optional mod, not served here): only the members persona5combat calls.
package software.bernie.geckolib.animatable;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** An animated item; each stack carries its animation id in its custom data, assigned the first time it is asked for. */
public interface GeoItem {
    /**
     * Ignores the level; GeckoLib draws ids from the level's saved counter.
     */
    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (tag.contains(GeoItemIds.KEY, Tag.TAG_LONG)) return tag.getLong(GeoItemIds.KEY);
        long id = GeoItemIds.NEXT.incrementAndGet();
        tag.putLong(GeoItemIds.KEY, id);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return id;
    }
}

final class GeoItemIds {
    static final String KEY = "GeckoLibID";
    static final AtomicLong NEXT = new AtomicLong();
}
