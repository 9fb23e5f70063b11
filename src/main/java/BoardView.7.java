/*
 * Draws a 240x320 menu and board screen through canvas.graphics and keeps the list of held item
 * ids. Every drawing call sets its colour first, then draws, and the higher methods build
 * concentric frames, tab bars, outlined labels, typewriter-style wrapped text and numbers cut from
 * an image strip out of these calls. The itemSlots array holds item ids with -1 as an empty slot.
 * compactArray packs the ids toward the front, selectItem fills the first empty slot, and
 * consumeResources lowers the shared counts in canvas.labels and then calls refreshSlots to drop
 * used-up items.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 盘面界面: 绘制与物品槽位逻辑。
 */
public final class BoardView {

	GameCanvas canvas;
	private GameModel camera;
	private Animator layout;
	private Image[] iconImages;
	/** 按 stage 序号取的顶部标题图. */
	private Image[] textImages;
	private Image[] mapImages;
	private Image[] skillImages;
	private Image[] animationImages;
	private Image[] digitImages;
	int state;

	private int actionState = 0;
	/** 底部按钮文字的 y 坐标. */
	private int bottomY = 316;
	/** 二级 tab 标签文本 (4 个). */
	private String[] classNames;
	/** 底部左右两个按钮文本. */
	private String[] buttonLabels;
	String[][] labelRows;
	/** 单字宽度, 用于折行计算. */
	private int charWidth;
	private int fontHeight;
	private int loadProgress;
	int cursorX2;
	int cursorY;
	/**
	 * Rows match questAmounts: questTargets[k][i] is a resource index, or a value of 100 or more, and
	 * questAmounts[k][i] is the amount consumeResources subtracts for it.
	 */
	int[][] questTargets;
	private int[][] questAmounts;
	int killCount;
	int returnState;
	boolean dirty;

	private int[][] borderColors;

	/** 顶栏主 tab 标签文本 (6 个). */
	private String[] categoryNames;
	/** 背景同心框配色, 由外到内. */
	private int[] bgColors;
	private int[] panelColors;
	/** 二级 tab 配色: [0..2] 非激活, [3..5] 激活. */
	private int[] tabColors;

	/** drawNumber 用: 位数与当前 10 的幂. */
	private int digitCount;
	private int digitScale;

	/**
	 * After each removal the rest of the list shifts left, so the -1 entries stay at the tail
	 * where selectItem looks for a free slot; the id moved into the freed slot is checked next.
	 */
	public final void refreshSlots() {
		for (int i = 0; i < itemSlots.length; i++) {
			if (itemSlots[i] == -1) {
				compactArray(itemSlots, i);
			} else if ((itemSlots[i] > 6 || itemSlots[i] < 3) && canvas.labels.counts[itemSlots[i]] <= 0) {
				itemSlots[i] = -1;
				compactArray(itemSlots, i--);
			}
		}
	}

	/** 扣除 questIndex 这一格所需的资源; id >= 100 时只清除 killCount. */
	public final void consumeResources(int questIndex) {
		for (int i = 0; i < questTargets[questIndex].length; i++) {
			if (questTargets[questIndex][i] >= 100) {
				killCount = 0;
			} else {
				canvas.labels.counts[questTargets[questIndex][i]] -= questAmounts[questIndex][i];
			}
		}
		// Runs after the subtraction so that items whose count just reached zero leave itemSlots at
		// once.
		refreshSlots();
	}

	private void resetCounters() {
		cursorX2 = 0;
		cursorY = 0;
	}

	// ---- Graphics primitives: setColor + 绘制 ----
	public final void drawLine(int x0, int y0, int x1, int y1, int rgb) {
		canvas.graphics.setColor(rgb);
		canvas.graphics.drawLine(x0, y0, x1, y1);
	}

	public final void fillRect(int x, int y, int w, int h, int rgb) {
		canvas.graphics.setColor(rgb);
		canvas.graphics.fillRect(x, y, w, h);
	}

