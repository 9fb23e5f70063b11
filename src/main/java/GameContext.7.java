/**
 * Runs per-cell sprite animation and keeps the player's companion cells in step with the player.
 * stepFrame advances one cell's frame counters per call. It stores the old stats[20] in stats[22]
 * and the current frame value in stats[20]. applyLinkedStates reads those values on cell (0,0) to
 * mirror the player's stats into row 40 + difficulty and to start free cells in pool rows 44 to
 * 47. The parallel int[row][col] arrays hold each cell's progress and must match the shape of
 * cells, and row 40 + difficulty also needs a column 0.
 */
public final class GameContext {

    private byte mode;

    // ── Frame/animation data ──────────────────────────────────────────────────
    AnimationTable frameData;
    int[][]        colorTable;       // ticks spent in the current frame
    int[][]        counterA;         // animation index for the current state
    int[][]        counterC;         // frame index within the animation
    int[][]        counterD;         // last seen state per cell
    int[][]        animTable2;       // stats[2] captured on the last state change

    // ── Offset tables ─────────────────────────────────────────────────────────
    private int[][] thresholds = {
        {10,20,30,50},{10,20,30,50},{20,35,55,80},{30,50,70,100}};
    private int[][] frameOffsets = {
        {2,-45},{2,-45},{2,-25},{16,-16},{2,-10},{2,8},{2,12},{0,16},{0,20},{0,20}};
    private int[][] dashOffsets = {
        {10,-8},{8,-8},{6,-4},{4,0},{2,4},{0,8},{0,16}};

    // ── Game-wide state ───────────────────────────────────────────────────────
    byte  difficulty = 2;
    /**
     * Indexed [row][col]; cell (0,0) is treated as the player, rows 40 to 43 are per-difficulty
     * linked cells, and rows 44 to 47 are spawn pools whose free cells have stats[1] == 6.
     */
    Character[][] cells;
    /**
     * Used only for the viewport scroll position when placing a state-34 spawn.
     */
    GameCanvas game;

