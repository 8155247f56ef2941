import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas and loop; holds the string tables that LocaleStrings loads.
 */
public class GameEngine extends Canvas implements Runnable, TableData
{
	public static MIDlet midlet;
	public static volatile boolean running;
	public static byte[][] stringBytes;
	public static byte[][] stringBytesB;
	public static byte[][] stringBytesC;
	/**
	 * One slot per entry of the second block, 18 in all; each holds the number that followed that
	 * entry's text in the table.
	 */
	public static int[] stringIndices = new int[18];

	public volatile boolean paused;
	public volatile boolean needsResume;

	/**
	 * Loads the locale's string table, shows this canvas and starts the loop on its own thread.
	 */
	public final void start(MIDlet owner)
	{
		midlet = owner;
		// Fills stringBytes before the loop starts, since paint reads stringBytes[0] on the first
		// frame.
		LocaleStrings.getString(0);
		running = true;
		Display.getDisplay(owner).setCurrent(this);
		new Thread(this).start();
	}

	/**
	 * Stops drawing until MainMidlet clears paused.
	 */
	public final void pause()
	{
		paused = true;
	}

	/**
	 * Repaints each frame unless paused and shows this canvas again on needsResume; ends once
	 * running is cleared.
	 */
	public final void run()
	{
		while( running )
		{
			if( needsResume )
			{
				// Cleared before showing, so a request raised meanwhile is handled on the next
				// pass.
				needsResume = false;
				Display.getDisplay(midlet).setCurrent(this);
			}
			if( !paused )
			{
				repaint();
			}
			try
			{
				// 50 ms gives about 20 repaints a second; an interrupt only cuts one wait short.
				Thread.sleep(50);
			}
			catch( InterruptedException e )
			{
			}
		}
	}

	/**
	 * Clears the screen and draws the first loaded string without its closing zero byte.
	 */
	protected void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(0x000000);
		g.setFont(Font.getDefaultFont());
		// Every entry ends in a zero byte, hence length - 1.
		g.drawString(new String(stringBytes[0],0,stringBytes[0].length - 1),0,0,Graphics.TOP|Graphics.LEFT);
	}
}
