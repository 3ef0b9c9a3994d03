/*
 * Runs a multi-part boss enemy that moves up and down, fires aimed projectiles from a two-slot
 * pool and blinks for a short time after being activated. update() is meant to run once per tick:
 * it moves the boss, times the shots and the blink, and switches to a dying state once health
 * reaches zero. paint() draws every body part from one sprite sheet and also steps the limb and
 * piece sway through animate(). While dying, update() only advances the explosions, and paint()
 * draws the body for the first part of the blast and the explosions after that.
 */
package base;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossEnemy {
	
	private int offsetX = 0,
			offsetY = 0;
	
	/**
	 * These hold two alternate source regions and their draw offsets, picked by frameIndex. Index
	 * 1 is used right after a shot, and index 0 again once timer passes 5.
	 */
	private int[] srcX = { 19, 50 },
				  srcY = { 32, 29 },
				  srcW = { 30, 28 },
				  srcH = { 18, 21 },
				  dstOffsetX = { 5, 7 },
				  dstOffsetY = { 24, 25 };
	
	private int frameIndex = 0;

	/**
	 * pieceBob is subtracted from each piece's y in paint, so when animate drives a value to -1
	 * that piece is drawn one pixel lower.
	 */
	private int[] pieceX = { 36, 55, 74, 93 },
				  pieceY = { 8, 10, 11, 12 },
				  pieceBob = { 0, 0, 0, 0 };
	
	private int[] armX = { 45, 83 },
				  armY = { 22, 25 };

	private int[] handX = { 32, 70 },
				  handY = { 27, 30 },
				  handSway = { 0, 0 };
	
	private int[] footX = { 20, 58 },
				  footY = { 30, 33 },
				  footSway = { 0, 0 };
	
	/**
	 * Java runs field initializers in textual order, so these offsets rely on pieceX, pieceY,
	 * handX, handY, offsetX and offsetY being declared above them.
	 */
	private final int[] explosionX = { offsetX + 20, pieceX[0] + 9, pieceX[1] + 9, pieceX[2] + 9, pieceX[3] + 9, handX[0] + 8, handX[1] + 8 };
	private final int[] explosionY = { offsetY + 14, pieceY[0] + 10, pieceY[1] + 10, pieceY[2] + 10, pieceY[3] + 10, handY[0] + 5, handY[1] + 5 };
	
	private Image image;
	private String imagePath = "/res/img/boss.png";
	
	public Projectile[] sprites = new Projectile[2];
	
	private int speed = 2;
	private int spriteIndex = 0;
	private int shootDelay = 35;
	/**
	 * Starting above shootDelay means the first update sets shootReady, so the boss fires on its
	 * second update.
	 */
	private long timer = 100;
	public boolean shootReady = false;
	private boolean active = false;
	private long startTime;
	private boolean visible = true;
	public int health = 20;
	public boolean dying = false;
	
	public Explosion[] explosions;
	
	private int x = 10;
	private int y = 10;

	private int dirY = 1;

	private int minY = 60;
	private int maxY = 115;
	
	private int animStep = 0;
	private int animInterval = 3;
	private int animCounter = 0;
	private int animDir = 1;
	
	
	/**
	 * These are the lengths of the visible and hidden blink phases, counted in calls to
	 * updateBlink.
	 */
	int blinkOn = 1;
	int blinkOff = 1;
	int blinkCounter = 0;
	boolean blinking = true;
	
	
	/**
	 * If the sheet fails to load, a 1x1 image takes its place so that construction still
	 * completes.
	 */
	public BossEnemy(int x, int y) {
		this.x = x;
		this.y = y;
		try {
			int[] frames = { 0, 1, 2 };
			for(int i = 0; i < sprites.length; i++) {
				sprites[i] = new Projectile(2, 15, 5, speed);
				sprites[i].setFrameSequence(frames);
			}
			
			image = Image.createImage(imagePath);
		} catch (Exception e) {
			image = Image.createImage(1, 1);
		}
	}
	
	public final int getX() { return x; }
	public final int getY() { return y; }
	
	public static int getWidth() {
		return 105;
	}
	
	public static int getHeight() {
		return 30;
	}
	
	/**
	 * The dying guard makes the explosions spawn only once. Each explosion gets its offset from
	 * the matching explosionX and explosionY entries.
	 */
	private void spawnExplosions() {
		if (!dying) {
			dying = true;
			explosions = new Explosion[explosionX.length];
			for (int i = 0; i < explosions.length; i++) {
				explosions[i] = new Explosion();
				explosions[i].show(explosionX[i], explosionY[i], 0);
			}
		}
	}
	
	public final void update(int targetX, int targetY) {
		if (!dying) {
			// Once health equals zero, every projectile is reset, the explosions spawn and the
			// blink ends; later calls take the dying branch.
			if (health == 0) {
				for (int i = 0; i < sprites.length; i++) sprites[i].reset();
				spawnExplosions();
				setActive(false);
			}

			updateBlink();
			timer++;		
			
			if(shootReady) {
				frameIndex = 1;
				spriteIndex++;
				if(spriteIndex >= sprites.length)
					spriteIndex = 0;
				
				timer = 0;
				shootReady = false;
				sprites[spriteIndex].setFrame(0);
				sprites[spriteIndex].setVisible(true);
				sprites[spriteIndex].setPosition(x, y + 28);
				
				int speedX, speedY, differenceX, differenceY;

				// Example with speed 2, x=100, targetX=40, y=80, targetY=50: differenceX=60 and
				// time=3000, so differenceY=3000/3000=1, giving speedY=1 and speedX=-2. Any
				// |differenceY| above 3 is clamped to ±3. time cannot be zero here because
				// |differenceX| exceeds 10.
				if(Math.abs(differenceX = (getX() - targetX)) > 10) {
					int time = (differenceX * 100) / speed;
					if (Math.abs(differenceY = ((getY() - targetY) * 100) / time) > 3)
						differenceY = Math.abs(differenceY) / differenceY * 3;
					speedY = getY() > targetY ? Math.abs(differenceY) : -Math.abs(differenceY);
					if (getX() > targetX) {
						speedX = -speed;
					} else {
						speedX = speed;
					}
				}
				else {
					// When the target is within 10 pixels horizontally, the shot goes straight up
					// or down at 2 pixels per update.
					speedX = 0;
					speedY = getY() > targetY ? 2 : -2;
					System.out.println("in 0 speedX");
				}

				// speedY is positive when the target lies above, so it is negated so that the
				// projectile's y decreases toward the target.
				sprites[spriteIndex].setVelocity(speedX, -speedY);
			}
			// The current projectile steps to frames 1 and 2 at the second and fifth update after
			// it is fired.
			if (timer ==  2) sprites[spriteIndex].setFrame(1);
			if (timer ==  5) sprites[spriteIndex].setFrame(2);
			
			if(timer >= shootDelay)
				shootReady = true;
			
			if(timer > 5)
				frameIndex = 0;
			
			for(int i = 0; i < sprites.length; i++)
				sprites[i].update();
			
			// dirY flips sign at minY and maxY, so the boss bounces between 60 and 115.
			y += dirY;
			if (getY() <= minY)		dirY = Math.abs(dirY) ;
			if (getY() >= maxY)		dirY = -Math.abs(dirY);
		} else {
			// explosions is non-null here because dying is set only by spawnExplosions, which
			// fills the array.
			for (int i = 0; i < explosions.length; i++) {
				explosions[i].nextFrame();
			}
		}
	}

	/**
	 * animate acts on every third call. animStep walks 0,1,2,3 and back down to 0, repeating an
	 * end step when it turns: reaching 4 or -1 flips animDir and steps back. The hand and foot
	 * sway change only at steps 0 and 2.
	 */
	private void animate() {
		animCounter += 1;
		if (animCounter == animInterval) {
			animCounter = 0;
			if (animStep >= 4 || animStep < 0) {
				animDir = -animDir;
				animStep += animDir;
			}
			if (animStep == 0) {
				handSway[0] += animDir;
				footSway[0] += 2 * animDir;
			}
			if (animStep == 2) {
				handSway[1] += animDir;
				footSway[1] += 2 * animDir;
			}
			
			// The step gets -1 going up and +1 coming down, so each pieceBob moves between 0 and
			// -1.
			pieceBob[animStep] -= animDir;
			
			animStep += animDir;
		}
	}
	
	public final void paint(Graphics g, int cameraX, int cameraY) {
		if(visible) {
			int screenX = getX() - cameraX;
			int screenY = getY() - cameraY;
			if (!dying) {
				try {
				g.drawRegion(image, srcX[frameIndex], srcY[frameIndex], srcW[frameIndex], srcH[frameIndex], 0, screenX + dstOffsetX[frameIndex], screenY + dstOffsetY[frameIndex], 0);
				for (int i = 0; i < 4; i++) {
					g.drawRegion(image, 0, 0, 19, 21, 0, screenX + pieceX[i], screenY + pieceY[i] - pieceBob[i], 0);
				}
				
				// Because animate runs from paint, the sway speed follows the paint rate, not the
				// update rate.
				animate();

				for (int i = 0; i < 2; i++) {
					g.drawRegion(image, 21, 16, 14, 13, 0, screenX + armX[i], screenY + armY[i], 0);
					g.drawRegion(image, 0, 21, 16, 10, 0, screenX + handX[i] + handSway[i], screenY + handY[i], 0);
					g.drawRegion(image, 19, 0, 18, 15, 0, screenX + footX[i] + footSway[i], screenY + footY[i], 0);
				}
				
				g.drawRegion(image, 37, 0, 41, 29, 0, screenX + offsetX, screenY + offsetY, 0);
				} catch (Exception e) {}
			} else {
				// The still body is drawn only while the first explosion's frameCount is at most
				// 1.5 times its sequence length, and the explosions stay drawn up to 3 times that
				// length.
				if (explosions[0].frameCount <= 3 * explosions[0].frameSequence.length / 2) {
					g.drawRegion(image, srcX[frameIndex], srcY[frameIndex], srcW[frameIndex], srcH[frameIndex], 0, screenX + dstOffsetX[frameIndex], screenY + dstOffsetY[frameIndex], 0);
					for (int i = 0; i < 4; i++) {
						g.drawRegion(image, 0, 0, 19, 21, 0, screenX + pieceX[i], screenY + pieceY[i], 0);
					}

					for (int i = 0; i < 2; i++) {
						g.drawRegion(image, 21, 16, 14, 13, 0, screenX + armX[i], screenY + armY[i], 0);
						g.drawRegion(image, 0, 21, 16, 10, 0, screenX + handX[i], screenY + handY[i], 0);
						g.drawRegion(image, 19, 0, 18, 15, 0, screenX + footX[i], screenY + footY[i], 0);
					}

					g.drawRegion(image, 37, 0, 41, 29, 0, screenX + offsetX, screenY + offsetY, 0);
				}
				
				if (explosions[0].frameCount <= 3 * explosions[0].frameSequence.length) {
					for (int i = 0; i < explosions.length; i++) {
						// The explosion offsets are relative to the boss, so they are turned into
						// screen coordinates and centred by subtracting half of each explosion's
						// size.
						explosions[i].setPosition(getX() + explosionX[i] - cameraX - explosions[i].getWidth() / 2, getY() + explosionY[i] - cameraY - explosions[i].getHeight() / 2);
						explosions[i].paint(g);
					}
				}
			}
		}
	}
	
	
	
	public final void setActive(boolean on) {
		active = on;
		if(on) {
			// Turning the boss on starts the two-second window with blinking false, so the first
			// blink phase is the hidden one.
			startTime = System.currentTimeMillis();
			blinking = false;
			blinkCounter = 0;
		} 
		else {
			startTime = 0;
			// Turning the boss off forces it visible, so it never stays hidden after a blink.
			visible = true;
		}
	}

	private void updateBlink() {
		// blinks while active; the active state ends after 2 seconds
		if (System.currentTimeMillis() - startTime > 2000)
			setActive(false);

		// With blinkOn and blinkOff at 1, the counter must reach 2 before switching, so each phase
		// lasts two updates.
		if (isActive()) {
			if (blinking) {
				visible = true;
				blinkCounter++;
				if (blinkCounter > blinkOn) {
					blinking = false;
					blinkCounter = 0;
				}
			}
			// Hidden phase of the blink
			else {
				visible = false;
				blinkCounter++;
				if (blinkCounter > blinkOff) {
					blinkCounter = 0;
					blinking = true;
				}
			}
		}
	}
	
	public final boolean isActive() { return active; }
	
}
