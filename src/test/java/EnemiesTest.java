import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: stage 17's enemies spawn, walk at the player, hit him, take his hits and die. */
public class EnemiesTest extends PlayHarness {
	@Test
	public void spawnWalkHitDie() throws Exception {
		toPlay();
		final Character[] foes = canvas.levelMap.cells[6];
		final int x = foes[0].stats[11], hp = player().stats[5];
		assertTrue("spawned", foes[0].active && foes[0].stats[1] != 6 && foes[0].stats[5] > 0);
		waitFor("an enemy walks at the player", () -> foes[0].stats[11] < x);
		waitFor("an enemy hits the player", () -> player().stats[5] < hp);
		long end = System.currentTimeMillis() + 60000;
		while (!dead(foes) && System.currentTimeMillis() < end)
			attack(Math.abs(foes[0].stats[11] - player().stats[11]) < Math.abs(foes[1].stats[11] - player().stats[11])
					? foes[0] : foes[1]);
		assertTrue("an enemy dies by the player's hits", dead(foes));
	}

	static boolean dead(Character[] foes) {
		for (Character f : foes)
			if (f.stats[1] == 6 && f.stats[5] <= 0)
				return true;
		return false;
	}
}
