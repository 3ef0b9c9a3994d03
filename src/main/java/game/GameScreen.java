/*
 * Runs the whole game on one full-screen canvas. The screen field decides where key events go (the
 * menu or play) and what render draws each frame. Level state is rebuilt by loadLevel from the
 * Levels tables. Each update moves the player first, then the elevators, gongs, portals, heals,
 * shuriken, enemies and boss against the new position. Key handlers only set flags: held keys stay
 * set until release, while downPressed and throwPressed stay latched until updateObjects reads and
 * clears them. A lost life reloads the current level, and end keeps a message up for sixty updates
 * before showMenu returns to the menu.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import base.BossEnemy;
import base.CharacterSprite;
import base.CollisionInfo;
import base.Elevator;
import base.Entity;
import base.Font2;
import base.GameLoop;
import base.Gong;
import base.MenuScreen;
import base.Projectile;
import base.ScrollingTileMap;
import base.Settings;
import base.SmsSender;
import base.SoundPlayer;
import base.Teleport;

/** The canvas that joins the menu, the sound and the play. */
public final class GameScreen extends GameLoop {

	/**
	 * Used only for the hint line that drawGame draws.
	 */
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Flipped by settings option 3; while false, drawGame skips the hint line.
	 */
	public static boolean hints = true;

	/**
	 * Raw key codes of the soft keys. keyPressed treats the left one as select and the right one
	 * as back, or as the way to the menu during play.
	 */
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;

	// screens beside the menu's own modes
	static final int MENU = 0, BUY = 1, SMS = 2, PLAY = 3;

	/**
	 * SPEED is pixels per update sideways. A jump starts with fallSpeed at -JUMP, and falling is
	 * capped at MAX_FALL pixels per update. A gong can be enabled only once its count has reached
	 * GONG_COUNT.
	 */
	static final int MAX_HEALTH = 3, LIVES = 3, SPEED = 3, JUMP = 12, MAX_FALL = 6, GONG_COUNT = 30;
	/**
	 * Name of the record store that holds one byte, the level reached.
	 */
	static final String SAVE = "save";

	// the player's sequences; die is last, so setAnimation locks on it
	private static final int STAND = 0, RUN = 1, JUMPING = 2, THROW = 3, DIE = 4;
	// type of tile ids 1..5: ground, wall, platform, spikes, exit
	private static final int[] TILE_TYPES = { 6, 7, 8, 1, 4 };

	MenuScreen menu;
	SoundPlayer sound;
	/**
	 * MENU shows the menu, whose own mode picks the page; BUY and SMS are the order screens; PLAY
	 * is the game.
	 */
	int screen = MENU;
	/**
	 * Read from the application properties in the constructor; a null smsNumber disables the buy
	 * item.
	 */
	private String smsText, smsNumber, link;

	ScrollingTileMap map;
	CharacterSprite player;
	/**
	 * level counts from 1, so the Levels tables are indexed by level - 1.
	 */
	int level, lives, health;
	/**
	 * Set by startGame and cleared by end; while true, Continue resumes play without reloading.
	 */
	boolean inProgress;
	/**
	 * Top-left corner, in map pixels, of the 176x208 view; it is set by follow.
	 */
	int camX, camY;
	Entity[] enemies;
	Elevator[] elevators;
	Teleport[] teleports;
	Gong[] gongs;
	/**
	 * One frame index per gong, returned by advance; drawGame uses it to pick a 32-pixel-wide
	 * region of gongImage.
	 */
	private int[] gongFrames;
	private Image gongImage;
	Projectile[] heals;
	/**
	 * Null while nothing is flying, which keeps it to one shuriken at a time.
	 */
	Projectile shuriken;
	/**
	 * Null on levels whose BOSS entry is null.
	 */
	BossEnemy boss;

