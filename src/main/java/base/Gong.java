/*
 * Tracks a gong placed on a tile grid, whose pixel base is the tile position times cellSize,
 * shifted down 8 pixels. advance picks the frame to draw while the player rubs it, and overlaps
 * tests a player box against it.
 */
package base;

public final class Gong {

    private int           baseX;
    private int           baseY;
    public boolean     enabled;
    public int         count         = 0;

    private final int[] frameOrder   = {
            0,
            5, 3, 6
    };
    private       int  frameIndex   = 0;
    private       int  frameCounter;
    
    public Gong(int xTile, int yTile, int cellSize, int mapLengthX) {
        this.baseX = xTile * cellSize;
        this.baseY = yTile * cellSize + 8;
    }

    public final void setBase(int xTile, int yTile, int cellSize, int mapLengthX) {
        this.baseX = xTile * cellSize;
        this.baseY = yTile * cellSize + 8;
    }

    /**
     * frameCounter reaches 1 at once, so each rubbing call steps one entry, giving 5, 3, 6, 0, 5
     * and so on, and count tallies the calls. A non-rubbing call returns 0 but keeps frameIndex,
     * so rubbing resumes where it stopped.
     */
    public final int advance(boolean rubbing) {
        if (rubbing) {
            this.frameCounter++;
            this.count ++;
            if (this.frameCounter >= 1) {
                this.frameCounter = 0;
                this.frameIndex++;
                if (this.frameIndex >= this.frameOrder.length) {
                    this.frameIndex = 0;
                }
            }
            return this.frameOrder[this.frameIndex];
        }

        return this.frameOrder[0];
    }

    public final boolean overlaps(int playerX, int playerY, int playerWidth, int playerHeight) {
    	int dx;
        int gongHalfWidth = 16;
        // Measures the player's bottom-right corner against the point (baseX+32, baseY+24). Each
        // axis must be strictly under its half-size sum: width 20 and dx 25 passes, since 25 <
        // 16+10.
        if ((dx = playerX + playerWidth  - (this.baseX + 32 ))   < 0)
            dx *= -1;
        if (gongHalfWidth + playerWidth / 2 <=  dx)
            return false;

        int dy;
        int gongHalfHeight = 12;
        if ((dy = playerY + playerHeight - (this.baseY + 24 )) < 0)
            dy *= -1;
        if (gongHalfHeight + playerHeight / 2 <=  dy)
            return false;

        return true;
    }

    public final int getBaseX() {
        return this.baseX;
    }

    public final int getBaseY() {
        return this.baseY;
    }

    public final String toString() {
        return "Gong";
    }
}
