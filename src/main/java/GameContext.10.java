/*
 * Advances the game world by one tick; the world is a grid of Actor rows in cells, where rows may
 * be null and cells[0][0] gets its own player-specific pass. update() runs in a fixed order:
 * countdown timers and a looping animation step, then per-row counters, state updates and mover
 * collision, then a viewport pass that culls, activates and removes actors and calls their movers.
 * Next come death timers that may save and switch game state, then the cells[0][0] physics and
 * collision scan against controller.grid. It ends with frame stepping, linked states and
 * controller rules. Everything reads and writes the shared stats arrays of the actors, the origin
 * camera and fields of game.
 */
import javax.microedition.lcdui.Image;

public final class GameContext {
  Image image;
  Image[] effectImages;
  private byte currentMode;
  private int scrollStep = 2;
  private int[][] bounceOffsets = {{8, -10}, {8, -10}, {8, -5}, {4, 0}, {2, 2}, {2, 8}, {0, 8} ,};
  private int[][] frameOffsets = {{2, -45}, {2, -45}, {2, -25}, {16, -16}, {2, -10}, {2, 8}, {2, 12}, {0, 16}, {0, 20}, {0, 20} ,};
  private int[][] jumpOffsets = {{20, -5}, {20, -5}, {20, -5}, {30, 0}, {30, 0}, {25, 5}, {10, 16}, {0, 16} ,};
  /**
   * Per-tick dash motion for cells[0][0] in state 2, indexed by its stats[19] counter: column 0 is
   * the negated horizontal speed and column 1 the vertical speed.
   */
  private int[][] dashOffsets = {{10, -8}, {8, -8}, {6, -4}, {4, 0}, {2, 4}, {0, 8}, {0, 16} ,};
  private int count = 0;
  /**
   * Rows may be null and are skipped wherever they are read. Rows 40 to 43 get no tick counter and
   * no viewport pass. Row 0 takes no part in the per-row update and is handled on its own at the
   * end of update().
   */
  Actor[][] cells;
  private ArrayParser inputQueue;
  /**
   * Supplies the collision state, the grid and the defaults row lists (0 horizontal, 1 upward, 2
   * platform) used in the cells[0][0] collision scan, plus updateState and applyRules.
   */
  EventRules controller;
  GameCanvas game;
  private Level resources;
  /**
   * Camera rectangle (cameraX, cameraY, viewWidth, viewHeight) that every visibility test compares
   * actor positions against; it also carries the shake and grounded flags.
   */
  private Viewport origin;
  /**
   * Offsets the row whose first actor's frozen flag is set together with cells[0][0]; with the
   * default 2 that is row 42.
   */
  byte difficulty = 2;
  private byte cycleIndex;
  private byte[] animFrames = {11, 12, 13, 14} ;
  private byte[][] animTable = {{18, 19, 20, 21}, {23, 24, 25, 26}, {27, 28, 29, 30}, {31, 32, 33, 34}} ;
  AnimationTable frameData;
  int[][] stateTable;
  int[][] limitTable;
  int[][] offsetTable;
  int[] hitTimes;
  int hitIndex;
  int[] bonusTimers = {0, 0, 0, 0, 0};
  private int[][] thresholds = {{10, 20, 30, 50}, {10, 20, 30, 50}, {20, 35, 55, 80}, {30, 50, 70, 100}} ;
  /**
   * Each slot is counted down by one per update until it reaches zero.
   */
  int[] cooldowns = {0, 0, 0, 0};
  int[] cooldownLimits = {50, 100, 150, 200};
  /**
   * Single countdown, decremented once per update and never below zero.
   */
  int cooldown = 0;

  Image[] frameImages;
  private int marginLeft, marginRight, endX, endY;
  /**
   * Looping animation state: [0] finished flag, [1] current value taken from pairs, [2] index into
   * pairs, [3] ticks spent on the current entry, [4] loops left.
   */
  private int[] animState = {0, 0, 0, 0, 0} ;
  boolean animating = false;

  /**
   * Each entry is {ticks to hold, value}. Every hold is 1, so one update moves to the next entry
   * and a full loop of the 12 entries takes 12 updates.
   */
  private int[][] pairs = {{1, 0}, {1, 1}, {1, 2}, {1, 3}, {1, 4}, {1, 5}, {1, 6}, {1, 7}, {1, 8}, {1, 9}, {1, 10}, {1, 11}} ;
  private byte bossSpawned;