	// keys: held, and pressed once
	boolean left, right, up, fire, throwPressed, downPressed;
	/**
	 * Updates left to show the throw pose; set to 5 on each throw.
	 */
	private int throwTimer;
	/**
	 * Recomputed by every updateObjects call. They choose the hint line, and atGong also blocks
	 * throwing.
	 */
	boolean atGong, atPortal;
	String message;
	/**
	 * While above zero, play is frozen and update only counts it down.
	 */
	int messageTimer;

	public GameScreen() {
		setFullScreenMode(true);
		setFps(30);
		GameMidlet midlet = GameMidlet.instance;
		smsText = midlet.getAppProperty("Order-Sms");
		smsNumber = midlet.getAppProperty("Order-Number");
		link = midlet.getAppProperty("Start-App");
		menu = new MenuScreen(midlet.getAppProperty("Order-Message"), smsText, smsNumber, link);
		// Item 2 is the buy item; it needs an order number.
		menu.setItemEnabled(2, smsNumber != null);
		// Item 0 is Continue, enabled only when a saved level exists.
		menu.setItemEnabled(0, RecordStorage.loadData(SAVE) != null);
		sound = new SoundPlayer();
		map = new ScrollingTileMap(16, 16);
		try {
			gongImage = Image.createImage("/res/img/gong.png");
		} catch (Exception e) {
			// Without the gong strip, a blank image of one 32x24 frame gives drawRegion something
			// to draw from.
			gongImage = Image.createImage(32, 24);
		}
	}

	public final void start() {
		// Loading starts before the loop. Every sound call checks sound.loaded, so the loop can
		// run before loading ends.
		sound.startLoading();
		startLoop();
	}

