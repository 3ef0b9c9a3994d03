/*
 * Tests walking, jumping, dying, level changes, pausing, sounds and hints on one game booted once
 * for the class. newGame chooses menu item 1 and checks that the screen state is PLAY, so each
 * test begins a new game at level 1. Positions are given as tile columns and rows, 16 pixels each,
 * and results are polled with waitFor because the game runs on its own.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Play on the tile map, levels, lives, save and Continue. */
public class PlayTest extends HeadlessMidlet {

	@BeforeClass
	public static void start() {
		boot(true);
	}

	private static void newGame() {
		choose(1);
		assertEquals(PLAY, num(screen, "screen"));
	}

	@Test
	public void newGameStandsThePlayerOnTheGroundOfLevelOne() {
		newGame();
		assertEquals(1, num(screen, "level"));
		sleep(300);
		// The feet are at y + 32; the top of row 11 is 11 * 16 = 176.
		assertEquals("feet on the floor of row 11", 176, y(player()) + 32);
		assertEquals(0, num(player(), "fallSpeed"));
		assertEquals(3, num(screen, "lives"));
		assertEquals(3, num(screen, "health"));
	}

	@Test(timeout = 10000)
	public void aMapWithNoBonusIsBuilt() throws Exception {
		// The class is loaded through the same class loader as screen, so the game's own copy is
		// built; the timeout fails a constructor that never returns.
		Class.forName("base.ScrollingTileMap", true, screen.getClass().getClassLoader()).getConstructor(int.class, int.class).newInstance(0, 0);
	}

	@Test
	public void walkingStopsAtAWall() {
		newGame();
		place(44, 9);
		int start = x(player());
		press(RIGHT);
		waitFor("walking", () -> x(player()) > start + 20);
		sleep(1000);
		release(RIGHT);
		int stop = x(player());
		// The wall starts at x 48 * 16 = 768, and stop + 24 must lie in (762, 768]; for example,
		// stop 744 gives 768 and passes.
		assertTrue("stopped before the wall at column 48: " + stop, stop + 24 <= 48 * 16 && stop + 24 > 48 * 16 - 6);
		int aligned = (Integer) call(player(), "getAlignedX");
		press(LEFT);
		sleep(100);
		assertTrue("turning does not move the player", (Integer) call(player(), "getAlignedX") <= aligned);
		waitFor("walking back", () -> x(player()) < stop - 20);
		release(LEFT);
		assertEquals("facing left", 0, num(player(), "alignMode"));
	}

	@Test
	public void aJumpRisesAndLands() {
		newGame();
		sleep(200);
		int ground = y(player());
		press(UP);
		waitFor("rising", () -> y(player()) < ground - 30);
		release(UP);
		// Landing needs both the starting y and a fall speed of 0, so passing through that height
		// while still falling does not count.
		waitFor("landing", () -> y(player()) == ground && num(player(), "fallSpeed") == 0);
	}

	@Test
	public void theHeadBumpsAPlatform() {
		newGame();
		place(42, 9);
		press(UP);
		sleep(400);
		release(UP);
		// Row 6's platform ends at y 7 * 16 = 112, so a smaller y would mean the head went through
		// it.
		assertTrue("never above the platform at row 6", y(player()) >= 7 * 16);
	}

	@Test
	public void aKillingTileCostsALifeAndTheLastLifeEndsTheGame() {
		newGame();
		place(12, 8);
		waitFor("a life lost", () -> num(screen, "lives") == 2);
		// The restart puts the player back at column 2, aligned x 2 * 16 = 32.
		waitFor("the level restarted", () -> (Integer) call(player(), "getAlignedX") == 2 * 16);
		set(screen, "lives", 1);
		place(12, 8);
		// With one life left, the second death ends the game in the menu instead of restarting the
		// level.
		waitFor("the menu", () -> num(screen, "screen") == MENU);
		assertFalse(flag(screen, "inProgress"));
	}

	@Test
	public void theExitLoadsLevelTwoAndContinueBringsItBackAfterARestart() throws Exception {
		newGame();
		set(at(get(screen, "gongs"), 0), "enabled", true);
		// The gong is already marked rung, so walking right from column 51, row 9 reaches the
		// exit.
		place(51, 9);
		press(RIGHT);
		waitFor("level 2", () -> num(screen, "level") == 2);
		release(RIGHT);
		// After restart(false), menu item 0 is enabled, and choosing it resumes at level 2, so the
		// reached level outlasts the restart.
		restart(false);
		assertTrue(enabled(0));
		choose(0);
		assertEquals(PLAY, num(screen, "screen"));
		assertEquals(2, num(screen, "level"));
	}

	@Test
	public void rightSoftKeyPausesAndContinueResumes() {
		newGame();
		press(RIGHT);
		sleep(200);
		// The soft key is pressed while RIGHT is still held, and RIGHT is released only once the
		// menu shows.
		key(SOFT_RIGHT);
		release(RIGHT);
		assertEquals(MENU, num(screen, "screen"));
		int x = x(player());
		sleep(300);
		// The player's x stays the same for 300 ms, and after resuming it is unchanged as well.
		assertEquals("the game waits", x, x(player()));
		choose(0);
		assertEquals(PLAY, num(screen, "screen"));
		assertEquals(x, x(player()));
	}

	@Test
	public void soundsPlayOnlyWhileTheirSettingIsOn() {
		Object sound = get(screen, "sound");
		waitFor("the sounds", () -> flag(sound, "loaded"));
		newGame();
		// Track 3 plays during play while music is on.
		waitFor("the music", () -> num(sound, "currentTrack") == 3);
		setGlobal("base.Settings", "music", false);
		key(SOFT_RIGHT);
		assertEquals("the music stops in the menu", -5, num(sound, "currentTrack"));
		choose(0);
		press(UP);
		// With only the music setting off, jumping still plays track 5.
		waitFor("the jump sound", () -> num(sound, "currentTrack") == 5);
		release(UP);
		// With sound off as well, a jump after resuming leaves currentTrack at the value the menu
		// set.
		setGlobal("base.Settings", "sound", false);
		key(SOFT_RIGHT);
		choose(0);
		sleep(200);
		press(UP);
		sleep(300);
		release(UP);
		assertEquals(-5, num(sound, "currentTrack"));
	}

	@Test
	public void theHintNamesTheKeysForTheGongAndThePortal() {
		newGame();
		place(42, 4);
		// The hint flags switch on at the gong (42, 4) and at the portal (45, 4), the same spots
		// ObjectTest uses.
		waitFor("the gong hint", () -> flag(screen, "atGong"));
		place(45, 4);
		waitFor("the portal hint", () -> flag(screen, "atPortal"));
	}
}
