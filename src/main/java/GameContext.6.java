/*
 * Runs one pass of rules that let groups of objects in `cells` start or steer objects in other
 * groups, and holds the game reference and fixed tables those objects share. Each rule reads
 * `stats[1]` of a group's first entry or of every entry, usually alongside `stats[19]` or
 * `stats[20]`. When the rule matches, it scans a target group for its first entry in state 6 and
 * passes that slot to `applyTransition`. Groups that are null are skipped, and rules run in a
 * fixed order, so a change made by an earlier rule is seen by later ones in the same pass. Groups
 * 36 and 39 rewrite states directly instead, and group 4 can move the game into a new state.
 */
import javax.microedition.lcdui.Image;

public final class GameContext {
    Image image;
    /**
     * Scratch flag used only by the group 39 state 12 rule: it is set to 0 there and raised to 1
     * as soon as a scanned entry is still in use, and it keeps that last value between calls.
     */
    private byte mode;
    /**
     * Ten rows of two signed values; the first column stays between 0 and 16, while the second
     * rises from -45 to 20, so any row index read from it must stay below 10.
     */
    private int[][] verticalOffsets = {{2, -45}, {2, -45}, {2, -25}, {16, -16}, {2, -10}, {2, 8}, {2, 12}, {0, 16}, {0, 20}, {0, 20}};
    /**
     * Eight rows in the same two-column shape as `verticalOffsets`, so a row index that is valid
     * there may run past the end here.
     */
    private int[][] horizontalOffsets = {{20, -5}, {20, -5}, {20, -5}, {30, 0}, {30, 0}, {25, 5}, {10, 16}, {0, 16}};
    /**
     * Object groups indexed by group number, each an array of entries whose `stats` array carries
     * state in slot 1. A group is null when absent, and the lookups below reach group 65, so every
     * index they read must be inside the outer array.
     */
    StructObject[][] cells;
    /**
     * Running game whose `gameState`, `hero`, `sequencer` and `viewport` are read or changed by
     * the group 4 and group 39 rules.
     */
    Game game;
    /**
     * Four rows of four limits that rise within each row, for example 20, 35, 55, 80 in the third;
     * the first two rows are identical.
     */
    private int[][] levelThresholds = {{10, 20, 30, 50}, {10, 20, 30, 50}, {20, 35, 55, 80}, {30, 50, 70, 100}};

