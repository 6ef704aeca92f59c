// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

/** An attribute kind: its default value and the range values are clamped to. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue, min, max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public String getDescriptionId() { return descriptionId; }
    public double getDefaultValue() { return defaultValue; }
    /**
     * NaN passes through here; vanilla turns it into min.
     */
    public double sanitizeValue(double value) { return Math.max(min, Math.min(max, value)); }
}
