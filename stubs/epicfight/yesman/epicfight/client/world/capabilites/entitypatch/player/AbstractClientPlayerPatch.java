// Stand-in for Epic Fight's yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.AbstractClientPlayer;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class AbstractClientPlayerPatch<T extends AbstractClientPlayer> extends PlayerPatch<T> {
    public AbstractClientPlayerPatch(T original) {
        super(original);
    }
}
