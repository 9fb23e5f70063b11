import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Job 4: chapter select. It opens on stage 0 when the hero walks past its right end, which a saved game past
 * the prologue continues at; the test gives the main menu such a save (as loadGame reads it: prologue done,
 * chapter 1 cleared, the full game bought), continues, walks right through the stage's scenes, picks a
 * chapter by keys and starts it into play.
 */
public class ChapterSelectTest extends GameHarness {
	static int chapter() throws Exception {
		Field f = Hero.class.getDeclaredField("chapterIndex");
		f.setAccessible(true);
		return f.getInt(canvas.hero);
	}

	@Test
	public void picksAndStartsChapter() throws Exception {
		toMainMenu();
		canvas.saveVersion = 1;
		canvas.saveData[117] = 3; // prologue done: continue goes to stage 0
		canvas.saveData[146 + 11] = 3; // chapter 1 cleared: chapter 2 opens
		canvas.saveData[180 + 5] = 1; // the full game bought (else starting asks to buy it)
		press(RIGHT); // -> continue
		press(FIRE);
		for (int i = 0; i < 200 && canvas.hero.screenState != 25; i++) {
			if (canvas.gameState == 2 && canvas.level == 0) {
				canvas.keyPressed(RIGHT);
				Thread.sleep(500);
				canvas.keyReleased(RIGHT);
			} else if (canvas.gameState == 3)
				press(canvas.hero.screenState == 10 ? RIGHT_SOFT : '5'); // scenes: next, quest list: back
			else
				Thread.sleep(100);
		}
		waitScreen(25);
		waitFor("chapter select opened", new Condition() {
			public boolean holds() {
				return canvas.hero.subState == 0;
			}
		});
		press(UP);
		assertEquals(1, chapter());
		press(UP); // chapter 2 not cleared: stays
		assertEquals(1, chapter());
		press(DOWN);
		assertEquals(0, chapter());
		press(UP);
		press(FIRE);
		waitFor("chapter 2 (level 2) in play", new Condition() {
			public boolean holds() {
				return canvas.gameState == 2 && canvas.level == 2;
			}
		});
	}
}
