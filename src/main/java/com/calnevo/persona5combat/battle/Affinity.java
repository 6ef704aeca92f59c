package com.calnevo.persona5combat.battle;

/** How an entity takes damage of an element: normal, weak, resist or null. */
public enum Affinity {
	/**
	 * NULL is a distinct affinity value, not a Java null.
	 */
	NORMAL, WEAK, RESIST, NULL
}
