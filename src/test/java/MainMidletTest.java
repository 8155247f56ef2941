/*
 * Runs MainMidlet in a headless MicroEmulator, drives its lifecycle through MIDletAccess and reads
 * GameEngine's fields by reflection. Each test starts a fresh MIDlet in start, waits until a
 * displayable is shown and keeps it as the engine. end exits the MIDlet unless the test has
 * already stopped the engine. Display changes and the game loop run on other threads, so checks on
 * them go through waitFor, which LocaleStringsTest also uses along with launch and exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The start, pause, resume and exit jobs, on MainMidlet as MicroEmulator runs it.
 */
public class MainMidletTest
{
	private MIDlet midlet;
	private MIDletAccess access;
	private Class<?> engineClass;
	private Displayable engine;

	/**
	 * Starts MainMidlet from target/classes, after the given MicroEmulator arguments.
	 */
	static MIDlet launch(String... arguments) throws Exception
	{
		List<String> args = new ArrayList<String>(Arrays.asList(arguments));
		// The caller's arguments come first, and the classpath and the MIDlet class name always
		// end the list.
		args.addAll(Arrays.asList("--appclasspath", "target/classes", "MainMidlet"));
		Headless.main(args.toArray(new String[0]));
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Ends the MIDlet unless its engine has stopped already.
	 */
	static void exit(MIDlet midlet) throws Exception
	{
		// Reads running from the GameEngine the MIDlet loaded, so a MIDlet whose destroyApp
		// already cleared it is not destroyed twice.
		if( midlet.getClass().getClassLoader().loadClass("GameEngine").getField("running").getBoolean(null) )
		{
			MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		}
	}

	/**
	 * Polls the condition for up to five seconds and asserts it.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// At most 100 checks 50 ms apart, about five seconds in all; the assertion then calls the
		// condition once more.
		for( int i=0; i<100 && !condition.call(); i++ )
		{
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	private boolean flag(String name) throws Exception
	{
		// Instance fields, read on the displayable the game shows.
		return engineClass.getField(name).getBoolean(engine);
	}

	@Before
	public void start() throws Exception
	{
		midlet = launch();
		access = MIDletBridge.getMIDletAccess(midlet);
		// Loaded through the MIDlet's class loader so that the fields read are the running game's.
		engineClass = midlet.getClass().getClassLoader().loadClass("GameEngine");
		// Waits until the game has put a displayable on screen; that object is the engine checked
		// by every test.
		waitFor(() -> Display.getDisplay(midlet).getCurrent() != null);
		engine = Display.getDisplay(midlet).getCurrent();
	}

	@After
	public void end() throws Exception
	{
		exit(midlet);
	}

	@Test
	public void startShowsTheEngineWithTheLoadedTable() throws Exception
	{
		assertEquals("GameEngine", engine.getClass().getName());
		assertTrue(flag("running"));
		byte[][] strings = (byte[][])engineClass.getField("stringBytes").get(null);
		// The bundled table's first entry, still ending in the zero byte that paint strips.
		assertEquals("Text 0\0", new String(strings[0], "ISO-8859-1"));
	}

	@Test
	public void pausePausesTheEngine() throws Exception
	{
		access.pauseApp();
		assertTrue(flag("paused"));
	}

	@Test
	public void resumeShowsTheSameEngineAgain() throws Exception
	{
		access.pauseApp();
		// Another screen replaces the engine so that resuming has to bring it back.
		Display.getDisplay(midlet).setCurrent(new Form("elsewhere"));
		waitFor(() -> Display.getDisplay(midlet).getCurrent() != engine);
		access.startApp();
		// startApp clears paused at once, but showing the engine again is left to the loop, hence
		// the wait.
		assertFalse(flag("paused"));
		waitFor(() -> Display.getDisplay(midlet).getCurrent() == engine);
		// The loop clears needsResume when it shows the canvas again.
		assertFalse(flag("needsResume"));
	}

	@Test
	public void exitEndsTheLoop() throws Exception
	{
		final Thread[] loop = new Thread[1];
		// Finds the thread whose stack is inside GameEngine.run, waiting until the loop has
		// started.
		waitFor(() ->
		{
			for( Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet() )
			{
				for( StackTraceElement frame : thread.getValue() )
				{
					if( frame.getClassName().equals("GameEngine") && frame.getMethodName().equals("run") )
					{
						loop[0] = thread.getKey();
					}
				}
			}
			return loop[0] != null;
		});
		access.destroyApp(true);
		// destroyApp has cleared running by the time it returns.
		assertFalse(flag("running"));
		// The loop sleeps 50 ms per pass, so it should see running cleared well within the
		// five-second join.
		loop[0].join(5000);
		assertFalse(loop[0].isAlive());
	}
}
