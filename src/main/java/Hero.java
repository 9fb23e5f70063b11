/*
 * Holds the game's shared state in the fields below (MIDP lcdui image sets, fixed
 * integer tables, text arrays, and mutable counters, timers and view coordinates), and runs every
 * menu, HUD, dialogue and shop screen in the methods after them. Fields without
 * an access modifier, such as game, sprites, screenState and the view rectangle, are
 * package-visible, so other classes in the same package read and write this object's state
 * directly. Only the inline-initialised arrays and scalars have values at construction; every
 * other array, string and image reference starts as null or zero, so readers must not assume it
 * has been filled.
 */
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hero {
    /**
     * Package-visible canvas reference; its font is read at the end of the constructor, so the
     * canvas and its font must already exist when a Hero is built.
     * The shared canvas. afterStep reads and writes its gameState, world, sequencer,
     * scriptRunner and viewport, so whatever a branch writes here is what the canvas acts on next
     * tick.
     * Supplies the sprite drawing calls and the level, script and scenery data that draw reads
     * every frame.
     */
    GameCanvas game;
    private Camera camera;
    /**
     * A new Palette is created in each constructor call rather than passed in by the caller.
     * Layout arrays read by name in draw: buttonColors anchors every pop-up box, and bgColors,
     * textColors, barColors, highlightColors, shadowColors, borderColors, iconColors and stripColors
     * place the list, shop, grid and menu screens.
     */
    private Palette palette;
    /**
     * Read by fixed slots, for example 10 as the backing tile under every icon cell and 2 as the
     * segment repeated five times along the dialogue box.
     */
    Image[] sprites;
    private Image[] bgImages;
    private Image[] effectImages;
    private Image[] buttonImages;
    private Image[] skillImages;
    /**
     * Never assigned by the constructor, so it is still null when the constructor tests it to
     * decide whether loadResources runs.
     */
    private Image[] animImages;
    private Image[] digitImages;
    /**
     * Six rows of two ints each, so a row index runs 0 to 5 and the second index only 0 or 1.
     * Width/height pairs passed to drawNumber as digit cell sizes; drawKeyBadge uses row 2 for single
     * digits and row 5 for values of ten and above.
     * Each pair is passed to drawNumber together with digitImages of the same index, so
     * digitSizes[n] and digitImages[n] must stay matched; row 5 is not read by draw.
     */
    private int[][] digitSizes = {{9, 9}, {8, 9}, {8, 8}, {7, 10}, {5, 7}, {7, 7}};
    /**
     * Set to -2 before any image loads, so it holds -2 even when loading fails.
     * Selects the afterStep branch. A branch hands control back by setting this, usually to 0,
     * together with game.gameState.
     * Selects which case of processInput handles input; the values used run from 0 to 25, with
     * gaps.
     * Chooses the branch of draw; -1 draws a progress bar from loadProgress and -2 a centred
     * image on a filled background.
     */
    int screenState;
    Image[] logoImages;
    int screenTicks;
    /**
     * Cursor into the current list. Branches that open a list reset it, and pendingAction 6 places
     * it at 2.
     * Cursor into lists; on screen 2 it spans 0..41 as a grid six wide, on screen 6 and screen 9
     * it picks a row 0..3.
     */
    int selectedIndex;
    /**
     * Per-entry counts kept parallel to itemIds and always allocated with itemIds.length. Screen 7
     * reads them against currentPrices at the same index.
     * Quantity per shop row on screen 7, allocated with the length of itemIds when screen 11 opens
     * the shop and set back to null when the shop is left.
     */
    int[] buyCounts;
    /**
     * Twenty-one entries. The values do not rise steadily: index 4 holds 0 and index 17 drops back
     * to 70, so a lookup cannot assume the table is sorted.
     * Has 21 entries, read by updateBonus at index equippedIds[1] - 7, so equipped ids 7 to 27 map
     * to entries 0 to 20.
     */
    private int[] armorDefense = {10, 20, 30, 38, 0, 40, 48, 50, 60, 70, 75, 85, 95, 100, 110, 120, 150, 70, 120, 170,
            230};
    int[] itemIds;
    /**
     * Three entries, each equal to its own index.
     * choiceIds pairs with choicePrices, and shopItemIds pairs with prices. currentPrices and
     * itemIds are assigned these arrays by reference, not copied, so the list reads these tables
     * directly.
     * Item ids offered by the shop opened from screen 11, one per row.
     */
    int[] choiceIds = {0, 1, 2};
    /**
     * Thirty-five entries, the same length as prices, so one index stays in bounds for both. Every
     * value here is at most 40, which is inside the 41 entries of sellPrices.
     */
    int[] shopItemIds = {4, 5, 6, 7, 24, 8, 25, 9, 10, 26, 11, 12, 13, 27, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 29, 30,
            31, 32, 33, 34, 35, 37, 38, 39, 40};
    /**
     * Points at either choicePrices or prices, chosen in screen 3 by actionParam or by pendingAction
     * 6. Screen 7 multiplies it entry by entry with buyCounts.
     * Unit price per shop row, compared with the coins still unspent; screen 11 points it at
     * choicePrices.
     */
    int[] currentPrices;
    /**
     * Costs, choicePrices and choiceIds each hold three entries, so an index from 0 to 2 is valid
     * in all of them.
     */
    int[] costs = {20, 20, 10};
    /**
     * Used as the price table when the three-entry choiceIds list is opened.
     * Serves as the price list for the shop opened from screen 11, so its row 0 costs 40 coins per
     * unit.
     */
    private int[] choicePrices = {40, 40, 20};
    /**
     * Looked up by item id minus 4 when buying on screen 2, and by fixed index on screen 14; for
     * example id 5 gives prices[1] = 50000, the same cost screen 14 charges before setting
     * itemCounts[5].
     * Read in draw as prices[id - 4] for an inventory item id, so item 4 costs prices[0] = 30000;
     * the pending-action buy boxes also show the fixed entries 1 and 7.
     */
    int[] prices = {30000, 50000, 80000, 100, 20000, 500, 40000, 1000, 1500, 60000, 2000, 2500, 4000, 80000, 6000, 8000,
            10000, 15000, 20000, 30000, 40000, 50000, 60000, 90000, 200, 100, 100, 300, 600, 400, 800, 2000, 3000, 1500,
            4000};
    /**
     * Forty-one entries, indices 0 to 40, with several zeros; code that divides by or compares
     * against these values has to allow for 0.
     * Forty-one entries, not monotonic (14000 is followed by 4000) and with zeros at several
     * positions.
     * Sale value per item id: goldCoins = sellPrices[id] * quantity, so selling 3 of id 8 yields 3
     * * 100 = 300; a zero entry sends the sale to step 13.
     */
    private int[] sellPrices = {4, 4, 2, 0, 0, 0, 0, 20, 100, 200, 300, 400, 500, 800, 1200, 1600, 2000, 3000, 4000, 6000,
            8000, 10000, 12000, 14000, 4000, 8000, 12000, 16000, 0, 40, 20, 20, 60, 120, 80, 160, 0, 400, 600, 300, 800};
    /**
     * Sell quantity on screen 2 step 4. It starts at 0; the increase key stops at the item's stock
     * and the decrease key stops at 1.
     * Quantity shown between the two arrows in the inventory quantity box.
     */
    private int quantity;
    /**
     * Coin amount of the current deal: sale proceeds on screen 2, basket total on screen 7, and
     * the fee on screen 6. Each is checked against itemCounts[42].
     * Pending coin amount: the shop header shows itemCounts[42] minus goldCoins, and the inventory
     * and menu boxes print it as is.
     */
    int goldCoins;
    /**
     * Frames a repeat mask has been held, capped at 20; repeat steps fire only once it passes 10,
     * then once per frame.
     */
    private int repeatCount = 0;
    /**
     * Tenths of the maximum restored by a healing item: with 3 and a maximum of 200, one use adds
     * 60.
     */
    int healFactor = 3;
    /**
     * Item id per slot of the screen 2 grid; -1 marks an empty slot, and pruneItems runs after
     * stock falls.
     * Item ids kept packed at the front; -1 marks an empty slot, and every -1 comes after all
     * real ids.
     */
    int[] inventoryIds;
    /**
     * Records which branch last used an item: the id itself for ids 0 and 1, 2 for ids 3–6, 3 for
     * ids 7–27.
     */
    private int equipKind;
    /**
     * Slot 0 holds the chosen id from 3–6 and slot 1 the chosen id from 7–27.
     * Slot 1 is read by addItem and updateBonus; -1 there means nothing is equipped.
     */
    int[] equippedIds;
    /**
     * Twenty-four entries ranging from 1 to 99.
     * Indexed by item id minus 4 and compared with stats[9]; for example id 8 reads index 4, so it
     * needs 10.
     */
    private int[] levelRequirements = {1, 20, 30, 1, 10, 20, 20, 1, 30, 30, 40, 40, 40, 60, 60, 60, 80, 80, 80, 99, 1, 10,
            20, 30};
    /**
     * Scratch value in the inventory grid: first the flat slot index, then the item id found
     * there, or -1 when the slot lies past the end of inventoryIds.
     */
    private int gridItem = 0;
    /**
     * First visible list row. When screen 3 handles actionKind 6 it sets this to cameraX - 5,
     * floored at 0.
     * First visible row; on screen 2 it counts rows of six slots.
     */
    int scrollOffset;
    /**
     * Four slots, the same count as the statLabels strings.
     * Base values printed for the four hero stat rows, before the bonus from pendingPoints[4] is
     * added.
     */
    int[] statValues = {0, 0, 0, 0};
    /**
     * Reused as a selector rather than a running count. Screen 3 copies it into the sequencer
     * frame for actionKind 0, picks the list for actionKind 1, and moves it into subState for
     * actionKind 4, clearing it afterwards for the last two.
     */
    int actionParam;
    /**
     * Pan phase for screen 14. 1 pans left, 2 pans right and then becomes 3, 3 pans back, and 0 is
     * idle. Screen 14 exits at once only when both this and pendingAction are 0.
     */
    int frameTick;
    /**
     * -1 means no position is stored. It is filled on the first tick of pan phase 1 or 2 and set
     * back to -1 only when phase 3 finishes.
     */
    private int savedX = -1;
    /**
     * Queued follow-up for screen 14, where each value runs a timed effect. Screen 3 uses it as
     * the next level for actionKind 5 and as the slot index for actionKind 6.
     * Step of screen 14: 4 and 8 offer a purchase, and 12–15 are the outcomes.
     */
    int pendingAction;
    /**
     * Tick counter for screen 14 actions. Most actions finish when it passes 20 or 30, and
     * pendingAction 3 also acts at exactly 10.
     */
    private int actionTimer = 0;
    /**
     * Six fixed integers. The last two are far larger than the first four, so this array mixes
     * values of very different scale.
     * Element 2 minus 8 is the wrap width that beginText and loadDioText pass to countLines.
     * 2,3为宽高
     * 4为边框颜色
     * 5为框内颜色
     */
    int[] dialogRect = {9, 125, 302, 68, 11052187, 3947067};
    private short[][] dioFaces;
    Image[] dioImages;
    private int pageIndex;
    /**
     * Row of dioTexts whose pages screen 3 steps through.
     */
    int dioRow;
    int dioIndex;
    private int closeDelay;
    /**
     * Set outside afterStep. Screen 3 treats it as the end of a dialog and finishes two ticks
     * later.
     * While false, screen 3 draws the story box; once true that screen draws nothing.
     */
    private boolean done = false;
    /**
     * Baseline for the footer label on screen 4.
     * Baseline for the soft-button labels, which are drawn with a BOTTOM anchor so the text sits
     * just above it.
     */
    private int bottomY = 236;
    /**
     * Five counters, matching the five rows of pendingPoints and spentPoints; all three start at
     * zero.
     * Unspent points per owner: index 0–3 for actors[40+index], index 4 for actors[0][0].
     * Remaining points: index 4 is printed on the hero screen, indices 0 to 3 per weaponIndex on the
     * weapon screen.
     */
    int[] freePoints = {0, 0, 0, 0, 0};
    /**
     * A five-by-four grid of zeros. A row index runs 0 to 4 and a column index 0 to 3, and
     * spentPoints below has the same shape.
     * Points placed but not yet committed; commit turns them into flags and keeps only the
     * remainder.
     * Rows 0 to 3 belong to each weaponIndex on the weapon screen and row 4 to the hero screen; each
     * row holds four stat counters.
     */
    int[][] pendingPoints = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Running total of points placed per column, used by screen 6 to undo every commit.
     */
    int[][] spentPoints = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Four entries, the same length as heroPointRates, so one index from 0 to 3 addresses both.
     * Divisors for the weapon screen: a count at or above weaponPointRates[i] prints its whole multiples
     * as a bonus.
     */
    private int[] weaponPointRates = {2, 5, 10, 5};
    /**
     * Divisors for hero stats 2 and 3; for stats 0 and 1 the value 1 only gates the bonus, which
     * is then three per point.
     */
    private int[] heroPointRates = {1, 1, 2, 2};
    int npcLine;
    int npcIndex;
    /**
     * Help page shown on screen 16, kept within 0..helpText.length-1.
     */
    private int helpPage;
    private String[][] helpText;
    private String[] aboutLines = {"\u6e38\u620f\u540d\u79f0\uff1a\u82f1\u96c4\u4f20\u5947-\u8840\u6218\u5b64\u5c9b",
            "\u516c\u53f8\u540d\u79f0\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4", "\u5ba2\u670d\u7535\u8bdd\uff1a", " 010-55501234",
            "\u5ba2\u670dE-MAIL\uff1a", " support@studio.example", "\u7248\u672c\u53f7\uff1a1.0.0"};
    /**
     * Exactly two status strings, so an index into this array must be 0 or 1.
     * Index 0 is appended to equipped items and index 1 to items not yet bought.
     */
    private String[] equipStatus = {"(\u5df2\u88c5\u5907)", "(\u672a\u8d2d\u4e70)"};
    private String[] statLabels = {"\u8840: ", "\u6280: ", "\u653b: ", "\u9632: "};
    /**
     * Two labels, indexed 0 and 1.
     */
    private String[] itemActions;
    private String[] weaponNames;
    /**
     * Sixteen entries, four times the length of weaponNames.
     */
    private String[] skillDescriptions;
    private char selfGlyph;
    private String[] questNames;
    private String[] questDescriptions;
    private String[] questStatusTexts;
    private String[] messageTexts;
    private String[] softKeyLabels;
    String[] endingTexts;
    private String[] loadStrings;
    private String[] introTexts;
    int messageIndex;
    String[][] dialogLines;
    String[][] dioTexts;
    private String[] actionLabels;
    String[] itemTitles;
    private String[] itemDescriptions;
    private String[] requiredLevelTexts;
    private String[] itemMessages;
    private String[] eventTexts;
    private String[] errorTexts;
    /**
     * Two rows of four strings each, so valid indexes run from [0][0] to [1][3].
     */
    private String[][] statHints;
    private String[] respendTexts;
    private String[] weaponStatLabels;
    private String[] chapterTitles;
    String caption;
    private String[] tutorialTexts;
    /**
     * Stays 0 until the last lines of the constructor, so loadResources and initTable see 0 here
     * when called from the constructor.
     * Width of one character in pixels; the wrapping methods divide by it, so it must be nonzero
     * and no larger than the wrap width.
     */
    private int charWidth;
    private int lineHeight;
    int captionTicks;
    private int textLineCount;
    /**
     * Text reveal position: each press adds 3 until it comes within 3 of textLineCount, and the next
     * press turns the page.
     */
    int textScroll;
    private int[] loadingBarRect;
    short maxStage;
    private int chapterIndex;
    /**
     * Four entries, while chapterUnlockSlots has three, so the two arrays are not index-for-index
     * parallel.
     * Per chapter, the level that screen 25 starts.
     */
    private int[] chapterLevels;
    /**
     * Per chapter, the column of scriptRunner.entryStates[4] that must reach 3 before the next chapter
     * can be chosen.
     */
    private int[] chapterUnlockSlots;
    /**
     * Eight values; the last is 0.
     */
    private int[] chapterPos;
    private int menuIndex;
    /**
     * Highest main-menu index; the menu cursor wraps between 0 and this value.
     */
    private int menuLastIndex;
    byte continueFlag;
    /**
     * Where help and options return to: 0 to the main menu (screen 5), 1 to the screen 11 list.
     */
    private int backTarget;
    private int frameCounter;
    private int loadingStart;
    private int loadProgress;
    private int animStage;
    private int shownFrame;
    private int stepTicks;
    private int animStep;
    private int titlePhase;
    private short[][][] actionAnim;
    private short[][] animModules;
    private short[][][] animationFrames;
    int volume;
    /**
     * Sub-state of whichever screen is active, not a map size. Negative values count animTick
     * before moving on; screen 4 writes 1, 9 or 10 from a dialog result; screen 13 steps it
     * through prologue pages.
     */
    int subState;
    /**
     * In screen 3 with actionKind 6 it is the questStates index taken from pendingAction. In
     * screen 6 a value of 0 picks the formula based on actors[0][0].
     */
    int cameraX;
    /**
     * Short per-sub-state tick counter. Branches that do not use it force it back to 0 so the next
     * timed sub-state starts fresh.
     */
    int animTick;
    byte animationFrame;
    /**
     * Weapon 0–3 chosen on screen 1; it addresses actors[40 + weaponIndex] and the matching rows of the
     * allocation arrays.
     */
    private byte weaponIndex;
    byte columnIndex;
    int[] colorCodes;
    /**
     * hpBarRect and mpBarRect share their first and third entries (43 and 58) and differ only in the
     * second and fourth.
     */
    private int[] hpBarRect;
    private int[] mpBarRect;
    private int[] powerBarRect;
    private int[] skillSlotX;
    private int[] barColors;
    /**
     * Cursor on the screen 11 list, kept below listRect[0].
     */
    int pauseCursor;
    private int[] boxRect;
    private int[] listRect;
    /**
     * Seven values; the first and the last three are the same as in weaponHeadRect.
     */
    private int[] headRect;
    private int[] textPos;
    private int[] areaRect;
    /**
     * List read by screen 10; the cursor only moves onto a positive slot, so the first zero ends
     * the list.
     * Per-entry states for the quest list; an entry is listed only when its value is above 0, and
     * that value also indexes questStatusTexts.
     */
    int[] questStates;
    private int[] questScrollRect;
    /**
     * Package-visible; its rows are paired by shape with costAmounts, as built in the constructor.
     * For each task, its requirement ids: below 100 an item id drawn from projectilePool.propImages,
     * 100 and above an enemy requirement drawn from enemyImages[id - 105].
     */
    int[][] costTargets;
    private int rowIndex;
    /**
     * Target amount for each requirement, parallel to costTargets.
     */
    private int[][] costAmounts;
    int killCount;
    private int[] weaponHeadRect;
    private int[] levelUpRect;
    private int[] levelUpParts;
    int deathState;
    int deathTimer;
    /**
     * Handshake for screen 4. 0 is idle, 1 means the form is open, and 2 and 3 are outcomes that
     * afterStep reads and turns back into 0.
     */
    short mapFrame;
    /**
     * Stays null until something assigns it, like the other uninitialised arrays here, and so do
     * the view fields below, which start at zero.
     * Package-visible; filled in the constructor with six rows.
     * One row per listed entry on screen 4; [0] chooses the confirmation text and [1] equal to 1
     * chooses the first price label.
     */
    short[][] mapTiles;
    /**
     * Row index into storyTexts and shopTexts for screen 4. Values of 4 and up choose subState
     * 9 or 10 instead of 1.
     */
    int viewX;
    /**
     * returnGameState and returnScreenState store gameState and screenState before a side screen opens, so
     * screen 4 can restore them along with returnSubState and returnCameraX as subState and cameraX.
     */
    int returnGameState;
    int returnScreenState;
    private int returnSubState;
    private int returnCameraX;
    int viewHeight;
    /**
     * Package-visible flag that other classes can switch.
     */
    boolean paused;
    private String[] promptTexts;
    /**
     * Six rows of two strings each; the row count equals the length of shopTexts.
     */
    private String[][] storyTexts;
    private String[] tipTexts;
    /**
     * Six codes kept as strings so their leading zero survives.
     */
    private String[] shopTexts;
    private String titleText;
    /**
     * host and footerText are strings rather than ints, so the leading zeros in "001" are kept.
     */
    private String subtitleText;
    private String footerText;
    private int textIndex;
    private String confirmText;
    private String cancelText;
    private String backText;
    private String statusText;
    private int partTransform;
    private int partSrcX;
    private int partSrcY;
    private int partWidth;
    private int partHeight;
    private int partImage;
    int stageIndex;
    byte cutsceneStarted;
    /**
     * Two rows, where only the first holds any values.
     * Its row count sets how many layers drawFramedRect paints, but only row 0 supplies colours.
     */
    private int[][] borderColors2;
    private String[] categoryNames;
    /**
     * One colour per nested full-screen rectangle, each inset one more pixel than the last.
     */
    private int[] backgroundColors;
    private int[] borderColors;
    private int[] panelColors;
    private int[] rowHighlightColors;
    private int[] boxColors;
    /**
     * digitCount and powerOfTen both start at 1, not 0.
     * Scratch values for drawNumber: the digit count and a growing power of ten, overwritten on
     * every call.
     */
    private int digitCount;
    private int powerOfTen;

/*
 * Holds the game's fixed tables (message strings, number lists, color values and paired cost rows)
 * and builds every one of them in the constructor. The constructor fills all tables, stores the
 * GameCanvas and Camera it is given, creates a Palette, loads two logo images, then calls
 * loadResources and initTable, and reads font metrics from the canvas last. Fields without the
 * private modifier are package-visible, so other classes in the same package can read and change
 * them directly. An IOException while loading images is caught and printed, and construction still
 * finishes.
 */
    /**
     * Fills every table first, then stores the references, then loads images and resources, and
     * reads font metrics last. A null game throws a NullPointerException at the font read. A null
     * camera is stored without a check.
     */
    public Hero(GameCanvas game, Camera camera) {
        this.itemActions = new String[]{"\u4f7f\u7528", "\u5356\u51fa"};
        weaponNames = new String[]{"\u5200", "\u52fe", "\u97ad", "\u9524"};
        skillDescriptions = new String[]{"\u5411\u524d\u76f4\u523a\u4e00\u5b9a\u8ddd\u79bb\uff0c\u6d88\u801710\u70b9\u6280\u529b",
                "\u539f\u5730\u5411\u524d\u98de\u51fa\u4e00\u4e2a\u71c3\u70e7\u7684\u6731\u96c0\uff0c\u6d88\u801720\u70b9\u6280\u529b",
                "\u5de6\u53f3\u6a2a\u65a9\uff0c\u5411\u524d\u4e00\u5b9a\u8ddd\u79bb\u7684\u8f6c\u4f53\u653b\u51fb\uff0c\u6d88\u801730\u70b9\u6280\u529b",
                "\u4e0b\u5760\u5206\u8eab\u65a9\uff0c\u8df3\u8d77\u5411\u4e0b\uff0c\u4e24\u7aef\u5206\u88c2\u51fa\u71c3\u70e7\u7684\u6731\u96c0\uff0c\u6d88\u8017\u6280\u529b50",
                "\u5411\u524d\u65b9\u4e00\u5b9a\u8ddd\u79bb\u523a\u51fa,\u5177\u6709\u6781\u5f3a\u7684\u7a7f\u900f\u529b,\u6d88\u8017\u6280\u529b10",
                "\u5411\u524d\u4e00\u5b9a\u8ddd\u79bb\u98de\u51fa\u4e00\u53ea\u767d\u864e\uff0c\u6d88\u8017\u6280\u529b20",
                "\u539f\u5730\u5de6\u53f3\u5206\u65a9\uff0c\u5e76\u6ed1\u52a8\u6301\u7eed\u653b\u51fb\uff0c\u6d88\u8017\u6280\u529b30",
                "\u5411\u524d\u91ca\u653e\u51fa\u591a\u53ea\u767d\u864e\uff0c\u6d88\u8017\u6280\u529b50",
                "\u5411\u524d\u4e00\u4e2a\u91cd\u51fb\uff0c\u6d88\u8017\u6280\u529b20",
                "\u524d\u65b9\u6cbf\u5730\u9762\u98de\u51fa\u4e00\u53ea\u9752\u9f99\uff0c\u6d88\u8017\u6280\u529b35",
                "\u5de6\u53f3\u6a2a\u65a9\uff0c\u5e76\u8f6c\u4f53\u65cb\u8f6c\u653b\u51fb\uff0c\u6d88\u8017\u6280\u529b55",
                "\u7531\u5730\u4e0b\u5411\u4e0a\u7a9c\u51fa\u4e00\u53ea\u9752\u9f99\uff0c\u4ea7\u751f\u5f3a\u5927\u7684\u653b\u51fb\u4f24\u5bb3\u654c\u4eba\uff0c\u6d88\u8017\u6280\u529b80",
                "\u5411\u5730\u9762\u4e00\u4e2a\u91cd\u529b\u7838\u5411\u5730\u9762\uff0c\u6d88\u8017\u6280\u529b30",
                "\u524d\u65b9\u7531\u5730\u9762\u51fa\u73b0\u4e00\u6392\u51f8\u8d77\u7684\u5c71\u77f3\uff0c\u6d88\u8017\u6280\u529b50",
                "\u539f\u5730\u653b\u51fb\uff0c\u8df3\u8d77\u540e\u5f2f\u8eab\u4e0b\u7838\uff0c\u4ea7\u751f\u5f3a\u5927\u7684\u4f24\u5bb3\uff0c\u6d88\u8017\u6280\u529b70",
                "\u7a7a\u4e2d\u51fa\u73b0\u591a\u53ea\u53d8\u5927\u7684\u6d41\u661f\u9524\u7838\u5411\u5730\u9762\uff0c\u6d88\u8017\u6280\u529b100"};
        selfGlyph = '\u6211';   //用来测字号
        questNames = new String[]{"\u4ec7\u6068", "\u519b\u4e8b\u5e03\u9632\u56fe", "\u793c\u7269",
                "\u6b66\u85cf\u7684\u4f69\u5200", "\u7279\u6b8a\u7684\u5fc3\u610f", "\u627f\u8bfa\uff08\u4e00\uff09",
                "\u5584\u610f\u7684\u5e2e\u52a9", "\u5c71\u6d1e\u63a2\u79d8", "\u627f\u8bfa\uff08\u4e8c\uff09"};
        questDescriptions = new String[]{"\u6740\u638930\u4e2a\u9b3c\u5b50\u5175",
                "\u4ece\u5b88\u62a4\u5b98\u6b66\u85cf\u624b\u91cc\u5f3a\u53d6\u9493\u9c7c\u5c9b\u519b\u4e8b\u5e03\u9632\u56fe",
                "\u83b7\u5f97\u4e00\u628a\u519b\u5200\u9001\u7ed9\u674e\u56e2\u957f\u4f5c\u4e3a\u751f\u65e5\u793c\u7269",
                "\u7b54\u5e94\u9001\u7ed9\u8d75\u653f\u59d4\u6b66\u85cf\u7684\u4f69\u5200",
                "\u83b7\u5f97\u4e00\u628a\u5c0f\u624b\u67aa\uff0c\u9001\u7ed9\u7389\u513f\u4f5c\u4e3a\u9632\u8eab\u6b66\u5668",
                "\u7b54\u5e94\u674e\u56e2\u957f\u5e2e\u4ed6\u5f04\u4e00\u4e2a\u8fde\u7684\u88c5\u5907",
                " \u83b7\u53d630\u628a\u523a\u5200\u7528\u6765\u5e2e\u52a9\u90e8\u961f\u8fdb\u884c\u523a\u6740\u7ec3\u4e60",
                "\u8fdb\u5165\u5c71\u6d1e\u540e\u6740\u6b7b50\u4e2a\u9b3c\u5b50\u5175",
                "\u7b54\u5e94\u674e\u56e2\u957f\u5e2e\u4ed6\u5f04\u4e00\u4e2a\u8fde\u7684\u88c5\u5907"};
        questStatusTexts = new String[]{"", "\u672a\u5b8c\u6210", "\u5df2\u5b8c\u6210", "\u5b8c\u6210"};
        messageTexts = new String[]{"\u662f\u5426\u6e05\u7a7a\u8bb0\u5f55", "\u662f", "\u5426",
                "\u6e38\u620f\u4fdd\u5b58\u4e2d...",
                "\u5c71\u6d1e\u63a2\u79d8\uff0c\u6740\u6b7b50\u4e2a\u9b3c\u5b50\u5175",
                "\u5f53\u524d\u5173\u5361\u9700\u8981200\u79d2\u5185\u901a\u8fc7\uff0c\u5426\u5219\u89c6\u4e3a\u95ef\u5173\u5931\u8d25",
                "\u65f6\u95f4\u5230\uff0c\u95ef\u5173\u5931\u8d25\u3002\u7cfb\u7edf\u4f1a\u81ea\u52a8\u8fd4\u56de\u6751\u5e84",
                "\u60a8\u8fd8\u6709\u4efb\u52a1\u6ca1\u4ea4  \u4e00\u4f1a\u5728\u8fc7\u6765\u5427",
                "\u9700\u8981\u5c06\u5f53\u524d\u623f\u95f4\u7684\u654c\u4eba\u5168\u90e8\u6d88\u706d",
                "\u9700\u8981\u7a7f\u4e0a\u9632\u62a4\u670d\u624d\u80fd\u8fdb\u5165"};
        softKeyLabels = new String[]{"\u786e\u5b9a", "\u8fd4\u56de", "\u53d1\u9001", "\u660e\u7ec6", "\u9886\u53d6",
                "\u5df2\u9886\u53d6"};
        endingTexts = new String[]{"\u9b54\u529b\u4e0d\u8db3",
                "\u9493\u9c7c\u5c9b\u6218\u6597\u80dc\u5229\u4e86\uff0c\u4e49\u7236\u83b7\u6551\u4e86\uff0c\u6b64\u65f6\u7684\u9648\u632f\u56fd\u60f3\u5f97\u66f4\u591a\u7684\u4fbf\u662f\u9526\u7389\uff0c\u4f46\u4ed6\u54ea\u77e5\u9053\uff0c\u5c31\u5728\u4ed6\u79bb\u5f00\u6751\u5e84\u7684\u5f53\u65e5\uff0c\u9b3c\u5b50\u88ad\u51fb\u4e86\u6751\u843d\uff0c\u6751\u91cc\u6240\u6709\u7684\u7537\u7684\u90fd\u88ab\u6740\u6389\u4e86\uff0c\u800c\u5973\u7684\u90fd\u88ab\u6293\u5230\u9b3c\u5b50\u9a7b\u5b88\u7684\u53bf\u57ce\u3002\u56de\u5230\u6751\u5b50\u540e\u7684\u4ed6\u5728\u5f97\u77e5\u8fd9\u6837\u4e00\u4e2a\u6674\u5929\u9739\u96f3\u540e\u7684\u6d88\u606f\u540e\u53c8\u4f1a\u6709\u4ec0\u4e48\u6837\u7684\u4e3e\u52a8\u5462\uff1f\u66f4\u591a\u7cbe\u5f69\u8ba9\u6211\u4eec\u5173\u6ce8\u82f1\u96c4\u4f20\u5947\u7b2c\u4e8c\u90e8\u3002",
                "\u6e38\u620f\u5df2\u901a\u5173\uff0c\u611f\u8c22\u60a8\u7684\u53c2\u4e0e"};
        messageIndex = 0;
        actionLabels = new String[]{"\u8d2d\u4e70\u56de\u57ce\u5377\u8f74\u8fd4\u56de\u6751\u5b50",
                "\u8d2d\u4e70\u6210\u529f\uff0c\u5df2\u653e\u5165\u80cc\u5305",
                "\u91d1\u5e01\u4e0d\u8db3\u65e0\u6cd5\u8d2d\u4e70",
                "\u91d1\u5e01\u4e0d\u8db3\u65e0\u6cd5\u8d2d\u4e70\uff0c\u7b49\u6512\u591f\u4e86\u518d\u6765\u5427",
                "\u8be5\u7269\u54c1\u4e0d\u80fd\u8d29\u5356",
                "\u8fd9\u91cc\u53ea\u80fd\u4f7f\u7528\u6c14\u538b\u5e73\u8861\u670d"};
        requiredLevelTexts = new String[]{"\u9700\u8981\u7b49\u7ea71", "\u9700\u8981\u7b49\u7ea71", "\u9700\u8981\u7b49\u7ea720",
                "\u9700\u8981\u7b49\u7ea730"};
        itemMessages = new String[]{"\u4f7f\u7528\u4e86\u751f\u547d\u836f\u6c34\uff0c\u5f53\u524d\u8840\u91cf",
                "\u4f7f\u7528\u4e86\u9b54\u529b\u836f\u6c34\uff0c\u5f53\u524d\u9b54\u6cd5",
                "\u6b66\u5668\u5df2\u66ff\u6362\u6210\u529f", "\u88c5\u5907\u5df2\u66ff\u6362\u6210\u529f",
                "\u8840\u91cf\u5df2\u6ee1", "\u9b54\u6cd5\u5df2\u6ee1", "\u7b49\u7ea7\u4e0d\u591f", "\u91d1\u5e01",
                "\u5356\u51fa\u6570\u91cf", "\u7269\u54c1\u5df2\u6210\u529f\u5356\u51fa",
                "\u8be5\u7269\u54c1\u4e0d\u80fd\u5356", "\u8fd8\u65e0\u6cd5\u4f7f\u7528",
                "\u672a\u8d2d\u4e70\u65e0\u6cd5\u4f7f\u7528",
                "\u9053\u5177\u5df2\u5356\u51fa\u83b7\u5f97\u91d1\u5e01\u6570\u91cf"};
        eventTexts = new String[]{"\u63a5\u5e94\u4eba\u79bb\u5f00", "\u4e00\u4e2a\u6708\u540e........",
                "\u83b7\u5f97\u6740\u732a\u5200", "\u7b2c\u4e8c\u5929", "\u8d2d\u4e70\u9700\u82b1\u8d39\u91d1\u5e01",
                "\u83b7\u5f97\u529f\u592b\u80cc\u5fc3\uff0c\u53ef\u5728\u53f3\u8f6f\u4ef6\u7269\u54c1\u91cc\u88c5\u5907",
                "\u53ef\u5728\u5de6\u8f6f\u4ef6\u968f\u8eab\u5546\u5e97\u91cc\u4e70\u7684\u56de\u7a0b\u5377\uff0c\u4f7f\u7528\u56de\u57ce\u5377\u8fd4\u56de\u6751\u5b50",
                "\u51fb\u6253\u6273\u624b\u5f00\u5173\uff0c\u6253\u5f00\u3001\u5173\u95ed\u7535\u7f51\u673a\u5173",
                "\u8d2d\u4e70\u6c14\u538b\u5e73\u8861\u670d,\u9700\u91d1\u5e01",
                "\u6ca1\u6709\u6c14\u538b\u670d\u524d\u65b9\u65e0\u6cd5\u901a\u8fc7\uff0c\u8fd4\u56de\u6751\u5b50"};
        errorTexts = new String[]{"\u8fd8\u672a\u5f00\u5c01\u65e0\u6cd5\u4f7f\u7528",
                "\u672a\u8d2d\u4e70\u65e0\u6cd5\u4f7f\u7528", "\u7b49\u7ea7\u4e0d\u591f",
                "\u91d1\u5e01\u4e0d\u8db3\uff0c\u53ef\u4ee5\u9002\u5f53\u5356\u6389\u4e00\u4e9b\u7269\u54c1\u83b7\u5f97\u91d1\u5e01",
                "\u6709", "\u5341\u5b57\u7ae0,\u662f\u5426\u4f7f\u7528"};
        statHints = new String[][]{{"\u6bcf\u70b9\u5c5e\u6027\u589e\u52a03\u70b9\u8840\u91cf",
                "\u6bcf\u70b9\u5c5e\u6027\u589e\u52a03\u70b9\u6280\u529b",
                "\u6bcf2\u70b9\u5c5e\u6027\u589e\u52a01\u70b9\u653b\u51fb\u529b",
                "\u6bcf2\u70b9\u5c5e\u6027\u589e\u52a01\u70b9\u9632\u5fa1\u529b"},
                {"\u6bcf2\u70b9\u5c5e\u6027\u589e\u52a01\u70b9\u653b\u51fb\u529b",
                "\u6bcf5\u70b9\u5c5e\u6027\u589e\u52a01%\u66b4\u51fb",
                "\u6bcf10\u70b9\u5c5e\u6027\u589e\u52a01%\u81f4\u547d\u4e00\u51fb",
                "\u6bcf5\u70b9\u5c5e\u6027\u589e\u52a01%\u653b\u51fb\u901f\u5ea6"}};
        respendTexts = new String[]{"\u8bf7\u9009\u62e9\u6d17\u70b9\u5185\u5bb9", "\u60f3\u9009\u62e9\u6b66\u5668",
                "\u6e05\u6d17\u5c5e\u6027\u70b9\u9700\u8981",
                "\u6d17\u70b9\u5df2\u5b8c\u6210\uff0c\u8bf7\u91cd\u65b0\u589e\u52a0\u76f8\u5173\u5c5e\u6027\u70b9",
                "\u662f\u5426\u6e05\u6d17", "\u4e3b\u89d2", "\u6b66\u5668",
                "\u6ca1\u6709\u53ef\u4ee5\u6e05\u6d17\u7684\u5c5e\u6027\u70b9"};
        weaponStatLabels = new String[]{"\u653b\u51fb\u529b: ", "\u66b4\u51fb: ", "\u81f4\u547d\u4e00\u51fb: ",
                "\u653b\u51fb\u901f\u5ea6: ", "%"};
        chapterTitles = new String[]{"\u4ed3\u5e93", "\u5c71\u5730", "\u5c71\u6d1e", "\u519b\u90e8\u5927\u697c",
                "2\u30018\u952e\u9009\u62e9\uff0c5\u952e\u4f20\u9001\u5730\u70b9\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de\u6751\u5b50"};
        tutorialTexts = new String[]{"\u6309\u2463\u952e\u5411\u5de6\u79fb\u52a8", "\u6309\u2465\u952e\u5411\u53f3\u79fb\u52a8",
                "\u6309\u2460\u952e\u5411\u5de6\u8df3\u8dc3", "\u6309\u2462\u952e\u5411\u53f3\u8df3\u8dc3",
                "\u6309\u2461\u952e\u5411\u4e0a\u8df3", "\u6309\u2464\u952e\u653b\u51fb",
                "\u6309\u2466\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u6309\u2468\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u6309*\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u6309#\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u518d\u6309\u2461\u952e\u5411\u4e0a\u4e8c\u6b21\u8df3",
                "\u6309\u2467\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u7535\u68af\u5904\u6309\u2464\u952e\uff0c\u6253\u5f00\u7535\u68af\u8fdb\u5165\u7b2c\u4e8c\u5c42\u697c",
                "\u63090\u952e\u67e5\u770b\u5c0f\u5730\u56fe\uff0c\u4e86\u89e3\u5f53\u524d\u4f4d\u7f6e",
                "\u6309\u5de6\u8f6f\u952e\uff0c\u5728\u968f\u8eab\u5546\u5e97\u4e2d\u4f60\u53ef\u4ee5\u8d2d\u4e70\u5230\u4e00\u4e9b\u5e38\u7528\u7269\u54c1",
                "\u6309\u53f3\u8f6f\u952e\u9009\u62e9\u2018\u7269\u54c1\u2019\u83dc\u5355\uff0c\u63095\u952e\u9009\u62e9\u4f7f\u7528\u88c5\u5907"};
        captionTicks = 0;
        // Seven values; the first and third are both 108.
        loadingBarRect = new int[]{108, 199, 108, 18, 9406590, 5657161, 16742164};
        chapterLevels = new int[]{1, 2, 3, 7};
        chapterUnlockSlots = new int[]{11, 16, 20};
        // Eight values, matching the length of the chapterPos field.
        chapterPos = new int[]{69, 174, 44, 92, 125, 77, 115, 0};
        frameCounter = 0;
        loadingStart = 500;
        animStage = 0;
        stepTicks = 0;
        animStep = 0;
        animTick = 0;
        // Eleven values, assigned to the package-visible colorCodes field.
        colorCodes = new int[]{16106024, 5447991, 8299951, 10979174, 15560562, 14558464, 15070974, 15261644, 16774874,
                5129790, 16712708};
        hpBarRect = new int[]{43, 9, 58, 6};
        mpBarRect = new int[]{43, 16, 58, 6};
        powerBarRect = new int[]{43, 24, 55, 2};
        skillSlotX = new int[]{43, 86, 172, 215, 129};
        barColors = new int[]{16646146, 14313, 15385925, 4081211};
        boxRect = new int[]{97, 11, 127, 218};
        listRect = new int[]{6, 34, 113, 24, 94, 23, 9867130, 13683907};
        headRect = new int[]{49, 35, 68, 86, 11183003, 4013112, 14012353};
        textPos = new int[]{49, 150, 135, 150};
        areaRect = new int[]{4, 24, 140, 35, 24, 159, 35};
        // Nine slots, all 0 at start; the same length as questNames and questDescriptions.
        questStates = new int[9];
        questScrollRect = new int[]{268, 77, 1, 102, 12036486, 264, 69, 170, 78};
        // costTargets and costAmounts are built with the same shape: nine rows, each row the same
        // length in both arrays, so [i][j] in one pairs with [i][j] in the other. For example, row
        // 5 pairs 29 with 20, 32 with 30 and 40 with 2. Rows 0 and 7 both hold target 106, with
        // amounts 30 and 50.
        costTargets = new int[][]{{106}, {28}, {35}, {36}, {29}, {29, 32, 33, 34, 38, 39, 40}, {30}, {106},
                {30, 31, 35, 37, 38, 39, 40}};
        costAmounts = new int[][]{{30}, {1}, {1}, {1}, {1}, {20, 30, 20, 40, 5, 10, 2}, {100}, {50},
                {80, 30, 30, 36, 15, 36, 12}};
        weaponHeadRect = new int[]{49, 60, 52, 66, 11183003, 4013112, 14012353};
        levelUpRect = new int[]{88, 30, 146, 181, 15041071, 16310386, 5854286};
        levelUpParts = new int[]{76, 23, 0, 175, 23, 2, 87, 202, 0, 225, 202, 2};
        new Random();
        // Each row is its own array literal, so changing one row's entries leaves the other five
        // untouched.
        mapTiles = new short[][]{{0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}};
        viewHeight = 0;
        paused = false;                            // 初始不允许输入
        promptTexts = new String[]{"\u662f\u5426\u53d1\u9001", "\u77ed\u4fe1\u8d2d\u4e70\u6210\u529f",
                "(\u5df2\u6210\u529f\u53d1\u9001\u4e00\u6761)", "\u77ed\u4fe1\u53d1\u9001\u4e2d.....",
                "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25,\u91cd\u65b0\u53d1\u9001\u77ed\u4fe1",
                "\u8be5\u77ed\u4fe1\u529f\u80fd\u5df2\u8d2d\u4e70", "\u77ed\u4fe1\u529f\u80fd\u672a\u5f00\u542f"};
        storyTexts = new String[][]{{"\u53cc\u500d\u7ecf\u9a8c",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u6740\u602a\u65f6\u5c31\u80fd\u83b7\u5f97\u53cc\u500d\u7684\u7ecf\u9a8c\u3002"},
                {"\u63d0\u9ad8\u8840\u4e0a\u9650",
                "\u662f\u5426\u611f\u89c9\u81ea\u5df1\u7684\u8840\u91cf\u603b\u662f\u4e0d\u591f\u7528\uff0c\u6253\u7740\u6253\u7740\u5c31\u6302\u6389\u4e86\uff1f\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5c31\u53ef\u4ee5\u4e00\u6b21\u6027\u589e\u52a0300\u8840\u91cf\u4e0a\u9650\u3002"},
                {"\u63d0\u9ad8\u6280\u529b\u4e0a\u9650",
                "\u60f3\u8981\u63d0\u5347\u8fde\u7eed\u4f7f\u7528\u6280\u529b\u6740\u654c\u7684\u5feb\u611f\uff0c\u4e0d\u59a8\u8bd5\u8bd5\u63d0\u5347\u4e00\u4e0b\u6280\u529b\u7684\u4e0a\u9650\u3002\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5c31\u53ef\u4ee5\u4e00\u6b21\u6027\u589e\u52a0300\u6280\u529b\u503c\u3002"},
                {"4\u4e07\u91d1\u5e01",
                "\u4eba\u5728\u9053\u4e0a\u8d70\uff0c\u7f3a\u5565\u90fd\u884c\uff0c\u5c31\u662f\u4e0d\u80fd\u7f3a\u94b1\u3002\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5c31\u53ef\u4ee5\u83b7\u5f974\u4e07\u91d1\u5e01\u3002"},
                {"\u539f\u5730\u590d\u6d3b",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5c31\u53ef\u4ee5\u539f\u5730\u6ee1\u8840\u6ee1\u9b54\u590d\u6d3b\u3002"},
                {"\u6b63\u7248\u9a8c\u8bc1",
                "\u6e38\u620f\u4f53\u9a8c\u7ed3\u675f\uff0c\u8bf7\u8d2d\u4e70\u6b63\u7248\u9a8c\u8bc1\uff0c\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5c31\u53ef\u4ee5\u6c38\u4e45\u5f00\u542f\u540e\u7eed\u5168\u90e8\u5173\u5361\uff0c\u4f53\u9a8c\u5c9b\u5c7f\u6740\u654c\uff0c\u5b88\u571f\u4e3a\u56fd\u7684\u6210\u5c31\uff0c\u611f\u8c22\u60a8\u5bf9\u6b63\u7248\u4e8b\u4e1a\u7684\u652f\u6301\u3002"}};
        tipTexts = new String[]{"\u4e3b\u89d2\u5df2\u539f\u5730\u6ee1\u8840\u6ee1\u9b54\u590d\u6d3b",
                "\u611f\u8c22\u60a8\u7684\u652f\u6301\uff0c\u5267\u60c5\u548c\u5173\u5361\u5df2\u5f00\u542f\uff0c\u53ef\u4ee5\u7ee7\u7eed\u6e38\u620f\uff0c\u795d\u60a8\u6e38\u620f\u6109\u5feb",
                "\u539f\u5730\u6ee1\u8840\u6ee1\u9b54\u590d\u6d3b",
                "\u6e38\u620f\u4f53\u9a8c\u7ed3\u675f\uff0c\u8d2d\u4e70\u6b63\u7248\u9a8c\u8bc1\uff0c\u6c38\u4e45\u5f00\u542f\u540e\u7eed\u5168\u90e8\u5173\u5361"};
        // Six codes, one for each row of storyTexts, since both arrays have six entries.
        shopTexts = new String[]{"01", "02", "03", "04", "05", "06"};
        titleText = "168";
        subtitleText = "001";
        footerText = "109";
        // Stored as an int, unlike the code strings around it.
        textIndex = 2;
        statusText = "000-00000000";
        stageIndex = 1;
        // The second row is a zero-length array, so any index into row 1 throws
        // ArrayIndexOutOfBoundsException.
        borderColors2 = new int[][]{{3944985, 12365710, 16179149}, new int[0]};
        // Six entries, the same count as the rows of mapTiles.
        categoryNames = new String[]{"\u5c5e\u6027", "\u6b66\u5668", "\u6280\u80fd", "\u4efb\u52a1", "\u7269\u54c1",
                "\u5546\u5e97"};
        backgroundColors = new int[]{4469250, 15843783, 1844224, 8088892};
        borderColors = new int[]{3947548, 12352776, 16762310, 7309089, 11177513};
        panelColors = new int[]{12894129, 6184534, 10590855, 12835781, 10394002, 13682344};
        rowHighlightColors = new int[]{16774107, 3876608};
        boxColors = new int[]{6644576, 14142144};
        digitCount = 1;
        powerOfTen = 1;
        // Stored only after every table is built but before loadResources and initTable run, so
        // those calls see game, camera and palette already set.
        this.game = game;
        this.camera = camera;
        new Palette();
        // Created before the image loads, so it exists even if an image fails to load.
        palette = new Palette();
        // Set before the try block, so a load failure cannot skip it.
        screenState = -2;
        // Image.createImage throws IOException when a resource cannot be read or decoded. The
        // catch below only prints the stack trace, so the object keeps whatever loaded before the
        // failure.
        try {
            // A fresh two-slot array, both null until each load succeeds.
            logoImages = new Image[2];
            // Slot 1 loads before slot 0. If this load throws, both slots stay null and
            // loadResources is skipped. If only the next load throws, slot 1 is set and slot 0
            // stays null.
            logoImages[1] = Image.createImage("/logo0.txt");
            logoImages[0] = Image.createImage("/logo.txt");
            // animImages is assigned nowhere in the constructor, so in a new object this test is
            // true and loadResources runs whenever both logo loads succeed. Any IOException it
            // throws goes to the same handler.
            if (animImages == null) {
                loadResources();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called outside the try, so it runs even when image loading failed.
        initTable();
        // Uses the parameter game, the same object just stored in this.game, and measures the
        // width of the single glyph held in selfGlyph.
        charWidth = game.font.charWidth(selfGlyph);
        lineHeight = game.font.getHeight();       // 初始行高
    }

/*
 * Holds hero-side UI and progression state on top of the shared GameCanvas and its world.
 * Resources are loaded lazily, each array only while it is null: images, short tables read through
 * DataFileReader, and string tables. A frame-table animation works in three steps: loadResources
 * prepares it, advanceAnimation steps it each tick, and drawAnimation renders the selected frame;
 * release drops its data so the next load starts fresh. track runs only in screenState
 * 0, where it spends experience that has reached its cost, re-checks inventory requirements and refills the two
 * meters from stock.
 */
   /**
    * Puts game into state 3 and this object into screenState 4, and restarts cameraX at zero; the
    * sixth argument is not stored.
    */
   private void openOffer(int returnGameState, int returnScreenState, int returnSubState, int returnCameraX, int step, int ignored, int offer) {
      this.returnGameState = returnGameState;
      this.returnScreenState = returnScreenState;
      this.returnSubState = returnSubState;
      this.returnCameraX = returnCameraX;
      this.game.gameState = 3;
      this.subState = step;
      this.cameraX = 0;
      this.viewX = offer;
      this.screenState = 4;
   }

   /**
    * animationFrame cycles 0 to 4 in track, so frames 0 to 2 use the raised offsets (digits at
    * y-15, cap at y-23) and frames 3 to 4 the lower ones (y-13, y-20).
    */
   private void drawKeyBadge(int value, int x, int y) {
      this.game.drawSprite(this.bgImages[14], x, y, Graphics.BOTTOM | Graphics.HCENTER, 0, 0);
      // the badge bobs up for the first frames of the 5-frame cycle
      if (this.animationFrame < 3) {
         this.game.drawSprite(this.bgImages[15], x, y, Graphics.BOTTOM | Graphics.HCENTER, 0, -2);
         // Values of ten and above are drawn as value minus 10 with the row-5 digit set; for
         // example, 12 draws the glyph for 2 from digitImages[5], one pixel right of the
         // single-digit position.
         if (value >= 10) {
            drawNumber(this.game.graphics, value - 10, x - 3, y - 15, this.digitSizes[5][0], this.digitSizes[5][1], this.digitImages[5]);
         } else {
            drawNumber(this.game.graphics, value, x - 4, y - 15, this.digitSizes[2][0], this.digitSizes[2][1], this.digitImages[2]);
         }

         this.game.drawSprite(this.bgImages[16], x, y - 23, Graphics.BOTTOM | Graphics.HCENTER, -10, 0);
      } else {
         this.game.drawSprite(this.bgImages[15], x, y, Graphics.BOTTOM | Graphics.HCENTER, 0, 0);
         if (value >= 10) {
            drawNumber(this.game.graphics, value - 10, x - 3, y - 13, this.digitSizes[5][0], this.digitSizes[5][1], this.digitImages[5]);
         } else {
            drawNumber(this.game.graphics, value, x - 4, y - 13, this.digitSizes[2][0], this.digitSizes[2][1], this.digitImages[2]);
         }

         this.game.drawSprite(this.bgImages[16], x, y - 20, Graphics.BOTTOM | Graphics.HCENTER, -10, 0);
      }
   }

   /**
    * Loads the 12 images only when the array is null; a failed image is printed and leaves a null
    * slot, and the loop carries on, so later draws must tolerate nulls.
    */
   public final void loadDialogImages() {
      if (this.dioImages == null) {
         this.dioImages = new Image[12];

         for(int index = 0; index < this.dioImages.length; ++index) {
            try {
               this.dioImages[index] = Image.createImage("/Dioimage/" + index + ".png");
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * Safe to call repeatedly: every table is read only while still null, and animation images retry
    * only slots that are still null, so an image that failed before is attempted again.
    */
   private void loadResources() {
      if (this.animImages == null) {
         this.animImages = new Image[11];
      }

      int index;
      for(index = 0; index < this.animImages.length; ++index) {
         if (this.animImages[index] == null) {
            try {
               this.animImages[index] = Image.createImage("/fmloading/" + index + ".png");
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      if (this.actionAnim == null) {
         this.actionAnim = (new DataFileReader(this.getClass().getResourceAsStream("/uinum/fmaction.txt"))).readShort3D();
      }

      if (this.animModules == null) {
         this.animModules = (new DataFileReader(this.getClass().getResourceAsStream("/uinum/fmmodule.txt"))).readShort2D();
      }

      if (this.animationFrames == null) {
         this.animationFrames = (new DataFileReader(this.getClass().getResourceAsStream("/uinum/fmframes.txt"))).readShort3D();
      }

      if (this.effectImages == null) {
         this.effectImages = new Image[19];

         for(index = 0; index < this.effectImages.length; ++index) {
            try {
               this.effectImages[index] = Image.createImage("/UItxt/" + index + ".png");
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      // Resets the animation counters so playback always restarts at stage 0, step 0, even when
      // the data was already loaded.
      this.animStage = 0;
      this.shownFrame = 0;
      this.stepTicks = 0;
      this.animStep = 0;
      this.titlePhase = 0;
   }

   /**
    * Each actionAnim[stage][step] row holds a hold time in column 0 and a frame index in column 1.
    * For example, a step {3, 7} shows frame 7 for three calls before animStep moves to the next
    * step.
    */
   private void advanceAnimation() {
      ++this.stepTicks;
      if (this.stepTicks >= this.actionAnim[this.animStage][this.animStep][0]) {
         this.stepTicks = 0;
         ++this.animStep;
         if (this.animStep >= this.actionAnim[this.animStage].length) {
            this.animStep = 0;
            // stage 1 loops; every other stage moves on to the next one
            if (this.animStage != 1) {
               ++this.animStage;
            }

            // Clamping keeps the last stage repeating once every earlier stage has played out.
            if (this.animStage >= this.actionAnim.length) {
               this.animStage = this.actionAnim.length - 1;
            }
         }
      }

      // shownFrame is the frame index that drawAnimation will render, taken from column 1 of the
      // current step.
      if (this.animStep >= this.actionAnim[this.animStage].length) {
         this.shownFrame = this.actionAnim[this.animStage][0][1];
      } else {
         this.shownFrame = this.actionAnim[this.animStage][this.animStep][1];
      }

   }

   /**
    * Draws frame number shownFrame. Each part row gives a module index (column 0), a screen x and y
    * (columns 1 and 2) and a flip code (column 3). The module row in animModules gives the image
    * index and the source rectangle x, y, w, h.
    */
   private void drawAnimation() {
      if (this.animImages != null) {
         // Frames 0 and 8 first clear the full 320x240 area with a solid fill; other frames draw
         // over what is already there.
         if (this.shownFrame == 0) {
            this.fillRect(0, 0, 320, 240, 0);
         } else if (this.shownFrame == 8) {
            this.fillRect(0, 0, 320, 240, 16777215);
         }

         for(int part = 0; part < this.animationFrames[this.shownFrame].length; ++part) {
            // map the frame's flip code to a sprite transform
            switch (this.animationFrames[this.shownFrame][part][3]) {
               case 0:
                  this.partTransform = Sprite.TRANS_NONE;
                  break;
               case 1:
                  this.partTransform = Sprite.TRANS_ROT90;
                  break;
               case 2:
                  this.partTransform = Sprite.TRANS_ROT180;
                  break;
               case 3:
                  this.partTransform = Sprite.TRANS_ROT270;
                  break;
               case 4:
                  this.partTransform = Sprite.TRANS_MIRROR;
                  break;
               case 5:
                  this.partTransform = Sprite.TRANS_MIRROR_ROT90;
                  break;
               case 6:
                  this.partTransform = Sprite.TRANS_MIRROR_ROT180;
                  break;
               case 7:
                  this.partTransform = Sprite.TRANS_MIRROR_ROT270;
            }

            this.partSrcX = this.animModules[this.animationFrames[this.shownFrame][part][0]][1];
            this.partSrcY = this.animModules[this.animationFrames[this.shownFrame][part][0]][2];
            this.partWidth = this.animModules[this.animationFrames[this.shownFrame][part][0]][3];
            this.partHeight = this.animModules[this.animationFrames[this.shownFrame][part][0]][4];
            this.partImage = this.animModules[this.animationFrames[this.shownFrame][part][0]][0];
            // Parts whose image failed to load are skipped rather than drawn.
            if (this.animImages[this.partImage] != null) {
               this.game.drawRegionSprite(this.animImages[this.partImage], this.partSrcX, this.partSrcY, this.partWidth, this.partHeight, this.animationFrames[this.shownFrame][part][1], this.animationFrames[this.shownFrame][part][2], 0, this.partTransform, 0, 0);
            }
         }

      }
   }

   /**
    * percent scales only the fill width. For example, with loadingBarRect[2] = 200 and percent 45,
    * the bar is 200*45/100 = 90 wide; percent 0 or below draws no fill.
    */
   private void drawLoadingBar(int percent, int useBackground) {
      // Falls back to a flat fill when the background is not requested or sprites are not loaded
      // yet.
      if (useBackground != 0 && this.sprites != null) {
         this.game.drawSprite(this.sprites[0], 0, 0, 0, 0, 0);
      } else {
         this.fillRect(0, 0, 320, 240, 199983);
      }

      if (percent > 0) {
         this.fillRect(this.loadingBarRect[0], this.loadingBarRect[1], this.loadingBarRect[2] * percent / 100, this.loadingBarRect[3], this.loadingBarRect[6]);
      }

      // Two outlines, the second inset by one pixel on every side, frame the full bar width
      // whatever the fill.
      this.drawRect(this.loadingBarRect[0], this.loadingBarRect[1], this.loadingBarRect[2], this.loadingBarRect[3], this.loadingBarRect[4]);
      this.drawRect(this.loadingBarRect[0] + 1, this.loadingBarRect[1] + 1, this.loadingBarRect[2] - 2, this.loadingBarRect[3] - 2, this.loadingBarRect[5]);
   }

   /**
    * Only the animation and dialog data are dropped; effectImages stays loaded, and the next
    * loadResources call rebuilds the rest.
    */
   public final void release() {
      this.animImages = null;
      this.dioImages = null;
      this.animModules = null;
      this.animationFrames = null;
      this.actionAnim = null;
      this.titlePhase = 0;
   }

   /**
    * The arrays are built only on the first call; later calls only reset menuLastIndex to 5. menuIndex
    * is set when saveVersion is 1 and is not cleared here.
    */
   public final void initTable() {
      if (this.game.saveVersion == 1) {
         this.menuIndex = 1;
      }

      this.menuLastIndex = 5;
      if (this.inventoryIds == null) {
         this.inventoryIds = new int[41];
         this.equippedIds = new int[2];

         // Every inventory slot and both equipped slots start as -1, which marks them empty before
         // addItem fills ids 3 to 6.
         for(int index = 0; index < this.inventoryIds.length; ++index) {
            this.inventoryIds[index] = -1;
            if (index < this.equippedIds.length) {
               this.equippedIds[index] = -1;
            }
         }

         this.addItem(3);
         this.addItem(4);
         this.addItem(5);
         this.addItem(6);
         this.equippedIds[0] = 5;
      }
   }

   /**
    * The prologue table is read once; the line count for the chosen entry at width 300 is computed
    * but not stored.
    */
   private void showPrologue(int index) {
      if (this.introTexts == null) {
         new DataFileReader(this.getClass().getResourceAsStream("/read/prologuestr.txt"));
         this.introTexts = DataFileReader.readStringLines("/read/prologuestr.txt");
      }

      countLines(this.introTexts[index], 300);
   }

   private void loadHelpText() {
      if (this.helpText == null) {
         new DataFileReader(this.getClass().getResourceAsStream("/read/helpstr.txt"));
         this.helpText = DataFileReader.readStringTable("/read/helpstr.txt");
      }

   }

   /**
    * Stores how many wrapped lines msg needs and restarts textScroll from 0.
    */
   public final void beginText(String msg) {
      this.textLineCount = countLines(msg, this.dialogRect[2] - 8);
      this.textScroll = 0;
   }

   public final void loadNpcDialog() {
      // Clearing dialogLines first means the null check always passes, so the NPC table is re-read
      // on every call.
      this.dialogLines = null;
      this.textScroll = 0;
      if (this.dialogLines == null) {
         new DataFileReader(this.getClass().getResourceAsStream("/read/dionpc.txt"));
         this.dialogLines = DataFileReader.readStringTable("/read/dionpc.txt");
      }

   }

   /**
    * Resets paging to the first page. Both tables are read only while null, so a call with a
    * different dio keeps whatever tables are already held.
    */
   public final void loadDioText(int dio) {
      this.pageIndex = 0;
      this.textScroll = 0;
      this.closeDelay = 0;
      this.done = false;
      if (this.dioTexts == null) {
         new DataFileReader(this.getClass().getResourceAsStream("/read/dios" + dio + ".txt"));
         this.dioTexts = DataFileReader.readStringTable("/read/dios" + dio + ".txt");
         this.textScroll = 0;
      }

      if (this.dioFaces == null) {
         this.dioFaces = (new DataFileReader(this.getClass().getResourceAsStream("/uinum/diot" + dio + ".txt"))).readShort2D();
      }

      if (this.dioTexts != null) {
         // textLineCount becomes the wrapped line count of page 0 in row dioRow.
         this.textLineCount = countLines(this.dioTexts[this.dioRow][this.pageIndex], this.dialogRect[2] - 8);
      }

   }

   /**
    * Only screenState 0 does work here, but context.clampGold runs on every call whatever the
    * state.
    */
   public final void track(GameContext context) {
      switch (this.screenState) {
         case 0:
            // Wraps to 0 to 4, the cycle drawKeyBadge uses for its bob.
            ++this.animationFrame;
            this.animationFrame = (byte)(this.animationFrame % 5);
            // captionTicks counts down the ticks the potion caption stays up; a potion use sets it back
            // to 20.
            if (this.captionTicks > 0) {
               --this.captionTicks;
            }

            if (!this.game.initialized) {
               this.game.initialized = true;
            }

            this.game.world.refresh();

            // the first experience slot that has reached its cost is spent and rewarded
            for(int slot = 0; slot < this.game.world.experience.length; ++slot) {
               // Costs below 100 never fire. For example, cost 150 with experience 170 leaves the experience
               // at 20, adds 20 to freePoints[slot] and sets screenState 8 with subState as the
               // slot; the break limits this to one level-up per tick.
               if (this.game.world.costs[slot] >= 100 && this.game.world.experience[slot] >= this.game.world.costs[slot]) {
                  this.game.world.game.gameState = 3;
                  this.game.world.triggerAction(0, 2);
                  this.game.world.game.hero.screenState = 8;
                  this.game.world.game.hero.subState = slot;
                  this.game.world.experience[slot] -= this.game.world.costs[slot];
                  // Slot 4 gives only 10 and increments stats[9] on cell [0][0]; other slots
                  // increment it on cell slot+40.
                  if (slot == 4) {
                     this.game.world.game.hero.freePoints[slot] += 10;
                     ++this.game.world.actors[0][0].stats[9];
                  } else {
                     this.game.world.game.hero.freePoints[slot] += 20;
                     ++this.game.world.actors[slot + 40][0].stats[9];
                  }

                  this.game.world.computeCosts();
                  this.game.world.restoreHealthAndPoints();
                  break;
               }
            }

            // 1 = requirements not met, 2 = all requirements met
            for(int slot = 0; slot < this.questStates.length; ++slot) {
               // Slots holding any other value are skipped. A checked slot is first assumed met,
               // then drops back to 1 at the first failing requirement.
               if (this.questStates[slot] == 1 || this.questStates[slot] == 2) {
                  this.questStates[slot] = 2;

                  for(int req = 0; req < this.costTargets[slot].length; ++req) {
                     // Targets below 100 index into world.itemCounts, and larger targets compare
                     // killCount instead. For example, target 3 with amount 2 fails while
                     // itemCounts[3] is 1.
                     if (this.costTargets[slot][req] < 100) {
                        if (this.game.world.itemCounts[this.costTargets[slot][req]] < this.costAmounts[slot][req]) {
                           this.questStates[slot] = 1;
                           break;
                        }
                     } else if (this.killCount < this.costAmounts[slot][req]) {
                        this.questStates[slot] = 1;
                        break;
                     }
                  }
               }
            }

            // automatic potion use when health or mana runs low
            if (this.game.level != 0) {
               // Fires when stats[5] is positive and at most a fifth of stats[6]. For example,
               // with stats[6] = 500 it fires at 100 or below and adds 3*500/10 = 150 using one
               // unit from itemCounts[0].
               if (this.game.world.actors[0][0].stats[5] > 0 && this.game.world.actors[0][0].stats[5] <= this.game.world.actors[0][0].stats[6] / 5) {
                  if (this.game.world.itemCounts[0] > 0) {
                     this.game.world.actors[0][0].stats[5] += this.game.world.game.hero.healFactor * this.game.world.actors[0][0].stats[6] / 10;
                     this.game.world.itemCounts[0] -= 1;
                     this.game.world.game.hero.caption = "使用了一个血瓶";
                     this.game.world.game.hero.captionTicks = 20;
                     // Spawns effect kind 0 above the sprite, at x = stats[11] + stats[3]/2 and y
                     // = stats[12] - stats[4] - 15.
                     this.game.world.game.projectilePool.spawn(0, this.game.world.actors[0][0].stats[11] + this.game.world.actors[0][0].stats[3] / 2, this.game.world.actors[0][0].stats[12] - this.game.world.actors[0][0].stats[4] - 15);
                  }

                  // Runs whenever the threshold is met, even with no stock left.
                  this.game.world.refresh();
               }

               // Unlike the first meter, there is no positive check here, and the threshold is a
               // tenth of stats[8]. For example, 300 fires at 30 or below and adds 90 from
               // itemCounts[1].
               if (this.game.world.actors[0][0].stats[7] <= this.game.world.actors[0][0].stats[8] / 10) {
                  if (this.game.world.itemCounts[1] > 0) {
                     this.game.world.actors[0][0].stats[7] += this.game.world.game.hero.healFactor * this.game.world.actors[0][0].stats[8] / 10;
                     this.game.world.itemCounts[1] -= 1;
                     this.game.world.game.hero.caption = "使用了一个蓝瓶";
                     this.game.world.game.hero.captionTicks = 20;
                     this.game.world.game.projectilePool.spawn(1, this.game.world.actors[0][0].stats[11] + this.game.world.actors[0][0].stats[3] / 2, this.game.world.actors[0][0].stats[12] - this.game.world.actors[0][0].stats[4] - 15);
                  }

                  this.game.world.refresh();
               }
            }
            break;
         default:
      }

      context.clampGold();
   }

/*
 * Runs one frame of a screen-level state machine for the game. afterStep is called once per
 * tick. It steps a five-value animation counter, then branches on screenState. Each branch moves
 * its own sub-state forward, mostly held in subState, with animTick, screenTicks, frameCounter or
 * actionTimer counting ticks. Branches load image and text resources on first use, open a
 * ChoiceForm, tear down and rebuild the shared GameCanvas for a level load, and return control by
 * writing game.gameState and screenState together. Every call ends with context.clampGold(),
 * whichever branch ran.
 */
    /**
     * Advances one frame. context is used only for messageCooldown in screen 22 and for the clampGold
     * call at the end. Branches that change level or screen do so by writing game.gameState,
     * screenState and subState, which the caller sees on the next tick.
     */
    public final void afterStep(GameContext context) {
        // Counts 0 to 4 and wraps on every call, whichever screen is active.
        this.animationFrame++;
        this.animationFrame %= 5;
        switch (this.screenState) {
            case -2:
                // Screen -2 holds for 41 ticks: the count reaches 41 and only then exceeds 40. It
                // then moves to screen -1.
                this.screenTicks++;
                if (this.screenTicks > 40) {
                    this.screenState = -1;
                    this.screenTicks = 0;
                }
                break;
            case -1:
                // Screen -1 advances by 5 a tick, so the cases below fire on fixed ticks: 20 on
                // the 4th, 35 on the 7th and 105 on the 21st. Values in between do nothing.
                this.loadProgress += 5;
                switch (this.loadProgress) {
                    case 20:
                        // The background images are dropped before the UI sets load on the next
                        // fixed tick.
                        this.logoImages = null;
                        break;
                    case 35: {
                        // Each image set loads only while its array is null, so re-entering this
                        // tick does not reload. A failed file leaves a null slot, and the loop
                        // continues.
                        if (this.sprites == null) {
                            this.sprites = new Image[20];
                            for (int i = 0; i < this.sprites.length; i++) {
                                try {
                                    this.sprites[i] = Image.createImage(new StringBuffer().append("/UIimg/").append(i).append(".png").toString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (this.bgImages == null) {
                            this.bgImages = new Image[18];
                            for (int i = 0; i < this.bgImages.length; i++) {
                                try {
                                    this.bgImages[i] = Image.createImage(new StringBuffer().append("/pictureicon/").append(i).append(".png").toString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (this.skillImages == null) {
                            this.skillImages = new Image[18];
                            for (int i = 0; i < this.skillImages.length; i++) {
                                try {
                                    this.skillImages[i] = Image.createImage(new StringBuffer().append("/skill/").append(i).append(".png").toString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (this.digitImages == null) {
                            this.digitImages = new Image[6];
                            for (int i = 0; i < this.digitImages.length; i++) {
                                try {
                                    this.digitImages[i] = Image.createImage(new StringBuffer().append("/menunum/").append(i).append(".png").toString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Resets the screen 12 sequence. Screen 12 moves titlePhase from 0 to 1 on
                        // its first tick.
                        this.titlePhase = 0;
                        this.menuIndex = 0;
                        break;
                    }
                    case 105:
                        // If the canvas is initialized, go to screen 12 with the counter cleared.
                        // Otherwise go to screen 24 and leave loadProgress at its value.
                        if (this.game.initialized) {
                            this.screenState = 12;
                            this.loadProgress = 0;
                        } else {
                            this.screenState = 24;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // Screen 2 sub-states. At 1 the bonus and map view refresh every tick. At 11 it
                // waits 13 ticks, then drops to 1. Any other value only zeroes animTick.
                switch (this.subState) {
                    case 1:
                        this.animTick = 0;
                        this.updateBonus();
                        this.game.world.refresh();
                        break;
                    case 11:
                        if (this.animTick < 12) {
                            this.animTick++;
                        } else {
                            this.subState = 1;
                        }
                        break;
                    default:
                        this.animTick = 0;
                        break;
                }
                break;
            case 3: {
                // The dialog text for dioIndex is loaded on demand, so clearing dioTexts forces
                // a reload on the next tick.
                if (this.dioTexts == null) {
                    this.loadDioText(this.dioIndex);
                }
                // Once done is set, closeDelay delays the finish by two ticks: the first tick makes it
                // 1, and the second makes it 2, which exceeds 1 and runs the dispatch below.
                if (this.done) {
                    this.closeDelay++;
                    if (this.closeDelay > 1) {
                        this.closeDelay = 0;
                        this.done = false;
                        this.game.world.skipFireHold = true;
                        // The dialog result is dispatched only when the game is in state 3. From
                        // any other game state the dialog simply closes back to screen 0.
                        if (this.game.gameState == 3) {
                            this.game.world.triggerAction(0, 2);
                            // actionKind chooses what follows the dialog. 12 and 14 in screen 14
                            // set it to -1, which lands in the default branch and returns to game
                            // state 2.
                            switch (this.game.scriptRunner.actionKind) {
                                case 0:
                                    this.game.sequencer.index = this.actionParam;
                                    this.game.gameState = 4;
                                    this.screenState = 0;
                                    // The sequencer offset for this frame is marked only when the
                                    // index is in range, because actionParam is copied in without a
                                    // check.
                                    if (this.game.sequencer.index < this.game.sequencer.states.length) {
                                        this.game.sequencer.states[this.game.sequencer.index] = 1;
                                    }
                                    this.game.sequencer.counter = 0;
                                    this.game.sequencer.step = 0;
                                    break;
                                case 1:
                                    // actionParam 2 opens the three-entry choice list priced by
                                    // choicePrices. actionParam 3 opens the shop list priced by
                                    // prices. Any other value opens no list, but actionParam is
                                    // still cleared.
                                    switch (this.actionParam) {
                                        case 2:
                                            this.returnGameState = 2;
                                            this.returnScreenState = 0;
                                            this.game.gameState = 3;
                                            this.screenState = 7;
                                            this.selectedIndex = 0;
                                            this.scrollOffset = 0;
                                            this.animTick = 0;
                                            this.subState = 0;
                                            this.currentPrices = null;
                                            this.itemIds = null;
                                            this.buyCounts = null;
                                            this.currentPrices = this.choicePrices;
                                            this.itemIds = this.choiceIds;
                                            // A fresh zeroed count array of the list's length, so
                                            // no earlier quantities carry into the new list.
                                            this.buyCounts = new int[this.itemIds.length];
                                            break;
                                        case 3:
                                            this.returnGameState = 2;
                                            this.returnScreenState = 0;
                                            this.game.gameState = 3;
                                            this.screenState = 7;
                                            this.scrollOffset = 0;
                                            this.animTick = 0;
                                            this.selectedIndex = 0;
                                            this.subState = 0;
                                            this.currentPrices = null;
                                            this.itemIds = null;
                                            this.buyCounts = null;
                                            this.currentPrices = this.prices;
                                            this.itemIds = this.shopItemIds;
                                            this.buyCounts = new int[this.itemIds.length];
                                            break;
                                    }
                                    this.actionParam = 0;
                                    break;
                                case 2:
                                case 3:
                                    this.screenState = 14;
                                    this.returnScreenState = 0;
                                    this.actionTimer = 0;
                                    break;
                                case 4:
                                    this.game.gameState = 7;
                                    this.screenState = 0;
                                    this.selectedIndex = 0;
                                    this.scrollOffset = 0;
                                    this.animTick = 0;
                                    this.subState = this.actionParam;
                                    this.cameraX = 0;
                                    this.actionParam = 0;
                                    break;
                                case 5:
                                    // The level switch is saved before pendingAction is cleared.
                                    // pendingAction is the target level here.
                                    this.game.nextLevel = this.pendingAction;
                                    this.game.gameState = 5;
                                    this.saveState();
                                    this.subState = 0;
                                    this.pendingAction = 0;
                                    this.game.wipeOpening = false;
                                    break;
                                case 6:
                                    this.game.gameState = 3;
                                    this.screenState = 10;
                                    this.selectedIndex = 0;
                                    this.subState = 3;
                                    this.cameraX = this.pendingAction;
                                    // Scrolls so the chosen slot is about five rows down. For
                                    // example cameraX 9 gives scrollOffset 4, and cameraX 3 gives
                                    // -2, which is clamped to 0.
                                    this.scrollOffset = this.cameraX - 5;
                                    if (this.scrollOffset < 0) {
                                        this.scrollOffset = 0;
                                    }
                                    this.pendingAction = 0;
                                    // Marks the slot taken from pendingAction. Slots 0 and 7 also
                                    // reset killCount.
                                    this.questStates[this.cameraX] = 1;
                                    if (this.cameraX == 0 || this.cameraX == 7) {
                                        this.killCount = 0;
                                        break;
                                    }
                                    break;
                                default:
                                    this.game.gameState = 2;
                                    this.screenState = 0;
                                    break;
                            }
                        } else {
                            this.screenState = 0;
                        }
                        // Dropping the text and frame tables makes the next dialog reload them
                        // through loadDioText.
                        this.dioTexts = null;
                        this.dioFaces = null;
                    }
                }
                if (this.dioTexts != null) {
                    // Recomputes the line count for the current page each tick. The width is
                    // dialogRect[2] - 8, which is 294 with the initial values.
                    this.textLineCount = countLines(this.dioTexts[this.dioRow][this.pageIndex], this.dialogRect[2] - 8);
                    break;
                }
                break;
            }
            case 4:
                // The form opens only on the move from mapFrame 0 to 1 while subState is 3, so
                // it is shown once per request. While mapFrame stays 1 this screen waits.
                if (this.subState == 3 && this.mapFrame == 0) {
                    this.mapFrame = 1;
                    Hero hero = this;
                    if (hero.mapFrame == 1) {
                        // The form's label, footer and channel code all come from row viewX,
                        // so viewX must be a valid row in both storyTexts and shopTexts.
                        hero.cancelText = hero.storyTexts[hero.viewX][0];
                        hero.backText = hero.storyTexts[hero.viewX][1];
                        hero.confirmText = hero.shopTexts[hero.viewX];
                        ChoiceForm form = new ChoiceForm(hero.game.midlet, hero.game, hero.titleText, hero.subtitleText, hero.confirmText, hero.footerText, hero.textIndex, hero.cancelText, hero.backText, hero.statusText);
                        // The handler gets this object, which lets its result come back through
                        // mapFrame.
                        form.setHandler(new PayCallbackHandler(hero.game, hero));
                        Display.getDisplay(hero.game.midlet).setCurrent(form);
                    }
                }
                if (this.mapFrame == 2) {
                    this.mapFrame = 0;
                    // Outcome 2: rows 4 and up go to subState 9, and earlier rows to 1.
                    if (this.viewX >= 4) {
                        this.subState = 9;
                        break;
                    } else {
                        this.subState = 1;
                        break;
                    }
                } else if (this.mapFrame == 3) {
                    this.mapFrame = 0;
                    // Outcome 3: rows 4 and up go to subState 10, and earlier rows to 1. Rows 1
                    // to 4 also clear column 0 of their mapTiles entry.
                    if (this.viewX >= 4) {
                        this.subState = 10;
                    } else {
                        this.subState = 1;
                    }
                    if (this.viewX > 0 && this.viewX < 5) {
                        this.mapTiles[this.viewX][0] = 0;
                    }
                }
                break;
            case 5:
                this.advanceAnimation();
                break;
            case 6:
                // subState -1 waits four ticks (animTick 0 to 3), then becomes -2.
                if (this.subState == -1) {
                    if (this.animTick < 3) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.subState = -2;
                    }
                } else {
                    this.animTick = 0;
                }
                // For sub-states 0 to 2 the amount is the square of stats[9] times a scale. With
                // stats[9] = 3: cameraX 0 uses actors[0][0] and gives 9 * 50 = 450; otherwise the
                // cell at 40 + selectedIndex gives 9 * 300 = 2700.
                if (this.subState >= 0 && this.subState <= 2) {
                    if (this.cameraX == 0) {
                        this.goldCoins = this.game.world.actors[0][0].stats[9] * this.game.world.actors[0][0].stats[9] * 50;
                        break;
                    } else {
                        this.goldCoins = this.game.world.actors[40 + this.selectedIndex][0].stats[9] * this.game.world.actors[40 + this.selectedIndex][0].stats[9] * 300;
                        break;
                    }
                }
                break;
            case 7:
                // Sub-states 1 and 2 hold for 31 ticks, then fall back to 0.
                if (this.subState > 0 && this.subState < 3) {
                    if (this.animTick < 30) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.subState = 0;
                    }
                } else if (this.subState == -1) {
                    if (this.animTick < 3) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.subState = -2;
                    }
                } else {
                    this.animTick = 0;
                }
                // Totals are rebuilt from scratch each tick. For example, with prices {20,20,10}
                // and counts {1,0,2}, goldCoins is 20 + 0 + 20 = 40.
                if (this.buyCounts != null) {
                    this.goldCoins = 0;
                    this.quantity = 0;
                    for (int i = 0; i < this.buyCounts.length; i++) {
                        this.goldCoins += this.currentPrices[i] * this.buyCounts[i];
                        // Item ids below 3 each add at most one to quantity, and only when
                        // bought and their itemCounts switch is still below 1. Other ids add their
                        // full count, so counts {1,0,2} with ids {0,1,2} and all switches 0 give
                        // quantity 2.
                        if (this.itemIds[i] < 3) {
                            if (this.game.world.itemCounts[this.itemIds[i]] < 1 && this.buyCounts[i] > 0) {
                                this.quantity++;
                            }
                        } else {
                            this.quantity += this.buyCounts[i];
                        }
                    }
                    break;
                }
                break;
            case 12: {
                this.advanceAnimation();
                // titlePhase 0 is moved to 1 here, and 2 finishes into screen 5. Startup mode 1
                // also sets menuIndex. Value 1 is advanced elsewhere; value 3 is left alone.
                if (this.titlePhase != 3) {
                    switch (this.titlePhase) {
                        case 0:
                            this.titlePhase = 1;
                            break;
                        case 2:
                            this.screenState = 5;
                            if (this.game.saveVersion == 1) {
                                this.menuIndex = 1;
                            }
                            break;
                    }
                }
                // Intro texts are released whenever this screen runs, so they are held only while
                // screen 13 shows them.
                if (this.introTexts != null) {
                    this.introTexts = null;
                    break;
                }
                break;
            }
            case 13:
                // Loading starts once frameCounter reaches loadingStart. The prologue's last
                // sub-state sets frameCounter to loadingStart, which starts loading on the following
                // tick.
                if (this.frameCounter >= this.loadingStart) {
                    this.subState = 0;
                    // The loader runs one step per tick, keyed by game.loadStep. Steps 0, 2, 3
                    // and 21 to 24 have work; other step numbers fall through to the shared code
                    // below.
                    switch (this.game.loadStep) {
                        case 0:
                            // With continueFlag 1, the message index restarts from saveData[1].
                            if (this.game.hero.continueFlag == 1) {
                                this.game.hero.messageIndex = this.game.saveData[1];
                            }
                            if (this.game.hero.logoImages != null) {
                                this.game.hero.logoImages = null;
                            }
                            // The sleeping path also resets stage counters, the sequencer, inventory
                            // and equipment. The other path keeps those and uses release
                            // instead of reset.
                            if (this.game.newGame) {
                                this.game.world.reset();
                                this.game.projectilePool.itemSprites = null;
                                this.game.projectilePool.npcData = null;
                                this.game.projectilePool.npcImages = null;
                                this.game.projectilePool.npcDecorImages = null;
                                this.game.projectilePool.enemyImages = null;
                                this.game.projectilePool.npcFrameSets = null;
                                this.game.projectilePool.npcAnimFrames = null;
                                this.game.projectilePool.npcAnimSteps = null;
                                this.game.projectilePool.spawnTable = null;
                                this.game.projectilePool.spawnWeights = null;
                                this.game.scenery.clear();
                                this.game.scriptRunner.entryIndex = 0;
                                this.game.scriptRunner.entryStates = null;
                                // Counter rows are reallocated with fixed lengths 11, 5, 13, 2 and
                                // 25, all zeroed.
                                this.game.scriptRunner.entryStates = new int[5][];
                                this.game.scriptRunner.entryStates[0] = new int[11];
                                this.game.scriptRunner.entryStates[1] = new int[5];
                                this.game.scriptRunner.entryStates[2] = new int[13];
                                this.game.scriptRunner.entryStates[3] = new int[2];
                                this.game.scriptRunner.entryStates[4] = new int[25];
                                this.game.musicPlayer.stop();
                                this.game.sequencer.states = null;
                                this.game.hero.release();
                                this.game.hero.inventoryIds = null;
                                this.game.hero.equippedIds = null;
                                this.game.hero.maxStage = 0;
                                this.game.hero.frameTick = 0;
                            } else {
                                this.game.world.release();
                                this.game.projectilePool.itemSprites = null;
                                this.game.projectilePool.npcData = null;
                                this.game.projectilePool.npcImages = null;
                                this.game.projectilePool.npcDecorImages = null;
                                this.game.projectilePool.enemyImages = null;
                                this.game.projectilePool.npcFrameSets = null;
                                this.game.projectilePool.npcAnimFrames = null;
                                this.game.projectilePool.npcAnimSteps = null;
                                this.game.projectilePool.spawnTable = null;
                                this.game.projectilePool.spawnWeights = null;
                                this.game.scenery.clear();
                                this.game.musicPlayer.stop();
                                this.game.hero.release();
                            }
                            // Asks the VM to collect garbage after the references above are
                            // dropped, before the next level's resources load.
                            System.gc();
                            break;
                        case 2: {
                            if (this.game.hero.continueFlag == 1) {
                                // With continueFlag 1, the target level depends on saveData[117]:
                                // below 3 it is level 19, otherwise level 0.
                                if (this.game.saveData[117] < 3) {
                                    this.game.nextLevel = 19;
                                    this.game.level = 19;
                                } else {
                                    this.game.level = 0;
                                    this.game.nextLevel = 0;
                                }
                            }
                            this.game.stopped = false;
                            this.game.defeatFlashShown = false;
                            this.game.flashTimer = 0;
                            this.game.projectilePool.resetStage();
                            break;
                        }
                        case 3:
                            // Tiles and objects for the chosen level must load before step 22
                            // reads npcPlacements and step 24 reads pickups, mapWidths and mapHeights.
                            this.game.scenery.loadStage(this.game.level);
                            this.game.scenery.selectRegion(this.game.level);
                            break;
                        case 21: {
                            // Name tables load once. A reader is opened on the resource stream,
                            // then the static line reader fetches the same path.
                            if (this.game.hero.itemTitles == null) {
                                new DataFileReader(this.game.hero.getClass().getResourceAsStream("/read/propname.txt"));
                                this.game.hero.itemTitles = DataFileReader.readStringLines("/read/propname.txt");
                            }
                            if (this.game.hero.itemDescriptions == null) {
                                new DataFileReader(this.game.hero.getClass().getResourceAsStream("/read/porpstr.txt"));
                                this.game.hero.itemDescriptions = DataFileReader.readStringLines("/read/porpstr.txt");
                            }
                            this.game.hero.initTable();
                            // Eight sequencer slots are allocated only if the sleeping teardown or
                            // a fresh start left none.
                            if (this.game.sequencer.states == null) {
                                this.game.sequencer.states = new int[8];
                            }
                            this.game.projectilePool.loadImages();
                            this.game.scriptRunner.step = 0;
                            this.game.scriptRunner.spawnCount = 0;
                            break;
                        }
                        case 22:
                            // Only levels 0, 5 and 17 load a wave here. Every other level leaves
                            // through the inner break.
                            if (this.game.level != 0) {
                                if (this.game.level != 5) {
                                    if (this.game.level != 17) {
                                        break;
                                    }
                                }
                            }
                            this.game.projectilePool.loadNpcs(this.game.scenery.npcPlacements[this.game.scenery.mapIndex]);
                            break;
                        case 23:
                            this.game.hero.loadDialogImages();
                            break;
                        case 24: {
                            this.game.newGame = false;
                            // Restores game state, then sets up projectiles from the loaded
                            // objects before the viewport is placed.
                            this.game.restoreGame();
                            this.game.projectilePool.initSprites(this.game.scenery.pickups);
                            this.game.viewport.leftOffset = 0;
                            this.game.viewport.rightMargin = 0;
                            // Levels 3 and 4 narrow the scroll range with a left margin of 50 and
                            // a right margin of 430.
                            if (this.game.level == 3 || this.game.level == 4) {
                                this.game.viewport.leftOffset = 50;
                                this.game.viewport.rightMargin = 430;
                            }
                            this.game.viewport.viewWidth = 320;
                            this.game.viewport.viewHeight = 240;
                            // The viewport's starting position depends on stats[2]: 1 keeps the
                            // player centerOffsetX pixels from the right edge, and 0 keeps them
                            // centerOffsetX from the left. y is then set to stats[12] - 160 before
                            // clamping.
                            this.game.viewport.cameraX = this.game.world.actors[0][0].stats[11] - 10;
                            this.game.viewport.cameraY = this.game.world.actors[0][0].stats[12] - 195;
                            this.game.viewport.centerOffsetY = 160;
                            if (this.game.world.actors[0][0].stats[2] == 1) {
                                this.game.viewport.cameraX = this.game.world.actors[0][0].stats[11] + this.game.world.actors[0][0].stats[3] - this.game.viewport.centerOffsetX;
                            }
                            if (this.game.world.actors[0][0].stats[2] == 0) {
                                this.game.viewport.cameraX = this.game.world.actors[0][0].stats[11] - this.game.viewport.viewWidth + this.game.viewport.centerOffsetX;
                            }
                            this.game.viewport.cameraY = this.game.world.actors[0][0].stats[12] - 160;
                            // Bounds come from the map size in cells times 16. For example, 60
                            // columns give 960 - 320 - 0 = 640, or 960 - 320 - 430 = 210 on levels
                            // 3 and 4.
                            this.game.viewport.maxX = (this.game.scenery.mapWidths[this.game.scenery.mapIndex] << 4) - this.game.viewport.viewWidth - this.game.viewport.rightMargin;
                            this.game.viewport.minX = 0 + this.game.viewport.leftOffset;
                            this.game.viewport.minY = 0;
                            this.game.viewport.maxY = (this.game.scenery.mapHeights[this.game.scenery.mapIndex] << 4) - this.game.viewport.viewHeight;
                            // An x at or left of minX is set to minX + 2, not to minX. x beyond
                            // maxX is set to maxX, and y is kept between 0 and maxY.
                            if (this.game.viewport.cameraX <= this.game.viewport.minX) {
                                this.game.viewport.cameraX = this.game.viewport.minX + 2;
                            }
                            if (this.game.viewport.cameraX > this.game.viewport.maxX) {
                                this.game.viewport.cameraX = this.game.viewport.maxX;
                            }
                            if (this.game.viewport.cameraY <= 0) {
                                this.game.viewport.cameraY = 0;
                            }
                            if (this.game.viewport.cameraY > this.game.viewport.maxY) {
                                this.game.viewport.cameraY = this.game.viewport.maxY;
                                break;
                            }
                            break;
                        }
                    }
                    // From step 4 onward the level map loads the current frame's sprites, and this
                    // repeats on every later step.
                    if (this.game.loadStep > 3) {
                        this.game.world.loadLevel(this.game.scenery.spawns[this.game.scenery.mapIndex]);
                    }
                    this.game.loadStep++;
                    // After 25 steps the load ends: game state 5 is set, the step counter resets,
                    // and the loading message advances, wrapping to 0 past the last line.
                    if (this.game.loadStep >= 25) {
                        this.game.gameState = 5;
                        this.game.wipeOpening = true;
                        this.game.loadStep = 0;
                        this.messageIndex++;
                        if (this.messageIndex > this.loadStrings.length - 1) {
                            this.messageIndex = 0;
                        }
                        this.loadStrings = null;
                    }
                    // Loading lines are read again whenever they are null. This also makes sure
                    // they exist before the wrap check above runs on a later tick.
                    if (this.loadStrings == null) {
                        if (this.loadStrings == null) {
                            new DataFileReader(this.getClass().getResourceAsStream("/read/loadstr.txt"));
                            this.loadStrings = DataFileReader.readStringLines("/read/loadstr.txt");
                        }
                    }
                    if (this.introTexts != null) {
                        this.introTexts = null;
                        break;
                    }
                    break;
                }
                // Prologue: subState 0, 2 and 4 each show page subState / 2 (0, 1, 2) for 301
                // ticks, then step to the next value. Odd values and 5 have no case here, so they
                // wait for other code to change them.
                switch (this.subState) {
                    case 0:
                        showPrologue(0);
                        if (this.frameCounter < 300) {
                            this.frameCounter++;
                        } else {
                            this.subState++;
                            this.frameCounter = 0;
                        }
                        break;
                    case 2:
                    case 4:
                        showPrologue(this.subState / 2);
                        if (this.frameCounter < 300) {
                            this.frameCounter++;
                        } else {
                            this.subState++;
                            this.frameCounter = 0;
                        }
                        break;
                    case 6:
                        // The last prologue sub-state waits 16 ticks, then jumps frameCounter to
                        // loadingStart so the loader branch takes over.
                        if (this.frameCounter < 15) {
                            this.frameCounter++;
                        } else {
                            this.subState = 0;
                            this.frameCounter = this.loadingStart;
                            this.introTexts = null;
                        }
                        break;
                }
                break;
            case 14:
                // With no pan and no action queued, screen 14 returns straight to game state 2.
                if (this.pendingAction == 0 && this.frameTick == 0) {
                    this.game.gameState = 2;
                    this.screenState = 0;
                    this.returnScreenState = 0;
                    break;
                } else {
                    switch (this.frameTick) {
                        case 1:
                            if (this.savedX == -1) {
                                this.savedX = this.camera.cameraX;
                            }
                            // Phase 1 pans 16 pixels a tick until x drops below 480, then snaps to
                            // minX. For example, from x = 520 it takes three ticks: 504, 488, then
                            // 472, which snaps.
                            this.camera.cameraX -= 16;
                            if (this.camera.cameraX < 480) {
                                this.camera.cameraX = this.camera.minX;
                                this.frameTick = 0;
                            }
                            break;
                        case 2:
                            if (this.savedX == -1) {
                                this.savedX = this.camera.cameraX;
                            }
                            // Phase 2 pans right to maxX, then phase 3 pans back to minX and ends
                            // the screen. Panning and the action below both run on the same tick.
                            this.camera.cameraX += 16;
                            if (this.camera.cameraX > this.camera.maxX) {
                                this.camera.cameraX = this.camera.maxX;
                                this.frameTick = 3;
                            }
                            break;
                        case 3:
                            this.camera.cameraX -= 16;
                            if (this.camera.cameraX < this.camera.minX) {
                                this.savedX = -1;
                                this.camera.cameraX = this.camera.minX;
                                this.frameTick = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.returnScreenState = 0;
                            }
                            break;
                    }
                    // Each action counts actionTimer and fires once the count passes its limit.
                    // Limit 20 gives 21 ticks, and limit 30 gives 31.
                    switch (this.pendingAction) {
                        case 1:
                            this.actionTimer++;
                            if (this.actionTimer > 20) {
                                // Resets to level 0 through saveGame. A failure there is
                                // printed, and the state already written stays.
                                this.game.world.forceStartX = 1;
                                this.actionTimer = 0;
                                this.returnScreenState = 0;
                                this.pendingAction = 0;
                                this.game.nextLevel = 0;
                                this.game.scriptRunner.step = 0;
                                this.game.gameState = 5;
                                this.game.wipeOpening = false;
                                try {
                                    this.game.saveGame();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 2:
                        case 5:
                        case 16:
                            this.actionTimer++;
                            if (this.actionTimer > 20) {
                                if (this.pendingAction == 2) {
                                    // The member at 40 + companionIndex is marked before companionIndex
                                    // changes. equippedIds[0] = 3 then makes companionIndex 3 - 3 = 0,
                                    // and cell 40 copies the lead's stats[1], which is 0.
                                    this.game.world.actors[40 + this.game.world.companionIndex][0].stats[1] = 6;
                                    this.game.world.actors[40 + this.game.world.companionIndex][0].stats[20] = 0;
                                    this.equippedIds[0] = 3;
                                    this.game.world.companionIndex = (byte)(this.equippedIds[0] - 3);
                                    this.game.world.actors[0][0].stats[1] = 0;
                                    this.game.world.actors[40 + this.game.world.companionIndex][0].stats[1] = this.game.world.actors[0][0].stats[1];
                                    this.game.world.itemCounts[3] = 1;
                                    this.game.world.actors[0][0].stats[5] = 80;
                                    this.game.world.actors[0][0].stats[6] = 80;
                                    this.game.world.actors[0][0].stats[29] = 80;
                                    this.game.world.actors[0][0].stats[7] = 50;
                                    this.game.world.actors[0][0].stats[8] = 50;
                                    this.game.world.actors[42][0].flags[3] = 0;
                                    this.game.world.actors[42][0].flags[4] = 0;
                                    this.game.world.itemCounts[4] = 0;
                                    this.game.world.itemCounts[5] = 0;
                                    this.game.world.itemCounts[6] = 0;
                                } else if (this.pendingAction == 5) {
                                    // Action 5 grants item and resource 7. Action 16 grants both
                                    // 36 and 28. Every branch then saves.
                                    this.addItem(7);
                                    this.addResource(7, 1);
                                } else {
                                    this.addItem(36);
                                    this.addResource(36, 1);
                                    this.addItem(28);
                                    this.addResource(28, 1);
                                }
                                this.actionTimer = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.returnScreenState = 0;
                                this.pendingAction = 0;
                                this.saveState();
                            }
                            break;
                        case 3:
                            this.actionTimer++;
                            // At exactly tick 10 the lead cell is moved to x 30 and its base y.
                            // The screen ends after tick 20.
                            if (this.actionTimer == 10) {
                                this.game.world.actors[0][0].stats[11] = 30;
                                this.game.world.actors[0][0].stats[12] = this.game.world.actors[0][0].baseY;
                                this.game.world.actors[0][0].stats[1] = 0;
                                this.game.world.actors[40 + this.game.world.companionIndex][0].stats[1] = 0;
                            }
                            if (this.actionTimer > 20) {
                                this.actionTimer = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.returnScreenState = 0;
                                this.pendingAction = 0;
                            }
                            break;
                        case 6:
                            this.actionTimer++;
                            if (this.actionTimer > 20) {
                                this.actionTimer = 0;
                                this.game.gameState = 3;
                                this.screenState = 7;
                                this.returnScreenState = 0;
                                this.pendingAction = 0;
                                // Opens the three-entry choice list with the cursor on entry 2. An
                                // existing buyCounts array of that length is kept, so earlier
                                // quantities stay.
                                this.currentPrices = this.choicePrices;
                                this.itemIds = this.choiceIds;
                                if (this.buyCounts == null || this.buyCounts.length != this.itemIds.length) {
                                    this.buyCounts = new int[this.itemIds.length];
                                }
                                this.scrollOffset = 0;
                                this.animTick = 0;
                                this.selectedIndex = 2;
                                this.subState = 1;
                            }
                            break;
                        case 7:
                            this.actionTimer++;
                            if (this.actionTimer > 30) {
                                this.actionTimer = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.returnScreenState = 0;
                                this.pendingAction = 0;
                            }
                            break;
                        case 9:
                            this.actionTimer++;
                            if (this.actionTimer > 30) {
                                this.actionTimer = 0;
                                this.pendingAction = 0;
                                this.selectedIndex = 0;
                                this.scrollOffset = 0;
                                this.game.nextLevel = 0;
                                this.game.scriptRunner.step = 0;
                                this.game.gameState = 5;
                                this.game.wipeOpening = false;
                                try {
                                    this.game.saveGame();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 10:
                        case 11:
                        case 13:
                            this.actionTimer++;
                            if (this.actionTimer > 30) {
                                this.actionTimer = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.returnScreenState = 0;
                                this.pendingAction = 0;
                            }
                            break;
                        case 12:
                        case 14:
                            this.actionTimer++;
                            if (this.actionTimer > 30) {
                                // The action number is saved before pendingAction is cleared
                                // because it chooses the dialog row: 12 gives row 1 and 14 gives
                                // row 2.
                                int finishedAction = this.pendingAction;
                                this.actionTimer = 0;
                                this.returnScreenState = 0;
                                this.pendingAction = 0;
                                this.game.gameState = 3;
                                this.screenState = 3;
                                if (finishedAction == 12) {
                                    this.dioRow = 1;
                                } else {
                                    this.dioRow = 2;
                                }
                                this.dioTexts = null;
                                this.dioIndex = 1;
                                this.loadDioText(this.game.hero.dioIndex);
                                // actionKind -1 sends screen 3's end-of-dialog dispatch to its
                                // default branch, which returns to game state 2.
                                this.game.scriptRunner.actionKind = -1;
                            }
                            break;
                        case 15:
                            this.actionTimer++;
                            if (this.actionTimer > 30) {
                                // Action 15 becomes action 9 after 31 ticks, so the level restart
                                // happens about 62 ticks after entry.
                                this.pendingAction = 9;
                                this.actionTimer = 0;
                            }
                            break;
                    }
                    break;
                }
            case 21:
                // subState -1 waits four ticks, then becomes -2. Other values only reset
                // animTick.
                if (this.subState == -1) {
                    if (this.animTick < 3) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.subState = -2;
                    }
                } else {
                    this.animTick = 0;
                }
                break;
            case 22:
                switch (this.subState) {
                    case 0:
                        // Sub-state 0 waits 11 ticks, then picks the follow-up: level 5 with
                        // questStates[7] below 2 goes to 1, level 6 goes to 2, and anything
                        // else returns to play.
                        this.screenTicks++;
                        if (this.screenTicks > 10) {
                            if (this.game.level == 5 && this.questStates[7] < 2) {
                                this.subState = 1;
                            } else if (this.game.level == 6) {
                                this.subState = 2;
                            } else {
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.subState = 0;
                            }
                            this.screenTicks = 0;
                        }
                        break;
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                        this.screenTicks++;
                        // These sub-states wait 21 ticks, then return to play. Sub-states 4 and 6
                        // also set context.messageCooldown to 30.
                        if (this.screenTicks > 20) {
                            this.game.gameState = 2;
                            this.screenState = 0;
                            this.screenTicks = 0;
                            if (this.subState == 4 || this.subState == 6) {
                                context.messageCooldown = 30;
                            }
                            this.subState = 0;
                        }
                        break;
                    case 3:
                        this.screenTicks++;
                        // Sub-state 3 waits 21 ticks, then restarts at level 0, like action 1 of
                        // screen 14.
                        if (this.screenTicks > 20) {
                            this.game.world.forceStartX = 1;
                            this.actionTimer = 0;
                            this.returnScreenState = 0;
                            this.pendingAction = 0;
                            this.subState = 0;
                            this.game.nextLevel = 0;
                            this.game.scriptRunner.step = 0;
                            this.game.gameState = 5;
                            this.game.wipeOpening = false;
                            try {
                                this.game.saveGame();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                break;
            case 23:
                switch (this.deathState) {
                    case 1:
                        this.deathTimer++;
                        // On tick 10, only when saveData[117] is at least 3, the sprite state is
                        // set with the current screen values and the fixed arguments 9, 0 and 4.
                        if (this.deathTimer == 10 && this.game.saveData[117] >= 3) {
                            this.openOffer(this.game.gameState, this.screenState, this.subState, this.cameraX, 9, 0, 4);
                        }
                        if (this.deathTimer > 12) {
                            // After tick 12, stats[5] at or above stats[6] returns to play.
                            // Otherwise the screen moves to script state 2.
                            if (this.game.world.actors[0][0].stats[5] >= this.game.world.actors[0][0].stats[6]) {
                                this.deathState = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                            } else {
                                this.deathState = 2;
                            }
                        }
                        break;
                    case 2:
                        // Script state 2 reloads through game state 5. If saveData[117] is at
                        // least 3 it goes to level 0 with stats[5] set to 10; otherwise stats[5]
                        // is set to stats[6]. Both paths copy the value into saveData[2].
                        if (this.game.saveData[117] >= 3) {
                            this.game.gameState = 5;
                            this.game.nextLevel = 0;
                            this.game.world.actors[0][0].stats[5] = 10;
                            this.game.saveData[2] = this.game.world.actors[0][0].stats[5];
                            this.deathTimer = 0;
                            this.deathState = 0;
                            this.subState = 0;
                            this.game.wipeOpening = false;
                            break;
                        } else {
                            this.deathTimer = 0;
                            this.deathState = 0;
                            this.game.gameState = 5;
                            this.game.world.actors[0][0].stats[5] = this.game.world.actors[0][0].stats[6];
                            this.game.saveData[2] = this.game.world.actors[0][0].stats[5];
                            this.subState = 0;
                            this.game.wipeOpening = false;
                            break;
                        }
                }
                break;
            case 25:
                // The four map images load once, on the first tick of this screen.
                if (this.buttonImages == null) {
                    this.buttonImages = new Image[4];
                    for (int i = 0; i < this.buttonImages.length; i++) {
                        try {
                            this.buttonImages[i] = Image.createImage(new StringBuffer().append("/mapimg/").append(i).append(".png").toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // subState -1 becomes 0 after four ticks, and 3 becomes 4 after four ticks. Other
                // values hold animTick at 0.
                if (this.subState == -1) {
                    if (this.animTick < 3) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.subState = 0;
                    }
                } else if (this.subState == 3) {
                    if (this.animTick < 3) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.subState = 4;
                    }
                } else {
                    this.animTick = 0;
                }
                break;
        }
        // Runs after every branch, including screens with no case here.
        context.clampGold();
    }


/*
 * Routes key input for the hero-side menu screens through one state machine and keeps the tables
 * those screens read. screenState picks the screen and subState the step inside it.
 * selectedIndex, cameraX, viewX and scrollOffset act as cursors, and each screen gives them
 * its own meaning. Key presses change game.world actors, stats, flags and itemCounts; itemCounts
 * slot 42 serves as the coin balance throughout. Point allocation keeps freePoints, pendingPoints and
 * spentPoints in step, and a single repeatCount drives held-key repeat on every screen.
 */
	// Handles key presses for the current menu screen; held keys auto-repeat after a short delay.
	public final void processInput(gameMIDlet midlet) {
		// Only one mask is acted on per call because each screen tests masks in an else-if chain;
		// edge presses move through steps and held masks repeat value changes.
		switch (screenState) {
		case 0:
			// Screen 0 reacts only while actors[0][0].stats[5] is positive: mask 65536 opens the
			// screen 11 list and 131072 opens screen 20 after refresh. Both paths reset the
			// cursors and focus the map.
			if (game.world.actors[0][0].stats[5] > 0) {
				if (Keys.pressed(65536)) {
					game.gameState = 3;
					screenState = 11;
					pauseCursor = 0;
					subState = 0;
					cameraX = 0;
					viewX = 0;
					game.world.triggerAction(0, 2);
				} else if (Keys.pressed(131072)) {
					game.gameState = 3;
					screenState = 20;
					subState = 0;
					selectedIndex = 0;
					game.world.refresh();
					pauseCursor = 0;
					cameraX = 0;
					viewX = 0;
					game.world.triggerAction(0, 2);
				}
			}
			break;
		// Screen 1 spends a weapon's points. Step 0 is the header, step 1 picks the weapon, step 2
		// picks column 0–3 and moves points, and step 3 follows a commit.
		case 1:
			if (Keys.pressed(4100)) {
				switch (subState) {
				case 0:
					break;
				case 1:
					subState = 0;
					break;
				case 2:
					if (columnIndex > 0) {
						columnIndex--;
					} else {
						subState = 1;
						columnIndex = 0;
					}
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (subState) {
				default:
					break;
				case 0:
					subState++;
					break;
				case 1:
					subState++;
					columnIndex = 0;
					break;
				case 2:
					if (columnIndex < 3) {
						columnIndex++;
					}
					break;
				}
			} else if (Keys.pressed(16400)) {
				switch (subState) {
				case 0:
					screenState = 20;
					break;
				case 1:
					if (weaponIndex > 0) {
						weaponIndex--;
					}
					break;
				case 2:
					// Only points placed this session (pendingPoints) can go back to freePoints, so
					// committed points cannot be pulled out here.
					if (pendingPoints[weaponIndex][columnIndex] > 0) {
						freePoints[weaponIndex]++;
						pendingPoints[weaponIndex][columnIndex]--;
						spentPoints[weaponIndex][columnIndex]--;
					}
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (subState) {
				case 0:
					screenState = 9;
					break;
				case 1:
					if (weaponIndex < 3) {
						weaponIndex++;
					}
					break;
				case 2:
					if (freePoints[weaponIndex] > 0) {
						freePoints[weaponIndex]--;
						pendingPoints[weaponIndex][columnIndex]++;
						spentPoints[weaponIndex][columnIndex]++;
					}
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (subState) {
				default:
					break;
				case 0:
					subState++;
					break;
				case 1:
					subState++;
					columnIndex = 0;
					break;
				case 2:
					// Commit needs at least one column at its rate: 2, 5, 10 and 5 points per
					// flag. For example 23 points in column 2 add 2 to flags[4] and leave 3
					// pending.
					if (pendingPoints[weaponIndex][0] > 1 || pendingPoints[weaponIndex][1] > 4 || pendingPoints[weaponIndex][2] > 9 || pendingPoints[weaponIndex][3] > 4) {
						subState++;
						if (pendingPoints[weaponIndex][0] > 1) {
							game.world.actors[40 + weaponIndex][0].flags[0] += pendingPoints[weaponIndex][0] / 2;
							pendingPoints[weaponIndex][0] %= 2;
						}
						if (pendingPoints[weaponIndex][1] > 4) {
							game.world.actors[40 + weaponIndex][0].flags[3] += pendingPoints[weaponIndex][1] / 5;
							pendingPoints[weaponIndex][1] %= 5;
						}
						if (pendingPoints[weaponIndex][2] > 9) {
							game.world.actors[40 + weaponIndex][0].flags[4] += pendingPoints[weaponIndex][2] / 10;
							pendingPoints[weaponIndex][2] %= 10;
						}
						if (pendingPoints[weaponIndex][3] > 4) {
							game.world.actors[40 + weaponIndex][0].flags[5] += pendingPoints[weaponIndex][3] / 5;
							pendingPoints[weaponIndex][3] %= 5;
						}
					}
					break;
				case 3:
					subState = 2;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (subState) {
				default:
					break;
				case 0:
					game.gameState = 2;
					screenState = 0;
					break;
				case 1:
					subState--;
					break;
				case 2:
					subState--;
					break;
				case 3:
					subState--;
					break;
				}
			}
			// The break ends case 1 so the reset in the else below is skipped. repeatCount keeps
			// climbing while held and is set to 0 once neither mask is down.
			if (Keys.isHeld(32832)) {
				switch (subState) {
				case 2:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (freePoints[weaponIndex] > 0 && repeatCount > 10) {
						freePoints[weaponIndex]--;
						pendingPoints[weaponIndex][columnIndex]++;
						spentPoints[weaponIndex][columnIndex]++;
					}
					break;
				}
				break;
			} else if (Keys.isHeld(16400)) {
				switch (subState) {
				case 2:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (pendingPoints[weaponIndex][columnIndex] > 0 && repeatCount > 10) {
						freePoints[weaponIndex]++;
						pendingPoints[weaponIndex][columnIndex]--;
						spentPoints[weaponIndex][columnIndex]--;
					}
					break;
				}
			} else {
				repeatCount = 0;
			}
			break;
		// Screen 2 is the item grid. Step 1 browses, 2 chooses use (cameraX 0) or sell (1), 4 sets
		// the sell quantity, 6 and 10 offer a purchase, and the remaining steps show one result or
		// refusal before returning to 1.
		case 2:
			if (Keys.pressed(16400)) {
				switch (subState) {
				case 0:
					screenState = 10;
					scrollOffset = 0;
					break;
				case 1:
					if (selectedIndex > 0) {
						selectedIndex--;
						// Moving back above the top visible row snaps the view to the selection's
						// row; for example selectedIndex 17 with scrollOffset 3 gives 18 > 17, so
						// the view becomes row 2.
						if (scrollOffset * 6 > selectedIndex) {
							scrollOffset = (selectedIndex < 5) ? 0 : (selectedIndex / 6);
						}
					}
					break;
				case 2:
				case 3:
					break;
				case 4:
					if (quantity > 1) {
						quantity--;
						goldCoins = sellPrices[inventoryIds[selectedIndex]];
						goldCoins *= quantity;
					}
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (subState) {
				case 0:
					screenState = 4;
					break;
				case 1:
					if (selectedIndex < 41) {
						selectedIndex++;
						// Five rows (30 slots) are visible: past scrollOffset*6+29 the view moves
						// to selectedIndex/6-4, so index 30 gives 5-4 = 1.
						if (scrollOffset * 6 < selectedIndex - 29) {
							scrollOffset = (selectedIndex < 30) ? 0 : (selectedIndex / 6 - 4);
							if (scrollOffset <= 0) {
								scrollOffset = 0;
							}
						}
					}
					break;
				case 2:
				case 3:
					break;
				case 4:
					if (quantity < game.world.itemCounts[inventoryIds[selectedIndex]]) {
						quantity++;
						goldCoins = sellPrices[inventoryIds[selectedIndex]];
						goldCoins *= quantity;
					}
					break;
				}
			} else if (Keys.pressed(4100)) {
				switch (subState) {
				case 0:
					break;
				case 1:
					if (selectedIndex > 5) {
						selectedIndex -= 6;
					} else {
						subState = 0;
						selectedIndex = 0;
					}
					if (scrollOffset * 6 > selectedIndex) {
						scrollOffset = (selectedIndex < 5) ? 0 : (selectedIndex / 6);
					}
					break;
				case 2:
					if (cameraX > 0) {
						cameraX--;
					}
					break;
				case 3:
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (subState) {
				case 0:
					subState = 1;
					selectedIndex = 0;
					break;
				case 1:
					// Moving down a row wraps modulo 42, so 39 becomes 45 % 42 = 3, and a wrapped
					// selection under 7 puts the view back at the top.
					selectedIndex += 6;
					selectedIndex %= 42;
					if (scrollOffset * 6 < selectedIndex - 29) {
						scrollOffset = (selectedIndex < 30) ? 0 : (selectedIndex / 6 - 4);
						if (scrollOffset <= 0) {
							scrollOffset = 0;
						}
					} else if (selectedIndex < 7) {
						scrollOffset = 0;
					}
					break;
				case 2:
					// Ids up to 27 may be used: the choice defaults to sell (1), except ids 3–6,
					// which default to use (0).
					if (inventoryIds[selectedIndex] <= 27) {
						cameraX = 1;
						if (inventoryIds[selectedIndex] >= 3 && inventoryIds[selectedIndex] <= 6) {
							cameraX = 0;
						}
					}
					break;
				case 3:
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (subState) {
				case 0:
					subState++;
					selectedIndex = 0;
					break;
				case 1:
					// Opening a slot needs a valid, non-empty entry with stock; ids 4–6 with no
					// stock go straight to the purchase offer at step 6.
					if (selectedIndex < inventoryIds.length && inventoryIds[selectedIndex] != -1) {
						if (game.world.itemCounts[inventoryIds[selectedIndex]] > 0) {
							subState++;
							break;
						}
						if (inventoryIds[selectedIndex] >= 4 && inventoryIds[selectedIndex] <= 6) {
							subState = 6;
						}
					}
					break;
				case 2:
					switch (cameraX) {
					default:
						break;
					case 0:
						if (inventoryIds[selectedIndex] <= 27) {
							subState = 3;
							if (inventoryIds[selectedIndex] <= 1) {
								equipKind = inventoryIds[selectedIndex];
								// For ids 0 and 1, stats[5+2k] is the current value and
								// stats[6+2k] its cap. A value already at the cap shows step 7 and
								// uses nothing. Otherwise 150 of 200 with healFactor 3 becomes
								// 210, clamped to 200.
								if (game.world.actors[0][0].stats[5 + (inventoryIds[selectedIndex] << 1)] >= game.world.actors[0][0].stats[6 + (inventoryIds[selectedIndex] << 1)]) {
									subState = 7;
									break;
								}
								game.world.actors[0][0].stats[5 + (inventoryIds[selectedIndex] << 1)] += healFactor * game.world.actors[0][0].stats[6 + (inventoryIds[selectedIndex] << 1)] / 10;
								if (game.world.actors[0][0].stats[5 + (inventoryIds[selectedIndex] << 1)] > game.world.actors[0][0].stats[6 + (inventoryIds[selectedIndex] << 1)]) {
									game.world.actors[0][0].stats[5 + (inventoryIds[selectedIndex] << 1)] = game.world.actors[0][0].stats[6 + (inventoryIds[selectedIndex] << 1)];
								}
								game.world.itemCounts[inventoryIds[selectedIndex]]--;
								pruneItems();
							} else if (2 == inventoryIds[selectedIndex]) {
								// Id 2 needs entryStates[0][2] of at least 3. A use spends one, sends
								// the game to gameState 5 with nextLevel 0, and saves.
								if (game.scriptRunner.entryStates[0][2] < 3) {
									subState = 8;
									break;
								}
								game.world.itemCounts[inventoryIds[selectedIndex]]--;
								pruneItems();
								game.nextLevel = 0;
								game.scriptRunner.phase = 0;
								game.gameState = 5;
								game.wipeOpening = false;
								saveState();
							} else if (inventoryIds[selectedIndex] >= 3 && inventoryIds[selectedIndex] <= 6) {
								equipKind = 2;
								// With none in stock, id 3–6 shows step 8 until entryStates[0][2]
								// reaches 3 and the buy offer after; ids above 3 must also meet
								// their level requirement.
								if (game.world.itemCounts[inventoryIds[selectedIndex]] < 1) {
									if (game.scriptRunner.entryStates[0][2] < 3) {
										subState = 8;
										break;
									}
									subState = 6;
									break;
								}
								if (inventoryIds[selectedIndex] > 3 && levelRequirements[inventoryIds[selectedIndex] - 4] > game.world.actors[0][0].stats[9]) {
									subState = 9;
									break;
								}
								// The old companion's cell is reset before companionIndex changes, so
								// this order must stay. Equipping id 5 then sets companionIndex 2 and
								// copies stats[1] into actors[42].
								game.world.actors[40 + game.world.companionIndex][0].stats[1] = 6;
								game.world.actors[40 + game.world.companionIndex][0].stats[20] = 0;
								equippedIds[0] = inventoryIds[selectedIndex];
								game.world.companionIndex = (byte) (equippedIds[0] - 3);
								game.world.actors[0][0].stats[1] = 0;
								game.world.actors[40 + game.world.companionIndex][0].stats[1] = game.world.actors[0][0].stats[1];
							} else if (inventoryIds[selectedIndex] >= 7 && inventoryIds[selectedIndex] <= 27) {
								equipKind = 3;
								// Ids 7–27 need the level from levelRequirements, and while
								// game.level is 5 only id 11 may be chosen (step 14).
								if (levelRequirements[inventoryIds[selectedIndex] - 4] > game.world.actors[0][0].stats[9]) {
									subState = 9;
								} else if (game.level == 5 && inventoryIds[selectedIndex] != 11) {
									subState = 14;
								} else {
									equippedIds[1] = inventoryIds[selectedIndex];
								}
							}
						} else {
							// Ids above 27 can only be sold; quantity is 1 then 0 here, so the
							// sale starts with a quantity and value of 0.
							subState = 4;
							quantity = 1;
							quantity--;
							goldCoins = sellPrices[inventoryIds[selectedIndex]];
							goldCoins *= quantity;
						}
						break;
					case 1:
						subState = 4;
						quantity = 1;
						quantity--;
						goldCoins = sellPrices[inventoryIds[selectedIndex]];
						goldCoins *= quantity;
						break;
					}
					break;
				case 3:
				case 5:
				case 7:
				case 8:
				case 9:
				case 11:
				case 14:
					subState = 1;
					break;
				case 4:
					// A zero value blocks the sale at step 13; otherwise the proceeds go to
					// itemCounts[42] and the stock drops by quantity.
					if (sellPrices[inventoryIds[selectedIndex]] == 0) {
						subState = 13;
						break;
					}
					subState = 5;
					game.world.itemCounts[42] += goldCoins;
					game.world.itemCounts[inventoryIds[selectedIndex]] -= quantity;
					pruneItems();
					break;
				case 6:
					subState = 10;
					break;
				case 10:
					// Buying uses prices[id-4], so id 6 costs prices[2] = 80000; success sets the
					// stock to exactly 1, and a shortfall shows step 12.
					if (game.world.itemCounts[42] >= prices[inventoryIds[selectedIndex] - 4]) {
						game.world.itemCounts[42] -= prices[inventoryIds[selectedIndex] - 4];
						game.world.itemCounts[inventoryIds[selectedIndex]] = 1;
						subState = 11;
					} else {
						subState = 12;
					}
					break;
				case 12:
				case 13:
					subState = 1;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (subState) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					break;
				case 1:
					subState = 0;
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 14:
					subState = 1;
					break;
				case 6:
					subState = 10;
					break;
				case 12:
				case 13:
					subState = 1;
					break;
				}
			}
			if (Keys.isHeld(32832)) {
				switch (subState) {
				case 4:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (quantity < game.world.itemCounts[inventoryIds[selectedIndex]] && repeatCount > 10) {
						quantity++;
						goldCoins = sellPrices[inventoryIds[selectedIndex]];
						goldCoins *= quantity;
					}
					break;
				}
				break;
			} else if (Keys.isHeld(16400)) {
				switch (subState) {
				case 4:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (quantity > 1 && repeatCount > 10) {
						quantity--;
						goldCoins = sellPrices[inventoryIds[selectedIndex]];
						goldCoins *= quantity;
					}
					break;
				}
			} else {
				repeatCount = 0;
			}
			break;
		// Screen 3 pages dialogue from dioTexts[dioRow]. After the last page done becomes true,
		// and later presses change nothing.
		case 3:
			if (Keys.pressed(327712) && !done) {
				if (textScroll >= textLineCount - 3) {
					textScroll = 0;
					if (pageIndex >= dioTexts[dioRow].length - 1) {
						done = true;
						pageIndex = 0;
					} else {
						pageIndex++;
					}
				} else {
					textScroll += 3;
				}
			}
			break;
		// Screen 4 moves viewX over rows 0–3 of mapTiles at step 1. Confirming row 0 while
		// mapTiles[0][0] >= mapTiles[0][1] shows step 2; otherwise it shows step 3.
		case 4:
			if (Keys.pressed(16400)) {
				switch (subState) {
				case 0:
					screenState = 2;
					selectedIndex = 0;
					scrollOffset = 0;
					cameraX = 0;
					break;
				case 1:
					break;
				}
			} else if (Keys.pressed(4100)) {
				switch (subState) {
				case 0:
					break;
				case 1:
					if (viewX > 0) {
						viewX--;
					} else {
						subState--;
					}
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (subState) {
				case 0:
					subState++;
					viewX = 0;
					break;
				case 1:
					if (viewX < 3) {
						viewX++;
					}
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (subState) {
				case 0:
					subState++;
					viewX = 0;
					break;
				case 1:
					if (mapTiles[viewX][0] >= mapTiles[viewX][1] && (viewX == 0 || viewX == 5)) {
						subState = 2;
						break;
					}
					subState = 3;
					break;
				case 2:
					subState = 1;
					break;
				case 3:
					break;
				case 4:
					break;
				case 9:
					subState = 3;
					break;
				// Step 10, and step 9 on the back mask, return to the screen saved in returnGameState and
				// returnScreenState.
				case 10:
					game.gameState = returnGameState;
					screenState = returnScreenState;
					subState = returnSubState;
					cameraX = returnCameraX;
					viewX = 0;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (subState) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					cameraX = 0;
					viewX = 0;
					break;
				case 1:
					subState = 0;
					break;
				case 2:
					subState = 1;
					break;
				case 9:
				case 10:
					game.gameState = returnGameState;
					screenState = returnScreenState;
					subState = returnSubState;
					cameraX = returnCameraX;
					viewX = 0;
					break;
				}
			}
			break;
		// Screen 5 is the main menu. The selection wraps within 0..menuLastIndex and skips index 1 while
		// saveVersion is 0; the missing break only falls into an empty default.
		case 5:
			if (Keys.pressed(32832)) {
				switch (subState) {
				case 0:
					menuIndex++;
					if (menuIndex == 1 && game.saveVersion == 0) {
						menuIndex++;
					}
					if (menuIndex > menuLastIndex) {
						menuIndex = 0;
					}
				default:
					break;
				}
			} else if (Keys.pressed(16400)) {
				switch (subState) {
				case 0:
					menuIndex--;
					if (menuIndex == 1 && game.saveVersion == 0) {
						menuIndex--;
					}
					if (menuIndex < 0) {
						menuIndex = menuLastIndex;
					}
				default:
					break;
				}
			} else {
				if (Keys.pressed(327712)) {
					if (subState == 0) {
						// Option 5 ends the MIDlet, 4 opens screen 15, 3 opens help, 2 opens
						// options, 1 resumes with frameCounter taken from loadingStart, and 0 starts
						// at level 19.
						if (menuIndex == 5) {
							game.running = false;
							midlet.destroy();
						} else if (menuIndex == 4) {
							screenState = 15;
							backTarget = 0;
						} else if (menuIndex == 3) {
							screenState = 16;
							loadHelpText();
							backTarget = 0;
						} else if (menuIndex == 2) {
							screenState = 17;
							backTarget = 0;
						} else if (menuIndex == 1) {
							continueFlag = 1;
							frameCounter = loadingStart;
							game.newGame = false;
							game.wipeOffset = 0;
							screenState = 13;
						} else if (menuIndex == 0) {
							// With saveVersion 1 a new start first asks for confirmation at step
							// 2, which repeats the same set-up; a savePoolState failure is printed
							// and the start goes ahead.
							if (game.saveVersion == 0) {
								screenState = 13;
								game.newGame = true;
								game.nextLevel = 19;
								game.level = 19;
								dioRow = 0;
								game.world.companionIndex = 2;
								game.wipeOffset = 0;
								frameCounter = 0;
								if (game.saveData != null) {
									try {
										game.savePoolState();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else if (game.saveVersion == 1) {
								subState = 2;
							}
						}
					} else {
						if (subState == 2) {
							screenState = 13;
							subState = 0;
							frameCounter = 0;
							game.newGame = true;
							game.nextLevel = 19;
							game.level = 19;
							dioRow = 0;
							game.world.companionIndex = 2;
							game.wipeOffset = 0;
							if (game.saveData != null) {
								try {
									game.savePoolState();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					break;
				} else if (Keys.pressed(131072)) {
					if (subState == 2) {
						resetSubState();
					}

				}
			}

			break;
		// Screen 6 undoes all allocated points for the fee in goldCoins. cameraX 0 targets
		// actors[0][0] (row 4) and 1 a weapon chosen at step 1; an owner whose stats[9] is under 2
		// gets step 5 instead.
		case 6:
			if (Keys.pressed(4100)) {
				switch (subState) {
				case 0:
					cameraX = 0;
					break;
				case 1:
					if (selectedIndex > 0) {
						selectedIndex--;
					}
				case 2:
				default:
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (subState) {
				case 0:
					cameraX = 1;
					break;
				case 1:
					if (selectedIndex < 3) {
						selectedIndex++;
					}
				case 2:
				default:
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (subState) {
				case 0:
					if (cameraX == 0) {
						if (game.world.actors[0][0].stats[9] < 2) {
							subState = 5;
						} else {
							subState = 2;
						}
					} else {
						subState = 1;
						selectedIndex = 0;
					}
					break;
				case 1:
					if (game.world.actors[40 + selectedIndex][0].stats[9] < 2) {
						subState = 5;
					} else {
						subState = 2;
					}
					break;
				case 2:
					if (game.world.itemCounts[42] >= goldCoins) {
						game.world.itemCounts[42] -= goldCoins;
						subState = 3;
						if (cameraX == 0) {
							// Reverses screen 20's commit: each committed point in columns 0 and 1
							// removes 3 from both stats, and columns 2 and 3 remove one flag per 2
							// committed points, before every point, pending ones too, returns to
							// freePoints[4].
							game.world.actors[0][0].stats[6] -= (spentPoints[4][0] - pendingPoints[4][0]) * 3;
							game.world.actors[0][0].stats[5] -= (spentPoints[4][0] - pendingPoints[4][0]) * 3;
							game.world.actors[0][0].stats[8] -= (spentPoints[4][1] - pendingPoints[4][1]) * 3;
							game.world.actors[0][0].stats[7] -= (spentPoints[4][1] - pendingPoints[4][1]) * 3;
							freePoints[4] += spentPoints[4][0];
							freePoints[4] += spentPoints[4][1];
							spentPoints[4][0] = 0;
							spentPoints[4][1] = 0;
							pendingPoints[4][0] = 0;
							pendingPoints[4][1] = 0;
							if (spentPoints[4][2] > 1) {
								game.world.actors[0][0].flags[0] -= (spentPoints[4][2] - pendingPoints[4][2]) / 2;
							}
							pendingPoints[4][2] = 0;
							freePoints[4] += spentPoints[4][2];
							if (spentPoints[4][3] > 1) {
								game.world.actors[0][0].flags[1] -= (spentPoints[4][3] - pendingPoints[4][3]) / 2;
							}
							pendingPoints[4][3] = 0;
							freePoints[4] += spentPoints[4][3];
							spentPoints[4][2] = 0;
							spentPoints[4][3] = 0;
						} else {
							// Reverses screen 1's rates per column; for example 12 committed
							// points in column 1 remove 12 / 5 = 2 from flags[3] and return all 12
							// points. Pending points only return.
							if (spentPoints[selectedIndex][0] > 1) {
								game.world.actors[40 + selectedIndex][0].flags[0] -= (spentPoints[selectedIndex][0] - pendingPoints[selectedIndex][0]) / 2;
							}
							pendingPoints[selectedIndex][0] = 0;
							freePoints[selectedIndex] += spentPoints[selectedIndex][0];
							spentPoints[selectedIndex][0] = 0;
							if (spentPoints[selectedIndex][1] > 4) {
								game.world.actors[40 + selectedIndex][0].flags[3] -= (spentPoints[selectedIndex][1] - pendingPoints[selectedIndex][1]) / 5;
							}
							pendingPoints[selectedIndex][1] = 0;
							freePoints[selectedIndex] += spentPoints[selectedIndex][1];
							spentPoints[selectedIndex][1] = 0;
							if (spentPoints[selectedIndex][2] > 9) {
								game.world.actors[40 + selectedIndex][0].flags[4] -= (spentPoints[selectedIndex][2] - pendingPoints[selectedIndex][2]) / 10;
							}
							pendingPoints[selectedIndex][2] = 0;
							freePoints[selectedIndex] += spentPoints[selectedIndex][2];
							spentPoints[selectedIndex][2] = 0;
							if (spentPoints[selectedIndex][3] > 4) {
								game.world.actors[40 + selectedIndex][0].flags[5] -= (spentPoints[selectedIndex][3] - pendingPoints[selectedIndex][3]) / 5;
							}
							pendingPoints[selectedIndex][3] = 0;
							freePoints[selectedIndex] += spentPoints[selectedIndex][3];
							spentPoints[selectedIndex][3] = 0;
						}
					} else {
						subState = 4;
					}
					break;
				case 3:
					if (cameraX == 0) {
						screenState = 20;
						subState = 0;
						selectedIndex = 0;
						cameraX = 0;
					} else {
						screenState = 1;
						subState = 1;
						weaponIndex = (byte) selectedIndex;
						selectedIndex = 0;
						cameraX = 0;
					}
					break;
				// Step 4 (fee not affordable) shows a message through openOffer, then falls
				// into step 5 to reset the cursor.
				case 4:
					subState = 0;
					selectedIndex = 0;
					openOffer(game.gameState, screenState, 0, cameraX, 1, 0, 3);
				case 5:
					subState = 0;
					selectedIndex = 0;
					break;
				default:
					break;
				// Step -2 reveals a dialog by 3 per press and on its end clears dialogLines and
				// the cursors.
				case -2:
					if (textScroll >= textLineCount - 3) {
						textScroll = 0;
						subState = 0;
						cameraX = 0;
						scrollOffset = 0;
						selectedIndex = 0;
						dialogLines = null;
					} else {
						textScroll += 3;
					}
				}
			} else if (Keys.pressed(131072)) {
				switch (subState) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					animTick = 0;
					cameraX = 0;
					viewX = 0;
					selectedIndex = 0;
					scrollOffset = 0;
					buyCounts = null;
					break;
				case 1:
					subState = 0;
					break;
				case 2:
					subState = 0;
					selectedIndex = 0;
					break;
				case 3:
					if (cameraX == 0) {
						screenState = 20;
						subState = 0;
						selectedIndex = 0;
						cameraX = 0;
					} else {
						screenState = 1;
						subState = 1;
						weaponIndex = (byte) selectedIndex;
						selectedIndex = 0;
						cameraX = 0;
					}
					break;
				case 4:
					subState = 0;
					selectedIndex = 0;
					openOffer(game.gameState, screenState, 0, cameraX, 1, 0, 3);
				case 5:
					subState = 0;
					selectedIndex = 0;
				default:
					break;
				case -2:
					if (textScroll >= textLineCount - 3) {
						textScroll = 0;
						subState = 0;
						cameraX = 0;
						scrollOffset = 0;
						selectedIndex = 0;
						dialogLines = null;
					} else {
						textScroll += 3;
					}
				}
			}
			break;
		// Screen 7 is the shop. Quantities stop at 99, and a unit is added only if itemCounts[42]
		// minus the basket total in goldCoins still covers that row's price.
		case 7:
			if (Keys.pressed(16400)) {
				switch (subState) {
				case 0:
					if (buyCounts[selectedIndex] > 0) {
						buyCounts[selectedIndex]--;
					}
				default:
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (subState) {
				case 0:
					if (buyCounts[selectedIndex] < 99) {
						if (game.world.itemCounts[42] - goldCoins >= currentPrices[selectedIndex]) {
							buyCounts[selectedIndex]++;
						} else if (buyCounts[selectedIndex] == 0) {
							subState = 3;
						}
					}
				default:
					break;
				}
			} else if (Keys.pressed(4100)) {
				switch (subState) {
				case 0:
					if (selectedIndex > 0) {
						selectedIndex--;
						if (scrollOffset > selectedIndex) {
							scrollOffset = selectedIndex;
						}
					}
				default:
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (subState) {
				case 0:
					if (selectedIndex < itemIds.length - 1) {
						selectedIndex++;
						// Four rows are visible, so scrollOffset follows the selection to keep it
						// within scrollOffset..scrollOffset+3.
						if (scrollOffset + 3 < selectedIndex) {
							scrollOffset = selectedIndex - 3;
						}
					}
				default:
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (subState) {
				case 0:
					// Confirming charges goldCoins once, then adds each row with a count through
					// addItem and addResource and zeroes it; an empty basket does nothing.
					if (goldCoins > 0) {
						game.world.itemCounts[42] -= goldCoins;
						for (int i = 0; i < itemIds.length; i++) {
							if (buyCounts[i] > 0) {
								addItem(itemIds[i]);
								addResource(itemIds[i], buyCounts[i]);
								buyCounts[i] = 0;
							}
						}
						subState = 2;
					}
					break;
				case 3:
					subState = 0;
					openOffer(game.gameState, screenState, 0, cameraX, 1, 0, 3);
					subState = 0;
					break;
				case 1:
				case 2:
					subState = 0;
					break;
				case -2:
					if (textScroll >= textLineCount - 3) {
						textScroll = 0;
						subState = 0;
						scrollOffset = 0;
						selectedIndex = 0;
						dialogLines = null;
					} else {
						textScroll += 3;
					}
				default:
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (subState) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					animTick = 0;
					cameraX = 0;
					viewX = 0;
					selectedIndex = 0;
					scrollOffset = 0;
					buyCounts = null;
					break;
				case 3:
					subState = 0;
					openOffer(game.gameState, screenState, 0, cameraX, 1, 0, 3);
					subState = 0;
					break;
				case 1:
				case 2:
					subState = 0;
					break;
				case -2:
					if (textScroll >= textLineCount - 3) {
						textScroll = 0;
						subState = 0;
						scrollOffset = 0;
						selectedIndex = 0;
						dialogLines = null;
					} else {
						textScroll += 3;
					}
				default:
					break;
				}
			}
			if (Keys.isHeld(32832)) {
				switch (subState) {
				case 0:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (buyCounts[selectedIndex] < 99 && repeatCount > 10) {
						if (game.world.itemCounts[42] - goldCoins >= currentPrices[selectedIndex]) {
							buyCounts[selectedIndex]++;
						}
					}
					break;
				default:
					break;
				}
				break;
			} else if (Keys.isHeld(16400)) {
				// Unlike the increase branch, this counter climbs on every step, but only step 0
				// uses it.
				if (repeatCount < 20) {
					repeatCount++;
				}
				switch (subState) {
				case 0:
					if (buyCounts[selectedIndex] > 0 && repeatCount > 10) {
						buyCounts[selectedIndex]--;
					}
					break;
				default:
					break;
				}
			} else {
				repeatCount = 0;
			}
			break;
		// Screen 8 leaves: step 4 goes to screen 20, and any other value becomes weaponIndex for
		// screen 1. Timers are reset unless the map is animating, except that back on a weapon
		// always resets them.
		case 8:
			if (Keys.pressed(131072)) {
				switch (subState) {
				case 4:
					if (!game.world.animating) {
						game.world.startEffect();
					}
					screenState = 20;
					saveState();
					resetSubState();
					break;
				default:
					game.world.startEffect();
					screenState = 1;
					saveState();
					weaponIndex = (byte) subState;
					subState = 1;
					cameraX = 0;
				}
			} else if (Keys.pressed(327712)) {
				switch (subState) {
				case 4:
					if (!game.world.animating) {
						game.world.startEffect();
					}
					screenState = 20;
					saveState();
					resetSubState();
					break;
				default:
					if (!game.world.animating) {
						game.world.startEffect();
					}
					screenState = 1;
					saveState();
					weaponIndex = (byte) subState;
					subState = 1;
					cameraX = 0;
				}
			}
			break;
		// Screen 9 moves selectedIndex over rows 0–3 and cameraX over columns 0–3 at step 1; at
		// step 0 the masks switch to screens 1 and 10.
		case 9:
			if (Keys.pressed(4100)) {
				switch (subState) {
				case 1:
					if (selectedIndex > 0) {
						selectedIndex--;
						cameraX = 0;
					} else {
						subState = 0;
					}
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (subState) {
				case 0:
					subState = 1;
					selectedIndex = 0;
					cameraX = 0;
					break;
				case 1:
					if (selectedIndex < 3) {
						selectedIndex++;
						cameraX = 0;
					}
					break;
				}
			} else if (Keys.pressed(16400)) {
				switch (subState) {
				case 0:
					screenState = 1;
					selectedIndex = 0;
					cameraX = 0;
					break;
				case 1:
					if (cameraX > 0) {
						cameraX--;
					}
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (subState) {
				case 0:
					screenState = 10;
					selectedIndex = 0;
					scrollOffset = 0;
					cameraX = 0;
					break;
				case 1:
					if (cameraX < 3) {
						cameraX++;
					}
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (subState) {
				case 0:
					subState = 1;
					selectedIndex = 0;
					cameraX = 0;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (subState) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					cameraX = 0;
					viewX = 0;
					selectedIndex = 0;
					scrollOffset = 0;
					break;
				case 1:
					subState = 0;
					selectedIndex = 0;
					cameraX = 0;
					break;
				}
			}
			break;
		// Screen 10 shows questStates in six visible rows; confirming opens a detail step only
		// for slot values 1 or 2.
		case 10:
			if (Keys.pressed(4100)) {
				switch (subState) {
				case 1:
					if (cameraX > 0) {
						cameraX--;
						if (scrollOffset > cameraX) {
							scrollOffset = cameraX;
						}
					} else {
						subState = 0;
					}
					break;
				case 2:
					break;
				case 3:
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (subState) {
				case 0:
					if (questStates[0] > 0) {
						subState++;
					}
					break;
				case 1:
					if (cameraX < questStates.length - 1 && questStates[cameraX + 1] > 0) {
						cameraX++;
						if (scrollOffset + 5 < cameraX) {
							scrollOffset = cameraX - 5;
						}
					}
				case 2:
				case 3:
				default:
					break;
				}
			} else if (Keys.pressed(16400)) {
				switch (subState) {
				case 0:
					screenState = 9;
					selectedIndex = 0;
					cameraX = 0;
				default:
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (subState) {
				case 0:
					screenState = 2;
					selectedIndex = 0;
					scrollOffset = 0;
					cameraX = 0;
				default:
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (subState) {
				case 0:
					if (questStates[0] > 0) {
						subState++;
						cameraX = 0;
					}
					break;
				case 1:
					if (questStates[cameraX] > 0 && questStates[cameraX] < 3) {
						subState++;
					}
					break;
				case 2:
				case 3:
					subState--;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (subState) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					cameraX = 0;
					viewX = 0;
					selectedIndex = 0;
					scrollOffset = 0;
					break;
				case 1:
					// Back from step 1 resets the cursor, then falls into the shared step-down.
					cameraX = 0;
				case 2:
				case 3:
					subState--;
					break;
				}
			}
			break;
		// Screen 11 is a list. Options 1 and 2 save gameState and screenState first, so screen 4
		// can return there; option 2 opens the shop with choicePrices as prices and choiceIds as
		// items.
		case 11:
			if (Keys.pressed(4100)) {
				if (pauseCursor > 0) {
					pauseCursor--;
				}
			} else if (Keys.pressed(8448)) {
				if (pauseCursor < listRect[0] - 1) {
					pauseCursor++;
				}
			} else if (Keys.pressed(327712)) {
				switch (pauseCursor) {
				default:
					break;
				case 0:
					game.gameState = 2;
					screenState = 0;
					break;
				case 1:
					returnGameState = game.gameState;
					returnScreenState = screenState;
					game.gameState = 6;
					game.scenery.centerOn(game.level);
					break;
				case 2:
					returnGameState = game.gameState;
					returnScreenState = screenState;
					screenState = 7;
					selectedIndex = 0;
					subState = 0;
					scrollOffset = 0;
					currentPrices = null;
					itemIds = null;
					buyCounts = null;
					currentPrices = choicePrices;
					itemIds = choiceIds;
					buyCounts = new int[itemIds.length];
					break;
				case 3:
					screenState = 17;
					backTarget = 1;
					break;
				case 4:
					screenState = 16;
					loadHelpText();
					backTarget = 1;
					break;
				case 5:
					reset();
					break;
				}
			} else if (Keys.pressed(131072)) {
				game.gameState = 2;
				screenState = 0;
			}
			break;
		// Mask 32 moves the animation from stage 1 to stage 2, with titlePhase 2.
		case 12:
			if (Keys.pressed(32) && animStage == 1) {
				animStage = 2;
				titlePhase = 2;
			}
			break;
		// Screen 13: on even steps a press skips frameCounter ahead to 290; on odd steps it moves
		// to the next step and restarts the count.
		case 13:
			if (Keys.pressed(262176)) {
				switch (subState) {
				default:
					break;
				case 0:
				case 2:
				case 4:
					if (frameCounter < 290) {
						frameCounter = 290;
					}
					break;
				case 1:
				case 3:
				case 5:
					subState++;
					frameCounter = 0;
					break;
				}
			}
			break;
		// Offer 4 buys id 5 for prices[1] and sets its stock to 1 (12 on success, 14 if short).
		// Offer 8 adds one id 11 for prices[7] (13 or 15).
		case 14:
			if (Keys.pressed(327680)) {
				switch (pendingAction) {
				default:
					break;
				case 4:
					if (prices[1] <= game.world.itemCounts[42]) {
						game.world.itemCounts[42] -= prices[1];
						game.world.itemCounts[5] = 1;
						pendingAction = 12;
					} else {
						pendingAction = 14;
					}
					break;
				case 8:
					if (prices[7] <= game.world.itemCounts[42]) {
						game.world.itemCounts[42] -= prices[7];
						addItem(11);
						addResource(11, 1);
						pendingAction = 13;
						break;
					}
					pendingAction = 15;
					break;
				}
			} else if (Keys.pressed(131072)) {
				// Backing out of offer 4 starts a dialogue on screen 3 with dioIndex 1 and clears
				// scriptRunner.cursor; backing out of offer 8 moves to step 9.
				switch (pendingAction) {
				case 4:
					actionTimer = 0;
					returnScreenState = 0;
					pendingAction = 0;
					game.gameState = 3;
					screenState = 3;
					if (pendingAction == 12) {
						dioRow = 1;
					} else {
						dioRow = 2;
					}
					dioTexts = null;
					dioIndex = 1;
					loadDioText(game.hero.dioIndex);
					game.scriptRunner.cursor = -1;
					break;
				case 8:
					pendingAction = 9;
					break;
				}
			}
			break;
		// Screen 15 leaves only on mask 131072, back to the main menu.
		case 15:
			if (Keys.pressed(262176)) {
			} else if (Keys.pressed(131072)) {
				screenState = 5;
			}
			break;
		// Screen 16 pages help text; leaving drops helpText and returns as backTarget says.
		case 16:
			if (Keys.pressed(16400)) {
				if (helpPage > 0) {
					helpPage--;
				}
			} else if (Keys.pressed(32832)) {
				if (helpPage < helpText.length - 1) {
					helpPage++;
				}
			} else if (Keys.pressed(131072)) {
				if (backTarget == 0) {
					screenState = 5;
				} else if (backTarget == 1) {
					screenState = 11;
				}
				helpText = null;
			}
			break;
		// Screen 17 sets volume within 0–3 and returns as backTarget says.
		case 17:
			if (Keys.pressed(16400)) {
				if (volume > 0) {
					volume--;
				}
			} else if (Keys.pressed(32832)) {
				if (volume < 3) {
					volume++;
				}
			} else if (Keys.pressed(131072)) {
				if (backTarget == 0) {
					screenState = 5;
				} else if (backTarget == 1) {
					screenState = 11;
				}
			}
			break;
		// Screen 21 finishes a dialogue, then returns to gameState 2 and screen 0 with the cursors
		// reset.
		case 21:
			if (Keys.pressed(327712)) {
				switch (subState) {
				case -2:
					if (textScroll >= textLineCount - 3) {
						textScroll = 0;
						game.gameState = 2;
						screenState = 0;
						returnScreenState = 0;
						animTick = 0;
						dialogLines = null;
						resetSubState();
					} else {
						textScroll += 3;
					}
				default:
				}
			} else if (Keys.pressed(131072)) {
				switch (subState) {
				case -2:
					if (textScroll >= textLineCount - 3) {
						textScroll = 0;
						animTick = 0;
						game.gameState = 2;
						screenState = 0;
						returnScreenState = 0;
						dialogLines = null;
						resetSubState();
					} else {
						textScroll += 3;
					}
				default:
				}
			}
			break;
		// Screen 20 spends freePoints[4] on actors[0][0] across columns 0–3 with the same
		// hold-to-repeat as screen 1.
		case 20:
			if (Keys.pressed(4100)) {
				switch (subState) {
				case 0:
					break;
				case 1:
					if (cameraX > 0) {
						cameraX--;
					} else {
						subState = 0;
					}
				default:
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (subState) {
				case 0:
					subState++;
					break;
				case 1:
					if (cameraX < 3) {
						cameraX++;
					}
				default:
					break;
				}
			} else if (Keys.pressed(16400)) {
				switch (subState) {
				case 0:
					break;
				case 1:
					if (pendingPoints[4][cameraX] > 0) {
						pendingPoints[4][cameraX]--;
						spentPoints[4][cameraX]--;
						freePoints[4]++;
					}
				default:
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (subState) {
				case 0:
					screenState = 1;
					break;
				case 1:
					if (freePoints[4] > 0) {
						pendingPoints[4][cameraX]++;
						spentPoints[4][cameraX]++;
						freePoints[4]--;
					}
				default:
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (subState) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					subState = 1;
					cameraX = 0;
					viewX = 0;
					break;
				case 1:
					// Columns 0 and 1 commit every point as +3 to both stats, so 4 points add 12.
					// Columns 2 and 3 turn each 2 points into a flag, so 5 points add 2 and leave
					// 1.
					if (pendingPoints[4][0] > 0 || pendingPoints[4][1] > 0 || pendingPoints[4][2] > 1 || pendingPoints[4][3] > 1) {
						subState++;
						game.world.actors[0][0].stats[6] += pendingPoints[4][0] * 3;
						game.world.actors[0][0].stats[5] += pendingPoints[4][0] * 3;
						game.world.actors[0][0].stats[8] += pendingPoints[4][1] * 3;
						game.world.actors[0][0].stats[7] += pendingPoints[4][1] * 3;
						pendingPoints[4][0] = 0;
						pendingPoints[4][1] = 0;
						if (pendingPoints[4][2] > 1) {
							game.world.actors[0][0].flags[0] += pendingPoints[4][2] / 2;
							pendingPoints[4][2] %= 2;
						}
						if (pendingPoints[4][3] > 1) {
							game.world.actors[0][0].flags[1] += pendingPoints[4][3] / 2;
							pendingPoints[4][3] %= 2;
						}
					}
					break;
				case 2:
					subState--;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (subState) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					cameraX = 0;
					viewX = 0;
					break;
				case 1:
				case 2:
					subState--;
					break;
				}
			}
			if (Keys.isHeld(32832)) {
				switch (subState) {
				case 1:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (freePoints[4] > 0 && repeatCount > 10) {
						pendingPoints[4][cameraX]++;
						spentPoints[4][cameraX]++;
						freePoints[4]--;
					}
					break;
				}
				break;
			} else if (Keys.isHeld(16400)) {
				switch (subState) {
				case 1:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (pendingPoints[4][cameraX] > 0 && repeatCount > 10) {
						pendingPoints[4][cameraX]--;
						spentPoints[4][cameraX]--;
						freePoints[4]++;
					}
					break;
				}
			} else {
				repeatCount = 0;
			}
			break;
		// Screen 23 takes no input here.
		case 23:
			break;
		// Screen 24 sets volume to 2 (mask 327712) or 0 (131072), then opens screen 12 with
		// loadProgress reset.
		case 24:
			if (Keys.pressed(327712)) {
				volume = 2;
				screenState = 12;
				loadProgress = 0;
			} else if (Keys.pressed(131072)) {
				volume = 0;
				screenState = 12;
				loadProgress = 0;
			}
			break;
		// Screen 25 picks a chapter. Mask 4100 goes up to chapter 3 only once the current
		// chapter's entryStates[4][chapterUnlockSlots[...]] reaches 3.
		case 25:
			if (Keys.pressed(4100)) {
				switch (subState) {
				case 0:
					if (chapterIndex < 3 && game.scriptRunner.entryStates[4][chapterUnlockSlots[chapterIndex]] >= 3) {
						chapterIndex++;
					}
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (subState) {
				case 0:
					if (chapterIndex > 0) {
						chapterIndex--;
					}
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (subState) {
				case 2:
					subState = 0;
					break;
				case 0:
					// Starting needs mapTiles[5][0] >= mapTiles[5][1]; otherwise openOffer
					// shows a message. On success nextLevel comes from chapterLevels, gameState
					// becomes 5, and the state is saved.
					if (mapTiles[5][0] < mapTiles[5][1]) {
						openOffer(game.gameState, screenState, subState, cameraX, 9, 0, 5);
						break;
					}
					game.nextLevel = chapterLevels[chapterIndex];
					game.gameState = 5;
					saveState();
					subState = 0;
					game.wipeOpening = false;
					break;
				case 4:
					game.gameState = 2;
					screenState = 0;
					returnScreenState = 0;
					animTick = 0;
					resetSubState();
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (subState) {
				case 1:
					subState = 0;
					break;
				case 2:
					subState = 0;
					break;
				case 0:
				case 3:
					game.gameState = 2;
					screenState = 0;
					returnScreenState = 0;
					animTick = 0;
					resetSubState();
					break;
				case 4:
					game.gameState = 2;
					screenState = 0;
					returnScreenState = 0;
					animTick = 0;
					resetSubState();
					break;
				}

			}
			break;
		}

	}


/*
 * Draws every screen and pop-up of the game's interface onto a 320 by 240 canvas. draw switches
 * on screenState, and most branches switch again on subState to choose an overlay, a confirm box
 * or a highlighted sub-mode, so the same subState value means different things on different
 * screens. The class keeps the layout arrays and text tables for menus, shop, inventory, skills,
 * dialogue, loading and the HUD. It reads live values such as stats, gold, cooldowns and special
 * power from game.world and game.scenery. Drawing goes through game.drawSprite,
 * game.drawRegionSprite and helpers such as drawText, drawLayeredBox, drawWrappedTextFrom, drawNumber and
 * drawButtons, while animationFrame, textScroll and frameCounter drive blinking and timed text.
 * draw range-checks only a few of the indices it uses, so selectedIndex, scrollOffset, cameraX
 * and the rest must already be in range when it runs.
 */
	/**
	 * Each call redraws the whole current screen from field state and changes no game state; the
	 * only value it writes is the scratch fields gridItem and rowIndex.
	 */
	public final void draw(Graphics graphics) {
		switch (screenState) {
		case 25:
			// Chapter select: background, the fixed heading chapterTitles[4] and the current
			// chapter title under it.
			game.drawSprite(sprites[0], 0, 0, 0, 0, 0);
			drawText(chapterTitles[4], 160, 13, colorCodes[1],
					Graphics.TOP | Graphics.HCENTER);
			drawText(chapterTitles[chapterIndex], 160, 43,
					colorCodes[1], Graphics.TOP | Graphics.HCENTER);
			// chapterPos holds x,y pairs, so chapter 2 reads indices 4 and 5; the button blinks by
			// drawing only while animationFrame is below 2, and is skipped until buttonImages is
			// loaded.
			if (animationFrame < 2 && buttonImages != null) {
				game.drawSprite(buttonImages[chapterIndex],
						chapterPos[chapterIndex << 1],
						this.chapterPos[(chapterIndex << 1) + 1], 0, 0, 0);
			}
			// subState 2 asks for the previous stage to be opened first, 3 and 4 share the
			// message about the stages below, and other values draw no box.
			switch (subState) {
			case 2:
				drawLayeredBox(palette.buttonColors, -80, 2, 7);
				drawText("需要开启上一关卡", 160,
						palette.buttonColors[1] - 50, colorCodes[8],
						Graphics.TOP | Graphics.HCENTER);
				break;
			case 3:
			case 4:
				drawLayeredBox(palette.buttonColors, -80, 2, 7);
				drawText("需要开启下面的关卡", 160,
						palette.buttonColors[1] - 50, colorCodes[8],
						Graphics.TOP | Graphics.HCENTER);
				break;
			}
			drawButtons(2);
			break;

		case 24:
			// Clears the whole 320 by 240 area before the sound question; the yes and no labels
			// sit at the two bottom corners.
			fillRect(0, 0, 320, 240, 0);
			drawText("是否打开声音", 160, 120, 9795096, Graphics.TOP | Graphics.HCENTER);
			drawText("是", 10, 218, 9795096, Graphics.TOP | Graphics.HCENTER);
			drawText("否", 310, 218, 9795096, Graphics.TOP | Graphics.HCENTER);
			break;

		case 22:
			// Modes 0 and 1 print one short centred label, while 2 to 6 wrap messageTexts[3 +
			// subState] through drawWrappedTextFrom, so mode 4 reads messageTexts[7].
			switch (subState) {
			case 0:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawText(this.messageTexts[3], 160, palette.buttonColors[1] - 40,
						colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				break;
			case 1:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawText(this.messageTexts[4], 160, palette.buttonColors[1] - 40,
						colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawWrappedTextFrom(graphics, this.messageTexts[3 + subState],
						palette.buttonColors[0] + 5, palette.buttonColors[1] - 50,
						palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			}
			break;

		case 21:
			// A negative subState is dialogue mode: a two-colour frame from dialogRect, five
			// border segments 60 pixels apart, the speaker image dioImages[npcIndex + 1] and the
			// text dialogLines[npcIndex][npcLine].
			if (subState < 0) {
				drawRect(dialogRect[0], dialogRect[1], dialogRect[2],
						dialogRect[3], dialogRect[4]);
				drawRect(dialogRect[0] + 1, dialogRect[1] + 1,
						dialogRect[2] - 2, dialogRect[3] - 2,
						dialogRect[5]);
				for (int i = 0; i < 5; i++) {
					game.drawSprite(sprites[2], dialogRect[0],
							dialogRect[1], 0, 2 + i * 60, 2);
				}
				// 画diao图
				game.drawSprite(dioImages[npcIndex + 1],
						dialogRect[0], dialogRect[1], Graphics.BOTTOM | Graphics.RIGHT,
						dialogRect[2] - 4, 4);
				// 绘制文本信息
				drawWrappedTextFrom(
						graphics,
						dialogLines[npcIndex][npcLine],
						dialogRect[0] + 4, dialogRect[1] + 4,
						dialogRect[2] - 8, this.textScroll, 3,
						colorCodes[7], 0);
				drawKeyBadge(5, 160, 238);
			}
			break;

		case 20:
			// Hero stat screen: the row list animates only in mode 0 and is drawn still in the
			// other modes.
			if (subState == 0) {
				drawCategoryTabs(0, animationFrame);
			} else {
				this.drawCategoryTabs(0, 0);
			}
			drawLayeredBox(headRect, 0, 5, 7);
			game.drawSprite(dioImages[0], headRect[0], headRect[1],
					0, 3, 3);
			// The level is stats[9] of the hero held in world.actors[0][0].
			drawText("等级: " + game.world.actors[0][0].stats[9], headRect[0] + 4, headRect[1]
					+ headRect[3] + 5, colorCodes[2], 0);
			// In mode 1 a two-tone highlight sits behind row cameraX, each row areaRect[1]
			// pixels below areaRect[3].
			if (subState == 1) {
				fillRect(137, areaRect[3] + areaRect[1]
						* cameraX - 1, 65, 24, rowHighlightColors[0]);
				fillRect(138, areaRect[3] + areaRect[1]
						* cameraX, 63, 22, rowHighlightColors[1]);
			}
			// Each stat shows statValues plus a bonus from pendingPoints[4][i]. Stats 0 and 1 add
			// three per point and stats 2 and 3 add one per heroPointRates[i] (2) points, so with
			// statValues 0 a count of 4 shows 12 for stat 0 and 2 for stat 2. Below the tier only
			// statValues is shown, which gives the same result for counts 0 and 1.
			for (int i = 0; i < 4; i++) {
				// 绘制形象信息
				if (this.pendingPoints[4][i] >= heroPointRates[i]) {
					
					if(i>1)
					drawText(statLabels[i] + (statValues[i] + this.pendingPoints[4][i] / heroPointRates[i]), areaRect[2], areaRect[3] + areaRect[1] * i, colorCodes[2], 0);
					else
					drawText(statLabels[i] + (statValues[i] + this.pendingPoints[4][i] * 3), areaRect[2], areaRect[3] + areaRect[1] * i, colorCodes[2], 0);	
					

				}else{
				drawText(statLabels[i]+statValues[i] , areaRect[2], areaRect[3] + areaRect[1]* i, colorCodes[2], 0);
				}
				// Counter box with the number centred at 242 and the left and right arrows at 210
				// and 260.
				fillRect(228, areaRect[3] + areaRect[1] * i, 28, 20, rowHighlightColors[1]);
				drawText(this.pendingPoints[4][i] + "", 242, areaRect[3] + areaRect[1]* i, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				game.drawSprite(bgImages[2], 210, areaRect[3] + areaRect[1] * i, 0, 0, 3);
				game.drawSprite(bgImages[3], 260, areaRect[3] + areaRect[1] * i, 0, 0, 3);

			}
			drawText("当前血量： " + game.world.actors[0][0].stats[5], textPos[0],
					textPos[1], colorCodes[2], 0);
			drawText("当前技力： " + game.world.actors[0][0].stats[7], textPos[0],
					textPos[1] + areaRect[1], colorCodes[2], 0);
			// Experience is experience[4] over costs[4] from world; the weapon screen reads the
			// same pair at weaponIndex.
			drawText("升级所需经验： " + game.world.experience[4]
					+ "/"
					+ game.world.costs[4], textPos[0], textPos[1]
					+ (areaRect[1] << 1), colorCodes[2], 0);
			drawText("剩余点数： " + freePoints[4], 200, textPos[1],
					colorCodes[10], 0);
			// Gold is itemCounts[42], the same slot the shop header subtracts goldCoins from.
			drawText("金币: " + game.world.itemCounts[42], 200, textPos[1]
					+ areaRect[1], colorCodes[2], 0);
			// statHints[0] holds one caption per stat row, chosen by cameraX.
			drawText(statHints[0][cameraX], 160, 238,
					colorCodes[8], Graphics.BOTTOM | Graphics.HCENTER);
			if (subState == 2) {
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawText("属性点加到主角属性中", 160, palette.buttonColors[1]
						- 30, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
			}
			drawButtons(2);
			break;

		case 17:
			// Three volume bars, each 10 pixels taller than the last, all ending at y 154; bars
			// with an index below volume take the first colour, so volume 2 lights the first
			// two.
			drawPanel(14);
			drawText("音量设置", 160, 88, 16777215, Graphics.TOP | Graphics.HCENTER);
			for (int i = 0; i < 3; i++) {
				if (volume > i) {
					fillRect(144 + i * 22, 143 - i * 10, 8, 11 + i * 10, 13072699);
				} else {
					fillRect(144 + i * 22, 143 - i * 10, 8, 11 + i * 10, 16643662);
				}
			}
			drawButtons(2);
			break;

		case 16:
			// Help pages: helpText[helpPage] is one page, drawn one line per entry lineHeight +
			// 1 apart. The left arrow hides on the first page and the right arrow on the last, and
			// the footer counts from 1, so helpPage 1 of 5 pages prints 2/5.
			drawPanel(15);
			for (int i = 0; i < helpText[helpPage].length; i++) {
				drawText(helpText[helpPage][i], 40, 50 + i * (lineHeight + 1), 16777215, 0);
			}
			if (helpPage > 0) {
				game.drawSprite(bgImages[0], 2, 99, 0, 0, 0);
			}
			if (helpPage < helpText.length - 1) {
				game.drawSprite(bgImages[1], 302, 99, 0, 0, 0);
			}
			drawText((helpPage + 1) + "/" + helpText.length, 160, 236, 16777215, Graphics.BOTTOM | Graphics.HCENTER);
			drawButtons(1);
			break;

		case 15:
			drawPanel(16);
			// Same line spacing as the help pages, without paging or arrows.
			for (int i = 0; i < aboutLines.length; i++) {
				drawText(aboutLines[i], 40, 50 + i * (lineHeight + 1), 16777215, 0);
			}
			drawButtons(1);
			break;

		case 14:
			// Values 15, 12 to 14, 1 and 3 clear the screen for a full-screen message; the others
			// draw a box over the current picture. Values 4 and 8 are buy prompts with the fixed
			// prices prices[1] and prices[7], and any unlisted value draws nothing.
			switch (pendingAction) {
			case 15:
				fillRect(0, 0, 320, 240, 0);
				drawWrappedTextFrom(graphics, actionLabels[3], palette.buttonColors[0] + 5,
						palette.buttonColors[1] - 55, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			case 12:
			case 13:
				fillRect(0, 0, 320, 240, 0);
				drawText(actionLabels[1], 160, 120,
						colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				break;
			case 14:
				fillRect(0, 0, 320, 240, 0);
				drawText(actionLabels[2], 160, 120,
						colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				break;
			case 1:
			case 3:
				fillRect(0, 0, 320, 240, 0);
				// eventTexts is indexed by pendingAction itself here and in the cases below, so it
				// must reach index 9.
				drawText(eventTexts[pendingAction], 160, 120, colorCodes[8],Graphics.TOP | Graphics.HCENTER);
				break;
			case 10:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawText(eventTexts[0], 160,
						palette.buttonColors[1] - 30, colorCodes[8],
						Graphics.TOP | Graphics.HCENTER);
				break;
			case 16:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawWrappedTextFrom(graphics, "得到军事布防图和武藏军刀一把",
						palette.buttonColors[0] + 5, palette.buttonColors[1]
								- 30, palette.buttonColors[2] - 10, 0,
						2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			case 6:
			case 5:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawWrappedTextFrom(graphics, eventTexts[pendingAction],
						palette.buttonColors[0] + 5,
						palette.buttonColors[1] - 55, palette.buttonColors[2] - 10,
						0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			case 7:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawWrappedTextFrom(graphics, eventTexts[pendingAction],
						palette.buttonColors[0] + 5,
						palette.buttonColors[1] - 55, palette.buttonColors[2] - 10,
						0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			case 4:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawText(eventTexts[pendingAction] + prices[1], 160,
						palette.buttonColors[1] - 50, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				// The buy and cancel labels sit against the left and right inner edges of the box.
				drawText("购买", palette.buttonColors[0] + 4,
						palette.buttonColors[1] - 20, colorCodes[8],
						Graphics.TOP | Graphics.LEFT);
				drawText("取消", palette.buttonColors[0] + palette.buttonColors[2]
						- 4, palette.buttonColors[1] - 20,
						colorCodes[8], Graphics.TOP | Graphics.RIGHT);
				break;
			case 8:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawText(eventTexts[pendingAction]
						+ prices[7], 160,
						palette.buttonColors[1] - 50, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				drawText("购买", palette.buttonColors[0] + 4,
						palette.buttonColors[1] - 20, colorCodes[8],
						Graphics.TOP | Graphics.LEFT);
				drawText("取消", palette.buttonColors[0] + palette.buttonColors[2]
						- 4, palette.buttonColors[1] - 20,
						colorCodes[8], Graphics.TOP | Graphics.RIGHT);
				break;
			case 2:
			case 9:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawWrappedTextFrom(graphics, eventTexts[pendingAction],
						palette.buttonColors[0] + 5,
						palette.buttonColors[1] - 30, palette.buttonColors[2] - 10,
						0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;

			}
			break;

		case 13:
			// While frameCounter is below loadingStart the intro text is shown; after that the
			// screen switches to the loading bar driven by game.loadStep.
			if (frameCounter < loadingStart) {
				fillRect(0, 0, 320, 240, 0);
				switch (subState) {

				case 0:
				case 2:
				case 4:
					// Modes 0, 2 and 4 read introTexts[subState / 2] (0, 1 and 2) from frame 3
					// on. The last argument, frameCounter / 2 - 1, is 0 at frame 3 and rises by
					// one every two frames. The skip hint is dropped from frame 290.
					if ((introTexts != null) && frameCounter > 2) {
						drawWrappedText(graphics, introTexts[subState == 0?0:subState/2], 10, 20,
								300, 0, 25, 16777215, 0,
								(frameCounter / 2)-1);
						if (frameCounter < 290) {
							drawText("按5键跳过", 160, 235, colorCodes[6], Graphics.BOTTOM | Graphics.HCENTER);
						}
					}
					break;
				case 3:
					if (introTexts != null) {
						drawWrappedTextFrom(graphics, introTexts[1], 10, 20, 300, 0, 20,
								16777215, 0);
					}
					drawText("按5键继续", 160, 235, colorCodes[6], Graphics.BOTTOM | Graphics.HCENTER);
					break;
				case 1:
					if (introTexts != null) {
						drawWrappedTextFrom(graphics, introTexts[0], 10, 20, 300, 0, 20,
								16777215, 0);
					}
					drawText("按5键继续", 160, 235, colorCodes[6], Graphics.BOTTOM | Graphics.HCENTER);
					break;
				case 5:
					if (introTexts != null) {
						drawWrappedTextFrom(graphics, introTexts[2], 10, 20, 300, 0, 20,
								16777215, 0);
					}
					drawText("按5键继续", 160, 235, colorCodes[6], Graphics.BOTTOM | Graphics.HCENTER);
					break;

				case 6:
					drawText(introTexts[3], 160,
							120, colorCodes[6], Graphics.BOTTOM | Graphics.HCENTER);
					break;

				default:
					break;
				}
				// Puts back a full-screen clip so that nothing drawn later in the frame is cut to
				// a smaller region.
				graphics.setClip(0, 0, 320, 240);
			} else {
				// Progress rises by four per game frame, so game.loadStep 25 shows 100%.
				// Levels 17 and 18 show a fixed place name instead of the loadStrings tip, and the
				// tip also waits until the load step is above 1 and messageIndex is in range.
				drawLoadingBar(game.loadStep << 2, 1);
				drawText("读取：" + (game.loadStep << 2) + "%", 160, 160,
						colorCodes[6], Graphics.TOP | Graphics.HCENTER);
				if(game.level==17)
				drawText("南京城中", 160, 140, colorCodes[6], Graphics.TOP | Graphics.HCENTER);
				else if(game.level==18)
					drawText("到达第二层", 160, 140, colorCodes[6], Graphics.TOP | Graphics.HCENTER);
				else 
				{
					if (game.loadStep > 1 && loadStrings != null
							&& messageIndex < loadStrings.length) {
						drawWrappedTextFrom(graphics, loadStrings[messageIndex], 30, 60, 260, 0, 5,
								colorCodes[6], 0);
					}
				}
			}
			break;

		case 12:
			drawAnimation();
			break;

		case 11:
			// Four nested rectangles, each one pixel further in and two pixels narrower and
			// shorter, take backgroundColors[0] to [3] to form the frame.
			for (int i = 0; i < 4; i++) {
				fillRect(boxRect[0] + i, boxRect[1] + i, boxRect[2] - (i << 1),
						boxRect[3] - (i << 1), this.backgroundColors[i]);// 矩形x,y,width
																			// height
			}
			// listRect: [0] row count, [1] row spacing, [2] and [3] origin, [4] and [5] size, [6]
			// and [7] the two row colours. Row pauseCursor takes [7] only while animationFrame is
			// below 3, so it blinks.
			for (int i = 0; i < this.listRect[0]; i++) {
				if (this.pauseCursor == i && this.animationFrame < 3) {
					fillRect(this.listRect[2], this.listRect[3] + i
							* this.listRect[1], this.listRect[4],
							this.listRect[5], this.listRect[7]);
				} else {
					fillRect(this.listRect[2], this.listRect[3] + i
							* this.listRect[1], this.listRect[4],
							this.listRect[5], this.listRect[6]);
				}
				// Each row carries the label image effectImages[i + 5].
				game.drawSprite(effectImages[i + 5], 160, this.listRect[3]
						+ 4, Graphics.TOP | Graphics.HCENTER, 0, i * this.listRect[1]);
			}
			drawButtons(2);
			break;

		case 10:
			if (subState == 0) {
				drawCategoryTabs(3, animationFrame);
			} else {
				this.drawCategoryTabs(3, 0);
			}
			// Modes 2 and 3 show the task chosen by cameraX with its requirements, and mode 3 adds
			// the new-task box. Modes 0 and 1 show the item list, and mode 1 adds the selection
			// frame.
			switch (subState) {
			case 2:
			case 3:
				drawText(this.questNames[cameraX], 160, palette.bgColors[1], colorCodes[2],
						Graphics.TOP | Graphics.HCENTER);
				drawWrappedTextFrom(graphics, this.questDescriptions[cameraX], 20,
						palette.bgColors[1] + 30, 280, 0, 4, colorCodes[8], 0);
				// Requirements sit in two columns 130 pixels apart and rows 27 pixels apart.
				// rowIndex works out to i / 2 (the i < 2 test gives the same 0), so entry 3 lands
				// in column 1, row 1.
				for (int i = 0; i < costTargets[cameraX].length; i++) {
					rowIndex = i < 2 ? 0 : i / 2;
					if(costTargets[cameraX][i] <100)
					{
					
					// Ids 35 and 36 share icon 30, and 34 or any id from 37 up uses icon 37; the
					// shop rows and the inventory grid choose icons the same way.
					if(costTargets[cameraX][i] >=35&&costTargets[cameraX][i] <=36)
						game.drawSprite(game.projectilePool.propImages[30], 40 + (i % 2) * 130, palette.bgColors[1] + 60, 0, 1, 27 * rowIndex);
					else {
						if (costTargets[cameraX][i] <37&&costTargets[cameraX][i] !=34)
						game.drawSprite(game.projectilePool.propImages[costTargets[cameraX][i]], 40 + (i % 2) * 130, palette.bgColors[1] + 60, 0, 1, 27 * rowIndex);
						else game.drawSprite(game.projectilePool.propImages[37], 40 + (i % 2) * 130, palette.bgColors[1] + 60, 0, 1, 27 * rowIndex);
					}
					drawText(this.itemTitles[costTargets[cameraX][i]], 69
							+ (i % 2) * 130, palette.bgColors[1]
							+ 27 * rowIndex + 60, colorCodes[2], 0);
					// Progress is capped at the target: holding 7 of a required 5 prints 5/5.
					if (game.world.itemCounts[costTargets[cameraX][i]] > costAmounts[cameraX][i]) {
						drawText(costAmounts[cameraX][i] + "/"
								+ costAmounts[cameraX][i], 120 + (i % 2)
								* 130, palette.bgColors[1] + 27
								* rowIndex + 60, colorCodes[2], 0);
					} else {
						drawText(
								game.world.itemCounts[costTargets[cameraX][i]] + "/"
										+ costAmounts[cameraX][i], 120
										+ (i % 2) * 130,
								palette.bgColors[1] + 27 * rowIndex
										+ 60, colorCodes[2], 0);
					}
				}else//如果大于一百的情况下会用来画鬼子兵
				{
				

						// Enemy requirements map id 105 to enemyImages[0] and use killCount as
						// progress, capped the same way.
						game.drawSprite(game.projectilePool.enemyImages[costTargets[cameraX][i]-105], 40 + (i % 2) * 130, palette.bgColors[1] + 60, 0, 1, 27 * rowIndex);
					
					drawText("鬼子兵", 69
							+ (i % 2) * 130, palette.bgColors[1]
							+ 27 * rowIndex + 60, colorCodes[2], 0);
					if (this.killCount > costAmounts[cameraX][i]) {
						drawText(costAmounts[cameraX][i] + "/"
								+ costAmounts[cameraX][i], 120 + (i % 2)
								* 130, palette.bgColors[1] + 27
								* rowIndex + 60, colorCodes[2], 0);
					} else {
						drawText(
								this.killCount + "/"
										+ costAmounts[cameraX][i], 120
										+ (i % 2) * 130,
								palette.bgColors[1] + 27 * rowIndex
										+ 60, colorCodes[2], 0);
					}
				}
				}
				if (subState == 3) {
					drawLayeredBox(palette.buttonColors, -60, 2, 7);
					drawText("接到新任务", 160, palette.buttonColors[1] - 30,
							colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 0:
			case 1:
				// The selection frame follows cameraX relative to the first visible row, 30 pixels
				// per row.
				if (subState == 1) {
					drawRect(palette.bgColors[0]-2, palette.bgColors[1]+(cameraX-scrollOffset)*30-3,
							palette.bgColors[2],palette.bgColors[3]+2, palette.bgColors[4]);
					fillRect(palette.bgColors[0]-1, palette.bgColors[1]-2+(cameraX-scrollOffset)*30,
							palette.bgColors[2]-2,palette.bgColors[3], palette.bgColors[5]);
				}
				// Six rows are shown from scrollOffset; rows past the end of questStates or
				// with a count of 0 leave a gap rather than closing up.
				for (int i = 0; i < 6; i++) {
					if(scrollOffset+i <questStates.length){
					if (this.questStates[scrollOffset + i] > 0) {
						drawText(questNames[scrollOffset + i], palette.bgColors[0] + 5, palette.bgColors[1]
								+ i * 30, colorCodes[2], Graphics.TOP | Graphics.LEFT);
						drawText(this.questStatusTexts[this.questStates[scrollOffset + i]],
								palette.bgColors[0] + palette.bgColors[2] - 35, palette.bgColors[1] + i * 30, colorCodes[8], Graphics.TOP | Graphics.RIGHT);
					}
					}
				}
				// Scroll track and markers; the moving marker steps 10 pixels per cameraX.
				fillRect(questScrollRect[0], questScrollRect[1], questScrollRect[2],
						questScrollRect[3], questScrollRect[4]);
				// 画指针
				game.drawSprite(bgImages[11], questScrollRect[5], questScrollRect[6], 0, 0, 0);
				game.drawRegionSprite(bgImages[11], 0, 0, 9, 9, questScrollRect[5], questScrollRect[7], 0, Sprite.TRANS_MIRROR_ROT180, 0,0);
				game.drawSprite(bgImages[10], questScrollRect[5], questScrollRect[8]+cameraX*10, 0, 0, 2);
				break;
			}
			drawButtons(2);
			break;
		case 9:
			// Skill table: four rows 35 pixels apart, each with a title and four icons
			// skillImages[row * 4 + column].
			if (subState == 0) {
				drawCategoryTabs(2, animationFrame);
			} else {
				this.drawCategoryTabs(2, 0);
			}
			// The row frame follows selectedIndex, 35 pixels per row.
			drawRect(palette.textColors[0] - 2, palette.textColors[1] + selectedIndex * 35 - 23,
					palette.textColors[2], palette.textColors[3] + 6, palette.bgColors[4]);
			fillRect(palette.textColors[0] - 1, palette.textColors[1] - 22 + selectedIndex * 35,
					palette.textColors[2] - 2,  palette.textColors[3] + 4,  palette.bgColors[5]);
			for (int i = 0; i < 4; i++) {
				drawText(itemTitles[3 + i], 56, palette.barColors[3] + i
						* 35, colorCodes[2], Graphics.BOTTOM | Graphics.LEFT);
				for (int k = 0; k < 4; k++) {
					game.drawSprite(sprites[10], 140 + k * 30,
							palette.barColors[3], 0, 0, i * 35 - 20);
					game.drawSprite(skillImages[(i << 2) + k],
							140 + k * 30, palette.barColors[3] + i * 35, 0,
							1, -19);
				}
			}
			// The icon cursor shows in modes above 0 and blinks while animationFrame is below 2;
			// cameraX is its column.
			if (subState > 0&&animationFrame<2) {
				game.drawSprite(sprites[11], 140 + cameraX * 30,
						palette.barColors[3]+ 35* selectedIndex, 0, -2, -22);
			}
			
			drawFramedRect(palette.highlightColors, 0, 0);
			// The description uses the same row * 4 + column index, so row 2, column 1 reads
			// skillDescriptions[9].
			drawWrappedTextFrom(graphics, skillDescriptions[(selectedIndex << 2) + cameraX],
					palette.highlightColors[0] + 4, palette.highlightColors[1] + 4, palette.highlightColors[2] - 8, 0, 3,
					16777215, Graphics.TOP | Graphics.LEFT);
			drawButtons(2);
			break;

		case 8:
			// levelUpParts is read in triples of x, y and one more drawRegionSprite argument. The
			// triples starting at 0 and 3 use the 71 by 64 region of sprites[8], and every later
			// one a 10 by 10 region of sprites[9].
			drawLayeredBox(this.levelUpRect, 0, 5, 7);
			for (int i = 0; i < levelUpParts.length; i += 3) {
				if (i < 5)
					game.drawRegionSprite(sprites[8], 0, 0, 71, 64,
							levelUpParts[i], levelUpParts[i + 1], 0,
							levelUpParts[i + 2], 0, 0);
				else
					game
							.drawRegionSprite(sprites[9], 0, 0, 10,
									10, levelUpParts[i],
									levelUpParts[i + 1], 0, levelUpParts[i + 2],
									0, 0);

			}
			game.drawSprite(bgImages[5], 180, 95, 0, 0, 0);
			// Any mode other than 4 levels up the weapon in world.actors[subState + 40], and
			// mode 4 levels up the hero. stats[9] already holds the new level, so the old one is
			// printed as stats[9] - 1.
			if(subState!=4){
				drawText("武器等级升级", 160, 50, 16643472, Graphics.TOP | Graphics.HCENTER);
				drawText("等级: "
					+ (game.world.actors[(subState + 40)][0].stats[9] - 1),
					95, 91, 16643472, 0);// 当前等级
			drawText(" "
					+ game.world.actors[(subState + 40)][0].stats[9],
					191, 91, 16643472, 0);// 升级后等级
			drawText("得到20点属性点", 160, 131, 16643472, Graphics.TOP | Graphics.HCENTER);
			}else
			{
				drawText("主角等级升级", 160, 50, 16643472, Graphics.TOP | Graphics.HCENTER);
				drawText("等级: "
					+ (game.world.actors[0][0].stats[9] - 1),
					95, 91, 16643472, 0);// 当前等级
			drawText( " "
					+ game.world.actors[0][0].stats[9],
					191, 91, 16643472, 0);// 升级后等级
			drawText("得到10点属性点", 160, 131, 16643472, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		case 7:
			// Same dialogue box as screen 21, except that the five border segments are 44 pixels
			// apart.
			if (subState < 0) {
				drawRect(dialogRect[0], dialogRect[1], dialogRect[2],
						dialogRect[3], dialogRect[4]);
				drawRect(dialogRect[0] + 1, dialogRect[1] + 1,
						dialogRect[2] - 2, dialogRect[3] - 2,
						dialogRect[5]);
				for (int i = 0; i < 5; i++) {
					game.drawSprite(sprites[2], dialogRect[0],
							dialogRect[1], 0, 2 + i * 44, 2);
				}
				// 画diao图
				game.drawSprite(dioImages[npcIndex + 1],
						dialogRect[0], dialogRect[1], Graphics.BOTTOM | Graphics.RIGHT,
						dialogRect[2] - 4, 4);
				// 绘制文本信息
				drawWrappedTextFrom(
						graphics,
						dialogLines[npcIndex][npcLine],
						dialogRect[0] + 4, dialogRect[1] + 4,
						dialogRect[2] - 8, this.textScroll, 3,
						colorCodes[7], 0);
				drawKeyBadge(5, 160, 238);
			} else {
				drawPanel(4);
				game.drawSprite(bgImages[13], 215, 21, 0, 0, 0);
				// Gold shown is itemCounts[42] minus the pending goldCoins.
				drawNumber(graphics, game.world.itemCounts[42] - goldCoins,225, 20, digitSizes[1][0], digitSizes[1][1],  digitImages[1]);// 画金币数量
				game.drawSprite(effectImages[0], palette.stripColors[0],
						palette.stripColors[1], 0, 0, 0);
				game.drawSprite(effectImages[1], palette.stripColors[2],
						palette.stripColors[1], 0, 0, 0);
				// palette.barColors: [0] visible rows, [1] row spacing, [2] and [3] row origin, then
				// x positions for name, price, arrows and count. Row i shows entry i +
				// scrollOffset of itemIds, currentPrices and buyCounts, so all three must reach
				// that index.
				for (int i = 0; i < palette.barColors[0]; i++) {
					if (i < itemIds.length) {
					game.drawSprite(sprites[10], palette.barColors[2], palette.barColors[3], 0, 0,
							palette.barColors[1] * i);// 画底板
					if(itemIds[i + scrollOffset] >=35 &&itemIds[i + scrollOffset] <= 36)
						game.drawSprite(game.projectilePool.propImages[30], palette.barColors[2], palette.barColors[3], 0, 1, palette.barColors[1] * i+1);
					
					else {
						if(itemIds[i + scrollOffset] <37&&itemIds[i + scrollOffset] !=34)
							game.drawSprite(game.projectilePool.propImages[itemIds[i + scrollOffset]], palette.barColors[2], palette.barColors[3], 0, 1, palette.barColors[1] * i+1);
							else game.drawSprite(game.projectilePool.propImages[37], palette.barColors[2], palette.barColors[3], 0, 1, palette.barColors[1] * i+1);
					}
					drawText(itemTitles[itemIds[i + scrollOffset]],
							palette.barColors[4], palette.barColors[3] + palette.barColors[1] * i + 20,
							colorCodes[2], Graphics.BOTTOM | Graphics.LEFT);

					drawNumber(graphics, currentPrices[i + scrollOffset],
							palette.barColors[5], palette.barColors[3] + palette.barColors[1] * i + 6,
							digitSizes[3][0], digitSizes[3][1], digitImages[3]);// 画价格
					game.drawSprite(bgImages[2], palette.barColors[6],
							palette.barColors[3] + palette.barColors[1] * i + 3, 0, 0, 0);// 画数量各的左箭头
					game.drawSprite(bgImages[3], palette.barColors[7],
							palette.barColors[3] + palette.barColors[1] * i + 3, 0, 0, 0);// 画数量各的右箭头
					drawNumber(graphics, buyCounts[i + scrollOffset],
							palette.barColors[8], palette.barColors[3] + palette.barColors[1] * i + 6,
							digitSizes[1][0], digitSizes[1][1], digitImages[1]);// 画获得数量
					}
				}
				// 画选项框
				if (this.animationFrame < 3) {
					drawRect(palette.textColors[0],
							palette.textColors[1] + (selectedIndex-this.scrollOffset)
									* palette.barColors[1], this.palette.textColors[2] + 20,
							palette.textColors[3], palette.textColors[4]);
					drawRect(palette.textColors[0] + 1,
							palette.textColors[1] + 1 + (selectedIndex-this.scrollOffset)
									* palette.barColors[1], this.palette.textColors[2] + 18,
							palette.textColors[3] - 2, this.palette.textColors[5]);
				}
				drawFramedRect(palette.highlightColors, 0, 0);
				// 绘制帮助文本
				drawWrappedTextFrom(graphics, this.itemDescriptions[itemIds[selectedIndex]],
						palette.highlightColors[0] + 4, palette.highlightColors[1] + 4, palette.highlightColors[2] - 8, 0, 3,
						colorCodes[8], Graphics.TOP | Graphics.LEFT);// 绘制物品属性描述
				// Modes 1 and 2 show actionLabels[0] and [1]; mode 3 wraps errorTexts[3].
				switch (subState) {
				case 1:
				case 2:
					drawLayeredBox(palette.buttonColors, -60, 2, 7);
					drawText(this.actionLabels[subState-1], 160, palette.buttonColors[1] - 50, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
					
					break;
				case 3:
					drawLayeredBox(palette.buttonColors, -60, 2, 7);
					drawWrappedTextFrom(graphics, errorTexts[3], palette.buttonColors[0] + 5,
							palette.buttonColors[1] - 55, palette.buttonColors[2] - 10, 0,
							3, colorCodes[8], Graphics.TOP | Graphics.LEFT);
					break;
				}

				drawButtons(2);
			}
			break;

		case 6:
			// Dialogue mode again, with segments 60 pixels apart as on screen 21.
			if (subState < 0) {
				drawRect(dialogRect[0], dialogRect[1], dialogRect[2],
						dialogRect[3], dialogRect[4]);
				drawRect(dialogRect[0] + 1, dialogRect[1] + 1,
						dialogRect[2] - 2, dialogRect[3] - 2,
						dialogRect[5]);
				for (int i = 0; i < 5; i++) {
					game.drawSprite(sprites[2], dialogRect[0],
							dialogRect[1], 0, 2 + i * 60, 2);
				}
				// 画diao图
				game.drawSprite(dioImages[npcIndex + 1],
						dialogRect[0], dialogRect[1], Graphics.BOTTOM | Graphics.RIGHT,
						dialogRect[2] - 4, 4);
				// 绘制文本信息
				drawWrappedTextFrom(
						graphics,
						dialogLines[npcIndex][npcLine],
						dialogRect[0] + 4, dialogRect[1] + 4,
						dialogRect[2] - 8, this.textScroll, 3,
						colorCodes[7], 0);
				drawKeyBadge(5, 160, 238);
			} else {
				// Otherwise a framed menu box with a button label in each bottom corner. Mode 0
				// highlights row cameraX between two fixed entries and mode 1 highlights row
				// selectedIndex among four weaponNames, both 25 pixels per row, with the bar two
				// pixels above the text.
				drawFramedRect(palette.shadowColors, 0, 0);
				switch (subState) {
				case 0:
					drawText(this.respendTexts[0], 160, palette.shadowColors[1]
							+ 10, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
					if (this.animationFrame < 3) {
						fillRect(110, palette.shadowColors[1] + 38 + cameraX * 25,
								100, listRect[5], listRect[7]);
					} else {
						fillRect(110, palette.shadowColors[1] + 38 + cameraX * 25,
								100, listRect[5], listRect[6]);
					}
					drawText(this.respendTexts[5], 160, palette.shadowColors[1] + 40,
							colorCodes[8], Graphics.TOP | Graphics.HCENTER);
					drawText(this.respendTexts[6], 160, palette.shadowColors[1] + 65,
							colorCodes[8], Graphics.TOP | Graphics.HCENTER);
					break;
				case 1:
					drawText(this.respendTexts[1], 160, palette.shadowColors[1] + 10,
							colorCodes[8], Graphics.TOP | Graphics.HCENTER);
					if (this.animationFrame < 3) {
						fillRect(110, palette.shadowColors[1] + 38 + selectedIndex * 25,
								100, listRect[5], listRect[7]);
					} else {
						fillRect(110, palette.shadowColors[1] + 38 + selectedIndex * 25,
								100, listRect[5], listRect[6]);
					}
					for (int i = 0; i < 4; i++) {
						drawText(this.weaponNames[i], 160, palette.shadowColors[1] + 40+i*25,
								colorCodes[8], Graphics.TOP | Graphics.HCENTER);
					}
					break;
				case 2:
					drawText(this.respendTexts[2], 160, palette.shadowColors[1] + 10,
							colorCodes[8], Graphics.TOP | Graphics.HCENTER);
					// Mode 2 prints goldCoins followed by the coin label.
					drawText(	goldCoins+"金币", 160, palette.shadowColors[1] + 40,
							colorCodes[8], Graphics.TOP | Graphics.HCENTER);
					drawText(this.respendTexts[4], 160, palette.shadowColors[1] + 65,
							colorCodes[8], Graphics.TOP | Graphics.HCENTER);
					break;
					
				case 3:
					drawWrappedTextFrom(graphics, this.respendTexts[3], palette.shadowColors[0] + 5,
							palette.shadowColors[1] + 10, palette.shadowColors[2] - 10, 0,
							5, colorCodes[8], Graphics.TOP | Graphics.LEFT);
					break;
					
				case 4:
					drawWrappedTextFrom(graphics, errorTexts[3], palette.shadowColors[0] + 5,
							palette.shadowColors[1] + 10, palette.shadowColors[2] - 10, 0,
							5, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
				case 5:
					drawWrappedTextFrom(graphics, errorTexts[1], palette.shadowColors[0] + 5,
							palette.shadowColors[1] + 10, palette.shadowColors[2] - 10, 0,
							5, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
				}
				drawShadowedText(this.softKeyLabels[0], palette.shadowColors[0] + 4,
						palette.shadowColors[1] + palette.shadowColors[3] - 4, Graphics.BOTTOM | Graphics.LEFT);
				drawShadowedText(this.softKeyLabels[1], palette.shadowColors[0]
						+ palette.shadowColors[2] - 4, palette.shadowColors[1]
						+ palette.shadowColors[3] - 4, Graphics.BOTTOM | Graphics.RIGHT);
			}
			break;

		case 5:
			// The two arrows move from 274 and 120 to 276 and 118, two pixels outward, on the
			// later animation frames; the left one is a region draw of the same image.
			drawAnimation();
			if (animationFrame<3) {
				game.drawSprite(effectImages[18], 274, 47,
					Graphics.TOP | Graphics.HCENTER, 0, 0);
				game.drawRegionSprite(effectImages[18], 0, 0, 15, 16,120, 47, 0, Sprite.TRANS_MIRROR, 0,0);
			} else {
				game.drawSprite(effectImages[18], 276, 47,
					Graphics.TOP | Graphics.HCENTER, 0, 0);
				game.drawRegionSprite(effectImages[18], 0, 0, 15, 16,118, 47, 0, Sprite.TRANS_MIRROR, 0,0);
			}
			// menuIndex picks one image from effectImages, counting from index 12.
			game.drawSprite(effectImages[menuIndex+12], 202, 43, Graphics.TOP | Graphics.HCENTER, 0, 0);
			// Mode 2 adds a confirm box with a message and left and right choices.
			if(subState==2){
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawText(this.messageTexts[0], 160, palette.buttonColors[1] - 50, colorCodes[8],Graphics.TOP | Graphics.HCENTER);
				drawText(this.messageTexts[1], palette.buttonColors[0] + 5,
						palette.buttonColors[1] - 20, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				drawText(this.messageTexts[2], palette.buttonColors[0]+palette.buttonColors[2] - 5,
						palette.buttonColors[1] - 20, colorCodes[8], Graphics.TOP | Graphics.RIGHT);
			}
			break;

		case 4:
			// The row list animates in mode 0, is still in modes 1 and 2, and is drawn with
			// section -1 from mode 3 up.
			if (subState == 0) {
				drawCategoryTabs(5, animationFrame);
			} else {
				if (subState < 3)
					drawCategoryTabs(5, 0);else
						drawCategoryTabs(-1, 0);
			}
			
		// Modes 9 and 10 show an ending message indexed by viewX minus 2 or minus 4, so
		// viewX 5 in mode 9 reads tipTexts[3] under the title storyTexts[5][0]. Modes 0
		// to 2 list the entries.
		switch (subState) {
		case 9:
			drawShadowedText(storyTexts[viewX][0], 160,
					66, Graphics.BOTTOM | Graphics.HCENTER);
			drawWrappedTextFrom(graphics, tipTexts[viewX-2],
					20, 95, 280, 0, 50, colorCodes[7],
					Graphics.BOTTOM | Graphics.LEFT);
			this.drawButtons(2);
			break;
		case 10:
			drawWrappedTextFrom(graphics, tipTexts[viewX-4],
					20, 95, 280, 0, 50, colorCodes[7],
					Graphics.BOTTOM | Graphics.LEFT);
			this.drawButtons(2);
			break;
		case 0:
		case 1:
		case 2:
			
				// From mode 1 on, the highlight bar and pointer follow viewX, one row per 26
				// pixels.
				if(subState>0){
					fillRect(30, 66-lineHeight-1+viewX*26, 230, lineHeight+2, 8299951);
				game.drawSprite(bgImages[4], 45, 62-(lineHeight/2) +viewX*26, Graphics.TOP | Graphics.RIGHT, 0, 0);
				}
				

				
				// Every mapTiles entry except the last two is listed 26 pixels apart;
				// mapTiles[i][1] equal to 1 picks the first price label, and any other value picks
				// the second.
				for(int i=0;i<mapTiles.length-2;i++)
				{
					if(mapTiles[i][1]==1)
					{
					drawShadowedText(storyTexts[i][0]+"  (2元)", 80, 66+i*26, Graphics.BOTTOM | Graphics.LEFT);					
					}else{
					drawShadowedText(storyTexts[i][0]+"  (4元)", 80, 66+i*26, Graphics.BOTTOM | Graphics.LEFT);
					}
				}

				drawShadowedText(this.softKeyLabels[3], 10, bottomY, Graphics.BOTTOM | Graphics.LEFT);
				
				drawButtons(1);
				if (subState == 2) {
					drawLayeredBox(palette.buttonColors, -60, 2, 7);
					// The confirmation text depends on whether mapTiles[viewX][0] is above 0.
					if(mapTiles[viewX][0]>0)drawText(promptTexts[5], 160, palette.buttonColors[1] - 30, colorCodes[8],
							Graphics.TOP | Graphics.HCENTER);
					else drawText(promptTexts[6], 160, palette.buttonColors[1] - 30, colorCodes[8],
							Graphics.TOP | Graphics.HCENTER);
				}
				break;
		}
			break;

		case 3:
			// The story box draws only while done is false; its text and its picture are each
			// looked up at [dioRow][pageIndex] and skipped when that index is out of range for
			// its table.
			if(!done)
			{
				drawRect(dialogRect[0], dialogRect[1], dialogRect[2],
						dialogRect[3], dialogRect[4]);
				drawRect(dialogRect[0] + 1, dialogRect[1] + 1,
						dialogRect[2] - 2, dialogRect[3] - 2,
						dialogRect[5]);
				for (int i = 0; i < 5; i++) {
					game.drawSprite(sprites[2], dialogRect[0],
							dialogRect[1], 0, 2 + i * 60, 2);
				}
	
				// 绘制文本信息
				if (dioRow<this.dioTexts.length&&pageIndex<this.dioTexts[dioRow].length) {
					drawWrappedTextFrom(
							graphics,
							dioTexts[dioRow][pageIndex],
							dialogRect[0] + 4, dialogRect[1] + 4,
							dialogRect[2] - 8, this.textScroll, 3,
							colorCodes[7], 0);
				}
				if (dioRow<this.dioFaces.length&&pageIndex<this.dioFaces[dioRow].length) {
					// A frame value of 0 draws dioImages[0] at the box origin with no offset, 1 to
					// 11 draw that image as the speaker picture like the other dialogue boxes, and
					// any other value draws no picture.
					if (this.dioFaces[dioRow][pageIndex] == 0) {
						game.drawSprite(dioImages[this.dioFaces[dioRow][pageIndex]], dialogRect[0], dialogRect[1], Graphics.BOTTOM | Graphics.LEFT, 0, 0);
					} else if(dioFaces[dioRow][pageIndex] >0&&dioFaces[dioRow][pageIndex] <12){
						// 画diao图
						game.drawSprite(dioImages[this.dioFaces[dioRow][pageIndex]], dialogRect[0],
								dialogRect[1], Graphics.BOTTOM | Graphics.RIGHT,
								dialogRect[2] - 4, 4);
					}
				}
				drawKeyBadge(5, 160, 238);
			}
			break;

		case 2:
			if (subState == 0) {
				drawCategoryTabs(4, animationFrame);
			} else {
				this.drawCategoryTabs(4, 0);
			}
			// Two filled rectangles, the inner one two pixels in on each side, form the grid
			// background in boxColors[0] and [1].
			fillRect(palette.borderColors[4]-10, palette.borderColors[5]-8, 177, 147,
					boxColors[0]);
			fillRect(palette.borderColors[4]-8,palette.borderColors[5]-6, 173, 143, boxColors[1]);
			// palette.borderColors: [0] columns, [1] rows, [2] and [3] cell step, [4] and [5]
			// origin. The slot index assumes six slots per row, so with scrollOffset 1, row 0,
			// column 2 is slot 8.
			for (int i = 0; i < palette.borderColors[1]; i++) {
				for (int k = 0; k < palette.borderColors[0]; k++) {
					game.drawSprite(sprites[10],palette.borderColors[4], palette.borderColors[5], 0,
							palette.borderColors[2] * k, palette.borderColors[3] * i);
					gridItem = i * 6 + k + scrollOffset * 6;
					if (gridItem < inventoryIds.length) {
						gridItem = inventoryIds[gridItem];
					} else {
						gridItem = -1;
					}
					if (gridItem >= 0) {
						if (gridItem >= 35 && gridItem <= 36) {
							
							game.drawSprite(game.projectilePool.propImages[30], palette.borderColors[4], palette.borderColors[5], 0, palette.borderColors[2]* k+1,
									palette.borderColors[3] * i + 1);
							}
							else {
								if (gridItem <37&&gridItem !=34)
									game.drawSprite(game.projectilePool.propImages[gridItem], palette.borderColors[4], palette.borderColors[5], 0, palette.borderColors[2]* k+1,
											palette.borderColors[3] * i + 1);
								else
								game.drawSprite(game.projectilePool.propImages[37], palette.borderColors[4], palette.borderColors[5], 0, palette.borderColors[2]* k+1,
										palette.borderColors[3] * i + 1);
							}
						// Items 4 to 6 show bgImages[6] instead of a count while none is held;
						// every other item prints its itemCounts count.
						if (gridItem >= 4 && gridItem <= 6 &&
								game.world.itemCounts[gridItem] < 1) {
							game.drawSprite(bgImages[6],palette.borderColors[4], palette.borderColors[5], 0,
									palette.borderColors[2] * k + 10, palette.borderColors[3] * i + 9);
						} else {
							drawNumber(graphics,
									game.world.itemCounts[gridItem],
									palette.borderColors[4] + palette.borderColors[2] * k + 11,
									palette.borderColors[5] + palette.borderColors[3] * i + 15,
									digitSizes[4][0],
									digitSizes[4][1], digitImages[4]);
						}
						
					}
				}
			}
			drawFramedRect(palette.highlightColors, 0, 0);
			// Title line: items 3 to 6 get the not-bought tag while itemCounts is below 1, or the
			// equipped tag when they match equippedIds[0]. Items 7 to 27 get the equipped tag when
			// they match equippedIds[1].
			if (selectedIndex < inventoryIds.length) {
				if (inventoryIds[selectedIndex] != -1) {
					if (inventoryIds[selectedIndex] >= 3 && inventoryIds[selectedIndex] <= 6) {
						if (game.world.itemCounts[inventoryIds[selectedIndex]] < 1) {
							drawText(itemTitles[inventoryIds[selectedIndex]]+equipStatus[1],
									160, palette.highlightColors[1] + 4,
									colorCodes[1] , Graphics.TOP | Graphics.HCENTER);
						} else {
							if(inventoryIds[selectedIndex]==equippedIds[0])
							drawText(itemTitles[inventoryIds[selectedIndex]]+equipStatus[0],
									160, palette.highlightColors[1] + 4,
									colorCodes[1] , Graphics.TOP | Graphics.HCENTER);
							else
							drawText(itemTitles[inventoryIds[selectedIndex]],
										160, palette.highlightColors[1] + 4,
										colorCodes[1] , Graphics.TOP | Graphics.HCENTER);
						}
					}else if(inventoryIds[selectedIndex] >= 7&&inventoryIds[selectedIndex] <= 27&&inventoryIds[selectedIndex] == equippedIds[1])
					{
						drawText(itemTitles[inventoryIds[selectedIndex]]+equipStatus[0],
								160, palette.highlightColors[1] + 4,
								colorCodes[1] , Graphics.TOP | Graphics.HCENTER);
					}else {
						drawText(itemTitles[inventoryIds[selectedIndex]],
								160, palette.highlightColors[1] + 4,
								colorCodes[1] , Graphics.TOP | Graphics.HCENTER);
					}
					// Items 3 to 6 show the short text requiredLevelTexts[id - 3]; every other item wraps
					// itemDescriptions[id].
					if (inventoryIds[selectedIndex] >= 3 && inventoryIds[selectedIndex] <= 6) {
						drawText(requiredLevelTexts[inventoryIds[selectedIndex] - 3],
								160, palette.highlightColors[1] + 27, colorCodes[8],
								Graphics.TOP | Graphics.HCENTER);
					} else {
						drawWrappedTextFrom(graphics,
								itemDescriptions[inventoryIds[selectedIndex]],
								palette.highlightColors[0] + 4, palette.highlightColors[1] + 27, palette.highlightColors[2] - 8, 0,
								3, colorCodes[8], Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			// The selected cell sits at column selectedIndex % 6 and row selectedIndex / 6 minus
			// scrollOffset (the == 0 test gives the same 0), and each pop-up below is anchored to
			// that cell.
			switch (subState) {
			case 1:
				// The cell cursor blinks while animationFrame is below 2.
				if (animationFrame < 2) {
					game.drawSprite(sprites[15], palette.borderColors[4] + palette.borderColors[2] * (selectedIndex % 6),
							palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset),
							0, -2, -2);
				}
				break;
			case 2:
				// Ids up to 27 outside 3 to 6 get a two-row option menu with both labels, and the
				// highlight moves down iconColors[1] per cameraX.
				if (inventoryIds[selectedIndex] <= 27 && (inventoryIds[selectedIndex] < 3 || inventoryIds[selectedIndex] > 6)) {
					fillRect(palette.borderColors[4] + 22 + palette.borderColors[2] * (selectedIndex % 6),
							palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset),
							palette.iconColors[0], palette.iconColors[1] << 1, palette.iconColors[2]);
					fillRect(palette.borderColors[4] + 23 + palette.borderColors[2] * (selectedIndex % 6),
							palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 1,
							palette.iconColors[0] - 2, (palette.iconColors[1] << 1) - 2, palette.iconColors[3]);
					fillRect(palette.borderColors[4] + 24 + palette.borderColors[2] * (selectedIndex % 6),
							palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 2 + cameraX * palette.iconColors[1],
							palette.iconColors[0] - 4, palette.iconColors[1] - 4, palette.iconColors[2]);
					drawText(itemActions[0], palette.borderColors[4] + 47 + palette.borderColors[2] * (selectedIndex % 6),
							palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3,
							colorCodes[9], Graphics.TOP | Graphics.HCENTER);
					drawText(itemActions[1], palette.borderColors[4] + 47 + palette.borderColors[2] * (selectedIndex % 6),
							palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3 + palette.iconColors[1],
							colorCodes[9], Graphics.TOP | Graphics.HCENTER);
					break;
				}
				// All other ids get a one-row menu: ids 3 to 6 show itemActions[0] and the rest
				// show itemActions[1].
				fillRect(palette.borderColors[4] + 22 + palette.borderColors[2] * (selectedIndex % 6),
						palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset),
						palette.iconColors[0], palette.iconColors[1], palette.iconColors[2]);
				fillRect(palette.borderColors[4] + 23 + palette.borderColors[2] * (selectedIndex % 6),
						palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 1,
						palette.iconColors[0] - 2, palette.iconColors[1] - 2, palette.iconColors[3]);
				fillRect(palette.borderColors[4] + 24 + palette.borderColors[2] * (selectedIndex % 6),
						palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 2 + cameraX * palette.iconColors[1],
						palette.iconColors[0] - 4, palette.iconColors[1] - 4, palette.iconColors[2]);
				if (inventoryIds[selectedIndex] >= 3 && inventoryIds[selectedIndex] <= 6) {
					drawText(itemActions[0], palette.borderColors[4] + 47 + palette.borderColors[2] * (selectedIndex % 6),
							palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3,
							colorCodes[9], Graphics.TOP | Graphics.HCENTER);
					break;
				}
				drawText(itemActions[1], palette.borderColors[4] + 47 + palette.borderColors[2] * (selectedIndex % 6),
						palette.borderColors[5] + palette.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3,
						colorCodes[9], Graphics.TOP | Graphics.HCENTER);
				break;
			case 3:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				// equipKind 0 appends stats[5]/stats[6] and 1 appends stats[7]/stats[8], the same
				// current and maximum pairs the HUD bars use; 2 and 3 show their label alone.
				switch (equipKind) {
				case 0:
					drawWrappedTextFrom(graphics, itemMessages[equipKind] + game.world.actors[0][0].stats[5] + "/"
							+ game.world.actors[0][0].stats[6], palette.buttonColors[0] + 5,
							palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					drawWrappedTextFrom(graphics, itemMessages[equipKind] + game.world.actors[0][0].stats[7] + "/"
							+ game.world.actors[0][0].stats[8], palette.buttonColors[0] + 5,
							palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
				case 3:
					drawWrappedTextFrom(graphics, itemMessages[equipKind], palette.buttonColors[0] + 5,
							palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
					break;
				}
				break;
			case 4:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				// Quantity box: itemMessages[7] with goldCoins, and quantity between the arrows
				// at 130 and 180.
				drawText(itemMessages[7] + goldCoins, 160, palette.buttonColors[1] - 50, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				drawText(itemMessages[8], palette.buttonColors[0] + 10, palette.buttonColors[1] - 25, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				drawText("" + quantity, 162, palette.buttonColors[1] - 25, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				game.drawSprite(bgImages[2], 130, palette.buttonColors[1] - 25, 0, 0, 3);
				game.drawSprite(bgImages[3], 180, palette.buttonColors[1] - 25, 0, 0, 3);
				break;
			case 5:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawWrappedTextFrom(graphics, itemMessages[13] + goldCoins, palette.buttonColors[0] + 5,
						palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			case 6:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawWrappedTextFrom(graphics, itemMessages[12], palette.buttonColors[0] + 5,
						palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			case 7:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				// Mode 7 uses the labels four places further on, itemMessages[4] and [5], and falls
				// back to itemMessages[6].
				switch (equipKind) {
				case 0:
					drawWrappedTextFrom(graphics, itemMessages[equipKind + 4] + game.world.actors[0][0].stats[5] + "/"
							+ game.world.actors[0][0].stats[6], palette.buttonColors[0] + 5,
							palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					drawWrappedTextFrom(graphics, itemMessages[equipKind + 4] + game.world.actors[0][0].stats[7] + "/"
							+ game.world.actors[0][0].stats[8], palette.buttonColors[0] + 5,
							palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
					break;
				default:
					drawWrappedTextFrom(graphics, itemMessages[6], palette.buttonColors[0] + 5,
							palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
					break;
				}
				break;
			case 8:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				// Ids up to 27 take itemMessages[11]; higher ids take itemMessages[10].
				if (inventoryIds[selectedIndex] <= 27) {
					drawWrappedTextFrom(graphics, itemMessages[11], palette.buttonColors[0] + 5,
							palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
					break;
				}
				drawWrappedTextFrom(graphics, itemMessages[10], palette.buttonColors[0] + 5,
						palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			case 9:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawWrappedTextFrom(graphics, itemMessages[6], palette.buttonColors[0] + 5,
						palette.buttonColors[1] - 30, palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			case 10:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				// The buy price is prices[id - 4], so item 5 costs prices[1] = 50000.
				drawText(actionLabels[2] + prices[inventoryIds[selectedIndex] - 4], 160,
						palette.buttonColors[1] - 50, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
				drawText("购买", palette.buttonColors[0] + 4,
						palette.buttonColors[1] - 20, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				drawText("取消", palette.buttonColors[0] + palette.buttonColors[2] - 4,
						palette.buttonColors[1] - 20, colorCodes[8], Graphics.TOP | Graphics.RIGHT);
				break;
			case 11:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawWrappedTextFrom(graphics, actionLabels[1],
						palette.buttonColors[0] + 5, palette.buttonColors[1] - 30,
						palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			case 12:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawWrappedTextFrom(graphics, errorTexts[3],
						palette.buttonColors[0] + 5, palette.buttonColors[1] - 30,
						palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			case 13:
			case 14:
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				// Modes 13 and 14 read actionLabels[4] and [5].
				drawWrappedTextFrom(graphics, this.actionLabels[subState - 9],
						palette.buttonColors[0] + 5, palette.buttonColors[1] - 30,
						palette.buttonColors[2] - 10, 0, 2, colorCodes[8], Graphics.TOP | Graphics.LEFT);
				break;
			}
			// 购买确认框打开时不画底部按钮
			if (subState != 10) {
				drawButtons(2);
			}
			break;

		case 1:
			if (subState == 0) {
				drawCategoryTabs(1, animationFrame);
			} else {
				this.drawCategoryTabs(1, 0);
			}
			// Tabs: mode 0 passes -1 and 4, mode 1 blinks the weaponIndex tab with animationFrame,
			// and other modes draw it still.
			if (subState == 0) {
				drawTabs(-1, 4);
			} else if (subState == 1) {
				drawTabs(this.weaponIndex, this.animationFrame);
			} else {
				drawTabs(this.weaponIndex, 0);
			}
			drawLayeredBox(this.weaponHeadRect, 0, 5, 7);
			// Portrait sprites[16 + weaponIndex]; level, experience and points are all read at
			// weaponIndex, with the level taken from actors[weaponIndex + 40].
			game.drawSprite(sprites[16 + weaponIndex], weaponHeadRect[0], weaponHeadRect[1],0, 3, 3);
			drawText("等级: "
					+ game.world.actors[(weaponIndex + 40)][0].stats[9],
					areaRect[2]-20, areaRect[3]+25, colorCodes[2], 0);// 等级
			drawText("经验： "
					+ game.world.experience[weaponIndex]
					+ "/"
					+ game.world.costs[weaponIndex], areaRect[2]-20,
					areaRect[3]+areaRect[1]+25, colorCodes[2], 0);// 经验
			drawText("剩余点数： " + freePoints[weaponIndex], areaRect[2]-20, areaRect[3]+(areaRect[1]<<1)+25,
					colorCodes[10], 0);// 剩余点数
			
			// Mode 2 highlights row columnIndex with the same (index - 1) offset as the stat rows,
			// so columnIndex 0 sits one row above textPos[1].
			if (subState == 2) {
				fillRect(47, this.textPos[1]+(this.columnIndex-1)*areaRect[1] -1, 133,24, rowHighlightColors[0]);
				fillRect(48, this.textPos[1]+(this.columnIndex-1)*areaRect[1] , 131,22, rowHighlightColors[1]);
			}
			// Row 0 prints itemIds[0] of actors[40 + weaponIndex][0]; rows 1 to 3 print itemIds[3] to
			// [5], each followed by weaponStatLabels[4].
			for (int i = 0; i < 4; i++) {
				// 绘制形象信息
				if(i==0)
				drawText(weaponStatLabels[i] 
				         + this.game.world.actors[40 + this.weaponIndex][0].flags[0],
				         textPos[0],
				         textPos[1]+(i-1)*areaRect[1], colorCodes[2], 0);
				else
					drawText(weaponStatLabels[i] 
					         + this.game.world.actors[40 + this.weaponIndex][0].flags[i+2]+weaponStatLabels[4],
					         textPos[0],
					         textPos[1]+(i-1)*areaRect[1], colorCodes[2], 0);	
				// A count of at least weaponPointRates[i] prints its whole multiples as a bonus: for stat
				// 2 (size 10) a count of 23 prints + 2.
				if(this.pendingPoints[weaponIndex][i]>=weaponPointRates[i])
				{
					drawText("+ "+pendingPoints[weaponIndex][i]/weaponPointRates[i],
					         150,
					         textPos[1]+(i-1)*areaRect[1], 14291974, 0);	
				}
				fillRect(208, this.textPos[1]+(i-1)*areaRect[1], 28,20, rowHighlightColors[1]);
				drawText(pendingPoints[weaponIndex][i] + "", 222,
						this.textPos[1]+(i-1)*areaRect[1], this.colorCodes[8],Graphics.TOP | Graphics.HCENTER);
				game.drawSprite(this.bgImages[2], 190,
						this.textPos[1]+(i-1)*areaRect[1], 0, 0, 3);
				game.drawSprite(this.bgImages[3], 240,
						this.textPos[1]+(i-1)*areaRect[1], 0, 0, 3);
			}
			// statHints[1] holds one caption per row, chosen by columnIndex.
			drawText(statHints[1][columnIndex],
					160, 238, colorCodes[8],
					Graphics.BOTTOM | Graphics.HCENTER);
			if (subState == 3) {
				drawLayeredBox(palette.buttonColors, -60, 2, 7);
				drawText( "属性点加到武器属性中",
						160, palette.buttonColors[1] - 30, colorCodes[8],
						Graphics.TOP | Graphics.HCENTER);
			}
			drawButtons(2);
			break;
		case 0:
			// gameState 7 draws tutorial prompts instead of the HUD; subState is the tutorial part
			// and cameraX the step within it.
			if (game.gameState == 7) {
				// 教学提示
				switch (subState) {
				case 0:
					// Even steps 0 to 18 show tutorialTexts[cameraX / 2], so step 6 reads
					// tutorialTexts[3]. Odd steps draw a key badge offset from the hero position
					// stats[11] and stats[12], most of them only while animTick is 0.
					switch (cameraX) {
					case 0:
					case 2:
					case 4:
					case 6:
					case 8:
					case 10:
					case 12:
					case 14:
					case 16:
					case 18:
						drawLayeredBox(palette.buttonColors, -60, 2, 7);
						drawText(tutorialTexts[cameraX == 0 ? 0 : cameraX / 2], 160,
								palette.buttonColors[1] - 35, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
						break;
					case 1:
						drawKeyBadge(4, game.world.actors[0][0].stats[11] - 50,
								game.world.actors[0][0].stats[12] - 20);
						break;
					case 3:
						drawKeyBadge(6, game.world.actors[0][0].stats[11] + 80,
								game.world.actors[0][0].stats[12] - 20);
						break;
					case 5:
						if (animTick == 0) {
							drawKeyBadge(1, game.world.actors[0][0].stats[11] - 50,
									game.world.actors[0][0].stats[12] - 80);
						}
						break;
					case 7:
						if (animTick == 0) {
							drawKeyBadge(3, game.world.actors[0][0].stats[11] + 80,
									game.world.actors[0][0].stats[12] - 80);
						}
						break;
					case 9:
					case 21:
					case 23:
						if (animTick == 0) {
							drawKeyBadge(2, game.world.actors[0][0].stats[11] + 20,
									game.world.actors[0][0].stats[12] - 80);
						}
						break;
					case 11:
						drawKeyBadge(5, game.world.actors[0][0].stats[11] + 20,
								game.world.actors[0][0].stats[12] - 80);
						break;
					case 13:
						if (animTick == 0) {
							drawKeyBadge(7, game.world.actors[0][0].stats[11] + 20,
									game.world.actors[0][0].stats[12] - 80);
						}
						break;
					case 15:
						if (animTick == 0) {
							drawKeyBadge(9, game.world.actors[0][0].stats[11] + 20,
									game.world.actors[0][0].stats[12] - 80);
						}
						break;
					case 17:
						if (animTick == 0) {
							drawKeyBadge(10, game.world.actors[0][0].stats[11] + 20,
									game.world.actors[0][0].stats[12] - 80);
						}
						break;
					case 19:
						if (animTick == 0) {
							drawKeyBadge(11, game.world.actors[0][0].stats[11] + 20,
									game.world.actors[0][0].stats[12] - 80);
						}
						break;
					case 20:
						drawLayeredBox(palette.buttonColors, -60, 2, 7);
						drawText(tutorialTexts[4], 160, palette.buttonColors[1] - 35, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
						break;
					case 22:
						drawLayeredBox(palette.buttonColors, -60, 2, 7);
						drawText(tutorialTexts[10], 160, palette.buttonColors[1] - 35, colorCodes[8], Graphics.TOP | Graphics.HCENTER);
						break;
					}
					break;
				case 1:
					switch (cameraX) {
					case 0:
						// Before animTick 20 the HUD image is drawn at its normal place with
						// full-width bars and a wrapped explanation. After that it is redrawn
						// shifted by 70 and 100, with the special bar blinking and a pointer that
						// jitters by one pixel.
						if (animTick < 20) {
							game.drawSprite(sprites[3], 0, 0, 0, 0, 0);
							fillRect(hpBarRect[0], hpBarRect[1], hpBarRect[2], hpBarRect[3], barColors[0]);
							fillRect(mpBarRect[0], mpBarRect[1], mpBarRect[2], mpBarRect[3], barColors[1]);
							drawLayeredBox(palette.buttonColors, -60, 2, 7);
							drawWrappedTextFrom(graphics, tutorialTexts[11], palette.buttonColors[0] + 5,
									palette.buttonColors[1] - 40, palette.buttonColors[2] - 10, 0, 2,
									colorCodes[8], Graphics.TOP | Graphics.LEFT);
							break;
						}
						game.drawSprite(sprites[3], 70, 100, 0, 0, 0);
						fillRect(hpBarRect[0] + 70, hpBarRect[1] + 100, hpBarRect[2], hpBarRect[3], barColors[0]);
						fillRect(mpBarRect[0] + 70, mpBarRect[1] + 100, mpBarRect[2], mpBarRect[3], barColors[1]);
						if (animationFrame > 3) {
							fillRect(powerBarRect[0] + 70, powerBarRect[1] + 100, powerBarRect[2],
									powerBarRect[3], barColors[2]);
						} else {
							fillRect(powerBarRect[0] + 70, powerBarRect[1] + 100, powerBarRect[2],
									powerBarRect[3], 16777215);
						}
						if (animationFrame < 3) {
							game.drawSprite(bgImages[17], 160, 126, 0, 0, 0);
						} else {
							game.drawSprite(bgImages[17], 161, 127, 0, 0, 0);
						}
						break;
					case 1:
						if (animTick == 0) {
							drawKeyBadge(8, game.world.actors[0][0].stats[11] + 20,
									game.world.actors[0][0].stats[12] - 80);
						}
						break;
					}
					break;
				case 2:
					switch (cameraX) {
					case 0:
						// The pointer jitters by a pixel or two next to the unit in actors[59].
						if (animationFrame < 3) {
							game.drawSprite(bgImages[17], game.world.actors[59][0].stats[11] + 30,
									game.world.actors[59][0].stats[12] - 40, 0, 0, 0);
						} else {
							game.drawSprite(bgImages[17], game.world.actors[59][0].stats[11] + 32,
									game.world.actors[59][0].stats[12] - 41, 0, 0, 0);
						}
						break;
					case 1:
						drawLayeredBox(palette.buttonColors, -60, 2, 7);
						drawWrappedTextFrom(graphics, tutorialTexts[12], palette.buttonColors[0] + 5,
								palette.buttonColors[1] - 40, palette.buttonColors[2] - 10, 0, 2,
								colorCodes[8], Graphics.TOP | Graphics.LEFT);
						break;
					}
					break;
				}
			} else {
				game.drawSprite(sprites[3], 0, 0, 0, 0, 0);
				// Bars scale current over maximum: 30 of 120 on an 80-pixel bar fills 20 pixels.
				// They draw only for values above 0, and stats[6] and stats[8] are used as
				// divisors.
				if (game.world.actors[0][0].stats[5] > 0) {
					fillRect(hpBarRect[0], hpBarRect[1], game.world.actors[0][0].stats[5] * hpBarRect[2]
							/ game.world.actors[0][0].stats[6], hpBarRect[3], barColors[0]);
				}
				if (game.world.actors[0][0].stats[7] > 0) {
					fillRect(mpBarRect[0], mpBarRect[1], game.world.actors[0][0].stats[7] * mpBarRect[2]
							/ game.world.actors[0][0].stats[8], mpBarRect[3], barColors[1]);
				}
				// When special power is full, the bar flashes across its whole width on
				// animationFrame above 3; otherwise it fills power * width / max.
				if (game.world.specialPower > 0) {
					if (game.world.specialPower >= game.world.specialPowerMax && animationFrame > 3) {
						fillRect(powerBarRect[0], powerBarRect[1], powerBarRect[2], powerBarRect[3], 16777215);
					} else {
						fillRect(powerBarRect[0], powerBarRect[1], game.world.specialPower * powerBarRect[2]
								/ game.world.specialPowerMax, powerBarRect[3], barColors[2]);
					}
				}
				// Five slots run along the bottom: slot 4 is the special skill, and slots 0 to 3
				// are skills of world.companionIndex, whose icons start at companionIndex * 4, so companion
				// 2, slot 1 uses skillImages[9]. Each slot also prints its own index through
				// drawNumber.
				for (int i = 0; i < 5; i++) {
					game.drawSprite(sprites[6], skillSlotX[i], 240, Graphics.BOTTOM | Graphics.LEFT, 0, 0);
					if (i == 4) {
						game.drawSprite(skillImages[16], skillSlotX[i], 240, Graphics.BOTTOM | Graphics.LEFT, 12, -2);
						if (game.world.specialPower < game.world.specialPowerMax) {
							// skillImages[17] is laid over the icon through a clip whose top is
							// 238 - 20 * value / max, so power 5 of 20 starts the clip at 233. The
							// full-screen clip is restored at once so the rest of the HUD is not
							// cut.
							graphics.setClip(skillSlotX[i] + 12, 238 - 20 * game.world.specialPower
									/ game.world.specialPowerMax, 20, 20);
							game.drawSprite(skillImages[17], skillSlotX[i], 240, Graphics.BOTTOM | Graphics.LEFT, 12, -2);
							graphics.setClip(0, 0, 320, 240);
						}
						drawNumber(graphics, i, skillSlotX[i] + 16, 211, digitSizes[0][0], digitSizes[0][1],
								digitImages[0]);
					} else {
						// The skill icon is drawn only for a skill level from 0 to 9.
						if (game.world.actionCodes[game.world.companionIndex][i] >= 0
								&& game.world.actionCodes[game.world.companionIndex][i] < 10) {
							game.drawSprite(skillImages[i + (game.world.companionIndex << 2)], skillSlotX[i], 240, Graphics.BOTTOM | Graphics.LEFT,
									12, -2);
						}
						// 技能冷却遮罩
						if (game.world.cooldowns[i] > 0) {
							// The cooldown overlay is clipped the same way, with its top set by
							// cooldowns[i] over cooldownValues[i].
							graphics.setClip(skillSlotX[i] + 12, 238 - 20 * game.world.cooldowns[i]
									/ game.world.cooldownValues[i], 20, 20);
							game.drawSprite(skillImages[17], skillSlotX[i], 240, Graphics.BOTTOM | Graphics.LEFT, 12, -2);
							graphics.setClip(0, 0, 320, 240);
						}
						if (i < 2) {
							drawNumber(graphics, i, skillSlotX[i] + 5, 211, digitSizes[0][0], digitSizes[0][1],
									digitImages[0]);
						} else {
							drawNumber(graphics, i, skillSlotX[i] + 26, 211, digitSizes[0][0], digitSizes[0][1],
									digitImages[0]);
						}
					}
				}
				game.drawSprite(sprites[7], 258, 240, Graphics.BOTTOM | Graphics.LEFT, 0, 0);
				game.drawSprite(sprites[4], 0, 240, Graphics.BOTTOM | Graphics.LEFT, 0, 0);
				game.drawSprite(sprites[5], 320, 240, Graphics.BOTTOM | Graphics.RIGHT, 0, 0);
				// The hero level number appears only once scriptRunner.entryStates[0][2] reaches 3.
				if (game.scriptRunner.entryStates[0][2] >= 3) {
					drawNumber(graphics, game.world.actors[0][0].stats[9], 18, 43, digitSizes[2][0],
							digitSizes[2][1], digitImages[2]);
				}
				// actors[59] can be null; when it is present and its stats[1] is 0, a key badge is
				// drawn above it in screen terms by subtracting the camera position.
				if (game.world.actors[59] != null && game.world.actors[59][0].stats[1] == 0) {
					drawKeyBadge(5, game.world.actors[59][0].stats[11] + 30 - camera.cameraX,
							game.world.actors[59][0].stats[12] - 70 - camera.cameraY);
				}
			}
			// 特定关卡中显示目标的血条
			if (game.level > 11 && game.level < 17 && game.level != 13) {
				// Levels 14 to 16 follow actors[level - 12] and level 12 follows actors[1]. While
				// stats[1] is 6 the bar shows only when stats[19] is below 20 and does not leave
				// remainder 2 mod 3, so it flickers. The fill is hp * 200 / max inside the
				// 202-wide frame, so 75 of 150 fills 100 pixels.
				if (game.level > 13 && (game.world.actors[game.level - 12][0].stats[1] != 6
						|| game.world.actors[game.level - 12][0].stats[19] < 20
						&& game.world.actors[game.level - 12][0].stats[19] % 3 != 2)) {
					game.hero.fillRect(60, 200, 202, 10, 15704742);
					game.hero.fillRect(61, 201, game.world.actors[game.level - 12][0].stats[5] * 200
							/ game.world.actors[game.level - 12][0].stats[6], 8, 12189708);
				} else if (game.level == 12 && (game.world.actors[1][0].stats[1] != 6
						|| game.world.actors[1][0].stats[19] < 20 && game.world.actors[1][0].stats[19] % 3 != 2)) {
					game.hero.fillRect(60, 200, 202, 10, 15704742);
					game.hero.fillRect(61, 201, game.world.actors[1][0].stats[5] * 200
							/ game.world.actors[1][0].stats[6], 8, 12189708);
				}
			}
			// The caption blinks, drawn only while animationFrame is below 3.
			if (captionTicks > 0 && animationFrame < 3) {
				drawShadowedText(caption, 160, 120, Graphics.BOTTOM | Graphics.HCENTER);
			}
			// Level 6 prints scenery.countdown[2] / 10 + 1, so 575 shows 58 and 1190 shows 120; 1200 is
			// special-cased to 120 rather than 121, and 0 prints 0.
			if (game.level == 6) {
				if (game.scenery.countdown[2] == 0) {
					drawOutlinedText("倒计时： 0", 160, 80, Graphics.BOTTOM | Graphics.HCENTER, 16711680, 16777215);
				} else if (game.scenery.countdown[2] == 1200) {
					drawOutlinedText("倒计时： 120", 160, 80, Graphics.BOTTOM | Graphics.HCENTER, 16711680, 16777215);
				} else {
					drawOutlinedText("倒计时： " + (game.scenery.countdown[2] / 10 + 1), 160, 80, Graphics.BOTTOM | Graphics.HCENTER,
							16711680, 16777215);
				}
			}
			break;

		case -1:
			// loadProgress is shown directly as the percentage.
			drawLoadingBar(loadProgress, 0);
			drawText("读取：" + loadProgress + "%", 160, 160,
					colorCodes[6], Graphics.TOP | Graphics.HCENTER);
			break;
		case -2:
			fillRect(0, 0, 320, 240, 0xffffff);
			// screenTicks above 12 picks logoImages[0], and anything else picks
			// logoImages[1], centred on the filled screen.
			if (screenTicks > 12) {
				game.drawSprite(logoImages[0], 160, 120, Graphics.VCENTER | Graphics.HCENTER, 0, 0);
				
			} else
				game.drawSprite(logoImages[1], 160, 120, Graphics.VCENTER | Graphics.HCENTER, 0, 0);
			graphics.setClip(0, 0, 320, 240);
			break;
		}
	}

/*
 * Draws the game's menu, panel and text screens, and keeps the player's item list and resource
 * costs in step. Every drawing helper sets the colour on the shared game.graphics before drawing,
 * so each call leaves that colour behind for the next one. inventoryIds holds item ids packed
 * at the front, with -1 marking empty slots. consumeRequirements spends from game.world.itemCounts, then
 * pruneItems drops items whose resource is used up, and shiftLeft closes the gaps. reset nulls
 * the item list and the grid, so the list must be reassigned before pruneItems or addItem
 * index it.
 */
    
    /**
     * Removes items whose resource has run out (ids 3 to 6 are kept)
     * and closes the gaps left in the list.
     */
    public final void pruneItems() {
        for (int i = 0; i < this.inventoryIds.length; ++i) {
            if (this.inventoryIds[i] == -1) {
                shiftLeft(this.inventoryIds, i);
            } else if ((this.inventoryIds[i] > 6 || this.inventoryIds[i] < 3)
                    && this.game.world.itemCounts[this.inventoryIds[i]] <= 0) {
                // Marking the slot -1 first makes it the hole that shiftLeft then moves rightward;
                // the id moved into slot i is checked next.
                this.inventoryIds[i] = -1;
                shiftLeft(this.inventoryIds, i--);
            }
        }
    }
    
    /**
     * Costs are applied without clamping, so a resource can go negative; pruneItems afterwards
     * removes any item outside 3 to 6 whose resource reached zero or below.
     */
    public final void consumeRequirements(int index) {
        for (int i = 0; i < this.costTargets[index].length; ++i) {
            // Targets of 100 or more are not resource indices; they only reset killCount and are
            // never used to index resources.
            if (this.costTargets[index][i] >= 100) {
                this.killCount = 0;
            } else {
                this.game.world.itemCounts[this.costTargets[index][i]] -= this.costAmounts[index][i];
            }
        }
        pruneItems();
    }
    
    void resetSubState() {
        subState = 0;
        cameraX = 0;
    }
    
    public final void drawLine(int x1, int y1, int x2, int y2, int color) {
        game.graphics.setColor(color);
        game.graphics.drawLine(x1, y1, x2, y2);
    }
    
    public final void fillRect(int x, int y, int w, int h, int color) {
        game.graphics.setColor(color);
        game.graphics.fillRect(x, y, w, h);
    }
    
    /**
     * params holds x, y, w, h, then layer colours at 4 to 6 and a highlight colour at 7. Each
     * layer is inset one pixel per side and moved down by offset. The layer equal to flag takes
     * params[7]. For example, an 8-entry array paints 3 layers.
     */
    private void drawLayeredBox(int[] params, int offset, int flag, int unused) {
        for (int layer = 0; layer < 3 && layer < params.length - 4; ++layer) {
            if (layer == flag) {
                this.fillRect(params[0] + layer, params[1] + layer + offset,
                        params[2] - layer * 2, params[3] - layer * 2,
                        params[7]);
            } else {
                this.fillRect(params[0] + layer, params[1] + layer + offset,
                        params[2] - layer * 2, params[3] - layer * 2,
                        params[layer + 4]);
            }
        }
        
    }
    
    /**
     * Insets the caller's params array by layer pixels, fills it, then restores it, so the array
     * ends up unchanged. For layer 2, for example, the fill is at x+2, y+2 with size w-4 by h-4.
     */
    private void drawFramedRect(int[] params, int offset, int flag) {
        int layer = 0;
        
        for (int count = this.borderColors2.length; layer < count; ++layer) {
            params[0] += layer;
            params[1] += layer;
            params[2] -= layer << 1;
            params[3] -= layer << 1;
            this.fillRect(params[0], params[1], params[2], params[3],
                    this.borderColors2[0][layer]);
            
            params[0] -= layer;
            params[1] -= layer;
            params[2] += layer << 1;
            params[3] += layer << 1;
        }
        
    }
    
    public final void drawRect(int x, int y, int w, int h, int color) {
        game.graphics.setColor(color);
        game.graphics.drawRect(x, y, w, h);
    }
    
    public final void drawText(String s, int x, int y, int color, int anchor) {
        game.graphics.setColor(color);
        game.graphics.drawString(s, x, y, anchor);
    }
    
    /**
     * Moves the -1 hole at start rightward, swapping it with each following id, until the next
     * slot is -1 or the end is reached. For example, [5,-1,8,9,-1] from start 1 becomes
     * [5,8,9,-1,-1].
     */
    private static void shiftLeft(int[] arr, int start) {
        for (int j = start; j < arr.length; ++j) {
            if (j >= arr.length - 1) {
                break;
            }
            if (arr[j + 1] == -1) {
                break;
            }
            
            if (arr[j] == -1) {
                if (j < arr.length - 1) {
                    arr[j] = arr[j + 1];
                    arr[j + 1] = -1;
                } else {
                    arr[j] = -1;
                }
            }
        }
    }
    
    /**
     * Draws four copies offset one pixel diagonally in a fixed outline colour, then the white text
     * on top, so the outline shows around the glyphs.
     */
    public final void drawShadowedText(String s, int x, int y, int anchor) {
        drawText(s, x - 1, y + 1, 16725044, anchor);
        drawText(s, x - 1, y - 1, 16725044, anchor);
        drawText(s, x + 1, y + 1, 16725044, anchor);
        drawText(s, x + 1, y - 1, 16725044, anchor);
        drawText(s, x, y, 16777215, anchor);
    }
    
    public final void drawOutlinedText(String s, int x, int y, int anchor,
            int textColor, int shadowColor) {
        drawText(s, x - 1, y + 1, shadowColor, anchor);
        drawText(s, x - 1, y - 1, shadowColor, anchor);
        drawText(s, x + 1, y + 1, shadowColor, anchor);
        drawText(s, x + 1, y - 1, shadowColor, anchor);
        drawText(s, x, y, textColor, anchor);
    }
    
    /**
     * Index 0 draws only the left label and 1 only the right; any other value draws both.
     */
    public final void drawButtons(int index) {
        if (index == 0) {
            drawShadowedText(this.softKeyLabels[0], 4, this.bottomY, Graphics.BOTTOM | Graphics.LEFT);
        } else if (index == 1) {
            drawShadowedText(this.softKeyLabels[1], 316, this.bottomY, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            drawShadowedText(this.softKeyLabels[0], 4, this.bottomY, Graphics.BOTTOM | Graphics.LEFT);
            drawShadowedText(this.softKeyLabels[1], 316, this.bottomY, Graphics.BOTTOM | Graphics.RIGHT);
        }
        
    }
    
    /**
     * Needs at least 3 backgroundColors, 5 borderColors and 6 categoryNames. The selected tab is
     * drawn only while state is 2 or less, one pixel taller and higher. Tab i spans x = 4 + 52i,
     * so tab 2 starts at 108 and centres its label at 134.
     */
    private void drawCategoryTabs(int selected, int state) {
        int i;
        for (i = 0; i < this.backgroundColors.length; ++i) {
            this.fillRect(i, i, 320 - (i << 1), 240 - (i << 1),
                    this.backgroundColors[i]);
        }
        
        if (selected != -1) {
            for (i = 0; i < 6; ++i) {
                if (i == selected && state <= 2) {
                    this.fillRect(4 + i * 52, 3, 52, 26,
                            this.borderColors[1]);
                    this.fillRect(4 + i * 52 + 1, 4, 50, 24,
                            this.borderColors[2]);
                    this.fillRect(4 + i * 52 + 2, 5, 48, 22,
                            this.borderColors[3]);
                    this.fillRect(4 + i * 52 + 3, 6, 46, 20,
                            this.borderColors[4]);
                    this.drawText(this.categoryNames[i], 4 + i * 52 + 26,
                            26, 16777215, Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    this.fillRect(4 + i * 52, 4, 52, 24,
                            this.backgroundColors[0]);
                    this.fillRect(4 + i * 52 + 1, 5, 50, 22,
                            this.backgroundColors[1]);
                    this.fillRect(4 + i * 52 + 2, 6, 48, 20,
                            this.backgroundColors[2]);
                    this.fillRect(4 + i * 52 + 3, 7, 46, 18,
                            this.borderColors[0]);
                    this.drawText(this.categoryNames[i], 4 + i * 52 + 26,
                            26, 16777215, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
        }
    }
    
    /**
     * Four 78-pixel tabs from x 4; the selected one, while state is 2 or less, uses panelColors 3
     * to 5 instead of 0 to 2. Labels are centred at 4 + 78i + 39.
     */
    private void drawTabs(int selected, int state) {
        int i = 0;
        for (i = 0; i < 4; ++i) {
            if (i == selected && state <= 2) {
                this.fillRect(i * 78 + 4, 30, 78, 24, this.panelColors[3]);
                this.fillRect(i * 78 + 5, 31, 76, 22, this.panelColors[4]);
                this.fillRect(i * 78 + 6, 32, 74, 20, this.panelColors[5]);
                this.drawText(this.weaponNames[i], i * 78 + 43, 50,
                        16777215, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                this.fillRect(i * 78 + 4, 30, 78, 24, this.panelColors[0]);
                this.fillRect(i * 78 + 5, 31, 76, 22, this.panelColors[1]);
                this.fillRect(i * 78 + 6, 32, 74, 20, this.panelColors[2]);
                this.drawText(this.weaponNames[i], i * 78 + 43, 50,
                        16777215, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        
    }
    
    /**
     * For index below 11, draws a 50-pixel framed box centred on x 160 behind the image; the image
     * is then drawn top-centred at 160, 10.
     */
    private void drawPanel(int index) {
        int i;
        for (i = 0; i < this.backgroundColors.length; ++i) {
            this.fillRect(i, i, 320 - (i << 1), 240 - (i << 1),
                    this.backgroundColors[i]);
        }
        
        if (index < 11) {
            this.fillRect(135, 6, 50, 26, this.borderColors[1]);
            this.fillRect(136, 7, 48, 24, this.borderColors[2]);
            this.fillRect(137, 8, 46, 22, this.borderColors[3]);
            this.fillRect(138, 9, 44, 20, this.borderColors[4]);
        }
        
        this.game.drawSprite(this.effectImages[index], 160, 10, Graphics.TOP | Graphics.HCENTER, 0, 0);
    }
    
    /**
     * Ceiling of length over characters per line. For example, 25 characters at width 100 with
     * charWidth 10 gives 10 per line and 3 lines.
     */
    private int countLines(String text, int width) {
        int charsPerLine = width / this.charWidth;
        int lines;
        if (text.length() % charsPerLine == 0) {
            lines = text.length() / charsPerLine;
        } else {
            lines = (text.length() / charsPerLine) + 1;
        }
        
        return lines;
    }
    
    /**
     * Reveals text a character at a time: only the first start characters are drawn, in rows of
     * width / charWidth characters placed at 20 + (lineHeight + 1) * i. For example, with 10 per
     * line and start 13, row 0 shows characters 0 to 9, row 1 shows 10 to 12, and drawing stops.
     */
    public final void drawWrappedText(Graphics g, String text, int x, int y,
            int width, int unused1, int lineLimit, int color,
            int unused2, int start) {
        g.setColor(color);
        int charsPerLine = width / this.charWidth;
        for (int i = 0; i < lineLimit; i++) {
            // Last, partial row: draws up to start if start falls inside it, or the rest of the
            // text if start has passed the end.
            if (charsPerLine * i + charsPerLine > text.length()) {
                if (text.length() - charsPerLine * i > 0) {
                    if (start < text.length()) {
                        if (charsPerLine * i < start) {
                            g.drawSubstring(
                                    text,
                                    charsPerLine * i,
                                    start - (charsPerLine * i),
                                    x,
                                    (20 + (this.lineHeight + 1) * i), 0);
                        }
                        
                    } else {
                        g.drawSubstring(text, charsPerLine * i, text.length()
                                - (charsPerLine * i), x, 20
                                + (this.lineHeight + 1) * i, 0);
                    }
                    
                }
                
                break;
            }
            
            // start falls inside this full row: draws the revealed part, if any, and stops.
            if (start < text.length()) {
                if (charsPerLine > start - charsPerLine * i) {
                    if (start - charsPerLine * i > 0) {
                        g.drawSubstring(text, charsPerLine * i, start - charsPerLine
                                * i, x, 20 + (this.lineHeight + 1) * i, 0);
                    }
                    
                    break;
                }
            }
            
            g.drawSubstring(text, charsPerLine * i, charsPerLine, x, 20
                    + (this.lineHeight + 1) * i, 0);
            
        }
    }
    
    /**
     * Scrolls by skipping skipLines rows, then draws up to lineLimit rows from y. For example, 25
     * characters at 10 per line with skipLines 1 draws characters 10 to 19 and then the final 5.
     */
    public final void drawWrappedTextFrom(Graphics g, String text, int x,
            int y, int width, int skipLines, int lineLimit, int color,
            int anchor) {
        g.setColor(color);
        int charsPerLine = width / this.charWidth;
        
        for (int i = 0; i < lineLimit; i++) {
            if (charsPerLine * (i + skipLines) + charsPerLine > text.length()) {
                if (text.length() - charsPerLine * (i + skipLines) > 0) {
                    g.drawSubstring(text, charsPerLine * (i + skipLines),
                            text.length() - (charsPerLine * (i + skipLines)), x, y
                                    + (this.lineHeight + 1) * i, anchor);
                }
                break;
            }
            g.drawSubstring(text, charsPerLine * (i + skipLines), charsPerLine, x,
                    y + (this.lineHeight + 1) * i, anchor);
            
        }
        
    }
    
    /**
     * Draws a number digit by digit, clipping each digit out of a strip
     * image that holds the digits 0 to 9 side by side.
     */
    private void drawNumber(Graphics graphics, int number, int x, int y,
            int spacing, int digitHeight, Image numberImage) {
        // The first loop counts digits into digitCount, capped at seven; for 345 the power grows
        // to 10, then 100, then 1000, giving 3.
        this.digitCount = 1;
        this.powerOfTen = 1;
        
        int digit;
        for (int i = 0; i < 6; ++i) {
            this.powerOfTen = this.powerOfTen * 10;
            if (number < this.powerOfTen) {
                break;
            }
            ++this.digitCount;
        }
        
        // For each digit, divisor is 10 to the power of the digits to its right. The modulus
        // removes the digits already drawn, so 345 yields 3, then 45/10 = 4, then 5.
        for (digit = 0; digit < this.digitCount; ++digit) {
            int divisor = 1;
            int exponent = this.digitCount - digit - 1;
            if (exponent == 0) {
                divisor = 1;
            } else {
                for (int k = 0; k < exponent; ++k) {
                    divisor *= 10;
                }
            }
            number = number % pow10(10, this.digitCount - digit);
            
            // Clips to one spacing-wide cell and shifts the strip left by spacing times the digit,
            // so only that digit's glyph shows; cells are spacing + 1 apart.
            graphics.setClip(x + (spacing + 1) * digit, y, spacing, digitHeight);
            if (this.digitCount - 1 == 0) {
                graphics.drawImage(numberImage, 0 - spacing * number + x
                        + (spacing + 1) * digit, y, 0);
            } else {
                graphics.drawImage(numberImage, 0 - spacing
                        * (number % divisor == 0 ? number / divisor : number / divisor) + x
                        + (spacing + 1) * digit, y, 0);
            }
        }
        
        // Restores the full 320 by 240 clip so later drawing is not cut to the last digit cell.
        graphics.setClip(0, 0, 320, 240);
    }
    
    /**
     * Any exception from saving is caught and printed, so a failed save never reaches the caller.
     */
    public final void saveState() {
        try {
            this.game.saveGame();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Multiplies 10 exp times; an exp of zero or below returns 1.
     */
    private static int pow10(int base, int exp) {
        int result = 1;
        
        if (exp == 0) {
            return 1;
        } else if (exp >= 1) {
            for (int i = 0; i < exp; ++i) {
                result *= 10;
            }
            return result;
        } else {
            return result;
        }
    }
    
    public final void reset() {
        this.loadProgress = 0;
        this.screenState = -1;
        this.loadResources();
        // Next levels 1 to 16 send both level fields to 0; any other value sends both to 19.
        if (this.game.nextLevel >= 1 && this.game.nextLevel <= 16) {
            this.game.level = 0;
            this.game.nextLevel = 0;
        } else {
            this.game.level = 19;
            this.game.nextLevel = 19;
        }
        
        this.game.world.actors = null;
        this.inventoryIds = null;
        this.initTable();
    }
    
    /**
     * Ids below 41 fill the first empty slot unless already listed. Because holes are packed at
     * the end, stopping at the first -1 still checks every real id; a full list adds nothing.
     */
    public final void addItem(int itemId) {
        if (itemId < 41) {
            for (int i = 0; i < this.inventoryIds.length; ++i) {
                if (this.inventoryIds[i] == itemId) {
                    break;
                }
                
                if (this.inventoryIds[i] == -1) {
                    this.inventoryIds[i] = itemId;
                    break;
                }
            }
        }
        
        // Ids 7 to 27 with nothing in slot 1 switch the game to state 3 and screen 14, with every
        // timer cleared and pendingAction set to 11.
        if (itemId >= 7 && itemId <= 27 && this.equippedIds[1] == -1) {
            this.game.gameState = 3;
            this.screenState = 14;
            this.returnScreenState = 0;
            this.actionTimer = 0;
            this.frameTick = 0;
            this.pendingAction = 11;
        }
    }
    
    /**
     * Unlike consumeRequirements, this does no pruning, and a negative amount simply subtracts.
     */
    public final void addResource(int itemId, int amount) {
        this.game.world.itemCounts[itemId] += amount;
    }
    
    public final void updateBonus() {
        if (this.equippedIds[1] > 0) {
            // Equipped ids 1 to 6 would give a negative index here, so slot 1 must hold -1, 0 or
            // an id from 7 to 27.
            this.game.world.defenceBonus = this.armorDefense[this.equippedIds[1] - 7];
        } else {
            this.game.world.defenceBonus = 0;
        }
        
    }
}
