/*
 * Moving game objects built from one of three images: a kind-1 bullet, a heal pickup, or a fire
 * shot with a caller-given frame size. launch, or the fire constructor, turns a direction code
 * into a per-tick velocity, update moves the sprite by it, checkHit looks up the map tiles at the
 * sprite's sides, and reset hides and parks the object for reuse.
 */
package base;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Projectile extends Sprite {

    public int    kind;
    public int    direction;
    public boolean active  = true;
    public int    dx;
    public int    dy;
    public Sprite  trail;

    public Projectile(int kind) {
        super(Image.createImage(1, 1));
        this.kind = kind;
        // Only kind 1 loads an image and a trail; any other kind keeps the 1 by 1 placeholder and
        // a null trail.
        if (kind == 1) {
            String imgPath = "/res/img/bullet.png";
            try {
                this.setImage(
                    Image.createImage(imgPath), 7, 9);
                this.trail = new Sprite(Image.createImage(1, 3));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.reset();
    }

    /**
     * Unlike the other constructors, this one does not call reset, so the sprite keeps the Sprite
     * defaults: visible, at (0,0).
     */
    public Projectile() {
        super(Image.createImage(1, 1));
        String imgPath = "/res/img/heals.png";
        try {
            this.setImage(
                Image.createImage(imgPath), 14, 14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Projectile(int direction, int frameWidth, int frameHeight,
            int velocity) {
        super(Image.createImage(1, 1));
        this.direction = direction;
        String imgPath = "/res/img/fire.png";
        // Load failures here are dropped without any output, leaving the placeholder image and a
        // null trail.
        try {
            this.setImage(Image.createImage(imgPath),
                    frameWidth, frameHeight);
            this.trail = new Sprite(Image.createImage(1, frameHeight));
        } catch (Exception e) {
        }
        this.reset();
        this.advance(velocity);
    }

    public final void launch(int dir, int speed) {
        // direction must be stored before advance runs, because advance reads it.
        this.direction = dir;
        this.advance(speed);
    }

    // Direction codes: 0 up, 1 down, 2 left, 3 right.
    private void advance(int speed) {
        // A code outside 0 to 3 matches no branch and leaves dx and dy as they were.
        if (this.direction == 2) {
            this.setVelocity(-speed, 0);
        }
        if (this.direction == 3) {
            this.setVelocity(speed, 0);
        }
        if (this.direction == 0) {
            this.setVelocity(0, -speed);
        }
        if (this.direction == 1) {
            this.setVelocity(0, speed);
        }
    }

    public final void setVelocity(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public final void setupFrame() {
        // The reference pixel is centered first, so the mirror transform flips the sprite about
        // its middle rather than its corner.
        this.defineReferencePixel(this.getWidth() / 2, this.getHeight() / 2);
        this.setTransform(TRANS_MIRROR);
    }

    public final void reset() {
        this.setVisible(false);
        this.setPosition(-100, -100);
        this.active = true;
    }

    public final void update() {
        this.move(this.dx, this.dy);
    }

    public final CollisionInfo checkHit(ScrollingTileMap sm) {
        CollisionInfo hitmap = new CollisionInfo();
        // Both samples sit at mid-height. The left-edge tile goes into hitRight and the right-edge
        // tile into hitTop, and a negative index skips its lookup.
        hitmap.topLeftTile = sm.indexAt(this.getX(),
                this.getY() + this.getHeight() / 2);
        hitmap.topRightTile = sm.indexAt(this.getX() + this.getWidth(),
                this.getY() + this.getHeight() / 2);

        if (hitmap.topLeftTile >= 0) {
            hitmap.hitRight = sm.tileAt(hitmap.topLeftTile);
        }
        if (hitmap.topRightTile >= 0) {
            hitmap.hitTop = sm.tileAt(hitmap.topRightTile);
        }

        // null means neither sample found a positive tile value.
        if (hitmap.hitRight <= 0 && hitmap.hitTop <= 0) {
            return null;
        }
        return hitmap;
    }

    public final String toString() {
        return "T=" + kind + " D=" + direction;
    }
}
