/*
 * Loads this screen's images, text tables and sprite-animation tables from resource paths, and
 * draws from them: a tick-driven animation (advanceAnimation picks the frame, drawFrame paints its
 * parts), a bordered progress bar and a bobbing numbered icon. Loaders fill each field only while
 * it is null, so repeat calls are cheap, and unload clears them so the next load rereads them.
 * update runs the per-tick logic of state 0. That logic steps a five-tick cycle and a hint
 * countdown, applies at most one reached points threshold, recomputes which entries are available
 * and drinks potions automatically. It reads and writes shared state on canvas and its gameData,
 * and it always ends by calling endFrame on the given callback.
 */
import java.io.IOException;
import javax.microedition.lcdui.Image;

public final class BoardView {
    GameContext canvas;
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
     * Each row is a pair handed to drawNumber together with the digitImages sheet of the same
     * index; drawEntry uses rows 2 and 5.
     */
    private int[][] digitSizes = {{9, 9}, {8, 9}, {8, 8}, {7, 10}, {5, 7}, {7, 7}};
    int state;
    Image[] logoImages;
    int[] buyCounts;
    int[] tabIndices = {0, 1, 2};
    int[] itemIds2 = {4, 5, 6, 7, 24, 8, 25, 9, 10, 26, 11, 12, 13, 27, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 29, 30, 31,
            32, 33, 34, 35, 37, 38, 39, 40};
    /**
     * Also the potion strength in tenths of the maximum stat: with 3, a potion restores 30
     * percent.
     */
    int healFactor = 3;
    int[] itemSlots;
    int[] equippedIds;
    /**
     * Index 2 is the text box width; wrapping uses it minus 8, so 222 gives lines of 214.
     */
    int[] boxRect = {9, 175, 222, 97, 11052187, 3947067};
    private short[][] cellGrid;
    Image[] cellImages;
    private int cellCol;
    int cellRow;
    private int charIndex;
    private boolean closed = false;
    /**
     * Raised by 10 for index 4 and by 20 for the other indices each time update applies a reached
     * threshold.
     */
    int[] freePoints = {0, 0, 0, 0, 0};
    int[][] pendingPoints = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    private String[][] helpText;
    private String[] loadingTips;
    private String[] prologueTexts;
    String[][] labelRows;
    String[][] actionTable;
    String hintText;
    int hintTimer;
    private int lineCount;
    private int lineOffset;
    private int[] loadingBar;
    private int menuChoice;
    private int maxMenuChoice;
    private int actionIndex;
    private int frameIndex;
    private int frameTick;
    private int stepIndex;
    private int phaseStep;
    private short[][][] actionData;
    private short[][] modules;
    private short[][][] animFrames;
    int cursorX2;
    int cursorY;
    byte blinkPhase;
    int[] questStates;
    int[][] questTargets;
    private int[][] questAmounts;
    int killCount;
    short[][] animationFrames;
    int lives;
    int returnScreen;
    int returnState;
    private int returnCursorX;
    private int returnCursorY;
    private int drawMode;
    private int partX;
    private int partY;
    private int partW;
    private int partH;
    private int partImage;

    /**
     * Switches both the canvas (state 3) and this board (state 4) into a new layout and restarts
     * the vertical cursor at 0.
     */
    private void setLayout(int returnScreen, int returnState, int returnCursorX, int returnCursorY, int cursorX2, int mode, int lives) {
        this.returnScreen = returnScreen;
        this.returnState = returnState;
        this.returnCursorX = returnCursorX;
        this.returnCursorY = returnCursorY;
        canvas.state = 3;
        this.cursorX2 = cursorX2;
        cursorY = 0;
        this.lives = lives;
        state = 4;
    }