    private void applyLinkedStates() {
        // Only row 0 is checked here; the linked row and cell (0,0) are assumed to exist once row
        // 0 does.
        if (cells[0] == null) return;

        // Copy the player's stats 1, 2, 11 and 12 to the linked row 40 + difficulty
        switch (difficulty) {
            // Any difficulty outside 0 to 3 skips the mirroring, so no linked row is touched.
            case 0: case 1: case 2: case 3: {
                int bossRow = 40 + difficulty;
                cells[bossRow][0].stats[2]  = cells[0][0].stats[2];
                cells[bossRow][0].stats[1]  = cells[0][0].stats[1];
                cells[bossRow][0].stats[11] = cells[0][0].stats[11];
                cells[bossRow][0].stats[12] = cells[0][0].stats[12];
                break;
            }
            default: break;
        }

        // On certain player states and frames, activate the first free (state 6) cell of a pool row
        switch (cells[0][0].stats[1]) {

            case 19: { // pool row 44
                if (cells[0][0].stats[20] != 78 || cells[44] == null) break;
                // At most one pool cell is started per call: the loop stops at the first free
                // cell. If none is free, nothing spawns.
                for (int i = 0; i < cells[44].length; i++) {
                    if (cells[44][i].stats[1] == 6) {
                        cells[44][i].stats[1]  = 1;
                        cells[44][i].stats[20] = 10;
                        cells[44][i].stats[2]  = cells[0][0].stats[2];
                        // The horizontal offset depends on stats[2]: with stats[11] = 200,
                        // stats[2] == 0 gives 150 and any other value gives 240.
                        cells[44][i].stats[11] = cells[0][0].stats[11] + (cells[0][0].stats[2] == 0 ? -50 : 40);
                        cells[44][i].stats[12] = cells[0][0].stats[12];
                        break;
                    }
                }
                break;
            }

            case 21: { // pool row 44
                if (cells[0][0].stats[20] != 30 || cells[44] == null) break;
                for (int i = 0; i < cells[44].length; i++) {
                    if (cells[44][i].stats[1] == 6) {
                        cells[44][i].stats[1]  = 0;
                        cells[44][i].stats[20] = 0;
                        cells[44][i].stats[2]  = cells[0][0].stats[2];
                        cells[44][i].stats[11] = cells[0][0].stats[11];
                        cells[44][i].stats[12] = cells[0][0].stats[12];
                        break;
                    }
                }
                break;
            }

            case 24: { // pool row 45
                if (cells[0][0].stats[20] != 10 || cells[45] == null) break;
                for (int i = 0; i < cells[45].length; i++) {
                    if (cells[45][i].stats[1] == 6) {
                        cells[45][i].stats[1]  = 0;
                        cells[45][i].stats[20] = 0;
                        cells[45][i].stats[2]  = cells[0][0].stats[2];
                        cells[45][i].stats[11] = cells[0][0].stats[11] + (cells[0][0].stats[2] == 0 ? -50 : 40);
                        // This spawn is also shifted 15 down from the player's stats[12], unlike
                        // the row-44 spawns.
                        cells[45][i].stats[12] = cells[0][0].stats[12] + 15;
                        break;
                    }
                }
                break;
            }

            case 26: { // pool row 45
                if (cells[0][0].stats[20] != 23 || cells[45] == null) break;
                for (int i = 0; i < cells[45].length; i++) {
                    if (cells[45][i].stats[1] == 6) {
                        cells[45][i].stats[1]  = 0;
                        cells[45][i].stats[20] = 0;
                        cells[45][i].stats[2]  = cells[0][0].stats[2];
                        cells[45][i].stats[11] = cells[0][0].stats[11] + (cells[0][0].stats[2] == 0 ? -50 : 40);
                        cells[45][i].stats[12] = cells[0][0].stats[12] + 15;
                        break;
                    }
                }
                break;
            }

            case 28: { // pool row 46
                if (cells[0][0].stats[20] != 10 || cells[46] == null) break;
                for (int i = 0; i < cells[46].length; i++) {
                    if (cells[46][i].stats[1] == 6) {
                        cells[46][i].stats[1]  = 1;
                        cells[46][i].stats[20] = 10;
                        cells[46][i].stats[2]  = cells[0][0].stats[2];
                        cells[46][i].stats[11] = cells[0][0].stats[11] + (cells[0][0].stats[2] == 0 ? -100 : 90);
                        cells[46][i].stats[12] = cells[0][0].stats[12];
                        break;
                    }
                }
                break;
            }

            case 30: { // pool row 46, only when stats[22]==32 && stats[20]==33
                // stepFrame copies the previous stats[20] into stats[22], so this test holds only
                // on the step where the frame value moved from 32 to 33. It fires once rather than
                // on every tick that frame is shown.
                if (cells[0][0].stats[22] != 32 || cells[0][0].stats[20] != 33 || cells[46] == null) break;
                for (int i = 0; i < cells[46].length; i++) {
                    if (cells[46][i].stats[1] == 6) {
                        cells[46][i].stats[1]  = 0;
                        cells[46][i].stats[20] = 0;
                        cells[46][i].stats[2]  = cells[0][0].stats[2];
                        cells[46][i].stats[11] = cells[0][0].stats[11];
                        cells[46][i].stats[12] = cells[0][0].stats[12];
                        break;
                    }
                }
                break;
            }

            case 32: { // pool row 47
                if (cells[0][0].stats[20] != 10 || cells[47] == null) break;
                for (int i = 0; i < cells[47].length; i++) {
                    if (cells[47][i].stats[1] == 6) {
                        cells[47][i].stats[1]  = 0;
                        cells[47][i].stats[20] = 0;
                        cells[47][i].stats[2]  = cells[0][0].stats[2];
                        cells[47][i].stats[11] = cells[0][0].stats[11] + (cells[0][0].stats[2] == 0 ? -60 : 50);
                        cells[47][i].stats[12] = cells[0][0].stats[12];
                        break;
                    }
                }
                break;
            }

            case 34: { // pool row 47, placed relative to the viewport
                if (cells[0][0].stats[20] != 74 || cells[47] == null) break;
                for (int i = 0; i < cells[47].length; i++) {
                    if (cells[47][i].stats[1] == 6) {
                        cells[47][i].stats[1]  = 1;
                        cells[47][i].stats[20] = 9;
                        cells[47][i].stats[2]  = cells[0][0].stats[2];
                        cells[47][i].stats[11] = cells[0][0].stats[11] + (cells[0][0].stats[2] == 0 ? -60 : 50);
                        // The vertical position comes from the viewport, scrollY + 272, not from
                        // the player.
                        cells[47][i].stats[12] = game.viewport.scrollY+272;
                        break;
                    }
                }
                break;
            }

            default: break;
        }
    }

