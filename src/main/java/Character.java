/*
 * Models one on-screen actor whose integer state lives mostly in the stats array. applyMomentum
 * and updateGravity advance speed and position. resolveCollision then corrects the position
 * against the level's tile grid, one probe per call, sweeping from the previous position in
 * stats[30] and stats[31] to the current one. Those two slots must therefore hold the position
 * from before the move. checkOverlap and checkInteraction compare this actor's box with another
 * actor's. They share scratch fields on GameCanvas (tileTypeMin/Max and the own/other box edges),
 * which each call overwrites. setStateIfReached and checkTileTrigger change stats[1] when the
 * actor reaches the end of its range measured from baseX/baseY, or lands on certain tile types.
 */
import java.util.Random;

// ---------------------------------------------------------------------------
// Character  —  one game entity instance.
// Holds the position, speed and state of a single actor on screen and
// resolves its collisions with the level tiles and with other actors.
// Its behaviour is driven by an ActorController, owned by this class as `mover`.
// ---------------------------------------------------------------------------
public final class Character {

    // ---- collaborator refs ------------------------------------------------
    private Level level;
    /**
     * Shared game object: collision code reads gameState, level, viewport and world.hitboxInsets
     * from it. It also writes its scratch fields tileTypeMin/Max and the own/other box edges, so
     * those values only hold until the next call.
     */
    GameCanvas game;
    /**
     * Only used to hand on to the ActorController built by createMover.
     */
    private Random random;
    boolean defeatHandled;

    // ---- basic status -----------------------------------------------------
    boolean visible = false;
    boolean active = true;

    // ---- numeric stats ----------------------------------------------------
    // 0:type  1:state  2:facing (0=left, 1=right)  3:width  4:height  5:health
    // 11:x  12:y  13:moveRange  16:speedX  17:speedY
    // 18:delay  19:actionTime  20:frame  21:flashTimer  23:moveMode
    // 26:spawnX  27:spawnY  30:prevX  31:prevY
    int[] stats = new int[32];
    int[] flags = new int[21];
    /**
     * setStateIfReached and checkTileTrigger measure the move range from here, in units of
     * level.tileWidth.
     */
    int baseX;   // x set by setPosition; origin of the move range
    int baseY;   // y set by setPosition; origin of the move range

    // ---- runtime transient state ------------------------------------------
    boolean falling = false;
    /** Hit-box table of each animation frame, indexed by stats[20]. */
    int[][][] frames;
    /**
     * While true, wall hits keep the horizontal speed and applyMomentum may decay it in states
     * 15-16. Landing on a tile floor (with gravity >= 0), on the fixed floor or on another actor
     * clears it.
     */
    boolean airborne = false;
    /**
     * When true, the floor probe reports standing at once and skips all tile tests.
     */
    boolean riding = false;

    int carrierCol;
    int carrierRow;

    /** Accumulators for the gravity / momentum integrators. */
    int gravity = 0;
    /**
     * Added to stats[16] on each applyMomentum call; wall stops and resetMomentum set it back to
     * 0.
     */
    int momentum = 0;

    int hitType = 0;

    /** Own movement/state brain (created via createMover). */
    ActorController mover;

    /** Tile-type filter bounds: tileRanges[probe][levelType] = {lower, upper}. */
    private int[][][] tileRanges;

    /** Type of the last tile landed on. */
    private byte tileType;

    // ---- overlap result {left, top, right, bottom, other's type} ----
    int[] collisionResult = {0, 0, 0, 0, 0};

    // ---- horizontal hit-box insets, set by updateHitbox -------------------
    private int hitboxLeft;
    /**
     * Offsets from x to the left and right edges of the tile-collision box. They are refreshed at
     * the start of resolveCollision and checkInteraction, so they always follow the current type
     * and width.
     */
    private int hitboxRight;

    // ---- construction -----------------------------------------------------
    public Character(Level level, GameCanvas game, Random random, int[][][] tileRanges) {
        // mover stays null until createMover is called.
        this.level = level;
        this.game = game;
        this.random = random;
        this.tileRanges = tileRanges;
    }

    /** Creates the ActorController for this actor. */
    public final void createMover(Character[][] actors, int[] groupIndices) {
        // The controller receives this actor itself, so it can change this actor's stats directly.
        mover = new ActorController(this, actors, random, groupIndices);
    }

    // =======================================================================
    // Physics integrators
    // =======================================================================

    /** Adds momentum to the horizontal speed and moves x in the facing direction. */
    public final void applyMomentum() {
        // stats[16] is a magnitude and the facing in stats[2] picks its sign. A facing other than
        // 0 or 1 leaves x unchanged while speed still accumulates.
        stats[16] += momentum;
        if (stats[2] == 0)      stats[11] -= stats[16];
        else if (stats[2] == 1) stats[11] += stats[16];
        // States 15-16 while airborne: slow down by one every second action tick
        if (stats[16] < 8 && stats[16] > 0 && airborne
                && stats[1] >= 15 && stats[1] <= 16 && stats[19] % 2 == 0) {
            // The decay only runs while speed is between 1 and 7, so an airborne slide in states
            // 15-16 from speed 7 reaches 0 after 14 action ticks.
            stats[16]--;
            if (stats[16] <= 0) stats[16] = 0;
        }
    }