    /**
     * blinkPhase cycles 0 to 4 in update, so for three ticks out of five the middle icon and number
     * are drawn 2 px higher (y-15 and y-23 instead of y-13 and y-20). Values of 10 or more use
     * sheet 5 with 10 subtracted: 12 is passed as 2 at x-3, while 7 goes to sheet 2 at x-4.
     */
    private void drawEntry(int value, int x, int y) {
        canvas.drawImage(iconImages[14], x, y, 33, 0, 0);
        if (blinkPhase < 3) {
            canvas.drawImage(iconImages[15], x, y, 33, 0, -2);
            if (value >= 10) {
                drawNumber(canvas.graphics, value - 10, x - 3, y - 15, digitSizes[5][0], digitSizes[5][1], digitImages[5]);
            } else {
                drawNumber(canvas.graphics, value, x - 4, y - 15, digitSizes[2][0], digitSizes[2][1], digitImages[2]);
            }
            canvas.drawImage(iconImages[16], x, y - 23, 33, -10, 0);
            return;
        }
        canvas.drawImage(iconImages[15], x, y, 33, 0, 0);
        if (value >= 10) {
            drawNumber(canvas.graphics, value - 10, x - 3, y - 13, digitSizes[5][0], digitSizes[5][1], digitImages[5]);
        } else {
            drawNumber(canvas.graphics, value, x - 4, y - 13, digitSizes[2][0], digitSizes[2][1], digitImages[2]);
        }
        canvas.drawImage(iconImages[16], x, y - 20, 33, -10, 0);
    }

