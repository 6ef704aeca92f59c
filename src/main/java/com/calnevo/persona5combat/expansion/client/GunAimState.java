/*
 * Tracks whether the gun-aim view is open. After a successful submit, further shots are refused
 * until the caller's clock passes now plus 3000. Entering, going back, or tick with an ineligible
 * state all clear this wait, and back and tick also close the view.
 */
package com.calnevo.persona5combat.expansion.client;

public final class GunAimState {
    private boolean open;
    private long pendingUntil;

    public boolean open() {
        return open;
    }

    public void enter() {
        open = true;
        pendingUntil = 0;
    }

    public void back() {
        open = false;
        pendingUntil = 0;
    }

    public void tick(boolean eligible) {
        if (!eligible) {
            back();
        }
    }

    public boolean pending(long now) {
        return open && pendingUntil > now;
    }

    public boolean submit(boolean ammoReady, long now) {
        if (!open || !ammoReady || pending(now)) {
            return false;
        }
        pendingUntil = now + 3000L;
        return true;
    }
}
