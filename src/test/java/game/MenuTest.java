/*
 * Walks the main menu and every page it opens in the running game, started with the descriptor's
 * properties. Keys go in through HeadlessMidlet, and the checks read the menu's mode, selection,
 * scroll and option fields, plus the statics that settings and ordering change. Each test starts
 * from a fresh MIDlet with no save.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** The start and every menu screen, with the descriptor's properties. */
public class MenuTest extends HeadlessMidlet {

	@BeforeClass
	public static void start() {
		boot(true);
	}

	@Test
	public void opensOnTheMainMenuAndLoadsTheSounds() {
		Object menu = get(screen, "menu");
		assertEquals(MENU, num(screen, "screen"));
		assertEquals(0, num(menu, "mode"));
		assertTrue(flag(screen, "running"));
		waitFor("the sounds", () -> flag(get(screen, "sound"), "loaded"));
	}

	@Test
	public void mainMenuMovesOverEnabledItemsAndRightSoftKeyAsksToExit() {
		Object menu = get(screen, "menu");
		// freshStart deletes the save, so the selection starts at item 1.
		assertFalse("no save yet: Continue disabled", enabled(0));
		assertEquals(1, call(menu, "getSelected"));
		key(DOWN);
		assertEquals(2, call(menu, "getSelected"));
		key(UP);
		key(UP);
		// Up from item 1 skips the disabled item 0 and wraps to 7.
		assertEquals("up from the first wraps to the last", 7, call(menu, "getSelected"));
		key(DOWN);
		assertEquals(1, call(menu, "getSelected"));
		key(SOFT_RIGHT);
		assertEquals(2, num(menu, "mode"));
	}

	@Test
	public void helpShowsTheDecodedTextAndScrolls() {
		choose(4);
		Object menu = get(screen, "menu");
		assertEquals(1, num(menu, "mode"));
		// The first character of the first line is skipped before comparing.
		Vector<?> lines = (Vector<?>) get(menu, "help_splitted");
		assertTrue("longer than one page", lines.size() > 15);
		assertEquals("Помощь", lines.elementAt(0).toString().substring(1));
		sleep(100);
		key(DOWN);
		key(DOWN);
		key(UP);
		// Down, down, up leaves the scroll at 1.
		assertEquals(1, num(menu, "scroll"));
		key(SOFT_RIGHT);
		assertEquals(0, num(menu, "mode"));
	}

	@Test
	public void aboutFitsOnePageSoItDoesNotScroll() {
		choose(5);
		Object menu = get(screen, "menu");
		assertEquals(3, num(menu, "mode"));
		sleep(100);
		key(DOWN);
		assertEquals(0, num(menu, "scroll"));
		key(SOFT_RIGHT);
		assertEquals(0, num(menu, "mode"));
	}

	@Test
	public void settingsToggleEachOption() {
		choose(3);
		Object menu = get(screen, "menu");
		assertEquals(4, num(menu, "mode"));
		// Fire and the left soft key both select, toggling vibration, music, sound and hints in
		// turn.
		key(FIRE);
		key(DOWN);
		key(FIRE);
		key(DOWN);
		key(SOFT_LEFT);
		key(DOWN);
		key(FIRE);
		assertFalse((Boolean) global("base.Settings", "vibration"));
		assertFalse((Boolean) global("base.Settings", "music"));
		assertFalse((Boolean) global("base.Settings", "sound"));
		assertFalse((Boolean) global("game.GameScreen", "hints"));
		key(DOWN);
		assertEquals("down from the last wraps to the first", 0, num(menu, "optionIndex"));
		key(UP);
		assertEquals(3, num(menu, "optionIndex"));
		key(FIRE);
		assertTrue((Boolean) global("game.GameScreen", "hints"));
		key(SOFT_RIGHT);
		assertEquals(0, num(menu, "mode"));
	}

	@Test
	public void exitNoGoesBackAndYesStopsTheLoopAndTheMidlet() {
		choose(7);
		Object menu = get(screen, "menu");
		assertEquals(2, num(menu, "mode"));
		key(SOFT_RIGHT);
		assertEquals(0, num(menu, "mode"));
		key(SOFT_RIGHT);
		// Taken before confirming, to see it replaced.
		MIDlet game = MIDletBridge.getCurrentMIDlet();
		key(SOFT_LEFT);
		assertFalse(flag(screen, "running"));
		waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != game);
	}

	@Test
	public void moreGamesRequestsTheLink() {
		String[] url = new String[1];
		// The platform request arrives as a message whose text holds the link.
		Message.addListener((level, title, text, error) -> url[0] = text);
		choose(6);
		assertEquals(5, num(get(screen, "menu"), "mode"));
		key(SOFT_LEFT);
		waitFor("the platform request", () -> url[0] != null);
		assertTrue(url[0], url[0].endsWith("http://localhost/games"));
		key(SOFT_RIGHT);
		assertEquals(0, num(get(screen, "menu"), "mode"));
	}

	@Test
	public void buySendsTheOrderSms() {
		// sent is static and may be left over from an earlier test.
		setGlobal("base.SmsSender", "sent", false);
		choose(2);
		assertEquals(BUY, num(screen, "screen"));
		key(SOFT_LEFT);
		assertEquals(SMS, num(screen, "screen"));
		assertTrue((Boolean) global("base.SmsSender", "sent"));
		key(SOFT_RIGHT);
		assertEquals(MENU, num(screen, "screen"));
	}

	@Test
	public void aFailedOrderShowsHowToSendItByHand() {
		setGlobal("base.SmsSender", "sent", false);
		set(screen, "smsNumber", "no number");
		choose(2);
		key(SOFT_LEFT);
		assertEquals(SMS, num(screen, "screen"));
		assertFalse((Boolean) global("base.SmsSender", "sent"));
		Vector<?> lines = (Vector<?>) get(get(screen, "menu"), "sms_splitted");
		assertTrue(lines.toString(), lines.toString().contains("5555"));
	}
}
