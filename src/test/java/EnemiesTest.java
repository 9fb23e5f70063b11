import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** Job 9: stage 17's enemies spawn, walk at the player, hit him, take his hits and die. */
public class EnemiesTest extends PlayHarness {
	@Test
	public void spawnWalkHitDie() throws Exception {
		toPlay();
		final Character[] foes = canvas.world.actors[6];
		final int x = foes[0].stats[11], hp = player().stats[5];
		assertTrue("spawned", foes[0].active && foes[0].stats[1] != 6 && foes[0].stats[5] > 0);
		waitFor("an enemy walks at the player", () -> foes[0].stats[11] < x);
		waitFor("an enemy hits the player", () -> player().stats[5] < hp);
		long end = System.currentTimeMillis() + 60000;
		while (!dead(foes) && System.currentTimeMillis() < end)
			attack(Math.abs(foes[0].stats[11] - player().stats[11]) < Math.abs(foes[1].stats[11] - player().stats[11])
					? foes[0] : foes[1]);
		assertTrue("an enemy dies by the player's hits", dead(foes));

		// A shot (type 35) more than a column past the right edge is removed, and no floor probe runs for it.
		final Character shot = new Character(canvas.scenery, canvas, new Random(), canvas.world.tileRanges);
		shot.stats[0] = 35;
		shot.stats[11] = (canvas.scenery.mapWidths[canvas.scenery.mapIndex] + 2) * canvas.scenery.tileWidth;
		shot.stats[30] = shot.stats[11] - 8;
		shot.stats[12] = shot.stats[31] = 100;
		Thread probe = new Thread(() -> shot.resolveCollision(3));
		probe.setDaemon(true);
		probe.start();
		probe.join(5000);
		assertFalse("the probe returns", probe.isAlive());
		assertEquals(6, shot.stats[1]);
	}

	static boolean dead(Character[] foes) {
		for (Character f : foes)
			if (f.stats[1] == 6 && f.stats[5] <= 0)
				return true;
		return false;
	}

	/** An enemy's range triggers (ActorController) against a group of two actors, both in range. */
	@Test
	public void rangeTriggersSetTheNextState() {
		Character me = new Character(null, null, new Random(), null);
		Character[][] groups = {{new Character(null, null, null, null), new Character(null, null, null, null)}};
		groups[0][0].visible = groups[0][1].visible = true;
		me.createMover(groups, null);
		me.stats[5] = 1;
		me.mover.triggers = new int[][] {{8, 0, -10, 10, -10, 10, 1, 100, 1}}; // not in range
		me.mover.update(0, 0);
		assertEquals("in range: no match", 0, me.stats[15]);
		me.mover.triggers = new int[][] {{7, 0, -10, 10, -10, 10, 1, 100, 0}}; // in range
		me.mover.update(0, 0);
		assertEquals("the first match wins", 7, me.stats[15]);
		groups[0][1].stats[11] = 50;
		me.stats[15] = 0;
		me.mover.triggers = new int[][] {{8, 0, -10, 10, -10, 10, 1, 100, 1}};
		me.mover.update(0, 0);
		assertEquals("one actor out of range", 8, me.stats[15]);
	}
}
