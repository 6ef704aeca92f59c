/*
 * Lets callers ask an implementing object whether its attack tab is showing.
 */
package com.calnevo.persona5combat.expansion.client;

public interface BattleTabState {
    boolean persona$isAttackTab();
}
