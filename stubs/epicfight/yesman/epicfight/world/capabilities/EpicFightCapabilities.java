// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.EpicFightCapabilities (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.world.capabilities;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.model.armature.Armature;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Finds the patch Epic Fight keeps for an entity. Players, zombies and the animated vanilla mobs
 * (spider, enderman, iron golem, ravager) are patched; other entities have none.
 */
public class EpicFightCapabilities {
    private static final Map<Entity, LivingEntityPatch<?>> PATCHES = new WeakHashMap<>();

    static {
        // Patches animate with their entity's level.
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, event -> {
            for (LivingEntityPatch<?> patch : new ArrayList<>(PATCHES.values()))
                if (patch.getOriginal().level() == event.getLevel() && !patch.getOriginal().isRemoved()) patch.tick();
        });
    }

    /**
     * Only players and these five mob types get a patch in this stub, so a skeleton or creeper
     * gives null. Epic Fight also patches those and many other mobs.
     */
    private static LivingEntityPatch<?> patch(Entity entity) {
        return entity == null ? null : PATCHES.computeIfAbsent(entity, e -> {
            if (e instanceof ServerPlayer p) return new ServerPlayerPatch(p);
            if (e instanceof AbstractClientPlayer p) return new AbstractClientPlayerPatch<>(p);
            if (e instanceof Player p) return new PlayerPatch<>(p);
            if (e instanceof Zombie z) return new LivingEntityPatch<>(z, new HumanoidArmature());
            if (e instanceof Spider s) return new LivingEntityPatch<>(s, new Armature("Root", "Body", "Head", "Legs_R", "Legs_L"));
            if (e instanceof EnderMan m) return new LivingEntityPatch<>(m, new HumanoidArmature());
            if (e instanceof IronGolem g) return new LivingEntityPatch<>(g, new Armature("Root", "Body", "Head", "Arm_R", "Arm_L", "Leg_R", "Leg_L"));
            if (e instanceof Ravager r) return new LivingEntityPatch<>(r, new Armature("Root", "Body", "Neck", "Head", "Mouth", "Legs"));
            return null;
        });
    }

    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        LivingEntityPatch<?> patch = patch(entity);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    public static PlayerPatch<?> getPlayerPatch(Player player) {
        return getEntityPatch(player, PlayerPatch.class);
    }

    public static ServerPlayerPatch getServerPlayerPatch(ServerPlayer player) {
        return getEntityPatch(player, ServerPlayerPatch.class);
    }

    /**
     * Only swords and axes get a weapon capability in this stub, and every other stack falls back
     * to the fist one. Epic Fight gives many more item kinds their own.
     */
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        return CapabilityItem.of(stack);
    }
}
