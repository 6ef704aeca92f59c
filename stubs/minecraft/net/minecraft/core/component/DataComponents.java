// Stand-in for Minecraft's net.minecraft.core.component.DataComponents (not served here): only the members this mod calls.
package net.minecraft.core.component;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = type("custom_data");
    public static final DataComponentType<FoodProperties> FOOD = type("food");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = type("potion_contents");

    private static <T> DataComponentType<T> type(String name) {
        // Unlike Minecraft, these types are never registered, and only their id is kept.
        return new DataComponentType<>(ResourceLocation.withDefaultNamespace(name));
    }

    private DataComponents() {}
}
