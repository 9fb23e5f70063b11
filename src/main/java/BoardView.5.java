/*
 * Turns key input into moves through a set of menu screens, one frame per processInput call. The
 * call switches on state, and inside most states on cursorX2 as a sub-step, then updates cursor
 * fields and writes results into canvas (screen, world stock, tile stats, saves), so the next
 * frame's drawing and input see them. Points move one at a time between a free pool (freePoints)
 * and per-category spends (pendingPoints, mirrored in placedPoints), then are committed into tile
 * inventory or stats at fixed rates; a list screen uses or trades stock against the balance in
 * world.stock[42]. Held keys repeat a change once holdCounter passes 10.
 */
import javax.microedition.lcdui.Image;

/**
 * All menu state lives in these fields and survives between frames; processInput reads and
 * rewrites them on every call and calls helpers such as refreshSlots, loadGame, setLayout,
 * resetCounters and loadHelp at fixed points.
 */
public final class BoardView {
    /**
     * Links this class to the rest of the game: processInput changes canvas.screen together with
     * state, spends and refunds through canvas.world.stock and tile stats, and checks
     * canvas.saves.unlocks before allowing some actions.
     */
    GameContext canvas;
    private ScreenHost camera;
    private Panel layout;
    Image[] backgroundImages;
    private Image[] iconImages;
    private Image[] textImages;
    private Image[] mapImages;
    private Image[] skillImages;
    private Image[] animationImages;
    private int[][] digitSizes = {{9, 9}, {8, 9}, {8, 8}, {7, 10}, {5, 7}, {7, 7}};
    /**
     * Chooses which branch of processInput runs; the values handled are 0 to 17, 20, 21 and 23 to
     * 25, and any other value reaches the default branch and ignores all keys. Most branches also
     * use cursorX2 as a sub-step within the screen.
     */
    int state;
    Image[] logoImages;
    /**
     * Row or character index whose range depends on state: 0 to 41 for the list of state 2 (six
     * per row), 0 to 3 for character picks in states 6 and 9, and 0 to itemIds.length - 1 in state
     * 7. Most screen changes reset it to 0.
     */
    int selectedIndex;
    /**
     * Quantity chosen per row in state 7, kept between 0 and 99. It is allocated with one zeroed
     * entry per itemIds element when state 11 opens state 7, and set to null when state 7 leaves
     * for the main screen, so it is only valid while state 7 is active.
     */
    int[] buyCounts;
    /**
     * Item ids for the rows of state 7, paired by index with activeCosts and buyCounts; state 11
     * points it at tabIndices and activeCosts at altCosts, so both share those arrays rather than
     * holding copies.
     */
    int[] itemIds;
    int[] tabIndices = {0, 1, 2};
    int[] activeCosts;
    int[] baseCosts = {20, 20, 10};
    /**
     * Per-unit prices for the three rows of state 7, used through activeCosts.
     */
    private int[] altCosts = {40, 40, 20};
    /**
     * Prices in the stock[42] balance, read two ways: goldPrices[id - 4] for an item id in state 2
     * sub-step 10, so id 4 costs the first entry, 30000, and fixed entries 1 and 7 in state 14.
     * Every purchase checks that stock[42] already holds at least the price before subtracting it.
     */
    int[] goldPrices = {30000, 50000, 80000, 100, 20000, 500, 40000, 1000, 1500, 60000, 2000, 2500, 4000, 80000, 6000, 8000,
            10000, 15000, 20000, 30000, 40000, 50000, 60000, 90000, 200, 100, 100, 300, 600, 400, 800, 2000, 3000, 1500,
            4000};
    /**
     * Unit sell value per item id, indexed directly by itemSlots[selectedIndex]; the quantity screen
     * multiplies it by quantity into coins. A zero entry ends a sale at sub-step 13 with nothing
     * changed, which applies to ids 3 to 6, 28 and 36.
     */
    private int[] itemPrices = {4, 4, 2, 0, 0, 0, 0, 20, 100, 200, 300, 400, 500, 800, 1200, 1600, 2000, 3000, 4000, 6000, 8000,
            10000, 12000, 14000, 4000, 8000, 12000, 16000, 0, 40, 20, 20, 60, 120, 80, 160, 0, 400, 600, 300, 800};
    /**
     * Quantity picked on the sell screen. Key changes keep it between 1 and the item's stock, but
     * entering the screen sets it to 1 and then lowers it, so it starts at 0 with coins 0.
     */
    private int quantity;
    /**
     * Price total for the current screen: price times quantity in state 2, the fee compared with
     * stock[42] in state 6, and the amount taken from stock[42] when state 7 is confirmed. States
     * 6 and 7 only read it in this method.
     */
    private int coins;
    /**
     * Counts consecutive frames a repeat key is held, capped at 20. Changes repeat only once it is
     * above 10, so the first ten frames of a hold do nothing beyond the single press, and any
     * frame with neither repeat key held resets it to 0.
     */
    private int holdCounter = 0;
    /**
     * Tenths of the limit restored per use of item 0 or 1 in state 2: with 3 and a limit of 200,
     * one use adds 3 * 200 / 10 = 60 before the result is clamped to the limit.
     */
    int healFactor = 3;
    /**
     * Maps each list row of state 2 to an item id; -1 marks an empty row that cannot be opened.
     * The id indexes itemPrices and canvas.world.stock directly, and goldPrices and
     * levelRequirements after subtracting 4.
     */
    int[] itemSlots;
    private int mode;
    /**
     * Holds the two items chosen in state 2: entry 0 receives an id from 3 to 6, entry 1 an id
     * from 7 to 27.
     */
    int[] equippedIds;
    private int tickerOffset;
    /**
     * Minimum value of tiles[0][0].stats[9] needed to use an item, indexed by id - 4: id 5 reads
     * entry 1, so it needs 20. Ids 7 to 27 reach entries 3 to 23, the last entry.
     */
    private int[] levelRequirements = {1, 20, 30, 1, 10, 20, 20, 1, 30, 30, 40, 40, 40, 60, 60, 60, 80, 80, 80, 99, 1, 10, 20, 30};
    int scrollOffset;
    int subState;
    private int actionState = 0;
    private short[][] cellGrid;
    private int cellCol;
    int cellRow;
    int dialogIndex;
    private boolean closed = false;
    /**
     * Free points per owner: entries 0 to 3 belong to the characters whose tiles start at index
     * 40, entry 4 to tiles[0][0]. Single moves shift one point between this pool and pendingPoints, so
     * their sum per owner stays the same until a commit or refund.
     */
    int[] freePoints = {0, 0, 0, 0, 0};
    /**
     * Points placed per owner and category but not yet committed. A commit turns whole groups into
     * inventory units or stats and leaves only the remainder here.
     */
    int[][] pendingPoints = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Running total of points placed per owner and category. It changes with pendingPoints on every
     * move but is not reduced by a commit, so state 6 can undo everything bought and return the
     * whole total to freePoints.
     */
    int[][] placedPoints = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    private int helpPage;
    private String[][] helpText;
    private String[] buttonLabels;
    String[] endingTexts;
    String[][] labelRows;
    String[][] actionTable;
    String hintText;
    private int lineCount;
    /**
     * Paging position in text shown four at a time: each confirm adds 4 until lineOffset >=
     * lineCount - 4, then it returns to 0 and the screen moves on. With lineCount 10 the offsets
     * are 0, 4 and 8, and the press at 8 ends paging.
     */
    private int lineOffset;
    short cooldown;
    private int chapterIndex;
    private int[] stageIds;
    private int[] stageUnlockIds;
    private int menuChoice;
    private int maxMenuChoice;
    byte direction;
    private int returnTarget;
    private int introTick;
    private int introLength;
    private int loadProgress;
    private int actionIndex;
    private int phaseStep;
    int volume;
    int cursorX2;
    int cursorY;
    int frame;
    private byte currentCharacter;
    /**
     * Category index 0 to 3 on the allocation row of state 1; it is reset to 0 whenever the cursor
     * enters that row from the character row.
     */
    byte categoryIndex;
    /**
     * Row in the state 11 menu, from 0 to menuLayout[0] - 1.
     */
    int panelIndex;
    private int[] menuLayout;
    /**
     * Quest states for state 10: the cursor moves onto a quest only when its entry is above 0, and a
     * quest is confirmed only when it is 1 or 2.
     */
    int[] questStates;
    /**
     * Pairs compared first against second; a check passes once entry [0] has reached entry [1].
     * State 4 reads the pair at index lives and state 25 reads pair 5.
     */
    short[][] animationFrames;
    /**
     * Used as a row index from 0 to 3 in state 4 rather than as a count; most exits to the main
     * screen reset it to 0.
     */
    int lives;
    /**
     * returnScreen and returnState keep canvas.screen and state from before state 11 opened
     * another screen; state 4 sub-steps 9 and 10 write them back, and restore cursorX2 and cursorY
     * from returnCursorX and returnCursorY.
     */
    int returnScreen;
    int returnState;
    private int returnCursorX;
    private int returnCursorY;

