/*
 * Defines the nine personas, each with an id used in translation keys and lookup, an arcana, a
 * main element, one weak and one resisted element, and a fixed six-skill list. affinity maps an
 * incoming element to WEAK, RESIST or NORMAL, and byId resolves a stored id back to a constant.
 */
package com.calnevo.persona5combat.battle;

import java.util.List;

public enum Persona {
    ARSENE("arsene", "fool", Element.CURSE, Element.BLESS, Element.CURSE,
            List.of("eiha", "maeiha", "eiga", "rakunda", "maeiga", "eigaon")),
    ZORRO("zorro", "magician", Element.WIND, Element.ELEC, Element.WIND,
            List.of("garu", "dia", "magaru", "garula", "media", "garudyne")),
    CAPTAIN_KIDD("captain_kidd", "chariot", Element.ELEC, Element.WIND, Element.ELEC,
            List.of("zio", "tarukaja", "mazio", "zionga", "mazionga", "ziodyne")),
    CARMEN("carmen", "lovers", Element.FIRE, Element.ICE, Element.FIRE,
            List.of("agi", "tarunda", "maragi", "agilao", "maragion", "agidyne")),
    GOEMON("goemon", "emperor", Element.ICE, Element.FIRE, Element.ICE,
            List.of("bufu", "rakunda", "mabufu", "bufula", "mabufula", "bufudyne")),
    JOHANNA("johanna", "priestess", Element.NUKE, Element.PSY, Element.NUKE,
            List.of("frei", "rakukaja", "mafrei", "freila", "mafreila", "freidyne")),
    MILADY("milady", "empress", Element.PSY, Element.NUKE, Element.PSY,
            List.of("psi", "dia", "mapsi", "psio", "media", "psiodyne")),
    ROBIN_HOOD("robin_hood", "justice", Element.BLESS, Element.CURSE, Element.BLESS,
            List.of("kouha", "dia", "makouha", "kouga", "diarama", "kougaon")),
    /**
     * The only entry whose main element differs from its resisted one.
     */
    NECRONOMICON("necronomicon", "hermit", Element.SUPPORT, Element.GUN, Element.PSY,
            List.of("dia", "tarukaja", "rakukaja", "media", "tarunda", "diarama"));

    public final String id;
    public final String arcana;
    public final Element main, weak, resist;
    /**
     * List.of makes each skill list unmodifiable.
     */
    public final List<String> skills;

    Persona(String id, String arcana, Element main, Element weak, Element resist, List<String> skills) {
        this.id = id;
        this.arcana = arcana;
        this.main = main;
        this.weak = weak;
        this.resist = resist;
        this.skills = skills;
    }

    public String nameKey() { return "persona5combat.persona." + id; }
    public String arcanaKey() { return "persona5combat.arcana." + arcana; }

    public Affinity affinity(Element e) {
        // Weakness is tested first and main is never consulted; against ZORRO, ELEC is WEAK, WIND
        // is RESIST and FIRE is NORMAL.
        if (e == weak) return Affinity.WEAK;
        if (e == resist) return Affinity.RESIST;
        return Affinity.NORMAL;
    }

    public static Persona byId(String id) {
        for (Persona p : values()) if (p.id.equals(id)) return p;
        // Unknown or null ids fall back to ARSENE rather than failing.
        return ARSENE;
    }
}
