/*
 * Extends the MIDP Sprite with timed frame sequences, a blink effect, a one-shot explosion, and
 * collision tests against entities, other sprites and a scrolling tile map. Each frame is split
 * into a body strip of bodyWidth pixels and a remaining part getRightOffset() wide. For modes 0
 * and 1, alignMode decides which side holds the body, and getAlignedX and setPosition convert
 * between the raw layer x and the start of the remaining part. Three probe sprites are moved
 * around the character and tested with collidesWith, and every check method resets and fills the
 * one shared CollisionInfo. allocateSequences must run before setFrames, setFrameDelays,
 * setAnimation and nextFrame.
 */
package base;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * sprite customizada
 */
public final class CharacterSprite extends Sprite {

    /**
     * Frame index sequences, one row per animation; the number of rows is fixed by
     * allocateSequences.
     */
    private int[][] frameSequences;
    /**
     * Delay rows, counted in nextFrame calls. A null row advances every call, and a row whose
     * length differs from its sequence uses only its first value for every frame.
     */
    private int[][] frameDelays;
    /**
     * Calls counted since the last frame advance; it goes back to 0 when a sequence is set or
     * replaced.
     */
    private int frameTick;
    /**
     * Stays -1 until setAnimation picks a sequence; nextFrame before that fails on the array index
     * and only prints the exception.
     */
    private int currentSequence = -1;
    public int originX;
    public int stepSize;
    private boolean animating = false;
    /**
     * Start of the current blink in currentTimeMillis. It is 0 when not blinking, which makes
     * updateBlink see an elapsed time above 2000 ms.
     */
    private long animStartTime;
    /**
     * Probes built in the constructor: leftProbe is 1 pixel wide and 2 pixels shorter than the
     * frame, bottomProbe is 1 pixel tall and 6 pixels narrower than the remaining part, and
     * bodyProbe covers the body strip.
     */
    private Sprite leftProbe;
    private Sprite bottomProbe;
    private Sprite bodyProbe;
    /**
     * Maps a tile value v to its type at tileTypes[v - 1]. A value of 0 or one past the array
     * makes the lookup throw, which the tile checks catch and treat as no usable type.
     */
    private int[] tileTypes;
    /**
     * ALIGN_LEFT (0) puts the body strip on the left of the frame and ALIGN_RIGHT (1) on the
     * right; any other value makes getAlignedX add half the body width.
     */
    public int alignMode = 0;
    public int gridWidth = 15;
    public int gridHeight = 9;
    public int fallSpeed = 0;
    public int gravity = 2;
    public int moveSpeed = 1;
    /**
     * While true, moveBy does nothing; startEffect sets it and resetFrames clears it.
     */
    public boolean frozen = false;
    public Explosion effect;
    /**
     * Limits startEffect to one explosion per resetFrames cycle.
     */
    public boolean effectSpawned = false;
    /**
     * Single result object reused by every check. A returned reference is overwritten by the next
     * check call, so copy any field needed later.
     */
    private CollisionInfo collisionInfo = new CollisionInfo();
    private int bodyWidth = 0;
    /**
     * Set once setAnimation reaches the last sequence index; from then on setAnimation returns at
     * once, and nothing in this class clears it.
     */
    boolean finished = false;
    /**
     * Each blink phase lasts ticks + 1 updateBlink calls, because the counter must exceed the tick
     * count before the phase flips; with both at 1 the sprite is hidden for 2 calls, then shown
     * for 2.
     */
    int onTicks = 1;
    int offTicks = 1;
    int blinkCounter = 0;

    /**
     * Which blink phase is running; setAnimating(true) starts with the hidden phase.
     */
    boolean visibleBlink = true;

    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_LEFT = 0;

    /**
     * Undoes startEffect: movement resumes, another effect may spawn and the sprite is shown
     * again; the frame sequence and the finished flag are left as they are.
     */
    public final void resetFrames() {
        this.frozen = false;
        this.effectSpawned = false;
        setVisible(true);
    }

