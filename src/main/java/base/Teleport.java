/*
 * Holds a pair of linked portals as pixel corners computed from cell positions and hit-tests
 * points against their fixed 32-pixel squares. portalAt tells which portal, if any, contains a
 * point, and collidesWith tests overlap with one portal. getPortalX, getPortalY and opposite give
 * the destination for a player entering a portal.
 */
package base;

public final class Teleport {

  /** Konstruktor se zadáním portálů zdroj a cíl
	 */
	public Teleport(int pfromStartpointCol, int pfromStartpointRow, int ptoStartpointCol, int ptoStartpointRow, int cellWidth, int cellHeight) {
	x1= pfromStartpointCol* cellWidth;
	y1= pfromStartpointRow* cellHeight;
	x2= ptoStartpointCol* cellWidth;
	y2= ptoStartpointRow* cellHeight;
	}
	private int x1,y1,x2,y2;

  private static final int PORTAL_FIRST = 1;
  private static final int PORTAL_SECOND =2;

  public final int portalAt(int compareX, int compareY) {
   // Bounds are strict, so points on a square's edge count as outside; if both squares contain the
   // point, the first portal wins.
   if(compareX>x1 && compareX < x1+32
   && compareY>y1 && compareY < y1+32)
   return PORTAL_FIRST;


   if(compareX>x2 && compareX < x2+32
   && compareY>y2 && compareY < y2+32)
   return PORTAL_SECOND;

   return 0;
  }

  public final boolean collidesWith(final int compareX, int compareY, int playerWidth, int playerHeight, final int portal) {
   final int PORTAL_HALF_SIZE = 16;
   int x, y;
  if(portal==PORTAL_FIRST) {

   // Takes the absolute gap between the player's right edge and the portal's right edge. Example:
   // width 16 at x 100 with x1 90 gives |116-122|=6, below 8+16=24, so the x test passes.
   x = compareX + playerWidth - (x1+32);
   if(x < 0)
   x *=-1;

   if(playerWidth/2 + PORTAL_HALF_SIZE <= x) return false;
   y = (compareY +(playerHeight)) - (y1+32);
   if(y < 0)
   y*=-1;

   if(playerHeight/2 + PORTAL_HALF_SIZE <= y) return false;

  }
  else {  //PORTAL_SECOND

   // Any portal value other than PORTAL_FIRST tests the second portal.
   x = compareX + playerWidth - (x2+32);
   if(x < 0)
   x *=-1;

   if(playerWidth/2 + PORTAL_HALF_SIZE <= x) return false;
   y = (compareY + playerHeight) - (y2+32);
   if(y < 0)
    y*=-1;
   if(playerHeight/2 + PORTAL_HALF_SIZE <= y) return false;
  }
  return true;
 }

  public final int getPortalX(int whichPortal) {
   if(whichPortal==PORTAL_FIRST)         return x1;
   else if(whichPortal==PORTAL_SECOND)   return x2;
   else System.out.println("error in teleport getX number");
   // Numbers other than 1 or 2 print a message and return 0.
   return 0;
  }

  public final int getPortalY(int whichPortal) {
   if(whichPortal==PORTAL_FIRST)         return y1;
   else if(whichPortal==PORTAL_SECOND)     return y2;
   else System.out.println("error in teleport getY number");
   return 0;
  }

  /** Vrací číslo protějšího portálu */
  public static int opposite(int whichPortal) {
   // Any value other than PORTAL_FIRST maps to the first portal, including 0 from portalAt.
   if(whichPortal==PORTAL_FIRST) return PORTAL_SECOND;
   else return PORTAL_FIRST;
  }
	public final String toString() {
	  return "Teleport ...";
	}
}
