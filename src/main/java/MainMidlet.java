/*
 * Connects the MIDlet lifecycle to a single static GameEngine: the first startApp creates and
 * starts it, and pauseApp, later startApp calls and destroyApp set its pause, resume and running
 * flags.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet
{
	private static GameEngine engine = null;

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		Display.getDisplay(this).setCurrent(null);
		GameEngine.running = false;
		notifyDestroyed();
	}

	public final void pauseApp() {
		if (MainMidlet.engine != null) {
			MainMidlet.engine.pause();
			MainMidlet.engine.paused = true;
		}
		notifyPaused();
	}

	public final void startApp() throws MIDletStateChangeException {
		if (MainMidlet.engine == null) {
			try {
				MainMidlet.engine = new GameEngine();
				MainMidlet.engine.start(this);
			} catch (Exception e) {
				System.out.println(e);
			}
		} else {
			// A repeat startApp counts as a resume: the engine is paused, unmarked as paused and
			// flagged as needing a resume.
			MainMidlet.engine.pause();
			MainMidlet.engine.paused = false;
			MainMidlet.engine.needsResume = true;
		}
	}
}
