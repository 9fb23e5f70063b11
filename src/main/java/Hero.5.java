/*
 * Routes key input for the hero-side menu screens through one state machine and keeps the tables
 * those screens read. screenState picks the screen and mapHeight the step inside it.
 * selectedIndex, cameraX, frameTimer and scrollOffset act as cursors, and each screen gives them
 * its own meaning. Key presses change game.levelMap cells, stats, flags and hitTimes; hitTimes
 * slot 42 serves as the coin balance throughout. Point allocation keeps counters, equipCounts and
 * enemyStats in step, and a single repeatCount drives held-key repeat on every screen.
 */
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
	private int[][] gridSizes = new int[][] { {
		9, 9
	}, {
		8, 9
	}, {
		8, 8
	}, {
		7, 10
	}, {
		5, 7
	}, {
		7, 7
	}
	};

	/**
	 * Selects which case of processKeys handles input; the values used run from 0 to 25, with
	 * gaps.
	 */
	int screenState;
	Image[] backgroundImages;
	/**
	 * Cursor into lists; on screen 2 it spans 0..41 as a grid six wide, on screen 6 and screen 9
	 * it picks a row 0..3.
	 */
	int selectedIndex;
	/**
	 * Quantity per shop row on screen 7, allocated with the length of itemIds when screen 11 opens
	 * the shop and set back to null when the shop is left.
	 */
	int[] buyCounts;
	int[] itemIds;
	/**
	 * Item ids offered by the shop opened from screen 11, one per row.
	 */
	int[] choiceIds = {
		0, 1, 2
	};
	/**
	 * Unit price per shop row, compared with the coins still unspent; screen 11 points it at
	 * attackRanges.
	 */
	int[] currentPrices;
	int[] costs = new int[] {
		20, 20, 10
	};

	
	/**
	 * Serves as the price list for the shop opened from screen 11, so its row 0 costs 40 coins per
	 * unit.
	 */
	private int[] attackRanges = {
		40, 40, 20
	};
	/**
	 * Looked up by item id minus 4 when buying on screen 2, and by fixed index on screen 14; for
	 * example id 5 gives prices[1] = 50000, the same cost screen 14 charges before setting
	 * hitTimes[5].
	 */
	int[] prices = {
		30000, 50000, 80000, 100, 20000, 500, 40000, 1000, 1500, 60000, 2000, 2500, 4000, 80000, 6000, 8000,
		10000, 15000, 20000, 30000, 40000, 50000, 60000, 90000, 200, 100, 100, 300, 600, 400, 800, 2000, 3000, 1500,
		4000
	};
	/**
	 * Sale value per item id: goldCoins = expTable[id] * bonusCount, so selling 3 of id 8 yields 3
	 * * 100 = 300; a zero entry sends the sale to step 13.
	 */
	private int[] expTable = {
		4, 4, 2, 0, 0, 0, 0, 20, 100, 200, 300, 400, 500, 800, 1200, 1600, 2000, 3000, 4000, 6000, 8000,
		10000, 12000, 14000, 4000, 8000, 12000, 16000, 0, 40, 20, 20, 60, 120, 80, 160, 0, 400, 600, 300, 800
	};
	/**
	 * Sell quantity on screen 2 step 4. It starts at 0; the increase key stops at the item's stock
	 * and the decrease key stops at 1.
	 */
	private int bonusCount;
	/**
	 * Coin amount of the current deal: sale proceeds on screen 2, basket total on screen 7, and
	 * the fee on screen 6. Each is checked against hitTimes[42].
	 */
	private int goldCoins;
	/**
	 * Frames a repeat mask has been held, capped at 20; repeat steps fire only once it passes 10,
	 * then once per frame.
	 */
	private int repeatCount = 0;
	/**
	 * Tenths of the maximum restored by a healing item: with 3 and a maximum of 200, one use adds
	 * 60.
	 */
	int healFactor = 3;
	/**
	 * Item id per slot of the screen 2 grid; -1 marks an empty slot, and pruneEffects runs after
	 * stock falls.
	 */
	int[] activeEffects;
	/**
	 * Records which branch last used an item: the id itself for ids 0 and 1, 2 for ids 3–6, 3 for
	 * ids 7–27.
	 */
	private int equipKind;
	/**
	 * Slot 0 holds the chosen id from 3–6 and slot 1 the chosen id from 7–27.
	 */
	int[] equippedIds;
	/**
	 * Indexed by item id minus 4 and compared with stats[9]; for example id 8 reads index 4, so it
	 * needs 10.
	 */
	private int[] levelRequirements = {
		1, 20, 30, 1, 10, 20, 20, 1, 30, 30, 40, 40, 40, 60, 60, 60, 80, 80, 80, 99, 1, 10, 20, 30
	};
	/**
	 * First visible row; on screen 2 it counts rows of six slots.
	 */
	int scrollOffset;
	/**
	 * Step of screen 14: 4 and 8 offer a purchase, and 12–15 are the outcomes.
	 */
	int pendingAction;
	private int actionTimer = 0;
	private short[][] frameData;
	private int pageIndex;
	/**
	 * Row of cellLabels whose pages screen 3 steps through.
	 */
	int cellRow;
	int level2;
	private boolean done = false;
	/**
	 * Unspent points per owner: index 0–3 for cells[40+index], index 4 for cells[0][0].
	 */
	int[] counters = {
		0, 0, 0, 0, 0
	};
	/**
	 * Points placed but not yet committed; commit turns them into flags and keeps only the
	 * remainder.
	 */
	int[][] equipCounts = {
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}
	};
	/**
	 * Running total of points placed per column, used by screen 6 to undo every commit.
	 */
	int[][] enemyStats = {
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}
	};

	/**
	 * Help page shown on screen 16, kept within 0..helpText.length-1.
	 */
	private int listOffset;
	private String[][] helpText;
	private String[] buttonLabels2;
	String[] endingTexts;
	String[][] dialogLines;
	String[][] cellLabels;
	String caption;
	private int lastValue;
	/**
	 * Text reveal position: each press adds 3 until it comes within 3 of lastValue, and the next
	 * press turns the page.
	 */
	private int animFrame;
	short animFrame2;
	private int chapterIndex;
	/**
	 * Per chapter, the level that screen 25 starts.
	 */
	private int[] choiceTargets;
	/**
	 * Per chapter, the column of stageState.progress[4] that must reach 3 before the next chapter
	 * can be chosen.
	 */
	private int[] choiceKeys;
	private int menuSelection;
	/**
	 * Highest main-menu index; the menu cursor wraps between 0 and this value.
	 */
	private int cursor;
	byte direction;
	/**
	 * Where help and options return to: 0 to the main menu (screen 5), 1 to the screen 11 list.
	 */
	private int exitCode;
	private int frameCounter;
	private int critChance;
	private int bonusCounter;
	private int animStage;
	private int animTimer;
	int mapWidth;
	int mapHeight;
	int cameraX;
	int animTick;
	/**
	 * Hero 0–3 chosen on screen 1; it addresses cells[40 + heroIndex] and the matching rows of the
	 * allocation arrays.
	 */
	private byte heroIndex;
	byte columnIndex;
	/**
	 * Cursor on the screen 11 list, kept below listRect[0].
	 */
	int bossPhase;
	private int[] listRect;
	/**
	 * List read by screen 10; the cursor only moves onto a positive slot, so the first zero ends
	 * the list.
	 */
	int[] inventorySlots;
	short[][] cellData;

	int frameTimer;
	/**
	 * endTick and elapsedTime store gameState and screenState before a side screen opens, so
	 * screen 4 can restore them along with fadeAlpha and flashTimer as mapHeight and cameraX.
	 */
	int endTick;
	int elapsedTime;
	private int fadeAlpha;

	private int flashTimer;

	// Handles key presses for the current menu screen; held keys auto-repeat after a short delay.
	public final void processKeys(gameMIDlet dlet) {
		// Only one mask is acted on per call because each screen tests masks in an else-if chain;
		// edge presses move through steps and held masks repeat value changes.
		switch (screenState) {
		case 0:
			// Screen 0 reacts only while cells[0][0].stats[5] is positive: mask 65536 opens the
			// screen 11 list and 131072 opens screen 20 after updateStats. Both paths reset the
			// cursors and focus the map.
			if (game.levelMap.cells[0][0].stats[5] > 0) {
				if (Keys.pressed(65536)) {
					game.gameState = 3;
					screenState = 11;
					bossPhase = 0;
					mapHeight = 0;
					cameraX = 0;
					frameTimer = 0;
					game.levelMap.setFocus(0, 2);
				} else if (Keys.pressed(131072)) {
					game.gameState = 3;
					screenState = 20;
					mapHeight = 0;
					selectedIndex = 0;
					game.levelMap.updateStats();
					bossPhase = 0;
					cameraX = 0;
					frameTimer = 0;
					game.levelMap.setFocus(0, 2);
				}
			}
			break;
		// Screen 1 spends a hero's points. Step 0 is the header, step 1 picks the hero, step 2
		// picks column 0–3 and moves points, and step 3 follows a commit.
		case 1:
			if (Keys.pressed(4100)) {
				switch (mapHeight) {
				case 0:
					break;
				case 1:
					mapHeight = 0;
					break;
				case 2:
					if (columnIndex > 0) {
						columnIndex--;
					} else {
						mapHeight = 1;
						columnIndex = 0;
					}
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (mapHeight) {
				default:
					break;
				case 0:
					mapHeight++;
					break;
				case 1:
					mapHeight++;
					columnIndex = 0;
					break;
				case 2:
					if (columnIndex < 3) {
						columnIndex++;
					}
					break;
				}
			} else if (Keys.pressed(16400)) {
				switch (mapHeight) {
				case 0:
					screenState = 20;
					break;
				case 1:
					if (heroIndex > 0) {
						heroIndex--;
					}
					break;
				case 2:
					// Only points placed this session (equipCounts) can go back to counters, so
					// committed points cannot be pulled out here.
					if (equipCounts[heroIndex][columnIndex] > 0) {
						counters[heroIndex]++;
						equipCounts[heroIndex][columnIndex]--;
						enemyStats[heroIndex][columnIndex]--;
					}
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (mapHeight) {
				case 0:
					screenState = 9;
					break;
				case 1:
					if (heroIndex < 3) {
						heroIndex++;
					}
					break;
				case 2:
					if (counters[heroIndex] > 0) {
						counters[heroIndex]--;
						equipCounts[heroIndex][columnIndex]++;
						enemyStats[heroIndex][columnIndex]++;
					}
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (mapHeight) {
				default:
					break;
				case 0:
					mapHeight++;
					break;
				case 1:
					mapHeight++;
					columnIndex = 0;
					break;
				case 2:
					// Commit needs at least one column at its rate: 2, 5, 10 and 5 points per
					// flag. For example 23 points in column 2 add 2 to flags[4] and leave 3
					// pending.
					if (equipCounts[heroIndex][0] > 1 || equipCounts[heroIndex][1] > 4 || equipCounts[heroIndex][2] > 9 || equipCounts[heroIndex][3] > 4) {
						mapHeight++;
						if (equipCounts[heroIndex][0] > 1) {
							game.levelMap.cells[40 + heroIndex][0].flags[0] += equipCounts[heroIndex][0] / 2;
							equipCounts[heroIndex][0] %= 2;
						}
						if (equipCounts[heroIndex][1] > 4) {
							game.levelMap.cells[40 + heroIndex][0].flags[3] += equipCounts[heroIndex][1] / 5;
							equipCounts[heroIndex][1] %= 5;
						}
						if (equipCounts[heroIndex][2] > 9) {
							game.levelMap.cells[40 + heroIndex][0].flags[4] += equipCounts[heroIndex][2] / 10;
							equipCounts[heroIndex][2] %= 10;
						}
						if (equipCounts[heroIndex][3] > 4) {
							game.levelMap.cells[40 + heroIndex][0].flags[5] += equipCounts[heroIndex][3] / 5;
							equipCounts[heroIndex][3] %= 5;
						}
					}
					break;
				case 3:
					mapHeight = 2;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (mapHeight) {
				default:
					break;
				case 0:
					game.gameState = 2;
					screenState = 0;
					break;
				case 1:
					mapHeight--;
					break;
				case 2:
					mapHeight--;
					break;
				case 3:
					mapHeight--;
					break;
				}
			}
			// The break ends case 1 so the reset in the else below is skipped. repeatCount keeps
			// climbing while held and is set to 0 once neither mask is down.
			if (Keys.held(32832)) {
				switch (mapHeight) {
				case 2:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (counters[heroIndex] > 0 && repeatCount > 10) {
						counters[heroIndex]--;
						equipCounts[heroIndex][columnIndex]++;
						enemyStats[heroIndex][columnIndex]++;
					}
					break;
				}
				break;
			} else if (Keys.held(16400)) {
				switch (mapHeight) {
				case 2:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (equipCounts[heroIndex][columnIndex] > 0 && repeatCount > 10) {
						counters[heroIndex]++;
						equipCounts[heroIndex][columnIndex]--;
						enemyStats[heroIndex][columnIndex]--;
					}
					break;
				}
			} else {
				repeatCount = 0;
			}
			break;
		// Screen 2 is the item grid. Step 1 browses, 2 chooses use (cameraX 0) or sell (1), 4 sets
		// the sell quantity, 6 and 10 offer a purchase, and the remaining steps show one result or
		// refusal before returning to 1.
		case 2:
			if (Keys.pressed(16400)) {
				switch (mapHeight) {
				case 0:
					screenState = 10;
					scrollOffset = 0;
					break;
				case 1:
					if (selectedIndex > 0) {
						selectedIndex--;
						// Moving back above the top visible row snaps the view to the selection's
						// row; for example selectedIndex 17 with scrollOffset 3 gives 18 > 17, so
						// the view becomes row 2.
						if (scrollOffset * 6 > selectedIndex) {
							scrollOffset = (selectedIndex < 5) ? 0 : (selectedIndex / 6);
						}
					}
					break;
				case 2:
				case 3:
					break;
				case 4:
					if (bonusCount > 1) {
						bonusCount--;
						goldCoins = expTable[activeEffects[selectedIndex]];
						goldCoins *= bonusCount;
					}
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (mapHeight) {
				case 0:
					screenState = 4;
					break;
				case 1:
					if (selectedIndex < 41) {
						selectedIndex++;
						// Five rows (30 slots) are visible: past scrollOffset*6+29 the view moves
						// to selectedIndex/6-4, so index 30 gives 5-4 = 1.
						if (scrollOffset * 6 < selectedIndex - 29) {
							scrollOffset = (selectedIndex < 30) ? 0 : (selectedIndex / 6 - 4);
							if (scrollOffset <= 0) {
								scrollOffset = 0;
							}
						}
					}
					break;
				case 2:
				case 3:
					break;
				case 4:
					if (bonusCount < game.levelMap.hitTimes[activeEffects[selectedIndex]]) {
						bonusCount++;
						goldCoins = expTable[activeEffects[selectedIndex]];
						goldCoins *= bonusCount;
					}
					break;
				}
			} else if (Keys.pressed(4100)) {
				switch (mapHeight) {
				case 0:
					break;
				case 1:
					if (selectedIndex > 5) {
						selectedIndex -= 6;
					} else {
						mapHeight = 0;
						selectedIndex = 0;
					}
					if (scrollOffset * 6 > selectedIndex) {
						scrollOffset = (selectedIndex < 5) ? 0 : (selectedIndex / 6);
					}
					break;
				case 2:
					if (cameraX > 0) {
						cameraX--;
					}
					break;
				case 3:
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (mapHeight) {
				case 0:
					mapHeight = 1;
					selectedIndex = 0;
					break;
				case 1:
					// Moving down a row wraps modulo 42, so 39 becomes 45 % 42 = 3, and a wrapped
					// selection under 7 puts the view back at the top.
					selectedIndex += 6;
					selectedIndex %= 42;
					if (scrollOffset * 6 < selectedIndex - 29) {
						scrollOffset = (selectedIndex < 30) ? 0 : (selectedIndex / 6 - 4);
						if (scrollOffset <= 0) {
							scrollOffset = 0;
						}
					} else if (selectedIndex < 7) {
						scrollOffset = 0;
					}
					break;
				case 2:
					// Ids up to 27 may be used: the choice defaults to sell (1), except ids 3–6,
					// which default to use (0).
					if (activeEffects[selectedIndex] <= 27) {
						cameraX = 1;
						if (activeEffects[selectedIndex] >= 3 && activeEffects[selectedIndex] <= 6) {
							cameraX = 0;
						}
					}
					break;
				case 3:
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (mapHeight) {
				case 0:
					mapHeight++;
					selectedIndex = 0;
					break;
				case 1:
					// Opening a slot needs a valid, non-empty entry with stock; ids 4–6 with no
					// stock go straight to the purchase offer at step 6.
					if (selectedIndex < activeEffects.length && activeEffects[selectedIndex] != -1) {
						if (game.levelMap.hitTimes[activeEffects[selectedIndex]] > 0) {
							mapHeight++;
							break;
						}
						if (activeEffects[selectedIndex] >= 4 && activeEffects[selectedIndex] <= 6) {
							mapHeight = 6;
						}
					}
					break;
				case 2:
					switch (cameraX) {
					default:
						break;
					case 0:
						if (activeEffects[selectedIndex] <= 27) {
							mapHeight = 3;
							if (activeEffects[selectedIndex] <= 1) {
								equipKind = activeEffects[selectedIndex];
								// For ids 0 and 1, stats[5+2k] is the current value and
								// stats[6+2k] its cap. A value already at the cap shows step 7 and
								// uses nothing. Otherwise 150 of 200 with healFactor 3 becomes
								// 210, clamped to 200.
								if (game.levelMap.cells[0][0].stats[5 + (activeEffects[selectedIndex] << 1)] >= game.levelMap.cells[0][0].stats[6 + (activeEffects[selectedIndex] << 1)]) {
									mapHeight = 7;
									break;
								}
								game.levelMap.cells[0][0].stats[5 + (activeEffects[selectedIndex] << 1)] += healFactor * game.levelMap.cells[0][0].stats[6 + (activeEffects[selectedIndex] << 1)] / 10;
								if (game.levelMap.cells[0][0].stats[5 + (activeEffects[selectedIndex] << 1)] > game.levelMap.cells[0][0].stats[6 + (activeEffects[selectedIndex] << 1)]) {
									game.levelMap.cells[0][0].stats[5 + (activeEffects[selectedIndex] << 1)] = game.levelMap.cells[0][0].stats[6 + (activeEffects[selectedIndex] << 1)];
								}
								game.levelMap.hitTimes[activeEffects[selectedIndex]]--;
								pruneEffects();
							} else if (2 == activeEffects[selectedIndex]) {
								// Id 2 needs progress[0][2] of at least 3. A use spends one, sends
								// the game to gameState 5 with nextLevel 0, and saves.
								if (game.stageState.progress[0][2] < 3) {
									mapHeight = 8;
									break;
								}
								game.levelMap.hitTimes[activeEffects[selectedIndex]]--;
								pruneEffects();
								game.nextLevel = 0;
								game.stageState.phase = 0;
								game.gameState = 5;
								game.returning = false;
								saveState();
							} else if (activeEffects[selectedIndex] >= 3 && activeEffects[selectedIndex] <= 6) {
								equipKind = 2;
								// With none in stock, id 3–6 shows step 8 until progress[0][2]
								// reaches 3 and the buy offer after; ids above 3 must also meet
								// their level requirement.
								if (game.levelMap.hitTimes[activeEffects[selectedIndex]] < 1) {
									if (game.stageState.progress[0][2] < 3) {
										mapHeight = 8;
										break;
									}
									mapHeight = 6;
									break;
								}
								if (activeEffects[selectedIndex] > 3 && levelRequirements[activeEffects[selectedIndex] - 4] > game.levelMap.cells[0][0].stats[9]) {
									mapHeight = 9;
									break;
								}
								// The old difficulty's cell is reset before difficulty changes, so
								// this order must stay. Equipping id 5 then sets difficulty 2 and
								// copies stats[1] into cells[42].
								game.levelMap.cells[40 + game.levelMap.difficulty][0].stats[1] = 6;
								game.levelMap.cells[40 + game.levelMap.difficulty][0].stats[20] = 0;
								equippedIds[0] = activeEffects[selectedIndex];
								game.levelMap.difficulty = (byte) (equippedIds[0] - 3);
								game.levelMap.cells[0][0].stats[1] = 0;
								game.levelMap.cells[40 + game.levelMap.difficulty][0].stats[1] = game.levelMap.cells[0][0].stats[1];
							} else if (activeEffects[selectedIndex] >= 7 && activeEffects[selectedIndex] <= 27) {
								equipKind = 3;
								// Ids 7–27 need the level from levelRequirements, and while
								// game.level is 5 only id 11 may be chosen (step 14).
								if (levelRequirements[activeEffects[selectedIndex] - 4] > game.levelMap.cells[0][0].stats[9]) {
									mapHeight = 9;
								} else if (game.level == 5 && activeEffects[selectedIndex] != 11) {
									mapHeight = 14;
								} else {
									equippedIds[1] = activeEffects[selectedIndex];
								}
							}
						} else {
							// Ids above 27 can only be sold; bonusCount is 1 then 0 here, so the
							// sale starts with a quantity and value of 0.
							mapHeight = 4;
							bonusCount = 1;
							bonusCount--;
							goldCoins = expTable[activeEffects[selectedIndex]];
							goldCoins *= bonusCount;
						}
						break;
					case 1:
						mapHeight = 4;
						bonusCount = 1;
						bonusCount--;
						goldCoins = expTable[activeEffects[selectedIndex]];
						goldCoins *= bonusCount;
						break;
					}
					break;
				case 3:
				case 5:
				case 7:
				case 8:
				case 9:
				case 11:
				case 14:
					mapHeight = 1;
					break;
				case 4:
					// A zero value blocks the sale at step 13; otherwise the proceeds go to
					// hitTimes[42] and the stock drops by bonusCount.
					if (expTable[activeEffects[selectedIndex]] == 0) {
						mapHeight = 13;
						break;
					}
					mapHeight = 5;
					game.levelMap.hitTimes[42] += goldCoins;
					game.levelMap.hitTimes[activeEffects[selectedIndex]] -= bonusCount;
					pruneEffects();
					break;
				case 6:
					mapHeight = 10;
					break;
				case 10:
					// Buying uses prices[id-4], so id 6 costs prices[2] = 80000; success sets the
					// stock to exactly 1, and a shortfall shows step 12.
					if (game.levelMap.hitTimes[42] >= prices[activeEffects[selectedIndex] - 4]) {
						game.levelMap.hitTimes[42] -= prices[activeEffects[selectedIndex] - 4];
						game.levelMap.hitTimes[activeEffects[selectedIndex]] = 1;
						mapHeight = 11;
					} else {
						mapHeight = 12;
					}
					break;
				case 12:
				case 13:
					mapHeight = 1;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (mapHeight) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					break;
				case 1:
					mapHeight = 0;
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 14:
					mapHeight = 1;
					break;
				case 6:
					mapHeight = 10;
					break;
				case 12:
				case 13:
					mapHeight = 1;
					break;
				}
			}
			if (Keys.held(32832)) {
				switch (mapHeight) {
				case 4:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (bonusCount < game.levelMap.hitTimes[activeEffects[selectedIndex]] && repeatCount > 10) {
						bonusCount++;
						goldCoins = expTable[activeEffects[selectedIndex]];
						goldCoins *= bonusCount;
					}
					break;
				}
				break;
			} else if (Keys.held(16400)) {
				switch (mapHeight) {
				case 4:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (bonusCount > 1 && repeatCount > 10) {
						bonusCount--;
						goldCoins = expTable[activeEffects[selectedIndex]];
						goldCoins *= bonusCount;
					}
					break;
				}
			} else {
				repeatCount = 0;
			}
			break;
		// Screen 3 pages dialogue from cellLabels[cellRow]. After the last page done becomes true,
		// and later presses change nothing.
		case 3:
			if (Keys.pressed(327712) && !done) {
				if (animFrame >= lastValue - 3) {
					animFrame = 0;
					if (pageIndex >= cellLabels[cellRow].length - 1) {
						done = true;
						pageIndex = 0;
					} else {
						pageIndex++;
					}
				} else {
					animFrame += 3;
				}
			}
			break;
		// Screen 4 moves frameTimer over rows 0–3 of cellData at step 1. Confirming row 0 while
		// cellData[0][0] >= cellData[0][1] shows step 2; otherwise it shows step 3.
		case 4:
			if (Keys.pressed(16400)) {
				switch (mapHeight) {
				case 0:
					screenState = 2;
					selectedIndex = 0;
					scrollOffset = 0;
					cameraX = 0;
					break;
				case 1:
					break;
				}
			} else if (Keys.pressed(4100)) {
				switch (mapHeight) {
				case 0:
					break;
				case 1:
					if (frameTimer > 0) {
						frameTimer--;
					} else {
						mapHeight--;
					}
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (mapHeight) {
				case 0:
					mapHeight++;
					frameTimer = 0;
					break;
				case 1:
					if (frameTimer < 3) {
						frameTimer++;
					}
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (mapHeight) {
				case 0:
					mapHeight++;
					frameTimer = 0;
					break;
				case 1:
					if (cellData[frameTimer][0] >= cellData[frameTimer][1] && (frameTimer == 0 || frameTimer == 5)) {
						mapHeight = 2;
						break;
					}
					mapHeight = 3;
					break;
				case 2:
					mapHeight = 1;
					break;
				case 3:
					break;
				case 4:
					break;
				case 9:
					mapHeight = 3;
					break;
				// Step 10, and step 9 on the back mask, return to the screen saved in endTick and
				// elapsedTime.
				case 10:
					game.gameState = endTick;
					screenState = elapsedTime;
					mapHeight = fadeAlpha;
					cameraX = flashTimer;
					frameTimer = 0;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (mapHeight) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					cameraX = 0;
					frameTimer = 0;
					break;
				case 1:
					mapHeight = 0;
					break;
				case 2:
					mapHeight = 1;
					break;
				case 9:
				case 10:
					game.gameState = endTick;
					screenState = elapsedTime;
					mapHeight = fadeAlpha;
					cameraX = flashTimer;
					frameTimer = 0;
					break;
				}
			}
			break;
		// Screen 5 is the main menu. The selection wraps within 0..cursor and skips index 1 while
		// saveVersion is 0; the missing break only falls into an empty default.
		case 5:
			if (Keys.pressed(32832)) {
				switch (mapHeight) {
				case 0:
					menuSelection++;
					if (menuSelection == 1 && game.saveVersion == 0) {
						menuSelection++;
					}
					if (menuSelection > cursor) {
						menuSelection = 0;
					}
				default:
					break;
				}
			} else if (Keys.pressed(16400)) {
				switch (mapHeight) {
				case 0:
					menuSelection--;
					if (menuSelection == 1 && game.saveVersion == 0) {
						menuSelection--;
					}
					if (menuSelection < 0) {
						menuSelection = cursor;
					}
				default:
					break;
				}
			} else {
				if (Keys.pressed(327712)) {
					if (mapHeight == 0) {
						// Option 5 ends the MIDlet, 4 opens screen 15, 3 opens help, 2 opens
						// options, 1 resumes with frameCounter taken from critChance, and 0 starts
						// at level 19.
						if (menuSelection == 5) {
							game.midletPaused = false;
							dlet.destroy();
						} else if (menuSelection == 4) {
							screenState = 15;
							exitCode = 0;
						} else if (menuSelection == 3) {
							screenState = 16;
							loadHelpText();
							exitCode = 0;
						} else if (menuSelection == 2) {
							screenState = 17;
							exitCode = 0;
						} else if (menuSelection == 1) {
							direction = 1;
							frameCounter = critChance;
							game.sleeping = false;
							game.wipeOffset = 0;
							screenState = 13;
						} else if (menuSelection == 0) {
							// With saveVersion 1 a new start first asks for confirmation at step
							// 2, which repeats the same set-up; a savePoolState failure is printed
							// and the start goes ahead.
							if (game.saveVersion == 0) {
								screenState = 13;
								game.sleeping = true;
								game.nextLevel = 19;
								game.level = 19;
								cellRow = 0;
								game.levelMap.difficulty = 2;
								game.wipeOffset = 0;
								frameCounter = 0;
								if (game.saveData != null) {
									try {
										game.savePoolState();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else if (game.saveVersion == 1) {
								mapHeight = 2;
							}
						}
					} else {
						if (mapHeight == 2) {
							screenState = 13;
							mapHeight = 0;
							frameCounter = 0;
							game.sleeping = true;
							game.nextLevel = 19;
							game.level = 19;
							cellRow = 0;
							game.levelMap.difficulty = 2;
							game.wipeOffset = 0;
							if (game.saveData != null) {
								try {
									game.savePoolState();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					break;
				} else if (Keys.pressed(131072)) {
					if (mapHeight == 2) {
						resetScroll();
					}

				}
			}

			break;
		// Screen 6 undoes all allocated points for the fee in goldCoins. cameraX 0 targets
		// cells[0][0] (row 4) and 1 a hero chosen at step 1; an owner whose stats[9] is under 2
		// gets step 5 instead.
		case 6:
			if (Keys.pressed(4100)) {
				switch (mapHeight) {
				case 0:
					cameraX = 0;
					break;
				case 1:
					if (selectedIndex > 0) {
						selectedIndex--;
					}
				case 2:
				default:
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (mapHeight) {
				case 0:
					cameraX = 1;
					break;
				case 1:
					if (selectedIndex < 3) {
						selectedIndex++;
					}
				case 2:
				default:
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (mapHeight) {
				case 0:
					if (cameraX == 0) {
						if (game.levelMap.cells[0][0].stats[9] < 2) {
							mapHeight = 5;
						} else {
							mapHeight = 2;
						}
					} else {
						mapHeight = 1;
						selectedIndex = 0;
					}
					break;
				case 1:
					if (game.levelMap.cells[40 + selectedIndex][0].stats[9] < 2) {
						mapHeight = 5;
					} else {
						mapHeight = 2;
					}
					break;
				case 2:
					if (game.levelMap.hitTimes[42] >= goldCoins) {
						game.levelMap.hitTimes[42] -= goldCoins;
						mapHeight = 3;
						if (cameraX == 0) {
							// Reverses screen 20's commit: each point in columns 0 and 1 removes 3
							// from both stats, and columns 2 and 3 remove one flag per 2 points,
							// before every point returns to counters[4].
							game.levelMap.cells[0][0].stats[6] -= enemyStats[4][0] * 3;
							game.levelMap.cells[0][0].stats[5] -= enemyStats[4][0] * 3;
							game.levelMap.cells[0][0].stats[8] -= enemyStats[4][1] * 3;
							game.levelMap.cells[0][0].stats[7] -= enemyStats[4][1] * 3;
							counters[4] += enemyStats[4][0];
							counters[4] += enemyStats[4][1];
							enemyStats[4][0] = 0;
							enemyStats[4][1] = 0;
							if (enemyStats[4][2] > 1) {
								game.levelMap.cells[0][0].flags[0] -= enemyStats[4][2] / 2;
							}
							equipCounts[4][2] = 0;
							counters[4] += enemyStats[4][2];
							if (enemyStats[4][3] > 1) {
								game.levelMap.cells[0][0].flags[1] -= enemyStats[4][3] / 2;
							}
							equipCounts[4][3] = 0;
							counters[4] += enemyStats[4][3];
							enemyStats[4][2] = 0;
							enemyStats[4][3] = 0;
						} else {
							// Reverses screen 1's rates per column; for example 12 points in
							// column 1 remove 12 / 5 = 2 from flags[3] and return all 12 points.
							if (enemyStats[selectedIndex][0] > 1) {
								game.levelMap.cells[40 + selectedIndex][0].flags[0] -= enemyStats[selectedIndex][0] / 2;
							}
							equipCounts[selectedIndex][0] = 0;
							counters[selectedIndex] += enemyStats[selectedIndex][0];
							enemyStats[selectedIndex][0] = 0;
							if (enemyStats[selectedIndex][1] > 4) {
								game.levelMap.cells[40 + selectedIndex][0].flags[3] -= enemyStats[selectedIndex][1] / 5;
							}
							equipCounts[selectedIndex][1] = 0;
							counters[selectedIndex] += enemyStats[selectedIndex][1];
							enemyStats[selectedIndex][1] = 0;
							if (enemyStats[selectedIndex][2] > 9) {
								game.levelMap.cells[40 + selectedIndex][0].flags[4] -= enemyStats[selectedIndex][2] / 10;
							}
							equipCounts[selectedIndex][2] = 0;
							counters[selectedIndex] += enemyStats[selectedIndex][2];
							enemyStats[selectedIndex][2] = 0;
							if (enemyStats[selectedIndex][3] > 4) {
								game.levelMap.cells[40 + selectedIndex][0].flags[5] -= enemyStats[selectedIndex][3] / 5;
							}
							equipCounts[selectedIndex][3] = 0;
							counters[selectedIndex] += enemyStats[selectedIndex][3];
							enemyStats[selectedIndex][3] = 0;
						}
					} else {
						mapHeight = 4;
					}
					break;
				case 3:
					if (cameraX == 0) {
						screenState = 20;
						mapHeight = 0;
						selectedIndex = 0;
						cameraX = 0;
					} else {
						screenState = 1;
						mapHeight = 1;
						heroIndex = (byte) selectedIndex;
						selectedIndex = 0;
						cameraX = 0;
					}
					break;
				// Step 4 (fee not affordable) shows a message through setSpriteState, then falls
				// into step 5 to reset the cursor.
				case 4:
					mapHeight = 0;
					selectedIndex = 0;
					setSpriteState(game.gameState, screenState, 0, cameraX, 1, 0, 3);
				case 5:
					mapHeight = 0;
					selectedIndex = 0;
					break;
				default:
					break;
				// Step -2 reveals a dialog by 3 per press and on its end clears dialogLines and
				// the cursors.
				case -2:
					if (animFrame >= lastValue - 3) {
						animFrame = 0;
						mapHeight = 0;
						cameraX = 0;
						scrollOffset = 0;
						selectedIndex = 0;
						dialogLines = null;
					} else {
						animFrame += 3;
					}
				}
			} else if (Keys.pressed(131072)) {
				switch (mapHeight) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					animTick = 0;
					cameraX = 0;
					frameTimer = 0;
					selectedIndex = 0;
					scrollOffset = 0;
					buyCounts = null;
					break;
				case 1:
					mapHeight = 0;
					break;
				case 2:
					mapHeight = 0;
					selectedIndex = 0;
					break;
				case 3:
					if (cameraX == 0) {
						screenState = 20;
						mapHeight = 0;
						selectedIndex = 0;
						cameraX = 0;
					} else {
						screenState = 1;
						mapHeight = 1;
						heroIndex = (byte) selectedIndex;
						selectedIndex = 0;
						cameraX = 0;
					}
					break;
				case 4:
					mapHeight = 0;
					selectedIndex = 0;
					setSpriteState(game.gameState, screenState, 0, cameraX, 1, 0, 3);
				case 5:
					mapHeight = 0;
					selectedIndex = 0;
				default:
					break;
				case -2:
					if (animFrame >= lastValue - 3) {
						animFrame = 0;
						mapHeight = 0;
						cameraX = 0;
						scrollOffset = 0;
						selectedIndex = 0;
						dialogLines = null;
					} else {
						animFrame += 3;
					}
				}
			}
			break;
		// Screen 7 is the shop. Quantities stop at 99, and a unit is added only if hitTimes[42]
		// minus the basket total in goldCoins still covers that row's price.
		case 7:
			if (Keys.pressed(16400)) {
				switch (mapHeight) {
				case 0:
					if (buyCounts[selectedIndex] > 0) {
						buyCounts[selectedIndex]--;
					}
				default:
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (mapHeight) {
				case 0:
					if (buyCounts[selectedIndex] < 99) {
						if (game.levelMap.hitTimes[42] - goldCoins >= currentPrices[selectedIndex]) {
							buyCounts[selectedIndex]++;
						} else if (buyCounts[selectedIndex] == 0) {
							mapHeight = 3;
						}
					}
				default:
					break;
				}
			} else if (Keys.pressed(4100)) {
				switch (mapHeight) {
				case 0:
					if (selectedIndex > 0) {
						selectedIndex--;
						if (scrollOffset > selectedIndex) {
							scrollOffset = selectedIndex;
						}
					}
				default:
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (mapHeight) {
				case 0:
					if (selectedIndex < itemIds.length - 1) {
						selectedIndex++;
						// Four rows are visible, so scrollOffset follows the selection to keep it
						// within scrollOffset..scrollOffset+3.
						if (scrollOffset + 3 < selectedIndex) {
							scrollOffset = selectedIndex - 3;
						}
					}
				default:
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (mapHeight) {
				case 0:
					// Confirming charges goldCoins once, then adds each row with a count through
					// addEffect and addResource and zeroes it; an empty basket does nothing.
					if (goldCoins > 0) {
						game.levelMap.hitTimes[42] -= goldCoins;
						for (int ii = 0; ii < itemIds.length; ii++) {
							if (buyCounts[ii] > 0) {
								addEffect(itemIds[ii]);
								addResource(itemIds[ii], buyCounts[ii]);
								buyCounts[ii] = 0;
							}
						}
						mapHeight = 2;
					}
					break;
				case 3:
					mapHeight = 0;
					setSpriteState(game.gameState, screenState, 0, cameraX, 1, 0, 3);
					mapHeight = 0;
					break;
				case 1:
				case 2:
					mapHeight = 0;
					break;
				case -2:
					if (animFrame >= lastValue - 3) {
						animFrame = 0;
						mapHeight = 0;
						scrollOffset = 0;
						selectedIndex = 0;
						dialogLines = null;
					} else {
						animFrame += 3;
					}
				default:
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (mapHeight) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					animTick = 0;
					cameraX = 0;
					frameTimer = 0;
					selectedIndex = 0;
					scrollOffset = 0;
					buyCounts = null;
					break;
				case 3:
					mapHeight = 0;
					setSpriteState(game.gameState, screenState, 0, cameraX, 1, 0, 3);
					mapHeight = 0;
					break;
				case 1:
				case 2:
					mapHeight = 0;
					break;
				case -2:
					if (animFrame >= lastValue - 3) {
						animFrame = 0;
						mapHeight = 0;
						scrollOffset = 0;
						selectedIndex = 0;
						dialogLines = null;
					} else {
						animFrame += 3;
					}
				default:
					break;
				}
			}
			if (Keys.held(32832)) {
				switch (mapHeight) {
				case 0:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (buyCounts[selectedIndex] < 99 && repeatCount > 10) {
						if (game.levelMap.hitTimes[42] - goldCoins >= currentPrices[selectedIndex]) {
							buyCounts[selectedIndex]++;
						}
					}
					break;
				default:
					break;
				}
				break;
			} else if (Keys.held(16400)) {
				// Unlike the increase branch, this counter climbs on every step, but only step 0
				// uses it.
				if (repeatCount < 20) {
					repeatCount++;
				}
				switch (mapHeight) {
				case 0:
					if (buyCounts[selectedIndex] > 0 && repeatCount > 10) {
						buyCounts[selectedIndex]--;
					}
					break;
				default:
					break;
				}
			} else {
				repeatCount = 0;
			}
			break;
		// Screen 8 leaves: step 4 goes to screen 20, and any other value becomes heroIndex for
		// screen 1. Timers are reset unless the map is animating, except that back on a hero
		// always resets them.
		case 8:
			if (Keys.pressed(131072)) {
				switch (mapHeight) {
				case 4:
					if (!game.levelMap.animating) {
						game.levelMap.resetTimers();
					}
					screenState = 20;
					saveState();
					resetScroll();
					break;
				default:
					game.levelMap.resetTimers();
					screenState = 1;
					saveState();
					heroIndex = (byte) mapHeight;
					mapHeight = 1;
					cameraX = 0;
				}
			} else if (Keys.pressed(327712)) {
				switch (mapHeight) {
				case 4:
					if (!game.levelMap.animating) {
						game.levelMap.resetTimers();
					}
					screenState = 20;
					saveState();
					resetScroll();
					break;
				default:
					if (!game.levelMap.animating) {
						game.levelMap.resetTimers();
					}
					screenState = 1;
					saveState();
					heroIndex = (byte) mapHeight;
					mapHeight = 1;
					cameraX = 0;
				}
			}
			break;
		// Screen 9 moves selectedIndex over rows 0–3 and cameraX over columns 0–3 at step 1; at
		// step 0 the masks switch to screens 1 and 10.
		case 9:
			if (Keys.pressed(4100)) {
				switch (mapHeight) {
				case 1:
					if (selectedIndex > 0) {
						selectedIndex--;
						cameraX = 0;
					} else {
						mapHeight = 0;
					}
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (mapHeight) {
				case 0:
					mapHeight = 1;
					selectedIndex = 0;
					cameraX = 0;
					break;
				case 1:
					if (selectedIndex < 3) {
						selectedIndex++;
						cameraX = 0;
					}
					break;
				}
			} else if (Keys.pressed(16400)) {
				switch (mapHeight) {
				case 0:
					screenState = 1;
					selectedIndex = 0;
					cameraX = 0;
					break;
				case 1:
					if (cameraX > 0) {
						cameraX--;
					}
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (mapHeight) {
				case 0:
					screenState = 10;
					selectedIndex = 0;
					scrollOffset = 0;
					cameraX = 0;
					break;
				case 1:
					if (cameraX < 3) {
						cameraX++;
					}
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (mapHeight) {
				case 0:
					mapHeight = 1;
					selectedIndex = 0;
					cameraX = 0;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (mapHeight) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					cameraX = 0;
					frameTimer = 0;
					selectedIndex = 0;
					scrollOffset = 0;
					break;
				case 1:
					mapHeight = 0;
					selectedIndex = 0;
					cameraX = 0;
					break;
				}
			}
			break;
		// Screen 10 shows inventorySlots in six visible rows; confirming opens a detail step only
		// for slot values 1 or 2.
		case 10:
			if (Keys.pressed(4100)) {
				switch (mapHeight) {
				case 1:
					if (cameraX > 0) {
						cameraX--;
						if (scrollOffset > cameraX) {
							scrollOffset = cameraX;
						}
					} else {
						mapHeight = 0;
					}
					break;
				case 2:
					break;
				case 3:
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (mapHeight) {
				case 0:
					if (inventorySlots[0] > 0) {
						mapHeight++;
					}
					break;
				case 1:
					if (cameraX < inventorySlots.length - 1 && inventorySlots[cameraX + 1] > 0) {
						cameraX++;
						if (scrollOffset + 5 < cameraX) {
							scrollOffset = cameraX - 5;
						}
					}
				case 2:
				case 3:
				default:
					break;
				}
			} else if (Keys.pressed(16400)) {
				switch (mapHeight) {
				case 0:
					screenState = 9;
					selectedIndex = 0;
					cameraX = 0;
				default:
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (mapHeight) {
				case 0:
					screenState = 2;
					selectedIndex = 0;
					scrollOffset = 0;
					cameraX = 0;
				default:
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (mapHeight) {
				case 0:
					if (inventorySlots[0] > 0) {
						mapHeight++;
						cameraX = 0;
					}
					break;
				case 1:
					if (inventorySlots[cameraX] > 0 && inventorySlots[cameraX] < 3) {
						mapHeight++;
					}
					break;
				case 2:
				case 3:
					mapHeight--;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (mapHeight) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					cameraX = 0;
					frameTimer = 0;
					selectedIndex = 0;
					scrollOffset = 0;
					break;
				case 1:
					// Back from step 1 resets the cursor, then falls into the shared step-down.
					cameraX = 0;
				case 2:
				case 3:
					mapHeight--;
					break;
				}
			}
			break;
		// Screen 11 is a list. Options 1 and 2 save gameState and screenState first, so screen 4
		// can return there; option 2 opens the shop with attackRanges as prices and choiceIds as
		// items.
		case 11:
			if (Keys.pressed(4100)) {
				if (bossPhase > 0) {
					bossPhase--;
				}
			} else if (Keys.pressed(8448)) {
				if (bossPhase < listRect[0] - 1) {
					bossPhase++;
				}
			} else if (Keys.pressed(327712)) {
				switch (bossPhase) {
				default:
					break;
				case 0:
					game.gameState = 2;
					screenState = 0;
					break;
				case 1:
					endTick = game.gameState;
					elapsedTime = screenState;
					game.gameState = 6;
					game.scenery.show(game.level);
					break;
				case 2:
					endTick = game.gameState;
					elapsedTime = screenState;
					screenState = 7;
					selectedIndex = 0;
					mapHeight = 0;
					scrollOffset = 0;
					currentPrices = null;
					itemIds = null;
					buyCounts = null;
					currentPrices = attackRanges;
					itemIds = choiceIds;
					buyCounts = new int[itemIds.length];
					break;
				case 3:
					screenState = 17;
					exitCode = 1;
					break;
				case 4:
					screenState = 16;
					loadHelpText();
					exitCode = 1;
					break;
				case 5:
					reset();
					break;
				}
			} else if (Keys.pressed(131072)) {
				game.gameState = 2;
				screenState = 0;
			}
			break;
		// Mask 32 moves the animation from stage 1 to stage 2, with animTimer 2.
		case 12:
			if (Keys.pressed(32) && animStage == 1) {
				animStage = 2;
				animTimer = 2;
			}
			break;
		// Screen 13: on even steps a press skips frameCounter ahead to 290; on odd steps it moves
		// to the next step and restarts the count.
		case 13:
			if (Keys.pressed(262176)) {
				switch (mapHeight) {
				default:
					break;
				case 0:
				case 2:
				case 4:
					if (frameCounter < 290) {
						frameCounter = 290;
					}
					break;
				case 1:
				case 3:
				case 5:
					mapHeight++;
					frameCounter = 0;
					break;
				}
			}
			break;
		// Offer 4 buys id 5 for prices[1] and sets its stock to 1 (12 on success, 14 if short).
		// Offer 8 adds one id 11 for prices[7] (13 or 15).
		case 14:
			if (Keys.pressed(327680)) {
				switch (pendingAction) {
				default:
					break;
				case 4:
					if (prices[1] <= game.levelMap.hitTimes[42]) {
						game.levelMap.hitTimes[42] -= prices[1];
						game.levelMap.hitTimes[5] = 1;
						pendingAction = 12;
					} else {
						pendingAction = 14;
					}
					break;
				case 8:
					if (prices[7] <= game.levelMap.hitTimes[42]) {
						game.levelMap.hitTimes[42] -= prices[7];
						addEffect(11);
						addResource(11, 1);
						pendingAction = 13;
						break;
					}
					pendingAction = 15;
					break;
				}
			} else if (Keys.pressed(131072)) {
				// Backing out of offer 4 starts a dialogue on screen 3 with level2 1 and clears
				// stageState.selection; backing out of offer 8 moves to step 9.
				switch (pendingAction) {
				case 4:
					actionTimer = 0;
					elapsedTime = 0;
					pendingAction = 0;
					game.gameState = 3;
					screenState = 3;
					if (pendingAction == 12) {
						cellRow = 1;
					} else {
						cellRow = 2;
					}
					cellLabels = null;
					level2 = 1;
					loadDioText(game.hero.level2);
					game.stageState.selection = -1;
					break;
				case 8:
					pendingAction = 9;
					break;
				}
			}
			break;
		// Screen 15 leaves only on mask 131072, back to the main menu.
		case 15:
			if (Keys.pressed(262176)) {
			} else if (Keys.pressed(131072)) {
				screenState = 5;
			}
			break;
		// Screen 16 pages help text; leaving drops helpText and returns as exitCode says.
		case 16:
			if (Keys.pressed(16400)) {
				if (listOffset > 0) {
					listOffset--;
				}
			} else if (Keys.pressed(32832)) {
				if (listOffset < helpText.length - 1) {
					listOffset++;
				}
			} else if (Keys.pressed(131072)) {
				if (exitCode == 0) {
					screenState = 5;
				} else if (exitCode == 1) {
					screenState = 11;
				}
				helpText = null;
			}
			break;
		// Screen 17 sets mapWidth within 0–3 and returns as exitCode says.
		case 17:
			if (Keys.pressed(16400)) {
				if (mapWidth > 0) {
					mapWidth--;
				}
			} else if (Keys.pressed(32832)) {
				if (mapWidth < 3) {
					mapWidth++;
				}
			} else if (Keys.pressed(131072)) {
				if (exitCode == 0) {
					screenState = 5;
				} else if (exitCode == 1) {
					screenState = 11;
				}
			}
			break;
		// Screen 21 finishes a dialogue, then returns to gameState 2 and screen 0 with the cursors
		// reset.
		case 21:
			if (Keys.pressed(327712)) {
				switch (mapHeight) {
				case -2:
					if (animFrame >= lastValue - 3) {
						animFrame = 0;
						game.gameState = 2;
						screenState = 0;
						elapsedTime = 0;
						animTick = 0;
						dialogLines = null;
						resetScroll();
					} else {
						animFrame += 3;
					}
				default:
				}
			} else if (Keys.pressed(131072)) {
				switch (mapHeight) {
				case -2:
					if (animFrame >= lastValue - 3) {
						animFrame = 0;
						animTick = 0;
						game.gameState = 2;
						screenState = 0;
						elapsedTime = 0;
						dialogLines = null;
						resetScroll();
					} else {
						animFrame += 3;
					}
				default:
				}
			}
			break;
		// Screen 20 spends counters[4] on cells[0][0] across columns 0–3 with the same
		// hold-to-repeat as screen 1.
		case 20:
			if (Keys.pressed(4100)) {
				switch (mapHeight) {
				case 0:
					break;
				case 1:
					if (cameraX > 0) {
						cameraX--;
					} else {
						mapHeight = 0;
					}
				default:
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (mapHeight) {
				case 0:
					mapHeight++;
					break;
				case 1:
					if (cameraX < 3) {
						cameraX++;
					}
				default:
					break;
				}
			} else if (Keys.pressed(16400)) {
				switch (mapHeight) {
				case 0:
					break;
				case 1:
					if (equipCounts[4][cameraX] > 0) {
						equipCounts[4][cameraX]--;
						enemyStats[4][cameraX]--;
						counters[4]++;
					}
				default:
					break;
				}
			} else if (Keys.pressed(32832)) {
				switch (mapHeight) {
				case 0:
					screenState = 1;
					break;
				case 1:
					if (counters[4] > 0) {
						equipCounts[4][cameraX]++;
						enemyStats[4][cameraX]++;
						counters[4]--;
					}
				default:
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (mapHeight) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					mapHeight = 1;
					cameraX = 0;
					frameTimer = 0;
					break;
				case 1:
					// Columns 0 and 1 commit every point as +3 to both stats, so 4 points add 12.
					// Columns 2 and 3 turn each 2 points into a flag, so 5 points add 2 and leave
					// 1.
					if (equipCounts[4][0] > 0 || equipCounts[4][1] > 0 || equipCounts[4][2] > 1 || equipCounts[4][3] > 0) {
						mapHeight++;
						game.levelMap.cells[0][0].stats[6] += equipCounts[4][0] * 3;
						game.levelMap.cells[0][0].stats[5] += equipCounts[4][0] * 3;
						game.levelMap.cells[0][0].stats[8] += equipCounts[4][1] * 3;
						game.levelMap.cells[0][0].stats[7] += equipCounts[4][1] * 3;
						equipCounts[4][0] = 0;
						equipCounts[4][1] = 0;
						if (equipCounts[4][2] > 1) {
							game.levelMap.cells[0][0].flags[0] += equipCounts[4][2] / 2;
							equipCounts[4][2] %= 2;
						}
						if (equipCounts[4][3] > 1) {
							game.levelMap.cells[0][0].flags[1] += equipCounts[4][3] / 2;
							equipCounts[4][3] %= 2;
						}
					}
					break;
				case 2:
					mapHeight--;
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (mapHeight) {
				case 0:
					game.gameState = 2;
					screenState = 0;
					cameraX = 0;
					frameTimer = 0;
					break;
				case 1:
				case 2:
					mapHeight--;
					break;
				}
			}
			if (Keys.held(32832)) {
				switch (mapHeight) {
				case 1:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (counters[4] > 0 && repeatCount > 10) {
						equipCounts[4][cameraX]++;
						enemyStats[4][cameraX]++;
						counters[4]--;
					}
					break;
				}
				break;
			} else if (Keys.held(16400)) {
				switch (mapHeight) {
				case 1:
					if (repeatCount < 20) {
						repeatCount++;
					}
					if (equipCounts[4][cameraX] > 0 && repeatCount > 10) {
						equipCounts[4][cameraX]--;
						enemyStats[4][cameraX]--;
						counters[4]++;
					}
					break;
				}
			} else {
				repeatCount = 0;
			}
			break;
		// Screen 23 takes no input here.
		case 23:
			break;
		// Screen 24 sets mapWidth to 2 (mask 327712) or 0 (131072), then opens screen 12 with
		// bonusCounter reset.
		case 24:
			if (Keys.pressed(327712)) {
				mapWidth = 2;
				screenState = 12;
				bonusCounter = 0;
			} else if (Keys.pressed(131072)) {
				mapWidth = 0;
				screenState = 12;
				bonusCounter = 0;
			}
			break;
		// Screen 25 picks a chapter. Mask 4100 goes up to chapter 3 only once the current
		// chapter's progress[4][choiceKeys[...]] reaches 3.
		case 25:
			if (Keys.pressed(4100)) {
				switch (mapHeight) {
				case 0:
					if (chapterIndex < 3 && game.stageState.progress[4][choiceKeys[chapterIndex]] >= 3) {
						chapterIndex++;
					}
					break;
				}
			} else if (Keys.pressed(8448)) {
				switch (mapHeight) {
				case 0:
					if (chapterIndex > 0) {
						chapterIndex--;
					}
					break;
				}
			} else if (Keys.pressed(327712)) {
				switch (mapHeight) {
				case 2:
					mapHeight = 0;
					break;
				case 0:
					// Starting needs cellData[5][0] >= cellData[5][1]; otherwise setSpriteState
					// shows a message. On success nextLevel comes from choiceTargets, gameState
					// becomes 5, and the state is saved.
					if (cellData[5][0] < cellData[5][1]) {
						setSpriteState(game.gameState, screenState, mapHeight, cameraX, 9, 0, 5);
						break;
					}
					game.nextLevel = choiceTargets[chapterIndex];
					game.gameState = 5;
					saveState();
					mapHeight = 0;
					game.returning = false;
					break;
				case 4:
					game.gameState = 2;
					screenState = 0;
					elapsedTime = 0;
					animTick = 0;
					resetScroll();
					break;
				}
			} else if (Keys.pressed(131072)) {
				switch (mapHeight) {
				case 1:
					mapHeight = 0;
					break;
				case 2:
					mapHeight = 0;
					break;
				case 0:
				case 3:
					game.gameState = 2;
					screenState = 0;
					elapsedTime = 0;
					animTick = 0;
					resetScroll();
					break;
				case 4:
					game.gameState = 2;
					screenState = 0;
					elapsedTime = 0;
					animTick = 0;
					resetScroll();
					break;
				}

			}
			break;
		}

	}

}
