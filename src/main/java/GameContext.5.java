/*
 * Places one cell of a two-dimensional grid relative to another cell. applyTransition reads a
 * source cell's flags and stats, copies some of them into the target cell, and then, depending on
 * the target row, calls setPosition on the target with the source coordinates plus fixed offsets.
 * Most offsets are written as base plus stats[2] times a span, so the copied stats[2] chooses
 * between two horizontal placements. The cells grid is the only shared state, and every change is
 * made in place. Target rows that the switch does not list get only the flag copy.
 */
import javax.microedition.lcdui.Image;

public final class GameContext {
    Image image;

    /**
     * Grid addressed as cells[row][column]. Every cell that applyTransition touches must be
     * non-null, with flags at least 10 long and stats at least 20 long, because indices 9 and 19
     * are written. Row 0 column 0 also serves as a reference cell when the target row is 25.
     */
    Character[][] cells;
    
    /**
     * Four rows of four values each, ascending within each row; the first two rows are identical.
     */
    private int[][] thresholds = {
        {10, 20, 30, 50}, 
        {10, 20, 30, 50}, 
        {20, 35, 55, 80}, 
        {30, 50, 70, 100}
    };
    
    // Positions the cell at (targetRow, targetCol) relative to its source cell,
    // with offsets chosen by the target row and the source row/column.
    private void applyTransition(int targetRow, int targetCol, int sourceRow, int sourceCol) {
        // Source row 0 and rows 5 and up take the flags from the exact source column. The column-0
        // rule below applies only to rows 1 to 4.
        if (sourceRow < 5 && sourceRow > 0) {
            // Rows 1..4 always take their flags from column 0
            cells[targetRow][targetCol].flags[9] = cells[sourceRow][0].flags[9];
            cells[targetRow][targetCol].flags[0] = cells[sourceRow][0].flags[0];
            cells[targetRow][targetCol].flags[3] = cells[sourceRow][0].flags[3];
        } else {
            // Only flags 9, 0 and 3 are carried over. Every other flag index on the target keeps
            // whatever value it already had.
            cells[targetRow][targetCol].flags[9] = cells[sourceRow][sourceCol].flags[9];
            cells[targetRow][targetCol].flags[0] = cells[sourceRow][sourceCol].flags[0];
            cells[targetRow][targetCol].flags[3] = cells[sourceRow][sourceCol].flags[3];
        }

        // Each case below resets stats[19] and stats[18] to 0, sets stats[1] and stats[2], and
        // then positions the target. The first two setPosition arguments are built from source
        // stats[11] and stats[12].
        switch (targetRow) {
            case 22:
                // The source column is stored as-is in stats[1], and it also picks the offset pair
                // in the switch below.
                cells[targetRow][targetCol].stats[1] = sourceCol;
                cells[targetRow][targetCol].stats[19] = 0;
                cells[targetRow][targetCol].stats[18] = 0;
                // This is read from column 0 of the source row, not from sourceCol. The same
                // column-0 cell supplies the coordinates in every branch of this case.
                cells[targetRow][targetCol].stats[2] = cells[sourceRow][0].stats[2];
                // Only source columns 1 and 11 to 14 lead to a setPosition call.
                switch (sourceCol) {
                    case 1:
                        // With stats[2] at 0 the x offset is -110, and at 1 it is -110+224 = +114.
                        // For example, with source stats[11] = 200 and stats[12] = 100: stats[2] =
                        // 1 gives (314, 63), and stats[2] = 0 gives (90, 63).
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][0].stats[11] - 110 + cells[sourceRow][0].stats[2] * 224,
                            cells[sourceRow][0].stats[12] - 37,
                            true
                        );
                        return;
                    // Columns 11 and 13 share the x formula (-100, then +104 when stats[2] is 1)
                    // and differ only in the y offset, -62 versus -7. Columns 12 and 14 share
                    // -84/+88 in the same way.
                    case 11:
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][0].stats[11] - 100 + cells[sourceRow][0].stats[2] * 204,
                            cells[sourceRow][0].stats[12] - 62,
                            true
                        );
                        return;
                    case 12:
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][0].stats[11] - 84 + cells[sourceRow][0].stats[2] * 172,
                            cells[sourceRow][0].stats[12] - 84,
                            true
                        );
                        return;
                    case 13:
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][0].stats[11] - 100 + cells[sourceRow][0].stats[2] * 204,
                            cells[sourceRow][0].stats[12] - 7,
                            true
                        );
                        return;
                    case 14:
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][0].stats[11] - 84 + cells[sourceRow][0].stats[2] * 172,
                            cells[sourceRow][0].stats[12] + 18,
                            true
                        );
                        return;
                    // For any other column, stats[1], stats[2], stats[18] and stats[19] have
                    // already been written, but the target keeps its old position.
                    default:
                        return;
                }

            // Here stats[2] is not copied. It is computed from which side of the reference cell
            // cells[0][0] the source lies on.
            case 25:
                cells[targetRow][targetCol].stats[1] = 11;
                cells[targetRow][targetCol].stats[19] = 0;
                cells[targetRow][targetCol].stats[18] = 0;
                // The x coordinate comes from the source row's column 0, but y comes from the
                // reference cell cells[0][0] minus 20. So the target sits at the source's x, on
                // the reference cell's row height.
                cells[targetRow][targetCol].setPosition(
                    cells[sourceRow][0].stats[11],
                    cells[0][0].stats[12] - 20,
                    true
                );
                // A strictly greater source x gives 0. An equal or smaller x falls through to 1,
                // so a tie picks 1. For example, source x 150 against reference x 120 gives 0, and
                // 120 against 120 gives 1.
                if (cells[sourceRow][0].stats[11] > cells[0][0].stats[11]) {
                    cells[targetRow][targetCol].stats[2] = 0;
                    return;
                }
                // stats[2] is set after setPosition here, unlike the other cases, where it is set
                // before the call.
                cells[targetRow][targetCol].stats[2] = 1;
                return;

            // Only source rows 2 and 11 are handled. Any other source row leaves the target's
            // stats and position untouched, apart from the flag copy.
            case 26:
                switch (sourceRow) {
                    // Source row 2 reads column 0 whatever sourceCol is, while source row 11 below
                    // reads the exact sourceCol.
                    case 2:
                        cells[targetRow][targetCol].stats[1] = 1;
                        // This is the only target row that writes stats[17]: 0 for source row 2,
                        // and -12 for source row 11.
                        cells[targetRow][targetCol].stats[17] = 0;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][0].stats[2];
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][0].stats[11] - 37 + cells[sourceRow][0].stats[2] * 97,
                            cells[sourceRow][0].stats[12] - 50,
                            true
                        );
                        return;
                    // With stats[2] = 0 the target lands 19 left and 35 up. With stats[2] = 1 it
                    // lands 37 right (-19+56) and 35 up.
                    case 11:
                        cells[targetRow][targetCol].stats[1] = 1;
                        cells[targetRow][targetCol].stats[17] = -12;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        // Both this copy and the coordinates come from the exact source column, so
                        // different columns of row 11 give different placements.
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][sourceCol].stats[11] - 19 + cells[sourceRow][sourceCol].stats[2] * 56,
                            cells[sourceRow][sourceCol].stats[12] - 35,
                            true
                        );
                        return;
                    default:
                        return;
                }

            // The source row chooses the offsets. Rows 2 and 4 read from column 0, while rows 5,
            // 6, 7, 9, 23 and 53 read from the exact source column. Unlisted source rows leave the
            // target unchanged apart from the flags.
            case 27:
                switch (sourceRow) {
                    case 2:
                        // Within source row 2, column 0 gets its own offsets. Any other column
                        // still reads column 0's stats but uses the second offset pair (-45/+115
                        // and -72).
                        if (sourceCol == 0) {
                            cells[targetRow][targetCol].stats[1] = 1;
                            cells[targetRow][targetCol].stats[19] = 0;
                            cells[targetRow][targetCol].stats[18] = 0;
                            cells[targetRow][targetCol].stats[2] = cells[sourceRow][0].stats[2];
                            cells[targetRow][targetCol].setPosition(
                                cells[sourceRow][0].stats[11] - 57 + cells[sourceRow][0].stats[2] * 139,
                                cells[sourceRow][0].stats[12] - 52,
                                true
                            );
                            return;
                        }
                        // The x span here is 115, so stats[2] = 1 moves the target from 45 left of
                        // the source to 70 right of it.
                        cells[targetRow][targetCol].stats[1] = 1;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][0].stats[2];
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][0].stats[11] - 45 + cells[sourceRow][0].stats[2] * 115,
                            cells[sourceRow][0].stats[12] - 72,
                            true
                        );
                        return;
                    // Rows 2 and 4 share the span of 139 but use different bases: -57 versus -52
                    // for x, and -52 versus -63 for y.
                    case 4:
                        cells[targetRow][targetCol].stats[1] = 1;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][0].stats[2];
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][0].stats[11] - 52 + cells[sourceRow][0].stats[2] * 139,
                            cells[sourceRow][0].stats[12] - 63,
                            true
                        );
                        return;
                    // Source rows 5 and 6 fall into one branch and get identical offsets.
                    case 5:
                    case 6:
                        cells[targetRow][targetCol].stats[1] = 1;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        // From here down to source row 23, the stats[2] copy and the coordinates
                        // both come from the exact source column rather than column 0.
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][sourceCol].stats[11] - 33 + cells[sourceRow][sourceCol].stats[2] * 87,
                            cells[sourceRow][sourceCol].stats[12] - 39,
                            true
                        );
                        return;
                    case 7:
                        cells[targetRow][targetCol].stats[1] = 1;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][sourceCol].stats[11] - 25 + cells[sourceRow][sourceCol].stats[2] * 67,
                            cells[sourceRow][sourceCol].stats[12] - 44,
                            true
                        );
                        return;
                    case 9:
                        cells[targetRow][targetCol].stats[1] = 1;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][sourceCol].stats[11] - 20 + cells[sourceRow][sourceCol].stats[2] * 105,
                            cells[sourceRow][sourceCol].stats[12] - 32,
                            true
                        );
                        return;
                    case 23:
                        cells[targetRow][targetCol].stats[1] = 1;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][sourceCol].stats[11] - 42 + cells[sourceRow][sourceCol].stats[2] * 122,
                            cells[sourceRow][sourceCol].stats[12] - 41,
                            true
                        );
                        return;
                    // Source row 53 is the only branch in this case that ignores the source's
                    // stats[2]. It forces 0 and applies a fixed offset of 11 left and 18 up.
                    case 53:
                        cells[targetRow][targetCol].stats[1] = 1;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = 0;
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][sourceCol].stats[11] - 11,
                            cells[sourceRow][sourceCol].stats[12] - 18,
                            true
                        );
                        return;
                    // For an unlisted source row the target keeps its old stats and position,
                    // since nothing above this point in the case writes to it.
                    default:
                        return;
                }

            // Unlike the other nested cases, every source row gets a placement here. Row 23 has
            // its own offsets, and all other rows share the default pair.
            case 28:
                cells[targetRow][targetCol].stats[1] = 1;
                cells[targetRow][targetCol].stats[19] = 0;
                cells[targetRow][targetCol].stats[18] = 0;
                cells[targetRow][targetCol].stats[2] = cells[sourceRow][0].stats[2];
                // Both branches read column 0 of the source row, whatever sourceCol is.
                if (sourceRow == 23) {
                    cells[targetRow][targetCol].setPosition(
                        cells[sourceRow][0].stats[11] - 75 + cells[sourceRow][0].stats[2] * 155,
                        cells[sourceRow][0].stats[12] - 52,
                        true
                    );
                    return;
                }
                // With stats[2] = 1 this gives x + 88 (-95+183) and y - 50. With stats[2] = 0 it
                // gives x - 95 and y - 50.
                cells[targetRow][targetCol].setPosition(
                    cells[sourceRow][0].stats[11] - 95 + cells[sourceRow][0].stats[2] * 183,
                    cells[sourceRow][0].stats[12] - 50,
                    true
                );
                return;

            // One formula serves every source row and column. The y offset of -110 is the largest
            // upward shift in this method.
            case 29:
                cells[targetRow][targetCol].stats[1] = 1;
                cells[targetRow][targetCol].stats[19] = 0;
                cells[targetRow][targetCol].stats[18] = 0;
                cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                cells[targetRow][targetCol].setPosition(
                    cells[sourceRow][sourceCol].stats[11] - 10 + cells[sourceRow][sourceCol].stats[2] * 37,
                    cells[sourceRow][sourceCol].stats[12] - 110,
                    true
                );
                return;

            // Every source row and column is handled here too, using the exact source column.
            case 30:
                cells[targetRow][targetCol].stats[1] = 1;
                cells[targetRow][targetCol].stats[19] = 0;
                cells[targetRow][targetCol].stats[18] = 0;
                cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                // The shift by 2 multiplies stats[2] by 4. Both results lie to the right: stats[2]
                // = 0 gives x + 28, and stats[2] = 1 gives x + 32.
                cells[targetRow][targetCol].setPosition(
                    cells[sourceRow][sourceCol].stats[11] + 28 + (cells[sourceRow][sourceCol].stats[2] << 2),
                    cells[sourceRow][sourceCol].stats[12] - 76,
                    true
                );
                return;

            // Both branches set stats[1] to 0 and copy stats[2], but neither multiplies by it, so
            // the placement does not depend on stats[2].
            case 32:
                switch (sourceRow) {
                    // Source row 8 places the target exactly on the source coordinates.
                    case 8:
                        cells[targetRow][targetCol].stats[1] = 0;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][sourceCol].stats[11],
                            cells[sourceRow][sourceCol].stats[12],
                            true
                        );
                        return;
                    // Source row 26 shifts the target a fixed 25 left and 10 up.
                    case 26:
                        cells[targetRow][targetCol].stats[1] = 0;
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                        cells[targetRow][targetCol].setPosition(
                            cells[sourceRow][sourceCol].stats[11] - 25,
                            cells[sourceRow][sourceCol].stats[12] - 10,
                            true
                        );
                        return;
                    default:
                        return;
                }

            // Only source rows 33, 34 and 35 are handled. Each branches on the source's own
            // stats[1] to pick both the target's stats[1] and its offsets.
            case 60:
                switch (sourceRow) {
                    // The three source rows share one mapping of source stats[1] to target
                    // stats[1]: 12→14, 14→1, 19→11, 21→12, 23→13. Only the pixel offsets differ
                    // from row to row.
                    case 33:
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        // These resets and the stats[2] copy happen before the inner switch. An
                        // unmatched source stats[1] still leaves them changed, while target
                        // stats[1] and the position stay as they were.
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                        switch (cells[sourceRow][sourceCol].stats[1]) {
                            case 12:
                                cells[targetRow][targetCol].stats[1] = 14;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 19 + cells[sourceRow][sourceCol].stats[2] * 30,
                                    cells[sourceRow][sourceCol].stats[12] - 40,
                                    true
                                );
                                return;
                            // Of the five offsets for this row, 14 is the only one that moves the
                            // target downward (+47). The others shift it up.
                            case 14:
                                cells[targetRow][targetCol].stats[1] = 1;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 19 + cells[sourceRow][sourceCol].stats[2] * 30,
                                    cells[sourceRow][sourceCol].stats[12] + 47,
                                    true
                                );
                                return;
                            case 19:
                                cells[targetRow][targetCol].stats[1] = 11;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 45 + cells[sourceRow][sourceCol].stats[2] * 82,
                                    cells[sourceRow][sourceCol].stats[12] - 15,
                                    true
                                );
                                return;
                            case 21:
                                cells[targetRow][targetCol].stats[1] = 12;
                                // The shift by 6 multiplies stats[2] by 64. So stats[2] = 1 gives
                                // x + 28 (-36+64), and stats[2] = 0 gives x - 36.
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 36 + (cells[sourceRow][sourceCol].stats[2] << 6),
                                    cells[sourceRow][sourceCol].stats[12] - 36,
                                    true
                                );
                                return;
                            case 23:
                                cells[targetRow][targetCol].stats[1] = 13;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 38 + cells[sourceRow][sourceCol].stats[2] * 68,
                                    cells[sourceRow][sourceCol].stats[12] + 41,
                                    true
                                );
                                return;
                            default:
                                return;
                        }
                    // Source row 34 uses the same stats[1] mapping as row 33, with its own
                    // offsets. The pairs for 21 and 23 share the x formula -44/+74 and differ only
                    // in y (-32 versus +46).
                    case 34:
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                        switch (cells[sourceRow][sourceCol].stats[1]) {
                            case 12:
                                cells[targetRow][targetCol].stats[1] = 14;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 26 + cells[sourceRow][sourceCol].stats[2] * 38,
                                    cells[sourceRow][sourceCol].stats[12] - 36,
                                    true
                                );
                                return;
                            case 14:
                                cells[targetRow][targetCol].stats[1] = 1;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 26 + cells[sourceRow][sourceCol].stats[2] * 38,
                                    cells[sourceRow][sourceCol].stats[12] + 50,
                                    true
                                );
                                return;
                            case 19:
                                cells[targetRow][targetCol].stats[1] = 11;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 53 + cells[sourceRow][sourceCol].stats[2] * 92,
                                    cells[sourceRow][sourceCol].stats[12] - 12,
                                    true
                                );
                                return;
                            case 21:
                                cells[targetRow][targetCol].stats[1] = 12;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 44 + cells[sourceRow][sourceCol].stats[2] * 74,
                                    cells[sourceRow][sourceCol].stats[12] - 32,
                                    true
                                );
                                return;
                            case 23:
                                cells[targetRow][targetCol].stats[1] = 13;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 44 + cells[sourceRow][sourceCol].stats[2] * 74,
                                    cells[sourceRow][sourceCol].stats[12] + 46,
                                    true
                                );
                                return;
                            default:
                                return;
                        }
                    // Source row 35 again repeats the mapping. Here the x formulas for 12 and 14
                    // differ slightly (-19/+31 versus -18/+29).
                    case 35:
                        cells[targetRow][targetCol].stats[19] = 0;
                        cells[targetRow][targetCol].stats[18] = 0;
                        cells[targetRow][targetCol].stats[2] = cells[sourceRow][sourceCol].stats[2];
                        switch (cells[sourceRow][sourceCol].stats[1]) {
                            case 12:
                                cells[targetRow][targetCol].stats[1] = 14;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 19 + cells[sourceRow][sourceCol].stats[2] * 31,
                                    cells[sourceRow][sourceCol].stats[12] - 41,
                                    true
                                );
                                return;
                            case 14:
                                cells[targetRow][targetCol].stats[1] = 1;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 18 + cells[sourceRow][sourceCol].stats[2] * 29,
                                    cells[sourceRow][sourceCol].stats[12] + 47,
                                    true
                                );
                                return;
                            case 19:
                                cells[targetRow][targetCol].stats[1] = 11;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 49 + cells[sourceRow][sourceCol].stats[2] * 91,
                                    cells[sourceRow][sourceCol].stats[12] - 13,
                                    true
                                );
                                return;
                            case 21:
                                cells[targetRow][targetCol].stats[1] = 12;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 36 + cells[sourceRow][sourceCol].stats[2] * 65,
                                    cells[sourceRow][sourceCol].stats[12] - 37,
                                    true
                                );
                                return;
                            case 23:
                                cells[targetRow][targetCol].stats[1] = 13;
                                cells[targetRow][targetCol].setPosition(
                                    cells[sourceRow][sourceCol].stats[11] - 37 + cells[sourceRow][sourceCol].stats[2] * 67,
                                    cells[sourceRow][sourceCol].stats[12] + 43,
                                    true
                                );
                                return;
                            default:
                                return;
                        }
                    // Any other source row leaves the target unchanged apart from the flags.
                    default:
                        return;
                }

            // Target row 64 sets stats[1] to 0 and puts the target exactly on column 0 of the
            // source row, for every source row and column.
            case 64:
                cells[targetRow][targetCol].stats[1] = 0;
                cells[targetRow][targetCol].stats[19] = 0;
                cells[targetRow][targetCol].stats[18] = 0;
                cells[targetRow][targetCol].stats[2] = cells[sourceRow][0].stats[2];
                cells[targetRow][targetCol].setPosition(
                    cells[sourceRow][0].stats[11],
                    cells[sourceRow][0].stats[12],
                    true
                );
                return;

            // Target row 65 is the same as row 64, except that stats[1] takes the source column
            // number instead of 0.
            case 65:
                cells[targetRow][targetCol].stats[1] = sourceCol;
                cells[targetRow][targetCol].stats[19] = 0;
                cells[targetRow][targetCol].stats[18] = 0;
                cells[targetRow][targetCol].stats[2] = cells[sourceRow][0].stats[2];
                cells[targetRow][targetCol].setPosition(
                    cells[sourceRow][0].stats[11],
                    cells[sourceRow][0].stats[12],
                    true
                );
                // break and return behave the same here, because nothing follows the switch in
                // this method.
                break;

            // Any target row not listed above receives only the three flags copied at the start.
            default:
                break;
        }
    }
}
