/*
 * Boots the game inside MicroEmulator's Headless runtime and gives the tests a reflective view of
 * its GameScreen canvas. The game's classes live under their own class loader, so fields, methods
 * and statics are reached by name through get, set, call and global. Before each test the running
 * MIDlet's loop is ended, the save store is deleted and the MIDlet is started anew; boot must have
 * run first, since restart works on screen. Input goes straight to keyPressed and keyReleased, and
 * waitFor polls conditions against the live loop.
 */
package game;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real GameMidlet in MicroEmulator's Headless runtime, restarted before each test. The
 * MIDlet has a class loader of its own, so the tests reach its canvas by reflection.
 */
public abstract class HeadlessMidlet {

	/**
	 * Raw codes sent to keyPressed. The game maps the first five to game actions through
	 * getGameAction; the soft-key codes match GameScreen's.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	/**
	 * The same values as GameScreen's screen constants.
	 */
	static final int MENU = 0, BUY = 1, SMS = 2, PLAY = 3;

	/**
	 * The current GameScreen instance, replaced on every restart.
	 */
	static Object screen;

	/** Starts the emulator once per test class, with or without the descriptor's properties. */
	static void boot(boolean descriptor) {
		// rms memory keeps saves in memory; the jad adds the order and link properties.
		String[] args = descriptor
				? new String[] { "--rms", "memory", "--appclasspath", "target/classes", "game.GameMidlet", "--propertiesjad", "target/game.jad" }
				: new String[] { "--rms", "memory", "--appclasspath", "target/classes", "game.GameMidlet" };
		Headless.main(args);
		waitFor("the game's canvas", () -> current() != null);
		screen = current();
	}

	private static Object current() {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		Object canvas = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
		// Returns only a GameScreen that differs from the one held, so waiting after a restart
		// waits for the new instance.
		return canvas != null && canvas.getClass().getName().equals("game.GameScreen") && canvas != screen ? canvas : null;
	}

	@Before
	public void freshStart() throws Exception {
		restart(true);
	}

	/** Ends the running MIDlet's loop, then starts the MIDlet anew in the same emulator. */
	static void restart(boolean clearSave) throws Exception {
		set(screen, "running", false);
		waitFor("the loop to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MIDlet)
				|| !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("game.GameMidlet"));
		if (clearSave) {
			try {
				// Deleting an absent store throws, and that is ignored.
				RecordStore.deleteRecordStore("save");
			} catch (Exception e) {
			}
		}
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor("the game's canvas", () -> current() != null);
		screen = current();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// Polls every 10 ms and fails the test after 10 seconds, naming what it waited for.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("waiting for " + what, System.currentTimeMillis() < end);
			sleep(10);
		}
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	static void press(int key) {
		call(screen, "keyPressed", key);
	}

	static void release(int key) {
		call(screen, "keyReleased", key);
	}

	static void key(int key) {
		press(key);
		release(key);
	}

	/** Picks a main menu item by its index among all eight. */
	static void choose(int item) {
		Object menu = get(screen, "menu");
		call(menu, "reset");
		// Disabled items are skipped by the menu, so an item that can't be reached leaves the loop
		// after eight steps and the assertion fails.
		for (int i = 0; i < 8 && (Integer) call(menu, "getSelected") != item; i++) {
			key(DOWN);
		}
		assertTrue("menu item " + item + " enabled", (Integer) call(menu, "getSelected") == item);
		key(SOFT_LEFT);
	}

	static boolean enabled(int item) {
		Object menu = get(screen, "menu");
		return ((boolean[]) get(menu, "itemEnabled"))[item];
	}

	/** Stops play between frames for the body, then lets it go on. */
	static void paused(Runnable body) {
		set(screen, "screen", MENU);
		sleep(80);
		body.run();
		set(screen, "screen", PLAY);
	}

	/** Puts the player at a cell, the camera on it. */
	static void place(int col, int row) {
		placeAt(col * 16, row * 16);
	}

	/** Puts the player's body at a point, the camera on it. */
	static void placeAt(int x, int y) {
		paused(() -> {
			Object player = get(screen, "player");
			call(player, "setPosition", x, y);
			set(player, "fallSpeed", 0);
			// Forces a full map paint at the new position.
			call(screen, "follow", call(screen, "getGraphics"), true);
		});
	}

	static Object player() {
		return get(screen, "player");
	}

	static int x(Object sprite) {
		return (Integer) call(sprite, "getX");
	}

	static int y(Object sprite) {
		return (Integer) call(sprite, "getY");
	}

	static int num(Object o, String name) {
		return (Integer) get(o, name);
	}

	static boolean flag(Object o, String name) {
		return (Boolean) get(o, name);
	}

	static Object at(Object array, int i) {
		return ((Object[]) array)[i];
	}

	/** A static field of a class of the MIDlet's. */
	static Object global(String className, String name) {
		try {
			// Loaded through the canvas's class loader, so the statics belong to the running
			// game's copy of the class.
			return field(Class.forName(className, true, screen.getClass().getClassLoader()), name).get(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void setGlobal(String className, String name, Object value) {
		try {
			field(Class.forName(className, true, screen.getClass().getClassLoader()), name).set(null, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Object get(Object o, String name) {
		try {
			return field(o.getClass(), name).get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o.getClass(), name).set(o, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Object call(Object o, String name, Object... args) {
		// Picks the first method with the right name and number of arguments, searching up through
		// the superclasses. Parameter types are not checked, and arguments are boxed and then
		// unboxed by invoke.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(o, args);
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				}
			}
		}
		throw new AssertionError("no method " + name);
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		// Searches superclasses too, so fields declared in base classes such as GameLoop are
		// found.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
