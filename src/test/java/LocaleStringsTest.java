/*
 * Checks LocaleStrings inside a MicroEmulator session and on tables built here. launch starts the
 * game through MainMidletTest.launch and loads LocaleStrings from the MIDlet's class loader. Its
 * locale and resource methods are then called by reflection while microedition.locale is set
 * through MIDletSystemProperties, and end clears that property and exits the MIDlet after each
 * test. The table tests instead call LocaleStrings directly on streams from table and texts, null
 * GameEngine's arrays first, and read the results back from GameEngine's static arrays.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.app.util.MIDletSystemProperties;

/**
 * Locale and resource choice in MicroEmulator, and the table format on streams built here.
 */
public class LocaleStringsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by launch and left set after a test exits it; end copes with that because
	 * MainMidletTest.exit skips a MIDlet whose engine has already stopped.
	 */
	private MIDlet midlet;

	/**
	 * Starts the game after the given MicroEmulator arguments and returns its LocaleStrings.
	 */
	private Class<?> launch(String... arguments) throws Exception
	{
		midlet = MainMidletTest.launch(arguments);
		// Loaded through the MIDlet's class loader so that the reflective calls reach the class as
		// the running game loaded it.
		return midlet.getClass().getClassLoader().loadClass("LocaleStrings");
	}

	@After
	public void end() throws Exception
	{
		// Cleared so that a locale set by one test does not carry into the next launch.
		MIDletSystemProperties.clearProperty("microedition.locale");
		if( midlet != null )
		{
			MainMidletTest.exit(midlet);
		}
	}

	private static byte[] read(InputStream input) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		for( int b; (b = input.read()) >= 0; )
		{
			output.write(b);
		}
		return output.toByteArray();
	}

	/**
	 * A table in base.str's layout: a skipped short, then each text after its little-endian length.
	 */
	private static InputStream table(String[] texts)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		output.write(0);
		output.write(0);
		for( String text : texts )
		{
			// Low byte first: for the 300-character text below this writes 44 and then 1, since
			// 300 = 256 + 44.
			output.write(text.length());
			output.write(text.length() >> 8);
			// Writes length() bytes of the default-charset encoding, which matches the length only
			// because every text here is ASCII.
			output.write(text.getBytes(), 0, text.length());
		}
		return new ByteArrayInputStream(output.toByteArray());
	}

	/**
	 * The 204 texts of a table: "tN", and "tN,x,2N" for the second block's entries 176 to 193.
	 */
	private static String[] texts()
	{
		String[] texts = new String[204];
		for( int i=0; i<texts.length; i++ )
		{
			// Entries 176 to 193 are the 18 slots of stringIndices; for 176 the text is
			// t176,x,352.
			texts[i] = (i >= 176 && i < 194) ? ("t" + i + ",x," + (i * 2)) : ("t" + i);
		}
		return texts;
	}

	private static String text(byte[] bytes)
	{
		// Drops the closing zero byte that each loaded string ends in.
		return new String(bytes, 0, bytes.length - 1);
	}

	@Test
	public void forceLocaleWinsThenDeviceLocaleThenEnglish() throws Exception
	{
		File jad = folder.newFile("force.jad");
		Files.write(jad.toPath(), "Force-Locale: fr_FR\n".getBytes());
		Method getLocale = launch("--propertiesjad", jad.getPath()).getMethod("getLocale");
		MIDletSystemProperties.setProperty("microedition.locale", "de-DE");
		// Force-Locale from the JAD beats the device locale de-DE, and only the language part of
		// fr_FR is returned.
		assertEquals("fr", getLocale.invoke(null));
		// Exited here so that the second launch, without the JAD property, starts the game afresh.
		MainMidletTest.exit(midlet);

		getLocale = launch().getMethod("getLocale");
		MIDletSystemProperties.setProperty("microedition.locale", "de-DE");
		assertEquals("de", getLocale.invoke(null));
		MIDletSystemProperties.setProperty("microedition.locale", null);
		// With no device locale set, the method falls back to en.
		assertEquals("en", getLocale.invoke(null));
	}

	@Test
	public void resourcesComeFromTheLocaleThenEnglishThenTheBareName() throws Exception
	{
		File dir = folder.newFolder();
		Files.write(new File(dir, "fr_base.str").toPath(), "fr".getBytes());
		Files.write(new File(dir, "plain.bin").toPath(), "plain".getBytes());
		Method open = launch("--appclasspath", dir.getPath()).getMethod("openLocaleResource", String.class);
		MIDletSystemProperties.setProperty("microedition.locale", "fr");
		// fr_base.str is found under the fr_ prefix.
		assertEquals("fr", new String(read((InputStream)open.invoke(null, "base.str"))));
		// There is no fr_plain.bin or en_plain.bin, so the bare name is opened.
		assertEquals("plain", new String(read((InputStream)open.invoke(null, "plain.bin"))));
		MIDletSystemProperties.setProperty("microedition.locale", "de");
		// There is no de_base.str, so the English table bundled in src/main/resources is returned.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/en_base.str")),
				read((InputStream)open.invoke(null, "base.str")));
	}

	@Test
	public void loadStringTablePutsTheBlocksAtTheirIndices() throws Exception
	{
		String[] texts = texts();
		// At 300 characters, the length needs its high byte as well.
		texts[0] = new String(new char[300]).replace('\0', 'L');
		Field byteBuffer = LocaleStrings.class.getDeclaredField("byteBuffer");
		byteBuffer.setAccessible(true);
		// Clears the private byteBuffer so this load does not start from a buffer left by an
		// earlier test.
		byteBuffer.set(null, null);
		GameEngine.stringBytes = GameEngine.stringBytesB = GameEngine.stringBytesC = null;
		assertNull(LocaleStrings.loadStringTable(table(texts)));
		assertEquals(texts[0], text(GameEngine.stringBytes[0]));
		assertEquals("t174", text(GameEngine.stringBytes[174]));
		assertEquals("t176,x", text(GameEngine.stringBytesB[0]));
		// t176,x,352 is split before its ,352: the text t176,x goes to stringBytesB[0] and 352
		// goes to stringIndices[0].
		assertEquals(352, GameEngine.stringIndices[0]);
		assertEquals("t193,x", text(GameEngine.stringBytesB[17]));
		assertEquals(386, GameEngine.stringIndices[17]);
		// Entries 194 to 203 fill stringBytesC from index 0, so it holds ten strings.
		assertEquals("t194", text(GameEngine.stringBytesC[0]));
		assertEquals("t203", text(GameEngine.stringBytesC[9]));
	}

	@Test
	public void anEntryWithoutItsNumberStopsTheSecondBlockOnly() throws Exception
	{
		String[] texts = texts();
		// Entry 176 loses its comma and number.
		texts[176] = "t176";
		GameEngine.stringBytes = GameEngine.stringBytesB = GameEngine.stringBytesC = null;
		LocaleStrings.loadStringTable(table(texts));
		assertEquals("t174", text(GameEngine.stringBytes[174]));
		// The first block still loads and stringBytesB exists, but its first slot stays null and
		// stringBytesC is never set.
		assertNull(GameEngine.stringBytesB[0]);
		assertNull(GameEngine.stringBytesC);
	}

	@Test
	public void encodeStringTrimsMapsAndEndsInZero()
	{
		// Nine characters trim to seven. Each accented character becomes the single byte shown and
		// A stays as it is, then a zero is added, making eight bytes.
		assertArrayEquals(new byte[] {'b','b','_','^','_','~','A',0},
				LocaleStrings.encodeString(" \u00A1\u00C3\u00C1\u00BF\u00C0\u00DFA "));
	}
}
