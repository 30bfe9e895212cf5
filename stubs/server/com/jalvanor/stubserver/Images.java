// Stand-in: a small working replacement for the app's backend (HxService) and its analytics service, for local runs and tests.
package com.jalvanor.stubserver;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** Draws the plain PNGs the server hands out, and the slide-puzzle pair for the login check. */
final class Images {
    private Images() {}

    /** Placeholder served for every /media/*.mp4 (an ISO-BMFF ftyp box only; not playable). */
    static final byte[] TINY_MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    /** A solid rectangle whose colour depends on the image name. */
    static byte[] png(String name, int w, int h) {
        return CACHE.computeIfAbsent(name + "@" + w + "x" + h, k -> {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
            g.fillRect(0, 0, w, h);
            g.dispose();
            return encode(img);
        });
    }

    static final class Slide { String original, slide; double percent; }

    /**
     * A 300x150 background with a darkened 50x50 gap, and a 50x150 transparent strip holding the
     * matching piece at the gap's height. percent = gapX / 300 * 100, two decimals, which is what
     * the app sends back (login/ui/LoginRegistActivity.kt touchUp: rate * 100, "0.00").
     */
    static Slide slide(Random rnd) {
        int w = 300, h = 150, s = 50;
        BufferedImage bg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bg.createGraphics();
        float hue = rnd.nextFloat();
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.5f, 0.95f), w, h, Color.getHSBColor(hue + 0.3f, 0.6f, 0.7f)));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 14; i++) {
            g.setColor(Color.getHSBColor(rnd.nextFloat(), 0.6f, 0.9f));
            int r = 10 + rnd.nextInt(30);
            g.fillOval(rnd.nextInt(w), rnd.nextInt(h), r, r);
        }
        int gx = 60 + rnd.nextInt(w - s - 60 - 5), gy = 10 + rnd.nextInt(h - s - 20);
        BufferedImage piece = new BufferedImage(s, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D p = piece.createGraphics();
        p.drawImage(bg.getSubimage(gx, gy, s, s), 0, gy, null);
        p.setColor(Color.WHITE);
        p.setStroke(new BasicStroke(2));
        p.drawRect(1, gy + 1, s - 2, s - 2);
        p.dispose();
        g.setColor(new Color(0, 0, 0, 150));
        g.fillRect(gx, gy, s, s);
        g.setColor(new Color(255, 255, 255, 200));
        g.setStroke(new BasicStroke(2));
        g.drawRect(gx + 1, gy + 1, s - 2, s - 2);
        g.dispose();
        Slide out = new Slide();
        out.original = Base64.getEncoder().encodeToString(encode(bg));
        out.slide = Base64.getEncoder().encodeToString(encode(piece));
        out.percent = Math.round(gx * 10000.0 / w) / 100.0;
        return out;
    }

    private static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
