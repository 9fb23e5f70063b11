/*
 * Draws one frame of the game's user interface onto a 240 by 320 canvas, choosing the whole
 * picture by the integer `state`. Most states then pick a sub-screen with `cursorX2` and a row or
 * column with `cursorY`, `currentLevel` or `lives`. Pictures go through `game.drawImage` and
 * `game.drawImageRegion`, while text, boxes and bars go through local helpers such as `drawText`,
 * `fillRect`, `drawFrames`, `drawBorder` and `drawWrappedTextRange`. Panel geometry comes from the
 * `animator` tables, and live numbers are read from `game.world`, `game.clock` and `game.map`.
 * `render` only reads these fields, except that it uses `battleTimer` as a scratch slot, so
 * whatever updates them must do so before a repaint. Many screens finish with a shared
 * `drawTitles` footer call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds all menu, HUD and dialog state for the renderer, plus the string and layout tables it
 * indexes. The text tables are filled outside `render`, and most of them are indexed directly by
 * item ids or cursor values.
 */
public final class BoardView {

    /**
     * Source of world data (`world`, `map`, `clock`, `stageNo`, `level`, `state`) and of the
     * `drawImage`, `drawImageRegion` and `hud` drawing calls used on every screen.
     */
    GameContext game;
    /**
     * Only `offsetX` and `offsetY` are read, in state 0, to shift the world position of
     * `cells[59]` into screen space before drawing its marker.
     */
    private Viewport camera;
    /**
     * Supplies the rectangles the panels are laid out from: `dialogRect`, `infoRect`, `popupRect`,
     * `gridLayout`, `listLayout`, `cursorRect`, `selectionLayout`, `popupMenu` and
     * `arrowPositions`. `render` only reads them, so resizing a panel means changing these arrays,
     * not the drawing code.
     */
    private LookupTables animator;

    /**
     * Indexed by fixed numbers throughout `render`. For example, 3 is the HUD backdrop, 2 is the
     * tile repeated five times across a dialog box, 10 is the slot frame, and 13 plus the
     * character index is a portrait. Reordering the array changes every screen.
     */
    Image[] backgroundImages;
    private Image[] iconImages;
    private Image[] buttonImages2;
    private Image[] backgroundImages2;
    private Image[] badgeImages;
    private Image[] itemImages;
    private Image[] cellImages2;

    /**
     * Each row is passed as the two size arguments of `drawNumber`, together with `cellImages2` at
     * the same index. Row 0 goes with `cellImages2[0]` for the HUD slot numbers, row 4 with
     * `cellImages2[4]` for item counts in the grid, and so on, so the two arrays must stay in
     * step.
     */
    private int[][] gridSizes = {{9, 9}, {8, 9}, {8, 8}, {7, 10}, {5, 7}, {7, 7}};
    /**
     * Selects the screen in `render`. The values run from -2 (first splash) and -1 (loading bar)
     * through 25. States with no case, such as 18, 19 and 23, draw nothing.
     */
    int state;

    /**
     * Only elements 0 and 1 are read, in state -2, where `counter` chooses which of the two is
     * centred on the screen.
     */
    Image[] buttonImages;
    private int counter;

    /**
     * Selected index on several screens. In state 2 it is a slot in `flags` (column `currentLevel
     * % 6`), in state 7 a row of `itemIds`, in state 9 a badge row, and in state 6 a highlighted
     * class.
     */
    int currentLevel;

    /**
     * `ammoCounts`, `itemIds` and `activeCosts` are parallel lists read together in state 7. Entry
     * `i` of each describes the same shop row, so they must have the same length.
     */
    int[] ammoCounts;
    int[] itemIds;

    int[] tabIndices = {0, 1, 2};

    /**
     * Has 35 entries, the same count as `prices`, but it is not read by `render`. `prices` is
     * indexed there by item id minus 4, not by position in this list.
     */
    int[] itemIds2 = {4, 5, 6, 7, 24, 8, 25, 9, 10, 26, 11, 12, 13, 27, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 29, 30, 31, 32, 33, 34, 35, 37, 38, 39, 40};
    int[] activeCosts;
    int[] defaultAmounts = {20, 20, 10};

    /**
     * `render` indexes this by item id minus 4. In state 2, popup 10, item id 8 reads `prices[4]`,
     * which is 20000. State 14 reads fixed entries 1 and 7 directly. Ids below 4 must never reach
     * that lookup.
     */
    int[] prices = {30000, 50000, 80000, 100, 20000, 500, 40000, 1000, 1500, 60000, 2000, 2500, 4000, 80000, 6000, 8000, 10000, 15000, 20000, 30000, 40000, 50000, 60000, 90000, 200, 100, 100, 300, 600, 400, 800, 2000, 3000, 1500, 4000};
    private int buyQuantity;
    private int coins;

    int[] flags;
    private int mode;
    int[] bonusSlots;
    private int itemCount;
    /**
     * Despite its name, `render` overwrites it in state 2 as scratch storage. It first holds the
     * slot index `idx * 6 + sub`, then the item id found there, or -1 past the end of `flags`. Its
     * value after a repaint means nothing.
     */
    private int battleTimer = 0;
    /**
     * Used by `render` as a scroll offset in rows. In state 2 it is subtracted from the cursor's
     * grid row, and in state 7 it is added to each visible row index before looking up `itemIds`,
     * `activeCosts` and `ammoCounts`.
     */
    int playerHp;
    /**
     * Base figures for the four stats shown in state 20. The allocated points from `counters[4]`
     * are added on top when they reach the threshold in `attackSpeeds`.
     */
    int[] bonusPoints = {0, 0, 0, 0};

    int enemyCount;

    int subState;

    /**
     * Layout of the bottom dialog box: x 9, y 175, width 222, height 97, then two outline colours.
     * The outer outline uses element 4, and the inner one, inset by one pixel, uses element 5.
     */
    int[] boxRect = {9, 175, 222, 97, 11052187, 3947067};
    /**
     * Portrait id for each `actionTable` entry, indexed by the same `cellRow` and `cellCol`. A 0
     * is drawn at the box's left edge, 1 to 11 at its right edge, and any other value draws no
     * portrait.
     */
    private short[][] cellGrid;
    Image[] cellImages;

    private int cellCol;
    int cellRow;
    /**
     * When true, state 3 draws nothing at all, not even the footer.
     */
    private boolean closed = false;

    /**
     * Baseline y of the bottom-left label in state 4. It is four pixels above the 320 pixel screen
     * edge.
     */
    private int bottomY = 316;
    /**
     * Unspent points per character row, with index 4 for the main character. State 1 shows the
     * entry for `currentCharacter`, and state 20 shows entry 4.
     */
    int[] counters2 = {0, 0, 0, 0, 0};
    /**
     * Allocated points: one row per weapon character (0 to 3) plus row 4 for the main character,
     * each with four stat columns. The same row and column are used with `attackRanges` in state 1
     * and `attackSpeeds` in state 20.
     */
    int[][] counters = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Points needed for each `+` step in state 1. The bonus shown is `counters[c][i] /
     * attackRanges[i]`, so 7 points in column 1 (range 5) show `+ 1`, and nothing is drawn until
     * the count reaches the range.
     */
    private int[] attackRanges = {2, 5, 10, 5};
    /**
     * Divisors for stats 2 and 3 in state 20. For stats 0 and 1 only the `>= 1` threshold uses
     * them, because those stats show points times 3.
     */
    private int[] attackSpeeds = {1, 1, 2, 2};
    /**
     * `cameraY` picks the row of `labelRows` and, plus one, the portrait in `cellImages`.
     * `cameraX` picks the entry within that row, in the message boxes of states 6, 7 and 21.
     */
    int cameraX;
    int cameraY;
    /**
     * Zero-based page of `helpText` shown in state 16. The page counter adds one when it prints
     * it.
     */
    private int helpPage;
    private String[][] helpText;
    /**
     * Suffixes appended to item names in state 2. Element 0 is added when the item equals the
     * matching `bonusSlots` entry, and element 1 when the player owns none of an item with id 3 to
     * 6.
     */
    private String[] equipStatusTexts = {"(已装备)", "(未购买)"};
    /**
     * Prefixes for the four stat lines in state 20, in the same column order as `counters[4]`,
     * `bonusPoints` and `attackSpeeds`.
     */
    private String[] statLabels = {"血: ", "技: ", "攻: ", "防: "};

    private String[] itemActions;
    private String[] classNames;
    private String[] hintTexts;
    private String[] helpTexts;
    private String[] descriptions;
    private String[] questStatusNames;
    private String[] dialogTexts;
    private String[] buttonLabels;

    String[] endingTexts;
    private String[] loadingTips;
    private String[] introImages;

    int currentEnding;

    /**
     * `actionTable` (state 3, indexed by `cellRow` and `cellCol`) and `labelRows` (states 6, 7 and
     * 21, indexed by `cameraY` and `cameraX`) hold dialog strings. Each string is drawn from
     * character `charOffset`, four lines at most, so long text pages forward as `charOffset`
     * grows.
     */
    String[][] labelRows;
    String[][] actionTable;
    private String[] actionTexts;
    String[] itemNames;

    private String[] itemDescriptions;
    private String[] attributeLabels;
    private String[] errorMessages;
    private String[] menuItems;
    private String[] statusTexts;
    private String[][] attributeNames;
    private String[] countLabels;
    private String[] weaponStatLabels;
    private String[] chapterTitles;

    /**
     * Drawn centred over the play field in state 0 while `expGain` is positive and `aiState` is
     * below 3.
     */
    String hintText;

    private String[] buttonLabels3;

    /**
     * Vertical step for the stacked text lines in states 15 and 16 (`fontHeight + 1` apart). In
     * state 4 it also sizes the highlight bar behind the selected row.
     */
    private int fontHeight;
    int expGain;

    private int charOffset;
    short cooldown;

    /**
     * `chapterIndex` selects the title and the picture in state 25. The picture's x and y are read
     * from `chapterPositions` at `chapterIndex * 2` and `chapterIndex * 2 + 1`, so that array
     * holds one x, y pair per chapter.
     */
    private int chapterIndex;
    private int[] chapterPositions;
    private int comboCount;
    /**
     * State 13 shows the intro text while `introTick` is below `introLength`, and switches to the
     * loading screen once it reaches it. During even intro pages, `introTick / 2 - 1` is passed to
     * the partial-text helper.
     */
    private int introTick;
    private int introLength;
    private int loadProgress;
    /**
     * Number of lit bars in state 17: bar `i` gets the lit colour when `volume > i`, so 0 leaves
     * all three unlit and 3 lights all of them.
     */
    int volume;
    /**
     * Sub-screen selector within a state. It chooses which popup or page is layered over the base
     * screen. Values below 0 in states 6, 7 and 21 mean a message box is showing.
     */
    int cursorX2;
    int cursorY;
    int frame;