    /**
     * Runs once per frame and handles only the branch for the current state; every path either
     * returns or leaves the outer switch labelled input, and since nothing follows that switch,
     * break input and return have the same effect. dlet is used only to end the application from
     * the title menu.
     */
    public final void processInput(gameMIDlet dlet) {
        input: switch (state) {
            case 0:
                // Keys are ignored until tiles[0][0].stats[5] is above 0. Mask 65536 opens the
                // state 11 menu and mask 131072 the state 20 allocation screen; both set screen 3,
                // clear the cursor fields and call world.open(0, 2) before returning.
                if (canvas.world.tiles[0][0].stats[5] > 0) {
                    if (Keys.pressed(65536)) {
                        canvas.screen = 3;
                        state = 11;
                        panelIndex = 0;
                        cursorX2 = 0;
                        cursorY = 0;
                        lives = 0;
                        canvas.world.open(0, 2);
                        return;
                    }
                    if (Keys.pressed(131072)) {
                        canvas.screen = 3;
                        state = 20;
                        cursorX2 = 0;
                        selectedIndex = 0;
                        canvas.world.resetSelection();
                        panelIndex = 0;
                        cursorY = 0;
                        lives = 0;
                        canvas.world.open(0, 2);
                        return;
                    }
                }
                break;
            case 1:
                // In state 1, cursorX2 is the row: 0 is the header, 1 picks the character, 2 picks
                // a category through categoryIndex, 3 is shown after a commit. Mask 4100 moves back one
                // row, but on row 2 it first steps categoryIndex down while categoryIndex is above 0.
                if (Keys.pressed(4100)) {
                    switch (cursorX2) {
                        case 1:
                            cursorX2 = 0;
                            break;
                        case 2:
                            if (categoryIndex > 0) {
                                categoryIndex--;
                                break;
                            }
                            cursorX2 = 1;
                            categoryIndex = 0;
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(8448)) {
                    switch (cursorX2) {
                        case 0:
                            cursorX2++;
                            break;
                        case 1:
                            cursorX2++;
                            categoryIndex = 0;
                            break;
                        case 2:
                            if (categoryIndex < 3) {
                                categoryIndex++;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(16400)) {
                    switch (cursorX2) {
                        case 0:
                            state = 20;
                            break;
                        case 1:
                            if (currentCharacter > 0) {
                                currentCharacter--;
                            }
                            break;
                        case 2:
                            if (pendingPoints[currentCharacter][categoryIndex] > 0) {
                                freePoints[currentCharacter]++;
                                pendingPoints[currentCharacter][categoryIndex]--;
                                placedPoints[currentCharacter][categoryIndex]--;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(32832)) {
                    switch (cursorX2) {
                        case 0:
                            state = 9;
                            break;
                        case 1:
                            if (currentCharacter < 3) {
                                currentCharacter++;
                            }
                            break;
                        case 2:
                            if (freePoints[currentCharacter] > 0) {
                                freePoints[currentCharacter]--;
                                pendingPoints[currentCharacter][categoryIndex]++;
                                placedPoints[currentCharacter][categoryIndex]++;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        case 0:
                            cursorX2++;
                            break;
                        case 1:
                            cursorX2++;
                            categoryIndex = 0;
                            break;
                        case 2:
                            // A commit needs at least one category to reach its group size, 2, 5,
                            // 10 and 5 in order; otherwise the press does nothing and the cursor
                            // stays on row 2.
                            if (pendingPoints[currentCharacter][0] <= 1 && pendingPoints[currentCharacter][1] <= 4
                                    && pendingPoints[currentCharacter][2] <= 9 && pendingPoints[currentCharacter][3] <= 4) {
                                break;
                            }
                            cursorX2++;
                            // spent points turn into inventory units at fixed rates
                            if (pendingPoints[currentCharacter][0] > 1) {
                                // Integer division buys whole units and the modulo keeps the
                                // remainder: with 7 points in category 0, inventory[0] gains 3 and
                                // 1 point stays in pendingPoints. placedPoints keeps all 7 so a later
                                // refund can see them.
                                canvas.world.tiles[40 + currentCharacter][0].inventory[0] += pendingPoints[currentCharacter][0] / 2;
                                pendingPoints[currentCharacter][0] %= 2;
                            }
                            if (pendingPoints[currentCharacter][1] > 4) {
                                canvas.world.tiles[40 + currentCharacter][0].inventory[3] += pendingPoints[currentCharacter][1] / 5;
                                pendingPoints[currentCharacter][1] %= 5;
                            }
                            if (pendingPoints[currentCharacter][2] > 9) {
                                canvas.world.tiles[40 + currentCharacter][0].inventory[4] += pendingPoints[currentCharacter][2] / 10;
                                pendingPoints[currentCharacter][2] %= 10;
                            }
                            if (pendingPoints[currentCharacter][3] > 4) {
                                canvas.world.tiles[40 + currentCharacter][0].inventory[5] += pendingPoints[currentCharacter][3] / 5;
                                pendingPoints[currentCharacter][3] %= 5;
                            }
                            break;
                        case 3:
                            cursorX2 = 2;
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(131072)) {
                    switch (cursorX2) {
                        case 0:
                            canvas.screen = 2;
                            state = 0;
                            break;
                        case 1:
                            cursorX2--;
                            break;
                        case 2:
                            cursorX2--;
                            break;
                        case 3:
                            cursorX2--;
                            break;
                        default:
                            break;
                    }
                }
                // holding a key repeats the change after a short delay
                if (Keys.held(32832)) {
                    // Only row 2 repeats. The return after this switch skips the reset of
                    // holdCounter below, so the count keeps rising while the key stays down and
                    // the move repeats every frame after the tenth.
                    switch (cursorX2) {
                        case 2:
                            if (holdCounter < 20) {
                                holdCounter++;
                            }
                            if (freePoints[currentCharacter] > 0 && holdCounter > 10) {
                                freePoints[currentCharacter]--;
                                pendingPoints[currentCharacter][categoryIndex]++;
                                placedPoints[currentCharacter][categoryIndex]++;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.held(16400)) {
                    switch (cursorX2) {
                        case 2:
                            if (holdCounter < 20) {
                                holdCounter++;
                            }
                            if (pendingPoints[currentCharacter][categoryIndex] > 0 && holdCounter > 10) {
                                freePoints[currentCharacter]++;
                                pendingPoints[currentCharacter][categoryIndex]--;
                                placedPoints[currentCharacter][categoryIndex]--;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Reached only on a frame with neither repeat key held, which restarts the delay
                // for the next hold.
                holdCounter = 0;
                return;
            case 2:
                // State 2 is a list of item rows with sub-steps in cursorX2: 0 header, 1 list, 2
                // action choice through cursorY, 4 quantity, and the rest show a result until
                // confirm or back returns to the list. Mask 16400 lowers the list index or the
                // quantity; the quantity stops at 1 and coins is recomputed as price times
                // quantity.
                if (Keys.pressed(16400)) {
                    switch (cursorX2) {
                        case 0:
                            state = 10;
                            break;
                        case 1:
                            if (selectedIndex > 0) {
                                selectedIndex--;
                            }
                            break;
                        case 4:
                            if (quantity > 1) {
                                quantity--;
                                coins = itemPrices[itemSlots[selectedIndex]];
                                coins *= quantity;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(32832)) {
                    switch (cursorX2) {
                        case 0:
                            state = 4;
                            break;
                        case 1:
                            // The list holds 42 rows, indices 0 to 41.
                            if (selectedIndex < 41) {
                                selectedIndex++;
                            }
                            break;
                        case 4:
                            if (quantity < canvas.world.stock[itemSlots[selectedIndex]]) {
                                quantity++;
                                coins = itemPrices[itemSlots[selectedIndex]];
                                coins *= quantity;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(4100)) {
                    switch (cursorX2) {
                        case 1:
                            // Rows hold six entries: mask 4100 moves back six, and from the first
                            // row (index 0 to 5) returns to the header with index 0.
                            if (selectedIndex > 5) {
                                selectedIndex -= 6;
                                break;
                            }
                            cursorX2 = 0;
                            selectedIndex = 0;
                            break;
                        case 2:
                            if (cursorY > 0) {
                                cursorY--;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(8448)) {
                    switch (cursorX2) {
                        case 0:
                            cursorX2 = 1;
                            selectedIndex = 0;
                            break;
                        case 1:
                            // Mask 8448 moves forward six and wraps past the end: 38 + 6 = 44, and
                            // 44 % 42 = 2.
                            selectedIndex += 6;
                            selectedIndex %= 42;
                            break;
                        case 2:
                            // On the action choice, mask 8448 picks the second option for ids up
                            // to 27, except that ids 3 to 6 keep the first; for higher ids cursorY
                            // is left as it was.
                            if (itemSlots[selectedIndex] <= 27) {
                                cursorY = 1;
                                if (itemSlots[selectedIndex] >= 3 && itemSlots[selectedIndex] <= 6) {
                                    cursorY = 0;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        case 0:
                            cursorX2 = 1;
                            selectedIndex = 0;
                            break;
                        case 1:
                            // Opening a row needs an index inside itemSlots and a non-empty row. With
                            // stock above 0 the action choice opens; with no stock, ids 4 to 6 go
                            // to sub-step 6 and other ids stay on the list.
                            if (selectedIndex < itemSlots.length && itemSlots[selectedIndex] != -1) {
                                if (canvas.world.stock[itemSlots[selectedIndex]] > 0) {
                                    cursorX2 = 2;
                                    break;
                                }
                                if (itemSlots[selectedIndex] > 3 && itemSlots[selectedIndex] <= 6) {
                                    cursorX2 = 6;
                                }
                            }
                            break;
                        case 2:
                            // cursorY 0 on an id up to 27 applies the item through one of four
                            // groups below; higher ids and cursorY 1 both open the quantity
                            // screen.
                            switch (cursorY) {
                                case 0:
                                    if (itemSlots[selectedIndex] <= 27) {
                                        cursorX2 = 3;
                                        // Ids 0 and 1 each refill a stat of tiles[0][0] against
                                        // its limit, since the index is 5 or 6 plus id * 2: id 0
                                        // uses stats[5] with limit stats[6], id 1 uses stats[7]
                                        // with limit stats[8]. A full stat ends at sub-step 7 and
                                        // no stock is used.
                                        if (itemSlots[selectedIndex] <= 1) {
                                            mode = itemSlots[selectedIndex];
                                            if (canvas.world.tiles[0][0].stats[5 + (itemSlots[selectedIndex] << 1)]
                                                    >= canvas.world.tiles[0][0].stats[6 + (itemSlots[selectedIndex] << 1)]) {
                                                cursorX2 = 7;
                                                break;
                                            }
                                            // Adds healFactor tenths of the limit, then clamps:
                                            // with a limit of 200 and a value of 150, 150 + 60 =
                                            // 210 is cut to 200. One unit of stock is used and
                                            // refreshSlots runs after the count changes.
                                            canvas.world.tiles[0][0].stats[5 + (itemSlots[selectedIndex] << 1)] += healFactor
                                                    * canvas.world.tiles[0][0].stats[6 + (itemSlots[selectedIndex] << 1)] / 10;
                                            if (canvas.world.tiles[0][0].stats[5 + (itemSlots[selectedIndex] << 1)]
                                                    > canvas.world.tiles[0][0].stats[6 + (itemSlots[selectedIndex] << 1)]) {
                                                canvas.world.tiles[0][0].stats[5 + (itemSlots[selectedIndex] << 1)] = canvas.world.tiles[0][0].stats[6
                                                        + (itemSlots[selectedIndex] << 1)];
                                            }
                                            canvas.world.stock[itemSlots[selectedIndex]]--;
                                            refreshSlots();
                                            break;
                                        }
                                        // Id 2 needs canvas.saves.unlocks[0][2] of at least 3,
                                        // otherwise sub-step 8 is shown. When allowed it uses one
                                        // unit, sets stage 0 and save slot 0, switches to screen 5
                                        // with loaded cleared, and calls loadGame.
                                        if (2 == itemSlots[selectedIndex]) {
                                            if (canvas.saves.unlocks[0][2] < 3) {
                                                cursorX2 = 8;
                                                break;
                                            }
                                            canvas.world.stock[itemSlots[selectedIndex]]--;
                                            refreshSlots();
                                            canvas.selectedStage = 0;
                                            canvas.saves.slot = 0;
                                            canvas.screen = 5;
                                            canvas.loaded = false;
                                            loadGame();
                                            break;
                                        }
                                        // Ids 3 to 6 select the active slot and set mode 2. Ids
                                        // above 3 also need tiles[0][0].stats[9] to reach
                                        // levelRequirements[id - 4], so id 4 needs 1 and id 6
                                        // needs 30.
                                        if (itemSlots[selectedIndex] >= 3 && itemSlots[selectedIndex] <= 6) {
                                            mode = 2;
                                            if (canvas.world.stock[itemSlots[selectedIndex]] < 1) {
                                                if (canvas.saves.unlocks[0][2] < 3) {
                                                    cursorX2 = 8;
                                                    break;
                                                }
                                                cursorX2 = 6;
                                                break;
                                            }
                                            if (itemSlots[selectedIndex] > 3 && levelRequirements[itemSlots[selectedIndex] - 4] > canvas.world.tiles[0][0].stats[9]) {
                                                cursorX2 = 9;
                                                break;
                                            }
                                            // The slot being left gets stats[1] = 6 and stats[20]
                                            // = 0 before selectedSlot changes; afterwards the new
                                            // slot copies stats[1] from tiles[0][0], which was
                                            // just set to 0. Running these steps in another order
                                            // would write to the wrong tile.
                                            canvas.world.tiles[40 + canvas.world.selectedSlot][0].stats[1] = 6;
                                            canvas.world.tiles[40 + canvas.world.selectedSlot][0].stats[20] = 0;
                                            equippedIds[0] = itemSlots[selectedIndex];
                                            // The slot number is id - 3, so id 3 gives slot 0 and
                                            // id 6 gives slot 3, matching the four character tiles
                                            // from index 40.
                                            canvas.world.selectedSlot = (byte) (equippedIds[0] - 3);
                                            canvas.world.tiles[0][0].stats[1] = 0;
                                            canvas.world.tiles[40 + canvas.world.selectedSlot][0].stats[1] = canvas.world.tiles[0][0].stats[1];
                                            break;
                                        }
                                        // Ids 7 to 27 set mode 3 and store the id in equippedIds[1]
                                        // once the level requirement passes; while canvas.trackId
                                        // is 5, only id 11 is accepted and other ids show sub-step
                                        // 14.
                                        if (itemSlots[selectedIndex] >= 7 && itemSlots[selectedIndex] <= 27) {
                                            mode = 3;
                                            if (levelRequirements[itemSlots[selectedIndex] - 4] > canvas.world.tiles[0][0].stats[9]) {
                                                cursorX2 = 9;
                                            } else if (canvas.trackId == 5 && itemSlots[selectedIndex] != 11) {
                                                cursorX2 = 14;
                                            } else {
                                                equippedIds[1] = itemSlots[selectedIndex];
                                            }
                                        }
                                        break;
                                    }
                                    // Reached for ids above 27 on the first option. quantity is set
                                    // to 1 and then lowered, so the quantity starts at 0 and coins
                                    // at 0 until mask 32832 raises it.
                                    cursorX2 = 4;
                                    quantity = 1;
                                    quantity--;
                                    coins = itemPrices[itemSlots[selectedIndex]];
                                    coins *= quantity;
                                    break;
                                case 1:
                                    cursorX2 = 4;
                                    quantity = 1;
                                    quantity--;
                                    coins = itemPrices[itemSlots[selectedIndex]];
                                    coins *= quantity;
                                    break;
                                default:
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
                            cursorX2 = 1;
                            break;
                        case 4:
                            // Confirming a sale: a zero price ends at sub-step 13 with no change.
                            // Otherwise coins goes into stock[42] and quantity units leave the
                            // item's stock; with price 20 and quantity 3, stock[42] gains 60.
                            if (itemPrices[itemSlots[selectedIndex]] == 0) {
                                cursorX2 = 13;
                                break;
                            }
                            cursorX2 = 5;
                            canvas.world.stock[42] += coins;
                            canvas.world.stock[itemSlots[selectedIndex]] -= quantity;
                            refreshSlots();
                            break;
                        case 6:
                            cursorX2 = 1;
                            break;
                        case 10:
                            // Buys an item with stock[42] at goldPrices[id - 4] and sets its stock
                            // to exactly 1 rather than adding to it; sub-step 12 shows when the
                            // balance is short.
                            if (canvas.world.stock[42] >= goldPrices[itemSlots[selectedIndex] - 4]) {
                                canvas.world.stock[42] -= goldPrices[itemSlots[selectedIndex] - 4];
                                canvas.world.stock[itemSlots[selectedIndex]] = 1;
                                cursorX2 = 11;
                                break;
                            }
                            cursorX2 = 12;
                            break;
                        case 12:
                        case 13:
                            cursorX2 = 1;
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(131072)) {
                    // Back returns every sub-step to the list, and the header to the main screen.
                    switch (cursorX2) {
                        case 0:
                            canvas.screen = 2;
                            state = 0;
                            break;
                        case 1:
                            cursorX2 = 0;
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
                            cursorX2 = 1;
                            break;
                        case 6:
                            cursorX2 = 1;
                            break;
                        case 12:
                        case 13:
                            cursorX2 = 1;
                            break;
                        default:
                            break;
                    }
                }
                // Held keys change only the quantity on sub-step 4, within the same bounds as
                // single presses, and recompute coins on each step.
                if (Keys.held(32832)) {
                    switch (cursorX2) {
                        case 4:
                            if (holdCounter < 20) {
                                holdCounter++;
                            }
                            if (quantity < canvas.world.stock[itemSlots[selectedIndex]] && holdCounter > 10) {
                                quantity++;
                                coins = itemPrices[itemSlots[selectedIndex]];
                                coins *= quantity;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.held(16400)) {
                    switch (cursorX2) {
                        case 4:
                            if (holdCounter < 20) {
                                holdCounter++;
                            }
                            if (quantity > 1 && holdCounter > 10) {
                                quantity--;
                                coins = itemPrices[itemSlots[selectedIndex]];
                                coins *= quantity;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                holdCounter = 0;
                return;
            case 3:
                // State 3 shows text: confirm pages through it four at a time via lineOffset, then
                // cellCol moves to the next entry of actionTable[cellRow]. After the last entry
                // closed is set and cellCol returns to 0; processInput never clears closed, so
                // confirm is ignored here from then on.
                if (Keys.pressed(327712) && !closed) {
                    if (lineOffset >= lineCount - 4) {
                        lineOffset = 0;
                        if (cellCol >= actionTable[cellRow].length - 1) {
                            closed = true;
                            cellCol = 0;
                            return;
                        }
                        cellCol++;
                        return;
                    }
                    lineOffset += 4;
                    return;
                }
                break;
            case 4:
                // State 4: mask 16400 on the header goes to state 2, while masks 4100 and 8448
                // move between the header and a row index kept in lives from 0 to 3.
                if (Keys.pressed(16400)) {
                    switch (cursorX2) {
                        case 0:
                            state = 2;
                            selectedIndex = 0;
                            cursorY = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(4100)) {
                    switch (cursorX2) {
                        case 1:
                            if (lives > 0) {
                                lives--;
                                break input;
                            }
                            cursorX2--;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(8448)) {
                    switch (cursorX2) {
                        case 0:
                            cursorX2++;
                            lives = 0;
                            break input;
                        case 1:
                            if (lives < 3) {
                                lives++;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        case 0:
                            cursorX2++;
                            lives = 0;
                            break input;
                        case 1:
                            // Confirm on a row goes to sub-step 2 when animationFrames[lives][0]
                            // has reached entry [1] and lives is 0 or 5, and to sub-step 3 in
                            // every other case.
                            if (animationFrames[lives][0] >= animationFrames[lives][1] && (lives == 0 || lives == 5)) {
                                cursorX2 = 2;
                                break input;
                            }
                            cursorX2 = 3;
                            break input;
                        case 2:
                            cursorX2 = 1;
                            break input;
                        case 9:
                            cursorX2 = 3;
                            break input;
                        // Sub-step 10, and 9 on back, returns to the screen and state saved in
                        // returnScreen and returnState, restoring the cursor from returnCursorX and
                        // returnCursorY.
                        case 10:
                            canvas.screen = returnScreen;
                            state = returnState;
                            cursorX2 = returnCursorX;
                            cursorY = returnCursorY;
                            lives = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(131072)) {
                    switch (cursorX2) {
                        case 0:
                            canvas.screen = 2;
                            state = 0;
                            cursorY = 0;
                            lives = 0;
                            break input;
                        case 1:
                            cursorX2 = 0;
                            break input;
                        case 2:
                            cursorX2 = 1;
                            break input;
                        case 9:
                        case 10:
                            canvas.screen = returnScreen;
                            state = returnState;
                            cursorX2 = returnCursorX;
                            cursorY = returnCursorY;
                            lives = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 5:
                // State 5 is the title menu with the choice in menuChoice, cycling from 0 to
                // maxMenuChoice. When canvas.saveCount is 0, choice 1 is skipped both ways: with
                // maxMenuChoice 5, presses of 32832 give 0, 2, 3, 4, 5, 0.
                if (Keys.pressed(32832)) {
                    switch (cursorX2) {
                        case 0:
                            menuChoice++;
                            if (menuChoice == 1 && canvas.saveCount == 0) {
                                menuChoice++;
                            }
                            if (menuChoice > maxMenuChoice) {
                                menuChoice = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(16400)) {
                    switch (cursorX2) {
                        case 0:
                            menuChoice--;
                            if (menuChoice == 1 && canvas.saveCount == 0) {
                                menuChoice--;
                            }
                            if (menuChoice < 0) {
                                menuChoice = maxMenuChoice;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(327712)) {
                    if (cursorX2 == 0) {
                        // Choice 0 starts a new game directly when there is no save, asks first
                        // through sub-step 2 when saveCount is 1, and does nothing for other
                        // counts.
                        switch (menuChoice) {
                            case 0:
                                if (canvas.saveCount == 0) {
                                    // New-game setup: state 13, stage and track 19, cellRow 0,
                                    // slot 2, page 0 and introTick 0 are set before loading, so a
                                    // failed load still leaves state 13 in place. loadAll runs
                                    // only when canvas.assets exists, and an exception is printed
                                    // and not passed on.
                                    state = 13;
                                    canvas.inGame = true;
                                    canvas.selectedStage = 19;
                                    canvas.trackId = 19;
                                    cellRow = 0;
                                    canvas.world.selectedSlot = 2;
                                    canvas.pageIndex = 0;
                                    introTick = 0;
                                    if (canvas.assets != null) {
                                        try {
                                            canvas.loadAll();
                                            break input;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break input;
                                        }
                                    }
                                    break;
                                }
                                if (canvas.saveCount == 1) {
                                    cursorX2 = 2;
                                    break input;
                                }
                                break;
                            case 1:
                                // Choice 1 continues: state 13 with direction 1, inGame false and
                                // introTick taken from introLength.
                                direction = 1;
                                introTick = introLength;
                                canvas.inGame = false;
                                canvas.pageIndex = 0;
                                state = 13;
                                break input;
                            case 2:
                                // Choices 2 to 4 open states 17, 16 (after loadHelp) and 15.
                                // returnTarget 0 tells states 16 and 17 to come back to state 5;
                                // state 11 sets 1 so they return there instead.
                                state = 17;
                                returnTarget = 0;
                                break input;
                            case 3:
                                state = 16;
                                loadHelp();
                                returnTarget = 0;
                                break input;
                            case 4:
                                state = 15;
                                returnTarget = 0;
                                break input;
                            case 5:
                                // Choice 5 clears canvas.running and calls destroy on the MIDlet.
                                canvas.running = false;
                                dlet.destroy();
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    // Sub-step 2 confirms starting over; it repeats the new-game setup and also
                    // returns cursorX2 to 0. Back on this sub-step calls resetCounters instead.
                    if (cursorX2 == 2) {
                        state = 13;
                        cursorX2 = 0;
                        introTick = 0;
                        canvas.inGame = true;
                        canvas.selectedStage = 19;
                        canvas.trackId = 19;
                        cellRow = 0;
                        canvas.world.selectedSlot = 2;
                        canvas.pageIndex = 0;
                        if (canvas.assets != null) {
                            try {
                                canvas.loadAll();
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                    break;
                }
                if (Keys.pressed(131072) && cursorX2 == 2) {
                    resetCounters();
                    return;
                }
                break;
            case 6:
                // State 6 refunds allocated points for a fee. cursorY picks the owner, 0 for
                // tiles[0][0] and 1 for a character, and sub-step 1 picks the character from 0 to
                // 3 in selectedIndex.
                if (Keys.pressed(4100)) {
                    switch (cursorX2) {
                        case 0:
                            cursorY = 0;
                            break input;
                        case 1:
                            if (selectedIndex > 0) {
                                selectedIndex--;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(8448)) {
                    switch (cursorX2) {
                        case 0:
                            cursorY = 1;
                            break input;
                        case 1:
                            if (selectedIndex < 3) {
                                selectedIndex++;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        case -2:
                            // Sub-step -2 pages shown text four at a time, then clears the cursors
                            // and labelRows and shows the screen itself at sub-step 0.
                            if (lineOffset >= lineCount - 4) {
                                lineOffset = 0;
                                cursorX2 = 0;
                                cursorY = 0;
                                scrollOffset = 0;
                                selectedIndex = 0;
                                labelRows = null;
                                break input;
                            }
                            lineOffset += 4;
                            break input;
                        case 0:
                            // The owner needs stats[9] of at least 2, otherwise sub-step 5 is
                            // shown; tiles[0][0] is checked for the first option, tile 40 +
                            // selectedIndex for a character.
                            if (cursorY == 0) {
                                if (canvas.world.tiles[0][0].stats[9] < 2) {
                                    cursorX2 = 5;
                                    break input;
                                }
                                cursorX2 = 2;
                                break input;
                            }
                            cursorX2 = 1;
                            selectedIndex = 0;
                            break input;
                        case 1:
                            if (canvas.world.tiles[40 + selectedIndex][0].stats[9] < 2) {
                                cursorX2 = 5;
                                break input;
                            }
                            cursorX2 = 2;
                            break input;
                        case 2:
                            // The fee in coins is taken from stock[42]; when the balance is short,
                            // sub-step 4 is shown and nothing is refunded.
                            if (canvas.world.stock[42] >= coins) {
                                canvas.world.stock[42] -= coins;
                                cursorX2 = 3;
                                // refund every point spent and undo what it bought
                                if (cursorY == 0) {
                                    // Undoes state 20 for tiles[0][0]: each point committed in
                                    // category 0 had added 3 to stats[5] and stats[6], and in
                                    // category 1 to stats[7] and stats[8]. placedPoints includes
                                    // earlier commits and pendingPoints the points not committed, so
                                    // with placedPoints[4][0] = 4 and none pending both stats fall
                                    // by 12 and 4 points return to the pool.
                                    canvas.world.tiles[0][0].stats[6] -= (placedPoints[4][0] - pendingPoints[4][0]) * 3;
                                    canvas.world.tiles[0][0].stats[5] -= (placedPoints[4][0] - pendingPoints[4][0]) * 3;
                                    canvas.world.tiles[0][0].stats[8] -= (placedPoints[4][1] - pendingPoints[4][1]) * 3;
                                    canvas.world.tiles[0][0].stats[7] -= (placedPoints[4][1] - pendingPoints[4][1]) * 3;
                                    freePoints[4] += placedPoints[4][0];
                                    freePoints[4] += placedPoints[4][1];
                                    placedPoints[4][0] = 0;
                                    placedPoints[4][1] = 0;
                                    pendingPoints[4][0] = 0;
                                    pendingPoints[4][1] = 0;
                                    // Categories 2 and 3 had bought one inventory unit per two
                                    // committed points, so those / 2 units are removed: 5 points,
                                    // 1 of them pending, remove 2 units and the pool gets all 5
                                    // back.
                                    if (placedPoints[4][2] > 1) {
                                        canvas.world.tiles[0][0].inventory[0] -= (placedPoints[4][2] - pendingPoints[4][2]) / 2;
                                    }
                                    pendingPoints[4][2] = 0;
                                    freePoints[4] += placedPoints[4][2];
                                    if (placedPoints[4][3] > 1) {
                                        canvas.world.tiles[0][0].inventory[1] -= (placedPoints[4][3] - pendingPoints[4][3]) / 2;
                                    }
                                    pendingPoints[4][3] = 0;
                                    freePoints[4] += placedPoints[4][3];
                                    placedPoints[4][2] = 0;
                                    placedPoints[4][3] = 0;
                                    break input;
                                }
                                // For a character the same undo uses the state 1 rates: 2, 5, 10
                                // and 5 points per unit of inventory 0, 3, 4 and 5. With
                                // placedPoints[c][2] = 23, inventory[4] loses 2 and all 23 points
                                // return to freePoints[c].
                                if (placedPoints[selectedIndex][0] > 1) {
                                    canvas.world.tiles[40 + selectedIndex][0].inventory[0] -= (placedPoints[selectedIndex][0] - pendingPoints[selectedIndex][0]) / 2;
                                }
                                pendingPoints[selectedIndex][0] = 0;
                                freePoints[selectedIndex] += placedPoints[selectedIndex][0];
                                placedPoints[selectedIndex][0] = 0;
                                if (placedPoints[selectedIndex][1] > 4) {
                                    canvas.world.tiles[40 + selectedIndex][0].inventory[3] -= (placedPoints[selectedIndex][1] - pendingPoints[selectedIndex][1]) / 5;
                                }
                                pendingPoints[selectedIndex][1] = 0;
                                freePoints[selectedIndex] += placedPoints[selectedIndex][1];
                                placedPoints[selectedIndex][1] = 0;
                                if (placedPoints[selectedIndex][2] > 9) {
                                    canvas.world.tiles[40 + selectedIndex][0].inventory[4] -= (placedPoints[selectedIndex][2] - pendingPoints[selectedIndex][2]) / 10;
                                }
                                pendingPoints[selectedIndex][2] = 0;
                                freePoints[selectedIndex] += placedPoints[selectedIndex][2];
                                placedPoints[selectedIndex][2] = 0;
                                if (placedPoints[selectedIndex][3] > 4) {
                                    canvas.world.tiles[40 + selectedIndex][0].inventory[5] -= (placedPoints[selectedIndex][3] - pendingPoints[selectedIndex][3]) / 5;
                                }
                                pendingPoints[selectedIndex][3] = 0;
                                freePoints[selectedIndex] += placedPoints[selectedIndex][3];
                                placedPoints[selectedIndex][3] = 0;
                                break input;
                            }
                            cursorX2 = 4;
                            break input;
                        case 3:
                            // Sub-step 3 sends the player to the matching allocation screen: state
                            // 20 for tiles[0][0], or state 1 with currentCharacter taken from
                            // selectedIndex before selectedIndex is cleared.
                            if (cursorY == 0) {
                                state = 20;
                                cursorX2 = 0;
                                selectedIndex = 0;
                                cursorY = 0;
                                break input;
                            }
                            state = 1;
                            cursorX2 = 1;
                            currentCharacter = (byte) selectedIndex;
                            selectedIndex = 0;
                            cursorY = 0;
                            break input;
                        case 4:
                            setLayout(canvas.screen, state, 0, cursorY, 1, 0, 3);
                            break input;
                        case 5:
                            cursorX2 = 0;
                            selectedIndex = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Back mirrors confirm for paging and sub-steps 3 and 4; from the header it
                // returns to the main screen and drops buyCounts.
                if (Keys.pressed(131072)) {
                    switch (cursorX2) {
                        case -2:
                            if (lineOffset >= lineCount - 4) {
                                lineOffset = 0;
                                cursorX2 = 0;
                                cursorY = 0;
                                scrollOffset = 0;
                                selectedIndex = 0;
                                labelRows = null;
                                break input;
                            }
                            lineOffset += 4;
                            break input;
                        case 0:
                            canvas.screen = 2;
                            state = 0;
                            frame = 0;
                            cursorY = 0;
                            lives = 0;
                            selectedIndex = 0;
                            scrollOffset = 0;
                            buyCounts = null;
                            break input;
                        case 1:
                            cursorX2 = 0;
                            break input;
                        case 2:
                            cursorX2 = 0;
                            selectedIndex = 0;
                            break input;
                        case 3:
                            if (cursorY == 0) {
                                state = 20;
                                cursorX2 = 0;
                                selectedIndex = 0;
                                cursorY = 0;
                                break input;
                            }
                            state = 1;
                            cursorX2 = 1;
                            currentCharacter = (byte) selectedIndex;
                            selectedIndex = 0;
                            cursorY = 0;
                            break input;
                        case 4:
                            setLayout(canvas.screen, state, 0, cursorY, 1, 0, 3);
                            break input;
                        case 5:
                            cursorX2 = 0;
                            selectedIndex = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 7:
                if (Keys.pressed(16400)) {
                    switch (cursorX2) {
                        case 0:
                            // State 7 picks a quantity per row of itemIds. Mask 16400 lowers the
                            // current row's quantity, never below 0.
                            if (buyCounts[selectedIndex] > 0) {
                                buyCounts[selectedIndex]--;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(32832)) {
                    switch (cursorX2) {
                        case 0:
                            if (buyCounts[selectedIndex] < 99) {
                                // A unit is added only while stock[42] minus coins still covers
                                // activeCosts for the row, and never past 99. If even the first unit
                                // of a row cannot be afforded, sub-step 3 is shown.
                                if (canvas.world.stock[42] - coins >= activeCosts[selectedIndex]) {
                                    buyCounts[selectedIndex]++;
                                    break;
                                }
                                if (buyCounts[selectedIndex] == 0) {
                                    cursorX2 = 3;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(4100)) {
                    switch (cursorX2) {
                        case 0:
                            if (selectedIndex > 0) {
                                selectedIndex--;
                                // Five rows fit from scrollOffset to scrollOffset + 4. Moving
                                // above the window pulls scrollOffset to the row; moving below it
                                // pushes it: with scrollOffset 0 and the cursor moving to 5,
                                // scrollOffset becomes 1.
                                if (scrollOffset > selectedIndex) {
                                    scrollOffset = selectedIndex;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(8448)) {
                    switch (cursorX2) {
                        case 0:
                            if (selectedIndex < itemIds.length - 1) {
                                selectedIndex++;
                                if (scrollOffset + 4 < selectedIndex) {
                                    scrollOffset = selectedIndex - 4;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        case -2:
                            if (lineOffset >= lineCount - 4) {
                                lineOffset = 0;
                                cursorX2 = 0;
                                scrollOffset = 0;
                                selectedIndex = 0;
                                labelRows = null;
                                break;
                            }
                            lineOffset += 4;
                            break;
                        case 0:
                            // Confirming with a non-zero total takes coins from stock[42] once,
                            // then for every row with a quantity calls selectItem before
                            // addResource and clears the row, so a second confirm has nothing left
                            // to deliver.
                            if (coins > 0) {
                                canvas.world.stock[42] -= coins;
                                for (int i = 0; i < itemIds.length; i++) {
                                    if (buyCounts[i] > 0) {
                                        selectItem(itemIds[i]);
                                        addResource(itemIds[i], buyCounts[i]);
                                        buyCounts[i] = 0;
                                    }
                                }
                                cursorX2 = 2;
                            }
                            break;
                        case 1:
                        case 2:
                            cursorX2 = 0;
                            break;
                        case 3:
                            setLayout(canvas.screen, state, 0, cursorY, 1, 0, 3);
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(131072)) {
                    switch (cursorX2) {
                        case -2:
                            if (lineOffset >= lineCount - 4) {
                                lineOffset = 0;
                                cursorX2 = 0;
                                scrollOffset = 0;
                                selectedIndex = 0;
                                labelRows = null;
                                break;
                            }
                            lineOffset += 4;
                            break;
                        case 0:
                            canvas.screen = 2;
                            state = 0;
                            frame = 0;
                            cursorY = 0;
                            lives = 0;
                            selectedIndex = 0;
                            scrollOffset = 0;
                            buyCounts = null;
                            break;
                        case 1:
                        case 2:
                            cursorX2 = 0;
                            break;
                        case 3:
                            setLayout(canvas.screen, state, 0, cursorY, 1, 0, 3);
                            break;
                        default:
                            break;
                    }
                }
                // Repeated adds use the same affordability check as single presses. For mask 16400
                // the counter rises on any sub-step, but the quantity only changes on sub-step 0.
                if (Keys.held(32832)) {
                    switch (cursorX2) {
                        case 0:
                            if (holdCounter < 20) {
                                holdCounter++;
                            }
                            if (buyCounts[selectedIndex] < 99 && holdCounter > 10 && canvas.world.stock[42] - coins >= activeCosts[selectedIndex]) {
                                buyCounts[selectedIndex]++;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.held(16400)) {
                    if (holdCounter < 20) {
                        holdCounter++;
                    }
                    switch (cursorX2) {
                        case 0:
                            if (buyCounts[selectedIndex] > 0 && holdCounter > 10) {
                                buyCounts[selectedIndex]--;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                holdCounter = 0;
                return;
            case 8:
                // State 8 chooses whose points to manage: sub-step 4 opens state 20 after loadGame
                // and resetCounters, and any other value is a character index that becomes
                // currentCharacter before cursorX2 is reused as the row of state 1.
                if (Keys.pressed(131072)) {
                    switch (cursorX2) {
                        case 4:
                            if (!canvas.world.busy) {
                                canvas.world.refreshPanels();
                            }
                            state = 20;
                            loadGame();
                            resetCounters();
                            return;
                        default:
                            canvas.world.refreshPanels();
                            state = 1;
                            loadGame();
                            currentCharacter = (byte) cursorX2;
                            cursorX2 = 1;
                            cursorY = 0;
                            return;
                    }
                }
                if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        case 4:
                            if (!canvas.world.busy) {
                                canvas.world.refreshPanels();
                            }
                            state = 20;
                            loadGame();
                            resetCounters();
                            return;
                        default:
                            if (!canvas.world.busy) {
                                canvas.world.refreshPanels();
                            }
                            state = 1;
                            loadGame();
                            currentCharacter = (byte) cursorX2;
                            cursorX2 = 1;
                            cursorY = 0;
                            return;
                    }
                }
                break;
            case 9:
                // State 9 views one character at a time: masks 4100 and 8448 move between the
                // header and an index 0 to 3, resetting cursorY; masks 16400 and 32832 switch to
                // state 1 or state 10 from the header, or move cursorY between 0 and 3 otherwise.
                if (Keys.pressed(4100)) {
                    switch (cursorX2) {
                        case 1:
                            if (selectedIndex > 0) {
                                selectedIndex--;
                                cursorY = 0;
                                break input;
                            }
                            cursorX2 = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(8448)) {
                    switch (cursorX2) {
                        case 0:
                            cursorX2 = 1;
                            selectedIndex = 0;
                            cursorY = 0;
                            break input;
                        case 1:
                            if (selectedIndex < 3) {
                                selectedIndex++;
                                cursorY = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(16400)) {
                    switch (cursorX2) {
                        case 0:
                            state = 1;
                            selectedIndex = 0;
                            cursorY = 0;
                            break input;
                        case 1:
                            if (cursorY > 0) {
                                cursorY--;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(32832)) {
                    switch (cursorX2) {
                        case 0:
                            state = 10;
                            selectedIndex = 0;
                            cursorY = 0;
                            break input;
                        case 1:
                            if (cursorY < 3) {
                                cursorY++;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        case 0:
                            cursorX2 = 1;
                            selectedIndex = 0;
                            cursorY = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(131072)) {
                    switch (cursorX2) {
                        case 0:
                            canvas.screen = 2;
                            state = 0;
                            cursorY = 0;
                            lives = 0;
                            selectedIndex = 0;
                            scrollOffset = 0;
                            break input;
                        case 1:
                            cursorX2 = 0;
                            selectedIndex = 0;
                            cursorY = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 10:
                if (Keys.pressed(4100)) {
                    switch (cursorX2) {
                        case 1:
                            if (cursorY > 0) {
                                cursorY--;
                                break input;
                            }
                            cursorX2 = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(8448)) {
                    switch (cursorX2) {
                        case 0:
                            // State 10 lists quests from questStates; the list opens only when
                            // quest 0 is above 0, and the cursor moves only onto a quest whose value
                            // is above 0, so it stops before the first 0.
                            if (questStates[0] > 0) {
                                cursorX2++;
                                break input;
                            }
                            break;
                        case 1:
                            if (cursorY < questStates.length - 1 && questStates[cursorY + 1] > 0) {
                                cursorY++;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(16400)) {
                    switch (cursorX2) {
                        case 0:
                            state = 9;
                            selectedIndex = 0;
                            cursorY = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(32832)) {
                    switch (cursorX2) {
                        case 0:
                            state = 2;
                            selectedIndex = 0;
                            cursorY = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        case 0:
                            if (questStates[0] > 0) {
                                cursorX2++;
                                cursorY = 0;
                                break input;
                            }
                            break;
                        case 1:
                            // Only quests with a value of 1 or 2 can be confirmed; on sub-steps 2
                            // and 3 confirm steps back one.
                            if (questStates[cursorY] > 0 && questStates[cursorY] < 3) {
                                cursorX2++;
                                break input;
                            }
                            break;
                        case 2:
                        case 3:
                            cursorX2--;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Back: the header leaves for the main screen, sub-step 1 clears cursorY and
                // reaches the shared decrement below, sub-steps 2 and 3 decrement directly, and
                // any other value leaves without a change.
                if (Keys.pressed(131072)) {
                    switch (cursorX2) {
                        case 0:
                            canvas.screen = 2;
                            state = 0;
                            cursorY = 0;
                            lives = 0;
                            selectedIndex = 0;
                            scrollOffset = 0;
                            return;
                        case 1:
                            cursorY = 0;
                            break;
                        case 2:
                        case 3:
                            break;
                        default:
                            break input;
                    }
                    cursorX2--;
                }
                break;
            case 11:
                if (Keys.pressed(4100)) {
                    // State 11 menu: panelIndex moves within the menuLayout[0] entries.
                    if (panelIndex > 0) {
                        panelIndex--;
                        return;
                    }
                    break;
                }
                if (Keys.pressed(8448)) {
                    if (panelIndex < menuLayout[0] - 1) {
                        panelIndex++;
                        return;
                    }
                    break;
                }
                if (Keys.pressed(327712)) {
                    switch (panelIndex) {
                        case 0:
                            canvas.screen = 2;
                            state = 0;
                            break input;
                        case 1:
                            // Entries 1 and 2 save the current screen and state into returnScreen
                            // and returnState so the screen they open can return here. Entry 1
                            // switches to screen 6 and plays canvas.trackId.
                            returnScreen = canvas.screen;
                            returnState = state;
                            canvas.screen = 6;
                            canvas.audio.play(canvas.trackId);
                            break input;
                        case 2:
                            returnScreen = canvas.screen;
                            returnState = state;
                            state = 7;
                            selectedIndex = 0;
                            cursorX2 = 0;
                            scrollOffset = 0;
                            // Entry 2 opens state 7 over three rows: itemIds and activeCosts refer
                            // to tabIndices and altCosts, and a fresh zeroed quantity array of
                            // the same length is made.
                            activeCosts = null;
                            itemIds = null;
                            buyCounts = null;
                            activeCosts = altCosts;
                            itemIds = tabIndices;
                            buyCounts = new int[itemIds.length];
                            break input;
                        case 3:
                            state = 17;
                            returnTarget = 1;
                            break input;
                        case 4:
                            state = 16;
                            loadHelp();
                            returnTarget = 1;
                            break input;
                        case 5:
                            reset();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(131072)) {
                    canvas.screen = 2;
                    state = 0;
                    return;
                }
                break;
            case 12:
                // State 12 takes only mask 32 and only while actionIndex is 1, moving to phase 2 at
                // step 2.
                if (Keys.pressed(32) && actionIndex == 1) {
                    actionIndex = 2;
                    phaseStep = 2;
                    return;
                }
                break;
            case 13:
                if (Keys.pressed(262176)) {
                    switch (cursorX2) {
                        case 0:
                        case 2:
                        case 4:
                            // State 13 alternates sub-steps: on 0, 2 and 4 a press jumps introTick
                            // forward to 290 if it is lower; on 1, 3 and 5 it moves to the next
                            // sub-step and restarts introTick at 0. From sub-step 1 one press
                            // gives sub-step 2 with timer 0, and the next sets 290.
                            if (introTick < 290) {
                                introTick = 290;
                                break input;
                            }
                            break;
                        case 1:
                        case 3:
                        case 5:
                            cursorX2++;
                            introTick = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 14:
                if (Keys.pressed(327680)) {
                    switch (subState) {
                        case 4:
                            // State 14 offers two purchases from stock[42]: subState 4 buys
                            // stock[5] for goldPrices[1], 50000, and subState 8 buys item 11
                            // through selectItem and addResource for goldPrices[7], 1000. Each
                            // shows one result subState on success and another when the balance is
                            // short.
                            if (goldPrices[1] <= canvas.world.stock[42]) {
                                canvas.world.stock[42] -= goldPrices[1];
                                canvas.world.stock[5] = 1;
                                subState = 12;
                                break input;
                            }
                            subState = 14;
                            break input;
                        case 8:
                            if (goldPrices[7] <= canvas.world.stock[42]) {
                                canvas.world.stock[42] -= goldPrices[7];
                                selectItem(11);
                                addResource(11, 1);
                                subState = 13;
                                break input;
                            }
                            subState = 15;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(131072)) {
                    switch (subState) {
                        // Back from subState 4 clears the action fields, returns to state 3 on
                        // screen 3, drops actionTable, calls loadDio for the current level index
                        // and sets canvas.saves.selected to -1.
                        case 4:
                            actionState = 0;
                            returnState = 0;
                            subState = 0;
                            canvas.screen = 3;
                            state = 3;
                            if (subState == 12) {
                                cellRow = 1;
                            } else {
                                cellRow = 2;
                            }
                            actionTable = null;
                            dialogIndex = 1;
                            loadDio(canvas.level.index);
                            canvas.saves.selected = -1;
                            break input;
                        case 8:
                            subState = 9;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 15:
                // Back works only on a frame where mask 262176 is not also pressed, and always
                // returns to state 5.
                if (!Keys.pressed(262176) && Keys.pressed(131072)) {
                    state = 5;
                    return;
                }
                break;
            case 16:
                if (Keys.pressed(16400)) {
                    if (helpPage > 0) {
                        helpPage--;
                        return;
                    }
                    break;
                }
                if (Keys.pressed(32832)) {
                    if (helpPage < helpText.length - 1) {
                        helpPage++;
                        return;
                    }
                    break;
                }
                if (Keys.pressed(131072)) {
                    // The return target depends on returnTarget: 0 for state 5, 1 for state 11.
                    // helpText is dropped on leaving, so loadHelp has to run again before the next
                    // entry, as both callers do.
                    if (returnTarget == 0) {
                        state = 5;
                    } else if (returnTarget == 1) {
                        state = 11;
                    }
                    helpText = null;
                    return;
                }
                break;
            case 17:
                if (Keys.pressed(16400)) {
                    // State 17 moves volume between 0 and 3 and returns by returnTarget like the
                    // help screen.
                    if (volume > 0) {
                        volume--;
                        return;
                    }
                    break;
                }
                if (Keys.pressed(32832)) {
                    if (volume < 3) {
                        volume++;
                        return;
                    }
                    break;
                }
                if (Keys.pressed(131072)) {
                    if (returnTarget == 0) {
                        state = 5;
                        return;
                    }
                    if (returnTarget == 1) {
                        state = 11;
                        return;
                    }
                }
                break;
            case 20:
                // State 20 allocates points for tiles[0][0] from pool freePoints[4]: cursorY picks
                // category 0 to 3, masks 16400 and 32832 move one point out of or into it, and
                // every move is mirrored into placedPoints[4] for a later refund.
                if (Keys.pressed(4100)) {
                    switch (cursorX2) {
                        case 1:
                            if (cursorY > 0) {
                                cursorY--;
                                break;
                            }
                            cursorX2 = 0;
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(8448)) {
                    switch (cursorX2) {
                        case 0:
                            cursorX2++;
                            break;
                        case 1:
                            if (cursorY < 3) {
                                cursorY++;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(16400)) {
                    switch (cursorX2) {
                        case 1:
                            if (pendingPoints[4][cursorY] > 0) {
                                pendingPoints[4][cursorY]--;
                                placedPoints[4][cursorY]--;
                                freePoints[4]++;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(32832)) {
                    switch (cursorX2) {
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            if (freePoints[4] > 0) {
                                pendingPoints[4][cursorY]++;
                                placedPoints[4][cursorY]++;
                                freePoints[4]--;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        case 0:
                            // Confirm on the header returns to the main screen and leaves cursorX2
                            // at 1.
                            canvas.screen = 2;
                            state = 0;
                            cursorX2 = 1;
                            cursorY = 0;
                            lives = 0;
                            break;
                        case 1:
                            // A commit needs a point in category 0, 1 or 3, or at least 2 in
                            // category 2. Categories 0 and 1 become stats at 3 per point and are
                            // cleared: with pendingPoints[4][0] = 4, stats[5] and stats[6] both gain
                            // 12.
                            if (pendingPoints[4][0] <= 0 && pendingPoints[4][1] <= 0 && pendingPoints[4][2] <= 1 && pendingPoints[4][3] <= 0) {
                                break;
                            }
                            cursorX2++;
                            canvas.world.tiles[0][0].stats[6] += pendingPoints[4][0] * 3;
                            canvas.world.tiles[0][0].stats[5] += pendingPoints[4][0] * 3;
                            canvas.world.tiles[0][0].stats[8] += pendingPoints[4][1] * 3;
                            canvas.world.tiles[0][0].stats[7] += pendingPoints[4][1] * 3;
                            pendingPoints[4][0] = 0;
                            pendingPoints[4][1] = 0;
                            // Categories 2 and 3 buy one inventory unit per two points and keep an
                            // odd point: 5 points give 2 units of inventory[0] and leave 1. A
                            // single point in category 3 passes the check above but buys nothing.
                            if (pendingPoints[4][2] > 1) {
                                canvas.world.tiles[0][0].inventory[0] += pendingPoints[4][2] / 2;
                                pendingPoints[4][2] %= 2;
                            }
                            if (pendingPoints[4][3] > 1) {
                                canvas.world.tiles[0][0].inventory[1] += pendingPoints[4][3] / 2;
                                pendingPoints[4][3] %= 2;
                            }
                            break;
                        case 2:
                            cursorX2--;
                            break;
                        default:
                            break;
                    }
                } else if (Keys.pressed(131072)) {
                    switch (cursorX2) {
                        case 0:
                            canvas.screen = 2;
                            state = 0;
                            cursorY = 0;
                            lives = 0;
                            break;
                        case 1:
                        case 2:
                            cursorX2--;
                            break;
                        default:
                            break;
                    }
                }
                // Held keys repeat point moves only on the category row, with the same hold delay
                // as state 1.
                if (Keys.held(32832)) {
                    switch (cursorX2) {
                        case 1:
                            if (holdCounter < 20) {
                                holdCounter++;
                            }
                            if (freePoints[4] > 0 && holdCounter > 10) {
                                pendingPoints[4][cursorY]++;
                                placedPoints[4][cursorY]++;
                                freePoints[4]--;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.held(16400)) {
                    switch (cursorX2) {
                        case 1:
                            if (holdCounter < 20) {
                                holdCounter++;
                            }
                            if (pendingPoints[4][cursorY] > 0 && holdCounter > 10) {
                                pendingPoints[4][cursorY]--;
                                placedPoints[4][cursorY]--;
                                freePoints[4]++;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                holdCounter = 0;
                return;
            case 21:
                if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        // State 21 pages text with either key and, after the last page, returns to
                        // the main screen and calls resetCounters.
                        case -2:
                            if (lineOffset >= lineCount - 4) {
                                lineOffset = 0;
                                canvas.screen = 2;
                                state = 0;
                                returnState = 0;
                                frame = 0;
                                labelRows = null;
                                resetCounters();
                                break input;
                            }
                            lineOffset += 4;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(131072)) {
                    switch (cursorX2) {
                        case -2:
                            if (lineOffset >= lineCount - 4) {
                                lineOffset = 0;
                                frame = 0;
                                canvas.screen = 2;
                                state = 0;
                                returnState = 0;
                                labelRows = null;
                                resetCounters();
                                break input;
                            }
                            lineOffset += 4;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 23:
                // State 23 ignores all input.
                return;
            case 24:
                if (Keys.pressed(327712)) {
                    // State 24 accepts either answer and moves to state 12 with loadProgress 0;
                    // confirm sets volume 2 and back sets 0.
                    volume = 2;
                    state = 12;
                    loadProgress = 0;
                    return;
                }
                if (Keys.pressed(131072)) {
                    volume = 0;
                    state = 12;
                    loadProgress = 0;
                    return;
                }
                break;
            case 25:
                if (Keys.pressed(4100)) {
                    switch (cursorX2) {
                        case 0:
                            // State 25 picks a stage from stageIds by chapterIndex 0 to 3. Mask 4100
                            // moves to the next stage only when canvas.saves.unlocks[4] at the
                            // current stage's stageUnlockIds entry is at least 3, so each stage opens
                            // the next; mask 8448 moves back freely.
                            if (chapterIndex < 3 && canvas.saves.unlocks[4][stageUnlockIds[chapterIndex]] >= 3) {
                                chapterIndex++;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(8448)) {
                    switch (cursorX2) {
                        case 0:
                            if (chapterIndex > 0) {
                                chapterIndex--;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(327712)) {
                    switch (cursorX2) {
                        case 0:
                            // While animationFrames[5][0] is still below entry [1], setLayout is
                            // called instead of starting; otherwise the chosen stage is set,
                            // screen 5 is shown with loaded cleared, and loadGame is called.
                            if (animationFrames[5][0] < animationFrames[5][1]) {
                                setLayout(canvas.screen, state, cursorX2, cursorY, 9, 0, 5);
                                break input;
                            }
                            canvas.selectedStage = stageIds[chapterIndex];
                            canvas.screen = 5;
                            loadGame();
                            cursorX2 = 0;
                            tickerOffset = 0;
                            canvas.loaded = false;
                            break input;
                        case 2:
                            cursorX2 = 0;
                            break input;
                        case 4:
                            canvas.screen = 2;
                            state = 0;
                            returnState = 0;
                            frame = 0;
                            resetCounters();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (Keys.pressed(131072)) {
                    switch (cursorX2) {
                        case 0:
                        case 3:
                            canvas.screen = 2;
                            state = 0;
                            returnState = 0;
                            frame = 0;
                            resetCounters();
                            break input;
                        case 1:
                            cursorX2 = 0;
                            break input;
                        case 2:
                            cursorX2 = 0;
                            break input;
                        case 4:
                            canvas.screen = 2;
                            state = 0;
                            returnState = 0;
                            frame = 0;
                            resetCounters();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            default:
                break;
        }
    }
}
