import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet under MicroEmulator's headless device in the test JVM (one MIDlet per JVM:
 * surefire forks one JVM per test class) and drives it by keys as a player would.
 */
public abstract class GameHarness {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	interface Condition {
		boolean holds();
	}

	static gameMIDlet midlet;
	static GameCanvas canvas;

	static void start() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "320", "240", "gameMIDlet"});
		attach();
	}

	/** Takes the MIDlet that MicroEmulator runs now and waits for its game canvas. */
	static void attach() throws Exception {
		midlet = (gameMIDlet) MIDletBridge.getCurrentMIDlet();
		waitFor("the game canvas is shown", new Condition() {
			public boolean holds() {
				return Display.getDisplay(midlet).getCurrent() instanceof GameCanvas;
			}
		});
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
	}

	/** Waits (20 s unless told) for the condition, failing the test if it never holds. */
	static void waitFor(String what, Condition c) throws InterruptedException {
		waitFor(what, c, 20000);
	}

	static void waitFor(String what, Condition c, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!c.holds()) {
			assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void waitScreen(final int screenState) throws InterruptedException {
		waitFor("hero screen " + screenState, new Condition() {
			public boolean holds() {
				return canvas.hero.screenState == screenState;
			}
		});
	}

	/** A press held for a few frames, then released. */
	static void press(int keyCode) throws InterruptedException {
		canvas.keyPressed(keyCode);
		Thread.sleep(200);
		canvas.keyReleased(keyCode);
		Thread.sleep(200);
	}

	/** From the start to the main menu (screen 5): past the logo, the sound prompt and the title. */
	static void toMainMenu() throws Exception {
		start();
		pastTitle();
	}

	static void pastTitle() throws Exception {
		waitScreen(24);
		press(FIRE);
		waitScreen(12);
		while (canvas.hero.screenState == 12)
			press('5');
		waitScreen(5);
	}
}
