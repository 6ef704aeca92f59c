// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (not served here): only the members this mod calls.
package net.minecraft.util;

/** A line of text ready to draw; the stand-in keeps just the plain text. */
@FunctionalInterface
public interface FormattedCharSequence {
    /**
     * Minecraft's interface has no text(); it sends styled chars to a sink via accept.
     */
    String text();
}
