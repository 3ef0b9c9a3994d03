/*
 * Checks the effects of hurts, heals, elevators, portals and the gong in one game booted once for
 * the class, so each test starts afresh with choose(1). Tests move the player with place(column,
 * row), press keys, and then poll the game's members by name through waitFor. The expected
 * positions treat a column as 16 pixels: column 45 is x 45 * 16 + 8, the tile's centre.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Hurts and heals, elevators, teleports and gongs. */
public class ObjectTest extends HeadlessMidlet {

	@BeforeClass
	public static void start() {
		boot(true);
	}

	@Test
	public void blinkingBlocksASecondHurtAndTheLastHealthDies() {
		choose(1);
		// Both hurts run in one paused block, so the second arrives while the first is still
		// blinking.
		paused(() -> {
			call(screen, "hurt");
			call(screen, "hurt");
		});
		// Health starts at 3, as PlayTest checks, so 2 means only the first hurt counted.
		assertEquals(2, num(screen, "health"));
		assertTrue((Boolean) call(player(), "isAnimating"));
		// Stopping the blink lets the next hurt count, and at health 1 it is the last one.
		paused(() -> {
			call(player(), "setAnimating", false);
			set(screen, "health", 1);
			call(screen, "hurt");
		});
		assertTrue("dying", flag(player(), "frozen"));
		// Dying takes a life, which starts at 3.
		waitFor("a life lost", () -> num(screen, "lives") == 2);
	}

	@Test
	public void aHealGivesBackOneHealthUpToTheStart() {
		choose(1);
		Object heal = at(get(screen, "heals"), 0);
		place(43, 4);
		sleep(200);
		// The heal at the spot placed on is not used while health is still full.
		assertTrue("left while health is full", (Boolean) call(heal, "isVisible"));
		set(screen, "health", 2);
		// Health goes from 2 to 3, back to the start value, and the heal is then used up.
		waitFor("healed", () -> num(screen, "health") == 3);
		assertFalse((Boolean) call(heal, "isVisible"));
	}

	@Test
	public void thePlayerRidesTheElevator() {
		choose(1);
		Object elevator = at(get(screen, "elevators"), 0);
		// The player is placed at column 37's centre, 40 pixels above the elevator's top.
		placeAt(37 * 16 + 8, y(elevator) - 40);
		// The player is 32 pixels tall here, so y + 32 equal to the elevator's y means the feet
		// rest on it.
		waitFor("standing on it", () -> y(player()) + 32 == y(elevator));
		int start = y(elevator);
		waitFor("carried up", () -> y(elevator) < start - 20);
		// A tolerance of 1 pixel allows the two reads to fall on either side of a move.
		assertEquals(y(elevator), y(player()) + 32, 1);
	}

	@Test
	public void downInAPortalMovesThePlayerToTheOtherOne() {
		choose(1);
		place(45, 4);
		key(DOWN);
		// DOWN in the portal at column 45 sends the player to column 50, row 9.
		waitFor("the second portal", () -> (Integer) call(player(), "getAlignedX") == 50 * 16 + 8);
		assertEquals(9 * 16, y(player()));
		sleep(100);
		key(DOWN);
		waitFor("back to the first", () -> (Integer) call(player(), "getAlignedX") == 45 * 16 + 8);
	}

	@Test
	public void theExitOpensOnlyOnceTheGongIsRung() {
		choose(1);
		place(51, 9);
		press(RIGHT);
		sleep(1000);
		release(RIGHT);
		// After a second of walking right at the exit, the level is still 1 while the gong is
		// silent.
		assertEquals("the exit refuses", 1, num(screen, "level"));
		Object gong = at(get(screen, "gongs"), 0);
		place(42, 4);
		press(FIRE);
		waitFor("the gong rung", () -> flag(gong, "enabled"));
		release(FIRE);
		// FIRE next to the gong rings it instead of throwing a shuriken.
		assertEquals("no shuriken at the gong", null, get(screen, "shuriken"));
		place(51, 9);
		press(RIGHT);
		waitFor("level 2", () -> num(screen, "level") == 2);
		release(RIGHT);
	}
}
