/*
 * Holds the state and fixed tables for a game board screen: image arrays, grid sizes, item, cost
 * and price tables, counters, rectangles and text arrays. The class declares no methods, so its
 * values are read and changed by other code through the package-private fields. Fields without
 * initializers start at Java defaults: zero for numbers, false for booleans, and null for arrays
 * and strings. Any such array, for example activeCosts, must therefore be assigned before it is
 * indexed.
 */
import javax.microedition.lcdui.Image;

public final class BoardView {

    GameContext    canvas;
    private Viewport camera;
    private LookupTables layout;
    Image[] backgroundImages;
    private Image[] iconImages;
    private Image[] textImages;
    private Image[] mapImages;
    private Image[] skillImages;
    private Image[] animationImages;
    private Image[] digitImages;

    /**
     * Six two-value pairs: the digit width and height that drawNumber uses with the digitImages
     * strip of the same index.
     */
    private int[][] digitSizes   = {{9, 9}, {8, 9}, {8, 8}, {7, 10}, {5, 7}, {7, 7}};
    int state;
    Image[] logoImages;
    private int counter;

    int selectedIndex;
    int[] buyCounts;
    /**
     * 21 entries, and the values do not keep rising. Index 4 holds 0 between 38 and 40, and index
     * 17 drops from 150 back to 70.
     */
    private int[] bonusTable = {10, 20, 30, 38, 0, 40, 48, 50, 60, 70, 75, 85, 95, 100, 110, 120, 150, 70, 120, 170, 230};

    int[] itemIds;
    int[] tabIndices = {0, 1, 2};
    /**
     * 35 item ids, the same length as goldPrices, so one index can pair the two arrays. The ids go
     * up to 40, which fits the 41 entries of itemPrices. For example, itemIds2[4] is 24, and
     * itemPrices[24] is 4000.
     */
    int[] itemIds2 = {4, 5, 6, 7, 24, 8, 25, 9, 10, 26, 11, 12, 13, 27, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 29, 30, 31, 32, 33, 34, 35, 37, 38, 39, 40};
    /**
     * No initializer, so this stays null until assigned. The three-entry baseCosts and altCosts
     * below have matching lengths.
     */
    int[] activeCosts;
    int[] baseCosts = {20, 20, 10};
    /**
     * Each entry is double the matching baseCosts entry: 40, 40 and 20 against 20, 20 and 10.
     */
    private int[] altCosts = {40, 40, 20};
    /**
     * Paired with itemIds2 by position. Entry 4 is 20000, and the id at that position is 24.
     */
    int[] goldPrices = {30000, 50000, 80000, 100, 20000, 500, 40000, 1000, 1500, 60000, 2000, 2500, 4000, 80000, 6000, 8000, 10000, 15000, 20000, 30000, 40000, 50000, 60000, 90000, 200, 100, 100, 300, 600, 400, 800, 2000, 3000, 1500, 4000};
    private int[] itemPrices = {4, 4, 2, 0, 0, 0, 0, 20, 100, 200, 300, 400, 500, 800, 1200, 1600, 2000, 3000, 4000, 6000, 8000, 10000, 12000, 14000, 4000, 8000, 12000, 16000, 0, 40, 20, 20, 60, 120, 80, 160, 0, 400, 600, 300, 800};
    private int quantity  ;
    private int coins  ;
    private int holdCounter = 0;
    /**
     * Tenths of the limit that one use of item 0 or 1 restores.
     */
    int healFactor = 3;
    int[] itemSlots;
    private int mode;
    int[] equippedIds;
    private int tickerOffset;
    /**
     * 24 entries, with thresholds from 1 up to 99.
     */
    private int[] levelRequirements = new int[]{1, 20, 30, 1, 10, 20, 20, 1, 30, 30, 40, 40, 40, 60, 60, 60, 80, 80, 80, 99, 1, 10, 20, 30};
    private int   battleTimer = 0;
    int scrollOffset;
    int[] baseStats = new int[]{0, 0, 0, 0};
    int scriptArgument;
    int progress;
    private int savedCameraX = -1;
    int subState ;
    private int actionState = 0;
    int[] boxRect = {9, 175, 222, 97, 11052187, 3947067};
    private short[][] cellGrid;
    Image[] cellImages;
    private int cellCol;
    int cellRow;

    int dialogIndex;
    private int charIndex;
    private boolean closed = false;
    private int bottomY = 316;


