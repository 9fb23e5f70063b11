/*
 * Runs the short-lived objects around a stage's fighting: item drops, floating numbers, hit and
 * streak animations, HUD popups and NPC idle animations. loadImages, initSprites, resetStage and
 * loadNpcs must run first, since they fill the image arrays, sprite pools and tables that the
 * other methods index without checks. Each tick, update reads the actors of a GameContext, starts
 * or advances every timer and state machine, and calls the canvas and its hero for rewards and
 * item counts. render, renderHud, renderNpcs and drawCounters only read that state and draw it
 * with camera offsets. All state lives in int arrays whose slot meanings are set by the code
 * below.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * In itemSprites the state field holds a state number. 0 is free, 1 a placed pickup, 2 a six-tick
 * collect animation, 3 a blinking phase that ends in 0, 5 falling, 6 and 7 flying toward a screen
 * spot, and 8 waiting. Slots 0 to 3 hold x, top y, width and height, slot 4 a tick counter, slots
 * 5 and 6 the x and y speed, and slot 7 a target index.
 */
public final class ProjectilePool {
    private ArrayParser parser;
    private AnimationTable loader;
    Image[] propImages;
    Image[] elfImages;
    Image[] npcImages;
    Image[] npcDecorImages;
    Image[] enemyImages;
    private Image[] npcMenImages;
    Image[] jidaImages;
    /**
     * Each row is {x, y, drawn only when 1, NPC id}. The id, 0 to 6, indexes npcImages, the
     * loader's animation tables and markerOffsets.
     */
    int[][] npcData;
    /**
     * Extra x offset per NPC id for the marker icon that renderNpcs draws above an NPC; there are
     * seven entries, one for each id 0 to 6.
     */
    private byte[] markerOffsets = new byte[]{-8, 0, -5, 0, -3, -2, 10};
    /**
     * Rows are {digit width, digit height} pairs passed to drawNumber: row 0 for ordinary floating
     * numbers, row 2 for marked hits and row 3 for the HUD streak counter.
     */
    private int[][] digitSizes = new int[][]{{10, 14}, {7, 11}, {20, 28}, {15, 17}};
    /**
     * Id of the first NPC the player stands beside in levels 0 and 5, or -1; update recomputes it
     * every tick there.
     */
    int selectedNpc = -1;
    /**
     * {enemyImages index or -1 when hidden, ticks shown, ticks to show, bar value, bar maximum};
     * update hides it after popupState[2] ticks.
     */
    int[] popupState = new int[]{-1, 0, 30, 0, 0};
    /**
     * Preset pickups come first, one per spawn row; the last nine entries form the pool that
     * update fills with drops from defeated actors.
     */
    PlayerState[] itemSprites;
    /**
     * frameData[anim][k] gives, in entries 1 to 4, the source x, y, width and height of a region
     * inside jidaImages[anim]; setDrawArea copies exactly those four.
     */
    private int[][][] frameData = new int[][][]{{{0, 16, 0, 64, 51}, {0, 0, 46, 62, 39}, {0, 0, 85, 43, 17}, {0, 47, 88, 17, 10}}, {{0, 0, 0, 24, 14}, {0, 0, 15, 32, 15}, {0, 7, 30, 3, 3}, {0, 0, 34, 15, 10}, {0, 16, 30, 16, 14}}, {{0, 2, 0, 25, 21}, {0, 0, 21, 35, 38}, {0, 35, 0, 59, 59}, {0, 94, 0, 52, 49}, {0, 146, 0, 55, 56}, {0, 108, 56, 10, 3}}, {{0, 3, 0, 86, 29}, {0, 0, 30, 86, 22}, {0, 0, 53, 97, 22}}, {{0, 0, 0, 80, 29}, {0, 0, 29, 86, 22}, {0, 0, 52, 97, 22}}};
    /**
     * drawFrames[anim][frame] lists the parts drawn for one frame, each {frameData index, x
     * offset, y offset, orientation code for setTransform}. Rows 0 to 2 serve hitAnims animations and
     * rows 3 and 4 serve counterState.
     */
    private short[][][][] drawFrames = new short[][][][]{{{{0, -64, -51, 0}}, {{1, -61, -39, 0}}, {{2, -43, -17, 0}}, {{3, -17, -9, 0}}}, {{{0, -18, -8, 0}, {4, 6, -7, 0}}, {{1, -16, -9, 0}, {2, -9, 6, 0}}, {{3, -8, -5, 0}}}, {{{4, 8, -60, 0}}, {{2, 6, -59, 0}}, {{3, 9, -55, 0}}, {{1, 14, -57, 0}}, {{0, 22, -60, 0}}, {{5, 11, -18, 0}}}, {{{1, -142, -22, 0}, {2, -56, -22, 0}, {1, 281, -22, 4}, {2, 184, -22, 4}}, {{1, -101, -22, 0}, {2, -15, -22, 0}, {1, 255, -22, 4}, {2, 158, -22, 4}}, {{1, -64, -22, 0}, {2, 22, -22, 0}, {1, 218, -22, 4}, {2, 121, -22, 4}}, {{1, 0, -22, 0}, {2, 86, -22, 0}, {1, 154, -22, 4}, {2, 57, -22, 4}}, {{0, 77, -26, 0}, {1, -32, -22, 0}, {2, 54, -22, 0}, {1, 186, -22, 4}, {2, 89, -22, 4}}, {{0, 77, -26, 0}, {1, -78, -22, 0}, {2, 8, -22, 0}, {1, 232, -22, 4}, {2, 135, -22, 4}}, {{0, 77, -26, 0}, {1, -125, -22, 0}, {2, -39, -22, 0}, {1, 279, -22, 4}, {2, 182, -22, 4}}, {{0, 77, -26, 0}, {1, -153, -22, 0}, {2, -67, -22, 0}, {1, 310, -22, 4}, {2, 213, -22, 4}}, {{0, 77, -26, 0}}}, {{{1, -142, -22, 0}, {2, -56, -22, 0}, {1, 281, -22, 4}, {2, 184, -22, 4}}, {{1, -101, -22, 0}, {2, -15, -22, 0}, {1, 255, -22, 4}, {2, 158, -22, 4}}, {{1, -64, -22, 0}, {2, 22, -22, 0}, {1, 218, -22, 4}, {2, 121, -22, 4}}, {{1, 0, -22, 0}, {2, 86, -22, 0}, {1, 154, -22, 4}, {2, 57, -22, 4}}, {{0, 77, -26, 0}, {1, -32, -22, 0}, {2, 54, -22, 0}, {1, 186, -22, 4}, {2, 89, -22, 4}}, {{0, 80, -26, 0}, {1, -78, -22, 0}, {2, 8, -22, 0}, {1, 232, -22, 4}, {2, 135, -22, 4}}, {{0, 80, -26, 0}, {1, -125, -22, 0}, {2, -39, -22, 0}, {1, 279, -22, 4}, {2, 182, -22, 4}}, {{0, 80, -26, 0}, {1, -153, -22, 0}, {2, -67, -22, 0}, {1, 310, -22, 4}, {2, 213, -22, 4}}, {{0, 80, -26, 0}}}};
    /**
     * animSequences[anim][variant][step] = {ticks to hold, drawFrames index}. Only variant 0
     * exists. Animation 2, for example, shows frames 0 to 4 for one tick each and frame 5 for five
     * ticks.
     */
    private short[][][][] animSequences = new short[][][][]{{{{1, 0}, {1, 1}, {1, 2}, {1, 3}}}, {{{1, 0}, {1, 1}, {1, 2}}}, {{{1, 0}, {1, 1}, {1, 2}, {1, 3}, {1, 4}, {5, 5}}}, {{{1, 0}, {1, 1}, {1, 2}, {1, 3}, {2, 4}, {1, 5}, {1, 6}, {1, 7}, {5, 8}}}, {{{1, 0}, {1, 1}, {1, 2}, {1, 3}, {2, 4}, {1, 5}, {1, 6}, {1, 7}, {5, 8}}}};
    /**
     * Twelve hit-animation slots, each {animation 0 to 2 while playing or 20 when idle, step, tick
     * counter, x, y, variant, facing}. A slot counts as free while [0] is 15 or more, and update
     * writes 20 back after the last step.
     */
    int[][] hitAnims = new int[][]{{20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}, {20, 0, 0, 0, 0, 0, 0}};
    /**
     * {animation 3 or 4 while playing or 10 when idle, step, tick counter}; hit types 3 and 4
     * start it, and renderHud draws it at a fixed screen spot.
     */
    int[] counterState = new int[]{10, 0, 0};
    /**
     * Three HUD text lines kept in parallel arrays: item id (-1 when empty), age in ticks and
     * amount. drawCounters stacks line i 22 px above line i-1.
     */
    int[] dropIds = new int[]{-1, -1, -1};
    private int[] dropTimers = new int[]{0, 0, 0};
    private int[] dropCounts = new int[]{0, 0, 0};
    /**
     * Next line to overwrite once all three lines are taken; it cycles 0, 1, 2.
     */
    private int dropIndex = 0;
    /**
     * Ticks a HUD line stays before update clears its id.
     */
    private int dropLifetime = 20;
    /**
     * Ten floating-number slots. State 2 means moving and 0 means free. Slots 0 and 1 hold
     * position, 5 and 6 x and y speed, and 4 the age. amount is the number shown, id the cell
     * kind it came from, and largeDigits selects the large digit style.
     */
    PlayerState[] effectSprites;
    /**
     * {hits in the current streak, ticks left, ticks each hit restores}; the streak clears when
     * the ticks run out.
     */
    int[] damagePopup = new int[]{0, 0, 20};
    /**
     * Starting y speed of a floating number with a nonzero amount. fallAccel is added each tick
     * while the speed is below 24, and slideDecel pulls the x speed toward zero.
     */
    private byte launchSpeed = -21;
    private byte fallAccel = 4;
    private byte slideDecel = 1;
    private boolean facingLeft;
    private GameCanvas canvas;
    private Level stage;
    private Random random = new Random();
    /**
     * Size given to every item sprite; it is used to centre a drop on its source and in collides.
     */
    private int spriteW = 20;
    private int spriteH = 20;
    /**
     * Entries 0 to 3 are x targets for the up to four drops from kinds below 5; entry 4 is the y
     * target they share. All are screen spots turned into world coordinates.
     */
    private int[] flyTargets = new int[]{0, 0, 0, 0, 0};
    /**
     * y speed of floating numbers whose amount is 0. animInterval limits every floating number to
     * five ticks.
     */
    private byte hopSpeed = -4;
    private byte maxSpeed = 12;
    private byte animInterval = 4;
    /**
     * Initial downward speed of a falling drop, and the amount added each tick while the speed is
     * below maxSpeed, giving 3, 6, 9, 12.
     */
    private byte throwStep = 3;
    /**
     * Ticks a drop spends in states 5 to 8 before it starts blinking; blinkTicks is the number
     * of blinking ticks before the slot frees.
     */
    private int blinkDelay = 300;
    private int blinkTicks = 30;
    /**
     * Number of item rolls made for the current defeat: 4 for kinds below 5, otherwise 1.
     */
    private int rollCount = 0;
    /**
     * Inclusive range of tile ids that stop a falling drop, read from world.tileRanges before each
     * ground scan.
     */
    private int minSolidTile;
    private int maxSolidTile;
    private int spawnId;
    private int randIndex = 0;
    private int randRoll;
    /**
     * spawnWeights[kind-1] holds weights out of 100 for choosing a group.
     * spawnTable[kind-1][group] is {item ids, weights} for the second roll. resetStage loads both
     * once, and only in levels above 0.
     */
    short[][] spawnWeights;
    short[][][][] spawnTable;
    /**
     * Fixed drop table used from level 17 on: row 0 holds item ids and row 1 their weights out of
     * 100.
     */
    private short[][] spawnOdds = new short[][]{{0, 1, 42}, {20, 20, 20}};
    /**
     * Two rising icons, each {propImages index or -1, x, y, age}; update moves them and frees them
     * at age 25.
     */
    private int[][] effects = new int[][]{{-1, 0, 0, 0}, {-1, 0, 0, 0}};
    /**
     * These three point at the loader's per-id tables after loadNpcs, so entries parsed for
     * earlier stages stay available.
     */
    int[][][] npcFrameSets;
    int[][][][] npcAnimFrames;
    int[][][][] npcAnimSteps;
    /**
     * One row per npcData row, {animation, frame to draw, tick counter, step}; loadNpcs zeroes
     * every row.
     */
    private int[][] npcAnimState = new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Per-tick speeds produced by setVelocity and copied into a sprite's slots 5 and 6 right after
     * each call.
     */
    private int velX;
    private int velY;
    /**
     * Scratch values for drawNumber: digitCount ends as the digit count of the value, up to 5.
     */
    private int digitCount = 1;
    private int digitLimit = 1;
    /**
     * Results of setTransform and setDrawArea, read by the next drawRegionSprite call; each part of a
     * frame sets them again before it is drawn.
     */
    private int transform;
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;

