import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 15, re-spend: on stage 0 the NPC of kind 4 (room 0, x 500) takes coins and gives back every attribute
 * point; points placed on the attributes screen but not committed come back once and raise nothing.
 */
public class RespendTest extends PlayHarness {
	@Test
	public void respendReturnsPendingPointsOnce() throws Exception {
		toMainMenu();
		canvas.saveVersion = 1;
		canvas.saveData[117] = 3; // prologue done: continue goes to stage 0
		canvas.saveData[180 + 5] = 1; // the full game bought
		press(RIGHT); // -> continue
		press(FIRE);
		for (int i = 0; i < 200 && !(canvas.gameState == 2 && canvas.level == 0); i++)
			if (canvas.gameState == 3)
				press(canvas.hero.screenState == 10 ? RIGHT_SOFT : '5'); // scenes: next, quest list: back
			else
				Thread.sleep(100);
		waitFor("play on stage 0", () -> canvas.gameState == 2 && canvas.level == 0);
		int[] stats = player().stats;
		stats[9] = 2; // level 2: the NPC re-spends from level 2 on, for 2 * 2 * 50 coins
		canvas.world.itemCounts[42] = 1000;
		canvas.hero.freePoints[4] = 10;
		int hpCap = stats[6];

		press(RIGHT_SOFT); // attributes: two points into column 0, not committed
		press(DOWN);
		press(RIGHT);
		press(RIGHT);
		assertEquals(8, canvas.hero.freePoints[4]);
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
		assertEquals(2, canvas.gameState);

		stats[11] = 505;
		waitFor("beside the NPC", () -> canvas.projectilePool.selectedNpc == 4);
		press('5');
		waitScreen(6);
		while (canvas.hero.subState != 0)
			press(FIRE); // its words
		press(FIRE); // the hero
		press(FIRE); // pay
		assertEquals(800, canvas.world.itemCounts[42]);
		assertEquals(hpCap, stats[6]);
		assertEquals(10, canvas.hero.freePoints[4]);
		assertEquals(0, canvas.hero.pendingPoints[4][0]);
	}
}
