import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 5: options from the main menu set the volume (0..3); back on the menu the music is reloaded at that
 * level, and volume 0 leaves it off. (With no sound line the host prints "Can not open line" and still
 * returns a started player.)
 */
public class OptionsTest extends GameHarness {
	static final MidiPlayer music() {
		return canvas.musicPlayer;
	}

	static void waitMusic(final boolean on) throws InterruptedException {
		waitFor("the music is " + (on ? "on" : "off"), new Condition() {
			public boolean holds() {
				return (music().player != null) == on;
			}
		});
	}

	static void setVolume(int key, int times) throws InterruptedException {
		press(FIRE);
		waitScreen(17);
		waitMusic(false); // the options screen releases the player
		for (int i = 0; i < times; i++)
			press(key);
		press(RIGHT_SOFT);
		waitScreen(5);
	}

	@Test
	public void musicFollowsVolume() throws Exception {
		toMainMenu(); // "yes" to sound: volume 2
		waitMusic(true);
		assertEquals(2, music().volumeLevel);
		press(RIGHT); // new game -> options (continue is skipped with no save)
		setVolume(RIGHT, 2); // 3 is the top
		assertEquals(3, canvas.hero.volume);
		waitMusic(true);
		assertEquals(3, music().volumeLevel);
		assertNotNull(music().volumeControl);
		setVolume(LEFT, 4); // 0 is the bottom
		assertEquals(0, canvas.hero.volume);
		Thread.sleep(500);
		assertEquals(null, music().player);
	}
}
