// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerActionPacket (not served here): only the members this mod calls.
package net.minecraft.network.protocol.game;

/** A player action sent to the server: dropping from the selected stack or swapping the hands. */
public class ServerboundPlayerActionPacket {
    /**
     * Minecraft also has block-breaking and item-release actions.
     */
    public enum Action { DROP_ALL_ITEMS, DROP_ITEM, SWAP_ITEM_WITH_OFFHAND }

    private final Action action;

    public ServerboundPlayerActionPacket(Action action) { this.action = action; }

    public Action getAction() { return action; }
}
