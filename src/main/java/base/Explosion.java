/*
 * Plays a one-shot explosion animation from a sheet of 30 by 30 frames. show centers it on a point
 * and restarts its counters, the game then calls nextFrame once per tick, and reset hides it and
 * parks it off-screen. show does nothing while finished is true, and reset clears that flag.
 */
package base;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Explosion extends Sprite {

    private String imagePath   = "/res/img/dead.png";
    private int frameWidth  = 30;
    private int frameHeight = 30;
    public final int[] frameSequence = {
            0, 1, 2, 3, 4, 5
    };
    public int     frameTick  = 0;
    public int     frameCount = 0;
    public boolean finished   = false;
    public boolean paused     = false;

    public Explosion() {
        // Sprite needs an image up front, so a 1 by 1 placeholder is passed and then swapped for
        // the sheet; if loading fails, the stack trace is printed and the placeholder stays.
        super(Image.createImage(1, 1));
        try {
            this.setImage(Image.createImage(this.imagePath),
                    this.frameWidth, this.frameHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.reset();
        this.setRefPixelPosition(this.getWidth() / 2, this.getHeight() / 2);
    }

    public final void show(int newX, int newY, int transform) {
        if (!this.finished) {
            this.frameCount = 0;
            this.frameTick = 0;
            this.setTransform(transform);
            this.setVisible(true);
            this.setFrameSequence(this.frameSequence);
            this.setPosition(newX - this.getWidth() / 2,
                    newY - this.getHeight() / 2);
        }
    }

    public final void nextFrame() {
        try {
            // Calls are counted only while frameCount is at most 12, twice the six-entry sequence,
            // so 13 calls count. frameTick never passes 2, so the inner test always holds and
            // every second counted call advances a frame: six advances in all, then nothing until
            // show zeroes the counters.
            if (this.frameCount <= 2 * this.frameSequence.length) {
                ++this.frameCount;
                if (2 >= this.frameTick) {
                    ++this.frameTick;
                    if (this.frameTick >= 2) {
                        this.frameTick = 0;
                        super.nextFrame();
                    }
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reset() {
        this.setPosition(-100, -100);
        this.setVisible(false);
        this.finished = false;
    }
}
