import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 7: the main menu's exit ends the game loop and destroys the MIDlet (MicroEmulator then shows its launcher). */
public class ExitTest extends GameHarness {
	@Test
	public void exitDestroysMidlet() throws Exception {
		toMainMenu();
		press(LEFT); // new game -> exit (the menu wraps)
		press(FIRE);
		waitFor("the MIDlet is destroyed", new Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		});
		assertFalse(canvas.running);
	}
}
