/*
 * Defines an enemy sprite that is built either from a level record of bytes or from a list of path
 * points, then advanced one frame at a time by act. The caller passes the player position through
 * trackPlayer before act, because act's shooting, turning and chase tests read the stored
 * coordinates. Which branch of act runs depends on state (1 patrol and attack, 0 externally turned
 * walking, 7 path chase) and on behavior (0 walker, 1 shooter, 2 close attacker). Animation goes
 * through a private table of frame sequences and per-frame waits. Death runs from die, through the
 * shared explosion in act, to vanish.
 */
package base;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Entity extends Sprite {

	public int state;
	private int orientation;
	public int kind;
	public int startX, startY;
	public int behavior = 0;
	/**
	 * When orientation is 0 these hold Y limits rather than X limits, and act compares getY
	 * against them.
	 */
	public int minX, maxX;
	private int rangeMinX, rangeMinY, rangeMaxX, rangeMaxY;
	public boolean turnPending = false;
	public Projectile shot;
	/**
	 * Frames between shots for behavior 1: cooldown counts up to this value, and a shot is only
	 * requested once it is reached.
	 */
	private int cooldownMax = 100;
	private int cooldown = 100;
	public boolean fired = false;
	public boolean shotPending = true;

	public int stepX, stepY, speedX, speedY;
	/** Timing for shooting */
	public boolean firing = false;
	public int firingFrames = 0;
	// Initialize to ready such that first shot will be permitted
	public boolean ready = true;
	public int restFrames = 10;
	public int restCounter = 0;
	public int attackFrames = 10;
	private int turnCounter = 0;
	public boolean wantsShot = false;
	public boolean grounded = true;
	
	/**
	 * Indexed by sequence number (walk or patrol is 0, attack or alert is 1); each wait row has
	 * either one entry used for every frame or one entry per frame.
	 */
	private int[][] frameSequences;
	private int[][] frameWaits;
	private int waitCounter;
	private int currentSequence = -1;
	private int sequenceCount = 2;
	private int walkSequence = 0;
	private int attackSequence = 1;
	private int patrolSequence = 0;
	private int alertSequence = 1;
	
	
	public int walkLength;	
	public int [] walkData;
	public int attackLength;	
	public int [] attackData;
	private boolean alive = true;
	private boolean dead = false;
	public boolean removed = false;
	/**
	 * Static, so all entities drive one Explosion instance: die resets it and act advances it.
	 */
	public static Explosion explosion = new Explosion();
	private boolean hitFlash = false;
	private long hitTime;
	public int health = 2;
	private int[] path;
	private int pathLength;
	private int pathIndex;
	private boolean chasing = false;
	/**
	 * Fixed-point vertical carry for path chasing, in units of 1/1024 pixel; advancePath sets it
	 * and act consumes it.
	 */
	int remainder;
	int fraction = 0;
	int stepCounter = 0;
	int stepDirY = 0;
	int visibleFrames = 1;
	int hiddenFrames = 1;
	int blinkCounter = 0;
	boolean blinkShow = true;
	private int playerX = 0, playerY = 0;
    /**
     * Reused by computeHitbox on every call, so a returned result is overwritten by the next call.
     */
    CollisionInfo hitbox = new CollisionInfo();
	
	
    /**
     * Builds an entity from a level record scaled by scaleX and scaleY. data[1] picks the image
     * and stats, data[2..3] the frame size, data[4] the state, data[5..6] the start cell, data[7]
     * the kind and data[8..11] the range, followed by a length-prefixed walk frame list and a
     * length-prefixed attack frame list. For example, with data[12] = 3 the walk frames are
     * data[13..15], data[16] is the attack count and the attack frames start at data[17].
     */
    public Entity(byte[] data, int scaleX, int scaleY)
    {   
        super(Image.createImage(1, 1) );
		int i;
		int type;
		String filename;

		switch((type = data[1])){
			case 18 :
			filename = "/res/img/spider.png";
			break;
			case 21 :
			filename = "/res/img/ded.png";
			health=3;
			behavior=2;
			grounded=false;
			break;
			case 30 : 
			filename = "/res/img/dragon.png";
			health=4;
			grounded=false;
			behavior=1;
			break;
			default :
			filename = "/res/img/enemy2.png";
		}
       // A failed image load is only printed, and the sprite keeps its 1x1 placeholder image.
       try {
            setImage( Image.createImage(filename) ,data[2], data[3] );
        }
        catch (Exception e) {
        	System.out.println("enemy error");
            e.printStackTrace();
        }
        try{
        
        state = data[4];
        startX = data[5]*scaleX;
        startY = data[6]*scaleY;
        kind = data[7];
        rangeMinX =  data[8]*scaleX;
        rangeMinY =  data[9]*scaleY;
        rangeMaxX =   data[10]*scaleX;
        rangeMaxY =   data[11]*scaleY;
		// These types sit 2 pixels lower, and their vertical range is shifted by the same amount
		// so the limits keep the same offset from the start.
		if(type==30||type==6  || type==21){
			startY+=2;
			rangeMinY+=2;
			rangeMaxY+=2;
		}
        walkLength = data[12];
		walkData = new int[walkLength];
		for( i=0;i<walkLength;i++)
			walkData[i] = data[13+i];
		attackLength = data[13+walkLength];
		attackData = new int[attackLength];
		for( i=0;i<attackLength;i++)
			attackData[i] = data[14+walkLength+i];
        
        setSpeed(2,2);
        setPosition (startX,startY);
		// Kinds 0 and 1 patrol vertically, so the Y range becomes the limit pair; all other kinds
		// patrol horizontally.
		if((kind==1)||(kind==0)){
			orientation = 0;
			minX = rangeMinY;
			maxX = rangeMaxY;
		}
		else{
	        orientation = 1;
	        minX = rangeMinX;
	        maxX = rangeMaxX;
		}
		allocateSequences(sequenceCount);
        int[] walkWaits = { 2 };
		
        int[] attackWaits = { 2 };
		if(type== 6 || type==30){
			walkWaits[0]=3;
			attackWaits[0]=6;
		}
		int[] closeAttackWaits = { 2,2,4,2 };
		// attackFrames starts at 10, so this gives 12, or 16 for types 6 and 30 whose wait is 6.
		for(i=0;i<attackWaits.length;i++)
		attackFrames+=attackWaits[i];
        setFrames(walkSequence, walkData);
		setFrameWaits(walkSequence, walkWaits);
        setFrames(attackSequence, attackData);
		setFrameWaits(attackSequence, type==21?closeAttackWaits:attackWaits);
		
		// Behavior 2 instead uses the total of its four-entry wait list, 2+2+4+2 = 10.
		if(behavior==2){
		attackFrames=0;
		for(i=0;i<closeAttackWaits.length;i++)
		attackFrames+=closeAttackWaits[i];
		}
        playSequence(walkSequence, (kind==0||kind==2)?false:true);
		// The reference pixel is the center, except for behavior 2, which moves it to 10 pixels in
		// from the right edge.
		defineReferencePixel((getWidth()) / 2, getHeight() / 2);
		if( behavior==2)
		defineReferencePixel(getWidth() -10, (getHeight()) / 2);
		}
		catch(Exception ex){ex.printStackTrace();}
		
    }

    /**
     * Builds a path-chasing entity. Here frameWidth and frameHeight are the frame size, data holds
     * x,y pairs multiplied by scalex and scaley, and length is how many points the loop visits before
     * wrapping to point 0. The entity starts in state 7 showing the alert sequence until
     * trackPlayer begins the chase.
     */
    public Entity(int type, int frameWidth, int frameHeight,int length,byte[]data,int scalex,int scaley)
    {   
        super(Image.createImage(1, 1) );
		String filename;

		switch((type)){
			case 5 :
			filename = "/res/img/SpiderEnemy1.png";
			break;
			case 20 :
			filename = "/res/img/bat.png";
			break;
			case 6 : 
			filename = "/res/img/DragonEnemy.png";
			break;
			default :
			filename = "/res/img/bat.png";
		}
		
        this.grounded = false;
		path = new int[data.length];
		for(int i=0; i<data.length/2;i++ ){
			path[2*i] = scalex*data[2*i];
			path[2*i+1] = scaley*data[2*i+1];
		}
		pathLength = length;


		try {
		 
            setImage( Image.createImage(filename) ,frameWidth, frameHeight );
			pathIndex = 0;
			this.state = 7;

	        // speedX must be set before advancePath, which uses it as the horizontal step.
	        this.speedX = 3;
	        advancePath();


        }
        catch (Exception e) {
            e.printStackTrace();
        }
        allocateSequences(sequenceCount);
        int[] alertWaits = { 2 };
		int[] patrolWaits = { 2 };
		int[] patrolFrames = {0,1,2};
		int[] alertFrames = {3};
		defineReferencePixel(getWidth() / 2, getHeight() / 2);
        // Patrol cycles frames 0, 1 and 2 with a wait of 2 each; alert holds frame 3.
        setFrames(patrolSequence, patrolFrames);
		setFrameWaits(patrolSequence, patrolWaits);
        setFrames(alertSequence, alertFrames);
		setFrameWaits(alertSequence, alertWaits);
        playSequence(alertSequence, true);
    }
	/** Sets the next path point to move to */
	private void advancePath() {
		// Snaps to the current point, then splits the move to the next point into steps of speedX
		// pixels horizontally. The vertical share per step is stepY whole pixels plus
		// remainder/1024. For example, from (0,0) to (30,15) with speedX 3: steps = 10, numerator
		// = 15360/10 = 1536, stepY = 1 and remainder = 512, so act moves down 1 then 2 pixels
		// alternately, 15 in all.
		stepX = speedX;
		remainder = 0;
		fraction = 0;
		stepCounter = 0;
		// Wraps to point 0 after index pathLength-1, so the path repeats as a loop.
		int nextPoint = (pathIndex + 1) != pathLength ? (pathIndex + 1) : 0;
		int steps = Math.abs(path[2 * nextPoint] - path[2 * pathIndex])
				/ stepX;
		setPosition(path[2 * pathIndex], path[2 * pathIndex + 1]);
		if (steps != 0) {
			int numerator = (Math.abs(path[2 * nextPoint + 1]
					- path[2 * pathIndex + 1]) << 10)
					/ steps;
			stepY = (Math.abs(path[2 * nextPoint + 1] - path[2 * pathIndex + 1]))
					/ steps;

			remainder = Math.abs(numerator - (stepY << 10));
		} else {
			// When the horizontal gap is smaller than one step, the entity moves straight
			// vertically at speedX pixels per frame.
			stepX = 0;
			stepY = speedX;
		}
		// Steps are stored as magnitudes; the direction comes from comparing the two points, and
		// stepDirY carries the vertical sign.
		stepX = path[2 * nextPoint] > path[2 * pathIndex] ? Math
				.abs(stepX) : -Math.abs(stepX);
		stepY = Math.abs(stepY);
		stepDirY = path[2 * nextPoint + 1] > path[2 * pathIndex + 1] ? 1
				: -1;
		pathIndex = nextPoint;
	}
    
	/** Updates whether the sprite is hit.
	 * @param hit Whether hiting flash is on
	 */
	public final void setHitFlash(boolean hit){
			// Turning the flash on records the time and starts the blink in its hidden phase;
			// turning it off makes the sprite visible again.
			hitFlash = hit;
			if(hit){	
				hitTime = System.currentTimeMillis();
				blinkShow = false;
				blinkCounter = 0;
			}
			else{	
				hitTime = 0;
				this.setVisible(true);
			}
	}

	public final void updateBlink(){
		// With no hit active, hitTime is 0, so this clears the flash and shows the sprite on every
		// call; during a hit it ends the flash 2000 ms after setHitFlash(true).
		if(System.currentTimeMillis() - hitTime > 2000){
			setHitFlash(false);
		}
		// The counter must exceed the frame count before the phase switches, so visibleFrames and
		// hiddenFrames of 1 give two frames shown and two frames hidden.
		if(this.isHit()){
			if(blinkShow){
				this.setVisible(true);
				blinkCounter++;
				if(blinkCounter > visibleFrames){
					blinkShow = false;
					blinkCounter = 0;
				}
			}
			else{
				this.setVisible(false);
				blinkCounter++;
				if(blinkCounter > hiddenFrames){
					blinkCounter = 0;
					blinkShow = true;
				}
			}
		}
	}

	/** Returns whether the sprite is hit, i.e. hitFlash is true */
	public final boolean isHit() {
		return hitFlash;
	}

    /** Updates visibility and chasing state depending on player location
     */
    public final void trackPlayer(int playerX, int playerY)
    {
    	// While the entity is blinking, visibility is left to updateBlink.
    	if(!this.isHit()){
    		this.setVisible(false);
	    	if ((this.getX()+this.getWidth()) >= playerX - 352 & this.getX() <= playerX + 352)
	    	{
	    		if ((this.getY()+this.getHeight()) >= playerY - 416 & this.getY() <= playerY + 416)
	    		{
	    			this.setVisible(true);
	    		}
	    	}
        	// A state-7 entity starts chasing once its center is within 88 px horizontally and 104
        	// px vertically of the player; nothing here resets chasing.
        	if (state == 7 & ((this.getX()+this.getWidth()/2)>=playerX-88 & (this.getX()+this.getWidth()/2) <= playerX+88))				{
	    		if ((this.getY()+this.getHeight()/2) >= playerY - 104 & (this.getY()+this.getHeight()/2) <= playerY + 104)
	    			{
						chasing = true;   
                    	playSequence(patrolSequence, (stepX > 0) ? false : true);
	    			}
    		}
    	}
	    // Stored for act, which reads these values in its shooting and turning tests.
	    this.playerX = playerX;
	    this.playerY = playerY;
    }


	/**
	 * Behavior 2's speed turned towards the player. |d|/d is +1 or -1 depending on the player's
	 * side, so the speed keeps its size and points at the player; a player 30 px to the left gives
	 * d = -30 and speedX = -|speedX|. A player straight ahead (d = 0) leaves the heading.
	 */
	private int speedTowardPlayer() {
		return (playerX != this.getX()
				+ (this.getWidth() / 2)) ? (Math
				.abs(playerX
						- (this.getX() + (this
								.getWidth() / 2))) / (playerX
				- (this.getX() + (this.getWidth() / 2))))
				* Math.abs(speedX) : speedX;
	}

    /** Called once per frame to update the entity */
    public final void act() {
		// Living entities animate and move; once die has marked the entity dead, only the
		// explosion branch runs.
		if (isAlive() & !isDead())
		{
			try {
				// nextFrame throws if no sequence has been played yet, and any exception here is
				// ignored.
				nextFrame();
				} catch (Exception e) {
				}
			if(state==1){
				switch (behavior) {
				//Behavior Case 0 is basic moving in a line
				case 0:
					// Orientation 1 walks horizontally and flips the walk animation at each bound;
					// orientation 0 walks vertically between the Y limits held in minX and maxX.
					if(orientation==1){
					this.move( speedX , 0 );
					if(getX() >= maxX || getX() <= minX){
					
					speedX = -speedX;
					if(speedX > 0)
					playSequence(walkSequence, false);
					else
					playSequence(walkSequence, true);
					}
					}
					else{
					this.move( 0 , speedY );
					if(getY() >= maxX || getY() <= minX){
					
					speedY = -speedY;
					}
					
					}
					break;
				case 1:
					if(orientation==1){
					// Cooldown rises by one per frame up to cooldownMax (100), and a shot resets
					// it to 0, so at least 100 frames pass between shots.
					if(cooldown < cooldownMax)
					{
						cooldown++;
					}
					if(fired)
						shot.update();
					if (!firing) {
						this.move(speedX, 0);
					}
					// A shot requested on the previous frame is created here; facing 2 spawns it
					// near the left edge and facing 3 near the right edge.
					if (wantsShot & !isDead() )
					{
						int facing = speedX < 0 ? 2 : 3;
						shot = new Projectile(facing,15,5,Math.abs(speedX)+1 );
						shotPending = true;
						if (facing == 2){
							shot.setPosition(getX() + 5, getY() + 6);
						}
						else {
							shot.setPosition(getX() + getWidth() - 15, getY() + 6);
							shot.defineReferencePixel(shot.getWidth()/2, shot.getHeight()/2);
							shot.setupFrame();
						}
						firing = true;
						firingFrames = 0;
						shot.setVisible(true);
						wantsShot = false;
						shot.active = false;
						cooldown = 0;
					}
					// The entity stands still for attackFrames frames (12 or 16 from the
					// constructor); then the shot is marked fired and is updated every frame
					// after.
					if (firing) {
						if (firingFrames == attackFrames)
						{
							firingFrames = 0;
							firing = false;
							fired = true;
							shot.nextFrame();
						}
						this.playSequence(attackSequence, (speedX >= 0) ? false : true);

						firingFrames++;
					}
					// Within 88 px of player horizontally
					if (Math.abs(playerX
							- (this.getX() + (this.getWidth() / 2))) <= 88
					// ... within two sprite heights of player vertically
							&& Math.abs(playerY
									- (this.getY() + (this.getHeight() / 2))) <= 2 * this.getHeight()
					// ... if off cooldown
							&& cooldown >= cooldownMax
					// ... if player is in desired direction
							&& ((playerX - this.getX()) / speedX >= 0) && !firing)
					{
						// Dividing by speedX makes the last test a facing check: the result is
						// non-negative when the player lies on the side the entity is moving
						// toward.
						wantsShot = true;
					}
					// Because & binds tighter than ||, reaching maxX reverses direction even while
					// firing, whereas the minX test waits for firing to end.
					if(this.getX() >= maxX || this.getX() <= minX & !firing){
						
						speedX = -speedX;
					}
					if(!firing)
					{
					if(speedX > 0){
					playSequence(walkSequence, false);
					}
					else{
					playSequence(walkSequence, true);
					}
					}
					}
					break;
				case 2:
					// Behavior 2 walks within its bounds, turns toward a nearby player once
					// turnCounter passes 10, and attacks when the player is within one width
					// horizontally and half a height vertically.
					boolean moving = true, canAttack = false;
					// Within 50 px of player horizontally
					if (Math.abs(playerX - (this.getX() + (this.getWidth() / 2))) <= 50
					// ... within 30 px of player vertically
							&& Math.abs(playerY - (this.getY() + (this.getHeight() / 2))) <= 30)
					{
						canAttack = true;
					}
					if (!firing)
					{
						if (this.getX() <= maxX & this.getX() >= minX)
						{
							if (canAttack)
							{
								// Turn towards the player
								if (turnCounter > 10)
								{
									speedX = speedTowardPlayer();
									turnCounter = 0;
								}
								turnCounter++;
								if (this.speedX > 0)
								{
									playSequence(walkSequence, false);
								} else
								{
									playSequence(walkSequence, true);
								}
							}
						} else if (!canAttack)
						{
							// Must change heading
							speedX = -speedX;
							if (speedX > 0)
							{
								playSequence(walkSequence, false);
							} else
							{
								playSequence(walkSequence, true);
							}
						} else
						{
							// Heading is fine, can attack player
							moving = false;
							if (turnCounter > 10)
							{
								speedX = speedTowardPlayer();
								turnCounter = 0;
							}
							turnCounter++;
							if (this.speedX > 0)
							{
								playSequence(walkSequence, false);
							} else
							{
								playSequence(walkSequence, true);
							}
						}
						if (moving)
							this.move(speedX, 0);
					}

					// An attack starts only when ready is true; after an attack ends, ready stays
					// false for restFrames (10) frames.
					if (ready && !firing
							&& Math.abs(playerX
									- (this.getX() + (this.getWidth() / 2))) <= getWidth()
							&& Math.abs(playerY
									- (this.getY() + (this.getHeight() / 2))) <= getHeight() / 2)
					{
						firing = true;
						firingFrames = 0;
						// Choose animation
						if (speedX > 0)
						{
							this.playSequence(attackSequence, false);
						} else
						{
							this.playSequence(attackSequence, true);
						}
					}
					if (!ready)
					{
						restCounter++;
						if (restCounter >= restFrames)
						{
							ready = true;
							restCounter = 0;
						}
					}
					if (firing)
					{
						// attackFrames is 10 for behavior 2, so an attack lasts 10 frames before
						// the walk animation resumes.
						firingFrames++;
						if (firingFrames >= attackFrames)
						{
							firing = false;
							firingFrames = 0;
							ready = false;
							if (speedX > 0)
							{
								playSequence(walkSequence, false);
							} else
							{
								playSequence(walkSequence, true);
							}
						}
					}
					break;
				}
			}

			// State 0 moves without bounds checks; turnPending, set from outside, reverses the
			// speed on the current axis once and is then cleared.
			if(state == 0){
				switch (behavior) {
				case 0:
					if(orientation==1){
					if(turnPending){
					speedX = -speedX;
					if(speedX > 0)
					playSequence(walkSequence, false);
					else
					playSequence(walkSequence, true);
					turnPending = false;
					}
					this.move( speedX , 0 );
					}
					if(orientation==0){
					if(turnPending){
					speedY = -speedY;
					if(speedY > 0)
					playSequence(walkSequence, false);
					else
					playSequence(walkSequence, true);
					turnPending = false;
					}
					this.move( 0 , speedY );
					}
						break;
						case 1:
						if(orientation==1){
						if(turnPending){
						speedX = -speedX;
						if(speedX > 0)
						playSequence(walkSequence, false);
						else
						playSequence(walkSequence, true);
						turnPending = false;
						}
						this.move( speedX , 0 );
						}
						if(orientation==0){
						if(turnPending){
						speedY = -speedY;
						if(speedY > 0)
						playSequence(walkSequence, false);
						else
						playSequence(walkSequence, true);
						turnPending = false;
						}
						this.move( 0 , speedY );
						}
						
						
							break;
						}
			}
			// Chasing follows the path: X moves by stepX each frame, while Y moves by stepY plus
			// the carry from remainder, accumulated in 1/1024 units until a whole pixel is due.
			if(state==7 && chasing)
			{
				switch (behavior) {
				case 0:
					stepCounter++;
					int numerator = remainder * stepCounter + fraction;
					this.move( stepX , stepDirY * (stepY + (numerator >> 10))  );
					if(numerator >= (1024)){
						fraction = numerator - 1024;
						stepCounter = 0;
					}
					// A coordinate counts as reached when it lies between the target and target+3;
					// once both steps are zero, the next leg is planned and the animation faces
					// its direction.
					if(this.getX() >= path[2*pathIndex] && this.getX() <= path[2*pathIndex]+3)
						stepX = 0;
					if(this.getY() >= path[2*pathIndex+1] && this.getY() <= path[2*pathIndex+1]+3)
						stepY = 0;
					if(stepX == 0 && stepY == 0){
						advancePath();					
						this.playSequence(patrolSequence, (stepX > 0) ? false : true);
					}
					break;
				// Same path step as behavior 0.
				case 1:
					stepCounter++;
					numerator = remainder * stepCounter + fraction;
					this.move( stepX , stepDirY * (stepY + (numerator >> 10))  );
					if(numerator >= (1024)){
						fraction = numerator - 1024;
						stepCounter = 0;
					}
					if(this.getX() >= path[2*pathIndex] && this.getX() <= path[2*pathIndex]+3)
						stepX = 0;
					if(this.getY() >= path[2*pathIndex+1] && this.getY() <= path[2*pathIndex+1]+3)
						stepY = 0;
					if(stepX == 0 && stepY == 0){
						advancePath();					
						this.playSequence(patrolSequence, (stepX > 0) ? false : true);
					}
					break;
				}
			}
		}
		else if(isDead())
		{
			// Once frameCount passes the sequence length this sprite is hidden, and past twice the
			// length the shared explosion is reset and the entity vanishes; with 5 frames, it is
			// hidden after 6 and gone after 11.
			explosion.nextFrame();
			if(explosion.frameCount > 2 *explosion.frameSequence.length)
			{
				explosion.reset();
				explosion.finished=true;
				vanish();
			}
			else
			if(explosion.frameCount > 2* explosion.frameSequence.length / 2)
			{
				this.setVisible(false);
			}
			// A shooter's projectile outlives it: a shot already fired keeps updating, and an
			// unfired one is activated.
			if(behavior==1 && shot != null && !shot.active){
				if(fired)
					shot.update();
				else
					shot.active = true;
			}
		}
    }
	/** Activates the explosion and death of the entity*/
    public final void die() {
	      // The removed flag makes die take effect only once; later calls do nothing.
	      if (!removed ) {
	      	// The try covers entities that never created a shot; an unfired shot is hidden
	      	// off-screen at (-100,-100).
	      	try{
	        if (!fired)
	        {
	          shot.setVisible(false);
	          shot.setPosition(-100, -100);
	        }
		  }
		  catch(Exception e){}
	        if (explosion == null)
	        {
	          explosion = new Explosion();
	        }
	        else
	        {
	          explosion.reset();
	        }
		// Behavior 2 shifts the blast 10 px against its heading: to the left when moving right, to
		// the right otherwise.
		if(this.behavior!=2)
		        explosion.show(getX() + (getWidth() / 2), getY() + (getHeight() / 2), 0);
	else{
		if(this.speedX>0){
	        explosion.show(getX()+(getWidth() / 2)-10, getY() + (getHeight() / 2), 0);
		}
	else{
	        explosion.show(getX() + (getWidth() / 2) +10, getY() + (getHeight() / 2), 0);
	}
}
	        // Setting dead sends later act calls to the explosion branch; alive stays true until
	        // vanish.
	        markDead();
	        this.removed = true;
        }
    }
	/** Vanishes entity off screen and sets alive = false;*/
    private void vanish ()
    {
        // Parks the sprite off-screen and stops its movement; with alive false, act no longer
        // enters the movement branch.
        setVisible(false);
        setPosition(-100,-100);
        setSpeed(0,0);
        alive = false;
    }
	/** Sets speed in the x and y directions */
    private void setSpeed(int speedx, int speedy)
    {
        this.speedX = speedx;
        this.speedY = speedy;
    }

	/** Returns information about the collision */
	public final CollisionInfo computeHitbox
	(ScrollingTileMap tileMap)
	{
	
		// Samples the tile index at the top center, at the left and right edges at mid height, and
		// at the center, then reads a tile value only where the index is non-negative.
		hitbox.reset();
		hitbox.hitHead
		= tileMap.indexAt(getX() + getWidth() / 2, getY());
		hitbox.topLeftTile
			= tileMap.indexAt(getX(), getY()+getHeight() / 2);
		hitbox.topRightTile
			= tileMap.indexAt(getX()+getWidth(), getY()+getHeight() / 2);
		hitbox.bottomTile
			= tileMap.indexAt(getX()+getWidth(), getY()+getHeight() / 2);
		hitbox.midTile
			= tileMap.indexAt
				(getX() + getWidth() / 2, getY()  +getHeight() / 2);
		if (hitbox.hitHead >= 0)
			hitbox.hitLeft = tileMap.tileAt(hitbox.hitHead);
		if (hitbox.topLeftTile >= 0)
			hitbox.hitRight = tileMap.tileAt(hitbox.topLeftTile);
		if (hitbox.topRightTile >= 0)
			hitbox.hitTop = tileMap.tileAt(hitbox.topRightTile);
		if (hitbox.bottomTile >= 0)
			hitbox.hitBodyBottom = tileMap.tileAt(hitbox.bottomTile);
		if (hitbox.midTile >= 0)
			hitbox.hitBottom = tileMap.tileAt(hitbox.midTile);
		// If couldn't hit anything, return null 
		if (hitbox.hitLeft == 0
				&& hitbox.hitRight == 0
				&& hitbox.hitTop == 0
				&& hitbox.hitBodyBottom == 0
				&& hitbox.hitBottom == 0)
			return null;
		// Otherwise return hitbox
		return hitbox;
	}
	/** Returns "fds" */
    public final String toString()
    {
     return "fds";
    }

    private void allocateSequences(int sequences) {
        // Both tables must be allocated before setFrames, setFrameWaits or playSequence; the
        // constructors give them sequenceCount (2) rows.
        frameSequences = new int[sequences][];
		frameWaits = new int[sequences][];
    }

    private void setFrames(int sequence, int[] frames) {
        // Out-of-range sequence numbers are ignored.
        if ( (sequence >= 0) && (sequence < frameSequences.length)) {
            frameSequences[sequence] = frames;
			waitCounter = 0;
        }
    }
		
    private void setFrameWaits(int sequence, int[] waits) {
        if ( (sequence >= 0) && (sequence < frameWaits.length)) {
            frameWaits[sequence] = waits;
        }
	}

    private void playSequence(int sequence, boolean flip) {
		try {
            // flip true draws the image unmirrored and false mirrors it; callers pass false when
            // moving right.
            setTransform(flip ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
		
	            // The sequence restarts only when it changes, so calling this every frame with the
	            // same sequence keeps the animation running.
	            if ( (sequence >= 0) && (sequence < frameSequences.length) &&
	                (sequence != currentSequence)) {
	            currentSequence = sequence;
	            setFrameSequence(frameSequences[sequence]);
	            waitCounter = 0;
	        }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void nextFrame() {
	
		// Holds each frame for its wait count: a wait list whose length differs from the sequence
		// uses its first entry for all frames, otherwise the entry for the current frame; with a
		// wait of 2, the sprite advances on every second call.
		if (frameWaits[currentSequence] != null) {
	        if(frameWaits[currentSequence].length != frameSequences[currentSequence].length){
	            waitCounter++;
	            if (waitCounter != frameWaits[currentSequence][0]) {
	                return;
	            }
	        }
	        else {
	            waitCounter++;
	            if (waitCounter != frameWaits[currentSequence][this.getFrame()]) {
	                return;
	            }
	        }
	        waitCounter = 0;
	    }
	    super.nextFrame();
    	
    }

    /** Signals that the entity is now considered 'dead' */
    private void markDead()
    {
        dead = true;
    }
    /** Returns true if the entity is 'dead'. */
    public final boolean isDead()
    {
        return dead;
    }
    /** Returns whether the entity is alive */
    public final boolean isAlive()
    {
        return alive;
    }

}