	// 3 层同心填充框; 第 active 层改用 frame[7] 色.
	private void drawFrames(int[] frame, int yOffset, int active, int scrolledFlag) {
		// frame is laid out as x, y, w, h, then three layer colours, then the active colour at
		// index 7; each layer is inset 1px on every side.
		for (int i = 0; i < 3 && i < (frame.length - 4); i++) {
			if (i == active) {
				fillRect(frame[0] + i, frame[1] + i + yOffset, frame[2] - i * 2, frame[3] - i * 2, frame[7]);
			} else {
				fillRect(frame[0] + i, frame[1] + i + yOffset, frame[2] - i * 2, frame[3] - i * 2, frame[i + 4]);
			}
		}
	}

	// 以 borderColors[0] 的配色画同心边框.
	private void drawBorder(int[] frame, int yOffset, int active) {
		// The number of layers comes from borderColors.length, but every colour is read from row 0,
		// so row 0 needs at least that many entries.
		for (int i = 0; i < borderColors.length; i++) {
			fillRect(frame[0] + i, frame[1] + i, frame[2] - i * 2, frame[3] - i * 2, borderColors[0][i]);
		}
	}

	public final void drawRect(int x, int y, int w, int h, int rgb) {
		canvas.graphics.setColor(rgb);
		canvas.graphics.drawRect(x, y, w, h);
	}

	public final void drawText(String text, int x, int y, int color, int anchor) {
		canvas.graphics.setColor(color);
		canvas.graphics.drawString(text, x, y, anchor);
	}

	/** 把 from 处的 -1 空位逐格向后移, 直到后一格为 -1. */
	private static void compactArray(int[] values, int from) {
		// Example: [5,-1,7,8,-1] with from=1 becomes [5,7,8,-1,-1]; the hole moves right one step
		// at a time and stops when the next cell is already -1.
		for (int i = from; i < values.length && i < values.length - 1; i++) {
			if (values[i + 1] == -1) {
				break;
			}
			if (values[i] != -1) {
				continue;
			}
			if (i < values.length - 1) {
				values[i] = values[i + 1];
				values[i + 1] = -1;
			} else {
				values[i] = -1;
			}
		}
	}

	/** 红色描边 (4 个斜向偏移) 加白色正文. */
	public final void drawOutlinedText(String text, int x, int y, int anchor) {
		// The four offset copies are drawn first, so the white body drawn last sits on top of
		// them.
		drawText(text, x - 1, y + 1, 0xFF3434, anchor);
		drawText(text, x - 1, y - 1, 0xFF3434, anchor);
		drawText(text, x + 1, y + 1, 0xFF3434, anchor);
		drawText(text, x + 1, y - 1, 0xFF3434, anchor);
		drawText(text, x, y, 0x00FFFFFF, anchor);
	}

	public final void drawOutlinedTextColors(String text, int x, int y, int anchor,
			int colorDefault, int colorOutline) {
		drawText(text, x - 1, y + 1, colorOutline, anchor);
		drawText(text, x - 1, y - 1, colorOutline, anchor);
		drawText(text, x + 1, y + 1, colorOutline, anchor);
		drawText(text, x + 1, y - 1, colorOutline, anchor);
		drawText(text, x, y, colorDefault, anchor);
	}

