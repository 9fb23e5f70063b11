/*
 * Keeps the screen-level game state that sits around the map: image and text tables, shop cost
 * lists, dialogue tables and many tick counters. update2 is the per-tick driver. It cycles
 * blinkPhase, switches on state to advance the current screen's timers and hand-offs, and always ends
 * with callback.tick(). Many branches write into the shared GameContext (canvas): gameState,
 * targetMap, reloadAll and mapId, plus resets of the scene, renderer, map, script, hud and menu.
 * What canvas reads next therefore depends on the order of those writes. state picks the screen
 * and cursorX2 its sub-phase, and several screens use cursorX2 == -1 as a four-tick closing phase
 * timed by frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class BoardView {

  GameContext canvas;
  private Viewport camera;
  private LookupTables layout;
  Image[] backgroundImages;
  private Image[] iconImages;
  private Image[] textImages;
  private Image[] mapImages;
  private Image[] skillImages;
  private Image[] animationImages;
  private Image[] digitImages;
  private int digitSizes[][] = { { 9, 9 }, { 8, 9 }, { 8, 8 }, { 7, 10 },  { 5, 7 }, { 7, 7 } };
  /**
   * Selects which branch of update2 runs each tick; branches change it to hand off, e.g. -2 moves
   * to -1 and -1 moves to 12 or 24.
   */
  int state;
  Image[] logoImages;
  /**
   * Delay counter incremented by state -2 and by state 22; state -2 and most state 22 phases clear
   * it when their wait ends.
   */
  private int counter;
  int selectedIndex;
  /**
   * Per-entry quantities, parallel to itemIds and activeCosts; state 7 multiplies each by its cost
   * to total coins.
   */
  int buyCounts[];
  private int bonusTable[] = { 10, 20, 30, 38, 0, 40, 48, 50, 60, 70,
    75, 85, 95, 100,
    110, 120, 150, 70, 120,
    170, 230 };
  /**
   * The entry list shown by state 7, pointing at tabIndices or itemIds2; entries below 3 are
   * checked against canvas.scene.members.
   */
  int itemIds[];

  /**
   * Three-entry list paired with altCosts when script action 1 runs with scriptArgument 2, or when
   * state 14 subState 6 finishes.
   */
  int tabIndices[] = { 0, 1, 2 };
  /**
   * Entry list paired with goldPrices when script action 1 runs with scriptArgument 3.
   */
  int itemIds2[] = { 4, 5, 6, 7, 24, 8, 25, 9, 10, 26, 11, 12, 13, 27, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
    29, 30, 31, 32, 33, 34, 35, 37, 38, 39, 40 };

  /**
   * Points at altCosts or goldPrices rather than holding its own array, so any write through it
   * changes that shared table.
   */
  int activeCosts[];
  int baseCosts[] = {20, 20, 10};
  private int altCosts[] = {40, 40, 20};
  /**
   * Recounted every state 7 tick; see the loop there.
   */
  private int quantity;
  /**
   * Derived each tick in states 6 and 7, never accumulated across ticks.
   */
  private int coins;
  int healFactor = 3;
  int itemSlots[];
  int equippedIds[];
  private int tickerOffset;
  private int[] levelRequirements = { 1, 20, 30, 1, 10, 20, 20, 1, 30, 30, 40, 40, 40, 60, 60, 60, 80, 80, 80,
    99, 1, 10, 20, 30 };

  int scrollOffset;
  int scriptArgument;

  int progress;

  /**
   * -1 means no camera position recorded; state 14 progress 1 and 2 record camera.x once, and
   * progress 3 sets it back to -1.
   */
  private int savedCameraX = -1;

  int subState;
  /**
   * Tick counter for the state 14 subState delays; each finished delay resets it to 0.
   */
  private int actionState = 0;

  /**
   * Element 2, less 8, is passed as the second argument to countLines in state 3.
   */
  int[] boxRect = { 9, 175, 222, 97, 11052187, 3947067 };

  private short[][] cellGrid;
  Image[] cellImages;
  private int cellCol;
  int cellRow;
  /**
   * Passed to loadDio when a dialogue table is loaded; state 14 subStates 12 and 14 set it to 1.
   */
  int dialogIndex;
  /**
   * Counts ticks after closed is set; state 3 finishes the dialogue once it passes 1, i.e. on the
   * second tick.
   */
  private int charIndex;

  /**
   * When true, state 3 winds down the current dialogue and dispatches on canvas.script.action.
   */
  private boolean closed = false;

  int[] freePoints = {0, 0, 0, 0, 0};

  int[][] pendingPoints = { { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, {
 0, 0, 0, 0 },
      { 0, 0, 0, 0 } };
  int[][] placedPoints = { { 0, 0, 0, 0 }, { 0, 0, 0, 0 },
      { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
  private char keyChar;
  String[] endingTexts;
  private String[] loadingTips;
  private String[] prologueTexts;
  /**
   * Advanced when loading completes and wrapped to 0 after loadingTips.length - 1, e.g. with 4
   * labels it runs 0,1,2,3,0.
   */
  int loadingTipIndex;

  String[][] labelRows;
  String[][] actionTable;
  String[] itemNames;
  private String[] itemDescriptions;
  private String[] statusTexts;
  private String[] respecTexts;
  private String[] attributeLabels;
  private String[] chapterTitles;

  String hintText;

  private int lineCount;
  short cooldown;
  private int menuChoice;
  /**
   * When 1, loading step 0 copies canvas.saveData[1] into loadingTipIndex and step 2 chooses map 19
   * or 0.
   */
  byte direction;
  /**
   * In state 13, introTick >= introLength runs a loading step; otherwise introTick times the intro
   * pages.
   */
  private int introTick;
  private int introLength;
  /**
   * Advanced by 5 per tick in state -1, so only multiples of 5 match its cases: from 0, 20 is
   * reached on the 4th tick, 35 on the 7th and 105 on the 21st.
   */
  private int loadProgress;
  /**
   * State 12 moves it from 0 to 1 and leaves for state 5 when it is 2; 1 and 3 do nothing in
   * update2.
   */
  private int phaseStep;
  private short[][][] actionData;
  /**
   * Sub-phase of the current state; -1 and -2 are closing phases in states 6, 7 and 21.
   */
  int cursorX2;
  int cursorY;

  /**
   * Per-phase tick counter, reset to 0 whenever a phase is idle or finishes.
   */
  int frame;

  /**
   * Incremented then reduced modulo 5 each tick, so it cycles 0..4 and never overflows the byte.
   */
  byte blinkPhase;

  /**
   * State 3 action 6 sets questStates[cursorY] to 1; state 22 compares questStates[7] with 2.
   */
  int[] questStates;

  int killCount;

  int subAction;
  int difficulty;
  /**
   * 0 idle, 1 form shown; 2 and 3 are the two outcomes state 4 reacts to before returning to 0.
   */
  short dialogState;
  short[][] animationFrames;
  /**
   * Row index into detailTexts and bodyTexts for the dialog form; values below 4 return state 4 to
   * cursorX2 1.
   */
  int lives;
  int returnScreen;
  int returnState;

  boolean dirty;
  private String[][] detailTexts;
  private String[] bodyTexts;
  private String gatewayCode;
  private String passwordText;
  private String lastMessage;
  private int defaultDifficulty;
  private String itemName;
  private String bossName;
  private String targetUrl;
  private String extraInfo;

  public final void update2(Callback callback) {
    // blinkPhase advances on every call, whatever the state.
    blinkPhase++;
    blinkPhase %= 5;
    switch (state) {
      default:
        break;

      // Waits until counter exceeds 40, i.e. 41 ticks, then enters -1 with counter cleared.
      case -2:
        counter++;
        if (counter > 40) {
          state = -1;
          counter = 0;
        }
        break;

      case -1:
        loadProgress += 5;

        switch (loadProgress) {
          default:
            break;

          case 20:
            // Drops the logo images at the 4th tick of this phase so the loads below have the
            // memory.
            logoImages = null;
            break;

          case 35:
            // Each table is created only when null, so re-entering this phase keeps already loaded
            // images; a failing createImage prints its trace and leaves only that slot null.
            if (backgroundImages == null) {
              backgroundImages = new Image[17];

              for (int i = 0; i < backgroundImages.length; i++) {
                try {
                  backgroundImages[i] = Image.createImage("/UIimg/" + i
                      + ".png");
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }

            if (iconImages == null) {
              iconImages = new Image[18];

              for (int i = 0; i < iconImages.length; i++) {
                try {
                  iconImages[i] = Image.createImage("/pictureicon/" + i
                      + ".png");
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }

            if (skillImages == null) {
              skillImages = new Image[18];

              for (int i = 0; i < skillImages.length; i++) {
                try {
                  skillImages[i] = Image.createImage("/skill/" + i
                      + ".png");
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }

            if (digitImages == null) {
              digitImages = new Image[6];

              for (int i = 0; i < digitImages.length; i++) {
                try {
                  digitImages[i] = Image.createImage("/menunum/" + i
                      + ".png");
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }

            // Clears phaseStep and menuChoice so state 12 starts its sequence from phaseStep 0.
            phaseStep = 0;
            menuChoice = 0;
            break;

          case 105:
            // Only the intro path resets loadProgress to 0; the other path leaves it at 105.
            if (!canvas.introEnabled) {
              state = 24;
            } else {
              state = 12;
              loadProgress = 0;
            }
            break;
        }
        break;

      case 5: // '\005'
        advanceAnimation();
        break;

      case 6: // '\006'
        // Closing phase: frame counts up to 3 and then cursorX2 becomes -2, so the close lasts
        // four ticks; other phases hold frame at 0.
        if (cursorX2 == -1) {
          if (frame < 3) {
            frame++;
          } else {
            frame = 0;
            cursorX2 = -2;
          }
        } else {
          frame = 0;
        }

        // For phases 0..2, cursorY 0 prices from the player actor and other values from actor 40 +
        // selectedIndex; e.g. stats[9] = 3 gives 3*3*50 = 450 or 3*3*300 = 2700.
        if (cursorX2 >= 0 && cursorX2 <= 2) {
          if (cursorY == 0) {
            coins = canvas.scene.actors[0][0].stats[9] * canvas.scene.actors[0][0].stats[9] * 50;
          } else {
            coins = canvas.scene.actors[40 + selectedIndex][0].stats[9]
                * canvas.scene.actors[40 + selectedIndex][0].stats[9] * 300;
          }
        }
        break;

      case 7: // '\007'
        // Phases 1 and 2 hold for 31 ticks (frame 0..30) and then fall back to phase 0.
        if (cursorX2 > 0 && cursorX2 < 3) {
          if (frame < 30) {
            frame++;
          } else {
            frame = 0;
            cursorX2 = 0;
          }
        } else if (cursorX2 == -1) {
          if (frame < 3) {
            frame++;
          } else {
            frame = 0;
            cursorX2 = -2;
          }
        } else {
          frame = 0;
        }

        // Totals quantity times cost into coins. quantity counts one for each entry below 3 that
        // has a quantity and whose members value is below 1, and adds the full quantity for other
        // entries. E.g. altCosts {40,40,20} with quantities {1,0,2} gives coins 40 + 40 = 80.
        if (buyCounts != null) {
          coins = 0;
          quantity = 0;

          for (int i = 0; i < buyCounts.length; i++) {
            coins += buyCounts[i] * activeCosts[i];

            if (itemIds[i] < 3) {
              if ((canvas.scene.members[itemIds[i]] < 1
                  && buyCounts[i] > 0))
                quantity++;
            } else {
              quantity += buyCounts[i];
            }
          }
        }
        break;

      case 13: // '\r'
        // loading runs one step per tick until the step counter reaches 25
        if (introTick >= introLength) {
          // Each loading step resets the intro sub-phase, so intro pages restart from page 0 next
          // time.
          cursorX2 = 0;

          // canvas.currentLevel is the loading step index here (0..24); steps without a case only
          // get the common work below.
          switch (canvas.currentLevel) {
            default:
              break;

            case 0:
              if (canvas.board.direction == 1)
                canvas.board.loadingTipIndex = canvas.saveData[1];

              if (canvas.board.logoImages != null)
                canvas.board.logoImages = null;

              // A new game also clears the script flags, the menu visits and the board slots; the
              // other path keeps those and resets the scene only partially.
              if (canvas.newGame) {
                canvas.scene.resetFull();
                Renderer renderer = canvas.renderer;
                renderer.tileImages = null;
                renderer.objectImages = null;
                renderer.npcImages = null;
                renderer.effectImages = null;
                renderer.itemImages = null;
                renderer.tileData = null;
                renderer.objectData = null;
                renderer.npcData = null;
                renderer.effectData = null;
                renderer.itemData = null;
                canvas.map.release();
                EventScript script = canvas.script;
                script.index = 0;
                script.flags = null;
                // Fresh int arrays start zero-filled, so every script flag starts cleared, in five
                // groups of 11, 5, 13, 2 and 25.
                script.flags = new int[5][];
                script.flags[0] = new int[11];
                script.flags[1] = new int[5];
                script.flags[2] = new int[13];
                script.flags[3] = new int[2];
                script.flags[4] = new int[25];
                canvas.hud.release();
                canvas.menu.visited = null;
                canvas.board.unload();
                canvas.board.itemSlots = null;
                canvas.board.equippedIds = null;
                canvas.board.cooldown = 0;
                canvas.board.progress = 0;
              } else {
                canvas.scene.resetPartial();
                Renderer renderer = canvas.renderer;
                renderer.tileImages = null;
                renderer.objectImages = null;
                renderer.npcImages = null;
                renderer.effectImages = null;
                renderer.itemImages = null;
                renderer.tileData = null;
                renderer.objectData = null;
                renderer.npcData = null;
                renderer.effectData = null;
                renderer.itemData = null;
                canvas.map.release();
                canvas.hud.release();
                canvas.board.unload();
              }

              // Requests collection right after dropping the renderer, map and hud data so the
              // freed memory is reusable before later steps load.
              System.gc();
              break;

            case 2:
              if (canvas.board.direction == 1) {
                // saveData[117] below 3 sends the game to map 19 and otherwise to map 0; mapId and
                // targetMap are always set together.
                if (canvas.saveData[117] < 3) {
                  canvas.targetMap = 19;
                  canvas.mapId = 19;
                } else {
                  canvas.mapId = 0;
                  canvas.targetMap = 0;
                }
              }

              // Transition and scroll flags are cleared before renderer.init so the renderer
              // starts from a still state.
              canvas.transitioning = false;
              canvas.scrolling = false;
              canvas.scrollStep = 0;
              canvas.renderer.init();
              break;

            case 3:
              // The stage must be loaded before its layer is selected for the same mapId.
              canvas.map.loadStage(canvas.mapId);
              canvas.map.selectLayer(canvas.mapId);
              break;

            case 22:
              // Only maps 0, 5 and 17 load triggers, taken from the current map's trigger table.
              if (canvas.mapId == 0 || canvas.mapId == 5 || canvas.mapId == 17)
                canvas.renderer.loadTriggers(canvas.map.triggers[canvas.map.mapIndex]);
              break;

            case 23:
              canvas.board.loadDioImages();
              break;

            case 21:
              // Each name table is read only while still null, so later loads reuse what is in
              // memory.
              if (canvas.board.itemNames == null) {
                new ResourceReader(canvas.board.getClass().getResourceAsStream("/read/propname.txt"));
                canvas.board.itemNames = ResourceReader
                    .readLines("/read/propname.txt");
              }

              if (canvas.board.itemDescriptions == null) {
                new ResourceReader(canvas.board.getClass().getResourceAsStream("/read/porpstr.txt"));
                canvas.board.itemDescriptions = ResourceReader
                    .readLines("/read/porpstr.txt");
              }

              canvas.board.initSlots();

              // Created once with 8 entries; state 3 action 0 writes into it only after a bounds
              // check.
              if (canvas.menu.visited == null)
                canvas.menu.visited = new int[8];

              canvas.renderer.reset();
              canvas.script.step = 0;
              canvas.script.timer = 0;
              break;

            case 24: {
              canvas.newGame = false;
              canvas.initMap();
              canvas.renderer.loadExits(canvas.map.exits);

              // place the camera around the player and clamp it to the map bounds
              Viewport view = canvas.camera;
              int mapId = canvas.mapId;
              view.leftMargin = 0;
              view.rightMargin = 0;

              // Maps 3 and 4 narrow the horizontal range by 50 on the left and 430 on the right.
              if (mapId == 3 || mapId == 4) {
                view.leftMargin = 50;
                view.rightMargin = 430;
              }

              Actor player = canvas.scene.actors[0][0];
              GameMap map = canvas.map;
              view.width = 240;
              view.height = 320;
              // These first values are replaced: x by the facing rules below when stats[2] is 0 or
              // 1, and y always by stats[12] - 160, half the 320 height.
              view.x = player.stats[11] - 10;
              view.y = player.stats[12] - 195;
              view.halfHeight = 160;

              // Facing 1 uses x = stats[11] + stats[3] - lookAhead; facing 0 uses stats[11] - 240
              // + lookAhead.
              if (player.stats[2] == 1)
                view.x = player.stats[11] + player.stats[3] - view.lookAhead;

              if (player.stats[2] == 0)
                view.x = player.stats[11] - view.width + view.lookAhead;

              view.y = player.stats[12] - 160;
              // Map width and height are scaled by 16 (<<4); e.g. width 40 gives 640, so maxX =
              // 640 - 240 - 0 = 400, or 640 - 240 - 430 = -30 on maps 3 and 4.
              view.maxX = (map.widths[map.mapIndex] << 4) - view.width - view.rightMargin;
              view.minX = 0 + view.leftMargin;
              view.minY = 0;
              view.maxY = (map.heights[map.mapIndex] << 4) - view.height;

              // The left clamp lands at minX + 2 rather than minX; it runs before the maxX clamp,
              // so when maxX is below minX the maxX bound wins.
              if (view.x <= view.minX)
                view.x = view.minX + 2;

              if (view.x > view.maxX)
                view.x = view.maxX;

              if (view.y <= 0)
                view.y = 0;

              if (view.y > view.maxY)
                view.y = view.maxY;
              break;
            }
          }

          // From step 4 on, every step also loads actors for the current map, after the step's own
          // case.
          if (canvas.currentLevel > 3)
            canvas.scene.loadActors(canvas.map.imageCounts[canvas.map.mapIndex]);

          canvas.currentLevel++;

          // After step 24 the counter reaches 25: gameState 5 takes over, reloadAll is set and the
          // step counter returns to 0.
          if (canvas.currentLevel >= 25) {
            canvas.gameState = 5;
            canvas.reloadAll = true;
            canvas.currentLevel = 0;
            loadingTipIndex++;

            // loadingTips is non-null here because the block below loads it on every earlier
            // step.
            if (loadingTipIndex > loadingTips.length - 1)
              loadingTipIndex = 0;

            loadingTips = null;
          }

          if (loadingTips == null) {
            if (loadingTips == null) {
              new ResourceReader(getClass().getResourceAsStream("/read/loadstr.txt"));
              loadingTips = ResourceReader
                  .readLines("/read/loadstr.txt");
            }
          }

          // Intro page data is dropped on every loading step.
          if (prologueTexts != null)
            prologueTexts = null;
          break;
        }

        // Reached only while introTick is below introLength. Phases 0, 2 and 4 show pages 0, 1 and
        // 2 (cursorX2 / 2) for 301 ticks each. Odd phases change nothing here. Phase 6 waits 16
        // ticks, then sets introTick to introLength so the next tick loads.
        switch (cursorX2) {
          case 0:
            showPrologue(0);

            if (introTick < 300) {
              introTick++;
              break;
            }

            cursorX2++;
            introTick = 0;
            break;

          case 2:
          case 4:
            showPrologue(cursorX2 / 2);

            if (introTick < 300) {
              introTick++;
              break;
            }

            cursorX2++;
            introTick = 0;
            break;

          case 6:
            if (introTick < 15) {
              introTick++;
              break;
            }

            cursorX2 = 0;
            introTick = introLength;
            prologueTexts = null;
            break;

          default:
            break;
        }
        break;

      case 21: // '\025'
        if (cursorX2 == -1) {
          if (frame < 3) {
            frame++;
          } else {
            frame = 0;
            cursorX2 = -2;
          }
        } else {
          frame = 0;
        }
        break;

      case 2: // '\002'
        switch (cursorX2) {
          // Phase 1 updates the bonus and refreshes the scene on every tick it is held.
          case 1:
            frame = 0;
            updateBonus();
            canvas.scene.refresh();
            break;

          case 11: // '\013'
            // Phase 11 runs 13 ticks (frame 0..12) before dropping to phase 1.
            if (frame < 12) {
              frame++;
            } else {
              cursorX2 = 1;
            }
            break;

          case 2: // '\002'
          case 3: // '\003'
          case 4: // '\004'
          case 5: // '\005'
          case 6: // '\006'
          case 7: // '\007'
          case 8: // '\b'
          case 9: // '\t'
          case 10: // '\n'
          default:
            frame = 0;
            break;
        }
        break;

      case 12: // '\f'
        // Advances the same animation as state 5; the phaseStep cases below decide when to hand off to
        // state 5.
        advanceAnimation();

        if (phaseStep != 3)
          switch (phaseStep) {
            default:
              break;

            case 0: // '\0'
              phaseStep = 1;
              break;

            case 2: // '\002'
              state = 5;

              if (canvas.startMode == 1)
                menuChoice = 1;
              break;
          }

        if (prologueTexts != null)
          prologueTexts = null;
        break;

      case 3: // '\003'
        // The dialogue table is loaded on demand for dialogIndex, and finishing the dialogue nulls
        // it so the next entry reloads.
        if (actionTable == null)
          loadDio(dialogIndex);

        if (closed) {
          charIndex++;

          if (charIndex > 1) {
            charIndex = 0;
            closed = false;
            canvas.scene.scriptDone = true;

            // The script action dispatch only runs in gameState 3; otherwise the dialogue ends
            // with state 0 alone.
            if (canvas.gameState == 3) {
              canvas.scene.setActorState(0, 2);

              switch (canvas.script.action) {
                default:
                  canvas.gameState = 2;
                  state = 0;
                  break;

                case 0: // '\0'
                  // Opens menu page scriptArgument and marks it visited only when within the visited
                  // array.
                  canvas.menu.page = scriptArgument;
                  canvas.gameState = 4;
                  state = 0;

                  if (canvas.menu.page < canvas.menu.visited
                      .length)
                    canvas.menu.visited[canvas.menu.page] = 1;

                  canvas.menu.cursor = 0;
                  canvas.menu.scroll = 0;
                  break;

                case 3: // '\003'
                case 2: // '\002'
                  state = 14;
                  returnState = 0;
                  actionState = 0;
                  break;

                case 1: // '\001'
                  // scriptArgument 2 and 3 open the shop (state 7) with altCosts/tabIndices or
                  // goldPrices/itemIds2; the quantity array is rebuilt zeroed at the list's length.
                  // scriptArgument is cleared for any value.
                  switch (scriptArgument) {
                    default:
                      break;

                    case 2: // '\002'
                      returnScreen = 2;
                      returnState = 0;
                      canvas.gameState = 3;
                      state = 7;
                      selectedIndex = 0;
                      scrollOffset = 0;
                      frame = 0;
                      cursorX2 = 0;

                      if (activeCosts != null)
                        activeCosts = null;

                      if (itemIds != null)
                        itemIds = null;

                      if (buyCounts != null)
                        buyCounts = null;

                      activeCosts = altCosts;
                      itemIds = tabIndices;
                      buyCounts = new int[itemIds.length];
                      break;

                    case 3: // '\003'
                      returnScreen = 2;
                      returnState = 0;
                      canvas.gameState = 3;
                      state = 7;
                      scrollOffset = 0;
                      frame = 0;
                      selectedIndex = 0;
                      cursorX2 = 0;

                      if (activeCosts != null)
                        activeCosts = null;

                      if (itemIds != null)
                        itemIds = null;

                      if (buyCounts != null)
                        buyCounts = null;

                      activeCosts = goldPrices;
                      itemIds = itemIds2;
                      buyCounts = new int[itemIds.length];
                      break;
                  }

                  scriptArgument = 0;
                  break;

                case 4: // '\004'
                  canvas.gameState = 7;
                  state = 0;
                  selectedIndex = 0;
                  scrollOffset = 0;
                  frame = 0;
                  // Hands the current scriptArgument to gameState 7 as cursorX2 and then clears it.
                  cursorX2 = scriptArgument;
                  cursorY = 0;
                  scriptArgument = 0;
                  break;

                case 5: // '\005'
                  // subState names the map to load before loadGame; it is cleared afterwards.
                  canvas.targetMap = subState;
                  canvas.gameState = 5;
                  loadGame();
                  cursorX2 = 0;
                  subState = 0;
                  canvas.reloadAll = false;
                  break;

                case 6: // '\006'
                  canvas.gameState = 3;
                  state = 10;
                  selectedIndex = 0;
                  cursorX2 = 3;
                  // subState selects the questStates entry to mark; entries 0 and 7 also clear killCount.
                  cursorY = subState;
                  subState = 0;
                  questStates[cursorY] = 1;

                  if (cursorY == 0 || cursorY == 7)
                    killCount = 0;
                  break;
              }
            } else {
              state = 0;
            }

            if (actionTable != null)
              actionTable = null;

            if (cellGrid != null)
              cellGrid = null;
          }
        }

        // lineCount is recomputed each tick from the selected cell of the dialogue table while one
        // is loaded.
        if (actionTable != null)
          lineCount = countLines(actionTable[cellRow][cellCol],
              boxRect[2] - 8);
        break;

      case 14: // '\016'
        // With no pending camera move or timed action, the screen returns straight to gameState 2.
        if (subState == 0 && progress == 0) {
          canvas.gameState = 2;
          state = 0;
          returnState = 0;
        } else {
          switch (progress) {
            default:
              break;

            case 1: // '\001'
              // Progress 1 pans left 16 per tick until x drops below 480, then snaps to minX and
              // stops.
              if (savedCameraX == -1)
                savedCameraX = camera.x;

              camera.x -= 16;

              if (camera.x < 480) {
                camera.x = camera.minX;
                progress = 0;
              }
              break;

            case 2: // '\002'
              if (savedCameraX == -1)
                savedCameraX = camera.x;

              // Progress 2 pans right to maxX and then hands to progress 3, which pans back to
              // minX and closes the screen.
              camera.x += 16;

              if (camera.x > camera.maxX) {
                camera.x = camera.maxX;
                progress = 3;
              }
              break;

            case 3: // '\003'
              camera.x -= 16;

              if (camera.x < camera.minX) {
                savedCameraX = -1;
                camera.x = camera.minX;
                progress = 0;
                canvas.gameState = 2;
                state = 0;
                returnState = 0;
              }
              break;
          }

          // Each subState counts actionState ticks: more than 20 means a 21-tick wait and more
          // than 30 a 31-tick wait, before acting once.
          switch (subState) {
            default:
              break;

            case 1: // '\001'
              actionState++;

              if (actionState > 20) {
                canvas.scene.reloadFlag = 1;
                actionState = 0;
                returnState = 0;
                subState = 0;
                canvas.targetMap = 0;
                canvas.script.step = 0;
                canvas.gameState = 5;
                canvas.reloadAll = false;

                try {
                  // A failing restart only prints its trace; gameState stays at 5 with targetMap
                  // 0.
                  canvas.restart();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              break;

            case 16: // '\020'
            case 2: // '\002'
            case 5: // '\005'
              actionState++;

              if (actionState > 20) {
                // subState 2 reassigns the party: equippedIds[0] becomes 3, so partnerIndex is 3 - 3
                // = 0, and player stats are set to fixed values. equippedIds must already exist.
                if (subState == 2) {
                  canvas.scene.actors[40 + canvas.scene.partnerIndex][0].stats[1] = 6;
                  canvas.scene.actors[40 + canvas.scene.partnerIndex][0].stats[20] = 0;
                  equippedIds[0] = 3;
                  canvas.scene.partnerIndex = (byte) (equippedIds[0] - 3);
                  canvas.scene.actors[0][0].stats[1] = 0;
                  canvas.scene.actors[40 + canvas.scene.partnerIndex][0].stats[1] = canvas.scene.actors[0][0].stats[1];
                  canvas.scene.members[3] = 1;
                  canvas.scene.actors[0][0].stats[5] = 80;
                  canvas.scene.actors[0][0].stats[6] = 80;
                  canvas.scene.actors[0][0].stats[29] = 80;
                  canvas.scene.actors[0][0].stats[7] = 50;
                  canvas.scene.actors[0][0].stats[8] = 50;
                  canvas.scene.actors[42][0].skills[3] = 0;
                  canvas.scene.actors[42][0].skills[4] = 0;
                  canvas.scene.members[4] = 0;
                  canvas.scene.members[5] = 0;
                  canvas.scene.members[6] = 0;
                } else if (subState == 5) {
                  // subState 5 grants one of entry 7; subState 16 grants one each of 36 and 28.
                  selectItem(7);
                  addResource(7, 1);
                } else {
                  selectItem(36);
                  addResource(36, 1);
                  selectItem(28);
                  addResource(28, 1);
                }

                actionState = 0;
                canvas.gameState = 2;
                state = 0;
                returnState = 0;
                subState = 0;
                loadGame();
              }
              break;

            case 3: // '\003'
              actionState++;

              // On tick 10 the player is placed at x 30 on its groundY, and both player and
              // partner get stats[1] 0; the screen closes after tick 21.
              if (actionState == 10) {
                canvas.scene.actors[0][0].stats[11] = 30;
                canvas.scene.actors[0][0].stats[12] = canvas.scene.actors[0][0].groundY;
                canvas.scene.actors[0][0].stats[1] = 0;
                canvas.scene.actors[40 + canvas.scene.partnerIndex][0].stats[1] = 0;
              }

              if (actionState > 20) {
                actionState = 0;
                canvas.gameState = 2;
                state = 0;
                returnState = 0;
                subState = 0;
              }
              break;

            case 6: // '\006'
              actionState++;

              if (actionState > 20) {
                actionState = 0;
                canvas.gameState = 3;
                state = 7;
                returnState = 0;
                subState = 0;
                // Opens the shop with altCosts. The quantity array is rebuilt only when null or of
                // another length, so earlier quantities carry over, and phase 1 starts the 31-tick
                // message.
                activeCosts = altCosts;
                itemIds = tabIndices;

                if (buyCounts == null || buyCounts.length != itemIds.length)
                  buyCounts = new int[itemIds.length];

                scrollOffset = 0;
                frame = 0;
                selectedIndex = 2;
                cursorX2 = 1;
              }
              break;

            case 7: // '\007'
              actionState++;

              if (actionState > 30) {
                actionState = 0;
                canvas.gameState = 2;
                state = 0;
                returnState = 0;
                subState = 0;
              }
              break;

            case 9: // '\t'
              actionState++;

              if (actionState > 30) {
                actionState = 0;
                subState = 0;
                selectedIndex = 0;
                scrollOffset = 0;
                canvas.targetMap = 0;
                canvas.script.step = 0;
                canvas.gameState = 5;
                canvas.reloadAll = false;

                try {
                  canvas.restart();
                } catch (Exception e) {
                  e.printStackTrace();
                }

                break;
              }
              break;

            case 10: // '\n'
            case 11: // '\013'
            case 13: // '\r'
              actionState++;

              if (actionState > 30) {
                actionState = 0;
                canvas.gameState = 2;
                state = 0;
                returnState = 0;
                subState = 0;
              }
              break;

            case 12: // '\f'
            case 14: // '\016'
              actionState++;

              if (actionState > 30) {
                actionState = 0;
                returnState = 0;
                canvas.gameState = 3;
                state = 3;

                // subState 12 picks cellRow 1 and 14 picks cellRow 2. script.action -1 makes the
                // state 3 dispatch take its default branch when this dialogue ends.
                if (subState == 12) {
                  cellRow = 1;
                } else {
                  cellRow = 2;
                }

                subState = 0;

                if (actionTable != null)
                  actionTable = null;

                dialogIndex = 1;
                loadDio(canvas.board.dialogIndex);
                canvas.script.action = -1;
              }
              break;

            case 15: // '\017'
              actionState++;

              if (actionState > 30) {
                // Chains into subState 9 after 31 ticks; subState 9 waits another 31 and then
                // restarts at map 0.
                subState = 9;
                actionState = 0;
              }
              break;
          }
        }
        break;

      case 22: // '\026'
        // Phase 0 waits 11 ticks, then picks phase 1 (map 5 with questStates[7] below 2), phase 2 (map
        // 6) or returns to gameState 2.
        switch (cursorX2) {
          case 3: // '\003'
            counter++;

            if (counter > 20) {
              canvas.scene.reloadFlag = 1;
              actionState = 0;
              returnState = 0;
              subState = 0;
              cursorX2 = 0;
              canvas.targetMap = 0;
              canvas.script.step = 0;
              canvas.gameState = 5;
              canvas.reloadAll = false;

              try {
                canvas.restart();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            break;

          case 4: // '\004'
          case 6: // '\006'
          case 1: // '\001'
          case 2: // '\002'
          case 5: // '\005'
            counter++;

            if (counter > 20) {
              canvas.gameState = 2;
              state = 0;
              counter = 0;

              // Phases 4 and 6 also make the callback wait 30 ticks after returning.
              if (cursorX2 == 4 || cursorX2 == 6)
                callback.waitTicks = 30;

              cursorX2 = 0;
            }
            break;

          case 0: // '\0'
            counter++;

            if (counter > 10) {
              if (canvas.mapId == 5
                  && questStates[7] < 2) {
                cursorX2 = 1;
              } else if (canvas.mapId == 6) {
                cursorX2 = 2;
              } else {
                canvas.gameState = 2;
                state = 0;
                cursorX2 = 0;
              }

              counter = 0;
            }
            break;
        }
        break;

      case 4: // '\004'
        // Phase 3 opens a DialogForm built from row lives of the text tables and makes it the
        // current screen; dialogState stays non-zero so the form is not reopened every tick.
        if (cursorX2 == 3 && dialogState == 0) {
          dialogState = 1;

          if (dialogState == 1) {
            bossName = detailTexts[lives][0];
            targetUrl = detailTexts[lives][1];
            itemName = bodyTexts[lives];
            DialogForm dialogform = new DialogForm(
                canvas.midlet, canvas,
                gatewayCode, passwordText,
                itemName, lastMessage,
                defaultDifficulty, bossName,
                targetUrl, extraInfo);
            dialogform.setListener(new DialogCallback(
                canvas, this));
            Display.getDisplay(canvas.midlet).setCurrent(dialogform);
          }
        }

        if (dialogState == 2) {
          dialogState = 0;

          // Outcome 2 returns to phase 1 when lives is below 4 and otherwise to phase 9; outcome 3
          // uses phase 10.
          if (lives < 4)
            cursorX2 = 1;
          else
            cursorX2 = 9;
        } else if (dialogState == 3) {
          dialogState = 0;

          if (lives < 4)
            cursorX2 = 1;
          else
            cursorX2 = 10;

          // Only rows 1..4 are cleared, so row 0 keeps its first frame.
          if (lives > 0 && lives < 5) {
            animationFrames[lives][0] = 0;
          }
        }
        break;

      case 23: // '\027'
        switch (subAction) {
          default:
            break;

          case 1: // '\001'
            difficulty++;

            // difficulty counts ticks: on tick 10 setLayout runs when saveData[117] is at least 3,
            // and from tick 13 stats[5] is compared with stats[6].
            if (difficulty == 10) {
              if (canvas.saveData[117] >= 3)
                setLayout(canvas.gameState, state, cursorX2,
                    cursorY, 9, 0, 4);
            }

            if (difficulty > 12) {
              if (canvas.scene.actors[0][0].stats[5] >= canvas.scene.actors[0][0].stats[6]) {
                subAction = 0;
                canvas.gameState = 2;
                state = 0;
              } else {
                subAction = 2;
              }
            }
            break;

          case 2: // '\002'
            // saveData[117] of 3 or more sets stats[5] to 10 and map 0; otherwise stats[5] is
            // restored to stats[6]. Either way the value is copied to saveData[2] and gameState 5
            // reloads without reloadAll.
            if (canvas.saveData[117] >= 3) {
              canvas.gameState = 5;
              canvas.targetMap = 0;
              canvas.scene.actors[0][0].stats[5] = 10;
              canvas.saveData[2] = canvas.scene.actors[0][0].stats[5];
              difficulty = 0;
              subAction = 0;
              cursorX2 = 0;
              canvas.reloadAll = false;
            } else {
              difficulty = 0;
              subAction = 0;
              canvas.gameState = 5;
              canvas.scene.actors[0][0].stats[5] = canvas.scene.actors[0][0].stats[6];
              canvas.saveData[2] = canvas.scene.actors[0][0].stats[5];
              cursorX2 = 0;
              canvas.reloadAll = false;
            }
            break;
        }
        break;

      case 25: // '\031'
        // Map images are loaded once, and a failed entry stays null.
        if (mapImages == null) {
          mapImages = new Image[4];

          for (int i = 0; i < mapImages.length; i++) {
            try {
              mapImages[i] = Image.createImage ("/mapimg/"
                  + i + ".png");
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }

        // Phase -1 becomes 0 and phase 3 becomes 4, each after four ticks; other phases advance
        // tickerOffset, which wraps from 499 to 0.
        if (cursorX2 == -1) {
          if (frame < 3) {
            frame++;
          } else {
            frame = 0;
            cursorX2 = 0;
          }
        } else if (cursorX2 == 3) {
          if (frame < 3) {
            frame++;
          } else {
            frame = 0;
            cursorX2 = 4;
          }
        } else {
          frame = 0;
          tickerOffset++;
          tickerOffset %= 500;
        }
        break;
    }

    // Runs after every state branch, including states with no case here.
    callback.tick();
  }


}
