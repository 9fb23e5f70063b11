/*
 * Holds shared game state as fields: references to the canvas, controller, images
 * and a random source, plus counters and many literal lookup tables. Every table is built by an
 * array initialiser when the object is created, so its row counts and ragged row lengths are
 * fixed, and code indexing them must stay inside the shapes shown. Fields without initialisers
 * (images, actors, controller, frame and animation arrays, itemCounts) start as null and must be
 * assigned before anything reads them. Primitive fields without initialisers start at zero or
 * false.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game state shared across the game: images, lookup tables and per-level data.
 */
public final class GameContext {
    /**
     * Running game whose `gameState`, `hero`, `sequencer` and `viewport` are read or changed by
     * the group 4 and group 39 rules.
     * Also gives the viewport scroll position when placing a state-34 spawn.
     * Gives the kind 59 exit branch of state 12 access to scenery, level, hero, scriptRunner,
     * nextLevel, gameState and saveGame.
     */
    GameCanvas game;

    /**
     * Loaded at step 15 from a single PNG resource; it stays null if image creation throws.
    * Sheet used only for the effect pieces drawn at the end of drawActors.
    */
    Image image;
    /**
     * One slot per type index, 66 in all, filled at steps 12 to 14 only for types that have actors
     * and no image yet.
    * Indexed by sprite group through currentSheet; used for frames whose imageRegions entry at index 0 is
    * zero.
    */
    Image[] images;
   /**
    * Only element 0 is drawn from here, and only when a frame's imageRegions entry at index 0 is nonzero.
    */
    Image[] sprites;
    /**
     * Scratch flag used only by the group 39 state 12 rule: it is set to 0 there and raised to 1
     * as soon as a scanned entry is still in use, and it keeps that last value between calls.
     */
    private byte groupsBusy;
    private int speed = 2;

    /**
     * Seven {x, y} pairs, and the first two rows are identical; the second values rise from -10 to
     * 8 without ever falling.
     * Read only by state 2. The row at index stats[19] gives a pair: the first value is negated
     * into stats[16] and the second is copied into stats[17]. There are seven rows, so a stats[19]
     * of 7 or more leaves the earlier values alone. Example: stats[19] = 4 selects {2, 2}, giving
     * stats[16] = -2 and stats[17] = 2.
     */
    private int[][] bounceOffsets = {
        {8, -10}, {8, -10}, {8, -5}, {4, 0}, {2, 2}, {2, 8}, {0, 8}
    };
	
    /**
     * Ten pairs; the second values never decrease from row to row (-45, -45, -25, -16, ... 20,
     * 20), so any edit that reorders rows changes that progression.
     * Ten rows of two signed values; the first column stays between 0 and 16, while the second
     * rises from -45 to 20, so any row index read from it must stay below 10.
     * Read only by state 3, in the same way as bounceOffsets, with ten rows. Example: stats[19] =
     * 3 selects {16, -16}, giving stats[16] = -16 and stats[17] = -16.
     */
    private int[][] frameOffsets = {
        {2, -45}, {2, -45}, {2, -25}, {16, -16},
        {2, -10}, {2, 8}, {2, 12}, {0, 16}, {0, 20}, {0, 20}
    };
	
    /**
     * Eight pairs; the second values run -5, -5, -5, 0, 0, 5, 16, 16 and never decrease.
     * Eight rows in the same two-column shape as `frameOffsets`, so a row index that is valid
     * there may run past the end here.
     * Read only by state 4, in the same way as bounceOffsets, with eight rows. Example: stats[19]
     * = 6 selects {10, 16}, giving stats[16] = -10 and stats[17] = 16.
     */
    private int[][] jumpOffsets = {
        {20, -5}, {20, -5}, {20, -5}, {30, 0},
        {30, 0}, {25, 5}, {10, 16}, {0, 16}
    };

    /**
     * Seven pairs whose first value falls 10, 8, 6, 4, 2, 0, 0 while the second rises from -8 to
     * 16.
   * Per-tick dash motion for actors[0][0] in state 2, indexed by its stats[19] counter: column 0 is
   * the negated horizontal speed and column 1 the vertical speed.
   */
    private int[][] dashOffsets = {
        {10, -8}, {8, -8}, {6, -4}, {4, 0}, {2, 4}, {0, 8}, {0, 16}
    };

    /**
     * Forty zero-filled entries, the same length as pendingTypes.
     * Type indices collected at step 6 whose actors exist but whose image is still missing;
     * missingImageCount is the number of filled entries. Step 11 consumes them and step 15 sets
     * missingImageCount back to 0.
     */
    private int[] missingImageTypes = new int[40];

    private int missingImageCount = 0;

    /**
     * Actors grouped by type index; a null row means that type is absent from the current level.
     * Allocated with 66 rows at step 4.
     * Every cell that applyTransition touches must be non-null, with flags at least 10 long and
     * stats at least 20 long, because indices 9 and 19 are written. Row 0 column 0 also serves as
     * a reference cell when the target row is 25.
     * The lookups below reach group 65, so every index they read must be inside the outer array.
     * Cell (0,0) is treated as the player, rows 40 to 43 are the companions' linked cells, and rows
     * 44 to 47 are spawn pools whose free cells have stats[1] == 6.
     * Addressed as actors[row][col], and updateCell needs the addressed element to be non-null.
     * States 10 and 11 also read actors[0][0] whichever cell is being updated, so that cell's
     * stats[11] affects other characters.
   * Rows may be null and are skipped wherever they are read. Rows 40 to 43 get no tick counter and
   * no viewport pass. Row 0 takes no part in the per-row update and is handled on its own at the
   * end of stepActors().
    * The effect drawing reads actors[0][0], so group 0 needs at least one entry whenever an effect
    * is drawn.
    */
    Character[][] actors;

    private ArrayParser parser;

  /**
   * Supplies the collision character, the actors grid and the solidGroups row lists (0 horizontal, 1 upward, 2
   * platform) used in the actors[0][0] collision scan, plus updateState and applyRules.
   */
    EventRules controller;
	  
    private Level scenery;    
	        
  /**
   * Camera rectangle (cameraX, cameraY, viewWidth, viewHeight) that every visibility test compares
   * actor positions against; it also carries the shake and grounded flags.
   */
    private Camera viewport;
    
    Random random;
    
    /**
     * Forty entries, matching missingImageTypes in length.
	 * allocateUnits appends each type it allocates here, and pendingCount counts the entries; both
	 * are reset at the start of each allocation pass.
     * Step 7 splits the entries into lowQueue, whose size is kept in lowCount, and highQueue, whose
     * size is kept in highCount.
     */
    private int[] pendingTypes = new int[40];

    /**
     * Thirty entries, the same length as highQueue.
     */
    private int[] lowQueue = new int[30];
    
    private int[] highQueue = new int[30];

    private int pendingCount = 0;
    
    private int lowCount = 0;
    
    private int highCount = 0;

	/**
	 * Equipped companion: row index into the per-companion tables, and the offset added to 43 and
	 * 40 to pick sprite groups in controlPlayer.
     * refresh reads row 40 + companionIndex, so with the default of 2 it reads row 42; actors must
     * have that row.
   * Offsets the row whose first actor's visible flag is set together with actors[0][0]; with the
   * default 2 that is row 42.
   */
	byte companionIndex = 2;
	/**
	 * Starts at 0; comboActions below has four entries, so the valid indexes into it are 0 to 3.
	 * Next entry of comboActions used by action slot 5.
	 */
	private byte cycleIndex;
	/**
	 * Action values that slot 5 cycles through; cycleIndex wraps modulo 4, so this array must keep four
	 * entries.
	 */
	private byte[] comboActions = new byte[]{11, 12, 13, 14};

    /**
     * Four identical rows each holding 0, 1, 2, 3, so every entry equals its own column index; for
     * example, actionCodes[2][3] is 3.
	 * Per companion, the entry of skillCosts and skillActions used by each skill slot.
	 */
    byte[][] actionCodes = new byte[][] {
        {  0,  1,  2,  3},
        {  0,  1,  2,  3},
        { 0,  1,  2, 3},
        { 0,  1,  2,  3}
    };

    /**
     * Four rows of four; the values run 18 to 21 and then 23 to 34 in order, skipping 22.
	 * Action value started by each skill, per companion.
	 */
    private byte[][] skillActions = new byte[][] {
    	{18,  19, 20, 21},
        {23, 24, 25, 26},
        {27, 28,29, 30},
        {31, 32, 33, 34},
    };
    
    /**
     * Five pairs in which the second value is never larger than the first; row 3 has both equal at
     * 7.
	 * Per companion, the speed in the air [0] and on the ground [1], before speed is added.
	 */
    private int[][] moveSpeeds = new int[][] {
    	{7, 6},
    	{7, 6}, 
    	{6, 5},
    	{7, 7},
    	{5, 4},
    };
    
    /**
     * Sixty-four entries holding each of 0 to 61 once, plus 64 and 65; 62 and 63 do not appear,
     * and no value repeats.
     */
    int[] drawOrder = new int[]{
    		24, 33, 34, 35, 
    		52, 53, 54, 55, 56, 57, 58, 59
    		, 51
    		, 36, 37,  
    		39

    		, 48, 49, 50
    		, 9, 21
    		, 1, 2, 3, 4
    		, 5,6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17
    		, 19, 20
    		, 22, 23
    		, 25, 26, 27
    		,60, 28, 29, 30, 31,61
    		, 0, 38, 40
    		, 41, 42, 43, 44, 45, 46, 47
    		, 18, 32,65,64};

    /**
     * Sixty-six rows whose first column equals the row index (0 to 65), and columns 5 and 6 are
     * equal in every row. Rows 0 and 40 to 44 hold ten values and all others hold seven, so
     * columns 7 to 9 exist only in those six rows. Column 1 takes only 0, 6 or 11, and column 2
     * only 0 or 1.
     */
    private int[][] enemyStats = new int[][]{
            {0, 0, 1, 33, 50, 80, 80, 50, 50, 1,},
    		{1, 0,0, 31, 80, 900, 900},
    		{2, 0,0, 30, 84, 3600, 3600},
    		{3, 0,0, 50, 78, 6200, 6200},
    		{4, 0,0, 40, 80, 15000, 15000},

    		{5, 0,0, 24, 52, 100, 100},
    		{6, 0,0, 24, 53, 100, 100},
    		{7, 0,0, 20, 60, 130, 130},
    		{8, 0,1, 27, 47, 150, 150},
    		{9, 0,1, 69, 60, 170, 170},
    		{10, 0,1, 26, 57, 140, 140},
    		{11, 0,1, 24, 50, 340, 340},
    		{12, 0,1, 32, 57, 200, 200},
    		{13, 0,1, 22, 60, 400, 400},
    		{14, 0,1, 22, 60, 470, 470},
    		{15, 0,1, 22, 60, 420, 420},
    		{16, 0,1, 22, 60, 450, 450},
    		{17, 0,1, 22, 60, 750, 750},
    		{18, 0,1, 22, 60, 650, 650},
    		{19, 0,1, 25, 60, 1150, 1150},
    		{20, 0,1, 25, 60, 950, 950},
    		
    		{21, 6,0, 25, 60,   10,   10},
    		{22, 6,0, 27, 14, 1300, 1300},
    		{23, 6,0, 43, 90,15000,15000},
    		{24, 0,0, 35, 35,  500, 500},
    		{25, 6,0, 36, 52, 3000, 3000},
    		{26, 6,0,  6,  6, 4000, 4000},
    		{27, 6,0,  8,  4, 2500, 2500},
    		{28, 6,0, 35, 12, 5000, 5000},
    		{29, 6,0, 14, 14, 10000, 10000},
    		{30, 6,0, 11, 35, 15000, 15000},
    		{31, 6,0, 17, 59, 20000, 20000},
    		{32,6,0, 58, 55,  50,  50},
    		
    		{33, 0,0, 24, 29,  500,  500},
    		{34, 0,0, 18, 20,  5000,  5000},
    		{35, 0,0, 25, 19,  5000,  5000},
    		{36, 0,0, 39, 22,  10,  10},
    		{37, 0,0, 16, 16,  10,  10},
    		{38, 0,0, 13, 28,  10,  10},
    		{39, 0,0, 53, 169,  10,  10},

    		{40, 6,0, 33, 50,  60,  60, 60, 60, 1},
    		{41, 6,0, 33, 50,  60,  60, 60, 60, 1},
    		{42, 6,0, 33, 50,  60,  60, 60, 60, 1},
    		{43, 6,0, 33, 50,  60,  60, 60, 60, 1},
    		{44, 6,0, 33, 50,  60,  60, 60, 60, 1},
    		{45, 6,0, 33, 50,  60,  60},
    		{46, 6,0, 33, 50,  60,  60},
    		{47, 6,0, 33, 50,  60,  60},
    		
    		{48, 0,0, 64, 23,  60, 60},
    		{49, 0,0, 48, 48,  60, 60},
    		{50, 0,0, 64, 19,  60, 60},
    		{51,11,0, 63, 37,  60, 60},
    		{52, 0,0, 24, 24,  60, 60},
    		{53, 0,0, 15, 37,  60, 60},
    		{54, 0,0, 26, 20,  60, 60},
    		{55, 0,0, 28, 25,  60, 60},
    		{56, 0,0, 18, 26,  60, 60},
    		{57, 0,0, 18, 10,  60, 60},
    		{58, 0,0, 25, 19,  60, 60},
    		{59, 0,0, 64, 97,  60, 60},

    		{60, 6,0, 32, 32,  60, 60},
    		{61, 6,0, 8,  8,  60, 60},
    		
    		{62, 6,0, 79, 50,  60, 60},
    		{63, 6,0, 69, 50,  60, 60},
    		{64, 6,0, 31, 80,  60, 60},
    		{65, 6,0, 31, 80,  60, 60},
    		
    };
    
    /**
    * frameParts[group][sequence][frame] holds {imageRegions index, x offset, y offset, direction
    * code}; imageRegions[group][index] is the row handed to setBounds, and its element 0 picks the
    * source image.
    */
    AnimationTable frameData;
	/**
	 * Base flag values per type, copied into each slot's flags. A null row leaves the slot's flags
	 * as they are.
	 */
	short[][] baseFlags;
	/**
	 * Indexed as [level - 1][type - 5]. Entries 0–3 are two flag values, a stat value and a
	 * reward.
     * The outer index is level minus one; step 16 keeps only the current level's row.
     */
    short[][][] levelEnemyStats;
    
    /**
     * Five per-actor tables with the same shape as actors, created with every entry at 0 at step
     * 17.
     */
    int[][] animIndex;
    int[][] frameTicks;
    int[][] frameIndex;
    int[][] lastState;
    int[][] startFacing;
    
    /**
     * It may be null, because clampGold checks for null before it reads index 42.
     */
    int[] itemCounts;

    /**
     * refresh adds this to flags[1] of actors[0][0] to get hero.statValues[3].
     */
    int defenceBonus = 0;
    
    int specialPower;

    /**
	 * Outside game state 7, specialPower must reach at least this value before key mask 256 can
	 * trigger slot 8.
	 */
    int specialPowerMax = 200;
	
    /**
     * Experience of the companions (0 to 3) and of the hero (4), all starting at 0; costs below has
     * five entries too, so the two arrays line up by index.
     * reset sets every entry to 0 and every cost to 100.
     * Index 4 is set to 1 by computeCosts once stats[9] of actors[0][0] reaches 99.
     */
    int[] experience = new int[]{0,0,0,0,0};
    /**
     * The first four entries are 2000 and the last is 200.
     * These starting values last only until computeCosts runs. Indices 0 to 3 follow rows 40 to
     * 43, and index 4 follows actors[0][0].
     */
    int[] costs = new int[]{2000,2000,2000,2000,200};

    /**
     * Every cost formula in computeCosts multiplies by this factor.
     */
    private int scale = 100;

    /**
	 * Point cost of each skill per companion, taken from stats[7].
     * Four rows of four limits that rise within each row, for example 20, 35, 55, 80 in the third;
     * the first two rows are identical.
     */
    private int[][] skillCosts = new int[][]{
        {10, 20, 30, 50},
        {10, 20, 30, 50},
        {20, 35, 55, 80},
        {30, 50, 70, 100}
    };
    
    /**
     * Four zero counters, parallel to the four cooldownValues.
	 * Remaining cooldown of each skill slot.
   * Each slot is counted down by one per update until it reaches zero.
   */
    int[] cooldowns = new int[]{0, 0,0,0};
    /**
     * Steps of 50, from 50 up to 200.
	 * Cooldown set on a skill slot after it is used.
	 */
    int[] cooldownValues = new int[]{50,100,150,200};
  /**
   * Single countdown, decremented once per update and never below zero.
   */
    int messageCooldown = 0;
    
    /**
     * Twenty entries; indexes 7 and 19 hold 0.
	 * Reward per type, read at type - 1. loadSpawns overwrites entries 4–19 from the level table.
	 */
    int[] rewards= new int[]{300, 900, 1500, 2000, 400, 50, 300, 0, 800, 500, 
    	400, 600, 700, 200, 500, 700, 900, 1100, 1400, 0};
    
    /**
     * Four groups of seven {start, end} pairs, and in every pair start is not greater than end.
     * The trailing comments number rows from 1, so label n is index n - 1. The first three groups
     * are identical; the fourth differs in rows 2, 3, 5, 6 and 7, for example {0, 49} in place of
     * {22, 49}.
     */
    int[][][] tileRanges = new int[][][]{
    	{
    		{0, 29},	// 1
			{0, 12},	// 2
			{22, 49},	// 3
			{0, 7},		// 4
    		{0, 15},	// 5
    		{0, 8},	// 6
    		{0, 11},	// 7
    		
    	},
    	{
    		{0, 29},	// 1
			{0, 12},	// 2
			{22, 49},	// 3
			{0, 7},		// 4
    		{0, 15},	// 5
    		{0, 8},	// 6
    		{0, 11},	// 7
    		
    	},
    	
    	{
    		{0, 29},	// 1
			{0, 12},	// 2
			{22, 49},	// 3
			{0, 7},		// 4
    		{0, 15},	// 5
    		{0, 8},	// 6
    		{0, 11},	// 7
    		
    	},
    	
    	
    	{
    		{0, 29},	// 1
			{0, 16},	// 2
			{0, 49},	// 3
			{0, 7},		// 4
    		{0, 18},	// 5
    		{0, 11},	// 6
    		{0, 17},	// 7
    		
    	},
    };

    /**
     * Twenty-four pairs; the numbering comments cover only the first sixteen, and label n is index
     * n - 1. The last row is {23, 60}.
     */
    int[][] hitboxInsets = new int[][]{
    		{9, 27},		// 1
    		{23, 52},	// 2
    		{12, 50},	// 3
    		{9, 54},		// 4
    		{9, 37},		// 5
    		{4, 26},		// 6
    		{4, 24},		// 7
    		{4, 24},		// 8
    		{4, 24},		// 9
    		{10, 60},		// 10
    		{4, 26},		// 11
 
    		{4, 20},		// 12
    		{4, 22},		// 13
    		{4, 24},		// 14
    		{4, 24},		// 15
    		{4, 24},		// 16
    		
    		{2, 20},
    		{4, 20},
    		{4, 20},
    		{4, 20},
    		{4, 20},
    		{4, 20},
    		{5, 20},
    		{23, 60},
    };
    
    /**
     * A single row of eleven values, so only row index 0 exists.
     * Its single row becomes the controller's hurtStates at step 18.
     */
    private int[][]  hurtStates = new int[][]{
    		{
    			
    			2,
    			0, 1, 
    			11, 12, 13, 14, 15, 16,17,  35
    		},
    };
    
    /**
     * Three rows: thirty-seven values, then 40 to 47 in order, then an empty row, so a loop over
     * the third row runs zero times.
     */
    private int[][] contactGroups = new int[][] {
    	{
    		1, 2,3,4, 6, 7,
    		9, 
			10, 11,12,13,14,15,16,17, 18, 19, 20,
			22, 23,

			25, 27, 28, 29, 30, 

			31, 32, 

			38, 49,
			52, 53, 54, 55,
			56, 57, 58, 60,
    	},
    	{
    		40, 41, 42, 43,  44, 45, 46, 47,
    	},
    	
    	{
    	},

    };

    private int marginLeft;
    private int marginRight;

    private int marginTop;
    private int marginBottom;
    
    /**
   * Looping animation state: [0] finished flag, [1] current value taken from pairs, [2] index into
   * pairs, [3] ticks spent on the current entry, [4] loops left.
    * Read by the effect drawing: element 0 must be 0, and element 1 selects which effectFrames entry
    * is drawn.
    */
    private int[] animState = {0, 0, 0, 0, 0};
   /**
    * Effect pieces are drawn only while this is true.
    */
    boolean animating = false;
    
	/**
	 * Seven rows of five values; the first column is always 0, and the last two rows are
	 * identical.
    * Rows handed to setBounds for effect pieces, chosen by element 0 of an effectFrames entry, so that
    * value must stay between 0 and 6.
    */
	private int[][] effectTable = new int[][]{
        {0,	  0,  0,   4, 85},
        {0,	  4,  1,  25, 12},
        {0,	  4, 13,  27, 11},
        {0,	  4, 24,  44, 36},
        {0,	 8, 63,   33, 26},
        
        {0,	0, 0,   4, 41},
        {0,	0, 0,   4, 41},

    };

    /**
     * Twelve groups holding from one to twenty-three entries each. Every entry has four values: a
     * first value between 0 and 6, a second that may be negative, a third that is always negative,
     * and a fourth that is always 0. The final group holds the single entry {0, 15, -256, 0}.
     */
    private int[][][] effectFrames = new int[][][]{
        {
            {0,  4, -77, 0},
            {0, 16,  -56, 0},
            
            {5, 7, -41, 0},
            {5, 8, -51, 0},
            
            {0, 23, -76, 0},
            {5, 9, -41, 0},
			
            {5, 10, -63, 0},
            {5, 25, -41, 0},
            
            {6, 11, -22, 0},
            
            {0, 24, -99, 0},
        },
        
        {
            {0,  6, -108, 0},
            {0,  7, -104, 0},
            {5,  10, -41, 0},
            
            {0,  5, -84, 0},
            
            {0, 23, -128, 0},
            {5, 11, -87, 0},
            
            {6, 25, -90, 0},
            {0, 12, -108, 0},
            {0, 12, -106, 0},
            {5, 24, -141, 0},
			
            {0, 21, -150, 0},
            {0,  32, -75, 0},
            
        },

        
        {
            {0,  6, -108, 0},
            {0,  5, -140, 0},
            {5,  30, -74, 0},
            {0,  6, -125, 0},
            
            {0, 24,  -90, 0},
            {5, 11,  -41, 0},
            
            {6, 26, -117, 0},
            {0, 13, -101, 0},
            
            {0,  7, -122, 0},
            {5, 32, -105, 0},
            
            {0, 15, -174, 0},
            {0,  32, -75, 0},
            
            {2, -22, -19, 0},
            {2,  -7, -30, 0},
            {2,  11, -39, 0},
            
            {1, -11, -13, 0},
            
        },
        
        {
            {0,  8, -162, 0},
            {0,  32, -164, 0},
            {5, 30, -74, 0},
            
            {0, 4, -86, 0},
            
            {0, 24, -90, 0},
            {5, 14, -51, 0},
            
            {6, 29, -83, 0},
            {0, 12, -86, 0},
            {0, 29, -79, 0},
            
            {5, 30, -98, 0},
            {0, 14, -141, 0},
            
            {0,  29, -121, 0},
            {2,  -7,  -30, 0},
            {2,  11,  -39, 0},
            {2,  26,  -49, 0},
            {2,  32,  -56, 0},
            
            {1,  24,  -66, 0},
            
            {4,  -19,  -37, 0},
            
        },
        
        {
            
            {0,  6, -108, 0},
            {0,  5, -113, 0},
            {5, 30, -74, 0},
            {0, 29, -145, 0},
            
            {0, 24, -90, 0},
            
            {6, 26, -117, 0},
            {0, 13, -101, 0},
            {0, 27, -139, 0},
            
            {5, 32, -105, 0},
            {0, 11, -136, 0},
            {0, 37, -182, 0},
            
            {2,  11,  -39, 0},
            {2,  26,  -49, 0},
            {2,  32,  -56, 0},
            {1,  24,  -66, 0},
            
			{3,  -14, -56, 0},
			
            {1,   6,  -76, 0},
            {1,  -6,  -83, 0},
            {2, -14,  -91, 0},
            {4, -14, -105, 0},
        },
        
        {
            {0,  6, -108, 0},
            {0,  5, -140, 0},
            {5, 30, -74, 0},
            {0,  6, -125, 0},
            
            {0, 24, -90, 0},
            {5, 11, -41, 0},
            
            {6, 26, -117, 0},
            {0, 13, -101, 0},
            {0,  7, -122, 0},
            {5, 32, -105, 0},
            {0, 15, -174, 0},
            
            {0,  32,  -75, 0},
            {2,  32,  -56, 0},
            {1,  24,  -66, 0},
            
			{1,   6,  -76, 0},
			{1,  -6,  -83, 0},
			{2, -14,  -91, 0},
			
			{4,  17,  -66, 0},
			
			{2,  3,  -100, 0},
			{2,  23,  -108, 0},
			{2,  29,  -116, 0},
			{1,  17,  -127, 0},
			{3, -13,  -150, 0},

        },
        

        {
            {0,  32, -80, 0},
            {0,  5, -140, 0},
            {5, 30, -74, 0},
            {0, 36, -88, 0},
            
            {0, 18, -55, 0},
            {5, 3, -82, 0},
            
            {6, 26, -117, 0},
            {0, 22, -87, 0},
            {0, 25, -83, 0},
            {5, 32, -105, 0},
            {0, 11, -93, 0},
            
            {0, 34, -184, 0},
            {1,  -6,  -83, 0},
            {2, -14,  -91, 0},
            
            {2,  3,  -100, 0},
            {2,  23,  -108, 0},
            {2,  29,  -116, 0},
            {1,  17,  -127, 0},
            
            {3, -15,  -87, 0},
            
            {1,  -2,  -138, 0},
            {1,  -8,  -147, 0},
            {2, -2,  -154, 0},
            {2,  16, -165, 0},
            
        },
        
        {
            {0,  44, -82, 0},
            {0,  4, -85, 0},
            {5, 42, -73, 0},
            {0, 42, -95, 0},
            {0, 43, -146, 0},
            {5, 3, -82, 0},
            {6, 26, -117, 0},
            {0, 43, -95, 0},
            {0, 4, -116, 0},
            {5, 22, -98, 0},
            {0, 4, -99, 0},
            {0, 15, -145, 0},
            
            {2, 23, -108, 0},
            {2, 29, -116, 0},
            {1, 17, -127, 0},
            {1, -2, -138, 0},
            {1, -8, -147, 0},
            {2, -2, -154, 0},
            {2, 16, -165, 0},
            
            {4, 12, -117, 0},
            {2, 34, -173, 0},
            {1, 27, -184, 0},
            {1, 2, -198, 0},
            
        },
        
        {
            {0,  20, -138, 0},
            {0,  8, -88, 0},
            {5, 11, -114, 0},
            {0, 17, -130, 0},
            {0, 20, -134, 0},
            {5, 24, -119, 0},
            {6, 16, -77, 0},
            {0, 18, -151, 0},
            {0, 16, -155, 0},
            {5, 22, -119, 0},
            {0, 29, -132, 0},
            {0, 15, -168, 0},
            
            {1, -8, -147, 0},
            {2, -2, -154, 0},
            {2, 16, -165, 0},
            {2, 34, -173, 0},
            {1, 27, -184, 0},
            {1, 2, -198, 0},
            
            {3, -9, -158, 0},
        },
        
        {
            {0,  25, -157, 0},
            {5,  17, -133, 0},
            {0,  16, -179, 0},
            {0,  14, -179, 0},
            {5,  17, -134, 0},
            {0,  16, -172, 0},
            {0,  10, -178, 0},
            
            {2, 34, -173, 0},
            {1, 27, -184, 0},
            {1, 2, -198, 0},
            
            {4, 23, -182, 0},
        },
        
        {
            {0,  16, -255, 0},
            {0,  18, -234, 0},
            {5,  21, -181, 0},
            {0,  23, -202, 0},
            {0,  15, -211, 0},
            
            {1, 2, -198, 0},
            {3, -5, -212, 0},
        },
		

        {
            {0,  15, -256, 0},	
        },
        
    };

