import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 18: hiding the game (another screen comes up) pauses play into the pause list; showing it again resumes. */
public class HideShowTest extends PlayHarness {
	@Test
	public void hidePausesAndShowResumes() throws Exception {
		toPlay();
		assertNotNull(canvas.musicPlayer.player);
		Display.getDisplay(midlet).setCurrent(new Form("call")); // MicroEmulator calls hideNotify
		waitScreen(11);
		assertEquals(3, canvas.gameState);
		assertFalse(Keys.focused);
		assertNull(canvas.musicPlayer.player);
		canvas.keyPressed(DOWN); // keys while hidden are dropped
		Thread.sleep(200);
		canvas.keyReleased(DOWN);
		assertEquals(0, canvas.hero.pauseCursor);

		Display.getDisplay(midlet).setCurrent(canvas); // showNotify
		waitFor("focus back", new Condition() {
			public boolean holds() {
				return Keys.focused;
			}
		});
		press(FIRE); // the list's first row: back to play, and the music starts again
		assertEquals(2, canvas.gameState);
		assertEquals(0, canvas.hero.screenState);
		waitFor("the music again", new Condition() {
			public boolean holds() {
				return canvas.musicPlayer.player != null;
			}
		});
		assertTrue(canvas.musicPlayer.playing);
	}
}
