// Stand-in for Minecraft's GuiGraphicsExtractor: draws text and rectangles with Java2D, in GUI
// pixels, through its pose.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, String text, int x, int y, int color) {
        Graphics2D g = posed(color);
        g.setFont(font.awtFont);
        // The ascent moves Java2D's baseline so the text's top is at y.
        g.drawString(text, x, y + font.metrics.getAscent());
        g.dispose();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Graphics2D g = posed(color);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        g.dispose();
    }

    private Graphics2D posed(int argb) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.transform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        g.setColor(new Color(argb, true));
        return g;
    }
}
