/*
 * Holds hero-side UI and progression state on top of the shared GameCanvas and its levelMap.
 * Resources are loaded lazily, each array only while it is null: images, short tables read through
 * DataFileReader, and string tables. A frame-table animation works in three steps: loadResources
 * prepares it, advanceAnimation steps it each tick, and drawAnimation renders the selected frame;
 * releaseAnimation drops its data so the next load starts fresh. update runs only in screenState
 * 0, where it spends ready bonus timers, re-checks inventory requirements and refills the two
 * meters from stock.
 */
import java.io.IOException;
import javax.microedition.lcdui.Image;

public final class Hero {
   GameCanvas game;
   private Camera camera;
   private Palette cells;
   Image[] sprites;
   private Image[] bgImages;
   private Image[] effectImages;
   private Image[] buttonImages;
   private Image[] skillImages;
   private Image[] cursorImages;
   private Image[] blockImages;
   /**
    * Width/height pairs passed to drawNumber as digit cell sizes; drawBadge uses row 2 for single
    * digits and row 5 for values of ten and above.
    */
   private int[][] gridSizes = {{9, 9}, {8, 9}, {8, 8}, {7, 10}, {5, 7}, {7, 7}};
   int screenState;
   Image[] backgroundImages;
   int[] buyCounts;
   int[] choiceIds = {0, 1, 2};
   int[] itemIds2 = {4, 5, 6, 7, 24, 8, 25, 9, 10, 26, 11, 12, 13, 27, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 29, 30, 31,
           32, 33, 34, 35, 37, 38, 39, 40};
   int healFactor = 3;
   int[] activeEffects;
   int[] equippedIds;
   /**
    * Element 2 minus 8 is the wrap width that act and loadDialog pass to countLines.
    */
   int[] configValues = {9, 125, 302, 68, 11052187, 3947067};
   private short[][] frameData;
   Image[] dioImages;
   private int pageIndex;
   int cellRow;
   private int column;
   private boolean done = false;
   int[] counters = {0, 0, 0, 0, 0};
   int[][] equipCounts = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
   private String[][] helpText;
   private String[] lines;
   private String[] introTexts;
   String[][] dialogLines;
   String[][] cellLabels;
   String caption;
   int health;
   private int lastValue;
   private int animFrame;
   private int[] colorPalette;
   private int versionFlag;
   private int cursor;
   private int animStage;
   private int duration;
   private int pauseTicks;
   private int damageTaken;
   private int animTimer;
   private short[][][] actionAnim;
   private short[][] collisionMap;
   private short[][][] animationFrames;
   int mapHeight;
   int cameraX;
   byte animationFrame;
   int[] inventorySlots;
   int[][] costTargets;
   private int[][] costAmounts;
   int buyCount;
   short[][] cellData;
   int frameTimer;
   int endTick;
   int elapsedTime;
   private int fadeAlpha;
   private int flashTimer;
   private int layer;
   private int drawX;
   private int drawY;
   private int drawW;
   private int drawH;
   private int imageId;

   /**
    * Puts game into state 3 and this object into screenState 4, and restarts cameraX at zero; the
    * sixth argument is not stored.
    */
   private void startTransition(int endTick, int elapsedTime, int fadeAlpha, int flashTimer, int mapHeight, int ignored, int frameTimer) {
      this.endTick = endTick;
      this.elapsedTime = elapsedTime;
      this.fadeAlpha = fadeAlpha;
      this.flashTimer = flashTimer;
      this.game.gameState = 3;
      this.mapHeight = mapHeight;
      this.cameraX = 0;
      this.frameTimer = frameTimer;
      this.screenState = 4;
   }

