/*
 * Keeps game state in one place: a grid of Character cells, a GameCanvas reference, cost and timer
 * arrays, and animation counters. Each public method applies one small update. syncCoords copies
 * values from cells[0][0] and from row 40 + difficulty into game.hero.coords. computeCosts derives
 * every costs entry from stats[9] of rows 40 to 43 and of cells[0][0]. steerToward rewrites one
 * cell's action by comparing its position with cells[0][0]. Except clampBonus, the methods read
 * cells or game without null checks, so these must be assigned before the methods are called.
 */
import javax.microedition.lcdui.Image;

public final class GameContext {

    Image image;
    private int level = 2;
    private int[][] bounceOffsets = {
        { 8, -10 },
        { 8, -10 },
        { 8, -5 },
        { 4, 0 },
        { 2, 2 },
        { 2, 8 },
        { 0, 8 }
    };
    private int[][] frameOffsets = {
        { 2, -45 },
        { 2, -45 },
        { 2, -25 },
        { 16, -16 },
        { 2, -10 },
        { 2, 8 },
        { 2, 12 },
        { 0, 16 },
        { 0, 20 },
        { 0, 20 }
    };

    private int count = 0;
    Character[][] cells;
    GameCanvas game;
    private int index = 0;
    /**
     * syncCoords reads row 40 + difficulty, so with the default of 2 it reads row 42; cells must
     * have that row.
     */
    byte difficulty = 2;
    private byte cycleIndex;
    /**
     * It may be null, because clampBonus checks for null before it reads index 42.
     */
    int[] hitTimes;
    /**
     * syncCoords adds this to flags[1] of cells[0][0] to get coords[3].
     */
    int shift = 0;
    /**
     * Index 4 is set to 1 by computeCosts once stats[9] of cells[0][0] reaches 99.
     */
    int[] bonusTimers = {
        0, 0, 0, 0, 0
    };
    /**
     * These starting values last only until computeCosts runs. Indices 0 to 3 follow rows 40 to
     * 43, and index 4 follows cells[0][0].
     */
    int[] costs = {
        2000, 2000, 2000, 2000, 200
    };
    /**
     * Every cost formula in computeCosts multiplies by this factor.
     */
    private int scale = 100;
    private int[][] thresholds = {
        { 10, 20, 30, 50 },
        { 10, 20, 30, 50 },
        { 20, 35, 55, 80 },
        { 30, 50, 70, 100 }
    };
    private int[] animState = {
        0, 0, 0, 0, 0
    };
    boolean animating = false;

