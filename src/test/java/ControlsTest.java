import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: in play, walk, jump, attack and a skill answer their keys. */
public class ControlsTest extends PlayHarness {
	@Test
	public void walkJumpAttackSkill() throws Exception {
		toPlay();
		final Character p = player();
		final int x = p.stats[11], floor = p.baseY;
		hold(RIGHT, 500);
		assertTrue("walks right", p.stats[11] > x);
		hold(LEFT, 300);
		assertEquals("faces left", 0, p.stats[2]);

		pressUntil("a jump rises (state 15)", '2', () -> p.stats[1] == 15);
		waitFor("off the floor", () -> p.stats[12] < floor);
		waitFor("landed", () -> p.stats[12] == floor && p.stats[1] != 15 && p.stats[1] != 16);

		pressUntil("an attack (states 11-14)", FIRE, () -> p.stats[1] >= 11 && p.stats[1] <= 14);

		// '7' is skill slot 1: with companionIndex 2 it costs 35 points and plays state 28, then cools down.
		final int points = p.stats[7];
		pressUntil("the skill plays", '7', () -> p.stats[1] == 28);
		assertEquals(points - 35, p.stats[7]);
		assertTrue(canvas.world.cooldowns[1] > 0);
		waitFor("the skill ends", () -> p.stats[1] != 28);
		waitFor("the player idle", () -> p.stats[1] == 0);
		press('7');
		assertEquals("no second use while it cools down", points - 35, p.stats[7]);
	}
}
