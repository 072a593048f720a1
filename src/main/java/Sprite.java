import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet or a bitmap font, read from one page of a resource pack, and the static drawing helpers.
 *
 * The art is missing: a frame draws as an outlined rectangle of its size (nothing if it has none) in the colour of the current palette,
 * or, marked filled (a backdrop, the table, a box or bar under texts), covers its rectangle in a dark shade of
 * that colour; a font's glyphs (glyph i is char 32 + i) are small bitmaps given on its page. Page layout
 * (little-endian, written by res/mk_sprites.py):
 * <pre>
 * u8  kind                     0 = sheet, 1 = font
 * u16 frames; per frame        s16 x, s16 y (top-left corner from the draw point), u16 w, u16 h
 *                              then per frame u8 filled (1: covers its rectangle, 0: outline only)
 * u8  palettes; per palette    u8 r, u8 g, u8 b
 * u8  animations; per anim     u8 length, then length x u8 frame
 * font only                    s8 spacing (x advance after each glyph), s8 glyph y offset, u8 line gap,
 *                              u8 rows, u8 glyphs; per glyph u8 width, then a u8 per row (bit c: column c set)
 * </pre>
 */
public class Sprite {
    /** Rectangle buffer for measureFrame / measureFrameAt: left, top, right, bottom. */
    static int[] bounds;
    /** Height of the last measured text (written and read by GameHelper). */
    static int measuredTextHeight;
    /** Glyph-width cache pools: pools[p][glyph] = width, 0 while not measured. */
    private static byte[][] pools;
    /**
     * The scratch rectangle of drawFrame, shared by every sprite.
     */
    private static int[] rect = new int[4];

    /** Per frame: x, y, w, h. */
    short[] frameData;
    /** Per frame: non-zero when the frame covers its rectangle. */
    private byte[] filled;
    int paletteCount;
    int palette;
    private byte[][] sequences;
    /** Built palette colours (0xFF000000 | rgb); 0 while a palette is not built. */
    private int[] colors;
    /** The raw page, kept until finishLoading(), and where its palette table starts. */
    private byte[] data;
    private int paletteStart;
    /** The animation frame drawSequence / measureFrameAt took last. */
    int animIndex;
    /** Fade mode: while flash is 4, frames and glyphs draw at alpha percent of their colour. */
    int flash;
    int alpha;

    /** Font metrics: heights[0] line height, spaceWidth[0] width of a space (glyph 0), spacing[1] x advance added after each glyph, spacing[2] y offset of the glyphs. */
    byte[] heights;
    byte[] spaceWidth;
    byte[] spacing;
    int lineGap;
    private byte[] widthCache;
    /** A font's glyph bitmaps: per glyph its width, then its rows. */
    private byte[] glyphs;

    static void init() {
        bounds = new int[4];
    }

    static void setMode(int poolCount) {
        pools = new byte[poolCount][];
    }

    static void setLimit(int pool, int size) {
        pools[pool] = new byte[size];
    }

    void setPool(int pool) {
        widthCache = pools[pool];
    }

    void load(byte[] data, int offset) {
        int p = offset;
        boolean isFont = data[p++] != 0;
        int count = (data[p++] & 0xFF) | (data[p++] & 0xFF) << 8;
        if (count > 0) {
            frameData = new short[count << 2];
            for (int i = 0; i < frameData.length; i++) {
                // The low byte is masked and the high byte keeps its sign, so negative x and y
                // offsets read back as negative.
                frameData[i] = (short) ((data[p++] & 0xFF) | data[p++] << 8);
            }
            filled = new byte[count];
            // filled exists only when the page has frames; a sheet without frames leaves frameData
            // and filled null.
            System.arraycopy(data, p, filled, 0, count);
            p += count;
        }
        paletteCount = data[p++] & 0xFF;
        colors = new int[paletteCount];
        this.data = data;
        // The palette table is only located here. Its colours are read from the page on demand
        // until finishLoading drops it.
        paletteStart = p;
        p += paletteCount * 3;
        sequences = new byte[data[p++] & 0xFF][];
        for (int a = 0; a < sequences.length; a++) {
            sequences[a] = new byte[data[p++] & 0xFF];
            System.arraycopy(data, p, sequences[a], 0, sequences[a].length);
            p += sequences[a].length;
        }
        if (isFont) {
            // spacing[0] stays 0. Index 1 is the advance and index 2 the glyph y offset, as the
            // field comment gives them.
            spacing = new byte[] {0, data[p], data[p + 1]};
            lineGap = data[p + 2] & 0xFF;
            heights = new byte[] {data[p + 3]};
            // Each glyph takes 1 + rows bytes, its width and then one byte per row. For example,
            // 96 glyphs of 7 rows take 768 bytes.
            glyphs = new byte[(data[p + 4] & 0xFF) * (heights[0] + 1)];
            System.arraycopy(data, p + 5, glyphs, 0, glyphs.length);
            // Glyph 0 is char 32, so its width byte is the width of a space.
            spaceWidth = new byte[] {glyphs[0]};
        }
    }

