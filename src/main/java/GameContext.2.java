/*
 * Keeps per-type rows of actor slots in cells, where the row index is the actor type and each row
 * holds that type's slots. allocateUnits creates rows for a level's unit list and for the
 * companion types those units need. loadSpawns then fills every allocated slot from the base
 * tables, applies level overrides and places the spawn records. loadSpawns only touches rows that
 * are already non-null, so allocation must come first. Both methods index cells up to row 65, so
 * cells must be assigned elsewhere with at least 66 rows before either runs.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameContext {
	Actor[][] cells;
	private ArrayParser inputQueue;
	Image image;
	Image[] frames;
	private byte state;
	private int[][] offsets = {{2, -45}, {2, -45}, {2, -25}, {16, -16}, {2, -10}, {2, 8}, {2, 12}, {0, 16}, {0, 20}, {0, 20}};
	private int counter = 0;
	GameCanvas game;
	private Level resources;
	private Camera origin;
	Random random;
	/**
	 * allocateUnits appends each type it allocates here, and index counts the entries; both are
	 * reset at the start of each allocation pass.
	 */
	private int[] pendingTypes = new int[40];
	private int index = 0;
	private int direction;
	private int health = 0;
	private int ammo = 0;
	DataReader reader;
	private int boundX;
	private int boundY;
	private int boundW;
	private int boundH;
	boolean gameOver;
	private byte bossSpawned;

    public GameContext(GameCanvas game, Camera origin, Level resources) {
        int[] ids = {-1, 13, -1, 4, 5, 12, 16, 6, 7, 5, 36, 2, 19, 18, 3, 10, 15, 8, 2, -1, -1, -1, -1, -1, -1};
        gameOver = false;
        byte[] sizes = {14, 12, 15, 14, 20};
        bossSpawned = 0;
        this.game = game;
        this.origin = origin;
        this.resources = resources;
        inputQueue = new ArrayParser();
        reader = new DataReader(inputQueue);
        random = new Random();
    }

    // Resets every allocated actor from its base tables, then places the listed spawns.
    // Slots of a type beyond the placed spawns, up to the given count, are left inactive.
    public final void loadSpawns(int[][] spawns, int[] counts, boolean includePlayer) {
        // Starting at 1 when includePlayer is false keeps the player row and its actor's state
        // untouched.
        for (int i = includePlayer ? 0 : 1; i < cells.length; i++) {
            // Rows 40–43 are skipped unless the player is included, so those single-slot rows keep
            // their state across a reload that leaves the player alone.
            if ((includePlayer || i < 40 || i > 43) && cells[i] != null) {
                for (int j = 0; j < cells[i].length; j++) {
                    if (cells[i][j] == null) {
                        // A slot gets its Actor on the first load only; later loads reuse the same
                        // object and overwrite its fields.
                        cells[i][j] = new Actor(resources, game, random, levelSpawns);
                    }
                    Actor actor = cells[i][j];
                    int[] baseStats = enemyStats[i];
                    short[] baseFrames = frameData2[i];
                    for (int k = 0; k < baseStats.length; k++) {
                        // Index 2 is skipped because it comes from the spawn record; a slot that
                        // no spawn targets keeps its previous stats[2].
                        if (k != 2) {
                            actor.stats[k] = baseStats[k];
                        }
                    }
                    // stats[0] here is the value just copied from the base table, so this override
                    // follows the table entry and not the row index.
                    if (actor.stats[0] == 0 && actor.game.level > 16) {
                        actor.stats[5] = 20000;
                        actor.stats[6] = 20000;
                        actor.stats[7] = 1000;
                        actor.stats[8] = 1000;
                    }
                    if (baseFrames != null) {
                        for (int k = 0; k < baseFrames.length; k++) {
                            actor.frameData[k] = baseFrames[k];
                        }
                        // Type codes 40 through 48, and 0, get frameData[9] = 0; every other type
                        // gets 1.
                        if (actor.stats[0] != 0 && (actor.stats[0] < 40 || actor.stats[0] > 48)) {
                            actor.frameData[9] = 1;
                        } else {
                            actor.frameData[9] = 0;
                        }
                    }
                    if (actor.stats[0] == 42 && actor.game.level > 16) {
                        actor.frameData[3] = 20;
                        actor.frameData[4] = 10;
                    }
                    actor.dead = false;
                    actor.stats[15] = 0;
                    // Copied after the level-17+ override above, so stats[29] starts equal to the
                    // possibly raised stats[5].
                    actor.stats[29] = actor.stats[5];
                    // per-level overrides for the regular enemy types
                    if (game.level < 19 && i > 4 && i < 21 && animations[game.level - 1][i - 5].length > 3) {
                        short[] levelFrames = animations[game.level - 1][i - 5];
                        actor.frameData[0] = levelFrames[0];
                        actor.frameData[1] = levelFrames[1];
                        actor.stats[5] = levelFrames[2];
                        actor.stats[6] = levelFrames[2];
                        actor.stats[29] = actor.stats[5];
                        rewards[i - 1] = animations[game.level - 1][i - 5][3];
                    }
                    // Rows 0–4 start visible and every later row starts hidden, until a spawn or
                    // the counts pass below changes that.
                    if (i > 4) {
                        cells[i][j].visible = false;
                    } else {
                        cells[i][j].visible = true;
                    }
                }
            }
        }
        // used[t] counts the slots of type t filled so far, so repeated spawns of one type take
        // slots 0, 1, 2 and so on. A type must not appear more times than its row has slots.
        int[] used = new int[enemyStats.length];
        if (spawns != null) {
            for (int i = 0; i < spawns.length; i++) {
                // The spawn flag is reduced to 0 or 1 before it is stored anywhere.
                if (spawns[i][1] != 0) {
                    spawns[i][1] = 1;
                }
                if (spawns[i][0] > 0) {
                    cells[spawns[i][0]][used[spawns[i][0]]].stats[2] = spawns[i][1];
                    cells[spawns[i][0]][used[spawns[i][0]]].setPosition(spawns[i][2], spawns[i][3], true);
                    cells[spawns[i][0]][used[spawns[i][0]]].stats[29] = cells[spawns[i][0]][used[spawns[i][0]]].stats[5];
                } else if (includePlayer) {
                    cells[0][0].stats[2] = spawns[i][1];
                    // On level 0 the first placement while flag is 1 forces x to 40. Clearing flag
                    // makes this happen only once.
                    if (game.level == 0 && flag == 1) {
                        cells[0][0].setPosition(40, spawns[i][3], true);
                        flag = 0;
                    } else {
                        cells[0][0].setPosition(spawns[i][2], spawns[i][3], true);
                    }
                    cells[0][0].stats[1] = 0;
                    cells[0][0].stats[20] = 0;
                    cells[0][0].stats[17] = 0;
                    // On level 19 the player starts hidden once the session's counter 1 has
                    // reached 3.
                    if (game.level == 19 && game.session.counters != null && game.session.counters[1] >= 3) {
                        cells[0][0].visible = false;
                    } else {
                        cells[0][0].visible = true;
                    }
                    cells[0][0].flashing = false;
                }
                switch (spawns[i][0]) {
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
                        // The last two decimal digits of the parameter go to stats[13]; for
                        // example, 305 gives 5. stats[23] takes the 0/1 flag.
                        cells[spawns[i][0]][used[spawns[i][0]]].stats[13] = spawns[i][4] % 100;
                        cells[spawns[i][0]][used[spawns[i][0]]].stats[23] = spawns[i][1];
                        break;
                    case 35:
                    case 56:
                    case 58:
                        if (game.level > 16) {
                            cells[spawns[i][0]][used[spawns[i][0]]].stats[1] = 6;
                        }
                        break;
                    case 37:
                        // The hundreds part picks the state pair. For example, 412 gives 4, which
                        // sets stats[1] to 12 and stats[20] to 3. Values above 4 keep the
                        // base-table values.
                        cells[spawns[i][0]][used[spawns[i][0]]].stats[23] = spawns[i][4] / 100;
                        switch (cells[spawns[i][0]][used[spawns[i][0]]].stats[23]) {
                            case 0:
                            case 1:
                                cells[spawns[i][0]][used[spawns[i][0]]].stats[1] = 0;
                                cells[spawns[i][0]][used[spawns[i][0]]].stats[20] = 0;
                                break;
                            case 2:
                                cells[spawns[i][0]][used[spawns[i][0]]].stats[1] = 11;
                                cells[spawns[i][0]][used[spawns[i][0]]].stats[20] = 2;
                                break;
                            case 3:
                                cells[spawns[i][0]][used[spawns[i][0]]].stats[1] = 1;
                                cells[spawns[i][0]][used[spawns[i][0]]].stats[20] = 1;
                                break;
                            case 4:
                                cells[spawns[i][0]][used[spawns[i][0]]].stats[1] = 12;
                                cells[spawns[i][0]][used[spawns[i][0]]].stats[20] = 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 48:
                    case 50:
                        cells[spawns[i][0]][used[spawns[i][0]]].stats[13] = spawns[i][4] % 100;
                        // For example, parameter 305 gives stats[13] = 5 and stats[23] = 3.
                        cells[spawns[i][0]][used[spawns[i][0]]].stats[23] = spawns[i][4] / 100;
                        break;
                    case 49:
                        cells[spawns[i][0]][used[spawns[i][0]]].stats[23] = spawns[i][4] % 100;
                        // For example, parameter 250 gives stats[23] = 50 and the pair 1/4.
                        // Parameter 150 also gives 50 but takes the pair 0/0.
                        if (spawns[i][4] >= 200) {
                            cells[spawns[i][0]][used[spawns[i][0]]].stats[1] = 1;
                            cells[spawns[i][0]][used[spawns[i][0]]].stats[20] = 4;
                            break;
                        }
                        cells[spawns[i][0]][used[spawns[i][0]]].stats[1] = 0;
                        cells[spawns[i][0]][used[spawns[i][0]]].stats[20] = 0;
                        break;
                    default:
                        break;
                }
                // This runs for every record, including type 0, so the next record of the same
                // type takes the next slot.
                used[spawns[i][0]]++;
            }
        }
        // counts holds (type, expected count) pairs. For example, a pair of 7 and 3 with two
        // type-7 spawns resets only slot 2. Type 0 is never handled here because of the > 0 test.
        for (int i = 0; i < counts.length; i += 2) {
            if (counts[i] > 0 && used[counts[i]] < counts[i + 1]) {
                for (int j = used[counts[i]]; j < counts[i + 1]; j++) {
                    cells[counts[i]][j].stats[1] = 6;
                    cells[counts[i]][j].stats[20] = 0;
                    cells[counts[i]][j].stats[17] = 0;
                    cells[counts[i]][j].visible = false;
                    cells[counts[i]][j].flashing = false;
                    // Rows below 5 stay visible even when unplaced.
                    if (counts[i] < 5) {
                        cells[counts[i]][j].visible = true;
                    }
                }
            }
        }
    }

    // Allocates actor slots for the listed types and for the companion types they need.
    private void allocateUnits(int[] units) {
        // health and ammo are cleared along with the pending list at the start of every
        // allocation.
        index = 0;
        health = 0;
        ammo = 0;
        // units holds (type, slot count) pairs. A row that already exists keeps its size, so only
        // the first pair for a type counts.
        for(int i = 0; i < units.length; i += 2) {
            if(cells[units[i]] == null) {
                if(units[i] > 0) {
                    cells[units[i]] = new Actor[units[i + 1]];
                    pendingTypes[index] = units[i];
                    index++;
               } else {
                    // Type 0 always gets exactly one slot, whatever count is listed.
                    cells[0] = new Actor[1];
                    pendingTypes[index] = 0;
                    index++;
               }
           }
       }
        if(cells[0] == null) {
            cells[0] = new Actor[1];
            pendingTypes[index] = 0;
            index++;
       }
        // This test always passes after the step above, so rows 40–47 are replaced with fresh
        // arrays on every call: one slot each for 40–43 and two each for 44–47.
        if(cells[0] != null) {
            cells[40] = new Actor[1];
            pendingTypes[index] = 40;
            index++;
            cells[41] = new Actor[1];
            pendingTypes[index] = 41;
            index++;
            cells[42] = new Actor[1];
            pendingTypes[index] = 42;
            index++;
            cells[43] = new Actor[1];
            pendingTypes[index] = 43;
            index++;
            cells[44] = new Actor[2];
            pendingTypes[index] = 44;
            index++;
            cells[45] = new Actor[2];
            pendingTypes[index] = 45;
            index++;
            cells[46] = new Actor[2];
            pendingTypes[index] = 46;
            index++;
            cells[47] = new Actor[2];
            pendingTypes[index] = 47;
            index++;
       }
        // Rows 22, 64 and 65 are created unconditionally, so calling this again discards their
        // previous actors.
        if(cells[1] != null) {
            cells[22] = new Actor[10];
            pendingTypes[index] = 22;
            index++;
            cells[64] = new Actor[2];
            pendingTypes[index] = 64;
            index++;
            cells[65] = new Actor[2];
            pendingTypes[index] = 65;
            index++;
       }
        if(cells[2] != null) {
            cells[27] = new Actor[6];
            pendingTypes[index] = 27;
            index++;
            cells[28] = new Actor[2];
            pendingTypes[index] = 28;
            index++;
            cells[26] = new Actor[4];
            pendingTypes[index] = 26;
            index++;
            cells[32] = new Actor[4];
            pendingTypes[index] = 32;
            index++;
       }
        if(cells[3] != null) {
            cells[25] = new Actor[8];
            pendingTypes[index] = 25;
            index++;
       }
        // Row 28 is replaced with three slots even if the block above made it, and pendingTypes
        // then lists 28 twice.
        if(cells[4] != null) {
            cells[23] = new Actor[1];
            pendingTypes[index] = 23;
            index++;
            cells[28] = new Actor[3];
            pendingTypes[index] = 28;
            index++;
            if(cells[27] == null) {
                cells[27] = new Actor[6];
                pendingTypes[index] = 27;
                index++;
           }
       }
        // Row 27 gets 50 slots only if types 2 or 4 have not already created it. For example, with
        // types 2 and 5 the row keeps 6 slots.
        if(cells[5] != null || cells[6] != null || cells[7] != null || cells[9] != null || cells[53] != null) {
            if(cells[27] == null) {
                cells[27] = new Actor[50];
                pendingTypes[index] = 27;
                index++;
           }
       }
        if(cells[8] != null) {
            if(cells[32] == null) {
                cells[32] = new Actor[4];
                pendingTypes[index] = 32;
                index++;
           }
       }
        if(cells[9] != null) {
            cells[30] = new Actor[5];
            pendingTypes[index] = 30;
            index++;
       }
        // Row 32 is rebuilt with six slots here only when row 26 is still absent, and this
        // replaces any row 32 made for type 8.
        if(cells[11] != null) {
            if(cells[26] == null) {
                cells[26] = new Actor[6];
                pendingTypes[index] = 26;
                index++;
                cells[32] = new Actor[6];
                pendingTypes[index] = 32;
                index++;
           }
       }
        if(cells[13] != null || cells[14] != null) {
            cells[29] = new Actor[10];
            pendingTypes[index] = 29;
            index++;
       }
        if(cells[33] != null || cells[34] != null || cells[35] != null) {
            cells[60] = new Actor[20];
            pendingTypes[index] = 60;
            index++;
       }
   }
	private int[][] thresholds = {
	        {10, 20, 30, 50},
	        {10, 20, 30, 50},
	        {20, 35, 55, 80},
	        {30, 50, 70, 100}
	    };
	/**
	 * Reward per type, read at type - 1. loadSpawns overwrites entries 4–19 from the level table.
	 */
	int[] rewards = {300, 900, 1500, 2000, 400, 50, 300, 0, 800, 500, 400, 600, 700, 200, 500, 700, 900, 1100, 1400, 0};
	private int[][] layout = {{2, 0, 1, 11, 12, 13, 14, 15, 16, 17, 35}};
	private int[][] effectTable = {
	        {0,  0,  0,  4,  85},
	        {0,  4,  1,  25, 12},
	        {0,  4,  13, 27, 11},
	        {0,  4,  24, 44, 36},
	        {0,  8,  63, 33, 26},
	        {0,  0,  0,  4,  41},
	        {0,  0,  0,  4,  41}
	    };
	/**
	 * Base frame values per type, copied into each slot. A null row leaves the slot's frames as
	 * they are.
	 */
	short[][] frameData2;
	/**
	 * Indexed as [level - 1][type - 5]. Entries 0–3 are two frame values, a stat value and a
	 * reward.
	 */
	short[][][] animations;
	/**
	 * When it is 1, the next level-0 player placement uses x = 40 and clears it.
	 */
	byte flag;

    /**
     * Decodes the whole byte array into images[index]. On failure it prints the stack trace and
     * leaves that entry unchanged.
     */
    private static void loadImage(Image[] images, byte[] data, int index) {
	    try {
	        images[index] = Image.createImage(data, 0, data.length);
	        return;
	    } catch(Exception e) {
	        e.printStackTrace();
	        return;
	    }
	}

    // Maps a direction code to the facing used on the given side.
    private void setDirection(int x, int direction) {
        // Side 0 uses one permutation of codes 0–7 and any other side uses another. For example,
        // code 1 becomes 4 on side 0 and 5 elsewhere. Codes outside 0–7 leave direction unchanged.
        if(x == 0) {
            switch(direction) {
             case 1:
                 this.direction = 4;
                 return;
             case 2:
                 this.direction = 1;
                 return;
             case 3:
                 this.direction = 7;
                 return;
             case 5:
                 this.direction = 5;
                 return;
             case 6:
                 this.direction = 3;
                 return;
             case 7:
                 this.direction = 6;
                 return;
             case 0:
                 this.direction = 2;
                 return;
             case 4:
                 this.direction = 0;
                 return;
             default:
                 return;
            }
       }
        switch(direction) {
         case 1:
             this.direction = 5;
             break;
         case 2:
             this.direction = 3;
             break;
         case 3:
             this.direction = 6;
             break;
         case 5:
             this.direction = 4;
             break;
         case 6:
             this.direction = 1;
             break;
         case 7:
             this.direction = 7;
             break;
         case 0:
             this.direction = 0;
             break;
         case 4:
             this.direction = 2;
             break;
         default:
             break;
        }
   }

    /**
     * Entry 0 is ignored, so the array needs at least five entries; entries 1–4 become x, y, width
     * and height.
     */
    private void setBounds(int[] bounds) {
        boundX = bounds[1];
        boundY = bounds[2];
        boundW = bounds[3];
        boundH = bounds[4];
   }
}