    /*
     * Lets each group of objects react to the state of others. stats[1] holds an
     * object's state; an entry whose state is 6 is unused and can take a transition.
     */
    private void updateCells() {
        // Group 1 is steered by its first entry alone: state 11 with `stats[19]` at 7, or state 12
        // with `stats[19]` at 0, claims a free group 65 slot, passing 0 or 1 respectively as the
        // last argument.
        if (cells[1] != null) {
            switch (cells[1][0].stats[1]) {
                case 11:
                    if ((cells[1][0].stats[19] == 7) && (cells[65] != null)) {
                        // Stops at the first entry in state 6, so one matching rule claims at most
                        // one slot per call, and nothing changes in this call when no slot is
                        // free.
                        for (int i = 0; i < cells[65].length; ++i) {
                            if (cells[65][i].stats[1] == 6) {
                                applyTransition(65, i, 1, 0);
                                break;
                            }
                        }
                    }
                    break;

                case 12:
                    if ((cells[1][0].stats[19] == 0) && (cells[65] != null)) {
                        for (int i = 0; i < cells[65].length; ++i) {
                            if (cells[65][i].stats[1] == 6) {
                                applyTransition(65, i, 1, 1);
                                break;
                            }
                        }
                    }
                    break;

                // In state 19 a `stats[19]` of 1 targets group 64 and a `stats[19]` of 6 targets
                // group 22; the two values never both hold, so only one branch can act.
                case 19:
                    if (cells[1][0].stats[19] == 1) {
                        if (cells[64] != null) {
                            for (int i = 0; i < cells[64].length; ++i) {
                                if (cells[64][i].stats[1] == 6) {
                                    applyTransition(64, i, 1, 0);
                                    break;
                                }
                            }
                        }
                        // Leaves the switch even when group 64 is absent, so the group 22 test is
                        // never reached for `stats[19]` 1.
                        break;
                    }

                    if ((cells[1][0].stats[19] == 6) && (cells[22] != null)) {
                        // Group 22 is walked in blocks of five. Only the first entry of each block
                        // is tested, and a free one causes all five entries to be claimed together
                        // with last values 1, 11, 12, 13 and 14. Because `i + 4` is indexed, the
                        // group must be laid out in whole blocks of five.
                        for (int i = 0; i < cells[22].length; i += 5) {
                            if (cells[22][i].stats[1] == 6) {
                                applyTransition(22, i, 1, 1);
                                applyTransition(22, i + 1, 1, 11);
                                applyTransition(22, i + 2, 1, 12);
                                applyTransition(22, i + 3, 1, 13);
                                applyTransition(22, i + 4, 1, 14);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Group 2 pairs a state with a `stats[20]` value: 11 with 21 and 12 with 18 claim group
        // 27, 13 with 28 claims group 28, and 14 needs `stats[20]` 14 and `stats[22]` 13 to claim
        // group 26.
        if (cells[2] != null) {
            switch (cells[2][0].stats[1]) {
                case 11:
                    if ((cells[2][0].stats[20] == 21) && (cells[27] != null)) {
                        for (int i = 0; i < cells[27].length; ++i) {
                            if (cells[27][i].stats[1] == 6) {
                                applyTransition(27, i, 2, 0);
                                break;
                            }
                        }
                    }
                    break;

                case 12:
                    if ((cells[2][0].stats[20] == 18) && (cells[27] != null)) {
                        for (int i = 0; i < cells[27].length; ++i) {
                            if (cells[27][i].stats[1] == 6) {
                                applyTransition(27, i, 2, 1);
                                break;
                            }
                        }
                    }
                    break;

                case 13:
                    if ((cells[2][0].stats[20] == 28) && (cells[28] != null)) {
                        for (int i = 0; i < cells[28].length; ++i) {
                            if (cells[28][i].stats[1] == 6) {
                                applyTransition(28, i, 2, 0);
                                break;
                            }
                        }
                    }
                    break;

                case 14:
                    if ((cells[2][0].stats[20] == 14) && (cells[2][0].stats[22] == 13) && (cells[26] != null)) {
                        for (int i = 0; i < cells[26].length; ++i) {
                            if (cells[26][i].stats[1] == 6) {
                                applyTransition(26, i, 2, 0);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Group 3 has a single rule: its first entry in state 13 with `stats[20]` at 37 claims a
        // free group 25 slot.
        if (cells[3] != null) {
            switch (cells[3][0].stats[1]) {
                case 13:
                    if ((cells[3][0].stats[20] == 37) && (cells[25] != null)) {
                        for (int i = 0; i < cells[25].length; ++i) {
                            if (cells[25][i].stats[1] == 6) {
                                applyTransition(25, i, 3, 0);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        if (cells[4] != null) {
            switch (cells[4][0].stats[1]) {
                case 0:
                    // Fires when `stats[5]` drops below half of `stats[6]` while `gameState` is 2.
                    // With `stats[6]` at 100 or 101, integer division gives 50, so 49 fires and 50
                    // does not. Setting `gameState` to 4 means the `gameState` 2 test no longer
                    // holds on a later call unless something sets it back to 2.
                    if ((cells[4][0].stats[5] < cells[4][0].stats[6] / 2) && (game.gameState == 2)) {
                        game.sequencer.inputQueue = 5;
                        game.gameState = 4;
                        game.hero.screenState = 0;
                        // `inputQueue` is assigned first so that this index lands on
                        // `sequencer.cells[5]`; swapping the order would mark whatever slot the
                        // queue held before.
                        game.sequencer.cells[game.sequencer.inputQueue] = 1;
                        game.sequencer.frames = 0;
                        game.sequencer.mode = 0;
                    }
                    break;

                case 12:
                    // State 12 with `stats[20]` at 32 claims a free group 27 slot, passing 0 as
                    // the last value, as groups 2 and 3 do for their first entry.
                    if ((cells[4][0].stats[20] == 32) && (cells[27] != null)) {
                        for (int i = 0; i < cells[27].length; ++i) {
                            if (cells[27][i].stats[1] == 6) {
                                applyTransition(27, i, 4, 0);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Unlike the groups above, every entry of group 5 is tested. Any entry in state 11 or 12
        // with `stats[20]` at 10 claims its own free group 27 slot, so several entries can fill
        // several slots in one call.
        if (cells[5] != null) {
            for (int i = 0; i < cells[5].length; ++i) {
                switch (cells[5][i].stats[1]) {
                    case 11:
                    case 12:
                        if ((cells[5][i].stats[20] == 10) && (cells[27] != null)) {
                            for (int j = 0; j < cells[27].length; ++j) {
                                if (cells[27][j].stats[1] == 6) {
                                    // Here the last argument is the index of the triggering entry,
                                    // not a fixed value.
                                    applyTransition(27, j, 5, i);
                                    break;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // Same rule as group 5, feeding the same group 27, so both groups compete for its free
        // slots in this order.
        if (cells[6] != null) {
            for (int i = 0; i < cells[6].length; ++i) {
                switch (cells[6][i].stats[1]) {
                    case 11:
                    case 12:
                        if ((cells[6][i].stats[20] == 10) && (cells[27] != null)) {
                            for (int j = 0; j < cells[27].length; ++j) {
                                if (cells[27][j].stats[1] == 6) {
                                    applyTransition(27, j, 6, i);
                                    break;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // Only state 12 counts for group 7, and it needs `stats[20]` at 16 before claiming a group
        // 27 slot.
        if (cells[7] != null) {
            for (int i = 0; i < cells[7].length; ++i) {
                switch (cells[7][i].stats[1]) {
                    case 12:
                        if ((cells[7][i].stats[20] == 16) && (cells[27] != null)) {
                            for (int j = 0; j < cells[27].length; ++j) {
                                if (cells[27][j].stats[1] == 6) {
                                    applyTransition(27, j, 7, i);
                                    break;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        if (cells[8] != null) {
            for (int i = 0; i < cells[8].length; ++i) {
                switch (cells[8][i].stats[1]) {
                    case 11:
                        // The triggering entry is freed only when a group 32 slot was found; with
                        // no free slot it keeps state 11 and `stats[20]` 12, so the same match
                        // holds again on a later call.
                        if ((cells[8][i].stats[20] == 12) && (cells[32] != null)) {
                            for (int j = 0; j < cells[32].length; ++j) {
                                if (cells[32][j].stats[1] == 6) {
                                    applyTransition(32, j, 8, i);

                                    // free the triggering entry
                                    cells[8][i].stats[1] = 6;

                                    break;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        if (cells[9] != null) {
            for (int i = 0; i < cells[9].length; ++i) {
                // State 11 with `stats[20]` 4 targets group 27, while state 12 with `stats[20]` 11
                // targets group 30. The group 27 null test sits inside the first branch, so a
                // first-branch match never reaches the group 30 test.
                if ((cells[9][i].stats[1] == 11) && (cells[9][i].stats[20] == 4)) {
                    if (cells[27] != null) {
                        for (int j = 0; j < cells[27].length; ++j) {
                            if (cells[27][j].stats[1] == 6) {
                                applyTransition(27, j, 9, i);
                                break;
                            }
                        }
                    }
                } else if ((cells[9][i].stats[1] == 12) && (cells[9][i].stats[20] == 11) && (cells[30] != null)) {
                    for (int j = 0; j < cells[30].length; ++j) {
                        if (cells[30][j].stats[1] == 6) {
                            applyTransition(30, j, 9, i);
                            break;
                        }
                    }
                }
            }
        }

        if (cells[11] != null) {
            for (int i = 0; i < cells[11].length; ++i) {
                // An entry in state 11 with `stats[20]` at 12 claims a free group 26 slot. Group
                // 2's state 14 rule above may already have taken one in this call.
                if ((cells[11][i].stats[1] == 11)
                        && (cells[11][i].stats[20] == 12)
                        && (cells[26] != null)) {
                    for (int j = 0; j < cells[26].length; ++j) {
                        if (cells[26][j].stats[1] == 6) {
                            applyTransition(26, j, 11, i);
                            break;
                        }
                    }
                }
            }
        }

        if (cells[13] != null) {
            for (int i = 0; i < cells[13].length; ++i) {
                // State 12 with any of three `stats[20]` values, 25, 28 or 30, claims a free group
                // 29 slot.
                if ((cells[13][i].stats[1] == 12)
                        && ((cells[13][i].stats[20] == 25)
                        || (cells[13][i].stats[20] == 28)
                        || (cells[13][i].stats[20] == 30))
                        && (cells[29] != null)) {
                    for (int j = 0; j < cells[29].length; ++j) {
                        if (cells[29][j].stats[1] == 6) {
                            applyTransition(29, j, 13, i);
                            break;
                        }
                    }
                }
            }
        }

        if (cells[14] != null) {
            for (int i = 0; i < cells[14].length; ++i) {
                // Group 14 also feeds group 29, but from state 13 with `stats[20]` 15, 20 or 18,
                // so after group 13's rule fewer free slots may remain.
                if ((cells[14][i].stats[1] == 13)
                        && ((cells[14][i].stats[20] == 15)
                        || (cells[14][i].stats[20] == 20)
                        || (cells[14][i].stats[20] == 18))
                        && (cells[29] != null)) {
                    for (int j = 0; j < cells[29].length; ++j) {
                        if (cells[29][j].stats[1] == 6) {
                            applyTransition(29, j, 14, i);
                            break;
                        }
                    }
                }
            }
        }

        if (cells[23] != null) {
            // Group 23 follows the same pattern as group 2: state 11 with `stats[20]` 17 claims
            // group 27, and state 13 with `stats[20]` 14 claims group 28.
            switch (cells[23][0].stats[1]) {
                case 11:
                    if ((cells[23][0].stats[20] == 17) && (cells[27] != null)) {
                        for (int i = 0; i < cells[27].length; ++i) {
                            if (cells[27][i].stats[1] == 6) {
                                applyTransition(27, i, 23, 0);
                                break;
                            }
                        }
                    }
                    break;

                case 13:
                    if ((cells[23][0].stats[20] == 14) && (cells[28] != null)) {
                        for (int i = 0; i < cells[28].length; ++i) {
                            if (cells[28][i].stats[1] == 6) {
                                applyTransition(28, i, 23, 0);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }

            // an unused group 4 entry mirrors the value of group 23
            if (cells[4][0].stats[1] == 6) {
                // Runs on every call while group 4's first entry is in state 6, and is read from
                // group 4 only when group 23 exists. `stats[29]` is copied from the value just
                // written, so both end up equal to group 23's `stats[5]`.
                cells[4][0].stats[5] = cells[23][0].stats[5];
                cells[4][0].stats[29] = cells[4][0].stats[5];
            }
        }

        // Group 26 is tested after groups 2 and 11 claim its slots, so any state change made to it
        // earlier in this call is visible here.
        if (cells[26] != null) {
            for (int i = 0; i < cells[26].length; ++i) {
                if ((cells[26][i].stats[1] == 1)
                        && (cells[26][i].stats[19] == 7)
                        && (cells[32] != null)) {
                    for (int j = 0; j < cells[32].length; ++j) {
                        if (cells[32][j].stats[1] == 6) {
                            applyTransition(32, j, 26, i);

                            // free the triggering entry
                            cells[26][i].stats[1] = 6;

                            break;
                        }
                    }
                }
            }
        }

        if (cells[33] != null) {
            for (int i = 0; i < cells[33].length; ++i) {
                // For groups 33 to 35 the rule ignores `stats[1]` and needs only the validity flag
                // plus one of five `stats[20]` values. Group 33 accepts 38 where groups 34 and 35
                // accept 39.
                if (cells[33][i].validity) {
                    switch (cells[33][i].stats[20]) {
                        case 10:
                        case 16:
                        case 22:
                        case 28:
                        case 38:
                            if (cells[60] != null) {
                                for (int j = 0; j < cells[60].length; ++j) {
                                    if (cells[60][j].stats[1] == 6) {
                                        applyTransition(60, j, 33, i);
                                        break;
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        if (cells[34] != null) {
            for (int i = 0; i < cells[34].length; ++i) {
                if (cells[34][i].validity) {
                    switch (cells[34][i].stats[20]) {
                        case 10:
                        case 16:
                        case 22:
                        case 28:
                        case 39:
                            if (cells[60] != null) {
                                for (int j = 0; j < cells[60].length; ++j) {
                                    if (cells[60][j].stats[1] == 6) {
                                        applyTransition(60, j, 34, i);
                                        break;
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        if (cells[35] != null) {
            for (int i = 0; i < cells[35].length; ++i) {
                if (cells[35][i].validity) {
                    switch (cells[35][i].stats[20]) {
                        case 10:
                        case 16:
                        case 22:
                        case 28:
                        case 39:
                            if (cells[60] != null) {
                                for (int j = 0; j < cells[60].length; ++j) {
                                    if (cells[60][j].stats[1] == 6) {
                                        applyTransition(60, j, 35, i);
                                        break;
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        if ((cells[36] != null) && (cells[36][0].stats[1] != 6)) {
            // the other entries of group 36 follow the state of the first one
            for (int i = 1; i < cells[36].length; ++i) {
                // Skipping state 6 keeps free slots free; only entries in use copy the first
                // entry's state.
                if (cells[36][i].stats[1] != 6) {
                    cells[36][i].stats[1] = cells[36][0].stats[1];
                }
            }

            // The leader's state picks a selector for group 49: states 1 and 11 select `stats[23]`
            // 0, states 0 and 12 select `stats[23]` 1, and any other state leaves group 49 alone.
            // Group 49 is read without a null test, so it must exist whenever group 36 is active.
            if ((cells[36][0].stats[1] != 0) && (cells[36][0].stats[1] != 12)) {
                if ((cells[36][0].stats[1] == 1) || (cells[36][0].stats[1] == 11)) {
                    for (int i = 0; i < cells[49].length; ++i) {
                        if (cells[49][i].stats[1] != 6) {
                            // Entries matching the selector go 11 to 0 and 12 to 1, while the rest
                            // go 0 to 11 and 1 to 12. For example, with the leader in state 11, an
                            // entry with `stats[23]` 1 in state 0 becomes 11.
                            if (cells[49][i].stats[23] == 0) {
                                if (cells[49][i].stats[1] == 11) {
                                    cells[49][i].stats[1] = 0;
                                } else if (cells[49][i].stats[1] == 12) {
                                    cells[49][i].stats[1] = 1;
                                }
                            } else if (cells[49][i].stats[1] == 0) {
                                cells[49][i].stats[1] = 11;
                            } else if (cells[49][i].stats[1] == 1) {
                                cells[49][i].stats[1] = 12;
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < cells[49].length; ++i) {
                    if (cells[49][i].stats[1] != 6) {
                        // Mirror of the branch above with the selector set to 1, so the two leader
                        // state sets swap which entries end up in 0/1 and which in 11/12.
                        if (cells[49][i].stats[23] == 1) {
                            if (cells[49][i].stats[1] == 11) {
                                cells[49][i].stats[1] = 0;
                            } else if (cells[49][i].stats[1] == 12) {
                                cells[49][i].stats[1] = 1;
                            }
                        } else if (cells[49][i].stats[1] == 0) {
                            cells[49][i].stats[1] = 11;
                        } else if (cells[49][i].stats[1] == 1) {
                            cells[49][i].stats[1] = 12;
                        }
                    }
                }
            }
        }

        if (cells[39] != null) {
            switch (cells[39][0].stats[1]) {
                case 0:
                    // Wakes the first two entries of group 39 when `viewport.x` is below 100 and
                    // group 0's first `stats[11]` is more than 50 past group 39's, or when
                    // `viewport.x` is below 160 and it is more than 40 before. For example, with
                    // `stats[11]` at 300 and `viewport.x` at 90, a value of 351 fires and 350 does
                    // not.
                    if (((game.viewport.x < 100)
                                    && (cells[0][0].stats[11] > cells[39][0].stats[11] + 50))
                            || ((game.viewport.x < 160)
                                    && (cells[0][0].stats[11] < cells[39][0].stats[11] - 40))) {
                        cells[39][0].stats[1] = 11;
                        cells[39][0].stats[19] = 0;
                        // Both entries get the same state and have `stats[19]` and `stats[18]`
                        // cleared, so group 39 needs at least two entries.
                        cells[39][0].stats[18] = 0;

                        cells[39][1].stats[1] = 11;
                        cells[39][1].stats[19] = 0;
                        cells[39][1].stats[18] = 0;
                    }
                    break;

                case 12:
                    // 1 while any entry of groups 10, 6, 8, 11, 12 or 14 is still in use
                    mode = 0;
                    // A single index walks group 10 and is reused for the other groups, each
                    // guarded by its own length, so the other groups are only checked up to group
                    // 10's length.
                    for (int i = 0; i < cells[10].length; ++i) {
                        if (cells[10][i].stats[1] != 6) {
                            mode = 1;
                            break;
                        }

                        if ((i < cells[6].length) && (cells[6][i].stats[1] != 6)) {
                            mode = 1;
                            break;
                        }

                        if ((i < cells[8].length) && (cells[8][i].stats[1] != 6)) {
                            mode = 1;
                            break;
                        }

                        if ((i < cells[6].length) && (cells[6][i].stats[1] != 6)) {
                            mode = 1;
                            break;
                        }

                        if ((i < cells[11].length) && (cells[11][i].stats[1] != 6)) {
                            mode = 1;
                            break;
                        }

                        if ((i < cells[12].length) && (cells[12][i].stats[1] != 6)) {
                            mode = 1;
                            break;
                        }

                        if ((i < cells[14].length) && (cells[14][i].stats[1] != 6)) {
                            mode = 1;
                            break;
                        }
                    }

                    // When nothing scanned is in use, both group 39 entries move to state 13 with
                    // `stats[19]` and `stats[18]` cleared, the same reset the state 0 rule does
                    // for state 11.
                    if (mode == 0) {
                        cells[39][0].stats[1] = 13;
                        cells[39][0].stats[19] = 0;
                        cells[39][0].stats[18] = 0;

                        cells[39][1].stats[1] = 13;
                        cells[39][1].stats[19] = 0;
                        cells[39][1].stats[18] = 0;
                    }
                    break;

                default:
                    break;
            }
        }

        if (cells[53] != null) {
            for (int i = 0; i < cells[53].length; ++i) {
                // All four conditions must hold together: state 12, `stats[20]` at 4, the validity
                // flag and an existing group 27. Group 53 is the last of the groups that compete
                // for group 27's free slots in this pass.
                if ((cells[53][i].stats[1] == 12)
                        && (cells[53][i].stats[20] == 4)
                        && cells[53][i].validity
                        && (cells[27] != null)) {
                    for (int j = 0; j < cells[27].length; ++j) {
                        if (cells[27][j].stats[1] == 6) {
                            applyTransition(27, j, 53, i);
                            break;
                        }
                    }
                }
            }
        }
    }
}
