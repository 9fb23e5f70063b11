import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 13: the story after the tutorial: dialogues page to their end and dispatch, tutorial part 1,
 * the wipe to stage 17, and its scripted scene (gameState 4), which returns to play.
 */
public class StoryTest extends GameHarness {
	static void pageDialogue() throws Exception {
		waitScreen(3);
		while (canvas.gameState == 3 && canvas.hero.screenState == 3)
			press('5');
	}

	static void waitState(final int gameState) throws Exception {
		waitFor("game state " + gameState, new Condition() {
			public boolean holds() {
				return canvas.gameState == gameState;
			}
		});
	}

	@Test
	public void dialoguesAndScriptedSceneLeadIntoPlayOnStage17() throws Exception {
		NewGameTest.newGameThroughTutorial();
		pageDialogue(); // flag entry 1: action kind 4 opens tutorial part 1
		assertEquals(7, canvas.gameState);
		assertEquals(1, canvas.hero.subState);
		while (canvas.gameState == 7)
			press('8'); // part 1 asks for one attack
		pageDialogue(); // flag entry 2: action kind 5 wipes to stage 17
		assertEquals(5, canvas.gameState);
		waitFor("stage 17's first dialogue", new Condition() {
			public boolean holds() {
				return canvas.level == 17 && canvas.hero.screenState == 3;
			}
		});
		pageDialogue(); // flag entry 3: action kind 3 shows screen 14, which returns to play
		assertEquals(14, canvas.hero.screenState);
		pageDialogue(); // flag entry 4: action kind 0 starts scripted scene 0
		assertEquals(4, canvas.gameState);
		assertEquals(0, canvas.sequencer.index);
		waitScreen(3); // the scene walks group 6 up to the hero, then play opens flag entry 5
		assertEquals(3, canvas.sequencer.states[0]);
		pageDialogue();
		assertEquals(2, canvas.gameState);
		Thread.sleep(1000);
		assertEquals(2, canvas.gameState);
		assertEquals(17, canvas.level);
	}
}
