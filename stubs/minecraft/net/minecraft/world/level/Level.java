// Stand-in for Minecraft's net.minecraft.world.level.Level (not served here): only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * A world: flat stone below y = {@link #GROUND}, air above, no fluids; it holds entities by id and
 * ticks them.
 */
public abstract class Level implements BlockGetter {
    public static final int GROUND = 64;
    private static final RegistryAccess REGISTRIES = registries();

    public final boolean isClientSide;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder worldBorder = new WorldBorder();
    private long gameTime;

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public RegistryAccess registryAccess() { return REGISTRIES; }
    /**
     * Built from game time alone here, while Minecraft also weighs the world difficulty, the
     * chunk's inhabited time and the moon phase.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(gameTime); }

    // --- entities ---

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        // The event's cancellation is not checked here, so a cancelled join still adds the entity,
        // unlike NeoForge, where it keeps the entity out.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false));
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) { return entities.get(id); }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities.values()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values())
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** One game tick: time moves on, every entity ticks, removed ones leave; then LevelTickEvent.Post. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities.values())) if (!e.isRemoved()) e.tick();
        entities.values().removeIf(Entity::isRemoved);
        // Only the Post event is posted; NeoForge also posts LevelTickEvent.Pre before each level
        // tick.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    // --- blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) { return pos.getY() < GROUND ? BlockState.STONE : BlockState.AIR; }

    public FluidState getFluidState(BlockPos pos) { return FluidState.EMPTY; }

    /** The flat world exists everywhere inside the border. */
    public boolean hasChunkAt(BlockPos pos) { return worldBorder.isWithinBounds(pos); }

    /** True when no solid block overlaps the box. */
    public boolean noCollision(AABB box) {
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++)
                    if (getBlockState(new BlockPos(x, y, z)).isSolid()) return false;
        return true;
    }

    public boolean noCollision(Entity entity, AABB box) { return noCollision(box); }

    public boolean containsAnyLiquid(AABB box) {
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++)
                    if (!getFluidState(new BlockPos(x, y, z)).isEmpty()) return true;
        return false;
    }

    /** Walks the ray in small steps; the first solid block space stops it. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        // Sampling every 0.05 blocks can stop up to 0.05 inside a block, while Minecraft returns
        // the exact point where the ray enters the face; the block and fluid modes are ignored.
        int steps = Math.max(1, (int) Math.ceil(from.distanceTo(to) / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            if (getBlockState(BlockPos.containing(p.x, p.y, p.z)).isSolid()) return new BlockHitResult(p, false);
        }
        return new BlockHitResult(to, true);
    }

    // --- sounds (ignored) ---

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /**
     * Sounds are neither played nor sent to clients in this stub.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    private static RegistryAccess registries() {
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        enchantments.register(Enchantments.POWER.location(), new Enchantment(5));
        enchantments.register(Enchantments.PIERCING.location(), new Enchantment(4));
        return new RegistryAccess(enchantments);
    }
}