    /**
     * Keeps the canvas and stage for map, camera and hero access, and builds the AnimationTable on
     * the same ArrayParser so that loadNpcs can fill its tables.
     */
    public ProjectilePool(GameCanvas canvas, Level stage) {
        this.canvas = canvas;
        this.stage = stage;
        this.parser = new ArrayParser();
        this.loader = new AnimationTable(this.parser);
    }

    /**
     * Loads the prop, elf and jida images and builds the ten floating-number slots, each only
     * while its array is still null, so calling it again costs nothing except the slot reset at
     * the end.
     */
    public final void loadImages() {
        int i;
        if (null == this.propImages) {
            this.propImages = new Image[43];

            for(i = 0; i < this.propImages.length; ++i) {
                try {
                    // A missing image is only printed, which leaves that entry null for the draw
                    // calls that use it later.
                    this.propImages[i] = Image.createImage("/Prop/" + i + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (this.elfImages == null) {
            this.elfImages = new Image[5];

            for(i = 0; i < this.elfImages.length; ++i) {
                try {
                    this.elfImages[i] = Image.createImage("/elfImg/" + i + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (this.jidaImages == null) {
            this.jidaImages = new Image[5];

            for(i = 0; i < this.jidaImages.length; ++i) {
                try {
                    this.jidaImages[i] = Image.createImage("/jida/" + i + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null == this.effectSprites) {
            this.effectSprites = new PlayerState[10];

            for(i = 0; i < this.effectSprites.length; ++i) {
                this.effectSprites[i] = new PlayerState();
            }
        }

        // Runs on every call, so each new stage starts with all floating numbers free even when
        // the pool already existed.
        for(i = 0; i < this.effectSprites.length; ++i) {
            this.effectSprites[i].state = 0;
        }

    }

    /**
     * Rebuilds itemSprites for a stage. Each spawns row gives item id in [0], x in [2] and bottom
     * y in [3]. A null spawns list gives a pool of ten slots only. Both effect slots are cleared
     * at the end.
     */
    public final void initSprites(int[][] spawns) {
        int i;
        if (spawns != null) {
            // Ten spare entries follow the presets. update and render treat indices below length -
            // 10 as presets and the last nine as the drop pool.
            this.itemSprites = new PlayerState[spawns.length + 10];

            for(i = 0; i < spawns.length; ++i) {
                if (this.itemSprites[i] == null) {
                    this.itemSprites[i] = new PlayerState();
                    this.itemSprites[i].id = spawns[i][0];
                    // Item ids 42 and up get a random amount of 1 to 10: the absolute value of
                    // nextInt() % 10 is 0 to 9, plus one. All others are worth 1.
                    if (this.itemSprites[i].id >= 42) {
                        this.itemSprites[i].amount = Math.abs(this.random.nextInt() % 10) + 1;
                    } else {
                        this.itemSprites[i].amount = 1;
                    }

                    this.itemSprites[i].state = 1;
                    this.itemSprites[i].slots[4] = 0;
                    this.itemSprites[i].slots[2] = this.spriteW;
                    this.itemSprites[i].slots[3] = this.spriteH;
                    this.itemSprites[i].slots[0] = spawns[i][2];
                    // The spawn y is the sprite's bottom, so the top is found by subtracting the
                    // 20 px height; a row with bottom 120 starts at y 100.
                    this.itemSprites[i].slots[1] = spawns[i][3] - this.itemSprites[i].slots[3];
                }
            }

            // The ten spare entries are created here. update searches only the last nine for free
            // slots, but a room change clears every entry, so none may stay null.
            for(i = this.itemSprites.length - 10; i < this.itemSprites.length; ++i) {
                if (this.itemSprites[i] == null) {
                    this.itemSprites[i] = new PlayerState();
                }
            }
        } else {
            this.itemSprites = new PlayerState[10];

            for(i = 0; i < this.itemSprites.length; ++i) {
                if (this.itemSprites[i] == null) {
                    this.itemSprites[i] = new PlayerState();
                }
            }
        }

        // Writing -1 marks both rising icons free, so icons from an earlier stage are not drawn.
        this.effects[0][0] = -1;
        this.effects[1][0] = -1;
    }

    /**
     * Loads the drop tables and the enemy and number images once, then returns every HUD animation
     * and popup to idle for a new stage.
     */
    public final void resetStage() {
        int i;
        // The drop tables are read only in levels above 0; in level 0 spawnTable stays null and
        // update's roll gives no item below level 17.
        if (this.canvas.level > 0) {
            if (this.spawnTable == null) {
                this.spawnTable = (new DataFileReader(this.getClass().getResourceAsStream("/uinum/randporpid.txt"))).readShort4D();
            }

            if (this.spawnWeights == null) {
                this.spawnWeights = (new DataFileReader(this.getClass().getResourceAsStream("/uinum/randporplist.txt"))).readShort2D();
            }
        }

        if (this.enemyImages == null) {
            this.enemyImages = new Image[13];

            for(i = 0; i < this.enemyImages.length; ++i) {
                try {
                    this.enemyImages[i] = Image.createImage("/enemyimg/" + i + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (this.npcMenImages == null) {
            this.npcMenImages = new Image[6];

            for(i = 0; i < this.npcMenImages.length; ++i) {
                try {
                    this.npcMenImages[i] = Image.createImage("/npcmennum/" + i + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 20 is the idle value that update and renderHud treat as a free slot, because both test
        // for values of 15 or more.
        if (this.hitAnims != null) {
            for(i = 0; i < this.hitAnims.length; ++i) {
                this.hitAnims[i][0] = 20;
            }
        }

        // 10 and -1 are the idle markers checked by update, render and renderHud; they stop any
        // streak, counter animation or popup left from the last stage.
        this.counterState[0] = 10;
        this.damagePopup[0] = 0;
        this.popupState[0] = -1;
        this.popupState[1] = 0;
    }

    /**
     * Takes the stage's NPC rows and makes sure every referenced NPC id has parsed animation
     * tables and images. A null list leaves everything else untouched, including the animation
     * rows.
     */
    public final void loadNpcs(int[][] npcs) {
        this.npcData = npcs;
        if (this.npcData != null) {
            // three animation text files per NPC: frame sets, frame steps and step table
            String[] paths = new String[this.npcData.length * 3];
            for(int i = 0; i < this.npcData.length; ++i) {
                // Path index i*3+k refers to file k of npc row i, and that index layout is how the
                // rawData entries are read back below.
                paths[i * 3] = "/npc/npc" + this.npcData[i][3] + "_0.txt";
                paths[i * 3 + 1] = "/npc/npc" + this.npcData[i][3] + "_1.txt";
                paths[i * 3 + 2] = "/npc/npc" + this.npcData[i][3] + "_2.txt";
            }

            // The pack is read only when no raw data is pending; the method sets rawData to null
            // at its end, so each call normally reads it again.
            if (this.loader.rawData == null) {
                this.loader.rawData = AnimationTable.readPack("/Sprite/npctxt.pak", paths);
            }

            // Seven slots, one per NPC id 0 to 6, created once and then kept so that tables parsed
            // for earlier stages stay cached across calls.
            if (this.loader.npcImageRegions == null) {
                this.loader.npcImageRegions = new int[7][][];
                this.loader.npcFrameParts = new int[7][][][];
                this.loader.npcAnimSteps = new int[7][][][];
            }

            for(int i = 0; i < this.npcData.length; ++i) {
                // An id that was already parsed is skipped, so two rows with the same id parse its
                // files only once.
                if (this.loader.npcImageRegions[this.npcData[i][3]] == null) {
                    this.loader.npcImageRegions[this.npcData[i][3]] = ArrayParser.parseIntMatrix(this.loader.rawData[i * 3]);
                    // Each raw buffer is dropped as soon as it is parsed, which frees it before
                    // the next one is processed.
                    this.loader.rawData[i * 3] = null;
                    this.loader.npcFrameParts[this.npcData[i][3]] = ArrayParser.parseIntCube(this.loader.rawData[i * 3 + 1]);
                    this.loader.rawData[i * 3 + 1] = null;
                    this.loader.npcAnimSteps[this.npcData[i][3]] = ArrayParser.parseIntCube(this.loader.rawData[i * 3 + 2]);
                    this.loader.rawData[i * 3 + 2] = null;
                }
            }

            this.loader.rawData = null;
            this.npcFrameSets = this.loader.npcImageRegions;
            this.npcAnimFrames = this.loader.npcFrameParts;
            this.npcAnimSteps = this.loader.npcAnimSteps;
            if (this.npcImages == null) {
                this.npcImages = new Image[7];

                for(int i = 0; i < this.npcImages.length; ++i) {
                    try {
                        this.npcImages[i] = Image.createImage("/npcimg/" + i + ".png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (this.npcDecorImages == null) {
                this.npcDecorImages = new Image[5];

                for(int i = 0; i < this.npcDecorImages.length; ++i) {
                    try {
                        this.npcDecorImages[i] = Image.createImage("/npcdicp/" + i + ".png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Every NPC row starts in animation 0, step 0, with a zero tick counter.
            for(int i = 0; i < this.npcAnimState.length; ++i) {
                for(int j = 0; j < this.npcAnimState[i].length; ++j) {
                    this.npcAnimState[i][j] = 0;
                }
            }

        }
    }

    /**
     * Writes imageIndex, position and age 0 into the first effect slot whose [0] is -1; update
     * then lifts and frees the icon.
     */
    public final void spawn(int imageIndex, int x, int y) {
        for(int i = 0; i < this.effects.length; ++i) {
            if (this.effects[i][0] == -1) {
                this.effects[i][0] = imageIndex;
                this.effects[i][1] = x;
                this.effects[i][2] = y;
                this.effects[i][3] = 0;
                break;
            }
        }

    }

    private void addDrop(int itemId, int amount) {
        if (this.dropIds[0] == -1) {
            this.dropIds[0] = itemId;
            this.dropTimers[0] = 0;
            this.dropCounts[0] = amount;
            this.dropIndex = 0;
        } else if (this.dropIds[1] == -1) {
            this.dropIds[1] = itemId;
            this.dropTimers[1] = 0;
            this.dropCounts[1] = amount;
            this.dropIndex = 0;
        } else if (this.dropIds[2] == -1) {
            this.dropIds[2] = itemId;
            this.dropTimers[2] = 0;
            this.dropCounts[2] = amount;
            this.dropIndex = 0;
        } else {
            this.dropIds[this.dropIndex] = itemId;
            this.dropTimers[this.dropIndex] = 0;
            this.dropCounts[this.dropIndex] = amount;
            ++this.dropIndex;
            this.dropIndex %= 3;
        }

    }

    /**
     * Advances every animated object by one tick. It first turns hits in the context into floating
     * numbers and hit animations, then moves numbers and advances the HUD timers. Next it turns
     * defeated cells into rewards and item rolls, runs the drop and pickup state machines against
     * the player at actors[0][0], and ages icons and HUD lines. Last, it handles NPC selection and
     * idle animation in levels 0 and 5.
     */
    public final void update(GameContext context) {
        if (this.effectSprites != null) {
            for(int kind = 0; kind < 1; ++kind) {
                // This pass covers only kind 0, the player's actors. A cell reacts when stats[29]
                // exceeds stats[5] or when its hitType is 5.
                if (context.actors != null && context.actors[0] != null) {
                    for(int idx = 0; idx < context.actors[0].length; ++idx) {
                        if (context.actors[0][idx].stats[29] > context.actors[0][idx].stats[5] || context.actors[0][idx].hitType == 5) {
                            for(int slot = 0; slot < this.hitAnims.length; ++slot) {
                                // The first free animation slot gets animation 1, facing 1, at the
                                // middle of the cell's collisionResult box. With hitType 5 and no
                                // drop in value, no slot is claimed.
                                if (this.hitAnims[slot][0] >= 15 && context.actors[0][idx].stats[29] > context.actors[0][idx].stats[5]) {
                                    this.hitAnims[slot][0] = 1;
                                    this.hitAnims[slot][1] = 0;
                                    this.hitAnims[slot][2] = 0;
                                    this.hitAnims[slot][3] = (context.actors[0][idx].collisionResult[0] + context.actors[0][idx].collisionResult[2]) / 2;
                                    this.hitAnims[slot][4] = context.actors[0][idx].collisionResult[1];
                                    this.hitAnims[slot][5] = 0;
                                    this.hitAnims[slot][6] = 1;
                                    break;
                                }
                            }

                            // The floating number starts at the cell's left x and top y (stats[12]
                            // minus stats[4]) and shows the size of the drop. Its id stays 0,
                            // which render draws with an extra icon in front.
                            for(int s = 0; s < this.effectSprites.length; ++s) {
                                if (this.effectSprites[s].state == 0) {
                                    this.effectSprites[s].state = 2;
                                    this.effectSprites[s].slots[0] = context.actors[0][idx].stats[11];
                                    this.effectSprites[s].slots[2] = context.actors[0][idx].stats[3];
                                    this.effectSprites[s].slots[1] = context.actors[0][idx].stats[12] - context.actors[0][idx].stats[4];
                                    this.effectSprites[s].amount = context.actors[0][idx].stats[29] - context.actors[0][idx].stats[5];
                                    // A zero difference, possible only through hitType 5, gives
                                    // the slow hopSpeed rise. A nonzero one starts at launchSpeed
                                    // with no sideways slide.
                                    if (this.effectSprites[s].amount == 0) {
                                        this.effectSprites[s].slots[6] = this.hopSpeed;
                                    } else {
                                        this.effectSprites[s].slots[6] = this.launchSpeed;
                                        this.effectSprites[s].slots[5] = 0;
                                    }

                                    this.effectSprites[s].slots[4] = 0;
                                    this.effectSprites[s].id = 0;
                                    this.effectSprites[s].largeDigits = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Kinds 1 to 35 are the other actors. These react only while visible is set, using the
            // same drop-in-value or hitType 5 test as the player pass.
            for(int kind = 1; kind < 36; ++kind) {
                if (context.actors != null && context.actors[kind] != null) {
                    for(int idx = 0; idx < context.actors[kind].length; ++idx) {
                        if (context.actors[kind][idx].visible && (context.actors[kind][idx].stats[29] > context.actors[kind][idx].stats[5] || context.actors[kind][idx].hitType == 5)) {
                            for(int slot = 0; slot < this.hitAnims.length; ++slot) {
                                if (this.hitAnims[slot][0] >= 15 && context.actors[kind][idx].stats[29] > context.actors[kind][idx].stats[5]) {
                                    // Each hit adds one to context.specialPower until it reaches
                                    // specialPowerMax.
                                    if (context.specialPowerMax > context.specialPower) {
                                        ++context.specialPower;
                                    }

                                    // Each hit grows the streak by one and refills its timer with
                                    // damagePopup[2] ticks, so the streak survives as long as hits
                                    // come within 20 ticks of each other.
                                    this.damagePopup[1] = this.damagePopup[2];
                                    ++this.damagePopup[0];
                                    // Kinds 5 to 14 show enemyImages 0 to 9, kinds 16 to 18 image
                                    // 10, and kinds 15 and 19 to 21 image 11. Kind 7, for example,
                                    // shows image 2. The bar uses the cell's stats[5] out of
                                    // stats[6].
                                    if (kind > 4 && kind < 22) {
                                        if (kind < 15) {
                                            this.popupState[0] = kind - 5;
                                        } else if (kind >= 16 && kind <= 18) {
                                            this.popupState[0] = 10;
                                        } else {
                                            this.popupState[0] = 11;
                                        }

                                        this.popupState[1] = 0;
                                        this.popupState[3] = context.actors[kind][idx].stats[5];
                                        this.popupState[4] = context.actors[kind][idx].stats[6];
                                    }

                                    // Kind 9 and kinds above 32 play animation 1 with facing 1.
                                    // All others play animation 0, facing the side that depends on
                                    // the player's x.
                                    if (kind == 9 || kind > 32) {
                                        this.hitAnims[slot][0] = 1;
                                        this.hitAnims[slot][6] = 1;
                                    } else {
                                        this.hitAnims[slot][0] = 0;
                                        // Facing 0 is chosen when the player's x plus 10 exceeds
                                        // the target's x. A player at 100 against a target at 105
                                        // gives 0; against a target at 120 it gives 1.
                                        if (context.actors[0][0].stats[11] + 10 > context.actors[kind][idx].stats[11]) {
                                            this.hitAnims[slot][6] = 0;
                                        } else {
                                            this.hitAnims[slot][6] = 1;
                                        }
                                    }

                                    this.hitAnims[slot][1] = 0;
                                    this.hitAnims[slot][2] = 0;
                                    this.hitAnims[slot][3] = (context.actors[kind][idx].collisionResult[0] + context.actors[kind][idx].collisionResult[2]) / 2;
                                    this.hitAnims[slot][4] = context.actors[kind][idx].collisionResult[1];
                                    this.hitAnims[slot][5] = 0;
                                    break;
                                }
                            }

                            for(int s = 0; s < this.effectSprites.length; ++s) {
                                if (this.effectSprites[s].state == 0) {
                                    this.effectSprites[s].state = 2;
                                    this.effectSprites[s].slots[0] = context.actors[kind][idx].stats[11];
                                    this.effectSprites[s].slots[2] = context.actors[kind][idx].stats[3];
                                    this.effectSprites[s].slots[1] = context.actors[kind][idx].stats[12] - context.actors[kind][idx].stats[4];
                                    this.effectSprites[s].amount = context.actors[kind][idx].stats[29] - context.actors[kind][idx].stats[5];
                                    if (this.effectSprites[s].amount == 0) {
                                        this.effectSprites[s].slots[6] = this.hopSpeed;
                                    } else {
                                        this.effectSprites[s].slots[6] = this.launchSpeed;
                                        this.facingLeft = !this.facingLeft;
                                    }

                                    this.effectSprites[s].slots[4] = 0;
                                    this.effectSprites[s].id = kind;
                                    this.effectSprites[s].largeDigits = false;
                                    // A hitType of 3 or 4 marks the number for the large style
                                    // and starts counterState animation 3 or 4, but only if no
                                    // counter animation is playing. The type is then consumed by
                                    // resetting it to 0.
                                    if (context.actors[kind][idx].hitType == 3 || context.actors[kind][idx].hitType == 4) {
                                        if (this.counterState[0] > 6) {
                                            this.counterState[0] = context.actors[kind][idx].hitType;
                                            this.counterState[1] = 0;
                                            this.counterState[2] = 0;
                                        }

                                        this.effectSprites[s].largeDigits = true;
                                        context.actors[kind][idx].hitType = 0;
                                        break;
                                    }

                                    // hitType 5 is consumed here as well, so a cell that was
                                    // merely hit with that type reacts once.
                                    if (context.actors[kind][idx].hitType == 5) {
                                        context.actors[kind][idx].hitType = 0;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Moves live floating numbers. y moves first, then the speeds change. A nonzero amount
            // goes -21, -17, -13, -9 and -5, rising 65 px in its five ticks; a zero amount rises 4
            // px per tick.
            for(int i = 0; i < this.effectSprites.length; ++i) {
                if (this.effectSprites[i].state == 2) {
                    PlayerState sprite = this.effectSprites[i];
                    sprite.slots[1] += sprite.slots[6];
                    if (sprite.amount > 0) {
                        sprite.slots[0] += sprite.slots[5];
                        if (sprite.slots[6] < 24) {
                            sprite.slots[6] += this.fallAccel;
                        }

                        // Both tests together bring the x speed toward zero one unit per tick and
                        // stop once it is within one unit of zero.
                        if (sprite.slots[5] > this.slideDecel) {
                            sprite.slots[5] -= this.slideDecel;
                        }

                        if (sprite.slots[5] < -this.slideDecel) {
                            sprite.slots[5] += this.slideDecel;
                        }
                    }

                    // The age passes animInterval on the fifth tick, which frees the slot for the
                    // next hit.
                    sprite.slots[4]++;
                    if (sprite.slots[4] > this.animInterval) {
                        sprite.slots[4] = 0;
                        sprite.state = 0;
                    }
                }
            }
        }

        // Steps each playing hit animation. The tick counter in [2] is compared against the hold
        // time of the current step. Running past the last step returns the slot to the idle value
        // 20.
        if (this.hitAnims != null) {
            for(int i = 0; i < this.hitAnims.length; ++i) {
                if (this.hitAnims[i][0] < 15) {
                    ++this.hitAnims[i][2];
                    if (this.hitAnims[i][2] >= this.animSequences[this.hitAnims[i][0]][this.hitAnims[i][5]][this.hitAnims[i][1]][0]) {
                        ++this.hitAnims[i][1];
                        if (this.hitAnims[i][1] >= this.animSequences[this.hitAnims[i][0]][this.hitAnims[i][5]].length) {
                            this.hitAnims[i][1] = 0;
                            this.hitAnims[i][0] = 20;
                        }
                    }
                }
            }
        }

        // Counts down the streak timer; at zero the streak count is cleared, which hides it in
        // renderHud.
        if (this.damagePopup[0] > 0) {
            --this.damagePopup[1];
            if (this.damagePopup[1] <= 0) {
                this.damagePopup[0] = 0;
                this.damagePopup[1] = 0;
            }
        }

        // Steps the counter animation against its variant 0 sequence and sets the idle value 10
        // after the last step.
        if (this.counterState[0] < 9) {
            ++this.counterState[2];
            if (this.counterState[2] >= this.animSequences[this.counterState[0]][0][this.counterState[1]][0]) {
                ++this.counterState[1];
                if (this.counterState[1] >= this.animSequences[this.counterState[0]][0].length) {
                    this.counterState[1] = 0;
                    this.counterState[0] = 10;
                }
            }
        }

        // The popup stays up for popupState[2] ticks after the most recent hit that set it.
        if (this.popupState[0] != -1) {
            ++this.popupState[1];
            if (this.popupState[1] >= this.popupState[2]) {
                this.popupState[1] = 0;
                this.popupState[0] = -1;
            }
        }

        // Handles defeats: visible actors of kinds 1 to 24, except 22, whose stats[5] has dropped to
        // 0 or below. defeatHandled is set once a defeat is handled, so each cell pays out and drops
        // items only once.
        if (this.itemSprites != null && context.actors != null && context.actors[0] != null) {
            for(int kind = 1; kind < 25; ++kind) {
                if (kind != 22 && context.actors[kind] != null) {
                    for(int idx = 0; idx < context.actors[kind].length; ++idx) {
                        if (context.actors[kind][idx].visible && context.actors[kind][idx].stats[5] <= 0) {
                            // The first defeat of a kind below 5 sets flashTimer to 20 and
                            // defeatFlashShown, which makes the flashTimer test below fail. That
                            // defeat is then handled on a later update in which flashTimer reads
                            // 0.
                            if (kind < 5 && !this.canvas.defeatFlashShown) {
                                this.canvas.flashTimer = 20;
                                this.canvas.defeatFlashShown = true;
                            }

                            if (!context.actors[kind][idx].defeatHandled && this.canvas.flashTimer == 0) {
                                Hero hero = this.canvas.hero;
                                // The multiplier is 2 when records[0][0] has reached
                                // records[0][1], otherwise 1. It scales the bonus added below.
                                if (hero.mapTiles[0][0] >= hero.mapTiles[0][1]) {
                                    hero.stageIndex = 2;
                                } else {
                                    hero.stageIndex = 1;
                                }

                                // A defeat counts toward killCount when questStates[0] or [7] is 1
                                // and the kind equals the last two digits of that quest's cost
                                // target; for example, 312 % 100 matches kind 12.
                                if (hero.questStates[0] == 1 && kind == hero.costTargets[0][0] % 100) {
                                    ++hero.killCount;
                                } else if (hero.questStates[7] == 1 && kind == hero.costTargets[7][0] % 100) {
                                    ++hero.killCount;
                                }

                                // Bonuses need scriptRunner.entryStates[0][2] of at least 3 and a kind below
                                // 21. Each experience entry grows only when its cost is above 10, by
                                // rewards[kind-1] times the multiplier; a reward of 5 at
                                // multiplier 2 adds 10.
                                if (hero.game.scriptRunner.entryStates[0][2] >= 3 && kind < 21) {
                                    if (hero.game.world.costs[4] > 10) {
                                        hero.game.world.experience[4] += hero.game.world.rewards[kind - 1] * hero.stageIndex;
                                    }

                                    if (hero.game.world.costs[hero.game.world.companionIndex] > 10) {
                                        hero.game.world.experience[hero.game.world.companionIndex] += hero.game.world.rewards[kind - 1] * hero.stageIndex;
                                    }
                                }

                                // The first free animation slot plays animation 2, facing 1, at
                                // the defeated cell's stats[11] and stats[12].
                                for(int slot = 0; slot < this.hitAnims.length; ++slot) {
                                    if (this.hitAnims[slot][0] >= 15) {
                                        this.hitAnims[slot][0] = 2;
                                        this.hitAnims[slot][1] = 0;
                                        this.hitAnims[slot][2] = 0;
                                        this.hitAnims[slot][3] = this.canvas.world.actors[kind][idx].stats[11];
                                        this.hitAnims[slot][4] = this.canvas.world.actors[kind][idx].stats[12];
                                        this.hitAnims[slot][5] = 0;
                                        this.hitAnims[slot][6] = 1;
                                        break;
                                    }
                                }

                                if (kind < 5) {
                                    this.rollCount = 4;
                                } else {
                                    this.rollCount = 1;
                                }

                                context.actors[kind][idx].defeatHandled = true;

                                for(int roll = 0; roll < this.rollCount; ++roll) {
                                    // weighted random choice of the dropped item
                                    this.randRoll = Math.abs(this.random.nextInt() % 100);
                                    short itemId;
                                    pick: {
                                        // From level 17 the fixed table applies. Rolls 0 to 20
                                        // give id 0, 21 to 40 give id 1, and 41 to 60 give id 42.
                                        // Rolls 61 to 99 use up every weight, set randRoll to -1
                                        // and fall through to no item.
                                        if (this.canvas.level >= 17) {
                                            for(int w = 0; w < this.spawnOdds[1].length; ++w) {
                                                this.randRoll -= this.spawnOdds[1][w];
                                                if (this.randRoll <= 0) {
                                                    this.randRoll = w;
                                                    itemId = this.spawnOdds[0][w];
                                                    break pick;
                                                }

                                                if (w >= this.spawnOdds[1].length - 1 && this.randRoll > 0) {
                                                    this.randRoll = -1;
                                                    break;
                                                }
                                            }
                                        } else if (this.spawnTable != null) {
                                            // Below level 17 the per-kind weights first pick a
                                            // group index w. A roll larger than all weights
                                            // together gives -1 and no item.
                                            int w = 0;
                                            while (true) {
                                                if (w < this.spawnWeights[kind - 1].length) {
                                                    this.randRoll -= this.spawnWeights[kind - 1][w];
                                                    if (this.randRoll > 0) {
                                                        if (w >= this.spawnWeights[kind - 1].length - 1 && this.randRoll > 0) {
                                                            this.randRoll = -1;
                                                            break;
                                                        }

                                                        ++w;
                                                        continue;
                                                    }

                                                    this.randRoll = w;
                                                }

                                                // Groups with fewer than two rows give no item.
                                                // Otherwise a second roll from 0 to 99 walks the
                                                // group's weight row, and the matching entry of its
                                                // id row is the dropped item.
                                                if (this.randRoll >= 0 && this.spawnTable[kind - 1][this.randRoll].length >= 2) {
                                                    this.randIndex = Math.abs(this.random.nextInt() % 100);

                                                    for(int p = 0; p < this.spawnTable[kind - 1][this.randRoll][1].length; ++p) {
                                                        this.randIndex -= this.spawnTable[kind - 1][this.randRoll][1][p];
                                                        if (this.randIndex <= 0) {
                                                            this.randIndex = p;
                                                            break;
                                                        }
                                                    }

                                                    itemId = this.spawnTable[kind - 1][this.randRoll][0][this.randIndex];
                                                    break pick;
                                                }
                                                break;
                                            }
                                        }

                                        // Reached whenever no table gave an id, including every
                                        // roll below level 17 while spawnTable is still null.
                                        itemId = -1;
                                    }

                                    this.spawnId = itemId;
                                    // Only ids 0 to 42 are spawned, which keeps them within the 43
                                    // loaded propImages. Each roll takes the first free pool slot,
                                    // and the drop is lost when all nine are busy.
                                    if (this.spawnId >= 0 && this.spawnId <= 42) {
                                        for(int e = this.itemSprites.length - 9; e < this.itemSprites.length; ++e) {
                                            if (this.itemSprites[e].state == 0) {
                                                this.itemSprites[e].id = this.spawnId;
                                                if (this.itemSprites[e].id != -1 && this.itemSprites[e].id < 100) {
                                                    this.itemSprites[e].slots[4] = 0;
                                                    if (this.itemSprites[e].id >= 42) {
                                                        this.itemSprites[e].amount = Math.abs(this.random.nextInt() % 10) + 1;
                                                    } else {
                                                        this.itemSprites[e].amount = 1;
                                                    }

                                                    this.itemSprites[e].slots[2] = this.spriteW;
                                                    this.itemSprites[e].slots[3] = this.spriteH;
                                                    // The drop is centred horizontally on the cell and
                                                    // placed half the cell's height above its bottom. A
                                                    // cell at x 100 and width 40 places the 20 px item
                                                    // at x 110.
                                                    this.itemSprites[e].slots[0] = context.actors[kind][idx].stats[11] + (context.actors[kind][idx].stats[3] - this.itemSprites[e].slots[2]) / 2;
                                                    this.itemSprites[e].slots[1] = context.actors[kind][idx].stats[12] - context.actors[kind][idx].stats[4] / 2 - this.itemSprites[e].slots[3];
                                                    this.itemSprites[e].slots[5] = 0;
                                                    this.itemSprites[e].slots[6] = 0;
                                                    // Drops from kinds below 5 fly instead of falling.
                                                    // Roll n is given an x target of cameraX + 64 * (n +
                                                    // 1) - 10 and the shared y target cameraY + 150. It
                                                    // first heads toward cameraX + 160, cameraY + 90
                                                    // over 12 steps.
                                                    if (kind < 5) {
                                                        this.itemSprites[e].state = 6;
                                                        this.itemSprites[e].slots[7] = roll;
                                                        this.flyTargets[roll] = this.canvas.viewport.cameraX + 64 * (roll + 1) - this.spriteW / 2;
                                                        this.flyTargets[4] = this.canvas.viewport.cameraY + 120 + 30;
                                                        this.setVelocity(this.canvas.viewport.cameraX + 160, this.itemSprites[e].slots[0], this.canvas.viewport.cameraY + 120 - 30, this.itemSprites[e].slots[1], 12);
                                                        this.itemSprites[e].slots[5] = this.velX;
                                                        this.itemSprites[e].slots[6] = this.velY;
                                                        break;
                                                    }

                                                    // Other drops start falling at throwStep speed.
                                                    this.itemSprites[e].state = 5;
                                                    this.itemSprites[e].slots[6] = this.throwStep;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Every pickup test below compares against this cell, actors[0][0].
            Character player = context.actors[0][0];

            // Runs the pool's state machine for drops.
            for(int i = this.itemSprites.length - 9; i < this.itemSprites.length; ++i) {
                PlayerState sprite = this.itemSprites[i];
                switch(sprite.state) {
                    case 1:
                    case 3:
                    case 5:
                    case 8:
                        // A drop on screen that overlaps the player is collected. A falling drop
                        // must first have aged more than 4 ticks. Collecting starts the six-tick
                        // animation, adds a HUD line and passes item and amount to the hero.
                        if (sprite.slots[0] + sprite.slots[2] - this.canvas.viewport.cameraX >= 0 && sprite.slots[0] <= this.canvas.viewport.cameraX + this.canvas.viewport.viewWidth && sprite.slots[1] + sprite.slots[3] >= this.canvas.viewport.cameraY && sprite.slots[1] <= this.canvas.viewport.cameraY + this.canvas.viewport.viewHeight && (sprite.state != 5 || sprite.slots[4] > 4) && collides(i, player, this.itemSprites, 0, 0)) {
                            sprite.state = 2;
                            sprite.slots[4] = 0;
                            this.addDrop(sprite.id, sprite.amount);
                            this.canvas.hero.addItem(sprite.id);
                            this.canvas.hero.addResource(sprite.id, sprite.amount);
                        }

                        // State 3 ends after blinkTicks ticks by freeing the slot.
                        if (sprite.state == 3) {
                            ++sprite.slots[4];
                            if (sprite.slots[4] >= this.blinkTicks) {
                                sprite.slots[4] = 0;
                                sprite.state = 0;
                            }
                        }

                        // States 5 to 8 share one age counter. After blinkDelay ticks the drop
                        // switches to blinking state 3, even while still falling.
                        if (sprite.state >= 5) {
                            ++sprite.slots[4];
                            if (sprite.slots[4] >= this.blinkDelay) {
                                sprite.slots[4] = 0;
                                sprite.state = 3;
                            }

                            // A falling drop with zero y speed on entry moves to state 8 and stops
                            // moving.
                            if (sprite.slots[6] != 0 && sprite.state == 5) {
                                sprite.slots[1] += sprite.slots[6];
                                // Above the map top the drop is held at 0, and upward speed is
                                // cancelled.
                                if (sprite.slots[1] < 0) {
                                    sprite.slots[1] = 0;
                                    if (sprite.slots[6] < 0) {
                                        sprite.slots[6] = 0;
                                    }
                                } else if (this.canvas.level != 3 && this.canvas.level != 4) {
                                    // Ground is scanned only while the drop is above the bottom of
                                    // the map (rows times 16 px) and is not moving up. The solid
                                    // tile id range comes from world.tileRanges.
                                    if (sprite.slots[1] < this.stage.mapHeights[this.stage.mapIndex] << 4 && sprite.slots[6] >= 0) {
                                        this.minSolidTile = this.canvas.world.tileRanges[3][this.stage.levelTypes[this.canvas.level]][0];
                                        this.maxSolidTile = this.canvas.world.tileRanges[3][this.stage.levelTypes[this.canvas.level]][1];

                                        // land on solid tiles below the falling item
                                        for(int row = sprite.slots[1] / 16; row <= (sprite.slots[1] + sprite.slots[3]) / 16; ++row) {
                                            if (row >= 0 && row < this.stage.mapHeights[this.stage.mapIndex]) {
                                                for(int col = (sprite.slots[0] + 2) / 16; col < (sprite.slots[0] + sprite.slots[2] - 2) / 16; ++col) {
                                                    if (col < 0) {
                                                        col = 0;
                                                    } else if (col > this.stage.mapWidths[this.stage.mapIndex] - 1) {
                                                        col = this.stage.mapWidths[this.stage.mapIndex] - 1;
                                                    }

                                                    // A solid tile snaps the drop's bottom onto that
                                                    // row's top edge and zeroes the speed. A hit in row
                                                    // 4 puts a 20 px drop at y 44.
                                                    if (this.canvas.world.tileRanges[3][this.stage.levelTypes[this.canvas.level]][0] != -1 && this.stage.currentTiles[col][row][0] != -1 && this.stage.currentTiles[col][row][0] >= this.minSolidTile && this.stage.currentTiles[col][row][0] <= this.maxSolidTile) {
                                                        sprite.slots[1] = (row << 4) - sprite.slots[3];
                                                        sprite.slots[6] = 0;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (sprite.slots[1] + sprite.slots[3] >= 176) {
                                    sprite.slots[1] = 176 - sprite.slots[3];
                                    sprite.slots[6] = 0;
                                }

                                // Gravity is applied after landing as well, so the speed becomes
                                // throwStep again on the next tick.
                                if (sprite.slots[6] < this.maxSpeed) {
                                    sprite.slots[6] += this.throwStep;
                                }
                            } else {
                                sprite.state = 8;
                            }
                        }

                        // Every third tick of the age counter, the sum bobOffset + i moves one step and
                        // reverses direction at 0 and 4. render subtracts that sum from the item's
                        // y, which makes a resting item bob.
                        if (sprite.slots[4] % 3 == 0) {
                            if (!sprite.bobSinking) {
                                if (sprite.bobOffset + i >= 4) {
                                    sprite.bobSinking = !sprite.bobSinking;
                                } else {
                                    ++sprite.bobOffset;
                                }
                            } else if (sprite.bobOffset + i <= 0) {
                                sprite.bobSinking = !sprite.bobSinking;
                            } else {
                                --sprite.bobOffset;
                            }
                        }
                        break;
                    // Collect animation: six ticks, then the slot is free.
                    case 2:
                        ++sprite.slots[4];
                        if (sprite.slots[4] >= 6) {
                            sprite.slots[4] = 0;
                            sprite.state = 0;
                        }
                        break;
                    // First flight leg: 12 ticks at the speed aimed at the screen centre point. It
                    // then re-aims at this drop's own target over 10 steps.
                    case 6:
                        sprite.slots[0] += sprite.slots[5];
                        sprite.slots[1] += sprite.slots[6];
                        ++sprite.slots[4];
                        if (sprite.slots[4] >= 12) {
                            sprite.slots[4] = 0;
                            this.setVelocity(this.flyTargets[sprite.slots[7]], sprite.slots[0], this.flyTargets[4], sprite.slots[1], 10);
                            sprite.slots[5] = this.velX;
                            sprite.slots[6] = this.velY;
                            sprite.state = 7;
                        }
                        break;
                    // Second leg: each axis moves and is clamped at its target, so the integer
                    // step from setVelocity cannot carry the drop past it. After 10 ticks the drop
                    // waits in state 8.
                    case 7:
                        sprite.slots[0] += sprite.slots[5];
                        ++sprite.slots[4];
                        if (sprite.slots[5] >= 0) {
                            if (sprite.slots[0] > this.flyTargets[sprite.slots[7]]) {
                                sprite.slots[0] = this.flyTargets[sprite.slots[7]];
                                sprite.slots[5] = 0;
                                this.velX = 0;
                            }
                        } else if (sprite.slots[0] < this.flyTargets[sprite.slots[7]]) {
                            sprite.slots[0] = this.flyTargets[sprite.slots[7]];
                            sprite.slots[5] = 0;
                            this.velX = 0;
                        }

                        sprite.slots[1] += sprite.slots[6];
                        if (sprite.slots[6] >= 0) {
                            if (sprite.slots[1] > this.flyTargets[4]) {
                                sprite.slots[1] = this.flyTargets[4];
                                sprite.slots[6] = 0;
                                this.velY = 0;
                            }
                        } else if (sprite.slots[1] < this.flyTargets[4]) {
                            sprite.slots[1] = this.flyTargets[4];
                            sprite.slots[6] = 0;
                            this.velY = 0;
                        }

                        if (sprite.slots[4] >= 10) {
                            sprite.state = 8;
                        }
                        break;
                    default:
                        break;
                }
            }

            // Handles preset pickups, which never fall or fly. Collision is tested only for those
            // on screen in state 1.
            if (this.itemSprites != null) {
                for(int i = 0; i < this.itemSprites.length - 10; ++i) {
                    if (this.itemSprites[i].slots[0] + this.itemSprites[i].slots[2] - this.canvas.viewport.cameraX >= 0 && this.itemSprites[i].slots[0] <= this.canvas.viewport.cameraX + this.canvas.viewport.viewWidth && this.itemSprites[i].slots[1] + this.itemSprites[i].slots[3] >= this.canvas.viewport.cameraY && this.itemSprites[i].slots[1] <= this.canvas.viewport.cameraY + this.canvas.viewport.viewHeight && this.itemSprites[i].state == 1) {
                        ++this.itemSprites[i].slots[4];
                        // The age wraps at 500 so the bob phase that render takes from slots[4] %
                        // 4 keeps cycling.
                        if (this.itemSprites[i].slots[4] > 500) {
                            this.itemSprites[i].slots[4] = 0;
                        }

                        if (collides(i, player, this.itemSprites, 0, 0)) {
                            this.itemSprites[i].state = 2;
                            this.itemSprites[i].slots[4] = 0;
                            this.addDrop(this.itemSprites[i].id, this.itemSprites[i].amount);
                            this.canvas.hero.addItem(this.itemSprites[i].id);
                            this.canvas.hero.addResource(this.itemSprites[i].id, this.itemSprites[i].amount);
                        }
                    }

                    // A collected preset is freed after its six-tick animation. Nothing sets it
                    // back to 1, so each preset is collected once per
                    // initSprites.
                    if (this.itemSprites[i].state == 2) {
                        ++this.itemSprites[i].slots[4];
                        if (this.itemSprites[i].slots[4] >= 6) {
                            this.itemSprites[i].slots[4] = 0;
                            this.itemSprites[i].state = 0;
                        }
                    }
                }
            }

            // A rising icon drops 1, 2 and 3 px over its first three ticks, then rises 0, 2, 4 and
            // up to 40 px per tick, and is freed at age 25.
            for(int i = 0; i < this.effects.length; ++i) {
                if (this.effects[i][0] != -1) {
                    ++this.effects[i][3];
                    if (this.effects[i][3] < 4) {
                        this.effects[i][2] += this.effects[i][3];
                    } else if (this.effects[i][3] < 25) {
                        this.effects[i][2] -= this.effects[i][3] - 4 << 1;
                    } else {
                        this.effects[i][0] = -1;
                        this.effects[i][3] = 0;
                    }
                }
            }

            // HUD item lines expire dropLifetime ticks after they were written; a new addDrop into
            // a line resets its age.
            for(int i = 0; i < this.dropIds.length; ++i) {
                if (this.dropIds[i] >= 0) {
                    ++this.dropTimers[i];
                    if (this.dropTimers[i] >= this.dropLifetime) {
                        this.dropIds[i] = -1;
                        this.dropTimers[i] = 0;
                    }
                }
            }
        }

        // The NPC rules run only in levels 0 and 5, after loadNpcs has given npcData.
        if ((this.canvas.level == 0 || this.canvas.level == 5) && this.npcData != null) {
            this.selectedNpc = -1;

            for(int i = 0; i < this.npcData.length; ++i) {
                // The player stands beside an NPC when the player's x lies from 10 px left of the
                // NPC to 30 px right of it (50 for id 6) and the y values differ by less than 50.
                // An NPC at x 200 accepts x 190 to 230.
                if (this.canvas.world.actors[0][0].stats[11] >= this.npcData[i][0] - 10 && this.canvas.world.actors[0][0].stats[11] <= this.npcData[i][0] + (this.npcData[i][3] == 6 ? 50 : 30) && Math.abs(this.canvas.world.actors[0][0].stats[12] - this.npcData[i][1]) < 50) {
                    this.selectedNpc = this.npcData[i][3];
                    break;
                }
            }

            // Only NPCs flagged 1 whose x lies near the camera window are animated; renderNpcs
            // uses the same test.
            for(int i = 0; i < this.npcData.length; ++i) {
                if (this.npcData[i][2] == 1 && this.npcData[i][0] + 50 >= this.canvas.viewport.cameraX - 4 && this.npcData[i][0] - 10 <= this.canvas.viewport.cameraX + this.canvas.viewport.viewWidth) {
                    ++this.npcAnimState[i][2];
                    // An idle NPC with id below 5 waits in animation 0. Every tenth tick a roll
                    // above 50 (49 of 100 values) picks animation 0 or 1 again and restarts the
                    // counter.
                    if (this.npcAnimState[i][0] == 0 && this.npcData[i][3] < 5) {
                        this.npcAnimState[i][3] = 0;
                        if (this.npcAnimState[i][2] % 10 == 0 && Math.abs(this.random.nextInt() % 100) > 50) {
                            this.npcAnimState[i][0] = Math.abs(this.random.nextInt() % 2);
                            this.npcAnimState[i][2] = 0;
                        }
                    }

                    // npcAnimSteps[id][anim][step] is {ticks to hold, frame}. Ids 5 and 6 and
                    // running animations advance one step whenever the counter reaches the hold
                    // time, and go back to animation 0 after the last step.
                    if ((this.npcData[i][3] > 4 || this.npcAnimState[i][0] > 0) && this.npcAnimState[i][2] >= this.npcAnimSteps[this.npcData[i][3]][this.npcAnimState[i][0]][this.npcAnimState[i][3]][0]) {
                        ++this.npcAnimState[i][3];
                        this.npcAnimState[i][2] = 0;
                        if (this.npcAnimState[i][3] >= this.npcAnimSteps[this.npcData[i][3]][this.npcAnimState[i][0]].length) {
                            this.npcAnimState[i][3] = 0;
                            this.npcAnimState[i][0] = 0;
                            this.npcAnimState[i][2] = 0;
                        }
                    }

                    // The frame to draw is refreshed from the current step every tick; renderNpcs
                    // reads only this value.
                    this.npcAnimState[i][1] = this.npcAnimSteps[this.npcData[i][3]][this.npcAnimState[i][0]][this.npcAnimState[i][3]][1];
                }
            }
        }
    }

    /**
     * Splits the distance to the target into steps equal parts, truncated toward zero, and gives
     * each the target's sign. From x 100 toward 160 in 12 steps the result is 5 per tick; a
     * distance smaller than steps gives 0.
     */
    private void setVelocity(int targetX, int x, int targetY, int y, int steps) {
        this.velX = Math.abs(targetX - x);
        this.velY = Math.abs(targetY - y);
        this.velX /= steps;
        this.velY /= steps;
        if (targetX < x) {
            this.velX = -this.velX;
        }

        if (targetY < y) {
            this.velY = -this.velY;
        }

    }

    /**
     * Box overlap test with touching edges included. The target covers stats[11] to stats[11] +
     * stats[3] in x, and stats[12] - stats[4] to stats[12] in y, with stats[12] as its bottom; the
     * sprite covers its slots 0 to 3.
     */
    private static boolean collides(int index, Character target, PlayerState[] sprites, int marginX, int marginY) {
        return target.stats[11] + target.stats[3] >= sprites[index].slots[0] && target.stats[11] <= sprites[index].slots[0] + sprites[index].slots[2] && target.stats[12] >= sprites[index].slots[1] && target.stats[12] - target.stats[4] <= sprites[index].slots[1] + sprites[index].slots[3];
    }

    /**
     * Draws pool drops, then presets, rising icons and floating numbers, all in world coordinates
     * shifted by the camera, and finally the HUD item lines.
     */
    public final void render() {
        if (this.itemSprites != null) {
            // Pool entries are drawn by state, and only when their box overlaps the camera window.
            for(int i = this.itemSprites.length - 9; i < this.itemSprites.length; ++i) {
                if (this.itemSprites[i].slots[0] + this.itemSprites[i].slots[2] >= this.canvas.viewport.cameraX && this.itemSprites[i].slots[0] <= this.canvas.viewport.cameraX + this.canvas.viewport.viewWidth && this.itemSprites[i].slots[1] + this.itemSprites[i].slots[3] >= this.canvas.viewport.cameraY && this.itemSprites[i].slots[1] <= this.canvas.viewport.cameraY + this.canvas.viewport.viewHeight) {
                    switch(this.itemSprites[i].state) {
                        case 2:
                            // The collect animation picks elfImages 2 + age / 2: ages 0 to 5 give
                            // images 2, 3, 3, 4, 4 and, for age 0 or below, image 2.
                            if (this.itemSprites[i].slots[4] < 6) {
                                if (this.itemSprites[i].slots[4] <= 0) {
                                    this.canvas.drawSprite(this.elfImages[2], this.itemSprites[i].slots[0] + 1, this.itemSprites[i].slots[1] - 6, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                                } else {
                                    this.canvas.drawSprite(this.elfImages[2 + this.itemSprites[i].slots[4] / 2], this.itemSprites[i].slots[0] + 1, this.itemSprites[i].slots[1] - 6, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                                }
                            }
                            break;
                        case 3:
                            // Blinking drops are drawn only on ticks where the age modulo 3 is 1.
                            // The overlay image switches between elfImages 0 and 1 every two ticks
                            // and is raised by age modulo 4 pixels.
                            if (this.itemSprites[i].slots[4] % 3 == 1) {
                                this.canvas.drawSprite(this.propImages[this.itemSprites[i].id], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] + this.spriteH - (this.itemSprites[i].bobOffset + i), Graphics.BOTTOM | Graphics.LEFT, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                                if (this.itemSprites[i].slots[4] % 4 > 1) {
                                    this.canvas.drawSprite(this.elfImages[0], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] - this.itemSprites[i].slots[4] % 4, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                                } else {
                                    this.canvas.drawSprite(this.elfImages[1], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] - this.itemSprites[i].slots[4] % 4, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                                }
                            }
                            break;
                        // Falling and flying drops are drawn every tick, without the bob offset
                        // used in states 3 and 8.
                        case 5:
                        case 6:
                        case 7:
                            this.canvas.drawSprite(this.propImages[this.itemSprites[i].id], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] + this.spriteH, Graphics.BOTTOM | Graphics.LEFT, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                            if (this.itemSprites[i].slots[4] % 4 > 1) {
                                this.canvas.drawSprite(this.elfImages[0], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] - this.itemSprites[i].slots[4] % 4, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                            } else {
                                this.canvas.drawSprite(this.elfImages[1], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] - this.itemSprites[i].slots[4] % 4, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                            }
                            break;
                        case 8:
                            this.canvas.drawSprite(this.propImages[this.itemSprites[i].id], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] + this.spriteH - (this.itemSprites[i].bobOffset + i), Graphics.BOTTOM | Graphics.LEFT, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                            if (this.itemSprites[i].slots[4] % 4 > 1) {
                                this.canvas.drawSprite(this.elfImages[0], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] - this.itemSprites[i].slots[4] % 4, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                            } else {
                                this.canvas.drawSprite(this.elfImages[1], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] - this.itemSprites[i].slots[4] % 4, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        if (this.itemSprites != null) {
            // Presets in state 1 are drawn with the same overlay pattern, driven by their wrapping
            // age; in state 2 they use the collect images.
            for(int i = 0; i < this.itemSprites.length - 10; ++i) {
                if (this.itemSprites[i].slots[0] + this.itemSprites[i].slots[2] >= this.canvas.viewport.cameraX && this.itemSprites[i].slots[0] <= this.canvas.viewport.cameraX + this.canvas.viewport.viewWidth && this.itemSprites[i].slots[1] + this.itemSprites[i].slots[3] >= this.canvas.viewport.cameraY && this.itemSprites[i].slots[1] <= this.canvas.viewport.cameraY + this.canvas.viewport.viewHeight) {
                    if (this.itemSprites[i].state == 1) {
                        this.canvas.drawSprite(this.propImages[this.itemSprites[i].id], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] + this.spriteH, Graphics.BOTTOM | Graphics.LEFT, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                        if (this.itemSprites[i].slots[4] % 4 > 1) {
                            this.canvas.drawSprite(this.elfImages[0], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] - this.itemSprites[i].slots[4] % 4, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                        } else {
                            this.canvas.drawSprite(this.elfImages[1], this.itemSprites[i].slots[0], this.itemSprites[i].slots[1] - this.itemSprites[i].slots[4] % 4, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                        }
                    }

                    if (this.itemSprites[i].state == 2 && this.itemSprites[i].slots[4] < 6) {
                        if (this.itemSprites[i].slots[4] <= 0) {
                            this.canvas.drawSprite(this.elfImages[2], this.itemSprites[i].slots[0] + 1, this.itemSprites[i].slots[1] - 6, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                        } else {
                            this.canvas.drawSprite(this.elfImages[2 + this.itemSprites[i].slots[4] / 2], this.itemSprites[i].slots[0] + 1, this.itemSprites[i].slots[1] - 6, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                        }
                    }
                }
            }
        }

        // Each rising icon uses its propImages index and is drawn at the same vertical offset as
        // an item.
        for(int i = 0; i < this.effects.length; ++i) {
            if (this.effects[i][0] != -1) {
                this.canvas.drawSprite(this.propImages[this.effects[i][0]], this.effects[i][1], this.effects[i][2] + this.spriteH, Graphics.BOTTOM | Graphics.LEFT, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
            }
        }

        if (this.effectSprites != null) {
            for(int i = 0; i < this.effectSprites.length; ++i) {
                // Floating numbers use a 20 px margin around the camera window, so numbers that
                // start just outside it are still drawn.
                if (this.effectSprites[i].slots[0] + 20 >= this.canvas.viewport.cameraX - 20 && this.effectSprites[i].slots[0] <= this.canvas.viewport.cameraX + this.canvas.viewport.viewWidth && this.effectSprites[i].slots[1] + 10 >= this.canvas.viewport.cameraY - 20 && this.effectSprites[i].slots[1] <= this.canvas.viewport.cameraY + this.canvas.viewport.viewHeight + 20 && this.effectSprites[i].state != 0) {
                    // Marked hits use the large digits (digitSizes row 2). Numbers from the
                    // player's actors, whose id is 0, get a prefix icon and 7 by 11 digits 9 px
                    // to its right. All others use row 0.
                    if (this.effectSprites[i].largeDigits) {
                        this.drawNumber(this.effectSprites[i].amount, this.effectSprites[i].slots[0] - this.canvas.viewport.cameraX, this.effectSprites[i].slots[1] - this.canvas.viewport.cameraY, this.digitSizes[2][0], this.digitSizes[2][1], this.npcMenImages[2]);
                    } else if (this.effectSprites[i].id < 1) {
                        this.canvas.drawSprite(this.npcMenImages[5], this.effectSprites[i].slots[0] - this.canvas.viewport.cameraX, this.effectSprites[i].slots[1] + 4 - this.canvas.viewport.cameraY, 0, 0, 0);
                        this.drawNumber(this.effectSprites[i].amount, this.effectSprites[i].slots[0] + 9 - this.canvas.viewport.cameraX, this.effectSprites[i].slots[1] - this.canvas.viewport.cameraY, 7, 11, this.npcMenImages[1]);
                    } else {
                        this.drawNumber(this.effectSprites[i].amount, this.effectSprites[i].slots[0] - this.canvas.viewport.cameraX, this.effectSprites[i].slots[1] - this.canvas.viewport.cameraY, this.digitSizes[0][0], this.digitSizes[0][1], this.npcMenImages[0]);
                    }
                }
            }
        }

        this.drawCounters();
    }

    /**
     * Draws the screen-space layer: hit animations in world coordinates, then the enemy popup with
     * its bar, then either the counter animation or the streak count.
     */
    public final void renderHud() {
        if (this.hitAnims != null) {
            for(int i = 0; i < this.hitAnims.length; ++i) {
                // A slot is drawn only while playing and while its step index is below its
                // drawFrames row length. Each part of the current frame sets its orientation and
                // source region before it is drawn.
                if (this.hitAnims[i][0] < 15 && this.hitAnims[i][1] < this.drawFrames[this.hitAnims[i][0]].length) {
                    for(int part = 0; part < this.drawFrames[this.hitAnims[i][0]][this.animSequences[this.hitAnims[i][0]][this.hitAnims[i][5]][this.hitAnims[i][1]][1]].length; ++part) {
                        this.setTransform(this.hitAnims[i][6], this.drawFrames[this.hitAnims[i][0]][this.animSequences[this.hitAnims[i][0]][this.hitAnims[i][5]][this.hitAnims[i][1]][1]][part][3]);
                        this.setDrawArea(this.frameData[this.hitAnims[i][0]][this.drawFrames[this.hitAnims[i][0]][this.animSequences[this.hitAnims[i][0]][this.hitAnims[i][5]][this.hitAnims[i][1]][1]][part][0]]);
                        // With facing 0 the part is mirrored around the anchor x: its offset is
                        // subtracted and the region width is taken off, so the part extends to the
                        // left.
                        if (this.hitAnims[i][6] == 0) {
                            this.canvas.drawRegionSprite(this.jidaImages[this.hitAnims[i][0]], this.clipX, this.clipY, this.clipW, this.clipH, this.hitAnims[i][3] - this.clipW - this.drawFrames[this.hitAnims[i][0]][this.animSequences[this.hitAnims[i][0]][this.hitAnims[i][5]][this.hitAnims[i][1]][1]][part][1], this.hitAnims[i][4] + this.drawFrames[this.hitAnims[i][0]][this.animSequences[this.hitAnims[i][0]][this.hitAnims[i][5]][this.hitAnims[i][1]][1]][part][2], 0, this.transform, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                        } else {
                            this.canvas.drawRegionSprite(this.jidaImages[this.hitAnims[i][0]], this.clipX, this.clipY, this.clipW, this.clipH, this.hitAnims[i][3] + this.drawFrames[this.hitAnims[i][0]][this.animSequences[this.hitAnims[i][0]][this.hitAnims[i][5]][this.hitAnims[i][1]][1]][part][1], this.hitAnims[i][4] + this.drawFrames[this.hitAnims[i][0]][this.animSequences[this.hitAnims[i][0]][this.hitAnims[i][5]][this.hitAnims[i][1]][1]][part][2], 0, this.transform, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                        }
                    }
                }
            }
        }

        if (this.popupState[0] != -1) {
            if (this.popupState[3] > 0) {
                this.canvas.drawSprite(this.enemyImages[this.popupState[0]], 240, 10, 0, 0, 0);
                this.canvas.hero.fillRect(267, 19, 42, 7, 15704742);
                // The bar is 40 px wide at full value: a value of 30 out of 120 fills 10 px inside
                // the 42 by 7 frame.
                this.canvas.hero.fillRect(268, 20, this.popupState[3] * 40 / this.popupState[4], 5, 12189708);
            } else {
                // With no value left, the enemy image alone is shown, and image 12 is laid over it
                // while the hero's animationFrame is above 3.
                this.canvas.drawSprite(this.enemyImages[this.popupState[0]], 240, 10, 0, 0, 0);
                if (this.canvas.hero.animationFrame > 3) {
                    this.canvas.drawSprite(this.enemyImages[12], 240, 10, 0, 0, 0);
                }
            }
        }

        // The counter animation is drawn at fixed offsets 80 and 100 rather than camera offsets. A
        // step index past its drawFrames row ends the method at once.
        if (this.counterState[0] < 9) {
            if (this.counterState[1] >= this.drawFrames[this.counterState[0]].length) {
                return;
            }

            for(int part = 0; part < this.drawFrames[this.counterState[0]][this.animSequences[this.counterState[0]][0][this.counterState[1]][1]].length; ++part) {
                this.setTransform(1, this.drawFrames[this.counterState[0]][this.animSequences[this.counterState[0]][0][this.counterState[1]][1]][part][3]);
                this.setDrawArea(this.frameData[this.counterState[0]][this.drawFrames[this.counterState[0]][this.animSequences[this.counterState[0]][0][this.counterState[1]][1]][part][0]]);
                this.canvas.drawRegionSprite(this.jidaImages[this.counterState[0]], this.clipX, this.clipY, this.clipW, this.clipH, this.drawFrames[this.counterState[0]][this.animSequences[this.counterState[0]][0][this.counterState[1]][1]][part][1], this.drawFrames[this.counterState[0]][this.animSequences[this.counterState[0]][0][this.counterState[1]][1]][part][2], 0, this.transform, 80, 100);
            }
        } else if (this.damagePopup[0] > 0) {
            this.canvas.drawSprite(this.npcMenImages[4], 280, 120, 0, 0, 0);
            if (this.damagePopup[0] >= 100) {
                this.drawNumber(this.damagePopup[0], 225, 126, this.digitSizes[3][0], this.digitSizes[3][1], this.npcMenImages[3]);
            } else if (this.damagePopup[0] >= 10) {
                this.drawNumber(this.damagePopup[0], 242, 126, this.digitSizes[3][0], this.digitSizes[3][1], this.npcMenImages[3]);
            } else {
                this.drawNumber(this.damagePopup[0], 259, 126, this.digitSizes[3][0], this.digitSizes[3][1], this.npcMenImages[3]);
            }
        }

    }

    /**
     * Shows each live HUD line as the item title, a multiplication sign and the amount, right of x
     * 310 with 22 px between lines.
     */
    public final void drawCounters() {
        for(int i = 0; i < this.dropIds.length; ++i) {
            if (this.dropIds[i] >= 0 && this.dropCounts[i] > 0) {
                // Item ids 24 to 27 are written with drawOutlinedText and its colour arguments;
                // all others use drawShadowedText.
                if (this.dropIds[i] >= 24 && this.dropIds[i] <= 27) {
                    this.canvas.hero.drawOutlinedText(this.canvas.hero.itemTitles[this.dropIds[i]] + "×" + this.dropCounts[i], 310, 194 - i * 22, Graphics.BOTTOM | Graphics.RIGHT, 16711680, 0);
                } else {
                    this.canvas.hero.drawShadowedText(this.canvas.hero.itemTitles[this.dropIds[i]] + "×" + this.dropCounts[i], 310, 194 - i * 22, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
        }

    }

    /**
     * Draws value with a digit strip image in which digit d sits at x d * digitW. For each digit a
     * clip window is set and the strip is shifted left by digitW times that digit, so only the
     * digit shows. The clip is reset afterwards.
     */
    private void drawNumber(int value, int x, int y, int digitW, int digitH, Image digits) {
        this.digitCount = 1;
        this.digitLimit = 1;

        // Counts digits by comparing with 10, 100, 1000 and 10000, which caps the count at 5. 345
        // stops at 1000 with digitCount 3.
        for(int i = 0; i < 4; ++i) {
            this.digitLimit *= 10;
            if (value < this.digitLimit) {
                break;
            }

            ++this.digitCount;
        }

        // Each pass strips the higher digits with a modulus, then divides to get the current one.
        // For 345: 345 % 1000 / 100 = 3, 45 / 10 = 4, 5 / 1 = 5, drawn 14 px apart.
        for(int i = 0; i < this.digitCount; ++i) {
            value %= pow10(10, this.digitCount - i);
            // Multi-digit numbers space their digits 14 px apart; a single digit is placed at x +
            // digitW * 0, that is at x itself.
            if (this.digitCount - 1 != 0) {
                this.canvas.graphics.setClip(x + i * 14, y, digitW, digitH);
                this.canvas.drawSprite(digits, 0 - digitW * (value / pow10(10, this.digitCount - i - 1)) + x + i * 14, y, 0, 0, 0);
            } else {
                this.canvas.graphics.setClip(x + digitW * i, y, digitW, digitH);
                this.canvas.drawSprite(digits, 0 - digitW * value + x + digitW * i, y, 0, 0, 0);
            }
        }

        // Restores a full 320 by 240 clip so later drawing is not limited to the last digit
        // window.
        this.canvas.graphics.setClip(0, 0, 320, 240);
    }

    /**
     * Returns 10 raised to exponent by repeated multiplication, and 1 for exponent 0 or below;
     * pow10(10, 3) is 1000.
     */
    private static int pow10(int base, int exponent) {
        int result = 1;
        if (exponent == 0) {
            return 1;
        } else {
            if (exponent >= 1) {
                for(int i = 0; i < exponent; ++i) {
                    result *= 10;
                }
            }

            return result;
        }
    }

    /**
     * Maps a part's orientation code 0 to 7 to the transform value passed to drawRegionSprite. The
     * facing 1 table gives, for code f, the facing 0 value of code (f + 4) % 8. A code outside 0
     * to 7 leaves the previous transform in place.
     */
    private void setTransform(int facing, int orientation) {
        if (facing == 0) {
            switch(orientation) {
                case 0:
                    this.transform = Sprite.TRANS_MIRROR;
                    break;
                case 1:
                    this.transform = Sprite.TRANS_MIRROR_ROT270;
                    break;
                case 2:
                    this.transform = Sprite.TRANS_MIRROR_ROT180;
                    break;
                case 3:
                    this.transform = Sprite.TRANS_MIRROR_ROT90;
                    break;
                case 4:
                    this.transform = Sprite.TRANS_NONE;
                    break;
                case 5:
                    this.transform = Sprite.TRANS_ROT90;
                    break;
                case 6:
                    this.transform = Sprite.TRANS_ROT180;
                    break;
                case 7:
                    this.transform = Sprite.TRANS_ROT270;
            }
        } else {
            switch(orientation) {
                case 0:
                    this.transform = Sprite.TRANS_NONE;
                    break;
                case 1:
                    this.transform = Sprite.TRANS_ROT90;
                    break;
                case 2:
                    this.transform = Sprite.TRANS_ROT180;
                    break;
                case 3:
                    this.transform = Sprite.TRANS_ROT270;
                    break;
                case 4:
                    this.transform = Sprite.TRANS_MIRROR;
                    break;
                case 5:
                    this.transform = Sprite.TRANS_MIRROR_ROT270;
                    break;
                case 6:
                    this.transform = Sprite.TRANS_MIRROR_ROT180;
                    break;
                case 7:
                    this.transform = Sprite.TRANS_MIRROR_ROT90;
            }
        }

    }

    /**
     * Copies a region's source x, y, width and height from entries 1 to 4 into the clip fields
     * that the next drawRegionSprite call reads.
     */
    private void setDrawArea(int[] area) {
        this.clipX = area[1];
        this.clipY = area[2];
        this.clipW = area[3];
        this.clipH = area[4];
    }

    /**
     * Draws NPCs in levels 0 and 5, and in level 17 while scriptRunner.entryStates[4][3] is below 3, using
     * the frame that update last stored for each row.
     */
    public final void renderNpcs() {
        if (this.canvas.level == 0 || this.canvas.level == 5 || this.canvas.level == 17 && this.canvas.scriptRunner.entryStates[4][3] < 3) {
            if (this.npcImages == null) {
                return;
            }

            if (this.npcData == null) {
                return;
            }

            for(int i = 0; i < this.npcData.length; ++i) {
                if (this.npcData[i][2] == 1 && this.npcData[i][0] + 50 >= this.canvas.viewport.cameraX - 4 && this.npcData[i][0] - 10 <= this.canvas.viewport.cameraX + this.canvas.viewport.viewWidth) {
                    // Each part of the frame is {frame set index, x offset, y offset, orientation
                    // code}. Parts are drawn from npcImages[id] with facing 1.
                    for(int part = 0; part < this.npcAnimFrames[this.npcData[i][3]][this.npcAnimState[i][1]].length; ++part) {
                        this.setTransform(1, this.npcAnimFrames[this.npcData[i][3]][this.npcAnimState[i][1]][part][3]);
                        this.setDrawArea(this.npcFrameSets[this.npcData[i][3]][this.npcAnimFrames[this.npcData[i][3]][this.npcAnimState[i][1]][part][0]]);
                        this.canvas.drawRegionSprite(this.npcImages[this.npcData[i][3]], this.clipX, this.clipY, this.clipW, this.clipH, this.npcData[i][0] + this.npcAnimFrames[this.npcData[i][3]][this.npcAnimState[i][1]][part][1], this.npcData[i][1] + this.npcAnimFrames[this.npcData[i][3]][this.npcAnimState[i][1]][part][2], 0, this.transform, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                    }

                    // Outside level 17, a marker is drawn 80 px above the NPC. A positive
                    // slotStates entry picks decor image count - 1; otherwise id 1 gets image 3 and
                    // id 5 gets image 4.
                    if (this.canvas.level != 17) {
                        if (this.npcData[i][3] < this.canvas.scriptRunner.slotStates.length && this.canvas.scriptRunner.slotStates[this.npcData[i][3]] > 0) {
                            this.canvas.drawSprite(this.npcDecorImages[this.canvas.scriptRunner.slotStates[this.npcData[i][3]] - 1], this.npcData[i][0] + 11 + this.markerOffsets[this.npcData[i][3]], this.npcData[i][1] - 80, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                        } else if (this.npcData[i][3] == 1) {
                            this.canvas.drawSprite(this.npcDecorImages[3], this.npcData[i][0] + 11 + this.markerOffsets[this.npcData[i][3]], this.npcData[i][1] - 80, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                        } else if (this.npcData[i][3] == 5) {
                            this.canvas.drawSprite(this.npcDecorImages[4], this.npcData[i][0] + 11 + this.markerOffsets[this.npcData[i][3]], this.npcData[i][1] - 80, 0, -this.canvas.viewport.cameraX, -this.canvas.viewport.cameraY);
                        }
                    }
                }
            }

        }
    }
}
