import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Job 3: a game saved in play comes back after the MIDlet restarts, and Continue restores it. */
public class ContinueTest extends PlayHarness {
	@Test
	public void savedGameComesBackAfterRestart() throws Exception {
		toPlay();
		// A level-up's worth of experience, as kills give it: the game opens the level-up screen 8.
		canvas.world.experience[4] = canvas.world.costs[4];
		waitScreen(8);
		press(FIRE); // closes it into the attributes screen 20 and saves: level 2, 10 points
		assertEquals(20, canvas.hero.screenState);
		int cost = canvas.world.costs[4]; // experience the next level-up needs at level 2
		press(RIGHT_SOFT);
		press(LEFT_SOFT); // pause list, last row: back to the title
		for (int i = 0; i < 5; i++)
			press(DOWN);
		press(FIRE);
		waitScreen(12);
		while (canvas.hero.screenState == 12)
			press('5');
		waitScreen(5);
		press(LEFT); // Continue (preselected) -> new game -> exit (the menu wraps)
		press(LEFT);
		press(FIRE);
		assertFalse(canvas.running);

		// Restart in-process: MicroEmulator starts a new MIDlet on the same (in-memory) record stores.
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		attach();
		assertEquals(1, canvas.saveVersion);
		pastTitle();
		press(FIRE); // Continue
		waitFor("the restored game", new Condition() {
			public boolean holds() {
				return canvas.gameState != 3;
			}
		});
		assertEquals(19, canvas.level); // the script entry states were below 3: back to stage 19
		assertEquals(2, canvas.world.actors[0][0].stats[9]);
		assertEquals(10, canvas.hero.freePoints[4]);
		assertEquals(cost, canvas.world.costs[4]);
	}
}
