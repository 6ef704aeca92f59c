// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** A player's patch: besides the animation state, whether the player fights in vanilla or Epic Fight mode. */
public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    public enum PlayerMode { VANILLA, EPICFIGHT }

    private PlayerMode mode = PlayerMode.VANILLA;

    public PlayerPatch(T original) {
        super(original, new HumanoidArmature());
    }

    public PlayerMode getPlayerMode() { return mode; }

    public boolean isEpicFightMode() { return mode == PlayerMode.EPICFIGHT; }

    public void toEpicFightMode(boolean synchronize) { toMode(PlayerMode.EPICFIGHT, synchronize); }

    /**
     * Ignores synchronize; Epic Fight sends the change across the network.
     */
    public void toMode(PlayerMode mode, boolean synchronize) { this.mode = mode; }
}