    /** Applies gravity to the vertical speed (capped at 25) and moves y. */
    public final void updateGravity() {
        // gravity acts as an acceleration. Starting at speed 0 with gravity 2, the speed goes 2, 4
        // … 14, and past 12 the acceleration is reassigned.
        stats[17] += gravity;
        // Once falling faster than 12, states 2-4 stop accelerating and keep their speed. Every
        // other state gets gravity 2, so a ceiling's gravity 3 drops back to 2.
        if (stats[17] > 12) {
            if (stats[1] >= 2 && stats[1] <= 4) { gravity = 0; }
            else                                { gravity = 2; }
        }
        // At the cap gravity is zeroed, but the next call sets it to 2 again (speed 25 > 12) and
        // the following add is cut back, so the speed stays at 25.
        if (stats[17] > 25) { stats[17] = 25; gravity = 0; }
        // Positive speed moves down. stats[12] is the actor's bottom edge and its top is stats[12]
        // - stats[4].
        stats[12] += stats[17];
    }

    /** Sets the gravity accumulator. */
    public final void setGravity(int g) { gravity = g; }
    /**
     * The argument is ignored; only momentum is cleared, so stats[16] keeps its value.
     */
    public final void resetMomentum(int unused) { momentum = 0; }

    /**
     * alsoPrev is ignored: prevX/prevY are always set too. The next collision sweep therefore
     * starts at the new spot instead of spanning the jump. Spawn point stats[26]/[27] is left
     * unchanged.
     */
    public final void setPosition(int x, int y, boolean alsoPrev) {
        stats[11] = x;  stats[12] = y;
        stats[30] = x;  stats[31] = y;   // prevX / prevY
        baseX = x;      baseY = y;
    }

    // =======================================================================
    // Per-type hit-box selector
    // (index = actor type, value = {leftInset, rightInset})
    // =======================================================================
    private void updateHitbox() {
        // Types past the end of the table get fixed insets, e.g. width 24 gives left 4 and right
        // 20.
        if (game.world.hitboxInsets.length > stats[0]) {
            hitboxLeft  = game.world.hitboxInsets[stats[0]][0];
            hitboxRight = game.world.hitboxInsets[stats[0]][1];
        } else {
            hitboxLeft  = 4;
            hitboxRight = stats[3] - 4;
        }
    }

