import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 17: the player dies, the game-over screen shows, and the stage comes back with full health. */
public class GameOverTest extends PlayHarness {
	@Test
	public void deathGameOverAndBack() throws Exception {
		toPlay();
		final Character p = player();
		// Stands in for a long fight: the prologue hero has 20000 health. The enemies do the rest.
		p.stats[5] = 5;
		waitFor("dead (state 6)", () -> p.stats[1] == 6);
		waitScreen(23);
		assertEquals(3, canvas.gameState);
		waitFor("the wipe back", () -> canvas.gameState == 5);
		waitScreen(13);
		long end = System.currentTimeMillis() + 20000;
		while (canvas.gameState != 2 && System.currentTimeMillis() < end)
			press('5');
		// The reload builds a new player.
		assertEquals(17, canvas.level);
		assertEquals(player().stats[6], player().stats[5]);
		waitFor("alive again", () -> player().stats[1] != 6);
	}
}
