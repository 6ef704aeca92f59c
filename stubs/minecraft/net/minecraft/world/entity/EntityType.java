// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (not served here): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** An entity kind: id, size, default attributes (living kinds only) and how to create one. */
public class EntityType<T extends Entity> {
    /**
     * Holds a fixed set of vanilla kinds with hard-coded sizes and default attributes, each put
     * into REGISTRY as the class loads. Tag membership is a fixed table built on first use rather
     * than data-pack tags.
     */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Every registered type by id, in registration order (BuiltInRegistries.ENTITY_TYPE reads this). */
    public static final Map<ResourceLocation, EntityType<?>> REGISTRY = new LinkedHashMap<>();
    /**
     * Fire immunity comes only from this id set for vanilla kinds; Builder types are never
     * fire-immune.
     */
    private static final Set<String> FIRE_IMMUNE = Set.of("wither", "ender_dragon", "warden", "shulker", "lightning_bolt");

    public static final EntityType<Player> PLAYER = living("player", null, 0.6f, 1.8f, 20, 1, 0.1);
    public static final EntityType<Zombie> ZOMBIE = living("zombie", Zombie::new, 0.6f, 1.95f, 20, 3, 0.23);
    public static final EntityType<Zombie> HUSK = living("husk", Zombie::new, 0.6f, 1.95f, 20, 3, 0.23);
    public static final EntityType<Zombie> DROWNED = living("drowned", Zombie::new, 0.6f, 1.95f, 20, 3, 0.23);
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = living("zombie_villager", Zombie::new, 0.6f, 1.95f, 20, 3, 0.23);
    public static final EntityType<Skeletal> SKELETON = living("skeleton", Skeletal::new, 0.6f, 1.99f, 20, 2, 0.25);
    public static final EntityType<Skeletal> STRAY = living("stray", Skeletal::new, 0.6f, 1.99f, 20, 2, 0.25);
    public static final EntityType<Spider> SPIDER = living("spider", Spider::new, 1.4f, 0.9f, 16, 2, 0.3);
    public static final EntityType<Hostile> CREEPER = living("creeper", Hostile::new, 0.6f, 1.7f, 20, 2, 0.25);
    public static final EntityType<EnderMan> ENDERMAN = living("enderman", EnderMan::new, 0.6f, 2.9f, 40, 7, 0.3);
    public static final EntityType<Hostile> ENDERMITE = living("endermite", Hostile::new, 0.4f, 0.3f, 8, 2, 0.25);
    public static final EntityType<Hostile> SHULKER = living("shulker", Hostile::new, 1.0f, 1.0f, 30, 2, 0);
    public static final EntityType<Hostile> SLIME = living("slime", Hostile::new, 1.04f, 1.04f, 4, 2, 0.3);
    public static final EntityType<Hostile> PHANTOM = living("phantom", Hostile::new, 0.9f, 0.5f, 20, 2, 0.3);
    public static final EntityType<Hostile> BAT = living("bat", Hostile::new, 0.5f, 0.9f, 6, 0, 0.1);
    public static final EntityType<Hostile> VEX = living("vex", Hostile::new, 0.4f, 0.8f, 14, 4, 0.3);
    public static final EntityType<Hostile> BREEZE = living("breeze", Hostile::new, 0.6f, 1.77f, 30, 2, 0.63);
    public static final EntityType<Hostile> WITCH = living("witch", Hostile::new, 0.6f, 1.95f, 26, 2, 0.25);
    public static final EntityType<Hostile> GUARDIAN = living("guardian", Hostile::new, 0.85f, 0.85f, 30, 6, 0.5);
    public static final EntityType<Hostile> ELDER_GUARDIAN = living("elder_guardian", Hostile::new, 1.99f, 1.99f, 80, 8, 0.3);
    public static final EntityType<Warden> WARDEN = living("warden", Warden::new, 0.9f, 2.9f, 500, 30, 0.3);
    public static final EntityType<WitherBoss> WITHER = living("wither", WitherBoss::new, 0.9f, 3.5f, 300, 2, 0.6);
    public static final EntityType<EnderDragon> ENDER_DRAGON = living("ender_dragon", EnderDragon::new, 16f, 8f, 200, 2, 0);
    public static final EntityType<IronGolem> IRON_GOLEM = living("iron_golem", IronGolem::new, 1.4f, 2.7f, 100, 15, 0.25);
    public static final EntityType<Ravager> RAVAGER = living("ravager", Ravager::new, 1.95f, 2.2f, 100, 12, 0.3);
    public static final EntityType<EvokerFangs> EVOKER_FANGS = plain("evoker_fangs", EvokerFangs::new, 0.5f, 0.8f);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = plain("lightning_bolt", LightningBolt::new, 0f, 0f);

