/*
 * Draws one frame of the game's user interface onto a 240 by 320 canvas, choosing the whole
 * picture by the integer `state`. Most states then pick a sub-screen with `cursorX2` and a row or
 * column with `cursorY`, `selectedIndex` or `lives`. Pictures go through `canvas.drawImage` and
 * `canvas.drawImageRegion`, while text, boxes and bars go through local helpers such as `drawText`,
 * `fillRect`, `drawFrames`, `drawBorder` and `drawWrappedTextRange`. Panel geometry comes from the
 * `layout` tables, and live numbers are read from `canvas.world`, `canvas.clock` and `canvas.map`.
 * `render` only reads these fields, except that it uses `battleTimer` as a scratch slot, so
 * whatever updates them must do so before a repaint. Many screens finish with a shared
 * `drawButtonLabels` footer call.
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
    GameContext canvas;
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
    private LookupTables layout;

    /**
     * Indexed by fixed numbers throughout `render`. For example, 3 is the HUD backdrop, 2 is the
     * tile repeated five times across a dialog box, 10 is the slot frame, and 13 plus the
     * character index is a portrait. Reordering the array changes every screen.
     */
    Image[] backgroundImages;
    private Image[] iconImages;
    private Image[] textImages;
    private Image[] mapImages;
    private Image[] skillImages;
    private Image[] animationImages;
    private Image[] digitImages;

    /**
     * Each row is passed as the two size arguments of `drawNumber`, together with `digitImages` at
     * the same index. Row 0 goes with `digitImages[0]` for the HUD slot numbers, row 4 with
     * `digitImages[4]` for item counts in the grid, and so on, so the two arrays must stay in
     * step.
     */
    private int[][] digitSizes = {{9, 9}, {8, 9}, {8, 8}, {7, 10}, {5, 7}, {7, 7}};
    /**
     * Selects the screen in `render`. The values run from -2 (first splash) and -1 (loading bar)
     * through 25. States with no case, such as 18, 19 and 23, draw nothing.
     */
    int state;

    /**
     * Only elements 0 and 1 are read, in state -2, where `counter` chooses which of the two is
     * centred on the screen.
     */
    Image[] logoImages;
    private int counter;

    /**
     * Selected index on several screens. In state 2 it is a slot in `itemSlots` (column `selectedIndex
     * % 6`), in state 7 a row of `itemIds`, in state 9 a badge row, and in state 6 a highlighted
     * class.
     */
    int selectedIndex;

    /**
     * `buyCounts`, `itemIds` and `activeCosts` are parallel lists read together in state 7. Entry
     * `i` of each describes the same shop row, so they must have the same length.
     */
    int[] buyCounts;
    int[] itemIds;

    int[] tabIndices = {0, 1, 2};

    /**
     * Has 35 entries, the same count as `goldPrices`, but it is not read by `render`. `goldPrices` is
     * indexed there by item id minus 4, not by position in this list.
     */
    int[] itemIds2 = {4, 5, 6, 7, 24, 8, 25, 9, 10, 26, 11, 12, 13, 27, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 29, 30, 31, 32, 33, 34, 35, 37, 38, 39, 40};
    int[] activeCosts;
    int[] baseCosts = {20, 20, 10};

    /**
     * `render` indexes this by item id minus 4. In state 2, popup 10, item id 8 reads `goldPrices[4]`,
     * which is 20000. State 14 reads fixed entries 1 and 7 directly. Ids below 4 must never reach
     * that lookup.
     */
    int[] goldPrices = {30000, 50000, 80000, 100, 20000, 500, 40000, 1000, 1500, 60000, 2000, 2500, 4000, 80000, 6000, 8000, 10000, 15000, 20000, 30000, 40000, 50000, 60000, 90000, 200, 100, 100, 300, 600, 400, 800, 2000, 3000, 1500, 4000};
    private int quantity;
    private int coins;

    int[] itemSlots;
    private int mode;
    int[] equippedIds;
    private int tickerOffset;
    /**
     * Despite its name, `render` overwrites it in state 2 as scratch storage. It first holds the
     * slot index `idx * 6 + sub`, then the item id found there, or -1 past the end of `itemSlots`. Its
     * value after a repaint means nothing.
     */
    private int battleTimer = 0;
    /**
     * Used by `render` as a scroll offset in rows. In state 2 it is subtracted from the cursor's
     * grid row, and in state 7 it is added to each visible row index before looking up `itemIds`,
     * `activeCosts` and `buyCounts`.
     */
    int scrollOffset;
    /**
     * Base figures for the four stats shown in state 20. The allocated points from `pendingPoints[4]`
     * are added on top when they reach the threshold in `heroPointsPerStep`.
     */
    int[] baseStats = {0, 0, 0, 0};

    int scriptArgument;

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
    int[] freePoints = {0, 0, 0, 0, 0};
    /**
     * Allocated points: one row per weapon character (0 to 3) plus row 4 for the main character,
     * each with four stat columns. The same row and column are used with `pointsPerStep` in state 1
     * and `heroPointsPerStep` in state 20.
     */
    int[][] pendingPoints = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Points needed for each `+` step in state 1. The bonus shown is `pendingPoints[c][i] /
     * pointsPerStep[i]`, so 7 points in column 1 (step 5) show `+ 1`, and nothing is drawn until
     * the count reaches the step.
     */
    private int[] pointsPerStep = {2, 5, 10, 5};
    /**
     * Divisors for stats 2 and 3 in state 20. For stats 0 and 1 only the `>= 1` threshold uses
     * them, because those stats show points times 3.
     */
    private int[] heroPointsPerStep = {1, 1, 2, 2};
    /**
     * `labelRow` picks the row of `labelRows` and, plus one, the portrait in `cellImages`.
     * `labelColumn` picks the entry within that row, in the message boxes of states 6, 7 and 21.
     */
    int labelColumn;
    int labelRow;
    /**
     * Zero-based page of `helpText` shown in state 16. The page counter adds one when it prints
     * it.
     */
    private int helpPage;
    private String[][] helpText;
    /**
     * Suffixes appended to item names in state 2. Element 0 is added when the item equals the
     * matching `equippedIds` entry, and element 1 when the player owns none of an item with id 3 to
     * 6.
     */
    private String[] equipStatusTexts = {"(已装备)", "(未购买)"};
    /**
     * Prefixes for the four stat lines in state 20, in the same column order as `pendingPoints[4]`,
     * `baseStats` and `heroPointsPerStep`.
     */
    private String[] statLabels = {"血: ", "技: ", "攻: ", "防: "};

    private String[] itemActions;
    private String[] classNames;
    private String[] skillDescriptions;
    private String[] questTitles;
    private String[] descriptions;
    private String[] questStatusNames;
    private String[] dialogTexts;
    private String[] buttonLabels;

    String[] endingTexts;
    private String[] loadingTips;
    private String[] prologueTexts;

    int loadingTipIndex;

    /**
     * `actionTable` (state 3, indexed by `cellRow` and `cellCol`) and `labelRows` (states 6, 7 and
     * 21, indexed by `labelRow` and `labelColumn`) hold dialog strings. Each string is drawn from
     * character `lineOffset`, four lines at most, so long text pages forward as `lineOffset`
     * grows.
     */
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

    /**
     * Drawn centred over the play field in state 0 while `hintTimer` is positive and `blinkPhase` is
     * below 3.
     */
    String hintText;

    private String[] keyHelpTexts;

    /**
     * Vertical step for the stacked text lines in states 15 and 16 (`fontHeight + 1` apart). In
     * state 4 it also sizes the highlight bar behind the selected row.
     */
    private int fontHeight;
    int hintTimer;

    private int lineOffset;
    short cooldown;

    /**
     * `chapterIndex` selects the title and the picture in state 25. The picture's x and y are read
     * from `chapterPositions` at `chapterIndex * 2` and `chapterIndex * 2 + 1`, so that array
     * holds one x, y pair per chapter.
     */
    private int chapterIndex;
    private int[] chapterPositions;
    private int menuChoice;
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
    byte blinkPhase;
    private byte currentCharacter;
    /**
     * Selected stat row in state 1. The highlight and the description
     * `attributeNames[1][categoryIndex]` use it, and the highlight's `categoryIndex - 1` offset lines up
     * with the stat rows, which are also drawn one row above `weaponStatLayout[1]`.
     */
    byte categoryIndex;
    /**
     * Text colours picked by fixed index. For example, 8 is used inside dialog frames, 2 for panel
     * labels, 6 on loading screens, and 7 in the message box.
     */
    int[] colorTable;
    private int[] hpBarRect;
    private int[] mpBarRect;
    private int[] progressBarRect;
    private int[] skillSlotX;
    /**
     * Fill colours for the three HUD bars in state 0, in order: `hpBarRect`, `mpBarRect`,
     * then `progressBarRect`.
     */
    private int[] barColors;
    int panelIndex;
    private int[] menuPanelRect;
    private int[] menuLayout;
    private int[] portraitFrame;
    private int[] weaponStatLayout;
    private int[] statLayout;
    int[] questStates;
    int[][] questTargets;
    private int[][] questAmounts;
    /**
     * Count compared with `questAmounts` for quest targets whose id is 100 or more, which have no
     * `items` entry. The displayed count is capped at the required number.
     */
    int killCount;
    private int[] characterRect;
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
    private int[] bgColors;
    private int[] highlightColors;
    private int[] bgColors2;

    /** Draws the screen that belongs to the current state. */
    public final void render(Graphics graphics) {
        // The label lets inner switches leave the whole state switch. A `break screen` or an
        // unlabeled `break` at state level falls through to the single `drawButtonLabels(2)` after the
        // switch, while most cases `return` early and draw their own footer or none.
        screen:
        switch (state) {
            // First splash: the white screen shows `logoImages[1]` until `counter` passes 12,
            // then `logoImages[0]`, centred at (120, 160).
            case -2:
                fillRect(0, 0, 240, 320, 0xffffff);
                if (counter > 12) {
                    canvas.drawImage(logoImages[0], 120, 160, 3, 0, 0);
                    return;
                } else {
                    canvas.drawImage(logoImages[1], 120, 160, 3, 0, 0);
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
                if (canvas.state == 7) {
                    tutorial:
                    switch (cursorX2) {
                        case 0:
                            // Even steps 0 to 18 show a dialog line `keyHelpTexts[cursorY / 2]`,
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
                                    drawFrames(layout.dialogRect, -80, 2, 7);
                                    drawText(keyHelpTexts[cursorY == 0 ? 0 : cursorY / 2], 120, layout.dialogRect[1] - 55, colorTable[8], 17);
                                    break tutorial;
                                case 1:
                                    drawEntry(4, canvas.world.cells[0][0].stats[11] - 50, canvas.world.cells[0][0].stats[12] - 20);
                                    break tutorial;
                                case 3:
                                    drawEntry(6, canvas.world.cells[0][0].stats[11] + 80, canvas.world.cells[0][0].stats[12] - 20);
                                    break tutorial;
                                case 5:
                                    // Steps guarded by `frame == 0` draw their hint only on that
                                    // frame value, so the marker appears only while `frame` is 0.
                                    // Steps 1, 3 and 11 draw every time.
                                    if (frame == 0) {
                                        drawEntry(1, canvas.world.cells[0][0].stats[11] - 50, canvas.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 7:
                                    if (frame == 0) {
                                        drawEntry(3, canvas.world.cells[0][0].stats[11] + 80, canvas.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 9:
                                case 21:
                                case 23:
                                    if (frame == 0) {
                                        drawEntry(2, canvas.world.cells[0][0].stats[11] + 20, canvas.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 11:
                                    drawEntry(5, canvas.world.cells[0][0].stats[11] + 20, canvas.world.cells[0][0].stats[12] - 80);
                                    break tutorial;
                                case 13:
                                    if (frame == 0) {
                                        drawEntry(7, canvas.world.cells[0][0].stats[11] + 20, canvas.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 15:
                                    if (frame == 0) {
                                        drawEntry(9, canvas.world.cells[0][0].stats[11] + 20, canvas.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 17:
                                    if (frame == 0) {
                                        drawEntry(10, canvas.world.cells[0][0].stats[11] + 20, canvas.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                case 19:
                                    if (frame == 0) {
                                        drawEntry(11, canvas.world.cells[0][0].stats[11] + 20, canvas.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                // Steps 20 and 22 break the even-step formula. Step 20 would give
                                // label 10 and step 22 would give 11, but they use labels 4 and 10
                                // instead, so these entries must stay explicit.
                                case 20:
                                    drawFrames(layout.dialogRect, -80, 2, 7);
                                    drawText(keyHelpTexts[4], 120, layout.dialogRect[1] - 55, colorTable[8], 17);
                                    break tutorial;
                                case 22:
                                    drawFrames(layout.dialogRect, -80, 2, 7);
                                    drawText(keyHelpTexts[10], 120, layout.dialogRect[1] - 55, colorTable[8], 17);
                                    break tutorial;
                                default:
                                    break tutorial;
                            }
                        case 1:
                            switch (cursorY) {
                                case 0:
                                    // For the first 20 frames the full HUD is drawn in place with
                                    // the explanation dialog `keyHelpTexts[11]`. After that, the
                                    // HUD is redrawn shifted by (70, 100) with a pointer icon
                                    // beside it.
                                    if (frame < 20) {
                                        canvas.drawImage(backgroundImages[3], 0, 0, 0, 0, 0);
                                        fillRect(hpBarRect[0], hpBarRect[1], hpBarRect[2], hpBarRect[3], barColors[0]);
                                        fillRect(mpBarRect[0], mpBarRect[1], mpBarRect[2], mpBarRect[3], barColors[1]);
                                        drawFrames(layout.dialogRect, -80, 2, 7);
                                        drawWrappedTextRange(graphics, keyHelpTexts[11], layout.dialogRect[0] + 5, layout.dialogRect[1] - 60, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                        break tutorial;
                                    }
                                    canvas.drawImage(backgroundImages[3], 70, 100, 0, 0, 0);
                                    fillRect(hpBarRect[0] + 70, hpBarRect[1] + 100, hpBarRect[2], hpBarRect[3], barColors[0]);
                                    fillRect(mpBarRect[0] + 70, mpBarRect[1] + 100, mpBarRect[2], mpBarRect[3], barColors[1]);
                                    // Picks the third bar's fill by `blinkPhase`: the `barColors[2]`
                                    // colour above 3, white otherwise. Below, the pointer icon is
                                    // offset by one pixel when `blinkPhase` is 3 or more.
                                    if (blinkPhase > 3) {
                                        fillRect(progressBarRect[0] + 70, progressBarRect[1] + 100, progressBarRect[2], progressBarRect[3], barColors[2]);
                                    } else {
                                        fillRect(progressBarRect[0] + 70, progressBarRect[1] + 100, progressBarRect[2], progressBarRect[3], 0xffffff);
                                    }
                                    if (blinkPhase < 3) {
                                        canvas.drawImage(iconImages[17], 160, 126, 0, 0, 0);
                                        break tutorial;
                                    } else {
                                        canvas.drawImage(iconImages[17], 161, 127, 0, 0, 0);
                                        break tutorial;
                                    }
                                case 1:
                                    if (frame == 0) {
                                        drawEntry(8, canvas.world.cells[0][0].stats[11] + 20, canvas.world.cells[0][0].stats[12] - 80);
                                    }
                                    break tutorial;
                                default:
                                    break tutorial;
                            }
                        case 2:
                            switch (cursorY) {
                                case 0:
                                    if (blinkPhase < 3) {
                                        // Points at the entity in `cells[59]`, offset from its
                                        // `stats[11]` and `stats[12]` position. The one-pixel
                                        // shift chosen by `blinkPhase` matches the other tutorial
                                        // pointer.
                                        canvas.drawImage(iconImages[17], canvas.world.cells[59][0].stats[11] + 30, canvas.world.cells[59][0].stats[12] - 40, 0, 0, 0);
                                        break tutorial;
                                    } else {
                                        canvas.drawImage(iconImages[17], canvas.world.cells[59][0].stats[11] + 32, canvas.world.cells[59][0].stats[12] - 41, 0, 0, 0);
                                        break tutorial;
                                    }
                                case 1:
                                    drawFrames(layout.dialogRect, -60, 2, 7);
                                    drawWrappedTextRange(graphics, keyHelpTexts[12], layout.dialogRect[0] + 5, layout.dialogRect[1] - 40, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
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
                    canvas.drawImage(backgroundImages[3], 0, 0, 0, 0, 0);
                    if (canvas.world.cells[0][0].stats[5] > 0) {
                        fillRect(hpBarRect[0], hpBarRect[1], canvas.world.cells[0][0].stats[5] * hpBarRect[2] / canvas.world.cells[0][0].stats[6], hpBarRect[3], barColors[0]);
                    }
                    if (canvas.world.cells[0][0].stats[7] > 0) {
                        fillRect(mpBarRect[0], mpBarRect[1], canvas.world.cells[0][0].stats[7] * mpBarRect[2] / canvas.world.cells[0][0].stats[8], mpBarRect[3], barColors[1]);
                    }
                    if (canvas.world.progress > 0) {
                        // Once `world.progress` reaches `maxProgress`, the third bar is drawn full
                        // in white while `blinkPhase` is above 3, and proportionally in
                        // `barColors[2]` otherwise.
                        if (canvas.world.progress >= canvas.world.maxProgress && blinkPhase > 3) {
                            fillRect(progressBarRect[0], progressBarRect[1], progressBarRect[2], progressBarRect[3], 0xffffff);
                        } else {
                            fillRect(progressBarRect[0], progressBarRect[1], canvas.world.progress * progressBarRect[2] / canvas.world.maxProgress, progressBarRect[3], barColors[2]);
                        }
                    }
                    // Five skill slots along the bottom, placed at x `skillSlotX[idx]` with their
                    // bottom at y 320. Slot 4 is the progress slot, and slots 0 to 3 belong to the
                    // current character.
                    for (int idx = 0; idx < 5; idx++) {
                        canvas.drawImage(backgroundImages[6], skillSlotX[idx], 320, 36, 0, 0);
                        if (idx == 4) {
                            canvas.drawImage(skillImages[16], skillSlotX[idx], 320, 36, 6, -2);
                            if (canvas.world.progress < canvas.world.maxProgress) {
                                // The clip's top rises with the ratio: at 0 it sits at y 318, half
                                // full at 308, and full at 298. So only the lower part of the
                                // overlay `skillImages[17]` shows. The clip is reset to the whole
                                // screen right after, otherwise every later draw in this frame
                                // would be cut to the slot.
                                graphics.setClip(skillSlotX[idx] + 6, 318 - 20 * canvas.world.progress / canvas.world.maxProgress, 20, 20);
                                canvas.drawImage(skillImages[17], skillSlotX[idx], 320, 36, 6, -2);
                                graphics.setClip(0, 0, 240, 320);
                            }
                            // `drawNumber` is passed the slot index itself, not a value, so each
                            // slot is labelled 0 to 4. The x offset differs per slot: -1 for slots
                            // 0 and 1, +10 for slot 4, and +20 for the rest.
                            drawNumber(graphics, idx, skillSlotX[idx] + 10, 291, digitSizes[0][0], digitSizes[0][1], digitImages[0]);
                        } else {
                            // Badges are laid out four per character, so character 1 slot 2 uses
                            // `skillImages[6]`, the same layout state 9 draws as a grid. A skill
                            // level outside 0 to 9 leaves the slot without a badge.
                            if (canvas.world.skillLevels[canvas.world.currentChar][idx] >= 0 && canvas.world.skillLevels[canvas.world.currentChar][idx] < 10) {
                                canvas.drawImage(skillImages[idx + (canvas.world.currentChar << 2)], skillSlotX[idx], 320, 36, 6, -2);
                            }
                            if (canvas.world.chargeValues[idx] > 0) {
                                graphics.setClip(skillSlotX[idx] + 6, 318 - 20 * canvas.world.chargeValues[idx] / canvas.world.chargeMax[idx], 20, 20);
                                canvas.drawImage(skillImages[17], skillSlotX[idx], 320, 36, 6, -2);
                                graphics.setClip(0, 0, 240, 320);
                            }
                            if (idx < 2) {
                                drawNumber(graphics, idx, skillSlotX[idx] - 1, 291, digitSizes[0][0], digitSizes[0][1], digitImages[0]);
                            } else {
                                drawNumber(graphics, idx, skillSlotX[idx] + 20, 291, digitSizes[0][0], digitSizes[0][1], digitImages[0]);
                            }
                        }
                    }
                    canvas.drawImage(backgroundImages[7], 198, 320, 36, 0, 0);
                    canvas.drawImage(backgroundImages[4], 0, 320, 36, 0, 0);
                    canvas.drawImage(backgroundImages[5], 240, 320, 40, 0, 0);
                    // The player's `stats[9]` (the figure states 8 and 20 print as the level) is
                    // drawn only when `map.visibility[0][2]` is at least 3.
                    if (canvas.map.visibility[0][2] >= 3) {
                        drawNumber(graphics, canvas.world.cells[0][0].stats[9], 18, 43, digitSizes[2][0], digitSizes[2][1], digitImages[2]);
                    }
                    // Unlike the tutorial pointers, this marker subtracts `camera.offsetX` and
                    // `camera.offsetY`, so it follows the scrolled view. The null check on
                    // `cells[59]` must come first because the `&&` relies on it.
                    if (canvas.world.cells[59] != null && canvas.world.cells[59][0].stats[1] == 0) {
                        drawEntry(5, canvas.world.cells[59][0].stats[11] + 30 - camera.offsetX, canvas.world.cells[59][0].stats[12] - 70 - camera.offsetY);
                    }
                }
                // Boss bar for stages 12, 14, 15 and 16. Stages 14 to 16 read `cells[stageNo -
                // 12]`, meaning cells 2 to 4, and stage 12 reads `cells[1]`. The bar is 122 pixels
                // wide inside a one-pixel border, so 50 of 100 health fills 61 pixels. The bar is
                // skipped when `stats[1]` is 6, unless `stats[19]` is below 20 and not 2 modulo 3.
                if (canvas.stageNo > 11 && canvas.stageNo < 17 && canvas.stageNo != 13) {
                    if (canvas.stageNo > 13 && (canvas.world.cells[canvas.stageNo - 12][0].stats[1] != 6 || (canvas.world.cells[canvas.stageNo - 12][0].stats[19] < 20 && canvas.world.cells[canvas.stageNo - 12][0].stats[19] % 3 != 2))) {
                        canvas.hud.fillRect(60, 279, 124, 10, 15704742);
                        canvas.hud.fillRect(61, 280, canvas.world.cells[canvas.stageNo - 12][0].stats[5] * 122 / canvas.world.cells[canvas.stageNo - 12][0].stats[6], 8, 12189708);
                    } else if (canvas.stageNo == 12 && (canvas.world.cells[1][0].stats[1] != 6 || (canvas.world.cells[1][0].stats[19] < 20 && canvas.world.cells[1][0].stats[19] % 3 != 2))) {
                        canvas.hud.fillRect(60, 279, 124, 10, 15704742);
                        canvas.hud.fillRect(61, 280, canvas.world.cells[1][0].stats[5] * 122 / canvas.world.cells[1][0].stats[6], 8, 12189708);
                    }
                }
                if (hintTimer > 0 && blinkPhase < 3) {
                    drawOutlinedText(hintText, 120, 160, 33);
                }
                if (canvas.stageNo == 6) {
                    // Stage 6 countdown from `clock.values[2]`, shown as the tenths divided by 10
                    // plus one. So 1195 shows 119 + 1 = 120, and 5 shows 1. The exact values 0 and
                    // 1200 are spelled out because the formula would turn them into 1 and 121.
                    if (canvas.clock.values[2] == 0) {
                        drawOutlinedTextColors("倒计时： 0", 120, 100, 33, 0xff0000, 0xffffff);
                        return;
                    } else if (canvas.clock.values[2] == 1200) {
                        drawOutlinedTextColors("倒计时： 120", 120, 100, 33, 0xff0000, 0xffffff);
                        return;
                    } else {
                        drawOutlinedTextColors(new StringBuffer().append("倒计时： ").append(canvas.clock.values[2] / 10 + 1).toString(), 120, 100, 33, 0xff0000, 0xffffff);
                        return;
                    }
                }
                return;
            case 1:
                // `blinkPhase` is passed to the panel frame only on sub-screen 0, so the animated
                // highlight shows only before a row is entered.
                if (cursorX2 == 0) {
                    drawMenuPanels(1, blinkPhase);
                } else {
                    drawMenuPanels(1, 0);
                }
                if (cursorX2 == 0) {
                    drawTabs(-1, 4);
                } else if (cursorX2 == 1) {
                    drawTabs(currentCharacter, blinkPhase);
                } else {
                    drawTabs(currentCharacter, 0);
                }
                drawFrames(characterRect, 0, 5, 7);
                // Portrait `backgroundImages[13 + currentCharacter]`, followed by the class name,
                // the level (`stats[9]` of cell `40 + currentCharacter`) and experience over
                // requirement from `world.levels` and `world.expNeeded`.
                canvas.drawImage(backgroundImages[13 + currentCharacter], characterRect[0], characterRect[1], 0, 3, 3);
                drawText(classNames[currentCharacter], statLayout[2] - 20, statLayout[3] + 25, colorTable[2], 0);
                drawText(new StringBuffer().append("等级: ").append(canvas.world.cells[40 + currentCharacter][0].stats[9]).toString(), statLayout[2] - 20, statLayout[3] + statLayout[1] + 25, colorTable[2], 0);
                drawText(new StringBuffer().append("经验： ").append(canvas.world.levels[currentCharacter]).append("/").append(canvas.world.expNeeded[currentCharacter]).toString(), statLayout[2] - 20, statLayout[3] + (statLayout[1] << 1) + 25, colorTable[2], 0);
                // Sub-screen 2 highlights the selected stat row with a two-colour box. The
                // `categoryIndex - 1` offset lines up with the rows below, which start one row above
                // `weaponStatLayout[1]`.
                if (cursorX2 == 2) {
                    fillRect(7, weaponStatLayout[1] + (categoryIndex - 1) * statLayout[1] - 1, 133, 26, highlightColors[0]);
                    fillRect(8, weaponStatLayout[1] + (categoryIndex - 1) * statLayout[1], 131, 24, highlightColors[1]);
                }
                // Four weapon stat rows. Row 0 shows `statValues[0]`, and rows 1 to 3 show
                // `statValues[idx + 2]` followed by the suffix `attributeLabels[4]`. Each row
                // ends with the allocated count between a pair of arrow icons.
                for (int idx = 0; idx < 4; idx++) {
                    if (idx == 0) {
                        drawText(new StringBuffer().append(attributeLabels[idx]).append(canvas.world.cells[40 + currentCharacter][0].statValues[0]).toString(), weaponStatLayout[0], weaponStatLayout[1] + (idx - 1) * statLayout[1], colorTable[2], 0);
                    } else {
                        drawText(new StringBuffer().append(attributeLabels[idx]).append(canvas.world.cells[40 + currentCharacter][0].statValues[idx + 2]).append(attributeLabels[4]).toString(), weaponStatLayout[0], weaponStatLayout[1] + (idx - 1) * statLayout[1], colorTable[2], 0);
                    }
                    // The bonus appears only after a full step of `pointsPerStep[idx]` points. For
                    // example, 10 points in column 2 (step 10) show `+ 1`, and 9 points show
                    // nothing.
                    if (pendingPoints[currentCharacter][idx] >= pointsPerStep[idx]) {
                        drawText(new StringBuffer().append("+ ").append(pendingPoints[currentCharacter][idx] / pointsPerStep[idx]).toString(), 110, weaponStatLayout[1] + (idx - 1) * statLayout[1], 14291974, 0);
                    }
                    fillRect(168, weaponStatLayout[1] + (idx - 1) * statLayout[1], 28, 20, highlightColors[1]);
                    drawText(new StringBuffer().append("").append(pendingPoints[currentCharacter][idx]).toString(), 182, weaponStatLayout[1] + (idx - 1) * statLayout[1], colorTable[8], 17);
                    canvas.drawImage(iconImages[2], 150, weaponStatLayout[1] + (idx - 1) * statLayout[1], 0, 0, 3);
                    canvas.drawImage(iconImages[3], 200, weaponStatLayout[1] + (idx - 1) * statLayout[1], 0, 0, 3);
                }
                drawText(new StringBuffer().append("剩余点数： ").append(freePoints[currentCharacter]).toString(), weaponStatLayout[0], weaponStatLayout[1] + statLayout[1] * 3, colorTable[10], 0);
                drawBorder(layout.infoRect, 0, 0);
                drawWrappedTextRange(graphics, attributeNames[1][categoryIndex], layout.infoRect[0] + 4, layout.infoRect[1] + 8, layout.infoRect[2] - 8, 0, 3, colorTable[8], 20);
                if (cursorX2 == 3) {
                    drawFrames(layout.dialogRect, -80, 2, 7);
                    drawText("属性点加到武器属性中", 120, layout.dialogRect[1] - 50, colorTable[8], 17);
                }
                // The popup for `cursorX2` 3 is drawn before the footer, so `drawButtonLabels(2)` paints
                // last.
                drawButtonLabels(2);
                return;
            case 2:
                if (cursorX2 == 0) {
                    drawMenuPanels(4, blinkPhase);
                } else {
                    drawMenuPanels(4, 0);
                }
                // Inventory grid: a two-colour backing box, then `gridLayout[1]` rows of
                // `gridLayout[0]` slots. The slot index assumes six items per row (`idx * 6 +
                // sub`), and that 6 is repeated in the cursor maths below.
                fillRect(layout.gridLayout[4] - 10, layout.gridLayout[5] - 10, 177, 204, bgColors2[0]);
                fillRect(layout.gridLayout[4] - 8, layout.gridLayout[5] - 8, 173, 200, bgColors2[1]);
                for (int idx = 0; idx < layout.gridLayout[1]; idx++) {
                    for (int sub = 0; sub < layout.gridLayout[0]; sub++) {
                        canvas.drawImage(backgroundImages[10], layout.gridLayout[4], layout.gridLayout[5], 0, layout.gridLayout[2] * sub, layout.gridLayout[3] * idx);
                        battleTimer = idx * 6 + sub;
                        if (battleTimer < itemSlots.length) {
                            battleTimer = itemSlots[battleTimer];
                        } else {
                            battleTimer = -1;
                        }
                        if (battleTimer >= 0) {
                            // Item ids 35 and 36 share sprite frame 30, and ids 34 and 37 or more
                            // share frame 37. Every other id uses its own frame. The same mapping
                            // appears in states 7 and 10.
                            if (battleTimer >= 35 && battleTimer <= 36) {
                                canvas.drawImage(canvas.sprites.frames[30], layout.gridLayout[4], layout.gridLayout[5], 0, layout.gridLayout[2] * sub + 1, layout.gridLayout[3] * idx + 1);
                            } else if (battleTimer >= 37 || battleTimer == 34) {
                                canvas.drawImage(canvas.sprites.frames[37], layout.gridLayout[4], layout.gridLayout[5], 0, layout.gridLayout[2] * sub + 1, layout.gridLayout[3] * idx + 1);
                            } else {
                                canvas.drawImage(canvas.sprites.frames[battleTimer], layout.gridLayout[4], layout.gridLayout[5], 0, layout.gridLayout[2] * sub + 1, layout.gridLayout[3] * idx + 1);
                            }
                            // Ids 4 to 6 that the player does not own show an `iconImages[6]`
                            // marker instead of a count. Every other id always shows its count,
                            // even zero.
                            if (battleTimer < 4 || battleTimer > 6 || canvas.world.items[battleTimer] >= 1) {
                                drawNumber(graphics, canvas.world.items[battleTimer], layout.gridLayout[4] + layout.gridLayout[2] * sub + 11, layout.gridLayout[5] + layout.gridLayout[3] * idx + 15, digitSizes[4][0], digitSizes[4][1], digitImages[4]);
                            } else {
                                canvas.drawImage(iconImages[6], layout.gridLayout[4], layout.gridLayout[5], 0, layout.gridLayout[2] * sub + 10, layout.gridLayout[3] * idx + 9);
                            }
                        }
                    }
                }
                drawBorder(layout.infoRect, 0, 0);
                // Info panel for the selected slot. Ids 3 to 6 show an owned or equipped suffix
                // and a stat label `levelRequirementTexts[id - 3]`. Ids 7 to 27 show the equipped suffix
                // only when they match `equippedIds[1]`. All other ids show a wrapped description
                // from `itemDescriptions`.
                if (selectedIndex < itemSlots.length && itemSlots[selectedIndex] != -1) {
                    if (itemSlots[selectedIndex] >= 3 && itemSlots[selectedIndex] <= 6) {
                        if (canvas.world.items[itemSlots[selectedIndex]] < 1) {
                            drawText(new StringBuffer().append(itemNames[itemSlots[selectedIndex]]).append(equipStatusTexts[1]).toString(), 120, layout.infoRect[1] + 4, colorTable[1], 17);
                        } else if (itemSlots[selectedIndex] == equippedIds[0]) {
                            drawText(new StringBuffer().append(itemNames[itemSlots[selectedIndex]]).append(equipStatusTexts[0]).toString(), 120, layout.infoRect[1] + 4, colorTable[1], 17);
                        } else {
                            drawText(itemNames[itemSlots[selectedIndex]], 120, layout.infoRect[1] + 4, colorTable[1], 17);
                        }
                    } else if (itemSlots[selectedIndex] < 7 || itemSlots[selectedIndex] > 27 || itemSlots[selectedIndex] != equippedIds[1]) {
                        drawText(itemNames[itemSlots[selectedIndex]], 120, layout.infoRect[1] + 4, colorTable[1], 17);
                    } else {
                        drawText(new StringBuffer().append(itemNames[itemSlots[selectedIndex]]).append(equipStatusTexts[0]).toString(), 120, layout.infoRect[1] + 4, colorTable[1], 17);
                    }
                    if (itemSlots[selectedIndex] >= 3 && itemSlots[selectedIndex] <= 6) {
                        drawText(levelRequirementTexts[itemSlots[selectedIndex] - 3], 120, layout.infoRect[1] + 27, colorTable[8], 17);
                    } else {
                        drawWrappedTextRange(graphics, itemDescriptions[itemSlots[selectedIndex]], layout.infoRect[0] + 4, layout.infoRect[1] + 27, layout.infoRect[2] - 8, 0, 3, colorTable[8], 20);
                    }
                }
                // Overlay chosen by `cursorX2`. The cursor's cell is column `selectedIndex % 6` and
                // row `selectedIndex / 6 - scrollOffset`, so with `selectedIndex` 14 and `scrollOffset` 1
                // the box sits at column 2, row 1.
                popup:
                switch (cursorX2) {
                    case 1:
                        if (blinkPhase < 2) {
                            canvas.drawImage(backgroundImages[12], layout.gridLayout[4] + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset), 0, -2, -2);
                        }
                        break;
                    case 2:
                        // Ids up to 27 outside 3 to 6 get a two-row action menu, with height
                        // `popupMenu[1] * 2` and both actions. Ids 3 to 6 get a one-row menu with
                        // action 0, and ids above 27 get a one-row menu with action 1. The
                        // highlight row moves by `cursorY * popupMenu[1]`.
                        if (itemSlots[selectedIndex] <= 27 && (itemSlots[selectedIndex] < 3 || itemSlots[selectedIndex] > 6)) {
                            fillRect(layout.gridLayout[4] + 22 + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset), layout.popupMenu[0], layout.popupMenu[1] << 1, layout.popupMenu[2]);
                            fillRect(layout.gridLayout[4] + 23 + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 1, layout.popupMenu[0] - 2, (layout.popupMenu[1] << 1) - 2, layout.popupMenu[3]);
                            fillRect(layout.gridLayout[4] + 24 + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 2 + cursorY * layout.popupMenu[1], layout.popupMenu[0] - 4, layout.popupMenu[1] - 4, layout.popupMenu[2]);
                            drawText(itemActions[0], layout.gridLayout[4] + 47 + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3, colorTable[9], 17);
                            drawText(itemActions[1], layout.gridLayout[4] + 47 + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3 + layout.popupMenu[1], colorTable[9], 17);
                            break;
                        } else {
                            fillRect(layout.gridLayout[4] + 22 + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset), layout.popupMenu[0], layout.popupMenu[1], layout.popupMenu[2]);
                            fillRect(layout.gridLayout[4] + 23 + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 1, layout.popupMenu[0] - 2, layout.popupMenu[1] - 2, layout.popupMenu[3]);
                            fillRect(layout.gridLayout[4] + 24 + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 2 + cursorY * layout.popupMenu[1], layout.popupMenu[0] - 4, layout.popupMenu[1] - 4, layout.popupMenu[2]);
                            if (itemSlots[selectedIndex] >= 3 && itemSlots[selectedIndex] <= 6) {
                                drawText(itemActions[0], layout.gridLayout[4] + 47 + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3, colorTable[9], 17);
                                break;
                            } else {
                                drawText(itemActions[1], layout.gridLayout[4] + 47 + layout.gridLayout[2] * (selectedIndex % 6), layout.gridLayout[5] + layout.gridLayout[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3, colorTable[9], 17);
                                break;
                            }
                        }
                    case 3:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        // `mode` picks the message. Modes 0 and 1 append current over maximum of
                        // health (`stats[5]` and `stats[6]`) or of `stats[7]` and `stats[8]`, and
                        // modes 2 and 3 show the text alone. The popup-7 variant below uses
                        // entries `mode + 4`, with a default of 6.
                        switch (mode) {
                            case 0:
                                drawWrappedTextRange(graphics, new StringBuffer().append(itemUseTexts[mode]).append(canvas.world.cells[0][0].stats[5]).append("/").append(canvas.world.cells[0][0].stats[6]).toString(), layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                            case 1:
                                drawWrappedTextRange(graphics, new StringBuffer().append(itemUseTexts[mode]).append(canvas.world.cells[0][0].stats[7]).append("/").append(canvas.world.cells[0][0].stats[8]).toString(), layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                            case 2:
                            case 3:
                                drawWrappedTextRange(graphics, itemUseTexts[mode], layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                            default:
                                break popup;
                        }
                    case 4:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        // Quantity prompt: `itemUseTexts[7]` plus `coins`, then the `quantity`
                        // value between a pair of arrow icons at x 130 and 180.
                        drawText(new StringBuffer().append(itemUseTexts[7]).append(coins).toString(), 120, layout.dialogRect[1] - 70, colorTable[8], 17);
                        drawText(itemUseTexts[8], layout.dialogRect[0] + 10, layout.dialogRect[1] - 45, colorTable[8], 20);
                        drawText(new StringBuffer().append("").append(quantity).toString(), 162, layout.dialogRect[1] - 45, colorTable[8], 17);
                        canvas.drawImage(iconImages[2], 130, layout.dialogRect[1] - 45, 0, 0, 3);
                        canvas.drawImage(iconImages[3], 180, layout.dialogRect[1] - 45, 0, 0, 3);
                        break;
                    case 5:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, new StringBuffer().append(itemUseTexts[13]).append(coins).toString(), layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    case 6:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, itemUseTexts[12], layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    case 7:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        switch (mode) {
                            case 0:
                                drawWrappedTextRange(graphics, new StringBuffer().append(itemUseTexts[mode + 4]).append(canvas.world.cells[0][0].stats[5]).append("/").append(canvas.world.cells[0][0].stats[6]).toString(), layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                            case 1:
                                drawWrappedTextRange(graphics, new StringBuffer().append(itemUseTexts[mode + 4]).append(canvas.world.cells[0][0].stats[7]).append("/").append(canvas.world.cells[0][0].stats[8]).toString(), layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                            default:
                                drawWrappedTextRange(graphics, itemUseTexts[6], layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                                break popup;
                        }
                    case 8:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        if (itemSlots[selectedIndex] <= 27) {
                            drawWrappedTextRange(graphics, itemUseTexts[11], layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                            break;
                        } else {
                            drawWrappedTextRange(graphics, itemUseTexts[10], layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                            break;
                        }
                    case 9:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, itemUseTexts[6], layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    case 10:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        // Price lookup by item id minus 4, so this popup assumes the selected item
                        // id is 4 or more.
                        drawText(new StringBuffer().append(shopTexts[2]).append(goldPrices[itemSlots[selectedIndex] - 4]).toString(), 120, layout.dialogRect[1] - 70, colorTable[8], 17);
                        drawText("购买", layout.dialogRect[0] + 4, layout.dialogRect[1] - 40, colorTable[8], 20);
                        drawText("取消", layout.dialogRect[0] + layout.dialogRect[2] - 4, layout.dialogRect[1] - 40, colorTable[8], 24);
                        break;
                    case 11:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, shopTexts[1], layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    case 12:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, statusTexts[3], layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        break;
                    case 13:
                    case 14:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        // `cursorX2` 13 and 14 map to `shopTexts[4]` and `shopTexts[5]`.
                        drawWrappedTextRange(graphics, shopTexts[cursorX2 - 9], layout.dialogRect[0] + 5, layout.dialogRect[1] - 50, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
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
                    canvas.drawImage(backgroundImages[2], boxRect[0], boxRect[1], 0, 2 + idx * 44, 2);
                }
                // Both lookups are bounds-checked, so `cellRow` and `cellCol` may run past the
                // tables. The text or portrait is then simply left out.
                if (cellRow < actionTable.length && cellCol < actionTable[cellRow].length) {
                    drawWrappedTextRange(graphics, actionTable[cellRow][cellCol], boxRect[0] + 4, boxRect[1] + 4, boxRect[2] - 8, lineOffset, 4, colorTable[7], 0);
                }
                if (cellRow < cellGrid.length && cellCol < cellGrid[cellRow].length) {
                    if (cellGrid[cellRow][cellCol] == 0) {
                        canvas.drawImage(cellImages[cellGrid[cellRow][cellCol]], boxRect[0], boxRect[1], 36, 0, 0);
                    } else if (cellGrid[cellRow][cellCol] > 0 && cellGrid[cellRow][cellCol] < 12) {
                        canvas.drawImage(cellImages[cellGrid[cellRow][cellCol]], boxRect[0], boxRect[1], 40, boxRect[2] - 4, 4);
                    }
                }
                // The prompt entry 5 is drawn at the bottom centre of the screen, the same marker
                // the other message boxes use.
                drawEntry(5, 120, 318);
                return;
            case 4:
                if (cursorX2 == 0) {
                    drawMenuPanels(5, blinkPhase);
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
                            canvas.drawImage(iconImages[4], 45, 62 - fontHeight / 2 + lives * 26, 24, 0, 0);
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
                        drawButtonLabels(1);
                        if (cursorX2 == 2) {
                            drawFrames(layout.dialogRect, -80, 2, 7);
                            if (animationFrames[lives][0] > 0) {
                                drawText(rankTexts[5], 120, layout.dialogRect[1] - 50, colorTable[8], 17);
                                return;
                            } else {
                                drawText(rankTexts[6], 120, layout.dialogRect[1] - 50, colorTable[8], 17);
                                return;
                            }
                        }
                        return;
                    case 9:
                        drawOutlinedText(detailTexts[lives][0], 120, 66, 33);
                        // `lives` is offset by 2 here and by 4 in sub-screen 10, so these pages
                        // expect `lives` to be at least that large when they are entered.
                        drawWrappedTextRange(graphics, endingMessages[lives - 2], 20, 95, 200, 0, 50, colorTable[7], 36);
                        drawButtonLabels(2);
                        return;
                    case 10:
                        drawWrappedTextRange(graphics, endingMessages[lives - 4], 20, 95, 200, 0, 50, colorTable[7], 36);
                        drawButtonLabels(2);
                        return;
                    default:
                        return;
                }
            case 5:
                drawFrame();
                // The same two images are drawn two pixels further apart when `blinkPhase` is 3 or
                // more. The region call crops the first 15 by 16 pixels of `textImages[18]`.
                if (blinkPhase < 3) {
                    canvas.drawImage(textImages[18], 214, 47, 17, 0, 0);
                    canvas.drawImageRegion(textImages[18], 0, 0, 15, 16, 60, 47, 0, 2, 0, 0);
                } else {
                    canvas.drawImage(textImages[18], 216, 47, 17, 0, 0);
                    canvas.drawImageRegion(textImages[18], 0, 0, 15, 16, 58, 47, 0, 2, 0, 0);
                }
                // Frame `menuChoice + 12` of `textImages`, so `menuChoice` selects among the
                // entries from 12 upward.
                canvas.drawImage(textImages[menuChoice + 12], 142, 43, 17, 0, 0);
                if (cursorX2 == 2) {
                    drawFrames(layout.dialogRect, -80, 2, 7);
                    drawText(dialogTexts[0], 120, layout.dialogRect[1] - 70, colorTable[8], 17);
                    drawText(dialogTexts[1], layout.dialogRect[0] + 5, layout.dialogRect[1] - 40, colorTable[8], 20);
                    drawText(dialogTexts[2], layout.dialogRect[0] + layout.dialogRect[2] - 5, layout.dialogRect[1] - 40, colorTable[8], 24);
                    return;
                }
                return;
            case 6:
                // A negative `cursorX2` shows the shared message box used by states 7 and 21 as
                // well. The portrait is `cellImages[labelRow + 1]` and the text is
                // `labelRows[labelRow][labelColumn]` from `lineOffset`.
                if (cursorX2 < 0) {
                    drawRect(boxRect[0], boxRect[1], boxRect[2], boxRect[3], boxRect[4]);
                    drawRect(boxRect[0] + 1, boxRect[1] + 1, boxRect[2] - 2, boxRect[3] - 2, boxRect[5]);
                    for (int idx = 0; idx < 5; idx++) {
                        canvas.drawImage(backgroundImages[2], boxRect[0], boxRect[1], 0, 2 + idx * 44, 2);
                    }
                    canvas.drawImage(cellImages[labelRow + 1], boxRect[0], boxRect[1], 40, boxRect[2] - 4, 4);
                    drawWrappedTextRange(graphics, labelRows[labelRow][labelColumn], boxRect[0] + 4, boxRect[1] + 4, boxRect[2] - 8, lineOffset, 4, colorTable[7], 0);
                    drawEntry(5, 120, 318);
                    return;
                }
                switch (cursorX2) {
                    case 0:
                        drawBorder(layout.popupRect, 0, 0);
                        drawText(respecTexts[0], 120, layout.popupRect[1] + 10, colorTable[8], 17);
                        // Two-choice popup: the highlight moves 25 pixels per `cursorY` step and
                        // switches between `menuLayout[7]` and `menuLayout[6]` with `blinkPhase`.
                        if (blinkPhase < 3) {
                            fillRect(menuLayout[2], layout.popupRect[1] + 38 + cursorY * 25, menuLayout[4], menuLayout[5], menuLayout[7]);
                        } else {
                            fillRect(menuLayout[2], layout.popupRect[1] + 38 + cursorY * 25, menuLayout[4], menuLayout[5], menuLayout[6]);
                        }
                        drawText(respecTexts[5], 120, layout.popupRect[1] + 40, colorTable[8], 17);
                        drawText(respecTexts[6], 120, layout.popupRect[1] + 65, colorTable[8], 17);
                        break;
                    case 1:
                        drawBorder(layout.popupRect, 0, 0);
                        drawText(respecTexts[1], 120, layout.popupRect[1] + 10, colorTable[8], 17);
                        if (blinkPhase < 3) {
                            fillRect(menuLayout[2], layout.popupRect[1] + 38 + selectedIndex * 25, menuLayout[4], menuLayout[5], menuLayout[7]);
                        } else {
                            fillRect(menuLayout[2], layout.popupRect[1] + 38 + selectedIndex * 25, menuLayout[4], menuLayout[5], menuLayout[6]);
                        }
                        // Class picker: four class names 25 pixels apart, with `selectedIndex`
                        // choosing the highlighted one.
                        for (int idx = 0; idx < 4; idx++) {
                            drawText(classNames[idx], 120, layout.popupRect[1] + 40 + idx * 25, colorTable[8], 17);
                        }
                        break;
                    case 2:
                        drawBorder(layout.popupRect, 0, 0);
                        drawText(respecTexts[2], 120, layout.popupRect[1] + 10, colorTable[8], 17);
                        drawText(new StringBuffer().append(coins).append("金币").toString(), 120, layout.popupRect[1] + 40, colorTable[8], 17);
                        drawText(respecTexts[4], 120, layout.popupRect[1] + 65, colorTable[8], 17);
                        break;
                    case 3:
                        drawBorder(layout.popupRect, 0, 0);
                        drawWrappedTextRange(graphics, respecTexts[3], layout.popupRect[0] + 5, layout.popupRect[1] + 10, layout.popupRect[2] - 10, 0, 5, colorTable[8], 20);
                        break;
                    case 4:
                        drawBorder(layout.popupRect, 0, 0);
                        drawWrappedTextRange(graphics, statusTexts[3], layout.popupRect[0] + 5, layout.popupRect[1] + 10, layout.popupRect[2] - 10, 0, 5, colorTable[8], 20);
                        break;
                    case 5:
                        drawBorder(layout.popupRect, 0, 0);
                        drawWrappedTextRange(graphics, statusTexts[1], layout.popupRect[0] + 5, layout.popupRect[1] + 10, layout.popupRect[2] - 10, 0, 5, colorTable[8], 20);
                        break;
                    default:
                        break;
                }
                // Left and right soft-key labels sit four pixels inside the bottom corners of
                // `popupRect` and are drawn for every sub-screen here.
                drawOutlinedText(buttonLabels[0], layout.popupRect[0] + 4, layout.popupRect[1] + layout.popupRect[3] - 4, 36);
                drawOutlinedText(buttonLabels[1], layout.popupRect[0] + layout.popupRect[2] - 4, layout.popupRect[1] + layout.popupRect[3] - 4, 40);
                return;
            case 7:
                if (cursorX2 < 0) {
                    drawRect(boxRect[0], boxRect[1], boxRect[2], boxRect[3], boxRect[4]);
                    drawRect(boxRect[0] + 1, boxRect[1] + 1, boxRect[2] - 2, boxRect[3] - 2, boxRect[5]);
                    for (int idx = 0; idx < 5; idx++) {
                        canvas.drawImage(backgroundImages[2], boxRect[0], boxRect[1], 0, 2 + idx * 44, 2);
                    }
                    canvas.drawImage(cellImages[labelRow + 1], boxRect[0], boxRect[1], 40, boxRect[2] - 4, 4);
                    drawWrappedTextRange(graphics, labelRows[labelRow][labelColumn], boxRect[0] + 4, boxRect[1] + 4, boxRect[2] - 8, lineOffset, 4, colorTable[7], 0);
                    drawEntry(5, 120, 318);
                    return;
                }
                drawTitle(4);
                canvas.drawImage(iconImages[13], 175, 21, 0, 0, 0);
                // The figure shown is `world.items[42]` minus `coins`. With 5000 in `items[42]`
                // and `coins` at 1200 it shows 3800, so `coins` is subtracted before it is spent.
                drawNumber(graphics, canvas.world.items[42] - coins, 185, 20, digitSizes[1][0], digitSizes[1][1], digitImages[1]);
                canvas.drawImage(textImages[0], layout.arrowPositions[0], layout.arrowPositions[1], 0, 0, 0);
                canvas.drawImage(textImages[1], layout.arrowPositions[2], layout.arrowPositions[3], 0, 0, 0);
                // Visible shop rows are `idx + scrollOffset`. The loop stops at `listLayout[0]` rows
                // or at the list length, and the lookups assume `scrollOffset` plus the visible rows
                // stays inside `itemIds`.
                for (int idx = 0; idx < layout.listLayout[0] && idx < itemIds.length; idx++) {
                    canvas.drawImage(backgroundImages[10], layout.listLayout[2], layout.listLayout[3], 0, 0, layout.listLayout[1] * idx);
                    if (itemIds[idx + scrollOffset] >= 35 && itemIds[idx + scrollOffset] <= 36) {
                        canvas.drawImage(canvas.sprites.frames[30], layout.listLayout[2], layout.listLayout[3], 0, 1, layout.listLayout[1] * idx + 1);
                    } else if (itemIds[idx + scrollOffset] >= 37 || itemIds[idx + scrollOffset] == 34) {
                        canvas.drawImage(canvas.sprites.frames[37], layout.listLayout[2], layout.listLayout[3], 0, 1, layout.listLayout[1] * idx + 1);
                    } else {
                        canvas.drawImage(canvas.sprites.frames[itemIds[idx + scrollOffset]], layout.listLayout[2], layout.listLayout[3], 0, 1, layout.listLayout[1] * idx + 1);
                    }
                    drawText(itemNames[itemIds[idx + scrollOffset]], layout.listLayout[4], layout.listLayout[3] + layout.listLayout[1] * idx + 20, colorTable[2], 36);
                    drawNumber(graphics, activeCosts[idx + scrollOffset], layout.listLayout[5], layout.listLayout[3] + layout.listLayout[1] * idx + 6, digitSizes[3][0], digitSizes[3][1], digitImages[3]);
                    canvas.drawImage(iconImages[2], layout.listLayout[6], layout.listLayout[3] + layout.listLayout[1] * idx + 3, 0, 0, 0);
                    canvas.drawImage(iconImages[3], layout.listLayout[7], layout.listLayout[3] + layout.listLayout[1] * idx + 3, 0, 0, 0);
                    drawNumber(graphics, buyCounts[idx + scrollOffset], layout.listLayout[8], layout.listLayout[3] + layout.listLayout[1] * idx + 6, digitSizes[1][0], digitSizes[1][1], digitImages[1]);
                }
                // The selection box is placed at `selectedIndex - scrollOffset` rows from the top, and
                // it is hidden while `blinkPhase` is 3 or more.
                if (blinkPhase < 3) {
                    drawRect(layout.cursorRect[0], layout.cursorRect[1] + (selectedIndex - scrollOffset) * layout.listLayout[1], layout.cursorRect[2], layout.cursorRect[3], layout.cursorRect[4]);
                    drawRect(layout.cursorRect[0] + 1, layout.cursorRect[1] + 1 + (selectedIndex - scrollOffset) * layout.listLayout[1], layout.cursorRect[2] - 2, layout.cursorRect[3] - 2, layout.cursorRect[5]);
                }
                drawBorder(layout.infoRect, 0, 0);
                drawWrappedTextRange(graphics, itemDescriptions[itemIds[selectedIndex]], layout.infoRect[0] + 4, layout.infoRect[1] + 4, layout.infoRect[2] - 8, 0, 3, colorTable[8], 20);
                switch (cursorX2) {
                    case 1:
                    case 2:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        // `cursorX2` 1 and 2 show `shopTexts[0]` and `shopTexts[1]`.
                        drawText(shopTexts[cursorX2 - 1], 120, layout.dialogRect[1] - 70, colorTable[8], 17);
                        break;
                    case 3:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, statusTexts[3], layout.dialogRect[0] + 5, layout.dialogRect[1] - 75, layout.dialogRect[2] - 10, 0, 3, colorTable[8], 20);
                        break;
                    default:
                        break;
                }
                drawButtonLabels(2);
                return;
            case 8:
                drawFrames(levelUpFrame, 0, 5, 7);
                // `levelUpSprites` holds triples: x, y and an argument passed to the region call.
                // The triples starting at 0 and 3 come from `backgroundImages[8]` (71 by 64), and
                // later ones from `backgroundImages[9]` (10 by 10).
                for (int idx = 0; idx < levelUpSprites.length; idx += 3) {
                    if (idx < 5) {
                        canvas.drawImageRegion(backgroundImages[8], 0, 0, 71, 64, levelUpSprites[idx], levelUpSprites[idx + 1], 0, levelUpSprites[idx + 2], 0, 0);
                    } else {
                        canvas.drawImageRegion(backgroundImages[9], 0, 0, 10, 10, levelUpSprites[idx], levelUpSprites[idx + 1], 0, levelUpSprites[idx + 2], 0, 0);
                    }
                }
                canvas.drawImage(iconImages[5], 140, 126, 0, 0, 0);
                // `cursorX2` 4 announces the player's level from `cells[0][0]`. Any other value is
                // the weapon slot, read from cell `40 + cursorX2`. Both show the level minus one
                // beside the new level, so the level has already risen when this draws.
                switch (cursorX2) {
                    case 4:
                        drawText("主角等级升级", 120, 81, 16643472, 17);
                        drawText(new StringBuffer().append("等级: ").append(canvas.world.cells[0][0].stats[9] - 1).toString(), 55, 122, 16643472, 0);
                        drawText(new StringBuffer().append(" ").append(canvas.world.cells[0][0].stats[9]).toString(), 151, 122, 16643472, 0);
                        drawText("得到10点属性点", 120, 162, 16643472, 17);
                        return;
                    default:
                        drawText("武器等级升级", 120, 81, 16643472, 17);
                        drawText(new StringBuffer().append("等级: ").append(canvas.world.cells[40 + cursorX2][0].stats[9] - 1).toString(), 55, 122, 16643472, 0);
                        drawText(new StringBuffer().append(" ").append(canvas.world.cells[40 + cursorX2][0].stats[9]).toString(), 151, 122, 16643472, 0);
                        drawText("得到20点属性点", 120, 162, 16643472, 17);
                        return;
                }
            case 9:
                if (cursorX2 == 0) {
                    drawMenuPanels(2, blinkPhase);
                } else {
                    drawMenuPanels(2, 0);
                }
                // Selection box around row `selectedIndex`, 35 pixels per row, using the colours in
                // `selectionLayout[4]` and `selectionLayout[5]`.
                drawRect(layout.cursorRect[0] - 2, layout.cursorRect[1] + selectedIndex * 35 - 3, layout.cursorRect[2], layout.cursorRect[3] + 6, layout.selectionLayout[4]);
                fillRect(layout.cursorRect[0] - 1, layout.cursorRect[1] - 2 + selectedIndex * 35, layout.cursorRect[2] - 2, layout.cursorRect[3] + 4, layout.selectionLayout[5]);
                // Four rows labelled with item names 3 to 6, each holding four badges
                // `skillImages[row * 4 + col]`, the same layout as the HUD skill slots.
                for (int idx = 0; idx < 4; idx++) {
                    drawText(itemNames[idx + 3], layout.listLayout[2], layout.listLayout[3] + idx * 35 + 20, colorTable[2], 36);
                    for (int sub = 0; sub < 4; sub++) {
                        canvas.drawImage(backgroundImages[10], 110 + sub * 30, layout.listLayout[3], 0, 0, idx * 35);
                        canvas.drawImage(skillImages[(idx << 2) + sub], 110 + sub * 30, layout.listLayout[3] + idx * 35, 0, 1, 1);
                    }
                }
                if (cursorX2 > 0 && blinkPhase < 2) {
                    canvas.drawImage(backgroundImages[11], 110 + cursorY * 30, layout.listLayout[3] + 35 * selectedIndex, 0, -2, -2);
                }
                drawBorder(layout.infoRect, 0, 0);
                // Hint index is `selectedIndex * 4 + cursorY`, so row 2, column 1 reads
                // `skillDescriptions[9]`. `skillDescriptions` needs 16 entries.
                drawWrappedTextRange(graphics, skillDescriptions[(selectedIndex << 2) + cursorY], layout.infoRect[0] + 4, layout.infoRect[1] + 4, layout.infoRect[2] - 8, 0, 3, 0xffffff, 20);
                break;
            case 10:
                if (cursorX2 == 0) {
                    drawMenuPanels(3, blinkPhase);
                } else {
                    drawMenuPanels(3, 0);
                }
                switch (cursorX2) {
                    case 0:
                    case 1:
                        if (cursorX2 == 1) {
                            drawRect(layout.selectionLayout[0] - 2, layout.selectionLayout[1] + cursorY * 30 - 3, layout.selectionLayout[2], layout.selectionLayout[3] + 2, layout.selectionLayout[4]);
                            fillRect(layout.selectionLayout[0] - 1, layout.selectionLayout[1] - 2 + cursorY * 30, layout.selectionLayout[2] - 2, layout.selectionLayout[3], layout.selectionLayout[5]);
                        }
                        // Only quests with a positive state are drawn, but each stays on its own
                        // 30-pixel row. Hidden quests leave gaps, and `cursorY` counts raw
                        // indices.
                        for (int idx = 0; idx < questStates.length; idx++) {
                            if (questStates[idx] > 0) {
                                drawText(questTitles[idx], layout.selectionLayout[0] + 5, layout.selectionLayout[1] + idx * 30, colorTable[2], 20);
                                drawText(questStatusNames[questStates[idx]], layout.selectionLayout[0] + layout.selectionLayout[2] - 5, layout.selectionLayout[1] + idx * 30, colorTable[8], 24);
                            }
                        }
                        break screen;
                    case 2:
                    case 3:
                        drawText(questTitles[cursorY], 120, layout.selectionLayout[1], colorTable[2], 17);
                        drawWrappedTextRange(graphics, descriptions[cursorY], 10, layout.selectionLayout[1] + 30, 220, 0, 4, colorTable[8], 0);
                        // Each target is either an item id below 100, counted from `world.items`,
                        // or 100 or more, drawn from `extraFrames[id - 105]` and counted with
                        // `killCount`. Counts are capped at the requirement, so owning 7 of 5 shows
                        // 5/5.
                        for (int idx = 0; idx < questTargets[cursorY].length; idx++) {
                            if (questTargets[cursorY][idx] < 100) {
                                if (questTargets[cursorY][idx] >= 35 && questTargets[cursorY][idx] <= 36) {
                                    canvas.drawImage(canvas.sprites.frames[30], layout.listLayout[2], layout.selectionLayout[1] + 80, 0, 1, idx * 27);
                                } else if (questTargets[cursorY][idx] >= 37 || questTargets[cursorY][idx] == 34) {
                                    canvas.drawImage(canvas.sprites.frames[37], layout.listLayout[2], layout.selectionLayout[1] + 80, 0, 1, idx * 27);
                                } else {
                                    canvas.drawImage(canvas.sprites.frames[questTargets[cursorY][idx]], layout.listLayout[2], layout.selectionLayout[1] + 80, 0, 1, idx * 27);
                                }
                                drawText(itemNames[questTargets[cursorY][idx]], layout.listLayout[4], layout.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                if (canvas.world.items[questTargets[cursorY][idx]] > questAmounts[cursorY][idx]) {
                                    drawText(new StringBuffer().append(questAmounts[cursorY][idx]).append("/").append(questAmounts[cursorY][idx]).toString(), layout.listLayout[6], layout.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                } else {
                                    drawText(new StringBuffer().append(canvas.world.items[questTargets[cursorY][idx]]).append("/").append(questAmounts[cursorY][idx]).toString(), layout.listLayout[6], layout.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                }
                            } else {
                                canvas.drawImage(canvas.sprites.extraFrames[questTargets[cursorY][idx] - 105], layout.listLayout[2], layout.selectionLayout[1] + 80, 0, 1, idx * 27);
                                drawText("鬼子兵", layout.listLayout[4], layout.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                if (killCount > questAmounts[cursorY][idx]) {
                                    drawText(new StringBuffer().append(questAmounts[cursorY][idx]).append("/").append(questAmounts[cursorY][idx]).toString(), layout.listLayout[6], layout.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                } else {
                                    drawText(new StringBuffer().append(killCount).append("/").append(questAmounts[cursorY][idx]).toString(), layout.listLayout[6], layout.selectionLayout[1] + idx * 27 + 80, colorTable[2], 0);
                                }
                            }
                        }
                        if (cursorX2 == 3) {
                            drawFrames(layout.dialogRect, -80, 2, 7);
                            drawText("接到新任务", 120, layout.dialogRect[1] - 50, colorTable[8], 17);
                        }
                        break screen;
                    default:
                        break screen;
                }
            case 11:
                for (int idx = 0; idx < 4; idx++) {
                    // Four nested fills, each one pixel smaller on every side, build a bordered
                    // panel from `bgColors[0]` outwards to `bgColors[3]` inside.
                    fillRect(menuPanelRect[0] + idx, menuPanelRect[1] + idx, menuPanelRect[2] - (idx << 1), menuPanelRect[3] - (idx << 1), bgColors[idx]);
                }
                // Menu of `menuLayout[0]` buttons spaced `menuLayout[1]` apart. The row equal to
                // `panelIndex` uses the highlight colour `menuLayout[7]` only while `blinkPhase` is
                // below 3.
                for (int idx = 0; idx < menuLayout[0]; idx++) {
                    if (panelIndex == idx && blinkPhase < 3) {
                        fillRect(menuLayout[2], menuLayout[3] + idx * menuLayout[1], menuLayout[4], menuLayout[5], menuLayout[7]);
                    } else {
                        fillRect(menuLayout[2], menuLayout[3] + idx * menuLayout[1], menuLayout[4], menuLayout[5], menuLayout[6]);
                    }
                    canvas.drawImage(textImages[idx + 5], 120, menuLayout[3] + 4, 17, 0, idx * menuLayout[1]);
                }
                drawButtonLabels(2);
                return;
            case 12:
                drawFrame();
                return;
            case 13:
                // After the intro runs out, loading progress is shown as `canvas.level * 4` percent,
                // so level 10 reads 40%. Stages 17 and 18 show a fixed caption, and other stages
                // show `loadingTips[loadingTipIndex]` once the level passes 1 and the index fits.
                if (introTick >= introLength) {
                    drawBox(canvas.level << 2, 1);
                    drawText(new StringBuffer().append("读取：").append(canvas.level << 2).append("%").toString(), 120, 220, colorTable[6], 17);
                    if (canvas.stageNo == 17) {
                        drawText("南京城中", 120, 100, colorTable[6], 17);
                        return;
                    } else if (canvas.stageNo == 18) {
                        drawText("到达第二层", 120, 100, colorTable[6], 17);
                        return;
                    } else {
                        if (canvas.level > 1 && loadingTips != null && loadingTipIndex < loadingTips.length) {
                            drawWrappedTextRange(graphics, loadingTips[loadingTipIndex], 30, 100, 180, 0, 5, colorTable[6], 0);
                            return;
                        }
                        return;
                    }
                }
                fillRect(0, 0, 240, 320, 0);
                // Even pages 0, 2 and 4 type out `prologueTexts[cursorX2 / 2]` progressively from
                // `introTick`, with a skip prompt until tick 290. Odd pages 1, 3 and 5 show texts
                // 0 to 2 in full with a continue prompt, and page 6 shows text 3 centred.
                switch (cursorX2) {
                    case 0:
                    case 2:
                    case 4:
                        if (prologueTexts != null && introTick > 2) {
                            drawWrappedText(graphics, prologueTexts[cursorX2 == 0 ? 0 : cursorX2 / 2], 10, 20, 220, 0, 25, 0xffffff, 0, introTick / 2 - 1);
                            if (introTick < 290) {
                                drawText("按5键跳过", 120, 315, colorTable[6], 33);
                            }
                        }
                        break;
                    case 1:
                        if (prologueTexts != null) {
                            drawWrappedTextRange(graphics, prologueTexts[0], 10, 20, 220, 0, 20, 0xffffff, 0);
                        }
                        drawText("按5键继续", 120, 315, colorTable[6], 33);
                        break;
                    case 3:
                        if (prologueTexts != null) {
                            drawWrappedTextRange(graphics, prologueTexts[1], 10, 20, 220, 0, 20, 0xffffff, 0);
                        }
                        drawText("按5键继续", 120, 315, colorTable[6], 33);
                        break;
                    case 5:
                        if (prologueTexts != null) {
                            drawWrappedTextRange(graphics, prologueTexts[2], 10, 20, 220, 0, 20, 0xffffff, 0);
                        }
                        drawText("按5键继续", 120, 315, colorTable[6], 33);
                        break;
                    case 6:
                        drawText(prologueTexts[3], 120, 160, colorTable[6], 33);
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
                // append the fixed prices `goldPrices[1]` (50000) and `goldPrices[7]` (1000) after their
                // text, with buy and cancel labels.
                switch (subState) {
                    case 1:
                    case 3:
                        fillRect(0, 0, 240, 320, 0);
                        drawText(eventTexts[subState], 120, 160, colorTable[8], 17);
                        return;
                    case 2:
                    case 9:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, eventTexts[subState], layout.dialogRect[0] + 5, layout.dialogRect[1] - 45, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    case 4:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawText(new StringBuffer().append(eventTexts[subState]).append(goldPrices[1]).toString(), 120, layout.dialogRect[1] - 70, colorTable[8], 17);
                        drawText("购买", layout.dialogRect[0] + 4, layout.dialogRect[1] - 40, colorTable[8], 20);
                        drawText("取消", layout.dialogRect[0] + layout.dialogRect[2] - 4, layout.dialogRect[1] - 40, colorTable[8], 24);
                        return;
                    case 5:
                    case 6:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, eventTexts[subState], layout.dialogRect[0] + 5, layout.dialogRect[1] - 75, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    case 7:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, eventTexts[subState], layout.dialogRect[0] + 5, layout.dialogRect[1] - 75, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    case 8:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawText(new StringBuffer().append(eventTexts[subState]).append(goldPrices[7]).toString(), 120, layout.dialogRect[1] - 70, colorTable[8], 17);
                        drawText("购买", layout.dialogRect[0] + 4, layout.dialogRect[1] - 40, colorTable[8], 20);
                        drawText("取消", layout.dialogRect[0] + layout.dialogRect[2] - 4, layout.dialogRect[1] - 40, colorTable[8], 24);
                        return;
                    case 10:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawText(eventTexts[0], 120, 160, colorTable[8], 17);
                        return;
                    case 12:
                    case 13:
                        fillRect(0, 0, 240, 320, 0);
                        drawText(shopTexts[1], 120, 160, colorTable[8], 17);
                        return;
                    case 14:
                        fillRect(0, 0, 240, 320, 0);
                        drawText(shopTexts[2], 120, 160, colorTable[8], 17);
                        return;
                    case 15:
                        fillRect(0, 0, 240, 320, 0);
                        drawWrappedTextRange(graphics, shopTexts[3], layout.dialogRect[0] + 5, layout.dialogRect[1] - 75, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    case 16:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawWrappedTextRange(graphics, "得到军事布防图和武藏军刀一把", layout.dialogRect[0] + 5, layout.dialogRect[1] - 45, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
                        return;
                    default:
                        return;
                }
            case 15:
                drawTitle(16);
                // One line of `contactInfo` per row, each `fontHeight + 1` pixels below the last,
                // starting at y 50.
                for (int idx = 0; idx < contactInfo.length; idx++) {
                    drawText(contactInfo[idx], 20, 50 + idx * (fontHeight + 1), 0xffffff, 0);
                }
                drawButtonLabels(1);
                return;
            case 16:
                drawTitle(15);
                for (int idx = 0; idx < helpText[helpPage].length; idx++) {
                    drawText(helpText[helpPage][idx], 20, 50 + idx * (fontHeight + 1), 0xffffff, 0);
                }
                // The back arrow appears from the second page on, and the forward arrow until the
                // last page. On page 0 of 3 only the right arrow shows and the counter reads 1/3.
                if (helpPage > 0) {
                    canvas.drawImage(iconImages[0], 2, 139, 0, 0, 0);
                }
                if (helpPage < helpText.length - 1) {
                    canvas.drawImage(iconImages[1], 222, 139, 0, 0, 0);
                }
                drawText(new StringBuffer().append(helpPage + 1).append("/").append(helpText.length).toString(), 120, 316, 0xffffff, 33);
                drawButtonLabels(1);
                return;
            case 17:
                drawTitle(14);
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
                drawButtonLabels(2);
                return;
            case 20:
                if (cursorX2 == 0) {
                    drawMenuPanels(0, blinkPhase);
                } else {
                    drawMenuPanels(0, 0);
                }
                drawFrames(portraitFrame, 0, 5, 7);
                canvas.drawImage(cellImages[0], portraitFrame[0], portraitFrame[1], 0, 3, 3);
                drawText(new StringBuffer().append("等级: ").append(canvas.world.cells[0][0].stats[9]).toString(), portraitFrame[0] + 4, portraitFrame[1] + portraitFrame[3] + 5, colorTable[2], 0);
                if (cursorX2 == 1) {
                    // Sub-screen 1 highlights stat row `cursorY`, and the description panel below
                    // follows the same `cursorY`.
                    fillRect(97, statLayout[3] + statLayout[1] * cursorY - 1, 65, 26, highlightColors[0]);
                    fillRect(98, statLayout[3] + statLayout[1] * cursorY, 63, 24, highlightColors[1]);
                }
                for (int idx = 0; idx < 4; idx++) {
                    // Rows 0 and 1 add three per allocated point, and rows 2 and 3 add one per
                    // `heroPointsPerStep` step (two points). For example, 4 points on row 0 show the
                    // base plus 12, and 5 points on row 2 show the base plus 2.
                    if (pendingPoints[4][idx] >= heroPointsPerStep[idx]) {
                        if (idx > 1) {
                            drawText(new StringBuffer().append(statLabels[idx]).append(baseStats[idx] + pendingPoints[4][idx] / heroPointsPerStep[idx]).toString(), statLayout[2], statLayout[3] + statLayout[1] * idx, colorTable[2], 0);
                        } else {
                            drawText(new StringBuffer().append(statLabels[idx]).append(baseStats[idx] + pendingPoints[4][idx] * 3).toString(), statLayout[2], statLayout[3] + statLayout[1] * idx, colorTable[2], 0);
                        }
                    } else {
                        drawText(new StringBuffer().append(statLabels[idx]).append(baseStats[idx]).toString(), statLayout[2], statLayout[3] + statLayout[1] * idx, colorTable[2], 0);
                    }
                    fillRect(188, statLayout[3] + statLayout[1] * idx, 28, 20, highlightColors[1]);
                    drawText(new StringBuffer().append("").append(pendingPoints[4][idx]).toString(), 202, statLayout[3] + statLayout[1] * idx, colorTable[8], 17);
                    canvas.drawImage(iconImages[2], 170, statLayout[3] + statLayout[1] * idx, 0, 0, 3);
                    canvas.drawImage(iconImages[3], 220, statLayout[3] + statLayout[1] * idx, 0, 0, 3);
                }
                drawText(new StringBuffer().append("当前血量： ").append(canvas.world.cells[0][0].stats[5]).toString(), weaponStatLayout[0], weaponStatLayout[1], colorTable[2], 0);
                drawText(new StringBuffer().append("当前技力： ").append(canvas.world.cells[0][0].stats[7]).toString(), weaponStatLayout[0], weaponStatLayout[1] + statLayout[1], colorTable[2], 0);
                drawText(new StringBuffer().append("升级所需经验： ").append(canvas.world.levels[4]).append("/").append(canvas.world.expNeeded[4]).toString(), weaponStatLayout[0], weaponStatLayout[1] + (statLayout[1] << 1), colorTable[2], 0);
                drawText(new StringBuffer().append("剩余点数： ").append(freePoints[4]).toString(), weaponStatLayout[0], weaponStatLayout[1] + statLayout[1] * 3, colorTable[10], 0);
                drawText(new StringBuffer().append("金币: ").append(canvas.world.items[42]).toString(), weaponStatLayout[2] + 15, weaponStatLayout[3] + statLayout[1] * 3, colorTable[2], 0);
                drawBorder(layout.infoRect, 0, 0);
                drawWrappedTextRange(graphics, attributeNames[0][cursorY], layout.infoRect[0] + 4, layout.infoRect[1] + 8, layout.infoRect[2] - 8, 0, 3, colorTable[8], 20);
                if (cursorX2 == 2) {
                    drawFrames(layout.dialogRect, -80, 2, 7);
                    drawText("属性点加到主角属性中", 120, layout.dialogRect[1] - 50, colorTable[8], 17);
                }
                drawButtonLabels(2);
                return;
            case 21:
                // Only the message box is drawn for this state. With `cursorX2` at 0 or above it
                // draws nothing and skips the footer.
                if (cursorX2 < 0) {
                    drawRect(boxRect[0], boxRect[1], boxRect[2], boxRect[3], boxRect[4]);
                    drawRect(boxRect[0] + 1, boxRect[1] + 1, boxRect[2] - 2, boxRect[3] - 2, boxRect[5]);
                    for (int idx = 0; idx < 5; idx++) {
                        canvas.drawImage(backgroundImages[2], boxRect[0], boxRect[1], 0, 2 + idx * 44, 2);
                    }
                    canvas.drawImage(cellImages[labelRow + 1], boxRect[0], boxRect[1], 40, boxRect[2] - 4, 4);
                    drawWrappedTextRange(graphics, labelRows[labelRow][labelColumn], boxRect[0] + 4, boxRect[1] + 4, boxRect[2] - 8, lineOffset, 4, colorTable[7], 0);
                    drawEntry(5, 120, 318);
                    return;
                }
                return;
            case 22:
                switch (cursorX2) {
                    case 0:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawText(dialogTexts[3], 120, layout.dialogRect[1] - 60, colorTable[8], 17);
                        return;
                    case 1:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawText(dialogTexts[4], 120, layout.dialogRect[1] - 60, colorTable[8], 17);
                        return;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        // Pages 2 to 6 read `dialogTexts[5]` to `dialogTexts[9]`, after the fixed
                        // prompts at indices 3 and 4.
                        drawWrappedTextRange(graphics, dialogTexts[3 + cursorX2], layout.dialogRect[0] + 5, layout.dialogRect[1] - 70, layout.dialogRect[2] - 10, 0, 2, colorTable[8], 20);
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
                canvas.drawImage(backgroundImages[0], 0, 0, 0, 0, 0);
                // The header text's x is `240 - tickerOffset`, so it moves left as `tickerOffset` grows.
                // The chapter picture is hidden while `blinkPhase` is 2 or more, or when no chapter
                // images are loaded.
                drawText(chapterTitles[4], 240 - tickerOffset, 13, colorTable[1], 20);
                drawText(chapterTitles[chapterIndex], 120, 43, colorTable[1], 17);
                if (blinkPhase < 2 && mapImages != null) {
                    canvas.drawImage(mapImages[chapterIndex], chapterPositions[chapterIndex << 1], chapterPositions[(chapterIndex << 1) + 1], 0, 0, 0);
                }
                switch (cursorX2) {
                    case 2:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawText("需要开启上一关卡", 120, layout.dialogRect[1] - 50, colorTable[8], 17);
                        break;
                    case 3:
                    case 4:
                        drawFrames(layout.dialogRect, -80, 2, 7);
                        drawText("还有事情没有做完", 120, layout.dialogRect[1] - 50, colorTable[8], 17);
                        break;
                    default:
                        break;
                }
                drawButtonLabels(2);
                return;
            default:
                return;
        }
        // Reached only through a state-level `break`: state 2 except popup 10, state 9, and state
        // 10 through `break screen`.
        drawButtonLabels(2);
    }

}