   /**
    * animationFrame cycles 0 to 4 in update, so frames 0 to 2 use the raised offsets (digits at
    * y-15, cap at y-23) and frames 3 to 4 the lower ones (y-13, y-20).
    */
   private void drawBadge(int value, int x, int y) {
      this.game.drawSprite(this.bgImages[14], x, y, 33, 0, 0);
      // the badge bobs up for the first frames of the 5-frame cycle
      if (this.animationFrame < 3) {
         this.game.drawSprite(this.bgImages[15], x, y, 33, 0, -2);
         // Values of ten and above are drawn as value minus 10 with the row-5 digit set; for
         // example, 12 draws the glyph for 2 from blockImages[5], one pixel right of the
         // single-digit position.
         if (value >= 10) {
            drawNumber(this.game.graphics, value - 10, x - 3, y - 15, this.gridSizes[5][0], this.gridSizes[5][1], this.blockImages[5]);
         } else {
            drawNumber(this.game.graphics, value, x - 4, y - 15, this.gridSizes[2][0], this.gridSizes[2][1], this.blockImages[2]);
         }

         this.game.drawSprite(this.bgImages[16], x, y - 23, 33, -10, 0);
      } else {
         this.game.drawSprite(this.bgImages[15], x, y, 33, 0, 0);
         if (value >= 10) {
            drawNumber(this.game.graphics, value - 10, x - 3, y - 13, this.gridSizes[5][0], this.gridSizes[5][1], this.blockImages[5]);
         } else {
            drawNumber(this.game.graphics, value, x - 4, y - 13, this.gridSizes[2][0], this.gridSizes[2][1], this.blockImages[2]);
         }

         this.game.drawSprite(this.bgImages[16], x, y - 20, 33, -10, 0);
      }
   }