    private static Map<TagKey<EntityType<?>>, Set<EntityType<?>>> tags;

    private final EntityFactory<T> factory;
    private final float width, height;
    private final double maxHealth, attackDamage, movementSpeed;

    private final boolean fireImmune;

    private EntityType(EntityFactory<T> factory, float width, float height, boolean fireImmune,
                       double maxHealth, double attackDamage, double movementSpeed) {
        this.fireImmune = fireImmune;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.movementSpeed = movementSpeed;
    }

    private static <T extends Entity> EntityType<T> living(String path, EntityFactory<T> f, float w, float h,
                                                           double health, double attack, double speed) {
        return vanilla(path, new EntityType<>(f, w, h, FIRE_IMMUNE.contains(path), health, attack, speed));
    }

    private static <T extends Entity> EntityType<T> plain(String path, EntityFactory<T> f, float w, float h) {
        return vanilla(path, new EntityType<>(f, w, h, FIRE_IMMUNE.contains(path), 0, 0, 0));
    }

    private static <T extends Entity> EntityType<T> vanilla(String path, EntityType<T> type) {
        REGISTRY.put(ResourceLocation.withDefaultNamespace(path), type);
        return type;
    }

    /** The id this type is registered under (null if it is not). */
    public ResourceLocation getId() {
        // A linear scan by identity over REGISTRY, so a type has an id only once it sits in that
        // map.
        for (Map.Entry<ResourceLocation, EntityType<?>> e : REGISTRY.entrySet()) if (e.getValue() == this) return e.getKey();
        return null;
    }

    public boolean fireImmune() { return fireImmune; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    /** Default attribute values (zero for non-living types); DefaultAttributes reads these. */
    public double getMaxHealth() { return maxHealth; }
    public double getAttackDamage() { return attackDamage; }
    public double getMovementSpeed() { return movementSpeed; }

    /** A new entity of this type in the level, not yet added to it. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public AABB getSpawnAABB(double x, double y, double z) {
        return new AABB(x - width / 2.0, y, z - width / 2.0, x + width / 2.0, y + height, z + width / 2.0);
    }

    public Component getDescription() {
        ResourceLocation id = getId();
        return Component.translatable(id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath());
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        // Built on the first call from fixed sets; ILLAGER is empty, and a tag not in the table
        // gives false.
        if (tags == null) {
            Map<TagKey<EntityType<?>>, Set<EntityType<?>>> t = new HashMap<>();
            t.put(EntityTypeTags.UNDEAD, Set.of(ZOMBIE, HUSK, DROWNED, ZOMBIE_VILLAGER, SKELETON, STRAY, PHANTOM, WITHER));
            t.put(EntityTypeTags.ARTHROPOD, Set.of(SPIDER, ENDERMITE));
            t.put(EntityTypeTags.AQUATIC, Set.of(GUARDIAN, ELDER_GUARDIAN));
            t.put(EntityTypeTags.RAIDERS, Set.of(WITCH, RAVAGER));
            t.put(EntityTypeTags.ILLAGER, Set.of());
            t.put(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("c", "bosses")),
                    Set.of(ENDER_DRAGON, WITHER));
            tags = t;
        }
        return tags.getOrDefault(tag, Set.of()).contains(this);
    }

    @Override
    public String toString() { return String.valueOf(getId()); }

    /** Makes types for entities outside vanilla; register the result to give it an id. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The id and category are ignored; the type is not put in REGISTRY, is never fire-immune
         * and has zero default attributes.
         */
        public EntityType<T> build(String id) { return new EntityType<>(factory, width, height, false, 0, 0, 0); }
    }

    /** Plain hostile mob for vanilla kinds that have no class of their own here. */
    public static class Hostile extends PathfinderMob implements net.minecraft.world.entity.monster.Enemy {
        public Hostile(EntityType<? extends Hostile> type, Level level) { super(type, level); }
    }

    /** Bow-carrying hostile mob (skeleton kinds). */
    public static class Skeletal extends Hostile implements net.minecraft.world.entity.monster.RangedAttackMob {
        public Skeletal(EntityType<? extends Skeletal> type, Level level) { super(type, level); }
    }
}