    /**
     * Compared against 2 or 3 across `render` to choose between two looks of the same element.
     * Examples are a one-pixel shift of a pointer, highlight versus normal colour, or hiding a
     * cursor. The visual alternates as this value changes between repaints.
     */
    byte aiState;
    private byte currentCharacter;
    /**
     * Selected stat row in state 1. The highlight and the description
     * `attributeNames[1][saveSlot]` use it, and the highlight's `saveSlot - 1` offset lines up
     * with the stat rows, which are also drawn one row above `cooldowns[1]`.
     */
    byte saveSlot;
    /**
     * Text colours picked by fixed index. For example, 8 is used inside dialog frames, 2 for panel
     * labels, 6 on loading screens, and 7 in the message box.
     */
    int[] colorTable;
    private int[] dialogBoxRect;
    private int[] buttonRect;
    private int[] hpRect;
    private int[] listRect;
    /**
     * Fill colours for the three HUD bars in state 0, in order: `dialogBoxRect`, `buttonRect`,
     * then `hpRect`.
     */
    private int[] barColors;
    int nextSpawn;
    private int[] barRect;
    private int[] menuLayout;
    private int[] portraitFrame;
    private int[] cooldowns;
    private int[] durations;
    int[] questStates;
    int[][] questTargets;
    private int[][] bossRows;
    /**
     * Count compared with `bossRows` for quest targets whose id is 100 or more, which have no
     * `items` entry. The displayed count is capped at the required number.
     */
    int blocked;
    private int[] frameIndexes;
    private int[] levelUpFrame;
    private int[] levelUpSprites;
    /**
     * Row `i` describes a state 4 entry. Element 1 equal to 1 picks the cheaper label, and element
     * 0 above zero picks `rankTexts[5]` over `rankTexts[6]` in the confirm popup. The last two
     * rows are never listed.
     */
    short[][] animationFrames;
    /**
     * Used by state 4 as the selected row. It sets the highlight's y (`lives * 26`) and the
     * `animationFrames` row checked on confirm. Sub-screens 9 and 10 index `endingMessages` with
     * `lives - 2` and `lives - 4`.
     */
    int lives;
    private String[] rankTexts;
    private String[][] detailTexts;
    private String[] endingMessages;
    private int[] borderColors;
    private int[] gaugeColors;
    private int[] bgColors2;