    /**
     * Twelve rows, each with 1 first and its own row index second, from {1, 0} to {1, 11}.
   * Each entry is {ticks to hold, value}. Every hold is 1, so one update moves to the next entry
   * and a full loop of the 12 entries takes 12 updates.
   */
    private int[][] pairs = new int[][]{
    	{1, 0},
    	{1, 1},
    	{1, 2},
    	{1, 3},
    	{1, 4},
    	{1, 5},
    	{1, 6},
    	{1, 7},
    	{1, 8},
    	{1, 9},
    	{1, 10},
    	{1, 11},
    };
    
    /**
     * Thirteen values in three consecutive runs: 26 to 32, 44 to 47, and 60 to 61.
     */
    int[] activeGroups = new int[]{
    	26, 27, 28,29,30,31,32,
    	44, 45, 46, 47,
    	60, 61,
    };
    
    /**
	 * When it is 1, the next level-0 player placement uses x = 40 and clears it.
	 */
    byte forceStartX;
    
   /**
    * Written by setDirection and passed as the draw transform; values 4 to 7 change which bound
    * gives the on-screen width when placing a piece from the right edge.
    */
    private int direction;
	
   /**
    * Source region, set by setBounds and read by the draw call that comes right after it.
    */
	private int boundX;
 	private int boundY;
	private int boundW, boundH;
    
   /**
    * Sprite group whose images sheet supplies the pixels for the current piece.
    */
	private int currentSheet;

     /**
	 * Set once the second jump in the air has been used.
	 */
     private byte doubleJumpUsed;
     /**
      * Twelve rows of differing lengths, from two values up to twenty-eight. Every row holds an
      * even count, for example row 3 with twelve values and row 8 with six despite its trailing
      * comma. Rows 0, 7, 9 and 10 hold just two values each.
      */
     int[][] levelLayouts = new int[][]{
         {0, 1},

         {6, 13, 16, 7, 17, 5, 48, 5, 33, 5,  52, 3, 24,  3, 8, 7, 7, 2, 20,  6, 19, 4},
 
         {5, 7, 6, 7, 9, 5, 7, 7, 49, 70, 36, 3, 37, 25, 
        		  
        		  54, 4, 55, 4, 53, 4, 8,  4, 12,  6,
        		  
         50, 11, 24, 1},

 		 {
 			 51, 15,  6, 5, 
 			 7, 5,
 			 8, 5,
 			 12, 5,
 			 19, 5,
 			 
 		 },

         {
    		 53, 13, 6, 16, 12,12,
    		 7, 5,
    		 9, 6,
    		 13, 7, 
    		 33, 5,
    		 52, 4, 
    		 14, 5,
    		 48, 1,
    		 24, 3, 
         },
         {38, 6, 13, 3, 14, 3, 6, 2,  12, 1},
         {6, 4, 8, 8,12, 6,   59,1,   34,7, 57,1,   14,8,   11,3, 10,9,  39,2,  58,1,  35,4,  56,10},
         
         {1, 1},
         {2, 1, 14, 2, 13, 2,},
         {2, 1},
         {3, 1},
         {4, 1, 56, 3, 58, 1, 35, 2},
 
     };
     
     /**
	 * When true, the held-key branch for mask 262176 is skipped; it is cleared at the end of every
	 * controlPlayer call, so it only lasts one tick.
	 */
     boolean skipFireHold;

/*
 * Keeps per-type rows of actor slots in actors, where the row index is the actor type and each row
 * holds that type's slots. allocateUnits creates rows for a level's unit list and for the
 * companion types those units need. loadSpawns then fills every allocated slot from the base
 * tables, applies level overrides and places the spawn records. loadSpawns only touches rows that
 * are already non-null, so allocation must come first. Both methods index actors up to row 65, so
 * actors must be assigned elsewhere with at least 66 rows before either runs.
 */
    public GameContext(GameCanvas game, Camera viewport, Level scenery) {
        skipFireHold = false;
        doubleJumpUsed = 0;
        this.game = game;
        this.viewport = viewport;
        this.scenery = scenery;
        parser = new ArrayParser();
        frameData = new AnimationTable(parser);
        random = new Random();
    }

