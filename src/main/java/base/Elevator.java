/*
 * Builds a moving platform sprite from a byte record and moves it one pixel per update call. The
 * constructor converts cell coordinates to pixels, picks vertical or horizontal travel and places
 * the sprite at its start. After that, update bounces the sprite between rangeMin and rangeMax on
 * that one axis.
 */
package base;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Elevator extends Sprite {

 public Elevator(byte[] elevator, int colWidth, int colHeight) {
  // Sprite needs an image up front, so a 1x1 placeholder is passed and then replaced by setImage;
  // if loading fails, the catch leaves the placeholder in place.
  super( Image.createImage(1, 1));

  try {
   byte kind=elevator[0];

   switch(kind) {
     case 2: setImage(Image.createImage("/res/img/elev2.png"), elevator[1], elevator[2]); break;
     default: setImage( Image.createImage("/res/img/elev.png"), elevator[1], elevator[2]);
   }

   startX= elevator[3] * colWidth;
   startY= elevator[4] * colHeight;
   minBound= elevator[6] * colWidth;
   minBoundY= elevator[7] * colHeight;
   maxBound= elevator[8] * colWidth;
   maxBoundY= elevator[9] * colHeight;
   //shodné X hranice => svislý pohyb, jinak vodorovný
   if(minBound==maxBound) {
    direction=0;
    rangeMin=minBoundY;
    rangeMax=maxBoundY;
   }
   else {
    direction=1;
    rangeMin=minBound;
    rangeMax=maxBound;
   }
   reset();
  }
  catch(Exception ex) {
   ex.printStackTrace();
   System.out.println("platforma problems");
  }
 }

 private int minBound, minBoundY, maxBound, maxBoundY;
 public int startX, startY;
 public boolean paused=false;
 private void reset() {
  setPosition(startX, startY);
  setStep(1, 1);
 }

 private void setStep(int stepX, int stepY) {
  this.stepX=stepX;
  this.stepY=stepY;
 }

 /** 1 = vodorovně, 0 = svisle */
 public int direction;
 public int stepX, stepY;
 public int rangeMin, rangeMax;

 public final void update() {

  if(direction==1) {
   // The step reverses only after the sprite leaves the range, so with step 1 it reaches
   // rangeMax+1 (or rangeMin-1) before turning back.
   if(this.getX() < rangeMin || this.getX() > rangeMax)
    stepX=-stepX;
   this.move(stepX, 0);
  }
  if(direction==0) {
   if(this.getY() < rangeMin || this.getY() > rangeMax) {
    stepY=-stepY;
   }
   this.move(0, stepY);
  }
 }
}