    private void steerToward(int row, int col, int action) {
        // Replaces the action (stats[1]) of cells[row][col] depending on where it
        // stands (stats[11], stats[12]) relative to cells[0][0]; stats[2] is a 0/1
        // flag that may be flipped on the way. If no case matches, nothing changes.
        if (cells[row][col].stats[11] - cells[0][0].stats[11] < 20
                && cells[row][col].stats[11] - cells[0][0].stats[11] > -10) {
            // The first band covers a stats[11] difference strictly between -10 and 20. Example: a
            // cell at stats[11]=105 and stats[12]=200, with the reference at 100 and 100, has a
            // difference of 5. Since 150 > 100, action 18 becomes 20. A stats[12] gap within 50
            // either way changes nothing.
            if (cells[row][col].stats[12] - 50 > cells[0][0].stats[12]) {
                switch (action) {
                    case 18: cells[row][col].stats[1] = 20; break;
                    case 20: cells[row][col].stats[1] = 11; break;
                    case 13: cells[row][col].stats[1] = 22; break;
                    case 22: cells[row][col].stats[1] = 18; break;
                }
            } else if (cells[row][col].stats[12] + 50 < cells[0][0].stats[12]) {
                switch (action) {
                    case 18: cells[row][col].stats[1] = 22; break;
                    case 20: cells[row][col].stats[1] = 18; break;
                    case 11: cells[row][col].stats[1] = 20; break;
                    case 22: cells[row][col].stats[1] = 13; break;
                }
            }
        } else if (cells[row][col].stats[12] - cells[0][0].stats[12] < 50
                && cells[row][col].stats[12] - cells[0][0].stats[12] > -50) {
            // This band is reached when the stats[11] difference is outside (-10, 20) but
            // stats[12] is within 50. A difference of exactly 20, or one from -20 to -10, matches
            // neither inner test, so the action stays the same.
            if (cells[row][col].stats[11] - 20 > cells[0][0].stats[11]) {
                switch (action) {
                    case 18:
                        // Action 18 changes only when the flag is 1. Otherwise the break leaves it
                        // as it is.
                        if (cells[row][col].stats[2] == 1) { cells[row][col].stats[1] = 22; } break;
                    case 20:
                        if (cells[row][col].stats[2] == 1) { cells[row][col].stats[1] = 11; }
                        else { cells[row][col].stats[1] = 18; } break;
                    case 13:
                        // Action 13 always becomes 22, and a flag of 1 is cleared to 0.
                        cells[row][col].stats[1] = 22;
                        if (cells[row][col].stats[2] == 1) { cells[row][col].stats[2] = 0; } break;
                    case 22:
                        if (cells[row][col].stats[2] == 1) { cells[row][col].stats[1] = 13; }
                        else { cells[row][col].stats[1] = 18; } break;
                    case 11:
                        cells[row][col].stats[1] = 20;
                        if (cells[row][col].stats[2] == 1) { cells[row][col].stats[2] = 0; } break;
                }
            } else if (cells[row][col].stats[11] + 20 < cells[0][0].stats[11]) {
                // This side mirrors the one above: each flag test is reversed, and the flag is set
                // to 1 rather than cleared.
                switch (action) {
                    case 18:
                        if (cells[row][col].stats[2] == 0) { cells[row][col].stats[1] = 22; } break;
                    case 20:
                        if (cells[row][col].stats[2] == 0) { cells[row][col].stats[1] = 11; }
                        else { cells[row][col].stats[1] = 18; } break;
                    case 13:
                        cells[row][col].stats[1] = 22;
                        if (cells[row][col].stats[2] == 0) { cells[row][col].stats[2] = 1; } break;
                    case 22:
                        if (cells[row][col].stats[2] == 0) { cells[row][col].stats[1] = 13; }
                        else { cells[row][col].stats[1] = 18; } break;
                    case 11:
                        cells[row][col].stats[1] = 20;
                        if (cells[row][col].stats[2] == 0) { cells[row][col].stats[2] = 1; } break;
                }
            }
        } else if (cells[row][col].stats[11] - cells[0][0].stats[11] > 20
                || cells[row][col].stats[11] - cells[0][0].stats[11] < -10) {
            if (cells[row][col].stats[11] - 20 > cells[0][0].stats[11]) {
                switch (action) {
                    // Here stats[12] already differs by at least 50. So the "- 20 >" test holds
                    // only when the cell is at least 50 above the reference. It then picks 20;
                    // when the cell is at least 50 below, it picks 22.
                    case 18:
                        if (cells[row][col].stats[2] == 1) { cells[row][col].stats[1] = 22; }
                        else if (cells[row][col].stats[12] - 20 > cells[0][0].stats[12]) { cells[row][col].stats[1] = 20; }
                        else { cells[row][col].stats[1] = 22; } break;
                    case 20:
                        if (cells[row][col].stats[2] == 1) { cells[row][col].stats[1] = 11; }
                        else if (cells[row][col].stats[12] - 20 <= cells[0][0].stats[12]) { cells[row][col].stats[1] = 18; } break;
                    case 13:
                        cells[row][col].stats[1] = 22;
                        if (cells[row][col].stats[2] == 1) { cells[row][col].stats[2] = 0; } break;
                    case 22:
                        if (cells[row][col].stats[2] == 1) { cells[row][col].stats[1] = 13; }
                        else if (cells[row][col].stats[12] - 20 > cells[0][0].stats[12]) { cells[row][col].stats[1] = 18; } break;
                    case 11:
                        cells[row][col].stats[1] = 20;
                        if (cells[row][col].stats[2] == 1) { cells[row][col].stats[2] = 0; } break;
                }
            } else if (cells[row][col].stats[11] + 20 < cells[0][0].stats[11]) {
                switch (action) {
                    case 18:
                        if (cells[row][col].stats[2] == 0) { cells[row][col].stats[1] = 22; }
                        else if (cells[row][col].stats[12] - 20 > cells[0][0].stats[12]) { cells[row][col].stats[1] = 20; }
                        else { cells[row][col].stats[1] = 22; } break;
                    case 20:
                        if (cells[row][col].stats[2] == 0) { cells[row][col].stats[1] = 11; }
                        else if (cells[row][col].stats[12] - 20 <= cells[0][0].stats[12]) { cells[row][col].stats[1] = 18; } break;
                    case 13:
                        cells[row][col].stats[1] = 22;
                        if (cells[row][col].stats[2] == 0) { cells[row][col].stats[2] = 1; } break;
                    case 22:
                        if (cells[row][col].stats[2] == 0) { cells[row][col].stats[1] = 13; }
                        else if (cells[row][col].stats[12] - 20 > cells[0][0].stats[12]) { cells[row][col].stats[1] = 18; } break;
                    case 11:
                        cells[row][col].stats[1] = 20;
                        if (cells[row][col].stats[2] == 0) { cells[row][col].stats[2] = 1; } break;
                }
            }
        }
    }

