/*
 * Holds the result of one collision check as plain int fields: the hit fields carry tile values or
 * markers, the others the map cell indexes sampled around a sprite, with -1 set by the checks for
 * a cell that was dropped or failed. Every field starts at 0 and reset brings them all back to 0,
 * so one instance can be reused across checks. A static centre-distance overlap test for two
 * rectangles is included.
 */
package base;

public final class CollisionInfo {

    public int hitLeft = 0;
    public int hitRight = 0;
    public int hitTop = 0;
    public int hitBottom = 0;
    public int hitBodyBottom = 0;
    public int hitHead = 0;

    public int topLeftTile;
    public int topRightTile;
    public int midTile;
    public int bottomTile;
    public int leftTile = 0;
    public int leftMidTile;
    public int rightTile;
    public int centerTile;
    public int bottomLeftTile;
    public int rightMidTile = 0;
    public int leftLowTile;
    public int rightLowTile;
    public int bottomCenterTile;
    public int bottomRightTile;

    public CollisionInfo() {
        this.topLeftTile = 0;
        this.leftMidTile = 0;
        this.leftLowTile = 0;
        this.topRightTile = 0;
        this.rightTile = 0;
        this.rightLowTile = 0;
        midTile = 0;
        this.centerTile = 0;
        bottomCenterTile = 0;
        this.bottomTile = 0;
        this.bottomLeftTile = 0;
        this.bottomRightTile = 0;
    }

    /**
     * The checks write only the fields they reach, so this must run first or values from the
     * previous check would remain.
     */
    public final void reset() {
        this.hitLeft = 0;
        this.hitRight = 0;
        this.hitTop = 0;
        this.hitBottom = 0;
        hitBodyBottom = 0;
        this.hitHead = 0;
        this.leftTile = 0;
        this.rightMidTile = 0;
        this.topLeftTile = 0;
        this.leftMidTile = 0;
        this.leftLowTile = 0;
        this.topRightTile = 0;
        this.rightTile = 0;
        this.rightLowTile = 0;
        midTile = 0;
        this.centerTile = 0;
        bottomCenterTile = 0;
        this.bottomTile = 0;
        this.bottomLeftTile = 0;
        this.bottomRightTile = 0;
    }

    /**
     * verifica se dois retangulos se sobrepoem, comparando os centros
     */
    public static boolean overlaps(int aX, int aY, int aWidth, int aHeight, int bX, int bY, int bWidth, int bHeight) {
        // Overlap needs the centre distance strictly below the summed half sizes, so touching
        // edges do not count: a at x 0 and b at x 10, both 10 wide, give dx 10 and distX 10, hence
        // false. Halves are truncated, so a width of 5 counts as 2 on each side.
        int dx = aX + aWidth / 2 - (bX + bWidth / 2);
            
        if (dx < 0) {
            dx *= -1;
        }

        int distX = aWidth / 2 + bWidth / 2;
        if (distX <= dx) {
            return false;
        }

        int dy = aY + aHeight / 2 - (bY + bHeight / 2);

        if (dy < 0) {
            dy *= -1;
        }
            
        int distY = aHeight / 2 + bHeight / 2;

        if (distY <= dy) {
            return false;
        }
        
        return true;
    }

    public final String toString() {
        return "collision not build";
    }
}