    // Resets every allocated actor from its base tables, then places the listed spawns.
    // Slots of a type beyond the placed spawns, up to the given count, are left inactive.
    public final void loadSpawns(int[][] spawns, int[] counts, boolean includePlayer) {
        // Starting at 1 when includePlayer is false keeps the player row and its actor's state
        // untouched.
        for (int i = includePlayer ? 0 : 1; i < actors.length; i++) {
            // Rows 40–43 are skipped unless the player is included, so those single-slot rows keep
            // their state across a reload that leaves the player alone.
            if ((includePlayer || i < 40 || i > 43) && actors[i] != null) {
                for (int j = 0; j < actors[i].length; j++) {
                    if (actors[i][j] == null) {
                        // A slot gets its Character on the first load only; later loads reuse the same
                        // object and overwrite its fields.
                        actors[i][j] = new Character(scenery, game, random, tileRanges);
                    }
                    Character actor = actors[i][j];
                    int[] baseStats = enemyStats[i];
                    short[] baseFrames = baseFlags[i];
                    for (int k = 0; k < baseStats.length; k++) {
                        // Index 2 is skipped because it comes from the spawn record; a slot that
                        // no spawn targets keeps its previous stats[2].
                        if (k != 2) {
                            actor.stats[k] = baseStats[k];
                        }
                    }
                    // stats[0] here is the value just copied from the base table, so this override
                    // follows the table entry and not the row index.
                    if (actor.stats[0] == 0 && actor.game.level > 16) {
                        actor.stats[5] = 20000;
                        actor.stats[6] = 20000;
                        actor.stats[7] = 1000;
                        actor.stats[8] = 1000;
                    }
                    if (baseFrames != null) {
                        for (int k = 0; k < baseFrames.length; k++) {
                            actor.flags[k] = baseFrames[k];
                        }
                        // Type codes 40 through 48, and 0, get flags[9] = 0; every other type
                        // gets 1.
                        if (actor.stats[0] != 0 && (actor.stats[0] < 40 || actor.stats[0] > 48)) {
                            actor.flags[9] = 1;
                        } else {
                            actor.flags[9] = 0;
                        }
                    }
                    if (actor.stats[0] == 42 && actor.game.level > 16) {
                        actor.flags[3] = 20;
                        actor.flags[4] = 10;
                    }
                    actor.defeatHandled = false;
                    actor.stats[15] = 0;
                    // Copied after the level-17+ override above, so stats[29] starts equal to the
                    // possibly raised stats[5].
                    actor.stats[29] = actor.stats[5];
                    // per-level overrides for the regular enemy types
                    if (game.level > 0 && game.level < 19 && i > 4 && i < 21 && levelEnemyStats[game.level - 1][i - 5].length > 3) {
                        short[] levelFrames = levelEnemyStats[game.level - 1][i - 5];
                        actor.flags[0] = levelFrames[0];
                        actor.flags[1] = levelFrames[1];
                        actor.stats[5] = levelFrames[2];
                        actor.stats[6] = levelFrames[2];
                        actor.stats[29] = actor.stats[5];
                        rewards[i - 1] = levelEnemyStats[game.level - 1][i - 5][3];
                    }
                    // Rows 0–4 start visible and every later row starts hidden, until a spawn or
                    // the counts pass below changes that.
                    if (i > 4) {
                        actors[i][j].visible = false;
                    } else {
                        actors[i][j].visible = true;
                    }
                }
            }
        }
        // used[t] counts the slots of type t filled so far, so repeated spawns of one type take
        // slots 0, 1, 2 and so on. A type must not appear more times than its row has slots.
        int[] used = new int[enemyStats.length];
        if (spawns != null) {
            for (int i = 0; i < spawns.length; i++) {
                // The spawn flag is reduced to 0 or 1 before it is stored anywhere.
                if (spawns[i][1] != 0) {
                    spawns[i][1] = 1;
                }
                if (spawns[i][0] > 0) {
                    actors[spawns[i][0]][used[spawns[i][0]]].stats[2] = spawns[i][1];
                    actors[spawns[i][0]][used[spawns[i][0]]].setPosition(spawns[i][2], spawns[i][3], true);
                    actors[spawns[i][0]][used[spawns[i][0]]].stats[29] = actors[spawns[i][0]][used[spawns[i][0]]].stats[5];
                } else if (includePlayer) {
                    actors[0][0].stats[2] = spawns[i][1];
                    // On level 0 the first placement while forceStartX is 1 forces x to 40.
                    // Clearing forceStartX makes this happen only once.
                    if (game.level == 0 && forceStartX == 1) {
                        actors[0][0].setPosition(40, spawns[i][3], true);
                        forceStartX = 0;
                    } else {
                        actors[0][0].setPosition(spawns[i][2], spawns[i][3], true);
                    }
                    actors[0][0].stats[1] = 0;
                    actors[0][0].stats[20] = 0;
                    actors[0][0].stats[17] = 0;
                    // On level 19 the player starts hidden once the sequencer's state 1 has
                    // reached 3.
                    if (game.level == 19 && game.sequencer.states != null && game.sequencer.states[1] >= 3) {
                        actors[0][0].visible = false;
                    } else {
                        actors[0][0].visible = true;
                    }
                    actors[0][0].riding = false;
                }
                switch (spawns[i][0]) {
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        // The last two decimal digits of the parameter go to stats[13]; for
                        // example, 305 gives 5. stats[23] takes the 0/1 flag.
                        actors[spawns[i][0]][used[spawns[i][0]]].stats[13] = spawns[i][4] % 100;
                        actors[spawns[i][0]][used[spawns[i][0]]].stats[23] = spawns[i][1];
                        break;
                    case 35:
                    case 56:
                    case 58:
                        if (game.level > 16) {
                            actors[spawns[i][0]][used[spawns[i][0]]].stats[1] = 6;
                        }
                        break;
                    case 37:
                        // The hundreds part picks the state pair. For example, 412 gives 4, which
                        // sets stats[1] to 12 and stats[20] to 3. Values above 4 keep the
                        // base-table values.
                        actors[spawns[i][0]][used[spawns[i][0]]].stats[23] = spawns[i][4] / 100;
                        switch (actors[spawns[i][0]][used[spawns[i][0]]].stats[23]) {
                            case 0:
                            case 1:
                                actors[spawns[i][0]][used[spawns[i][0]]].stats[1] = 0;
                                actors[spawns[i][0]][used[spawns[i][0]]].stats[20] = 0;
                                break;
                            case 2:
                                actors[spawns[i][0]][used[spawns[i][0]]].stats[1] = 11;
                                actors[spawns[i][0]][used[spawns[i][0]]].stats[20] = 2;
                                break;
                            case 3:
                                actors[spawns[i][0]][used[spawns[i][0]]].stats[1] = 1;
                                actors[spawns[i][0]][used[spawns[i][0]]].stats[20] = 1;
                                break;
                            case 4:
                                actors[spawns[i][0]][used[spawns[i][0]]].stats[1] = 12;
                                actors[spawns[i][0]][used[spawns[i][0]]].stats[20] = 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 48:
                    case 50:
                        actors[spawns[i][0]][used[spawns[i][0]]].stats[13] = spawns[i][4] % 100;
                        // For example, parameter 305 gives stats[13] = 5 and stats[23] = 3.
                        actors[spawns[i][0]][used[spawns[i][0]]].stats[23] = spawns[i][4] / 100;
                        break;
                    case 49:
                        actors[spawns[i][0]][used[spawns[i][0]]].stats[23] = spawns[i][4] % 100;
                        // For example, parameter 250 gives stats[23] = 50 and the pair 1/4.
                        // Parameter 150 also gives 50 but takes the pair 0/0.
                        if (spawns[i][4] >= 200) {
                            actors[spawns[i][0]][used[spawns[i][0]]].stats[1] = 1;
                            actors[spawns[i][0]][used[spawns[i][0]]].stats[20] = 4;
                            break;
                        }
                        actors[spawns[i][0]][used[spawns[i][0]]].stats[1] = 0;
                        actors[spawns[i][0]][used[spawns[i][0]]].stats[20] = 0;
                        break;
                    default:
                        break;
                }
                // This runs for every record, including type 0, so the next record of the same
                // type takes the next slot.
                used[spawns[i][0]]++;
            }
        }
        // counts holds (type, expected count) pairs. For example, a pair of 7 and 3 with two
        // type-7 spawns resets only slot 2. Type 0 is never handled here because of the > 0 test.
        for (int i = 0; i < counts.length; i += 2) {
            if (counts[i] > 0 && used[counts[i]] < counts[i + 1]) {
                for (int j = used[counts[i]]; j < counts[i + 1]; j++) {
                    actors[counts[i]][j].stats[1] = 6;
                    actors[counts[i]][j].stats[20] = 0;
                    actors[counts[i]][j].stats[17] = 0;
                    actors[counts[i]][j].visible = false;
                    actors[counts[i]][j].riding = false;
                    // Rows below 5 stay visible even when unplaced.
                    if (counts[i] < 5) {
                        actors[counts[i]][j].visible = true;
                    }
                }
            }
        }
    }

    // Allocates actor slots for the listed types and for the companion types they need.
    private void allocateUnits(int[] units) {
        // lowCount and highCount are cleared along with the pending list at the start of every
        // allocation.
        pendingCount = 0;
        lowCount = 0;
        highCount = 0;
        // units holds (type, slot count) pairs. A row that already exists keeps its size, so only
        // the first pair for a type counts.
        for(int i = 0; i < units.length; i += 2) {
            if(actors[units[i]] == null) {
                if(units[i] > 0) {
                    actors[units[i]] = new Character[units[i + 1]];
                    pendingTypes[pendingCount] = units[i];
                    pendingCount++;
               } else {
                    // Type 0 always gets exactly one slot, whatever count is listed.
                    actors[0] = new Character[1];
                    pendingTypes[pendingCount] = 0;
                    pendingCount++;
               }
           }
       }
        if(actors[0] == null) {
            actors[0] = new Character[1];
            pendingTypes[pendingCount] = 0;
            pendingCount++;
       }
        // This test always passes after the step above, so rows 40–47 are replaced with fresh
        // arrays on every call: one slot each for 40–43 and two each for 44–47.
        if(actors[0] != null) {
            actors[40] = new Character[1];
            pendingTypes[pendingCount] = 40;
            pendingCount++;
            actors[41] = new Character[1];
            pendingTypes[pendingCount] = 41;
            pendingCount++;
            actors[42] = new Character[1];
            pendingTypes[pendingCount] = 42;
            pendingCount++;
            actors[43] = new Character[1];
            pendingTypes[pendingCount] = 43;
            pendingCount++;
            actors[44] = new Character[2];
            pendingTypes[pendingCount] = 44;
            pendingCount++;
            actors[45] = new Character[2];
            pendingTypes[pendingCount] = 45;
            pendingCount++;
            actors[46] = new Character[2];
            pendingTypes[pendingCount] = 46;
            pendingCount++;
            actors[47] = new Character[2];
            pendingTypes[pendingCount] = 47;
            pendingCount++;
       }
        // Rows 22, 64 and 65 are created unconditionally, so calling this again discards their
        // previous actors.
        if(actors[1] != null) {
            actors[22] = new Character[10];
            pendingTypes[pendingCount] = 22;
            pendingCount++;
            actors[64] = new Character[2];
            pendingTypes[pendingCount] = 64;
            pendingCount++;
            actors[65] = new Character[2];
            pendingTypes[pendingCount] = 65;
            pendingCount++;
       }
        if(actors[2] != null) {
            actors[27] = new Character[6];
            pendingTypes[pendingCount] = 27;
            pendingCount++;
            actors[28] = new Character[2];
            pendingTypes[pendingCount] = 28;
            pendingCount++;
            actors[26] = new Character[4];
            pendingTypes[pendingCount] = 26;
            pendingCount++;
            actors[32] = new Character[4];
            pendingTypes[pendingCount] = 32;
            pendingCount++;
       }
        if(actors[3] != null) {
            actors[25] = new Character[8];
            pendingTypes[pendingCount] = 25;
            pendingCount++;
       }
        // Row 28 is replaced with three slots even if the block above made it, and pendingTypes
        // then lists 28 twice.
        if(actors[4] != null) {
            actors[23] = new Character[1];
            pendingTypes[pendingCount] = 23;
            pendingCount++;
            actors[28] = new Character[3];
            pendingTypes[pendingCount] = 28;
            pendingCount++;
            if(actors[27] == null) {
                actors[27] = new Character[6];
                pendingTypes[pendingCount] = 27;
                pendingCount++;
           }
       }
        // Row 27 gets 50 slots only if types 2 or 4 have not already created it. For example, with
        // types 2 and 5 the row keeps 6 slots.
        if(actors[5] != null || actors[6] != null || actors[7] != null || actors[9] != null || actors[53] != null) {
            if(actors[27] == null) {
                actors[27] = new Character[50];
                pendingTypes[pendingCount] = 27;
                pendingCount++;
           }
       }
        if(actors[8] != null) {
            if(actors[32] == null) {
                actors[32] = new Character[4];
                pendingTypes[pendingCount] = 32;
                pendingCount++;
           }
       }
        if(actors[9] != null) {
            actors[30] = new Character[5];
            pendingTypes[pendingCount] = 30;
            pendingCount++;
       }
        // Row 32 is rebuilt with six slots here only when row 26 is still absent, and this
        // replaces any row 32 made for type 8.
        if(actors[11] != null) {
            if(actors[26] == null) {
                actors[26] = new Character[6];
                pendingTypes[pendingCount] = 26;
                pendingCount++;
                actors[32] = new Character[6];
                pendingTypes[pendingCount] = 32;
                pendingCount++;
           }
       }
        if(actors[13] != null || actors[14] != null) {
            actors[29] = new Character[10];
            pendingTypes[pendingCount] = 29;
            pendingCount++;
       }
        if(actors[33] != null || actors[34] != null || actors[35] != null) {
            actors[60] = new Character[20];
            pendingTypes[pendingCount] = 60;
            pendingCount++;
       }
   }

    /**
     * Decodes the whole byte array into images[index]. On failure it prints the stack trace and
     * leaves that entry unchanged.
     */
    private static void loadImage(Image[] images, byte[] data, int index) {
	    try {
	        images[index] = Image.createImage(data, 0, data.length);
	        return;
	    } catch(Exception e) {
	        e.printStackTrace();
	        return;
	    }
	}

    // Maps a direction code to the facing used on the given side.
    private void setDirection(int side, int direction) {
        // Side 0 uses one permutation of codes 0–7 and any other side uses another. For example,
        // code 1 becomes 4 on side 0 and 5 elsewhere. Codes outside 0–7 leave direction unchanged.
        if(side == 0) {
            switch(direction) {
             case 1:
                 this.direction = Sprite.TRANS_MIRROR_ROT270;
                 return;
             case 2:
                 this.direction = Sprite.TRANS_MIRROR_ROT180;
                 return;
             case 3:
                 this.direction = Sprite.TRANS_MIRROR_ROT90;
                 return;
             case 5:
                 this.direction = Sprite.TRANS_ROT90;
                 return;
             case 6:
                 this.direction = Sprite.TRANS_ROT180;
                 return;
             case 7:
                 this.direction = Sprite.TRANS_ROT270;
                 return;
             case 0:
                 this.direction = Sprite.TRANS_MIRROR;
                 return;
             case 4:
                 this.direction = Sprite.TRANS_NONE;
                 return;
             default:
                 return;
            }
       }
        switch(direction) {
         case 1:
             this.direction = Sprite.TRANS_ROT90;
             break;
         case 2:
             this.direction = Sprite.TRANS_ROT180;
             break;
         case 3:
             this.direction = Sprite.TRANS_ROT270;
             break;
         case 5:
             this.direction = Sprite.TRANS_MIRROR_ROT270;
             break;
         case 6:
             this.direction = Sprite.TRANS_MIRROR_ROT180;
             break;
         case 7:
             this.direction = Sprite.TRANS_MIRROR_ROT90;
             break;
         case 0:
             this.direction = Sprite.TRANS_NONE;
             break;
         case 4:
             this.direction = Sprite.TRANS_MIRROR;
             break;
         default:
             break;
        }
   }

    /**
     * Entry 0 is ignored, so the array needs at least five entries; entries 1–4 become x, y, width
     * and height.
     */
    private void setBounds(int[] bounds) {
        boundX = bounds[1];
        boundY = bounds[2];
        boundW = bounds[3];
        boundH = bounds[4];
   }

/*
 * Builds and tears down the sprite, enemy and AI state for one level in stages. loadLevel runs one
 * loading step per call, chosen by the game's frame counter, and the steps must run in ascending
 * order because each one uses arrays made by earlier steps. Early steps size the per-type arrays
 * and allocate actors. Middle steps sort the pending enemy types, load their type data, AI scripts
 * and images through the shared AnimationTable, and read the placement tables. Late steps spawn
 * actors and wire their frame tables and AI. reset and release drop the loaded references so that
 * a later build reloads everything from scratch.
 */
    // Runs one loading step, chosen by the game's current frame counter.
    public final void loadLevel(int[][] levelIds) {
        // A case that does its work returns. A case that finds its work already done breaks out,
        // which also ends the call. Counter values outside 4 to 19, and the value 10, do nothing.
        switch (this.game.loadStep) {
            case 4:
                if (this.images == null) {
                    this.images = new Image[66];
                }
                if (this.sprites == null) {
                    this.sprites = new Image[5];
                }
                if (this.actors == null) {
                    this.actors = new Character[66][];
                }
                // Levels 12 to 16 take layout row level minus 5, so level 12 uses row 7. Other
                // levels look up their row through scenery.levelTypes. Step 17 repeats this
                // choice, so allocation and spawning use the same layout.
                if (this.game.level >= 12 && this.game.level <= 16) {
                    this.allocateUnits(this.levelLayouts[this.game.level - 5]);
                    return;
                }
                this.allocateUnits(this.levelLayouts[this.game.scenery.levelTypes[this.game.level]]);
                return;
            case 5:
                // Allocated only once per build, with 43 entries.
                if (this.itemCounts == null) {
                    this.itemCounts = new int[43];
                    return;
                }
                break;
            case 6:
                // Records every present type that still lacks an image. For example, if actors[3]
                // is non-null and images[3] is null, then 3 is appended.
                for (int i = 0; i < this.actors.length; i++) {
                    if (this.actors[i] != null && this.images[i] == null) {
                        this.missingImageTypes[this.missingImageCount] = i;
                        this.missingImageCount++;
                    }
                }
                return;
            case 7:
                // Types above 30 go to the high queue. For example, pending {0, 31, 12} gives
                // lowQueue {0, 12} with lowCount 2 and highQueue {31} with highCount 1. Only the low
                // queue is loaded now, with flag 0; the high queue waits for step 8 and flag 1.
                for (int i = 0; i < this.pendingCount; i++) {
                    if (this.pendingTypes[i] > 30) {
                        this.highQueue[this.highCount] = this.pendingTypes[i];
                        this.highCount++;
                    } else {
                        this.lowQueue[this.lowCount] = this.pendingTypes[i];
                        this.lowCount++;
                    }
                }
                this.frameData.loadTypeData(this.lowQueue, this.lowCount, this.actors.length, 0);
                return;
            case 8:
                this.frameData.loadTypeData(this.highQueue, this.highCount, this.actors.length, 1);
                return;
            case 9:
                // Count the AI script files each enemy type needs, read them from the pack, then parse them.
                int nameTotal = 0;
                // startIndex[k] remembers where the file names for the k-th pending type begin in
                // names, so the third loop can pass the right file positions to the load methods.
                int[] startIndex = new int[this.pendingCount];
                // The first pass only sizes the names array: two files for types 0, 26, 29 and 38,
                // three for types 1 to 21 and 23, and one for the other listed types. For example,
                // types {0, 5, 22} need 2 + 3 + 1 = 6 names. Unlisted types add nothing.
                for (int k = 0; k < this.pendingCount; k++) {
                    switch (this.pendingTypes[k]) {
                        case 0:
                        case 26:
                        case 29:
                        case 38:
                            nameTotal += 2;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 23:
                            nameTotal += 3;
                            break;
                        case 22:
                        case 24:
                        case 25:
                        case 27:
                        case 28:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 39:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                        case 58:
                        case 59:
                        case 60:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                            nameTotal++;
                            break;
                    }
                }
                String[] names = new String[nameTotal];
                int nameIndex = 0;
                // The second pass writes the names in the same order. Types 0, 26 and 29 get
                // suffixes _2 and _3; types 1 to 21 and 23 get _1, _2 and _3; type 38 gets _1 and
                // _2; the rest get _2 only. Continuing the example, type 0 starts at 0, type 5 at
                // 2 and type 22 at 5.
                for (int k = 0; k < this.pendingCount; k++) {
                    switch (this.pendingTypes[k]) {
                        case 0:
                        case 26:
                        case 29:
                            startIndex[k] = nameIndex;
                            names[nameIndex] = "/SpAi/Enemy" + this.pendingTypes[k] + "_2.txt";
                            nameIndex++;
                            names[nameIndex] = "/SpAi/Enemy" + this.pendingTypes[k] + "_3.txt";
                            nameIndex++;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 23:
                            startIndex[k] = nameIndex;
                            names[nameIndex] = "/SpAi/Enemy" + this.pendingTypes[k] + "_1.txt";
                            nameIndex++;
                            names[nameIndex] = "/SpAi/Enemy" + this.pendingTypes[k] + "_2.txt";
                            nameIndex++;
                            names[nameIndex] = "/SpAi/Enemy" + this.pendingTypes[k] + "_3.txt";
                            nameIndex++;
                            break;
                        case 22:
                        case 24:
                        case 25:
                        case 27:
                        case 28:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 39:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                        case 58:
                        case 59:
                        case 60:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                            startIndex[k] = nameIndex;
                            names[nameIndex] = "/SpAi/Enemy" + this.pendingTypes[k] + "_2.txt";
                            nameIndex++;
                            break;
                        case 38:
                            startIndex[k] = nameIndex;
                            names[nameIndex] = "/SpAi/Enemy" + this.pendingTypes[k] + "_1.txt";
                            nameIndex++;
                            names[nameIndex] = "/SpAi/Enemy" + this.pendingTypes[k] + "_2.txt";
                            nameIndex++;
                            break;
                    }
                }
                // The pack is read once, for exactly the names listed above.
                if (this.frameData.rawData == null) {
                    this.frameData.rawData = AnimationTable.readPack("/Sprite/sprai.pak", names);
                }
                // The three AI tables are indexed by type and sized to the number of type slots.
                if (this.frameData.mainAi == null) {
                    this.frameData.mainAi = new int[this.actors.length][][];
                    this.frameData.extraAi = new int[this.actors.length][][];
                    this.frameData.specialAi = new int[this.actors.length][][];
                }
                // The offsets follow the order in which the names were written. A _1 file goes to
                // extraAi, a _2 file to mainAi and a _3 file to specialAi. For example, type 5
                // starting at 2 loads extraAi from 2, mainAi from 3 and specialAi from 4.
                for (int k = 0; k < this.pendingCount; k++) {
                    switch (this.pendingTypes[k]) {
                        case 0:
                        case 26:
                        case 29:
                            this.frameData.loadMainAi(this.pendingTypes[k], startIndex[k]);
                            this.frameData.loadSpecialAi(this.pendingTypes[k], startIndex[k] + 1);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 23:
                            this.frameData.loadExtraAi(this.pendingTypes[k], startIndex[k]);
                            this.frameData.loadMainAi(this.pendingTypes[k], startIndex[k] + 1);
                            this.frameData.loadSpecialAi(this.pendingTypes[k], startIndex[k] + 2);
                            break;
                        case 22:
                        case 24:
                        case 25:
                        case 27:
                        case 28:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 39:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                        case 58:
                        case 59:
                        case 60:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                            this.frameData.loadMainAi(this.pendingTypes[k], startIndex[k]);
                            break;
                        case 38:
                            this.frameData.loadExtraAi(this.pendingTypes[k], startIndex[k]);
                            this.frameData.loadMainAi(this.pendingTypes[k], startIndex[k] + 1);
                            break;
                    }
                }
                // The raw pack is dropped once parsed. Because of the null check above, a later
                // build reads it again.
                this.frameData.rawData = null;
                return;
            case 10:
                return;
            case 11:
                // Loads raw image bytes for the type slots collected at step 6.
                this.frameData.loadImageData(this.missingImageTypes, this.missingImageCount);
                return;
            case 12:
                // Image decoding is split across steps 12, 13 and 14 by type range: 0 to 11, 12 to
                // 34, and 35 up. Each byte array is cleared once it has been turned into an Image.
                for (int i = 0; i < 12; i++) {
                    if (this.actors[i] != null && this.images[i] == null) {
                        loadImage(this.images, this.frameData.imageBytes[i], i);
                        this.frameData.imageBytes[i] = null;
                    }
                }
                return;
            case 13:
                for (int i = 12; i < 35; i++) {
                    if (this.actors[i] != null && this.images[i] == null) {
                        loadImage(this.images, this.frameData.imageBytes[i], i);
                        this.frameData.imageBytes[i] = null;
                    }
                }
                return;
            case 14:
                for (int i = 35; i < this.actors.length; i++) {
                    if (this.actors[i] != null && this.images[i] == null) {
                        loadImage(this.images, this.frameData.imageBytes[i], i);
                        this.frameData.imageBytes[i] = null;
                    }
                }
                return;
            case 15:
                // Clears the missing-image count after step 11 has used it, so step 6 of the next
                // build appends from the start.
                this.missingImageCount = 0;
                // Loaded only when absent. A failure prints the stack trace, leaves image null and
                // still ends the step.
                if (this.image == null) {
                    try {
                        this.image = Image.createImage("/SpriteImage/upfir.png");
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                break;
            case 16:
                if (this.baseFlags == null) {
                    // Both placement tables are read from resources with DataFileReader, each only
                    // when its field is still null.
                    DataFileReader reader = new DataFileReader(getClass().getResourceAsStream("/uinum/spriteAp.txt"));
                    this.baseFlags = reader.readShort2D();
                }
                if (this.levelEnemyStats == null) {
                    DataFileReader reader = new DataFileReader(getClass().getResourceAsStream("/uinum/setenemyAP.txt"));
                    this.levelEnemyStats = reader.readShort3D();
                    // Keep only the entry for the current level.
                    for (int i = 0; i < this.levelEnemyStats.length; i++) {
                        // Row i belongs to level i + 1, so level 3 keeps only levelEnemyStats[2].
                        if (this.game.level - 1 != i) {
                            this.levelEnemyStats[i] = null;
                        }
                    }
                    return;
                }
                break;
            case 17:
                if (this.game.level >= 12 && this.game.level <= 16) {
                    // Uses the same layout row that step 4 used for allocation.
                    this.loadSpawns(levelIds, this.levelLayouts[this.game.level - 5], true);
                } else {
                    this.loadSpawns(levelIds, this.levelLayouts[this.game.scenery.levelTypes[this.game.level]], true);
                }
                this.animating = false;
                // Each present type gets rows as long as its actor array. All entries start at 0,
                // and absent types keep null rows.
                this.animIndex = new int[this.actors.length][];
                this.frameTicks = new int[this.actors.length][];
                this.frameIndex = new int[this.actors.length][];
                this.lastState = new int[this.actors.length][];
                this.startFacing = new int[this.actors.length][];
                for (int i = 0; i < this.actors.length; i++) {
                    if (this.actors[i] != null) {
                        this.animIndex[i] = new int[this.actors[i].length];
                        this.frameTicks[i] = new int[this.actors[i].length];
                        this.frameIndex[i] = new int[this.actors[i].length];
                        this.lastState[i] = new int[this.actors[i].length];
                        this.startFacing[i] = new int[this.actors[i].length];
                        for (int j = 0; j < this.actors[i].length; j++) {
                            this.animIndex[i][j] = 0;
                            this.frameTicks[i][j] = 0;
                            this.frameIndex[i][j] = 0;
                            this.lastState[i][j] = 0;
                            this.startFacing[i][j] = 0;
                        }
                    }
                }
                return;
            case 18:
                // Every actor of type i shares frameData.hitBoxes[i]. This needs every actor
                // slot in a present row to be non-null by now.
                for (int i = 0; i < this.actors.length; i++) {
                    if (this.actors[i] != null) {
                        for (int j = 0; j < this.actors[i].length; j++) {
                            this.actors[i][j].frames = this.frameData.hitBoxes[i];
                        }
                    }
                }
                // The controller is built only when type 0 is present, around actors[0][0].
                // Its rules come from mainAi[0], its triggers from specialAi[0], its hurtStates from
                // hurtStates row 0, and its contactGroups from contactGroups row 0.
                if (this.actors[0] != null) {
                    EventRules rules = new EventRules(this.actors[0][0], this.actors, this.random);
                    rules.rules = this.frameData.mainAi[0];
                    rules.triggers = this.frameData.specialAi[0];
                    rules.hurtStates = this.hurtStates[0];
                    rules.contactGroups = this.contactGroups[0];
                    this.controller = rules;
                    return;
                }
                break;
            case 19:
                // Starts at type 1 because type 0 is driven by the controller built at step 18.
                for (int i = 1; i < this.actors.length; i++) {
                    if (this.actors[i] != null) {
                        for (int j = 0; j < this.actors[i].length; j++) {
                            // Each case picks contactGroups row 1 or 2 for the mover and copies only
                            // the AI tables that step 9 loads for that type. Types 1 to 21 and 23
                            // get events, triggers and rules; types 26 and 29 get events and
                            // rules; type 38 gets events and triggers. Types absent from every
                            // case, such as 37 or 61, get no mover here.
                            switch (i) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                case 20:
                                case 21:
                                case 23:
                                    this.actors[i][j].createMover(this.actors, this.contactGroups[1]);
                                    this.actors[i][j].mover.events = this.frameData.mainAi[i];
                                    this.actors[i][j].mover.triggers = this.frameData.extraAi[i];
                                    this.actors[i][j].mover.rules = this.frameData.specialAi[i];
                                    break;
                                case 22:
                                case 25:
                                case 27:
                                case 28:
                                case 30:
                                case 31:
                                case 32:
                                case 39:
                                case 44:
                                case 45:
                                case 46:
                                case 47:
                                case 51:
                                case 52:
                                case 53:
                                case 54:
                                case 55:
                                case 56:
                                case 57:
                                case 58:
                                case 59:
                                case 60:
                                case 62:
                                case 63:
                                case 64:
                                case 65:
                                    this.actors[i][j].createMover(this.actors, this.contactGroups[2]);
                                    this.actors[i][j].mover.events = this.frameData.mainAi[i];
                                    break;
                                case 24:
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                    this.actors[i][j].createMover(this.actors, this.contactGroups[1]);
                                    this.actors[i][j].mover.events = this.frameData.mainAi[i];
                                    break;
                                case 26:
                                case 29:
                                    this.actors[i][j].createMover(this.actors, this.contactGroups[2]);
                                    this.actors[i][j].mover.events = this.frameData.mainAi[i];
                                    this.actors[i][j].mover.rules = this.frameData.specialAi[i];
                                    break;
                                case 38:
                                    this.actors[i][j].createMover(this.actors, this.contactGroups[2]);
                                    this.actors[i][j].mover.events = this.frameData.mainAi[i];
                                    this.actors[i][j].mover.triggers = this.frameData.extraAi[i];
                                    break;
                            }
                        }
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Nulls the loaded arrays so that the next build's null checks reload them. It also zeroes
     * every bonus timer, sets all five costs to 100, and clears the shared AnimationTable.
     */
    public final void reset() {
        this.images = null;
        this.sprites = null;
        this.actors = null;
        this.itemCounts = null;
        this.controller = null;
        this.baseFlags = null;
        this.levelEnemyStats = null;
        this.image = null;
        this.animIndex = null;
        this.frameTicks = null;
        this.frameIndex = null;
        this.lastState = null;
        this.startFacing = null;
        for (int i = 0; i < this.experience.length; i++) {
            this.experience[i] = 0;
            this.costs[i] = 100;
        }
        this.frameData.clear();
    }

    /**
     * Like reset, except that it keeps the actors array itself and only empties its rows. It leaves
     * itemCounts, experience and costs untouched.
     */
    public final void release() {
        this.images = null;
        this.baseFlags = null;
        this.levelEnemyStats = null;

        if (this.actors != null) {
            for (int i = 0; i < this.actors.length; i++) {
                this.actors[i] = null;
            }
        }

        this.sprites = null;
        this.controller = null;
        this.image = null;
        this.animIndex = null;
        this.frameTicks = null;
        this.frameIndex = null;
        this.lastState = null;
        this.startFacing = null;
        this.frameData.clear();
    }

/*
 * Turns key input into changes of the player character actors[0][0], whose int array state drives
 * its behaviour. controlPlayer runs each tick: it reads Keys, switches screens through game and
 * game.hero, and calls triggerAction with a slot and a direction. triggerAction maps each slot to
 * changes of stats[1] (the action value), stats[2] (facing), stats[16] and stats[17], and of
 * airborne and gravity. Slots 7, 9, 11 and 12 go through performSkillAction, which spends points
 * from stats[7] and sets cooldowns in cooldowns. Fields such as cycleIndex, doubleJumpUsed,
 * skipFireHold and specialPower keep their values between ticks, and the tables are indexed by
 * companionIndex.
 */
	/**
	 * Called each tick to check keys held, pressed and released and start the
	 * matching player actions.
	 */
	public final void controlPlayer() {
		// Slot 0 runs and all other input is ignored while the player's stats[5] is zero or below,
		// while actors[59]'s stats[1] is neither 6 nor 0, or while actors[39]'s stats[1] is 11; null
		// checks come first because those groups may be absent.
		if (actors[0][0].stats[5] <= 0) {
			triggerAction(0, 2);
		}
		else if (actors[59] != null && actors[59][0].stats[1] != 6 && actors[59][0].stats[1] != 0) {
			triggerAction(0, 2);
		}
		else if (actors[39] != null && actors[39][0].stats[1] == 11) {
			triggerAction(0, 2);
		}
		else {
			// Stores the current screen and menu page in hero.returnGameState and hero.returnScreenState, then switches to
			// screen 6 and centres the map on the level; this is skipped on screen 7 or stages 3, 4 and 19.
			if (Keys.pressed(1)) {
				if (game.gameState != 7 && game.level != 3
						&& game.level != 4 && game.level != 19) {
					game.hero.returnGameState = game.gameState;
					game.hero.returnScreenState = game.hero.screenState;
					game.gameState = 6;
					game.scenery.centerOn(game.level);
				}
			} else if (Keys.pressed(2048)) {
				// These pressed checks form an else-if chain, so at most one of them acts per
				// tick, in the order shown.
				triggerAction(11, 2);
			} else if (Keys.pressed(1024)) {
				triggerAction(12, 2);
			} else if (Keys.pressed(4100)) {
				triggerAction(2, 2);
			}

			// The held checks are independent of the chain above, so moves with direction 0 and 1
			// can both run in one tick; the later one sets the final facing.
			if (Keys.isHeld(16400)) {
				triggerAction(4, 0);
			}

			if (Keys.isHeld(32832)) {
				// On stage 0, section 0, facing 1, a sum beyond 640 opens page 25 instead of
				// moving; for example, stats[11] 620 plus stats[3] 20 plus 4 gives 644.
				if (game.level == 0 && game.scenery.roomPosition == 0 && actors[0][0].stats[2] == 1
						&& actors[0][0].stats[11] + actors[0][0].stats[3] + 4 > 640) {
					game.gameState = 3;
					game.hero.screenState = 25;
					game.hero.subState = -1;
					triggerAction(0, 2);
				} else {
					triggerAction(6, 1);
				}
			}

			if (Keys.pressed(2)) {
				triggerAction(1, 0);
			} else if (Keys.pressed(8)) {
				triggerAction(3, 1);
			} else if (!this.skipFireHold && Keys.isHeld(262176)) {
				// The pick-up or slot 5 branch runs away from stages 0 and 5, when selectedNpc
				// is -1, or while airborne is set; otherwise a fresh press opens the target's
				// menu.
				if (game.level != 0 && game.level != 5
						|| game.projectilePool.selectedNpc == -1
						|| actors[0][0].airborne) {
					// 拾取
					if (actors[59] != null && actors[59][0].stats[1] == 0
							&& actors[59][0].stats[11] <= actors[0][0].stats[11]
							&& actors[59][0].stats[11] >= actors[0][0].stats[11] - 48
							&& actors[59][0].stats[12] >= actors[0][0].stats[12] - 40
							&& actors[59][0].stats[12] <= actors[0][0].stats[12]) {
						// actors[59] is only taken when its stats[11] lies 0 to 48 below the player's
						// and its stats[12] lies 0 to 40 below; a player at 100, 200 accepts
						// 52..100 and 160..200.
						actors[59][0].stats[1] = 11;
						actors[59][0].stats[19] = 0;
						actors[59][0].stats[18] = 0;
					} else {
						triggerAction(5, 2);
					}
				} else if (Keys.pressed(262176)) {
					// Kinds 0, 2, 3 and 4 open a text page (page 6 for kind 4, otherwise 21).
					// Kinds 1 and 5 first save the screen, then open page 7 with a list chosen by
					// kind. Any other kind does nothing.
					switch (game.projectilePool.selectedNpc) {
					case 0:
					case 2:
					case 3:
					case 4:
						game.gameState = 3;
						if (game.projectilePool.selectedNpc == 4) {
							game.hero.screenState = 6;
						} else {
							game.hero.screenState = 21;
						}
						game.hero.scrollOffset = 0;
						game.hero.animTick = 0;
						game.hero.subState = -1;
						game.hero.loadNpcDialog();
						game.hero.npcIndex = game.projectilePool.selectedNpc;
						// nextInt can be negative, so Math.abs of the remainder keeps the index in
						// range; for example, -7 % 3 is -1, which gives 1.
						game.hero.npcLine = Math.abs(random.nextInt() % game.hero.dialogLines[game.hero.npcIndex].length);
						game.hero.textScroll = 0;
						game.hero.beginText(game.hero.dialogLines[game.hero.npcIndex][game.hero.npcLine]);
						triggerAction(0, 2);
						break;
					case 1:
					case 5:
						game.hero.returnGameState = game.gameState;
						game.hero.returnScreenState = game.hero.screenState;
						game.gameState = 3;
						game.hero.screenState = 7;
						game.hero.scrollOffset = 0;
						game.hero.animTick = 0;
						game.hero.subState = -1;
						if (game.projectilePool.selectedNpc == 1) {
							game.hero.itemIds = game.hero.shopItemIds;
							game.hero.currentPrices = game.hero.prices;
							if (game.hero.buyCounts == null) {
								game.hero.buyCounts = new int[game.hero.itemIds.length];
							}
						} else {
							game.hero.itemIds = game.hero.choiceIds;
							game.hero.currentPrices = game.hero.costs;
							if (game.hero.buyCounts == null) {
								game.hero.buyCounts = new int[game.hero.itemIds.length];
							}
						}
						game.hero.loadNpcDialog();
						game.hero.npcIndex = game.projectilePool.selectedNpc;
						game.hero.npcLine = Math.abs(random.nextInt() % game.hero.dialogLines[game.hero.npcIndex].length);
						game.hero.textScroll = 0;
						game.hero.beginText(game.hero.dialogLines[game.hero.npcIndex][game.hero.npcLine]);
						triggerAction(0, 2);
						break;
					default:
						break;
					}
				}
			} else if (Keys.pressed(256)) {
				// On screen 7, slot 8 fires on every press; otherwise specialPower must reach
				// specialPowerMax, and it is reset to 0 after use.
				if (game.gameState == 7) {
					triggerAction(8, 2);
				} else if (this.specialPower >= this.specialPowerMax) {
					triggerAction(8, 2);
					this.specialPower = 0;
				}
			} else if (Keys.pressed(128)) {
				triggerAction(7, 0);
			} else if (Keys.pressed(512)) {
				triggerAction(9, 1);
			} else if (Keys.pressed(131072)) {
				// Goes to screen 2, page 0, sets every sprite of group 43 + companionIndex to action 6
				// with stats[20] cleared, and copies the player's reset action 0 to the first
				// sprite of group 40 + companionIndex.
				game.gameState = 2;
				game.hero.screenState = 0;
				for (int i = 0; i < actors[43 + companionIndex].length; i++) {
					actors[43 + companionIndex][i].stats[1] = 6;
					actors[43 + companionIndex][i].stats[20] = 0;
				}
				actors[0][0].stats[1] = 0;
				actors[40 + companionIndex][0].stats[1] = actors[0][0].stats[1];
				triggerAction(0, 2);
			} else if (Keys.pressed(65536)) {
				triggerAction(0, 2);
			}

			// Released checks
			if (Keys.isReleased(4100)
					&& (!actors[0][0].airborne || (Keys.isReleased(32832) && Keys.isReleased(16400)))) {
				// Releasing mask 4100 ends the action unless airborne is set, in which case both
				// move masks must also report released.
				triggerAction(0, 2);
			}
			if (Keys.isReleased(32832) || Keys.isReleased(16400)
					|| Keys.isReleased(8448) || Keys.isReleased(2)
					|| Keys.isReleased(8) || Keys.isReleased(512)
					|| Keys.isReleased(128)
					|| Keys.isReleased(8448) || Keys.isReleased(262176)) {
				triggerAction(0, 2);
			}

			// While mask 262176 is held, stats[14] stays at 11; after release it counts down one
			// per tick, and at 0 cycleIndex restarts so the next slot 5 uses comboActions[0].
			if (Keys.isHeld(262176)) {
				actors[0][0].stats[14] = 11;
			} else {
				if (actors[0][0].stats[14] > 0) {
					actors[0][0].stats[14]--;
				}
				if (actors[0][0].stats[14] <= 0) {
					cycleIndex = 0;
				}
			}
		}

		skipFireHold = false;
	}

	/**
	 * Starts the player action for the given slot. A direction of 2 leaves the
	 * player's facing unchanged.
	 */
	public final void triggerAction(int skillSlot, int direction) {
		// No actions while the player is in action 6
		if (actors[0][0].stats[1] == 6) {
			return;
		}
		switch (skillSlot) {
		case 0:
			// From action 1 while not airborne, slot 0 returns to action 0, clears the timers and
			// speed, and puts viewport.centerOffsetY at 160. In actions 15 or 16 while airborne, it lowers
			// stats[16] by 3, floored at 0 (5 becomes 2, then 0), and sets gravity to 4.
			switch (actors[0][0].stats[1]) {
			case 1:
				if (actors[0][0].airborne) {

				} else {
					actors[0][0].stats[1] = 0;
					actors[0][0].stats[19] = 0;
					actors[0][0].stats[18] = 0;
					actors[0][0].stats[16] = 0;
					actors[0][0].momentum = 0;
					viewport.centerOffsetY = 160;
				}
				break;
			case 15:
			case 16:
				if (actors[0][0].airborne) {
					if (actors[0][0].stats[16] != 0) {
						actors[0][0].stats[16] -= 3;
						if (actors[0][0].stats[16] < 0) {
							actors[0][0].stats[16] = 0;
						}
					}
					actors[0][0].gravity = 4;
				}
				break;
			default:
				break;
			}
			break;
		case 4:
		case 6:
			switch (actors[0][0].stats[1]) {
			case 0:
			case 1:
				actors[0][0].stats[1] = 1;
				actors[0][0].stats[19] = 0;
				actors[0][0].stats[18] = 0;
				// Starting from action 0 or 1 gives action 1 with speed moveSpeeds[companionIndex][1] +
				// speed; at companionIndex 2 and speed 2 that is 5 + 2 = 7.
				actors[0][0].stats[16] = moveSpeeds[companionIndex][1] + speed;
				break;
			default:
				break;
			}
			// Facing and speed change only in actions 0, 1, 15, 16 or 35; column 0 of moveSpeeds is
			// used while airborne is set, for example 6 + 2 = 8 at companionIndex 2.
			if (direction != 2 && (actors[0][0].stats[1] < 2
					|| actors[0][0].stats[1] == 35 || (actors[0][0].stats[1] >= 15 && actors[0][0].stats[1] <= 16))) {
				actors[0][0].stats[2] = direction;
				actors[0][0].stats[16] = moveSpeeds[companionIndex][actors[0][0].airborne ? 0 : 1] + speed;
			}
			break;
		case 3:
		case 1:
			// From action 0 or 1 while not airborne, this sets airborne and action 15 with
			// stats[17] at -25. From action 15 or 16, a move to action 35 with -23 is allowed only
			// while doubleJumpUsed is 0, and doubleJumpUsed then becomes 1.
			switch (actors[0][0].stats[1]) {
			case 0:
			case 1:
				if (!actors[0][0].airborne) {
					actors[0][0].airborne = true;
					actors[0][0].stats[1] = 15;
					actors[0][0].stats[19] = 0;
					actors[0][0].stats[18] = 0;
					actors[0][0].stats[17] = -25;
					actors[0][0].gravity = 4;
				}
				break;
			case 15:
			case 16:
				if (this.doubleJumpUsed == 0) {
					actors[0][0].airborne = true;
					actors[0][0].stats[1] = 35;
					actors[0][0].stats[19] = 0;
					actors[0][0].stats[18] = 0;
					actors[0][0].stats[17] = -23;
					actors[0][0].gravity = 4;
					this.doubleJumpUsed = 1;
				}
				break;
			default:
				break;
			}
			if (direction != 2) {
				if (actors[0][0].stats[1] < 2 || (actors[0][0].airborne && actors[0][0].stats[1] != 2)) {
					actors[0][0].stats[2] = direction;
					actors[0][0].stats[16] = moveSpeeds[companionIndex][actors[0][0].airborne ? 0 : 1] + speed;
				}
			}
			// riding is cleared for every action except 2.
			if (actors[0][0].stats[1] != 2) {
				actors[0][0].riding = false;
			}
			break;
		case 2:
			switch (actors[0][0].stats[1]) {
			case 0:
			case 1:
				if (!actors[0][0].airborne) {
					actors[0][0].airborne = true;
					actors[0][0].stats[1] = 15;
					actors[0][0].stats[19] = 0;
					actors[0][0].stats[18] = 0;
					actors[0][0].stats[17] = -25;
					actors[0][0].gravity = 4;
				}
				break;
			case 15:
			case 16:
				if (this.doubleJumpUsed == 0) {
					actors[0][0].airborne = true;
					actors[0][0].stats[1] = 35;
					actors[0][0].stats[19] = 0;
					actors[0][0].stats[18] = 0;
					actors[0][0].stats[17] = -23;
					actors[0][0].gravity = 4;
					this.doubleJumpUsed = 1;
				}
				break;
			default:
				break;
			}

			// Unlike slots 1 and 3, slot 2 never changes facing, and it also zeroes stats[16] and
			// momentum.
			if (actors[0][0].stats[1] != 2) {
				actors[0][0].stats[16] = 0;
				actors[0][0].momentum = 0;
				actors[0][0].riding = false;
			}
			break;
		case 5:
			switch (actors[0][0].stats[1]) {
			case 0:
			case 1:
			case 15:
			case 16:
				// Each use takes the next comboActions entry: cycleIndex values 0, 1, 2, 3 give actions 11, 12,
				// 13, 14, then cycleIndex wraps to 0.
				actors[0][0].stats[1] = comboActions[cycleIndex];
				cycleIndex++;
				cycleIndex = (byte) (cycleIndex % 4);
				actors[0][0].stats[19] = 0;
				actors[0][0].stats[18] = 0;
				if (actors[0][0].airborne) {
					if (actors[0][0].stats[16] == 0) {
					} else {
						actors[0][0].stats[16] -= 3;
						if (actors[0][0].stats[16] < 0) {
							actors[0][0].stats[16] = 0;
						}
					}
				}
				else {
					actors[0][0].stats[16] = 0;
				}
				break;
			default:
				break;
			}
			break;
		case 7:
			// On screen 7, skills use slots 10 to 13, which need no points or cooldown; otherwise
			// they use slots 0 to 3.
			if (game.gameState == 7) {
				performSkillAction(11);
			} else {
				performSkillAction(1);
			}
			break;
		case 8:
			// Starts action 22 only from action 0 or 1 and only while stats[24] is 0; setting
			// stats[24] to 10 blocks a repeat until it returns to 0.
			if (actors[0][0].stats[24] == 0) {
				switch (actors[0][0].stats[1]) {
				case 0:
				case 1:
					actors[0][0].stats[1] = 22;
					actors[0][0].stats[19] = 0;
					actors[0][0].stats[18] = 0;
					actors[0][0].stats[24] = 10;
					break;
				default:
					break;
				}
			}
			break;
		case 9:
			if (game.gameState == 7)
				performSkillAction(12);
			else
				performSkillAction(2);
			break;
		case 11:
			if (game.gameState == 7)
				performSkillAction(10);
			else
				performSkillAction(0);
			break;
		case 12:
			if (game.gameState == 7)
				performSkillAction(13);
			else
				performSkillAction(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a skill. Slots below 10 cost points from stats[7] and start the
	 * slot's cooldown; slots from 10 on start skillActions[companionIndex][slot - 10] directly.
	 *
	 * @param slot skill slot
	 */
	private void performSkillAction(int slot) {
		// Example: slot 1 at companionIndex 2 maps to entry 1, costs 35 points from skillCosts and
		// starts action 28; with stats[7] at 40, this leaves 5 points and sets cooldowns[1] to 100.
		if (slot < 10) {
			switch (actors[0][0].stats[1]) {
			case 0:
			case 1:
				// Nothing happens while cooldowns[slot] is not 0 or the player is in any action other
				// than 0 or 1.
				if (this.cooldowns[slot] == 0
						&& this.actionCodes[companionIndex][slot] >= 0 && this.actionCodes[companionIndex][slot] < 10) {
					if (this.skillCosts[companionIndex][this.actionCodes[companionIndex][slot]] <= actors[0][0].stats[7]) {
						actors[0][0].stats[7] -= this.skillCosts[companionIndex][this.actionCodes[companionIndex][slot]];
						actors[0][0].stats[1] = this.skillActions[companionIndex][this.actionCodes[companionIndex][slot]];
						actors[0][0].stats[18] = 0;
						actors[0][0].stats[19] = 0;
						actors[0][0].stats[16] = 0;
						actors[0][0].stats[17] = 0;
						actors[0][0].momentum = 0;
						actors[0][0].gravity = 0;
						this.cooldowns[slot] = this.cooldownValues[slot];
						return;
					}
					// Not enough points: show a warning
					game.hero.caption = game.hero.endingTexts[0];
					game.hero.captionTicks = 20;
				}
				break;
			default:
				break;
			}
			return;
		}
		// Slots 10 to 13 use skillActions[companionIndex][slot - 10] directly, also from action 22,
		// with no cost or cooldown; slot 12 at companionIndex 2 gives 29.
		switch (actors[0][0].stats[1]) {
		case 0:
		case 1:
		case 22:
			actors[0][0].stats[1] = this.skillActions[companionIndex][slot - 10];
			actors[0][0].stats[18] = 0;
			actors[0][0].stats[19] = 0;
			actors[0][0].stats[16] = 0;
			actors[0][0].stats[17] = 0;
			actors[0][0].momentum = 0;
			actors[0][0].gravity = 0;
			break;
		default:
			break;
		}
	}

/*
 * Places one cell of a two-dimensional grid relative to another cell. applyTransition reads a
 * source cell's flags and stats, copies some of them into the target cell, and then, depending on
 * the target row, calls setPosition on the target with the source coordinates plus fixed offsets.
 * Most offsets are written as base plus stats[2] times a span, so the copied stats[2] chooses
 * between two horizontal placements. The actors grid is the only shared state, and every change is
 * made in place. Target rows that the switch does not list get only the flag copy.
 */
    
    // Positions the cell at (targetRow, targetCol) relative to its source cell,
    // with offsets chosen by the target row and the source row/column.
    private void applyTransition(int targetRow, int targetCol, int sourceRow, int sourceCol) {
        // Source row 0 and rows 5 and up take the flags from the exact source column. The column-0
        // rule below applies only to rows 1 to 4.
        if (sourceRow < 5 && sourceRow > 0) {
            // Rows 1..4 always take their flags from column 0
            actors[targetRow][targetCol].flags[9] = actors[sourceRow][0].flags[9];
            actors[targetRow][targetCol].flags[0] = actors[sourceRow][0].flags[0];
            actors[targetRow][targetCol].flags[3] = actors[sourceRow][0].flags[3];
        } else {
            // Only flags 9, 0 and 3 are carried over. Every other flag index on the target keeps
            // whatever value it already had.
            actors[targetRow][targetCol].flags[9] = actors[sourceRow][sourceCol].flags[9];
            actors[targetRow][targetCol].flags[0] = actors[sourceRow][sourceCol].flags[0];
            actors[targetRow][targetCol].flags[3] = actors[sourceRow][sourceCol].flags[3];
        }

        // Each case below resets stats[19] and stats[18] to 0, sets stats[1] and stats[2], and
        // then positions the target. The first two setPosition arguments are built from source
        // stats[11] and stats[12].
        switch (targetRow) {
            case 22:
                // The source column is stored as-is in stats[1], and it also picks the offset pair
                // in the switch below.
                actors[targetRow][targetCol].stats[1] = sourceCol;
                actors[targetRow][targetCol].stats[19] = 0;
                actors[targetRow][targetCol].stats[18] = 0;
                // This is read from column 0 of the source row, not from sourceCol. The same
                // column-0 cell supplies the coordinates in every branch of this case.
                actors[targetRow][targetCol].stats[2] = actors[sourceRow][0].stats[2];
                // Only source columns 1 and 11 to 14 lead to a setPosition call.
                switch (sourceCol) {
                    case 1:
                        // With stats[2] at 0 the x offset is -110, and at 1 it is -110+224 = +114.
                        // For example, with source stats[11] = 200 and stats[12] = 100: stats[2] =
                        // 1 gives (314, 63), and stats[2] = 0 gives (90, 63).
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][0].stats[11] - 110 + actors[sourceRow][0].stats[2] * 224,
                            actors[sourceRow][0].stats[12] - 37,
                            true
                        );
                        return;
                    // Columns 11 and 13 share the x formula (-100, then +104 when stats[2] is 1)
                    // and differ only in the y offset, -62 versus -7. Columns 12 and 14 share
                    // -84/+88 in the same way.
                    case 11:
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][0].stats[11] - 100 + actors[sourceRow][0].stats[2] * 204,
                            actors[sourceRow][0].stats[12] - 62,
                            true
                        );
                        return;
                    case 12:
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][0].stats[11] - 84 + actors[sourceRow][0].stats[2] * 172,
                            actors[sourceRow][0].stats[12] - 84,
                            true
                        );
                        return;
                    case 13:
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][0].stats[11] - 100 + actors[sourceRow][0].stats[2] * 204,
                            actors[sourceRow][0].stats[12] - 7,
                            true
                        );
                        return;
                    case 14:
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][0].stats[11] - 84 + actors[sourceRow][0].stats[2] * 172,
                            actors[sourceRow][0].stats[12] + 18,
                            true
                        );
                        return;
                    // For any other column, stats[1], stats[2], stats[18] and stats[19] have
                    // already been written, but the target keeps its old position.
                    default:
                        return;
                }

            // Here stats[2] is not copied. It is computed from which side of the reference cell
            // actors[0][0] the source lies on.
            case 25:
                actors[targetRow][targetCol].stats[1] = 11;
                actors[targetRow][targetCol].stats[19] = 0;
                actors[targetRow][targetCol].stats[18] = 0;
                // The x coordinate comes from the source row's column 0, but y comes from the
                // reference cell actors[0][0] minus 20. So the target sits at the source's x, on
                // the reference cell's row height.
                actors[targetRow][targetCol].setPosition(
                    actors[sourceRow][0].stats[11],
                    actors[0][0].stats[12] - 20,
                    true
                );
                // A strictly greater source x gives 0. An equal or smaller x falls through to 1,
                // so a tie picks 1. For example, source x 150 against reference x 120 gives 0, and
                // 120 against 120 gives 1.
                if (actors[sourceRow][0].stats[11] > actors[0][0].stats[11]) {
                    actors[targetRow][targetCol].stats[2] = 0;
                    return;
                }
                // stats[2] is set after setPosition here, unlike the other cases, where it is set
                // before the call.
                actors[targetRow][targetCol].stats[2] = 1;
                return;

            // Only source rows 2 and 11 are handled. Any other source row leaves the target's
            // stats and position untouched, apart from the flag copy.
            case 26:
                switch (sourceRow) {
                    // Source row 2 reads column 0 whatever sourceCol is, while source row 11 below
                    // reads the exact sourceCol.
                    case 2:
                        actors[targetRow][targetCol].stats[1] = 1;
                        // This is the only target row that writes stats[17]: 0 for source row 2,
                        // and -12 for source row 11.
                        actors[targetRow][targetCol].stats[17] = 0;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][0].stats[2];
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][0].stats[11] - 37 + actors[sourceRow][0].stats[2] * 97,
                            actors[sourceRow][0].stats[12] - 50,
                            true
                        );
                        return;
                    // With stats[2] = 0 the target lands 19 left and 35 up. With stats[2] = 1 it
                    // lands 37 right (-19+56) and 35 up.
                    case 11:
                        actors[targetRow][targetCol].stats[1] = 1;
                        actors[targetRow][targetCol].stats[17] = -12;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        // Both this copy and the coordinates come from the exact source column, so
                        // different columns of row 11 give different placements.
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][sourceCol].stats[11] - 19 + actors[sourceRow][sourceCol].stats[2] * 56,
                            actors[sourceRow][sourceCol].stats[12] - 35,
                            true
                        );
                        return;
                    default:
                        return;
                }

            // The source row chooses the offsets. Rows 2 and 4 read from column 0, while rows 5,
            // 6, 7, 9, 23 and 53 read from the exact source column. Unlisted source rows leave the
            // target unchanged apart from the flags.
            case 27:
                switch (sourceRow) {
                    case 2:
                        // Within source row 2, column 0 gets its own offsets. Any other column
                        // still reads column 0's stats but uses the second offset pair (-45/+115
                        // and -72).
                        if (sourceCol == 0) {
                            actors[targetRow][targetCol].stats[1] = 1;
                            actors[targetRow][targetCol].stats[19] = 0;
                            actors[targetRow][targetCol].stats[18] = 0;
                            actors[targetRow][targetCol].stats[2] = actors[sourceRow][0].stats[2];
                            actors[targetRow][targetCol].setPosition(
                                actors[sourceRow][0].stats[11] - 57 + actors[sourceRow][0].stats[2] * 139,
                                actors[sourceRow][0].stats[12] - 52,
                                true
                            );
                            return;
                        }
                        // The x span here is 115, so stats[2] = 1 moves the target from 45 left of
                        // the source to 70 right of it.
                        actors[targetRow][targetCol].stats[1] = 1;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][0].stats[2];
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][0].stats[11] - 45 + actors[sourceRow][0].stats[2] * 115,
                            actors[sourceRow][0].stats[12] - 72,
                            true
                        );
                        return;
                    // Rows 2 and 4 share the span of 139 but use different bases: -57 versus -52
                    // for x, and -52 versus -63 for y.
                    case 4:
                        actors[targetRow][targetCol].stats[1] = 1;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][0].stats[2];
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][0].stats[11] - 52 + actors[sourceRow][0].stats[2] * 139,
                            actors[sourceRow][0].stats[12] - 63,
                            true
                        );
                        return;
                    // Source rows 5 and 6 fall into one branch and get identical offsets.
                    case 5:
                    case 6:
                        actors[targetRow][targetCol].stats[1] = 1;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        // From here down to source row 23, the stats[2] copy and the coordinates
                        // both come from the exact source column rather than column 0.
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][sourceCol].stats[11] - 33 + actors[sourceRow][sourceCol].stats[2] * 87,
                            actors[sourceRow][sourceCol].stats[12] - 39,
                            true
                        );
                        return;
                    case 7:
                        actors[targetRow][targetCol].stats[1] = 1;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][sourceCol].stats[11] - 25 + actors[sourceRow][sourceCol].stats[2] * 67,
                            actors[sourceRow][sourceCol].stats[12] - 44,
                            true
                        );
                        return;
                    case 9:
                        actors[targetRow][targetCol].stats[1] = 1;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][sourceCol].stats[11] - 20 + actors[sourceRow][sourceCol].stats[2] * 105,
                            actors[sourceRow][sourceCol].stats[12] - 32,
                            true
                        );
                        return;
                    case 23:
                        actors[targetRow][targetCol].stats[1] = 1;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][sourceCol].stats[11] - 42 + actors[sourceRow][sourceCol].stats[2] * 122,
                            actors[sourceRow][sourceCol].stats[12] - 41,
                            true
                        );
                        return;
                    // Source row 53 is the only branch in this case that ignores the source's
                    // stats[2]. It forces 0 and applies a fixed offset of 11 left and 18 up.
                    case 53:
                        actors[targetRow][targetCol].stats[1] = 1;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = 0;
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][sourceCol].stats[11] - 11,
                            actors[sourceRow][sourceCol].stats[12] - 18,
                            true
                        );
                        return;
                    // For an unlisted source row the target keeps its old stats and position,
                    // since nothing above this point in the case writes to it.
                    default:
                        return;
                }

            // Unlike the other nested cases, every source row gets a placement here. Row 23 has
            // its own offsets, and all other rows share the default pair.
            case 28:
                actors[targetRow][targetCol].stats[1] = 1;
                actors[targetRow][targetCol].stats[19] = 0;
                actors[targetRow][targetCol].stats[18] = 0;
                actors[targetRow][targetCol].stats[2] = actors[sourceRow][0].stats[2];
                // Both branches read column 0 of the source row, whatever sourceCol is.
                if (sourceRow == 23) {
                    actors[targetRow][targetCol].setPosition(
                        actors[sourceRow][0].stats[11] - 75 + actors[sourceRow][0].stats[2] * 155,
                        actors[sourceRow][0].stats[12] - 52,
                        true
                    );
                    return;
                }
                // With stats[2] = 1 this gives x + 88 (-95+183) and y - 50. With stats[2] = 0 it
                // gives x - 95 and y - 50.
                actors[targetRow][targetCol].setPosition(
                    actors[sourceRow][0].stats[11] - 95 + actors[sourceRow][0].stats[2] * 183,
                    actors[sourceRow][0].stats[12] - 50,
                    true
                );
                return;

            // One formula serves every source row and column. The y offset of -110 is the largest
            // upward shift in this method.
            case 29:
                actors[targetRow][targetCol].stats[1] = 1;
                actors[targetRow][targetCol].stats[19] = 0;
                actors[targetRow][targetCol].stats[18] = 0;
                actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                actors[targetRow][targetCol].setPosition(
                    actors[sourceRow][sourceCol].stats[11] - 10 + actors[sourceRow][sourceCol].stats[2] * 37,
                    actors[sourceRow][sourceCol].stats[12] - 110,
                    true
                );
                return;

            // Every source row and column is handled here too, using the exact source column.
            case 30:
                actors[targetRow][targetCol].stats[1] = 1;
                actors[targetRow][targetCol].stats[19] = 0;
                actors[targetRow][targetCol].stats[18] = 0;
                actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                // The shift by 2 multiplies stats[2] by 4. Both results lie to the right: stats[2]
                // = 0 gives x + 28, and stats[2] = 1 gives x + 32.
                actors[targetRow][targetCol].setPosition(
                    actors[sourceRow][sourceCol].stats[11] + 28 + (actors[sourceRow][sourceCol].stats[2] << 2),
                    actors[sourceRow][sourceCol].stats[12] - 76,
                    true
                );
                return;

            // Both branches set stats[1] to 0 and copy stats[2], but neither multiplies by it, so
            // the placement does not depend on stats[2].
            case 32:
                switch (sourceRow) {
                    // Source row 8 places the target exactly on the source coordinates.
                    case 8:
                        actors[targetRow][targetCol].stats[1] = 0;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][sourceCol].stats[11],
                            actors[sourceRow][sourceCol].stats[12],
                            true
                        );
                        return;
                    // Source row 26 shifts the target a fixed 25 left and 10 up.
                    case 26:
                        actors[targetRow][targetCol].stats[1] = 0;
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                        actors[targetRow][targetCol].setPosition(
                            actors[sourceRow][sourceCol].stats[11] - 25,
                            actors[sourceRow][sourceCol].stats[12] - 10,
                            true
                        );
                        return;
                    default:
                        return;
                }

            // Only source rows 33, 34 and 35 are handled. Each branches on the source's own
            // stats[1] to pick both the target's stats[1] and its offsets.
            case 60:
                switch (sourceRow) {
                    // The three source rows share one mapping of source stats[1] to target
                    // stats[1]: 12→14, 14→1, 19→11, 21→12, 23→13. Only the pixel offsets differ
                    // from row to row.
                    case 33:
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        // These resets and the stats[2] copy happen before the inner switch. An
                        // unmatched source stats[1] still leaves them changed, while target
                        // stats[1] and the position stay as they were.
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                        switch (actors[sourceRow][sourceCol].stats[1]) {
                            case 12:
                                actors[targetRow][targetCol].stats[1] = 14;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 19 + actors[sourceRow][sourceCol].stats[2] * 30,
                                    actors[sourceRow][sourceCol].stats[12] - 40,
                                    true
                                );
                                return;
                            // Of the five offsets for this row, 14 is the only one that moves the
                            // target downward (+47). The others shift it up.
                            case 14:
                                actors[targetRow][targetCol].stats[1] = 1;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 19 + actors[sourceRow][sourceCol].stats[2] * 30,
                                    actors[sourceRow][sourceCol].stats[12] + 47,
                                    true
                                );
                                return;
                            case 19:
                                actors[targetRow][targetCol].stats[1] = 11;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 45 + actors[sourceRow][sourceCol].stats[2] * 82,
                                    actors[sourceRow][sourceCol].stats[12] - 15,
                                    true
                                );
                                return;
                            case 21:
                                actors[targetRow][targetCol].stats[1] = 12;
                                // The shift by 6 multiplies stats[2] by 64. So stats[2] = 1 gives
                                // x + 28 (-36+64), and stats[2] = 0 gives x - 36.
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 36 + (actors[sourceRow][sourceCol].stats[2] << 6),
                                    actors[sourceRow][sourceCol].stats[12] - 36,
                                    true
                                );
                                return;
                            case 23:
                                actors[targetRow][targetCol].stats[1] = 13;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 38 + actors[sourceRow][sourceCol].stats[2] * 68,
                                    actors[sourceRow][sourceCol].stats[12] + 41,
                                    true
                                );
                                return;
                            default:
                                return;
                        }
                    // Source row 34 uses the same stats[1] mapping as row 33, with its own
                    // offsets. The pairs for 21 and 23 share the x formula -44/+74 and differ only
                    // in y (-32 versus +46).
                    case 34:
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                        switch (actors[sourceRow][sourceCol].stats[1]) {
                            case 12:
                                actors[targetRow][targetCol].stats[1] = 14;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 26 + actors[sourceRow][sourceCol].stats[2] * 38,
                                    actors[sourceRow][sourceCol].stats[12] - 36,
                                    true
                                );
                                return;
                            case 14:
                                actors[targetRow][targetCol].stats[1] = 1;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 26 + actors[sourceRow][sourceCol].stats[2] * 38,
                                    actors[sourceRow][sourceCol].stats[12] + 50,
                                    true
                                );
                                return;
                            case 19:
                                actors[targetRow][targetCol].stats[1] = 11;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 53 + actors[sourceRow][sourceCol].stats[2] * 92,
                                    actors[sourceRow][sourceCol].stats[12] - 12,
                                    true
                                );
                                return;
                            case 21:
                                actors[targetRow][targetCol].stats[1] = 12;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 44 + actors[sourceRow][sourceCol].stats[2] * 74,
                                    actors[sourceRow][sourceCol].stats[12] - 32,
                                    true
                                );
                                return;
                            case 23:
                                actors[targetRow][targetCol].stats[1] = 13;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 44 + actors[sourceRow][sourceCol].stats[2] * 74,
                                    actors[sourceRow][sourceCol].stats[12] + 46,
                                    true
                                );
                                return;
                            default:
                                return;
                        }
                    // Source row 35 again repeats the mapping. Here the x formulas for 12 and 14
                    // differ slightly (-19/+31 versus -18/+29).
                    case 35:
                        actors[targetRow][targetCol].stats[19] = 0;
                        actors[targetRow][targetCol].stats[18] = 0;
                        actors[targetRow][targetCol].stats[2] = actors[sourceRow][sourceCol].stats[2];
                        switch (actors[sourceRow][sourceCol].stats[1]) {
                            case 12:
                                actors[targetRow][targetCol].stats[1] = 14;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 19 + actors[sourceRow][sourceCol].stats[2] * 31,
                                    actors[sourceRow][sourceCol].stats[12] - 41,
                                    true
                                );
                                return;
                            case 14:
                                actors[targetRow][targetCol].stats[1] = 1;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 18 + actors[sourceRow][sourceCol].stats[2] * 29,
                                    actors[sourceRow][sourceCol].stats[12] + 47,
                                    true
                                );
                                return;
                            case 19:
                                actors[targetRow][targetCol].stats[1] = 11;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 49 + actors[sourceRow][sourceCol].stats[2] * 91,
                                    actors[sourceRow][sourceCol].stats[12] - 13,
                                    true
                                );
                                return;
                            case 21:
                                actors[targetRow][targetCol].stats[1] = 12;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 36 + actors[sourceRow][sourceCol].stats[2] * 65,
                                    actors[sourceRow][sourceCol].stats[12] - 37,
                                    true
                                );
                                return;
                            case 23:
                                actors[targetRow][targetCol].stats[1] = 13;
                                actors[targetRow][targetCol].setPosition(
                                    actors[sourceRow][sourceCol].stats[11] - 37 + actors[sourceRow][sourceCol].stats[2] * 67,
                                    actors[sourceRow][sourceCol].stats[12] + 43,
                                    true
                                );
                                return;
                            default:
                                return;
                        }
                    // Any other source row leaves the target unchanged apart from the flags.
                    default:
                        return;
                }

            // Target row 64 sets stats[1] to 0 and puts the target exactly on column 0 of the
            // source row, for every source row and column.
            case 64:
                actors[targetRow][targetCol].stats[1] = 0;
                actors[targetRow][targetCol].stats[19] = 0;
                actors[targetRow][targetCol].stats[18] = 0;
                actors[targetRow][targetCol].stats[2] = actors[sourceRow][0].stats[2];
                actors[targetRow][targetCol].setPosition(
                    actors[sourceRow][0].stats[11],
                    actors[sourceRow][0].stats[12],
                    true
                );
                return;

            // Target row 65 is the same as row 64, except that stats[1] takes the source column
            // number instead of 0.
            case 65:
                actors[targetRow][targetCol].stats[1] = sourceCol;
                actors[targetRow][targetCol].stats[19] = 0;
                actors[targetRow][targetCol].stats[18] = 0;
                actors[targetRow][targetCol].stats[2] = actors[sourceRow][0].stats[2];
                actors[targetRow][targetCol].setPosition(
                    actors[sourceRow][0].stats[11],
                    actors[sourceRow][0].stats[12],
                    true
                );
                // break and return behave the same here, because nothing follows the switch in
                // this method.
                break;

            // Any target row not listed above receives only the three flags copied at the start.
            default:
                break;
        }
    }

