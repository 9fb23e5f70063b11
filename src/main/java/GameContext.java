/*
 * Holds shared game state as fields with no methods: references to the canvas, controller, images
 * and a random source, plus counters and many literal lookup tables. Every table is built by an
 * array initialiser when the object is created, so its row counts and ragged row lengths are
 * fixed, and code indexing them must stay inside the shapes shown. Fields without initialisers
 * (images, cells, controller, frame and animation arrays, hitTimes) start as null and must be
 * assigned before anything reads them. Primitive fields without initialisers start at zero or
 * false.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Game state shared across the game: images, lookup tables and per-level data.
 */
public final class GameContext {
    GameCanvas game;

    Image image;
    Image[] images;
    Image[] sprites;
    /**
     * Starts at 0, the byte default.
     */
    private byte mode;
    /**
     * Starts at 2.
     */
    private int speed = 2;

    /**
     * Seven {x, y} pairs, and the first two rows are identical; the second values rise from -10 to
     * 8 without ever falling.
     */
    private int[][] bounceOffsets = {
        {8, -10}, {8, -10}, {8, -5}, {4, 0}, {2, 2}, {2, 8}, {0, 8}
    };
	
    /**
     * Ten pairs; the second values never decrease from row to row (-45, -45, -25, -16, ... 20,
     * 20), so any edit that reorders rows changes that progression.
     */
    private int[][] frameOffsets = {
        {2, -45}, {2, -45}, {2, -25}, {16, -16},
        {2, -10}, {2, 8}, {2, 12}, {0, 16}, {0, 20}, {0, 20}
    };
	
    /**
     * Eight pairs; the second values run -5, -5, -5, 0, 0, 5, 16, 16 and never decrease.
     */
    private int[][] jumpOffsets = {
        {20, -5}, {20, -5}, {20, -5}, {30, 0},
        {30, 0}, {25, 5}, {10, 16}, {0, 16}
    };

    /**
     * Seven pairs whose first value falls 10, 8, 6, 4, 2, 0, 0 while the second rises from -8 to
     * 16.
     */
    private int[][] dashOffsets = {
        {10, -8}, {8, -8}, {6, -4}, {4, 0}, {2, 4}, {0, 8}, {0, 16}
    };

    /**
     * Forty zero-filled entries, the same length as pendingTypes.
     */
    private int[] freeSlots = new int[40];

    /**
     * Starts at 0.
     */
    private int count = 0;

    Cell[][] cells;

    private InputQueue inputQueue;

    Controller controller;
	  
    private ResourceManager resources;    
	        
    private Player origin;
    
    Random random;
    
    /**
     * Forty entries, matching freeSlots in length.
     */
    private int[] pendingTypes = new int[40];

    /**
     * Thirty entries, the same length as highQueue.
     */
    private int[] lowQueue = new int[30];
    
    private int[] highQueue = new int[30];

    private int index = 0;
    
    private int health = 0;
    
    private int ammo = 0;

	/**
	 * Starts at 2.
	 */
	byte difficulty = 2;
	/**
	 * Starts at 0; animFrames below has four entries, so the valid indexes into it are 0 to 3.
	 */
	private byte cycleIndex;
	private byte[] animFrames = new byte[]{11, 12, 13, 14};

    /**
     * Four identical rows each holding 0, 1, 2, 3, so every entry equals its own column index; for
     * example, actionCodes[2][3] is 3.
     */
    byte[][] actionCodes = new byte[][] {
        {  0,  1,  2,  3},
        {  0,  1,  2,  3},
        { 0,  1,  2, 3},
        { 0,  1,  2,  3}
    };

    /**
     * Four rows of four; the values run 18 to 21 and then 23 to 34 in order, skipping 22.
     */
    private byte[][] animTable = new byte[][] {
    	{18,  19, 20, 21},
        {23, 24, 25, 26},
        {27, 28,29, 30},
        {31, 32, 33, 34},
    };
    
    /**
     * Five pairs in which the second value is never larger than the first; row 3 has both equal at
     * 7.
     */
    private int[][] restTimes = new int[][] {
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
    int[] codes = new int[]{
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
     * Starts as null, like the frame, animation and colour arrays that follow.
     */
    FrameData frameData;
	short[][] frameData2;
    short[][][] animations;
    
    int[][] counterA;
    int[][] colorTable;
    int[][] counterC;
    int[][] counterD;
    int[][] animTable2;
    
    int[] hitTimes;

    /**
     * Starts at 0.
     */
    int shift = 0;
    
    int cooldown;

    /**
     * Starts at 200, while health begins at 0.
     */
    int maxHp = 200;
	
    /**
     * Five timers that all start at 0; costs below has five entries too, so the two arrays line up
     * by index.
     */
    int[] bonusTimers = new int[]{0,0,0,0,0};
    /**
     * The first four entries are 2000 and the last is 200.
     */
    int[] costs = new int[]{2000,2000,2000,2000,200};

    /**
     * Starts at 100.
     */
    private int scale = 100;

    /**
     * Four rows of four strictly rising values; the first two rows are identical.
     */
    private int[][] thresholds = new int[][]{
        {10, 20, 30, 50},
        {10, 20, 30, 50},
        {20, 35, 55, 80},
        {30, 50, 70, 100}
    };
    
    /**
     * Four zero counters, parallel to the four cooldownValues.
     */
    int[] cooldowns = new int[]{0, 0,0,0};
    /**
     * Steps of 50, from 50 up to 200.
     */
    int[] cooldownValues = new int[]{50,100,150,200};
    int hitCooldown = 0;
    
    /**
     * Twenty entries; indexes 7 and 19 hold 0.
     */
    int[] rewards= new int[]{300, 900, 1500, 2000, 400, 50, 300, 0, 800, 500, 
    	400, 600, 700, 200, 500, 700, 900, 1100, 1400, 0};
    
    /**
     * Four groups of seven {start, end} pairs, and in every pair start is not greater than end.
     * The trailing comments number rows from 1, so label n is index n - 1. The first three groups
     * are identical; the fourth differs in rows 2, 3, 5, 6 and 7, for example {0, 49} in place of
     * {22, 49}.
     */
    int[][][] levelSpawns = new int[][][]{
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
    int[][] spawnPoints = new int[][]{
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
     */
    private int[][]  layout = new int[][]{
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
    private int[][] unlockIds = new int[][] {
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

    /**
     * Starts at 0, as do marginRight, endX and endY.
     */
    private int marginLeft;
    private int marginRight;

    private int endX;
    private int endY;
    
    /**
     * Five counters starting at 0; animating starts false.
     */
    private int[] animState = {0, 0, 0, 0, 0};
    boolean animating = false;
    
	/**
	 * Seven rows of five values; the first column is always 0, and the last two rows are
	 * identical.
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
    private int[][][] hitboxes = new int[][][]{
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
    int[] animFrames2 = new int[]{
    	26, 27, 28,29,30,31,32,
    	44, 45, 46, 47,
    	60, 61,
    };
    
    /**
     * Starts at 0; direction, the four bounds fields and currentSheet likewise start at 0.
     */
    byte flag;
    
    private int direction;
	
	private int boundX;
 	private int boundY;
	private int boundW, boundH;
    
	private int currentSheet;

     /**
      * Starts at 0.
      */
     private byte bossSpawned;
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
      * Starts false.
      */
     boolean gameOver;
}
