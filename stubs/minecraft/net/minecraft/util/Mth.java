// Stand-in for Minecraft's net.minecraft.util.Mth (not served here): only the members this mod calls.
package net.minecraft.util;

/**
 * Math wrappers; sin and cos call Math directly, where Minecraft reads a lookup table.
 */
public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180f;
    public static final float RAD_TO_DEG = 180f / PI;

    public static float sin(float a) { return (float) Math.sin(a); }
    public static float cos(float a) { return (float) Math.cos(a); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** The angle brought into [-180, 180). */
    public static float wrapDegrees(float a) {
        float w = a % 360f;
        if (w >= 180f) w -= 360f;
        if (w < -180f) w += 360f;
        return w;
    }

    private Mth() {}
}