    /** Draws the screen that belongs to the current state. */
    public final void render(Graphics graphics) {
        // The label lets inner switches leave the whole state switch. A `break screen` or an
        // unlabeled `break` at state level falls through to the single `drawTitles(2)` after the
        // switch, while most cases `return` early and draw their own footer or none.
        screen:
        switch (state) {
            // First splash: the white screen shows `buttonImages[1]` until `counter` passes 12,
            // then `buttonImages[0]`, centred at (120, 160).
            case -2:
                fillRect(0, 0, 240, 320, 0xffffff);
                if (counter > 12) {
                    game.drawImage(buttonImages[0], 120, 160, 3, 0, 0);
                    return;
                } else {
                    game.drawImage(buttonImages[1], 120, 160, 3, 0, 0);
                    return;
                }
            case -1:
                // Loading bar driven by `loadProgress`. The same value is printed as a percent
                // below it, so it is expected to run from 0 to 100.
                drawBox(loadProgress, 0);
                drawText(new StringBuffer().append("读取：").append(loadProgress).append("%").toString(), 120, 220, colorTable[6], 17);
                return;
            case 0:
                // Game state 7 is the scripted tutorial. It draws hints on top of the play field,
                // selected by `cursorX2` (the tutorial phase) and `cursorY` (its step). Every path
                // leaves through `break tutorial` and continues to the stage checks below.
                if (game.state == 7) {
                    tutorial:
                    switch (cursorX2) {
                        case 0:
                            // Even steps 0 to 18 show a dialog line `buttonLabels3[cursorY / 2]`,
                            // so step 6 shows label 3 and step 18 shows label 9. Odd steps draw a
                            // hint entry near the player's position, taken from
                            // `cells[0][0].stats[11]` and `stats[12]`.
                            switch (cursorY) {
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
                                    drawFrames(animator.dialogRect, -80, 2, 7);
                                    drawText(buttonLabels3[cursorY == 0 ? 0 : cursorY / 2], 120, animator.dialogRect[1] - 55, colorTable[8], 17);
                                    break tutorial;
                                case 1:
                                    drawEntry(4, game.world.cells[0][0].stats[11] - 50, game.world.cells[0][0].stats[12] - 20);
                                    break tutorial;
                                case 3:
                                    drawEntry(6, game.world.cells[0][0].stats[11] + 80, game.world.cells[0][0].stats[12] - 20);
                                    break tutorial;
                                case 5:
                                    // Steps guarded by `frame == 0` draw their hint only on that
                                    // frame value, so the marker appears only while `frame` is 0.
                                    // Steps 1, 3 and 11 draw every time.
                                    if (frame == 0) {
                                        drawEntry(1, game.world.cells[0][0].stats[11] - 50, game.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 7:
                                    if (frame == 0) {
                                        drawEntry(3, game.world.cells[0][0].stats[11] + 80, game.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 9:
                                case 21:
                                case 23:
                                    if (frame == 0) {
                                        drawEntry(2, game.world.cells[0][0].stats[11] + 20, game.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 11:
                                    drawEntry(5, game.world.cells[0][0].stats[11] + 20, game.world.cells[0][0].stats[12] - 80);
                                    break tutorial;
                                case 13:
                                    if (frame == 0) {
                                        drawEntry(7, game.world.cells[0][0].stats[11] + 20, game.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 15:
                                    if (frame == 0) {
                                        drawEntry(9, game.world.cells[0][0].stats[11] + 20, game.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 17:
                                    if (frame == 0) {
                                        drawEntry(10, game.world.cells[0][0].stats[11] + 20, game.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 19:
                                    if (frame == 0) {
                                        drawEntry(11, game.world.cells[0][0].stats[11] + 20, game.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                // Steps 20 and 22 break the even-step formula. Step 20 would give
                                // label 10 and step 22 would give 11, but they use labels 4 and 10
                                // instead, so these entries must stay explicit.
                                case 20:
                                    drawFrames(animator.dialogRect, -80, 2, 7);
                                    drawText(buttonLabels3[4], 120, animator.dialogRect[1] - 55, colorTable[8], 17);
                                    break tutorial;
                                case 22:
                                    drawFrames(animator.dialogRect, -80, 2, 7);
                                    drawText(buttonLabels3[10], 120, animator.dialogRect[1] - 55, colorTable[8], 17);
                                    break tutorial;
                                default:
                                    break tutorial;
                            }
                        case 1:
                            switch (cursorY) {
                                case 0:
                                    // For the first 20 frames the full HUD is drawn in place with
                                    // the explanation dialog `buttonLabels3[11]`. After that, the
                                    // HUD is redrawn shifted by (70, 100) with a pointer icon
                                    // beside it.
                                    if (frame < 20) {
                                        game.drawImage(backgroundImages[3], 0, 0, 0, 0, 0);
                                        fillRect(dialogBoxRect[0], dialogBoxRect[1], dialogBoxRect[2], dialogBoxRect[3], barColors[0]);
                                        fillRect(buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3], barColors[1]);
                                        drawFrames(animator.dialogRect, -80, 2, 7);
                                        drawWrappedTextRange(graphics, buttonLabels3[11], animator.dialogRect[0] + 5, animator.dialogRect[1] - 60, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                        break tutorial;
                                    }
                                    game.drawImage(backgroundImages[3], 70, 100, 0, 0, 0);
                                    fillRect(dialogBoxRect[0] + 70, dialogBoxRect[1] + 100, dialogBoxRect[2], dialogBoxRect[3], barColors[0]);
                                    fillRect(buttonRect[0] + 70, buttonRect[1] + 100, buttonRect[2], buttonRect[3], barColors[1]);
                                    // Picks the third bar's fill by `aiState`: the `barColors[2]`
                                    // colour above 3, white otherwise. Below, the pointer icon is
                                    // offset by one pixel when `aiState` is 3 or more.
                                    if (aiState > 3) {
                                        fillRect(hpRect[0] + 70, hpRect[1] + 100, hpRect[2], hpRect[3], barColors[2]);
                                    } else {
                                        fillRect(hpRect[0] + 70, hpRect[1] + 100, hpRect[2], hpRect[3], 0xffffff);
                                    }
                                    if (aiState < 3) {
                                        game.drawImage(iconImages[17], 160, 126, 0, 0, 0);
                                        break tutorial;
                                    } else {
                                        game.drawImage(iconImages[17], 161, 127, 0, 0, 0);
                                        break tutorial;
                                    }
                                case 1:
                                    if (frame == 0) {
                                        drawEntry(8, game.world.cells[0][0].stats[11] + 20, game.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                default:
                                    break tutorial;
                            }
                        case 2:
                            switch (cursorY) {
                                case 0:
                                    if (aiState < 3) {
                                        // Points at the entity in `cells[59]`, offset from its
                                        // `stats[11]` and `stats[12]` position. The one-pixel
                                        // shift chosen by `aiState` matches the other tutorial
                                        // pointer.
                                        game.drawImage(iconImages[17], game.world.cells[59][0].stats[11] + 30, game.world.cells[59][0].stats[12] - 40, 0, 0, 0);
                                        break tutorial;
                                    } else {
                                        game.drawImage(iconImages[17], game.world.cells[59][0].stats[11] + 32, game.world.cells[59][0].stats[12] - 41, 0, 0, 0);
                                        break tutorial;
                                    }
                                case 1:
                                    drawFrames(animator.dialogRect, -60, 2, 7);
                                    drawWrappedTextRange(graphics, buttonLabels3[12], animator.dialogRect[0] + 5, animator.dialogRect[1] - 40, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                    break tutorial;
                                default:
                                    break tutorial;
                            }
                        default:
                            break;
                    }
                } else {
                    // Normal HUD: backdrop, then three bars whose widths scale with current over
                    // maximum. For example, health `stats[5]` of 30 with `stats[6]` of 120 and a
                    // bar width of 80 fills 30 × 80 / 120 = 20 pixels. A value of zero or less
                    // skips the bar entirely, and the maximum must be positive.
                    game.drawImage(backgroundImages[3], 0, 0, 0, 0, 0);
                    if (game.world.cells[0][0].stats[5] > 0) {
                        fillRect(dialogBoxRect[0], dialogBoxRect[1], game.world.cells[0][0].stats[5] * dialogBoxRect[2] / game.world.cells[0][0].stats[6], dialogBoxRect[3], barColors[0]);
                    }
                    if (game.world.cells[0][0].stats[7] > 0) {
                        fillRect(buttonRect[0], buttonRect[1], game.world.cells[0][0].stats[7] * buttonRect[2] / game.world.cells[0][0].stats[8], buttonRect[3], barColors[1]);
                    }
                    if (game.world.progress > 0) {
                        // Once `world.progress` reaches `maxProgress`, the third bar is drawn full
                        // in white while `aiState` is above 3, and proportionally in
                        // `barColors[2]` otherwise.
                        if (game.world.progress >= game.world.maxProgress && aiState > 3) {
                            fillRect(hpRect[0], hpRect[1], hpRect[2], hpRect[3], 0xffffff);
                        } else {
                            fillRect(hpRect[0], hpRect[1], game.world.progress * hpRect[2] / game.world.maxProgress, hpRect[3], barColors[2]);
                        }
                    }
                    // Five skill slots along the bottom, placed at x `listRect[idx]` with their
                    // bottom at y 320. Slot 4 is the progress slot, and slots 0 to 3 belong to the
                    // current character.
                    for (int idx = 0; idx < 5; idx++) {
                        game.drawImage(backgroundImages[6], listRect[idx], 320, 36, 0, 0);
                        if (idx == 4) {
                            game.drawImage(badgeImages[16], listRect[idx], 320, 36, 6, -2);
                            if (game.world.progress < game.world.maxProgress) {
                                // The clip's top rises with the ratio: at 0 it sits at y 318, half
                                // full at 308, and full at 298. So only the lower part of the
                                // overlay `badgeImages[17]` shows. The clip is reset to the whole
                                // screen right after, otherwise every later draw in this frame
                                // would be cut to the slot.
                                graphics.setClip(listRect[idx] + 6, 318 - 20 * game.world.progress / game.world.maxProgress, 20, 20);
                                game.drawImage(badgeImages[17], listRect[idx], 320, 36, 6, -2);
                                graphics.setClip(0, 0, 240, 320);
                            }
                            // `drawNumber` is passed the slot index itself, not a value, so each
                            // slot is labelled 0 to 4. The x offset differs per slot: -1 for slots
                            // 0 and 1, +10 for slot 4, and +20 for the rest.
                            drawNumber(graphics, idx, listRect[idx] + 10, 291, gridSizes[0][0], gridSizes[0][1], cellImages2[0]);
                        } else {
                            // Badges are laid out four per character, so character 1 slot 2 uses
                            // `badgeImages[6]`, the same layout state 9 draws as a grid. A skill
                            // level outside 0 to 9 leaves the slot without a badge.
                            if (game.world.skillLevels[game.world.currentChar][idx] >= 0 && game.world.skillLevels[game.world.currentChar][idx] < 10) {
                                game.drawImage(badgeImages[idx + (game.world.currentChar << 2)], listRect[idx], 320, 36, 6, -2);
                            }
                            if (game.world.chargeValues[idx] > 0) {
                                graphics.setClip(listRect[idx] + 6, 318 - 20 * game.world.chargeValues[idx] / game.world.chargeMax[idx], 20, 20);
                                game.drawImage(badgeImages[17], listRect[idx], 320, 36, 6, -2);
                                graphics.setClip(0, 0, 240, 320);
                            }
                            if (idx < 2) {
                                drawNumber(graphics, idx, listRect[idx] - 1, 291, gridSizes[0][0], gridSizes[0][1], cellImages2[0]);
                            } else {
                                drawNumber(graphics, idx, listRect[idx] + 20, 291, gridSizes[0][0], gridSizes[0][1], cellImages2[0]);
                            }
                        }
                    }
                    game.drawImage(backgroundImages[7], 198, 320, 36, 0, 0);
                    game.drawImage(backgroundImages[4], 0, 320, 36, 0, 0);
                    game.drawImage(backgroundImages[5], 240, 320, 40, 0, 0);
                    // The player's `stats[9]` (the figure states 8 and 20 print as the level) is
                    // drawn only when `map.visibility[0][2]` is at least 3.
                    if (game.map.visibility[0][2] >= 3) {
                        drawNumber(graphics, game.world.cells[0][0].stats[9], 18, 43, gridSizes[2][0], gridSizes[2][1], cellImages2[2]);
                    }
                    // Unlike the tutorial pointers, this marker subtracts `camera.offsetX` and
                    // `camera.offsetY`, so it follows the scrolled view. The null check on
                    // `cells[59]` must come first because the `&&` relies on it.
                    if (game.world.cells[59] != null && game.world.cells[59][0].stats[1] == 0) {
                        drawEntry(5, game.world.cells[59][0].stats[11] + 30 - camera.offsetX, game.world.cells[59][0].stats[12] - 70 - camera.offsetY);
                    }
                }
                // Boss bar for stages 12, 14, 15 and 16. Stages 14 to 16 read `cells[stageNo -
                // 12]`, meaning cells 2 to 4, and stage 12 reads `cells[1]`. The bar is 122 pixels
                // wide inside a one-pixel border, so 50 of 100 health fills 61 pixels. The bar is
                // skipped when `stats[1]` is 6, unless `stats[19]` is below 20 and not 2 modulo 3.
                if (game.stageNo > 11 && game.stageNo < 17 && game.stageNo != 13) {
                    if (game.stageNo > 13 && (game.world.cells[game.stageNo - 12][0].stats[1] != 6 || (game.world.cells[game.stageNo - 12][0].stats[19] < 20 && game.world.cells[game.stageNo - 12][0].stats[19] % 3 != 2))) {
                        game.hud.fillRect(60, 279, 124, 10, 15704742);
                        game.hud.fillRect(61, 280, game.world.cells[game.stageNo - 12][0].stats[5] * 122 / game.world.cells[game.stageNo - 12][0].stats[6], 8, 12189708);
                    } else if (game.stageNo == 12 && (game.world.cells[1][0].stats[1] != 6 || (game.world.cells[1][0].stats[19] < 20 && game.world.cells[1][0].stats[19] % 3 != 2))) {
                        game.hud.fillRect(60, 279, 124, 10, 15704742);
                        game.hud.fillRect(61, 280, game.world.cells[1][0].stats[5] * 122 / game.world.cells[1][0].stats[6], 8, 12189708);
                    }
                }
                if (expGain > 0 && aiState < 3) {
                    drawOutlinedText(hintText, 120, 160, 33);
                }
                if (game.stageNo == 6) {
                    // Stage 6 countdown from `clock.values[2]`, shown as the tenths divided by 10
                    // plus one. So 1195 shows 119 + 1 = 120, and 5 shows 1. The exact values 0 and
                    // 1200 are spelled out because the formula would turn them into 1 and 121.
                    if (game.clock.values[2] == 0) {
                        drawOutlinedTextColors("倒计时： 0", 120, 100, 33, 0xff0000, 0xffffff);
                        return;
                    } else if (game.clock.values[2] == 1200) {
                        drawOutlinedTextColors("倒计时： 120", 120, 100, 33, 0xff0000, 0xffffff);
                        return;
                    } else {
                        drawOutlinedTextColors(new StringBuffer().append("倒计时： ").append(game.clock.values[2] / 10 + 1).toString(), 120, 100, 33, 0xff0000, 0xffffff);
                        return;
                    }
                }
                return;
            case 1:
                // `aiState` is passed to the panel frame only on sub-screen 0, so the animated
                // highlight shows only before a row is entered.
                if (cursorX2 == 0) {
                    drawMenuPanels(1, aiState);
                } else {
                    drawMenuPanels(1, 0);
                }
                if (cursorX2 == 0) {
                    drawTabs(-1, 4);
                } else if (cursorX2 == 1) {
                    drawTabs(currentCharacter, aiState);
                } else {
                    drawTabs(currentCharacter, 0);
                }
                drawFrames(frameIndexes, 0, 5, 7);
                // Portrait `backgroundImages[13 + currentCharacter]`, followed by the class name,
                // the level (`stats[9]` of cell `40 + currentCharacter`) and experience over
                // requirement from `world.levels` and `world.expNeeded`.
                game.drawImage(backgroundImages[13 + currentCharacter], frameIndexes[0], frameIndexes[1], 0, 3, 3);
                drawText(classNames[currentCharacter], durations[2] - 20, durations[3] + 25, colorTable[2], 0);
                drawText(new StringBuffer().append("等级: ").append(game.world.cells[40 + currentCharacter][0].stats[9]).toString(), durations[2] - 20, durations[3] + durations[1] + 25, colorTable[2], 0);
                drawText(new StringBuffer().append("经验： ").append(game.world.levels[currentCharacter]).append("/").append(game.world.expNeeded[currentCharacter]).toString(), durations[2] - 20, durations[3] + (durations[1] << 1) + 25, colorTable[2], 0);
                // Sub-screen 2 highlights the selected stat row with a two-colour box. The
                // `saveSlot - 1` offset lines up with the rows below, which start one row above
                // `cooldowns[1]`.
                if (cursorX2 == 2) {
                    fillRect(7, cooldowns[1] + (saveSlot - 1) * durations[1] - 1, 133, 26, gaugeColors[0]);
                    fillRect(8, cooldowns[1] + (saveSlot - 1) * durations[1], 131, 24, gaugeColors[1]);
                }
                // Four weapon stat rows. Row 0 shows `statValues[0]`, and rows 1 to 3 show
                // `statValues[idx + 2]` followed by the suffix `weaponStatLabels[4]`. Each row
                // ends with the allocated count between a pair of arrow icons.
                for (int idx = 0; idx < 4; idx++) {
                    if (idx == 0) {
                        drawText(new StringBuffer().append(weaponStatLabels[idx]).append(game.world.cells[40 + currentCharacter][0].statValues[0]).toString(), cooldowns[0], cooldowns[1] + (idx - 1) * durations[1], colorTable[2], 0);
                    } else {
                        drawText(new StringBuffer().append(weaponStatLabels[idx]).append(game.world.cells[40 + currentCharacter][0].statValues[idx + 2]).append(weaponStatLabels[4]).toString(), cooldowns[0], cooldowns[1] + (idx - 1) * durations[1], colorTable[2], 0);
                    }
                    // The bonus appears only after a full step of `attackRanges[idx]` points. For
                    // example, 10 points in column 2 (step 10) show `+ 1`, and 9 points show
                    // nothing.
                    if (counters[currentCharacter][idx] >= attackRanges[idx]) {
                        drawText(new StringBuffer().append("+ ").append(counters[currentCharacter][idx] / attackRanges[idx]).toString(), 110, cooldowns[1] + (idx - 1) * durations[1], 14291974, 0);
                    }
                    fillRect(168, cooldowns[1] + (idx - 1) * durations[1], 28, 20, gaugeColors[1]);
                    drawText(new StringBuffer().append("").append(counters[currentCharacter][idx]).toString(), 182, cooldowns[1] + (idx - 1) * durations[1], colorTable[8], 17);
                    game.drawImage(iconImages[2], 150, cooldowns[1] + (idx - 1) * durations[1], 0, 0, 3);
                    game.drawImage(iconImages[3], 200, cooldowns[1] + (idx - 1) * durations[1], 0, 0, 3);
                }
                drawText(new StringBuffer().append("剩余点数： ").append(counters2[currentCharacter]).toString(), cooldowns[0], cooldowns[1] + durations[1] * 3, colorTable[10], 0);
                drawBorder(animator.infoRect, 0, 0);
                drawWrappedTextRange(graphics, attributeNames[1][saveSlot], animator.infoRect[0] + 4, animator.infoRect[1] + 8, animator.infoRect[2] - 8, 0, 3, colorTable[8], 20);
                if (cursorX2 == 3) {
                    drawFrames(animator.dialogRect, -80, 2, 7);
                    drawText("属性点加到武器属性中", 120, animator.dialogRect[1] - 50, colorTable[8], 17);
                }
                // The popup for `cursorX2` 3 is drawn before the footer, so `drawTitles(2)` paints
                // last.
                drawTitles(2);
                return;
            case 2:
                if (cursorX2 == 0) {
                    drawMenuPanels(4, aiState);
                } else {
                    drawMenuPanels(4, 0);
                }
                // Inventory grid: a two-colour backing box, then `gridLayout[1]` rows of
                // `gridLayout[0]` slots. The slot index assumes six items per row (`idx * 6 +
                // sub`), and that 6 is repeated in the cursor maths below.
                fillRect(animator.gridLayout[4] - 10, animator.gridLayout[5] - 10, 177, 204, bgColors2[0]);
                fillRect(animator.gridLayout[4] - 8, animator.gridLayout[5] - 8, 173, 200, bgColors2[1]);
                for (int idx = 0; idx < animator.gridLayout[1]; idx++) {
                    for (int sub = 0; sub < animator.gridLayout[0]; sub++) {
                        game.drawImage(backgroundImages[10], animator.gridLayout[4], animator.gridLayout[5], 0, animator.gridLayout[2] * sub, animator.gridLayout[3] * idx);
                        battleTimer = idx * 6 + sub;
                        if (battleTimer < flags.length) {
                            battleTimer = flags[battleTimer];
                        } else {
                            battleTimer = -1;
                        }
                        if (battleTimer >= 0) {
                            // Item ids 35 and 36 share sprite frame 30, and ids 34 and 37 or more
                            // share frame 37. Every other id uses its own frame. The same mapping
                            // appears in states 7 and 10.
                            if (battleTimer >= 35 && battleTimer <= 36) {
                                game.drawImage(game.sprites.frames[30], animator.gridLayout[4], animator.gridLayout[5], 0, animator.gridLayout[2] * sub + 1, animator.gridLayout[3] * idx + 1);
                            } else if (battleTimer >= 37 || battleTimer == 34) {
                                game.drawImage(game.sprites.frames[37], animator.gridLayout[4], animator.gridLayout[5], 0, animator.gridLayout[2] * sub + 1, animator.gridLayout[3] * idx + 1);
                            } else {
                                game.drawImage(game.sprites.frames[battleTimer], animator.gridLayout[4], animator.gridLayout[5], 0, animator.gridLayout[2] * sub + 1, animator.gridLayout[3] * idx + 1);
                            }
                            // Ids 4 to 6 that the player does not own show an `iconImages[6]`
                            // marker instead of a count. Every other id always shows its count,
                            // even zero.
                            if (battleTimer < 4 || battleTimer > 6 || game.world.items[battleTimer] >= 1) {
                                drawNumber(graphics, game.world.items[battleTimer], animator.gridLayout[4] + animator.gridLayout[2] * sub + 11, animator.gridLayout[5] + animator.gridLayout[3] * idx + 15, gridSizes[4][0], gridSizes[4][1], cellImages2[4]);
                            } else {
                                game.drawImage(iconImages[6], animator.gridLayout[4], animator.gridLayout[5], 0, animator.gridLayout[2] * sub + 10, animator.gridLayout[3] * idx + 9);
                            }
                        }
                    }
                }
                drawBorder(animator.infoRect, 0, 0);
                // Info panel for the selected slot. Ids 3 to 6 show an owned or equipped suffix
                // and a stat label `attributeLabels[id - 3]`. Ids 7 to 27 show the equipped suffix
                // only when they match `bonusSlots[1]`. All other ids show a wrapped description
                // from `itemDescriptions`.
                if (currentLevel < flags.length && flags[currentLevel] != -1) {
                    if (flags[currentLevel] >= 3 && flags[currentLevel] <= 6) {
                        if (game.world.items[flags[currentLevel]] < 1) {
                            drawText(new StringBuffer().append(itemNames[flags[currentLevel]]).append(equipStatusTexts[1]).toString(), 120, animator.infoRect[1] + 4, colorTable[1], 17);
                        } else if (flags[currentLevel] == bonusSlots[0]) {
                            drawText(new StringBuffer().append(itemNames[flags[currentLevel]]).append(equipStatusTexts[0]).toString(), 120, animator.infoRect[1] + 4, colorTable[1], 17);
                        } else {
                            drawText(itemNames[flags[currentLevel]], 120, animator.infoRect[1] + 4, colorTable[1], 17);
                        }
                    } else if (flags[currentLevel] < 7 || flags[currentLevel] > 27 || flags[currentLevel] != bonusSlots[1]) {
                        drawText(itemNames[flags[currentLevel]], 120, animator.infoRect[1] + 4, colorTable[1], 17);
                    } else {
                        drawText(new StringBuffer().append(itemNames[flags[currentLevel]]).append(equipStatusTexts[0]).toString(), 120, animator.infoRect[1] + 4, colorTable[1], 17);
                    }
                    if (flags[currentLevel] >= 3 && flags[currentLevel] <= 6) {
                        drawText(attributeLabels[flags[currentLevel] - 3], 120, animator.infoRect[1] + 27, colorTable[8], 17);
                    } else {
                        drawWrappedTextRange(graphics, itemDescriptions[flags[currentLevel]], animator.infoRect[0] + 4, animator.infoRect[1] + 27, animator.infoRect[2] - 8, 0, 3, colorTable[8], 20);
                    }
                }
                // Overlay chosen by `cursorX2`. The cursor's cell is column `currentLevel % 6` and
                // row `currentLevel / 6 - playerHp`, so with `currentLevel` 14 and `playerHp` 1
                // the box sits at column 2, row 1.
                popup:
                switch (cursorX2) {
                    case 1:
                        if (aiState < 2) {
                            game.drawImage(backgroundImages[12], animator.gridLayout[4] + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp), 0, -2, -2);
                        }
                        break;
                    case 2:
                        // Ids up to 27 outside 3 to 6 get a two-row action menu, with height
                        // `popupMenu[1] * 2` and both actions. Ids 3 to 6 get a one-row menu with
                        // action 0, and ids above 27 get a one-row menu with action 1. The
                        // highlight row moves by `cursorY * popupMenu[1]`.
                        if (flags[currentLevel] <= 27 && (flags[currentLevel] < 3 || flags[currentLevel] > 6)) {
                            fillRect(animator.gridLayout[4] + 22 + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp), animator.popupMenu[0], animator.popupMenu[1] << 1, animator.popupMenu[2]);
                            fillRect(animator.gridLayout[4] + 23 + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp) + 1, animator.popupMenu[0] - 2, (animator.popupMenu[1] << 1) - 2, animator.popupMenu[3]);
                            fillRect(animator.gridLayout[4] + 24 + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp) + 2 + cursorY * animator.popupMenu[1], animator.popupMenu[0] - 4, animator.popupMenu[1] - 4, animator.popupMenu[2]);
                            drawText(itemActions[0], animator.gridLayout[4] + 47 + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp) + 3, colorTable[9], 17);
                            drawText(itemActions[1], animator.gridLayout[4] + 47 + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp) + 3 + animator.popupMenu[1], colorTable[9], 17);
                            break;
                        } else {
                            fillRect(animator.gridLayout[4] + 22 + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp), animator.popupMenu[0], animator.popupMenu[1], animator.popupMenu[2]);
                            fillRect(animator.gridLayout[4] + 23 + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp) + 1, animator.popupMenu[0] - 2, animator.popupMenu[1] - 2, animator.popupMenu[3]);
                            fillRect(animator.gridLayout[4] + 24 + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp) + 2 + cursorY * animator.popupMenu[1], animator.popupMenu[0] - 4, animator.popupMenu[1] - 4, animator.popupMenu[2]);
                            if (flags[currentLevel] >= 3 && flags[currentLevel] <= 6) {
                                drawText(itemActions[0], animator.gridLayout[4] + 47 + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp) + 3, colorTable[9], 17);
                                break;
                            } else {
                                drawText(itemActions[1], animator.gridLayout[4] + 47 + animator.gridLayout[2] * (currentLevel % 6), animator.gridLayout[5] + animator.gridLayout[3] * ((currentLevel == 0 ? 0 : currentLevel / 6) - playerHp) + 3, colorTable[9], 17);
                                break;
                            }
                        }
                    case 3:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        // `mode` picks the message. Modes 0 and 1 append current over maximum of
                        // health (`stats[5]` and `stats[6]`) or of `stats[7]` and `stats[8]`, and
                        // modes 2 and 3 show the text alone. The popup-7 variant below uses
                        // entries `mode + 4`, with a default of 6.
                        switch (mode) {
                            case 0:
                                drawWrappedTextRange(graphics, new StringBuffer().append(errorMessages[mode]).append(game.world.cells[0][0].stats[5]).append("/").append(game.world.cells[0][0].stats[6]).toString(), animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                            case 1:
                                drawWrappedTextRange(graphics, new StringBuffer().append(errorMessages[mode]).append(game.world.cells[0][0].stats[7]).append("/").append(game.world.cells[0][0].stats[8]).toString(), animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                            case 2:
                            case 3:
                                drawWrappedTextRange(graphics, errorMessages[mode], animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                            default:
                                break popup;
                        }
                    case 4:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        // Quantity prompt: `errorMessages[7]` plus `coins`, then the `buyQuantity`
                        // value between a pair of arrow icons at x 130 and 180.
                        drawText(new StringBuffer().append(errorMessages[7]).append(coins).toString(), 120, animator.dialogRect[1] - 70, colorTable[8], 17);
                        drawText(errorMessages[8], animator.dialogRect[0] + 10, animator.dialogRect[1] - 45, colorTable[8], 20);
                        drawText(new StringBuffer().append("").append(buyQuantity).toString(), 162, animator.dialogRect[1] - 45, colorTable[8], 17);
                        game.drawImage(iconImages[2], 130, animator.dialogRect[1] - 45, 0, 0, 3);
                        game.drawImage(iconImages[3], 180, animator.dialogRect[1] - 45, 0, 0, 3);
                        break;
                    case 5:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, new StringBuffer().append(errorMessages[13]).append(coins).toString(), animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    case 6:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, errorMessages[12], animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    case 7:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        switch (mode) {
                            case 0:
                                drawWrappedTextRange(graphics, new StringBuffer().append(errorMessages[mode + 4]).append(game.world.cells[0][0].stats[5]).append("/").append(game.world.cells[0][0].stats[6]).toString(), animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                            case 1:
                                drawWrappedTextRange(graphics, new StringBuffer().append(errorMessages[mode + 4]).append(game.world.cells[0][0].stats[7]).append("/").append(game.world.cells[0][0].stats[8]).toString(), animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                            default:
                                drawWrappedTextRange(graphics, errorMessages[6], animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                        }
                    case 8:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        if (flags[currentLevel] <= 27) {
                            drawWrappedTextRange(graphics, errorMessages[11], animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                            break;
                        } else {
                            drawWrappedTextRange(graphics, errorMessages[10], animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                            break;
                        }
                    case 9:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, errorMessages[6], animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    case 10:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        // Price lookup by item id minus 4, so this popup assumes the selected item
                        // id is 4 or more.
                        drawText(new StringBuffer().append(actionTexts[2]).append(prices[flags[currentLevel] - 4]).toString(), 120, animator.dialogRect[1] - 70, colorTable[8], 17);
                        drawText("购买", animator.dialogRect[0] + 4, animator.dialogRect[1] - 40, colorTable[8], 20);
                        drawText("取消", animator.dialogRect[0] + animator.dialogRect[2] - 4, animator.dialogRect[1] - 40, colorTable[8], 24);
                        break;
                    case 11:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, actionTexts[1], animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    case 12:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, statusTexts[3], animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    case 13:
                    case 14:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        // `cursorX2` 13 and 14 map to `actionTexts[4]` and `actionTexts[5]`.
                        drawWrappedTextRange(graphics, actionTexts[cursorX2 - 9], animator.dialogRect[0] + 5, animator.dialogRect[1] - 50, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    default:
                        break;
                }
                // Every sub-screen except 10 leaves the state switch here and gets the shared
                // footer. The popup-10 buy prompt draws its own buy and cancel labels, so it
                // returns without a footer.
                if (cursorX2 != 10) {
                    break;
                }
                return;
            case 3:
                // While `closed` is true the message box is hidden and nothing is drawn for this
                // state.
                if (closed) {
                    return;
                }
                drawRect(boxRect[0], boxRect[1], boxRect[2], boxRect[3], boxRect[4]);
                drawRect(boxRect[0] + 1, boxRect[1] + 1, boxRect[2] - 2, boxRect[3] - 2, boxRect[5]);
                // Five copies of `backgroundImages[2]` are tiled 44 pixels apart across the box
                // top, at x offsets 2, 46, 90, 134 and 178.
                for (int idx = 0; idx < 5; idx++) {
                    game.drawImage(backgroundImages[2], boxRect[0], boxRect[1], 0, 2 + idx * 44, 2);
                }
                // Both lookups are bounds-checked, so `cellRow` and `cellCol` may run past the
                // tables. The text or portrait is then simply left out.
                if (cellRow < actionTable.length && cellCol < actionTable[cellRow].length) {
                    drawWrappedTextRange(graphics, actionTable[cellRow][cellCol], boxRect[0] + 4, boxRect[1] + 4, boxRect[2] - 8, charOffset, 4, colorTable[7], 0);
                }
                if (cellRow < cellGrid.length && cellCol < cellGrid[cellRow].length) {
                    if (cellGrid[cellRow][cellCol] == 0) {
                        game.drawImage(cellImages[cellGrid[cellRow][cellCol]], boxRect[0], boxRect[1], 36, 0, 0);
                    } else if (cellGrid[cellRow][cellCol] > 0 && cellGrid[cellRow][cellCol] < 12) {
                        game.drawImage(cellImages[cellGrid[cellRow][cellCol]], boxRect[0], boxRect[1], 40, boxRect[2] - 4, 4);
                    }
                }
                // The prompt entry 5 is drawn at the bottom centre of the screen, the same marker
                // the other message boxes use.
                drawEntry(5, 120, 318);
                return;
            case 4:
                if (cursorX2 == 0) {
                    drawMenuPanels(5, aiState);
                } else if (cursorX2 < 3) {
                    drawMenuPanels(5, 0);
                } else {
                    drawMenuPanels(-1, 0);
                }
                switch (cursorX2) {
                    case 0:
                    case 1:
                    case 2:
                        if (cursorX2 > 0) {
                            // Highlight bar behind row `lives`. Rows are 26 pixels apart starting
                            // at baseline 66, and the bar height follows `fontHeight`.
                            fillRect(30, 66 - fontHeight - 1 + lives * 26, 150, fontHeight + 2, 8299951);
                            game.drawImage(iconImages[4], 45, 62 - fontHeight / 2 + lives * 26, 24, 0, 0);
                        }
                        // Lists all `animationFrames` rows except the last two. Element 1 equal to
                        // 1 chooses the cheaper price label.
                        for (int idx = 0; idx < animationFrames.length - 2; idx++) {
                            if (animationFrames[idx][1] == 1) {
                                drawOutlinedText(new StringBuffer().append(detailTexts[idx][0]).append("  (2元)").toString(), 50, 66 + idx * 26, 36);
                            } else {
                                drawOutlinedText(new StringBuffer().append(detailTexts[idx][0]).append("  (4元)").toString(), 50, 66 + idx * 26, 36);
                            }
                        }
                        drawOutlinedText(buttonLabels[3], 10, bottomY, 36);
                        drawTitles(1);
                        if (cursorX2 == 2) {
                            drawFrames(animator.dialogRect, -80, 2, 7);
                            if (animationFrames[lives][0] > 0) {
                                drawText(rankTexts[5], 120, animator.dialogRect[1] - 50, colorTable[8], 17);
                                return;
                            } else {
                                drawText(rankTexts[6], 120, animator.dialogRect[1] - 50, colorTable[8], 17);
                                return;
                            }
                        }
                        return;
                    case 9:
                        drawOutlinedText(detailTexts[lives][0], 120, 66, 33);
                        // `lives` is offset by 2 here and by 4 in sub-screen 10, so these pages
                        // expect `lives` to be at least that large when they are entered.
                        drawWrappedTextRange(graphics, endingMessages[lives - 2], 20, 95, 200, 0, 50, colorTable[7], 36);
                        drawTitles(2);
                        return;
                    case 10:
                        drawWrappedTextRange(graphics, endingMessages[lives - 4], 20, 95, 200, 0, 50, colorTable[7], 36);
                        drawTitles(2);
                        return;
                    default:
                        return;
                }
            case 5:
                drawFrame();
                // The same two images are drawn two pixels further apart when `aiState` is 3 or
                // more. The region call crops the first 15 by 16 pixels of `buttonImages2[18]`.
                if (aiState < 3) {
                    game.drawImage(buttonImages2[18], 214, 47, 17, 0, 0);
                    game.drawImageRegion(buttonImages2[18], 0, 0, 15, 16, 60, 47, 0, 2, 0, 0);
                } else {
                    game.drawImage(buttonImages2[18], 216, 47, 17, 0, 0);
                    game.drawImageRegion(buttonImages2[18], 0, 0, 15, 16, 58, 47, 0, 2, 0, 0);
                }
                // Frame `comboCount + 12` of `buttonImages2`, so `comboCount` selects among the
                // entries from 12 upward.
                game.drawImage(buttonImages2[comboCount + 12], 142, 43, 17, 0, 0);
                if (cursorX2 == 2) {
                    drawFrames(animator.dialogRect, -80, 2, 7);
                    drawText(dialogTexts[0], 120, animator.dialogRect[1] - 70, colorTable[8], 17);
                    drawText(dialogTexts[1], animator.dialogRect[0] + 5, animator.dialogRect[1] - 40, colorTable[8], 20);
                    drawText(dialogTexts[2], animator.dialogRect[0] + animator.dialogRect[2] - 5, animator.dialogRect[1] - 40, colorTable[8], 24);
                    return;
                }
                return;
            case 6:
                // A negative `cursorX2` shows the shared message box used by states 7 and 21 as
                // well. The portrait is `cellImages[cameraY + 1]` and the text is
                // `labelRows[cameraY][cameraX]` from `charOffset`.
                if (cursorX2 < 0) {
                    drawRect(boxRect[0], boxRect[1], boxRect[2], boxRect[3], boxRect[4]);
                    drawRect(boxRect[0] + 1, boxRect[1] + 1, boxRect[2] - 2, boxRect[3] - 2, boxRect[5]);
                    for (int idx = 0; idx < 5; idx++) {
                        game.drawImage(backgroundImages[2], boxRect[0], boxRect[1], 0, 2 + idx * 44, 2);
                    }
                    game.drawImage(cellImages[cameraY + 1], boxRect[0], boxRect[1], 40, boxRect[2] - 4, 4);
                    drawWrappedTextRange(graphics, labelRows[cameraY][cameraX], boxRect[0] + 4, boxRect[1] + 4, boxRect[2] - 8, charOffset, 4, colorTable[7], 0);
                    drawEntry(5, 120, 318);
                    return;
                }
                switch (cursorX2) {
                    case 0:
                        drawBorder(animator.popupRect, 0, 0);
                        drawText(countLabels[0], 120, animator.popupRect[1] + 10, colorTable[8], 17);
                        // Two-choice popup: the highlight moves 25 pixels per `cursorY` step and
                        // switches between `menuLayout[7]` and `menuLayout[6]` with `aiState`.
                        if (aiState < 3) {
                            fillRect(menuLayout[2], animator.popupRect[1] + 38 + cursorY * 25, menuLayout[4], menuLayout[5], menuLayout[7]);
                        } else {
                            fillRect(menuLayout[2], animator.popupRect[1] + 38 + cursorY * 25, menuLayout[4], menuLayout[5], menuLayout[6]);
                        }
                        drawText(countLabels[5], 120, animator.popupRect[1] + 40, colorTable[8], 17);
                        drawText(countLabels[6], 120, animator.popupRect[1] + 65, colorTable[8], 17);
                        break;
                    case 1:
                        drawBorder(animator.popupRect, 0, 0);
                        drawText(countLabels[1], 120, animator.popupRect[1] + 10, colorTable[8], 17);
                        if (aiState < 3) {
                            fillRect(menuLayout[2], animator.popupRect[1] + 38 + currentLevel * 25, menuLayout[4], menuLayout[5], menuLayout[7]);
                        } else {
                            fillRect(menuLayout[2], animator.popupRect[1] + 38 + currentLevel * 25, menuLayout[4], menuLayout[5], menuLayout[6]);
                        }
                        // Class picker: four class names 25 pixels apart, with `currentLevel`
                        // choosing the highlighted one.
                        for (int idx = 0; idx < 4; idx++) {
                            drawText(classNames[idx], 120, animator.popupRect[1] + 40 + idx * 25, colorTable[8], 17);
                        }
                        break;
                    case 2:
                        drawBorder(animator.popupRect, 0, 0);
                        drawText(countLabels[2], 120, animator.popupRect[1] + 10, colorTable[8], 17);
                        drawText(new StringBuffer().append(coins).append("金币").toString(), 120, animator.popupRect[1] + 40, colorTable[8], 17);
                        drawText(countLabels[4], 120, animator.popupRect[1] + 65, colorTable[8], 17);
                        break;
                    case 3:
                        drawBorder(animator.popupRect, 0, 0);
                        drawWrappedTextRange(graphics, countLabels[3], animator.popupRect[0] + 5, animator.popupRect[1] + 10, animator.popupRect[2] - 10, 0, 5, colorTable[8], 20);
                        break;
                    case 4:
                        drawBorder(animator.popupRect, 0, 0);
                        drawWrappedTextRange(graphics, statusTexts[3], animator.popupRect[0] + 5, animator.popupRect[1] + 10, animator.popupRect[2] - 10, 0, 5, colorTable[8], 20);
                        break;
                    case 5:
                        drawBorder(animator.popupRect, 0, 0);
                        drawWrappedTextRange(graphics, statusTexts[1], animator.popupRect[0] + 5, animator.popupRect[1] + 10, animator.popupRect[2] - 10, 0, 5, colorTable[8], 20);
                        break;
                    default:
                        break;
                }
                // Left and right soft-key labels sit four pixels inside the bottom corners of
                // `popupRect` and are drawn for every sub-screen here.
                drawOutlinedText(buttonLabels[0], animator.popupRect[0] + 4, animator.popupRect[1] + animator.popupRect[3] - 4, 36);
                drawOutlinedText(buttonLabels[1], animator.popupRect[0] + animator.popupRect[2] - 4, animator.popupRect[1] + animator.popupRect[3] - 4, 40);
                return;
            case 7:
                if (cursorX2 < 0) {
                    drawRect(boxRect[0], boxRect[1], boxRect[2], boxRect[3], boxRect[4]);
                    drawRect(boxRect[0] + 1, boxRect[1] + 1, boxRect[2] - 2, boxRect[3] - 2, boxRect[5]);
                    for (int idx = 0; idx < 5; idx++) {
                        game.drawImage(backgroundImages[2], boxRect[0], boxRect[1], 0, 2 + idx * 44, 2);
                    }
                    game.drawImage(cellImages[cameraY + 1], boxRect[0], boxRect[1], 40, boxRect[2] - 4, 4);
                    drawWrappedTextRange(graphics, labelRows[cameraY][cameraX], boxRect[0] + 4, boxRect[1] + 4, boxRect[2] - 8, charOffset, 4, colorTable[7], 0);
                    drawEntry(5, 120, 318);
                    return;
                }
                drawStage(4);
                game.drawImage(iconImages[13], 175, 21, 0, 0, 0);
                // The figure shown is `world.items[42]` minus `coins`. With 5000 in `items[42]`
                // and `coins` at 1200 it shows 3800, so `coins` is subtracted before it is spent.
                drawNumber(graphics, game.world.items[42] - coins, 185, 20, gridSizes[1][0], gridSizes[1][1], cellImages2[1]);
                game.drawImage(buttonImages2[0], animator.arrowPositions[0], animator.arrowPositions[1], 0, 0, 0);
                game.drawImage(buttonImages2[1], animator.arrowPositions[2], animator.arrowPositions[3], 0, 0, 0);
                // Visible shop rows are `idx + playerHp`. The loop stops at `listLayout[0]` rows
                // or at the list length, and the lookups assume `playerHp` plus the visible rows
                // stays inside `itemIds`.
                for (int idx = 0; idx < animator.listLayout[0] && idx < itemIds.length; idx++) {
                    game.drawImage(backgroundImages[10], animator.listLayout[2], animator.listLayout[3], 0, 0, animator.listLayout[1] * idx);
                    if (itemIds[idx + playerHp] >= 35 && itemIds[idx + playerHp] <= 36) {
                        game.drawImage(game.sprites.frames[30], animator.listLayout[2], animator.listLayout[3], 0, 1, animator.listLayout[1] * idx + 1);
                    } else if (itemIds[idx + playerHp] >= 37 || itemIds[idx + playerHp] == 34) {
                        game.drawImage(game.sprites.frames[37], animator.listLayout[2], animator.listLayout[3], 0, 1, animator.listLayout[1] * idx + 1);
                    } else {
                        game.drawImage(game.sprites.frames[itemIds[idx + playerHp]], animator.listLayout[2], animator.listLayout[3], 0, 1, animator.listLayout[1] * idx + 1);
                    }
                    drawText(itemNames[itemIds[idx + playerHp]], animator.listLayout[4], animator.listLayout[3] + animator.listLayout[1] * idx + 20, colorTable[2], 36);
                    drawNumber(graphics, activeCosts[idx + playerHp], animator.listLayout[5], animator.listLayout[3] + animator.listLayout[1] * idx + 6, gridSizes[3][0], gridSizes[3][1], cellImages2[3]);
                    game.drawImage(iconImages[2], animator.listLayout[6], animator.listLayout[3] + animator.listLayout[1] * idx + 3, 0, 0, 0);
                    game.drawImage(iconImages[3], animator.listLayout[7], animator.listLayout[3] + animator.listLayout[1] * idx + 3, 0, 0, 0);
                    drawNumber(graphics, ammoCounts[idx + playerHp], animator.listLayout[8], animator.listLayout[3] + animator.listLayout[1] * idx + 6, gridSizes[1][0], gridSizes[1][1], cellImages2[1]);
                }
                // The selection box is placed at `currentLevel - playerHp` rows from the top, and
                // it is hidden while `aiState` is 3 or more.
                if (aiState < 3) {
                    drawRect(animator.cursorRect[0], animator.cursorRect[1] + (currentLevel - playerHp) * animator.listLayout[1], animator.cursorRect[2], animator.cursorRect[3], animator.cursorRect[4]);
                    drawRect(animator.cursorRect[0] + 1, animator.cursorRect[1] + 1 + (currentLevel - playerHp) * animator.listLayout[1], animator.cursorRect[2] - 2, animator.cursorRect[3] - 2, animator.cursorRect[5]);
                }
                drawBorder(animator.infoRect, 0, 0);
                drawWrappedTextRange(graphics, itemDescriptions[itemIds[currentLevel]], animator.infoRect[0] + 4, animator.infoRect[1] + 4, animator.infoRect[2] - 8, 0, 3, colorTable[8], 20);
                switch (cursorX2) {
                    case 1:
                    case 2:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        // `cursorX2` 1 and 2 show `actionTexts[0]` and `actionTexts[1]`.
                        drawText(actionTexts[cursorX2 - 1], 120, animator.dialogRect[1] - 70, colorTable[8], 17);
                        break;
                    case 3:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, statusTexts[3], animator.dialogRect[0] + 5, animator.dialogRect[1] - 75, animator.dialogRect[2] - 10, 0, 3, colorTable[8], 20);
                        break;
                    default:
                        break;
                }
                drawTitles(2);
                return;
            case 8:
                drawFrames(levelUpFrame, 0, 5, 7);
                // `levelUpSprites` holds triples: x, y and an argument passed to the region call.
                // The triples starting at 0 and 3 come from `backgroundImages[8]` (71 by 64), and
                // later ones from `backgroundImages[9]` (10 by 10).
                for (int idx = 0; idx < levelUpSprites.length; idx += 3) {
                    if (idx < 5) {
                        game.drawImageRegion(backgroundImages[8], 0, 0, 71, 64, levelUpSprites[idx], levelUpSprites[idx + 1], 0, levelUpSprites[idx + 2], 0, 0);
                    } else {
                        game.drawImageRegion(backgroundImages[9], 0, 0, 10, 10, levelUpSprites[idx], levelUpSprites[idx + 1], 0, levelUpSprites[idx + 2], 0, 0);
                    }
                }
                game.drawImage(iconImages[5], 140, 126, 0, 0, 0);
                // `cursorX2` 4 announces the player's level from `cells[0][0]`. Any other value is
                // the weapon slot, read from cell `40 + cursorX2`. Both show the level minus one
                // beside the new level, so the level has already risen when this draws.
                switch (cursorX2) {
                    case 4:
                        drawText("主角等级升级", 120, 81, 16643472, 17);
                        drawText(new StringBuffer().append("等级: ").append(game.world.cells[0][0].stats[9] - 1).toString(), 55, 122, 16643472, 0);
                        drawText(new StringBuffer().append(" ").append(game.world.cells[0][0].stats[9]).toString(), 151, 122, 16643472, 0);
                        drawText("得到10点属性点", 120, 162, 16643472, 17);
                        return;
                    default:
                        drawText("武器等级升级", 120, 81, 16643472, 17);
                        drawText(new StringBuffer().append("等级: ").append(game.world.cells[40 + cursorX2][0].stats[9] - 1).toString(), 55, 122, 16643472, 0);
                        drawText(new StringBuffer().append(" ").append(game.world.cells[40 + cursorX2][0].stats[9]).toString(), 151, 122, 16643472, 0);
                        drawText("得到20点属性点", 120, 162, 16643472, 17);
                        return;
                }
            case 9:
                if (cursorX2 == 0) {
                    drawMenuPanels(2, aiState);
                } else {
                    drawMenuPanels(2, 0);
                }
                // Selection box around row `currentLevel`, 35 pixels per row, using the colours in
                // `selectionLayout[4]` and `selectionLayout[5]`.
                drawRect(animator.cursorRect[0] - 2, animator.cursorRect[1] + currentLevel * 35 - 3, animator.cursorRect[2], animator.cursorRect[3] + 6, animator.selectionLayout[4]);
                fillRect(animator.cursorRect[0] - 1, animator.cursorRect[1] - 2 + currentLevel * 35, animator.cursorRect[2] - 2, animator.cursorRect[3] + 4, animator.selectionLayout[5]);
                // Four rows labelled with item names 3 to 6, each holding four badges
                // `badgeImages[row * 4 + col]`, the same layout as the HUD skill slots.
                for (int idx = 0; idx < 4; idx++) {
                    drawText(itemNames[idx + 3], animator.listLayout[2], animator.listLayout[3] + idx * 35 + 20, colorTable[2], 36);
                    for (int sub = 0; sub < 4; sub++) {
                        game.drawImage(backgroundImages[10], 110 + sub * 30, animator.listLayout[3], 0, 0, idx * 35);
                        game.drawImage(badgeImages[(idx << 2) + sub], 110 + sub * 30, animator.listLayout[3] + idx * 35, 0, 1, 1);
                    }
                }
                if (cursorX2 > 0 && aiState < 2) {
                    game.drawImage(backgroundImages[11], 110 + cursorY * 30, animator.listLayout[3] + 35 * currentLevel, 0, -2, -2);
                }
                drawBorder(animator.infoRect, 0, 0);
                // Hint index is `currentLevel * 4 + cursorY`, so row 2, column 1 reads
                // `hintTexts[9]`. `hintTexts` needs 16 entries.
                drawWrappedTextRange(graphics, hintTexts[(currentLevel << 2) + cursorY], animator.infoRect[0] + 4, animator.infoRect[1] + 4, animator.infoRect[2] - 8, 0, 3, 0xffffff, 20);
                break;
            case 10:
                if (cursorX2 == 0) {
                    drawMenuPanels(3, aiState);
                } else {
                    drawMenuPanels(3, 0);
                }
                switch (cursorX2) {
                    case 0:
                    case 1:
                        if (cursorX2 == 1) {
                            drawRect(animator.selectionLayout[0] - 2, animator.selectionLayout[1] + cursorY * 30 - 3, animator.selectionLayout[2], animator.selectionLayout[3] + 2, animator.selectionLayout[4]);
                            fillRect(animator.selectionLayout[0] - 1, animator.selectionLayout[1] - 2 + cursorY * 30, animator.selectionLayout[2] - 2, animator.selectionLayout[3], animator.selectionLayout[5]);
                        }
                        // Only quests with a positive state are drawn, but each stays on its own
                        // 30-pixel row. Hidden quests leave gaps, and `cursorY` counts raw
                        // indices.
                        for (int idx = 0; idx < questStates.length; idx++) {
                            if (questStates[idx] > 0) {
                                drawText(helpTexts[idx], animator.selectionLayout[0] + 5, animator.selectionLayout[1] + idx * 30, colorTable[2], 20);
                                drawText(questStatusNames[questStates[idx]], animator.selectionLayout[0] + animator.selectionLayout[2] - 5, animator.selectionLayout[1] + idx * 30, colorTable[8], 24);
                            }
                        }
                        break screen;
                    case 2:
                    case 3:
                        drawText(helpTexts[cursorY], 120, animator.selectionLayout[1], colorTable[2], 17);
                        drawWrappedTextRange(graphics, descriptions[cursorY], 10, animator.selectionLayout[1] + 30, 220, 0, 4, colorTable[8], 0);
                        // Each target is either an item id below 100, counted from `world.items`,
                        // or 100 or more, drawn from `extraFrames[id - 105]` and counted with
                        // `blocked`. Counts are capped at the requirement, so owning 7 of 5 shows
                        // 5/5.
                        for (int idx = 0; idx < questTargets[cursorY].length; idx++) {
                            if (questTargets[cursorY][idx] < 100) {
                                if (questTargets[cursorY][idx] >= 35 && questTargets[cursorY][idx] <= 36) {
                                    game.drawImage(game.sprites.frames[30], animator.listLayout[2], animator.selectionLayout[1] + 80, 0, 1, idx * 27);
                                } else if (questTargets[cursorY][idx] >= 37 || questTargets[cursorY][idx] == 34) {
                                    game.drawImage(game.sprites.frames[37], animator.listLayout[2], animator.selectionLayout[1] + 80, 0, 1, idx * 27);
                                } else {
                                    game.drawImage(game.sprites.frames[questTargets[cursorY][idx]], animator.listLayout[2], animator.selectionLayout[1] + 80, 0, 1, idx * 27);
                                }
                                drawText(itemNames[questTargets[cursorY][idx]], animator.listLayout[4], animator.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                if (game.world.items[questTargets[cursorY][idx]] > bossRows[cursorY][idx]) {
                                    drawText(new StringBuffer().append(bossRows[cursorY][idx]).append("/").append(bossRows[cursorY][idx]).toString(), animator.listLayout[6], animator.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                } else {
                                    drawText(new StringBuffer().append(game.world.items[questTargets[cursorY][idx]]).append("/").append(bossRows[cursorY][idx]).toString(), animator.listLayout[6], animator.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                }
                            } else {
                                game.drawImage(game.sprites.extraFrames[questTargets[cursorY][idx] - 105], animator.listLayout[2], animator.selectionLayout[1] + 80, 0, 1, idx * 27);
                                drawText("鬼子兵", animator.listLayout[4], animator.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                if (blocked > bossRows[cursorY][idx]) {
                                    drawText(new StringBuffer().append(bossRows[cursorY][idx]).append("/").append(bossRows[cursorY][idx]).toString(), animator.listLayout[6], animator.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                } else {
                                    drawText(new StringBuffer().append(blocked).append("/").append(bossRows[cursorY][idx]).toString(), animator.listLayout[6], animator.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                }
                            }
                        }
                        if (cursorX2 == 3) {
                            drawFrames(animator.dialogRect, -80, 2, 7);
                            drawText("接到新任务", 120, animator.dialogRect[1] - 50, colorTable[8], 17);
                        }
                        break screen;
                    default:
                        break screen;
                }
            case 11:
                for (int idx = 0; idx < 4; idx++) {
                    // Four nested fills, each one pixel smaller on every side, build a bordered
                    // panel from `borderColors[0]` outwards to `borderColors[3]` inside.
                    fillRect(barRect[0] + idx, barRect[1] + idx, barRect[2] - (idx << 1), barRect[3] - (idx << 1), borderColors[idx]);
                }
                // Menu of `menuLayout[0]` buttons spaced `menuLayout[1]` apart. The row equal to
                // `nextSpawn` uses the highlight colour `menuLayout[7]` only while `aiState` is
                // below 3.
                for (int idx = 0; idx < menuLayout[0]; idx++) {
                    if (nextSpawn == idx && aiState < 3) {
                        fillRect(menuLayout[2], menuLayout[3] + idx * menuLayout[1], menuLayout[4], menuLayout[5], menuLayout[7]);
                    } else {
                        fillRect(menuLayout[2], menuLayout[3] + idx * menuLayout[1], menuLayout[4], menuLayout[5], menuLayout[6]);
                    }
                    game.drawImage(buttonImages2[idx + 5], 120, menuLayout[3] + 4, 17, 0, idx * menuLayout[1]);
                }
                drawTitles(2);
                return;
            case 12:
                drawFrame();
                return;
            case 13:
                // After the intro runs out, loading progress is shown as `game.level * 4` percent,
                // so level 10 reads 40%. Stages 17 and 18 show a fixed caption, and other stages
                // show `loadingTips[currentEnding]` once the level passes 1 and the index fits.
                if (introTick >= introLength) {
                    drawBox(game.level << 2, 1);
                    drawText(new StringBuffer().append("读取：").append(game.level << 2).append("%").toString(), 120, 220, colorTable[6], 17);
                    if (game.stageNo == 17) {
                        drawText("南京城中", 120, 100, colorTable[6], 17);
                        return;
                    } else if (game.stageNo == 18) {
                        drawText("到达第二层", 120, 100, colorTable[6], 17);
                        return;
                    } else {
                        if (game.level > 1 && loadingTips != null && currentEnding < loadingTips.length) {
                            drawWrappedTextRange(graphics, loadingTips[currentEnding], 30, 100, 180, 0, 5, colorTable[6], 0);
                            return;
                        }
                        return;
                    }
                }
                fillRect(0, 0, 240, 320, 0);
                // Even pages 0, 2 and 4 type out `introImages[cursorX2 / 2]` progressively from
                // `introTick`, with a skip prompt until tick 290. Odd pages 1, 3 and 5 show texts
                // 0 to 2 in full with a continue prompt, and page 6 shows text 3 centred.
                switch (cursorX2) {
                    case 0:
                    case 2:
                    case 4:
                        if (introImages != null && introTick > 2) {
                            drawWrappedTextPartial(graphics, introImages[cursorX2 == 0 ? 0 : cursorX2 / 2], 10, 20, 220, 0, 25, 0xffffff, 0, introTick / 2 - 1);
                            if (introTick < 290) {
                                drawText("按5键跳过", 120, 315, colorTable[6], 33);
                            }
                        }
                        break;
                    case 1:
                        if (introImages != null) {
                            drawWrappedTextRange(graphics, introImages[0], 10, 20, 220, 0, 20, 0xffffff, 0);
                        }
                        drawText("按5键继续", 120, 315, colorTable[6], 33);
                        break;
                    case 3:
                        if (introImages != null) {
                            drawWrappedTextRange(graphics, introImages[1], 10, 20, 220, 0, 20, 0xffffff, 0);
                        }
                        drawText("按5键继续", 120, 315, colorTable[6], 33);
                        break;
                    case 5:
                        if (introImages != null) {
                            drawWrappedTextRange(graphics, introImages[2], 10, 20, 220, 0, 20, 0xffffff, 0);
                        }
                        drawText("按5键继续", 120, 315, colorTable[6], 33);
                        break;
                    case 6:
                        drawText(introImages[3], 120, 160, colorTable[6], 33);
                        break;
                    default:
                        break;
                }
                // Restores the full-screen clip after the intro pages, in case a text helper
                // narrowed it.
                graphics.setClip(0, 0, 240, 320);
                return;
            case 14:
                // Full-screen notices and confirm dialogs chosen by `subState`. Prompts 4 and 8
                // append the fixed prices `prices[1]` (50000) and `prices[7]` (1000) after their
                // text, with buy and cancel labels.
                switch (subState) {
                    case 1:
                    case 3:
                        fillRect(0, 0, 240, 320, 0);
                        drawText(menuItems[subState], 120, 160, colorTable[8], 17);
                        return;
                    case 2:
                    case 9:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, menuItems[subState], animator.dialogRect[0] + 5, animator.dialogRect[1] - 45, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    case 4:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawText(new StringBuffer().append(menuItems[subState]).append(prices[1]).toString(), 120, animator.dialogRect[1] - 70, colorTable[8], 17);
                        drawText("购买", animator.dialogRect[0] + 4, animator.dialogRect[1] - 40, colorTable[8], 20);
                        drawText("取消", animator.dialogRect[0] + animator.dialogRect[2] - 4, animator.dialogRect[1] - 40, colorTable[8], 24);
                        return;
                    case 5:
                    case 6:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, menuItems[subState], animator.dialogRect[0] + 5, animator.dialogRect[1] - 75, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    case 7:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, menuItems[subState], animator.dialogRect[0] + 5, animator.dialogRect[1] - 75, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    case 8:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawText(new StringBuffer().append(menuItems[subState]).append(prices[7]).toString(), 120, animator.dialogRect[1] - 70, colorTable[8], 17);
                        drawText("购买", animator.dialogRect[0] + 4, animator.dialogRect[1] - 40, colorTable[8], 20);
                        drawText("取消", animator.dialogRect[0] + animator.dialogRect[2] - 4, animator.dialogRect[1] - 40, colorTable[8], 24);
                        return;
                    case 10:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawText(menuItems[0], 120, 160, colorTable[8], 17);
                        return;
                    case 12:
                    case 13:
                        fillRect(0, 0, 240, 320, 0);
                        drawText(actionTexts[1], 120, 160, colorTable[8], 17);
                        return;
                    case 14:
                        fillRect(0, 0, 240, 320, 0);
                        drawText(actionTexts[2], 120, 160, colorTable[8], 17);
                        return;
                    case 15:
                        fillRect(0, 0, 240, 320, 0);
                        drawWrappedTextRange(graphics, actionTexts[3], animator.dialogRect[0] + 5, animator.dialogRect[1] - 75, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    case 16:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, "得到军事布防图和武藏军刀一把", animator.dialogRect[0] + 5, animator.dialogRect[1] - 45, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    default:
                        return;
                }
            case 15:
                drawStage(16);
                // One line of `contactInfo` per row, each `fontHeight + 1` pixels below the last,
                // starting at y 50.
                for (int idx = 0; idx < contactInfo.length; idx++) {
                    drawText(contactInfo[idx], 20, 50 + idx * (fontHeight + 1), 0xffffff, 0);
                }
                drawTitles(1);
                return;
            case 16:
                drawStage(15);
                for (int idx = 0; idx < helpText[helpPage].length; idx++) {
                    drawText(helpText[helpPage][idx], 20, 50 + idx * (fontHeight + 1), 0xffffff, 0);
                }
                // The back arrow appears from the second page on, and the forward arrow until the
                // last page. On page 0 of 3 only the right arrow shows and the counter reads 1/3.
                if (helpPage > 0) {
                    game.drawImage(iconImages[0], 2, 139, 0, 0, 0);
                }
                if (helpPage < helpText.length - 1) {
                    game.drawImage(iconImages[1], 222, 139, 0, 0, 0);
                }
                drawText(new StringBuffer().append(helpPage + 1).append("/").append(helpText.length).toString(), 120, 316, 0xffffff, 33);
                drawTitles(1);
                return;
            case 17:
                drawStage(14);
                drawText("音量设置", 120, 118, 0xffffff, 17);
                // Three bars of growing height: bar `i` is at x `94 + 22i` with top `173 - 10i`
                // and height `11 + 10i`, so all bottoms line up at y 184. With `volume` 2 the
                // first two take the lit colour and the third stays yellow.
                for (int idx = 0; idx < 3; idx++) {
                    if (volume > idx) {
                        fillRect(94 + idx * 22, 173 - idx * 10, 8, 11 + idx * 10, 13072699);
                    } else {
                        fillRect(94 + idx * 22, 173 - idx * 10, 8, 11 + idx * 10, 0xfdf64e);
                    }
                }
                drawTitles(2);
                return;
            case 20:
                if (cursorX2 == 0) {
                    drawMenuPanels(0, aiState);
                } else {
                    drawMenuPanels(0, 0);
                }
                drawFrames(portraitFrame, 0, 5, 7);
                game.drawImage(cellImages[0], portraitFrame[0], portraitFrame[1], 0, 3, 3);
                drawText(new StringBuffer().append("等级: ").append(game.world.cells[0][0].stats[9]).toString(), portraitFrame[0] + 4, portraitFrame[1] + portraitFrame[3] + 5, colorTable[2], 0);
                if (cursorX2 == 1) {
                    // Sub-screen 1 highlights stat row `cursorY`, and the description panel below
                    // follows the same `cursorY`.
                    fillRect(97, durations[3] + durations[1] * cursorY - 1, 65, 26, gaugeColors[0]);
                    fillRect(98, durations[3] + durations[1] * cursorY, 63, 24, gaugeColors[1]);
                }
                for (int idx = 0; idx < 4; idx++) {
                    // Rows 0 and 1 add three per allocated point, and rows 2 and 3 add one per
                    // `attackSpeeds` step (two points). For example, 4 points on row 0 show the
                    // base plus 12, and 5 points on row 2 show the base plus 2.
                    if (counters[4][idx] >= attackSpeeds[idx]) {
                        if (idx > 1) {
                            drawText(new StringBuffer().append(statLabels[idx]).append(bonusPoints[idx] + counters[4][idx] / attackSpeeds[idx]).toString(), durations[2], durations[3] + durations[1] * idx, colorTable[2], 0);
                        } else {
                            drawText(new StringBuffer().append(statLabels[idx]).append(bonusPoints[idx] + counters[4][idx] * 3).toString(), durations[2], durations[3] + durations[1] * idx, colorTable[2], 0);
                        }
                    } else {
                        drawText(new StringBuffer().append(statLabels[idx]).append(bonusPoints[idx]).toString(), durations[2], durations[3] + durations[1] * idx, colorTable[2], 0);
                    }
                    fillRect(188, durations[3] + durations[1] * idx, 28, 20, gaugeColors[1]);
                    drawText(new StringBuffer().append("").append(counters[4][idx]).toString(), 202, durations[3] + durations[1] * idx, colorTable[8], 17);
                    game.drawImage(iconImages[2], 170, durations[3] + durations[1] * idx, 0, 0, 3);
                    game.drawImage(iconImages[3], 220, durations[3] + durations[1] * idx, 0, 0, 3);
                }
                drawText(new StringBuffer().append("当前血量： ").append(game.world.cells[0][0].stats[5]).toString(), cooldowns[0], cooldowns[1], colorTable[2], 0);
                drawText(new StringBuffer().append("当前技力： ").append(game.world.cells[0][0].stats[7]).toString(), cooldowns[0], cooldowns[1] + durations[1], colorTable[2], 0);
                drawText(new StringBuffer().append("升级所需经验： ").append(game.world.levels[4]).append("/").append(game.world.expNeeded[4]).toString(), cooldowns[0], cooldowns[1] + (durations[1] << 1), colorTable[2], 0);
                drawText(new StringBuffer().append("剩余点数： ").append(counters2[4]).toString(), cooldowns[0], cooldowns[1] + durations[1] * 3, colorTable[10], 0);
                drawText(new StringBuffer().append("金币: ").append(game.world.items[42]).toString(), cooldowns[2] + 15, cooldowns[3] + durations[1] * 3, colorTable[2], 0);
                drawBorder(animator.infoRect, 0, 0);
                drawWrappedTextRange(graphics, attributeNames[0][cursorY], animator.infoRect[0] + 4, animator.infoRect[1] + 8, animator.infoRect[2] - 8, 0, 3, colorTable[8], 20);
                if (cursorX2 == 2) {
                    drawFrames(animator.dialogRect, -80, 2, 7);
                    drawText("属性点加到主角属性中", 120, animator.dialogRect[1] - 50, colorTable[8], 17);
                }
                drawTitles(2);
                return;
            case 21:
                // Only the message box is drawn for this state. With `cursorX2` at 0 or above it
                // draws nothing and skips the footer.
                if (cursorX2 < 0) {
                    drawRect(boxRect[0], boxRect[1], boxRect[2], boxRect[3], boxRect[4]);
                    drawRect(boxRect[0] + 1, boxRect[1] + 1, boxRect[2] - 2, boxRect[3] - 2, boxRect[5]);
                    for (int idx = 0; idx < 5; idx++) {
                        game.drawImage(backgroundImages[2], boxRect[0], boxRect[1], 0, 2 + idx * 44, 2);
                    }
                    game.drawImage(cellImages[cameraY + 1], boxRect[0], boxRect[1], 40, boxRect[2] - 4, 4);
                    drawWrappedTextRange(graphics, labelRows[cameraY][cameraX], boxRect[0] + 4, boxRect[1] + 4, boxRect[2] - 8, charOffset, 4, colorTable[7], 0);
                    drawEntry(5, 120, 318);
                    return;
                }
                return;
            case 22:
                switch (cursorX2) {
                    case 0:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawText(dialogTexts[3], 120, animator.dialogRect[1] - 60, colorTable[8], 17);
                        return;
                    case 1:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawText(dialogTexts[4], 120, animator.dialogRect[1] - 60, colorTable[8], 17);
                        return;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        // Pages 2 to 6 read `dialogTexts[5]` to `dialogTexts[9]`, after the fixed
                        // prompts at indices 3 and 4.
                        drawWrappedTextRange(graphics, dialogTexts[3 + cursorX2], animator.dialogRect[0] + 5, animator.dialogRect[1] - 70, animator.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    default:
                        return;
                }
            case 24:
                fillRect(0, 0, 240, 320, 0);
                // Sound prompt on a black screen with yes and no labels at the bottom corners. It
                // is drawn without any footer.
                drawText("是否打开声音", 120, 160, 9795096, 17);
                drawText("是", 10, 298, 9795096, 17);
                drawText("否", 230, 298, 9795096, 17);
                return;
            case 25:
                game.drawImage(backgroundImages[0], 0, 0, 0, 0, 0);
                // The header text's x is `240 - itemCount`, so it moves left as `itemCount` grows.
                // The chapter picture is hidden while `aiState` is 2 or more, or when no chapter
                // images are loaded.
                drawText(chapterTitles[4], 240 - itemCount, 13, colorTable[1], 20);
                drawText(chapterTitles[chapterIndex], 120, 43, colorTable[1], 17);
                if (aiState < 2 && backgroundImages2 != null) {
                    game.drawImage(backgroundImages2[chapterIndex], chapterPositions[chapterIndex << 1], chapterPositions[(chapterIndex << 1) + 1], 0, 0, 0);
                }
                switch (cursorX2) {
                    case 2:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawText("需要开启上一关卡", 120, animator.dialogRect[1] - 50, colorTable[8], 17);
                        break;
                    case 3:
                    case 4:
                        drawFrames(animator.dialogRect, -80, 2, 7);
                        drawText("还有事情没有做完", 120, animator.dialogRect[1] - 50, colorTable[8], 17);
                        break;
                    default:
                        break;
                }
                drawTitles(2);
                return;
            default:
                return;
        }
        // Reached only through a state-level `break`: state 2 except popup 10, state 9, and state
        // 10 through `break screen`.
        drawTitles(2);
    }

}
