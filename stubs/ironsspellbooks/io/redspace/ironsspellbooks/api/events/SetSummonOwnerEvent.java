// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.events.SetSummonOwnerEvent (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

/** Posted on the game bus when a summoned entity gets its owner (the summon's getSummoner()). */
public class SetSummonOwnerEvent extends Event {
    private final Entity summon;

    public SetSummonOwnerEvent(Entity summon) {
        this.summon = summon;
    }

    public Entity getSummon() { return summon; }
}
