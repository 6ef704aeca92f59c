// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer (not served here): only the members this mod calls.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

/** The renderer of client players, one per skin model. */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(PlayerModel<AbstractClientPlayer> model) {
        super(model);
    }
}
