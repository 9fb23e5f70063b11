/*
 * Draws every screen and pop-up of the game's interface onto a 320 by 240 canvas. paint switches
 * on screenState, and most branches switch again on mapHeight to choose an overlay, a confirm box
 * or a highlighted sub-mode, so the same mapHeight value means different things on different
 * screens. The class keeps the layout arrays and text tables for menus, shop, inventory, skills,
 * dialogue, loading and the HUD. It reads live values such as stats, gold, cooldowns and special
 * power from game.levelMap and game.stage. Drawing goes through game.drawSprite,
 * game.drawRegionSprite and helpers such as drawText, drawLayeredBox, drawGraphic, drawNumber and
 * drawButtons, while animationFrame, animFrame and frameCounter drive blinking and timed text.
 * paint range-checks only a few of the indices it uses, so selectedIndex, scrollOffset, cameraX
 * and the rest must already be in range when it runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero {
	/**
	 * Supplies the sprite drawing calls and the level, record and stage data that paint reads
	 * every frame.
	 */
	GameCanvas game;
	private Camera camera;
	/**
	 * Layout arrays read by name in paint: buttonColors anchors every pop-up box, and panelColors,
	 * cursorColors, barColors, infoColors, shadowColors, borderColors, menuColors and stripColors
	 * place the list, shop, grid and menu screens.
	 */
	private Palette cells;
	/**
	 * Read by fixed slots, for example 10 as the backing tile under every icon cell and 2 as the
	 * segment repeated five times along the dialogue box.
	 */
	Image[] sprites;// 图片数组
	private Image[] bgImages;
	private Image[] effectImages;
	private Image[] buttonImages;
	private Image[] skillImages;
	private Image[] cursorImages;
	private Image[] blockImages;
	/**
	 * Each pair is passed to drawNumber together with blockImages of the same index, so
	 * gridSizes[n] and blockImages[n] must stay matched; row 5 is not read by paint.
	 */
	private int[][] gridSizes = { { 9, 9 }, { 8, 9 }, { 8, 8 }, { 7, 10 },
			{ 5, 7 }, { 7, 7 } };
	/**
	 * Chooses the branch of paint; -1 draws a progress bar from bonusCounter and -2 a centred
	 * image on a filled background.
	 */
	int screenState;
	Image[] backgroundImages;
	private int faceIndex;
	int selectedIndex;// 选项框的编号
	int[] buyCounts;
	int[] itemIds;// 物品ID索引
	int[] choiceIds = { 0, 1, 2 };
	int[] itemIds2 = { 4, 5, 6, 7, 24, 8, 25, 9, 10, 26, 11, 12, 13, 27, 14,
			15, 16, 17, 18, 19, 20, 21, 22, 23, 29,
			30, 31, 32, 33, 34, 35, 37, 38,
			39, 40, };
	int[] currentPrices;// 物品的当前价格数组
	int[] costs = { 20, 20, 10 };
	/**
	 * Read in paint as prices[id - 4] for an inventory item id, so item 4 costs prices[0] = 30000;
	 * the pending-action buy boxes also show the fixed entries 1 and 7.
	 */
	int[] prices = { 30000, 50000, 80000, 100, 20000, 500, 40000, 1000, 1500,
			60000, 2000, 2500, 4000, 80000,
			6000, 8000, 10000, 15000, 20000, 30000, 40000, 50000, 60000,
			90000, 200, 100, 100, 300, 600,
			400, 800, 2000, 3000, 1500, 4000 };// 物品的基础价格
	/**
	 * Quantity shown between the two arrows in the inventory quantity box.
	 */
	private int bonusCount;
	/**
	 * Pending coin amount: the shop header shows hitTimes[42] minus goldCoins, and the inventory
	 * and menu boxes print it as is.
	 */
	private int goldCoins;
	int[] activeEffects;
	private int equipKind;
	int[] equippedIds;// 玩家的装备物品信息
	/**
	 * Scratch value in the inventory grid: first the flat slot index, then the item id found
	 * there, or -1 when the slot lies past the end of activeEffects.
	 */
	private int comboCount = 0;
	int scrollOffset;
	/**
	 * Base values printed for the four hero stat rows, before the bonus from equipCounts[4] is
	 * added.
	 */
	int[] levelBonus = {	
			0,
			0,
			0,
			0 };
	int deathCount;
	int pendingAction;
	int[] configValues = { 9, 125, 302, 68, 11052187, 3947067, };// 0,1为x,y坐标
																// 2,3为宽高
																// 4为边框颜色
																// 5为框内颜色
	private short[][] frameData;
	Image[] dioImages;
	private int pageIndex;
	int cellRow;
	/**
	 * While false, screen 3 draws the story box; once true that screen draws nothing.
	 */
	private boolean done = false;
	/**
	 * Baseline for the footer label on screen 4.
	 */
	private int bottomY = 236;

	/**
	 * Remaining points: index 4 is printed on the hero screen, indices 0 to 3 per heroIndex on the
	 * weapon screen.
	 */
	int[] counters = { 0, 0, 0, 0, 0,};
	/**
	 * Rows 0 to 3 belong to each heroIndex on the weapon screen and row 4 to the hero screen; each
	 * row holds four stat counters.
	 */
	int[][] equipCounts = {
			{ 0, 0, 0, 0 },
			{ 0, 0, 0, 0 },
			{ 0, 0, 0, 0 },
			{ 0, 0, 0, 0 },
			{ 0, 0, 0, 0 } };
	
	/**
	 * Divisors for the weapon screen: a count at or above shopSizes[i] prints its whole multiples
	 * as a bonus.
	 */
	private int[] shopSizes = { 2, 5, 10, 5 };
	/**
	 * Divisors for hero stats 2 and 3; for stats 0 and 1 the value 1 only gates the bonus, which
	 * is then three per point.
	 */
	private int[] shopTiers = { 1, 1, 2, 2 };
	int pageCol;
	int pageCount;
	private int listOffset;
	private String[][] helpText;
	/**
	 * Index 0 is appended to equipped items and index 1 to items not yet bought.
	 */
	private String[] equipStatus = { "(已装备)", "(未购买)" };
	private String[] statLabels = { "血: ", "技: ", "攻: ", "防: " };

	private String[] bonusLabels ;
	private String[] menuItems;
	private String[] cellLabels2;
	private String[] itemNames;
	private String[] dialogLines2;
	private String[] hintTexts;
	private String[] buttonLabels;
	private String[] buttonLabels2;
	String[] endingTexts;
	private String[] bodyTexts;
	private String[] introTexts;
	int messageIndex;
	String[][] dialogLines;
	String[][] cellLabels;

	private String[] actionLabels;
	String[] itemTitles;
	private String[] armorNames;
	private String[] bonusValues;
	private String[] equipLabels;
	private String[] questTexts;
	private String[] errorTexts;
	private String[][] levelNames;
	private String[] descriptions;
	private String[] creditTexts;
	private String[] chapterTitles;
	String caption;
	private String[] infoTexts;
	private int lineHeight;
	int health;
	private int animFrame;
	short animFrame2;
	private int chapterIndex;
	private int[] chapterPos;
	private int spriteBase;
	private int frameCounter;
	private int critChance;
	private int bonusCounter;
	int mapWidth;
	int mapHeight;
	int cameraX;
	int animTick;
	byte animationFrame;
	private byte heroIndex;
	byte columnIndex;
	int[] colorCodes;
	private int[] enemyX;// 血条
	private int[] enemyY;// 技力条
	private int[] animOffsets;
	private int[] bulletX;
	private int[] barColors;
	int bossPhase;
	private int[] boxRect;
	private int[] listRect;
	private int[] headRect;
	private int[] textPos;
	private int[] dialogueTable;
	private int[] buttonRect;
	private int[] enemyHp;
	private int[] enemyAttack;
	private int[] effectParams;
	private int[] backgroundColors;
	/**
	 * Per-entry counts for the item list; an entry is listed only when its value is above 0, and
	 * that value also indexes hintTexts.
	 */
	int[] inventorySlots;
	/**
	 * For each task, its requirement ids: below 100 an item id drawn from projectilePool.cells,
	 * 100 and above an enemy requirement drawn from effectFrames[id - 105].
	 */
	int[][] costTargets;
	private int rowIndex;
	/**
	 * Target amount for each requirement, parallel to costTargets.
	 */
	private int[][] costAmounts;
	int buyCount;
	/**
	 * One row per listed entry on screen 4; [0] chooses the confirmation text and [1] equal to 1
	 * chooses the first price label.
	 */
	short[][] cellData;
	int frameTimer;
	private String[] confirmTexts;
	private String[][] infoTable;
	private String[] endingMessages;
	private int[] comboTimers;
	private int[] boxColors;

	/**
	 * Each call redraws the whole current screen from field state and changes no game state; the
	 * only value it writes is the scratch fields comboCount and rowIndex.
	 */
	public final void paint(Graphics graphics) {
		switch (screenState) {
		case 25:
			// Chapter select: background, the fixed heading chapterTitles[4] and the current
			// chapter title under it.
			game.drawSprite(sprites[0], 0, 0, 0, 0, 0);
			drawText(chapterTitles[4], 160, 13, colorCodes[1],
					17);
			drawText(chapterTitles[chapterIndex], 160, 43,
					colorCodes[1], 17);
			// chapterPos holds x,y pairs, so chapter 2 reads indices 4 and 5; the button blinks by
			// drawing only while animationFrame is below 2, and is skipped until buttonImages is
			// loaded.
			if (animationFrame < 2 && buttonImages != null) {
				game.drawSprite(buttonImages[chapterIndex],
						chapterPos[chapterIndex << 1],
						this.chapterPos[(chapterIndex << 1) + 1], 0, 0, 0);
			}
			// mapHeight 2 asks for the previous stage to be opened first, 3 and 4 share the
			// message about the stages below, and other values draw no box.
			switch (mapHeight) {
			case 2:
				drawLayeredBox(cells.buttonColors, -80, 2, 7);
				drawText("需要开启上一关卡", 160,
						cells.buttonColors[1] - 50, colorCodes[8],
						17);
				break;
			case 3:
			case 4:
				drawLayeredBox(cells.buttonColors, -80, 2, 7);
				drawText("需要开启下面的关卡", 160,
						cells.buttonColors[1] - 50, colorCodes[8],
						17);
				break;
			}
			drawButtons(2);
			break;

		case 24:
			// Clears the whole 320 by 240 area before the sound question; the yes and no labels
			// sit at the two bottom corners.
			fillRect(0, 0, 320, 240, 0);
			drawText("是否打开声音", 160, 120, 9795096, 17);
			drawText("是", 10, 218, 9795096, 17);
			drawText("否", 310, 218, 9795096, 17);
			break;

		case 22:
			// Modes 0 and 1 print one short centred label, while 2 to 6 wrap buttonLabels[3 +
			// mapHeight] through drawGraphic, so mode 4 reads buttonLabels[7].
			switch (mapHeight) {
			case 0:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawText(this.buttonLabels[3], 160, cells.buttonColors[1] - 40,
						colorCodes[8], 17);
				break;
			case 1:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawText(this.buttonLabels[4], 160, cells.buttonColors[1] - 40,
						colorCodes[8], 17);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawGraphic(graphics, this.buttonLabels[3 + mapHeight],
						cells.buttonColors[0] + 5, cells.buttonColors[1] - 50,
						cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
				break;
			}
			break;

		case 21:
			// A negative mapHeight is dialogue mode: a two-colour frame from configValues, five
			// border segments 60 pixels apart, the speaker image dioImages[pageCount + 1] and the
			// text dialogLines[pageCount][pageCol].
			if (mapHeight < 0) {
				drawRect(configValues[0], configValues[1], configValues[2],
						configValues[3], configValues[4]);
				drawRect(configValues[0] + 1, configValues[1] + 1,
						configValues[2] - 2, configValues[3] - 2,
						configValues[5]);
				for (int i = 0; i < 5; i++) {
					game.drawSprite(sprites[2], configValues[0],
							configValues[1], 0, 2 + i * 60, 2);
				}
				// 画diao图
				game.drawSprite(dioImages[pageCount + 1],
						configValues[0], configValues[1], 40,
						configValues[2] - 4, 4);
				// 绘制文本信息
				drawGraphic(
						graphics,
						dialogLines[pageCount][pageCol],
						configValues[0] + 4, configValues[1] + 4,
						configValues[2] - 8, this.animFrame, 3,
						colorCodes[7], 0);
				drawNameplate(5, 160, 238);
			}
			break;

		case 20:
			// Hero stat screen: the row list animates only in mode 0 and is drawn still in the
			// other modes.
			if (mapHeight == 0) {
				drawRows(0, animationFrame);
			} else {
				this.drawRows(0, 0);
			}
			drawLayeredBox(headRect, 0, 5, 7);
			game.drawSprite(dioImages[0], headRect[0], headRect[1],
					0, 3, 3);
			// The level is stats[9] of the hero held in levelMap.cells[0][0].
			drawText("等级: " + game.levelMap.cells[0][0].stats[9], headRect[0] + 4, headRect[1]
					+ headRect[3] + 5, colorCodes[2], 0);
			// In mode 1 a two-tone highlight sits behind row cameraX, each row dialogueTable[1]
			// pixels below dialogueTable[3].
			if (mapHeight == 1) {
				fillRect(137, dialogueTable[3] + dialogueTable[1]
						* cameraX - 1, 65, 24, comboTimers[0]);
				fillRect(138, dialogueTable[3] + dialogueTable[1]
						* cameraX, 63, 22, comboTimers[1]);
			}
			// Each stat shows levelBonus plus a bonus from equipCounts[4][i]. Stats 0 and 1 add
			// three per point and stats 2 and 3 add one per shopTiers[i] (2) points, so with
			// levelBonus 0 a count of 4 shows 12 for stat 0 and 2 for stat 2. Below the tier only
			// levelBonus is shown, which gives the same result for counts 0 and 1.
			for (int i = 0; i < 4; i++) {
				// 绘制形象信息
				if (this.equipCounts[4][i] >= shopTiers[i]) {
					
					if(i>1)
					drawText(statLabels[i] + (levelBonus[i] + this.equipCounts[4][i] / shopTiers[i]), dialogueTable[2], dialogueTable[3] + dialogueTable[1] * i, colorCodes[2], 0);
					else
					drawText(statLabels[i] + (levelBonus[i] + this.equipCounts[4][i] * 3), dialogueTable[2], dialogueTable[3] + dialogueTable[1] * i, colorCodes[2], 0);	
					

				}else{
				drawText(statLabels[i]+levelBonus[i] , dialogueTable[2], dialogueTable[3] + dialogueTable[1]* i, colorCodes[2], 0);
				}
				// Counter box with the number centred at 242 and the left and right arrows at 210
				// and 260.
				fillRect(228, dialogueTable[3] + dialogueTable[1] * i, 28, 20, comboTimers[1]);
				drawText(this.equipCounts[4][i] + "", 242, dialogueTable[3] + dialogueTable[1]* i, colorCodes[8], 17);
				game.drawSprite(bgImages[2], 210, dialogueTable[3] + dialogueTable[1] * i, 0, 0, 3);
				game.drawSprite(bgImages[3], 260, dialogueTable[3] + dialogueTable[1] * i, 0, 0, 3);

			}
			drawText("当前血量： " + game.levelMap.cells[0][0].stats[5], textPos[0],
					textPos[1], colorCodes[2], 0);
			drawText("当前技力： " + game.levelMap.cells[0][0].stats[7], textPos[0],
					textPos[1] + dialogueTable[1], colorCodes[2], 0);
			// Experience is helpText[4] over costs[4] from levelMap; the weapon screen reads the
			// same pair at heroIndex.
			drawText("升级所需经验： " + game.levelMap.helpText[4]
					+ "/"
					+ game.levelMap.costs[4], textPos[0], textPos[1]
					+ (dialogueTable[1] << 1), colorCodes[2], 0);
			drawText("剩余点数： " + counters[4], 200, textPos[1],
					colorCodes[10], 0);
			// Gold is hitTimes[42], the same slot the shop header subtracts goldCoins from.
			drawText("金币: " + game.levelMap.hitTimes[42], 200, textPos[1]
					+ dialogueTable[1], colorCodes[2], 0);
			// levelNames[0] holds one caption per stat row, chosen by cameraX.
			drawText(levelNames[0][cameraX], 160, 238,
					colorCodes[8], 33);
			if (mapHeight == 2) {
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawText("属性点加到主角属性中", 160, cells.buttonColors[1]
						- 30, colorCodes[8], 17);
			}
			drawButtons(2);
			break;

		case 17:
			// Three volume bars, each 10 pixels taller than the last, all ending at y 154; bars
			// with an index below mapWidth take the first colour, so mapWidth 2 lights the first
			// two.
			drawPanel(14);
			drawText("音量设置", 160, 88, 16777215, 17);
			for (int i = 0; i < 3; i++) {
				if (mapWidth > i) {
					fillRect(144 + i * 22, 143 - i * 10, 8, 11 + i * 10, 13072699);
				} else {
					fillRect(144 + i * 22, 143 - i * 10, 8, 11 + i * 10, 16643662);
				}
			}
			drawButtons(2);
			break;

		case 16:
			// Help pages: helpText[listOffset] is one page, drawn one line per entry lineHeight +
			// 1 apart. The left arrow hides on the first page and the right arrow on the last, and
			// the footer counts from 1, so listOffset 1 of 5 pages prints 2/5.
			drawPanel(15);
			for (int i = 0; i < helpText[listOffset].length; i++) {
				drawText(helpText[listOffset][i], 40, 50 + i * (lineHeight + 1), 16777215, 0);
			}
			if (listOffset > 0) {
				game.drawSprite(bgImages[0], 2, 99, 0, 0, 0);
			}
			if (listOffset < helpText.length - 1) {
				game.drawSprite(bgImages[1], 302, 99, 0, 0, 0);
			}
			drawText((listOffset + 1) + "/" + helpText.length, 160, 236, 16777215, 33);
			drawButtons(1);
			break;

		case 15:
			drawPanel(16);
			// Same line spacing as the help pages, without paging or arrows.
			for (int i = 0; i < aboutTexts.length; i++) {
				drawText(aboutTexts[i], 40, 50 + i * (lineHeight + 1), 16777215, 0);
			}
			drawButtons(1);
			break;

		case 14:
			// Values 15, 12 to 14, 1 and 3 clear the screen for a full-screen message; the others
			// draw a box over the current picture. Values 4 and 8 are buy prompts with the fixed
			// prices prices[1] and prices[7], and any unlisted value draws nothing.
			switch (pendingAction) {
			case 15:
				fillRect(0, 0, 320, 240, 0);
				drawGraphic(graphics, actionLabels[3], cells.buttonColors[0] + 5,
						cells.buttonColors[1] - 55, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
				break;
			case 12:
			case 13:
				fillRect(0, 0, 320, 240, 0);
				drawText(actionLabels[1], 160, 120,
						colorCodes[8], 17);
				break;
			case 14:
				fillRect(0, 0, 320, 240, 0);
				drawText(actionLabels[2], 160, 120,
						colorCodes[8], 17);
				break;
			case 1:
			case 3:
				fillRect(0, 0, 320, 240, 0);
				// questTexts is indexed by pendingAction itself here and in the cases below, so it
				// must reach index 9.
				drawText(questTexts[pendingAction], 160, 120, colorCodes[8],17);
				break;
			case 10:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawText(questTexts[0], 160,
						cells.buttonColors[1] - 30, colorCodes[8],
						17);
				break;
			case 16:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawGraphic(graphics, "得到军事布防图和武藏军刀一把",
						cells.buttonColors[0] + 5, cells.buttonColors[1]
								- 30, cells.buttonColors[2] - 10, 0,
						2, colorCodes[8], 20);
				break;
			case 6:
			case 5:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawGraphic(graphics, questTexts[pendingAction],
						cells.buttonColors[0] + 5,
						cells.buttonColors[1] - 55, cells.buttonColors[2] - 10,
						0, 2, colorCodes[8], 20);
				break;
			case 7:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawGraphic(graphics, questTexts[pendingAction],
						cells.buttonColors[0] + 5,
						cells.buttonColors[1] - 55, cells.buttonColors[2] - 10,
						0, 2, colorCodes[8], 20);
				break;
			case 4:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawText(questTexts[pendingAction] + prices[1], 160,
						cells.buttonColors[1] - 50, colorCodes[8], 17);
				// The buy and cancel labels sit against the left and right inner edges of the box.
				drawText("购买", cells.buttonColors[0] + 4,
						cells.buttonColors[1] - 20, colorCodes[8],
						20);
				drawText("取消", cells.buttonColors[0] + cells.buttonColors[2]
						- 4, cells.buttonColors[1] - 20,
						colorCodes[8], 24);
				break;
			case 8:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawText(questTexts[pendingAction]
						+ prices[7], 160,
						cells.buttonColors[1] - 50, colorCodes[8], 17);
				drawText("购买", cells.buttonColors[0] + 4,
						cells.buttonColors[1] - 20, colorCodes[8],
						20);
				drawText("取消", cells.buttonColors[0] + cells.buttonColors[2]
						- 4, cells.buttonColors[1] - 20,
						colorCodes[8], 24);
				break;
			case 2:
			case 9:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawGraphic(graphics, questTexts[pendingAction],
						cells.buttonColors[0] + 5,
						cells.buttonColors[1] - 30, cells.buttonColors[2] - 10,
						0, 2, colorCodes[8], 20);
				break;

			}
			break;

		case 13:
			// While frameCounter is below critChance the intro text is shown; after that the
			// screen switches to the loading bar driven by game.frameCounter.
			if (frameCounter < critChance) {
				fillRect(0, 0, 320, 240, 0);
				switch (mapHeight) {

				case 0:
				case 2:
				case 4:
					// Modes 0, 2 and 4 read introTexts[mapHeight / 2] (0, 1 and 2) from frame 3
					// on. The last argument, frameCounter / 2 - 1, is 0 at frame 3 and rises by
					// one every two frames. The skip hint is dropped from frame 290.
					if ((introTexts != null) && frameCounter > 2) {
						drawGraphic(graphics, introTexts[mapHeight == 0?0:mapHeight/2], 10, 20,
								300, 0, 25, 16777215, 0,
								(frameCounter / 2)-1);
						if (frameCounter < 290) {
							drawText("按5键跳过", 160, 235, colorCodes[6], 33);
						}
					}
					break;
				case 3:
					if (introTexts != null) {
						drawGraphic(graphics, introTexts[1], 10, 20, 300, 0, 20,
								16777215, 0);
					}
					drawText("按5键继续", 160, 235, colorCodes[6], 33);
					break;
				case 1:
					if (introTexts != null) {
						drawGraphic(graphics, introTexts[0], 10, 20, 300, 0, 20,
								16777215, 0);
					}
					drawText("按5键继续", 160, 235, colorCodes[6], 33);
					break;
				case 5:
					if (introTexts != null) {
						drawGraphic(graphics, introTexts[2], 10, 20, 300, 0, 20,
								16777215, 0);
					}
					drawText("按5键继续", 160, 235, colorCodes[6], 33);
					break;

				case 6:
					drawText(introTexts[3], 160,
							120, colorCodes[6], 33);
					break;

				default:
					break;
				}
				// Puts back a full-screen clip so that nothing drawn later in the frame is cut to
				// a smaller region.
				graphics.setClip(0, 0, 320, 240);
			} else {
				// Progress rises by four per game frame, so game.frameCounter 25 shows 100%.
				// Levels 17 and 18 show a fixed place name instead of the bodyTexts tip, and the
				// tip also waits until the frame count is above 1 and messageIndex is in range.
				drawLoadingBar(game.frameCounter << 2, 1);
				drawText("读取：" + (game.frameCounter << 2) + "%", 160, 160,
						colorCodes[6], 17);
				if(game.level==17)
				drawText("南京城中", 160, 140, colorCodes[6], 17);
				else if(game.level==18)
					drawText("到达第二层", 160, 140, colorCodes[6], 17);
				else 
				{
					if (game.frameCounter > 1 && bodyTexts != null
							&& messageIndex < bodyTexts.length) {
						drawGraphic(graphics, bodyTexts[messageIndex], 30, 60, 260, 0, 5,
								colorCodes[6], 0);
					}
				}
			}
			break;

		case 12:
			drawAnimation();
			break;

		case 11:
			// Four nested rectangles, each one pixel further in and two pixels narrower and
			// shorter, take backgroundColors[0] to [3] to form the frame.
			for (int i = 0; i < 4; i++) {
				fillRect(boxRect[0] + i, boxRect[1] + i, boxRect[2] - (i << 1),
						boxRect[3] - (i << 1), this.backgroundColors[i]);// 矩形x,y,width
																			// height
			}
			// listRect: [0] row count, [1] row spacing, [2] and [3] origin, [4] and [5] size, [6]
			// and [7] the two row colours. Row bossPhase takes [7] only while animationFrame is
			// below 3, so it blinks.
			for (int i = 0; i < this.listRect[0]; i++) {
				if (this.bossPhase == i && this.animationFrame < 3) {
					fillRect(this.listRect[2], this.listRect[3] + i
							* this.listRect[1], this.listRect[4],
							this.listRect[5], this.listRect[7]);
				} else {
					fillRect(this.listRect[2], this.listRect[3] + i
							* this.listRect[1], this.listRect[4],
							this.listRect[5], this.listRect[6]);
				}
				// Each row carries the label image effectImages[i + 5].
				game.drawSprite(effectImages[i + 5], 160, this.listRect[3]
						+ 4, 17, 0, i * this.listRect[1]);
			}
			drawButtons(2);
			break;

		case 10:
			if (mapHeight == 0) {
				drawRows(3, animationFrame);
			} else {
				this.drawRows(3, 0);
			}
			// Modes 2 and 3 show the task chosen by cameraX with its requirements, and mode 3 adds
			// the new-task box. Modes 0 and 1 show the item list, and mode 1 adds the selection
			// frame.
			switch (mapHeight) {
			case 2:
			case 3:
				drawText(this.itemNames[cameraX], 160, cells.panelColors[1], colorCodes[2],
						17);
				drawGraphic(graphics, this.dialogLines2[cameraX], 20,
						cells.panelColors[1] + 30, 280, 0, 4, colorCodes[8], 0);
				// Requirements sit in two columns 130 pixels apart and rows 27 pixels apart.
				// rowIndex works out to i / 2 (the i < 2 test gives the same 0), so entry 3 lands
				// in column 1, row 1.
				for (int i = 0; i < costTargets[cameraX].length; i++) {
					rowIndex = i < 2 ? 0 : i / 2;
					if(costTargets[cameraX][i] <100)
					{
					
					// Ids 35 and 36 share icon 30, and 34 or any id from 37 up uses icon 37; the
					// shop rows and the inventory grid choose icons the same way.
					if(costTargets[cameraX][i] >=35&&costTargets[cameraX][i] <=36)
						game.drawSprite(game.projectilePool.cells[30], 40 + (i % 2) * 130, cells.panelColors[1] + 60, 0, 1, 27 * rowIndex);
					else {
						if (costTargets[cameraX][i] <37&&costTargets[cameraX][i] !=34)
						game.drawSprite(game.projectilePool.cells[costTargets[cameraX][i]], 40 + (i % 2) * 130, cells.panelColors[1] + 60, 0, 1, 27 * rowIndex);
						else game.drawSprite(game.projectilePool.cells[37], 40 + (i % 2) * 130, cells.panelColors[1] + 60, 0, 1, 27 * rowIndex);
					}
					drawText(this.itemTitles[costTargets[cameraX][i]], 69
							+ (i % 2) * 130, cells.panelColors[1]
							+ 27 * rowIndex + 60, colorCodes[2], 0);
					// Progress is capped at the target: holding 7 of a required 5 prints 5/5.
					if (game.levelMap.hitTimes[costTargets[cameraX][i]] > costAmounts[cameraX][i]) {
						drawText(costAmounts[cameraX][i] + "/"
								+ costAmounts[cameraX][i], 120 + (i % 2)
								* 130, cells.panelColors[1] + 27
								* rowIndex + 60, colorCodes[2], 0);
					} else {
						drawText(
								game.levelMap.hitTimes[costTargets[cameraX][i]] + "/"
										+ costAmounts[cameraX][i], 120
										+ (i % 2) * 130,
								cells.panelColors[1] + 27 * rowIndex
										+ 60, colorCodes[2], 0);
					}
				}else//如果大于一百的情况下会用来画鬼子兵
				{
				

						// Enemy requirements map id 105 to effectFrames[0] and use buyCount as
						// progress, capped the same way.
						game.drawSprite(game.projectilePool.effectFrames[costTargets[cameraX][i]-105], 40 + (i % 2) * 130, cells.panelColors[1] + 60, 0, 1, 27 * rowIndex);
					
					drawText("鬼子兵", 69
							+ (i % 2) * 130, cells.panelColors[1]
							+ 27 * rowIndex + 60, colorCodes[2], 0);
					if (this.buyCount > costAmounts[cameraX][i]) {
						drawText(costAmounts[cameraX][i] + "/"
								+ costAmounts[cameraX][i], 120 + (i % 2)
								* 130, cells.panelColors[1] + 27
								* rowIndex + 60, colorCodes[2], 0);
					} else {
						drawText(
								this.buyCount + "/"
										+ costAmounts[cameraX][i], 120
										+ (i % 2) * 130,
								cells.panelColors[1] + 27 * rowIndex
										+ 60, colorCodes[2], 0);
					}
				}
				}
				if (mapHeight == 3) {
					drawLayeredBox(cells.buttonColors, -60, 2, 7);
					drawText("接到新任务", 160, cells.buttonColors[1] - 30,
							colorCodes[8], 17);
				}
				break;
			case 0:
			case 1:
				// The selection frame follows cameraX relative to the first visible row, 30 pixels
				// per row.
				if (mapHeight == 1) {
					drawRect(cells.panelColors[0]-2, cells.panelColors[1]+(cameraX-scrollOffset)*30-3,
							cells.panelColors[2],cells.panelColors[3]+2, cells.panelColors[4]);
					fillRect(cells.panelColors[0]-1, cells.panelColors[1]-2+(cameraX-scrollOffset)*30,
							cells.panelColors[2]-2,cells.panelColors[3], cells.panelColors[5]);
				}
				// Six rows are shown from scrollOffset; rows past the end of inventorySlots or
				// with a count of 0 leave a gap rather than closing up.
				for (int i = 0; i < 6; i++) {
					if(scrollOffset+i <inventorySlots.length){
					if (this.inventorySlots[scrollOffset + i] > 0) {
						drawText(itemNames[scrollOffset + i], cells.panelColors[0] + 5, cells.panelColors[1]
								+ i * 30, colorCodes[2], 20);
						drawText(this.hintTexts[this.inventorySlots[scrollOffset + i]],
								cells.panelColors[0] + cells.panelColors[2] - 35, cells.panelColors[1] + i * 30, colorCodes[8], 24);
					}
					}
				}
				// Scroll track and markers; the moving marker steps 10 pixels per cameraX.
				fillRect(buttonRect[0], buttonRect[1], buttonRect[2],
						buttonRect[3], buttonRect[4]);
				// 画指针
				game.drawSprite(bgImages[11], buttonRect[5], buttonRect[6], 0, 0, 0);
				game.drawRegionSprite(bgImages[11], 0, 0, 9, 9, buttonRect[5], buttonRect[7], 0, 1, 0,0);
				game.drawSprite(bgImages[10], buttonRect[5], buttonRect[8]+cameraX*10, 0, 0, 2);
				break;
			}
			drawButtons(2);
			break;
		case 9:
			// Skill table: four rows 35 pixels apart, each with a title and four icons
			// skillImages[row * 4 + column].
			if (mapHeight == 0) {
				drawRows(2, animationFrame);
			} else {
				this.drawRows(2, 0);
			}
			// The row frame follows selectedIndex, 35 pixels per row.
			drawRect(cells.cursorColors[0] - 2, cells.cursorColors[1] + selectedIndex * 35 - 23,
					cells.cursorColors[2], cells.cursorColors[3] + 6, cells.panelColors[4]);
			fillRect(cells.cursorColors[0] - 1, cells.cursorColors[1] - 22 + selectedIndex * 35,
					cells.cursorColors[2] - 2,  cells.cursorColors[3] + 4,  cells.panelColors[5]);
			for (int i = 0; i < 4; i++) {
				drawText(itemTitles[3 + i], 56, cells.barColors[3] + i
						* 35, colorCodes[2], 36);
				for (int k = 0; k < 4; k++) {
					game.drawSprite(sprites[10], 140 + k * 30,
							cells.barColors[3], 0, 0, i * 35 - 20);
					game.drawSprite(skillImages[(i << 2) + k],
							140 + k * 30, cells.barColors[3] + i * 35, 0,
							1, -19);
				}
			}
			// The icon cursor shows in modes above 0 and blinks while animationFrame is below 2;
			// cameraX is its column.
			if (mapHeight > 0&&animationFrame<2) {
				game.drawSprite(sprites[11], 140 + cameraX * 30,
						cells.barColors[3]+ 35* selectedIndex, 0, -2, -22);
			}
			
			drawFramedRect(cells.infoColors, 0, 0);
			// The description uses the same row * 4 + column index, so row 2, column 1 reads
			// cellLabels2[9].
			drawGraphic(graphics, cellLabels2[(selectedIndex << 2) + cameraX],
					cells.infoColors[0] + 4, cells.infoColors[1] + 4, cells.infoColors[2] - 8, 0, 3,
					16777215, 20);
			drawButtons(2);
			break;

		case 8:
			// effectParams is read in triples of x, y and one more drawRegionSprite argument. The
			// triples starting at 0 and 3 use the 71 by 64 region of sprites[8], and every later
			// one a 10 by 10 region of sprites[9].
			drawLayeredBox(this.enemyAttack, 0, 5, 7);
			for (int i = 0; i < effectParams.length; i += 3) {
				if (i < 5)
					game.drawRegionSprite(sprites[8], 0, 0, 71, 64,
							effectParams[i], effectParams[i + 1], 0,
							effectParams[i + 2], 0, 0);
				else
					game
							.drawRegionSprite(sprites[9], 0, 0, 10,
									10, effectParams[i],
									effectParams[i + 1], 0, effectParams[i + 2],
									0, 0);

			}
			game.drawSprite(bgImages[5], 180, 95, 0, 0, 0);
			// Any mode other than 4 levels up the weapon in levelMap.cells[mapHeight + 40], and
			// mode 4 levels up the hero. stats[9] already holds the new level, so the old one is
			// printed as stats[9] - 1.
			if(mapHeight!=4){
				drawText("武器等级升级", 160, 50, 16643472, 17);
				drawText("等级: "
					+ (game.levelMap.cells[(mapHeight + 40)][0].stats[9] - 1),
					95, 91, 16643472, 0);// 当前等级
			drawText(" "
					+ game.levelMap.cells[(mapHeight + 40)][0].stats[9],
					191, 91, 16643472, 0);// 升级后等级
			drawText("得到20点属性点", 160, 131, 16643472, 17);
			}else
			{
				drawText("主角等级升级", 160, 50, 16643472, 17);
				drawText("等级: "
					+ (game.levelMap.cells[0][0].stats[9] - 1),
					95, 91, 16643472, 0);// 当前等级
			drawText( " "
					+ game.levelMap.cells[0][0].stats[9],
					191, 91, 16643472, 0);// 升级后等级
			drawText("得到10点属性点", 160, 131, 16643472, 17);
			}
			break;
		case 7:
			// Same dialogue box as screen 21, except that the five border segments are 44 pixels
			// apart.
			if (mapHeight < 0) {
				drawRect(configValues[0], configValues[1], configValues[2],
						configValues[3], configValues[4]);
				drawRect(configValues[0] + 1, configValues[1] + 1,
						configValues[2] - 2, configValues[3] - 2,
						configValues[5]);
				for (int i = 0; i < 5; i++) {
					game.drawSprite(sprites[2], configValues[0],
							configValues[1], 0, 2 + i * 44, 2);
				}
				// 画diao图
				game.drawSprite(dioImages[pageCount + 1],
						configValues[0], configValues[1], 40,
						configValues[2] - 4, 4);
				// 绘制文本信息
				drawGraphic(
						graphics,
						dialogLines[pageCount][pageCol],
						configValues[0] + 4, configValues[1] + 4,
						configValues[2] - 8, this.animFrame, 3,
						colorCodes[7], 0);
				drawNameplate(5, 160, 238);
			} else {
				drawPanel(4);
				game.drawSprite(bgImages[13], 215, 21, 0, 0, 0);
				// Gold shown is hitTimes[42] minus the pending goldCoins.
				drawNumber(graphics, game.levelMap.hitTimes[42] - goldCoins,225, 20, gridSizes[1][0], gridSizes[1][1],  blockImages[1]);// 画金币数量
				game.drawSprite(effectImages[0], cells.stripColors[0],
						cells.stripColors[1], 0, 0, 0);
				game.drawSprite(effectImages[1], cells.stripColors[2],
						cells.stripColors[1], 0, 0, 0);
				// cells.barColors: [0] visible rows, [1] row spacing, [2] and [3] row origin, then
				// x positions for name, price, arrows and count. Row i shows entry i +
				// scrollOffset of itemIds, currentPrices and buyCounts, so all three must reach
				// that index.
				for (int i = 0; i < cells.barColors[0]; i++) {
					if (i < itemIds.length) {
					game.drawSprite(sprites[10], cells.barColors[2], cells.barColors[3], 0, 0,
							cells.barColors[1] * i);// 画底板
					if(itemIds[i + scrollOffset] >=35 &&itemIds[i + scrollOffset] <= 36)
						game.drawSprite(game.projectilePool.cells[30], cells.barColors[2], cells.barColors[3], 0, 1, cells.barColors[1] * i+1);
					
					else {
						if(itemIds[i + scrollOffset] <37&&itemIds[i + scrollOffset] !=34)
							game.drawSprite(game.projectilePool.cells[itemIds[i + scrollOffset]], cells.barColors[2], cells.barColors[3], 0, 1, cells.barColors[1] * i+1);
							else game.drawSprite(game.projectilePool.cells[37], cells.barColors[2], cells.barColors[3], 0, 1, cells.barColors[1] * i+1);
					}
					drawText(itemTitles[itemIds[i + scrollOffset]],
							cells.barColors[4], cells.barColors[3] + cells.barColors[1] * i + 20,
							colorCodes[2], 36);

					drawNumber(graphics, currentPrices[i + scrollOffset],
							cells.barColors[5], cells.barColors[3] + cells.barColors[1] * i + 6,
							gridSizes[3][0], gridSizes[3][1], blockImages[3]);// 画价格
					game.drawSprite(bgImages[2], cells.barColors[6],
							cells.barColors[3] + cells.barColors[1] * i + 3, 0, 0, 0);// 画数量各的左箭头
					game.drawSprite(bgImages[3], cells.barColors[7],
							cells.barColors[3] + cells.barColors[1] * i + 3, 0, 0, 0);// 画数量各的右箭头
					drawNumber(graphics, buyCounts[i + scrollOffset],
							cells.barColors[8], cells.barColors[3] + cells.barColors[1] * i + 6,
							gridSizes[1][0], gridSizes[1][1], blockImages[1]);// 画获得数量
					}
				}
				// 画选项框
				if (this.animationFrame < 3) {
					drawRect(cells.cursorColors[0],
							cells.cursorColors[1] + (selectedIndex-this.scrollOffset)
									* cells.barColors[1], this.cells.cursorColors[2] + 20,
							cells.cursorColors[3], cells.cursorColors[4]);
					drawRect(cells.cursorColors[0] + 1,
							cells.cursorColors[1] + 1 + (selectedIndex-this.scrollOffset)
									* cells.barColors[1], this.cells.cursorColors[2] + 18,
							cells.cursorColors[3] - 2, this.cells.cursorColors[5]);
				}
				drawFramedRect(cells.infoColors, 0, 0);
				// 绘制帮助文本
				drawGraphic(graphics, this.armorNames[itemIds[selectedIndex]],
						cells.infoColors[0] + 4, cells.infoColors[1] + 4, cells.infoColors[2] - 8, 0, 3,
						colorCodes[8], 20);// 绘制物品属性描述
				// Modes 1 and 2 show actionLabels[0] and [1]; mode 3 wraps errorTexts[3].
				switch (mapHeight) {
				case 1:
				case 2:
					drawLayeredBox(cells.buttonColors, -60, 2, 7);
					drawText(this.actionLabels[mapHeight-1], 160, cells.buttonColors[1] - 50, colorCodes[8], 17);
					
					break;
				case 3:
					drawLayeredBox(cells.buttonColors, -60, 2, 7);
					drawGraphic(graphics, errorTexts[3], cells.buttonColors[0] + 5,
							cells.buttonColors[1] - 55, cells.buttonColors[2] - 10, 0,
							3, colorCodes[8], 20);
					break;
				}

				drawButtons(2);
			}
			break;

		case 6:
			// Dialogue mode again, with segments 60 pixels apart as on screen 21.
			if (mapHeight < 0) {
				drawRect(configValues[0], configValues[1], configValues[2],
						configValues[3], configValues[4]);
				drawRect(configValues[0] + 1, configValues[1] + 1,
						configValues[2] - 2, configValues[3] - 2,
						configValues[5]);
				for (int i = 0; i < 5; i++) {
					game.drawSprite(sprites[2], configValues[0],
							configValues[1], 0, 2 + i * 60, 2);
				}
				// 画diao图
				game.drawSprite(dioImages[pageCount + 1],
						configValues[0], configValues[1], 40,
						configValues[2] - 4, 4);
				// 绘制文本信息
				drawGraphic(
						graphics,
						dialogLines[pageCount][pageCol],
						configValues[0] + 4, configValues[1] + 4,
						configValues[2] - 8, this.animFrame, 3,
						colorCodes[7], 0);
				drawNameplate(5, 160, 238);
			} else {
				// Otherwise a framed menu box with a button label in each bottom corner. Mode 0
				// highlights row cameraX between two fixed entries and mode 1 highlights row
				// selectedIndex among four menuItems, both 25 pixels per row, with the bar two
				// pixels above the text.
				drawFramedRect(cells.shadowColors, 0, 0);
				switch (mapHeight) {
				case 0:
					drawText(this.descriptions[0], 160, cells.shadowColors[1]
							+ 10, colorCodes[8], 17);
					if (this.animationFrame < 3) {
						fillRect(110, cells.shadowColors[1] + 38 + cameraX * 25,
								100, listRect[5], listRect[7]);
					} else {
						fillRect(110, cells.shadowColors[1] + 38 + cameraX * 25,
								100, listRect[5], listRect[6]);
					}
					drawText(this.descriptions[5], 160, cells.shadowColors[1] + 40,
							colorCodes[8], 17);
					drawText(this.descriptions[6], 160, cells.shadowColors[1] + 65,
							colorCodes[8], 17);
					break;
				case 1:
					drawText(this.descriptions[1], 160, cells.shadowColors[1] + 10,
							colorCodes[8], 17);
					if (this.animationFrame < 3) {
						fillRect(110, cells.shadowColors[1] + 38 + selectedIndex * 25,
								100, listRect[5], listRect[7]);
					} else {
						fillRect(110, cells.shadowColors[1] + 38 + selectedIndex * 25,
								100, listRect[5], listRect[6]);
					}
					for (int i = 0; i < 4; i++) {
						drawText(this.menuItems[i], 160, cells.shadowColors[1] + 40+i*25,
								colorCodes[8], 17);
					}
					break;
				case 2:
					drawText(this.descriptions[2], 160, cells.shadowColors[1] + 10,
							colorCodes[8], 17);
					// Mode 2 prints goldCoins followed by the coin label.
					drawText(	goldCoins+"金币", 160, cells.shadowColors[1] + 40,
							colorCodes[8], 17);
					drawText(this.descriptions[4], 160, cells.shadowColors[1] + 65,
							colorCodes[8], 17);
					break;
					
				case 3:
					drawGraphic(graphics, this.descriptions[3], cells.shadowColors[0] + 5,
							cells.shadowColors[1] + 10, cells.shadowColors[2] - 10, 0,
							5, colorCodes[8], 20);
					break;
					
				case 4:
					drawGraphic(graphics, errorTexts[3], cells.shadowColors[0] + 5,
							cells.shadowColors[1] + 10, cells.shadowColors[2] - 10, 0,
							5, colorCodes[8], 20);
				break;
				case 5:
					drawGraphic(graphics, errorTexts[1], cells.shadowColors[0] + 5,
							cells.shadowColors[1] + 10, cells.shadowColors[2] - 10, 0,
							5, colorCodes[8], 20);
				break;
				}
				drawShadowedText(this.buttonLabels2[0], cells.shadowColors[0] + 4,
						cells.shadowColors[1] + cells.shadowColors[3] - 4, 36);
				drawShadowedText(this.buttonLabels2[1], cells.shadowColors[0]
						+ cells.shadowColors[2] - 4, cells.shadowColors[1]
						+ cells.shadowColors[3] - 4, 40);
			}
			break;

		case 5:
			// The two arrows move from 274 and 120 to 276 and 118, two pixels outward, on the
			// later animation frames; the left one is a region draw of the same image.
			drawAnimation();
			if (animationFrame<3) {
				game.drawSprite(effectImages[18], 274, 47,
					17, 0, 0);
				game.drawRegionSprite(effectImages[18], 0, 0, 15, 16,120, 47, 0, 2, 0,0);
			} else {
				game.drawSprite(effectImages[18], 276, 47,
					17, 0, 0);
				game.drawRegionSprite(effectImages[18], 0, 0, 15, 16,118, 47, 0, 2, 0,0);
			}
			// spriteBase picks one image from effectImages, counting from index 12.
			game.drawSprite(effectImages[spriteBase+12], 202, 43, 17, 0, 0);
			// Mode 2 adds a confirm box with a message and left and right choices.
			if(mapHeight==2){
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawText(this.buttonLabels[0], 160, cells.buttonColors[1] - 50, colorCodes[8],17);
				drawText(this.buttonLabels[1], cells.buttonColors[0] + 5,
						cells.buttonColors[1] - 20, colorCodes[8], 20);
				drawText(this.buttonLabels[2], cells.buttonColors[0]+cells.buttonColors[2] - 5,
						cells.buttonColors[1] - 20, colorCodes[8], 24);
			}
			break;

		case 4:
			// The row list animates in mode 0, is still in modes 1 and 2, and is drawn with
			// section -1 from mode 3 up.
			if (mapHeight == 0) {
				drawRows(5, animationFrame);
			} else {
				if (mapHeight < 3)
					drawRows(5, 0);else
						drawRows(-1, 0);
			}
			
		// Modes 9 and 10 show an ending message indexed by frameTimer minus 2 or minus 4, so
		// frameTimer 5 in mode 9 reads endingMessages[3] under the title infoTable[5][0]. Modes 0
		// to 2 list the entries.
		switch (mapHeight) {
		case 9:
			drawShadowedText(infoTable[frameTimer][0], 160,
					66, 33);
			drawGraphic(graphics, endingMessages[frameTimer-2],
					20, 95, 280, 0, 50, colorCodes[7],
					36);
			this.drawButtons(2);
			break;
		case 10:
			drawGraphic(graphics, endingMessages[frameTimer-4],
					20, 95, 280, 0, 50, colorCodes[7],
					36);
			this.drawButtons(2);
			break;
		case 0:
		case 1:
		case 2:
			
				// From mode 1 on, the highlight bar and pointer follow frameTimer, one row per 26
				// pixels.
				if(mapHeight>0){
					fillRect(30, 66-lineHeight-1+frameTimer*26, 230, lineHeight+2, 8299951);
				game.drawSprite(bgImages[4], 45, 62-(lineHeight/2) +frameTimer*26, 24, 0, 0);
				}
				

				
				// Every cellData entry except the last two is listed 26 pixels apart;
				// cellData[i][1] equal to 1 picks the first price label, and any other value picks
				// the second.
				for(int i=0;i<cellData.length-2;i++)
				{
					if(cellData[i][1]==1)
					{
					drawShadowedText(infoTable[i][0]+"  (2元)", 80, 66+i*26, 36);					
					}else{
					drawShadowedText(infoTable[i][0]+"  (4元)", 80, 66+i*26, 36);
					}
				}

				drawShadowedText(this.buttonLabels2[3], 10, bottomY, 36);
				
				drawButtons(1);
				if (mapHeight == 2) {
					drawLayeredBox(cells.buttonColors, -60, 2, 7);
					// The confirmation text depends on whether cellData[frameTimer][0] is above 0.
					if(cellData[frameTimer][0]>0)drawText(confirmTexts[5], 160, cells.buttonColors[1] - 30, colorCodes[8],
							17);
					else drawText(confirmTexts[6], 160, cells.buttonColors[1] - 30, colorCodes[8],
							17);
				}
				break;
		}
			break;

		case 3:
			// The story box draws only while done is false; its text and its picture are each
			// looked up at [cellRow][pageIndex] and skipped when that index is out of range for
			// its table.
			if(!done)
			{
				drawRect(configValues[0], configValues[1], configValues[2],
						configValues[3], configValues[4]);
				drawRect(configValues[0] + 1, configValues[1] + 1,
						configValues[2] - 2, configValues[3] - 2,
						configValues[5]);
				for (int i = 0; i < 5; i++) {
					game.drawSprite(sprites[2], configValues[0],
							configValues[1], 0, 2 + i * 60, 2);
				}
	
				// 绘制文本信息
				if (cellRow<this.cellLabels.length&&pageIndex<this.cellLabels[cellRow].length) {
					drawGraphic(
							graphics,
							cellLabels[cellRow][pageIndex],
							configValues[0] + 4, configValues[1] + 4,
							configValues[2] - 8, this.animFrame, 3,
							colorCodes[7], 0);
				}
				if (cellRow<this.frameData.length&&pageIndex<this.frameData[cellRow].length) {
					// A frame value of 0 draws dioImages[0] at the box origin with no offset, 1 to
					// 11 draw that image as the speaker picture like the other dialogue boxes, and
					// any other value draws no picture.
					if (this.frameData[cellRow][pageIndex] == 0) {
						game.drawSprite(dioImages[this.frameData[cellRow][pageIndex]], configValues[0], configValues[1], 36, 0, 0);
					} else if(frameData[cellRow][pageIndex] >0&&frameData[cellRow][pageIndex] <12){
						// 画diao图
						game.drawSprite(dioImages[this.frameData[cellRow][pageIndex]], configValues[0],
								configValues[1], 40,
								configValues[2] - 4, 4);
					}
				}
				drawNameplate(5, 160, 238);
			}
			break;

		case 2:
			if (mapHeight == 0) {
				drawRows(4, animationFrame);
			} else {
				this.drawRows(4, 0);
			}
			// Two filled rectangles, the inner one two pixels in on each side, form the grid
			// background in boxColors[0] and [1].
			fillRect(cells.borderColors[4]-10, cells.borderColors[5]-8, 177, 147,
					boxColors[0]);
			fillRect(cells.borderColors[4]-8,cells.borderColors[5]-6, 173, 143, boxColors[1]);
			// cells.borderColors: [0] columns, [1] rows, [2] and [3] cell step, [4] and [5]
			// origin. The slot index assumes six slots per row, so with scrollOffset 1, row 0,
			// column 2 is slot 8.
			for (int i = 0; i < cells.borderColors[1]; i++) {
				for (int k = 0; k < cells.borderColors[0]; k++) {
					game.drawSprite(sprites[10],cells.borderColors[4], cells.borderColors[5], 0,
							cells.borderColors[2] * k, cells.borderColors[3] * i);
					comboCount = i * 6 + k + scrollOffset * 6;
					if (comboCount < activeEffects.length) {
						comboCount = activeEffects[comboCount];
					} else {
						comboCount = -1;
					}
					if (comboCount >= 0) {
						if (comboCount >= 35 && comboCount <= 36) {
							
							game.drawSprite(game.projectilePool.cells[30], cells.borderColors[4], cells.borderColors[5], 0, cells.borderColors[2]* k+1,
									cells.borderColors[3] * i + 1);
							}
							else {
								if (comboCount <37&&comboCount !=34)
									game.drawSprite(game.projectilePool.cells[comboCount], cells.borderColors[4], cells.borderColors[5], 0, cells.borderColors[2]* k+1,
											cells.borderColors[3] * i + 1);
								else
								game.drawSprite(game.projectilePool.cells[37], cells.borderColors[4], cells.borderColors[5], 0, cells.borderColors[2]* k+1,
										cells.borderColors[3] * i + 1);
							}
						// Items 4 to 6 show bgImages[6] instead of a count while none is held;
						// every other item prints its hitTimes count.
						if (comboCount >= 4 && comboCount <= 6 &&
								game.levelMap.hitTimes[comboCount] < 1) {
							game.drawSprite(bgImages[6],cells.borderColors[4], cells.borderColors[5], 0,
									cells.borderColors[2] * k + 10, cells.borderColors[3] * i + 9);
						} else {
							drawNumber(graphics,
									game.levelMap.hitTimes[comboCount],
									cells.borderColors[4] + cells.borderColors[2] * k + 11,
									cells.borderColors[5] + cells.borderColors[3] * i + 15,
									gridSizes[4][0],
									gridSizes[4][1], blockImages[4]);
						}
						
					}
				}
			}
			drawFramedRect(cells.infoColors, 0, 0);
			// Title line: items 3 to 6 get the not-bought tag while hitTimes is below 1, or the
			// equipped tag when they match equippedIds[0]. Items 7 to 27 get the equipped tag when
			// they match equippedIds[1].
			if (selectedIndex < activeEffects.length) {
				if (activeEffects[selectedIndex] != -1) {
					if (activeEffects[selectedIndex] >= 3 && activeEffects[selectedIndex] <= 6) {
						if (game.levelMap.hitTimes[activeEffects[selectedIndex]] < 1) {
							drawText(itemTitles[activeEffects[selectedIndex]]+equipStatus[1],
									160, cells.infoColors[1] + 4,
									colorCodes[1] , 17);
						} else {
							if(activeEffects[selectedIndex]==equippedIds[0])
							drawText(itemTitles[activeEffects[selectedIndex]]+equipStatus[0],
									160, cells.infoColors[1] + 4,
									colorCodes[1] , 17);
							else
							drawText(itemTitles[activeEffects[selectedIndex]],
										160, cells.infoColors[1] + 4,
										colorCodes[1] , 17);
						}
					}else if(activeEffects[selectedIndex] >= 7&&activeEffects[selectedIndex] <= 27&&activeEffects[selectedIndex] == equippedIds[1])
					{
						drawText(itemTitles[activeEffects[selectedIndex]]+equipStatus[0],
								160, cells.infoColors[1] + 4,
								colorCodes[1] , 17);
					}else {
						drawText(itemTitles[activeEffects[selectedIndex]],
								160, cells.infoColors[1] + 4,
								colorCodes[1] , 17);
					}
					// Items 3 to 6 show the short text bonusValues[id - 3]; every other item wraps
					// armorNames[id].
					if (activeEffects[selectedIndex] >= 3 && activeEffects[selectedIndex] <= 6) {
						drawText(bonusValues[activeEffects[selectedIndex] - 3],
								160, cells.infoColors[1] + 27, colorCodes[8],
								17);
					} else {
						drawGraphic(graphics,
								armorNames[activeEffects[selectedIndex]],
								cells.infoColors[0] + 4, cells.infoColors[1] + 27, cells.infoColors[2] - 8, 0,
								3, colorCodes[8], 20);
					}
				}
			}
			// The selected cell sits at column selectedIndex % 6 and row selectedIndex / 6 minus
			// scrollOffset (the == 0 test gives the same 0), and each pop-up below is anchored to
			// that cell.
			switch (mapHeight) {
			case 1:
				// The cell cursor blinks while animationFrame is below 2.
				if (animationFrame < 2) {
					game.drawSprite(sprites[15], cells.borderColors[4] + cells.borderColors[2] * (selectedIndex % 6),
							cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset),
							0, -2, -2);
				}
				break;
			case 2:
				// Ids up to 27 outside 3 to 6 get a two-row option menu with both labels, and the
				// highlight moves down menuColors[1] per cameraX.
				if (activeEffects[selectedIndex] <= 27 && (activeEffects[selectedIndex] < 3 || activeEffects[selectedIndex] > 6)) {
					fillRect(cells.borderColors[4] + 22 + cells.borderColors[2] * (selectedIndex % 6),
							cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset),
							cells.menuColors[0], cells.menuColors[1] << 1, cells.menuColors[2]);
					fillRect(cells.borderColors[4] + 23 + cells.borderColors[2] * (selectedIndex % 6),
							cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 1,
							cells.menuColors[0] - 2, (cells.menuColors[1] << 1) - 2, cells.menuColors[3]);
					fillRect(cells.borderColors[4] + 24 + cells.borderColors[2] * (selectedIndex % 6),
							cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 2 + cameraX * cells.menuColors[1],
							cells.menuColors[0] - 4, cells.menuColors[1] - 4, cells.menuColors[2]);
					drawText(bonusLabels[0], cells.borderColors[4] + 47 + cells.borderColors[2] * (selectedIndex % 6),
							cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3,
							colorCodes[9], 17);
					drawText(bonusLabels[1], cells.borderColors[4] + 47 + cells.borderColors[2] * (selectedIndex % 6),
							cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3 + cells.menuColors[1],
							colorCodes[9], 17);
					break;
				}
				// All other ids get a one-row menu: ids 3 to 6 show bonusLabels[0] and the rest
				// show bonusLabels[1].
				fillRect(cells.borderColors[4] + 22 + cells.borderColors[2] * (selectedIndex % 6),
						cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset),
						cells.menuColors[0], cells.menuColors[1], cells.menuColors[2]);
				fillRect(cells.borderColors[4] + 23 + cells.borderColors[2] * (selectedIndex % 6),
						cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 1,
						cells.menuColors[0] - 2, cells.menuColors[1] - 2, cells.menuColors[3]);
				fillRect(cells.borderColors[4] + 24 + cells.borderColors[2] * (selectedIndex % 6),
						cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 2 + cameraX * cells.menuColors[1],
						cells.menuColors[0] - 4, cells.menuColors[1] - 4, cells.menuColors[2]);
				if (activeEffects[selectedIndex] >= 3 && activeEffects[selectedIndex] <= 6) {
					drawText(bonusLabels[0], cells.borderColors[4] + 47 + cells.borderColors[2] * (selectedIndex % 6),
							cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3,
							colorCodes[9], 17);
					break;
				}
				drawText(bonusLabels[1], cells.borderColors[4] + 47 + cells.borderColors[2] * (selectedIndex % 6),
						cells.borderColors[5] + cells.borderColors[3] * ((selectedIndex == 0 ? 0 : selectedIndex / 6) - scrollOffset) + 3,
						colorCodes[9], 17);
				break;
			case 3:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				// equipKind 0 appends stats[5]/stats[6] and 1 appends stats[7]/stats[8], the same
				// current and maximum pairs the HUD bars use; 2 and 3 show their label alone.
				switch (equipKind) {
				case 0:
					drawGraphic(graphics, equipLabels[equipKind] + game.levelMap.cells[0][0].stats[5] + "/"
							+ game.levelMap.cells[0][0].stats[6], cells.buttonColors[0] + 5,
							cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
					break;
				case 1:
					drawGraphic(graphics, equipLabels[equipKind] + game.levelMap.cells[0][0].stats[7] + "/"
							+ game.levelMap.cells[0][0].stats[8], cells.buttonColors[0] + 5,
							cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
					break;
				case 2:
				case 3:
					drawGraphic(graphics, equipLabels[equipKind], cells.buttonColors[0] + 5,
							cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
					break;
				}
				break;
			case 4:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				// Quantity box: equipLabels[7] with goldCoins, and bonusCount between the arrows
				// at 130 and 180.
				drawText(equipLabels[7] + goldCoins, 160, cells.buttonColors[1] - 50, colorCodes[8], 17);
				drawText(equipLabels[8], cells.buttonColors[0] + 10, cells.buttonColors[1] - 25, colorCodes[8], 20);
				drawText("" + bonusCount, 162, cells.buttonColors[1] - 25, colorCodes[8], 17);
				game.drawSprite(bgImages[2], 130, cells.buttonColors[1] - 25, 0, 0, 3);
				game.drawSprite(bgImages[3], 180, cells.buttonColors[1] - 25, 0, 0, 3);
				break;
			case 5:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawGraphic(graphics, equipLabels[13] + goldCoins, cells.buttonColors[0] + 5,
						cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
				break;
			case 6:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawGraphic(graphics, equipLabels[12], cells.buttonColors[0] + 5,
						cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
				break;
			case 7:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				// Mode 7 uses the labels four places further on, equipLabels[4] and [5], and falls
				// back to equipLabels[6].
				switch (equipKind) {
				case 0:
					drawGraphic(graphics, equipLabels[equipKind + 4] + game.levelMap.cells[0][0].stats[5] + "/"
							+ game.levelMap.cells[0][0].stats[6], cells.buttonColors[0] + 5,
							cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
					break;
				case 1:
					drawGraphic(graphics, equipLabels[equipKind + 4] + game.levelMap.cells[0][0].stats[7] + "/"
							+ game.levelMap.cells[0][0].stats[8], cells.buttonColors[0] + 5,
							cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
					break;
				default:
					drawGraphic(graphics, equipLabels[6], cells.buttonColors[0] + 5,
							cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
					break;
				}
				break;
			case 8:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				// Ids up to 27 take equipLabels[11]; higher ids take equipLabels[10].
				if (activeEffects[selectedIndex] <= 27) {
					drawGraphic(graphics, equipLabels[11], cells.buttonColors[0] + 5,
							cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
					break;
				}
				drawGraphic(graphics, equipLabels[10], cells.buttonColors[0] + 5,
						cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
				break;
			case 9:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawGraphic(graphics, equipLabels[6], cells.buttonColors[0] + 5,
						cells.buttonColors[1] - 30, cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
				break;
			case 10:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				// The buy price is prices[id - 4], so item 5 costs prices[1] = 50000.
				drawText(actionLabels[2] + prices[activeEffects[selectedIndex] - 4], 160,
						cells.buttonColors[1] - 50, colorCodes[8], 17);
				drawText("购买", cells.buttonColors[0] + 4,
						cells.buttonColors[1] - 20, colorCodes[8], 20);
				drawText("取消", cells.buttonColors[0] + cells.buttonColors[2] - 4,
						cells.buttonColors[1] - 20, colorCodes[8], 24);
				break;
			case 11:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawGraphic(graphics, actionLabels[1],
						cells.buttonColors[0] + 5, cells.buttonColors[1] - 30,
						cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
				break;
			case 12:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawGraphic(graphics, errorTexts[3],
						cells.buttonColors[0] + 5, cells.buttonColors[1] - 30,
						cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
				break;
			case 13:
			case 14:
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				// Modes 13 and 14 read actionLabels[4] and [5].
				drawGraphic(graphics, this.actionLabels[mapHeight - 9],
						cells.buttonColors[0] + 5, cells.buttonColors[1] - 30,
						cells.buttonColors[2] - 10, 0, 2, colorCodes[8], 20);
				break;
			}
			// 购买确认框打开时不画底部按钮
			if (mapHeight != 10) {
				drawButtons(2);
			}
			break;

		case 1:
			if (mapHeight == 0) {
				drawRows(1, animationFrame);
			} else {
				this.drawRows(1, 0);
			}
			// Tabs: mode 0 passes -1 and 4, mode 1 blinks the heroIndex tab with animationFrame,
			// and other modes draw it still.
			if (mapHeight == 0) {
				drawTabs(-1, 4);
			} else if (mapHeight == 1) {
				drawTabs(this.heroIndex, this.animationFrame);
			} else {
				drawTabs(this.heroIndex, 0);
			}
			drawLayeredBox(this.enemyHp, 0, 5, 7);
			// Portrait sprites[16 + heroIndex]; level, experience and points are all read at
			// heroIndex, with the level taken from cells[heroIndex + 40].
			game.drawSprite(sprites[16 + heroIndex], enemyHp[0], enemyHp[1],0, 3, 3);
			drawText("等级: "
					+ game.levelMap.cells[(heroIndex + 40)][0].stats[9],
					dialogueTable[2]-20, dialogueTable[3]+25, colorCodes[2], 0);// 等级
			drawText("经验： "
					+ game.levelMap.helpText[heroIndex]
					+ "/"
					+ game.levelMap.costs[heroIndex], dialogueTable[2]-20,
					dialogueTable[3]+dialogueTable[1]+25, colorCodes[2], 0);// 经验
			drawText("剩余点数： " + counters[heroIndex], dialogueTable[2]-20, dialogueTable[3]+(dialogueTable[1]<<1)+25,
					colorCodes[10], 0);// 剩余点数
			
			// Mode 2 highlights row columnIndex with the same (index - 1) offset as the stat rows,
			// so columnIndex 0 sits one row above textPos[1].
			if (mapHeight == 2) {
				fillRect(47, this.textPos[1]+(this.columnIndex-1)*dialogueTable[1] -1, 133,24, comboTimers[0]);
				fillRect(48, this.textPos[1]+(this.columnIndex-1)*dialogueTable[1] , 131,22, comboTimers[1]);
			}
			// Row 0 prints itemIds[0] of cells[40 + heroIndex][0]; rows 1 to 3 print itemIds[3] to
			// [5], each followed by creditTexts[4].
			for (int i = 0; i < 4; i++) {
				// 绘制形象信息
				if(i==0)
				drawText(creditTexts[i] 
				         + this.game.levelMap.cells[40 + this.heroIndex][0].itemIds[0],
				         textPos[0],
				         textPos[1]+(i-1)*dialogueTable[1], colorCodes[2], 0);
				else
					drawText(creditTexts[i] 
					         + this.game.levelMap.cells[40 + this.heroIndex][0].itemIds[i+2]+creditTexts[4],
					         textPos[0],
					         textPos[1]+(i-1)*dialogueTable[1], colorCodes[2], 0);	
				// A count of at least shopSizes[i] prints its whole multiples as a bonus: for stat
				// 2 (size 10) a count of 23 prints + 2.
				if(this.equipCounts[heroIndex][i]>=shopSizes[i])
				{
					drawText("+ "+equipCounts[heroIndex][i]/shopSizes[i],
					         150,
					         textPos[1]+(i-1)*dialogueTable[1], 14291974, 0);	
				}
				fillRect(208, this.textPos[1]+(i-1)*dialogueTable[1], 28,20, comboTimers[1]);
				drawText(equipCounts[heroIndex][i] + "", 222,
						this.textPos[1]+(i-1)*dialogueTable[1], this.colorCodes[8],17);
				game.drawSprite(this.bgImages[2], 190,
						this.textPos[1]+(i-1)*dialogueTable[1], 0, 0, 3);
				game.drawSprite(this.bgImages[3], 240,
						this.textPos[1]+(i-1)*dialogueTable[1], 0, 0, 3);
			}
			// levelNames[1] holds one caption per row, chosen by columnIndex.
			drawText(levelNames[1][columnIndex],
					160, 238, colorCodes[8],
					33);
			if (mapHeight == 3) {
				drawLayeredBox(cells.buttonColors, -60, 2, 7);
				drawText( "属性点加到武器属性中",
						160, cells.buttonColors[1] - 30, colorCodes[8],
						17);
			}
			drawButtons(2);
			break;
		case 0:
			// gameMode 7 draws tutorial prompts instead of the HUD; mapHeight is the tutorial part
			// and cameraX the step within it.
			if (game.gameMode == 7) {
				// 教学提示
				switch (mapHeight) {
				case 0:
					// Even steps 0 to 18 show infoTexts[cameraX / 2], so step 6 reads
					// infoTexts[3]. Odd steps draw a nameplate offset from the hero position
					// stats[11] and stats[12], most of them only while animTick is 0.
					switch (cameraX) {
					case 0:
					case 2:
					case 4:
					case 6:
					case 8:
					case 10:
					case 12:
					case 14:
					case 16:
					case 18:
						drawLayeredBox(cells.buttonColors, -60, 2, 7);
						drawText(infoTexts[cameraX == 0 ? 0 : cameraX / 2], 160,
								cells.buttonColors[1] - 35, colorCodes[8], 17);
						break;
					case 1:
						drawNameplate(4, game.levelMap.cells[0][0].stats[11] - 50,
								game.levelMap.cells[0][0].stats[12] - 20);
						break;
					case 3:
						drawNameplate(6, game.levelMap.cells[0][0].stats[11] + 80,
								game.levelMap.cells[0][0].stats[12] - 20);
						break;
					case 5:
						if (animTick == 0) {
							drawNameplate(1, game.levelMap.cells[0][0].stats[11] - 50,
									game.levelMap.cells[0][0].stats[12] - 80);
						}
						break;
					case 7:
						if (animTick == 0) {
							drawNameplate(3, game.levelMap.cells[0][0].stats[11] + 80,
									game.levelMap.cells[0][0].stats[12] - 80);
						}
						break;
					case 9:
					case 21:
					case 23:
						if (animTick == 0) {
							drawNameplate(2, game.levelMap.cells[0][0].stats[11] + 20,
									game.levelMap.cells[0][0].stats[12] - 80);
						}
						break;
					case 11:
						drawNameplate(5, game.levelMap.cells[0][0].stats[11] + 20,
								game.levelMap.cells[0][0].stats[12] - 80);
						break;
					case 13:
						if (animTick == 0) {
							drawNameplate(7, game.levelMap.cells[0][0].stats[11] + 20,
									game.levelMap.cells[0][0].stats[12] - 80);
						}
						break;
					case 15:
						if (animTick == 0) {
							drawNameplate(9, game.levelMap.cells[0][0].stats[11] + 20,
									game.levelMap.cells[0][0].stats[12] - 80);
						}
						break;
					case 17:
						if (animTick == 0) {
							drawNameplate(10, game.levelMap.cells[0][0].stats[11] + 20,
									game.levelMap.cells[0][0].stats[12] - 80);
						}
						break;
					case 19:
						if (animTick == 0) {
							drawNameplate(11, game.levelMap.cells[0][0].stats[11] + 20,
									game.levelMap.cells[0][0].stats[12] - 80);
						}
						break;
					case 20:
						drawLayeredBox(cells.buttonColors, -60, 2, 7);
						drawText(infoTexts[4], 160, cells.buttonColors[1] - 35, colorCodes[8], 17);
						break;
					case 22:
						drawLayeredBox(cells.buttonColors, -60, 2, 7);
						drawText(infoTexts[10], 160, cells.buttonColors[1] - 35, colorCodes[8], 17);
						break;
					}
					break;
				case 1:
					switch (cameraX) {
					case 0:
						// Before animTick 20 the HUD image is drawn at its normal place with
						// full-width bars and a wrapped explanation. After that it is redrawn
						// shifted by 70 and 100, with the special bar blinking and a pointer that
						// jitters by one pixel.
						if (animTick < 20) {
							game.drawSprite(sprites[3], 0, 0, 0, 0, 0);
							fillRect(enemyX[0], enemyX[1], enemyX[2], enemyX[3], barColors[0]);
							fillRect(enemyY[0], enemyY[1], enemyY[2], enemyY[3], barColors[1]);
							drawLayeredBox(cells.buttonColors, -60, 2, 7);
							drawGraphic(graphics, infoTexts[11], cells.buttonColors[0] + 5,
									cells.buttonColors[1] - 40, cells.buttonColors[2] - 10, 0, 2,
									colorCodes[8], 20);
							break;
						}
						game.drawSprite(sprites[3], 70, 100, 0, 0, 0);
						fillRect(enemyX[0] + 70, enemyX[1] + 100, enemyX[2], enemyX[3], barColors[0]);
						fillRect(enemyY[0] + 70, enemyY[1] + 100, enemyY[2], enemyY[3], barColors[1]);
						if (animationFrame > 3) {
							fillRect(animOffsets[0] + 70, animOffsets[1] + 100, animOffsets[2],
									animOffsets[3], barColors[2]);
						} else {
							fillRect(animOffsets[0] + 70, animOffsets[1] + 100, animOffsets[2],
									animOffsets[3], 16777215);
						}
						if (animationFrame < 3) {
							game.drawSprite(bgImages[17], 160, 126, 0, 0, 0);
						} else {
							game.drawSprite(bgImages[17], 161, 127, 0, 0, 0);
						}
						break;
					case 1:
						if (animTick == 0) {
							drawNameplate(8, game.levelMap.cells[0][0].stats[11] + 20,
									game.levelMap.cells[0][0].stats[12] - 80);
						}
						break;
					}
					break;
				case 2:
					switch (cameraX) {
					case 0:
						// The pointer jitters by a pixel or two next to the unit in cells[59].
						if (animationFrame < 3) {
							game.drawSprite(bgImages[17], game.levelMap.cells[59][0].stats[11] + 30,
									game.levelMap.cells[59][0].stats[12] - 40, 0, 0, 0);
						} else {
							game.drawSprite(bgImages[17], game.levelMap.cells[59][0].stats[11] + 32,
									game.levelMap.cells[59][0].stats[12] - 41, 0, 0, 0);
						}
						break;
					case 1:
						drawLayeredBox(cells.buttonColors, -60, 2, 7);
						drawGraphic(graphics, infoTexts[12], cells.buttonColors[0] + 5,
								cells.buttonColors[1] - 40, cells.buttonColors[2] - 10, 0, 2,
								colorCodes[8], 20);
						break;
					}
					break;
				}
			} else {
				game.drawSprite(sprites[3], 0, 0, 0, 0, 0);
				// Bars scale current over maximum: 30 of 120 on an 80-pixel bar fills 20 pixels.
				// They draw only for values above 0, and stats[6] and stats[8] are used as
				// divisors.
				if (game.levelMap.cells[0][0].stats[5] > 0) {
					fillRect(enemyX[0], enemyX[1], game.levelMap.cells[0][0].stats[5] * enemyX[2]
							/ game.levelMap.cells[0][0].stats[6], enemyX[3], barColors[0]);
				}
				if (game.levelMap.cells[0][0].stats[7] > 0) {
					fillRect(enemyY[0], enemyY[1], game.levelMap.cells[0][0].stats[7] * enemyY[2]
							/ game.levelMap.cells[0][0].stats[8], enemyY[3], barColors[1]);
				}
				// When special power is full, the bar flashes across its whole width on
				// animationFrame above 3; otherwise it fills power * width / max.
				if (game.levelMap.specialPower > 0) {
					if (game.levelMap.specialPower >= game.levelMap.specialPowerMax && animationFrame > 3) {
						fillRect(animOffsets[0], animOffsets[1], animOffsets[2], animOffsets[3], 16777215);
					} else {
						fillRect(animOffsets[0], animOffsets[1], game.levelMap.specialPower * animOffsets[2]
								/ game.levelMap.specialPowerMax, animOffsets[3], barColors[2]);
					}
				}
				// Five slots run along the bottom: slot 4 is the special skill, and slots 0 to 3
				// are skills of levelMap.heroType, whose icons start at heroType * 4, so hero type
				// 2, slot 1 uses skillImages[9]. Each slot also prints its own index through
				// drawNumber.
				for (int i = 0; i < 5; i++) {
					game.drawSprite(sprites[6], bulletX[i], 240, 36, 0, 0);
					if (i == 4) {
						game.drawSprite(skillImages[16], bulletX[i], 240, 36, 12, -2);
						if (game.levelMap.specialPower < game.levelMap.specialPowerMax) {
							// skillImages[17] is laid over the icon through a clip whose top is
							// 238 - 20 * value / max, so power 5 of 20 starts the clip at 233. The
							// full-screen clip is restored at once so the rest of the HUD is not
							// cut.
							graphics.setClip(bulletX[i] + 12, 238 - 20 * game.levelMap.specialPower
									/ game.levelMap.specialPowerMax, 20, 20);
							game.drawSprite(skillImages[17], bulletX[i], 240, 36, 12, -2);
							graphics.setClip(0, 0, 320, 240);
						}
						drawNumber(graphics, i, bulletX[i] + 16, 211, gridSizes[0][0], gridSizes[0][1],
								blockImages[0]);
					} else {
						// The skill icon is drawn only for a skill level from 0 to 9.
						if (game.levelMap.skillLevels[game.levelMap.heroType][i] >= 0
								&& game.levelMap.skillLevels[game.levelMap.heroType][i] < 10) {
							game.drawSprite(skillImages[i + (game.levelMap.heroType << 2)], bulletX[i], 240, 36,
									12, -2);
						}
						// 技能冷却遮罩
						if (game.levelMap.skillCooldowns[i] > 0) {
							// The cooldown overlay is clipped the same way, with its top set by
							// skillCooldowns[i] over skillCooldownMax[i].
							graphics.setClip(bulletX[i] + 12, 238 - 20 * game.levelMap.skillCooldowns[i]
									/ game.levelMap.skillCooldownMax[i], 20, 20);
							game.drawSprite(skillImages[17], bulletX[i], 240, 36, 12, -2);
							graphics.setClip(0, 0, 320, 240);
						}
						if (i < 2) {
							drawNumber(graphics, i, bulletX[i] + 5, 211, gridSizes[0][0], gridSizes[0][1],
									blockImages[0]);
						} else {
							drawNumber(graphics, i, bulletX[i] + 26, 211, gridSizes[0][0], gridSizes[0][1],
									blockImages[0]);
						}
					}
				}
				game.drawSprite(sprites[7], 258, 240, 36, 0, 0);
				game.drawSprite(sprites[4], 0, 240, 36, 0, 0);
				game.drawSprite(sprites[5], 320, 240, 40, 0, 0);
				// The hero level number appears only once record.flags[0][2] reaches 3.
				if (game.record.flags[0][2] >= 3) {
					drawNumber(graphics, game.levelMap.cells[0][0].stats[9], 18, 43, gridSizes[2][0],
							gridSizes[2][1], blockImages[2]);
				}
				// cells[59] can be null; when it is present and its stats[1] is 0, a nameplate is
				// drawn above it in screen terms by subtracting the camera position.
				if (game.levelMap.cells[59] != null && game.levelMap.cells[59][0].stats[1] == 0) {
					drawNameplate(5, game.levelMap.cells[59][0].stats[11] + 30 - camera.x,
							game.levelMap.cells[59][0].stats[12] - 70 - camera.y);
				}
			}
			// 特定关卡中显示目标的血条
			if (game.level > 11 && game.level < 17 && game.level != 13) {
				// Levels 14 to 16 follow cells[level - 12] and level 12 follows cells[1]. While
				// stats[1] is 6 the bar shows only when stats[19] is below 20 and does not leave
				// remainder 2 mod 3, so it flickers. The fill is hp * 200 / max inside the
				// 202-wide frame, so 75 of 150 fills 100 pixels.
				if (game.level > 13 && (game.levelMap.cells[game.level - 12][0].stats[1] != 6
						|| game.levelMap.cells[game.level - 12][0].stats[19] < 20
						&& game.levelMap.cells[game.level - 12][0].stats[19] % 3 != 2)) {
					game.hud.fillRect(60, 200, 202, 10, 15704742);
					game.hud.fillRect(61, 201, game.levelMap.cells[game.level - 12][0].stats[5] * 200
							/ game.levelMap.cells[game.level - 12][0].stats[6], 8, 12189708);
				} else if (game.level == 12 && (game.levelMap.cells[1][0].stats[1] != 6
						|| game.levelMap.cells[1][0].stats[19] < 20 && game.levelMap.cells[1][0].stats[19] % 3 != 2)) {
					game.hud.fillRect(60, 200, 202, 10, 15704742);
					game.hud.fillRect(61, 201, game.levelMap.cells[1][0].stats[5] * 200
							/ game.levelMap.cells[1][0].stats[6], 8, 12189708);
				}
			}
			// The caption blinks, drawn only while animationFrame is below 3.
			if (health > 0 && animationFrame < 3) {
				drawShadowedText(caption, 160, 120, 33);
			}
			// Level 6 prints timers[2] / 10 + 1, so 575 shows 58 and 1190 shows 120; 1200 is
			// special-cased to 120 rather than 121, and 0 prints 0.
			if (game.level == 6) {
				if (game.stage.timers[2] == 0) {
					drawOutlinedText("倒计时： 0", 160, 80, 33, 16711680, 16777215);
				} else if (game.stage.timers[2] == 1200) {
					drawOutlinedText("倒计时： 120", 160, 80, 33, 16711680, 16777215);
				} else {
					drawOutlinedText("倒计时： " + (game.stage.timers[2] / 10 + 1), 160, 80, 33,
							16711680, 16777215);
				}
			}
			break;

		case -1:
			// bonusCounter is shown directly as the percentage.
			drawLoadingBar(bonusCounter, 0);
			drawText("读取：" + bonusCounter + "%", 160, 160,
					colorCodes[6], 17);
			break;
		case -2:
			fillRect(0, 0, 320, 240, 0xffffff);
			// faceIndex above 12 picks backgroundImages[0], and anything else picks
			// backgroundImages[1], centred on the filled screen.
			if (faceIndex > 12) {
				game.drawSprite(backgroundImages[0], 160, 120, 3, 0, 0);
				
			} else
				game.drawSprite(backgroundImages[1], 160, 120, 3, 0, 0);
			graphics.setClip(0, 0, 320, 240);
			break;
		}
	}
}
