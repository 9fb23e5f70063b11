/*
 * Runs one frame of a screen-level state machine for the game. updateScreen is called once per
 * tick. It steps a five-value animation counter, then branches on screenState. Each branch moves
 * its own sub-state forward, mostly held in mapHeight, with animTick, faceIndex, frameCounter or
 * actionTimer counting ticks. Branches load image and text resources on first use, open a
 * ChoiceForm, tear down and rebuild the shared GameCanvas for a level load, and return control by
 * writing game.gameState and screenState together. Every call ends with context.clampBonus(),
 * whichever branch ran.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class Hero {
    /**
     * The shared canvas. updateScreen reads and writes its gameState, levelMap, sequencer,
     * stageState and viewport, so whatever a branch writes here is what the canvas acts on next
     * tick.
     */
    GameCanvas game;
    private Camera camera;
    private Palette cells;
    Image[] sprites;
    private Image[] bgImages;
    private Image[] effectImages;
    private Image[] buttonImages;
    private Image[] skillImages;
    private Image[] cursorImages;
    private Image[] blockImages;
    private int[][] gridSizes = {{9, 9}, {8, 9}, {8, 8}, {7, 10}, {5, 7}, {7, 7}};
    /**
     * Selects the updateScreen branch. A branch hands control back by setting this, usually to 0,
     * together with game.gameState.
     */
    int screenState;
    Image[] backgroundImages;
    private int faceIndex;
    /**
     * Cursor into the current list. Branches that open a list reset it, and pendingAction 6 places
     * it at 2.
     */
    int selectedIndex;
    /**
     * Per-entry counts kept parallel to itemIds and always allocated with itemIds.length. Screen 7
     * reads them against currentPrices at the same index.
     */
    int[] buyCounts;
    private int[] levelThresholds = {10, 20, 30, 38, 0, 40, 48, 50, 60, 70, 75, 85, 95, 100, 110, 120, 150, 70, 120, 170, 230};
    int[] itemIds;
    /**
     * choiceIds pairs with attackRanges, and shopItemIds pairs with costs. currentPrices and
     * itemIds are assigned these arrays by reference, not copied, so the list reads these tables
     * directly.
     */
    int[] choiceIds = {0, 1, 2};
    int[] shopItemIds = {4, 5, 6, 7, 24, 8, 25, 9, 10, 26, 11, 12, 13, 27, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 29, 30, 31, 32, 33, 34, 35, 37, 38, 39, 40};
    /**
     * Points at either attackRanges or costs, chosen in screen 3 by deathCount or by pendingAction
     * 6. Screen 7 multiplies it entry by entry with buyCounts.
     */
    int[] currentPrices;
    int[] costs = {20, 20, 10};
    /**
     * Used as the price table when the three-entry choiceIds list is opened.
     */
    private int[] attackRanges = {40, 40, 20};
    private int bonusCount;
    private int goldCoins;
    int healFactor = 3;
    int[] activeEffects;
    int[] equippedIds;
    private int[] levelRequirements = {1, 20, 30, 1, 10, 20, 20, 1, 30, 30, 40, 40, 40, 60, 60, 60, 80, 80, 80, 99, 1, 10, 20, 30};
    /**
     * First visible list row. When screen 3 handles actionKind 6 it sets this to cameraX - 5,
     * floored at 0.
     */
    int scrollOffset;
    /**
     * Reused as a selector rather than a running count. Screen 3 copies it into the sequencer
     * frame for actionKind 0, picks the list for actionKind 1, and moves it into mapHeight for
     * actionKind 4, clearing it afterwards for the last two.
     */
    int deathCount;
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
     */
    int pendingAction;
    /**
     * Tick counter for screen 14 actions. Most actions finish when it passes 20 or 30, and
     * pendingAction 3 also acts at exactly 10.
     */
    private int actionTimer = 0;
    /**
     * Only index 2 is read in updateScreen: it minus 8 is the width passed to countLines for the
     * current dialog text.
     */
    int[] configValues = {9, 125, 302, 68, 11052187, 3947067};
    private short[][] frameData;
    Image[] dioImages;
    private int pageIndex;
    int cellRow;
    int dioIndex;
    private int column;
    /**
     * Set outside updateScreen. Screen 3 treats it as the end of a dialog and finishes two ticks
     * later.
     */
    private boolean done = false;
    int[] counters = {0, 0, 0, 0, 0};
    int[][] equipCounts = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    int[][] enemyStats = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    private char selfGlyph;
    String[] endingTexts;
    private String[] loadStrings;
    private String[] introTexts;
    int messageIndex;
    String[][] dialogLines;
    String[][] cellLabels;
    String[] itemTitles;
    private String[] armorNames;
    private String[] errorTexts;
    private String[] descriptions;
    private String[] creditTexts;
    private String[] chapterTitles;
    String caption;
    private int lastValue;
    short effectFrame;
    private int resumeFlag;
    byte direction;
    private int frameCounter;
    private int critChance;
    private int bonusCounter;
    private int animTimer;
    private short[][][] actionAnim;
    /**
     * Sub-state of whichever screen is active, not a map size. Negative values count animTick
     * before moving on; screen 4 writes 1, 9 or 10 from a dialog result; screen 13 steps it
     * through prologue pages.
     */
    int mapHeight;
    /**
     * In screen 3 with actionKind 6 it is the inventorySlots index taken from pendingAction. In
     * screen 6 a value of 0 picks the formula based on cells[0][0].
     */
    int cameraX;
    /**
     * Short per-sub-state tick counter. Branches that do not use it force it back to 0 so the next
     * timed sub-state starts fresh.
     */
    int animTick;
    byte animationFrame;
    int[] inventorySlots;
    int buyCount;
    int scriptState;
    int scriptTimer;
    /**
     * Handshake for screen 4. 0 is idle, 1 means the form is open, and 2 and 3 are outcomes that
     * updateScreen reads and turns back into 0.
     */
    short dialogState;
    short[][] cellData;
    /**
     * Row index into infoTable and channelCodes for screen 4. Values of 4 and up choose mapHeight
     * 9 or 10 instead of 1.
     */
    int frameTimer;
    int endTick;
    int elapsedTime;
    boolean allowInput;
    private String[][] infoTable;
    private String[] channelCodes;
    private String playerName;
    private String host;
    private String loadPath;
    private int level;
    private String selectedLabel;
    private String selectedName;
    private String footerText;
    private String extraText;

    /**
     * Advances one frame. context is used only for hitCooldown in screen 22 and for the clampBonus
     * call at the end. Branches that change level or screen do so by writing game.gameState,
     * screenState and mapHeight, which the caller sees on the next tick.
     */
    public final void updateScreen(GameContext context) {
        // Counts 0 to 4 and wraps on every call, whichever screen is active.
        this.animationFrame++;
        this.animationFrame %= 5;
        switch (this.screenState) {
            case -2:
                // Screen -2 holds for 41 ticks: the count reaches 41 and only then exceeds 40. It
                // then moves to screen -1.
                this.faceIndex++;
                if (this.faceIndex > 40) {
                    this.screenState = -1;
                    this.faceIndex = 0;
                }
                break;
            case -1:
                // Screen -1 advances by 5 a tick, so the cases below fire on fixed ticks: 20 on
                // the 4th, 35 on the 7th and 105 on the 21st. Values in between do nothing.
                this.bonusCounter += 5;
                switch (this.bonusCounter) {
                    case 20:
                        // The background images are dropped before the UI sets load on the next
                        // fixed tick.
                        this.backgroundImages = null;
                        break;
                    case 35: {
                        Hero hero = this;
                        // Each image set loads only while its array is null, so re-entering this
                        // tick does not reload. A failed file leaves a null slot, and the loop
                        // continues.
                        if (hero.sprites == null) {
                            hero.sprites = new Image[20];
                            for (int i1 = 0; i1 < hero.sprites.length; i1++) {
                                try {
                                    hero.sprites[i1] = Image.createImage(new StringBuffer().append("/UIimg/").append(i1).append(".png").toString());
                                } catch (IOException e) {
                                    IOException ex = e;
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (hero.bgImages == null) {
                            hero.bgImages = new Image[18];
                            for (int i1 = 0; i1 < hero.bgImages.length; i1++) {
                                try {
                                    hero.bgImages[i1] = Image.createImage(new StringBuffer().append("/pictureicon/").append(i1).append(".png").toString());
                                } catch (IOException e) {
                                    IOException ex = e;
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (hero.skillImages == null) {
                            hero.skillImages = new Image[18];
                            for (int i1 = 0; i1 < hero.skillImages.length; i1++) {
                                try {
                                    hero.skillImages[i1] = Image.createImage(new StringBuffer().append("/skill/").append(i1).append(".png").toString());
                                } catch (IOException e) {
                                    IOException ex = e;
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (hero.blockImages == null) {
                            hero.blockImages = new Image[6];
                            for (int i1 = 0; i1 < hero.blockImages.length; i1++) {
                                try {
                                    hero.blockImages[i1] = Image.createImage(new StringBuffer().append("/menunum/").append(i1).append(".png").toString());
                                } catch (IOException e) {
                                    IOException ex = e;
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Resets the screen 12 sequence. Screen 12 moves animTimer from 0 to 1 on
                        // its first tick.
                        hero.animTimer = 0;
                        hero.resumeFlag = 0;
                        break;
                    }
                    case 105:
                        // If the canvas is initialized, go to screen 12 with the counter cleared.
                        // Otherwise go to screen 24 and leave bonusCounter at its value.
                        if (this.game.initialized) {
                            this.screenState = 12;
                            this.bonusCounter = 0;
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
                switch (this.mapHeight) {
                    case 1:
                        this.animTick = 0;
                        this.updateBonus();
                        this.game.levelMap.updateView();
                        break;
                    case 11:
                        if (this.animTick < 12) {
                            this.animTick++;
                        } else {
                            this.mapHeight = 1;
                        }
                        break;
                    default:
                        this.animTick = 0;
                        break;
                }
                break;
            case 3: {
                Hero hero = this;
                // The dialog text for dioIndex is loaded on demand, so clearing cellLabels forces
                // a reload on the next tick.
                if (hero.cellLabels == null) {
                    hero.loadDioText(hero.dioIndex);
                }
                Hero heroCopy = this;
                // Once done is set, column delays the finish by two ticks: the first tick makes it
                // 1, and the second makes it 2, which exceeds 1 and runs the dispatch below.
                if (heroCopy.done) {
                    heroCopy.column++;
                    if (heroCopy.column > 1) {
                        heroCopy.column = 0;
                        heroCopy.done = false;
                        heroCopy.game.levelMap.redraw = true;
                        // The dialog result is dispatched only when the game is in state 3. From
                        // any other game state the dialog simply closes back to screen 0.
                        if (heroCopy.game.gameState == 3) {
                            heroCopy.game.levelMap.changeState(0, 2);
                            // actionKind chooses what follows the dialog. 12 and 14 in screen 14
                            // set it to -1, which lands in the default branch and returns to game
                            // state 2.
                            switch (heroCopy.game.stageState.actionKind) {
                                case 0:
                                    heroCopy.game.sequencer.frameCount = heroCopy.deathCount;
                                    heroCopy.game.gameState = 4;
                                    heroCopy.screenState = 0;
                                    // The sequencer offset for this frame is marked only when the
                                    // index is in range, because deathCount is copied in without a
                                    // check.
                                    if (heroCopy.game.sequencer.frameCount < heroCopy.game.sequencer.offsets.length) {
                                        heroCopy.game.sequencer.offsets[heroCopy.game.sequencer.frameCount] = 1;
                                    }
                                    heroCopy.game.sequencer.timer = 0;
                                    heroCopy.game.sequencer.phase = 0;
                                    break;
                                case 1:
                                    // deathCount 2 opens the three-entry choice list priced by
                                    // attackRanges. deathCount 3 opens the shop list priced by
                                    // costs. Any other value opens no list, but deathCount is
                                    // still cleared.
                                    switch (heroCopy.deathCount) {
                                        case 2:
                                            heroCopy.endTick = 2;
                                            heroCopy.elapsedTime = 0;
                                            heroCopy.game.gameState = 3;
                                            heroCopy.screenState = 7;
                                            heroCopy.selectedIndex = 0;
                                            heroCopy.scrollOffset = 0;
                                            heroCopy.animTick = 0;
                                            heroCopy.mapHeight = 0;
                                            heroCopy.currentPrices = null;
                                            heroCopy.itemIds = null;
                                            heroCopy.buyCounts = null;
                                            heroCopy.currentPrices = heroCopy.attackRanges;
                                            heroCopy.itemIds = heroCopy.choiceIds;
                                            // A fresh zeroed count array of the list's length, so
                                            // no earlier quantities carry into the new list.
                                            heroCopy.buyCounts = new int[heroCopy.itemIds.length];
                                            break;
                                        case 3:
                                            heroCopy.endTick = 2;
                                            heroCopy.elapsedTime = 0;
                                            heroCopy.game.gameState = 3;
                                            heroCopy.screenState = 7;
                                            heroCopy.scrollOffset = 0;
                                            heroCopy.animTick = 0;
                                            heroCopy.selectedIndex = 0;
                                            heroCopy.mapHeight = 0;
                                            heroCopy.currentPrices = null;
                                            heroCopy.itemIds = null;
                                            heroCopy.buyCounts = null;
                                            heroCopy.currentPrices = heroCopy.costs;
                                            heroCopy.itemIds = heroCopy.shopItemIds;
                                            heroCopy.buyCounts = new int[heroCopy.itemIds.length];
                                            break;
                                    }
                                    heroCopy.deathCount = 0;
                                    break;
                                case 2:
                                case 3:
                                    heroCopy.screenState = 14;
                                    heroCopy.elapsedTime = 0;
                                    heroCopy.actionTimer = 0;
                                    break;
                                case 4:
                                    heroCopy.game.gameState = 7;
                                    heroCopy.screenState = 0;
                                    heroCopy.selectedIndex = 0;
                                    heroCopy.scrollOffset = 0;
                                    heroCopy.animTick = 0;
                                    heroCopy.mapHeight = heroCopy.deathCount;
                                    heroCopy.cameraX = 0;
                                    heroCopy.deathCount = 0;
                                    break;
                                case 5:
                                    // The level switch is saved before pendingAction is cleared.
                                    // pendingAction is the target level here.
                                    heroCopy.game.nextLevel = heroCopy.pendingAction;
                                    heroCopy.game.gameState = 5;
                                    heroCopy.saveState();
                                    heroCopy.mapHeight = 0;
                                    heroCopy.pendingAction = 0;
                                    heroCopy.game.returning = false;
                                    break;
                                case 6:
                                    heroCopy.game.gameState = 3;
                                    heroCopy.screenState = 10;
                                    heroCopy.selectedIndex = 0;
                                    heroCopy.mapHeight = 3;
                                    heroCopy.cameraX = heroCopy.pendingAction;
                                    // Scrolls so the chosen slot is about five rows down. For
                                    // example cameraX 9 gives scrollOffset 4, and cameraX 3 gives
                                    // -2, which is clamped to 0.
                                    heroCopy.scrollOffset = heroCopy.cameraX - 5;
                                    if (heroCopy.scrollOffset < 0) {
                                        heroCopy.scrollOffset = 0;
                                    }
                                    heroCopy.pendingAction = 0;
                                    // Marks the slot taken from pendingAction. Slots 0 and 7 also
                                    // reset buyCount.
                                    heroCopy.inventorySlots[heroCopy.cameraX] = 1;
                                    if (heroCopy.cameraX == 0 || heroCopy.cameraX == 7) {
                                        heroCopy.buyCount = 0;
                                        break;
                                    }
                                    break;
                                default:
                                    heroCopy.game.gameState = 2;
                                    heroCopy.screenState = 0;
                                    break;
                            }
                        } else {
                            heroCopy.screenState = 0;
                        }
                        // Dropping the text and frame tables makes the next dialog reload them
                        // through loadDioText.
                        heroCopy.cellLabels = null;
                        heroCopy.frameData = null;
                    }
                }
                if (this.cellLabels != null) {
                    // Recomputes the line count for the current page each tick. The width is
                    // configValues[2] - 8, which is 294 with the initial values.
                    this.lastValue = countLines(this.cellLabels[this.cellRow][this.pageIndex], this.configValues[2] - 8);
                    break;
                }
                break;
            }
            case 4:
                // The form opens only on the move from dialogState 0 to 1 while mapHeight is 3, so
                // it is shown once per request. While dialogState stays 1 this screen waits.
                if (this.mapHeight == 3 && this.dialogState == 0) {
                    this.dialogState = 1;
                    Hero hero = this;
                    if (hero.dialogState == 1) {
                        // The form's label, footer and channel code all come from row frameTimer,
                        // so frameTimer must be a valid row in both infoTable and channelCodes.
                        hero.selectedName = hero.infoTable[hero.frameTimer][0];
                        hero.footerText = hero.infoTable[hero.frameTimer][1];
                        hero.selectedLabel = hero.channelCodes[hero.frameTimer];
                        ChoiceForm form = new ChoiceForm(hero.game.midlet, hero.game, hero.playerName, hero.host, hero.selectedLabel, hero.loadPath, hero.level, hero.selectedName, hero.footerText, hero.extraText);
                        // The handler gets this object, which lets its result come back through
                        // dialogState.
                        form.setHandler(new PayCallbackHandler(hero.game, hero));
                        Display.getDisplay(hero.game.midlet).setCurrent(form);
                    }
                }
                if (this.dialogState == 2) {
                    this.dialogState = 0;
                    // Outcome 2: rows 4 and up go to mapHeight 9, and earlier rows to 1.
                    if (this.frameTimer >= 4) {
                        this.mapHeight = 9;
                        break;
                    } else {
                        this.mapHeight = 1;
                        break;
                    }
                } else if (this.dialogState == 3) {
                    this.dialogState = 0;
                    // Outcome 3: rows 4 and up go to mapHeight 10, and earlier rows to 1. Rows 1
                    // to 4 also clear column 0 of their cellData entry.
                    if (this.frameTimer >= 4) {
                        this.mapHeight = 10;
                    } else {
                        this.mapHeight = 1;
                    }
                    if (this.frameTimer > 0 && this.frameTimer < 5) {
                        this.cellData[this.frameTimer][0] = 0;
                    }
                }
                break;
            case 5:
                this.advanceAnimation();
                break;
            case 6:
                // mapHeight -1 waits four ticks (animTick 0 to 3), then becomes -2.
                if (this.mapHeight == -1) {
                    if (this.animTick < 3) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.mapHeight = -2;
                    }
                } else {
                    this.animTick = 0;
                }
                // For sub-states 0 to 2 the amount is the square of stats[9] times a scale. With
                // stats[9] = 3: cameraX 0 uses cells[0][0] and gives 9 * 50 = 450; otherwise the
                // cell at 40 + selectedIndex gives 9 * 300 = 2700.
                if (this.mapHeight >= 0 && this.mapHeight <= 2) {
                    if (this.cameraX == 0) {
                        this.goldCoins = this.game.levelMap.cells[0][0].stats[9] * this.game.levelMap.cells[0][0].stats[9] * 50;
                        break;
                    } else {
                        this.goldCoins = this.game.levelMap.cells[40 + this.selectedIndex][0].stats[9] * this.game.levelMap.cells[40 + this.selectedIndex][0].stats[9] * 300;
                        break;
                    }
                }
                break;
            case 7:
                // Sub-states 1 and 2 hold for 31 ticks, then fall back to 0.
                if (this.mapHeight > 0 && this.mapHeight < 3) {
                    if (this.animTick < 30) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.mapHeight = 0;
                    }
                } else if (this.mapHeight == -1) {
                    if (this.animTick < 3) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.mapHeight = -2;
                    }
                } else {
                    this.animTick = 0;
                }
                // Totals are rebuilt from scratch each tick. For example, with prices {20,20,10}
                // and counts {1,0,2}, goldCoins is 20 + 0 + 20 = 40.
                if (this.buyCounts != null) {
                    this.goldCoins = 0;
                    this.bonusCount = 0;
                    for (int i1 = 0; i1 < this.buyCounts.length; i1++) {
                        this.goldCoins += this.currentPrices[i1] * this.buyCounts[i1];
                        // Item ids below 3 each add at most one to bonusCount, and only when
                        // bought and their levelMap switch is still below 1. Other ids add their
                        // full count, so counts {1,0,2} with ids {0,1,2} and all switches 0 give
                        // bonusCount 2.
                        if (this.itemIds[i1] < 3) {
                            if (this.game.levelMap.switches[this.itemIds[i1]] < 1 && this.buyCounts[i1] > 0) {
                                this.bonusCount++;
                            }
                        } else {
                            this.bonusCount += this.buyCounts[i1];
                        }
                    }
                    break;
                }
                break;
            case 12: {
                this.advanceAnimation();
                Hero hero = this;
                // animTimer 0 is moved to 1 here, and 2 finishes into screen 5. Startup mode 1
                // also sets resumeFlag. Value 1 is advanced elsewhere; value 3 is left alone.
                if (hero.animTimer != 3) {
                    switch (hero.animTimer) {
                        case 0:
                            hero.animTimer = 1;
                            break;
                        case 2:
                            hero.screenState = 5;
                            if (hero.game.startMode == 1) {
                                hero.resumeFlag = 1;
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
                // Loading starts once frameCounter reaches critChance. The prologue's last
                // sub-state sets frameCounter to critChance, which starts loading on the following
                // tick.
                if (this.frameCounter >= this.critChance) {
                    this.mapHeight = 0;
                    GameCanvas canvas;
                    // The loader runs one step per tick, keyed by game.frameCounter. Steps 0, 2, 3
                    // and 21 to 24 have work; other step numbers fall through to the shared code
                    // below.
                    switch ((canvas = this.game).frameCounter) {
                        case 0:
                            // With direction 1, the message index restarts from saveData[1].
                            if (canvas.hero.direction == 1) {
                                canvas.hero.messageIndex = canvas.saveData[1];
                            }
                            if (canvas.hero.backgroundImages != null) {
                                canvas.hero.backgroundImages = null;
                            }
                            // The sleeping path also resets stage counters, the sequencer, effects
                            // and equipment. The other path keeps those and uses releaseLevel
                            // instead of releaseAll.
                            if (canvas.sleeping) {
                                canvas.levelMap.releaseAll();
                                ProjectilePool pool;
                                (pool = canvas.projectilePool).enemySprites = null;
                                pool.npcData = null;
                                pool.bulletImages = null;
                                pool.bulletData = null;
                                pool.bulletFrames = null;
                                pool.npcFrameSets = null;
                                pool.npcAnimFrames = null;
                                pool.npcAnimSteps = null;
                                pool.spawnTable = null;
                                pool.spawnWeights = null;
                                canvas.scenery.clear();
                                EventScriptRunner stageState;
                                (stageState = canvas.stageState).entryIndex = 0;
                                stageState.counterTable = null;
                                // Counter rows are reallocated with fixed lengths 11, 5, 13, 2 and
                                // 25, all zeroed.
                                stageState.counterTable = new int[5][];
                                stageState.counterTable[0] = new int[11];
                                stageState.counterTable[1] = new int[5];
                                stageState.counterTable[2] = new int[13];
                                stageState.counterTable[3] = new int[2];
                                stageState.counterTable[4] = new int[25];
                                canvas.musicPlayer.stop();
                                Sequencer sequencer;
                                (sequencer = canvas.sequencer).offsets = null;
                                canvas.hero.release();
                                Hero hero2;
                                (hero2 = canvas.hero).activeEffects = null;
                                hero2.equippedIds = null;
                                hero2.effectFrame = 0;
                                hero2.frameTick = 0;
                            } else {
                                canvas.levelMap.releaseLevel();
                                ProjectilePool pool;
                                (pool = canvas.projectilePool).enemySprites = null;
                                pool.npcData = null;
                                pool.bulletImages = null;
                                pool.bulletData = null;
                                pool.bulletFrames = null;
                                pool.npcFrameSets = null;
                                pool.npcAnimFrames = null;
                                pool.npcAnimSteps = null;
                                pool.spawnTable = null;
                                pool.spawnWeights = null;
                                canvas.scenery.clear();
                                canvas.musicPlayer.stop();
                                canvas.hero.release();
                            }
                            // Asks the VM to collect garbage after the references above are
                            // dropped, before the next level's resources load.
                            System.gc();
                            break;
                        case 2: {
                            GameCanvas canvas2 = canvas;
                            if (canvas.hero.direction == 1) {
                                // With direction 1, the target level depends on saveData[117]:
                                // below 3 it is level 19, otherwise level 0.
                                if (canvas2.saveData[117] < 3) {
                                    canvas2.nextLevel = 19;
                                    canvas2.level = 19;
                                } else {
                                    canvas2.level = 0;
                                    canvas2.nextLevel = 0;
                                }
                            }
                            canvas2.stopped = false;
                            canvas.soundEnabled = false;
                            canvas.flashTimer = 0;
                            canvas.projectilePool.clear();
                            break;
                        }
                        case 3:
                            // Tiles and objects for the chosen level must load before step 22
                            // reads frameCodes and step 24 reads objectData, mapCols and mapRows.
                            canvas.scenery.loadTiles(canvas.level);
                            canvas.scenery.loadObjects(canvas.level);
                            break;
                        case 21: {
                            Hero hero2;
                            // Name tables load once. A reader is opened on the resource stream,
                            // then the static line reader fetches the same path.
                            if ((hero2 = canvas.hero).itemTitles == null) {
                                new DataFileReader(hero2.getClass().getResourceAsStream("/read/propname.txt"));
                                hero2.itemTitles = DataFileReader.readStringLines("/read/propname.txt");
                            }
                            if (hero2.armorNames == null) {
                                new DataFileReader(hero2.getClass().getResourceAsStream("/read/porpstr.txt"));
                                hero2.armorNames = DataFileReader.readStringLines("/read/porpstr.txt");
                            }
                            canvas.hero.initTable();
                            Sequencer sequencer;
                            // Eight sequencer slots are allocated only if the sleeping teardown or
                            // a fresh start left none.
                            if ((sequencer = canvas.sequencer).offsets == null) {
                                sequencer.offsets = new int[8];
                            }
                            canvas.projectilePool.prepare();
                            EventScriptRunner stageState;
                            (stageState = canvas.stageState).step = 0;
                            stageState.elapsed = 0;
                            break;
                        }
                        case 22:
                            // Only levels 0, 5 and 17 load a wave here. Every other level leaves
                            // through the inner break.
                            if (canvas.level != 0) {
                                if (canvas.level != 5) {
                                    if (canvas.level != 17) {
                                        break;
                                    }
                                }
                            }
                            canvas.projectilePool.loadWave(canvas.scenery.frameCodes[canvas.scenery.frameIndex]);
                            break;
                        case 23:
                            canvas.hero.loadDioImages();
                            break;
                        case 24: {
                            canvas.sleeping = false;
                            // Restores game state, then sets up projectiles from the loaded
                            // objects before the viewport is placed.
                            canvas.restoreGame();
                            canvas.projectilePool.setup(canvas.scenery.objectData);
                            Camera viewport = canvas.viewport;
                            int levelNo = canvas.level;
                            viewport.leftMargin = 0;
                            viewport.rightMargin = 0;
                            // Levels 3 and 4 narrow the scroll range with a left margin of 50 and
                            // a right margin of 430.
                            if (levelNo == 3 || levelNo == 4) {
                                viewport.leftMargin = 50;
                                viewport.rightMargin = 430;
                            }
                            Camera viewport2 = canvas.viewport;
                            Actor player = canvas.levelMap.cells[0][0];
                            Level scenery = canvas.scenery;
                            viewport2.width = 320;
                            viewport2.height = 240;
                            // The viewport's starting position depends on stats[2]: 1 keeps the
                            // player lookAhead pixels from the right edge, and 0 keeps them
                            // lookAhead from the left. y is then set to stats[12] - 160 before
                            // clamping.
                            viewport2.x = player.stats[11] - 10;
                            viewport2.y = player.stats[12] - 195;
                            viewport2.halfWidth = 160;
                            if (player.stats[2] == 1) {
                                viewport2.x = player.stats[11] + player.stats[3] - viewport2.lookAhead;
                            }
                            if (player.stats[2] == 0) {
                                viewport2.x = player.stats[11] - viewport2.width + viewport2.lookAhead;
                            }
                            viewport2.y = player.stats[12] - 160;
                            // Bounds come from the map size in cells times 16. For example, 60
                            // columns give 960 - 320 - 0 = 640, or 960 - 320 - 430 = 210 on levels
                            // 3 and 4.
                            viewport2.maxX = (scenery.mapCols[scenery.frameIndex] << 4) - viewport2.width - viewport2.rightMargin;
                            viewport2.minX = 0 + viewport2.leftMargin;
                            viewport2.minY = 0;
                            viewport2.maxY = (scenery.mapRows[scenery.frameIndex] << 4) - viewport2.height;
                            // An x at or left of minX is set to minX + 2, not to minX. x beyond
                            // maxX is set to maxX, and y is kept between 0 and maxY.
                            if (viewport2.x <= viewport2.minX) {
                                viewport2.x = viewport2.minX + 2;
                            }
                            if (viewport2.x > viewport2.maxX) {
                                viewport2.x = viewport2.maxX;
                            }
                            if (viewport2.y <= 0) {
                                viewport2.y = 0;
                            }
                            if (viewport2.y > viewport2.maxY) {
                                viewport2.y = viewport2.maxY;
                                break;
                            }
                            break;
                        }
                    }
                    // From step 4 onward the level map loads the current frame's sprites, and this
                    // repeats on every later step.
                    if (canvas.frameCounter > 3) {
                        canvas.levelMap.loadLevel(canvas.scenery.spriteIds[canvas.scenery.frameIndex]);
                    }
                    Hero hero = this;
                    this.game.frameCounter++;
                    // After 25 steps the load ends: game state 5 is set, the step counter resets,
                    // and the loading message advances, wrapping to 0 past the last line.
                    if (hero.game.frameCounter >= 25) {
                        hero.game.gameState = 5;
                        hero.game.returning = true;
                        hero.game.frameCounter = 0;
                        hero.messageIndex++;
                        if (hero.messageIndex > hero.loadStrings.length - 1) {
                            hero.messageIndex = 0;
                        }
                        hero.loadStrings = null;
                    }
                    // Loading lines are read again whenever they are null. This also makes sure
                    // they exist before the wrap check above runs on a later tick.
                    if (this.loadStrings == null) {
                        Hero heroCopy = this;
                        if (heroCopy.loadStrings == null) {
                            new DataFileReader(heroCopy.getClass().getResourceAsStream("/read/loadstr.txt"));
                            heroCopy.loadStrings = DataFileReader.readStringLines("/read/loadstr.txt");
                        }
                    }
                    if (this.introTexts != null) {
                        this.introTexts = null;
                        break;
                    }
                    break;
                }
                // Prologue: mapHeight 0, 2 and 4 each show page mapHeight / 2 (0, 1, 2) for 301
                // ticks, then step to the next value. Odd values and 5 have no case here, so they
                // wait for other code to change them.
                switch (this.mapHeight) {
                    case 0:
                        showPrologue(0);
                        if (this.frameCounter < 300) {
                            this.frameCounter++;
                        } else {
                            this.mapHeight++;
                            this.frameCounter = 0;
                        }
                        break;
                    case 2:
                    case 4:
                        showPrologue(this.mapHeight / 2);
                        if (this.frameCounter < 300) {
                            this.frameCounter++;
                        } else {
                            this.mapHeight++;
                            this.frameCounter = 0;
                        }
                        break;
                    case 6:
                        // The last prologue sub-state waits 16 ticks, then jumps frameCounter to
                        // critChance so the loader branch takes over.
                        if (this.frameCounter < 15) {
                            this.frameCounter++;
                        } else {
                            this.mapHeight = 0;
                            this.frameCounter = this.critChance;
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
                    this.elapsedTime = 0;
                    break;
                } else {
                    switch (this.frameTick) {
                        case 1:
                            if (this.savedX == -1) {
                                this.savedX = this.camera.x;
                            }
                            // Phase 1 pans 16 pixels a tick until x drops below 480, then snaps to
                            // minX. For example, from x = 520 it takes three ticks: 504, 488, then
                            // 472, which snaps.
                            this.camera.x -= 16;
                            if (this.camera.x < 480) {
                                this.camera.x = this.camera.minX;
                                this.frameTick = 0;
                            }
                            break;
                        case 2:
                            if (this.savedX == -1) {
                                this.savedX = this.camera.x;
                            }
                            // Phase 2 pans right to maxX, then phase 3 pans back to minX and ends
                            // the screen. Panning and the action below both run on the same tick.
                            this.camera.x += 16;
                            if (this.camera.x > this.camera.maxX) {
                                this.camera.x = this.camera.maxX;
                                this.frameTick = 3;
                            }
                            break;
                        case 3:
                            this.camera.x -= 16;
                            if (this.camera.x < this.camera.minX) {
                                this.savedX = -1;
                                this.camera.x = this.camera.minX;
                                this.frameTick = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.elapsedTime = 0;
                            }
                            break;
                    }
                    // Each action counts actionTimer and fires once the count passes its limit.
                    // Limit 20 gives 21 ticks, and limit 30 gives 31.
                    switch (this.pendingAction) {
                        case 1:
                            this.actionTimer++;
                            if (this.actionTimer > 20) {
                                // Resets to level 0 through startLevel. A failure there is
                                // printed, and the state already written stays.
                                this.game.levelMap.reloadFlag = 1;
                                this.actionTimer = 0;
                                this.elapsedTime = 0;
                                this.pendingAction = 0;
                                this.game.nextLevel = 0;
                                this.game.stageState.step = 0;
                                this.game.gameState = 5;
                                this.game.returning = false;
                                try {
                                    this.game.startLevel();
                                } catch (Exception e) {
                                    Exception ex = e;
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
                                    // The member at 40 + partyIndex is marked before partyIndex
                                    // changes. equippedIds[0] = 3 then makes partyIndex 3 - 3 = 0,
                                    // and cell 40 copies the lead's stats[1], which is 0.
                                    this.game.levelMap.cells[40 + this.game.levelMap.partyIndex][0].stats[1] = 6;
                                    this.game.levelMap.cells[40 + this.game.levelMap.partyIndex][0].stats[20] = 0;
                                    this.equippedIds[0] = 3;
                                    this.game.levelMap.partyIndex = (byte)(this.equippedIds[0] - 3);
                                    this.game.levelMap.cells[0][0].stats[1] = 0;
                                    this.game.levelMap.cells[40 + this.game.levelMap.partyIndex][0].stats[1] = this.game.levelMap.cells[0][0].stats[1];
                                    this.game.levelMap.switches[3] = 1;
                                    this.game.levelMap.cells[0][0].stats[5] = 80;
                                    this.game.levelMap.cells[0][0].stats[6] = 80;
                                    this.game.levelMap.cells[0][0].stats[29] = 80;
                                    this.game.levelMap.cells[0][0].stats[7] = 50;
                                    this.game.levelMap.cells[0][0].stats[8] = 50;
                                    this.game.levelMap.cells[42][0].flags[3] = 0;
                                    this.game.levelMap.cells[42][0].flags[4] = 0;
                                    this.game.levelMap.switches[4] = 0;
                                    this.game.levelMap.switches[5] = 0;
                                    this.game.levelMap.switches[6] = 0;
                                } else if (this.pendingAction == 5) {
                                    // Action 5 grants effect and resource 7. Action 16 grants both
                                    // 36 and 28. Every branch then saves.
                                    this.addEffect(7);
                                    this.addResource(7, 1);
                                } else {
                                    this.addEffect(36);
                                    this.addResource(36, 1);
                                    this.addEffect(28);
                                    this.addResource(28, 1);
                                }
                                this.actionTimer = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.elapsedTime = 0;
                                this.pendingAction = 0;
                                this.saveState();
                            }
                            break;
                        case 3:
                            this.actionTimer++;
                            // At exactly tick 10 the lead cell is moved to x 30 and its base y.
                            // The screen ends after tick 20.
                            if (this.actionTimer == 10) {
                                this.game.levelMap.cells[0][0].stats[11] = 30;
                                this.game.levelMap.cells[0][0].stats[12] = this.game.levelMap.cells[0][0].baseY;
                                this.game.levelMap.cells[0][0].stats[1] = 0;
                                this.game.levelMap.cells[40 + this.game.levelMap.partyIndex][0].stats[1] = 0;
                            }
                            if (this.actionTimer > 20) {
                                this.actionTimer = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.elapsedTime = 0;
                                this.pendingAction = 0;
                            }
                            break;
                        case 6:
                            this.actionTimer++;
                            if (this.actionTimer > 20) {
                                this.actionTimer = 0;
                                this.game.gameState = 3;
                                this.screenState = 7;
                                this.elapsedTime = 0;
                                this.pendingAction = 0;
                                // Opens the three-entry choice list with the cursor on entry 2. An
                                // existing buyCounts array is kept, so earlier quantities stay.
                                this.currentPrices = this.attackRanges;
                                this.itemIds = this.choiceIds;
                                if (this.buyCounts == null) {
                                    this.buyCounts = new int[this.itemIds.length];
                                }
                                this.scrollOffset = 0;
                                this.animTick = 0;
                                this.selectedIndex = 2;
                                this.mapHeight = 1;
                            }
                            break;
                        case 7:
                            this.actionTimer++;
                            if (this.actionTimer > 30) {
                                this.actionTimer = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.elapsedTime = 0;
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
                                this.game.stageState.step = 0;
                                this.game.gameState = 5;
                                this.game.returning = false;
                                try {
                                    this.game.startLevel();
                                } catch (Exception e) {
                                    Exception ex = e;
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
                                this.elapsedTime = 0;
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
                                this.elapsedTime = 0;
                                this.pendingAction = 0;
                                this.game.gameState = 3;
                                this.screenState = 3;
                                if (finishedAction == 12) {
                                    this.cellRow = 1;
                                } else {
                                    this.cellRow = 2;
                                }
                                this.cellLabels = null;
                                this.dioIndex = 1;
                                this.loadDioText(this.game.hero.dioIndex);
                                // actionKind -1 sends screen 3's end-of-dialog dispatch to its
                                // default branch, which returns to game state 2.
                                this.game.stageState.actionKind = -1;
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
                // mapHeight -1 waits four ticks, then becomes -2. Other values only reset
                // animTick.
                if (this.mapHeight == -1) {
                    if (this.animTick < 3) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.mapHeight = -2;
                    }
                } else {
                    this.animTick = 0;
                }
                break;
            case 22:
                switch (this.mapHeight) {
                    case 0:
                        // Sub-state 0 waits 11 ticks, then picks the follow-up: level 5 with
                        // inventorySlots[7] below 2 goes to 1, level 6 goes to 2, and anything
                        // else returns to play.
                        this.faceIndex++;
                        if (this.faceIndex > 10) {
                            if (this.game.level == 5 && this.inventorySlots[7] < 2) {
                                this.mapHeight = 1;
                            } else if (this.game.level == 6) {
                                this.mapHeight = 2;
                            } else {
                                this.game.gameState = 2;
                                this.screenState = 0;
                                this.mapHeight = 0;
                            }
                            this.faceIndex = 0;
                        }
                        break;
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                        this.faceIndex++;
                        // These sub-states wait 21 ticks, then return to play. Sub-states 4 and 6
                        // also set context.hitCooldown to 30.
                        if (this.faceIndex > 20) {
                            this.game.gameState = 2;
                            this.screenState = 0;
                            this.faceIndex = 0;
                            if (this.mapHeight == 4 || this.mapHeight == 6) {
                                context.hitCooldown = 30;
                            }
                            this.mapHeight = 0;
                        }
                        break;
                    case 3:
                        this.faceIndex++;
                        // Sub-state 3 waits 21 ticks, then restarts at level 0, like action 1 of
                        // screen 14.
                        if (this.faceIndex > 20) {
                            this.game.levelMap.reloadFlag = 1;
                            this.actionTimer = 0;
                            this.elapsedTime = 0;
                            this.pendingAction = 0;
                            this.mapHeight = 0;
                            this.game.nextLevel = 0;
                            this.game.stageState.step = 0;
                            this.game.gameState = 5;
                            this.game.returning = false;
                            try {
                                this.game.startLevel();
                            } catch (Exception e) {
                                Exception ex = e;
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                break;
            case 23:
                switch (this.scriptState) {
                    case 1:
                        this.scriptTimer++;
                        // On tick 10, only when saveData[117] is at least 3, the sprite state is
                        // set with the current screen values and the fixed arguments 9, 0 and 4.
                        if (this.scriptTimer == 10 && this.game.saveData[117] >= 3) {
                            this.setSpriteState(this.game.gameState, this.screenState, this.mapHeight, this.cameraX, 9, 0, 4);
                        }
                        if (this.scriptTimer > 12) {
                            // After tick 12, stats[5] at or above stats[6] returns to play.
                            // Otherwise the screen moves to script state 2.
                            if (this.game.levelMap.cells[0][0].stats[5] >= this.game.levelMap.cells[0][0].stats[6]) {
                                this.scriptState = 0;
                                this.game.gameState = 2;
                                this.screenState = 0;
                            } else {
                                this.scriptState = 2;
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
                            this.game.levelMap.cells[0][0].stats[5] = 10;
                            this.game.saveData[2] = this.game.levelMap.cells[0][0].stats[5];
                            this.scriptTimer = 0;
                            this.scriptState = 0;
                            this.mapHeight = 0;
                            this.game.returning = false;
                            break;
                        } else {
                            this.scriptTimer = 0;
                            this.scriptState = 0;
                            this.game.gameState = 5;
                            this.game.levelMap.cells[0][0].stats[5] = this.game.levelMap.cells[0][0].stats[6];
                            this.game.saveData[2] = this.game.levelMap.cells[0][0].stats[5];
                            this.mapHeight = 0;
                            this.game.returning = false;
                            break;
                        }
                }
                break;
            case 25:
                // The four map images load once, on the first tick of this screen.
                if (this.buttonImages == null) {
                    this.buttonImages = new Image[4];
                    for (int i1 = 0; i1 < this.buttonImages.length; i1++) {
                        try {
                            this.buttonImages[i1] = Image.createImage(new StringBuffer().append("/mapimg/").append(i1).append(".png").toString());
                        } catch (IOException e) {
                            IOException ex = e;
                            e.printStackTrace();
                        }
                    }
                }
                // mapHeight -1 becomes 0 after four ticks, and 3 becomes 4 after four ticks. Other
                // values hold animTick at 0.
                if (this.mapHeight == -1) {
                    if (this.animTick < 3) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.mapHeight = 0;
                    }
                } else if (this.mapHeight == 3) {
                    if (this.animTick < 3) {
                        this.animTick++;
                    } else {
                        this.animTick = 0;
                        this.mapHeight = 4;
                    }
                } else {
                    this.animTick = 0;
                }
                break;
        }
        // Runs after every branch, including screens with no case here.
        context.clampBonus();
    }

}
