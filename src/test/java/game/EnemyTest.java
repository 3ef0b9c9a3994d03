/*
 * Tests the enemies of level 1, the shuriken and the level-2 boss in the running game, using the
 * HeadlessMidlet helpers. Each test starts a new game from the menu and takes an enemy from the
 * screen's enemies array. Behaviour is checked either by waiting in real time with waitFor or by
 * changing fields inside paused, so the loop does not update while they change.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The enemies of level 1, the shuriken and the boss. */
public class EnemyTest extends HeadlessMidlet {

	@BeforeClass
	public static void start() {
		// One emulator per class, started with the descriptor's properties.
		boot(true);
	}

	/** Level 1's enemies: walker, shooter, wall-turned walker, close attacker, path chaser. */
	private static Object enemy(int i) {
		// Item 1 starts a new game; enemies are ordered as loadLevel builds them, plain records
		// first and chasers after.
		choose(1);
		return at(get(screen, "enemies"), i);
	}

	@Test
	public void theWalkerTurnsAtTheEndsOfItsRange() {
		Object walker = enemy(0);
		waitFor("turning at the right end", () -> num(walker, "speedX") < 0);
		// A 2-pixel tolerance allows for the walker's step at the turn.
		assertEquals(9 * 16, x(walker), 2);
		waitFor("turning at the left end", () -> num(walker, "speedX") > 0);
		assertEquals(5 * 16, x(walker), 2);
	}

	@Test
	public void theStateZeroWalkerIsTurnedByTheWalls() {
		Object walker = enemy(2);
		waitFor("turning at the right wall", () -> num(walker, "speedX") < 0);
		assertTrue(x(walker) + 16 <= 28 * 16 + 2);
		waitFor("turning at the left wall", () -> num(walker, "speedX") > 0);
		assertTrue(x(walker) >= 22 * 16 - 2);
		Object shooter = at(get(screen, "enemies"), 1);
		// Forces the vertical shooter into state 0 with a turn pending, with speedX set to its
		// speedY. One act should reverse speedY and move it back; with speedY 2, y becomes y - 2.
		paused(() -> {
			set(shooter, "state", 0);
			set(shooter, "orientation", 0);
			set(shooter, "turnPending", true);
			int y = y(shooter), speed = num(shooter, "speedY");
			set(shooter, "speedX", speed);
			call(shooter, "act");
			assertEquals("a vertical shooter turns", -speed, num(shooter, "speedY"));
			assertEquals(y - speed, y(shooter));
		});
	}

	@Test
	public void theShootersShotHurtsThePlayer() {
		Object shooter = enemy(1);
		set(shooter, "maxX", 17 * 16);
		place(19, 9);
		waitFor("a shot", () -> get(shooter, "shot") != null && flag(shooter, "fired"));
		// Health going from 3 to 2 means exactly one hit.
		waitFor("the hurt", () -> num(screen, "health") == 2);
		assertFalse((Boolean) call(get(shooter, "shot"), "isVisible"));
		assertTrue((Boolean) call(player(), "isAnimating"));
	}

	@Test
	public void theCloseAttackerAttacksAndTouchingHurts() {
		Object attacker = enemy(3);
		place(33, 9);
		waitFor("the attack", () -> flag(attacker, "firing"));
		waitFor("the hurt", () -> num(screen, "health") < 3);
	}

	@Test
	public void aPlayerStraightAheadLeavesTheCloseAttackersHeadingInAndOutOfItsBounds() {
		Object attacker = enemy(3);
		paused(() -> {
			// Two passes, first with the attacker inside its bounds and then 8 pixels past maxX.
			// Each tracks a player at the attacker's own centre and checks that speedX does not
			// change.
			for (int out = 0; out < 2; out++) {
				if (out == 1) {
					call(attacker, "setPosition", num(attacker, "maxX") + 8, y(attacker));
				}
				set(attacker, "turnCounter", 11);
				set(attacker, "firing", false);
				int speed = num(attacker, "speedX");
				call(attacker, "trackPlayer", x(attacker) + (Integer) call(attacker, "getWidth") / 2, y(attacker) + (Integer) call(attacker, "getHeight") / 2);
				call(attacker, "act");
				assertEquals(speed, num(attacker, "speedX"));
			}
		});
	}

