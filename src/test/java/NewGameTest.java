import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: new game from the main menu, prologue, loading, wipe and tutorial into play on stage 19. */
public class NewGameTest extends GameHarness {
	/** Tutorial part 0: the key each odd step asks for (LEFT and RIGHT are held), steps 1 to 23. */
	static final int[] TUTORIAL_KEYS = {LEFT, RIGHT, '1', '3', UP, FIRE, '7', '9', '*', '#', UP, UP};

	/** Waits for the tutorial to reach the step, then gives its key until the step is passed. */
	static void tutorialStep(final int step, int key) throws Exception {
		waitFor("tutorial step " + step, new Condition() {
			public boolean holds() {
				return canvas.gameState == 7 && canvas.hero.cameraX == step;
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (canvas.gameState == 7 && canvas.hero.cameraX == step && System.currentTimeMillis() < end) {
			if (key == LEFT || key == RIGHT) {
				canvas.keyPressed(key);
				Thread.sleep(100);
			} else {
				press(key);
			}
		}
		canvas.keyReleased(key);
	}

	/** Main menu -> new game -> prologue -> loading -> wipe -> dialogue -> tutorial part 0 done. */
	static void newGameThroughTutorial() throws Exception {
		toMainMenu();
		press('5');
		waitScreen(13);
		assertEquals(19, canvas.level);
		while (canvas.gameState == 3 && canvas.hero.screenState == 13) // the prologue pages, then loading
			press('5');
		waitFor("the opening wipe", new Condition() {
			public boolean holds() {
				return canvas.gameState == 5 || canvas.hero.screenState == 22 || canvas.hero.screenState == 3;
			}
		});
		waitScreen(3); // the stage's first dialogue, after screen 22
		while (canvas.gameState == 3)
			press('5');
		assertEquals(7, canvas.gameState);
		for (int i = 0; i < TUTORIAL_KEYS.length; i++)
			tutorialStep(2 * i + 1, TUTORIAL_KEYS[i]);
	}

	@Test
	public void newGameReachesPlayThroughPrologueAndTutorial() throws Exception {
		newGameThroughTutorial();
		// Step 25 hands over to play (gameState 2); play runs the stage's script, whose next entry
		// opens the dialogue for tutorial part 1 on the same tick.
		waitScreen(3);
		assertEquals(3, canvas.gameState);
		assertEquals(19, canvas.level);
		assertEquals(0, canvas.hero.cameraX);
		assertEquals(3, canvas.scriptRunner.entryStates[4][0]);
		assertEquals(2, canvas.scriptRunner.entryStates[4][1]);
		assertEquals(1, canvas.hero.dioRow);
	}
}
