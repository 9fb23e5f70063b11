import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 15: the pause list (left soft key) and the Hero screens (right soft key), opened from play. */
public class PauseListTest extends PlayHarness {
	@Test
	public void pauseListAndHeroScreensAnswer() throws Exception {
		toPlay();
		int[] stats = canvas.world.actors[0][0].stats;
		int[] stock = canvas.world.itemCounts; // [42] = coins
		press(LEFT_SOFT);
		assertEquals(11, canvas.hero.screenState);
		press(DOWN);
		press(FIRE); // row 1: map view, and back to the list
		assertEquals(6, canvas.gameState);
		press(RIGHT_SOFT);
		assertEquals(11, canvas.hero.screenState);
		press(DOWN);
		press(FIRE); // row 2: shop
		assertEquals(7, canvas.hero.screenState);
		stock[42] = 30200; // coins as play brings them (job 10)
		press(RIGHT);
		press(RIGHT);
		press(FIRE); // two of item 0 at 40
		assertEquals(2, stock[0]);
		assertEquals(30120, stock[42]);
		press(FIRE);
		press(RIGHT_SOFT);
		assertEquals(2, canvas.gameState);

		press(RIGHT_SOFT); // attributes: one point into column 0 adds 3 to hp and its cap
		assertEquals(20, canvas.hero.screenState);
		canvas.hero.freePoints[4] = 10; // the points a level-up gives
		int hpCap = stats[6];
		press(DOWN);
		press(RIGHT);
		press(FIRE);
		assertEquals(hpCap + 3, stats[6]);
		press(FIRE);
		press(UP);
		int[] tabs = {1, 9, 10, 2}; // companions, skills, quest list, items
		for (int i = 0; i < tabs.length; i++) {
			press(RIGHT);
			assertEquals(tabs[i], canvas.hero.screenState);
		}
		press(DOWN); // items: slot 4 holds item 0; sell one, then use one
		for (int i = 0; i < 4; i++)
			press(RIGHT);
		press(FIRE);
		press(DOWN); // sell
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		assertEquals(1, stock[0]);
		assertEquals(30124, stock[42]);
		press(FIRE);
		stats[5] = 1000; // hurt
		press(FIRE);
		press(UP); // use
		press(FIRE);
		assertEquals(1000 + 3 * stats[6] / 10, stats[5]);
		assertEquals(0, stock[0]);
		press(FIRE);
		press(LEFT); // equipment: companion item 4 (slot 1), none in stock: buy it for 30000 coins, then equip it
		press(LEFT);
		press(LEFT);
		press(FIRE);
		press(FIRE);
		press(FIRE);
		assertEquals(1, stock[4]);
		assertEquals(124, stock[42]);
		press(FIRE);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		assertEquals(4, canvas.hero.equippedIds[0]);
		assertEquals(1, canvas.world.companionIndex);

		canvas.hero.addItem(30); // two used-up items side by side: both leave the item list
		canvas.hero.addItem(31);
		stock[30] = stock[31] = 0;
		canvas.hero.pruneItems();
		for (int id : canvas.hero.inventoryIds)
			assertTrue(id != 30 && id != 31);
	}
}
