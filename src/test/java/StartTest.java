import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: logo, splash, sound prompt, title and main menu, answering keys. */
public class StartTest extends GameHarness {
	@Test
	public void reachesMainMenuByKeys() throws Exception {
		start();
		waitScreen(-2);
		waitScreen(-1);
		waitScreen(24);
		press(FIRE);
		waitScreen(12);
		while (canvas.hero.screenState == 12)
			press('5');
		assertEquals(5, canvas.hero.screenState);
		assertEquals(3, canvas.gameState);
	}
}
