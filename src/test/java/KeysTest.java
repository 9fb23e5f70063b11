/*
 * Checks the frame rules of Keys, whose state is static. setKey and clearKey record a key code,
 * update ends the frame, and pressed, isHeld and isReleased test bit masks against what that frame
 * latched. A flag on setKey and clearKey selects play or menu handling.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Press, hold and release rules of the key state. */
public class KeysTest {

	/**
	 * Without this reset, a key left held by one test would carry into the next.
	 */
	@Before
	public void clear() {
		Keys.reset();
	}

	@Test
	public void pressIsOneFrameEdgeAndHoldIsLevel() {
		Keys.setKey(-4, false); // right
		// update is the frame boundary that turns the recorded event into this frame's press.
		Keys.update();
		assertTrue(Keys.pressed(32832));
		assertTrue(Keys.pressed(32832)); // reading does not clear
		assertTrue(Keys.isHeld(32832));
		assertFalse(Keys.isHeld(16400));
		// A second update with no new event ends the press edge but keeps the hold.
		Keys.update();
		assertFalse(Keys.pressed(32832));
		assertTrue(Keys.isHeld(32832));
		Keys.clearKey(-4, false);
		Keys.update();
		assertTrue(Keys.isReleased(32832));
		assertFalse(Keys.isHeld(32832));
		Keys.update();
		assertFalse(Keys.isReleased(32832));
	}

	@Test
	public void tapInsideOneFrameIsNotLost() {
		Keys.setKey(53, true); // '5'
		// The press and the release both come before one update, and that frame still reports
		// both.
		Keys.clearKey(53, true);
		Keys.update();
		assertTrue(Keys.pressed(262176));
		assertTrue(Keys.isReleased(262176));
		assertFalse(Keys.isHeld(262176));
	}

	@Test
	public void keyPressedInPlayAndReleasedInMenuDoesNotStick() {
		Keys.setKey(-7, false); // right soft opens a menu
		Keys.setKey(-2, false);
		Keys.update();
		assertTrue(Keys.isHeld(131072 | 8448));
		// The keys were pressed without the menu flag and are released with it, yet they must
		// still clear.
		Keys.clearKey(-7, true);
		Keys.clearKey(-2, true);
		Keys.update();
		assertFalse(Keys.isHeld(131072 | 8448));
	}

	@Test
	public void menuPressReplacesHeldKeysAndResetClearsAll() {
		Keys.setKey(-3, true);
		Keys.setKey(-5, true);
		Keys.update();
		// In menu mode the later press replaces the earlier one, so only the second mask reads as
		// held.
		assertFalse(Keys.isHeld(16400));
		assertTrue(Keys.isHeld(262144));
		Keys.reset();
		assertFalse(Keys.pressed(262144) || Keys.isHeld(262144));
	}

	@Test
	public void starIsBit11AndHashIsBit10() {
		Keys.setKey(42, false); // '*': the tutorial's 按*键 step waits for 2048
		Keys.update();
		assertTrue(Keys.pressed(2048));
		assertFalse(Keys.pressed(1024));
		Keys.reset();
		Keys.setKey(35, false); // '#': the 按#键 step waits for 1024
		Keys.update();
		assertTrue(Keys.pressed(1024));
		assertFalse(Keys.pressed(2048));
	}
}
