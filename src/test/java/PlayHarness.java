import static org.junit.Assert.assertTrue;

/** From the start into free play: new game, prologue, tutorial (both parts), then stage 17 once its opening scene ends. */
public abstract class PlayHarness extends GameHarness {
	/** The key each odd step of tutorial part 0 asks for (LEFT and RIGHT are held), steps 1 to 23. */
	static final int[] TUTORIAL_KEYS = {LEFT, RIGHT, '1', '3', UP, FIRE, '7', '9', '#', '*', UP, UP};

	static void toPlay() throws Exception {
		toMainMenu();
		press('5');
		long end = System.currentTimeMillis() + 150000;
		while (canvas.gameState != 2 || canvas.level != 17) {
			assertTrue("timed out on the way to play", System.currentTimeMillis() < end);
			int step = canvas.hero.cameraX;
			if (canvas.hero.screenState == 13 || canvas.gameState == 3 && canvas.hero.screenState == 3)
				press('5'); // prologue pages, dialogue
			else if (canvas.gameState == 7 && canvas.hero.mapHeight == 0 && step % 2 == 1 && step < 24) {
				int key = TUTORIAL_KEYS[step / 2];
				if (key == LEFT || key == RIGHT) {
					canvas.keyPressed(key);
					while (canvas.hero.cameraX == step && System.currentTimeMillis() < end)
						Thread.sleep(50);
					canvas.keyReleased(key);
				} else
					press(key);
			} else if (canvas.gameState == 7 && canvas.hero.mapHeight == 1 && step == 1)
				press('8');
			else
				Thread.sleep(50);
		}
	}
}