    void buildPalette(int palette, int firstFrame, int lastFrame, int copyOf) {
        buildPaletteFrom(palette, firstFrame, lastFrame, copyOf, this);
    }

    /** Builds palette {@code palette}: a copy of palette {@code copyOf}, or the colour of {@code source}'s palette (null: this sprite's). */
    void buildPaletteFrom(int palette, int firstFrame, int lastFrame, int copyOf, Sprite source) {
        if (copyOf >= 0) {
            colors[palette] = colors[copyOf];
        } else if ((source != null ? source : this).data != null) {
            colors[palette] = (source != null ? source : this).rawColor(palette);
        }
    }

    private int rawColor(int palette) {
        int p = paletteStart + palette * 3;
        // The opaque alpha byte keeps every built colour non-zero, so 0 can mean "not built" even
        // for black.
        return 0xFF000000 | (data[p] & 0xFF) << 16 | (data[p + 1] & 0xFF) << 8 | data[p + 2] & 0xFF;
    }

    /** Builds the palettes not built yet and drops the raw page. */
    void finishLoading() {
        for (int p = 0; p < paletteCount; p++) {
            if (colors[p] == 0) {
                buildPalette(p, 0, -1, -1);
            }
        }
        // This must come after the loop, because building reads the raw page. Every palette is
        // then built, so drawColor no longer needs rawColor.
        data = null;
    }

    void release() {
        frameData = null;
        sequences = null;
        colors = null;
        data = null;
        heights = null;
        spaceWidth = null;
        spacing = null;
        widthCache = null;
    }

    void setPalette(int palette) {
        this.palette = palette;
    }

    /** The colour frames and glyphs draw in: the current palette's, faded to {@code alpha} percent while flash is 4. */
    private int drawColor() {
        // Before finishLoading, an unbuilt palette is read straight from the page.
        int c = colors[palette] != 0 ? colors[palette] : rawColor(palette);
        if (flash == 4) {
            // For example, alpha 50 turns 0xF0C000 into 0x786000.
            c = ((c >> 16 & 0xFF) * alpha / 100) << 16 | ((c >> 8 & 0xFF) * alpha / 100) << 8 | (c & 0xFF) * alpha / 100;
        }
        return c & 0xFFFFFF;
    }

    int getFrameWidth(int frame) {
        return frameData[(frame << 2) + 2];
    }

    int getFrameHeight(int frame) {
        return frameData[(frame << 2) + 3];
    }

    int getSequenceLength(int anim) {
        return sequences[anim].length;
    }

    /** rc = left, top, right, bottom of the frame drawn at (x, y) with flags (bit 0 mirrors x, bit 1 mirrors y), less the hot spot (hx, hy). */
    void measureFrame(int[] rc, int frame, int x, int y, int flags, int hx, int hy) {
        int i = frame << 2;
        int left = frameData[i];
        int top = frameData[i + 1];
        if ((flags & 1) != 0) {
            // Mirroring moves the left edge to -(x + w). For example, x = -4 and w = 10 span -6..4
            // instead of -4..6.
            left = -left - frameData[i + 2];
        }
        if ((flags & 2) != 0) {
            top = -top - frameData[i + 3];
        }
        rc[0] = x - hx + left;
        rc[1] = y - hy + top;
        rc[2] = rc[0] + frameData[i + 2];
        rc[3] = rc[1] + frameData[i + 3];
    }