    int[] freePoints = new int[]{0, 0, 0, 0, 0};
    /**
     * Five rows of four counters each, the same shape as placedPoints. freePoints holds five single
     * values, one for each row index.
     */
    int[][] pendingPoints = new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    int[][] placedPoints = new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Four entries, the same length as heroPointsPerStep and baseStats.
     */
    private int[] pointsPerStep = new int[]{2, 5, 10, 5};
    private int[] heroPointsPerStep = new int[]{1, 1, 2, 2};
    int labelColumn;
    int labelRow;
    private int helpPage;
    private String[][] helpText;

    /**
     * Seven lines that alternate label lines with value lines. Each value line starts with a
     * space, so the value prints indented under its label.
     */
    private String[] contactInfo = new String[]{"游戏名称：英雄传奇-血战孤岛", "公司名称：示例工作室", "客服电话：", " 000-00000000", "客服E-MAIL：", " service@mail.example", "版本号：1.0.0"};
    private String[] equipStatusTexts = new String[]{"(已装备)", "(未购买)"};
    private String[] statLabels = new String[]{"血: ", "技: ", "攻: ", "防: "};
    private String[] itemActions;
    private String[] classNames;
    private String[] skillDescriptions;
    private char keyChar;
    private String[] questTitles;
    private String[] descriptions;
    private String[] questStatusNames;
    private String[] dialogTexts;
    private String[] buttonLabels;
    String[] endingTexts;
    private String[] loadingTips;
    private String[] prologueTexts;
    int loadingTipIndex;
    String[][] labelRows;
    String[][] actionTable;
    private String[] shopTexts;
    String[] itemNames;
    private String[] itemDescriptions;
    private String[] levelRequirementTexts;
    private String[] itemUseTexts;
    private String[] eventTexts;
    private String[] statusTexts;
    private String[][] attributeNames;
    private String[] respecTexts;
    private String[] attributeLabels;
    private String[] chapterTitles;
    String hintText;
    private String[] keyHelpTexts;
    private int charWidth;
    private int fontHeight;
    int hintTimer;
    private int lineCount;
    private int lineOffset;
    private int[] loadingBar;
    short cooldown;
    private int chapterIndex;

    private int[] stageIds;
    private int[] stageUnlockIds;
    private int[] chapterPositions;
    private int menuChoice;
    private int maxMenuChoice;
    byte direction;
    private int returnTarget;
    private int introTick;
    private int introLength;
    private int loadProgress;
    private int actionIndex;
    private int frameIndex;
    private int frameTick;
    private int stepIndex;
    private int phaseStep;
    private short[][][] actionData;
    private short[][] modules;
    private short[][][] animFrames;
    int volume;
    int cursorX2;
    int cursorY;
    int frame;
    byte blinkPhase;
    private byte currentCharacter;
    byte categoryIndex;
    int[] colorTable;
    private int[] hpBarRect;
    private int[] mpBarRect;
    private int[] progressBarRect;
    private int[] skillSlotX;
    private int[] barColors;
    int panelIndex;
    private int[] menuPanelRect;
    private int[] menuLayout;
    private int[] portraitFrame;
    private int[] weaponStatLayout;
    private int[] statLayout;
    int[] questStates;
    int[][] questTargets;
    private int[][]   questAmounts;
    int killCount;
    private int[] characterRect;
    private int[] levelUpFrame;
    private int[] levelUpSprites;
    int subAction;
    int difficulty;
    short dialogState    ;
    short[][] animationFrames;
    int lives;
    int returnScreen;
    int returnState;
    private int returnCursorX;
    private int returnCursorY;
    int alertLevel;
    boolean dirty;
    private String[] rankTexts;
    private String[][] detailTexts;
    private String[] endingMessages;
    private String[] bodyTexts;
    private String gatewayCode;
    private String passwordText;
    private String lastMessage;
    private int defaultDifficulty;
    private String itemName;
    private String bossName;
    private String targetUrl;
    private String extraInfo;
    private int drawMode;
    private int partX;
    private int partY;
    private int partW;
    private int partH;
    private int partImage;
    int flagBits;
    byte spawnCount;
    private int[][] borderColors;
    private String[] categoryNames;
    private int[] bgColors;
    private int[] panelColors;
    private int[] tabColors;
    private int[] highlightColors;
    private int[] bgColors2;
    private int digitCount;
    private int digitScale;


}