    public final void clampBonus() {
        // Caps the value at 999999 so it never goes past six digits. A null array is skipped, but
        // a non-null one needs at least 43 entries.
        if ((hitTimes != null) && (hitTimes[42] >= 1000000)) {
            hitTimes[42] = 999999;
        }
    }

    public final void syncCoords() {
        // The sum is built first because the next line copies it back into stats[10] of
        // cells[0][0].
        game.hero.coords[2] = cells[0][0].flags[0] + cells[40 + difficulty][0].flags[0];
        cells[0][0].stats[10] = game.hero.coords[2];
        game.hero.coords[3] = cells[0][0].flags[1] + shift;
        game.hero.coords[0] = cells[0][0].stats[6];
        game.hero.coords[1] = cells[0][0].stats[8];
    }

    public final void computeCosts() {
        for (int slot = 0; slot < 4; slot++) {
            // Example: stats[9]=2 and scale 100 give 10 * 9 * 100 = 9000. A stats[9] of 0 gives 0.
            costs[slot] = cells[slot + 40][0].stats[9] * 5 * (cells[slot + 40][0].stats[9] * 5 - 1) * scale;
        }
        // Once stats[9] reaches 99, the cost is pinned to 1, bonusTimers[4] is set, and the
        // formula below is skipped.
        if (cells[0][0].stats[9] >= 99) {
            costs[4] = 1;
            bonusTimers[4] = 1;
            return;
        }
        // Example: stats[9]=3 and scale 100 give 4 * 3 * 100 = 1200.
        costs[4] = (cells[0][0].stats[9] + 1) * cells[0][0].stats[9] * scale;
    }

    public final void savePrevPosition() {
        // Copies stats[6] into stats[5] and stats[8] into stats[7]. To keep the earlier values, it
        // must be called before those two are overwritten.
        cells[0][0].stats[5] = cells[0][0].stats[6];
        cells[0][0].stats[7] = cells[0][0].stats[8];
    }

    public final void resetTimers() {
        // Sets animating and returns the counters to their starting state, with animState[4] at 2
        // rather than 0.
        animating = true;
        animState[0] = 0;
        animState[1] = 0;
        animState[2] = 0;
        animState[3] = 0;
        animState[4] = 2;
    }
}
