/*
 * Draws every frozen character of the requested sprite groups by walking each one's current
 * animation sequence. While an effect runs, it then draws effect pieces placed relative to the
 * first character of group 0. For each piece, setDirection and setBounds fill the shared fields
 * direction, boundX, boundY, boundW and boundH, and the drawRegionSprite call that follows reads
 * them, so those two calls must come first. Pixels come from frames[0] or from the group's own
 * frameImages sheet. Character pieces are offset by the negated camera position, and effect pieces
 * by the negated canvas viewport.
 */
import javax.microedition.lcdui.Image;

public final class GameContext {
   /**
    * Sheet used only for the effect pieces drawn at the end of drawSprites.
    */
   Image image;
   /**
    * Indexed by sprite group through currentSheet; used for frames whose flag entry at index 0 is
    * zero.
    */
   Image[] frameImages;
   /**
    * Only element 0 is drawn from here, and only when a frame's flag entry at index 0 is nonzero.
    */
   Image[] frames;
   private byte mode;
   private int[][] frameOffsets = new int[][]{
         {2, -45},
         {2, -45},
         {2, -25},
         {16, -16},
         {2, -10},
         {2, 8},
         {2, 12},
         {0, 16},
         {0, 20},
         {0, 20}};
   /**
    * Characters grouped by sprite group as cells[group][n]. A null group is skipped, but the
    * effect drawing reads cells[0][0], so group 0 needs at least one entry whenever an effect is
    * drawn.
    */
   Character[][] cells;
   EventRules controller;
   GameCanvas game;
   private Camera origin;
   private byte cycleIndex;
   /**
    * sequences[group][sequence][frame] holds {frameFlags index, x offset, y offset, direction
    * code}; frameFlags[group][index] is the row handed to setBounds, and its element 0 picks the
    * source image.
    */
   AnimationTable frameData;
   int[][] colorTable;
   private int[][] thresholds = new int[][]{
         {10, 20, 30, 50},
         {10, 20, 30, 50},
         {20, 35, 55, 80},
         {30, 50, 70, 100}};
   /**
    * Read by the effect drawing: element 0 must be 0, and element 1 selects which hitboxes entry
    * is drawn.
    */
   private int[] animState = new int[]{0, 0, 0, 0, 0};
   /**
    * Effect pieces are drawn only while this is true.
    */
   boolean animating = false;
   /**
    * Rows handed to setBounds for effect pieces, chosen by element 0 of a hitboxes entry, so that
    * value must stay between 0 and 6.
    */
   private int[][] effectTable = new int[][]{
         {0, 0, 0, 4, 85},
         {0, 4, 1, 25, 12},
         {0, 4, 13, 27, 11},
         {0, 4, 24, 44, 36},
         {0, 8, 63, 33, 26},
         {0, 0, 0, 4, 41},
         {0, 0, 0, 4, 41}};
   /**
    * Written by setDirection and passed as the draw transform; values 4 to 7 change which bound
    * gives the on-screen width when placing a piece from the right edge.
    */
   private int direction;
   /**
    * Source region, set by setBounds and read by the draw call that comes right after it.
    */
   private int boundX;
   private int boundY;
   private int boundW;
   private int boundH;
   /**
    * Sprite group whose frameImages sheet supplies the pixels for the current piece.
    */
   private int currentSheet;