    public CharacterSprite(String path, int imgWidth, int imgHeight, int bodyWidth) {
        // Sprite has no constructor without an image, so a 1x1 placeholder is passed and then
        // swapped for the real strip, cut into frames of imgWidth by imgHeight.
        super(Image.createImage(1, 1));
        try {
            // Width of the part beside the body; for example, imgWidth 32 and bodyWidth 8 give 24
            // and a bottom probe 18 pixels wide.
            final int frameWidth = imgWidth - bodyWidth;
            
            setImage(Image.createImage(path), imgWidth, imgHeight);
            this.bodyWidth = bodyWidth;
            // The probes are mutable images, which MIDP fills with opaque white, so pixel-level
            // tests treat them as solid rectangles.
            this.bodyProbe = new Sprite(Image.createImage(this.bodyWidth, getHeight()));
            this.leftProbe = new Sprite(Image.createImage(1, getHeight() - 2));
            this.bottomProbe = new Sprite(Image.createImage(frameWidth - 6, 1));
        }
        catch (IllegalArgumentException iae) {
            System.err.println("Could not create sprite: error in sizes");
            iae.printStackTrace();
        }
        catch (Exception e) {
            System.err.println("Could not load image: " + path);
        }
    }

    /**
     * Sizes both tables; setFrames and setFrameDelays silently ignore indexes outside them.
     */
    public final void allocateSequences(int sequences) {
        this.frameSequences = new int[sequences][];
        this.frameDelays = new int[sequences][];
    }

    public final void setFrames(int sequence, int[] frames) {

        if (sequence >= 0 && sequence < this.frameSequences.length) {
            this.frameSequences[sequence] = frames;
            // Restarts delay counting even when the updated sequence is not the one being shown.
            this.frameTick = 0;
        }
    }

    public final void setFrameDelays(int index, int[] delays) {
        if (index >= 0 && index < frameDelays.length) {
            this.frameDelays[index] = delays;
        }
    }

    public final void setTileTypes(int[] tileTypes) {
        this.tileTypes = tileTypes;
    }
    
