import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏主类。
 * 
 * 提供显示和退出的一般控制方法。
 */
public class gameMIDlet extends MIDlet {

	/**
	 * Created at field initialisation so the constructor can show it at once.
	 */
	private GameCanvas gameCanvas = new GameCanvas(this);
	/**
	 * Separates a resume after pauseApp from the first start.
	 */
	private boolean paused;
	
	/**
	 * Creates the MIDlet and shows the game canvas.
	 */
	public gameMIDlet() {
		Display.getDisplay(this).setCurrent(gameCanvas);

	}
	
	/**
	 * Destroy must cleanup everything not handled by the garbage collector.
	 * In this case there is nothing to cleanup.
	 */
	public final void destroy(){
		// Any exception during shutdown is swallowed so notifyDestroyed is still attempted only
		// after destroyApp succeeds.
		try {
			destroyApp(true);
			notifyDestroyed();
		}
		catch (Exception e) {}
	}

	/**
	 * Called from startApp when the MIDlet is not resuming from a pause.
	 */
	public void startMIDlet() {
	}

	/**
	 * Called from startApp when the MIDlet resumes from a pause.
	 */
	public void resumeMIDlet() {
	}

	/**
	 * Shows the given displayable, preceded by the alert if one is given.
	 * @param alert
	 * @param nextDisplayable
	 */
	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();
		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}

	/**
	 * Returns the display of this MIDlet.
	 * @return A display object from the current scope, usually the current MIDlet.
	 */
	public Display getDisplay () {
		return Display.getDisplay(this);
	}
	
	/**
	 * Performs an orderly exit from the MIDlet.
	 * It calls the destroyApp method, and then notifies that the MIDlet has been destroyed.
	 */
	public void exitMIDlet() {
		// Clears the current screen before tearing the MIDlet down.
		switchDisplayable(null, null);
		destroyApp(true);
		notifyDestroyed();
	}
	
	/**
	 * Starts or resumes the application.
	 */
	public void startApp() {
		// The first startApp calls startMIDlet, and later ones call resumeMIDlet.
		if (paused) resumeMIDlet();
		else startMIDlet();
		paused = false;
	}

	/**
	 * Pause the application.
	 */
	public void pauseApp() {
		paused = true;
	}

	/**
	 * Destroy the application
	 * @param unconditional
	 */
	public void destroyApp(boolean unconditional) {
	}	
}
