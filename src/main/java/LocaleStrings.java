/*
 * Loads localized text for the game: picks a two-letter locale, opens the matching resource file
 * and decodes its length-prefixed strings into byte arrays stored in GameEngine's static tables.
 * getString triggers the load through openLocaleResource and loadStringTable, which reads each
 * entry with readString and readShort and converts it with encodeString.
 */
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LocaleStrings
{
    private static String[] stringCache;
    /**
     * Scratch buffer shared by every readString call; it only grows, and each string is copied out
     * before the next read overwrites it.
     */
    private static byte[] byteBuffer;

    public static final String getLocale()
    {
	String locale;

	// A Force-Locale application property overrides the device locale; if the system property
	// lookup throws, the default "en" is used.
	if( (locale = GameEngine.midlet.getAppProperty("Force-Locale")) == null )
	{
	    try
	    {
		locale = System.getProperty("microedition.locale");
	    }
	    catch(Exception e)
	    {
		locale = null;
	    }
	}
	if( locale == null )
	{
	    locale = "en";
	}
	// Keeps the language part only, so "de-DE" becomes "de".
	return locale.substring(0,2);
    }

    public static final InputStream openLocaleResource(String name)
    {
	final String locale = getLocale();
	// Any class would do here; the leading "/" makes each lookup an absolute resource path.
	final Class cls = locale.getClass();

	InputStream resStream;

	// The lookup order is the locale-prefixed file, then the English one, then the unprefixed
	// name, so "base.str" with locale "fr" tries "/fr_base.str" first.
	if( (resStream = cls.getResourceAsStream("/"+locale+"_"+name)) == null )
	{
	    resStream = cls.getResourceAsStream("/en_"+name);
	}

	if( resStream == null )
	{
	    resStream = cls.getResourceAsStream("/"+name);
	}
	// The result is null when none of the three resources exists.
	return resStream;
    }

    /**
     * Fills 175 strings, skips one, then 18 "text,number" entries and 10 plain strings, the last
     * at 203. Always returns null.
     */
    public static final String[] loadStringTable(InputStream input) throws IOException
    {
	DataInputStream dis = new DataInputStream(input);
	readShort(dis);
	int stringCount = 0;

	// The file starts with a short that is skipped, followed by strings,
	// each prefixed with its length as a little-endian short.
	if( GameEngine.stringBytes == null )
	{
	    GameEngine.stringBytes = new byte[175][];
	}
	while( stringCount < 175 )
	{
	    GameEngine.stringBytes[stringCount++] = encodeString(readString(dis));
	}
	// Entry 175 is read and discarded to keep the stream aligned, and the counter still advances,
	// so entry 176 lands at index 0 of the next arrays.
	readString(dis);
	stringCount++;
	
	// Any failure in the last 28 entries is printed and swallowed, leaving the entries already
	// stored in place.
	try 
	{
		if( GameEngine.stringBytesB == null )
		{
			GameEngine.stringBytesB = new byte[18][];
		}
	    while( stringCount < 194 )
	    {
	    	String stringData = readString(dis);
	    	// An entry "Start,12" stores 12 in stringIndices and keeps "Start" as the text.
	    	int stringDataPos = stringData.lastIndexOf(',');
	    	GameEngine.stringIndices[stringCount - 176] = Integer.parseInt(stringData.substring(stringDataPos+1));
	    	stringData = stringData.substring(0,stringDataPos);
	    	
		    GameEngine.stringBytesB[stringCount++ - 176] = encodeString(stringData);
	    }
		if( GameEngine.stringBytesC == null )
		{
			GameEngine.stringBytesC = new byte[10][];
		}
	    while( stringCount < 204 )
	    {
		    GameEngine.stringBytesC[stringCount++ - 194] = encodeString(readString(dis));
	    }		    
	}
	catch (Exception e)
	{
		System.out.println("Exception "+e);
	}
	
	return null;
    }

    public static final byte[] encodeString(String text)
    {
	// The text is trimmed before sizing, and the array is one byte longer than the text, so the
	// last byte stays 0.
	text = text.trim();
	final byte[] byteString = new byte[text.length() + 1];

	try
	{
	    char[] charString;
	    text.getChars(0,text.length(),charString = new char[text.length()],0);
	    for( int i=0; i<text.length(); i++ )
	    {
		final char charCode;
		if( (charCode = charString[i]) == '\u00A1' )
		{
		    byteString[i] = (byte)'b';
		}
		else if( charCode == '\u00C3' )
		{
		    byteString[i] = (byte)'b';
		}
		else if( (charCode>='\u00bf') && (charCode<='\u00df') )
		{
		    byteString[i] = (charCode != '\u00C1') ? ((byte)(charCode - '\u00bf' + '^')) : ((byte)'_');
		}
		else
		{
		    byteString[i] = (byte)charCode;
		}
	    }
	    System.gc();
	}
	catch( Exception e )
	{
	    System.out.println("exception at: "+e);
	}
	return byteString;
    }

    public static final String getString(int index)
    {
	if( stringCache == null )
	{
	    try
	    {
		final InputStream input = openLocaleResource("base.str");
		try
		{
		    // The return value is ignored; the load matters only for the GameEngine arrays it
		    // fills, and getString returns null on every path.
		    loadStringTable(input);
		}
		finally
		{
		    // Closing in finally releases the stream even when parsing throws.
		    input.close();
		}
	    }
	    catch( IOException e )
	    {
		System.err.println("FATAL: Failure to load localized string array: base.str");
		System.err.println("Debug: "+e.getMessage());
		e.printStackTrace();
	    }
	}
	return null;
    }

    private static short readShort(DataInput input) throws IOException
    {
	final byte lowByte = input.readByte();
	final byte highByte = input.readByte();

	// Little-endian: the bytes 0x2C then 0x01 give 0x012C, which is 300.
	return (short)((highByte << 8) | (lowByte & 0xFF));
    }

    private static String readString(DataInputStream stream) throws IOException
    {
	final short stringLen = readShort(stream);

	if( byteBuffer == null )
	{
	    byteBuffer = new byte[256];
	}
	if( byteBuffer.length < stringLen )
	{
	    // The new size is the next multiple of the current length: a 300-byte string with a
	    // 256-byte buffer gives (300/256+1)*256 = 512.
	    byteBuffer = new byte[(stringLen / byteBuffer.length + 1) * byteBuffer.length];
	}

	stream.readFully(byteBuffer,0,stringLen);
	return new String(byteBuffer,0,stringLen);
    }
}
