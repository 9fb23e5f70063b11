/*
 * Draws the game's menu, panel and text screens, and keeps the player's effect list and resource
 * costs in step. Every drawing helper sets the colour on the shared game.graphics before drawing,
 * so each call leaves that colour behind for the next one. activeEffects holds effect ids packed
 * at the front, with -1 marking empty slots. applyCost spends from game.levelMap.resources, then
 * pruneEffects drops effects whose resource is used up, and shiftLeft closes the gaps. reset nulls
 * the effect list and the grid, so the list must be reassigned before pruneEffects or addEffect
 * index it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero {
    // ============== MEMBER FIELDS ==============
    GameCanvas game;
    
    private Camera camera;
    
    private Palette cells;
    
    private Image[] bgImages;
    
    private Image[] effectImages;
    
    private Image[] buttonImages;
    
    private Image[] skillImages;
    
    private Image[] cursorImages;
    
    private Image[] blockImages;
    
    int screenState;
    
    Image[] backgroundImages;
    
    /**
     * Has 21 entries, read by updateBonus at index equippedIds[1] - 7, so equipped ids 7 to 27 map
     * to entries 0 to 20.
     */
    private int[] levelThresholds = new int[] { 10, 20, 30, 38, 0, 40, 48,
            50, 60, 70, 75, 85, 95, 100, 110, 120, 150, 70, 120, 170, 230 };
    
    int[] choiceIds = new int[] { 0, 1, 2 };
    
    /**
     * Effect ids kept packed at the front; -1 marks an empty slot, and every -1 comes after all
     * real ids.
     */
    int[] activeEffects;
    
    /**
     * Slot 1 is read by addEffect and updateBonus; -1 there means nothing is equipped.
     */
    int[] equippedIds;
    
    int frameTick;
    
    int pendingAction;
    
    private int actionTimer = 0;
    
    /**
     * Baseline for the soft-button labels, which are drawn with a BOTTOM anchor so the text sits
     * just above it.
     */
    private int bottomY = 236;
    
    private String[] menuItems;
    private String[] buttonLabels2;
    
    String[][] dialogLines;
    
    /**
     * Width of one character in pixels; the wrapping methods divide by it, so it must be nonzero
     * and no larger than the wrap width.
     */
    private int charWidth;
    
    private int lineHeight;
    private int bonusCounter;
    
    int mapHeight;
    int cameraX;
    /**
     * Row per purchase; each entry names a resource index, or 100 and up to clear buyCount
     * instead. costAmounts holds the matching amounts.
     */
    int[][] costTargets;
    private int[][] costAmounts;
    int buyCount;
    int elapsedTime;
    boolean allowInput;
    /**
     * Its row count sets how many layers drawFramedRect paints, but only row 0 supplies colours.
     */
    private int[][] borderColors2;
    private String[] categoryNames;
    /**
     * One colour per nested full-screen rectangle, each inset one more pixel than the last.
     */
    private int[] backgroundColors;
    private int[] borderColors;
    private int[] panelColors;
    /**
     * Scratch values for drawNumber: the digit count and a growing power of ten, overwritten on
     * every call.
     */
    private int currentStage;
    private int currentChapter;
    
    // ============== METHODS ==============
    
    /**
     * Removes effects whose resource has run out (ids 3 to 6 are kept)
     * and closes the gaps left in the list.
     */
    public final void pruneEffects() {
        for (int i = 0; i < this.activeEffects.length; ++i) {
            if (this.activeEffects[i] == -1) {
                shiftLeft(this.activeEffects, i);
            } else if ((this.activeEffects[i] > 6 || this.activeEffects[i] < 3)
                    && this.game.levelMap.resources[this.activeEffects[i]] <= 0) {
                // Marking the slot -1 first makes it the hole that shiftLeft then moves rightward.
                this.activeEffects[i] = -1;
                shiftLeft(this.activeEffects, i);
            }
        }
    }
    
    /**
     * Costs are applied without clamping, so a resource can go negative; pruneEffects afterwards
     * removes any effect outside 3 to 6 whose resource reached zero or below.
     */
    public final void applyCost(int index) {
        for (int i = 0; i < this.costTargets[index].length; ++i) {
            // Targets of 100 or more are not resource indices; they only reset buyCount and are
            // never used to index resources.
            if (this.costTargets[index][i] >= 100) {
                this.buyCount = 0;
            } else {
                this.game.levelMap.resources[this.costTargets[index][i]] -= this.costAmounts[index][i];
            }
        }
        pruneEffects();
    }
    
    private void resetScroll() {
        mapHeight = 0;
        cameraX = 0;
    }
    
    public final void drawLine(int a, int b, int c, int d, int e) {
        game.graphics.setColor(e);
        game.graphics.drawLine(a, b, c, d);
    }
    
    public final void fillRect(int a, int b, int c, int d, int e) {
        game.graphics.setColor(e);
        game.graphics.fillRect(a, b, c, d);
    }
    
    /**
     * params holds x, y, w, h, then layer colours at 4 to 6 and a highlight colour at 7. Each
     * layer is inset one pixel per side and moved down by offset. The layer equal to flag takes
     * params[7]. For example, an 8-entry array paints 3 layers.
     */
    private void drawLayeredBox(int[] params, int offset, int flag, int unused) {
        for (int layer = 0; layer < 3 && layer < params.length - 4; ++layer) {
            if (layer == flag) {
                this.fillRect(params[0] + layer, params[1] + layer + offset,
                        params[2] - layer * 2, params[3] - layer * 2,
                        params[7]);
            } else {
                this.fillRect(params[0] + layer, params[1] + layer + offset,
                        params[2] - layer * 2, params[3] - layer * 2,
                        params[layer + 4]);
            }
        }
        
    }
    
    /**
     * Insets the caller's params array by layer pixels, fills it, then restores it, so the array
     * ends up unchanged. For layer 2, for example, the fill is at x+2, y+2 with size w-4 by h-4.
     */
    private void drawFramedRect(int[] params, int offset, int flag) {
        int layer = 0;
        
        for (int count = this.borderColors2.length; layer < count; ++layer) {
            params[0] += layer;
            params[1] += layer;
            params[2] -= layer << 1;
            params[3] -= layer << 1;
            this.fillRect(params[0], params[1], params[2], params[3],
                    this.borderColors2[0][layer]);
            
            params[0] -= layer;
            params[1] -= layer;
            params[2] += layer << 1;
            params[3] += layer << 1;
        }
        
    }
    
    public final void drawRect(int x, int y, int w, int h, int color) {
        game.graphics.setColor(color);
        game.graphics.drawRect(x, y, w, h);
    }
    
    public final void drawText(String s, int x, int y, int color, int anchor) {
        game.graphics.setColor(color);
        game.graphics.drawString(s, x, y, anchor);
    }
    
    /**
     * Moves the -1 hole at start rightward, swapping it with each following id, until the next
     * slot is -1 or the end is reached. For example, [5,-1,8,9,-1] from start 1 becomes
     * [5,8,9,-1,-1].
     */
    private static void shiftLeft(int[] arr, int start) {
        for (int j = start; j < arr.length; ++j) {
            if (j >= arr.length - 1) {
                break;
            }
            if (arr[j + 1] == -1) {
                break;
            }
            
            if (arr[j] == -1) {
                if (j < arr.length - 1) {
                    arr[j] = arr[j + 1];
                    arr[j + 1] = -1;
                } else {
                    arr[j] = -1;
                }
            }
        }
    }
    
    /**
     * Draws four copies offset one pixel diagonally in a fixed outline colour, then the white text
     * on top, so the outline shows around the glyphs.
     */
    public final void drawShadowedText(String s, int x, int y, int anchor) {
        drawText(s, x - 1, y + 1, 16725044, anchor);
        drawText(s, x - 1, y - 1, 16725044, anchor);
        drawText(s, x + 1, y + 1, 16725044, anchor);
        drawText(s, x + 1, y - 1, 16725044, anchor);
        drawText(s, x, y, 16777215, anchor);
    }
    
    public final void drawOutlinedText(String s, int x, int y, int anchor,
            int textColor, int shadowColor) {
        drawText(s, x - 1, y + 1, shadowColor, anchor);
        drawText(s, x - 1, y - 1, shadowColor, anchor);
        drawText(s, x + 1, y + 1, shadowColor, anchor);
        drawText(s, x + 1, y - 1, shadowColor, anchor);
        drawText(s, x, y, textColor, anchor);
    }
    
    /**
     * Index 0 draws only the left label and 1 only the right; any other value draws both. Anchors
     * 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT.
     */
    public final void drawButtons(int index) {
        if (index == 0) {
            drawShadowedText(this.buttonLabels2[0], 4, this.bottomY, 36);
        } else if (index == 1) {
            drawShadowedText(this.buttonLabels2[1], 316, this.bottomY, 40);
        } else {
            drawShadowedText(this.buttonLabels2[0], 4, this.bottomY, 36);
            drawShadowedText(this.buttonLabels2[1], 316, this.bottomY, 40);
        }
        
    }
    
    /**
     * Needs at least 3 backgroundColors, 5 borderColors and 6 categoryNames. The selected tab is
     * drawn only while state is 2 or less, one pixel taller and higher. Tab i spans x = 4 + 52i,
     * so tab 2 starts at 108 and centres its label at 134.
     */
    private void drawRows(int selected, int state) {
        int i;
        for (i = 0; i < this.backgroundColors.length; ++i) {
            this.fillRect(i, i, 320 - (i << 1), 240 - (i << 1),
                    this.backgroundColors[i]);
        }
        
        if (selected != -1) {
            for (i = 0; i < 6; ++i) {
                if (i == selected && state <= 2) {
                    this.fillRect(4 + i * 52, 3, 52, 26,
                            this.borderColors[1]);
                    this.fillRect(4 + i * 52 + 1, 4, 50, 24,
                            this.borderColors[2]);
                    this.fillRect(4 + i * 52 + 2, 5, 48, 22,
                            this.borderColors[3]);
                    this.fillRect(4 + i * 52 + 3, 6, 46, 20,
                            this.borderColors[4]);
                    this.drawText(this.categoryNames[i], 4 + i * 52 + 26,
                            26, 16777215, 33);
                } else {
                    this.fillRect(4 + i * 52, 4, 52, 24,
                            this.backgroundColors[0]);
                    this.fillRect(4 + i * 52 + 1, 5, 50, 22,
                            this.backgroundColors[1]);
                    this.fillRect(4 + i * 52 + 2, 6, 48, 20,
                            this.backgroundColors[2]);
                    this.fillRect(4 + i * 52 + 3, 7, 46, 18,
                            this.borderColors[0]);
                    this.drawText(this.categoryNames[i], 4 + i * 52 + 26,
                            26, 16777215, 33);
                }
            }
        }
    }
    
    /**
     * Four 78-pixel tabs from x 4; the selected one, while state is 2 or less, uses panelColors 3
     * to 5 instead of 0 to 2. Labels are centred at 4 + 78i + 39.
     */
    private void drawTabs(int selected, int state) {
        int i = 0;
        for (i = 0; i < 4; ++i) {
            if (i == selected && state <= 2) {
                this.fillRect(i * 78 + 4, 30, 78, 24, this.panelColors[3]);
                this.fillRect(i * 78 + 5, 31, 76, 22, this.panelColors[4]);
                this.fillRect(i * 78 + 6, 32, 74, 20, this.panelColors[5]);
                this.drawText(this.menuItems[i], i * 78 + 43, 50,
                        16777215, 33);
            } else {
                this.fillRect(i * 78 + 4, 30, 78, 24, this.panelColors[0]);
                this.fillRect(i * 78 + 5, 31, 76, 22, this.panelColors[1]);
                this.fillRect(i * 78 + 6, 32, 74, 20, this.panelColors[2]);
                this.drawText(this.menuItems[i], i * 78 + 43, 50,
                        16777215, 33);
            }
        }
        
    }
    
    /**
     * For index below 11, draws a 50-pixel framed box centred on x 160 behind the image; the image
     * is then drawn top-centred at 160, 10.
     */
    private void drawPanel(int index) {
        int i;
        for (i = 0; i < this.backgroundColors.length; ++i) {
            this.fillRect(i, i, 320 - (i << 1), 240 - (i << 1),
                    this.backgroundColors[i]);
        }
        
        if (index < 11) {
            this.fillRect(135, 6, 50, 26, this.borderColors[1]);
            this.fillRect(136, 7, 48, 24, this.borderColors[2]);
            this.fillRect(137, 8, 46, 22, this.borderColors[3]);
            this.fillRect(138, 9, 44, 20, this.borderColors[4]);
        }
        
        this.game.drawSprite(this.effectImages[index], 160, 10, 17, 0, 0);
    }
    
    /**
     * Ceiling of length over characters per line. For example, 25 characters at width 100 with
     * charWidth 10 gives 10 per line and 3 lines.
     */
    private int countLines(String text, int width) {
        int charsPerLine = width / this.charWidth;
        int countb = 0;
        int lrms_count;
        if (text.length() % charsPerLine == 0) {
            lrms_count = text.length() / charsPerLine;
        } else {
            lrms_count = (text.length() / charsPerLine) + 1;
        }
        
        return lrms_count;
    }
    
    /**
     * Reveals text a character at a time: only the first start characters are drawn, in rows of
     * width / charWidth characters placed at 20 + (lineHeight + 1) * i. For example, with 10 per
     * line and start 13, row 0 shows characters 0 to 9, row 1 shows 10 to 12, and drawing stops.
     */
    public final void drawWrappedText(Graphics g, String text, int x, int y,
            int width, int unused1, int lineLimit, int color,
            int unused2, int start) {
        g.setColor(color);
        int line_count = width / this.charWidth;
        for (int i = 0; i < lineLimit; i++) {
            // Last, partial row: draws up to start if start falls inside it, or the rest of the
            // text if start has passed the end.
            if (line_count * i + line_count > text.length()) {
                if (text.length() - line_count * i > 0) {
                    if (start < text.length()) {
                        if (line_count * i < start) {
                            g.drawSubstring(
                                    text,
                                    line_count * i,
                                    start - (line_count * i),
                                    x,
                                    (20 + (this.lineHeight + 1) * i), 0);
                        }
                        
                    } else {
                        g.drawSubstring(text, line_count * i, text.length()
                                - (line_count * i), x, 20
                                + (this.lineHeight + 1) * i, 0);
                    }
                    
                }
                
                break;
            }
            
            // start falls inside this full row: draws the revealed part, if any, and stops.
            if (start < text.length()) {
                if (line_count > start - line_count * i) {
                    if (start - line_count * i > 0) {
                        g.drawSubstring(text, line_count * i, start - line_count
                                * i, x, 20 + (this.lineHeight + 1) * i, 0);
                    }
                    
                    break;
                }
            }
            
            g.drawSubstring(text, line_count * i, line_count, x, 20
                    + (this.lineHeight + 1) * i, 0);
            
        }
    }
    
    /**
     * Scrolls by skipping skipLines rows, then draws up to lineLimit rows from y. For example, 25
     * characters at 10 per line with skipLines 1 draws characters 10 to 19 and then the final 5.
     */
    public final void drawWrappedTextFrom(Graphics g, String text, int x,
            int y, int width, int skipLines, int lineLimit, int color,
            int anchor) {
        g.setColor(color);
        int line_count = width / this.charWidth;
        
        for (int i = 0; i < lineLimit; i++) {
            if (line_count * (i + skipLines) + line_count > text.length()) {
                if (text.length() - line_count * (i + skipLines) > 0) {
                    g.drawSubstring(text, line_count * (i + skipLines),
                            text.length() - (line_count * (i + skipLines)), x, y
                                    + (this.lineHeight + 1) * i, anchor);
                }
                break;
            }
            g.drawSubstring(text, line_count * (i + skipLines), line_count, x,
                    y + (this.lineHeight + 1) * i, anchor);
            
        }
        
    }
    
    /**
     * Draws a number digit by digit, clipping each digit out of a strip
     * image that holds the digits 0 to 9 side by side.
     */
    private void drawNumber(Graphics graphics, int number, int x, int y,
            int spacing, int digitHeight, Image numberImage) {
        // The first loop counts digits into currentStage, capped at seven; for 345 the power grows
        // to 10, then 100, then 1000, giving 3.
        this.currentStage = 1;
        this.currentChapter = 1;
        
        int digit;
        for (int i = 0; i < 6; ++i) {
            this.currentChapter = this.currentChapter * 10;
            if (number < this.currentChapter) {
                break;
            }
            ++this.currentStage;
        }
        
        // For each digit, divisor is 10 to the power of the digits to its right. The modulus
        // removes the digits already drawn, so 345 yields 3, then 45/10 = 4, then 5.
        for (digit = 0; digit < this.currentStage; ++digit) {
            int divisor = 1;
            int exponent = this.currentStage - digit - 1;
            if (exponent == 0) {
                divisor = 1;
            } else {
                for (int k = 0; k < exponent; ++k) {
                    divisor *= 10;
                }
            }
            number = number % pow10(10, this.currentStage - digit);
            
            // Clips to one spacing-wide cell and shifts the strip left by spacing times the digit,
            // so only that digit's glyph shows; cells are spacing + 1 apart.
            graphics.setClip(x + (spacing + 1) * digit, y, spacing, digitHeight);
            if (this.currentStage - 1 == 0) {
                graphics.drawImage(numberImage, 0 - spacing * number + x
                        + (spacing + 1) * digit, y, 0);
            } else {
                graphics.drawImage(numberImage, 0 - spacing
                        * (number % divisor == 0 ? number / divisor : number / divisor) + x
                        + (spacing + 1) * digit, y, 0);
            }
        }
        
        // Restores the full 320 by 240 clip so later drawing is not cut to the last digit cell.
        graphics.setClip(0, 0, 320, 240);
    }
    
    /**
     * Any exception from saving is caught and printed, so a failed save never reaches the caller.
     */
    public final void saveState() {
        try {
            this.game.saveGame();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Multiplies 10 exp times; an exp of zero or below returns 1.
     */
    private static int pow10(int base, int exp) {
        int result = 1;
        
        if (exp == 0) {
            return 1;
        } else if (exp >= 1) {
            for (int i = 0; i < exp; ++i) {
                result *= 10;
            }
            return result;
        } else {
            return result;
        }
    }
    
    public final void reset() {
        this.bonusCounter = 0;
        this.screenState = -1;
        this.loadResources();
        // Next levels 1 to 16 send both level fields to 0; any other value sends both to 19.
        if (this.game.nextLevel >= 1 && this.game.nextLevel <= 16) {
            this.game.level = 0;
            this.game.nextLevel = 0;
        } else {
            this.game.level = 19;
            this.game.nextLevel = 19;
        }
        
        this.game.levelMap.grid = null;
        this.activeEffects = null;
        this.initTable();
    }
    
    /**
     * Ids below 41 fill the first empty slot unless already listed. Because holes are packed at
     * the end, stopping at the first -1 still checks every real id; a full list adds nothing.
     */
    public final void addEffect(int index) {
        if (index < 41) {
            for (int i = 0; i < this.activeEffects.length; ++i) {
                if (this.activeEffects[i] == index) {
                    break;
                }
                
                if (this.activeEffects[i] == -1) {
                    this.activeEffects[i] = index;
                    break;
                }
            }
        }
        
        // Ids 7 to 27 with nothing in slot 1 switch the game to state 3 and screen 14, with every
        // timer cleared and pendingAction set to 11.
        if (index >= 7 && index <= 27 && this.equippedIds[1] == -1) {
            this.game.gameState = 3;
            this.screenState = 14;
            this.elapsedTime = 0;
            this.actionTimer = 0;
            this.frameTick = 0;
            this.pendingAction = 11;
        }
    }
    
    /**
     * Unlike applyCost, this does no pruning, and a negative amount simply subtracts.
     */
    public final void addResource(int index, int amount) {
        this.game.levelMap.resources[index] += amount;
    }
    
    public final void updateBonus() {
        if (this.equippedIds[1] > 0) {
            // Equipped ids 1 to 6 would give a negative index here, so slot 1 must hold -1, 0 or
            // an id from 7 to 27.
            this.game.levelMap.shift = this.levelThresholds[this.equippedIds[1] - 7];
        } else {
            this.game.levelMap.shift = 0;
        }
        
    }
}
