import static org.junit.Assert.assertTrue;

/** The known path from the main menu to play, and held keys, for the job tests that need play. */
public abstract class PlayHarness extends GameHarness {
	/** Keys the tutorial asks for at its odd steps 1..23 (left and right are held until the hero has walked). */
	static final int[] TUTORIAL = {LEFT, RIGHT, '1', '3', '2', FIRE, '7', '9', '#', '*', '2', '2'};

	/** New game: prologue, tutorial on stage 19, then play on stage 17 once its opening scene is over. */
	static void toPlay() throws Exception {
		toMainMenu();
		press('5');
		long end = System.currentTimeMillis() + 240000;
		while (!(canvas.level == 17 && canvas.gameState == 2)) {
			assertTrue("timed out on the way to play", System.currentTimeMillis() < end);
			int step = canvas.hero.cameraX;
			if (canvas.gameState == 3 && (canvas.hero.screenState == 13 || canvas.hero.screenState == 3))
				press('5');
			else if (canvas.gameState == 7 && canvas.hero.mapHeight == 1 && step == 1)
				press('8');
			else if (canvas.gameState == 7 && canvas.hero.mapHeight == 0 && (step == 1 || step == 3))
				holdUntil(TUTORIAL[step / 2], new Condition() {
					public boolean holds() {
						return canvas.hero.cameraX != 1 && canvas.hero.cameraX != 3;
					}
				});
			else if (canvas.gameState == 7 && canvas.hero.mapHeight == 0 && step % 2 == 1 && step < 24)
				press(TUTORIAL[step / 2]);
			else
				Thread.sleep(50);
		}
	}

	/** Holds a key until the condition holds (at most 90 s), then lets it go. */
	static void holdUntil(int keyCode, Condition c) throws InterruptedException {
		canvas.keyPressed(keyCode);
		try {
			waitFor("the held key's result", c, 90000);
		} finally {
			canvas.keyReleased(keyCode);
			Thread.sleep(100);
		}
	}

	static void waitFor(String what, Condition c, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!c.holds()) {
			assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static Character hero() {
		return canvas.levelMap.cells[0][0];
	}
}