  /**
   * The order of stages matters: movers update before the viewport pass reads positions, and
   * cells[0][0] runs after all rows so it can ride on, and collide with, positions already updated
   * this tick.
   */
  public final void update() {
    if (cooldown > 0) {
      cooldown--;
    }
    // On level 19, once sequencer.offsets[1] reaches 3, or while row 59's first actor is in state
    // 12 or in state 1 with its counter above 10, both flags are cleared. In every other case they
    // are set.
    if (game.level == 19 && game.sequencer.offsets != null && game.sequencer.offsets[1] >= 3) {
      cells[0][0].frozen = false;
      cells[40 + (int)difficulty][0].frozen = false;
    }
    else if ((cells[59] != null && (cells[59][0].stats[1] == 12 || (cells[59][0].stats[1] == 1 && cells[59][0].stats[19] > 10)))) {
      cells[0][0].frozen = false;
      cells[40 + (int)difficulty][0].frozen = false;
    } else {
      cells[0][0].frozen = true;
      cells[40 + (int)difficulty][0].frozen = true;
    }
    if (animating) {
      // Advances only while animState[0] is 0. Example: with animState[4] = 2, two passes over the
      // 12 entries take 24 updates; then [4] falls to 0, [0] becomes 1 and animating turns false.
      if (animState[0] == 0) {

        animState[3]++;
        if (animState[3] >= pairs[animState[2]][0]) {
          animState[3] = 0;
          animState[2]++;
          if (animState[2] >= pairs.length) {
            animState[2] = 0;
            animState[4]--;
            if (animState[4] <= 0) {
              animState[4] = 0;
              animState[0] = 1;
              animating = false;
            }
          }
        }
        // Once finished, the value is not rewritten, so animState[1] keeps the value of the last
        // entry shown.
        if (animState[0] == 0) {
          animState[1] = pairs[animState[2]][1];
        }
      }
    }
    for (int i = 0; i < cooldowns.length; i++) {
      if (cooldowns[i] > 0) {
        cooldowns[i]--;
      }
    }

    // While row 59 is absent or idle (state 0 or 6), updateCells runs unless row 39 is in state
    // 11. In that case nothing runs until row 39 reaches frame 10 with stats[22] at 9. Then both
    // actors of row 39 move to state 12 with their counters reset, and the game switches to state
    // 3 with hero screen state 22.
    if (cells[59] == null ||  cells[59][0].stats[1] == 0 || cells[59][0].stats[1] == 6) {
      if (cells[39] == null || cells[39][0].stats[1] != 11) {
        updateCells();
      } else if (cells[39] != null && cells[39][0].stats[1] == 11) {
        if (cells[39][0].stats[20] == 10 && cells[39][0].stats[22] == 9) {
          cells[39][0].stats[1] = 12;
          cells[39][0].stats[19] = 0;
          cells[39][0].stats[18] = 0;

          cells[39][1].stats[1] = 12;
          cells[39][1].stats[19] = 0;
          cells[39][1].stats[18] = 0;
          game.gameState = 3;
          game.hero.screenState = 22;
          game.hero.mapHeight = 5;
        }
      }
    }
    // Per-actor counter and update pass. Inactive actors and those in state 6 are skipped. The
    // nested gates mean that while row 59 is busy only row 59 advances, and while row 39 is in
    // state 11 only row 39 advances.
    for (int i = 0; i < cells.length; i++) {
      if (cells[i] == null) {
        continue;
      }
      for (int j = 0; j < cells[i].length; j++) {
        if (!cells[i][j].active || cells[i][j].stats[1] == 6) {
          continue;
        }
        if (i == 59 || !(cells[59] != null && !(cells[59][0].stats[1] == 0 || cells[59][0].stats[1] == 6))) {
          if (i == 39 || !(cells[39] != null && cells[39][0].stats[1] == 11)) {
            if (i < 40 || i > 43) {
              cells[i][j].stats[19]++;
            }
            // Row 0 only gets its counter bumped here; its state update, momentum and frame step
            // happen in the player block further down.
            if (i > 0) {
              updateCell(i, j);

              cells[i][j].applyMomentum();
              stepFrame(i, j);
              // Mover collision is suspended while the game is in state 4. Code 3 is the same
              // downward code the platform scan below uses, and stats[2] picks the horizontal
              // direction.
              if (game.gameState != 4) {
                if (null != cells[i][j].mover) {
                  ActorController mover = cells[i][j].mover;
                  switch (mover.state.stats[1]) {
                    // State 9: on ground contact, both speeds and gravity are zeroed; otherwise
                    // gravity 4 pulls the actor down. A horizontal check follows either way.
                    case 9: {
                      if (mover.state.resolveCollision(3)) {
                        mover.state.stats[16] = 0;
                        mover.state.stats[17] = 0;
                        mover.state.setGravity(0);
                      } else {
                        mover.state.setGravity(4);
                      }
                      mover.state.resolveCollision(mover.state.stats[2]);
                    }
                    break;
                    // States 2 to 4 check against the side opposite to the facing in stats[2].
                    case 2:
                    case 3:
                    case 4: {
                      mover.state.resolveCollision(mover.state.stats[2] == 0 ? 1 : 0);
                    }
                    break;
                    // Standing actors with stats[0] below 22 and no ground under them drop into
                    // the falling state 16 with speeds cleared.
                    case 0:
                    case 1: {
                      if (mover.state.stats[0] < 22 && !mover.state.resolveCollision(3)) {
                        mover.state.stats[16] = 0;
                        mover.state.stats[17] = 0;
                        mover.state.setGravity(0);
                        mover.state.stats[1] = 16;
                      }
                    }
                    break;
                    // Falling actors land back into state 0 on contact with the ground.
                    case 16: {
                      if (mover.state.resolveCollision(3)) {
                        mover.state.stats[16] = 0;
                        mover.state.stats[17] = 0;
                        mover.state.setGravity(0);
                        mover.state.stats[1] = 0;
                      }
                      mover.state.resolveCollision(mover.state.stats[2]);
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
    // Viewport pass over rows 1 and up, skipping rows 40 to 43. Margins widen the visible box: row
    // 80 uses 90 on each side, all other rows 10; endX is the margin above the view and endY the
    // margin below.
    for (int i = 1; i < cells.length; i++) {
      if (cells[i] == null || (i >= 40 && i <= 43)) {
        continue;
      }
      switch (i) {

        case 80:
          marginLeft = marginRight = 90;
          endX = 10;
          endY = 15;
          break;

        default:
          marginLeft = marginRight = 10;
          endX = 10;
          endY = 15;
          break;
      }

      // Example: with cameraX 200 and a margin of 10, the inner test needs the right edge
      // stats[11]+stats[3] above 190. The outer test also accepts a right edge up to 100 further
      // left, so near-misses count as in band.
      for (int j = 0; j < cells[i].length; j++) {
        // outer band: within 100 of the view horizontally
        if ((cells[i][j].stats[11] + cells[i][j].stats[3] + 100) > origin.cameraX - marginLeft && cells[i][j].stats[11] - 100 < origin.cameraX + origin.viewWidth + marginRight && cells[i][j].stats[12] > origin.cameraY - endX && cells[i][j].stats[12] - cells[i][j].stats[4] < origin.cameraY + origin.viewHeight + endY)
        {
          // Inside the view proper the actor is marked frozen and active; frozen is the flag the
          // player collision scan requires. In the band around it, frozen is cleared.
          if ((cells[i][j].stats[11] + cells[i][j].stats[3]) > origin.cameraX - marginLeft && cells[i][j].stats[11] < origin.cameraX + origin.viewWidth + marginRight && cells[i][j].stats[12] > origin.cameraY - endX && cells[i][j].stats[12] - cells[i][j].stats[4] < origin.cameraY + origin.viewHeight + endY) {
            cells[i][j].frozen = true;
            cells[i][j].active = true;
            if ((i >= 52 && i <= 56) && cells[i][j].stats[1] == 0) {
              if ((i != 53 && cells[i][j].stats[12] > cells[0][0].stats[12])) {
                cells[i][j].active = false;
              } else if ((i == 53 && (cells[i][j].stats[12] < cells[0][0].stats[12] - 100 || cells[i][j].stats[12] > cells[0][0].stats[12] + 100))) {
                cells[i][j].active = false;
              }
            }
          } else {
            cells[i][j].frozen = false;
          }
          if (i > 0) {

            switch (i) {
              // Rows 27, 29, 60 and 61 go to state 6 once outside the level span
              // 0..speedSteps[speedIndex]*speedFactor. They also go to state 6 once more than 60
              // past the camera edge on the side they face away from: stats[2] of 0 is tested
              // against the left edge and 1 against the right.
              case 27: case 29: case 60: case 61: {
                if ((cells[i][j].stats[11] + cells[i][j].stats[3]) > 0 && cells[i][j].stats[11] <= resources.speedSteps[resources.speedIndex] * resources.speedFactor) {
                  if ((cells[i][j].stats[2] == 0 && (cells[i][j].stats[11] + cells[i][j].stats[3]) + 60 < origin.cameraX) || (cells[i][j].stats[2] == 1 && (cells[i][j].stats[11] - 60) > (origin.cameraX + origin.viewWidth))) {
                    cells[i][j].stats[1] = 6;
                  }
                } else {
                  cells[i][j].stats[1] = 6;
                }
              }
              break;
              // Rows 30 and 31 in state 1 that rise more than 30 above the camera switch to state
              // 11 and snap to the x of cells[0][0]. If they fall below the view they go to state
              // 6.
              case 30: case 31: {
                if (cells[i][j].stats[1] == 1 && cells[i][j].stats[12] < (origin.cameraY - 30)) {
                  cells[i][j].stats[1] = 11;
                  cells[i][j].stats[11] = cells[0][0].stats[11];
                } else if (cells[i][j].stats[12] - cells[i][j].stats[4] > (origin.cameraY + origin.viewHeight)) {
                  cells[i][j].stats[1] = 6;
                }
              }
              break;
              // Row 38 uses the same level-span test but a wider 120 horizontal margin, plus
              // removal once its y is more than 30 below the view.
              case 38: {
                if ((cells[i][j].stats[11] + cells[i][j].stats[3] < 0 || cells[i][j].stats[11] > resources.speedSteps[resources.speedIndex] * resources.speedFactor)) {
                  cells[i][j].stats[1] = 6;
                } else if ((cells[i][j].stats[12] - 30 > (origin.cameraY + origin.viewHeight)) || ((cells[i][j].stats[2] == 0 && cells[i][j].stats[11] + cells[i][j].stats[3] + 120 < origin.cameraX) || (cells[i][j].stats[2] == 1 && cells[i][j].stats[11] - 120 > (origin.cameraX + origin.viewWidth)))) {
                  cells[i][j].stats[1] = 6;
                }
              }
              break;

              default: {
                cells[i][j].active = true;
              }
              break;
            }
          }
        } else {
          // Fully out of band: collision is off, and rows 33 to 35 and 52 to 56 are deactivated,
          // so they stop being updated until they come back into band.
          cells[i][j].frozen = false;
          cells[i][j].active = true;
          if (i > 0) {
            switch (i) {
              case 27: case 29: case 60: case 61: {
                if ((cells[i][j].stats[11] + cells[i][j].stats[3]) > 0 && cells[i][j].stats[11] <= resources.speedSteps[resources.speedIndex] * resources.speedFactor) {
                  if ((cells[i][j].stats[2] == 0 && (cells[i][j].stats[11] + cells[i][j].stats[3]) + 60 < origin.cameraX) || (cells[i][j].stats[2] == 1 && (cells[i][j].stats[11] - 60) > (origin.cameraX + origin.viewWidth))) {
                    cells[i][j].stats[1] = 6;
                  }
                } else {
                  cells[i][j].stats[1] = 6;
                }
              }
              break;
              case 30: case 31: {
                if (cells[i][j].stats[1] == 1 && cells[i][j].stats[12] < (origin.cameraY - 30)) {
                  cells[i][j].stats[1] = 11;
                  cells[i][j].stats[11] = cells[0][0].stats[11];
                } else if (cells[i][j].stats[12] - cells[i][j].stats[4] > (origin.cameraY + origin.viewHeight)) {
                  cells[i][j].stats[1] = 6;
                }
              }
              break;
              case 33:
              case 34:
              case 52:
              case 53:
              case 54:
              case 55:
              case 56:
              case 35: {
                cells[i][j].active = false;
              }
              break;
              case 38: {
                if ((cells[i][j].stats[11] + cells[i][j].stats[3] < 0 || cells[i][j].stats[11] > resources.speedSteps[resources.speedIndex] * resources.speedFactor)) {
                  cells[i][j].stats[1] = 6;
                } else if ((cells[i][j].stats[12] - 30 > (origin.cameraY + origin.viewHeight)) || ((cells[i][j].stats[2] == 0 && cells[i][j].stats[11] + cells[i][j].stats[3] + 120 < origin.cameraX) || (cells[i][j].stats[2] == 1 && cells[i][j].stats[11] - 120 > (origin.cameraX + origin.viewWidth)))) {
                  cells[i][j].stats[1] = 6;
                }
              }
              break;
              default: {
                cells[i][j].active = true;
              }
              break;
            }
          }
        }
        // Mover dispatch for live actors. Rows 48 to 50, 37 and 40 to 43 get no call. The listed
        // rows call update(-1, 0) and all others call update(0, 0). While the game is in state 4,
        // rows up to 23 update only when sequencer.frameCount equals 2.
        if (cells[i][j].active && cells[i][j].stats[1] != 6) {
          switch (i) {
            case 48: case 49: case 50: {
            }
            break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 25: {
              cells[i][j].mover.update(-1, 0);
            }
            break;

            case 37: {
            }
            break;

            case 39: case 44: case 45:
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
            case 60: {
              cells[i][j].mover.update(-1, 0);
            }
            break;
            default: {
              if (game.gameState == 4 && i <= 23) {
                if (game.sequencer.frameCount == 2) {
                  cells[i][j].mover.update(0, 0);
                }
              } else {
                cells[i][j].mover.update(0, 0);
              }
            }
            break;
            case 40:
            case 41:
            case 42:
            case 43:
              break;
          }
          // A state change requested by the mover is applied only after its update has returned,
          // and the request flag is cleared so it is applied once.
          if (cells[i][j].mover != null && cells[i][j].mover.changePending) {
            cells[i][j].stats[1] = cells[i][j].mover.nextState;
            cells[i][j].mover.changePending = false;
          }
          // Positions after this tick's movement are copied into stats[30] and stats[31].
          cells[i][j].stats[30] = cells[i][j].stats[11];
          cells[i][j].stats[31] = cells[i][j].stats[12];
        }
        // Actors in state 6 run timers here. Whether they are active or culled does not matter.
        if (cells[i][j].stats[1] == 6) {
          switch (i) {
            case 1:
            case 2:
            case 3: {
              // Rows 1 to 3: while out of health during game state 2, the counter climbs by one
              // per update and stops at 300. It passes 200 exactly once, which sets nextLevel 0
              // and game state 5 and saves. A failed save is only printed, and the state change
              // still stands.
              if (cells[i][j].stats[19] < 300) {
                if (cells[i][j].stats[5] <= 0 && game.gameState == 2) {
                  cells[i][j].stats[19]++;
                }
              }
              if (cells[i][j].stats[19] == 200) {
                game.nextLevel = 0;
                game.gameState = 5;
                try {
                  game.saveGame();
                } catch (Exception ex) {
                  ex.printStackTrace();
                }
                game.returning = false;
              }
            }
            break;
            case 4: {
              if (cells[i][j].stats[5] <= 0) {
                if (cells[i][j].stats[5] <= 0 && game.gameState == 2) {
                  cells[i][j].stats[19]++;
                }
              }
              // Row 4: at count 20 the sequencer is started at frame 7 and the game enters state
              // 4. The counter is set to 21 so this branch cannot fire again.
              if (cells[i][j].stats[19] == 20) {
                game.sequencer.frameCount = 7;

                game.gameState = 4;
                game.hero.screenState = 0;
                game.sequencer.offsets[game.sequencer.frameCount] = 1;
                game.sequencer.timer = 0;
                game.sequencer.phase = 0;
                cells[i][j].stats[19] = 21;
              }
            }
            break;
          }
        }
      }
    }
    if (cells[0] != null) {

      // While stuck, velocityY and velocityX hold the row and column of the carrier actor rather
      // than speeds. The y position follows the carrier's y plus its current frame box offset. The
      // x position moves with the carrier's stats[16], subtracted when the carrier faces 0 and
      // added otherwise. A carrier in state 6 ends the ride.
      if (cells[0][0].stuck) {
        if (cells[cells[0][0].velocityY][cells[0][0].velocityX].stats[1] != 6) {
          cells[0][0].stats[12] = (cells[cells[0][0].velocityY][cells[0][0].velocityX].stats[12] + cells[cells[0][0].velocityY][cells[0][0].velocityX].frames[cells[cells[0][0].velocityY][cells[0][0].velocityX].stats[20]][1][1]);
          if (cells[cells[0][0].velocityY][cells[0][0].velocityX].stats[16] != 0) {
            if (cells[cells[0][0].velocityY][cells[0][0].velocityX].stats[2] == 0) {
              cells[0][0].stats[11] -= cells[cells[0][0].velocityY][cells[0][0].velocityX].stats[16];
            } else {
              cells[0][0].stats[11] += cells[cells[0][0].velocityY][cells[0][0].velocityX].stats[16];
            }
          }
        } else {
          cells[0][0].stuck = false;
        }
      }
      // Out of health but not yet in state 6: horizontal speed and momentum are stopped.
      if (cells[0][0].stats[5] <= 0 && cells[0][0].stats[1] != 6) {
        cells[0][0].stats[16] = 0;
        cells[0][0].resetMomentum(0);
      }
      // Health stats[5] is clamped to the maximum in stats[6].
      if (cells[0][0].stats[5] > cells[0][0].stats[6]) {
        cells[0][0].stats[5] = cells[0][0].stats[6];
      }
      if (cells[0][0].stats[21] > 0) {
        cells[0][0].stats[21]--;

      }
      // Reset to 2 every update; a few attack frames below raise it to 3 for this tick only.
      cells[0][0].flags[10] = 2;
      switch (cells[0][0].stats[1]) {
        case 0: {
          // State 0 clears speeds and gravity only when the crouching flag is off; the flag
          // latches pushes set in other states.
          if (!cells[0][0].crouching) {
            cells[0][0].stats[16] = 0;
            cells[0][0].resetMomentum(0);
            cells[0][0].crouching = false;
            cells[0][0].setGravity(0);
            cells[0][0].stats[17] = 0;
          }

          bossSpawned = 0;

        }
        break;
        case 11:
        case 12:
        case 13:
        case 14: {
          // The push for frames 8, 9 (speed 8) and 12 (speed 30) is applied once, because
          // crouching latches after the first set. Gravity 4 then applies while the flag is on.
          switch (cells[0][0].stats[20]) {
            case 8: case 9: {
              if (!cells[0][0].crouching) {
                cells[0][0].stats[16] = 8;
                cells[0][0].crouching = true;
              }
            }
            break;
            case 12: {
              if (!cells[0][0].crouching) {
                cells[0][0].stats[16] = 30;
                cells[0][0].crouching = true;
              }
            }
            break;
            default: {
              cells[0][0].stats[16] = 0;
            }
            break;
          }
          if (cells[0][0].crouching) {
            cells[0][0].setGravity(4);
          }
        }
        break;

        case 21:
        case 30: {
          cells[0][0].stats[16] = 0;
          cells[0][0].stats[24] = 0;

          // Frame 33 starts a 5-tick camera shake if none is running. Both frames 32 and 33 set
          // flags[10] to 3.
          switch (cells[0][0].stats[20]) {
            case 32: {
              cells[0][0].flags[10] = 3;
            }
            break;
            case 33: {
              cells[0][0].flags[10] = 3;
              if (!origin.shaking) {
                origin.shaking = true;
                game.stopped = false;
                origin.shakeTicks = 5;
              }
            }
            break;
          }
        }
        break;
        case 18:
        case 20:
        case 23:
        case 25:
        case 26:
        case 27:
        case 29:
        case 31:
        case 33:
        case 34: {

          // Frame-driven push speeds: for example frames 8 and 9 give 8, frames 12 and 83 give 19,
          // frames 58 to 64 give 10 in state 20 and 5 otherwise, and frame 71 shakes the camera
          // instead. Unlisted frames give 0.
          if (cells[0][0].stats[1] == 26 || cells[0][0].stats[1] == 34) {
            cells[0][0].stats[24] = 0;
          }
          switch (cells[0][0].stats[20]) {
            case 8:
            case 9: {
              cells[0][0].stats[16] = 8;
              cells[0][0].crouching = true;
            }
            break;
            case 12:
            case 83: {
              cells[0][0].stats[16] = 19;
              cells[0][0].crouching = true;
            }
            break;
            case 24:
            case 76:
            case 77: {
              cells[0][0].stats[16] = 19;
              cells[0][0].crouching = true;
            }
            break;
            case 51:
            case 52: {
              cells[0][0].stats[16] = 16;
              cells[0][0].crouching = true;
            }
            break;
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64: {
              if (20 == cells[0][0].stats[1]) {
                cells[0][0].stats[16] = 10;
              } else {
                cells[0][0].stats[16] = 5;
              }
              cells[0][0].crouching = true;
            }
            break;
            case 69:
            case 70: {
              cells[0][0].stats[16] = 15;
              cells[0][0].crouching = true;
            }
            break;
            case 71: {
              cells[0][0].stats[16] = 0;
              cells[0][0].flags[10] = 3;
              if (!origin.shaking) {
                origin.shaking = true;
                game.stopped = false;
                origin.shakeTicks = 5;
              }
            }
            break;
            case 90: {
              cells[0][0].stats[16] = 14;
              cells[0][0].crouching = true;
            }
            break;
            default: {
              cells[0][0].stats[16] = 0;
            }
            break;
          }
          // Gravity 4 is applied only when the downward check finds nothing underneath.
          if ((cells[0][0].crouching && !cells[0][0].resolveCollision(3))) {
            cells[0][0].setGravity(4);
          }
        }
        break;

        case 2: {
          cells[0][0].crouching = true;
          // Example: at counter 0 the speeds become -10 and -8, at counter 3 they become -4 and 0,
          // and at counter 6 they become 0 and 16. After the 7 entries the last values are no
          // longer rewritten.
          if (cells[0][0].stats[19] < dashOffsets.length) {
            cells[0][0].stats[16] = -dashOffsets[cells[0][0].stats[19]][0];
            cells[0][0].stats[17] = dashOffsets[cells[0][0].stats[19]][1];
          }
        }
        break;
        case 15: {
          // When vertical speed stops being negative, the rise ends. The state becomes 16 with
          // counters reset, and the current y is stored in stats[23].
          if (cells[0][0].stats[17] >= 0) {
            cells[0][0].stats[1] = 16;
            cells[0][0].stats[19] = 0;
            cells[0][0].stats[18] = 0;
            cells[0][0].stats[23] = cells[0][0].stats[12];
          }
          cells[0][0].setGravity(4);
        }
        break;
        case 16: {
          // Falling uses the stronger gravity 5, but only while not riding a carrier.
          if (!cells[0][0].stuck) {
            cells[0][0].crouching = true;
            cells[0][0].setGravity(5);
          }
        }
        break;
        case 17: {
          cells[0][0].resetMomentum(0);
          cells[0][0].setGravity(0);
          cells[0][0].stats[16] = 0;
          cells[0][0].stats[17] = 0;
          cells[0][0].crouching = false;
          bossSpawned = 0;
        }
        break;
        case 22: {
          // useSkill(10) fires only when both frame stats[20] and stats[22] are exactly 100.
          if (cells[0][0].stats[20] == 100 && cells[0][0].stats[22] == 100) {
            useSkill(10);
          }
        }
        break;

      }
      if (!cells[0][0].crouching) {
        cells[0][0].setGravity(0);
      }

      // velocityX and velocityY double as carrier indices, so they are cleared only when not
      // riding.
      if (!cells[0][0].stuck) {
        cells[0][0].velocityY = cells[0][0].velocityX = 0;
      }
      // Health before this tick's movement is kept in stats[29].
      cells[0][0].stats[29] = cells[0][0].stats[5];
      cells[0][0].applyMomentum();
      cells[0][0].updateGravity();
      int i = 0, j = 0;
      // The whole grid collision scan is skipped on levels 3 and 4.
      if (!(game.level == 3 || game.level == 4)) {
        // Net downward motion from stats[17] plus gravity means first look for a carrier. Only
        // frozen actors, that is those inside the view, are tested, against the box of their
        // current frame. The first hit in a row records its row and column and ends that row's
        // scan by pushing l to the row length.
        if (controller.state.stats[17] + controller.state.gravity > 0) {
          if (!controller.state.stuck) {
            // look for a platform to stand on
            for (int k = 0; k < controller.defaults[2].length; k++) {
              if (controller.grid[controller.defaults[2][k]] != null) {
                for (int l = 0; l < controller.grid[controller.defaults[2][k]].length; l++) {

                  if (controller.grid[controller.defaults[2][k]][l].frozen) {
                    if (controller.state.checkInteraction(controller.grid[controller.defaults[2][k]][l], 3, controller.grid[controller.defaults[2][k]][l].frames[controller.grid[controller.defaults[2][k]][l].stats[20]][1])) {
                      controller.state.stuck = true;
                      controller.state.velocityX = l;
                      controller.state.velocityY = controller.defaults[2][k];
                      l = controller.grid[controller.defaults[2][k]].length;
                    }
                  }

                }
              }
            }

          } else {
            // An existing ride ends when the carrier leaves the view or no longer overlaps from
            // above.
            if (controller.state.stuck) {
              if (!controller.grid[controller.state.velocityY][controller.state.velocityX].frozen || !controller.state.checkInteraction(controller.grid[controller.state.velocityY][controller.state.velocityX], 3, controller.grid[controller.state.velocityY][controller.state.velocityX].frames[controller.grid[controller.state.velocityY][controller.state.velocityX].stats[20]][1])) {
                controller.state.stuck = false;

              }
            }
          }
          // Horizontal obstacles are checked in the facing direction stats[2], stopping each row
          // at its first hit.
          for (i = 0; i < controller.defaults[0].length; i++) {
            if (controller.grid[controller.defaults[0][i]] != null) {
              for (int l = 0; l < controller.grid[controller.defaults[0][i]].length; l++) {
                if (controller.grid[controller.defaults[0][i]][l].frozen) {
                  if (controller.state.checkInteraction(controller.grid[controller.defaults[0][i]][l], controller.state.stats[2], controller.grid[controller.defaults[0][i]][l].frames[controller.grid[controller.defaults[0][i]][l].stats[20]][1])) {
                    l = controller.grid[controller.defaults[0][i]].length;
                  }
                }
              }
            }
          }
        } else if (controller.state.stats[17] + controller.state.gravity < 0) {
          // Net upward motion checks the defaults[1] rows with code 2.
          for (i = 0; i < controller.defaults[1].length; i++) {
            if (controller.grid[controller.defaults[1][i]] != null) {
              for (j = 0; j < controller.grid[controller.defaults[1][i]].length; j++) {
                if (controller.grid[controller.defaults[1][i]][j].frozen) {
                  if (controller.state.checkInteraction(controller.grid[controller.defaults[1][i]][j], 2, controller.grid[controller.defaults[1][i]][j].frames[controller.grid[controller.defaults[1][i]][j].stats[20]][1])) {
                    j = controller.grid[controller.defaults[1][i]].length;
                  }
                }
              }
            }
          }
        }
        // Any horizontal motion re-validates the ride and repeats the facing-direction obstacle
        // scan, even if the vertical branch already ran it.
        if (controller.state.stats[16] + controller.state.momentum != 0) {
          if (controller.state.stuck) {
            if (!controller.grid[controller.state.velocityY][controller.state.velocityX].frozen || !controller.state.checkInteraction(controller.grid[controller.state.velocityY][controller.state.velocityX], 3, controller.grid[controller.state.velocityY][controller.state.velocityX].frames[controller.grid[controller.state.velocityY][controller.state.velocityX].stats[20]][1])) {
              controller.state.stuck = false;

            }
          }
          for (i = 0; i < controller.defaults[0].length; i++) {
            if (controller.grid[controller.defaults[0][i]] != null) {
              for (int l = 0; l < controller.grid[controller.defaults[0][i]].length; l++) {
                if (controller.grid[controller.defaults[0][i]][l].frozen) {
                  if (controller.state.checkInteraction(controller.grid[controller.defaults[0][i]][l], controller.state.stats[2], controller.grid[controller.defaults[0][i]][l].frames[controller.grid[controller.defaults[0][i]][l].stats[20]][1])) {
                    l = controller.grid[controller.defaults[0][i]].length;
                  }
                }
              }
            }
          }
        }
      }
      // The controller state is updated only after all collision checks have adjusted position and
      // flags.
      controller.updateState();
      cells[0][0].stats[30] = cells[0][0].stats[11];
      cells[0][0].stats[31] = cells[0][0].stats[12];
      // grounded is only ever set here, never cleared.
      if (!cells[0][0].crouching || cells[0][0].stuck) {
        origin.grounded = true;
      }
      // Death timer: the counter rises to at most 30. From 15 on, an actor with no health starts
      // the hero script, saves and moves the game to state 3 with screen state 23. An actor with
      // health left returns to state 0.
      if (cells[0][0].stats[1] == 6) {
        if (cells[0][0].stats[19] < 30) {
          cells[0][0].stats[19]++;
        }
        if (cells[0][0].stats[19] >= 15) {
          if (cells[0][0].stats[5] <= 0) {

            game.hero.scriptState = 1;
            game.hero.scriptTimer = 0;
            try {
              game.saveGame();
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            game.gameState = 3;
            game.hero.screenState = 23;
          } else {
            cells[0][0].stats[1] = 0;
          }
        }
      }
    }
    // cells[0][0] gets its frame step here, after its physics. Other rows were stepped in the
    // per-actor pass.
    stepFrame(0, 0);
    applyLinkedStates();
    if (cells[0] != null) {
      // Rules run last, so they see the final positions and states of this tick.
      controller.applyRules();
    }
  }

}
