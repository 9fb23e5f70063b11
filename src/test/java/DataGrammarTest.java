/*
 * Checks that ArrayParser and DataFileReader turn brace-nested number lists into int or short
 * arrays whose rows keep their own lengths and minus signs, and that DataFileReader's static
 * helpers read lists of strings from named resources. ArrayParser takes bytes directly, while
 * DataFileReader reads a stream that the reader helper builds over a string. Each test builds its
 * own input, so no state is shared.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The brace grammar of the number tables, through ArrayParser and DataFileReader. */
public class DataGrammarTest {

	@Test
	public void arrayParserReadsRowsOfEveryLengthWithNegatives() {
		// Rows of lengths 3, 1 and 2 come back as they are, not padded to the longest row.
		int[][] m = ArrayParser.parseIntMatrix("{{1,-2,30},{-45},{6,7}}".getBytes());
		assertEquals(3, m.length);
		assertArrayEquals(new int[] {1, -2, 30}, m[0]);
		assertArrayEquals(new int[] {-45}, m[1]);
		assertArrayEquals(new int[] {6, 7}, m[2]);
	}

	@Test
	public void arrayParserReadsNestedCube() {
		int[][][] c = ArrayParser.parseIntCube("{{{1,2},{-3}},{{4,5,6}}}".getBytes());
		assertEquals(2, c.length);
		assertEquals(2, c[0].length);
		assertArrayEquals(new int[] {1, 2}, c[0][0]);
		assertArrayEquals(new int[] {-3}, c[0][1]);
		assertArrayEquals(new int[] {4, 5, 6}, c[1][0]);
	}

	/**
	 * A fresh in-memory stream per call, so one parse cannot leave a position that another parse
	 * then sees.
	 */
	private static DataFileReader reader(String s) {
		return new DataFileReader(new ByteArrayInputStream(s.getBytes()));
	}

	@Test
	public void dataFileReaderSkipsHeaderAndReadsNestedLists() {
		short[][] m = reader("short t[][] = {{1,-12},{300}};").readShort2D();
		assertEquals(2, m.length);
		assertArrayEquals(new short[] {1, -12}, m[0]);
		assertArrayEquals(new short[] {300}, m[1]);

		short[][] spaced = reader("{{1 2},{3\r\n4}}").readShort2D(); // a space or line break ends a number too
		assertArrayEquals(new short[] {1, 2}, spaced[0]);
		assertArrayEquals(new short[] {3, 4}, spaced[1]);

		// A third level of braces gives a cube whose planes may hold different numbers of rows.
		short[][][] c = reader("{{{1},{2,-3}},{{4}}}").readShort3D();
		assertEquals(2, c.length);
		assertArrayEquals(new short[] {2, -3}, c[0][1]);
		assertArrayEquals(new short[] {4}, c[1][0]);
	}

	@Test
	public void dataFileReaderReadsQuotedStrings() {
		// These expected values hold only for the contents of /strings.txt and /table.txt that the
		// tests find as resources.
		String[] lines = DataFileReader.readStringLines("/strings.txt");
		assertArrayEquals(new String[] {"a", "bc", "d"}, lines);
		String[][] table = DataFileReader.readStringTable("/table.txt");
		assertEquals(2, table.length);
		assertArrayEquals(new String[] {"a"}, table[0]);
		assertArrayEquals(new String[] {"b", "c"}, table[1]);
	}
}
