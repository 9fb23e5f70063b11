import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** Job 16: purchase offers (Hero screen 4) through the billing stand-in ChoiceForm: unpaid by either command; paid only from here. */
public class PurchaseTest extends PlayHarness {
	/** Opens offer row 3 (coins) from the offer list and returns the payment form the game puts up. */
	static ChoiceForm openOffer() throws Exception {
		press(DOWN);
		press(DOWN);
		press(DOWN);
		assertEquals(3, canvas.hero.viewX);
		press(FIRE);
		waitFor("the payment form", new Condition() {
			public boolean holds() {
				return Display.getDisplay(midlet).getCurrent() instanceof ChoiceForm;
			}
		});
		return (ChoiceForm) Display.getDisplay(midlet).getCurrent();
	}

	/** Gives the form's command i as its soft key would. */
	static void command(ChoiceForm form, int i) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		form.commandAction((Command) ((Vector) m.invoke(form)).elementAt(i), form);
	}

	@Test
	public void offerShowsFormAndAnswersUnpaidOrPaid() throws Exception {
		toPlay();
		press(RIGHT_SOFT); // Hero screens: attributes, companions, skills, quests, items, offers
		for (int i = 0; i < 5; i++)
			press(RIGHT);
		assertEquals(4, canvas.hero.screenState);
		press(FIRE);
		for (int i = 0; i < 2; i++) { // OK, then Back: both answer "not paid" and give the game back
			command(openOffer(), i);
			waitFor("the game back on the offer list", new Condition() {
				public boolean holds() {
					return Display.getDisplay(midlet).getCurrent() == canvas && canvas.hero.subState == 1;
				}
			});
			assertEquals(0, canvas.world.itemCounts[42]);
			press(UP);
			press(UP);
			press(UP);
		}

		// Paid: what a real billing SDK would answer, given by the test through PayCallbackHandler.
		openOffer();
		new PayCallbackHandler(canvas, canvas.hero).onPayResult(true);
		Display.getDisplay(midlet).setCurrent(canvas);
		waitFor("the offer list again", new Condition() {
			public boolean holds() {
				return canvas.hero.subState == 1;
			}
		});
		assertEquals(40000, canvas.world.itemCounts[42]); // row 3 gives coins
		assertEquals(40000, canvas.saveData[29 + 42]); // and the purchase was saved
		assertTrue(Keys.focused);
	}
}