    // =======================================================================
    // resolveCollision
    //
    // Clamps the actor to the level bounds and resolves tile collisions for
    // one probe:  0, 1 = horizontal wall probes  2 = ceiling  3 = floor.
    // Only tiles whose type lies within tileRanges[probe][levelType] count.
    //
    // Returns true when a collision stopped the actor (or it must turn).
    // =======================================================================
    public final boolean resolveCollision(int probe) {
        // Must come first: the boundary tests below already use hitboxRight.
        updateHitbox();

        // ------- right level boundary -----------------------------------------
        if ((stats[11] + hitboxRight) / level.tileWidth > level.mapWidths[level.mapIndex] - 1) {
            // True once the right inset's column passes the last column. E.g. 20 columns of width
            // 16: x + hitboxRight >= 320.
            switch (stats[0]) {
                case 0:
                    // The player type is put 2 pixels inside the right edge: with 20 columns,
                    // width 16 and hitboxRight 20, x = 320 - 20 - 2 = 298.
                    stats[11] = level.mapWidths[level.mapIndex] * level.tileWidth - hitboxRight - 2;
                    break;
                // these types are not clamped; they leave the level instead
                case 35: case 36: case 37: case 38: case 39:
                case 50: case 51: case 52: case 53: case 54:
                case 56:
                    // These types keep moving until their x lies more than a full column past the
                    // edge, then switch to state 6, which checkOverlap and checkInteraction treat
                    // as removed. No tile probe runs for them here.
                    if (stats[11] / level.tileWidth > level.mapWidths[level.mapIndex]) {
                        // With 20 columns of width 16 this needs x / 16 > 20, i.e. x >= 336.
                        stats[1] = 6;
                    } else {
                        return false;
                    }
                    return false;
                default:
                    stats[11] = level.mapWidths[level.mapIndex] * level.tileWidth - hitboxRight - 2;
                    // Types 2-32 facing right report true at the edge (the caller may turn them).
                    // Any other type or facing goes on to the tile probes after the clamp.
                    if (stats[0] > 1 && stats[0] < 33 && stats[2] == 1) return true;
                    break;
            }
        }

        // ------- left level boundary ------------------------------------------
        if (stats[11] < 0) {
            switch (stats[0]) {
                case 0:
                    // In game state 5 the player is not clamped on the left. Only the floor probe
                    // reports true and no tile test runs.
                    if (game.gameState == 5) {
                        return probe == 3;
                    }
                    // The player is held at x = 2. Wall probes return at once, and a grounded
                    // player loses all horizontal speed.
                    stats[11] = 2;
                    if (probe < 2) {
                        if (!airborne) { stats[16] = 0; momentum = 0; }
                        return true;
                    }
                    // Ceiling and floor probes go on to the tile tests after the clamp.
                    break;

                case 35: case 36: case 37: case 38: case 39:
                case 50: case 51: case 52: case 53: case 54:
                case 56:
                    // These types are removed only once their whole width plus 20 pixels is past x
                    // = 0. No tile probe runs for them here.
                    if (stats[11] + stats[3] + 20 < 0) stats[1] = 6;
                    else return false;
                    return false;

                default:
                    // Other types are clamped to 0, not 2. Those of types 2-32 facing left report
                    // true so they can turn.
                    stats[11] = 0;
                    if (stats[0] > 1 && stats[0] < 33 && stats[2] == 0) return true;
                    break;
            }
        }

        // ------- pull per-type filter values --------------------------------
        game.tileTypeMin = tileRanges[probe][level.levelTypes[game.level]][0];  // lower type bound
        // Both bounds come from this probe's row for the current level's type. A lower bound of -1
        // makes every tile test of the probe skip, so no tile can stop the actor.
        game.tileTypeMax      = tileRanges[probe][level.levelTypes[game.level]][1];  // upper type bound

        // tile probes only while the actor is not entirely below the level
        if (stats[31] < level.mapHeights[level.mapIndex] * level.tileHeight
                || stats[12] < level.mapHeights[level.mapIndex] * level.tileHeight) {

            // For every type but 0, a top above y = 0 is pushed down so the top sits at 0 (y
            // becomes the height).
            if (stats[12] - stats[4] < 0 && stats[0] > 0) stats[12] = stats[4];

            // ===============================================================
            // probe 2 — ceiling
            // ===============================================================
            if (probe == 2) {
                // The scan runs upward from the previous top to the current top, so a fast rise
                // cannot skip a ceiling tile.
                int rowStart = (stats[31] - stats[4]) / level.tileHeight;
                // E.g. tileHeight 16, height 32, prev y 100, y 70: rows run from 68/16 = 4 down to
                // 38/16 = 2, so rows 4, 3 and 2 are tested.
                int rowEnd   = (stats[12] - stats[4]) / level.tileHeight;
                // The row >= 0 bound stops the scan at the top of the map; the loop is empty when
                // the actor did not rise into a new row.
                for (int row = rowStart; row >= rowEnd && row >= 0; row--) {
                    if (row < 0 || row >= level.mapHeights[level.mapIndex]) continue;

                    // scan horizontally in the direction of movement
                    if (stats[11] > stats[30]) {
                        // The resulting y depends only on the row, so the column order does not
                        // change where the actor ends up.
                        for (int col = (stats[11] + hitboxLeft) / level.tileWidth;
                                 col <= (stats[11] + hitboxRight) / level.tileWidth; col++) {
                            if (col < 0 || col >= level.mapWidths[level.mapIndex]) continue;
                            if (game.tileTypeMin == -1) continue;
                            if (level.currentTiles[col][row][0] == -1) continue;
                            // Only tiles whose type is inside the probe's filter are solid for
                            // this probe.
                            if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;

                            // the tile underneath must be empty or outside the filter
                            if (row + 1 < level.currentTiles[col].length && level.currentTiles[col][row + 1][0] != -1) {
                                if (level.currentTiles[col][row + 1][0] >= game.tileTypeMin && level.currentTiles[col][row + 1][0] <= game.tileTypeMax)
                                    continue;
                            } else if (row + 1 >= level.currentTiles[col].length) {
                                continue;
                            }
                            // ceiling hit — push below it
                            stats[12] = (row + 1) * level.tileHeight + stats[4];
                            // Gravity 3 starts the fall back down. Vertical speed is zeroed except
                            // in state 35, which keeps its speed.
                            gravity = 3;
                            if (stats[1] != 35) stats[17] = 0;
                            return true;
                        }
                    } else {
                        // Moving left or not at all: the columns are scanned from right inset to
                        // left inset, with the same tests.
                        for (int col = (stats[11] + hitboxRight) / level.tileWidth;
                                 col >= (stats[11] + hitboxLeft) / level.tileWidth; col--) {
                            if (col < 0 || col >= level.mapWidths[level.mapIndex]) continue;
                            if (game.tileTypeMin == -1) continue;
                            if (level.currentTiles[col][row][0] == -1) continue;
                            if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;

                            if (row + 1 < level.currentTiles[col].length && level.currentTiles[col][row + 1][0] != -1) {
                                if (level.currentTiles[col][row + 1][0] >= game.tileTypeMin && level.currentTiles[col][row + 1][0] <= game.tileTypeMax)
                                    continue;
                            } else if (row + 1 >= level.currentTiles[col].length) {
                                continue;
                            }
                            // Same placement as the rightward scan: the top sits on the tile's
                            // lower edge.
                            stats[12] = (row + 1) * level.tileHeight + stats[4];
                            gravity = 3;
                            if (stats[1] != 35) stats[17] = 0;
                            return true;
                        }
                    }
                }
            }

            // ===============================================================
            // probe 3 — floor / landing
            // ===============================================================
            else if (probe == 3) {
                // A riding actor always counts as standing, without any tile test.
                if (riding) return true;
                // Chosen by the level index game.level, not by the level type used for the tile
                // filter.
                if (game.level == 3 || game.level == 4) {
                    // these levels use a fixed floor at y = 176
                    if (stats[12] + stats[17] + gravity >= 176) {
                        stats[12] = 176; stats[17] = 0;
                        // A negative gravity leaves airborne and gravity as they are, though speed
                        // is zeroed.
                        if (gravity >= 0) { gravity = 0; airborne = false; }
                        return true;
                    }
                } else {
                    // Rows from the one under prev bottom+1 to the one holding the current bottom.
                    // Resting exactly on a tile top (y 64, tileHeight 16) still scans row 4, since
                    // 65/16 = 4.
                    int rowStart = (stats[31] + 1) / level.tileHeight;
                    int rowEnd   = stats[12] / level.tileHeight;
                    for (int row = rowStart; row <= rowEnd; row++) {
                        if (row < 0 || row >= level.mapHeights[level.mapIndex]) continue;
                        // Columns cover the whole swept span, from prev left inset to current
                        // right inset, so a diagonal fall cannot pass a floor corner.
                        if (stats[11] >= stats[30]) {
                            // entity moving right
                            for (int col = (stats[30] + hitboxLeft) / level.tileWidth;
                                     col <= (stats[11] + hitboxRight) / level.tileWidth; col++) {
                                // Columns are clamped, not skipped, so a span past either map edge
                                // retests the edge column.
                                if (col < 0) col = 0; else if (col > level.mapWidths[level.mapIndex] - 1) col = level.mapWidths[level.mapIndex] - 1;
                                if (game.tileTypeMin == -1) continue;
                                if (level.currentTiles[col][row][0] == -1) continue;
                                if (stats[31] > row * level.tileHeight) continue;   // was already below the top of this tile
                                // A tile outside the filter is no floor for this probe.
                                if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;

                                // the tile above must be empty or outside the filter
                                if (row > 0 && level.currentTiles[col][row - 1][0] != -1) {
                                    // A tile with a filtered tile above it is inside a block, not
                                    // a surface. A tile in row 0 never counts as floor.
                                    if (level.currentTiles[col][row - 1][0] >= game.tileTypeMin && level.currentTiles[col][row - 1][0] <= game.tileTypeMax)
                                        continue;
                                } else if (row <= 0) {
                                    continue;
                                }
                                // Only when not moving up. Rising through a tile still returns
                                // true and records the tile, but y, speed and gravity stay.
                                if (stats[17] >= 0) {
                                    stats[12] = row * level.tileHeight; stats[17] = 0;
                                    if (gravity >= 0) { gravity = 0; airborne = false; }
                                }
                                // Kept for checkTileTrigger, which compares it to per-level marker
                                // types.
                                tileType = (byte) level.currentTiles[col][row][0];
                                return true;
                            }
                        } else {
                            // entity moving left
                            for (int col = (stats[30] + hitboxRight) / level.tileWidth;
                                     col >= (stats[11] + hitboxLeft) / level.tileWidth; col--) {
                                if (col < 0) col = 0; else if (col > level.mapWidths[level.mapIndex] - 1) col = level.mapWidths[level.mapIndex] - 1;
                                if (game.tileTypeMin == -1) continue;
                                if (level.currentTiles[col][row][0] == -1) continue;
                                if (stats[31] > row * level.tileHeight) continue;
                                if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;

                                if (row > 0 && level.currentTiles[col][row - 1][0] != -1) {
                                    if (level.currentTiles[col][row - 1][0] >= game.tileTypeMin && level.currentTiles[col][row - 1][0] <= game.tileTypeMax)
                                        continue;
                                } else if (row <= 0) {
                                    continue;
                                }
                                if (stats[17] >= 0) {
                                    stats[12] = row * level.tileHeight; stats[17] = 0;
                                    if (gravity >= 0) { gravity = 0; airborne = false; }
                                }
                                tileType = (byte) level.currentTiles[col][row][0];
                                return true;
                            }
                        }
                    }
                }
            }

            // ===============================================================
            // probe 0 — horizontal wall probe
            // ===============================================================
            else if (probe == 0) {
                // No horizontal change counts as moving left in this probe.
                if (stats[30] >= stats[11]) {
                    // moving left
                    for (int col = (stats[30] + hitboxLeft + 1) / level.tileWidth;
                             col >= 0 && col >= (stats[11] + hitboxLeft) / level.tileWidth; col--) {
                        if (col < 0) col = 0; else if (col > level.mapWidths[level.mapIndex] - 1) col = level.mapWidths[level.mapIndex] - 1;
                        // Rows skip the box's top and bottom pixel rows, so a floor just touched
                        // is not a wall. E.g. y 64, tileHeight 16: (64-1)/16 = 3 leaves floor row
                        // 4 out. Not moving down scans bottom-up, otherwise top-down.
                        if (stats[31] >= stats[12]) {
                            for (int row = (stats[12] - 1) / level.tileHeight;
                                     row >= (stats[12] - stats[4] + 1) / level.tileHeight; row--) {
                                if (row < 0 || row >= level.mapHeights[level.mapIndex]) continue;
                                if (game.tileTypeMin == -1) continue;
                                if (level.currentTiles[col][row][0] == -1) continue;
                                if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;
                                // The left inset goes to the right edge of wall column col, e.g. col =
                                // 4, tileWidth 16 and hitboxLeft 4 give x = 76.
                                stats[11] = (col + 1) * level.tileWidth - hitboxLeft;
                                // The push-out never moves the actor right of where it started.
                                if (stats[11] > stats[30]) stats[11] = stats[30];
                                // An airborne actor keeps its speed into a wall. Any other state
                                // stops dead.
                                if (!airborne) { stats[16] = 0; momentum = 0; }
                                return true;
                            }
                        } else {
                            for (int row = (stats[12] - stats[4] + 1) / level.tileHeight;
                                     row <= (stats[12] - 1) / level.tileHeight; row++) {
                                if (row < 0 || row >= level.mapHeights[level.mapIndex]) continue;
                                if (game.tileTypeMin == -1) continue;
                                if (level.currentTiles[col][row][0] == -1) continue;
                                if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;
                                stats[11] = (col + 1) * level.tileWidth - hitboxLeft;
                                if (stats[11] > stats[30]) stats[11] = stats[30];
                                if (!airborne) { stats[16] = 0; momentum = 0; }
                                return true;
                            }
                        }
                    }
                    // Last-resort clamp at x = 2. Only non-player types report it as a stop.
                    if (stats[11] < 2) {
                        stats[11] = 2; stats[16] = 0; momentum = 0;
                        if (stats[0] != 0) return true;
                    }
                } else {
                    // moving right
                    for (int col = (stats[30] + hitboxLeft + 1) / level.tileWidth;
                             col < level.currentTiles.length && col <= (stats[11] + hitboxRight - 1) / level.tileWidth; col++) {
                        if (col < 0) col = 0; else if (col > level.mapWidths[level.mapIndex] - 1) col = level.mapWidths[level.mapIndex] - 1;
                        if (stats[31] >= stats[12]) {
                            for (int row = (stats[12] - 1) / level.tileHeight;
                                     row >= (stats[12] - stats[4] + 1) / level.tileHeight; row--) {
                                if (row < 0 || row >= level.mapHeights[level.mapIndex]) continue;
                                if (game.tileTypeMin == -1) continue;
                                if (level.currentTiles[col][row][0] == -1) continue;
                                if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;
                                // The right inset is placed on the left edge of wall column col.
                                // Probe 1 uses a gap 2 pixels wider.
                                stats[11] = col * level.tileWidth - hitboxRight;
                                if (!airborne) { stats[16] = 0; momentum = 0; }
                                return true;
                            }
                        } else {
                            // Top-down scan when the actor moved down, bounded by the map height
                            // as well.
                            for (int row = (stats[12] - stats[4] + 1) / level.tileHeight;
                                     row <= (stats[12] - 1) / level.tileHeight && row < level.mapHeights[level.mapIndex]; row++) {
                                if (row < 0 || row >= level.mapHeights[level.mapIndex]) continue;
                                if (game.tileTypeMin == -1) continue;
                                if (level.currentTiles[col][row][0] == -1) continue;
                                if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;
                                stats[11] = col * level.tileWidth - hitboxRight;
                                if (!airborne) { stats[16] = 0; momentum = 0; }
                                return true;
                            }
                        }
                    }
                    // Past the right map edge, outside game state 5, the actor is put 2 pixels
                    // inside and stopped, yet false is still returned.
                    if (stats[11] + hitboxRight > level.mapWidths[level.mapIndex] * level.tileWidth && game.gameState != 5) {
                        stats[11] = level.mapWidths[level.mapIndex] * level.tileWidth - hitboxRight - 2;
                        stats[16] = 0; momentum = 0;
                    }
                }
            }

            // ===============================================================
            // probe 1 — horizontal wall probe
            // ===============================================================
            else if (probe == 1) {
                // Unlike probe 0, no horizontal change counts as moving right here.
                if (stats[11] >= stats[30]) {
                    // entity moving right
                    for (int col = (stats[30] + hitboxRight - 1) / level.tileWidth;
                             col < level.currentTiles.length && col <= (stats[11] + hitboxRight) / level.tileWidth; col++) {
                        if (col < 0) col = 0; else if (col > level.mapWidths[level.mapIndex] - 1) col = level.mapWidths[level.mapIndex] - 1;
                        if (stats[31] >= stats[12]) {
                            for (int row = (stats[12] - 1) / level.tileHeight;
                                     row >= (stats[12] - stats[4] + 1) / level.tileHeight; row--) {
                                if (row < 0 || row >= level.mapHeights[level.mapIndex]) continue;
                                if (game.tileTypeMin == -1) continue;
                                if (level.currentTiles[col][row][0] == -1) continue;
                                if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;
                                // 2 pixels short of the wall: col 10, tileWidth 16, hitboxRight 20
                                // give x = 138 and a right inset at 158.
                                stats[11] = col * level.tileWidth - hitboxRight - 2;
                                if (!airborne) { stats[16] = 0; momentum = 0; }
                                return true;
                            }
                        } else {
                            for (int row = (stats[12] - stats[4] + 1) / level.tileHeight;
                                     row <= (stats[12] - 1) / level.tileHeight; row++) {
                                if (row < 0 || row >= level.mapHeights[level.mapIndex]) continue;
                                if (game.tileTypeMin == -1) continue;
                                if (level.currentTiles[col][row][0] == -1) continue;
                                if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;
                                stats[11] = col * level.tileWidth - hitboxRight - 2;
                                if (!airborne) { stats[16] = 0; momentum = 0; }
                                return true;
                            }
                        }
                    }
                    // Same clamp as probe 0, but here non-player types also return true.
                    if (stats[11] + hitboxRight > level.mapWidths[level.mapIndex] * level.tileWidth && game.gameState != 5) {
                        stats[11] = level.mapWidths[level.mapIndex] * level.tileWidth - hitboxRight - 2;
                        stats[16] = 0; momentum = 0;
                        if (stats[0] != 0) return true;
                    }
                } else {
                    // entity moving left
                    for (int col = (stats[30] + hitboxLeft + 1) / level.tileWidth;
                             col >= 0 && col >= (stats[11] + hitboxLeft) / level.tileWidth; col--) {
                        if (col < 0) col = 0; else if (col > level.mapWidths[level.mapIndex] - 1) col = level.mapWidths[level.mapIndex] - 1;
                        if (stats[31] >= stats[12]) {
                            for (int row = (stats[12] - 1) / level.tileHeight;
                                     row >= (stats[12] - stats[4] + 1) / level.tileHeight; row--) {
                                if (row < 0 || row >= level.mapHeights[level.mapIndex]) continue;
                                if (game.tileTypeMin == -1) continue;
                                if (level.currentTiles[col][row][0] == -1) continue;
                                if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;
                                stats[11] = (col + 1) * level.tileWidth - hitboxLeft;
                                if (!airborne) { stats[16] = 0; momentum = 0; }
                                return true;
                            }
                        } else {
                            for (int row = (stats[12] - stats[4] + 1) / level.tileHeight;
                                     row <= (stats[12] - 1) / level.tileHeight; row++) {
                                if (row < 0 || row >= level.mapHeights[level.mapIndex]) continue;
                                if (game.tileTypeMin == -1) continue;
                                if (level.currentTiles[col][row][0] == -1) continue;
                                if (level.currentTiles[col][row][0] < game.tileTypeMin || level.currentTiles[col][row][0] > game.tileTypeMax) continue;
                                stats[11] = (col + 1) * level.tileWidth - hitboxLeft;
                                if (!airborne) { stats[16] = 0; momentum = 0; }
                                return true;
                            }
                        }
                    }
                    // Clamps at x = 2 and stops, but returns false for every type.
                    if (stats[11] < 2) {
                        stats[11] = 2; stats[16] = 0; momentum = 0;
                    }
                }
            }
        }

        // ------- fell off the bottom ----------------------------------------------
        if ((stats[12] - stats[4]) / level.tileHeight >= level.mapHeights[level.mapIndex]) {
            // Reached only when no probe returned early: the top lies below the last row.
            if (stats[0] == 0) {
                // The player loses 20 health and, if any is left, gets flash timer 25. In both
                // cases it goes back to its spawn point, with prev reset so the next sweep starts
                // there.
                stats[5] -= 20;
                if (stats[5] > 0) stats[21] = 25;
                stats[11] = stats[26]; stats[12] = stats[27];
                stats[30] = stats[26]; stats[31] = stats[27];
            } else {
                // Any other type enters state 6, which the overlap checks skip.
                stats[1] = 6;
            }
        }

        // ------- viewport left/right clamp (types below 20) ------------------------
        if (stats[0] < 20) {
            // Types below 20 are kept between the viewport margins. The player is clamped and goes
            // on; another type is clamped and reports true only when facing toward that edge.
            if (stats[11] < game.viewport.leftOffset) {
                if (stats[0] == 0) {
                    stats[11] = game.viewport.leftOffset;
                } else if (stats[2] == 0) {   // facing-left entity at viewport edge
                    stats[11] = game.viewport.leftOffset;
                    return true;
                }
            } else if (stats[11] + hitboxRight > level.mapWidths[level.mapIndex] * level.tileWidth - game.viewport.rightMargin
                    && game.gameState != 5) {
                // Outside game state 5, the right limit is the map width minus rightMargin, with
                // the usual 2-pixel gap.
                if (stats[0] == 0) {
                    stats[11] = level.mapWidths[level.mapIndex] * level.tileWidth - game.viewport.rightMargin - hitboxRight - 2;
                } else if (stats[2] == 1) {   // facing-right entity at viewport edge
                    stats[11] = level.mapWidths[level.mapIndex] * level.tileWidth - game.viewport.rightMargin - hitboxRight - 2;
                    return true;
                }
            }
        }

        // No probe or boundary asked for a stop or turn.
        return false;
    }