   /**
    * Loads the 12 images only when the array is null; a failed image is printed and leaves a null
    * slot, and the loop carries on, so later draws must tolerate nulls.
    */
   public final void loadDialogImages() {
      if (this.dioImages == null) {
         this.dioImages = new Image[12];

         for(int index = 0; index < this.dioImages.length; ++index) {
            try {
               this.dioImages[index] = Image.createImage("/Dioimage/" + index + ".png");
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * Safe to call repeatedly: every table is read only while still null, and cursor images retry
    * only slots that are still null, so an image that failed before is attempted again.
    */
   private void loadResources() {
      if (this.cursorImages == null) {
         this.cursorImages = new Image[11];
      }

      int index;
      for(index = 0; index < this.cursorImages.length; ++index) {
         if (this.cursorImages[index] == null) {
            try {
               this.cursorImages[index] = Image.createImage("/fmloading/" + index + ".png");
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      if (this.actionAnim == null) {
         this.actionAnim = (new DataFileReader(this.getClass().getResourceAsStream("/uinum/fmaction.txt"))).readShort3D();
      }

      if (this.collisionMap == null) {
         this.collisionMap = (new DataFileReader(this.getClass().getResourceAsStream("/uinum/fmmodule.txt"))).readShort2D();
      }

      if (this.animationFrames == null) {
         this.animationFrames = (new DataFileReader(this.getClass().getResourceAsStream("/uinum/fmframes.txt"))).readShort3D();
      }

      if (this.effectImages == null) {
         this.effectImages = new Image[19];

         for(index = 0; index < this.effectImages.length; ++index) {
            try {
               this.effectImages[index] = Image.createImage("/UItxt/" + index + ".png");
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      // Resets the animation counters so playback always restarts at stage 0, step 0, even when
      // the data was already loaded.
      this.animStage = 0;
      this.duration = 0;
      this.pauseTicks = 0;
      this.damageTaken = 0;
      this.animTimer = 0;
   }

   /**
    * Each actionAnim[stage][step] row holds a hold time in column 0 and a frame index in column 1.
    * For example, a step {3, 7} shows frame 7 for three calls before damageTaken moves to the next
    * step.
    */
   private void advanceAnimation() {
      ++this.pauseTicks;
      if (this.pauseTicks >= this.actionAnim[this.animStage][this.damageTaken][0]) {
         this.pauseTicks = 0;
         ++this.damageTaken;
         if (this.damageTaken >= this.actionAnim[this.animStage].length) {
            this.damageTaken = 0;
            // stage 1 loops; every other stage moves on to the next one
            if (this.animStage != 1) {
               ++this.animStage;
            }

            // Clamping keeps the last stage repeating once every earlier stage has played out.
            if (this.animStage >= this.actionAnim.length) {
               this.animStage = this.actionAnim.length - 1;
            }
         }
      }

      // duration is the frame index that drawAnimation will render, taken from column 1 of the
      // current step.
      if (this.damageTaken >= this.actionAnim[this.animStage].length) {
         this.duration = this.actionAnim[this.animStage][0][1];
      } else {
         this.duration = this.actionAnim[this.animStage][this.damageTaken][1];
      }

   }

   /**
    * Draws frame number duration. Each part row gives a module index (column 0), a screen x and y
    * (columns 1 and 2) and a flip code (column 3). The module row in collisionMap gives the image
    * index and the source rectangle x, y, w, h.
    */
   private void drawAnimation() {
      if (this.cursorImages != null) {
         // Frames 0 and 8 first clear the full 320x240 area with a solid fill; other frames draw
         // over what is already there.
         if (this.duration == 0) {
            this.fillRect(0, 0, 320, 240, 0);
         } else if (this.duration == 8) {
            this.fillRect(0, 0, 320, 240, 16777215);
         }

         for(int part = 0; part < this.animationFrames[this.duration].length; ++part) {
            // map the frame's flip code to a sprite transform
            switch (this.animationFrames[this.duration][part][3]) {
               case 0:
                  this.layer = 0;
                  break;
               case 1:
                  this.layer = 5;
                  break;
               case 2:
                  this.layer = 3;
                  break;
               case 3:
                  this.layer = 6;
                  break;
               case 4:
                  this.layer = 2;
                  break;
               case 5:
                  this.layer = 7;
                  break;
               case 6:
                  this.layer = 1;
                  break;
               case 7:
                  this.layer = 4;
            }

            this.drawX = this.collisionMap[this.animationFrames[this.duration][part][0]][1];
            this.drawY = this.collisionMap[this.animationFrames[this.duration][part][0]][2];
            this.drawW = this.collisionMap[this.animationFrames[this.duration][part][0]][3];
            this.drawH = this.collisionMap[this.animationFrames[this.duration][part][0]][4];
            this.imageId = this.collisionMap[this.animationFrames[this.duration][part][0]][0];
            // Parts whose image failed to load are skipped rather than drawn.
            if (this.cursorImages[this.imageId] != null) {
               this.game.drawRegionSprite(this.cursorImages[this.imageId], this.drawX, this.drawY, this.drawW, this.drawH, this.animationFrames[this.duration][part][1], this.animationFrames[this.duration][part][2], 0, this.layer, 0, 0);
            }
         }

      }
   }

   /**
    * percent scales only the fill width. For example, with colorPalette[2] = 200 and percent 45,
    * the bar is 200*45/100 = 90 wide; percent 0 or below draws no fill.
    */
   private void drawPanel(int percent, int useBackground) {
      // Falls back to a flat fill when the background is not requested or sprites are not loaded
      // yet.
      if (useBackground != 0 && this.sprites != null) {
         this.game.drawSprite(this.sprites[0], 0, 0, 0, 0, 0);
      } else {
         this.fillRect(0, 0, 320, 240, 199983);
      }

      if (percent > 0) {
         this.fillRect(this.colorPalette[0], this.colorPalette[1], this.colorPalette[2] * percent / 100, this.colorPalette[3], this.colorPalette[6]);
      }

      // Two outlines, the second inset by one pixel on every side, frame the full bar width
      // whatever the fill.
      this.drawRect(this.colorPalette[0], this.colorPalette[1], this.colorPalette[2], this.colorPalette[3], this.colorPalette[4]);
      this.drawRect(this.colorPalette[0] + 1, this.colorPalette[1] + 1, this.colorPalette[2] - 2, this.colorPalette[3] - 2, this.colorPalette[5]);
   }

   /**
    * Only the animation and dialog data are dropped; effectImages stays loaded, and the next
    * loadResources call rebuilds the rest.
    */
   public final void releaseAnimation() {
      this.cursorImages = null;
      this.dioImages = null;
      this.collisionMap = null;
      this.animationFrames = null;
      this.actionAnim = null;
      this.animTimer = 0;
   }

   /**
    * The arrays are built only on the first call; later calls only reset cursor to 5. versionFlag
    * is set when saveVersion is 1 and is not cleared here.
    */
   public final void initEquipment() {
      if (this.game.saveVersion == 1) {
         this.versionFlag = 1;
      }

      this.cursor = 5;
      if (this.activeEffects == null) {
         this.activeEffects = new int[41];
         this.equippedIds = new int[2];

         // Every effect slot and both equipped slots start as -1, which marks them empty before
         // addEffect fills ids 3 to 6.
         for(int index = 0; index < this.activeEffects.length; ++index) {
            this.activeEffects[index] = -1;
            if (index < this.equippedIds.length) {
               this.equippedIds[index] = -1;
            }
         }

         this.addEffect(3);
         this.addEffect(4);
         this.addEffect(5);
         this.addEffect(6);
         this.equippedIds[0] = 5;
      }
   }

   /**
    * The prologue table is read once; the line count for the chosen entry at width 300 is computed
    * but not stored.
    */
   private void showPrologue(int index) {
      if (this.introTexts == null) {
         new DataFileReader(this.getClass().getResourceAsStream("/read/prologuestr.txt"));
         this.introTexts = DataFileReader.readStringLines("/read/prologuestr.txt");
      }

      countLines(this.introTexts[index], 300);
   }

   private void loadHelpText() {
      if (this.helpText == null) {
         new DataFileReader(this.getClass().getResourceAsStream("/read/helpstr.txt"));
         this.helpText = DataFileReader.readStringTable("/read/helpstr.txt");
      }

   }

   /**
    * Stores how many wrapped lines msg needs and restarts animFrame from 0.
    */
   public final void act(String msg) {
      this.lastValue = countLines(msg, this.configValues[2] - 8);
      this.animFrame = 0;
   }

   public final void loadNpcDialog() {
      // Clearing dialogLines first means the null check always passes, so the NPC table is re-read
      // on every call.
      this.dialogLines = null;
      this.animFrame = 0;
      if (this.dialogLines == null) {
         new DataFileReader(this.getClass().getResourceAsStream("/read/dionpc.txt"));
         this.dialogLines = DataFileReader.readStringTable("/read/dionpc.txt");
      }

   }

   /**
    * Resets paging to the first page. Both tables are read only while null, so a call with a
    * different dio keeps whatever tables are already held.
    */
   public final void loadDialog(int dio) {
      this.pageIndex = 0;
      this.animFrame = 0;
      this.column = 0;
      this.done = false;
      if (this.cellLabels == null) {
         new DataFileReader(this.getClass().getResourceAsStream("/read/dios" + dio + ".txt"));
         this.cellLabels = DataFileReader.readStringTable("/read/dios" + dio + ".txt");
         this.animFrame = 0;
      }

      if (this.frameData == null) {
         this.frameData = (new DataFileReader(this.getClass().getResourceAsStream("/uinum/diot" + dio + ".txt"))).readShort2D();
      }

      if (this.cellLabels != null) {
         // lastValue becomes the wrapped line count of page 0 in row cellRow.
         this.lastValue = countLines(this.cellLabels[this.cellRow][this.pageIndex], this.configValues[2] - 8);
      }

   }

   /**
    * Only screenState 0 does work here, but context.clampBonus runs on every call whatever the
    * state.
    */
   public final void update(GameContext context) {
      switch (this.screenState) {
         case 0:
            // Wraps to 0 to 4, the cycle drawBadge uses for its bob.
            ++this.animationFrame;
            this.animationFrame = (byte)(this.animationFrame % 5);
            // health counts down the ticks the potion caption stays up; a potion use sets it back
            // to 20.
            if (this.health > 0) {
               --this.health;
            }

            if (!this.game.active) {
               this.game.active = true;
            }

            this.game.levelMap.syncCoords();
            GameContext levelMap = this.game.levelMap;

            // the first bonus whose timer has reached its cost is spent and rewarded
            for(int slot = 0; slot < levelMap.bonusTimers.length; ++slot) {
               // Costs below 100 never fire. For example, cost 150 with timer 170 leaves the timer
               // at 20, adds 20 to counters[slot] and sets screenState 8 with mapHeight as the
               // slot; the break limits this to one bonus per tick.
               if (levelMap.costs[slot] >= 100 && levelMap.bonusTimers[slot] >= levelMap.costs[slot]) {
                  levelMap.game.gameState = 3;
                  levelMap.triggerAction(0, 2);
                  levelMap.game.hero.screenState = 8;
                  levelMap.game.hero.mapHeight = slot;
                  levelMap.bonusTimers[slot] -= levelMap.costs[slot];
                  // Slot 4 gives only 10 and increments count[9] on cell [0][0]; other slots
                  // increment it on cell slot+40.
                  if (slot == 4) {
                     levelMap.game.hero.counters[slot] += 10;
                     ++levelMap.cells[0][0].count[9];
                  } else {
                     levelMap.game.hero.counters[slot] += 20;
                     ++levelMap.cells[slot + 40][0].count[9];
                  }

                  levelMap.computeCosts();
                  levelMap.savePrevPosition();
                  break;
               }
            }

            // 1 = requirements not met, 2 = all requirements met
            for(int slot = 0; slot < this.inventorySlots.length; ++slot) {
               // Slots holding any other value are skipped. A checked slot is first assumed met,
               // then drops back to 1 at the first failing requirement.
               if (this.inventorySlots[slot] == 1 || this.inventorySlots[slot] == 2) {
                  this.inventorySlots[slot] = 2;

                  for(int req = 0; req < this.costTargets[slot].length; ++req) {
                     // Targets below 100 index into levelMap.hitTimes, and larger targets compare
                     // buyCount instead. For example, target 3 with amount 2 fails while
                     // hitTimes[3] is 1.
                     if (this.costTargets[slot][req] < 100) {
                        if (this.game.levelMap.hitTimes[this.costTargets[slot][req]] < this.costAmounts[slot][req]) {
                           this.inventorySlots[slot] = 1;
                           break;
                        }
                     } else if (this.buyCount < this.costAmounts[slot][req]) {
                        this.inventorySlots[slot] = 1;
                        break;
                     }
                  }
               }
            }

            // automatic potion use when health or mana runs low
            if (this.game.level != 0) {
               GameContext map;
               // Fires when count[5] is positive and at most a fifth of count[6]. For example,
               // with count[6] = 500 it fires at 100 or below and adds 3*500/10 = 150 using one
               // unit from hitTimes[0].
               if ((map = this.game.levelMap).cells[0][0].count[5] > 0 && map.cells[0][0].count[5] <= map.cells[0][0].count[6] / 5) {
                  if (map.hitTimes[0] > 0) {
                     map.cells[0][0].count[5] += map.game.hero.healFactor * map.cells[0][0].count[6] / 10;
                     map.hitTimes[0] -= 1;
                     map.game.hero.caption = "使用了一个血瓶";
                     map.game.hero.health = 20;
                     // Spawns effect kind 0 above the sprite, at x = count[11] + count[3]/2 and y
                     // = count[12] - count[4] - 15.
                     map.game.projectilePool.spawn(0, map.cells[0][0].count[11] + map.cells[0][0].count[3] / 2, map.cells[0][0].count[12] - map.cells[0][0].count[4] - 15);
                  }

                  // Runs whenever the threshold is met, even with no stock left.
                  map.game.hero.syncCoords();
               }

               // Unlike the first meter, there is no positive check here, and the threshold is a
               // tenth of count[8]. For example, 300 fires at 30 or below and adds 90 from
               // hitTimes[1].
               if (map.cells[0][0].count[7] <= map.cells[0][0].count[8] / 10) {
                  if (map.hitTimes[1] > 0) {
                     map.cells[0][0].count[7] += map.game.hero.healFactor * map.cells[0][0].count[8] / 10;
                     map.hitTimes[1] -= 1;
                     map.game.hero.caption = "使用了一个蓝瓶";
                     map.game.hero.health = 20;
                     map.game.projectilePool.spawn(1, map.cells[0][0].count[11] + map.cells[0][0].count[3] / 2, map.cells[0][0].count[12] - map.cells[0][0].count[4] - 15);
                  }

                  map.game.hero.syncCoords();
               }
            }
            break;
         default:
      }

      context.clampBonus();
   }
}
