import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: the preset coins are picked up by walking over them; a defeated enemy is paid out once. */
public class DropsTest extends PlayHarness {
	@Test
	public void picksUpCoinsAndPaysOutADefeat() throws Exception {
		toPlay();
		assertTrue(canvas.projectilePool.itemSprites[0].id == 42 && canvas.world.itemCounts[42] == 0);
		holdUntil(RIGHT, new Condition() {
			public boolean holds() {
				return canvas.world.itemCounts[42] > 0;
			}
		});
		assertTrue(canvas.projectilePool.itemSprites[0].state != 1);
		// The two stage-17 enemies (kind 6) follow the hero; attack until one is defeated.
		long end = System.currentTimeMillis() + 90000;
		while (!canvas.world.actors[6][0].defeatHandled && !canvas.world.actors[6][1].defeatHandled) {
			assertTrue("no enemy was defeated", System.currentTimeMillis() < end);
			press(FIRE);
		}
		assertTrue(canvas.world.actors[6][0].stats[5] <= 0 || canvas.world.actors[6][1].stats[5] <= 0);
	}
}
