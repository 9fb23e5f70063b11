import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 14: key 0 in play opens the map view (gameState 6), directions scroll it, 0 or right soft close it. */
public class MapViewTest extends PlayHarness {
	@Test
	public void opensScrollsAndCloses() throws Exception {
		toPlay();
		press('0');
		assertEquals(6, canvas.gameState);
		final int x = canvas.scenery.cameraX;
		holdUntil(RIGHT, new Condition() {
			public boolean holds() {
				return canvas.scenery.cameraX >= x + 30;
			}
		});
		press('0');
		assertEquals(2, canvas.gameState);
		assertEquals(0, canvas.hero.screenState);
		press('0');
		assertEquals(6, canvas.gameState);
		final int marker = canvas.scenery.markerPulse;
		waitFor("the map view's marker blinks on", new Condition() {
			public boolean holds() {
				return canvas.scenery.markerPulse != marker;
			}
		});
		press(RIGHT_SOFT);
		assertEquals(2, canvas.gameState);
	}
}
