/*
 * Loads a stage's map data and draws it. loadStage parses the stage's region .map files into
 * object layers, a tile grid, spawn, NPC and pickup tables, then loadImages fills the image set
 * for the stage's level type from a pak archive. At run time selectExit sets roomPosition from a
 * room id, selectRegion picks the region for that room, and drawLayer renders one layer per call
 * through a viewport. step advances the animation counters and the scroll timer that drawLayer
 * reads, and drawOverview renders the room overview map from mapData, visited and doors. clear drops
 * the parsed data so the next loadStage parses again.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Level {

	/**
	 * Grows by speed on each step of stages 3 and 4 while mode is 1; loadStage resets both this
	 * and mode to 0.
	 */
	int scrollOffset = 0;
	int mode;
	/**
	 * Advanced by speed on stages 3 and 4 and wrapped at 2400, so it stays in 0..2396 in steps of
	 * 4. drawLayer adds it to the viewport x to scroll layer 0, layer 2 and the tile grid on
	 * those stages.
	 */
	int timer = 0;
	private int speed = 4;
	private int scrollX = 0;
	/**
	 * Stage 6 countdown: [0] is the step count, [1] the target and [2] the steps still left.
	 * loadStage resets only [0].
	 */
	int[] countdown = { 0, 2000, 2000 };

	boolean finished;
	/**
	 * Indexed [region][layer 0..4][entry] with each entry as {x, y, image id, transform}. Layer 3
	 * is set to null after each file is parsed, because its entries are kept only in tileGrid.
	 */
	short[][][][] regionObjects;
	/**
	 * Indexed [region][column][row] with {image id, transform, flag}. An image id of -1 marks an
	 * empty cell, and drawLayer draws a cell only when the flag is 0.
	 */
	short[][][][] tileGrid;
	/**
	 * Pairs per level type: the region count, then the number of the first .map file. For example,
	 * type 1 gives 16 regions read from /2.map to /17.map. A room id minus that first number gives
	 * its region index.
	 */
	short[] levelInfo = { 2, 0, 16, 2, 16, 18, 2, 34, 15, 36, 9, 51, 20, 60 };
	/**
	 * Tile grid of the region chosen by selectRegion. drawLayer reads it in the tile pass.
	 */
	short[][][] currentTiles;
	/**
	 * Object layers of the region chosen by selectRegion. drawLayer reads them for passes 0, 2 and
	 * 4.
	 */
	private short[][][] currentObjects;
	/**
	 * Indexed [image category 0..3][image] with {width, height}. loadStage allocates it and
	 * loadImages fills it, so loadStage must run first.
	 */
	short[][][] imageSizes;
	/**
	 * Indexed [region][entry] with {image id, flag, x, y, extra}. The flag is 1 when the record
	 * had no transform and 0 when it had one.
	 */
	int[][][] spawns;
	/**
	 * One table of {image id, transform, x, y, extra} records. Each region file with a non-empty
	 * layer 7 replaces it, so after loading it holds the last such file's pickups.
	 */
	int[][] pickups;
	/**
	 * Position of the current room within a stage's mapData row. The room's triple starts at
	 * roomPosition * 3.
	 */
	byte roomPosition;

	/**
	 * Region index of the current room, set by selectRegion. It indexes regionObjects, tileGrid,
	 * mapWidths and the filledBoxes row.
	 */
	byte mapIndex;
	/**
	 * Region sizes in tiles, computed as the pixel size from the file header divided by 16.
	 */
	int[] mapWidths;
	int[] mapHeights;
	byte tileWidth = 16;
	byte tileHeight = 16;
	/**
	 * Allocated only for stages 0, 5 and 17. Each entry is {x, y, 1, image id}.
	 */
	int[][][] npcPlacements;
	/**
	 * Cycles 0..11, one step per call of step. drawLayer uses it for the blink and frame-swap effects.
	 */
	private byte frameCounter;
	/**
	 * Cycles 0..2 and advances once every 12 updates, when frameCounter becomes 1.
	 */
	private byte animFrame;
	/**
	 * Maps a stage index to its level type, and the level type selects rows of levelInfo,
	 * imageCounts, imageStartIndex, roomSizes and filledBoxes. For example, stages 7 to 11
	 * all use type 6.
	 */
	int[] levelTypes = { 0, 1, 2, 3, 3, 4, 5, 6, 6, 6, 6, 6, 1, 2, 2, 5, 6, 6, 6, 6 };

	/**
	 * Image counts per level type for categories 0..3. A count of 0 leaves that category's image
	 * and size arrays null.
	 */
	int[][] imageCounts = { { 2, 3, 37, 30 }, { 2, 33, 20, 17 }, { 2, 0, 39, 50 }, { 2, 0, 12, 8 }, { 1, 7, 24, 21 },
			{ 0, 0, 9, 16 }, { 1, 7, 30, 18 } };

	/**
	 * First file number per category. Each start equals the previous start plus the previous
	 * count, so for type 1 the values are 0, 0+2=2, 2+33=35 and 35+20=55, and the files do not
	 * overlap.
	 */
	private int[][] imageStartIndex = { { 0, 2, 5, 42 }, { 0, 2, 35, 55 }, { 0, 2, 2, 41 }, { 0, 2, 2, 14 },
			{ 0, 1, 8, 32 }, { 0, 0, 0, 9 }, { 0, 1, 8, 38 } };

	/**
	 * Backdrop loaded only for stage 19. It stays null if loading fails, and the tile pass then
	 * draws nothing.
	 */
	Image background;

	/**
	 * Indexed [category 0..3][image], built once by loadImages until clear drops it.
	 */
	private Image[][] images;
	GameCanvas owner;
	/**
	 * One row per stage, each holding triples of {room id, map cell x, map cell y}, read from
	 * /uinum/maproomid.txt.
	 */
	short[][] mapData;

	/**
	 * Indexed [stage][room position] with groups of four: door cell x, door cell y, orientation
	 * code, and a fourth value that drawOverview does not read. drawOverview uses orientation 0 or 1 for one
	 * marker shape and 2 or 3 for the other, and draws nothing for other codes such as -1.
	 */
	int[][][] doors = {
			{ { 0, 0, 0, 1 }, { 2, 0, 1, 0 } },
			{ { 4, 0, 1, 1 }, { 0, 0, 0, 0, 5, 0, 1, 2 }, { 0, 0, 0, 1, 2, 0, 1, 3, 0, 1, 0, 4 }, { 0, 0, 0, 2 },
					{ 0, 0, 0, 5, 5, 0, 1, 2 }, { 4, 0, 1, 4, 4, 2, 1, 6 }, { 0, 0, 0, 5, 5, 0, 1, 7 },
					{ 0, 0, 0, 6, 2, 1, 1, 8 }, { 0, 0, 0, 7, 4, 0, 1, 9 },
					{ 0, 4, 0, 8, 0, 2, 0, 13, 0, 1, 0, 15, 1, 3, 1, 10, 1, 1, 1, 16 }, { 0, 0, 0, 9, 4, 0, 1, 11 },
					{ 0, 0, 0, 12, 0, 1, 0, 10 }, { 4, 0, 1, 11 }, { 0, 0, 0, 14, 3, 0, 1, 9 },
					{ 1, 0, 1, 15, 1, 1, 1, 13 }, { 0, 0, 0, 14, 3, 0, 1, 9 }, { 0, 0, 0, 9, 3, 0, 1, 17 },
					{ 0, 1, 0, 16, 0, 0, 0, 18, 1, 0, 1, 19 }, { 3, 0, 1, 17 }, { 0, 0, 0, 17, 3, 0, 1, 112 } },
			{ { 4, 0, 1, 1 }, { 0, 0, 0, 0, 4, 0, 1, 2 }, { 0, 0, 0, 1, 3, 0, 1, 3 }, { 0, 1, 0, 2, 1, 0, 1, 4 },
					{ 0, 0, 0, 5, 0, 1, 0, 3 }, { 0, 0, 0, 18, 0, 1, 0, 6, 6, 1, 1, 4 }, { 0, 0, 0, 7, 4, 0, 1, 5 },
					{ 0, 0, 0, 8, 1, 1, 1, 6, 0, 1, 0, 15 }, { 1, 0, 1, 9, 1, 1, 1, 7 }, { 0, 0, 0, 8, 6, 0, 1, 10 },
					{ 0, 2, 0, 9, 2, 0, 1, 11 }, { 0, 2, 0, 10, 2, 0, 1, 12 }, { 0, 0, 0, 11, 5, 0, 1, 13 },
					{ 0, 1, 0, 12, 2, 2, 1, 14 }, { 0, 0, 0, 13, 5, 0, 1, 114 }, { 1, 0, 1, 7, 1, 1, 1, 16 },
					{ 0, 0, 0, 15, 5, 0, 1, 17 }, { 0, 0, 0, 16 }, { 4, 0, 1, 5 } },
			{ { 3, 0, 1, 104 } },
			{ { 3, 0, 1, 105 } },
			{ { 0, 0, 0, 1 }, { 0, 0, 0, 2, 4, 0, 1, 0 }, { 0, 1, 0, 3, 6, 0, 1, 1 }, { 1, 0, 1, 2, 1, 1, 1, 4 },
					{ 0, 0, 0, 3, 5, 0, 1, 5 }, { 0, 0, 0, 4, 0, 1, 0, 6 }, { 6, 0, 1, 5, 6, 1, 1, 7 },
					{ 0, 0, 0, 6, 4, 0, 1, 8 }, { 0, 1, 0, 7, 1, 0, 1, 9 }, { 0, 0, 0, 8, 5, 0, 1, 10 },
					{ 0, 0, 0, 9, 1, 1, 1, 11 }, { 0, 1, 0, 10, 6, 0, 1, 12 }, { 0, 1, 0, 11, 1, 0, 1, 13 },
					{ 0, 0, 0, 12, 5, 0, 1, 14 }, { 0, 0, 0, 13, 1, 1, 1, 15 }, { 0, 1, 0, 14, 6, 1, 1, 16 },
					{ 0, 0, 0, 15, 0, 1, 0, 17 }, { 0, 0, 0, 18, 5, 0, 1, 16 }, { 1, 0, 1, 17, 1, 1, 1, 19 },
					{ 0, 0, 0, 18, 6, 0, 1, 20 }, { 0, 1, 0, 19, 1, 0, 1, 21 }, { 0, 1, 0, 20, 1, 0, 1, 22 },
					{ 0, 1, 0, 21, 1, 0, 1, 23 }, { 0, 1, 0, 22, 1, 0, 1, 24 }, { 0, 1, 0, 23, 1, 0, 1, 25 },
					{ 0, 0, 0, 24, 4, 0, 1, 106 } },
			{ { 6, 0, 1, 1 }, { 3, 0, 1, 2 }, { 1, 0, 1, 3 }, { 4, 0, 1, 4 }, { 1, 1, 1, 5 }, { 2, 0, 1, 6 },
					{ 1, 1, 1, 7 }, { 2, 0, 1, 8 }, { 1, 0, 1, 9 }, { 4, 0, 1, 10 }, { 2, 0, 1, 115 } },
			{ { 2, 0, 1, 1 }, { 0, 0, 0, 0, 0, 1, 0, 2 }, { 0, 0, 0, 3, 2, 0, 1, 1 }, { 1, 0, 1, 2, 1, 1, 1, 4 },
					{ 0, 0, 0, 3, 3, 0, 1, 5 }, { 0, 1, 0, 4, 1, 0, 1, 13, 1, 1, 1, 6 }, { 0, 0, 0, 5, 3, 0, 1, 7 },
					{ 0, 0, 0, 6, 0, 1, 0, 8 }, { 0, 0, 0, 9, 7, 0, 1, 7 }, { 1, 0, 1, 8, 1, 1, 1, 10 },
					{ 0, 0, 0, 9, 2, 0, 1, 11 }, { 0, 0, 0, 10, 2, 0, 1, 12 }, { 0, 0, 0, 11 }, { 0, 0, 0, 5, 4, 0, 1, 14 },
					{ 0, 0, 0, 13, 1, 1, 1, 15 }, { 0, 0, 0, 14, 2, 0, 1, 16 }, { 0, 0, 0, 15, 0, 1, 0, 17 },
					{ 3, 0, 1, 16 } },
			{ { 0, 0, 0, 6, 3, 0, 1, 1 }, { 0, 0, 0, 0, 7, 0, 1, 2 }, { 0, 0, 0, 1, 0, 1, 0, 3 },
					{ 0, 0, 0, 4, 2, 0, 1, 2 }, { 0, 0, 0, 5, 2, 0, 1, 3 }, { 3, 0, 1, 4 }, { 1, 0, 1, 0, 1, 1, 1, 7 },
					{ 0, 0, 0, 6, 2, 0, 1, 8 }, { 0, 0, 0, 7, 0, 1, 0, 9 }, { 0, 0, 0, 10, 2, 0, 1, 8 },
					{ 1, 0, 1, 9, 1, 1, 1, 11 }, { 0, 0, 0, 10, 3, 0, 1, 12 }, { 0, 1, 0, 11, 1, 0, 1, 13 },
					{ 0, 0, 0, 12, 4, 0, 1, 14 },
					{ 0, 0, 0, 13, 0, 1, 0, 17, 1, 0, 1, 15, 1, 1, 1, 16 }, { 0, 0, 0, 14 }, { 0, 0, 0, 14 },
					{ 0, 0, 0, 18, 3, 0, 1, 14 }, { 1, 0, 1, 17, 0, 1, 0, 19, 1, 1, 1, 21 },
					{ 0, 0, 0, 20, 2, 0, 1, 18 }, { 3, 0, 1, 19 }, { 0, 0, 0, 18, 2, 0, 1, 22 },
					{ 0, 0, 0, 21 } },
			{ { 3, 0, 1, 1 }, { 0, 0, 0, 0, 0, 1, 0, 2, 1, 1, 1, 19 }, { 0, 0, 0, 3, 2, 0, 1, 1 },
					{ 1, 0, 1, 2, 1, 1, 1, 4 },
					{ 0, 0, 0, 3, 6, 0, 1, 5 }, { 0, 0, 0, 4, 1, 0, 1, 6, 1, 1, 1, 7 }, { 0, 0, 0, 5 },
					{ 0, 0, 0, 5, 3, 0, 1, 8 },
					{ 0, 0, 0, 7, 0, 1, 0, 9 }, { 0, 0, 0, 10, 4, 0, 1, 8 }, { 0, 0, 0, 11, 0, 1, 0, 15, 1, 1, 1, 9 },
					{ 0, 0, 0, 12, 5, 0, 1, 10 }, { 1, 0, 1, 11, 1, 1, 1, 13 }, { 0, 0, 0, 12, 2, 0, 1, 14 },
					{ 0, 0, 0, 13, 0, 1, 0, 16, 1, 0, 1, 15, 1, 1, 1, 17 }, { 0, 0, 0, 14, 2, 0, 1, 10 },
					{ 3, 0, 1, 14 },
					{ 0, 0, 0, 14, 2, 0, 1, 18 }, { 0, 0, 0, 17 }, { 0, 0, 0, 1, 3, 0, 1, 20 }, { 0, 0, 0, 19, 2, 0, 1, 21 },
					{ 0, 0, 0, 20, 2, 0, 1, 22 }, { 0, 0, 0, 23, 0, 1, 0, 21 }, { 0, 0, 0, 24, 2, 0, 1, 22 },
					{ 0, 0, 0, 25, 2, 0, 1, 23 }, { 3, 0, 1, 24 } },
			{ { 0, 0, 0, 11, 3, 0, 1, 1 }, { 0, 0, 0, 0, 2, 0, 1, 2 }, { 0, 0, 0, 1, 2, 0, 1, 3 }, { 0, 0, 0, 2, 2, 0, 1, 4 },
					{ 0, 0, 0, 3, 2, 0, 1, 5 }, { 0, 0, 0, 4, 1, 0, 1, 10, 1, 1, 1, 6 }, { 0, 0, 0, 5, 3, 0, 1, 7 },
					{ 0, 0, 0, 6, 2, 0, 1, 8 }, { 0, 0, 0, 9, 0, 1, 0, 7 }, { 0, 0, 0, 10, 2, 0, 1, 8 },
					{ 0, 0, 0, 5, 3, 0, 1, 9 }, { 1, 0, 1, 0, 1, 1, 1, 12 },
					{ 0, 0, 0, 11, 6, 0, 1, 13 }, { 0, 0, 0, 12, 4, 0, 1, 14 }, { 0, 0, 0, 13, 1, 1, 1, 15 },
					{ 0, 0, 0, 14, 3, 0, 1, 16 }, { 0, 0, 0, 15, 3, 0, 1, 17 }, { 0, 0, 0, 16, 0, 1, 0, 18 },
					{ 0, 0, 0, 19, 2, 0, 1, 17 }, { 0, 0, 0, 20, 5, 0, 1, 18 }, { 0, 0, 0, 21, 1, 1, 1, 19 },
					{ 0, 0, 0, 22, 5, 0, 1, 20 }, { 0, 0, 0, 23, 2, 0, 1, 21 }, { 0, 0, 0, 24, 2, 0, 1, 22 },
					{ 1, 0, 1, 23, 1, 1, 1, 25 }, { 0, 0, 0, 24, 4, 0, 1, 26 }, { 0, 0, 0, 25, 2, 0, 1, 27 },
					{ 0, 0, 0, 26 } },
			{ { 0, 0, 0, 3, 3, 0, 1, 1 }, { 0, 0, 0, 0, 0, 1, 0, 6, 1, 1, 1, 2 }, { 0, 0, 0, 1 },
					{ 0, 0, 0, 4, 1, 0, 1, 5, 1, 1, 1, 0 }, { 3, 0, 1, 3 }, { 0, 0, 0, 3, 3, 0, 1, 116 },
					{ 3, 0, 1, 1 } },
			{ { 2, 0, -1, 1 } },
			{ { 2, 0, -1, 1 } },
			{ { 2, 0, -1, 1 } },
			{ { 2, 0, -1, 1 } },
			{ { 2, 0, -1, 1 } },
			{ { 4, 0, 1, 1 }, { 0, 0, 0, 0, 4, 0, 1, 2 }, { 0, 0, 0, 1, 5, 0, 1, 3 }, { 0, 0, 0, 2 } },
			{ { 0, 0, 0, 1 }, { 0, 0, 0, 2, 5, 0, 1, 0 }, { 0, 0, 0, 116, 6, 0, 1, 1 } },
			{ { 2, 0, -1, 1 } } };
	int[][][] spawnTable = {
			{ { 100 } },
			{ { 101 } },
			{ { 102 } },
			{ { 103 } },
			{ { 104 } },
			{ { 105 } },
			{ { 106 } },
			{ { 0 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 }, { 10 }, { 11 }, { 12 },
					{ 13 }, { 14 }, { 15 }, { 16 }, { 5, 13, 108, 0, 5, 17 } },
			{ { 5, 13, 107, 17, 5, 17 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 }, { 10 }, { 11 },
					{ 12 }, { 13 }, { 14 }, { 15 }, { 16 }, { 17 }, { 18 }, { 19 }, { 5, 13, 109, 0, 5, 16 }, { 21 },
					{ 22 } },
			{ { 5, 12, 108, 20, 5, 17 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 5, 12, 108, 0, 5, 17 }, { 8 },
					{ 9 }, { 10 }, { 11 }, { 12 }, { 13 }, { 14 }, { 15 }, { 5, 12, 107, 17, 5, 17 }, { 17 }, { 18 },
					{ 5, 12, 107, 17, 5, 17 }, { 20 }, { 21 }, { 22 }, { 23 }, { 24 }, { 5, 12, 110, 0, 5, 16 } },
			{ { 5, 12, 109, 25, 5, 16 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 5, 12, 108, 0, 5, 17 }, { 7 }, { 8 },
					{ 9 }, { 5, 12, 107, 17, 5, 17 }, { 11 }, { 12 }, { 13 }, { 14 }, { 5, 12, 109, 0, 5, 16 },
					{ 5, 12, 108, 0, 5, 17 }, { 17 }, { 18 }, { 19 }, { 20 }, { 21 }, { 22 }, { 23 }, { 24 }, { 25 },
					{ 26 }, { 5, 12, 111, 0, 5, 16 } },
			{ { 5, 12, 110, 27, 5, 16 }, { 1 }, { 5, 12, 107, 17, 5, 17 }, { 3 }, { 5, 12, 108, 0, 5, 17 },
					{ 5, 12, 109, 0, 5, 16 }, { 5, 12, 110, 0, 5, 16 } },
			{ { 112 } },
			{ { 113 } },
			{ { 114 } },
			{ { 115 } },
			{ { 116 } },
			{ { 0 }, { 1 }, { 2 }, { 5, 12, 118, 0, 5, 16 } },
			{ { 5, 12, 117, 3, 5, 16 }, { 1 }, { 2 } },
			{ { 119 } }
	};

	/**
	 * Per level type, triples of {room id, width in map cells, height in map cells}. drawOverview indexes
	 * a triple by (room id - first file number) * 3, so the triples must stay in file order.
	 */
	short[][] roomSizes = { { 0, 2, 1, 1, 2, 1 },
			{ 2, 4, 1, 3, 5, 1, 4, 2, 2, 5, 4, 1, 6, 5, 1, 7, 4, 3, 8, 4, 1, 9, 1, 5, 10,
					4, 1, 11, 4, 1, 12, 3, 1, 13, 1, 2, 14, 3, 1, 15, 3, 1, 16, 3, 1, 17, 2, 1 },
			{ 18, 4, 1, 19, 4, 1, 20, 3, 1, 21, 1, 2, 22, 1, 2, 23, 6, 2, 24, 6, 1, 25, 2, 3, 26,
					2, 3, 27, 5, 1, 28, 1, 2, 29, 5, 1, 30, 2, 3, 31, 5, 1, 32, 2, 1, 33, 2, 1 },
			{ 34, 3, 1, 35, 3, 1 },
			{ 36, 3, 1, 37, 4, 1, 38, 6, 2, 39, 1, 2, 40, 5, 1, 41, 1, 2, 42, 6, 2, 43, 1, 2,
					44, 1, 2, 45, 5, 1, 46, 1, 2, 47, 6, 2, 48, 6, 1, 49, 1, 2, 50, 4, 1 },
			{ 51, 6, 1, 52, 3, 2, 53, 1, 2, 54, 4, 1, 55, 1, 2, 56, 2, 1, 57, 4, 1, 58, 2, 1, 59, 2, 1 },
			{ 60, 3, 1, 61, 3, 1, 62, 2, 1, 63, 2, 1, 64, 2, 1, 65, 4, 1, 66, 4, 1,
					67, 7, 1, 68, 1, 2, 69, 3, 1, 70, 2, 1, 71, 4, 1, 72, 4, 1, 73, 5, 1, 74, 5, 1, 75, 6, 1, 76, 6, 1, 77, 1, 2, 78, 2, 1, 79, 1, 1 } };

	// groups of five: tile x, tile y, width, height, color
	private int[][][] filledBoxes = {
			{ { -1 }, { -1 } },
			{ { 0, 19, 960, 16, 526336 }, { 0, 19, 1200, 16, 526336 }, { 0, 39, 480, 16, 526336 },
					{ 0, 19, 960, 16, 526336 }, { 0, 19, 1200, 16, 526336 },
					{ 0, 59, 960, 16, 526336, 17, 0, 128, 96, 9326893, 39, 0, 112, 128, 9326893, 51, 0, 80, 128,
							9326893, 55, 19, 80, 112, 9326893 },
					{ 0, 19, 960, 16, 526336 }, { 0, 99, 240, 16, 526336, 0, 39, 48, 96, 9326893 },
					{ 0, 19, 960, 16, 526336 }, { 0, 19, 960, 16, 526336 }, { 0, 19, 720, 16, 526336 },
					{ 0, 39, 240, 16, 526336, 11, 19, 64, 96, 9326893 },
					{ 0, 19, 720, 16, 526336, 0, 2, 128, 208, 9326893 },
					{ 0, 19, 720, 16, 526336, 8, 0, 128, 80, 9326893 }, { 0, 19, 720, 16, 526336 },
					{ 0, 19, 480, 16, 526336 } },
			{ { 18 }, { 19 }, { 20 }, { 21 }, { 22 }, { 23 }, { 24 }, { 25 }, { 26 }, { 27 }, { 28 }, { 29 }, { 30 },
					{ 31 }, { 32 }, { 33 } },
			{ { 34 }, { 0, 0, 480, 272, 2105376, 0, 19, 480, 16, 0 } },
			{ { 0, 18, 720, 32, 0, 0, 0, 720, 272, 2105376 },
					{ 0, 0, 960, 272, 2105376 }, { 0, 0, 1440, 576, 2105376 }, { 0, 0, 240, 576, 2105376 },
					{ 0, 0, 1200, 288, 2105376 }, { 0, 0, 240, 576, 2105376 }, { 0, 0, 1440, 576, 2105376 },
					{ 0, 0, 240, 640, 2105376 },
					{ 0, 0, 240, 576, 2105376 }, { 0, 18, 1200, 32, 526336 }, { 0, 38, 240, 32, 526336 },
					{ 0, 0, 1440, 576, 2105376 }, { 0, 0, 1440, 32, 526336 }, { 0, 38, 240, 32, 526336 },
					{ 0, 0, 960, 32, 526336 } },
			{
					{ 0, 19, 	1440, 16, 	263172, 0, 14, 224, 32, 263172, 0, 16, 240, 48, 263172, 48, 13, 304, 48, 263172, 47, 16, 336, 48, 263172, 0, 0, 1440, 208, 2105376 , 14 , 13, 544, 48, 2105376 , 67 , 13, 368, 48,2105376},
					{ 0, 39,	720, 16, 	263172, 8, 36, 592, 48, 263172, 9, 35, 576, 16, 263172, 16, 32, 464, 48, 263172, 17, 30, 448, 32, 263172, 24, 27, 336, 48, 263172, 25, 24,320, 48, 263172, 31, 21, 224, 48, 263172, 32, 14, 208, 112, 263172, 0,0,720,176,2105376 , 0 , 11, 528, 160, 2105376 , 0 , 21, 416, 32, 2105376 , 0 , 23, 400, 64, 2105376 , 0 , 27, 288, 32, 2105376 , 0 , 29, 272,48, 2105376, 0 , 32, 160, 32, 2105376 , 0 , 34, 144, 32, 2105376},
					{ 0, 31,	96,  80, 	263172, 0, 36, 240, 64, 263172, 0, 0, 240, 496 , 2105376, 6, 31, 144, 80, 2105376 },
					{ 0, 16,	960, 64, 	263172, 11, 14, 176, 32, 263172, 36, 11, 144, 80, 263172, 0, 0, 176, 256 , 2105376, 11, 0, 176, 208, 2105376 , 22 , 0, 224, 256, 2105376 , 36 , 0, 144, 160, 2105376 , 45 , 0, 240, 256, 2105376  },
					{ 0, 39,	240, 16, 	263172, 14, 14, 16, 128, 		263172, 0, 0, 240, 576, 2105376 },
					{ 0, 16, 	480, 64, 	263172, 11, 10, 144, 96, 		263172, 0, 0, 176, 256,2105376 , 11, 0, 304, 160, 2105376 , 20 , 10, 160, 96, 2105376  },
					{ 0, 16,	960, 64,  	263172, 0, 14, 160, 32, 		263172, 22, 11, 112, 80, 263172, 41, 11, 80, 80, 263172 , 0 , 0, 160, 176, 2105376 , 10 , 0, 192, 256, 2105376 , 22,0,112,160,2105376 , 29,0,192,256,2105376, 41,0,304,160,2105376, 46,10,288,96,2105376},
					{ 0, 19,	480, 16, 263172, 0, 0, 480, 256,2105376 },
					{ 0, 19, 	480, 16, 263172, 0, 0, 480, 256,2105376 } },
			
			{ { 60 }, { 61 }, { 62 }, { 63 }, { 64 }, { 65 }, { 66 }, { 67 }, { 68 }, { 69 }, { 70 }, { 71 },
					{ 72 }, { 73 }, { 74 }, { 75 }, { 76 }, { 77 }, { 78 }, { 79 } } };

	/**
	 * When positive, drawOverview outlines the player marker with a square of side 2 * markerPulse.
	 */
	short markerPulse;
	/**
	 * Palette for drawOverview. Index 0 is the map panel, 1 is room borders, 2 is room fill and the first
	 * legend swatch, 3 is the second legend swatch, 5 is door markers, 6 is the player dot and 7
	 * is the markerPulse outline.
	 */
	private int[] colors = { 10133665, 16777215, 2141696, 6381921, 16766807, 11684913, 16776960, 16711680 };

	/**
	 * Legend texts that drawOverview places beside the colors[2] swatch and the colors[3] swatch.
	 */
	private String[] labels = { "\u5df2\u63a2\u7d22\u533a\u57df", "\u672a\u63a2\u7d22\u533a\u57df", "BOSS" };

	/**
	 * Pixel size of one overview map cell, used for room rectangles, door offsets and centerOn.
	 */
	private int cellWidth = 20;
	private int cellHeight = 20;
	/**
	 * Offset of the overview map, subtracted from every room position in drawOverview.
	 */
	int cameraX;
	int cameraY;

	/**
	 * Scratch values for the room rectangle drawOverview is currently working on. They are overwritten on
	 * every loop pass.
	 */
	private int drawX;
	private int drawY;
	private int drawW;
	private int drawH;
	byte slot;

	/**
	 * Indexed [stage][room position]. A 1 means the room has been reached through selectExit.
	 * Entries start at 0.
	 */
	private short[][] visited;
	private int drawnRoom;
	/**
	 * Raw pak entries, kept only while loadImages turns them into images.
	 */
	private byte[][] pakData;
	int[] exitInfo = { -1, -1, -1, -1 };
	int[] spawnInfo = { -1, -1, -1 };

	/**
	 * Called once per tick with the current stage index. The counters advance on every stage,
	 * while the scroll timer and the stage 6 countdown run only on their own stages.
	 */
	public final void step(int stageIndex) {
		frameCounter++;
		this.frameCounter %= 12;
		// Advancing only when the counter reaches 1 slows animFrame to one step per 12 ticks.
		if (frameCounter == 1) {
			animFrame++;
			animFrame %= 3;
		}
		// Stages 3 and 4 scroll continuously. With speed 4 the timer wraps after 600 ticks.
		if (stageIndex == 3 || stageIndex == 4) {
			timer += speed;
			timer %= 2400;
			if (mode == 1) {
				scrollOffset += speed;
			}
		} else if (stageIndex == 6) {
			// Reaching room position 10 stops the countdown, so the branch below never fires again
			// for that stage load.
			if (roomPosition == 10) {
				finished = true;
			}
			if (!finished) {
				// Counts up to countdown[1]; after the first tick, for example, [2] is 2000 - 1
				// = 1999.
				if (countdown[0] < countdown[1]) {
					countdown[0]++;
					countdown[2] = countdown[1] - countdown[0];
				} else {
					owner.gameState = 3;
					owner.hero.screenState = 22;
					owner.hero.subState = 3;
				}
			}
		}
	}

	/**
	 * Places the current room's map cell 60 pixels right of and below the map origin. For example,
	 * a cell at (5, 4) gives cameraX = 20*5 - 60 = 40 and cameraY = 20*4 - 60 = 20.
	 */
	public final void centerOn(int stageIndex) {
		cameraX = cellWidth * mapData[stageIndex][roomPosition * 3 + 1] - 60;
		cameraY = cellHeight * mapData[stageIndex][roomPosition * 3 + 2] - 60;
	}

	/**
	 * Draws the room overview for one stage: the panel, every room that may be shown with its door
	 * markers, the current room's player dot, and the legend. The room rectangles take their sizes
	 * from roomSizes and their positions from mapData minus the camera.
	 */
	public final void drawOverview(int stageIndex) {
		owner.hero.fillRect(0 ,0 , 320, 240, 205620);
		owner.hero.fillRect(22, 12, 196, 178, colors[0]);
		owner.setClipRect(19, 9, 202, 184);
		owner.setClipRect(23, 13, 194, 176);
		int i;
		// mapData rows advance in triples, so i / 3 is the room position used by visited and
		// doors.
		for (i = 0; i < mapData[stageIndex].length; i += 3) {
			// only the first room and rooms already visited are shown
			if ((i > 0) && (visited[stageIndex][i / 3] == 0)) {
				continue;
			}
			drawX = cellWidth * mapData[stageIndex][i + 1] - cameraX;
			drawY = cellHeight * mapData[stageIndex][i + 2] - cameraY;
			// Converts the room id to its order within the level type. For type 1, room id 5 minus
			// the first number 2 gives index 3; roomSizes[1][9..11] is {5, 4, 1}, so the room
			// is 80 by 20 pixels.
			slot = (byte) (mapData[stageIndex][i] - levelInfo[(levelTypes[stageIndex] << 1) + 1]);
			drawW = cellWidth * roomSizes[levelTypes[stageIndex]][slot * 3 + 1];
			drawH = cellHeight * roomSizes[levelTypes[stageIndex]][slot * 3 + 2];
			// The 1-pixel border comes from a border-coloured rectangle with a fill rectangle
			// drawn 1 pixel inside it.
			owner.hero.fillRect(drawX, drawY, drawW, drawH, colors[1]);
			owner.hero.fillRect(drawX + 1, drawY + 1, drawW - 2, drawH - 2, colors[2]);
			// For every i this equals i / 3, so it selects the doors entry of the same room as
			// the mapData triple.
			this.drawnRoom = i < 1 ? 0 : i / 3;
			// Each door is four values, and its position is the room origin plus 20 pixels per
			// door cell.
			for (int j = 0; j < doors[stageIndex][drawnRoom].length; j += 4) {
				switch (doors[stageIndex][drawnRoom][j + 2]) {
				case 0:
				case 1:
					owner.hero.drawLine(drawX + cellWidth * doors[stageIndex][drawnRoom][j] - 3, drawY +cellWidth * doors[stageIndex][drawnRoom][j + 1] + 4, drawX + cellWidth * doors[stageIndex][drawnRoom][j] + 3, drawY + cellWidth * doors[stageIndex][drawnRoom][j + 1] + 4, colors[5]);
					owner.hero.drawLine(drawX + cellWidth * doors[stageIndex][drawnRoom][j] - 3, drawY + cellWidth * doors[stageIndex][drawnRoom][j + 1] + 16, drawX + cellWidth * doors[stageIndex][drawnRoom][j] + 3, drawY + cellWidth * doors[stageIndex][drawnRoom][j + 1] + 16, colors[5]);
					owner.hero.fillRect(drawX + cellWidth * doors[stageIndex][drawnRoom][j] - 1, drawY + cellWidth * doors[stageIndex][drawnRoom][j + 1] + 4, 2, 12, colors[5]);
					break;
				case 2:
				case 3:
					owner.hero.drawLine(drawX + cellWidth * doors[stageIndex][drawnRoom][j] + 4, drawY	+ cellWidth * doors[stageIndex][drawnRoom][j + 1] - 3,drawX + cellWidth	* doors[stageIndex][drawnRoom][j] + 4,drawY + cellWidth	* doors[stageIndex][drawnRoom][j + 1] + 3, colors[5]);
					owner.hero.drawLine(drawX + cellWidth * doors[stageIndex][drawnRoom][j] + 16,drawY + cellWidth	* doors[stageIndex][drawnRoom][j + 1] - 3,drawX + cellWidth	* doors[stageIndex][drawnRoom][j] + 16,drawY + cellWidth	* doors[stageIndex][drawnRoom][j + 1] + 3, colors[5]);
					owner.hero.fillRect(drawX + cellWidth * doors[stageIndex][drawnRoom][j] + 4, drawY + cellWidth * doors[stageIndex][drawnRoom][j + 1] - 1,	12, 2, colors[5]);
					break;
				default:
					break;
				}
			}
		}
		// The current room's rectangle is found again from roomPosition after the loop, whether or
		// not it was drawn. Only its origin is used for the player dot.
		drawX = cellWidth * mapData[stageIndex][roomPosition * 3 + 1] - cameraX;
		drawY = cellHeight * mapData[stageIndex][roomPosition * 3 + 2] - cameraY;
		slot = (byte) (mapData[stageIndex][roomPosition * 3] - levelInfo[(levelTypes[stageIndex] << 1) + 1]);
		drawW = cellWidth * roomSizes[levelTypes[stageIndex]][slot * 3 + 1];
		drawH = cellHeight * roomSizes[levelTypes[stageIndex]][slot * 3 + 2];
		// The dot is offset from the room origin by the player's position, divided by 16
		// horizontally and 12 vertically (a 320-by-240 screen per 20-pixel cell) with +1 added
		// before each division.
		owner.hero.fillRect(drawX + (owner.world.actors[0][0].stats[11] + 1) / 16,
				drawY + (owner.world.actors[0][0].stats[12] + 1) / 12 - 3, 3, 3, colors[6]);
		if (markerPulse > 0) {
			owner.hero.drawRect(drawX + (owner.world.actors[0][0].stats[11] + 1) / 16 - markerPulse,
					drawY + (owner.world.actors[0][0].stats[12] + 1) / 12 - 3 - markerPulse, markerPulse << 1,
					markerPulse << 1, colors[7]);
		}
		// The clip is widened to the whole 320-by-240 screen again so that the legend below the
		// map panel is not cut off. Both legend entries share one row, which fits under the panel.
		owner.setClipRect(0, 0, 320, 240);
		owner.hero.fillRect(25, 208,20, 20, colors[1]);
		owner.hero.fillRect(26, 209,18, 18, colors[2]);
		owner.hero.drawText(labels[0], 60, 208,16765011, 0);
		owner.hero.fillRect(165, 208,20, 20, colors[1]);
		owner.hero.fillRect(166, 209,18, 18, colors[3]);
		owner.hero.drawText(labels[1], 200, 208,16765011, 0);
	}

	/**
	 * Reads the room table, then sizes visited with one slot per mapData triple. A row of 9
	 * values, for example, gets 3 slots.
	 */
	public Level(GameCanvas owner) {
		this.owner = owner;
		this.mapData = new DataFileReader(getClass().getResourceAsStream("/uinum/maproomid.txt")).readShort2D();
		visited = new short[mapData.length][];
		for (int i = 0; i < visited.length; i++) {
			visited[i] = new short[mapData[i].length / 3];
		}
	}

	/**
	 * Resets the per-stage counters. It parses the region files only when regionObjects is null, so
	 * clear must be called before a stage of another level type, or the old data is kept. It
	 * ends by loading images the same way.
	 */
	public final void loadStage(int stageIndex) {
		try {
			// For stage 19 the backdrop file is chosen by owner.sequencer.states[1]: 3 or
			// more selects /rain/1.png, otherwise /rain/0.png.
			if (stageIndex == 19) {
				background = null;
				try {
					if (owner.sequencer.states != null && owner.sequencer.states[1] >= 3) {
						background = Image.createImage("/rain/1.png");
					}
					else {
						background = Image.createImage("/rain/0.png");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			roomPosition = 0;
			timer = 0;
			scrollOffset = 0;
			mode = 0;
			finished = false;
			countdown[0] = 0;
			// All per-region arrays are sized from the level type's region count in levelInfo.
			if (regionObjects == null) {
				regionObjects = new short[levelInfo[levelTypes[stageIndex] << 1]][5][][];
				spawns = new int[regionObjects.length][][];
				tileGrid = new short[regionObjects.length][][][];
				mapWidths = new int[regionObjects.length];
				mapHeights = new int[regionObjects.length];
				// Only stages 0, 5 and 17 get an NPC table. The layer 5 parsing below checks
				// the same three stages before touching it.
				if(stageIndex == 0 || stageIndex == 5 || stageIndex ==17) {
					npcPlacements = new int[regionObjects.length][][];
				}
				// Size slots are created here for the categories that have images, because
				// loadImages writes into them without allocating.
				imageSizes = new short[4][][];
				for (int x = 0; x < imageSizes.length; x++) {
					if (imageCounts[levelTypes[stageIndex]][x] > 0) {
						imageSizes[x] = new short[imageCounts[levelTypes[stageIndex]][x]][2];
					}
				}
				try {
					for (int i = 0; i < regionObjects.length; ++i) {
						// Region files are numbered from the level type's first file number, so
						// for type 4 the region at i = 2 reads /38.map.
						DataInputStream dataInput = new DataInputStream(getClass()
								.getResourceAsStream(
										new StringBuffer().append("/")
												.append(levelInfo[(levelTypes[stageIndex] << 1) + 1] + i)
												.append(".map").toString()));
						// The first two shorts and the following int of the header are skipped.
						// The two shorts after them are the map width and height in pixels.
						dataInput.readShort();
						dataInput.readShort();
						dataInput.readInt();
						mapWidths[i] = dataInput.readShort() / tileWidth;
						mapHeights[i] = dataInput.readShort() / tileHeight;
						// Every cell starts with image id -1 so that cells with no layer 3 entry
						// count as empty.
						tileGrid[i] = new short[mapWidths[i]][mapHeights[i]][5];
						for (int col = 0; col < mapWidths[i]; ++col) {
							for (int row = 0; row < mapHeights[i]; ++row) {
								tileGrid[i][col][row][0] = -1;
							}
						}
						// Each file holds eight sections, each led by a short entry count. A count
						// of 0 allocates nothing and leaves that slot null.
						for (int layer = 0; layer < 8; ++layer) {
							short count;
							if ((count = dataInput.readShort()) != 0) {
								switch (layer) {
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
									regionObjects[i][layer] = new short[count][4];
									break;
								case 5:
									if(stageIndex == 0 || stageIndex == 5 || stageIndex ==17)
										npcPlacements[i] = new int[count][4];
									break;
								case 6:
									spawns[i] = new int[count][5];
									break;
								case 7:
									pickups = new int[count][5];
									break;
								}
								for (int j = 0; j < count; ++j) {
									// a leading value in -7..-1 is a transform, a lower one or a negative second value an extra value
									short first = dataInput.readShort();
									short transform = 0;
									short extra = 0;
									short posX;
									// Decodes one record's prefix. A first value in -7..-1 is a
									// transform, and a negative value after it is an extra value;
									// a first value below -7 is itself the extra value. For
									// example, -3, 40, 100, 2 gives transform -3, x 40, y 100 and
									// image 2.
									if (first < 0) {
										if (first >= -7) {
											transform = first;
											short next;
											if ((next = dataInput.readShort()) < 0) {
												extra = (short) Math.abs(next);
												posX = dataInput.readShort();
											} else {
												posX = next;
											}
										} else {
											extra = (short) Math.abs(first);
											posX = dataInput.readShort();
										}
									} else {
										posX = first;
									}
									short posY = dataInput.readShort();
									byte imageId = dataInput.readByte();
									// Object layers turn the file's transform codes into the
									// drawing codes: -6 to 2, -5 to 1, -4 to 5, -3 to 3 and -2 to
									// 6. Codes -1 and -7 are kept unchanged.
									if (layer < 5) {
										switch (transform) {
										case -6:
											transform = 2;
											break;
										case -5:
											transform = 1;
											break;
										case -4:
											transform = 5;
											break;
										case -3:
											transform = 3;
											break;
										case -2:
											transform = 6;
											break;
										}
									} else if (layer == 6) {
										if (transform == 0)
											transform = 1;
										else
											transform = 0;
									}
									if (layer < 5) {
										regionObjects[i][layer][j][0] = posX;
										regionObjects[i][layer][j][1] = posY;
										regionObjects[i][layer][j][2] = imageId;
										regionObjects[i][layer][j][3] = transform;
										// Stamps a layer 3 entry into the tile grid one row above
										// its bottom y. For example, x 32 and y 48 go to column 2,
										// row 2. Entries whose row or column is out of range are
										// left out of the grid.
										if(layer==3&&regionObjects[i][3][j][1]/tileHeight-1<mapHeights[i]&&regionObjects[i][3][j][1]/tileHeight-1>=0&&tileGrid[i].length>regionObjects[i][3][j][0]/tileWidth) {
											tileGrid[i][regionObjects[i][3][j][0] / tileWidth][regionObjects[i][3][j][1] / tileHeight -1][0] = regionObjects[i][layer][j][2];
											tileGrid[i][regionObjects[i][3][j][0] / tileWidth][regionObjects[i][3][j][1] / tileHeight -1][1] = regionObjects[i][layer][j][3];
											tileGrid[i][regionObjects[i][3][j][0] / tileWidth][regionObjects[i][3][j][1] / tileHeight -1][2] = 0;
										}
									} else if (layer == 6) {
										spawns[i][j][0] = imageId;
										spawns[i][j][1] = transform;
										spawns[i][j][2] = posX;
										spawns[i][j][3] = posY;
										if (extra != 0) {
											spawns[i][j][4] = extra;
										}
									} else if (layer == 5) {
										// Only NPC image ids below 8 are stored. Other entries
										// keep their all-zero slots.
										if (imageId < 8 && (stageIndex==0 || stageIndex== 5 || stageIndex == 17)) {
											npcPlacements[i][j][0] = posX;
											npcPlacements[i][j][1] = posY;
											npcPlacements[i][j][2] = 1;
											npcPlacements[i][j][3] = imageId;
										}
									} else if (layer == 7) {
										pickups[j][0] = imageId;
										pickups[j][1] = transform;
										pickups[j][2] = posX;
										pickups[j][3] = posY;
										pickups[j][4] = extra;
									}
								}
							}
						}
						// Layer 3 has already been copied into tileGrid, so its records are
						// dropped.
						regionObjects[i][3] = null;
						dataInput.close();
					}
				} catch (Exception loadErr) {
					loadErr.printStackTrace();
				}
			}
			loadImages(stageIndex);
		} catch (Exception loadErr) {
			loadErr.printStackTrace();
		}
	}

	/**
	 * Builds the image set for the stage's level type once, until clear clears images. For each
	 * category with images, it builds consecutive file names, reads them all from that type's pak
	 * and records every image's size.
	 */
	public final void loadImages(int stageIndex) {
		if (this.images == null) {
			this.images = new Image[4][];
			int i;
			for (int j = 0; j < this.images.length; j++) {
				if (imageCounts[levelTypes[stageIndex]][j] > 0) {
					this.images[j] = new Image[imageCounts[levelTypes[stageIndex]][j]];
					if (this.images[j].length >= 1) {
						String[] fileNames = new String[this.images[j].length];
						int resType = levelTypes[stageIndex];
						// For level type 1, category 2 holds 20 images starting at 35, so the
						// names run from /map1/35.png to /map1/54.png inside /mapimg1.pak.
						int resStartIndex = imageStartIndex[levelTypes[stageIndex]][j];
						for (i = 0; i < fileNames.length; ++i) {
							fileNames[i] = new StringBuffer().append("/map").append(resType).append("/")
									.append(resStartIndex + i).append(".png").toString();
						}
						this.pakData = AnimationTable.readPack(new StringBuffer().append("/mapimg")
								.append(resType).append(".pak").toString(), fileNames);
						for (i = 0; i < this.images[j].length; ++i) {
							try {
								this.images[j][i] = Image.createImage(pakData[i], 0, pakData[i].length);
							} catch (Exception loadErr) {
								loadErr.printStackTrace();
							}
						}
						// These sizes are used later for the source regions of transformed draws
						// and for culling in drawLayer.
						for (i = 0; i < this.images[j].length; ++i) {
							this.imageSizes[j][i][0] = (short) this.images[j][i].getWidth();
							this.imageSizes[j][i][1] = (short) this.images[j][i].getHeight();
						}
					}
				}
			}
			// The raw bytes are no longer needed once every Image has been created.
			pakData = null;
		}
	}

	/**
	 * Takes a stage index, turns the current room's id into a region index and caches that
	 * region's object layers and tile grid. It must run after loadStage and after roomPosition
	 * is set.
	 */
	public final void selectRegion(int stageIndex) {
		this.mapIndex = (byte) (mapData[stageIndex][roomPosition * 3] - levelInfo[(levelTypes[stageIndex] << 1) + 1]);
		this.currentObjects = regionObjects[mapIndex];
		this.currentTiles = tileGrid[mapIndex];
	}

	/**
	 * Room ids are reduced modulo 100, so room 107 marks position 7.
	 */
	public final void selectExit(int stageIndex, int roomId) {
		roomPosition = (byte) (roomId % 100);
		visited[stageIndex][roomPosition] = 1;
	}

	/**
	 * Draws one layer per call: 0 for the background layer, the filled boxes and layer 1, 2 for
	 * layer 2, 4 for layer 4, and 3 for the tile grid. Stored y values are
	 * bottom edges, hence the Graphics.BOTTOM | Graphics.LEFT anchor.
	 */
	public final void drawLayer(Camera camera, int stageIndex, int layer) {
		if (layer == 0) {
			if (currentObjects[0] != null) {
				for (int j = 0; j < currentObjects[0].length; j++) {
					// Entries with a transform are drawn at their stored screen position with no
					// camera offset and no parallax.
					if (currentObjects[0][j][3] != 0) {
						owner.drawRegionSprite(images[0][currentObjects[0][j][2]], 0, 0,
								imageSizes[0][currentObjects[0][j][2]][0], imageSizes[0][currentObjects[0][j][2]][1],
								currentObjects[0][j][0], currentObjects[0][j][1],
								Graphics.BOTTOM | Graphics.LEFT, currentObjects[0][j][3], 0, 0);
					} else if (levelTypes[stageIndex] == 2 && camera.cameraX > 0) {
						if (currentObjects[0][j][2] == 1) {
							owner.drawSprite(images[0][currentObjects[0][j][2]], 0 - camera.cameraX / 10 % 256,
									currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
							owner.drawSprite(images[0][currentObjects[0][j][2]], 0 - camera.cameraX / 10 % 256 + 256,
									currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
						} else {
							owner.drawSprite(images[0][currentObjects[0][j][2]], 0 - camera.cameraX / 10 % 128,
									currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
							owner.drawSprite(images[0][currentObjects[0][j][2]], 0 - camera.cameraX / 10 % 128 + 128,
									currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
							owner.drawSprite(images[0][currentObjects[0][j][2]], 0 - camera.cameraX / 10 % 128 + 256,
									currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
						}
					} else if (levelTypes[stageIndex] == 3) {
						// Level type 3 adds the timer so that the background moves even with a
						// still camera. Image 1 repeats every 240 pixels and the others every 120
						// pixels.
						if (currentObjects[0][j][2] == 1) {
							owner.drawSprite(images[0][currentObjects[0][j][2]],
									0 - (camera.cameraX + this.timer) % 240, currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
							owner.drawSprite(images[0][currentObjects[0][j][2]],
									0 - (camera.cameraX + this.timer) % 240 + 240, currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
						} else {
							owner.drawSprite(images[0][currentObjects[0][j][2]],
									0 - (camera.cameraX + this.timer) % 120, currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
							owner.drawSprite(images[0][currentObjects[0][j][2]],
									0 - (camera.cameraX + this.timer) % 120 + 120, currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
							owner.drawSprite(images[0][currentObjects[0][j][2]],
									0 - (camera.cameraX + this.timer) % 120 + 240, currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
						}
					} else if (levelTypes[stageIndex] == 0 && currentObjects[0][j][2] == 1) {
						owner.drawSprite(images[0][1], 0 - camera.cameraX % 240, currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
						owner.drawSprite(images[0][1], 0 - camera.cameraX % 240 + 240, currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
					} else {
						owner.drawSprite(images[0][currentObjects[0][j][2]],
								currentObjects[0][j][0], currentObjects[0][j][1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
					}
				}
			}
			// filledBoxes is indexed by level type and region. Rows shorter than five values,
			// such as {18}, are skipped. Tile x and y are multiplied by 16, so {0, 19, 960, 16,
			// ...} fills a 960-by-16 strip at y 304 minus camera.cameraY.
			if (this.filledBoxes[levelTypes[stageIndex]][this.mapIndex].length > 4) {
				for (int box = 0; box < this.filledBoxes[levelTypes[stageIndex]][this.mapIndex].length; box += 5) {
					owner.hero.fillRect((filledBoxes[levelTypes[stageIndex]][this.mapIndex][box] << 4) - camera.cameraX,
							(filledBoxes[levelTypes[stageIndex]][this.mapIndex][box + 1] << 4) - camera.cameraY,
							this.filledBoxes[levelTypes[stageIndex]][this.mapIndex][box + 2],
							this.filledBoxes[levelTypes[stageIndex]][this.mapIndex][box + 3],
							this.filledBoxes[levelTypes[stageIndex]][this.mapIndex][box + 4]);
				}
			}
			if (currentObjects[1] != null) {
				for (int j = 0; j < currentObjects[1].length; j++) {
					// The object is drawn only if its bounding box, x to x + width and y - height
					// to y, overlaps the viewport.
					if (currentObjects[1][j][0] + imageSizes[1][currentObjects[1][j][2]][0] >= camera.cameraX
							&& currentObjects[1][j][0] <= camera.cameraX + camera.viewWidth
							&& currentObjects[1][j][1]
									- imageSizes[1][currentObjects[1][j][2]][1] <= camera.cameraY + camera.viewHeight
							&& currentObjects[1][j][1] >= camera.cameraY) {
						if (currentObjects[1][j][3] != 0) {
							owner.drawRegionSprite(images[1][currentObjects[1][j][2]], 0, 0,
									imageSizes[1][currentObjects[1][j][2]][0], imageSizes[1][currentObjects[1][j][2]][1],
									currentObjects[1][j][0], currentObjects[1][j][1],
									Graphics.BOTTOM | Graphics.LEFT, currentObjects[1][j][3], -camera.cameraX, -camera.cameraY);
						} else if (levelTypes[stageIndex] == 1 && currentObjects[1][j][2] == 16 && (frameCounter % 3) > 0) {
							owner.drawRegionSprite(images[1][30 + (frameCounter % 3)], 0, 0,
									imageSizes[1][currentObjects[1][j][2]][0], imageSizes[1][currentObjects[1][j][2]][1],
									currentObjects[1][j][0], currentObjects[1][j][1],
									Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE, -camera.cameraX, -camera.cameraY);
						} else {
							owner.drawRegionSprite(images[1][currentObjects[1][j][2]], 0, 0,
									imageSizes[1][currentObjects[1][j][2]][0], imageSizes[1][currentObjects[1][j][2]][1],
									currentObjects[1][j][0], currentObjects[1][j][1],
									Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE, -camera.cameraX, -camera.cameraY);
						}
					}
				}
			}
		}
		if (layer == 2 && currentObjects[2] != null) {
			// Level type 3 layer 2 scrolls with the timer and wraps every 720 pixels. The else
			// branch draws objects again shifted by 720 when the scroll position is past 480, so
			// objects near the wrap seam still show.
			if (levelTypes[stageIndex] == 3) {
				// this layer scrolls with the timer and wraps every 720 pixels
				for (int j = 0; j < currentObjects[2].length; j++) {
					if (currentObjects[2][j][0] + imageSizes[2][currentObjects[2][j][2]][0] >= (camera.cameraX
							+ this.timer) % 720
							&& currentObjects[2][j][0] <= (camera.cameraX + this.timer) % 720 + camera.viewWidth
							&& currentObjects[2][j][1]
									- imageSizes[2][currentObjects[2][j][2]][1] <= camera.cameraY + camera.viewHeight
							&& currentObjects[2][j][1] >= camera.cameraY) {
						if (currentObjects[2][j][3] != 0) {
							owner.drawRegionSprite(images[2][currentObjects[2][j][2]], 0, 0,
									imageSizes[2][currentObjects[2][j][2]][0], imageSizes[2][currentObjects[2][j][2]][1],
									currentObjects[2][j][0], currentObjects[2][j][1],
									Graphics.BOTTOM | Graphics.LEFT, currentObjects[2][j][3], -(camera.cameraX + this.timer) % 720, -camera.cameraY);
						} else if (levelTypes[stageIndex] == 3 && currentObjects[2][j][2] == 10) {
							owner.drawRegionSprite( images[2][frameCounter > 7 ? 10 : 11], 0, 0,
									imageSizes[2][currentObjects[2][j][2]][0], imageSizes[2][currentObjects[2][j][2]][1],
									currentObjects[2][j][0], currentObjects[2][j][1],
									Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE, -(camera.cameraX + this.timer) % 720, -camera.cameraY);
						} else {
							owner.drawRegionSprite(images[2][currentObjects[2][j][2]], 0, 0,
									imageSizes[2][currentObjects[2][j][2]][0], imageSizes[2][currentObjects[2][j][2]][1],
									currentObjects[2][j][0], currentObjects[2][j][1],
									Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE, -(camera.cameraX + this.timer) % 720, -camera.cameraY);
						}
					} else if ((camera.cameraX + this.timer) % 720 > 480
							&& currentObjects[2][j][0] + imageSizes[2][currentObjects[2][j][2]][0]
									+ 720 >= (camera.cameraX + this.timer) % 720
							&& currentObjects[2][j][0]
									+ 720 <= (camera.cameraX + this.timer) % 720 + camera.viewWidth
							&& currentObjects[2][j][1]
									- imageSizes[2][currentObjects[2][j][2]][1] <= camera.cameraY + camera.viewHeight
							&& currentObjects[2][j][1] >= camera.cameraY) {
						if (currentObjects[2][j][3] != 0) {
							owner.drawRegionSprite(images[2][currentObjects[2][j][2]], 0, 0,
									imageSizes[2][currentObjects[2][j][2]][0], imageSizes[2][currentObjects[2][j][2]][1],
									currentObjects[2][j][0], currentObjects[2][j][1],
									Graphics.BOTTOM | Graphics.LEFT, currentObjects[2][j][3],
									-(camera.cameraX + this.timer) % 240 + 240, -camera.cameraY);
						} else if (levelTypes[stageIndex] == 3 && currentObjects[2][j][2] == 10) {
							owner.drawRegionSprite(images[2][frameCounter > 7 ? 10 : 11], 0, 0,
									imageSizes[2][currentObjects[2][j][2]][0], imageSizes[2][currentObjects[2][j][2]][1],
									currentObjects[2][j][0], currentObjects[2][j][1],
									Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE, -(camera.cameraX + this.timer) % 240 + 240, -camera.cameraY);
						} else {
							owner.drawRegionSprite( images[2][currentObjects[2][j][2]], 0, 0,
									imageSizes[2][currentObjects[2][j][2]][0], imageSizes[2][currentObjects[2][j][2]][1],
									currentObjects[2][j][0], currentObjects[2][j][1],
									Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE, -(camera.cameraX + this.timer) % 240 + 240, -camera.cameraY);
						}
					}
				}
			} else {
				for (int j = 0; j < currentObjects[2].length; j++) {
					if (currentObjects[2][j][0] + imageSizes[2][currentObjects[2][j][2]][0] >= camera.cameraX
							&& currentObjects[2][j][0] <= camera.cameraX + camera.viewWidth
							&& currentObjects[2][j][1]
									- imageSizes[2][currentObjects[2][j][2]][1] <= camera.cameraY + camera.viewHeight
							&& currentObjects[2][j][1] >= camera.cameraY) {
						if (currentObjects[2][j][3] != 0) {
							// Level type 0 image 36 is drawn only when owner.scriptRunner.entryStates[2][1] is
							// at least 3, and then only for frameCounter % 6 in 0..3, which gives
							// a blink.
							if (levelTypes[stageIndex]==0&&currentObjects[2][j][2]==36) {
								if(owner.scriptRunner.entryStates[2][1]>=3&&frameCounter%6<=3)
									owner.drawRegionSprite(images[2][currentObjects[2][j][2]], 0, 0,
									imageSizes[2][currentObjects[2][j][2]][0], imageSizes[2][currentObjects[2][j][2]][1],
									currentObjects[2][j][0], currentObjects[2][j][1],
									Graphics.BOTTOM | Graphics.LEFT, currentObjects[2][j][3], -camera.cameraX, -camera.cameraY);
							}
							else
								owner.drawRegionSprite(images[2][currentObjects[2][j][2]], 0, 0,
										imageSizes[2][currentObjects[2][j][2]][0], imageSizes[2][currentObjects[2][j][2]][1],
										currentObjects[2][j][0], currentObjects[2][j][1],
										Graphics.BOTTOM | Graphics.LEFT, currentObjects[2][j][3], -camera.cameraX, -camera.cameraY);
						} else {
							if (levelTypes[stageIndex]==0&&currentObjects[2][j][2]==36) {
								if(owner.scriptRunner.entryStates[2][1]<3)
									continue;
								if(frameCounter%6>3)
									continue;
							} else if (levelTypes[stageIndex] == 6 && (currentObjects[2][j][2] >= 25 && currentObjects[2][j][2] < 27)) {
								if(currentObjects[2][j][2]==25)
									owner.drawRegionSprite( images[2][25 + animFrame], 0, 0,
											imageSizes[2][currentObjects[2][j][2]][0], imageSizes[2][currentObjects[2][j][2]][1],
											currentObjects[2][j][0], currentObjects[2][j][1],
											Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE, -camera.cameraX, -camera.cameraY);
								continue;
							}
							owner.drawRegionSprite( images[2][currentObjects[2][j][2]], 0, 0,
									imageSizes[2][currentObjects[2][j][2]][0], imageSizes[2][currentObjects[2][j][2]][1],
									currentObjects[2][j][0], currentObjects[2][j][1],
									Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE, -camera.cameraX, -camera.cameraY);
						}
					}
				}
			}
		}
		// Layer 4 has no image category of its own and takes both images and sizes from category
		// 2.
		if (layer == 4 && currentObjects[4] != null) {
			for (int j = 0; j < currentObjects[4].length; j++) {
				if (currentObjects[4][j][0] + imageSizes[2][currentObjects[4][j][2]][0] >= camera.cameraX
						&& currentObjects[4][j][0] <= camera.cameraX + camera.viewWidth
						&& currentObjects[4][j][1]
								- imageSizes[2][currentObjects[4][j][2]][1] <= camera.cameraY + camera.viewHeight
						&& currentObjects[4][j][1] >= camera.cameraY) {
					if (currentObjects[4][j][3] != 0) {
						owner.drawRegionSprite(
								images[2][currentObjects[4][j][2]], 0, 0,
								imageSizes[2][currentObjects[4][j][2]][0], imageSizes[2][currentObjects[4][j][2]][1],
								currentObjects[4][j][0], currentObjects[4][j][1],
								Graphics.BOTTOM | Graphics.LEFT, currentObjects[4][j][3], -camera.cameraX, -camera.cameraY);
					} else {
						owner.drawSprite(
								images[2][currentObjects[4][j][2]], currentObjects[4][j][0],
								currentObjects[4][j][1], Graphics.BOTTOM | Graphics.LEFT, -camera.cameraX, -camera.cameraY);
					}
				}
			}
		}
		// Tile pass. The loop walks rows bottom to top. The extra tileHeight in the y offset
		// undoes the one-row-up shift used when the grid was filled, so a tile stored at row 2
		// from y 48 is drawn at 32 + 16 = 48.
		if (layer == 3) {
			if (stageIndex==0) {
				// Stage 0 starts two columns left of the viewport, so wide tiles anchored further
				// left still appear.
				for (int col = (camera.cameraX / tileWidth) - 2; col < (camera.cameraX + camera.viewWidth) / tileWidth + 1; ++col) {
					for (int row = (camera.cameraY + camera.viewHeight) / tileHeight; row >= camera.cameraY
							/ tileHeight; --row) {
						if (col >= 0 && col < mapWidths[mapIndex] && row >= 0 && row < mapHeights[mapIndex]) {
							if (currentTiles[col][row][0] != -1&&currentTiles[col][row][2]==0) {
								if (currentTiles[col][row][1] != 0) {
									owner.drawRegionSprite( images[3][currentTiles[col][row][0]], 0, 0,
											imageSizes[3][currentTiles[col][row][0]][0],
											imageSizes[3][currentTiles[col][row][0]][1],
											col * tileWidth,
											row * tileHeight,
											Graphics.BOTTOM | Graphics.LEFT, currentTiles[col][row][1], -camera.cameraX, -camera.cameraY + tileHeight);
								} else {
									owner.drawSprite(
											images[3][currentTiles[col][row][0]], col * tileWidth,
											row * tileHeight, Graphics.BOTTOM | Graphics.LEFT, -camera.cameraX, -camera.cameraY + tileHeight);
								}
							}
						}
					}
				}
			}else if (stageIndex==3||stageIndex==4) {
				// Stages 3 and 4 shift the grid by timer % 32, which moves the tiles 0..28 pixels
				// and repeats every 8 ticks.
				this.scrollX = camera.cameraX + this.timer % 32;
				for (int col = (this.scrollX / tileWidth) - 1; col < (this.scrollX + camera.viewWidth)
						/ tileWidth + 1; ++col) {
					for (int row = (camera.cameraY + camera.viewHeight) / tileHeight; row >= camera.cameraY
							/ tileHeight; --row) {
						if (col >= 0 && col < mapWidths[mapIndex] && row >= 0 && row < mapHeights[mapIndex]) {
							if (currentTiles[col][row][0] != -1&&currentTiles[col][row][2]==0) {
								if (currentTiles[col][row][1] != 0) {
									owner.drawRegionSprite(
											images[3][currentTiles[col][row][0]], 0, 0,
											imageSizes[3][currentTiles[col][row][0]][0],
											imageSizes[3][currentTiles[col][row][0]][1],
											col * tileWidth,
											row * tileHeight,
											Graphics.BOTTOM | Graphics.LEFT, currentTiles[col][row][1], -this.scrollX,
											-camera.cameraY + tileHeight);
								} else {
									owner.drawSprite(
											images[3][currentTiles[col][row][0]], col * tileWidth,
											row * tileHeight, Graphics.BOTTOM | Graphics.LEFT, -scrollX,
											-camera.cameraY + tileHeight);
								}
							}
						}
					}
				}
			}else if(stageIndex==19) {
				if(background!=null)
					owner.drawSprite(background, 0, 0,0,0,0);
			}else {
				for (int col = (camera.cameraX / tileWidth) - 1; col < (camera.cameraX + camera.viewWidth) / tileWidth + 1; ++col) {
					for (int row = (camera.cameraY + camera.viewHeight) / tileHeight; row >= camera.cameraY
							/ tileHeight; --row) {
						if (col >= 0 && col < mapWidths[mapIndex] && row >= 0 && row < mapHeights[mapIndex]) {
							if (currentTiles[col][row][0] != -1&&currentTiles[col][row][2]==0) {
								if (currentTiles[col][row][1] != 0) {
									owner.drawRegionSprite(
											images[3][currentTiles[col][row][0]], 0, 0,
											imageSizes[3][currentTiles[col][row][0]][0],
											imageSizes[3][currentTiles[col][row][0]][1],
											col * tileWidth,
											row * tileHeight,
											Graphics.BOTTOM | Graphics.LEFT, currentTiles[col][row][1], -camera.cameraX, -camera.cameraY + tileHeight);
								} else {
									owner.drawSprite(
											images[3][currentTiles[col][row][0]], col * tileWidth,
											row * tileHeight, Graphics.BOTTOM | Graphics.LEFT, -camera.cameraX, -camera.cameraY + tileHeight);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Drops the parsed stage data and images so that the next loadStage and loadImages rebuild
	 * them for the new level type. mapData and visited are kept.
	 */
	public final void clear() {
		this.regionObjects = null;
		this.images = null;
		this.pickups = null;
		npcPlacements = null;
		currentTiles = null;
		this.spawns = null;
		currentObjects = null;
		this.imageSizes = null;
		background = null;
	}

}