	protected final void keyPressed(int keyCode) {
		// Soft keys become action 0, so they match none of the game-action cases below.
		int action = keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT ? 0 : getGameAction(keyCode);
		if (screen == PLAY) {
			// During play the right soft key opens the menu and the game waits; every other key
			// only sets a flag.
			if (keyCode == SOFT_RIGHT) {
				showMenu();
			} else {
				setKey(action, true);
			}
			return;
		}
		boolean select = keyCode == SOFT_LEFT || action == FIRE;
		boolean back = keyCode == SOFT_RIGHT;
		// On the order screens, up and down scroll the text. Select on BUY sends the SMS and moves
		// to the SMS screen, which shows SmsSender.sent.
		if (screen == BUY || screen == SMS) {
			if (action == UP || action == DOWN) {
				menu.scroll(action == DOWN);
			} else if (select && screen == BUY) {
				SmsSender.sendSms(smsText, smsNumber);
				menu.resetScroll();
				screen = SMS;
			} else if (back) {
				screen = MENU;
			}
			return;
		}
		// Menu modes, as choose sets them: 0 is the main list, 1 and 3 are scrolling text pages, 2
		// is the exit question, 4 is settings and 5 is the link page.
		switch (menu.mode) {
		case 0:
			if (action == UP) {
				menu.moveUp();
			} else if (action == DOWN) {
				menu.moveDown();
			} else if (select) {
				choose(menu.getSelected());
			} else if (back) {
				// Back on the main list asks whether to exit.
				menu.mode = 2;
			}
			break;
		case 1:
		case 3:
			if (action == UP || action == DOWN) {
				menu.scroll(action == DOWN);
			} else if (back) {
				menu.mode = 0;
			}
			break;
		case 2:
			if (select) {
				// Sound is released before stop ends the loop.
				sound.release();
				stop();
			} else if (back) {
				menu.mode = 0;
			}
			break;
		case 4:
			if (action == UP) {
				// Adding 3 modulo 4 steps back with wrap-around, so 0 becomes 3.
				menu.optionIndex = (menu.optionIndex + 3) % 4;
			} else if (action == DOWN) {
				// Steps forward with wrap-around, so 3 becomes 0.
				menu.optionIndex = (menu.optionIndex + 1) % 4;
			} else if (select) {
				toggle(menu.optionIndex);
			} else if (back) {
				menu.mode = 0;
			}
			break;
		case 5:
			// Only the left soft key opens the link, not fire. A failed request is printed and the
			// page stays.
			if (keyCode == SOFT_LEFT) {
				try {
					GameMidlet.instance.platformRequest(link);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (back) {
				menu.mode = 0;
			}
			break;
		}
	}

	protected final void keyReleased(int keyCode) {
		// Release clears the held flags. It never clears the down or throw latches, because setKey
		// only ORs them.
		if (keyCode != SOFT_LEFT && keyCode != SOFT_RIGHT) {
			setKey(getGameAction(keyCode), false);
		}
	}

	private void setKey(int action, boolean pressed) {
		switch (action) {
		case LEFT:
			left = pressed;
			break;
		case RIGHT:
			right = pressed;
			break;
		case UP:
			up = pressed;
			break;
		case DOWN:
			// The OR keeps a press latched until updateObjects consumes it, even when the key is
			// released before the next update.
			downPressed |= pressed;
			break;
		case FIRE:
			fire = pressed;
			// fire is held for the gong, while throwPressed latches the same press for one throw.
			throwPressed |= pressed;
			break;
		}
	}

	private void choose(int item) {
		switch (item) {
		case 0:
			// Continue resumes a game in progress, or else starts one at the level stored in the
			// save's first byte.
			if (inProgress) {
				screen = PLAY;
			} else {
				byte[] saved = RecordStorage.loadData(SAVE);
				if (saved != null) {
					startGame(saved[0]);
				}
			}
			break;
		case 1:
			startGame(1);
			break;
		case 2:
			menu.resetScroll();
			screen = BUY;
			break;
		case 3:
			menu.optionIndex = 0;
			menu.mode = 4;
			break;
		case 4:
			menu.resetScroll();
			menu.mode = 1;
			break;
		case 5:
			menu.resetScroll();
			menu.mode = 3;
			break;
		case 6:
			menu.mode = 5;
			break;
		case 7:
			menu.mode = 2;
			break;
		}
	}

	private void toggle(int option) {
		switch (option) {
		case 0:
			Settings.vibration = !Settings.vibration;
			break;
		case 1:
			Settings.music = !Settings.music;
			break;
		case 2:
			Settings.sound = !Settings.sound;
			break;
		case 3:
			hints = !hints;
			break;
		}
	}

	/** Back to the main menu; the game in progress waits. */
	void showMenu() {
		screen = MENU;
		menu.mode = 0;
		// Continue counts as available while a game waits, even with no save yet.
		menu.setItemEnabled(0, inProgress || RecordStorage.loadData(SAVE) != null);
		menu.reset();
		if (sound.loaded) {
			// Track 3 is the track update plays as music; here it is passed with the first flag
			// false, the reverse of update's call.
			sound.updateTrack(false, 3, false);
		}
	}

	private void startGame(int n) {
		// Lives are reset only here. loadLevel leaves them alone, so reloading after a death keeps
		// the count.
		lives = LIVES;
		loadLevel(n);
		inProgress = true;
		screen = PLAY;
	}

	/** Builds level n from its data and saves it as reached. */
	void loadLevel(int n) {
		level = n;
		// Saved on every load, reloads included, so Continue starts from the last level entered.
		new RecordStorage().saveData(SAVE, new byte[] { (byte) n });
		int i = n - 1;
		map.init(Levels.SIZE[i][0], Levels.SIZE[i][1], "/res/img/tiles.png", 16, 16, Levels.CELLS[i], true);
		byte[][] records = Levels.ENEMIES[i];
		byte[][] chasers = Levels.CHASERS[i];
		// Plain records fill the front of the array and chasers follow; the tests pick enemies by
		// this order.
		enemies = new Entity[records.length + chasers.length];
		for (int j = 0; j < records.length; j++) {
			enemies[j] = new Entity(records[j], 16, 16);
			fit(enemies[j]);
		}
		for (int j = 0; j < chasers.length; j++) {
			byte[] c = chasers[j];
			// A chaser record's first four bytes go to the constructor as numbers and the rest
			// become its path, so a 10-byte record gives 6 path bytes.
			byte[] points = new byte[c.length - 4];
			System.arraycopy(c, 4, points, 0, points.length);
			enemies[records.length + j] = new Entity(c[0], c[1], c[2], c[3], points, 16, 16);
			fit(enemies[records.length + j]);
		}
		// The explosion is static, so it is shared by all enemies and reset for each new level.
		Entity.explosion.reset();
		elevators = new Elevator[Levels.ELEVATORS[i].length];
		for (int j = 0; j < elevators.length; j++) {
			elevators[j] = new Elevator(Levels.ELEVATORS[i][j], 16, 16);
			fit(elevators[j]);
		}
		int[][] t = Levels.TELEPORTS[i];
		teleports = new Teleport[t.length];
		for (int j = 0; j < t.length; j++) {
			teleports[j] = new Teleport(t[j][0], t[j][1], t[j][2], t[j][3], 16, 16);
		}
		gongs = new Gong[Levels.GONGS[i].length];
		gongFrames = new int[gongs.length];
		for (int j = 0; j < gongs.length; j++) {
			gongs[j] = new Gong(Levels.GONGS[i][j][0], Levels.GONGS[i][j][1], 16, Levels.SIZE[i][0]);
		}
		heals = new Projectile[Levels.HEALS[i].length];
		for (int j = 0; j < heals.length; j++) {
			heals[j] = new Projectile();
			fit(heals[j]);
			// Cell coordinates times 16, then shifted 1 pixel right and 2 down inside the cell.
			heals[j].setPosition(Levels.HEALS[i][j][0] * 16 + 1, Levels.HEALS[i][j][1] * 16 + 2);
		}
		boss = Levels.BOSS[i] == null ? null : new BossEnemy(Levels.BOSS[i][0], Levels.BOSS[i][1]);
		// The null check in the condition skips the loop on levels without a boss.
		for (int j = 0; boss != null && j < boss.sprites.length; j++) {
			fit(boss.sprites[j]);
		}
		// A shuriken still flying from before is dropped.
		shuriken = null;
		health = MAX_HEALTH;
		player = new CharacterSprite("/res/img/hero.png", 24, 32, 8);
		// Five sequences, indexed by STAND through DIE.
		player.allocateSequences(5);
		player.setFrames(STAND, new int[] { 0 });
		player.setFrames(RUN, new int[] { 1, 2, 3, 2 });
		player.setFrameDelays(RUN, new int[] { 3 });
		player.setFrames(JUMPING, new int[] { 4 });
		player.setFrames(THROW, new int[] { 5 });
		player.setFrames(DIE, new int[] { 6 });
		player.setTileTypes(TILE_TYPES);
		fit(player);
		player.alignMode = CharacterSprite.ALIGN_RIGHT;
		player.setAnimation(STAND, false);
		player.setPosition(Levels.START[i][0] * 16, Levels.START[i][1] * 16);
		// Forces a full map paint around the new start position.
		follow(getGraphics(), true);
	}

	/**
	 * MicroEmulator 2.0.4 keeps a sprite's first collision rectangle (1x1 here) when setImage
	 * changes the frame size, where MIDP resets it to the frame.
	 */
	private static void fit(Sprite s) {
		s.defineCollisionRectangle(0, 0, s.getWidth(), s.getHeight());
	}

	/** Puts the camera on the player inside the map and scrolls the map there. */
	private void follow(Graphics g, boolean force) {
		// Centres the view on the player (88 and 104 are half of 176x208), then clamps it to the
		// map. For example, a player centre at x 50 gives 50 - 88 < 0, so camX is 0; a 40-column
		// map caps camX at 640 - 176 = 464.
		camX = Math.max(0, Math.min(player.getAlignedX() + player.getRightOffset() / 2 - 88, map.getColumnCount() * 16 - 176));
		camY = Math.max(0, Math.min(player.getY() + player.getHeight() / 2 - 104, map.getRowCount() * 16 - 208));
		map.paint(g, camX, camY, force);
	}

	private int typeOf(int tile) {
		// Ids outside 1..5, 0 included, give type 0, which falls in none of the ranges used: 1 to
		// 3 kill, 4 to 5 exit, 6 to 8 stop the head. For example, tile 4 maps to TILE_TYPES[3] = 1
		// and kills.
		return tile > 0 && tile <= TILE_TYPES.length ? TILE_TYPES[tile - 1] : 0;
	}

	private boolean isType(int tile, int from, int to) {
		int type = typeOf(tile);
		return type >= from && type <= to;
	}

	/**
	 * True on ground tiles or on top of any elevator.
	 */
	private boolean standing() {
		if (player.checkGround(map, camX, camY, 0)) {
			return true;
		}
		for (int i = 0; i < elevators.length; i++) {
			if (player.checkBelow(elevators[i]) != null) {
				return true;
			}
		}
		return false;
	}

	private void play(int track) {
		// Sound effects need the sound setting and loaded sounds. The last flag is true here and
		// false for the music in update.
		if (Settings.sound && sound.loaded) {
			sound.updateTrack(true, track, true);
		}
	}

	public final void update() {
		if (screen != PLAY) {
			return;
		}
		// 60 updates is about two seconds at the 30 fps set in the constructor; the menu appears
		// when the count reaches zero.
		if (messageTimer > 0) {
			if (--messageTimer == 0) {
				showMenu();
			}
			return;
		}
		if (Settings.music && sound.loaded) {
			sound.updateTrack(true, 3, false);
		}
		if (player.frozen) {
			// the player's explosion runs, then a life is lost
			player.effect.nextFrame();
			// The life is lost only after the effect has run more than twice through its sequence,
			// for example past 8 frames when the sequence has 4.
			if (player.effect.frameCount > 2 * player.effect.frameSequence.length) {
				if (--lives > 0) {
					BossEnemy last = boss;
					// Rebuilds the player, enemies and objects at the level start; lives are not
					// touched.
					loadLevel(level);
					if (last != null) {
						// a life lost leaves the boss as hurt as it was
						boss.health = last.health;
					}
				} else {
					end("Игра окончена");
				}
			}
			return;
		}
		movePlayer();
		// Objects are skipped once the player is frozen or play has left PLAY.
		if (!player.frozen && screen == PLAY) {
			updateObjects();
		}
	}

	private void movePlayer() {
		boolean facingLeft = player.alignMode == CharacterSprite.ALIGN_LEFT;
		// When both keys are held, left wins.
		int dx = left ? -SPEED : right ? SPEED : 0;
		if (dx != 0) {
			if (dx < 0 != facingLeft) {
				int x = player.getAlignedX();
				facingLeft = dx < 0;
				player.alignMode = facingLeft ? CharacterSprite.ALIGN_LEFT : CharacterSprite.ALIGN_RIGHT;
				// the turn first, so that its shift of the position is undone by setAlignedX
				player.setTransform(facingLeft ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
				player.setAlignedX(x);
			}
			// A wall on the side being walked to leaves x unchanged.
			if (!player.checkWall(map, camX, camY, -dx, dx > 0)) {
				player.moveBy(dx, 0);
			}
		}
		// Rising moves one pixel at a time, so a solid tile (types 6 to 8) reported in hitLeft can
		// stop the player right under it. Gravity is then added, so the rise shrinks each update
		// until fallSpeed is no longer negative.
		if (player.fallSpeed < 0) {
			for (int i = player.fallSpeed; i < 0; i++) {
				player.moveBy(0, -1);
				CollisionInfo head = player.scanTiles(map, camX, camY);
				if (head != null && isType(head.hitLeft, 6, 8)) {
					player.moveBy(0, 1);
					player.fallSpeed = 0;
					break;
				}
			}
			player.fallSpeed += player.gravity;
		} else if (standing()) {
			player.fallSpeed = 0;
			if (up) {
				player.fallSpeed = -JUMP;
				play(5);
			}
		} else {
			// Falling speeds up by gravity up to MAX_FALL. The player moves one pixel at a time
			// and stops as soon as it stands, so it never sinks into the ground or an elevator.
			player.fallSpeed = Math.min(player.fallSpeed + player.gravity, MAX_FALL);
			for (int i = 0; i < player.fallSpeed && !standing(); i++) {
				player.moveBy(0, 1);
			}
		}
		// Pose priority: throwing, then airborne, then running, then standing.
		int anim = throwTimer > 0 ? THROW : player.fallSpeed != 0 ? JUMPING : dx != 0 ? RUN : STAND;
		if (throwTimer > 0) {
			throwTimer--;
		}
		player.setAnimation(anim, facingLeft);
		player.nextFrame();
		player.updateBlink();

		CollisionInfo info = player.scanTiles(map, camX, camY);
		if (info != null) {
			// A deadly tile on any of the five sides kills.
			if (isType(info.hitLeft, 1, 3) || isType(info.hitBodyBottom, 1, 3) || isType(info.hitRight, 1, 3)
					|| isType(info.hitTop, 1, 3) || isType(info.hitBottom, 1, 3)) {
				die();
			} else if ((isType(info.hitRight, 4, 5) || isType(info.hitTop, 4, 5) || isType(info.hitBottom, 4, 5)) && gongsEnabled()) {
				play(10);
				if (level < Levels.COUNT) {
					loadLevel(level + 1);
				}
			}
		}
	}

	/**
	 * True when the level has no gongs.
	 */
	private boolean gongsEnabled() {
		for (int i = 0; i < gongs.length; i++) {
			if (!gongs[i].enabled) {
				return false;
			}
		}
		return true;
	}

	private void updateObjects() {
		// Centre of the player's body, used for portals, enemies and the boss.
		int px = player.getAlignedX() + player.getRightOffset() / 2;
		int py = player.getY() + player.getHeight() / 2;

		for (int i = 0; i < elevators.length; i++) {
			Elevator el = elevators[i];
			// Riding is decided before the elevator moves, so the player is carried by the
			// elevator's own step; a rising player is not carried.
			boolean riding = player.fallSpeed >= 0 && player.checkBelow(el) != null;
			int x = el.getX(), y = el.getY();
			el.update();
			if (riding) {
				player.moveBy(el.getX() - x, el.getY() - y);
			}
		}

		atGong = false;
		for (int i = 0; i < gongs.length; i++) {
			Gong gong = gongs[i];
			boolean near = gong.overlaps(player.getAlignedX(), player.getY(), player.getRightOffset(), player.getHeight());
			atGong |= near;
			// A gong is enabled the first time fire is held near it after its count reaches
			// GONG_COUNT.
			gongFrames[i] = gong.advance(near && fire);
			if (near && fire && !gong.enabled && gong.count >= GONG_COUNT) {
				gong.enabled = true;
				play(9);
			}
		}

		atPortal = false;
		for (int i = 0; i < teleports.length; i++) {
			Teleport tp = teleports[i];
			// portalAt returns 0 for no portal, or the id of the portal at the point; opposite
			// gives the other end.
			int p = tp.portalAt(px, py);
			if (p != 0 && tp.collidesWith(player.getAlignedX(), player.getY(), player.getRightOffset(), player.getHeight(), p)) {
				atPortal = true;
				if (downPressed) {
					downPressed = false;
					int o = Teleport.opposite(p);
					// Puts the player's feet 32 pixels below the far portal's y, so a
					// 32-pixel-tall player ends up at that y itself.
					player.setPosition(tp.getPortalX(o) + 8, tp.getPortalY(o) + 32 - player.getHeight());
					follow(getGraphics(), false);
					// The break allows one teleport per press.
					break;
				}
			}
		}
		// Cleared every update, so a press away from a portal is not kept for later.
		downPressed = false;

		for (int i = 0; i < heals.length; i++) {
			// Heals are taken only when health is below MAX_HEALTH; a taken heal is hidden for the
			// rest of the level.
			if (heals[i].isVisible() && health < MAX_HEALTH && player.collidesWith(heals[i], false)) {
				heals[i].setVisible(false);
				health++;
			}
		}

		// No throw at a gong, since fire is striking it there, and none while a shuriken flies.
		if (throwPressed && !atGong && shuriken == null) {
			boolean toLeft = player.alignMode == CharacterSprite.ALIGN_LEFT;
			shuriken = new Projectile(1);
			fit(shuriken);
			shuriken.setPosition(toLeft ? player.getX() : player.getX() + player.getWidth() - 7, player.getY() + 10);
			shuriken.setVisible(true);
			shuriken.launch(toLeft ? 2 : 3, 6);
			throwTimer = 5;
			play(6);
		}
		// Cleared even when the throw was refused, so a press made at a gong never throws later.
		throwPressed = false;
		if (shuriken != null) {
			shuriken.update();
			// Dropped on hitting a tile, or once x is more than 16 pixels left of the view or past
			// its 176-pixel width.
			if (shuriken.checkHit(map) != null || shuriken.getX() < camX - 16 || shuriken.getX() > camX + 176) {
				shuriken = null;
			}
		}

		for (int i = 0; i < enemies.length; i++) {
			Entity e = enemies[i];
			if (!e.isAlive()) {
				continue;
			}
			e.trackPlayer(px, py);
			e.act();
			e.updateBlink();
			// A walker in state 0 that touches the map is marked so that a later act turns it.
			if (e.state == 0 && !e.turnPending && e.computeHitbox(map) != null) {
				e.turnPending = true;
			}
			if (e.shot != null && e.shot.isVisible()) {
				// Refit every update while the shot is visible.
				fit(e.shot);
				if (e.shot.checkHit(map) != null) {
					e.shot.setVisible(false);
				} else if (player.isHitBy(e.shot)) {
					e.shot.setVisible(false);
					hurt();
				}
			}
			// A dying enemy's shot is still handled above, but the enemy takes no more hits or
			// contact.
			if (e.isDead()) {
				continue;
			}
			// A shuriken hit uses up the shuriken and skips contact for this enemy.
			if (shuriken != null && shuriken.collidesWith(e, false)) {
				shuriken = null;
				hitEnemy(e);
				continue;
			}
			CollisionInfo c = player.checkCollision(e, true);
			// A stomp is a fall that touches the enemy with hitBodyBottom 5; it hits the enemy and
			// bounces the player up at 8. Any other contact hurts the player.
			if (player.fallSpeed > 0 && c != null && c.hitBodyBottom == 5) {
				hitEnemy(e);
				player.fallSpeed = -8;
			} else if (player.checkCollision(e, false) != null) {
				hurt();
			}
		}

		if (boss != null) {
			boss.update(px, py);
			for (int i = 0; i < boss.sprites.length; i++) {
				// The boss's sprites that touch the player hurt it and are reset.
				if (player.isHitBy(boss.sprites[i])) {
					boss.sprites[i].reset();
					hurt();
				}
			}
			if (shuriken != null && !boss.dying && CollisionInfo.overlaps(shuriken.getX(), shuriken.getY(), shuriken.getWidth(), shuriken.getHeight(),
					boss.getX(), boss.getY(), BossEnemy.getWidth(), BossEnemy.getHeight())) {
				shuriken = null;
				// Health drops only while the boss is not active (blinking). The shuriken is used
				// up either way.
				if (!boss.isActive()) {
					boss.health--;
					boss.setActive(true);
					play(7);
				}
			}
			// The win comes when the boss's first explosion has run more than twice through its
			// sequence.
			if (boss.dying && boss.explosions[0].frameCount > 2 * boss.explosions[0].frameSequence.length) {
				end("Победа!");
			}
		}
	}

	private void hitEnemy(Entity e) {
		e.health--;
		e.setHitFlash(true);
		play(7);
		if (e.health <= 0) {
			e.die();
		}
	}

	void hurt() {
		// Blinking or frozen makes the player immune, so one touch costs one point.
		if (player.isAnimating() || player.frozen) {
			return;
		}
		health--;
		player.setAnimating(true);
		if (Settings.vibration) {
			GameMidlet.display.vibrate(300);
		}
		if (health <= 0) {
			die();
		}
	}

	private void die() {
		// DIE is the last sequence; startEffect starts the explosion that update waits on.
		player.setAnimation(DIE, player.alignMode == CharacterSprite.ALIGN_LEFT);
		player.startEffect(true);
	}

	/** Game over or won: shows the message, then the menu. */
	private void end(String text) {
		inProgress = false;
		message = text;
		messageTimer = 60;
	}

	public final void render(Graphics g) {
		// Clears the whole canvas before each view, and flushGraphics shows the frame.
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		switch (screen) {
		case MENU:
			menu.paint(g);
			break;
		case BUY:
			menu.drawOrder(g);
			break;
		case SMS:
			menu.drawSmsOrder(g, SmsSender.sent);
			break;
		case PLAY:
			drawGame(g);
			break;
		}
		flushGraphics();
	}

	private void drawGame(Graphics g) {
		// Paints the map at the current camera before the world objects are drawn on top.
		follow(g, false);
		g.translate(-camX, -camY);
		for (int i = 0; i < gongs.length; i++) {
			// Frame n starts 32n pixels into the gong strip, drawn at the gong's base point.
			g.drawRegion(gongImage, gongFrames[i] * 32, 0, 32, 24, 0, gongs[i].getBaseX(), gongs[i].getBaseY(), 0);
		}
		for (int i = 0; i < heals.length; i++) {
			heals[i].paint(g);
		}
		for (int i = 0; i < elevators.length; i++) {
			elevators[i].paint(g);
		}
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].paint(g);
			if (enemies[i].shot != null) {
				enemies[i].shot.paint(g);
			}
		}
		Entity.explosion.paint(g);
		player.paint(g);
		if (player.effect != null) {
			player.effect.paint(g);
		}
		if (shuriken != null) {
			shuriken.paint(g);
		}
		if (boss != null) {
			for (int i = 0; i < boss.sprites.length; i++) {
				boss.sprites[i].paint(g);
			}
		}
		// Undoes the translation so the boss and the text use screen coordinates.
		g.translate(camX, camY);
		if (boss != null) {
			boss.paint(g, camX, camY);
		}
		String hud = "Сила " + health + "  Жизни " + lives + "  Уровень " + level;
		Font2.drawString(g, hud, 2, 2);
		if (hints) {
			// The gong hint takes priority over the portal hint.
			String hint = atGong ? "Держите 5 - бить в гонг" : atPortal ? "Нажмите 8 - войти в портал" : "4, 6 - идти, 2 - прыжок, 5 - сюрикен";
			g.setFont(font);
			g.setColor(0xffffff);
			// Placed just above the label row at the bottom, centred at x 88.
			g.drawString(hint, 88, 208 - Font2.getHeight() - font.getHeight(), Graphics.TOP | Graphics.HCENTER);
		}
		if (messageTimer > 0) {
			Font2.drawString(g, message, 88 - Font2.stringWidth(message) / 2, 98);
		}
		// Label for the right soft key, in the bottom-right corner.
		Font2.drawString(g, "Меню", 176 - Font2.stringWidth("Меню"), 208 - Font2.getHeight());
	}
}
