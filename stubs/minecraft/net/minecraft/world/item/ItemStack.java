// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (not served here): only the members this mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

/** A count of one item with its data components (item defaults plus changes) and enchantments. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** Item id and count; an empty stack is a count of 0. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.isEmpty() ? 0 : stack.count);
                // Only the item and count are written, so damage, enchantments and component
                // changes are lost; Minecraft also sends the stack's component changes.
                if (!stack.isEmpty()) buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) return EMPTY;
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf()));
                return item == null ? EMPTY : new ItemStack(item, count);
            });

    private static Map<TagKey<Item>, Set<Item>> tags;

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components;
    private final Map<ResourceKey<Enchantment>, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(item.components());
    }

    public ItemStack(Item item) { this(item, 1); }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int n) { count -= n; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) {
        // Only these two tags exist in this stub, each holding one item, so any other tag gives
        // false; Minecraft reads tag membership from loaded data.
        if (tags == null) tags = Map.of(ItemTags.ARROWS, Set.of(Items.ARROW), ItemTags.SWORDS, Set.of(Items.IRON_SWORD));
        return tags.getOrDefault(tag, Set.of()).contains(getItem());
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.damage = damage;
        s.components.clear();
        s.components.putAll(components);
        s.enchantments.putAll(enchantments);
        return s;
    }

    // --- components ---

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v == null ? fallback : v;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    // --- durability, enchantments ---

    public int getMaxDamage() { return item.getMaxDamage(); }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int damage) { this.damage = Math.max(0, Math.min(getMaxDamage(), damage)); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        enchantment.unwrapKey().ifPresent(k -> enchantments.put(k, level));
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return enchantment.unwrapKey().map(k -> enchantments.getOrDefault(k, 0)).orElse(0);
    }

    // --- use ---

    public FoodProperties getFoodProperties(LivingEntity entity) { return get(DataComponents.FOOD); }
    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }
    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    /**
     * Ignores any custom name; Minecraft shows a custom name before the translated item name.
     */
    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
