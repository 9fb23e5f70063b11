import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 12: the wave arenas. Stage 3 is chapter 3 of the chapter select (stage 0's right end); the test gives
 * the main menu a save as loadGame reads it (prologue done, chapters 1 and 2 cleared, the full game bought, a
 * strong hero), continues, picks chapter 3 and fights each arena's waves by keys until they stop; the arena
 * then scrolls to 480 and its exit leads on: stage 3 to stage 4, stage 4 to stage 5.
 */
public class WaveArenaTest extends PlayHarness {
	/** The live wave enemy nearest the player, or null. */
	static Character nearest() {
		Character best = null;
		for (int g : canvas.scriptRunner.waveTable[1])
			for (Character a : canvas.world.actors[g])
				if (a.stats[1] != 6 && (best == null
						|| Math.abs(a.stats[11] - player().stats[11]) < Math.abs(best.stats[11] - player().stats[11])))
					best = a;
		return best;
	}

	@Test
	public void wavesThenExit() throws Exception {
		toMainMenu();
		canvas.saveVersion = 1;
		canvas.saveData[2] = canvas.saveData[3] = 9000; // the hero's health and its cap
		canvas.saveData[4] = canvas.saveData[5] = 1000; // points
		canvas.saveData[6] = 20; // level
		canvas.saveData[7] = 3000; // attack: one hit fells any wave enemy
		canvas.saveData[117] = 3; // prologue done
		canvas.saveData[146 + 11] = canvas.saveData[146 + 16] = 3; // chapters 1 and 2 cleared
		canvas.saveData[180 + 5] = 1; // the full game bought
		press(RIGHT);
		press(FIRE); // continue
		for (int i = 0; i < 200 && canvas.hero.screenState != 25; i++) {
			if (canvas.gameState == 2 && canvas.level == 0)
				hold(RIGHT, 500);
			else if (canvas.gameState == 3)
				press(canvas.hero.screenState == 10 ? RIGHT_SOFT : '5');
			else
				Thread.sleep(100);
		}
		waitScreen(25);
		waitFor("chapter select answers", () -> canvas.hero.subState == 0);
		press(UP);
		press(UP);
		press(FIRE); // chapter 3
		for (int stage = 3; stage <= 5; stage++) {
			final int s = stage;
			long end = System.currentTimeMillis() + 60000;
			while (!(canvas.gameState == 2 && canvas.level == s) && System.currentTimeMillis() < end)
				press('5'); // the stage's opening messages
			waitFor("play on stage " + s, () -> canvas.gameState == 2 && canvas.level == s);
			if (s == 5)
				break;
			waitFor("the first wave on stage " + s, () -> canvas.scriptRunner.spawnCount > 0);
			assertEquals(0, canvas.scenery.mode);
			end = System.currentTimeMillis() + 180000;
			while (canvas.scenery.mode == 0 && System.currentTimeMillis() < end) {
				Character e = nearest();
				if (canvas.gameState == 3) // a level-up: screen 8, then the attributes (20)
					press(canvas.hero.screenState == 8 ? FIRE : RIGHT_SOFT);
				else if (canvas.gameState != 2 || e == null)
					Thread.sleep(100);
				else
					attack(e);
			}
			assertEquals(s, canvas.level);
			assertTrue(canvas.scriptRunner.spawnCount >= canvas.scriptRunner.spawnLimit);
			assertEquals(1, canvas.scenery.mode); // all waves down: the arena scrolls on
			waitFor("the arena scrolling on", () -> canvas.scenery.scrollOffset >= 400);
			assertEquals(s, canvas.level); // the exit opens only at 480
			waitFor("stage " + (s + 1) + " loads", () -> canvas.level == s + 1);
		}
	}
}
