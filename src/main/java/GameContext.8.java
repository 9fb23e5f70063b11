/*
 * Advances one character in a grid of Character objects by a single update step, choosing its
 * per-step values from its state in stats[1] and its kind in stats[0]. updateCell is the single
 * entry point. It counts down a timer and runs the branch for the current state. That branch may
 * set stats[16], stats[17], momentum, gravity and the crouching flag, move the character to
 * another state, or start a level change through the shared GameCanvas. A common cleanup and the
 * character's updateGravity always run last. The offset tables are fixed lookups indexed by
 * stats[19], and cells[0][0] is read by some branches as a reference character.
 */
import javax.microedition.lcdui.Image;

public final class GameContext {
    byte[][] actionCodes = {{0, 1, 2, 3}, {0, 1, 2, 3}, {0, 1, 2, 3}, {0, 1, 2, 3}};
    Image image;
    /**
     * Read only by state 2. The row at index stats[19] gives a pair: the first value is negated
     * into stats[16] and the second is copied into stats[17]. There are seven rows, so a stats[19]
     * of 7 or more leaves the earlier values alone. Example: stats[19] = 4 selects {2, 2}, giving
     * stats[16] = -2 and stats[17] = 2.
     */
    private int[][] bounceOffsets = {{8, -10}, {8, -10}, {8, -5}, {4, 0}, {2, 2}, {2, 8}, {0, 8}};
    /**
     * Addressed as cells[row][col], and updateCell needs the addressed element to be non-null.
     * States 10 and 11 also read cells[0][0] whichever cell is being updated, so that cell's
     * stats[11] affects other characters.
     */
    Character[][] cells;
    private int count = 0;
    private byte cycleIndex;
    /**
     * Read only by state 3, in the same way as bounceOffsets, with ten rows. Example: stats[19] =
     * 3 selects {16, -16}, giving stats[16] = -16 and stats[17] = -16.
     */
    private int[][] frameOffsets = {{2, -45}, {2, -45}, {2, -25}, {16, -16}, {2, -10}, {2, 8}, {2, 12}, {0, 16}, {0, 20}, {0, 20}};
    /**
     * Gives the kind 59 exit branch of state 12 access to scenery, level, hero, stageState,
     * nextLevel, gameState and saveGame.
     */
    GameCanvas game;
    /**
     * Read only by state 4, in the same way as bounceOffsets, with eight rows. Example: stats[19]
     * = 6 selects {10, 16}, giving stats[16] = -10 and stats[17] = 16.
     */
    private int[][] jumpOffsets = {{20, -5}, {20, -5}, {20, -5}, {30, 0}, {30, 0}, {25, 5}, {10, 16}, {0, 16}};
    private int[][] thresholds = {{10, 20, 30, 50}, {10, 20, 30, 50}, {20, 35, 55, 80}, {30, 50, 70, 100}};