    /**
     * permite saber quando a animacao terminou.
     */
    public final void setAnimation(int sequence, boolean facingLeft) {
        try{
			if(!finished){
			    // Mirrors unless facingLeft, so the strip is drawn facing left. This runs on every
			    // call, even when the sequence stays the same.
			    setTransform(facingLeft ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
			
			    // Asking again for the current sequence is skipped so its frame and delay count
			    // keep running; an out-of-range index changes only the transform.
			    if (sequence >= 0 && sequence < this.frameSequences.length &&sequence != this.currentSequence) {
			        this.currentSequence = sequence;
			        this.setFrameSequence(this.frameSequences[sequence]);
			        this.frameTick = 0;
			    }
				// The last allocated sequence counts as the ending one. For example, with 4
				// sequences, showing sequence 3 locks setAnimation.
				if (this.currentSequence == this.frameSequences.length-1) {
		           finished = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }

    public final int getBodyWidth() {
        return bodyWidth;
    }
    
    public final void moveBy(int dx, int dy) {
        if (!this.frozen) {
            super.setPosition(getX() + dx, getY() + dy);
        }
    }

    public final int getAlignedX() {
        if (this.alignMode == ALIGN_LEFT) {
            return getX() + getBodyWidth();
        }
        else if(alignMode == ALIGN_RIGHT) {
            return getX();
        }
        return getX() + getBodyWidth() / 2;
    }

    public final int getRightOffset() {
        return getWidth() - getBodyWidth();
    }

    /**
     * avanca o quadro respeitando os atrasos da animacao atual
     */
    public final void nextFrame() {   
        try {
            // Three timing modes, chosen by the current sequence. With no delay row, the frame
            // advances every call; a row whose length differs from the sequence gives one shared
            // period, its first entry; a row of matching length gives each frame its own period.
            if (this.frameDelays[this.currentSequence] == null) {
                super.nextFrame();
                return;
            }
        
            // For example, delays {3} on a 4-frame sequence: frameTick goes 1, 2, 3, then resets
            // and the frame advances, so every frame shows for 3 calls.
            if (this.frameDelays[this.currentSequence].length != this.frameSequences[this.currentSequence].length) {
                this.frameTick += 1;
                if (this.frameTick == this.frameDelays[this.currentSequence][0]) {
                    this.frameTick = 0;
                    super.nextFrame();
                }
                
                return;
            }
            
            this.frameTick += 1;
            // getFrame is the position in the current sequence, so delays {2, 5} hold the first
            // frame for 2 calls and the second for 5. The counter is raised before the test, so a
            // delay of 0 or less is never matched and the frame stays.
            if (this.frameTick == this.frameDelays[this.currentSequence][getFrame()]) {
                this.frameTick = 0;
                super.nextFrame();
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        
    }

    public final void setAnimating(boolean enable) {
        this.animating = enable;
        // Stopping always shows the sprite, even in the middle of a hidden phase.
        if (!this.animating){
            this.animStartTime = 0;
            setVisible(true);
        }
        else {
          this.animStartTime = System.currentTimeMillis();
          // Starting in the hidden phase makes the very next updateBlink call hide the sprite.
          this.visibleBlink = false;
          this.blinkCounter = 0;
        }
    }

    /**
     * pisca o sprite enquanto animando; para depois de 2 segundos
     */
    public final void updateBlink() {
        // When not blinking, animStartTime is 0, so the elapsed time is above 2000 and each call
        // shows the sprite again through setAnimating(false); this also applies to a sprite hidden
        // by startEffect.
        long elapsedTime = System.currentTimeMillis() - this.animStartTime;
        if (elapsedTime > 2000) {
            this.setAnimating(false);
        }
        
        // Checked after the timeout, so the call that stops the blink leaves the sprite visible.
        if (this.isAnimating()) {
          if (this.visibleBlink) {
            this.setVisible(true);
            this.blinkCounter += 1;
            if (this.blinkCounter > this.onTicks) {
              this.visibleBlink = false;
              this.blinkCounter = 0;
            }
          }
          else {
            this.setVisible(false);
            this.blinkCounter += 1;
            if (this.blinkCounter > this.offTicks) {
              this.blinkCounter = 0;
              this.visibleBlink = true;
            }
          }
        }
    }
    
    public final boolean isAnimating() {
        return this.animating;
    }

    public final void setOrigin(int x, int y) {
        originX = x;
    }

    public final void startEffect(boolean hide) {

        // Only the first call after resetFrames has an effect, so the position and facing from
        // that call are kept.
        if (!this.effectSpawned) {
            this.frozen = true;
            this.effect = new Explosion();

            if (hide) {
                this.setVisible(false);
            }

            // The effect is centred on the remaining part at half height, for example ALIGN_LEFT
            // with x 40, body 8 and width 32 gives 40 + 8 + 24 / 2 = 60. It is mirrored in every
            // mode except ALIGN_LEFT.
            if (this.alignMode == CharacterSprite.ALIGN_LEFT) {
                this.effect.show(getAlignedX() + getRightOffset() / 2, getY() + getHeight() / 2, TRANS_NONE);
            }
            else {
                this.effect.show(getAlignedX() + getRightOffset() / 2, getY() + getHeight() / 2, TRANS_MIRROR);
            }

            this.effectSpawned = true;
        }

    }

    /**
     * Inverse of getAlignedX for ALIGN_LEFT and ALIGN_RIGHT; y is kept.
     */
    public final void setAlignedX(int x) {
        super.setPosition(this.alignMode == ALIGN_LEFT ? x - getBodyWidth() : x,getY());
    }

    /**
     * Raw layer x, without the alignment shift that setPosition and setAlignedX apply.
     */
    public final void setX(int x) {
        super.setPosition(x, getY());
    }

    public final void setY(int y) {
        super.setPosition(getX(), y);
    }

    /**
     * Overrides Layer.setPosition and takes x as the aligned x; moveBy, setX and setY go to the
     * superclass so they work in raw coordinates.
     */
    public final void setPosition(int x, int y) {
        super.setPosition(alignMode == ALIGN_LEFT ? x - getBodyWidth() : x,y);
    }


    public final boolean isHitBy(Sprite s) {
        // Only the body strip can be hit: the probe goes at getX() in ALIGN_LEFT, otherwise at
        // getAlignedX() + getRightOffset(), which is the right end of the frame in ALIGN_RIGHT.
        // Pixel-level testing is off, so the bounds decide.
        this.bodyProbe.setPosition(alignMode == ALIGN_LEFT ? getX() : getAlignedX() + getRightOffset(), getY());
        return this.bodyProbe.collidesWith(s, false);
    }

    /**
     * compara os centros do personagem e da entidade;
     * retorna null se nao houver colisao
     */
    public final CollisionInfo checkCollision(Entity entity, boolean fromAbove) {
        // Because of this reset, a hit returns all fields at 0, except hitBodyBottom in the
        // from-above case.
        this.collisionInfo.reset();

        if (!fromAbove) {

            // Side test: the centres must be closer than a quarter of each width added together,
            // which is like shrinking both boxes to half size. For example, rightOffset 24 and
            // entity width 16 give distX 10, so centres 9 apart hit and 10 apart miss.
            int dx = getAlignedX() + getRightOffset() / 2 - (entity.getX() + entity.getWidth() / 2);
            if (dx < 0) {
                dx *= -1;
            }
            int distX = getRightOffset() / 4 + entity.getWidth() / 4;
            if (distX <= dx) {
                return null;
            }

            int dy = getY() + getHeight() / 2 - (entity.getY() + entity.getHeight() / 2);
            if (dy < 0) {
                dy *= -1;
            }
            int distY = getHeight() / 4 + entity.getHeight() / 4;
            if (distY <= dy) {
                return null;
            }

        }
        else {
            // From above, the horizontal reach grows to a third of each width, and the vertical
            // test compares a point 3 pixels above the sprite's bottom edge with the point an
            // eighth of the way down the entity.
            int dx = getAlignedX() + getRightOffset() / 2 - (entity.getX() + entity.getWidth() / 2);
            if (dx < 0) {
                dx *= -1;
            }
            int distX = getRightOffset() / 3 + entity.getWidth() / 3;
            if (distX <= dx) {
                return null;
            }

            int dy = getY() + getHeight() - 5+2 - (entity.getY() + entity.getHeight() / 8);
            if (dy < 0) {
                dy *= -1;
            }
            // For example, with entity height 16, distY is 4, so y + getHeight() must lie strictly
            // between entityY + 1 and entityY + 9.
            int distY = 2 + entity.getHeight() / 8;
            if (distY <= dy) {
                return null;
            }

            // Marks a from-above hit with 5; a side hit returns the object with every field at 0.
            collisionInfo.hitBodyBottom = 5;

        }

        return this.collisionInfo;
    }

    public final boolean overlapsRect(int rx, int ry, int rw, int rh) {
        // Horizontal reach is a quarter of the remaining part plus half the rectangle width, while
        // vertical reach uses the full half heights. For example, rightOffset 24 and rw 10 give
        // distX 11, so centres 10 apart overlap.
        int dx = getAlignedX() + getRightOffset() / 2 - (rx + rw / 2);
        if (dx < 0) {
            dx *= -1;
        }
        int distX = getRightOffset() / 4 + rw / 2;
        if (distX <= dx) {
            return false;
        }

        int dy = getY() + getHeight() / 2 - (ry + rh / 2);
        if (dy < 0) {
            dy *= -1;
        }
        int distY = getHeight() / 2 + rh / 2;
        if (distY <= dy) {
            return false;
        }

        return true;
    }

    public final CollisionInfo checkBelow(Sprite spr) {

        this.collisionInfo.reset();

        // The probe lies on the first row below the sprite, 3 pixels in from each side of the
        // remaining part, and only the bounds are compared.
        this.bottomProbe.setPosition(getAlignedX() + 3, getY() + getHeight());

        if (this.bottomProbe.collidesWith(spr, false)) {
        // 1 marks a sprite below; null means nothing is there.
        this.collisionInfo.hitBodyBottom = 1;
            return collisionInfo;
        }
        return null;
    }

    /**
     * verifica o tile sob o personagem; so os tipos 6, 7 e 8 contam como chao
     */
    public final boolean checkGround(ScrollingTileMap tiles, int width,int height, int probeHeight) {
        // The probe is moved back by width and height, rounded down to whole cells, before it is
        // tested against mapLayer. For example, with 16-pixel cells a width of 100 becomes 96.
        final int w2 = width - width % tiles.getCellWidth();
        final int h2 = height - height % tiles.getCellHeight();
        
        collisionInfo.reset();
        
        // Two samples are taken probeHeight above the bottom edge, 4 pixels in from each side of
        // the remaining part.
        collisionInfo.bottomLeftTile = tiles.indexAt(getAlignedX() + 4,getY() + getHeight() - probeHeight);
        collisionInfo.bottomRightTile = tiles.indexAt(getAlignedX() + getRightOffset() - 4,getY() + getHeight() - probeHeight);
        if (collisionInfo.bottomLeftTile == collisionInfo.bottomRightTile) {
            collisionInfo.bottomTile = collisionInfo.bottomLeftTile;
        }
        else {
            int mapID = -1;
            int mapID2 = -1;
            try {
                // A failed lookup marks that corner -1 and leaves its type at -1.
                mapID = tileTypes[tiles.tileAt(collisionInfo.bottomLeftTile) - 1];
            }catch (Exception ex)  {
                collisionInfo.bottomLeftTile = -1;
            }

            try {
                mapID2 = tileTypes[tiles.tileAt(collisionInfo.bottomRightTile) - 1];
            }catch (Exception ex)  {
                collisionInfo.bottomRightTile = -1;
            }

            // Type 0 under either corner cancels the ground test. Otherwise the corner with the
            // higher type wins, the right one on a tie, and the other is cleared; if both lookups
            // failed, the right corner's -1 is chosen and the test is skipped.
            if ((mapID == 0) || (mapID2 == 0)){
                collisionInfo.bottomTile = -1;
            }
            else if (mapID2 >= mapID) {
                collisionInfo.bottomTile = collisionInfo.bottomRightTile;
                collisionInfo.bottomLeftTile = -1;
            }
            else {
                collisionInfo.bottomTile = collisionInfo.bottomLeftTile;
                collisionInfo.bottomRightTile = -1;
            }
        }

        if (collisionInfo.bottomTile >= 0) {
            // One probe spans the whole remaining part whichever corner won; with pixel-level
            // testing, transparent tile pixels do not count.
            this.bottomProbe.setPosition(getAlignedX() - w2 + 3,getY() + getHeight() - probeHeight - h2);
            if (this.bottomProbe.collidesWith(tiles.mapLayer, true)) {
                try{
                    // The method returns true only when the probe touches opaque tile pixels and
                    // the chosen tile's type is in the switch; a failed lookup counts as a miss.
                    switch (tileTypes[tiles.tileAt(collisionInfo.bottomTile)-1]) {  
                case 6:
                case 7:
                case 8:
                    collisionInfo.hitBodyBottom = tiles.tileAt(collisionInfo.bottomTile);
                    break;
                default:
                    collisionInfo.hitBodyBottom = -1;
                }
                } catch( Exception e){
                    collisionInfo.hitBodyBottom = -1;
                }
                
            }
        }
        return collisionInfo.hitBodyBottom > 0;
    }

    /**
     * verifica parede (tipo 7) ao lado do personagem
     */
    public final boolean checkWall(ScrollingTileMap tiles, int tx, int ty, int width, boolean rightSide) {
        final int w2 = tx - tx % tiles.getCellWidth();
        final int h2 = ty - ty % tiles.getCellHeight();
        
        collisionInfo.reset();
        
        // Uses the raw x: the left edge, or the right edge of the whole frame when rightSide. The
        // sample is width pixels to the left of it at half height, for example getX 50, frame 32
        // and width 2 give x 80.
        int x = getX();
        if (rightSide) {
            x += getWidth();
        }
        
        collisionInfo.topRightTile = tiles.indexAt(x - width, getY() + getHeight() / 2);
        if (collisionInfo.topRightTile >= 0) {
            // The 1-pixel-wide probe covers the frame height minus 2, and the bounds decide the
            // hit.
            this.leftProbe.setPosition(x - w2 - width, getY() - h2);
            if (this.leftProbe.collidesWith(tiles.mapLayer, false))
            {   
                try{
                    // The matching tile value goes into hitTop; any other type or a failed lookup
                    // leaves the result false.
                    switch (this.tileTypes[tiles.tileAt(collisionInfo.topRightTile) - 1]) {
                case 7:

                    collisionInfo.hitTop = tiles.tileAt(collisionInfo.topRightTile);
                    break;
                default:
                    collisionInfo.hitTop = -1;
                }
                } catch (Exception e){
                    collisionInfo.hitTop = -1;
                }
            }
        }
            
        return collisionInfo.hitTop > 0;
    }

    /**
     * varre os tiles em volta do personagem; retorna null se nao houver colisao
     */
    public final CollisionInfo scanTiles(ScrollingTileMap tiles, int width, int height) {
        final int w2 = width - width % tiles.getCellWidth();
        final int h2 = height - height % tiles.getCellHeight();

        collisionInfo.reset();

        // Insets for the top and bottom rows are 5 pixels, raised to 10 on the left in ALIGN_LEFT
        // or on the right in ALIGN_RIGHT. For example, ALIGN_LEFT samples getAlignedX() + 10 and
        // getAlignedX() + getRightOffset() - 5.
        int x1 = 5;
        int x2 = 5;
        if (alignMode == ALIGN_LEFT)  {
            x1 = 10;
        }    
        if (alignMode == ALIGN_RIGHT) {
            x2 = 10;
        }

        // Each of five sample pairs resolves to one cell: the shared cell if both points fall in
        // it, otherwise the one with the higher type (the second point on a tie), with the other
        // set to -1. Unlike checkGround, type 0 does not cancel the pair.
        collisionInfo.leftTile = tiles.indexAt(getAlignedX() + x1, getY());
        collisionInfo.rightMidTile = tiles.indexAt(getAlignedX() + getRightOffset() - x2, getY());
        if (collisionInfo.leftTile == collisionInfo.rightMidTile) {
            // hitHead holds a cell index here; the top-row test below may replace it with -1.
            collisionInfo.hitHead = collisionInfo.leftTile;
        }
        else {
            int mapID = -1;
            int mapID2 = -1;
            try {
                mapID = this.tileTypes[tiles.tileAt(collisionInfo.leftTile) - 1];
            }
            catch (Exception ex) {
                collisionInfo.leftTile = -1;
            }

            try {
                mapID2 = this.tileTypes[tiles.tileAt(collisionInfo.rightMidTile) - 1];
            }
            catch (Exception ex) {
                collisionInfo.rightMidTile = -1;
            }

            if (mapID2 >= mapID) {
                collisionInfo.hitHead = collisionInfo.rightMidTile;
                collisionInfo.leftTile = -1;
            }
            else {
                collisionInfo.hitHead = collisionInfo.leftTile;
                collisionInfo.rightMidTile = -1;
            }
        }
            
        // Left side: the aligned x at one third and two thirds of the height, resolved into
        // topLeftTile.
        collisionInfo.leftMidTile = tiles.indexAt(getAlignedX(), getY() + getHeight() / 3);
        collisionInfo.leftLowTile = tiles.indexAt(getAlignedX(), getY() + 2 * getHeight() / 3);

        if (collisionInfo.leftMidTile == collisionInfo.leftLowTile) {
            collisionInfo.topLeftTile = collisionInfo.leftMidTile;
        }
        else {
            int mapID = -1;
            int mapID2 = -1;

            try {
                mapID = tileTypes[tiles.tileAt(collisionInfo.leftMidTile) - 1];
            }
            catch (Exception ex) {
                collisionInfo.leftMidTile = -1;
            }
            try {
                mapID2 = tileTypes[tiles.tileAt(collisionInfo.leftLowTile) - 1];
            }
            catch (Exception ex) {
                collisionInfo.leftLowTile = -1;
            }
            if (mapID2 >= mapID) {
                collisionInfo.topLeftTile = collisionInfo.leftLowTile;
                collisionInfo.leftMidTile = -1;
            }
            else {
                collisionInfo.topLeftTile = collisionInfo.leftMidTile;
                collisionInfo.leftLowTile = -1;
            }
        }

        // Right side: the far end of the remaining part at the same heights, resolved into
        // topRightTile.
        collisionInfo.rightTile = tiles.indexAt(getAlignedX() + getRightOffset(), getY() + getHeight() / 3);
        collisionInfo.rightLowTile = tiles.indexAt(getAlignedX() + getRightOffset(),getY() + 2 * getHeight() / 3);
        if (collisionInfo.rightTile == collisionInfo.rightLowTile){
            collisionInfo.topRightTile = collisionInfo.rightTile;
        }
        else {
            int mapID = -1;
            int mapID2 = -1;
            try {
                mapID = tileTypes[tiles.tileAt(collisionInfo.rightTile) - 1];
            }
            catch (Exception ex) {
                collisionInfo.rightTile = -1;
            }

            try {
                mapID2 = tileTypes[tiles.tileAt(collisionInfo.rightLowTile) - 1];
            }
            catch (Exception ex) {
                collisionInfo.rightLowTile = -1;
            }
            if (mapID2 >= mapID) {
                collisionInfo.topRightTile = collisionInfo.rightLowTile;
                collisionInfo.rightTile = -1;
            }
            else {
                collisionInfo.topRightTile = collisionInfo.rightTile;
                collisionInfo.rightLowTile = -1;
            }
        }

        // Centre column, 3 pixels inside the top and bottom edges, resolved into midTile.
        collisionInfo.centerTile = tiles.indexAt(getAlignedX() + getRightOffset() / 2, getY() + 3);
        collisionInfo.bottomCenterTile = tiles.indexAt(getAlignedX() + getRightOffset() / 2, getY() + getHeight() - 3);
        if (collisionInfo.centerTile == collisionInfo.bottomCenterTile) {
            collisionInfo.midTile = collisionInfo.centerTile;
        }
        else {
            int mapID = -1;
            int mapID2 = -1;

            try {
                mapID = tileTypes[tiles.tileAt(collisionInfo.centerTile) - 1];
            }
            catch (Exception ex) {
                collisionInfo.centerTile = -1;
            }

            try {
                mapID2 = tileTypes[tiles.tileAt(collisionInfo.bottomCenterTile) - 1];
            }
            catch (Exception ex) {
                collisionInfo.bottomCenterTile = -1;
            }

            if (mapID2 >= mapID) {
                collisionInfo.midTile = collisionInfo.bottomCenterTile;
                collisionInfo.centerTile = -1;
            }
            else {
                collisionInfo.midTile = collisionInfo.centerTile;
                collisionInfo.bottomCenterTile = -1;
            }
        }

        // Same insets as the top row, recomputed for the samples on the row below the sprite.
        x1 = 5;
        x2 = 5;
        if (alignMode == ALIGN_LEFT) {
            x1 = 10;
        }
        if (alignMode == ALIGN_RIGHT) {
            x2 = 10;
        }

        collisionInfo.bottomLeftTile = tiles.indexAt(getAlignedX() + x1, getY() + getHeight());
        collisionInfo.bottomRightTile = tiles.indexAt(getAlignedX() + getRightOffset() - x2, getY() + getHeight());
        
        if (collisionInfo.bottomLeftTile == collisionInfo.bottomRightTile) {
            collisionInfo.bottomTile = collisionInfo.bottomLeftTile;
        }
        else {
            int mapID = -1;
            int mapID2 = -1;

            try {
                mapID = this.tileTypes[tiles.tileAt(collisionInfo.bottomLeftTile) - 1];
            }
            catch (Exception ex) {
                collisionInfo.bottomLeftTile = -1;
            }
            
            try {
                mapID2 = this.tileTypes[tiles.tileAt(collisionInfo.bottomRightTile) - 1];
            }
            catch (Exception ex) {
                collisionInfo.bottomRightTile = -1;
            }

            if (mapID2 >= mapID) {
                collisionInfo.bottomTile = collisionInfo.bottomRightTile;
                collisionInfo.bottomLeftTile = -1;
            }
            else {
                collisionInfo.bottomTile = collisionInfo.bottomLeftTile;
                collisionInfo.bottomRightTile = -1;
            }
        }

        // Top-row test with bottomProbe: types 1-3 and 6-8 store the tile value in hitLeft; any
        // other type sets hitHead to -1.
        if (collisionInfo.hitHead >= 0) {
            this.bottomProbe.setPosition(getAlignedX() - w2 + 3, getY() - h2);
            if (this.bottomProbe.collidesWith(tiles.mapLayer, true)) {
                try {
                    switch (tileTypes[tiles.tileAt(collisionInfo.hitHead) - 1]) {
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                        collisionInfo.hitLeft = tiles.tileAt(collisionInfo.hitHead);
                        break;
                    default:
                        collisionInfo.hitHead = -1;
                    }
                }
                catch (Exception ex) {
                    collisionInfo.hitHead = -1;
                }
                
            }
        }

        // Bottom test one row below the sprite: the same types store the tile value in
        // hitBodyBottom.
        if (collisionInfo.bottomTile >= 0) {
            this.bottomProbe.setPosition(getAlignedX() - w2 + 3, getY() + getHeight() - h2);
            if (this.bottomProbe.collidesWith(tiles.mapLayer, true)) {
                try {
                    switch (tileTypes[tiles.tileAt(collisionInfo.bottomTile) - 1]) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                        case 7:
                        case 8:
                            collisionInfo.hitBodyBottom = tiles.tileAt(collisionInfo.bottomTile);
                            break;
                        default:
                            collisionInfo.bottomTile = -1;
                    }
                }
                catch (Exception ex) {
                    collisionInfo.bottomTile = -1;
                }
            }
        }

        // The side and centre tests use the 1-pixel leftProbe from y + 1 and accept types 1-8. The
        // left side fills hitRight, the right side (3 pixels inside the far end) fills hitTop, and
        // the centre fills hitBottom.
        if (collisionInfo.topLeftTile >= 0) {
            this.leftProbe.setPosition(getAlignedX() - w2 + 3, getY() - h2 + 1);
            if (this.leftProbe.collidesWith(tiles.mapLayer, true)) {
                try {
                    switch (tileTypes[tiles.tileAt(collisionInfo.topLeftTile) - 1]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        collisionInfo.hitRight = tiles.tileAt(collisionInfo.topLeftTile);
                        break;
                    default:
                        collisionInfo.topLeftTile = -1;
                    }
                }
                catch (Exception ex) {
                    collisionInfo.topLeftTile = -1;
                }
                
            }
        }

        if (collisionInfo.topRightTile >= 0) {
            this.leftProbe.setPosition(getAlignedX() + getRightOffset() - w2 - 3, getY() - h2 + 1);
            if (this.leftProbe.collidesWith(tiles.mapLayer, true)) {
                try {
                    switch (tileTypes[tiles.tileAt(collisionInfo.topRightTile) - 1]) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            collisionInfo.hitTop = tiles.tileAt(collisionInfo.topRightTile);
                            break;
                        default:
                            collisionInfo.topRightTile = -1;
                    }
                }
                catch (Exception ex) {
                    collisionInfo.topRightTile = -1;
                }
            }    
        }

        if (collisionInfo.midTile >= 0) {
            this.leftProbe.setPosition(getAlignedX() + getRightOffset() / 2 - w2, getY() - h2 + 1);
            if (this.leftProbe.collidesWith(tiles.mapLayer, true)) {
                try {
                    switch (tileTypes[tiles.tileAt(collisionInfo.midTile) - 1]) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            collisionInfo.hitBottom = tiles.tileAt(collisionInfo.midTile);
                            break;
                        default:
                            collisionInfo.midTile = -1;
                    }
                }
                catch (Exception ex) {
                    collisionInfo.midTile = -1;
                }
            }
        }

        // Returns null unless one of these five hit fields is positive; hitHead and the cell
        // indexes alone do not count.
        return collisionInfo.hitBottom > 0 || collisionInfo.hitRight > 0 || collisionInfo.hitLeft > 0 || collisionInfo.hitBodyBottom > 0 || collisionInfo.hitTop > 0 ? collisionInfo : null;
    }
}
