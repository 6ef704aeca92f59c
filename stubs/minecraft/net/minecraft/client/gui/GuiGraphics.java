// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (not served here): only the members this mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Draws onto a BufferedImage: fills, gradients, text and the quads sent through bufferSource(), all
 * transformed by the pose stack. Coordinates are GUI units; the image has scale pixels per unit.
 */
public class GuiGraphics {
    private final int width;
    private final int height;
    private final int scale;
    private final BufferedImage image;
    private final Graphics2D g2;
    private final PoseStack pose = new PoseStack();
    private final Quads quads = new Quads();
    /** Each text drawn, in order, so a host can tell what a frame shows. */
    public final java.util.List<String> texts = new java.util.ArrayList<>();

    public GuiGraphics(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        g2 = image.createGraphics();
        g2.setFont(Font.AWT);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** The drawn picture, e.g. to save as PNG. */
    public BufferedImage image() {
        flush();
        return image;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource bufferSource() {
        return quads;
    }

    /** Draws the quads collected since the last flush. */
    public void flush() {
        quads.draw();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        paint(new Color(color, true));
        g2.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** Vertical gradient from colorFrom at the top to colorTo at the bottom. */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        flush();
        g2.setTransform(transform());
        g2.setPaint(new GradientPaint(x1, y1, new Color(colorFrom, true), x1, y2, new Color(colorTo, true)));
        g2.fill(new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // Text colours without an alpha byte are drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        texts.add(text);
        if (shadow) {
            int dark = (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2);
            text(text, x + 1, y + 1, dark);
        }
        text(text, x, y, color);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawString(font, s, x - font.width(s) / 2, y, color, true);
    }

    /** Clips later drawing to the rectangle, given in screen coordinates (the pose is not applied). */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        // A nested scissor replaces the outer one here; Minecraft keeps a stack, intersects them,
        // and disableScissor restores the outer one.
        flush();
        g2.setTransform(AffineTransform.getScaleInstance(scale, scale));
        g2.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        flush();
        g2.setClip(null);
    }

    /** An item icon stand-in: a 16 px plate tinted from the item name, with its first letter. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String name = stack.getHoverName().getString();
        fill(x, y, x + 16, y + 16, 0xFF000000 | (name.hashCode() & 0x7F7F7F) | 0x303030);
        text(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFFFFFFFF);
    }

    /** The stack count in the bottom-right corner when more than one. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Minecraft also draws the durability bar and the cooldown overlay; only the count is
        // drawn here.
        if (stack.isEmpty() || stack.getCount() == 1) return;
        String count = String.valueOf(stack.getCount());
        drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
    }

    private void text(String text, int x, int y, int color) {
        flush();
        g2.setTransform(transform());
        g2.setPaint(new Color(color, true));
        g2.drawString(text, x, y + Font.ascent() - 1);
    }

    private void paint(Color color) {
        flush();
        g2.setTransform(transform());
        g2.setPaint(color);
    }

    /** The 2D part of the pose matrix, then GUI units to pixels. */
    private AffineTransform transform() {
        Matrix4f m = pose.last().pose();
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return t;
    }

    /** Collects transformed vertices; every four make one single-coloured quad. */
    private final class Quads implements MultiBufferSource, VertexConsumer {
        private final List<float[]> vertices = new ArrayList<>();
        private final List<Integer> colors = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return this;
        }

        @Override
        public VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
            Vector4f v = m.transform(new Vector4f(x, y, z, 1));
            vertices.add(new float[] {v.x, v.y});
            colors.add(0xFFFFFFFF);
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            colors.set(colors.size() - 1, argb);
            return this;
        }

        void draw() {
            if (vertices.isEmpty()) return;
            g2.setTransform(AffineTransform.getScaleInstance(scale, scale));
            for (int i = 0; i + 3 < vertices.size(); i += 4) {
                Path2D.Float path = new Path2D.Float();
                float area = 0;
                for (int k = 0; k < 4; k++) {
                    float[] a = vertices.get(i + k), b = vertices.get(i + (k + 1) % 4);
                    if (k == 0) path.moveTo(a[0], a[1]);
                    else path.lineTo(a[0], a[1]);
                    area += a[0] * b[1] - b[0] * a[1];
                }
                // Back faces are culled, as on the GPU: of a quad sent in both windings one is drawn.
                if (area <= 0) continue;
                path.closePath();
                // Only the first vertex's colour fills the quad; the GPU blends the four vertex
                // colours.
                g2.setPaint(new Color(colors.get(i), true));
                g2.fill(path);
            }
            vertices.clear();
            colors.clear();
        }
    }
}
