/**
 * Runs scripted story events. processEntries scans a table of entry rows and checks each entry's
 * level, prerequisite, extra condition and trigger code against the game, canvas, hero and
 * sequencer state. It fires the first entry whose conditions hold: it switches the canvas into
 * dialogue, marks the entry's flag, consumes quest requirements and hands the entry's action to
 * the hero. Per-entry progress lives in the caller's stateFlags array, where 2 means fired and 3
 * means fired and seen on a later pass.
 */
public final class EventScriptRunner {
    int step = 0;
    int[][] ruleTable = {
        {0, -1, 19, -1, 3, 1, 1, 4, 6},
        {1, 0, 0, -1, 3, 2, -1},
        {2, 1, 0, -1, -1, -1, -1},
        {3, 2, 0, -1, 6, 0, 1, 2, 0},
        {4, 3, 0, 0, -1, -1, -1, -1},
        {5, 4, 0, 100, -1, -1, 3, 0, 3},
        {6, 5, 0, 100, 6, 4, -1},
        {7, 6, 0, 100, -1, -1, 3, 4, 3},
        {8, 7, 0, 100, -1, -1, 1, 2, 4},
        {9, 8, 0, 100, -1, -1, 1, 2, 7},
        {10, 9, 0, 101, -1, -1, 1, 4, 20}
    };
    int[][] actionTable = {
        {0, -1, 0, 102, 3, 3, 1, 0, 2},
        {1, 0, 0, 102, 6, 1, 1, 0, 4},
        {2, 1, 0, 102, 6, 2, 1, 0, 5},
        {3, 2, 0, 102, 6, 3, 3, 2, 3},
        {4, 3, 0, 102, 3, 3, 3, 1, 3},
        {5, 4, 0, 102, 6, 5, 1, 0, 8},
        {6, 5, 0, 102, -1, -1, 3, 5, 3},
        {7, 6, 0, 102, 3, 3, 1, 4, 16},
        {8, 7, 0, 102, 6, 7, 1, 0, 9},
        {9, 8, 0, 102, 6, 8, 3, 7, 3},
        {10, 9, 0, 102, -1, -1, 3, 8, 3},
        {11, 10, 0, 102, 3, 3, 1, 4, 20},
        {12, 11, 0, 102, -1, -1, 1, 0, 10}
    };
    int[][] branchTable = {
        {0, -1, 0, 101, 3, 4, 1, 2, 1},
        {3, 2, 0, 101, 3, 5, 1, 2, 1},
        {4, 0, 5, 101, 3, 8, -1}
    };
    int[][] moveTable = {
        {0, -1, 0, 104, 6, 6, 1, 2, 6},
        {1, 0, 0, 104, -1, -1, 3, 6, 3}
    };
    int[][] flagTable = {
        {0, -1, 19, -1, 4, 0, -1},
        {1, 0, 19, -1, 4, 1, -1},
        {2, 1, 19, -1, 5, 17, -1},
        {3, 2, 17, -1, 3, 10, -1},
        {4, 3, 17, -1, 0, 0, -1},
        {5, 4, 17, -1, -1, -1, 0, 0, 3},
        {6, 5, 16, -1, 0, 1, -1},
        {7, 6, 1, -1, 2, 2, -1},
        {8, 7, 1, -1, 3, 6, 3, 0, 3},
        {9, 8, 12, -1, 0, 2, -1},
        {10, 9, 12, -1, -1, -1, 0, 2, 3},
        {11, 10, 12, 201, 3, 16, -1, -1, -1},
        {12, 11, 2, -1, 2, 1, -1},
        {13, 12, 2, -1, 3, 7, -1},
        {14, 13, 13, -1, 0, 3, -1},
        {15, 13, 14, -1, -1, -1, -1},
        {16, 15, 14, 202, -1, -1, -1},
        {17, 16, 6, -1, -1, -1, -1},
        {18, 17, 6, 1, -1, -1, -1},
        {19, 18, 15, -1, -1, -1, -1},
        {20, 19, 15, 203, -1, -1, -1},
        {21, 20, 7, -1, 0, 4, -1},
        {22, 21, 16, -1, -1, -1, -1},
        {23, 22, 16, -1, -1, -1, 0, 5, 3},
        {24, 22, 16, 204, -1, -1, -1}
    };
    /**
     * Sized 11, 5, 13, 2 and 25, one more than the largest column-0 value of ruleTable,
     * branchTable, actionTable, moveTable and flagTable in that order, so each table's entries can
     * be indexed by their column 0.
     */
    int[][] entryStates;
    int actionKind = 0;
    int entryIndex = 0;
    /**
     * Slot taken from a trigger code from 100 to 199 in processEntries, reset to -1 for each entry
     * examined.
     */
    private int currentSlot = -1;
    /**
     * npcData row found for currentSlot, or -1 when no row matches.
     */
    private byte slotIndex;
    int[] slotStates = {0, 0, 0, 0, 0};
    int spawnLimit = 60;
    int spawnCount = 0;
    int liveCount = 5;
    byte phase;
    int cursor;
    int lastResult;
    int[][] waveTable = {
        {10, 20, 30, 30, 10},
        {7, 19, 6, 19, 12}
    };

