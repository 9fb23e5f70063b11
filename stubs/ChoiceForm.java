/*
 * Stand-in for the SMS billing SDK's payment form (outside code that cannot be had; no billing service
 * is rebuilt). A plain MIDP Form that shows the offer; both of its commands answer "not paid" to the
 * handler and put the game screen back. Nothing in it ever answers "paid".
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public final class ChoiceForm extends Form implements CommandListener {
	private MIDlet midlet;
	private Displayable back;
	private PayCallbackHandler handler;

	public ChoiceForm(MIDlet midlet, Displayable back, String cpId, String gameId, String actionId, String modelId,
			int fee, String title, String description, String servicePhone) {
		super(title);
		this.midlet = midlet;
		this.back = back;
		append(description);
		append(fee + " " + servicePhone);
		addCommand(new Command("OK", Command.OK, 1));
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}

	public void setHandler(PayCallbackHandler handler) {
		this.handler = handler;
	}

	public void commandAction(Command c, Displayable d) {
		handler.onPayResult(false);
		Display.getDisplay(midlet).setCurrent(back);
	}
}
