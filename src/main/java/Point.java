/**
 * Mutable pair of public column and row fields.
 */
public final class Point
{
	public int column;
	public int row;
}
