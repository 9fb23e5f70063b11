/**
 * From the start to play (gameState 2) on the first stage after a new game, by keys: main menu '5', the
 * prologue, the tutorial on stage 19 (the keys it asks for, in order), its dialogues and the wipe to stage 17.
 */
public abstract class PlayHarness extends GameHarness {
	static Character player() {
		return canvas.world.actors[0][0];
	}

	static void hold(int keyCode, long ms) throws InterruptedException {
		canvas.keyPressed(keyCode);
		Thread.sleep(ms);
		canvas.keyReleased(keyCode);
		Thread.sleep(100);
	}

	static void toPlay() throws Exception {
		NewGameTest.newGameThroughTutorial();
		// The dialogues, the tutorial's second part (the '8' power attack), the wipe and stage 17's opening.
		long end = System.currentTimeMillis() + 60000;
		while (!(canvas.gameState == 2 && canvas.level == 17) && System.currentTimeMillis() < end)
			press(canvas.gameState == 7 && canvas.hero.subState == 1 && canvas.hero.cameraX == 1 ? '8' : '5');
		waitFor("play on stage 17", () -> canvas.gameState == 2 && canvas.level == 17);
	}

	/** Presses the key once the player stands idle, again if a hit took the press, until the condition holds. */
	static void pressUntil(String what, int keyCode, Condition c) throws InterruptedException {
		for (int i = 0; i < 10 && !c.holds(); i++) {
			waitFor("the player idle", () -> player().stats[1] == 0);
			press(keyCode);
		}
		waitFor(what, c);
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

	/** One step of a fight by keys: walk toward the enemy, or face it and strike. */
	static void attack(Character e) throws InterruptedException {
		int toward = e.stats[11] > player().stats[11] ? RIGHT : LEFT;
		if (Math.abs(e.stats[11] - player().stats[11]) > 60)
			hold(toward, 150);
		else {
			if ((toward == RIGHT ? 1 : 0) != player().stats[2])
				hold(toward, 50);
			press(FIRE);
		}
	}
}