    // =======================================================================
    // checkOverlap
    // Checks whether `other`'s hit-box overlaps mine.
    // Stores the overlap region {left, top, right, bottom} in collisionResult[0..3]
    // and other's type in collisionResult[4].
    // =======================================================================
    public final boolean checkOverlap(Character other, int[] otherHitbox, int[] myHitbox) {
        // State 6 actors and boxes with left and right offsets both 0 never overlap.
        if (other.stats[1] == 6) return false;
        if (otherHitbox[0] == 0 && otherHitbox[2] == 0) return false;

        // Mirrors the box when facing left (stats[2] = 0 gives factor -1). Width 32 with box 4..20
        // becomes 12..28; facing right (factor 0) keeps 4..20.
        game.otherLeft      = other.stats[11] + otherHitbox[0] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]));
        game.otherTop  = other.stats[12] + otherHitbox[1];
        game.otherRight  = other.stats[11] + otherHitbox[2] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]));
        game.otherBottom  = other.stats[12] + otherHitbox[3];
        game.ownLeft = stats[11] + myHitbox[0] + ((stats[2] - 1) * (myHitbox[0] + myHitbox[2] - stats[3]));
        game.ownTop  = stats[12] + myHitbox[1];
        game.ownRight   = stats[11] + myHitbox[2] + ((stats[2] - 1) * (myHitbox[0] + myHitbox[2] - stats[3]));
        game.ownBottom  = stats[12] + myHitbox[3];

        // Edges are inclusive, so boxes that only touch count as overlapping.
        if (game.ownRight >= game.otherLeft && game.ownLeft <= game.otherRight
                && game.ownTop <= game.otherBottom && game.ownBottom >= game.otherTop) {
            // collisionResult is written only on a hit; after a miss it still holds the previous
            // hit's values.
            collisionResult[4] = other.stats[0];   // type of the colliding entity
            // Intersection: larger left and top, smaller right and bottom.
            collisionResult[0] = game.ownLeft >= game.otherLeft ? game.ownLeft : game.otherLeft;
            collisionResult[2] = game.ownRight <= game.otherRight ? game.ownRight : game.otherRight;
            collisionResult[1] = game.ownTop >= game.otherTop ? game.ownTop : game.otherTop;
            collisionResult[3] = game.ownBottom <= game.otherBottom ? game.ownBottom : game.otherBottom;
            return true;
        }
        return false;
    }

    // -----------------------------------------------------------------------
    // checkInteraction
    //
    // Resolves a physical overlap between THIS character and `other`.
    //
    // side: 0, 1 = horizontal  2 = my head hits other's underside  3 = landing on other
    // -----------------------------------------------------------------------
    public final boolean checkInteraction(Character other, int side, int[] otherHitbox) {
        // removed entities (stats[1]==6) and empty hit-boxes are non-interactive
        if (other.stats[1] == 6 || (otherHitbox[0] == 0 && otherHitbox[2] == 0)) return false;
        // type 49 only collides on sides below twice its state plus two
        if (other.stats[0] == 49 && side >= (other.stats[1] << 1) + 2) return false;

        // The box tests below use this actor's insets and the other's mirrored box.
        updateHitbox();

        // Needs horizontal overlap and a top that is now above the other's bottom but was at or
        // below it before, i.e. crossed upward this tick. This branch moves the actor but still
        // returns false.
        if (side == 2) {
            // my head is inside other's underside → push me below it
            if (stats[11] + hitboxRight > other.stats[11] + otherHitbox[0] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[11] + hitboxLeft < other.stats[11] + otherHitbox[2] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[12] - stats[4] < other.stats[12] + otherHitbox[3]
                    && stats[31] - stats[4] >= other.stats[12] + otherHitbox[3]) {
                stats[12] = other.stats[12] + other.frames[other.stats[20]][1][3] + stats[4];
            }
        } else if (side == 3) {
            // landing on top of other → snap onto it, zero gravity
            if (stats[11] + hitboxRight > other.stats[11] + otherHitbox[0] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[11] + hitboxLeft < other.stats[11] + otherHitbox[2] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[12] >= other.stats[12] + otherHitbox[1]
                    && stats[12] - stats[4] + 4 < other.stats[12] + otherHitbox[3]
                    && stats[31] + other.stats[17] <= other.stats[12] + otherHitbox[1]) {
                // Landing zeroes fall speed and gravity and clears airborne, the same as a
                // floor-tile landing.
                stats[12] = other.stats[12] + other.frames[other.stats[20]][1][1];
                // Snaps the bottom to the other's top from its current frame entry, not from
                // otherHitbox.
                stats[17] = 0; airborne = false; gravity = 0;
                return true;
            }
        } else if (side == 0) {
            // Was right of the other's right edge (prev right minus 2) and now at or left of it,
            // with vertical overlap keeping 2 and 4 pixel margins. The actor is pushed back to
            // that edge.
            if (stats[30] + stats[3] - 2 > other.stats[11] + otherHitbox[2] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[11] <= other.stats[11] + otherHitbox[2] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[12] - 2 >= other.stats[12] + otherHitbox[1]
                    && stats[12] - stats[4] + 4 <= other.stats[12] + otherHitbox[3]) {
                if (!airborne) stats[16] = 0;
                stats[11] = other.stats[11] + otherHitbox[2] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]));
                return true;
            }
            // Was left of the other's right edge and now reaches past its left edge. x becomes
            // that left edge minus width plus 3, so the last 3 pixels overlap.
            if (stats[30] + stats[3] - 4 < other.stats[11] + otherHitbox[2] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[11] + stats[3] - 3 > other.stats[11] + otherHitbox[0] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[12] - 4 >= other.stats[12] + otherHitbox[1]
                    && stats[12] - stats[4] + 4 <= other.stats[12] + otherHitbox[3]) {
                if (!airborne) stats[16] = 0;
                stats[11] = other.stats[11] + otherHitbox[0] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3])) - stats[3] + 3;
                return true;
            }
        } else if (side == 1) {
            // Came from the left of the other's left edge and now reaches it: same placement as
            // the second side-0 case.
            if (stats[30] < other.stats[11] + otherHitbox[0] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[11] + stats[3] - 4 >= other.stats[11] + otherHitbox[0] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[12] - 4 >= other.stats[12] + otherHitbox[1]
                    && stats[12] - stats[4] + 4 <= other.stats[12] + otherHitbox[3]) {
                if (!airborne) stats[16] = 0;
                stats[11] = other.stats[11] + otherHitbox[0] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3])) - stats[3] + 3;
                return true;
            }
            // Came from the right of the other's left edge and is now left of its right edge:
            // pushed to that right edge.
            if (stats[30] > other.stats[11] + otherHitbox[0] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[11] < other.stats[11] + otherHitbox[2] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]))
                    && stats[12] - 4 >= other.stats[12] + otherHitbox[1]
                    && stats[12] - stats[4] + 4 <= other.stats[12] + otherHitbox[3]) {
                if (!airborne) stats[16] = 0;
                stats[11] = other.stats[11] + otherHitbox[2] + ((other.stats[2] - 1) * (otherHitbox[0] + otherHitbox[2] - other.stats[3]));
                return true;
            }
        }
        // No case matched, or side 2 ran.
        return false;
    }

    // =======================================================================
    // setStateIfReached
    // If the actor has a movement range (stats[13]) and has reached its end
    // in the current direction, switches to newState.
    // =======================================================================
    public final void setStateIfReached(int newState) {
        // Game state 4 never changes state here.
        if (game.gameState == 4) return;
        // Range is stats[13] times tileWidth, also for vertical modes. Mode 1 with range 3,
        // tileWidth 16, baseY 200: rising stops at y <= 152, falling at y >= 200. Other modes do
        // nothing.
        switch (stats[23]) {
            case 1:  // vertical range above baseY
                if (stats[17] < 0) {
                    if (stats[12] <= baseY - stats[13] * level.tileWidth) {
                        // Action time and delay restart with the new state.
                        stats[19] = 0; stats[1] = newState; stats[18] = 0;
                    }
                } else if (stats[12] >= baseY) {
                    stats[19] = 0; stats[1] = newState; stats[18] = 0;
                }
                break;
            case 2:  // vertical range below baseY
                if (stats[17] < 0) {
                    if (stats[12] <= baseY) {
                        stats[19] = 0; stats[1] = newState; stats[18] = 0;
                    }
                } else if (stats[12] >= baseY + stats[13] * level.tileWidth) {
                    stats[19] = 0; stats[1] = newState; stats[18] = 0;
                }
                break;
            case 3:  // horizontal range left of baseX
                if (stats[16] < 0) {
                    if (stats[11] <= baseX - stats[13] * level.tileWidth) {
                        stats[19] = 0; stats[1] = newState; stats[18] = 0;
                    }
                } else if (stats[11] >= baseX) {
                    stats[19] = 0; stats[1] = newState; stats[18] = 0;
                }
                break;
            case 4:  // horizontal range right of baseX
                if (stats[16] < 0) {
                    if (stats[11] <= baseX) {
                        stats[19] = 0; stats[1] = newState; stats[18] = 0;
                    }
                } else if (stats[11] >= baseX + stats[13] * level.tileWidth) {
                    stats[19] = 0; stats[1] = newState; stats[18] = 0;
                }
                break;
        }
    }

    // =======================================================================
    // checkTileTrigger
    // Switches the actor to state 7 when it reaches the end of its movement
    // range, the right edge of the level (types below 23), or when the last
    // tile it landed on is one of the marker types for the current level type
    // and facing direction.
    // =======================================================================
    public final void checkTileTrigger(int unused) {
        // Game state 4 leaves the state unchanged.
        if (game.gameState == 4) return;
        // Facing left, the tile test runs only while inside the range (mode 1's end is baseX).
        // Past it, state 7 is set directly. Range 2, tileWidth 16, baseX 100: x 60 < 68 skips the
        // switch.
        if (stats[2] == 0) {
            // facing left
            if (stats[13] == 0 || stats[11] > baseX + (stats[23] == 1 ? 0 : -stats[13] * level.tileWidth)) {
                // Each case returns unless tileType is one of its listed markers; a match breaks
                // out to the state change.
                switch (level.levelTypes[game.level]) {
                    case 1: if (tileType == 5 || tileType == 9 || tileType == 11 || tileType == 13) break; return;
                    case 2: if (tileType == 0 || tileType == 12 || tileType == 17 || tileType == 32 || tileType == 48) break; return;
                    case 4: if (tileType == 4 || tileType == 10 || tileType == 17) break; return;
                    case 5: if (tileType == 0 || tileType == 9) break; return;
                    case 6: if (tileType == 12 || tileType == 14) break; return;
                    default: return;
                }
            }
        } else {
            // facing right
            if ((stats[13] == 0 || stats[11] < baseX + (stats[23] == 1 ? stats[13] * level.tileWidth : 0))
                    && (stats[0] >= 23 || stats[11] + stats[3] < (level.mapWidths[level.mapIndex] - 1) * level.tileWidth)) {
                switch (level.levelTypes[game.level]) {
                    case 1: if (tileType == 8 || tileType == 10 || tileType == 12 || tileType == 16) break; return;
                    case 2: if (tileType == 49 || tileType == 16 || tileType == 21 || tileType == 34) break; return;
                    case 4: if (tileType == 6 || tileType == 11 || tileType == 16) break; return;
                    case 5: if (tileType == 6 || tileType == 11) break; return;
                    case 6: if (tileType == 16 || tileType == 17) break; return;
                    default: return;
                }
            }
        }
        // Horizontal speed and timers are cleared; momentum is left unchanged.
        stats[16] = 0; stats[19] = 0; stats[1] = 7; stats[18] = 0;
    }
}
