/*
 * Holds the game's shared state as fields only, with no methods: MIDP lcdui image sets, fixed
 * integer tables, text arrays, and mutable counters, timers and view coordinates. Fields without
 * an access modifier, such as game, sprites, screenState and the view rectangle, are
 * package-visible, so other classes in the same package read and write this object's state
 * directly. Only the inline-initialised arrays and scalars have values at construction; every
 * other array, string and image reference starts as null or zero, so readers must not assume it
 * has been filled.
 */
import javax.microedition.lcdui.Image;

public final class Hero {
    GameCanvas game;
    private Camera camera;
    private Palette palette;
    Image[] sprites;
    private Image[] bgImages;
    private Image[] effectImages;
    private Image[] buttonImages;
    private Image[] skillImages;
    private Image[] cursorImages;
    private Image[] blockImages;
    /**
     * Six rows of two ints each, so a row index runs 0 to 5 and the second index only 0 or 1.
     */
    private int[][] gridSizes = {{9, 9}, {8, 9}, {8, 8}, {7, 10}, {5, 7}, {7, 7}};
    int screenState;
    Image[] backgroundImages;
    private int faceIndex;
    int selectedIndex;
    int[] buyCounts;
    /**
     * Twenty-one entries. The values do not rise steadily: index 4 holds 0 and index 17 drops back
     * to 70, so a lookup cannot assume the table is sorted.
     */
    private int[] levelThresholds = {10, 20, 30, 38, 0, 40, 48, 50, 60, 70, 75, 85, 95, 100, 110, 120, 150, 70, 120, 170,
            230};
    int[] itemIds;
    int[] choiceIds = {0, 1, 2};
    /**
     * Thirty-five entries, the same length as prices, so one index stays in bounds for both. Every
     * value here is at most 40, which is inside expTable's 41 entries.
     */
    int[] itemIds2 = {4, 5, 6, 7, 24, 8, 25, 9, 10, 26, 11, 12, 13, 27, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 29, 30,
            31, 32, 33, 34, 35, 37, 38, 39, 40};
    int[] currentPrices;
    /**
     * Costs, attackRanges and choiceIds each hold three entries, so an index from 0 to 2 is valid
     * in all of them.
     */
    int[] costs = {20, 20, 10};
    private int[] attackRanges = {40, 40, 20};
    int[] prices = {30000, 50000, 80000, 100, 20000, 500, 40000, 1000, 1500, 60000, 2000, 2500, 4000, 80000, 6000, 8000,
            10000, 15000, 20000, 30000, 40000, 50000, 60000, 90000, 200, 100, 100, 300, 600, 400, 800, 2000, 3000, 1500,
            4000};
    /**
     * Forty-one entries, indices 0 to 40, with several zeros; code that divides by or compares
     * against these values has to allow for 0.
     */
    private int[] expTable = {4, 4, 2, 0, 0, 0, 0, 20, 100, 200, 300, 400, 500, 800, 1200, 1600, 2000, 3000, 4000, 6000,
            8000, 10000, 12000, 14000, 4000, 8000, 12000, 16000, 0, 40, 20, 20, 60, 120, 80, 160, 0, 400, 600, 300, 800};
    private int bonusCount;
    private int goldCoins;
    private int repeatCount = 0;
    int healFactor = 3;
    int[] activeEffects;
    private int equipKind;
    int[] equippedIds;
    /**
     * Twenty-four entries ranging from 1 to 99.
     */
    private int[] levelRequirements = {1, 20, 30, 1, 10, 20, 20, 1, 30, 30, 40, 40, 40, 60, 60, 60, 80, 80, 80, 99, 1, 10,
            20, 30};
    private int comboCount = 0;
    int scrollOffset;
    /**
     * Four slots, the same count as the statLabels strings.
     */
    int[] levelBonus = {0, 0, 0, 0};
    int deathCount;
    int frameTick;
    /**
     * Starts at -1 rather than 0, so its initial value differs from any non-negative coordinate.
     */
    private int savedX = -1;
    int pendingAction;
    private int actionTimer = 0;
    /**
     * Six fixed integers. The last two are far larger than the first four, so this array mixes
     * values of very different scale.
     */
    int[] configValues = {9, 125, 302, 68, 11052187, 3947067};
    private short[][] frameData;
    Image[] dioImages;
    private int pageIndex;
    int cellRow;
    int level2;
    private int column;
    private boolean done = false;
    private int bottomY = 236;
    /**
     * Five counters, matching the five rows of equipCounts and enemyStats; all three start at
     * zero.
     */
    int[] counters = {0, 0, 0, 0, 0};
    /**
     * A five-by-four grid of zeros. A row index runs 0 to 4 and a column index 0 to 3, and
     * enemyStats below has the same shape.
     */
    int[][] equipCounts = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    int[][] enemyStats = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Four entries, the same length as shopTiers, so one index from 0 to 3 addresses both.
     */
    private int[] shopSizes = {2, 5, 10, 5};
    private int[] shopTiers = {1, 1, 2, 2};
    int pageCol;
    int pageCount;
    private int listOffset;
    private String[][] helpText;
    private String[] aboutLines = {"\u6e38\u620f\u540d\u79f0\uff1a\u82f1\u96c4\u4f20\u5947-\u8840\u6218\u5b64\u5c9b",
            "\u516c\u53f8\u540d\u79f0\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4", "\u5ba2\u670d\u7535\u8bdd\uff1a", " 010-55501234",
            "\u5ba2\u670dE-MAIL\uff1a", " support@studio.example", "\u7248\u672c\u53f7\uff1a1.0.0"};
    /**
     * Exactly two status strings, so an index into this array must be 0 or 1.
     */
    private String[] equipStatus = {"(\u5df2\u88c5\u5907)", "(\u672a\u8d2d\u4e70)"};
    private String[] statLabels = {"\u8840: ", "\u6280: ", "\u653b: ", "\u9632: "};
    private String[] bonusLabels;
    private String[] menuItems;
    private String[] cellLabels2;
    private char selfGlyph;
    private String[] itemNames;
    private String[] dialogLines2;
    private String[] hintTexts;
    private String[] buttonLabels;
    private String[] buttonLabels2;
    String[] endingTexts;
    private String[] loadStrings;
    private String[] introTexts;
    int messageIndex;
    String[][] dialogLines;
    String[][] cellLabels;
    private String[] actionLabels;
    String[] itemTitles;
    private String[] armorNames;
    private String[] bonusValues;
    private String[] equipLabels;
    private String[] questTexts;
    private String[] errorTexts;
    private String[][] levelNames;
    private String[] descriptions;
    private String[] creditTexts;
    private String[] chapterTitles;
    String caption;
    private String[] infoTexts;
    private int charWidth;
    private int lineHeight;
    int health;
    private int lastValue;
    private int animFrame;
    private int[] colorPalette;
    short animFrame2;
    private int chapterIndex;
    private int[] choiceTargets;
    private int[] choiceKeys;
    private int[] chapterPos;
    private int stepCount;
    private int cursor;
    byte direction;
    private int exitCode;
    private int frameCounter;
    private int critChance;
    private int bonusCounter;
    private int animStage;
    private int duration;
    private int pauseTicks;
    private int damageTaken;
    private int animTimer;
    private short[][][] actionAnim;
    private short[][] collisionMap;
    private short[][][] animationFrames;
    int mapWidth;
    int mapHeight;
    int cameraX;
    int animTick;
    byte animationFrame;
    private byte heroIndex;
    byte columnIndex;
    int[] colorCodes;
    private int[] enemyX;
    private int[] enemyY;
    private int[] animOffsets;
    private int[] bulletX;
    private int[] barColors;
    int bossPhase;
    private int[] boxRect;
    private int[] listRect;
    private int[] headRect;
    private int[] textPos;
    private int[] areaRect;
    int[] inventorySlots;
    private int[] buttonRect;
    int[][] costTargets;
    private int rowIndex;
    private int[][] costAmounts;
    int buyCount;
    private int[] enemyHp;
    private int[] enemyAttack;
    private int[] effectParams;
    int currentStage2;
    int stageTimer;
    short mapFrame;
    /**
     * Stays null until something assigns it, like the other uninitialised arrays here, and so do
     * the view fields below, which start at zero.
     */
    short[][] mapTiles;
    int viewX;
    int viewY;
    int viewWidth;
    private int tileOffsetX;
    private int tileOffsetY;
    int viewHeight;
    boolean paused;
    private String[] promptTexts;
    private String[][] storyTexts;
    private String[] tipTexts;
    private String[] shopTexts;
    private String titleText;
    private String subtitleText;
    private String footerText;
    private int textIndex;
    private String confirmText;
    private String cancelText;
    private String backText;
    private String statusText;
    private int textX;
    private int textY;
    private int textWidth;
    private int textHeight;
    private int textColor;
    private int textSpeed;
    int stageIndex;
    byte stageMode;
    private int[][] borderColors2;
    private String[] categoryNames;
    private int[] backgroundColors;
    private int[] borderColors;
    private int[] panelColors;
    private int[] comboTimers;
    private int[] boxColors;
    private int currentStage;
    private int currentChapter;
}