	/** mode 0: 只画左按钮, 1: 只画右按钮, 其余: 两个都画. */
	private void drawButtonLabels(int mode) {
		// x=4 and x=236 leave a 4px margin on the 240px-wide screen, and the BOTTOM anchor keeps
		// both labels on the line at bottomY.
		if (mode == 0) {
			drawOutlinedText(buttonLabels[0], 4, bottomY, Graphics.BOTTOM | Graphics.LEFT);
		} else if (mode == 1) {
			drawOutlinedText(buttonLabels[1], 236, bottomY, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			drawOutlinedText(buttonLabels[0], 4, bottomY, Graphics.BOTTOM | Graphics.LEFT);
			drawOutlinedText(buttonLabels[1], 236, bottomY, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	private void drawMenuPanels(int indicatorOn, int indicatorX) {
		for (int i = 0; i < bgColors.length; i++) {
			// Each colour is one rectangle inset 1px from the previous one: i=1 fills
			// (1,1,238,318), which leaves a 1px ring of bgColors[0].
			fillRect(i, i, 240 - (i << 1), 320 - (i << 1), bgColors[i]);
		}
		// An indicatorOn of -1 draws only the background and skips the tab row.
		if (indicatorOn != -1) {
			for (int i = 0; i < 6; i++) {
				// A tab is highlighted only while indicatorX is 2 or less; otherwise every tab
				// uses the inactive colours.
				if (i == indicatorOn && indicatorX <= 2) {
					// The active tab starts at y=3 with height 26, 1px above and taller than
					// inactive tabs, so it looks raised; tab 5 ends at x=4+5*39+39=238.
					fillRect(4 + i * 39, 3, 39, 26, panelColors[1]);
					fillRect(4 + i * 39 + 1, 4, 37, 24, panelColors[2]);
					fillRect(4 + i * 39 + 2, 5, 35, 22, panelColors[3]);
					fillRect(4 + i * 39 + 3, 6, 33, 20, panelColors[4]);
					drawText(categoryNames[i], 4 + i * 39 + 19, 26, 0xFFFFFF, Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					fillRect(4 + i * 39, 4, 39, 24, bgColors[0]);
					fillRect(4 + i * 39 + 1, 5, 37, 22, bgColors[1]);
					fillRect(4 + i * 39 + 2, 6, 35, 20, bgColors[2]);
					fillRect(4 + i * 39 + 3, 7, 33, 20 - 2, panelColors[0]);
					drawText(categoryNames[i], 4 + i * 39 + 19, 26, 0xFFFFFF, Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}
	}

	/** 顶栏下方 4 个二级 tab, 选中的一个用激活配色. */
	private void drawTabs(int indicatorOn, int indicatorX) {
		for (int i = 0; i < 4; i++) {
			if (i == indicatorOn && indicatorX <= 2) {
				// Tabs step by 58px but are 60px wide, so neighbours overlap by 2px and each later
				// tab covers the right edge of the one before it.
				fillRect(i * 58 + 4, 30, 60, 24, tabColors[3]);
				fillRect(i * 58 + 5, 31, 58, 22, tabColors[4]);
				fillRect(i * 58 + 6, 32, 56, 20, tabColors[5]);
				drawText(classNames[i], i * 58 + 33, 50, 0xFFFFFF, Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				fillRect(i * 58 + 4, 30, 60, 24, tabColors[0]);
				fillRect(i * 58 + 5, 31, 58, 22, tabColors[1]);
				fillRect(i * 58 + 6, 32, 56, 20, tabColors[2]);
				drawText(classNames[i], i * 58 + 33, 50, 0xFFFFFF, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
	}

	/** 背景框 + 顶部居中标题图; mode < 11 时标题下带高亮底板. */
	private void drawTitle(int mode) {
		for (int i = 0; i < bgColors.length; i++) {
			fillRect(i, i, 240 - (i << 1), 320 - (i << 1), bgColors[i]);
		}
		if (mode < 11) {
			// (240-50)/2 = 95 centres the 50px plate; its four fills shrink by 1px per layer like
			// the other frames.
			fillRect((240 - 50) / 2, 6, 50, 26, panelColors[1]);
			fillRect((240 - 50) / 2 + 1, 7, 50 - 2, 24, panelColors[2]);
			fillRect((240 - 50) / 2 + 2, 8, 50 - 4, 22, panelColors[3]);
			fillRect((240 - 50) / 2 + 3, 9, 50 - 6, 20, panelColors[4]);
		}
		canvas.drawSprite(textImages[mode], 120, 10, 17, 0, 0);
	}

	/** 按行宽可容字数计算 text 需要的行数 (向上取整). */
	private int countLines(String text, int lineWidth) {
		// lineWidth must be at least charWidth, or n is 0 and the modulo throws. Example: n=18
		// with 40 characters gives 40/18+1 = 3 lines; an empty text gives 0.
		int n = lineWidth / charWidth;
		int lines = 0;
		if (text.length() % n == 0) {
			lines = text.length() / n;
		} else {
			lines = text.length() / n + 1;
		}
		return lines;
	}

	/**
	 * 按宽度折行绘制, 只画到第 visibleChars 个字为止 (逐字显示用).
	 * 行的 y 从 20 起算.
	 */
	public final void drawWrappedText(Graphics g, String text, int x, int y, int width,
			int lineStart, int lineCount, int color, int anchor, int visibleChars) {
		g.setColor(color);
		int perLine = width / charWidth;
		for (int i = 0; i < lineCount; i++) {
			if ((perLine * i) + perLine > text.length()) {
				if ((text.length() - (perLine * i)) <= 0) {
					break;
				}
				if (visibleChars < text.length()) {
					if (perLine * i < visibleChars) {
						g.drawSubstring(text, perLine * i, visibleChars - (perLine * i), x,
								20 + (fontHeight + 1) * i, 0);
					}
				} else {
					g.drawSubstring(text, perLine * i, text.length() - (perLine * i), x,
							20 + (fontHeight + 1) * i, 0);
				}
			} else if (visibleChars < text.length() && perLine > (visibleChars - (perLine * i))) {
				if (visibleChars - (perLine * i) > 0) {
					g.drawSubstring(text, perLine * i, visibleChars - (perLine * i), x,
							20 + (fontHeight + 1) * i, 0);
				}
			} else {
				g.drawSubstring(text, perLine * i, perLine, x, 20 + (fontHeight + 1) * i, 0);
			}
		}
	}

	/** 从第 lineIndex 行起绘 lineCount 行折行文本. */
	public final void drawWrappedTextRange(Graphics g, String text, int x, int y, int width,
			int lineIndex, int lineCount, int color, int anchor) {
		g.setColor(color);
		int perLine = width / charWidth;
		for (int i = 0; i < lineCount; i++) {
			// Line i of the window starts at character perLine*(i+lineIndex); the short last line
			// is drawn up to the end of text, and the loop stops once the start passes the length.
			if ((perLine * (i + lineIndex)) + perLine > text.length()) {
				if ((text.length() - (perLine * (i + lineIndex))) <= 0) {
					break;
				}
				g.drawSubstring(text, perLine * (i + lineIndex),
						text.length() - (perLine * (i + lineIndex)), x, y + (fontHeight + 1) * i,
						anchor);
			} else {
				g.drawSubstring(text, perLine * (i + lineIndex), perLine, x,
						y + (fontHeight + 1) * i, anchor);
			}
		}
	}

	/** 用横排数字条图按位绘制 value, 每位单独 setClip. */
	private void drawNumber(Graphics g, int value, int x, int y,
			int digitWidth, int digitHeight, Image image) {
		digitCount = 1;
		digitScale = 1;
		// digitScale grows by 10 on each test. For 345, the tests against 10 and 100 pass and the
		// test against 1000 fails, so digitCount=3; the count never goes above 7.
		for (int i = 0; i < 6 && value >= (digitScale *= 10); i++) {
			digitCount++;
		}
		for (int i = 0; i < digitCount; i++) {
			// For 345 the pass strips the leading digits and picks 3, 4, then 5; the strip is
			// shifted left by digit*digitWidth so that glyph lands inside that digit's clip, with
			// 1px between clips.
			value %= pow10(10, digitCount - i);
			g.setClip((digitWidth + 1) * i + x, y, digitWidth, digitHeight);
			if (digitCount - 1 != 0) {
				g.drawImage(image, 0 - (digitWidth * (value / pow10(10, digitCount - i - 1)))
						+ x + (digitWidth + 1) * i, y, 0);
			} else {
				g.drawImage(image, 0 - (digitWidth * value) + x + (digitWidth * i), y, 0);
			}
		}
		// Restores the full-screen clip so later drawing is not cut to the last digit cell.
		g.setClip(0, 0, 240, 320);
	}

	public final void loadGame() {
		// Any exception from canvas.flush is printed and swallowed, so callers never see a
		// failure.
		try {
			canvas.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 10 的 exp 次方 (base 不参与计算). */
	private static int pow10(int base, int exp) {
		int r = 1;
		// A negative exp skips the loop and also returns 1.
		if (exp == 0) {
			return 1;
		}
		if (exp >= 1) {
			for (int i = 0; i < exp; i++) {
				r *= 10;
			}
		}
		return r;
	}

	public final void reset() {
		loadProgress = 0;
		state = -1;
		loadResources();
		// Modes 1 to 16 send slotA and mode back to 0; any other mode, including 0, sets both to
		// 19.
		if (canvas.mode >= 1 && canvas.mode <= 16) {
			canvas.slotA = 0;
			canvas.mode = 0;
		} else {
			canvas.slotA = 19;
			canvas.mode = 19;
		}
		canvas.labels.animator = null;
		// itemSlots is cleared before initSlots runs, so no earlier slot contents are carried over.
		itemSlots = null;
		initSlots();
	}

	/** 把 itemId 放入第一个空槽 (已存在则不放); 7..27 且 equippedIds[1] 为空时切换状态. */
	public final void selectItem(int itemId) {
		// Ids of 41 or more are never stored. The loop ends at the first slot equal to itemId or
		// the first empty slot, so an id already held before the first gap is not added again, and
		// a full list takes nothing.
		if (itemId < 41) {
			for (int i = 0; i < (itemSlots.length); i++) {
				if (itemSlots[i] == itemId) {
					break;
				} else if (itemSlots[i] == -1) {
					itemSlots[i] = itemId;
					break;
				}
			}
		}
		// 7 to 27 are the 21 ids that bonusTable covers; the state switch happens only while
		// equippedIds[1] is -1.
		if (itemId >= 7 && itemId <= 27) {
			if (equippedIds[1] == -1) {
				canvas.state = 3;
				state = 14;
				returnState = 0;
				actionState = 0;
				progress = 0;
				subState = 11;
			}
		}
	}

	/** 把 amount 加到第 index 项资源计数上. */
	public final void addResource(int index, int amount) {
		// No bounds or sign check is made, so a negative amount lowers the count.
		canvas.labels.counts[index] += amount;
	}

	int[] tabIndices = {0, 1, 2};
	/**
	 * Item id list with -1 for empty slots, kept packed toward the front by refreshSlots and
	 * compactArray.
	 */
	int[] itemSlots;
	int[] equippedIds;

	/** 以 equippedIds[1] - 7 为下标的加成值. */
	private int[] bonusTable = {10, 20, 30, 38, 0, 40, 48, 50, 60, 70, 75, 85, 95, 100, 110, 120, 150, 70, 120, 170, 230};

	int progress;
	int subState;

	/** 按 equippedIds[1] 查表设置加成值, 无则为 0. */
	public final void updateBonus() {
		// Example: equippedIds[1]=10 reads bonusTable[3]=38. Any positive value outside 7 to 27
		// indexes outside the table and throws.
		if (equippedIds[1] > 0) {
			canvas.labels.bonusValue = bonusTable[equippedIds[1] - 7];
		} else {
			canvas.labels.bonusValue = 0;
		}
	}

	Image[] logoImages;
}
