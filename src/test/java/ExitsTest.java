import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 11: a right exit reloads the next room (gameState 1) with the hero at its left edge; the
 * stage-17 teleporter and the left exit of stage 18 change the stage through the wipe (gameState 5).
 */
public class ExitsTest extends PlayHarness {
	static Condition at(final int level, final int variant) {
		return new Condition() {
			public boolean holds() {
				return canvas.level == level && canvas.scenery.roomPosition == variant && canvas.gameState == 2;
			}
		};
	}

	@Test
	public void roomAndStageExits() throws Exception {
		toPlay();
		holdUntil(RIGHT, at(17, 1));
		assertTrue(player().stats[11] < 40);
		holdUntil(RIGHT, at(17, 3));
		// The teleporter (kind 59) of the last room: its scene plays as the hero comes near.
		holdUntil(RIGHT, new Condition() {
			public boolean holds() {
				return canvas.gameState == 7;
			}
		});
		waitFor("the scene ends", new Condition() {
			public boolean holds() {
				return canvas.gameState == 2;
			}
		});
		// Grabbing needs the teleporter 0 to 48 px left of the hero.
		final int x = canvas.world.actors[59][0].stats[11];
		while (player().stats[11] < x + 4 || player().stats[11] > x + 40)
			press(player().stats[11] < x + 4 ? RIGHT : LEFT);
		canvas.keyPressed(FIRE);
		waitFor("the wipe", new Condition() {
			public boolean holds() {
				return canvas.gameState == 5;
			}
		});
		canvas.keyReleased(FIRE);
		waitFor("stage 18", at(18, 0));
		holdUntil(LEFT, new Condition() {
			public boolean holds() {
				return canvas.gameState == 5;
			}
		});
		assertEquals(16, canvas.nextLevel);
		waitFor("stage 16 loading", new Condition() {
			public boolean holds() {
				return canvas.level == 16 && canvas.hero.screenState == 13;
			}
		});
	}
}