    /**
     * Loads the twelve images once; a failed load leaves its slot null and only prints the stack
     * trace.
     */
    public final void loadDioImages() {
        if (cellImages == null) {
            cellImages = new Image[12];
            for (int index = 0; index < cellImages.length; index++) {
                try {
                    cellImages[index] = Image.createImage(new StringBuffer().append("/Dioimage/").append(index).append(".png").toString());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Only null image slots are loaded, so a call after a partly failed load retries just the
     * missing ones. The tables are parsed only while absent. The five animation counters are reset
     * on every call, so the animation restarts at action 0.
     */
    private void loadResources() {
        if (animationImages == null) {
            animationImages = new Image[11];
        }
        for (int index = 0; index < animationImages.length; index++) {
            if (animationImages[index] == null) {
                try {
                    animationImages[index] = Image.createImage(new StringBuffer().append("/fmloading/").append(index).append(".png").toString());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (actionData == null) {
            actionData = new ResourceReader(getClass().getResourceAsStream("/uinum/fmaction.txt")).read3D();
        }
        if (modules == null) {
            modules = new ResourceReader(getClass().getResourceAsStream("/uinum/fmmodule.txt")).read2D();
        }
        if (animFrames == null) {
            animFrames = new ResourceReader(getClass().getResourceAsStream("/uinum/fmframes.txt")).read3D();
        }
        if (textImages == null) {
            textImages = new Image[19];
            for (int index = 0; index < textImages.length; index++) {
                try {
                    textImages[index] = Image.createImage(new StringBuffer().append("/UItxt/").append(index).append(".png").toString());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        actionIndex = 0;
        frameIndex = 0;
        frameTick = 0;
        stepIndex = 0;
        phaseStep = 0;
    }

    /**
     * Each actionData[action][step] holds a duration in ticks at [0] and a frame index at [1].
     * Once frameTick reaches the step's duration, the next step starts; past the last step it
     * wraps to 0 and moves to the next action. Action 1 never advances, so it repeats until
     * loadResources restarts the animation, and the index is clamped to the last action. Example:
     * with a duration of 3, the third call moves from step 0 to step 1.
     */
    private void advanceAnimation() {
        frameTick++;
        if (frameTick >= actionData[actionIndex][stepIndex][0]) {
            frameTick = 0;
            stepIndex++;
            if (stepIndex >= actionData[actionIndex].length) {
                stepIndex = 0;
                if (actionIndex != 1) {
                    actionIndex++;
                }
                if (actionIndex >= actionData.length) {
                    actionIndex = actionData.length - 1;
                }
            }
        }
        // Falls back to step 0's frame whenever the step index is past the action's end.
        if (stepIndex >= actionData[actionIndex].length) {
            frameIndex = actionData[actionIndex][0][1];
        } else {
            frameIndex = actionData[actionIndex][stepIndex][1];
        }
    }

    /**
     * Returns at once after unload has cleared the images. Frame 0 clears the screen to black and
     * frame 8 to white before the parts are drawn.
     */
    private void drawFrame() {
        if (animationImages == null) {
            return;
        }
        if (frameIndex == 0) {
            fillRect(0, 0, 240, 320, 0);
        } else if (frameIndex == 8) {
            fillRect(0, 0, 240, 320, 16777215);
        }
        for (int index = 0; index < animFrames[frameIndex].length; index++) {
            // Each part row holds a module index, a screen x, a screen y and a transform code;
            // codes outside 0 to 7 keep the previous part's drawMode.
            short code = animFrames[frameIndex][index][3];
            // Map the frame attribute to a draw transform
            switch (code) {
                case 0:
                    drawMode = 0;
                    break;
                case 1:
                    drawMode = 5;
                    break;
                case 2:
                    drawMode = 3;
                    break;
                case 3:
                    drawMode = 6;
                    break;
                case 4:
                    drawMode = 2;
                    break;
                case 5:
                    drawMode = 7;
                    break;
                case 6:
                    drawMode = 1;
                    break;
                case 7:
                    drawMode = 4;
                    break;
            }
            // A module row holds the image index at [0] and the source x, y, width and height at
            // [1] to [4].
            short[] spriteData = modules[animFrames[frameIndex][index][0]];
            partX = spriteData[1];
            partY = spriteData[2];
            partW = spriteData[3];
            partH = spriteData[4];
            partImage = modules[animFrames[frameIndex][index][0]][0];
            // Images that failed to load stay null and their parts are skipped.
            if (animationImages[partImage] != null) {
                canvas.drawRegion(animationImages[partImage],
                        partX,
                        partY,
                        partW,
                        partH,
                        animFrames[frameIndex][index][1],
                        animFrames[frameIndex][index][2],
                        0,
                        drawMode,
                        0,
                        0);
            }
        }
    }

    /**
     * loadingBar holds x, y, width and height, then the outer border colour, the inner border colour
     * and the fill colour. The fill covers width times percent / 100 with integer division: width
     * 200 at 50 percent fills 100 px, and 0 or less draws no fill. The inner border is inset by 1
     * px on each side.
     */
    private void drawBox(int percent, int useBackground) {
        if (useBackground != 0 && backgroundImages != null) {
            canvas.drawImage(backgroundImages[0], 0, 0, 0, 0, 0);
        } else {
            fillRect(0, 0, 240, 320, 199983);
        }
        if (percent > 0) {
            fillRect(loadingBar[0], loadingBar[1], loadingBar[2] * percent / 100, loadingBar[3], loadingBar[6]);
        }
        drawRect(loadingBar[0], loadingBar[1], loadingBar[2], loadingBar[3], loadingBar[4]);
        drawRect(loadingBar[0] + 1, loadingBar[1] + 1, loadingBar[2] - 2, loadingBar[3] - 2, loadingBar[5]);
    }

    /**
     * Clears the loaded animation data and images so that the next loadResources or loadDioImages
     * call rereads them; textImages is kept.
     */
    public final void unload() {
        animationImages = null;
        cellImages = null;
        modules = null;
        animFrames = null;
        actionData = null;
        phaseStep = 0;
    }

    /**
     * The 41 item slots and 2 equipped ids are created and filled with -1 only on the first call. Then
     * items 3 to 6 are selected and equippedIds[0] is set to 5. maxMenuChoice goes back to 5 on every
     * call.
     */
    public final void initSlots() {
        if (canvas.gameMode == 1) {
            menuChoice = 1;
        }
        maxMenuChoice = 5;
        if (itemSlots == null) {
            itemSlots = new int[41];
            equippedIds = new int[2];
            for (int index = 0; index < itemSlots.length; index++) {
                itemSlots[index] = -1;
                if (index < equippedIds.length) {
                    equippedIds[index] = -1;
                }
            }
            selectItem(3);
            selectItem(4);
            selectItem(5);
            selectItem(6);
            equippedIds[0] = 5;
        }
    }

    /**
     * The lines are read once and kept; the chosen line is then wrapped to a width of 220.
     */
    private void showPrologue(int index) {
        if (prologueTexts == null) {
            new ResourceReader(getClass().getResourceAsStream("/read/prologuestr.txt"));
            prologueTexts = ResourceReader.readLines("/read/prologuestr.txt");
        }
        countLines(prologueTexts[index], 220);
    }

    private void loadHelp() {
        if (helpText == null) {
            new ResourceReader(getClass().getResourceAsStream("/read/helpstr.txt"));
            helpText = ResourceReader.readTable("/read/helpstr.txt");
        }
    }

    /**
     * Stores the wrapped line count of the text and restarts the reading position at 0.
     */
    public final void setText(String text) {
        lineCount = countLines(text, boxRect[2] - 8);
        lineOffset = 0;
    }

    public final void loadNpcText() {
        // Clearing first makes the following null check always pass, so this table is reread on
        // every call.
        labelRows = null;
        lineOffset = 0;
        if (labelRows == null) {
            new ResourceReader(getClass().getResourceAsStream("/read/dionpc.txt"));
            labelRows = ResourceReader.readTable("/read/dionpc.txt");
        }
    }

    /**
     * Resets the column and reading positions, then loads "/read/dios" plus the number plus ".txt"
     * and "/uinum/diot" plus the number plus ".txt". Number 3, for example, loads dios3 and diot3.
     * Both loads happen only while the fields are null, so a later call with another number keeps
     * the earlier data. The line count is then taken for the current row at column 0.
     */
    public final void loadDio(int dioIndex) {
        cellCol = 0;
        lineOffset = 0;
        charIndex = 0;
        closed = false;
        if (actionTable == null) {
            new ResourceReader(getClass().getResourceAsStream(new StringBuffer().append("/read/dios").append(dioIndex).append(".txt").toString()));
            actionTable = ResourceReader.readTable(new StringBuffer().append("/read/dios").append(dioIndex).append(".txt").toString());
            lineOffset = 0;
        }
        if (cellGrid == null) {
            cellGrid = new ResourceReader(getClass().getResourceAsStream(new StringBuffer().append("/uinum/diot").append(dioIndex).append(".txt").toString())).read2D();
        }
        if (actionTable == null) {
            return;
        } else {
            lineCount = countLines(actionTable[cellRow][cellCol], boxRect[2] - 8);
        }
    }

    /**
     * Only state 0 does per-tick work here; the callback's endFrame runs in every state.
     */
    public final void update(Callback callback) {
        switch (state) {
            case 0:
                blinkPhase++;
                // Keeps blinkPhase in 0 to 4, the cycle drawEntry uses for its offset.
                blinkPhase %= 5;
                // A countdown to 0 that the potion code below sets to 20 whenever it posts a hint.
                if (hintTimer > 0) {
                    hintTimer--;
                }
                if (!canvas.started) {
                    canvas.started = true;
                }
                Callback gameData = canvas.gameData;
                gameData.updateWorld();
                gameData = canvas.gameData;
                // Only counters whose requirement is at least 100 can trigger. The first one
                // reached switches the screens and stores its index in cursorX2, then subtracts
                // the requirement, so the surplus carries over: 170 points against 150 leaves 20.
                // Index 4 raises stats[9] of actor [0][0] and every other index raises that of
                // actor index+40. The break lets at most one counter trigger per tick.
                int index = 0;
                while (index < gameData.points.length) {
                    if (gameData.pointsNeeded[index] >= 100 && gameData.points[index] >= gameData.pointsNeeded[index]) {
                        gameData.screen.state = 3;
                        gameData.setPhase(0, 2);
                        gameData.screen.board.state = 8;
                        gameData.screen.board.cursorX2 = index;
                        gameData.points[index] -= gameData.pointsNeeded[index];
                        if (index == 4) {
                            gameData.screen.board.freePoints[index] += 10;
                            gameData.actors[0][0].stats[9]++;
                        } else {
                            gameData.screen.board.freePoints[index] += 20;
                            gameData.actors[index + 40][0].stats[9]++;
                        }
                        gameData.applyStats();
                        gameData.refreshStats();
                        break;
                    }
                    index++;
                }
                // An entry becomes available (2) only while all of its requirements are met
                for (int slot = 0; slot < questStates.length; slot++) {
                    // Entries at other values are left as they are. A requirement id below 100 is
                    // checked against itemCounts at that id, and ids of 100 or more are checked
                    // against killCount; each is compared with the count in questAmounts at the same
                    // position.
                    if (questStates[slot] == 1 || questStates[slot] == 2) {
                        questStates[slot] = 2;
                        for (int req = 0; req < questTargets[slot].length; req++) {
                            if (questTargets[slot][req] < 100) {
                                if (canvas.gameData.itemCounts[questTargets[slot][req]] < questAmounts[slot][req]) {
                                    questStates[slot] = 1;
                                    break;
                                }
                            } else if (killCount < questAmounts[slot][req]) {
                                questStates[slot] = 1;
                                break;
                            }
                        }
                    }
                }
                // Automatically drink a potion when health or mana runs low
                if (canvas.autoPotion != 0) {
                    Callback gameData2 = canvas.gameData;
                    // Fires when stats[5] is above 0 and at most a fifth of stats[6]. With a
                    // maximum of 500 and 100 left, healFactor 3 adds 150. The status refresh runs
                    // even when no potion is left.
                    if (gameData2.actors[0][0].stats[5] > 0 && gameData2.actors[0][0].stats[5] <= gameData2.actors[0][0].stats[6] / 5) {
                        if (gameData2.itemCounts[0] > 0) {
                            gameData2.actors[0][0].stats[5] += gameData2.screen.board.healFactor * gameData2.actors[0][0].stats[6] / 10;
                            gameData2.itemCounts[0]--;
                            gameData2.screen.board.hintText = "使用了一个血瓶";
                            gameData2.screen.board.hintTimer = 20;
                            gameData2.screen.effects.spawn(0, gameData2.actors[0][0].stats[11] + gameData2.actors[0][0].stats[3] / 2, gameData2.actors[0][0].stats[12] - gameData2.actors[0][0].stats[4] - 15);
                        }
                        gameData2.screen.board.refreshStatus();
                    }
                    // Unlike the health check, this one has no lower bound, so it also fires when
                    // stats[7] is 0, and it triggers at a tenth of stats[8] rather than a fifth.
                    if (gameData2.actors[0][0].stats[7] <= gameData2.actors[0][0].stats[8] / 10) {
                        if (gameData2.itemCounts[1] > 0) {
                            gameData2.actors[0][0].stats[7] += gameData2.screen.board.healFactor * gameData2.actors[0][0].stats[8] / 10;
                            gameData2.itemCounts[1]--;
                            gameData2.screen.board.hintText = "使用了一个蓝瓶";
                            gameData2.screen.board.hintTimer = 20;
                            gameData2.screen.effects.spawn(1, gameData2.actors[0][0].stats[11] + gameData2.actors[0][0].stats[3] / 2, gameData2.actors[0][0].stats[12] - gameData2.actors[0][0].stats[4] - 15);
                        }
                        gameData2.screen.board.refreshStatus();
                    }
                }
                break;
        }
        callback.endFrame();
    }
}