    void measureFrameAt(int[] rc, int anim, int animFrame, int x, int y, int flags, int hx, int hy) {
        animIndex = animFrame;
        measureFrame(rc, sequences[anim][animFrame] & 0xFF, x, y, flags, hx, hy);
    }

    void drawFrame(Graphics g, int frame, int x, int y, int flags) {
        measureFrame(rect, frame, x, y, flags, 0, 0);
        int color = g.getColor();
        if (filled[frame] != 0) {
            // Quarters each channel; the mask drops the bits that shift from one channel into the
            // next. For example, 0xF0C000 becomes 0x3C3000.
            g.setColor(drawColor() >> 2 & 0x3F3F3F);
            g.fillRect(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
        } else if (rect[2] > rect[0]) {                    // a frame of no size shows nothing
            g.setColor(drawColor());
            // drawRect covers w + 1 by h + 1 pixels, hence the -1.
            g.drawRect(rect[0], rect[1], rect[2] - rect[0] - 1, rect[3] - rect[1] - 1);
        }
        g.setColor(color);
    }

    void drawSequence(Graphics g, int anim, int animFrame, int x, int y, int flags) {
        animIndex = animFrame;
        drawFrame(g, sequences[anim][animFrame] & 0xFF, x, y, flags);
    }

    /** Glyph index of a character: glyph i is char 32 + i; characters outside 32..287 show as '?'. */
    static int glyphAt(int ch) {
        return ch >= 32 && ch < 288 ? ch - 32 : '?' - 32;
    }

    /** The glyph's offset in glyphs; a character the font has no glyph for is drawn as '?'. */
    private int glyphOffset(int glyph) {
        // The fallback glyph is 31 ('?' - 32), so a font needs at least 32 glyphs for that
        // fallback to stay in range.
        return (glyph * (heights[0] + 1) < glyphs.length ? glyph : '?' - 32) * (heights[0] + 1);
    }

    private int glyphWidth(int glyph) {
        // With no pool set, or a glyph past the pool's end, the width is read from the glyph table
        // every time.
        if (widthCache == null || glyph >= widthCache.length) {
            return glyphs[glyphOffset(glyph)];
        }
        // 0 marks "not measured", so a glyph of width 0 is read again on every call.
        if (widthCache[glyph] == 0) {
            widthCache[glyph] = glyphs[glyphOffset(glyph)];
        }
        return widthCache[glyph];
    }

    void getGlyphMetrics(int[] rc, int glyph, int x, int y, int flags) {
        rc[0] = x;
        rc[1] = y + spacing[2];
        rc[2] = x + glyphWidth(glyph);
        rc[3] = rc[1] + (heights[0] & 0xFF);
    }

    void drawChar(Graphics g, int glyph, int x, int y, int flags) {
        int color = g.getColor();
        g.setColor(drawColor());
        int p = glyphOffset(glyph);
        for (int row = 0; row < heights[0]; row++) {
            // Bit c is column c. The loop stops once no set bit is left, so at most 8 columns are
            // drawn.
            for (int bits = glyphs[p + 1 + row] & 0xFF, c = 0; bits != 0; bits >>= 1, c++) {
                if ((bits & 1) != 0) {
                    g.fillRect(x + c, y + spacing[2] + row, 1, 1);
                }
            }
        }
        g.setColor(color);
    }

    int getHeight() {
        return heights[0] & 0xFF;
    }

    static void setClip(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    static void fillRect(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    static void drawRect(Graphics g, int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    /** Fills a rectangle with an ARGB colour, blended when its alpha is below 0xFF. */
    static void drawBlock(Graphics g, int x, int y, int w, int h, int argb) {
        // Opaque colours take a plain fill; anything else goes through drawRGB with alpha
        // processing so it blends.
        if (argb >>> 24 == 0xFF) {
            g.setColor(argb);
            g.fillRect(x, y, w, h);
            return;
        }
        // One row of the colour is reused for every line of the block.
        int[] row = new int[w];
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        for (int j = 0; j < h; j++) {
            g.drawRGB(row, 0, w, x, y + j, w, 1, true);
        }
    }
}
