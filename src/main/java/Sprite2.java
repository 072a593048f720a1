import javax.microedition.lcdui.Graphics;

/**
 * An animation player over a Sprite: plays one of the sheet's animations at (x, y), one frame per update(),
 * and holds the last frame once it is reached.
 */
public class Sprite2 {
    Sprite sprite;
    int x;
    int y;
    /** Position at the last update(). */
    int prevX;
    int prevY;
    int animation;
    private int animFrame;
    private int palette;
    /** Passed to the sheet's drawSequence: bit 0 mirrors x, bit 1 mirrors y; the callers keep marks in the upper bits. */
    int flags;

    Sprite2(Sprite sheet, int x, int y) {
        sprite = sheet;
        this.x = x;
        this.y = y;
        prevX = x;
        prevY = y;
    }

    void setAnimation(int anim) {
        animation = anim;
        animFrame = 0;
    }

    void setPalette(int palette) {
        this.palette = palette;
    }

    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    void reset() {
        animFrame = 0;
    }

    void update() {
        // prevX and prevY keep where the sprite stood when this update ran, before any later
        // setPosition.
        prevX = x;
        prevY = y;
        // The animation stops on its last frame; isDone stays true until reset or setAnimation.
        if (!isDone()) {
            animFrame++;
        }
    }

    void draw(Graphics g) {
        sprite.setPalette(palette);
        sprite.drawSequence(g, animation, animFrame, x, y, flags);
    }

    boolean isDone() {
        // A sequence of one frame, or none, counts as done at once.
        return animFrame >= sprite.getSequenceLength(animation) - 1;
    }
}
