/*
 * Computes where the gun-aim overlay's four tilted buttons go and how large they are drawn.
 * Buttons are fixed in a local space around an enemy point. frame then picks a scale and clamps
 * that point so the buttons' padded bounding box stays on screen. Frame holds the origin and scale
 * and turns mouse positions into local coordinates, where Button.contains does the rotated hit
 * test. The accessors and ammo helpers give the overlay ready values to draw.
 */
package com.calnevo.persona5combat.expansion.client;

public final class GunAimLayout {
    public record Button(float x, float y, int width, int height, float angle) {
        /**
         * Rotates the offset from the button's corner by the negated angle, which undoes the tilt,
         * so the test becomes a plain box check; the corner edges count as inside and the far
         * edges do not.
         */
        public boolean contains(double px, double py) {
            double radians = Math.toRadians(-angle);
            double dx = px - x;
            double dy = py - y;
            double u = dx * Math.cos(radians) - dy * Math.sin(radians);
            double v = dx * Math.sin(radians) + dy * Math.cos(radians);
            return u >= 0 && v >= 0 && u < width && v < height;
        }

        /**
         * Inverse of contains: maps a point in the button's own unrotated coordinates to
         * frame-local coordinates.
         */
        public double[] point(double u, double v) {
            double radians = Math.toRadians(angle);
            return new double[] {
                x + u * Math.cos(radians) - v * Math.sin(radians),
                y + u * Math.sin(radians) + v * Math.cos(radians)
            };
        }
    }

    public record Frame(float x, float y, float scale, boolean compact, Button back, Button fire,
                        Button bullets, Button ammo) {
        /**
         * Buttons are stored unscaled relative to the frame origin, so mouse positions must go
         * through localX and localY before Button.contains.
         */
        public double localX(double mouseX) {
            return (mouseX - x) / scale;
        }

        public double localY(double mouseY) {
            return (mouseY - y) / scale;
        }
    }

    public static Button back(Frame frame) {
        return frame.back;
    }

    public static Button fire(Frame frame) {
        return frame.fire;
    }

    public static Button bullets(Frame frame) {
        return frame.bullets;
    }

    public static Button ammo(Frame frame) {
        return frame.ammo;
    }

    public static Frame frame(int width, int height, int partyWidth) {
        return frame(width, height, partyWidth, width * 0.32F, height * 0.55F, 48.0F, 88, 88, 106);
    }

    public static Frame frame(int width, int height, int partyWidth, float enemyX, float enemyY,
                              float enemyUnit, int fireWidth, int backWidth, int ammoWidth) {
        // Screens under 240 pixels tall use the compact positions, which pull the buttons closer
        // together.
        boolean compact = height < 240;
        // The bottom margin grows from 24 to 76 when less than 230 pixels remain beside the party
        // panel.
        int bottomMargin = width - partyWidth >= 230 ? 24 : 76;
        float minY = 62;
        // Keeps at least 20 pixels of vertical room even on very short screens.
        float maxY = Math.max(minY + 20, height - bottomMargin);
        Button back = new Button(38, compact ? -25 : -36, backWidth, 26, -10);
        Button fire = new Button(compact ? 37 : 30, compact ? 6 : 10, fireWidth, 30, 24);
        Button bullets = new Button(compact ? -105 : -86, compact ? 60 : 68, 70, 30, -30);
        Button ammo = new Button(compact ? 10 : -6, compact ? 65 : 80, ammoWidth, 25, -8);
        float minX = Float.MAX_VALUE, topY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (Button button : new Button[] {back, fire, bullets, ammo}) {
            for (int x : new int[] {0, button.width}) {
                // Every corner of every button is sampled. In non-compact mode the fire button's
                // box reaches 14 units lower to cover the hint line drawn under it, and each
                // corner gets 10 units of padding.
                for (int y : new int[] {0, button.height + (button == fire && !compact ? 14 : 0)}) {
                    double[] p = button.point(x, y);
                    minX = Math.min(minX, (float) p[0] - 10);
                    topY = Math.min(topY, (float) p[1] - 10);
                    maxX = Math.max(maxX, (float) p[0] + 10);
                    bottom = Math.max(bottom, (float) p[1] + 10);
                }
            }
        }
        // Example: an enemy unit of 48 gives 0.72, held within 0.55 to 0.85. fit lowers this when
        // the padded box would not fit in the width minus 16 or in the minY to maxY band. The
        // result never drops below 0.15.
        float preferred = Math.min(0.85F, Math.max(0.55F, enemyUnit / 48 * 0.72F));
        float fit = Math.min((width - 16) / (maxX - minX), (maxY - minY) / (bottom - topY));
        float fitted = Math.min(preferred, fit);
        float scale = Math.max(0.15F, fitted);
        // Keeps the scaled box 8 pixels inside both sides and inside the vertical band. If the box
        // is larger than the space, the Math.max bound wins and the left or top edge is kept.
        enemyX = Math.max(8 - minX * scale, Math.min(width - 8 - maxX * scale, enemyX));
        enemyY = Math.max(minY - topY * scale, Math.min(maxY - bottom * scale, enemyY));
        return new Frame(enemyX, enemyY, scale, compact, back, fire, bullets, ammo);
    }

    /**
     * Never shows more than seven cartridges, and negative ammo shows none.
     */
    public static int bullets(int ammo) {
        return Math.min(7, Math.max(0, ammo));
    }

    public static String ammoText(int ammo) {
        // Negative counts read as 0, and anything above 999 is shortened to 999+.
        return ammo < 0 ? "0" : ammo > 999 ? "999+" : Integer.toString(ammo);
    }

    private GunAimLayout() {
    }
}
