/*
 * Boots the game once with boot(false) and reads enabled(i) for the eight menu items, expecting
 * indices 0, 2 and 6 to be off.
 */
package game;

import static org.junit.Assert.assertArrayEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Without the descriptor's properties Buy and More games stay disabled. */
public class NoDescriptorTest extends HeadlessMidlet {

	@BeforeClass
	public static void start() {
		boot(false);
	}

	@Test
	public void buyAndMoreGamesAreDisabled() {
		boolean[] items = new boolean[8];
		for (int i = 0; i < 8; i++) {
			items[i] = enabled(i);
		}
		assertArrayEquals(new boolean[] { false, true, false, true, true, true, false, true }, items);
	}
}