	@Test
	public void theChaserChasesOnceThePlayerIsNear() {
		Object chaser = enemy(4);
		int x = x(chaser);
		// About nine updates at 30 fps, with the player far away.
		sleep(300);
		assertEquals("waits far from the player", x, x(chaser));
		place(31, 9);
		waitFor("the chase", () -> flag(chaser, "chasing") && x(chaser) != x);
	}

	@Test
	public void aStompHitsAndKills() {
		Object walker = enemy(0);
		paused(() -> {
			set(walker, "speedX", 0);
			set(walker, "health", 1);
		});
		assertNull("no stomp from afar", call(player(), "checkCollision", walker, true));
		// Row 7 is above the walker, so the player falls onto it.
		placeAt(x(walker), 7 * 16);
		waitFor("the stomp", () -> (Boolean) call(walker, "isDead"));
		assertEquals("no hurt from a stomp", 3, num(screen, "health"));
		waitFor("vanished", () -> !(Boolean) call(walker, "isAlive"));
	}

	@Test
	public void aShurikenStopsAtWallsAndKills() {
		Object walker = enemy(0);
		paused(() -> set(walker, "speedX", 0));
		// At cell 3 the player turns left and throws into the wall, then turns right and throws at
		// the walker.
		place(3, 9);
		press(LEFT);
		sleep(100);
		release(LEFT);
		key(FIRE);
		waitFor("a throw", () -> get(screen, "shuriken") != null);
		waitFor("stopped by the wall", () -> get(screen, "shuriken") == null);
		press(RIGHT);
		sleep(50);
		release(RIGHT);
		key(FIRE);
		waitFor("the hit", () -> num(walker, "health") == 1);
		assertTrue((Boolean) call(walker, "isHit"));
		sleep(300);
		key(FIRE);
		waitFor("the kill", () -> (Boolean) call(walker, "isDead"));
		assertNull(get(screen, "shuriken"));
	}

	/**
	 * Throws at the top of a jump, where the boss is placed within reach.
	 */
	private static void throwFromTheTopOfAJump() {
		press(UP);
		waitFor("rising", () -> num(player(), "fallSpeed") < 0);
		release(UP);
		waitFor("the top", () -> num(player(), "fallSpeed") >= 0);
		key(FIRE);
	}

	@Test
	public void theBossIsHurtOnlyWhileNotBlinkingItsShotsHurtALifeLostLeavesItHurtAndItsDeathWins() {
		choose(1);
		// Level 2 loads with play stopped.
		paused(() -> call(screen, "loadLevel", 2));
		Object boss = get(screen, "boss");
		set(screen, "health", 99);
		paused(() -> set(boss, "y", 100));
		throwFromTheTopOfAJump();
		waitFor("a hit", () -> num(boss, "health") == 19);
		assertTrue((Boolean) call(boss, "isActive"));
		paused(() -> set(boss, "y", 100));
		throwFromTheTopOfAJump();
		waitFor("the shuriken gone", () -> get(screen, "shuriken") == null);
		assertEquals("no hurt while blinking", 19, num(boss, "health"));
		waitFor("its shot", () -> num(screen, "health") < 99);
		set(screen, "health", 1);
		waitFor("a life lost", () -> num(screen, "lives") == 2 && get(screen, "boss") != boss);
		sleep(100);
		Object next = get(screen, "boss");
		assertEquals("the boss stays hurt", 19, num(next, "health"));
		paused(() -> {
			set(next, "health", 1);
			set(next, "y", 100);
		});
		throwFromTheTopOfAJump();
		waitFor("dying", () -> flag(next, "dying"));
		// The win message stays up for 60 updates and then the menu opens.
		waitFor("the menu", () -> num(screen, "screen") == MENU);
		assertEquals("Победа!", get(screen, "message"));
		assertFalse(flag(screen, "inProgress"));
	}
}
