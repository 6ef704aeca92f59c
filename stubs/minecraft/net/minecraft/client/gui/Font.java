// Stand-in for Minecraft's net.minecraft.client.gui.Font (not served here): only the members this mod calls.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Text measured and drawn with a small java.awt font. */
public class Font {
    static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final FontMetrics METRICS =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(AWT);

    public final int lineHeight = 9;

    /**
     * Widths come from the AWT sans-serif font at size 8, so they differ from the real Font, which
     * adds up the advances of Minecraft's own glyphs.
     */
    public int width(String text) {
        return METRICS.stringWidth(text);
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest prefix of the text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }

    /** Word-wraps the text to maxWidth; explicit line breaks are kept, over-long words are cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        // Only the plain string is wrapped, so styles are lost, unlike the real Font, which keeps
        // each line's formatting.
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (width(next) <= maxWidth) {
                    line.setLength(0);
                    line.append(next);
                    continue;
                }
                if (line.length() > 0) lines.add(seq(line.toString()));
                line.setLength(0);
                while (width(word) > maxWidth && word.length() > 1) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, 1);
                    lines.add(seq(head));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(seq(line.toString()));
        }
        return lines;
    }

    static int ascent() {
        return METRICS.getAscent();
    }

    private static FormattedCharSequence seq(String text) {
        return () -> text;
    }
}