    private void stepFrame(int row, int col) {
        if (cells[row] == null) return;
        // Cells in state 6 are free pool slots and are not animated.
        if (row >= 0 && cells[row][col].stats[1] == 6) return;
        if (!cells[row][col].active) return;

        // On a state change, ticks and frame index restart at 0 and the current stats[2] is
        // recorded for the new animation.
        if (counterD[row][col] != cells[row][col].stats[1]) {
            colorTable[row][col] = 0;
            counterC[row][col]   = 0;
            counterD[row][col]   = cells[row][col].stats[1];
            animTable2[row][col] = cells[row][col].stats[2];
        }
        // Recomputed every call, so a state change takes effect on this same step.
        counterA[row][col] = frameData.stateIndex[row][cells[row][col].stats[1]];
        cells[row][col].stats[22] = cells[row][col].stats[20];

        // Rows 40 to 43 never set their own frame value here; row 0's step sets it below instead.
        if (row < 40 || row > 43)
            cells[row][col].stats[20] =
                frameData.frameTable[row][counterA[row][col]][counterC[row][col]][1];

        // The linked row uses the player's frame index counterC[0][0], so its animation for each
        // state must have at least as many frames as the player's.
        if (row == 0 && cells[40 + difficulty] != null) {
            counterA[40 + difficulty][0] = frameData.stateIndex[40 + difficulty][cells[row][col].stats[1]];
            cells[40 + difficulty][0].stats[20] =
                frameData.frameTable[40 + difficulty][counterA[40 + difficulty][0]][counterC[row][col]][1];
        }

        colorTable[row][col]++;

        // Slot [0] of a frame entry is its duration in ticks. With a duration of 3, calls one and
        // two leave ticks at 1 and 2, and the third reaches 3 and moves to the next frame.
        if (colorTable[row][col] >= frameData.frameTable[row][counterA[row][col]][counterC[row][col]][0]) {
            // Player in state 29 on frame 42: hold the frame while stats[19] counts down
            if (row == 0 && cells[row][col].stats[1] == 29
                    && cells[row][col].stats[20] == 42 && cells[row][col].crouching) {
                // The tick count is not reset, so each later call lands here again and takes one
                // more off stats[19]. When stats[19] is 0 the frame is still not advanced. It
                // moves on only once the state, frame value or crouching condition changes.
                if (cells[row][col].stats[19] > 0) {
                    cells[row][col].stats[19]--;
                    return;
                }
            } else {
                counterC[row][col]++;
                colorTable[row][col] = 0;

                // Past the last frame the animation wraps to frame 0, and stats[18] counts
                // completed loops.
                if (counterC[row][col] >= frameData.frameTable[row][counterA[row][col]].length) {
                    counterC[row][col] = 0;
                    cells[row][col].stats[18]++;
                }
            }
        }
    }

}
