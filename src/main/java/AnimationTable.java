/*
 * Sprite, frame and AI tables of the actor types, read from pak archives. A pak is read with
 * DataInputStream: an int entry count, then per entry its name (UTF), an int length and that many
 * bytes. readPack returns the entries asked for by name, in the order asked; a name asked twice
 * gets the same bytes twice, and a name the pak lacks gets null. GameContext keeps one table for the
 * level's actors and clears it between builds; ProjectilePool keeps its own for the NPC tables.
 */
import java.io.DataInputStream;

public final class AnimationTable {
	private ArrayParser parser;
	/** Pak entries read but not yet parsed; callers null them once parsed. */
	public byte[][] rawData;
	/** AI tables per type, each parsed from one /SpAi/Enemy{T}_{k}.txt entry of rawData. */
	public int[][][] mainAi;
	public int[][][] extraAi;
	public int[][][] specialAi;
	/** stateIndex[type][state] is the animation played in that state. */
	public int[][] stateIndex;
	/** frameTable[type][anim][step] = {ticks, frameId}. */
	public int[][][][] frameTable;
	/** hitBoxes[type][frameId][box] = {left, top, right, bottom}; box 0 attacks, box 1 is the body. */
	public int[][][][] hitBoxes;
	/** frameParts[type][frameId][part] = {imageRegions index, dx, dy, transform code}. */
	public int[][][][] frameParts;
	/** imageRegions[type][index] = {sheet, srcX, srcY, w, h}. */
	public int[][][] imageRegions;
	/** PNG bytes of each type's sprite sheet, until GameContext turns them into images. */
	public byte[][] imageBytes;
	/** NPC tables of ProjectilePool, filled and kept by it. */
	public int[][][] npcImageRegions;
	public int[][][][] npcFrameParts;
	public int[][][][] npcAnimSteps;

	public AnimationTable(ArrayParser parser) {
		this.parser = parser;
	}

	// Reads the named entries of a pak resource, in the order of names.
	public static byte[][] readPack(String pak, String[] names) {
		byte[][] entries = new byte[names.length][];
		try {
			DataInputStream in = new DataInputStream(AnimationTable.class.getResourceAsStream(pak));
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				String name = in.readUTF();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				for (int j = 0; j < names.length; j++) {
					if (name.equals(names[j])) {
						entries[j] = data;
					}
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entries;
	}

	public final void loadMainAi(int type, int entry) {
		this.mainAi[type] = ArrayParser.parseIntMatrix(this.rawData[entry]);
	}

	public final void loadExtraAi(int type, int entry) {
		this.extraAi[type] = ArrayParser.parseIntMatrix(this.rawData[entry]);
	}

	public final void loadSpecialAi(int type, int entry) {
		this.specialAi[type] = ArrayParser.parseIntMatrix(this.rawData[entry]);
	}

	// Loads the animation tables of the first count types; tables already loaded are kept.
	// Entry k of /SpTxt/Enemy{T}_k.txt: 0 imageRegions, 1 frameParts, 2 frameTable, 3 hitBoxes,
	// 4 stateIndex (one row).
	public final void loadTypeData(int[] types, int count, int typeSlots, int pass) {
		if (this.stateIndex == null) {
			this.stateIndex = new int[typeSlots][];
			this.frameTable = new int[typeSlots][][][];
			this.hitBoxes = new int[typeSlots][][][];
			this.frameParts = new int[typeSlots][][][];
			this.imageRegions = new int[typeSlots][][];
			this.imageBytes = new byte[typeSlots][];
		}
		String[] names = new String[count * 5];
		for (int i = 0; i < count; i++) {
			for (int k = 0; k < 5; k++) {
				names[i * 5 + k] = "/SpTxt/Enemy" + types[i] + "_" + k + ".txt";
			}
		}
		byte[][] data = readPack("/Sprite/sprtxt.pak", names);
		for (int i = 0; i < count; i++) {
			this.imageRegions[types[i]] = ArrayParser.parseIntMatrix(data[i * 5]);
			this.frameParts[types[i]] = ArrayParser.parseIntCube(data[i * 5 + 1]);
			this.frameTable[types[i]] = ArrayParser.parseIntCube(data[i * 5 + 2]);
			this.hitBoxes[types[i]] = ArrayParser.parseIntCube(data[i * 5 + 3]);
			this.stateIndex[types[i]] = ArrayParser.parseIntMatrix(data[i * 5 + 4])[0];
		}
	}

	// Reads the sprite sheet bytes of the first count types into imageBytes.
	public final void loadImageData(int[] types, int count) {
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			names[i] = "/SpriteImage/Enemy" + types[i] + ".png";
		}
		byte[][] data = readPack("/Sprite/sprimg.pak", names);
		for (int i = 0; i < count; i++) {
			this.imageBytes[types[i]] = data[i];
		}
	}

	// Drops the level's tables, so the next build loads them again.
	public final void clear() {
		this.rawData = null;
		this.mainAi = null;
		this.extraAi = null;
		this.specialAi = null;
		this.stateIndex = null;
		this.frameTable = null;
		this.hitBoxes = null;
		this.frameParts = null;
		this.imageRegions = null;
		this.imageBytes = null;
	}
}
