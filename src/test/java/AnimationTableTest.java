/*
 * Tests for AnimationTable that write binary pak files into a temporary folder, then load the
 * class through a fresh class loader and call it by reflection. writePak builds each pak, and
 * table() gives a loader that sees those paks ahead of the compiled classes, so every test writes
 * its paks before calling it. Results come back as plain arrays, which the test checks entry by
 * entry.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AnimationTable reads paks from its class path, so each test writes its paks into a temp dir and
 * loads AnimationTable (and ArrayParser) afresh from that dir plus the compiled classes.
 */
public class AnimationTableTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void writePak(String path, String[] names, String[] texts) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		// Pak layout: an entry count, then per entry a UTF name, a length and the raw bytes.
		out.writeInt(names.length);
		for (int i = 0; i < names.length; i++) {
			out.writeUTF(names[i]);
			// String length equals byte count here only because the texts are encoded as US-ASCII.
			out.writeInt(texts[i].length());
			out.write(texts[i].getBytes("US-ASCII"));
		}
		out.close();
	}

	private Class<?> table() throws Exception {
		URL classes = AnimationTable.class.getProtectionDomain().getCodeSource().getLocation();
		// With a null parent, only bootstrap classes are shared, so AnimationTable is defined anew
		// and can't be cast to the test's own type, which is why members are reached by
		// reflection.
		return new URLClassLoader(new URL[] {tmp.getRoot().toURI().toURL(), classes}, null).loadClass("AnimationTable");
	}

	@Test
	public void readPackReturnsEntriesInTheOrderAskedWithRepeats() throws Exception {
		writePak("/t/a.pak", new String[] {"/x/1.txt", "/x/2.txt", "/x/3.txt"}, new String[] {"one", "two", "three"});
		// Asking for 3, 1, 3 and 9 should give "three", "one", the very same array again for the
		// repeat, and null for the absent name.
		byte[][] r = (byte[][]) table().getMethod("readPack", String.class, String[].class)
				.invoke(null, "/t/a.pak", new String[] {"/x/3.txt", "/x/1.txt", "/x/3.txt", "/x/9.txt"});
		assertEquals(4, r.length);
		assertEquals("three", new String(r[0]));
		assertEquals("one", new String(r[1]));
		assertSame(r[0], r[2]);
		assertNull(r[3]);
	}

	@Test
	public void loadTypeDataBuildsTablesPerTypeAndKeepsEarlierPasses() throws Exception {
		String[] names = new String[10];
		String[] texts = new String[10];
		// The same five texts serve as entries 0 to 4 for both Enemy3 and Enemy41.
		String[] t = {"{{0,1,2,30,40},{1,0,0,8,8}}", "{{{0,-5,3,2}},{{1,0,0,0},{0,4,4,1}}}",
				"{{{3,0},{2,1}},{{1,1}}}", "{{{0,0,0,0},{-8,-40,8,0}},{{4,-30,20,-10},{-8,-40,8,0}}}", "{{0,1,1,0}}"};
		for (int k = 0; k < 5; k++) {
			names[k] = "/SpTxt/Enemy3_" + k + ".txt";
			names[5 + k] = "/SpTxt/Enemy41_" + k + ".txt";
			texts[k] = t[k];
			texts[5 + k] = t[k];
		}
		writePak("/Sprite/sprtxt.pak", names, texts);
		Class<?> c = table();
		Object a = c.getConstructors()[0].newInstance(new Object[] {null});
		c.getMethod("loadTypeData", int[].class, int.class, int.class, int.class).invoke(a, new int[] {3, 3, 0}, 2, 66, 0);
		// The second call covers type 41 only; the later checks on type 3 show the first call's
		// tables survive it.
		c.getMethod("loadTypeData", int[].class, int.class, int.class, int.class).invoke(a, new int[] {41}, 1, 66, 1);

		int[][][] flags = (int[][][]) c.getField("imageRegions").get(a);
		int[][][][] seq = (int[][][][]) c.getField("frameParts").get(a);
		int[][][][] steps = (int[][][][]) c.getField("frameTable").get(a);
		int[][][][] boxes = (int[][][][]) c.getField("hitBoxes").get(a);
		int[][] states = (int[][]) c.getField("stateIndex").get(a);
		assertEquals(66, flags.length);
		assertEquals(66, ((byte[][]) c.getField("imageBytes").get(a)).length);
		assertArrayEquals(new int[] {1, 0, 0, 8, 8}, flags[3][1]);
		assertArrayEquals(new int[] {0, 4, 4, 1}, seq[3][1][1]);
		assertArrayEquals(new int[] {2, 1}, steps[3][0][1]);
		assertArrayEquals(new int[] {4, -30, 20, -10}, boxes[3][1][0]);
		assertArrayEquals(new int[] {0, 1, 1, 0}, states[3]);
		assertArrayEquals(new int[] {1, 1}, steps[41][1][0]);
		// The pak holds no Enemy0 entries, and the row for 0 is expected to stay null.
		assertNull(states[0]);
	}
}
