/**
 * Holds constant lookup tables as interface fields, so they are implicitly public, static and
 * final and are built once when the interface initializes, some directly as literals and some
 * through static factory methods. Each level layout is a list of five-int rows, and the layout
 * tables differ only in their values and row counts. The cosTable and sinTable arrays have eight
 * entries each on a scale where 16384 is the largest magnitude, and sinTable[i] equals
 * cosTable[(i+6)%8], so sine trails cosine by two steps. byteTableA, byteTableB and keyWidthTable
 * are flat arrays of small constants returned as given.
 */
public interface TableData
{
	static final int[][] levelLayoutA = createLevelLayoutA();
	static final int[][] levelLayoutB = {
		{25,0,72,110,34},{2,1,72,130,34},{3,2,72,150,34},{4,3,72,170,34},{5,4,72,190,34},{85,5,72,210,34}
	};
	static final int[][] levelLayoutC = {
		{1,16,72,110,34},{20,17,72,130,34},{2,1,72,150,34},{3,2,72,170,34},{4,3,72,190,34},{5,4,72,210,34},{85,5,72,230,34}
	};
	static final int[][] levelLayoutD = {
		{12,0,18,110,34},{13,1,18,130,34},{14,2,18,150,34},{77,3,18,170,34},{87,4,18,190,34},{91,5,18,210,34}
	};
	static final int[][] levelLayoutE = {
		{12,0,22,103,34},{13,1,22,117,34},{14,2,22,131,34},{77,3,22,145,34},{91,5,22,159,34}
	};
	static final int[][] levelLayoutF = {
		{115,0,72,110,34},{116,1,72,130,34},{18,2,72,150,34}
	};
	static final int[][] levelLayoutG = createLevelLayoutG();
	static final int[][] levelLayoutH = {
		{99,0,72,110,34},{100,1,72,130,34}
	};
	static final int[][] levelLayoutI = {
		{97,0,72,110,34},{98,1,72,130,34},{99,2,72,150,34},{100,3,72,170,34},{101,4,72,190,34}
	};
	static final int[][] levelLayoutJ = {
		{81,0,72,110,34},{2,1,72,130,34}
	};

	static int[][] createLevelLayoutA()
	{
		final int[][] altLayout = {{114,0,15,103,2},{0,1,15,117,2}};
		return new int[][] {{113,0,15,103,2},{0,1,15,117,2}};
	}

	static int[][] createLevelLayoutG()
	{
		final int[][] altLayoutA = {{19,0,72,110,34},{20,1,72,150,34}};
		final int[][] altLayoutB = {{23,0,72,110,34},{24,1,72,150,34},{25,2,72,190,34}};
		final int[][] altLayoutC = {{23,0,72,110,34},{80,1,72,150,34},{25,2,72,190,34}};
		return new int[][] {{28,0,32,103,34},{29,1,32,117,34},{30,2,32,131,34},{32,3,32,145,34},
				{5,4,32,159,34},{4,5,32,173,34}
		};
	}
	
	static final byte[] byteTableA = {-17,-22,-22,-16,-11,-2,-2,-7};
	static final byte[] byteTableB = {-30,-26,-23,-20,-18,-25,-32,-33};
	static final int[] cosTable = createCosTable();
	static final int[] sinTable = {0,12288,16384,12288,0,-12288,-16384,-12288};
	static final int[] keyWidthTable = createKeyWidthTable();

	static int[] createCosTable()
	{
		final byte[] byteArr = {1,1,1,0,0,1,1,1};
		return new int[] {16384,12288,0,-12288,-16384,-12288,0,12288};
	}

	static int[] createKeyWidthTable()
	{
		String keyData[] = {"0","1","ABC2","DEF3","GHI4","JKL5","MNO6","PQRS7","TUV8","WXYZ9"};

		return new int[] {4,3,6,11,11,11,9,3,6,6,9,9,5,9,3,10,11,5,11,11,11,11,11,11,11,11,3,
				5,7,9,7,11,11,11,11,10,11,11,11,11,11,5,11,11,11,11,11,11,11,11,11,11,11,11,
				11,11,11,11,11,11,0,11,12,12,12,12,12,12,12,12,12,12,12,12,12,12,7,12,12,12,
				12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12};
	}
}
