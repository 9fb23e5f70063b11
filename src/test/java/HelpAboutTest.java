import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 6: help (paged) and about open from the main menu and go back to it. */
public class HelpAboutTest extends GameHarness {
	static Object hero(String field) throws Exception {
		Field f = Hero.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(canvas.hero);
	}

	@Test
	public void helpPagesAndAboutGoBack() throws Exception {
		toMainMenu();
		press(RIGHT); // new game -> options (continue is skipped with no save)
		press(RIGHT); // -> help
		press(FIRE);
		waitScreen(16);
		assertEquals(2, ((String[][]) hero("helpText")).length);
		press(RIGHT);
		assertEquals(1, hero("helpPage"));
		press(RIGHT); // last page: stays
		assertEquals(1, hero("helpPage"));
		press(LEFT);
		assertEquals(0, hero("helpPage"));
		press(RIGHT_SOFT);
		waitScreen(5);
		assertNull(hero("helpText"));
		press(RIGHT); // -> about
		press(FIRE);
		waitScreen(15);
		press(FIRE); // about answers only the back key
		assertEquals(15, canvas.hero.screenState);
		press(RIGHT_SOFT);
		waitScreen(5);
		assertEquals(4, hero("menuIndex"));
	}
}
