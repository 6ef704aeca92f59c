/*
 * Holds the client's copy of server-sent data as static fields that the HUD layer and the battle
 * camera read and write directly: team sync, notifications, SP and persona, the current battle
 * snapshot, damage popups, splash text, the result card and clash-meter state. The battle field
 * doubles as the in-battle flag, and info and side search its combatant list. reset clears the
 * team, notifications, battle, popups, result, splash, focus target and clash role together.
 */
package com.calnevo.persona5combat.client;

import com.calnevo.persona5combat.network.Payloads;
import com.calnevo.persona5combat.team.Notification;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;

/** Client-side mirror of server data: team state, notifications, battle view models. */
public final class ClientState {
    public static Payloads.TeamSync team;
    public static final List<Notification> notifications = new ArrayList<>();
    public static int sp;
    public static int maxSp = 40;
    public static String persona = "";

    public static Payloads.BattleSync battle;
    public static int localTimer;
    /**
     * BattleCamera.lookTarget aims at this entity when no enemy is acting, and reset puts it back
     * to -1.
     */
    public static int focusTarget = -1; // entity id targeted in UI

    /** Floating combat numbers above combatants. */
    public static final List<Popup> popups = new ArrayList<>();

    public static final class Popup {
        public final int entityId;
        public final String text;
        public final int color;
        public final float scale;
        public final float ox;
        public int age;

        public Popup(int entityId, String text, int color, float scale, float ox) {
            this.entityId = entityId;
            this.text = text;
            this.color = color;
            this.scale = scale;
            this.ox = ox;
        }
    }

    // Splash text (messages, skill reveal, "1 MORE!") and result card.
    public static String splash;
    public static String subSplash;
    public static int splashColor;
    /**
     * The HUD layer draws the splash only while this is positive and splash is not null.
     */
    public static int splashTicks;
    public static Payloads.BattleEnd result;
    public static int resultTicks;

    public static CameraType prevCamera;

    public static boolean inBattle() {
        return battle != null;
    }

    public static int unread() {
        int n = 0;
        // Because && binds tighter than ||, a notification counts if it is unread, or if its type
        // is actionable and it is still unresolved even after being read.
        for (Notification x : notifications) if (!x.read || x.type.actionable() && !x.resolved) n++;
        return n;
    }

    public static Payloads.CInfo info(int id) {
        if (battle == null) return null;
        // Linear scan that returns the first combatant whose entity id matches; null when there is
        // no battle or no match.
        for (Payloads.CInfo c : battle.combatants()) if (c.entityId() == id) return c;
        return null;
    }

    public static List<Payloads.CInfo> side(boolean mine) {
        List<Payloads.CInfo> l = new ArrayList<>();
        if (battle == null) return l;
        // Compares each combatant's side with mySide, so mine = true gives allies and false gives
        // opponents; always returns a new list, empty when there is no battle.
        for (Payloads.CInfo c : battle.combatants()) if ((c.side() == battle.mySide()) == mine) l.add(c);
        return l;
    }

    public static void splash(String text, String sub, int color, int ticks) {
        splash = text;
        subSplash = sub;
        splashColor = color;
        splashTicks = ticks;
    }

    public static void reset() {
        team = null;
        notifications.clear();
        battle = null;
        popups.clear();
        result = null;
        splash = null;
        // Setting the role back to -1 stops the HUD layer from drawing the clash meter.
        clashRole = -1;
        focusTarget = -1;
    }

    // Clash meter: opponent, ticks remaining, starting ticks and my role.
    public static int clashOther = -1;
    public static int clashTicks;
    public static int clashMax;
    /**
     * The HUD layer draws the clash meter whenever this is 0 or higher.
     */
    public static int clashRole = -1; // -1 = no clash

    private ClientState() {
    }
}