/*
 * Runs one pass of rules that let groups of objects in `actors` start or steer objects in other
 * groups, and holds the game reference and fixed tables those objects share. Each rule reads
 * `stats[1]` of a group's first entry or of every entry, usually alongside `stats[19]` or
 * `stats[20]`. When the rule matches, it scans a target group for its first entry in state 6 and
 * passes that slot to `applyTransition`. Groups that are null are skipped, and rules run in a
 * fixed order, so a change made by an earlier rule is seen by later ones in the same pass. Groups
 * 36 and 39 rewrite states directly instead, and group 4 can move the game into a new state.
 */
    /*
     * Lets each group of objects react to the state of others. stats[1] holds an
     * object's state; an entry whose state is 6 is unused and can take a transition.
     */
    private void updateCells() {
        // Group 1 is steered by its first entry alone: state 11 with `stats[19]` at 7, or state 12
        // with `stats[19]` at 0, claims a free group 65 slot, passing 0 or 1 respectively as the
        // last argument.
        if (actors[1] != null) {
            switch (actors[1][0].stats[1]) {
                case 11:
                    if ((actors[1][0].stats[19] == 7) && (actors[65] != null)) {
                        // Stops at the first entry in state 6, so one matching rule claims at most
                        // one slot per call, and nothing changes in this call when no slot is
                        // free.
                        for (int i = 0; i < actors[65].length; ++i) {
                            if (actors[65][i].stats[1] == 6) {
                                applyTransition(65, i, 1, 0);
                                break;
                            }
                        }
                    }
                    break;

                case 12:
                    if ((actors[1][0].stats[19] == 0) && (actors[65] != null)) {
                        for (int i = 0; i < actors[65].length; ++i) {
                            if (actors[65][i].stats[1] == 6) {
                                applyTransition(65, i, 1, 1);
                                break;
                            }
                        }
                    }
                    break;

                // In state 19 a `stats[19]` of 1 targets group 64 and a `stats[19]` of 6 targets
                // group 22; the two values never both hold, so only one branch can act.
                case 19:
                    if (actors[1][0].stats[19] == 1) {
                        if (actors[64] != null) {
                            for (int i = 0; i < actors[64].length; ++i) {
                                if (actors[64][i].stats[1] == 6) {
                                    applyTransition(64, i, 1, 0);
                                    break;
                                }
                            }
                        }
                        // Leaves the switch even when group 64 is absent, so the group 22 test is
                        // never reached for `stats[19]` 1.
                        break;
                    }

                    if ((actors[1][0].stats[19] == 6) && (actors[22] != null)) {
                        // Group 22 is walked in blocks of five. Only the first entry of each block
                        // is tested, and a free one causes all five entries to be claimed together
                        // with last values 1, 11, 12, 13 and 14. Because `i + 4` is indexed, the
                        // group must be laid out in whole blocks of five.
                        for (int i = 0; i < actors[22].length; i += 5) {
                            if (actors[22][i].stats[1] == 6) {
                                applyTransition(22, i, 1, 1);
                                applyTransition(22, i + 1, 1, 11);
                                applyTransition(22, i + 2, 1, 12);
                                applyTransition(22, i + 3, 1, 13);
                                applyTransition(22, i + 4, 1, 14);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Group 2 pairs a state with a `stats[20]` value: 11 with 21 and 12 with 18 claim group
        // 27, 13 with 28 claims group 28, and 14 needs `stats[20]` 14 and `stats[22]` 13 to claim
        // group 26.
        if (actors[2] != null) {
            switch (actors[2][0].stats[1]) {
                case 11:
                    if ((actors[2][0].stats[20] == 21) && (actors[27] != null)) {
                        for (int i = 0; i < actors[27].length; ++i) {
                            if (actors[27][i].stats[1] == 6) {
                                applyTransition(27, i, 2, 0);
                                break;
                            }
                        }
                    }
                    break;

                case 12:
                    if ((actors[2][0].stats[20] == 18) && (actors[27] != null)) {
                        for (int i = 0; i < actors[27].length; ++i) {
                            if (actors[27][i].stats[1] == 6) {
                                applyTransition(27, i, 2, 1);
                                break;
                            }
                        }
                    }
                    break;

                case 13:
                    if ((actors[2][0].stats[20] == 28) && (actors[28] != null)) {
                        for (int i = 0; i < actors[28].length; ++i) {
                            if (actors[28][i].stats[1] == 6) {
                                applyTransition(28, i, 2, 0);
                                break;
                            }
                        }
                    }
                    break;

                case 14:
                    if ((actors[2][0].stats[20] == 14) && (actors[2][0].stats[22] == 13) && (actors[26] != null)) {
                        for (int i = 0; i < actors[26].length; ++i) {
                            if (actors[26][i].stats[1] == 6) {
                                applyTransition(26, i, 2, 0);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Group 3 has a single rule: its first entry in state 13 with `stats[20]` at 37 claims a
        // free group 25 slot.
        if (actors[3] != null) {
            switch (actors[3][0].stats[1]) {
                case 13:
                    if ((actors[3][0].stats[20] == 37) && (actors[25] != null)) {
                        for (int i = 0; i < actors[25].length; ++i) {
                            if (actors[25][i].stats[1] == 6) {
                                applyTransition(25, i, 3, 0);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        if (actors[4] != null) {
            switch (actors[4][0].stats[1]) {
                case 0:
                    // Fires when `stats[5]` drops below half of `stats[6]` while `gameState` is 2.
                    // With `stats[6]` at 100 or 101, integer division gives 50, so 49 fires and 50
                    // does not. Setting `gameState` to 4 means the `gameState` 2 test no longer
                    // holds on a later call unless something sets it back to 2.
                    if ((actors[4][0].stats[5] < actors[4][0].stats[6] / 2) && (game.gameState == 2)) {
                        game.sequencer.index = 5;
                        game.gameState = 4;
                        game.hero.screenState = 0;
                        // `index` is assigned first so that this index lands on
                        // `sequencer.states[5]`; swapping the order would mark whatever slot the
                        // queue held before.
                        game.sequencer.states[game.sequencer.index] = 1;
                        game.sequencer.counter = 0;
                        game.sequencer.step = 0;
                    }
                    break;

                case 12:
                    // State 12 with `stats[20]` at 32 claims a free group 27 slot, passing 0 as
                    // the last value, as groups 2 and 3 do for their first entry.
                    if ((actors[4][0].stats[20] == 32) && (actors[27] != null)) {
                        for (int i = 0; i < actors[27].length; ++i) {
                            if (actors[27][i].stats[1] == 6) {
                                applyTransition(27, i, 4, 0);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Unlike the groups above, every entry of group 5 is tested. Any entry in state 11 or 12
        // with `stats[20]` at 10 claims its own free group 27 slot, so several entries can fill
        // several slots in one call.
        if (actors[5] != null) {
            for (int i = 0; i < actors[5].length; ++i) {
                switch (actors[5][i].stats[1]) {
                    case 11:
                    case 12:
                        if ((actors[5][i].stats[20] == 10) && (actors[27] != null)) {
                            for (int j = 0; j < actors[27].length; ++j) {
                                if (actors[27][j].stats[1] == 6) {
                                    // Here the last argument is the index of the triggering entry,
                                    // not a fixed value.
                                    applyTransition(27, j, 5, i);
                                    break;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // Same rule as group 5, feeding the same group 27, so both groups compete for its free
        // slots in this order.
        if (actors[6] != null) {
            for (int i = 0; i < actors[6].length; ++i) {
                switch (actors[6][i].stats[1]) {
                    case 11:
                    case 12:
                        if ((actors[6][i].stats[20] == 10) && (actors[27] != null)) {
                            for (int j = 0; j < actors[27].length; ++j) {
                                if (actors[27][j].stats[1] == 6) {
                                    applyTransition(27, j, 6, i);
                                    break;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // Only state 12 counts for group 7, and it needs `stats[20]` at 16 before claiming a group
        // 27 slot.
        if (actors[7] != null) {
            for (int i = 0; i < actors[7].length; ++i) {
                switch (actors[7][i].stats[1]) {
                    case 12:
                        if ((actors[7][i].stats[20] == 16) && (actors[27] != null)) {
                            for (int j = 0; j < actors[27].length; ++j) {
                                if (actors[27][j].stats[1] == 6) {
                                    applyTransition(27, j, 7, i);
                                    break;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        if (actors[8] != null) {
            for (int i = 0; i < actors[8].length; ++i) {
                switch (actors[8][i].stats[1]) {
                    case 11:
                        // The triggering entry is freed only when a group 32 slot was found; with
                        // no free slot it keeps state 11 and `stats[20]` 12, so the same match
                        // holds again on a later call.
                        if ((actors[8][i].stats[20] == 12) && (actors[32] != null)) {
                            for (int j = 0; j < actors[32].length; ++j) {
                                if (actors[32][j].stats[1] == 6) {
                                    applyTransition(32, j, 8, i);

                                    // free the triggering entry
                                    actors[8][i].stats[1] = 6;

                                    break;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        if (actors[9] != null) {
            for (int i = 0; i < actors[9].length; ++i) {
                // State 11 with `stats[20]` 4 targets group 27, while state 12 with `stats[20]` 11
                // targets group 30. The group 27 null test sits inside the first branch, so a
                // first-branch match never reaches the group 30 test.
                if ((actors[9][i].stats[1] == 11) && (actors[9][i].stats[20] == 4)) {
                    if (actors[27] != null) {
                        for (int j = 0; j < actors[27].length; ++j) {
                            if (actors[27][j].stats[1] == 6) {
                                applyTransition(27, j, 9, i);
                                break;
                            }
                        }
                    }
                } else if ((actors[9][i].stats[1] == 12) && (actors[9][i].stats[20] == 11) && (actors[30] != null)) {
                    for (int j = 0; j < actors[30].length; ++j) {
                        if (actors[30][j].stats[1] == 6) {
                            applyTransition(30, j, 9, i);
                            break;
                        }
                    }
                }
            }
        }

        if (actors[11] != null) {
            for (int i = 0; i < actors[11].length; ++i) {
                // An entry in state 11 with `stats[20]` at 12 claims a free group 26 slot. Group
                // 2's state 14 rule above may already have taken one in this call.
                if ((actors[11][i].stats[1] == 11)
                        && (actors[11][i].stats[20] == 12)
                        && (actors[26] != null)) {
                    for (int j = 0; j < actors[26].length; ++j) {
                        if (actors[26][j].stats[1] == 6) {
                            applyTransition(26, j, 11, i);
                            break;
                        }
                    }
                }
            }
        }

        if (actors[13] != null) {
            for (int i = 0; i < actors[13].length; ++i) {
                // State 12 with any of three `stats[20]` values, 25, 28 or 30, claims a free group
                // 29 slot.
                if ((actors[13][i].stats[1] == 12)
                        && ((actors[13][i].stats[20] == 25)
                        || (actors[13][i].stats[20] == 28)
                        || (actors[13][i].stats[20] == 30))
                        && (actors[29] != null)) {
                    for (int j = 0; j < actors[29].length; ++j) {
                        if (actors[29][j].stats[1] == 6) {
                            applyTransition(29, j, 13, i);
                            break;
                        }
                    }
                }
            }
        }

        if (actors[14] != null) {
            for (int i = 0; i < actors[14].length; ++i) {
                // Group 14 also feeds group 29, but from state 13 with `stats[20]` 15, 20 or 18,
                // so after group 13's rule fewer free slots may remain.
                if ((actors[14][i].stats[1] == 13)
                        && ((actors[14][i].stats[20] == 15)
                        || (actors[14][i].stats[20] == 20)
                        || (actors[14][i].stats[20] == 18))
                        && (actors[29] != null)) {
                    for (int j = 0; j < actors[29].length; ++j) {
                        if (actors[29][j].stats[1] == 6) {
                            applyTransition(29, j, 14, i);
                            break;
                        }
                    }
                }
            }
        }

        if (actors[23] != null) {
            // Group 23 follows the same pattern as group 2: state 11 with `stats[20]` 17 claims
            // group 27, and state 13 with `stats[20]` 14 claims group 28.
            switch (actors[23][0].stats[1]) {
                case 11:
                    if ((actors[23][0].stats[20] == 17) && (actors[27] != null)) {
                        for (int i = 0; i < actors[27].length; ++i) {
                            if (actors[27][i].stats[1] == 6) {
                                applyTransition(27, i, 23, 0);
                                break;
                            }
                        }
                    }
                    break;

                case 13:
                    if ((actors[23][0].stats[20] == 14) && (actors[28] != null)) {
                        for (int i = 0; i < actors[28].length; ++i) {
                            if (actors[28][i].stats[1] == 6) {
                                applyTransition(28, i, 23, 0);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }

            // an unused group 4 entry mirrors the value of group 23
            if (actors[4][0].stats[1] == 6) {
                // Runs on every call while group 4's first entry is in state 6, and is read from
                // group 4 only when group 23 exists. `stats[29]` is copied from the value just
                // written, so both end up equal to group 23's `stats[5]`.
                actors[4][0].stats[5] = actors[23][0].stats[5];
                actors[4][0].stats[29] = actors[4][0].stats[5];
            }
        }

        // Group 26 is tested after groups 2 and 11 claim its slots, so any state change made to it
        // earlier in this call is visible here.
        if (actors[26] != null) {
            for (int i = 0; i < actors[26].length; ++i) {
                if ((actors[26][i].stats[1] == 1)
                        && (actors[26][i].stats[19] == 7)
                        && (actors[32] != null)) {
                    for (int j = 0; j < actors[32].length; ++j) {
                        if (actors[32][j].stats[1] == 6) {
                            applyTransition(32, j, 26, i);

                            // free the triggering entry
                            actors[26][i].stats[1] = 6;

                            break;
                        }
                    }
                }
            }
        }

        if (actors[33] != null) {
            for (int i = 0; i < actors[33].length; ++i) {
                // For groups 33 to 35 the rule ignores `stats[1]` and needs only the active flag
                // plus one of five `stats[20]` values. Group 33 accepts 38 where groups 34 and 35
                // accept 39.
                if (actors[33][i].active) {
                    switch (actors[33][i].stats[20]) {
                        case 10:
                        case 16:
                        case 22:
                        case 28:
                        case 38:
                            if (actors[60] != null) {
                                for (int j = 0; j < actors[60].length; ++j) {
                                    if (actors[60][j].stats[1] == 6) {
                                        applyTransition(60, j, 33, i);
                                        break;
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        if (actors[34] != null) {
            for (int i = 0; i < actors[34].length; ++i) {
                if (actors[34][i].active) {
                    switch (actors[34][i].stats[20]) {
                        case 10:
                        case 16:
                        case 22:
                        case 28:
                        case 39:
                            if (actors[60] != null) {
                                for (int j = 0; j < actors[60].length; ++j) {
                                    if (actors[60][j].stats[1] == 6) {
                                        applyTransition(60, j, 34, i);
                                        break;
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        if (actors[35] != null) {
            for (int i = 0; i < actors[35].length; ++i) {
                if (actors[35][i].active) {
                    switch (actors[35][i].stats[20]) {
                        case 10:
                        case 16:
                        case 22:
                        case 28:
                        case 39:
                            if (actors[60] != null) {
                                for (int j = 0; j < actors[60].length; ++j) {
                                    if (actors[60][j].stats[1] == 6) {
                                        applyTransition(60, j, 35, i);
                                        break;
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        if ((actors[36] != null) && (actors[36][0].stats[1] != 6)) {
            // the other entries of group 36 follow the state of the first one
            for (int i = 1; i < actors[36].length; ++i) {
                // Skipping state 6 keeps free slots free; only entries in use copy the first
                // entry's state.
                if (actors[36][i].stats[1] != 6) {
                    actors[36][i].stats[1] = actors[36][0].stats[1];
                }
            }

            // The leader's state picks a selector for group 49: states 1 and 11 select `stats[23]`
            // 0, states 0 and 12 select `stats[23]` 1, and any other state leaves group 49 alone.
            // Group 49 is read without a null test, so it must exist whenever group 36 is active.
            if ((actors[36][0].stats[1] != 0) && (actors[36][0].stats[1] != 12)) {
                if ((actors[36][0].stats[1] == 1) || (actors[36][0].stats[1] == 11)) {
                    for (int i = 0; i < actors[49].length; ++i) {
                        if (actors[49][i].stats[1] != 6) {
                            // Entries matching the selector go 11 to 0 and 12 to 1, while the rest
                            // go 0 to 11 and 1 to 12. For example, with the leader in state 11, an
                            // entry with `stats[23]` 1 in state 0 becomes 11.
                            if (actors[49][i].stats[23] == 0) {
                                if (actors[49][i].stats[1] == 11) {
                                    actors[49][i].stats[1] = 0;
                                } else if (actors[49][i].stats[1] == 12) {
                                    actors[49][i].stats[1] = 1;
                                }
                            } else if (actors[49][i].stats[1] == 0) {
                                actors[49][i].stats[1] = 11;
                            } else if (actors[49][i].stats[1] == 1) {
                                actors[49][i].stats[1] = 12;
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < actors[49].length; ++i) {
                    if (actors[49][i].stats[1] != 6) {
                        // Mirror of the branch above with the selector set to 1, so the two leader
                        // state sets swap which entries end up in 0/1 and which in 11/12.
                        if (actors[49][i].stats[23] == 1) {
                            if (actors[49][i].stats[1] == 11) {
                                actors[49][i].stats[1] = 0;
                            } else if (actors[49][i].stats[1] == 12) {
                                actors[49][i].stats[1] = 1;
                            }
                        } else if (actors[49][i].stats[1] == 0) {
                            actors[49][i].stats[1] = 11;
                        } else if (actors[49][i].stats[1] == 1) {
                            actors[49][i].stats[1] = 12;
                        }
                    }
                }
            }
        }

        if (actors[39] != null) {
            switch (actors[39][0].stats[1]) {
                case 0:
                    // Wakes the first two entries of group 39 when `viewport.cameraX` is below 100 and
                    // group 0's first `stats[11]` is more than 50 past group 39's, or when
                    // `viewport.cameraX` is below 160 and it is more than 40 before. For example, with
                    // `stats[11]` at 300 and `viewport.cameraX` at 90, a value of 351 fires and 350 does
                    // not.
                    if (((game.viewport.cameraX < 100)
                                    && (actors[0][0].stats[11] > actors[39][0].stats[11] + 50))
                            || ((game.viewport.cameraX < 160)
                                    && (actors[0][0].stats[11] < actors[39][0].stats[11] - 40))) {
                        actors[39][0].stats[1] = 11;
                        actors[39][0].stats[19] = 0;
                        // Both entries get the same state and have `stats[19]` and `stats[18]`
                        // cleared, so group 39 needs at least two entries.
                        actors[39][0].stats[18] = 0;

                        actors[39][1].stats[1] = 11;
                        actors[39][1].stats[19] = 0;
                        actors[39][1].stats[18] = 0;
                    }
                    break;

                case 12:
                    // 1 while any entry of groups 10, 6, 8, 11, 12 or 14 is still in use
                    groupsBusy = 0;
                    // A single index walks group 10 and is reused for the other groups, each
                    // guarded by its own length, so the other groups are only checked up to group
                    // 10's length.
                    for (int i = 0; i < actors[10].length; ++i) {
                        if (actors[10][i].stats[1] != 6) {
                            groupsBusy = 1;
                            break;
                        }

                        if ((i < actors[6].length) && (actors[6][i].stats[1] != 6)) {
                            groupsBusy = 1;
                            break;
                        }

                        if ((i < actors[8].length) && (actors[8][i].stats[1] != 6)) {
                            groupsBusy = 1;
                            break;
                        }

                        if ((i < actors[6].length) && (actors[6][i].stats[1] != 6)) {
                            groupsBusy = 1;
                            break;
                        }

                        if ((i < actors[11].length) && (actors[11][i].stats[1] != 6)) {
                            groupsBusy = 1;
                            break;
                        }

                        if ((i < actors[12].length) && (actors[12][i].stats[1] != 6)) {
                            groupsBusy = 1;
                            break;
                        }

                        if ((i < actors[14].length) && (actors[14][i].stats[1] != 6)) {
                            groupsBusy = 1;
                            break;
                        }
                    }

                    // When nothing scanned is in use, both group 39 entries move to state 13 with
                    // `stats[19]` and `stats[18]` cleared, the same reset the state 0 rule does
                    // for state 11.
                    if (groupsBusy == 0) {
                        actors[39][0].stats[1] = 13;
                        actors[39][0].stats[19] = 0;
                        actors[39][0].stats[18] = 0;

                        actors[39][1].stats[1] = 13;
                        actors[39][1].stats[19] = 0;
                        actors[39][1].stats[18] = 0;
                    }
                    break;

                default:
                    break;
            }
        }

        if (actors[53] != null) {
            for (int i = 0; i < actors[53].length; ++i) {
                // All four conditions must hold together: state 12, `stats[20]` at 4, the active
                // flag and an existing group 27. Group 53 is the last of the groups that compete
                // for group 27's free slots in this pass.
                if ((actors[53][i].stats[1] == 12)
                        && (actors[53][i].stats[20] == 4)
                        && actors[53][i].active
                        && (actors[27] != null)) {
                    for (int j = 0; j < actors[27].length; ++j) {
                        if (actors[27][j].stats[1] == 6) {
                            applyTransition(27, j, 53, i);
                            break;
                        }
                    }
                }
            }
        }
    }

/**
 * Runs per-cell sprite animation and keeps the player's companion cells in step with the player.
 * stepFrame advances one cell's frame counters per call. It stores the old stats[20] in stats[22]
 * and the current frame value in stats[20]. applyLinkedStates reads those values on cell (0,0) to
 * mirror the player's stats into row 40 + companionIndex and to start free cells in pool rows 44
 * to 47. The parallel int[row][col] arrays hold each cell's progress and must match the shape of
 * actors, and row 40 + companionIndex also needs a column 0.
 */
    private void applyLinkedStates() {
        // Only row 0 is checked here; the linked row and cell (0,0) are assumed to exist once row
        // 0 does.
        if (actors[0] == null) return;

        // Copy the player's stats 1, 2, 11 and 12 to the linked row 40 + companionIndex
        switch (companionIndex) {
            // Any companionIndex outside 0 to 3 skips the mirroring, so no linked row is touched.
            case 0: case 1: case 2: case 3: {
                int companionRow = 40 + companionIndex;
                actors[companionRow][0].stats[2]  = actors[0][0].stats[2];
                actors[companionRow][0].stats[1]  = actors[0][0].stats[1];
                actors[companionRow][0].stats[11] = actors[0][0].stats[11];
                actors[companionRow][0].stats[12] = actors[0][0].stats[12];
                break;
            }
            default: break;
        }

        // On certain player states and frames, activate the first free (state 6) cell of a pool row
        switch (actors[0][0].stats[1]) {

            case 19: { // pool row 44
                if (actors[0][0].stats[20] != 78 || actors[44] == null) break;
                // At most one pool cell is started per call: the loop stops at the first free
                // cell. If none is free, nothing spawns.
                for (int i = 0; i < actors[44].length; i++) {
                    if (actors[44][i].stats[1] == 6) {
                        actors[44][i].stats[1]  = 1;
                        actors[44][i].stats[20] = 10;
                        actors[44][i].stats[2]  = actors[0][0].stats[2];
                        // The horizontal offset depends on stats[2]: with stats[11] = 200,
                        // stats[2] == 0 gives 150 and any other value gives 240.
                        actors[44][i].stats[11] = actors[0][0].stats[11] + (actors[0][0].stats[2] == 0 ? -50 : 40);
                        actors[44][i].stats[12] = actors[0][0].stats[12];
                        break;
                    }
                }
                break;
            }

            case 21: { // pool row 44
                if (actors[0][0].stats[20] != 30 || actors[44] == null) break;
                for (int i = 0; i < actors[44].length; i++) {
                    if (actors[44][i].stats[1] == 6) {
                        actors[44][i].stats[1]  = 0;
                        actors[44][i].stats[20] = 0;
                        actors[44][i].stats[2]  = actors[0][0].stats[2];
                        actors[44][i].stats[11] = actors[0][0].stats[11];
                        actors[44][i].stats[12] = actors[0][0].stats[12];
                        break;
                    }
                }
                break;
            }

            case 24: { // pool row 45
                if (actors[0][0].stats[20] != 10 || actors[45] == null) break;
                for (int i = 0; i < actors[45].length; i++) {
                    if (actors[45][i].stats[1] == 6) {
                        actors[45][i].stats[1]  = 0;
                        actors[45][i].stats[20] = 0;
                        actors[45][i].stats[2]  = actors[0][0].stats[2];
                        actors[45][i].stats[11] = actors[0][0].stats[11] + (actors[0][0].stats[2] == 0 ? -50 : 40);
                        // This spawn is also shifted 15 down from the player's stats[12], unlike
                        // the row-44 spawns.
                        actors[45][i].stats[12] = actors[0][0].stats[12] + 15;
                        break;
                    }
                }
                break;
            }

            case 26: { // pool row 45
                if (actors[0][0].stats[20] != 23 || actors[45] == null) break;
                for (int i = 0; i < actors[45].length; i++) {
                    if (actors[45][i].stats[1] == 6) {
                        actors[45][i].stats[1]  = 0;
                        actors[45][i].stats[20] = 0;
                        actors[45][i].stats[2]  = actors[0][0].stats[2];
                        actors[45][i].stats[11] = actors[0][0].stats[11] + (actors[0][0].stats[2] == 0 ? -50 : 40);
                        actors[45][i].stats[12] = actors[0][0].stats[12] + 15;
                        break;
                    }
                }
                break;
            }

            case 28: { // pool row 46
                if (actors[0][0].stats[20] != 10 || actors[46] == null) break;
                for (int i = 0; i < actors[46].length; i++) {
                    if (actors[46][i].stats[1] == 6) {
                        actors[46][i].stats[1]  = 1;
                        actors[46][i].stats[20] = 10;
                        actors[46][i].stats[2]  = actors[0][0].stats[2];
                        actors[46][i].stats[11] = actors[0][0].stats[11] + (actors[0][0].stats[2] == 0 ? -100 : 90);
                        actors[46][i].stats[12] = actors[0][0].stats[12];
                        break;
                    }
                }
                break;
            }

            case 30: { // pool row 46, only when stats[22]==32 && stats[20]==33
                // stepFrame copies the previous stats[20] into stats[22], so this test holds only
                // on the step where the frame value moved from 32 to 33. It fires once rather than
                // on every tick that frame is shown.
                if (actors[0][0].stats[22] != 32 || actors[0][0].stats[20] != 33 || actors[46] == null) break;
                for (int i = 0; i < actors[46].length; i++) {
                    if (actors[46][i].stats[1] == 6) {
                        actors[46][i].stats[1]  = 0;
                        actors[46][i].stats[20] = 0;
                        actors[46][i].stats[2]  = actors[0][0].stats[2];
                        actors[46][i].stats[11] = actors[0][0].stats[11];
                        actors[46][i].stats[12] = actors[0][0].stats[12];
                        break;
                    }
                }
                break;
            }

            case 32: { // pool row 47
                if (actors[0][0].stats[20] != 10 || actors[47] == null) break;
                for (int i = 0; i < actors[47].length; i++) {
                    if (actors[47][i].stats[1] == 6) {
                        actors[47][i].stats[1]  = 0;
                        actors[47][i].stats[20] = 0;
                        actors[47][i].stats[2]  = actors[0][0].stats[2];
                        actors[47][i].stats[11] = actors[0][0].stats[11] + (actors[0][0].stats[2] == 0 ? -60 : 50);
                        actors[47][i].stats[12] = actors[0][0].stats[12];
                        break;
                    }
                }
                break;
            }

            case 34: { // pool row 47, placed relative to the viewport
                if (actors[0][0].stats[20] != 74 || actors[47] == null) break;
                for (int i = 0; i < actors[47].length; i++) {
                    if (actors[47][i].stats[1] == 6) {
                        actors[47][i].stats[1]  = 1;
                        actors[47][i].stats[20] = 9;
                        actors[47][i].stats[2]  = actors[0][0].stats[2];
                        actors[47][i].stats[11] = actors[0][0].stats[11] + (actors[0][0].stats[2] == 0 ? -60 : 50);
                        // The vertical position comes from the viewport, scrollY + 272, not from
                        // the player.
                        actors[47][i].stats[12] = game.viewport.cameraY+272;
                        break;
                    }
                }
                break;
            }

            default: break;
        }
    }

    private void stepFrame(int row, int col) {
        if (actors[row] == null) return;
        // Cells in state 6 are free pool slots and are not animated.
        if (row >= 0 && actors[row][col].stats[1] == 6) return;
        if (!actors[row][col].active) return;

        // On a state change, ticks and frame index restart at 0 and the current stats[2] is
        // recorded for the new animation.
        if (lastState[row][col] != actors[row][col].stats[1]) {
            frameTicks[row][col] = 0;
            frameIndex[row][col]   = 0;
            lastState[row][col]   = actors[row][col].stats[1];
            startFacing[row][col] = actors[row][col].stats[2];
        }
        // Recomputed every call, so a state change takes effect on this same step.
        animIndex[row][col] = frameData.stateIndex[row][actors[row][col].stats[1]];
        actors[row][col].stats[22] = actors[row][col].stats[20];

        // Rows 40 to 43 never set their own frame value here; row 0's step sets it below instead.
        if (row < 40 || row > 43)
            actors[row][col].stats[20] =
                frameData.frameTable[row][animIndex[row][col]][frameIndex[row][col]][1];

        // The linked row uses the player's frame index frameIndex[0][0], so its animation for each
        // state must have at least as many frames as the player's.
        if (row == 0 && actors[40 + companionIndex] != null) {
            animIndex[40 + companionIndex][0] = frameData.stateIndex[40 + companionIndex][actors[row][col].stats[1]];
            actors[40 + companionIndex][0].stats[20] =
                frameData.frameTable[40 + companionIndex][animIndex[40 + companionIndex][0]][frameIndex[row][col]][1];
        }

        frameTicks[row][col]++;

        // Slot [0] of a frame entry is its duration in ticks. With a duration of 3, calls one and
        // two leave ticks at 1 and 2, and the third reaches 3 and moves to the next frame.
        if (frameTicks[row][col] >= frameData.frameTable[row][animIndex[row][col]][frameIndex[row][col]][0]) {
            // Player in state 29 on frame 42: hold the frame while stats[19] counts down
            if (row == 0 && actors[row][col].stats[1] == 29
                    && actors[row][col].stats[20] == 42 && actors[row][col].airborne) {
                // The tick count is not reset, so each later call lands here again and takes one
                // more off stats[19]. When stats[19] is 0 the frame is still not advanced. It
                // moves on only once the state, frame value or airborne condition changes.
                if (actors[row][col].stats[19] > 0) {
                    actors[row][col].stats[19]--;
                    return;
                }
            } else {
                frameIndex[row][col]++;
                frameTicks[row][col] = 0;

                // Past the last frame the animation wraps to frame 0, and stats[18] counts
                // completed loops.
                if (frameIndex[row][col] >= frameData.frameTable[row][animIndex[row][col]].length) {
                    frameIndex[row][col] = 0;
                    actors[row][col].stats[18]++;
                }
            }
        }
    }

/*
 * Advances one character in a grid of Character objects by a single update step, choosing its
 * per-step values from its state in stats[1] and its kind in stats[0]. updateCell is the single
 * entry point. It counts down a timer and runs the branch for the current state. That branch may
 * set stats[16], stats[17], momentum, gravity and the airborne flag, move the character to
 * another state, or start a level change through the shared GameCanvas. A common cleanup and the
 * character's updateGravity always run last. The offset tables are fixed lookups indexed by
 * stats[19], and actors[0][0] is read by some branches as a reference character.
 */
    /**
     * Writes only the Character at actors[row][col], apart from the game and scenery fields changed
     * by the level-exit branch. A state change made here (states 0, 8, 11 and the kind 48/50
     * paths) does not run the new state's branch in this call, because the outer switch is
     * evaluated once. That branch runs on the next call.
     */
    private void updateCell(int row, int col) {
        // stats[21] drops by one per call and stops at zero, because it is decremented only while
        // positive.
        if (this.actors[row][col].stats[21] > 0) {
            this.actors[row][col].stats[21]--;
        }
        // States with no case here, which are 9 and anything above 23, go to the default and get
        // only the shared cleanup at the end.
        switch (this.actors[row][col].stats[1]) {
            // Clearing airborne here means the cleanup at the end also holds stats[17] and
            // gravity at zero while the character stays in state 0.
            case 0:
                this.actors[row][col].airborne = false;
                this.actors[row][col].stats[17] = 0;
                this.actors[row][col].stats[16] = 0;
                this.actors[row][col].momentum = 0;
                this.actors[row][col].gravity = 0;
                // While stats[5] is zero or below, stats[15] is set to 4 again on every call in
                // this state.
                if (this.actors[row][col].stats[5] <= 0) {
                    this.actors[row][col].stats[15] = 4;
                }
                switch (this.actors[row][col].stats[0]) {
                    // Kinds 48 and 50 go round a fixed cycle once stats[19] reaches 10. If
                    // stats[23] is 1 or 2 the path is state 1, then 11, then 12, then back to 0,
                    // with stats[17] set to -4 and then to 4. Any other stats[23] gives state 13,
                    // then 11, then 14, then back to 0, with stats[16] set to -4 and then to 4.
                    case 48:
                    case 50:
                        if (this.actors[row][col].stats[19] >= 10) {
                            switch (this.actors[row][col].stats[23]) {
                                case 1:
                                case 2:
                                    this.actors[row][col].stats[1] = 1;
                                    break;
                                default:
                                    this.actors[row][col].stats[1] = 13;
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                // In state 1 most kinds get only a fixed stats[16]. Kinds not listed get 3, the
                // same as kinds 1 to 4 and 23.
                switch (this.actors[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 23:
                        this.actors[row][col].stats[16] = 3;
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        this.actors[row][col].stats[16] = 3;
                        // In this state only kinds 5 to 21 call checkTileTrigger(7): 13 to 15 with
                        // stats[16] = 6, and the others with 3. Kinds 1 to 4, 23 and the default
                        // do not call it.
                        this.actors[row][col].checkTileTrigger(7);
                        break;
                    case 13:
                    case 14:
                    case 15:
                        this.actors[row][col].stats[16] = 6;
                        this.actors[row][col].checkTileTrigger(7);
                        break;
                    case 22:
                        // Kind 22 does not touch airborne here, so the flag keeps whatever an
                        // earlier call left in it. Across states, kind 22 uses the pairs (14, 0)
                        // in state 1, (13, -5) in 11, (12, -7) in 12, (13, 5) in 13 and (12, 7) in
                        // 14 for stats[16] and stats[17].
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].stats[16] = 14;
                        break;
                    case 25:
                    case 27:
                    case 28:
                        this.actors[row][col].stats[16] = 10;
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].gravity = 0;
                        break;
                    case 26:
                        // Setting airborne lets the gravity chosen below survive the cleanup.
                        // Gravity is 4 while stats[17] is under 16 and 0 from 16 up. For example,
                        // stats[17] = 15 gives 4 and stats[17] = 16 gives 0.
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[16] = 8;
                        if (this.actors[row][col].stats[17] < 16) {
                            this.actors[row][col].gravity = 4;
                            break;
                        } else {
                            this.actors[row][col].gravity = 0;
                            break;
                        }
                    case 29:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[16] = 6;
                        this.actors[row][col].stats[17] = 6;
                        break;
                    case 30:
                    case 31:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[16] = 0;
                        // Kinds 30 and 31 get stats[17] = -16 here and +16 in state 11, with
                        // gravity zero both times.
                        this.actors[row][col].stats[17] = -16;
                        this.actors[row][col].gravity = 0;
                        break;
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 39:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 49:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 59:
                    case 64:
                    case 65:
                        // The kinds listed here stop fully in state 1, with both stats values,
                        // momentum and gravity set to zero.
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].momentum = 0;
                        this.actors[row][col].gravity = 0;
                        break;
                    case 38:
                        this.actors[row][col].airborne = true;
                        // The limit is 15 here, one lower than for kind 26. So stats[17] = 15
                        // already gives gravity 0, and 14 gives 4.
                        if (this.actors[row][col].stats[17] < 15) {
                            this.actors[row][col].gravity = 4;
                        } else {
                            this.actors[row][col].gravity = 0;
                        }
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].momentum = 0;
                        break;
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                        // Kinds 40 to 43 change nothing in state 1. Their earlier values stay,
                        // subject only to the cleanup.
                        break;
                    case 48:
                    case 50:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[17] = -4;
                        this.actors[row][col].stats[16] = 0;
                        // Passes 11, the next state in the kind 48/50 cycle described at state 0.
                        this.actors[row][col].setStateIfReached(11);
                        break;
                    case 60:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[16] = 0;
                        // Kind 60 uses its state to pick one of five fixed pairs for stats[16] and
                        // stats[17]: (0, 16) here, (16, 0) in state 11, (11, -11) in 12, (11, 11)
                        // in 13 and (0, -16) in 14. Every one sets airborne and zero gravity.
                        this.actors[row][col].stats[17] = 16;
                        this.actors[row][col].gravity = 0;
                        break;
                    case 61:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[16] = 6;
                        this.actors[row][col].stats[17] = 6;
                        break;
                    default:
                        this.actors[row][col].stats[16] = 3;
                        break;
                }
                break;
            case 2:
                this.actors[row][col].airborne = true;
                // States 2, 3 and 4 share one pattern. When the kind is 9 or 24 and up, or
                // stats[19] is past the end of the table, no row is read and stats[16] and
                // stats[17] keep their earlier values. The length check keeps the index in range
                // from above; stats[19] must also be non-negative here.
                if (this.actors[row][col].stats[0] == 9 || this.actors[row][col].stats[0] >= 24 || this.actors[row][col].stats[19] >= this.bounceOffsets.length) {
                    break;
                }
                this.actors[row][col].stats[16] = -this.bounceOffsets[this.actors[row][col].stats[19]][0];
                this.actors[row][col].stats[17] = this.bounceOffsets[this.actors[row][col].stats[19]][1];
                break;
            case 3:
                this.actors[row][col].airborne = true;
                if (this.actors[row][col].stats[0] == 9 || this.actors[row][col].stats[0] >= 24 || this.actors[row][col].stats[19] >= this.frameOffsets.length) {
                    break;
                }
                this.actors[row][col].stats[16] = -this.frameOffsets[this.actors[row][col].stats[19]][0];
                this.actors[row][col].stats[17] = this.frameOffsets[this.actors[row][col].stats[19]][1];
                break;
            case 4:
                this.actors[row][col].airborne = true;
                if (this.actors[row][col].stats[0] == 9 || this.actors[row][col].stats[0] >= 24 || this.actors[row][col].stats[19] >= this.jumpOffsets.length) {
                    break;
                }
                this.actors[row][col].stats[16] = -this.jumpOffsets[this.actors[row][col].stats[19]][0];
                this.actors[row][col].stats[17] = this.jumpOffsets[this.actors[row][col].stats[19]][1];
                break;
            case 5:
                // State 5 zeroes stats[16] for every kind, either directly or by stepping it to
                // zero for kinds 8 and 9. Only some kinds also reset stats[17] or gravity.
                switch (this.actors[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 24:
                    case 26:
                    case 29:
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].gravity = 0;
                        break;
                    case 8:
                    case 9:
                        // For kinds 8 and 9, while stats[17] is non-zero, gravity is 5 (0 once
                        // stats[17] is above 16) and stats[16] moves one unit toward zero per
                        // call, for example 3, 2, 1, 0 or -2, -1, 0. Once stats[17] is zero,
                        // stats[16] is cleared at once. Airborne is not set here, so these values
                        // survive the cleanup only if an earlier call left airborne true.
                        if (this.actors[row][col].stats[17] != 0) {
                            this.actors[row][col].gravity = 5;
                            if (this.actors[row][col].stats[17] > 16) {
                                this.actors[row][col].gravity = 0;
                            }
                            if (this.actors[row][col].stats[16] > 0) {
                                this.actors[row][col].stats[16]--;
                                break;
                            } else if (this.actors[row][col].stats[16] >= 0) {
                                break;
                            } else {
                                this.actors[row][col].stats[16]++;
                                break;
                            }
                        } else {
                            this.actors[row][col].stats[16] = 0;
                            break;
                        }
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].stats[16] = 0;
                        // Kinds 33 to 35 also clear stats[5] in state 5. The copy into stats[29]
                        // at the end therefore records zero in this same call, and back in state 0
                        // this zero makes stats[15] equal 4.
                        this.actors[row][col].stats[5] = 0;
                        break;
                    default:
                        this.actors[row][col].stats[16] = 0;
                        break;
                }
                break;
            case 6:
                // State 6 clears both stats values for kinds 1 to 4 and only stats[16] for all
                // others.
                switch (this.actors[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].stats[16] = 0;
                        break;
                    default:
                        this.actors[row][col].stats[16] = 0;
                        break;
                }
                break;
            case 7:
                // State 7 stops all motion for every kind but leaves airborne as it was.
                this.actors[row][col].stats[17] = 0;
                this.actors[row][col].stats[16] = 0;
                this.actors[row][col].momentum = 0;
                this.actors[row][col].gravity = 0;
                break;
            case 8:
                // The increment followed by the modulo makes stats[2] alternate between 0 and 1,
                // for example 1 becomes 2 and then 0. State 18 reads this flag for kind 14.
                this.actors[row][col].stats[2]++;
                this.actors[row][col].stats[2] %= 2;
                // Clearing stats[19] restarts the counter that other branches compare against,
                // such as the limits of 10 and 20 and the table indexes. Setting state 0 means
                // that branch runs on the next call.
                this.actors[row][col].stats[19] = 0;
                this.actors[row][col].stats[16] = 0;
                this.actors[row][col].stats[17] = 0;
                this.actors[row][col].momentum = 0;
                this.actors[row][col].gravity = 0;
                this.actors[row][col].stats[1] = 0;
                break;
            case 10:
                switch (this.actors[row][col].stats[0]) {
                    case 1:
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].stats[16] = 0;
                        // Kind 1 copies stats[11] from actors[0][0] only on the call where
                        // stats[19] equals 1. For the cell at (0, 0) itself the copy changes
                        // nothing.
                        if (this.actors[row][col].stats[19] == 1) {
                            this.actors[row][col].stats[11] = this.actors[0][0].stats[11];
                            break;
                        }
                        break;
                    default:
                        this.actors[row][col].stats[16] = 0;
                        break;
                }
                break;
            case 11:
                switch (this.actors[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 23:
                    case 24:
                    case 25:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 49:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 59:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].momentum = 0;
                        this.actors[row][col].gravity = 0;
                        break;
                    case 3:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].momentum = 0;
                        this.actors[row][col].gravity = 0;
                        // On the call where stats[20] is 52 and stats[19] is 10, stats[11] is set
                        // to a point on the other side of 320 from actors[0][0]. The test is
                        // strict, so 400 gives 160 and exactly 320 gives 480. stats[30] then holds
                        // the same new value.
                        if (this.actors[row][col].stats[20] == 52 && this.actors[row][col].stats[19] == 10) {
                            if (this.actors[0][0].stats[11] > 320) {
                                this.actors[row][col].stats[11] = 160;
                            } else {
                                this.actors[row][col].stats[11] = 480;
                            }
                            this.actors[row][col].stats[30] = this.actors[row][col].stats[11];
                            break;
                        }
                        break;
                    case 8:
                        // Kinds 8 and 12 use different limits. Kind 8 needs stats[20] above 10, so
                        // 11 or more, and kind 12 needs 12 or more. Both then get stats[16] = 8,
                        // and 0 below their limit.
                        if (this.actors[row][col].stats[20] > 10) {
                            this.actors[row][col].stats[16] = 8;
                            break;
                        } else {
                            this.actors[row][col].stats[16] = 0;
                            break;
                        }
                    case 12:
                        if (this.actors[row][col].stats[20] >= 12) {
                            this.actors[row][col].stats[16] = 8;
                            break;
                        } else {
                            this.actors[row][col].stats[16] = 0;
                            break;
                        }
                    case 22:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[17] = -5;
                        this.actors[row][col].stats[16] = 13;
                        break;
                    case 30:
                    case 31:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 16;
                        this.actors[row][col].gravity = 0;
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        // Kinds 33 to 35 hold still in states 11, 13, 18, 20 and 22. Once
                        // stats[19] reaches 20 they pass their current state to steerToward on
                        // every call. In states 19, 21 and 23 they only hold still.
                        if (this.actors[row][col].stats[19] >= 20) {
                            steerToward(row, col, this.actors[row][col].stats[1]);
                            break;
                        }
                        break;
                    case 48:
                    case 50:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].gravity = 0;
                        // The kind 48/50 cycle picks its next state here: 12 when stats[23] is 1
                        // or 2, otherwise 14.
                        if (this.actors[row][col].stats[19] >= 10) {
                            switch (this.actors[row][col].stats[23]) {
                                case 1:
                                case 2:
                                    this.actors[row][col].stats[1] = 12;
                                    break;
                                default:
                                    this.actors[row][col].stats[1] = 14;
                                    break;
                            }
                        }
                        break;
                    case 60:
                        this.actors[row][col].stats[16] = 16;
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].gravity = 0;
                        break;
                    default:
                        this.actors[row][col].stats[16] = 0;
                        break;
                }
                break;
            case 12:
                switch (this.actors[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 19:
                    case 20:
                    case 21:
                    case 23:
                    case 36:
                    case 37:
                    case 39:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].momentum = 0;
                        this.actors[row][col].gravity = 0;
                        break;
                    case 13:
                        // For kind 13, stats[20] selects stats[16] from a small set. For example,
                        // 21 gives -7 and 27 gives 1. Any value not listed clears both stats[16]
                        // and stats[17].
                        switch (this.actors[row][col].stats[20]) {
                            case 13:
                                this.actors[row][col].stats[16] = -3;
                                break;
                            case 21:
                                this.actors[row][col].stats[16] = -7;
                                break;
                            case 22:
                            case 31:
                            case 33:
                                this.actors[row][col].stats[16] = -6;
                                break;
                            case 24:
                            case 32:
                                this.actors[row][col].stats[16] = -2;
                                break;
                            case 25:
                            case 26:
                                this.actors[row][col].stats[16] = -1;
                                break;
                            case 27:
                                this.actors[row][col].stats[16] = 1;
                                break;
                            default:
                                this.actors[row][col].stats[16] = 0;
                                this.actors[row][col].stats[17] = 0;
                                break;
                        }
                        break;
                    case 14:
                    case 15:
                        // Kinds 14 and 15 get stats[16] = 10 only while stats[20] is above 36.
                        if (this.actors[row][col].stats[20] > 36) {
                            this.actors[row][col].stats[16] = 10;
                            break;
                        } else {
                            this.actors[row][col].stats[16] = 0;
                            break;
                        }
                    case 16:
                    case 17:
                    case 18:
                        // Kinds 16 to 18 get 8 for stats[20] of 14 or 15, 4 for 16 or 17, and 0
                        // for anything else.
                        switch (this.actors[row][col].stats[20]) {
                            case 14:
                            case 15:
                                this.actors[row][col].stats[16] = 8;
                                break;
                            case 16:
                            case 17:
                                this.actors[row][col].stats[16] = 4;
                                break;
                            default:
                                this.actors[row][col].stats[16] = 0;
                                break;
                        }
                        break;
                    case 22:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[17] = -7;
                        this.actors[row][col].stats[16] = 12;
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        break;
                    case 48:
                    case 50:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[17] = 4;
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].setStateIfReached(0);
                        break;
                    case 59:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].gravity = 0;
                        // Kind 59 checks for a stage exit only on the call where stats[20] is 0.
                        // For any other value it just stays still.
                        if (this.actors[row][col].stats[20] != 0) {
                            break;
                        }
                        // The entry examined is spawnTable[level][roomPosition] of the current
                        // scenery.
                        // Both markers are reset to -1 first. An entry shorter than 5 therefore
                        // leaves the id at -1, and the test below treats that as not leaving the
                        // level.
                        this.game.scenery.exitInfo[3] = -1;
                        this.game.scenery.spawnInfo[2] = -1;
                        int lvlId;
                        if (this.game.scenery.spawnTable[this.game.level][this.game.scenery.roomPosition].length >= 5) {
                            this.game.scenery.spawnInfo[2] = this.game.scenery.spawnTable[this.game.level][this.game.scenery.roomPosition][2];
                            if (this.game.scenery.spawnInfo[2] < 100) {
                                // slot is the difference between the mapData value at
                                // index id * 3 for this level and the second value of the
                                // levelInfo pair that starts at levelTypes[level]. The shift and
                                // add select that second value, so levelTypes[level] = 3 reads
                                // index 7. The byte cast keeps only the low 8 bits.
                                this.game.scenery.slot = (byte) (this.game.scenery.mapData[this.game.level][this.game.scenery.spawnInfo[2] * 3] - this.game.scenery.levelInfo[(this.game.scenery.levelTypes[this.game.level] << 1) + 1]);
                                // spawnInfo[0] and spawnInfo[1] come from entry elements 3 and 4
                                // scaled by tileWidth, with 2 added to element 4 first. For
                                // example, element 4 = 5 with tileWidth 16 gives 112.
                                this.game.scenery.spawnInfo[0] = this.game.scenery.spawnTable[this.game.level][this.game.scenery.roomPosition][3] * this.game.scenery.tileWidth;
                                this.game.scenery.spawnInfo[1] = (this.game.scenery.spawnTable[this.game.level][this.game.scenery.roomPosition][4] + 2) * this.game.scenery.tileWidth;
                            }
                            lvlId = this.game.scenery.spawnInfo[2];
                        } else {
                            lvlId = -1;
                        }
                        // ids of 100 and above lead to another level
                        if (lvlId < 100) {
                            break;
                        }
                        // maxStage is raised to level + 1 only for levels below 12 and only when
                        // it is lower, so it never goes down here. For example, level 4 with
                        // maxStage 3 gives 5.
                        if (this.game.level < 12 && this.game.hero.maxStage < this.game.level + 1) {
                            this.game.hero.maxStage = (short) (this.game.level + 1);
                        }
                        // The new level is the id modulo 100, so 103 gives 3. The step, game state
                        // and wipeOpening flag are all set before saveGame is called.
                        this.game.nextLevel = this.game.scenery.spawnInfo[2] % 100;
                        this.game.scriptRunner.step = 0;
                        this.game.gameState = 5;
                        this.game.wipeOpening = false;
                        // If the save fails, the stack trace is printed and the method returns
                        // normally. The level change set above stays in place.
                        try {
                            this.game.saveGame();
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    case 60:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[16] = 11;
                        this.actors[row][col].stats[17] = -11;
                        this.actors[row][col].gravity = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                switch (this.actors[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 23:
                    case 39:
                    case 57:
                    case 58:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].momentum = 0;
                        this.actors[row][col].gravity = 0;
                        break;
                    case 13:
                        // In state 13, kind 13 gets stats[16] = 10 from stats[20] = 34 upward,
                        // inclusive, and 0 below.
                        if (this.actors[row][col].stats[20] >= 34) {
                            this.actors[row][col].stats[16] = 10;
                            break;
                        } else {
                            this.actors[row][col].stats[16] = 0;
                            break;
                        }
                    case 14:
                    case 15:
                        // Kinds 14 and 15 map stats[20] to stats[16] here. For example, 11 gives
                        // -7 and 17 gives 1. Values not listed clear both stats[16] and stats[17].
                        switch (this.actors[row][col].stats[20]) {
                            case 11:
                                this.actors[row][col].stats[16] = -7;
                                break;
                            case 12:
                            case 21:
                            case 23:
                                this.actors[row][col].stats[16] = -6;
                                break;
                            case 13:
                                this.actors[row][col].stats[16] = -3;
                                break;
                            case 14:
                            case 22:
                                this.actors[row][col].stats[16] = -2;
                                break;
                            case 15:
                            case 16:
                                this.actors[row][col].stats[16] = -1;
                                break;
                            case 17:
                                this.actors[row][col].stats[16] = 1;
                                break;
                            default:
                                this.actors[row][col].stats[16] = 0;
                                this.actors[row][col].stats[17] = 0;
                                break;
                        }
                        break;
                    case 22:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[17] = 5;
                        this.actors[row][col].stats[16] = 13;
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        if (this.actors[row][col].stats[19] >= 20) {
                            steerToward(row, col, this.actors[row][col].stats[1]);
                            break;
                        }
                        break;
                    case 48:
                    case 50:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].stats[16] = -4;
                        this.actors[row][col].setStateIfReached(11);
                        break;
                    case 60:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[16] = 11;
                        this.actors[row][col].stats[17] = 11;
                        this.actors[row][col].gravity = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 14:
                switch (this.actors[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 14:
                    case 39:
                    case 57:
                    case 58:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        break;
                    case 3:
                        // For kind 3, only stats[20] from 46 to 49 gives stats[16] = 10. Every
                        // other value clears both stats values.
                        switch (this.actors[row][col].stats[20]) {
                            case 46:
                            case 47:
                            case 48:
                            case 49:
                                this.actors[row][col].stats[16] = 10;
                                break;
                            default:
                                this.actors[row][col].stats[16] = 0;
                                this.actors[row][col].stats[17] = 0;
                                break;
                        }
                        break;
                    case 22:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[17] = 7;
                        this.actors[row][col].stats[16] = 12;
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        break;
                    case 48:
                    case 50:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[17] = 0;
                        this.actors[row][col].stats[16] = 4;
                        this.actors[row][col].setStateIfReached(0);
                        break;
                    case 60:
                        this.actors[row][col].airborne = true;
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = -16;
                        this.actors[row][col].gravity = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 15:
                // States 15 and 16 behave the same. Gravity is 4 up to and including stats[17] =
                // 16 and 0 above it, so 16 gives 4 and 17 gives 0.
                this.actors[row][col].airborne = true;
                if (this.actors[row][col].stats[17] > 16) {
                    this.actors[row][col].gravity = 0;
                    break;
                } else {
                    this.actors[row][col].gravity = 4;
                    break;
                }
            case 16:
                this.actors[row][col].airborne = true;
                if (this.actors[row][col].stats[17] > 16) {
                    this.actors[row][col].gravity = 0;
                    break;
                } else {
                    this.actors[row][col].gravity = 4;
                    break;
                }
            case 17:
                // State 17 stops all motion and clears airborne, so the cleanup keeps stats[17]
                // and gravity at zero.
                this.actors[row][col].stats[16] = 0;
                this.actors[row][col].stats[17] = 0;
                this.actors[row][col].momentum = 0;
                this.actors[row][col].gravity = 0;
                this.actors[row][col].airborne = false;
                break;
            case 18:
                switch (this.actors[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        break;
                    case 14:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        // On the call where stats[20] is 40, kind 14 moves stats[11] by 80. It
                        // goes down when stats[2], the flag that state 8 flips, is 0, and up
                        // otherwise. For example, 200 becomes 120 when stats[2] is 0.
                        if (this.actors[row][col].stats[20] == 40) {
                            if (this.actors[row][col].stats[2] == 0) {
                                this.actors[row][col].stats[11] -= 80;
                                break;
                            }
                            this.actors[row][col].stats[11] += 80;
                            break;
                        }
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        if (this.actors[row][col].stats[19] >= 20) {
                            steerToward(row, col, this.actors[row][col].stats[1]);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 19:
                // States 19 to 23 affect only kind 1 in state 19 and kinds 33 to 35. Every other
                // kind passes through them unchanged.
                switch (this.actors[row][col].stats[0]) {
                    case 1:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 20:
                switch (this.actors[row][col].stats[0]) {
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        if (this.actors[row][col].stats[19] >= 20) {
                            steerToward(row, col, this.actors[row][col].stats[1]);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 21:
                switch (this.actors[row][col].stats[0]) {
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 22:
                switch (this.actors[row][col].stats[0]) {
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        if (this.actors[row][col].stats[19] >= 20) {
                            steerToward(row, col, this.actors[row][col].stats[1]);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                switch (this.actors[row][col].stats[0]) {
                    case 33:
                    case 34:
                    case 35:
                        this.actors[row][col].stats[16] = 0;
                        this.actors[row][col].stats[17] = 0;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Only an airborne character keeps a non-zero stats[17] and gravity. Airborne is cleared
        // only in states 0 and 17, so a branch that sets those values without setting airborne
        // depends on the flag left by earlier calls.
        if (!this.actors[row][col].airborne) {
            this.actors[row][col].stats[17] = 0;
            this.actors[row][col].gravity = 0;
        }
        // Runs after the cleanup, so it is called with the values that remain after the
        // non-airborne reset.
        this.actors[row][col].updateGravity();
        // Done last, so stats[29] holds stats[5] as it stands after this call's changes, for
        // example the zero that state 5 writes for kinds 33 to 35.
        this.actors[row][col].stats[29] = this.actors[row][col].stats[5];
    }

/*
 * Keeps game state in one place: a grid of Character cells, a GameCanvas reference, cost and
 * experience arrays, and animation counters. Each public method applies one small update. refresh
 * copies values from actors[0][0] and from row 40 + companionIndex into game.hero.statValues.
 * computeCosts derives every costs entry from stats[9] of rows 40 to 43 and of actors[0][0].
 * steerToward rewrites one cell's action by comparing its position with actors[0][0]. Except
 * clampGold, the methods read actors or game without null checks, so these must be assigned before
 * the methods are called.
 */
    private void steerToward(int row, int col, int action) {
        // Replaces the action (stats[1]) of actors[row][col] depending on where it
        // stands (stats[11], stats[12]) relative to actors[0][0]; stats[2] is a 0/1
        // flag that may be flipped on the way. If no case matches, nothing changes.
        if (actors[row][col].stats[11] - actors[0][0].stats[11] < 20
                && actors[row][col].stats[11] - actors[0][0].stats[11] > -10) {
            // The first band covers a stats[11] difference strictly between -10 and 20. Example: a
            // cell at stats[11]=105 and stats[12]=200, with the reference at 100 and 100, has a
            // difference of 5. Since 150 > 100, action 18 becomes 20. A stats[12] gap within 50
            // either way changes nothing.
            if (actors[row][col].stats[12] - 50 > actors[0][0].stats[12]) {
                switch (action) {
                    case 18: actors[row][col].stats[1] = 20; break;
                    case 20: actors[row][col].stats[1] = 11; break;
                    case 13: actors[row][col].stats[1] = 22; break;
                    case 22: actors[row][col].stats[1] = 18; break;
                }
            } else if (actors[row][col].stats[12] + 50 < actors[0][0].stats[12]) {
                switch (action) {
                    case 18: actors[row][col].stats[1] = 22; break;
                    case 20: actors[row][col].stats[1] = 18; break;
                    case 11: actors[row][col].stats[1] = 20; break;
                    case 22: actors[row][col].stats[1] = 13; break;
                }
            }
        } else if (actors[row][col].stats[12] - actors[0][0].stats[12] < 50
                && actors[row][col].stats[12] - actors[0][0].stats[12] > -50) {
            // This band is reached when the stats[11] difference is outside (-10, 20) but
            // stats[12] is within 50. A difference of exactly 20, or one from -20 to -10, matches
            // neither inner test, so the action stays the same.
            if (actors[row][col].stats[11] - 20 > actors[0][0].stats[11]) {
                switch (action) {
                    case 18:
                        // Action 18 changes only when the flag is 1. Otherwise the break leaves it
                        // as it is.
                        if (actors[row][col].stats[2] == 1) { actors[row][col].stats[1] = 22; } break;
                    case 20:
                        if (actors[row][col].stats[2] == 1) { actors[row][col].stats[1] = 11; }
                        else { actors[row][col].stats[1] = 18; } break;
                    case 13:
                        // Action 13 always becomes 22, and a flag of 1 is cleared to 0.
                        actors[row][col].stats[1] = 22;
                        if (actors[row][col].stats[2] == 1) { actors[row][col].stats[2] = 0; } break;
                    case 22:
                        if (actors[row][col].stats[2] == 1) { actors[row][col].stats[1] = 13; }
                        else { actors[row][col].stats[1] = 18; } break;
                    case 11:
                        actors[row][col].stats[1] = 20;
                        if (actors[row][col].stats[2] == 1) { actors[row][col].stats[2] = 0; } break;
                }
            } else if (actors[row][col].stats[11] + 20 < actors[0][0].stats[11]) {
                // This side mirrors the one above: each flag test is reversed, and the flag is set
                // to 1 rather than cleared.
                switch (action) {
                    case 18:
                        if (actors[row][col].stats[2] == 0) { actors[row][col].stats[1] = 22; } break;
                    case 20:
                        if (actors[row][col].stats[2] == 0) { actors[row][col].stats[1] = 11; }
                        else { actors[row][col].stats[1] = 18; } break;
                    case 13:
                        actors[row][col].stats[1] = 22;
                        if (actors[row][col].stats[2] == 0) { actors[row][col].stats[2] = 1; } break;
                    case 22:
                        if (actors[row][col].stats[2] == 0) { actors[row][col].stats[1] = 13; }
                        else { actors[row][col].stats[1] = 18; } break;
                    case 11:
                        actors[row][col].stats[1] = 20;
                        if (actors[row][col].stats[2] == 0) { actors[row][col].stats[2] = 1; } break;
                }
            }
        } else if (actors[row][col].stats[11] - actors[0][0].stats[11] > 20
                || actors[row][col].stats[11] - actors[0][0].stats[11] < -10) {
            if (actors[row][col].stats[11] - 20 > actors[0][0].stats[11]) {
                switch (action) {
                    // Here stats[12] already differs by at least 50. So the "- 20 >" test holds
                    // only when the cell is at least 50 above the reference. It then picks 20;
                    // when the cell is at least 50 below, it picks 22.
                    case 18:
                        if (actors[row][col].stats[2] == 1) { actors[row][col].stats[1] = 22; }
                        else if (actors[row][col].stats[12] - 20 > actors[0][0].stats[12]) { actors[row][col].stats[1] = 20; }
                        else { actors[row][col].stats[1] = 22; } break;
                    case 20:
                        if (actors[row][col].stats[2] == 1) { actors[row][col].stats[1] = 11; }
                        else if (actors[row][col].stats[12] - 20 <= actors[0][0].stats[12]) { actors[row][col].stats[1] = 18; } break;
                    case 13:
                        actors[row][col].stats[1] = 22;
                        if (actors[row][col].stats[2] == 1) { actors[row][col].stats[2] = 0; } break;
                    case 22:
                        if (actors[row][col].stats[2] == 1) { actors[row][col].stats[1] = 13; }
                        else if (actors[row][col].stats[12] - 20 > actors[0][0].stats[12]) { actors[row][col].stats[1] = 18; } break;
                    case 11:
                        actors[row][col].stats[1] = 20;
                        if (actors[row][col].stats[2] == 1) { actors[row][col].stats[2] = 0; } break;
                }
            } else if (actors[row][col].stats[11] + 20 < actors[0][0].stats[11]) {
                switch (action) {
                    case 18:
                        if (actors[row][col].stats[2] == 0) { actors[row][col].stats[1] = 22; }
                        else if (actors[row][col].stats[12] - 20 > actors[0][0].stats[12]) { actors[row][col].stats[1] = 20; }
                        else { actors[row][col].stats[1] = 22; } break;
                    case 20:
                        if (actors[row][col].stats[2] == 0) { actors[row][col].stats[1] = 11; }
                        else if (actors[row][col].stats[12] - 20 <= actors[0][0].stats[12]) { actors[row][col].stats[1] = 18; } break;
                    case 13:
                        actors[row][col].stats[1] = 22;
                        if (actors[row][col].stats[2] == 0) { actors[row][col].stats[2] = 1; } break;
                    case 22:
                        if (actors[row][col].stats[2] == 0) { actors[row][col].stats[1] = 13; }
                        else if (actors[row][col].stats[12] - 20 > actors[0][0].stats[12]) { actors[row][col].stats[1] = 18; } break;
                    case 11:
                        actors[row][col].stats[1] = 20;
                        if (actors[row][col].stats[2] == 0) { actors[row][col].stats[2] = 1; } break;
                }
            }
        }
    }

    public final void clampGold() {
        // Caps the value at 999999 so it never goes past six digits. A null array is skipped, but
        // a non-null one needs at least 43 entries.
        if ((itemCounts != null) && (itemCounts[42] >= 1000000)) {
            itemCounts[42] = 999999;
        }
    }

    public final void refresh() {
        // The sum is built first because the next line copies it back into stats[10] of
        // actors[0][0].
        game.hero.statValues[2] = actors[0][0].flags[0] + actors[40 + companionIndex][0].flags[0];
        actors[0][0].stats[10] = game.hero.statValues[2];
        game.hero.statValues[3] = actors[0][0].flags[1] + defenceBonus;
        game.hero.statValues[0] = actors[0][0].stats[6];
        game.hero.statValues[1] = actors[0][0].stats[8];
    }

    public final void computeCosts() {
        for (int slot = 0; slot < 4; slot++) {
            // Example: stats[9]=2 and scale 100 give 10 * 9 * 100 = 9000. A stats[9] of 0 gives 0.
            costs[slot] = actors[slot + 40][0].stats[9] * 5 * (actors[slot + 40][0].stats[9] * 5 - 1) * scale;
        }
        // Once stats[9] reaches 99, the cost is pinned to 1, experience[4] is set, and the
        // formula below is skipped.
        if (actors[0][0].stats[9] >= 99) {
            costs[4] = 1;
            experience[4] = 1;
            return;
        }
        // Example: stats[9]=3 and scale 100 give 4 * 3 * 100 = 1200.
        costs[4] = (actors[0][0].stats[9] + 1) * actors[0][0].stats[9] * scale;
    }

    public final void restoreHealthAndPoints() {
        // Copies stats[6] into stats[5] and stats[8] into stats[7]. To keep the earlier values, it
        // must be called before those two are overwritten.
        actors[0][0].stats[5] = actors[0][0].stats[6];
        actors[0][0].stats[7] = actors[0][0].stats[8];
    }

    public final void startEffect() {
        // Sets animating and returns the counters to their starting state, with animState[4] at 2
        // rather than 0.
        animating = true;
        animState[0] = 0;
        animState[1] = 0;
        animState[2] = 0;
        animState[3] = 0;
        animState[4] = 2;
    }

/*
 * Advances the game world by one tick; the world is a grid of Character rows in actors, where rows
 * may be null and actors[0][0] gets its own player-specific pass. stepActors() runs in a fixed order:
 * countdown timers and a looping animation step, then per-row counters, state updates and mover
 * collision, then a viewport pass that culls, activates and removes actors and calls their movers.
 * Next come death timers that may save and switch game state, then the actors[0][0] physics and
 * collision scan against controller.actors. It ends with frame stepping, linked states and
 * controller rules. Everything reads and writes the shared stats arrays of the actors, the viewport
 * camera and fields of game.
 */
  /**
   * The order of stages matters: movers update before the viewport pass reads positions, and
   * actors[0][0] runs after all rows so it can ride on, and collide with, positions already updated
   * this tick.
   */
  public final void stepActors() {
    if (messageCooldown > 0) {
      messageCooldown--;
    }
    // On level 19, once sequencer.states[1] reaches 3, or while row 59's first actor is in state
    // 12 or in state 1 with its counter above 10, both flags are cleared. In every other case they
    // are set.
    if (game.level == 19 && game.sequencer.states != null && game.sequencer.states[1] >= 3) {
      actors[0][0].visible = false;
      actors[40 + companionIndex][0].visible = false;
    }
    else if ((actors[59] != null && (actors[59][0].stats[1] == 12 || (actors[59][0].stats[1] == 1 && actors[59][0].stats[19] > 10)))) {
      actors[0][0].visible = false;
      actors[40 + companionIndex][0].visible = false;
    } else {
      actors[0][0].visible = true;
      actors[40 + companionIndex][0].visible = true;
    }
    if (animating) {
      // Advances only while animState[0] is 0. Example: with animState[4] = 2, two passes over the
      // 12 entries take 24 updates; then [4] falls to 0, [0] becomes 1 and animating turns false.
      if (animState[0] == 0) {

        animState[3]++;
        if (animState[3] >= pairs[animState[2]][0]) {
          animState[3] = 0;
          animState[2]++;
          if (animState[2] >= pairs.length) {
            animState[2] = 0;
            animState[4]--;
            if (animState[4] <= 0) {
              animState[4] = 0;
              animState[0] = 1;
              animating = false;
            }
          }
        }
        // Once finished, the value is not rewritten, so animState[1] keeps the value of the last
        // entry shown.
        if (animState[0] == 0) {
          animState[1] = pairs[animState[2]][1];
        }
      }
    }
    for (int i = 0; i < cooldowns.length; i++) {
      if (cooldowns[i] > 0) {
        cooldowns[i]--;
      }
    }

    // While row 59 is absent or idle (state 0 or 6), updateCells runs unless row 39 is in state
    // 11. In that case nothing runs until row 39 reaches frame 10 with stats[22] at 9. Then both
    // actors of row 39 move to state 12 with their counters reset, and the game switches to state
    // 3 with hero screen state 22.
    if (actors[59] == null ||  actors[59][0].stats[1] == 0 || actors[59][0].stats[1] == 6) {
      if (actors[39] == null || actors[39][0].stats[1] != 11) {
        updateCells();
      } else if (actors[39] != null && actors[39][0].stats[1] == 11) {
        if (actors[39][0].stats[20] == 10 && actors[39][0].stats[22] == 9) {
          actors[39][0].stats[1] = 12;
          actors[39][0].stats[19] = 0;
          actors[39][0].stats[18] = 0;

          actors[39][1].stats[1] = 12;
          actors[39][1].stats[19] = 0;
          actors[39][1].stats[18] = 0;
          game.gameState = 3;
          game.hero.screenState = 22;
          game.hero.subState = 5;
        }
      }
    }
    // Per-actor counter and update pass. Inactive actors and those in state 6 are skipped. The
    // nested gates mean that while row 59 is busy only row 59 advances, and while row 39 is in
    // state 11 only row 39 advances.
    for (int i = 0; i < actors.length; i++) {
      if (actors[i] == null) {
        continue;
      }
      for (int j = 0; j < actors[i].length; j++) {
        if (!actors[i][j].active || actors[i][j].stats[1] == 6) {
          continue;
        }
        if (i == 59 || !(actors[59] != null && !(actors[59][0].stats[1] == 0 || actors[59][0].stats[1] == 6))) {
          if (i == 39 || !(actors[39] != null && actors[39][0].stats[1] == 11)) {
            if (i < 40 || i > 43) {
              actors[i][j].stats[19]++;
            }
            // Row 0 only gets its counter bumped here; its state update, momentum and frame step
            // happen in the player block further down.
            if (i > 0) {
              updateCell(i, j);

              actors[i][j].applyMomentum();
              stepFrame(i, j);
              // Mover collision is suspended while the game is in state 4. Code 3 is the same
              // downward code the platform scan below uses, and stats[2] picks the horizontal
              // direction.
              if (game.gameState != 4) {
                if (null != actors[i][j].mover) {
                  ActorController mover = actors[i][j].mover;
                  switch (mover.character.stats[1]) {
                    // State 9: on ground contact, both speeds and gravity are zeroed; otherwise
                    // gravity 4 pulls the actor down. A horizontal check follows either way.
                    case 9: {
                      if (mover.character.resolveCollision(3)) {
                        mover.character.stats[16] = 0;
                        mover.character.stats[17] = 0;
                        mover.character.setGravity(0);
                      } else {
                        mover.character.setGravity(4);
                      }
                      mover.character.resolveCollision(mover.character.stats[2]);
                    }
                    break;
                    // States 2 to 4 check against the side opposite to the facing in stats[2].
                    case 2:
                    case 3:
                    case 4: {
                      mover.character.resolveCollision(mover.character.stats[2] == 0 ? 1 : 0);
                    }
                    break;
                    // Standing actors with stats[0] below 22 and no ground under them drop into
                    // the falling state 16 with speeds cleared.
                    case 0:
                    case 1: {
                      if (mover.character.stats[0] < 22 && !mover.character.resolveCollision(3)) {
                        mover.character.stats[16] = 0;
                        mover.character.stats[17] = 0;
                        mover.character.setGravity(0);
                        mover.character.stats[1] = 16;
                      }
                    }
                    break;
                    // Falling actors land back into state 0 on contact with the ground.
                    case 16: {
                      if (mover.character.resolveCollision(3)) {
                        mover.character.stats[16] = 0;
                        mover.character.stats[17] = 0;
                        mover.character.setGravity(0);
                        mover.character.stats[1] = 0;
                      }
                      mover.character.resolveCollision(mover.character.stats[2]);
                    }
                    break;
                  }
                }
              }
            }
          }

        }
      }
    }
    // Viewport pass over rows 1 and up, skipping rows 40 to 43. Margins widen the visible box: row
    // 80 uses 90 on each side, all other rows 10; marginTop is the margin above the view and
    // marginBottom the margin below.
    for (int i = 1; i < actors.length; i++) {
      if (actors[i] == null || (i >= 40 && i <= 43)) {
        continue;
      }
      switch (i) {

        case 80:
          marginLeft = marginRight = 90;
          marginTop = 10;
          marginBottom = 15;
          break;

        default:
          marginLeft = marginRight = 10;
          marginTop = 10;
          marginBottom = 15;
          break;
      }

      // Example: with cameraX 200 and a margin of 10, the inner test needs the right edge
      // stats[11]+stats[3] above 190. The outer test also accepts a right edge up to 100 further
      // left, so near-misses count as in band.
      for (int j = 0; j < actors[i].length; j++) {
        // outer band: within 100 of the view horizontally
        if ((actors[i][j].stats[11] + actors[i][j].stats[3] + 100) > viewport.cameraX - marginLeft && actors[i][j].stats[11] - 100 < viewport.cameraX + viewport.viewWidth + marginRight && actors[i][j].stats[12] > viewport.cameraY - marginTop && actors[i][j].stats[12] - actors[i][j].stats[4] < viewport.cameraY + viewport.viewHeight + marginBottom)
        {
          // Inside the view proper the actor is marked visible and active; visible is the flag the
          // player collision scan requires. In the band around it, visible is cleared.
          if ((actors[i][j].stats[11] + actors[i][j].stats[3]) > viewport.cameraX - marginLeft && actors[i][j].stats[11] < viewport.cameraX + viewport.viewWidth + marginRight && actors[i][j].stats[12] > viewport.cameraY - marginTop && actors[i][j].stats[12] - actors[i][j].stats[4] < viewport.cameraY + viewport.viewHeight + marginBottom) {
            actors[i][j].visible = true;
            actors[i][j].active = true;
            if ((i >= 52 && i <= 56) && actors[i][j].stats[1] == 0) {
              if ((i != 53 && actors[i][j].stats[12] > actors[0][0].stats[12])) {
                actors[i][j].active = false;
              } else if ((i == 53 && (actors[i][j].stats[12] < actors[0][0].stats[12] - 100 || actors[i][j].stats[12] > actors[0][0].stats[12] + 100))) {
                actors[i][j].active = false;
              }
            }
          } else {
            actors[i][j].visible = false;
          }
          if (i > 0) {

            switch (i) {
              // Rows 27, 29, 60 and 61 go to state 6 once outside the level span
              // 0..mapWidths[mapIndex]*tileWidth. They also go to state 6 once more than 60
              // past the camera edge on the side they face away from: stats[2] of 0 is tested
              // against the left edge and 1 against the right.
              case 27: case 29: case 60: case 61: {
                if ((actors[i][j].stats[11] + actors[i][j].stats[3]) > 0 && actors[i][j].stats[11] <= scenery.mapWidths[scenery.mapIndex] * scenery.tileWidth) {
                  if ((actors[i][j].stats[2] == 0 && (actors[i][j].stats[11] + actors[i][j].stats[3]) + 60 < viewport.cameraX) || (actors[i][j].stats[2] == 1 && (actors[i][j].stats[11] - 60) > (viewport.cameraX + viewport.viewWidth))) {
                    actors[i][j].stats[1] = 6;
                  }
                } else {
                  actors[i][j].stats[1] = 6;
                }
              }
              break;
              // Rows 30 and 31 in state 1 that rise more than 30 above the camera switch to state
              // 11 and snap to the x of actors[0][0]. If they fall below the view they go to state
              // 6.
              case 30: case 31: {
                if (actors[i][j].stats[1] == 1 && actors[i][j].stats[12] < (viewport.cameraY - 30)) {
                  actors[i][j].stats[1] = 11;
                  actors[i][j].stats[11] = actors[0][0].stats[11];
                } else if (actors[i][j].stats[12] - actors[i][j].stats[4] > (viewport.cameraY + viewport.viewHeight)) {
                  actors[i][j].stats[1] = 6;
                }
              }
              break;
              // Row 38 uses the same level-span test but a wider 120 horizontal margin, plus
              // removal once its y is more than 30 below the view.
              case 38: {
                if ((actors[i][j].stats[11] + actors[i][j].stats[3] < 0 || actors[i][j].stats[11] > scenery.mapWidths[scenery.mapIndex] * scenery.tileWidth)) {
                  actors[i][j].stats[1] = 6;
                } else if ((actors[i][j].stats[12] - 30 > (viewport.cameraY + viewport.viewHeight)) || ((actors[i][j].stats[2] == 0 && actors[i][j].stats[11] + actors[i][j].stats[3] + 120 < viewport.cameraX) || (actors[i][j].stats[2] == 1 && actors[i][j].stats[11] - 120 > (viewport.cameraX + viewport.viewWidth)))) {
                  actors[i][j].stats[1] = 6;
                }
              }
              break;

              default: {
                actors[i][j].active = true;
              }
              break;
            }
          }
        } else {
          // Fully out of band: collision is off, and rows 33 to 35 and 52 to 56 are deactivated,
          // so they stop being updated until they come back into band.
          actors[i][j].visible = false;
          actors[i][j].active = true;
          if (i > 0) {
            switch (i) {
              case 27: case 29: case 60: case 61: {
                if ((actors[i][j].stats[11] + actors[i][j].stats[3]) > 0 && actors[i][j].stats[11] <= scenery.mapWidths[scenery.mapIndex] * scenery.tileWidth) {
                  if ((actors[i][j].stats[2] == 0 && (actors[i][j].stats[11] + actors[i][j].stats[3]) + 60 < viewport.cameraX) || (actors[i][j].stats[2] == 1 && (actors[i][j].stats[11] - 60) > (viewport.cameraX + viewport.viewWidth))) {
                    actors[i][j].stats[1] = 6;
                  }
                } else {
                  actors[i][j].stats[1] = 6;
                }
              }
              break;
              case 30: case 31: {
                if (actors[i][j].stats[1] == 1 && actors[i][j].stats[12] < (viewport.cameraY - 30)) {
                  actors[i][j].stats[1] = 11;
                  actors[i][j].stats[11] = actors[0][0].stats[11];
                } else if (actors[i][j].stats[12] - actors[i][j].stats[4] > (viewport.cameraY + viewport.viewHeight)) {
                  actors[i][j].stats[1] = 6;
                }
              }
              break;
              case 33:
              case 34:
              case 52:
              case 53:
              case 54:
              case 55:
              case 56:
              case 35: {
                actors[i][j].active = false;
              }
              break;
              case 38: {
                if ((actors[i][j].stats[11] + actors[i][j].stats[3] < 0 || actors[i][j].stats[11] > scenery.mapWidths[scenery.mapIndex] * scenery.tileWidth)) {
                  actors[i][j].stats[1] = 6;
                } else if ((actors[i][j].stats[12] - 30 > (viewport.cameraY + viewport.viewHeight)) || ((actors[i][j].stats[2] == 0 && actors[i][j].stats[11] + actors[i][j].stats[3] + 120 < viewport.cameraX) || (actors[i][j].stats[2] == 1 && actors[i][j].stats[11] - 120 > (viewport.cameraX + viewport.viewWidth)))) {
                  actors[i][j].stats[1] = 6;
                }
              }
              break;
              default: {
                actors[i][j].active = true;
              }
              break;
            }
          }
        }
        // Mover dispatch for live actors. Rows 48 to 50, 37 and 40 to 43 get no call. The listed
        // rows call update(-1, 0) and all others call update(0, 0). While the game is in state 4,
        // rows up to 23 update only when sequencer.index equals 2.
        if (actors[i][j].active && actors[i][j].stats[1] != 6) {
          switch (i) {
            case 48: case 49: case 50: {
            }
            break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 25: {
              actors[i][j].mover.update(-1, 0);
            }
            break;

            case 37: {
            }
            break;

            case 39: case 44: case 45:
            case 46:
            case 47:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60: {
              actors[i][j].mover.update(-1, 0);
            }
            break;
            default: {
              if (game.gameState == 4 && i <= 23) {
                if (game.sequencer.index == 2) {
                  actors[i][j].mover.update(0, 0);
                }
              } else {
                actors[i][j].mover.update(0, 0);
              }
            }
            break;
            case 40:
            case 41:
            case 42:
            case 43:
              break;
          }
          // A state change requested by the mover is applied only after its update has returned,
          // and the request flag is cleared so it is applied once.
          if (actors[i][j].mover != null && actors[i][j].mover.changePending) {
            actors[i][j].stats[1] = actors[i][j].mover.nextState;
            actors[i][j].mover.changePending = false;
          }
          // Positions after this tick's movement are copied into stats[30] and stats[31].
          actors[i][j].stats[30] = actors[i][j].stats[11];
          actors[i][j].stats[31] = actors[i][j].stats[12];
        }
        // Actors in state 6 run timers here. Whether they are active or culled does not matter.
        if (actors[i][j].stats[1] == 6) {
          switch (i) {
            case 1:
            case 2:
            case 3: {
              // Rows 1 to 3: while out of health during game state 2, the counter climbs by one
              // per update and stops at 300. It passes 200 exactly once, which sets nextLevel 0
              // and game state 5 and saves. A failed save is only printed, and the state change
              // still stands.
              if (actors[i][j].stats[19] < 300) {
                if (actors[i][j].stats[5] <= 0 && game.gameState == 2) {
                  actors[i][j].stats[19]++;
                }
              }
              if (actors[i][j].stats[19] == 200) {
                game.nextLevel = 0;
                game.gameState = 5;
                try {
                  game.saveGame();
                } catch (Exception ex) {
                  ex.printStackTrace();
                }
                game.wipeOpening = false;
              }
            }
            break;
            case 4: {
              if (actors[i][j].stats[5] <= 0) {
                if (actors[i][j].stats[5] <= 0 && game.gameState == 2) {
                  actors[i][j].stats[19]++;
                }
              }
              // Row 4: at count 20 the sequencer is started at frame 7 and the game enters state
              // 4. The counter is set to 21 so this branch cannot fire again.
              if (actors[i][j].stats[19] == 20) {
                game.sequencer.index = 7;

                game.gameState = 4;
                game.hero.screenState = 0;
                game.sequencer.states[game.sequencer.index] = 1;
                game.sequencer.counter = 0;
                game.sequencer.step = 0;
                actors[i][j].stats[19] = 21;
              }
            }
            break;
          }
        }
      }
    }
    if (actors[0] != null) {

      // While riding, carrierRow and carrierCol hold the row and column of the carrier actor.
      // The y position follows the carrier's y plus its current frame box offset. The
      // x position moves with the carrier's stats[16], subtracted when the carrier faces 0 and
      // added otherwise. A carrier in state 6 ends the ride.
      if (actors[0][0].riding) {
        if (actors[actors[0][0].carrierRow][actors[0][0].carrierCol].stats[1] != 6) {
          actors[0][0].stats[12] = (actors[actors[0][0].carrierRow][actors[0][0].carrierCol].stats[12] + actors[actors[0][0].carrierRow][actors[0][0].carrierCol].frames[actors[actors[0][0].carrierRow][actors[0][0].carrierCol].stats[20]][1][1]);
          if (actors[actors[0][0].carrierRow][actors[0][0].carrierCol].stats[16] != 0) {
            if (actors[actors[0][0].carrierRow][actors[0][0].carrierCol].stats[2] == 0) {
              actors[0][0].stats[11] -= actors[actors[0][0].carrierRow][actors[0][0].carrierCol].stats[16];
            } else {
              actors[0][0].stats[11] += actors[actors[0][0].carrierRow][actors[0][0].carrierCol].stats[16];
            }
          }
        } else {
          actors[0][0].riding = false;
        }
      }
      // Out of health but not yet in state 6: horizontal speed and momentum are stopped.
      if (actors[0][0].stats[5] <= 0 && actors[0][0].stats[1] != 6) {
        actors[0][0].stats[16] = 0;
        actors[0][0].resetMomentum(0);
      }
      // Health stats[5] is clamped to the maximum in stats[6].
      if (actors[0][0].stats[5] > actors[0][0].stats[6]) {
        actors[0][0].stats[5] = actors[0][0].stats[6];
      }
      if (actors[0][0].stats[21] > 0) {
        actors[0][0].stats[21]--;

      }
      // Reset to 2 every update; a few attack frames below raise it to 3 for this tick only.
      actors[0][0].flags[10] = 2;
      switch (actors[0][0].stats[1]) {
        case 0: {
          // State 0 clears speeds and gravity only when the airborne flag is off; the flag
          // latches pushes set in other states.
          if (!actors[0][0].airborne) {
            actors[0][0].stats[16] = 0;
            actors[0][0].resetMomentum(0);
            actors[0][0].airborne = false;
            actors[0][0].setGravity(0);
            actors[0][0].stats[17] = 0;
          }

          doubleJumpUsed = 0;

        }
        break;
        case 11:
        case 12:
        case 13:
        case 14: {
          // The push for frames 8, 9 (speed 8) and 12 (speed 30) is applied once, because
          // airborne latches after the first set. Gravity 4 then applies while the flag is on.
          switch (actors[0][0].stats[20]) {
            case 8: case 9: {
              if (!actors[0][0].airborne) {
                actors[0][0].stats[16] = 8;
                actors[0][0].airborne = true;
              }
            }
            break;
            case 12: {
              if (!actors[0][0].airborne) {
                actors[0][0].stats[16] = 30;
                actors[0][0].airborne = true;
              }
            }
            break;
            default: {
              actors[0][0].stats[16] = 0;
            }
            break;
          }
          if (actors[0][0].airborne) {
            actors[0][0].setGravity(4);
          }
        }
        break;

        case 21:
        case 30: {
          actors[0][0].stats[16] = 0;
          actors[0][0].stats[24] = 0;

          // Frame 33 starts a 5-tick camera shake if none is running. Both frames 32 and 33 set
          // flags[10] to 3.
          switch (actors[0][0].stats[20]) {
            case 32: {
              actors[0][0].flags[10] = 3;
            }
            break;
            case 33: {
              actors[0][0].flags[10] = 3;
              if (!viewport.shaking) {
                viewport.shaking = true;
                game.stopped = false;
                viewport.shakeTicks = 5;
              }
            }
            break;
          }
        }
        break;
        case 18:
        case 20:
        case 23:
        case 25:
        case 26:
        case 27:
        case 29:
        case 31:
        case 33:
        case 34: {

          // Frame-driven push speeds: for example frames 8 and 9 give 8, frames 12 and 83 give 19,
          // frames 58 to 64 give 10 in state 20 and 5 otherwise, and frame 71 shakes the camera
          // instead. Unlisted frames give 0.
          if (actors[0][0].stats[1] == 26 || actors[0][0].stats[1] == 34) {
            actors[0][0].stats[24] = 0;
          }
          switch (actors[0][0].stats[20]) {
            case 8:
            case 9: {
              actors[0][0].stats[16] = 8;
              actors[0][0].airborne = true;
            }
            break;
            case 12:
            case 83: {
              actors[0][0].stats[16] = 19;
              actors[0][0].airborne = true;
            }
            break;
            case 24:
            case 76:
            case 77: {
              actors[0][0].stats[16] = 19;
              actors[0][0].airborne = true;
            }
            break;
            case 51:
            case 52: {
              actors[0][0].stats[16] = 16;
              actors[0][0].airborne = true;
            }
            break;
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64: {
              if (20 == actors[0][0].stats[1]) {
                actors[0][0].stats[16] = 10;
              } else {
                actors[0][0].stats[16] = 5;
              }
              actors[0][0].airborne = true;
            }
            break;
            case 69:
            case 70: {
              actors[0][0].stats[16] = 15;
              actors[0][0].airborne = true;
            }
            break;
            case 71: {
              actors[0][0].stats[16] = 0;
              actors[0][0].flags[10] = 3;
              if (!viewport.shaking) {
                viewport.shaking = true;
                game.stopped = false;
                viewport.shakeTicks = 5;
              }
            }
            break;
            case 90: {
              actors[0][0].stats[16] = 14;
              actors[0][0].airborne = true;
            }
            break;
            default: {
              actors[0][0].stats[16] = 0;
            }
            break;
          }
          // Gravity 4 is applied only when the downward check finds nothing underneath.
          if ((actors[0][0].airborne && !actors[0][0].resolveCollision(3))) {
            actors[0][0].setGravity(4);
          }
        }
        break;

        case 2: {
          actors[0][0].airborne = true;
          // Example: at counter 0 the speeds become -10 and -8, at counter 3 they become -4 and 0,
          // and at counter 6 they become 0 and 16. After the 7 entries the last values are no
          // longer rewritten.
          if (actors[0][0].stats[19] < dashOffsets.length) {
            actors[0][0].stats[16] = -dashOffsets[actors[0][0].stats[19]][0];
            actors[0][0].stats[17] = dashOffsets[actors[0][0].stats[19]][1];
          }
        }
        break;
        case 15: {
          // When vertical speed stops being negative, the rise ends. The state becomes 16 with
          // counters reset, and the current y is stored in stats[23].
          if (actors[0][0].stats[17] >= 0) {
            actors[0][0].stats[1] = 16;
            actors[0][0].stats[19] = 0;
            actors[0][0].stats[18] = 0;
            actors[0][0].stats[23] = actors[0][0].stats[12];
          }
          actors[0][0].setGravity(4);
        }
        break;
        case 16: {
          // Falling uses the stronger gravity 5, but only while not riding a carrier.
          if (!actors[0][0].riding) {
            actors[0][0].airborne = true;
            actors[0][0].setGravity(5);
          }
        }
        break;
        case 17: {
          actors[0][0].resetMomentum(0);
          actors[0][0].setGravity(0);
          actors[0][0].stats[16] = 0;
          actors[0][0].stats[17] = 0;
          actors[0][0].airborne = false;
          doubleJumpUsed = 0;
        }
        break;
        case 22: {
          // performSkillAction(10) fires only when both frame stats[20] and stats[22] are exactly 100.
          if (actors[0][0].stats[20] == 100 && actors[0][0].stats[22] == 100) {
            performSkillAction(10);
          }
        }
        break;

      }
      if (!actors[0][0].airborne) {
        actors[0][0].setGravity(0);
      }

      // carrierCol and carrierRow hold the carrier indices, so they are cleared only when not
      // riding.
      if (!actors[0][0].riding) {
        actors[0][0].carrierRow = actors[0][0].carrierCol = 0;
      }
      // Health before this tick's movement is kept in stats[29].
      actors[0][0].stats[29] = actors[0][0].stats[5];
      actors[0][0].applyMomentum();
      actors[0][0].updateGravity();
      int i = 0, j = 0;
      // The whole grid collision scan is skipped on levels 3 and 4.
      if (!(game.level == 3 || game.level == 4)) {
        // Net downward motion from stats[17] plus gravity means first look for a carrier. Only
        // visible actors, that is those inside the view, are tested, against the box of their
        // current frame. The first hit in a row records its row and column and ends that row's
        // scan by pushing l to the row length.
        if (controller.character.stats[17] + controller.character.gravity > 0) {
          if (!controller.character.riding) {
            // look for a platform to stand on
            for (int k = 0; k < controller.solidGroups[2].length; k++) {
              if (controller.actors[controller.solidGroups[2][k]] != null) {
                for (int l = 0; l < controller.actors[controller.solidGroups[2][k]].length; l++) {

                  if (controller.actors[controller.solidGroups[2][k]][l].visible) {
                    if (controller.character.checkInteraction(controller.actors[controller.solidGroups[2][k]][l], 3, controller.actors[controller.solidGroups[2][k]][l].frames[controller.actors[controller.solidGroups[2][k]][l].stats[20]][1])) {
                      controller.character.riding = true;
                      controller.character.carrierCol = l;
                      controller.character.carrierRow = controller.solidGroups[2][k];
                      l = controller.actors[controller.solidGroups[2][k]].length;
                    }
                  }

                }
              }
            }

          } else {
            // An existing ride ends when the carrier leaves the view or no longer overlaps from
            // above.
            if (controller.character.riding) {
              if (!controller.actors[controller.character.carrierRow][controller.character.carrierCol].visible || !controller.character.checkInteraction(controller.actors[controller.character.carrierRow][controller.character.carrierCol], 3, controller.actors[controller.character.carrierRow][controller.character.carrierCol].frames[controller.actors[controller.character.carrierRow][controller.character.carrierCol].stats[20]][1])) {
                controller.character.riding = false;

              }
            }
          }
          // Horizontal obstacles are checked in the facing direction stats[2], stopping each row
          // at its first hit.
          for (i = 0; i < controller.solidGroups[0].length; i++) {
            if (controller.actors[controller.solidGroups[0][i]] != null) {
              for (int l = 0; l < controller.actors[controller.solidGroups[0][i]].length; l++) {
                if (controller.actors[controller.solidGroups[0][i]][l].visible) {
                  if (controller.character.checkInteraction(controller.actors[controller.solidGroups[0][i]][l], controller.character.stats[2], controller.actors[controller.solidGroups[0][i]][l].frames[controller.actors[controller.solidGroups[0][i]][l].stats[20]][1])) {
                    l = controller.actors[controller.solidGroups[0][i]].length;
                  }
                }
              }
            }
          }
        } else if (controller.character.stats[17] + controller.character.gravity < 0) {
          // Net upward motion checks the solidGroups[1] rows with code 2.
          for (i = 0; i < controller.solidGroups[1].length; i++) {
            if (controller.actors[controller.solidGroups[1][i]] != null) {
              for (j = 0; j < controller.actors[controller.solidGroups[1][i]].length; j++) {
                if (controller.actors[controller.solidGroups[1][i]][j].visible) {
                  if (controller.character.checkInteraction(controller.actors[controller.solidGroups[1][i]][j], 2, controller.actors[controller.solidGroups[1][i]][j].frames[controller.actors[controller.solidGroups[1][i]][j].stats[20]][1])) {
                    j = controller.actors[controller.solidGroups[1][i]].length;
                  }
                }
              }
            }
          }
        }
        // Any horizontal motion re-validates the ride and repeats the facing-direction obstacle
        // scan, even if the vertical branch already ran it.
        if (controller.character.stats[16] + controller.character.momentum != 0) {
          if (controller.character.riding) {
            if (!controller.actors[controller.character.carrierRow][controller.character.carrierCol].visible || !controller.character.checkInteraction(controller.actors[controller.character.carrierRow][controller.character.carrierCol], 3, controller.actors[controller.character.carrierRow][controller.character.carrierCol].frames[controller.actors[controller.character.carrierRow][controller.character.carrierCol].stats[20]][1])) {
              controller.character.riding = false;

            }
          }
          for (i = 0; i < controller.solidGroups[0].length; i++) {
            if (controller.actors[controller.solidGroups[0][i]] != null) {
              for (int l = 0; l < controller.actors[controller.solidGroups[0][i]].length; l++) {
                if (controller.actors[controller.solidGroups[0][i]][l].visible) {
                  if (controller.character.checkInteraction(controller.actors[controller.solidGroups[0][i]][l], controller.character.stats[2], controller.actors[controller.solidGroups[0][i]][l].frames[controller.actors[controller.solidGroups[0][i]][l].stats[20]][1])) {
                    l = controller.actors[controller.solidGroups[0][i]].length;
                  }
                }
              }
            }
          }
        }
      }
      // The controller state is updated only after all collision checks have adjusted position and
      // flags.
      controller.updateState();
      actors[0][0].stats[30] = actors[0][0].stats[11];
      actors[0][0].stats[31] = actors[0][0].stats[12];
      // grounded is only ever set here, never cleared.
      if (!actors[0][0].airborne || actors[0][0].riding) {
        viewport.grounded = true;
      }
      // Death timer: the counter rises to at most 30. From 15 on, an actor with no health starts
      // the hero script, saves and moves the game to state 3 with screen state 23. An actor with
      // health left returns to state 0.
      if (actors[0][0].stats[1] == 6) {
        if (actors[0][0].stats[19] < 30) {
          actors[0][0].stats[19]++;
        }
        if (actors[0][0].stats[19] >= 15) {
          if (actors[0][0].stats[5] <= 0) {

            game.hero.deathState = 1;
            game.hero.deathTimer = 0;
            try {
              game.saveGame();
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            game.gameState = 3;
            game.hero.screenState = 23;
          } else {
            actors[0][0].stats[1] = 0;
          }
        }
      }
    }
    // actors[0][0] gets its frame step here, after its physics. Other rows were stepped in the
    // per-actor pass.
    stepFrame(0, 0);
    applyLinkedStates();
    if (actors[0] != null) {
      // Rules run last, so they see the final positions and states of this tick.
      controller.applyRules();
    }
  }

/*
 * Draws every visible character of the requested sprite groups by walking each one's current
 * animation sequence. While an effect runs, it then draws effect pieces placed relative to the
 * first character of group 0. For each piece, setDirection and setBounds fill the shared fields
 * direction, boundX, boundY, boundW and boundH, and the drawRegionSprite call that follows reads
 * them, so those two calls must come first. Pixels come from sprites[0] or from the group's own
 * images sheet. Character pieces are offset by the negated camera position, and effect pieces
 * by the same camera's position read through game.viewport.
 */
   /**
    * Each value in groups is a group index and must be valid for actors, frameData.frameParts,
    * frameData.imageRegions and images. Groups are drawn in array order, and a repeated index
    * is drawn again.
    */
   public final void drawActors(int[] groups) {
      for(int idx = 0; idx < groups.length; ++idx) {
         if (this.actors[groups[idx]] != null) {
            for(int cellIdx = 0; cellIdx < this.actors[groups[idx]].length; ++cellIdx) {
               // Only visible characters are drawn, and a stats[1] value of 10 leaves a character
               // out entirely; stats[20] picks which sequence of the group is walked.
               if (this.actors[groups[idx]][cellIdx].visible
                     && this.actors[groups[idx]][cellIdx].stats[1] != 10) {
                  for(int frameIdx = 0;
                        frameIdx
                              < this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]]
                                 .length;
                        ++frameIdx) {
                     // Any group-0 value already meets the first test, so the whole condition
                     // reduces to group 0 with stats[21] % 3 == 2. Counts such as 2, 5 and 8 skip
                     // every piece, which leaves group-0 characters undrawn on one count in three.
                     if ((groups[idx] <= 0
                              || this.actors[groups[idx]][cellIdx].stats[1] == 5)
                           && groups[idx] == 0
                           && this.actors[groups[idx]][cellIdx].stats[21] % 3 == 2) {
                        continue;
                     }

                     // In the other groups, a character with stats[1] equal to 6 draws none of its
                     // pieces.
                     if (groups[idx] >= 1
                           && this.actors[groups[idx]][cellIdx].stats[1] == 6) {
                        continue;
                     }

                     // When stats[2] is 0, setDirection gets mode 0 and the frame's x offset is
                     // measured leftward from the right edge stats[11] + stats[3], so piece
                     // positions are mirrored.
                     if (this.actors[groups[idx]][cellIdx].stats[2] == 0) {
                        this.setDirection(
                              0,
                              this.frameData.frameParts[groups[idx]][this
                                    .actors[groups[idx]][cellIdx]
                                    .stats[20]][frameIdx][3]);
                        this.setBounds(
                              this.frameData.imageRegions[groups[idx]][this
                                    .frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][0]]);
                        this.currentSheet = groups[idx];
                        // A nonzero imageRegions entry at index 0 draws the piece from sprites[0] instead
                        // of the group's own sheet.
                        if (this.frameData.imageRegions[groups[idx]][this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][0]][0]
                              != 0) {
                           // Directions 4 to 7 use boundH as the on-screen width, as with the
                           // lcdui rotation transforms that swap width and height. For example,
                           // with stats[11] 100, stats[3] 20, boundW 8 and x offset 4, this branch
                           // gives x = 100 + 20 - 8 - 4 = 108.
                           if (this.direction != 4
                                 && this.direction != 7
                                 && this.direction != 5
                                 && this.direction != 6) {
                              // In every branch, y is stats[12] plus the frame's y offset, and the
                              // last two arguments are the negated camera position.
                              this.game
                                    .drawRegionSprite(
                                          this.sprites[0],
                                          this.boundX,
                                          this.boundY,
                                          this.boundW,
                                          this.boundH,
                                          this.actors[groups[idx]][cellIdx].stats[11]
                                                + this.actors[groups[idx]][cellIdx].stats[3]
                                                - this.boundW
                                                - this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][1],
                                          this.actors[groups[idx]][cellIdx].stats[12]
                                                + this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][2],
                                          0,
                                          this.direction,
                                          -this.viewport.cameraX,
                                          -this.viewport.cameraY);
                           } else {
                              // Same placement, but the rotated piece's width is its source
                              // height, so boundH is subtracted instead of boundW.
                              this.game
                                    .drawRegionSprite(
                                          this.sprites[0],
                                          this.boundX,
                                          this.boundY,
                                          this.boundW,
                                          this.boundH,
                                          this.actors[groups[idx]][cellIdx].stats[11]
                                                + this.actors[groups[idx]][cellIdx].stats[3]
                                                - this.boundH
                                                - this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][1],
                                          this.actors[groups[idx]][cellIdx].stats[12]
                                                + this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][2],
                                          0,
                                          this.direction,
                                          -this.viewport.cameraX,
                                          -this.viewport.cameraY);
                           }
                        } else if (this.direction != 4
                              && this.direction != 7
                              && this.direction != 5
                              && this.direction != 6) {
                           // Same placement rules as the sprites[0] branches, with pixels taken
                           // from the group's own sheet.
                           this.game
                                 .drawRegionSprite(
                                       this.images[this.currentSheet],
                                       this.boundX,
                                       this.boundY,
                                       this.boundW,
                                       this.boundH,
                                       this.actors[groups[idx]][cellIdx].stats[11]
                                             + this.actors[groups[idx]][cellIdx].stats[3]
                                             - this.boundW
                                             - this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][1],
                                       this.actors[groups[idx]][cellIdx].stats[12]
                                             + this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][2],
                                       0,
                                       this.direction,
                                       -this.viewport.cameraX,
                                       -this.viewport.cameraY);
                        } else {
                           // Rotated case for the group's own sheet: boundH is subtracted from the
                           // right edge.
                           this.game
                                 .drawRegionSprite(
                                       this.images[this.currentSheet],
                                       this.boundX,
                                       this.boundY,
                                       this.boundW,
                                       this.boundH,
                                       this.actors[groups[idx]][cellIdx].stats[11]
                                             + this.actors[groups[idx]][cellIdx].stats[3]
                                             - this.boundH
                                             - this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][1],
                                       this.actors[groups[idx]][cellIdx].stats[12]
                                             + this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][2],
                                       0,
                                       this.direction,
                                       -this.viewport.cameraX,
                                       -this.viewport.cameraY);
                        }
                     } else {
                        // When stats[2] is nonzero, setDirection gets mode 1 and x is just
                        // stats[11] plus the frame's x offset, for example 100 + 4 = 104. Because
                        // the right edge is not used, no check for rotated directions is needed
                        // here.
                        this.setDirection(
                              1,
                              this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx]
                                    .stats[20]][frameIdx][3]);
                        this.setBounds(
                              this.frameData.imageRegions[groups[idx]][this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][0]]);
                        this.currentSheet = groups[idx];
                        // Same source choice as in the mirrored case: a nonzero imageRegions entry uses
                        // sprites[0].
                        if (this.frameData.imageRegions[groups[idx]][this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][0]][0]
                              != 0) {
                           this.game
                                 .drawRegionSprite(
                                       this.sprites[0],
                                       this.boundX,
                                       this.boundY,
                                       this.boundW,
                                       this.boundH,
                                       this.actors[groups[idx]][cellIdx].stats[11]
                                             + this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][1],
                                       this.actors[groups[idx]][cellIdx].stats[12]
                                             + this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][2],
                                       0,
                                       this.direction,
                                       -this.viewport.cameraX,
                                       -this.viewport.cameraY);
                        } else {
                           this.game
                                 .drawRegionSprite(
                                       this.images[this.currentSheet],
                                       this.boundX,
                                       this.boundY,
                                       this.boundW,
                                       this.boundH,
                                       this.actors[groups[idx]][cellIdx].stats[11]
                                             + this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][1],
                                       this.actors[groups[idx]][cellIdx].stats[12]
                                             + this.frameData.frameParts[groups[idx]][this.actors[groups[idx]][cellIdx].stats[20]][frameIdx][2],
                                       0,
                                       this.direction,
                                       -this.viewport.cameraX,
                                       -this.viewport.cameraY);
                        }
                     }
                  }
               }
            }
         }
      }

      // animState[1] is checked against effectFrames, but element 0 of each entry is used as an
      // effectTable row without a range check.
      if (this.animating
            && this.animState[0] == 0
            && this.animState[1] < this.effectFrames.length) {
         // Each entry is {effectTable row, x offset, y offset, direction code}, placed relative to
         // actors[0][0].
         for(int index = 0; index < this.effectFrames[this.animState[1]].length; ++index) {
            this.setDirection(1, this.effectFrames[this.animState[1]][index][3]);
            this.setBounds(this.effectTable[this.effectFrames[this.animState[1]][index][0]]);
            // Reads the camera through game.viewport, with 8 added to the negated x
            // offset. setDirection is always called with mode 1 here, so effect offsets are never
            // mirrored.
            this.game
                  .drawRegionSprite(
                        this.image,
                        this.boundX,
                        this.boundY,
                        this.boundW,
                        this.boundH,
                        this.actors[0][0].stats[11]
                              + this.effectFrames[this.animState[1]][index][1],
                        this.actors[0][0].stats[12]
                              + this.effectFrames[this.animState[1]][index][2],
                        0,
                        this.direction,
                        -this.game.viewport.cameraX + 8,
                        -this.game.viewport.cameraY);
         }
      }
   }
}
