/*
 * Builds and tears down the sprite, enemy and AI state for one level in stages. refresh runs one
 * loading step per call, chosen by the game's frame counter, and the steps must run in ascending
 * order because each one uses arrays made by earlier steps. Early steps size the per-type arrays
 * and allocate actors. Middle steps sort the pending enemy types, load their type data, AI scripts
 * and images through the shared AnimationTable, and read the placement tables. Late steps spawn
 * actors and wire their frame tables and AI. reset and release drop the loaded references so that
 * a later build reloads everything from scratch.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameContext {
    /**
     * Loaded at step 15 from a single PNG resource; it stays null if image creation throws.
     */
    Image image;
    /**
     * One slot per type index, 66 in all, filled at steps 12 to 14 only for types that have actors
     * and no image yet.
     */
    Image[] frameImages;

    Image[] frames;

    private int[][] bounceOffsets = {
        {8, -10}, {8, -10}, {8, -5}, {4, 0}, {2, 2}, {2, 8}, {0, 8}
    };

    private int[][] frameOffsets = {
        {2, -45}, {2, -45}, {2, -25}, {16, -16}, {2, -10},
        {2, 8}, {2, 12}, {0, 16}, {0, 20}, {0, 20}
    };

    private int[][] jumpOffsets = {
        {20, -5}, {20, -5}, {20, -5}, {30, 0},
        {30, 0}, {25, 5}, {10, 16}, {0, 16}
    };

    /**
     * Type indices collected at step 6 whose actors exist but whose image is still missing; count
     * is the number of filled entries. Step 11 consumes them and step 15 sets count back to 0.
     */
    private int[] freeSlots = new int[40];
    private int count = 0;

    /**
     * Actors grouped by type index; a null row means that type is absent from the current level.
     * Allocated with 66 rows at step 4.
     */
    Actor[][] cells;
    EventRules controller;

    GameCanvas game;

    private Camera origin;
    Random random;

    /**
     * pendingTypes holds index entries. Step 7 splits them into lowQueue, whose size is kept in
     * health, and highQueue, whose size is kept in ammo.
     */
    private int[] pendingTypes = new int[40];
    private int[] lowQueue = new int[30];
    private int[] highQueue = new int[30];
    private int index = 0;
    private int health = 0;
    private int ammo = 0;

    AnimationTable frameData;

    /**
     * Five per-actor tables with the same shape as cells, created with every entry at 0 at step
     * 17.
     */
    int[][] counterA;
    int[][] colorTable;
    int[][] counterC;
    int[][] counterD;
    int[][] animTable2;

    short[][] frameData2;

    /**
     * The outer index is level minus one; step 16 keeps only the current level's row.
     */
    short[][][] animations;

    int[] hitTimes;

    /**
     * Five entries each. reset sets every timer to 0 and every cost to 100.
     */
    int[] bonusTimers = {0, 0, 0, 0, 0};

    int[] costs = {2000, 2000, 2000, 2000, 200};

    private int[][] thresholds = {
        {10, 20, 30, 50},
        {10, 20, 30, 50},
        {20, 35, 55, 80},
        {30, 50, 70, 100}
    };

    /**
     * Its single row becomes the controller's targets at step 18.
     */
    private int[][] layout = {
        {2, 0, 1, 11, 12, 13, 14, 15, 16, 17, 35}
    };

    boolean animating = false;

    // Runs one loading step, chosen by the game's current frame counter.
    public final void refresh(int[][] levelIds) {
        // A case that does its work returns. A case that finds its work already done breaks out,
        // which also ends the call. Counter values outside 4 to 19, and the value 10, do nothing.
        switch (this.game.frameCounter) {
            case 4:
                if (this.frameImages == null) {
                    this.frameImages = new Image[66];
                }
                if (this.frames == null) {
                    this.frames = new Image[5];
                }
                if (this.cells == null) {
                    this.cells = new Actor[66][];
                }
                // Levels 12 to 16 take layout row level minus 5, so level 12 uses row 7. Other
                // levels look up their row through scenery.layoutIndices. Step 17 repeats this
                // choice, so allocation and spawning use the same layout.
                if (this.game.level >= 12 && this.game.level <= 16) {
                    this.allocateUnits(this.levelLayouts[this.game.level - 5]);
                    return;
                }
                this.allocateUnits(this.levelLayouts[this.game.scenery.layoutIndices[this.game.level]]);
                return;
            case 5:
                // Allocated only once per build, with 43 entries.
                if (this.hitTimes == null) {
                    this.hitTimes = new int[43];
                    return;
                }
                break;
            case 6:
                // Records every present type that still lacks an image. For example, if cells[3]
                // is non-null and frameImages[3] is null, then 3 is appended.
                for (int i = 0; i < this.cells.length; i++) {
                    if (this.cells[i] != null && this.frameImages[i] == null) {
                        this.freeSlots[this.count] = i;
                        this.count++;
                    }
                }
                return;
            case 7:
                // Types above 30 go to the high queue. For example, pending {0, 31, 12} gives
                // lowQueue {0, 12} with health 2 and highQueue {31} with ammo 1. Only the low
                // queue is loaded now, with flag 0; the high queue waits for step 8 and flag 1.
                for (int i = 0; i < this.index; i++) {
                    if (this.pendingTypes[i] > 30) {
                        this.highQueue[this.ammo] = this.pendingTypes[i];
                        this.ammo++;
                    } else {
                        this.lowQueue[this.health] = this.pendingTypes[i];
                        this.health++;
                    }
                }
                this.frameData.loadTypeData(this.lowQueue, this.health, this.cells.length, 0);
                return;
            case 8:
                this.frameData.loadTypeData(this.highQueue, this.ammo, this.cells.length, 1);
                return;
            case 9:
                // Count the AI script files each enemy type needs, read them from the pack, then parse them.
                AnimationTable anim = this.frameData;
                int[] types = this.pendingTypes;
                int total = this.index;
                int maxType = this.cells.length;
                int count = total;
                int[] typesCopy = types;
                AnimationTable target = anim;
                int nameTotal = 0;
                // startIndex[k] remembers where the file names for the k-th pending type begin in
                // names, so the third loop can pass the right file positions to the load methods.
                int[] startIndex = new int[count];
                // The first pass only sizes the names array: two files for types 0, 26, 29 and 38,
                // three for types 1 to 21 and 23, and one for the other listed types. For example,
                // types {0, 5, 22} need 2 + 3 + 1 = 6 names. Unlisted types add nothing.
                for (int k = 0; k < count; k++) {
                    switch (typesCopy[k]) {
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
                for (int k = 0; k < count; k++) {
                    switch (typesCopy[k]) {
                        case 0:
                        case 26:
                        case 29:
                            startIndex[k] = nameIndex;
                            names[nameIndex] = "/SpAi/Enemy" + typesCopy[k] + "_2.txt";
                            nameIndex++;
                            names[nameIndex] = "/SpAi/Enemy" + typesCopy[k] + "_3.txt";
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
                            names[nameIndex] = "/SpAi/Enemy" + typesCopy[k] + "_1.txt";
                            nameIndex++;
                            names[nameIndex] = "/SpAi/Enemy" + typesCopy[k] + "_2.txt";
                            nameIndex++;
                            names[nameIndex] = "/SpAi/Enemy" + typesCopy[k] + "_3.txt";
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
                            names[nameIndex] = "/SpAi/Enemy" + typesCopy[k] + "_2.txt";
                            nameIndex++;
                            break;
                        case 38:
                            startIndex[k] = nameIndex;
                            names[nameIndex] = "/SpAi/Enemy" + typesCopy[k] + "_1.txt";
                            nameIndex++;
                            names[nameIndex] = "/SpAi/Enemy" + typesCopy[k] + "_2.txt";
                            nameIndex++;
                            break;
                    }
                }
                // The pack is read once, for exactly the names listed above.
                if (target.packData == null) {
                    target.packData = AnimationTable.readPack("/Sprite/sprai.pak", names);
                }
                // The three AI tables are indexed by type and sized to the number of type slots.
                if (target.mainAi == null) {
                    target.mainAi = new int[maxType][][];
                    target.extraAi = new int[maxType][][];
                    target.specialAi = new int[maxType][][];
                }
                // The offsets follow the order in which the names were written. A _1 file goes to
                // extraAi, a _2 file to mainAi and a _3 file to specialAi. For example, type 5
                // starting at 2 loads extraAi from 2, mainAi from 3 and specialAi from 4.
                for (int k = 0; k < count; k++) {
                    switch (typesCopy[k]) {
                        case 0:
                        case 26:
                        case 29:
                            target.loadMainAi(typesCopy[k], startIndex[k]);
                            target.loadSpecialAi(typesCopy[k], startIndex[k] + 1);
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
                            target.loadExtraAi(typesCopy[k], startIndex[k]);
                            target.loadMainAi(typesCopy[k], startIndex[k] + 1);
                            target.loadSpecialAi(typesCopy[k], startIndex[k] + 2);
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
                            target.loadMainAi(typesCopy[k], startIndex[k]);
                            break;
                        case 38:
                            target.loadExtraAi(typesCopy[k], startIndex[k]);
                            target.loadMainAi(typesCopy[k], startIndex[k] + 1);
                            break;
                    }
                }
                // The raw pack is dropped once parsed. Because of the null check above, a later
                // build reads it again.
                target.packData = null;
                return;
            case 10:
                return;
            case 11:
                // Loads raw image bytes for the type slots collected at step 6.
                this.frameData.loadImageData(this.freeSlots, this.count);
                return;
            case 12:
                // Image decoding is split across steps 12, 13 and 14 by type range: 0 to 11, 12 to
                // 34, and 35 up. Each byte array is cleared once it has been turned into an Image.
                for (int i = 0; i < 12; i++) {
                    if (this.cells[i] != null && this.frameImages[i] == null) {
                        loadImage(this.frameImages, this.frameData.imageBytes[i], i);
                        this.frameData.imageBytes[i] = null;
                    }
                }
                return;
            case 13:
                for (int i = 12; i < 35; i++) {
                    if (this.cells[i] != null && this.frameImages[i] == null) {
                        loadImage(this.frameImages, this.frameData.imageBytes[i], i);
                        this.frameData.imageBytes[i] = null;
                    }
                }
                return;
            case 14:
                for (int i = 35; i < this.cells.length; i++) {
                    if (this.cells[i] != null && this.frameImages[i] == null) {
                        loadImage(this.frameImages, this.frameData.imageBytes[i], i);
                        this.frameData.imageBytes[i] = null;
                    }
                }
                return;
            case 15:
                // Clears the free-slot count after step 11 has used it, so step 6 of the next
                // build appends from the start.
                this.count = 0;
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
                if (this.frameData2 == null) {
                    // Both placement tables are read from resources with DataFileReader, each only
                    // when its field is still null.
                    DataFileReader reader = new DataFileReader(getClass().getResourceAsStream("/uinum/spriteAp.txt"));
                    this.frameData2 = reader.readShort2D();
                }
                if (this.animations == null) {
                    DataFileReader reader = new DataFileReader(getClass().getResourceAsStream("/uinum/setenemyAP.txt"));
                    this.animations = reader.readShort3D();
                    // Keep only the entry for the current level.
                    for (int i = 0; i < this.animations.length; i++) {
                        // Row i belongs to level i + 1, so level 3 keeps only animations[2].
                        if (this.game.level - 1 != i) {
                            this.animations[i] = null;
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
                    this.loadSpawns(levelIds, this.levelLayouts[this.game.scenery.layoutIndices[this.game.level]], true);
                }
                this.animating = false;
                // Each present type gets rows as long as its actor array. All entries start at 0,
                // and absent types keep null rows.
                this.counterA = new int[this.cells.length][];
                this.colorTable = new int[this.cells.length][];
                this.counterC = new int[this.cells.length][];
                this.counterD = new int[this.cells.length][];
                this.animTable2 = new int[this.cells.length][];
                for (int i = 0; i < this.cells.length; i++) {
                    if (this.cells[i] != null) {
                        this.counterA[i] = new int[this.cells[i].length];
                        this.colorTable[i] = new int[this.cells[i].length];
                        this.counterC[i] = new int[this.cells[i].length];
                        this.counterD[i] = new int[this.cells[i].length];
                        this.animTable2[i] = new int[this.cells[i].length];
                        for (int j = 0; j < this.cells[i].length; j++) {
                            this.counterA[i][j] = 0;
                            this.colorTable[i][j] = 0;
                            this.counterC[i][j] = 0;
                            this.counterD[i][j] = 0;
                            this.animTable2[i][j] = 0;
                        }
                    }
                }
                return;
            case 18:
                // Every actor of type i shares frameData.frameTables[i]. This needs every actor
                // slot in a present row to be non-null by now.
                for (int i = 0; i < this.cells.length; i++) {
                    if (this.cells[i] != null) {
                        for (int j = 0; j < this.cells[i].length; j++) {
                            Actor cell = this.cells[i][j];
                            int[][][] frameTable = this.frameData.frameTables[i];
                            cell.frames = frameTable;
                        }
                    }
                }
                // The controller is built only when type 0 is present, around actor cells[0][0].
                // Its rules come from mainAi[0], its triggers from specialAi[0], its targets from
                // layout row 0, and its lanes from unlockIds row 0.
                if (this.cells[0] != null) {
                    EventRules rules = new EventRules(this.cells[0][0], this.cells, this.random);
                    rules.rules = this.frameData.mainAi[0];
                    rules.triggers = this.frameData.specialAi[0];
                    rules.targets = this.layout[0];
                    rules.lanes = this.unlockIds[0];
                    this.controller = rules;
                    return;
                }
                break;
            case 19:
                // Starts at type 1 because type 0 is driven by the controller built at step 18.
                for (int i = 1; i < this.cells.length; i++) {
                    if (this.cells[i] != null) {
                        for (int j = 0; j < this.cells[i].length; j++) {
                            // Each case picks unlockIds row 1 or 2 for the mover and copies only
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
                                    this.cells[i][j].createMover(this.cells, this.unlockIds[1]);
                                    this.cells[i][j].mover.events = this.frameData.mainAi[i];
                                    this.cells[i][j].mover.triggers = this.frameData.extraAi[i];
                                    this.cells[i][j].mover.rules = this.frameData.specialAi[i];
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
                                case 64:
                                case 65:
                                    this.cells[i][j].createMover(this.cells, this.unlockIds[2]);
                                    this.cells[i][j].mover.events = this.frameData.mainAi[i];
                                    break;
                                case 24:
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                    this.cells[i][j].createMover(this.cells, this.unlockIds[1]);
                                    this.cells[i][j].mover.events = this.frameData.mainAi[i];
                                    break;
                                case 26:
                                case 29:
                                    this.cells[i][j].createMover(this.cells, this.unlockIds[2]);
                                    this.cells[i][j].mover.events = this.frameData.mainAi[i];
                                    this.cells[i][j].mover.rules = this.frameData.specialAi[i];
                                    break;
                                case 38:
                                    this.cells[i][j].createMover(this.cells, this.unlockIds[2]);
                                    this.cells[i][j].mover.events = this.frameData.mainAi[i];
                                    this.cells[i][j].mover.triggers = this.frameData.extraAi[i];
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
        this.frameImages = null;
        this.frames = null;
        this.cells = null;
        this.hitTimes = null;
        this.controller = null;
        this.frameData2 = null;
        this.animations = null;
        this.image = null;
        this.counterA = null;
        this.colorTable = null;
        this.counterC = null;
        this.counterD = null;
        this.animTable2 = null;
        for (int i = 0; i < this.bonusTimers.length; i++) {
            this.bonusTimers[i] = 0;
            this.costs[i] = 100;
        }
        this.frameData.clear();
    }

    /**
     * Like reset, except that it keeps the cells array itself and only empties its rows. It leaves
     * hitTimes, bonusTimers and costs untouched.
     */
    public final void release() {
        this.frameImages = null;
        this.frameData2 = null;
        this.animations = null;

        if (this.cells != null) {
            for (int i = 0; i < this.cells.length; i++) {
                this.cells[i] = null;
            }
        }

        this.frames = null;
        this.controller = null;
        this.image = null;
        this.counterA = null;
        this.colorTable = null;
        this.counterC = null;
        this.counterD = null;
        this.animTable2 = null;
        this.frameData.clear();
    }
}