    /**
     * Writes only the Character at cells[row][col], apart from the game and scenery fields changed
     * by the level-exit branch. A state change made here (states 0, 8, 11 and the kind 48/50
     * paths) does not run the new state's branch in this call, because the outer switch is
     * evaluated once. That branch runs on the next call.
     */
    private void updateCell(int row, int col) {
        // stats[21] drops by one per call and stops at zero, because it is decremented only while
        // positive.
        if (this.cells[row][col].stats[21] > 0) {
            Character[] characterArr = this.cells[row];
            Character character = characterArr[col];
            character.stats[21]--;
        }
        // States with no case here, which are 9 and anything above 23, go to the default and get
        // only the shared cleanup at the end.
        switch (this.cells[row][col].stats[1]) {
            // Clearing crouching here means the cleanup at the end also holds stats[17] and
            // gravity at zero while the character stays in state 0.
            case 0:
                this.cells[row][col].crouching = false;
                this.cells[row][col].stats[17] = 0;
                this.cells[row][col].stats[16] = 0;
                this.cells[row][col].momentum = 0;
                this.cells[row][col].gravity = 0;
                // While stats[5] is zero or below, stats[15] is set to 4 again on every call in
                // this state.
                if (this.cells[row][col].stats[5] <= 0) {
                    this.cells[row][col].stats[15] = 4;
                }
                switch (this.cells[row][col].stats[0]) {
                    // Kinds 48 and 50 go round a fixed cycle once stats[19] reaches 10. If
                    // stats[23] is 1 or 2 the path is state 1, then 11, then 12, then back to 0,
                    // with stats[17] set to -4 and then to 4. Any other stats[23] gives state 13,
                    // then 11, then 14, then back to 0, with stats[16] set to -4 and then to 4.
                    case 48:
                    case 50:
                        if (this.cells[row][col].stats[19] >= 10) {
                            switch (this.cells[row][col].stats[23]) {
                                case 1:
                                case 2:
                                    this.cells[row][col].stats[1] = 1;
                                    break;
                                default:
                                    this.cells[row][col].stats[1] = 13;
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                // In state 1 most kinds get only a fixed stats[16]. Kinds not listed get 3, the
                // same as kinds 1 to 4 and 23.
                switch (this.cells[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 23:
                        this.cells[row][col].stats[16] = 3;
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        this.cells[row][col].stats[16] = 3;
                        // In this state only kinds 5 to 21 call checkTileTrigger(7): 13 to 15 with
                        // stats[16] = 6, and the others with 3. Kinds 1 to 4, 23 and the default
                        // do not call it.
                        this.cells[row][col].checkTileTrigger(7);
                        break;
                    case 13:
                    case 14:
                    case 15:
                        this.cells[row][col].stats[16] = 6;
                        this.cells[row][col].checkTileTrigger(7);
                        break;
                    case 22:
                        // Kind 22 does not touch crouching here, so the flag keeps whatever an
                        // earlier call left in it. Across states, kind 22 uses the pairs (14, 0)
                        // in state 1, (13, -5) in 11, (12, -7) in 12, (13, 5) in 13 and (12, 7) in
                        // 14 for stats[16] and stats[17].
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].stats[16] = 14;
                        break;
                    case 25:
                    case 27:
                    case 28:
                        this.cells[row][col].stats[16] = 10;
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].gravity = 0;
                        break;
                    case 26:
                        // Setting crouching lets the gravity chosen below survive the cleanup.
                        // Gravity is 4 while stats[17] is under 16 and 0 from 16 up. For example,
                        // stats[17] = 15 gives 4 and stats[17] = 16 gives 0.
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[16] = 8;
                        if (this.cells[row][col].stats[17] < 16) {
                            this.cells[row][col].gravity = 4;
                            break;
                        } else {
                            this.cells[row][col].gravity = 0;
                            break;
                        }
                    case 29:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[16] = 6;
                        this.cells[row][col].stats[17] = 6;
                        break;
                    case 30:
                    case 31:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[16] = 0;
                        // Kinds 30 and 31 get stats[17] = -16 here and +16 in state 11, with
                        // gravity zero both times.
                        this.cells[row][col].stats[17] = -16;
                        this.cells[row][col].gravity = 0;
                        break;
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 39:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 49:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 59:
                    case 64:
                    case 65:
                        // The kinds listed here stop fully in state 1, with both stats values,
                        // momentum and gravity set to zero.
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].momentum = 0;
                        this.cells[row][col].gravity = 0;
                        break;
                    case 38:
                        this.cells[row][col].crouching = true;
                        // The limit is 15 here, one lower than for kind 26. So stats[17] = 15
                        // already gives gravity 0, and 14 gives 4.
                        if (this.cells[row][col].stats[17] < 15) {
                            this.cells[row][col].gravity = 4;
                        } else {
                            this.cells[row][col].gravity = 0;
                        }
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].momentum = 0;
                        break;
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                        // Kinds 40 to 43 change nothing in state 1. Their earlier values stay,
                        // subject only to the cleanup.
                        break;
                    case 48:
                    case 50:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[17] = -4;
                        this.cells[row][col].stats[16] = 0;
                        // Passes 11, the next state in the kind 48/50 cycle described at state 0.
                        this.cells[row][col].setStateIfReached(11);
                        break;
                    case 60:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[16] = 0;
                        // Kind 60 uses its state to pick one of five fixed pairs for stats[16] and
                        // stats[17]: (0, 16) here, (16, 0) in state 11, (11, -11) in 12, (11, 11)
                        // in 13 and (0, -16) in 14. Every one sets crouching and zero gravity.
                        this.cells[row][col].stats[17] = 16;
                        this.cells[row][col].gravity = 0;
                        break;
                    case 61:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[16] = 6;
                        this.cells[row][col].stats[17] = 6;
                        break;
                    default:
                        this.cells[row][col].stats[16] = 3;
                        break;
                }
                break;
            case 2:
                this.cells[row][col].crouching = true;
                // States 2, 3 and 4 share one pattern. When the kind is 9 or 24 and up, or
                // stats[19] is past the end of the table, no row is read and stats[16] and
                // stats[17] keep their earlier values. The length check keeps the index in range
                // from above; stats[19] must also be non-negative here.
                if (this.cells[row][col].stats[0] == 9 || this.cells[row][col].stats[0] >= 24 || this.cells[row][col].stats[19] >= this.bounceOffsets.length) {
                    break;
                }
                // The casts narrow the int table values to the element type of stats.
                this.cells[row][col].stats[16] = (short) (-this.bounceOffsets[this.cells[row][col].stats[19]][0]);
                this.cells[row][col].stats[17] = (short) this.bounceOffsets[this.cells[row][col].stats[19]][1];
                break;
            case 3:
                this.cells[row][col].crouching = true;
                if (this.cells[row][col].stats[0] == 9 || this.cells[row][col].stats[0] >= 24 || this.cells[row][col].stats[19] >= this.frameOffsets.length) {
                    break;
                }
                this.cells[row][col].stats[16] = (short) (-this.frameOffsets[this.cells[row][col].stats[19]][0]);
                this.cells[row][col].stats[17] = (short) this.frameOffsets[this.cells[row][col].stats[19]][1];
                break;
            case 4:
                this.cells[row][col].crouching = true;
                if (this.cells[row][col].stats[0] == 9 || this.cells[row][col].stats[0] >= 24 || this.cells[row][col].stats[19] >= this.jumpOffsets.length) {
                    break;
                }
                this.cells[row][col].stats[16] = (short) (-this.jumpOffsets[this.cells[row][col].stats[19]][0]);
                this.cells[row][col].stats[17] = (short) this.jumpOffsets[this.cells[row][col].stats[19]][1];
                break;
            case 5:
                // State 5 zeroes stats[16] for every kind, either directly or by stepping it to
                // zero for kinds 8 and 9. Only some kinds also reset stats[17] or gravity.
                switch (this.cells[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 24:
                    case 26:
                    case 29:
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].gravity = 0;
                        break;
                    case 8:
                    case 9:
                        // For kinds 8 and 9, while stats[17] is non-zero, gravity is 5 (0 once
                        // stats[17] is above 16) and stats[16] moves one unit toward zero per
                        // call, for example 3, 2, 1, 0 or -2, -1, 0. Once stats[17] is zero,
                        // stats[16] is cleared at once. Crouching is not set here, so these values
                        // survive the cleanup only if an earlier call left crouching true.
                        if (this.cells[row][col].stats[17] != 0) {
                            this.cells[row][col].gravity = 5;
                            if (this.cells[row][col].stats[17] > 16) {
                                this.cells[row][col].gravity = 0;
                            }
                            if (this.cells[row][col].stats[16] > 0) {
                                Character[] characterArr2 = this.cells[row];
                                Character character2 = characterArr2[col];
                                character2.stats[16]--;
                                break;
                            } else if (this.cells[row][col].stats[16] >= 0) {
                                break;
                            } else {
                                Character[] characterArr3 = this.cells[row];
                                Character character3 = characterArr3[col];
                                character3.stats[16]++;
                                break;
                            }
                        } else {
                            this.cells[row][col].stats[16] = 0;
                            break;
                        }
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].stats[16] = 0;
                        // Kinds 33 to 35 also clear stats[5] in state 5. The copy into stats[29]
                        // at the end therefore records zero in this same call, and back in state 0
                        // this zero makes stats[15] equal 4.
                        this.cells[row][col].stats[5] = 0;
                        break;
                    default:
                        this.cells[row][col].stats[16] = 0;
                        break;
                }
                break;
            case 6:
                // State 6 clears both stats values for kinds 1 to 4 and only stats[16] for all
                // others.
                switch (this.cells[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].stats[16] = 0;
                        break;
                    default:
                        this.cells[row][col].stats[16] = 0;
                        break;
                }
                break;
            case 7:
                // State 7 stops all motion for every kind but leaves crouching as it was.
                this.cells[row][col].stats[17] = 0;
                this.cells[row][col].stats[16] = 0;
                this.cells[row][col].momentum = 0;
                this.cells[row][col].gravity = 0;
                break;
            case 8:
                Character[] characterArr4 = this.cells[row];
                Character character4 = characterArr4[col];
                // The increment followed by the modulo makes stats[2] alternate between 0 and 1,
                // for example 1 becomes 2 and then 0. State 18 reads this flag for kind 14.
                character4.stats[2]++;
                this.cells[row][col].stats[2] %= 2;
                // Clearing stats[19] restarts the counter that other branches compare against,
                // such as the limits of 10 and 20 and the table indexes. Setting state 0 means
                // that branch runs on the next call.
                this.cells[row][col].stats[19] = 0;
                this.cells[row][col].stats[16] = 0;
                this.cells[row][col].stats[17] = 0;
                this.cells[row][col].momentum = 0;
                this.cells[row][col].gravity = 0;
                this.cells[row][col].stats[1] = 0;
                break;
            case 10:
                switch (this.cells[row][col].stats[0]) {
                    case 1:
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].stats[16] = 0;
                        // Kind 1 copies stats[11] from cells[0][0] only on the call where
                        // stats[19] equals 1. For the cell at (0, 0) itself the copy changes
                        // nothing.
                        if (this.cells[row][col].stats[19] == 1) {
                            this.cells[row][col].stats[11] = this.cells[0][0].stats[11];
                            break;
                        }
                        break;
                    default:
                        this.cells[row][col].stats[16] = 0;
                        break;
                }
                break;
            case 11:
                switch (this.cells[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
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
                    case 24:
                    case 25:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 49:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 59:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].momentum = 0;
                        this.cells[row][col].gravity = 0;
                        break;
                    case 3:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].momentum = 0;
                        this.cells[row][col].gravity = 0;
                        // On the call where stats[20] is 52 and stats[19] is 10, stats[11] is set
                        // to a point on the other side of 320 from cells[0][0]. The test is
                        // strict, so 400 gives 160 and exactly 320 gives 480. stats[30] then holds
                        // the same new value.
                        if (this.cells[row][col].stats[20] == 52 && this.cells[row][col].stats[19] == 10) {
                            if (this.cells[0][0].stats[11] > 320) {
                                this.cells[row][col].stats[11] = 160;
                            } else {
                                this.cells[row][col].stats[11] = 480;
                            }
                            this.cells[row][col].stats[30] = this.cells[row][col].stats[11];
                            break;
                        }
                        break;
                    case 8:
                        // Kinds 8 and 12 use different limits. Kind 8 needs stats[20] above 10, so
                        // 11 or more, and kind 12 needs 12 or more. Both then get stats[16] = 8,
                        // and 0 below their limit.
                        if (this.cells[row][col].stats[20] > 10) {
                            this.cells[row][col].stats[16] = 8;
                            break;
                        } else {
                            this.cells[row][col].stats[16] = 0;
                            break;
                        }
                    case 12:
                        if (this.cells[row][col].stats[20] >= 12) {
                            this.cells[row][col].stats[16] = 8;
                            break;
                        } else {
                            this.cells[row][col].stats[16] = 0;
                            break;
                        }
                    case 22:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[17] = -5;
                        this.cells[row][col].stats[16] = 13;
                        break;
                    case 30:
                    case 31:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 16;
                        this.cells[row][col].gravity = 0;
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        // Kinds 33 to 35 hold still in states 11, 13, 18, 20 and 22. Once
                        // stats[19] reaches 20 they pass their current state to steerToward on
                        // every call. In states 19, 21 and 23 they only hold still.
                        if (this.cells[row][col].stats[19] >= 20) {
                            steerToward(row, col, this.cells[row][col].stats[1]);
                            break;
                        }
                        break;
                    case 48:
                    case 50:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].gravity = 0;
                        // The kind 48/50 cycle picks its next state here: 12 when stats[23] is 1
                        // or 2, otherwise 14.
                        if (this.cells[row][col].stats[19] >= 10) {
                            switch (this.cells[row][col].stats[23]) {
                                case 1:
                                case 2:
                                    this.cells[row][col].stats[1] = 12;
                                    break;
                                default:
                                    this.cells[row][col].stats[1] = 14;
                                    break;
                            }
                        }
                        break;
                    case 60:
                        this.cells[row][col].stats[16] = 16;
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].gravity = 0;
                        break;
                    default:
                        this.cells[row][col].stats[16] = 0;
                        break;
                }
                break;
            case 12:
                switch (this.cells[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 19:
                    case 20:
                    case 21:
                    case 23:
                    case 36:
                    case 37:
                    case 39:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].momentum = 0;
                        this.cells[row][col].gravity = 0;
                        break;
                    case 13:
                        // For kind 13, stats[20] selects stats[16] from a small set. For example,
                        // 21 gives -7 and 27 gives 1. Any value not listed clears both stats[16]
                        // and stats[17].
                        switch (this.cells[row][col].stats[20]) {
                            case 13:
                                this.cells[row][col].stats[16] = -3;
                                break;
                            case 21:
                                this.cells[row][col].stats[16] = -7;
                                break;
                            case 22:
                            case 31:
                            case 33:
                                this.cells[row][col].stats[16] = -6;
                                break;
                            case 24:
                            case 32:
                                this.cells[row][col].stats[16] = -2;
                                break;
                            case 25:
                            case 26:
                                this.cells[row][col].stats[16] = -1;
                                break;
                            case 27:
                                this.cells[row][col].stats[16] = 1;
                                break;
                            default:
                                this.cells[row][col].stats[16] = 0;
                                this.cells[row][col].stats[17] = 0;
                                break;
                        }
                        break;
                    case 14:
                    case 15:
                        // Kinds 14 and 15 get stats[16] = 10 only while stats[20] is above 36.
                        if (this.cells[row][col].stats[20] > 36) {
                            this.cells[row][col].stats[16] = 10;
                            break;
                        } else {
                            this.cells[row][col].stats[16] = 0;
                            break;
                        }
                    case 16:
                    case 17:
                    case 18:
                        // Kinds 16 to 18 get 8 for stats[20] of 14 or 15, 4 for 16 or 17, and 0
                        // for anything else.
                        switch (this.cells[row][col].stats[20]) {
                            case 14:
                            case 15:
                                this.cells[row][col].stats[16] = 8;
                                break;
                            case 16:
                            case 17:
                                this.cells[row][col].stats[16] = 4;
                                break;
                            default:
                                this.cells[row][col].stats[16] = 0;
                                break;
                        }
                        break;
                    case 22:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[17] = -7;
                        this.cells[row][col].stats[16] = 12;
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        break;
                    case 48:
                    case 50:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[17] = 4;
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].setStateIfReached(0);
                        break;
                    case 59:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].gravity = 0;
                        // Kind 59 checks for a stage exit only on the call where stats[20] is 0.
                        // For any other value it just stays still.
                        if (this.cells[row][col].stats[20] != 0) {
                            break;
                        }
                        // The entry examined is spawnTable[level][stageIndex] of the current
                        // scenery.
                        Level s = this.game.scenery;
                        int i = this.game.level;
                        // Both markers are reset to -1 first. An entry shorter than 4 therefore
                        // leaves the id at -1, and the test below treats that as not leaving the
                        // level.
                        s.spawnIds[3] = -1;
                        s.spawnInfo[2] = -1;
                        int lvlId;
                        if (s.spawnTable[i][s.stageIndex].length >= 4) {
                            s.spawnInfo[2] = s.spawnTable[i][s.stageIndex][2];
                            if (s.spawnInfo[2] < 100) {
                                // spawnShift is the difference between the spawnCoords value at
                                // index id * 3 for this level and the second value of the
                                // stageOffsets pair that starts at stageStarts[i]. The shift and
                                // add select that second value, so stageStarts[i] = 3 reads index
                                // 7. The byte cast keeps only the low 8 bits.
                                s.spawnShift = (byte) (s.spawnCoords[i][s.spawnInfo[2] * 3] - s.stageOffsets[(s.stageStarts[i] << 1) + 1]);
                                // spawnInfo[0] and spawnInfo[1] come from entry elements 3 and 4
                                // scaled by tileSize, with 2 added to element 4 first. For
                                // example, element 4 = 5 with tileSize 16 gives 112.
                                s.spawnInfo[0] = s.spawnTable[i][s.stageIndex][3] * s.tileSize;
                                s.spawnInfo[1] = (s.spawnTable[i][s.stageIndex][4] + 2) * s.tileSize;
                            }
                            lvlId = s.spawnInfo[2];
                        } else {
                            lvlId = -1;
                        }
                        // ids of 100 and above lead to another level
                        if (lvlId < 100) {
                            break;
                        }
                        // animFrame2 is raised to level + 1 only for levels below 12 and only when
                        // it is lower, so it never goes down here. For example, level 4 with
                        // animFrame2 3 gives 5.
                        if (this.game.level < 12 && this.game.hero.animFrame2 < this.game.level + 1) {
                            this.game.hero.animFrame2 = (short) (this.game.level + 1);
                        }
                        // The new level is the id modulo 100, so 103 gives 3. The step, game state
                        // and returning flag are all set before saveGame is called.
                        this.game.nextLevel = this.game.scenery.spawnInfo[2] % 100;
                        this.game.stageState.step = 0;
                        this.game.gameState = 5;
                        this.game.returning = false;
                        // If the save fails, the stack trace is printed and the method returns
                        // normally. The level change set above stays in place.
                        try {
                            this.game.saveGame();
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    case 60:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[16] = 11;
                        this.cells[row][col].stats[17] = -11;
                        this.cells[row][col].gravity = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                switch (this.cells[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 23:
                    case 39:
                    case 57:
                    case 58:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].momentum = 0;
                        this.cells[row][col].gravity = 0;
                        break;
                    case 13:
                        // In state 13, kind 13 gets stats[16] = 10 from stats[20] = 34 upward,
                        // inclusive, and 0 below.
                        if (this.cells[row][col].stats[20] >= 34) {
                            this.cells[row][col].stats[16] = 10;
                            break;
                        } else {
                            this.cells[row][col].stats[16] = 0;
                            break;
                        }
                    case 14:
                    case 15:
                        // Kinds 14 and 15 map stats[20] to stats[16] here. For example, 11 gives
                        // -7 and 17 gives 1. Values not listed clear both stats[16] and stats[17].
                        switch (this.cells[row][col].stats[20]) {
                            case 11:
                                this.cells[row][col].stats[16] = -7;
                                break;
                            case 12:
                            case 21:
                            case 23:
                                this.cells[row][col].stats[16] = -6;
                                break;
                            case 13:
                                this.cells[row][col].stats[16] = -3;
                                break;
                            case 14:
                            case 22:
                                this.cells[row][col].stats[16] = -2;
                                break;
                            case 15:
                            case 16:
                                this.cells[row][col].stats[16] = -1;
                                break;
                            case 17:
                                this.cells[row][col].stats[16] = 1;
                                break;
                            default:
                                this.cells[row][col].stats[16] = 0;
                                this.cells[row][col].stats[17] = 0;
                                break;
                        }
                        break;
                    case 22:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[17] = 5;
                        this.cells[row][col].stats[16] = 13;
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        if (this.cells[row][col].stats[19] >= 20) {
                            steerToward(row, col, this.cells[row][col].stats[1]);
                            break;
                        }
                        break;
                    case 48:
                    case 50:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].stats[16] = -4;
                        this.cells[row][col].setStateIfReached(11);
                        break;
                    case 60:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[16] = 11;
                        this.cells[row][col].stats[17] = 11;
                        this.cells[row][col].gravity = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 14:
                switch (this.cells[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 14:
                    case 39:
                    case 57:
                    case 58:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        break;
                    case 3:
                        // For kind 3, only stats[20] from 46 to 49 gives stats[16] = 10. Every
                        // other value clears both stats values.
                        switch (this.cells[row][col].stats[20]) {
                            case 46:
                            case 47:
                            case 48:
                            case 49:
                                this.cells[row][col].stats[16] = 10;
                                break;
                            default:
                                this.cells[row][col].stats[16] = 0;
                                this.cells[row][col].stats[17] = 0;
                                break;
                        }
                        break;
                    case 22:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[17] = 7;
                        this.cells[row][col].stats[16] = 12;
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        break;
                    case 48:
                    case 50:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[17] = 0;
                        this.cells[row][col].stats[16] = 4;
                        this.cells[row][col].setStateIfReached(0);
                        break;
                    case 60:
                        this.cells[row][col].crouching = true;
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = -16;
                        this.cells[row][col].gravity = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 15:
                // States 15 and 16 behave the same. Gravity is 4 up to and including stats[17] =
                // 16 and 0 above it, so 16 gives 4 and 17 gives 0.
                this.cells[row][col].crouching = true;
                if (this.cells[row][col].stats[17] > 16) {
                    this.cells[row][col].gravity = 0;
                    break;
                } else {
                    this.cells[row][col].gravity = 4;
                    break;
                }
            case 16:
                this.cells[row][col].crouching = true;
                if (this.cells[row][col].stats[17] > 16) {
                    this.cells[row][col].gravity = 0;
                    break;
                } else {
                    this.cells[row][col].gravity = 4;
                    break;
                }
            case 17:
                // State 17 stops all motion and clears crouching, so the cleanup keeps stats[17]
                // and gravity at zero.
                this.cells[row][col].stats[16] = 0;
                this.cells[row][col].stats[17] = 0;
                this.cells[row][col].momentum = 0;
                this.cells[row][col].gravity = 0;
                this.cells[row][col].crouching = false;
                break;
            case 18:
                switch (this.cells[row][col].stats[0]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        break;
                    case 14:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        // On the call where stats[20] is 40, kind 14 moves stats[11] by 80. It
                        // goes down when stats[2], the flag that state 8 flips, is 0, and up
                        // otherwise. For example, 200 becomes 120 when stats[2] is 0.
                        if (this.cells[row][col].stats[20] == 40) {
                            if (this.cells[row][col].stats[2] == 0) {
                                Character[] characterArr5 = this.cells[row];
                                Character character5 = characterArr5[col];
                                character5.stats[11] -= 80;
                                break;
                            }
                            Character[] characterArr6 = this.cells[row];
                            Character character6 = characterArr6[col];
                            character6.stats[11] += 80;
                            break;
                        }
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        if (this.cells[row][col].stats[19] >= 20) {
                            steerToward(row, col, this.cells[row][col].stats[1]);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 19:
                // States 19 to 23 affect only kind 1 in state 19 and kinds 33 to 35. Every other
                // kind passes through them unchanged.
                switch (this.cells[row][col].stats[0]) {
                    case 1:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        break;
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 20:
                switch (this.cells[row][col].stats[0]) {
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        if (this.cells[row][col].stats[19] >= 20) {
                            steerToward(row, col, this.cells[row][col].stats[1]);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 21:
                switch (this.cells[row][col].stats[0]) {
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 22:
                switch (this.cells[row][col].stats[0]) {
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        if (this.cells[row][col].stats[19] >= 20) {
                            steerToward(row, col, this.cells[row][col].stats[1]);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                switch (this.cells[row][col].stats[0]) {
                    case 33:
                    case 34:
                    case 35:
                        this.cells[row][col].stats[16] = 0;
                        this.cells[row][col].stats[17] = 0;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Only a crouching character keeps a non-zero stats[17] and gravity. Crouching is cleared
        // only in states 0 and 17, so a branch that sets those values without setting crouching
        // depends on the flag left by earlier calls.
        if (!this.cells[row][col].crouching) {
            this.cells[row][col].stats[17] = 0;
            this.cells[row][col].gravity = 0;
        }
        // Runs after the cleanup, so it is called with the values that remain after the
        // non-crouching reset.
        this.cells[row][col].updateGravity();
        // Done last, so stats[29] holds stats[5] as it stands after this call's changes, for
        // example the zero that state 5 writes for kinds 33 to 35.
        this.cells[row][col].stats[29] = this.cells[row][col].stats[5];
    }

}
