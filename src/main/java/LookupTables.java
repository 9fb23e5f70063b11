/**
 * Hardcoded integer lookup tables.
 */
public final class LookupTables {

	/**
	 * Each instance gets its own arrays, filled before the constructor body runs; nothing here is
	 * final or private, so code in the same package can change entries.
	 */
	int[] frameSizes = { 125, 48, 190, 48 };
	int[] keyCodes = { 5, 29, 26, 63, 55, 125, 172, 211, 192 };
	int[] cursorData = { 24, 61, 206, 26, 10983545, 14735529 };
	int[] tileOffsets = { 30, 216, 181, 72, 7761765, 11183003, 14999764, 4736576 };
	int[] borderValues = { 24, 40, 206, 26, 16774107, 3876608 };
	/**
	 * Null until the constructor assigns it, like the three fields below.
	 */
	int[] spriteIndexes;
	int[] bounds;
	int[] anchorPoints;
	int[] padding;

	public LookupTables() {
		spriteIndexes = new int[] { 6, 7, 27, 27, 41, 45 };
		bounds = new int[] { 50, 27, 10590086, 14603721 };
		anchorPoints = new int[] { 34, 244, 172, 70 };
		padding = new int[] { 34, 80, 172, 160 };
	}
}