    public EventScriptRunner() {
        this.entryStates = new int[5][];
        this.entryStates[0] = new int[11];
        this.entryStates[1] = new int[5];
        this.entryStates[2] = new int[13];
        this.entryStates[3] = new int[2];
        this.entryStates[4] = new int[25];
    }

    /**
     * Each entry row holds the entry's stateFlags index in column 0 and a prerequisite index in
     * column 1 (-1 for none). Column 2 is the required level, column 3 a trigger code, column 4
     * the action kind and column 5 its parameter. Columns 6 to 8 hold an optional condition kind
     * (-1 for none) and two operands. At most one entry fires per call because every action branch
     * returns, so later entries wait for the next call.
     */
    public final void processEntries(GameContext ctx, GameCanvas canvas, Hero hero, Sequencer seq, int[][] entries, int[] stateFlags, int dialogueSet) {
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                this.entryIndex = entries[i][0];
                if (this.entryIndex >= 0 && stateFlags.length > this.entryIndex) {
                    if (stateFlags[this.entryIndex] < 2) {
                        this.currentSlot = -1;
                        boolean conditionsMet;
                        // Decides whether this entry's trigger conditions currently hold
                        check: {
                            if (stateFlags[entries[i][0]] >= 2) {
                                conditionsMet = false;
                            } else if (entries[i][1] >= 0 && stateFlags[entries[i][1]] < 3) {
                                conditionsMet = false;
                            } else if (entries[i][2] != canvas.level) {
                                conditionsMet = false;
                            } else if (entries[i][2] == 2 && canvas.scenery.roomPosition != 1) {
                                conditionsMet = false;
                            } else {
                                // A row may stop after column 6 only if that column holds a kind
                                // other than 0, 1 or 3, since only those kinds read columns 7 and
                                // 8; other kinds add no check.
                                if (entries[i][6] != -1) {
                                    switch (entries[i][6]) {
                                        case 0:
                                            // Kind 0 needs the sequencer state at column 7 to
                                            // equal column 8 exactly.
                                            if (seq.states[entries[i][7]] != entries[i][8]) {
                                                conditionsMet = false;
                                                break check;
                                            }
                                            break;
                                        case 1:
                                            // Kind 1 needs entryStates[column 7][column 8] to have
                                            // reached 3.
                                            if (this.entryStates[entries[i][7]][entries[i][8]] < 3) {
                                                conditionsMet = false;
                                                break check;
                                            }
                                            break;
                                        case 3:
                                            // Kind 3 needs the quest at column 7 to be at least 2;
                                            // firing completes it.
                                            if (hero.questStates[entries[i][7]] < 2) {
                                                conditionsMet = false;
                                                break check;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // Trigger codes are checked only while actor slot 0 exists;
                                // without it the entry fires on the earlier checks alone.
                                if (ctx.actors[0] != null) {
                                    if (entries[i][3] < 100) {
                                        // Code 0 needs room position 0 and the first actor's
                                        // stats[11] between 30 and 150 inclusive. Code 1 needs
                                        // level 6 and room 10. Other codes below 100, such as -1,
                                        // pass.
                                        if (entries[i][3] == 0 && (canvas.scenery.roomPosition != 0 || ctx.actors[0][0].stats[11] < 30
                                                || ctx.actors[0][0].stats[11] > 150)) {
                                            conditionsMet = false;
                                            break check;
                                        }
                                        if (entries[i][3] == 1 && (canvas.level != 6 || canvas.scenery.roomPosition != 10)) {
                                            conditionsMet = false;
                                            break check;
                                        }
                                    }
                                    if (entries[i][3] >= 100 && entries[i][3] < 200) {
                                        // A code from 100 to 199 names a slot, e.g. 102 gives slot
                                        // 2; slotStates has five entries, so only 100 to 104 stay
                                        // in range. The slot is marked even if the proximity test
                                        // below fails.
                                        this.currentSlot = entries[i][3] % 100;
                                        if (this.currentSlot != -1) {
                                            // Slot state is 1 by default, 3 when a kind-3 quest
                                            // stands at 2, and 2 when the action kind is 6.
                                            this.slotStates[this.currentSlot] = 1;
                                            if (entries[i][6] == 3 && hero.questStates[entries[i][7]] == 2) {
                                                this.slotStates[this.currentSlot] = 3;
                                            } else if (entries[i][4] == 6) {
                                                this.slotStates[this.currentSlot] = 2;
                                            }
                                            // Fires only when the first actor is not airborne and
                                            // an npcData row whose column 3 equals the slot puts
                                            // the actor's stats[11] between 30 below and 50 above
                                            // that row's column 0; e.g. a column 0 of 200 accepts
                                            // 170 through 250.
                                            if (canvas.projectilePool.npcData != null && !ctx.actors[0][0].airborne) {
                                                this.slotIndex = -1;
                                                for (int s = 0; s < canvas.projectilePool.npcData.length; s++) {
                                                    if (canvas.projectilePool.npcData[s][3] == this.currentSlot) {
                                                        this.slotIndex = (byte) s;
                                                        break;
                                                    }
                                                }
                                                if (this.slotIndex != -1 && canvas.projectilePool.npcData[this.slotIndex] != null
                                                        && ctx.actors[0][0].stats[11] >= canvas.projectilePool.npcData[this.slotIndex][0] - 30
                                                        && ctx.actors[0][0].stats[11] <= canvas.projectilePool.npcData[this.slotIndex][0] + 50) {
                                                    conditionsMet = true;
                                                } else {
                                                    conditionsMet = false;
                                                }
                                            } else {
                                                conditionsMet = false;
                                            }
                                        } else {
                                            conditionsMet = true;
                                        }
                                    } else if (entries[i][3] > 200) {
                                        // Codes above 200 name an actor slot, e.g. 203 checks
                                        // ctx.actors[3]; the entry fires once that actor exists
                                        // and its stats[5] is zero or below. Code 200 itself falls
                                        // to the unconditional branch.
                                        if (ctx.actors[entries[i][3] % 100] == null) {
                                            conditionsMet = false;
                                        } else if (ctx.actors[entries[i][3] % 100][0].stats[5] > 0) {
                                            conditionsMet = false;
                                        } else {
                                            conditionsMet = true;
                                        }
                                    } else {
                                        conditionsMet = true;
                                    }
                                } else {
                                    conditionsMet = true;
                                }
                            }
                        }
                        if (conditionsMet) {
                            // Firing moves the canvas and hero to state 3 and loads the dialogue
                            // row given by column 0 from the set passed as dialogueSet.
                            canvas.gameState = 3;
                            canvas.hero.screenState = 3;
                            canvas.hero.dioRow = entries[i][0];
                            canvas.hero.dioTexts = null;
                            canvas.hero.dioIndex = dialogueSet;
                            canvas.hero.loadDioText(canvas.hero.dioIndex);
                            // Marking 2 stops this entry from firing again; it becomes 3 on a
                            // later pass.
                            stateFlags[this.entryIndex] = 2;
                            this.actionKind = entries[i][4];
                            // Completing a kind-3 quest consumes its requirements; quest 1 also
                            // completes and consumes quest 3.
                            if (entries[i][6] == 3) {
                                hero.questStates[entries[i][7]] = 3;
                                hero.consumeRequirements(entries[i][7]);
                                if (entries[i][7] == 1) {
                                    hero.questStates[3] = 3;
                                    hero.consumeRequirements(3);
                                }
                            }
                            // Kinds 0, 1 and 4 pass column 5 as actionParam and restart frameTick.
                            // Kind 2 uses column 5 as the frameTick. Kinds 3, 5 and 6 queue column
                            // 5 as pendingAction. Unknown kinds only return.
                            switch (this.actionKind) {
                                case 0:
                                case 1:
                                    hero.actionParam = entries[i][5];
                                    hero.frameTick = 0;
                                    return;
                                case 2:
                                    hero.frameTick = entries[i][5];
                                    hero.actionParam = 0;
                                    return;
                                case 3:
                                    hero.pendingAction = entries[i][5];
                                    hero.actionParam = 0;
                                    return;
                                case 4:
                                    hero.actionParam = entries[i][5];
                                    hero.frameTick = 0;
                                    return;
                                case 5:
                                case 6:
                                    hero.pendingAction = entries[i][5];
                                    hero.actionParam = 0;
                                    return;
                                default:
                                    return;
                            }
                        }
                    } else {
                        // An entry already at 2 becomes 3 here on a later pass, and only a 3
                        // satisfies another entry's column-1 prerequisite.
                        stateFlags[this.entryIndex] = 3;
                    }
                }
            }
        }
    }
}
