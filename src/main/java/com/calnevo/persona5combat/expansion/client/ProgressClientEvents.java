/*
 * Clears the client's copy of progress state on logout. Until new state is set, the persona menu
 * shows loading text and canChoose refuses every persona.
 */
package com.calnevo.persona5combat.expansion.client;

import com.calnevo.persona5combat.expansion.ProgressNetwork;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

@EventBusSubscriber(modid = "persona5combat", value = Dist.CLIENT)
public final class ProgressClientEvents {
    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        ProgressNetwork.Client.state = null;
    }

    private ProgressClientEvents() {
    }
}