   /**
    * Each value in sprites is a group index and must be valid for cells, frameData.sequences,
    * frameData.frameFlags and frameImages. Groups are drawn in array order, and a repeated index
    * is drawn again.
    */
   public final void drawSprites(int[] sprites) {
      for(int idx = 0; idx < sprites.length; ++idx) {
         if (this.cells[sprites[idx]] != null) {
            for(int cellIdx = 0; cellIdx < this.cells[sprites[idx]].length; ++cellIdx) {
               // Only frozen characters are drawn, and a stats[1] value of 10 leaves a character
               // out entirely; stats[20] picks which sequence of the group is walked.
               if (this.cells[sprites[idx]][cellIdx].frozen
                     && this.cells[sprites[idx]][cellIdx].stats[1] != 10) {
                  for(int frameIdx = 0;
                        frameIdx
                              < this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]]
                                 .length;
                        ++frameIdx) {
                     // Any group-0 value already meets the first test, so the whole condition
                     // reduces to group 0 with stats[21] % 3 == 2. Counts such as 2, 5 and 8 skip
                     // every piece, which leaves group-0 characters undrawn on one count in three.
                     if ((sprites[idx] <= 0
                              || this.cells[sprites[idx]][cellIdx].stats[1] == 5)
                           && sprites[idx] == 0
                           && this.cells[sprites[idx]][cellIdx].stats[21] % 3 == 2) {
                        continue;
                     }

                     // In the other groups, a character with stats[1] equal to 6 draws none of its
                     // pieces.
                     if (sprites[idx] >= 1
                           && this.cells[sprites[idx]][cellIdx].stats[1] == 6) {
                        continue;
                     }

                     // When stats[2] is 0, setDirection gets mode 0 and the frame's x offset is
                     // measured leftward from the right edge stats[11] + stats[3], so piece
                     // positions are mirrored.
                     if (this.cells[sprites[idx]][cellIdx].stats[2] == 0) {
                        this.setDirection(
                              0,
                              this.frameData.sequences[sprites[idx]][this
                                    .cells[sprites[idx]][cellIdx]
                                    .stats[20]][frameIdx][3]);
                        this.setBounds(
                              this.frameData.frameFlags[sprites[idx]][this
                                    .frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][0]]);
                        int spriteIdx = sprites[idx];
                        GameContext context = this;
                        this.currentSheet = spriteIdx;
                        // A nonzero flag entry at index 0 draws the piece from frames[0] instead
                        // of the group's own sheet.
                        if (this.frameData.frameFlags[sprites[idx]][this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][0]][0]
                              != 0) {
                           // Directions 4 to 7 use boundH as the on-screen width, as with the
                           // lcdui rotation transforms that swap width and height. For example,
                           // with stats[11] 100, stats[3] 20, boundW 8 and x offset 4, this branch
                           // gives x = 100 + 20 - 8 - 4 = 108.
                           if (this.direction != 4
                                 && this.direction != 7
                                 && this.direction != 5
                                 && this.direction != 6) {
                              // In every branch, y is stats[12] plus the frame's y offset, and the
                              // last two arguments are the negated camera position.
                              this.game
                                    .drawRegionSprite(
                                          this.frames[0],
                                          this.boundX,
                                          this.boundY,
                                          this.boundW,
                                          this.boundH,
                                          this.cells[sprites[idx]][cellIdx].stats[11]
                                                + this.cells[sprites[idx]][cellIdx].stats[3]
                                                - this.boundW
                                                - this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][1],
                                          this.cells[sprites[idx]][cellIdx].stats[12]
                                                + this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][2],
                                          0,
                                          this.direction,
                                          -this.origin.cameraX,
                                          -this.origin.cameraY);
                           } else {
                              // Same placement, but the rotated piece's width is its source
                              // height, so boundH is subtracted instead of boundW.
                              this.game
                                    .drawRegionSprite(
                                          this.frames[0],
                                          this.boundX,
                                          this.boundY,
                                          this.boundW,
                                          this.boundH,
                                          this.cells[sprites[idx]][cellIdx].stats[11]
                                                + this.cells[sprites[idx]][cellIdx].stats[3]
                                                - this.boundH
                                                - this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][1],
                                          this.cells[sprites[idx]][cellIdx].stats[12]
                                                + this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][2],
                                          0,
                                          this.direction,
                                          -this.origin.cameraX,
                                          -this.origin.cameraY);
                           }
                        } else if (this.direction != 4
                              && this.direction != 7
                              && this.direction != 5
                              && this.direction != 6) {
                           // Same placement rules as the frames[0] branches, with pixels taken
                           // from the group's own sheet.
                           this.game
                                 .drawRegionSprite(
                                       this.frameImages[this.currentSheet],
                                       this.boundX,
                                       this.boundY,
                                       this.boundW,
                                       this.boundH,
                                       this.cells[sprites[idx]][cellIdx].stats[11]
                                             + this.cells[sprites[idx]][cellIdx].stats[3]
                                             - this.boundW
                                             - this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][1],
                                       this.cells[sprites[idx]][cellIdx].stats[12]
                                             + this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][2],
                                       0,
                                       this.direction,
                                       -this.origin.cameraX,
                                       -this.origin.cameraY);
                        } else {
                           // Rotated case for the group's own sheet: boundH is subtracted from the
                           // right edge.
                           this.game
                                 .drawRegionSprite(
                                       this.frameImages[this.currentSheet],
                                       this.boundX,
                                       this.boundY,
                                       this.boundW,
                                       this.boundH,
                                       this.cells[sprites[idx]][cellIdx].stats[11]
                                             + this.cells[sprites[idx]][cellIdx].stats[3]
                                             - this.boundH
                                             - this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][1],
                                       this.cells[sprites[idx]][cellIdx].stats[12]
                                             + this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][2],
                                       0,
                                       this.direction,
                                       -this.origin.cameraX,
                                       -this.origin.cameraY);
                        }
                     } else {
                        // When stats[2] is nonzero, setDirection gets mode 1 and x is just
                        // stats[11] plus the frame's x offset, for example 100 + 4 = 104. Because
                        // the right edge is not used, no check for rotated directions is needed
                        // here.
                        this.setDirection(
                              1,
                              this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx]
                                    .stats[20]][frameIdx][3]);
                        this.setBounds(
                              this.frameData.frameFlags[sprites[idx]][this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][0]]);
                        int spriteIdx = sprites[idx];
                        GameContext context = this;
                        this.currentSheet = spriteIdx;
                        // Same source choice as in the mirrored case: a nonzero flag entry uses
                        // frames[0].
                        if (this.frameData.frameFlags[sprites[idx]][this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][0]][0]
                              != 0) {
                           this.game
                                 .drawRegionSprite(
                                       this.frames[0],
                                       this.boundX,
                                       this.boundY,
                                       this.boundW,
                                       this.boundH,
                                       this.cells[sprites[idx]][cellIdx].stats[11]
                                             + this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][1],
                                       this.cells[sprites[idx]][cellIdx].stats[12]
                                             + this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][2],
                                       0,
                                       this.direction,
                                       -this.origin.cameraX,
                                       -this.origin.cameraY);
                        } else {
                           this.game
                                 .drawRegionSprite(
                                       this.frameImages[this.currentSheet],
                                       this.boundX,
                                       this.boundY,
                                       this.boundW,
                                       this.boundH,
                                       this.cells[sprites[idx]][cellIdx].stats[11]
                                             + this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][1],
                                       this.cells[sprites[idx]][cellIdx].stats[12]
                                             + this.frameData.sequences[sprites[idx]][this.cells[sprites[idx]][cellIdx].stats[20]][frameIdx][2],
                                       0,
                                       this.direction,
                                       -this.origin.cameraX,
                                       -this.origin.cameraY);
                        }
                     }
                  }
               }
            }
         }
      }

      // animState[1] is checked against hitboxes, but element 0 of each entry is used as an
      // effectTable row without a range check.
      if (this.animating
            && this.animState[0] == 0
            && this.animState[1] < this.hitboxes.length) {
         // Each entry is {effectTable row, x offset, y offset, direction code}, placed relative to
         // cells[0][0].
         for(int index = 0; index < this.hitboxes[this.animState[1]].length; ++index) {
            this.setDirection(1, this.hitboxes[this.animState[1]][index][3]);
            this.setBounds(this.effectTable[this.hitboxes[this.animState[1]][index][0]]);
            // Uses the canvas viewport instead of the camera, with 8 added to the negated x
            // offset. setDirection is always called with mode 1 here, so effect offsets are never
            // mirrored.
            this.game
                  .drawRegionSprite(
                        this.image,
                        this.boundX,
                        this.boundY,
                        this.boundW,
                        this.boundH,
                        this.cells[0][0].stats[11]
                              + this.hitboxes[this.animState[1]][index][1],
                        this.cells[0][0].stats[12]
                              + this.hitboxes[this.animState[1]][index][2],
                        0,
                        this.direction,
                        -this.game.viewport.offsetX + 8,
                        -this.game.viewport.offsetY);
         }
      }
   }
}
