/*
 * Runs the game's frame loop, state machine, drawing and save handling on one full-screen canvas.
 * The constructor builds every subsystem, reads the save record into saveData and then starts a
 * thread whose run loop handles one frame about every 80 ms. Each frame does music control, a
 * flash countdown, input and update chosen by gameState, then updateLogic while in play, then a
 * blocking repaint that lands in paint. gameState works together with hero.screenState,
 * hero.subState and hero.cameraX, and level changes pass through the wipe state 5 and the reload
 * state 1. saveGame, savePoolState, loadGame and restoreGame map game fields to a fixed 280-int
 * array kept as record 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** 主画布：状态机、绘制、按键。 */
public final class GameCanvas extends Canvas implements Runnable
{
	/**
	 * Passed to hero.processInput on every frame whose input phase runs in states 2 and 3, and in
	 * state 4 when hero.screenState is 3.
	 */
	gameMIDlet midlet;

	//存档相关参数
	private RecordStore recordStore;
	boolean initialized = false;
	boolean newGame;
	/**
	 * Fixed-slot save image of 280 ints. loadGame fills it once in the constructor, and saveGame
	 * writes into it and then serializes all of it. Because the array lives across saves, a slot
	 * that saveGame skips keeps its last loaded or saved value.
	 */
	int[] saveData;
	
	/**
	 * The state numbers used in this file are 1 scene reload, 2 play, 3 menu or dialog driven by
	 * hero.screenState, 4 scripted sequence, 5 wipe transition, 6 map view and 7 tutorial or cutscene.
	 */
	int gameState;
	int loadStep = 0;
	
	/**
	 * Frame counter for reload state 1, which runs its work in subState 1 and 2. It is incremented
	 * before use, so states 1 to 4 each last one frame and the fifth frame wraps it to 0 and
	 * enters play.
	 */
	byte subState = 0;
	/**
	 * Current level index, used to pick doors, spawns, the music track and the layer order. It
	 * changes only when a closing wipe finishes and copies nextLevel.
	 */
	int level = 0;
	/**
	 * Level the closing wipe switches to. A value of -1 sends the game to screenState 25 instead
	 * of loading a level.
	 */
	int nextLevel = 0;
	/**
	 * Half-height of the visible band in the wipe. paint covers the rows above 120 - wipeOffset
	 * and below 120 + wipeOffset, so 0 is fully covered and 120 fully open.
	 */
	int wipeOffset;
	/**
	 * While above 0, the whole input and update phase is skipped and only repainting continues. In
	 * states 2, 4 and 7 an odd value replaces the background with a red fill, so the screen
	 * blinks.
	 */
	byte flashTimer = 0;

	boolean defeatFlashShown = false;

	/**
	 * Taken from slot 0 at startup and set to 1 whenever saveGame runs. A first run with no record
	 * leaves it at 0.
	 */
	short saveVersion;

	/**
	 * Direction of state 5. false closes the band toward the next level, and true opens it and
	 * hands control to menu screen 22.
	 */
	boolean wipeOpening;
	boolean stopped;

	int tileTypeMin;
	int tileTypeMax;
	int otherLeft;
	int otherRight;
	
	int otherTop;
	int otherBottom;
	int ownLeft;
	int ownRight;
	int ownTop;
	int ownBottom;
	
	/**
	 * Small plain system font, set again at the start of every paint.
	 */
	Font font;
	
	EventScriptRunner scriptRunner;
	GameContext world;
	Hero hero;
	Level scenery;
	Camera viewport;
	Sequencer sequencer;
	ProjectilePool projectilePool;
	
	/**
	 * Holds the Graphics handed to the current paint call. drawSprite, drawRegionSprite and
	 * setClipRect draw through it, so they are meant for use from inside paint.
	 */
	Graphics graphics;
	
	MidiPlayer musicPlayer;
	/**
	 * The run loop continues while this is true, and it also gates the repaint and the state-3
	 * update.
	 */
	boolean running = true;
	
	private long frameStart;
	private long frameEnd;

	/**
	 * Set to 1 by hideNotify and to 0 by showNotify. While 1, run does not start a new music
	 * player even in states that play music.
	 */
	private int hiddenFlag = 0; //应用在后台
	
	/**
	 * Subsystems are built in dependency order. hero needs the camera, world needs the camera and
	 * the level, and projectilePool needs the level. saveData is allocated before loadGame fills
	 * it, and saveVersion is read from slot 0 afterwards, which gives 0 when no record exists.
	 */
	public GameCanvas(gameMIDlet midlet)
	{
		//全屏模式
		this.setFullScreenMode(true);
		this.midlet = midlet;
		
		//初始化画布状态
		gameState = 3;
		//初始化字体
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		//初始化游戏相机
		viewport = new Camera();
		//初始化游戏状态
		scriptRunner = new EventScriptRunner();
		//初始化主角色
		hero = new Hero(this,viewport);
		//初始化场景资源
		scenery = new Level(this);
		//初始化游戏地图
		world = new GameContext(this,viewport,scenery);
		//初始化剧情序列
		sequencer = new Sequencer(this);
		//初始化弹列控制
		projectilePool = new ProjectilePool(this,scenery);
		//初始化音乐播放器 用来播放MIDI音乐
		musicPlayer = new MidiPlayer();
		//本地存档参数表
		saveData = new int[280];
		//读取本地存档
		this.loadGame();
		//初始化存档版本
		saveVersion = (short)saveData[0];
		
	    // The thread starts last, so every field the loop reads already exists before the first
	    // frame.
	    new Thread(this).start();
	}
	
	/**
	 * 游戏进行中的每帧逻辑：刷怪、出口检测、事件脚本、过场触发。
	 */
	private void updateLogic()
	{
		// updateLogic is called from run only while gameState is 2. Its four blocks each recheck
		// gameState. A block that leaves play through an exit, a locked-door message or a cutscene
		// therefore stops the later blocks in that same frame.
		if(gameState == 2)
		{
			// Levels 3 and 4 are wave arenas. While fewer than spawnLimit spawns have happened, one
			// new enemy is drawn from a weighted table whenever fewer than 5 are alive. Once the
			// limit is reached and every group is inactive, the exit opens.
			if(level == 3 || level == 4)
			{
				if(scriptRunner.spawnCount < scriptRunner.spawnLimit)
				{
					// liveCount is the count of live actors. It covers every group listed in
					// waveTable[1], and stats[1] == 6 counts as inactive.
					scriptRunner.liveCount = 0;
					
					for(int i = 0; i < scriptRunner.waveTable[1].length; i++)
					{
						// phase is reused here only as a loop temporary that holds the group index
						// being counted.
						scriptRunner.phase = (byte)scriptRunner.waveTable[1][i];
						
						for(int j = 0; j < world.actors[scriptRunner.phase].length; j++)
							if(world.actors[scriptRunner.phase][j].stats[1] != 6)
								scriptRunner.liveCount++;
					}
					
					if(scriptRunner.liveCount < 5)
					{
						// Weighted pick. cursor is a value from 0 to 99, and each weight in
						// waveTable[0] is subtracted until it reaches 0 or less. For example, with
						// weights 50, 30 and 20 and a cursor of 65, 65 - 50 = 15 and then 15 - 30
						// = -15, so entry 1 is picked. If the weights run out first, lastResult
						// keeps its earlier value.
						scriptRunner.cursor = Math.abs(world.random.nextInt() % 100);
						
						for(int i = 0; i < scriptRunner.waveTable[0].length; i++)
						{
							scriptRunner.cursor -= scriptRunner.waveTable[0][i];
							
							if(scriptRunner.cursor <= 0)
							{
								scriptRunner.lastResult = i;
								break;
							}
						}
						
						// This converts the picked table entry into the actor group number stored
						// beside it in waveTable[1].
						scriptRunner.lastResult = scriptRunner.waveTable[1][scriptRunner.lastResult];
						
						for(int i = 0; i < world.actors[scriptRunner.lastResult].length; i++)
						{
							// Only an inactive slot is reused. If the group has none free, no
							// spawn happens and spawnCount does not advance.
							if(world.actors[scriptRunner.lastResult][i].stats[1] == 6)
							{
								// The spawn side depends on the player's x in stats[11]. Above 170
								// (320 - 150) the enemy is placed at x 20 with stats[2] set to 1,
								// and otherwise at x 400, past the 320-pixel screen, with stats[2]
								// set to 0.
								if(world.actors[0][0].stats[11] > 320 - 150)
								{
									world.actors[scriptRunner.lastResult][i].stats[2] = 1;
									world.actors[scriptRunner.lastResult][i].setPosition(20, 176, true);
								}
								else
								{
									world.actors[scriptRunner.lastResult][i].stats[2] = 0;
									world.actors[scriptRunner.lastResult][i].setPosition(320 + 80, 176, true);
								}
								
								// Reactivating a slot sets stats[1] to 0, refills stats[5] from
								// stats[6] and mirrors that value into stats[29]. It also clears
								// the active and defeatHandled flags so the actor starts fresh.
								world.actors[scriptRunner.lastResult][i].stats[1] = 0;
								world.actors[scriptRunner.lastResult][i].stats[5] = world.actors[scriptRunner.lastResult][i].stats[6];
								world.actors[scriptRunner.lastResult][i].stats[29] = world.actors[scriptRunner.lastResult][i].stats[5];
								world.actors[scriptRunner.lastResult][i].active = false;
								world.actors[scriptRunner.lastResult][i].defeatHandled = false;
								scriptRunner.spawnCount++;
								break;
							}
						}
					}
				}
				else
				{
					scriptRunner.liveCount = 0;
					
					for(int i = 0; i < scriptRunner.waveTable[1].length; i++)
					{
						scriptRunner.phase = (byte)scriptRunner.waveTable[1][i];
						
						for(int j = 0; j < world.actors[scriptRunner.phase].length; j++)
							if(world.actors[scriptRunner.phase][j].stats[1] != 6)
								scriptRunner.liveCount++;
					}
					
					if(scriptRunner.liveCount == 0)
						scenery.mode = 1;
				}
			}
		}
		if(gameState == 2)
		{
			// Exits are checked only outside levels 12 to 16 and only while the player's stats[5]
			// is above 0. exitInfo[3] equal to -1 means no exit. Targets below 100 are rooms of
			// the same level, targets from 100 to 199 are level numbers plus 100, and the left and
			// right door branches also handle targets of 200 and above as rooms via % 100.
			if((level < 12 || level > 16) && world.actors[0][0].stats[5] > 0)
			{
				Character character = world.actors[0][0];
				scenery.exitInfo[3] = -1;
		
				// The labelled block allows any branch to jump out as soon as one exit is found,
				// so only the first matching door in record order counts.
				search:
				{
					if(level == 3 || level == 4)
					{
						// In the arenas the only exit is doors[level][0], and it opens once
						// scrolling reaches 480.
						if(scenery.scrollOffset >= 480)
						{
							scenery.exitInfo[3] = scenery.doors[level][0][3];
							break search;
						}
		
						scenery.exitInfo[3] = -1;
					}
					else
					{
						// Door records use 4 ints: screen cell x, screen cell y, direction (0
						// left, 1 right, 2 top, 3 bottom) and target. Screens are 320 by 240
						// pixels.
						for(int i = 0; i < scenery.doors[level][scenery.roomPosition].length; i += 4)
						{
							switch(scenery.doors[level][scenery.roomPosition][i + 2])
							{
								case 0:
									// A left door matches when stats[2] is 0 and the player's x
									// minus 4 is left of the door cell's x edge, with y in the
									// lower half of that cell's row. For door cell (1, 0), that
									// means x below 324 and y between 120 and 240.
									if
									(
										character.stats[2] == 0 && character.stats[11] - 4 < scenery.doors[level][scenery.roomPosition][i] * 320
										&& character.stats[12] > scenery.doors[level][scenery.roomPosition][i + 1] * 240 + 120
										&& character.stats[12] - 240 < scenery.doors[level][scenery.roomPosition][i + 1] * 240
									)
									{
										scenery.exitInfo[2] = scenery.doors[level][scenery.roomPosition][i + 2];
										scenery.exitInfo[3] = scenery.doors[level][scenery.roomPosition][i + 3];
		
										if(scenery.exitInfo[3] < 100 || scenery.exitInfo[3] >= 200)
										{
											if(scenery.exitInfo[3] < 100)
											{
												// This converts the target's map cell to a slot
												// index by subtracting the map's base offset, which
												// is stored at odd indices of levelInfo.
												scenery.slot = (byte)(scenery.mapData[level][scenery.exitInfo[3] * 3] - scenery.levelInfo[(scenery.levelTypes[level] << 1) + 1]);
												// exitInfo[0] takes the target room's width entry
												// from roomSizes. State 1 multiplies it by 320 to
												// place the player at that room's right edge.
												scenery.exitInfo[0] = scenery.roomSizes[scenery.levelTypes[level]][scenery.slot * 3 + 1];
												// The door's row is rebased into the target room. It
												// adds the current room's row offset (third int of
												// its mapData record) and subtracts the target's.
												// For example, door row 1, current offset 2 and
												// target offset 3 give row 0.
												scenery.exitInfo[1] = scenery.doors[level][scenery.roomPosition][i + 1] + scenery.mapData[level][scenery.roomPosition * 3 + 2] - scenery.mapData[level][scenery.exitInfo[3] * 3 + 2];
											}
											else
											{
												scenery.slot = (byte)(scenery.mapData[level][scenery.exitInfo[3] % 100 * 3] - scenery.levelInfo[(scenery.levelTypes[level] << 1) + 1]);
												scenery.exitInfo[0] = scenery.roomSizes[scenery.levelTypes[level]][scenery.slot * 3 + 1];
												scenery.exitInfo[1] = 0;
											}
										}
		
										break search;
									}
									break;
								case 1:
									// A right door uses the player's right edge, x + stats[3],
									// with a 4-pixel margin, and requires stats[2] to be 1. The
									// row test matches the left door case.
									if
									(
										character.stats[2] == 1 && character.stats[11] + character.stats[3] + 4 > scenery.doors[level][scenery.roomPosition][i] * 320 && character.stats[12] > scenery.doors[level][scenery.roomPosition][i + 1] * 240 + 120
										&& character.stats[12] - 240 < scenery.doors[level][scenery.roomPosition][i + 1] * 240
									)
									{
										scenery.exitInfo[2] = scenery.doors[level][scenery.roomPosition][i + 2];
										scenery.exitInfo[3] = scenery.doors[level][scenery.roomPosition][i + 3];
		
										if(scenery.exitInfo[3] < 100 || scenery.exitInfo[3] >= 200)
										{
											// An exitInfo[0] of 0 makes state 1 put the player at
											// x 2, the left edge of the target room.
											scenery.exitInfo[0] = 0;
		
											if(scenery.exitInfo[3] < 100)
											{
												scenery.slot = (byte)(scenery.mapData[level][scenery.exitInfo[3] * 3] - scenery.levelInfo[(scenery.levelTypes[level] << 1) + 1]);
												scenery.exitInfo[1] = scenery.doors[level][scenery.roomPosition][i + 1] + scenery.mapData[level][scenery.roomPosition * 3 + 2] - scenery.mapData[level][scenery.exitInfo[3] * 3 + 2];
											}
											else
											{
												scenery.slot = (byte)(scenery.mapData[level][scenery.exitInfo[3] % 100 * 3] - scenery.levelInfo[(scenery.levelTypes[level] << 1) + 1]);
												scenery.exitInfo[1] = 0;
											}
										}
		
										break search;
									}
									break;
								case 2:
									// A top door needs the player fully inside the door cell's
									// 320-pixel column, with y above the cell's top edge by more
									// than 4 pixels. A bottom door uses the same column test, with
									// y + 4 past that edge.
									if
									(
										character.stats[11] + 4 > scenery.doors[level][scenery.roomPosition][i] * 320 && character.stats[11] + character.stats[3] < scenery.doors[level][scenery.roomPosition][i] * 320 + 320
										&& character.stats[12] + 4 < scenery.doors[level][scenery.roomPosition][i + 1] * 240
									)
									{
										scenery.exitInfo[2] = scenery.doors[level][scenery.roomPosition][i + 2];
										scenery.exitInfo[3] = scenery.doors[level][scenery.roomPosition][i + 3];
		
										if(scenery.exitInfo[3] < 100)
										{
											scenery.slot = (byte)(scenery.mapData[level][scenery.exitInfo[3] * 3] - scenery.levelInfo[(scenery.levelTypes[level] << 1) + 1]);
											// For vertical doors the column is rebased with the
											// second int of each mapData record. exitInfo[1] takes
											// the target room's height entry, and state 1 places
											// the player 40 pixels above that room's bottom.
											scenery.exitInfo[0] = scenery.doors[level][scenery.roomPosition][i] + scenery.mapData[level][scenery.roomPosition * 3 + 1] - scenery.mapData[level][scenery.exitInfo[3] * 3 + 1];
											scenery.exitInfo[1] = scenery.roomSizes[scenery.levelTypes[level]][scenery.slot * 3 + 2];
										}
		
										break search;
									}
									break;
								case 3:
									if
									(
										character.stats[11] + 4 > scenery.doors[level][scenery.roomPosition][i] * 320 && character.stats[11] + character.stats[3] < scenery.doors[level][scenery.roomPosition][i] * 320 + 320
										&& character.stats[12] + 4 > scenery.doors[level][scenery.roomPosition][i + 1] * 240
									)
									{
										scenery.exitInfo[2] = scenery.doors[level][scenery.roomPosition][i + 2];
										scenery.exitInfo[3] = scenery.doors[level][scenery.roomPosition][i + 3];
		
										if(scenery.exitInfo[3] < 100)
										{
											scenery.exitInfo[0] = scenery.doors[level][scenery.roomPosition][i] + scenery.mapData[level][scenery.roomPosition * 3 + 1] - scenery.mapData[level][scenery.exitInfo[3] * 3 + 1];
											// exitInfo[1] of 0 makes state 1 put the player at y
											// 20, the top of the target room.
											scenery.exitInfo[1] = 0;
										}
		
										break search;
									}
									break;
							}
						}
		
						// Reached only when no door record matched, so the frame ends with no
						// exit.
						scenery.exitInfo[3] = -1;
					}
				}
		
				if(scenery.exitInfo[3] > -1)
				{
					if(scenery.exitInfo[3] < 100)
					{
						// In level 5, a same-level exit other than 0 is locked until the hero's
						// equippedIds[1] is 11. When world.messageCooldown has run out, it shows message mode 6
						// through menu state 22 instead.
						if(level == 5 && hero.equippedIds[1] != 11 && scenery.exitInfo[3] > 0)
						{
							if(world.messageCooldown <= 0)
							{
								gameState = 3;
								hero.screenState = 22;
								hero.subState = 6;
							}
						}
						else
						{
							// A same-level exit reloads actors through state 1, which places the
							// hero over the next frames.
							scenery.centerOn(level);
							gameState = 1;
						}
					}
					else if(scenery.exitInfo[3] < 200)
					{
						// Exits 112, 114 and 115 stay closed until their listed questStates
						// entries all reach 3. Until then, once messageCooldown is 0 or below, the
						// game switches to menu state 22 with subState 4. While the cooldown is
						// above 0 nothing happens and the check repeats next frame.
						if(scenery.exitInfo[3] == 112 && (hero.questStates[0] < 3 || hero.questStates[2] < 3 || hero.questStates[4] < 3))
						{
							if(world.messageCooldown <= 0)
							{
								gameState = 3;
								hero.screenState = 22;
								hero.subState = 4;
							}
						}
						else if(scenery.exitInfo[3] == 114 && (hero.questStates[5] < 3 || hero.questStates[6] < 3))
						{
							if(world.messageCooldown <= 0)
							{
								gameState = 3;
								hero.screenState = 22;
								hero.subState = 4;
							}
						}
						else if(scenery.exitInfo[3] == 115 && (hero.questStates[7] < 3 || hero.questStates[8] < 3))
						{
							if(world.messageCooldown <= 0)
							{
								gameState = 3;
								hero.screenState = 22;
								hero.subState = 4;
							}
						}
						else
						{
							// Leaving a level from 4 to 11, except 6, raises maxStage to the
							// following level. For example, leaving level 7 with maxStage 5 sets
							// it to 8, and a maxStage that is already higher is kept.
							if(level < 12 && hero.maxStage < level + 1 && level != 6 && level > 3)
								hero.maxStage = (short)(level + 1);
		
							// For example, an exit of 107 leads to level 7. The wipe then closes
							// because wipeOpening is false, and the game is saved right away. A
							// failed save is only printed, so play continues.
							nextLevel = scenery.exitInfo[3] % 100;
							scriptRunner.step = 0;
							gameState = 5;
							wipeOpening = false;
		
							try
							{
								saveGame();
							}
							catch(Exception error) { error.printStackTrace(); }
						}
					}
				}
			}
		}
		if(gameState == 2)
		{
			// slotStates is zeroed every frame before any table runs, so processEntries starts
			// from a clean set each frame.
			for(int i = 0; i < scriptRunner.slotStates.length; i++)
				scriptRunner.slotStates[i] = 0;
			
			if(level == 0)
			{
				// Level 0 runs all four tables in order 0 to 3, each with its own row of entryStates.
				// Other levels run the flag table and then one extra table for levels 5 and 19.
				scriptRunner.processEntries(world, this, hero, sequencer, scriptRunner.ruleTable, scriptRunner.entryStates[0], 0);
				scriptRunner.processEntries(world, this, hero, sequencer, scriptRunner.branchTable, scriptRunner.entryStates[1], 1);
				scriptRunner.processEntries(world, this, hero, sequencer, scriptRunner.actionTable, scriptRunner.entryStates[2], 2);
				scriptRunner.processEntries(world, this, hero, sequencer, scriptRunner.moveTable, scriptRunner.entryStates[3], 3);
			}
			else
			{
				scriptRunner.processEntries(world, this, hero, sequencer, scriptRunner.flagTable, scriptRunner.entryStates[4], 4);
				
				if(level == 5)
					scriptRunner.processEntries(world, this, hero, sequencer, scriptRunner.branchTable, scriptRunner.entryStates[1], 1);
				else if(level == 19)
					scriptRunner.processEntries(world, this, hero, sequencer, scriptRunner.ruleTable, scriptRunner.entryStates[0], 0);
			}
		}
		if(gameState == 2)
		{
			// In level 17, once the hero comes within 30 px of the live actor in group 59,
			// cutscene mode 2 starts. Setting cutsceneStarted to 1 ensures this fires only once.
			if(level == 17 && hero.cutsceneStarted == 0 && world.actors[59][0].stats[1] != 6 && world.actors[0][0].stats[11] >= world.actors[59][0].stats[11] - 30)
			{
				gameState = 7;
				hero.screenState = 0;
				hero.selectedIndex = 0;
				hero.scrollOffset = 0;
				hero.animTick = 0;
				hero.subState = 2;
				hero.cameraX = 0;
				hero.actionParam = 0;
				hero.cutsceneStarted = 1;
			}
		}
	}

	/**
	 * The flag chosen here depends on gameState at press time. keyReleased repeats the same test,
	 * so a state change between press and release sends the release with the other flag.
	 */
	public final void keyPressed(int key)
	{
		// The second argument of setKey differs between active play (also hero.screenState 5) and menus.
		// The same split must be kept in keyReleased so that presses and releases match.
		if (gameState == 2 || hero.screenState == 5)
			Keys.setKey(key, false);
		else
			Keys.setKey(key, true);
	}

	public final void keyReleased(int key)
	{
		if (gameState == 2 || hero.screenState == 5)
			Keys.clearKey(key, false);
		else
			Keys.clearKey(key, true);
	}

	/**
	 * Each pass is one frame. It handles music, counts down the flash, runs input and updates only
	 * when flashTimer is 0, then repaints and sleeps to fill 80 ms.
	 */
	public final void run()
	{
		while (running)
		{
			try
			{
				frameStart = System.currentTimeMillis();

				// 背景音播放与停止
				if (gameState != 2 && gameState != 4 && hero.screenState != 5
						&& hero.screenState != 12 && hero.screenState != 25)
				{
					// Outside play-like states, the listed menu screens keep the current track
					// running, and any other screen stops it.
					if (hero.screenState == 1 || hero.screenState == 3 || hero.screenState == 10
							|| hero.screenState == 8 || hero.screenState == 9
							|| hero.screenState == 14 || hero.screenState == 21
							|| hero.screenState == 22 || hero.screenState == 23)
					{
						// 保持背景音播放
					}
					else
					{
						musicPlayer.stop();
					}
				}
				else if (hero.volume != 0 && hiddenFlag == 0)
				{
					// A track is loaded only when musicPlayer.player is null, so an existing
					// player keeps running across frames. Hero screens 5, 12 and 25 use 0.mid, and
					// otherwise the level picks the file. A volume of 0 or a hidden app skips
					// loading.
					musicPlayer.playing = true;
					if (musicPlayer.player == null)
					{
						if (hero.screenState == 5 || hero.screenState == 12
								|| hero.screenState == 25)
						{
							musicPlayer.load("/Music/0.mid", -1); // 使用默认音乐
							musicPlayer.volumeControl = (VolumeControl) musicPlayer.player
							.getControl("VolumeControl");
						}
						else
						{
							// The level selects its MIDI file through levelTracks. Hero states 5,
							// 12 and 25 always use 0.mid.
							musicPlayer.load("/Music/" + musicPlayer.levelTracks[level] + ".mid", -1);
							musicPlayer.volumeControl = (VolumeControl) musicPlayer.player
							.getControl("VolumeControl");
						}

						musicPlayer.volumeLevel = hero.volume;
						musicPlayer.play();
					}
				}

				// 闪切逻辑
				if (flashTimer > 0)
				{
					flashTimer--;
				}
				// flashTimer is decremented before this test. A value of 20 therefore skips input
				// and updates for 19 frames, and the twentieth frame, when it reaches 0, runs
				// normally. Sequence steps that wait for flashTimer == 0 resume on that frame.
				if (flashTimer == 0)
				{
					// ===== 按键处理阶段 =====
					if (Keys.focused)
						Keys.update();
					else
						Keys.reset();

					switch (gameState)
					{
					case 2:
						world.controlPlayer();
						hero.processInput(midlet);
						break;
					case 3:
						hero.processInput(midlet);
						break;
					case 4:
						if (hero.screenState == 3)
							hero.processInput(midlet);
						break;
					case 6:
						// Map view: a press of 131073 restores the saved gameState and
						// screenState. Otherwise the first held key among the four checked pans
						// the map by 3 pixels, and the breaks limit each frame to one direction.
						if (Keys.pressed(131073))
						{
							gameState = hero.returnGameState;
							hero.screenState = hero.returnScreenState;
							break;
						}
						if (Keys.isHeld(16400))
						{
							scenery.cameraX -= 3;
							break;
						}
						if (Keys.isHeld(32832))
						{
							scenery.cameraX += 3;
							break;
						}
						if (Keys.isHeld(4100))
						{
							scenery.cameraY -= 3;
							break;
						}
						if (Keys.isHeld(8448))
						{
							scenery.cameraY += 3;
						}
						break;
					case 7: // 教学/过场
						// In tutorial and cutscene state 7, hero.cameraX is used as the step
						// number, animTick as a wait counter or a latch, and frameTick as a settle
						// timer.
						switch (hero.subState)
						{
						case 0:
							switch (hero.cameraX)
							{
							case 0:
							case 2:
							case 4:
							case 6:
							case 8:
							case 10:
							case 14:
							case 20:
							case 22:
								// Even steps are pauses. animTick counts from 0 to 12 and the next
								// frame advances, so each pause lasts 13 frames.
								if (hero.animTick < 12)
								{
									hero.animTick++;
									break;
								}
								hero.cameraX++;
								hero.animTick = 0;
								break;
							case 1:
								// Steps 1 and 3 let the player act while the key is held and
								// otherwise call triggerAction(0, 2). The distance checks after
								// this switch decide when they advance.
								if (Keys.isHeld(16400))
								{
									world.controlPlayer();
									hero.animTick = 1;
									break;
								}
								world.triggerAction(0, 2);
								break;
							case 3:
								if (Keys.isHeld(32832))
								{
									world.controlPlayer();
									hero.animTick = 1;
									break;
								}
								world.triggerAction(0, 2);
								break;
							case 5:
								// Odd prompt steps wait for one key. The first press calls
								// controlPlayer, and animTick latches to 1 so later presses do not
								// call it again. The settle check after the switch then advances
								// the step.
								if (Keys.pressed(2))
								{
									if (hero.animTick == 0)
										world.controlPlayer();
									hero.animTick = 1;
								}
								break;
							case 7:
								if (Keys.pressed(8))
								{
									if (hero.animTick == 0)
										world.controlPlayer();
									hero.animTick = 1;
								}
								break;
							case 9:
								if (Keys.pressed(4100))
								{
									if (hero.animTick == 0)
										world.controlPlayer();
									hero.animTick = 1;
								}
								break;
							case 11:
								if (Keys.pressed(262176))
								{
									if (hero.animTick == 0)
										world.controlPlayer();
									hero.animTick = 1;
									break;
								}
								world.triggerAction(0, 2);
								break;
							case 12:
							case 16:
							case 18:
								// Steps 12, 16 and 18 call triggerAction(4, 0) every frame until
								// the player's x is 60 or more left of baseX. After that they set
								// stats[2] to 1 and pause 13 frames before advancing.
								if (world.actors[0][0].stats[11] <= world.actors[0][0].baseX - 60)
								{
									world.triggerAction(0, 2);
									world.actors[0][0].stats[2] = 1;
									if (hero.animTick < 12)
									{
										hero.animTick++;
										break;
									}
									hero.frameTick = 0;
									hero.animTick = 0;
									hero.cameraX++;
									break;
								}
								world.triggerAction(4, 0);
								break;
							case 13:
								if (Keys.pressed(128))
								{
									if (hero.animTick == 0)
										world.controlPlayer();
									hero.animTick = 1;
								}
								break;
							case 15:
								if (Keys.pressed(512))
								{
									if (hero.animTick == 0)
										world.controlPlayer();
									hero.animTick = 1;
								}
								break;
							case 17:
								if (Keys.pressed(2048))
								{
									if (hero.animTick == 0)
										world.controlPlayer();
									hero.animTick = 1;
								}
								break;
							case 19:
								if (Keys.pressed(1024))
								{
									if (hero.animTick == 0)
										world.controlPlayer();
									hero.animTick = 1;
								}
								break;
							case 21:
							case 23:
								// On step 23 a press advances straight to 24. On step 21 it only
								// latches animTick, and the settle check advances it.
								if (Keys.pressed(4100) && hero.animTick == 0)
								{
									world.controlPlayer();
									hero.animTick = 1;
									if (hero.cameraX == 23)
									{
										hero.frameTick = 0;
										hero.animTick = 0;
										hero.cameraX++;
									}
								}
								break;
							case 24:
								// The last step waits until the player is at stats[1] 0 and back
								// at baseY, then step 25 returns to play.
								if (world.actors[0][0].stats[1] == 0
										&& world.actors[0][0].stats[12] == world.actors[0][0].baseY)
								{
									hero.frameTick = 0;
									hero.animTick = 0;
									hero.cameraX++;
								}
								break;
							case 25:
								gameState = 2;
								hero.screenState = 0;
								hero.cameraX = 0;
								break;
							}
							// Step 1 ends once the player has moved 40 pixels left of baseX, and
							// step 3 once it is 10 pixels right of baseX. Each calls
							// triggerAction(0, 2) as it advances.
							if (hero.cameraX == 1)
							{
								if (world.actors[0][0].stats[11] <= world.actors[0][0].baseX - 40)
								{
									hero.frameTick = 0;
									hero.animTick = 0;
									hero.cameraX++;
									world.triggerAction(0, 2);
								}
								break;
							}
							if (hero.cameraX == 3)
							{
								if (world.actors[0][0].stats[11] >= world.actors[0][0].baseX + 10)
								{
									hero.frameTick = 0;
									hero.animTick = 0;
									hero.cameraX++;
									world.triggerAction(0, 2);
								}
								break;
							}
							// Settle check for latched odd steps. frameTick counts up to 30, and
							// after more than 8 frames with stats[1] back at 0 the step advances.
							// Step 21 also advances as soon as stats[17] is 0 or more.
							if (hero.cameraX % 2 == 1 && hero.animTick == 1)
							{
								if (hero.frameTick < 30)
									hero.frameTick++;
								if (hero.frameTick > 8 && world.actors[0][0].stats[1] == 0)
								{
									hero.frameTick = 0;
									hero.animTick = 0;
									hero.cameraX++;
								}
								if (hero.cameraX == 21 && world.actors[0][0].stats[17] >= 0)
								{
									hero.frameTick = 0;
									hero.animTick = 0;
									hero.cameraX++;
								}
							}
							break;
						case 1:
							switch (hero.cameraX)
							{
							case 0:
								// Cutscene mode 1 waits 36 frames, then waits for key 256, then
								// returns to play with subState set back to 0.
								if (hero.animTick < 35)
								{
									hero.animTick++;
									break;
								}
								hero.cameraX++;
								hero.animTick = 0;
								break;
							case 1:
								if (Keys.pressed(256))
								{
									if (hero.animTick == 0)
										world.controlPlayer();
									hero.animTick = 1;
								}
								else
								{
									world.triggerAction(0, 2);
								}
								if (hero.frameTick < 30 && hero.animTick == 1)
									hero.frameTick++;
								// This tutorial step ends once the target in group 44 + companionIndex
								// is inactive and the hero is idle.
								if (hero.frameTick > 8 && world.actors[0][0].stats[1] == 0
										&& world.actors[44 + world.companionIndex][0].stats[1] == 6)
								{
									hero.frameTick = 0;
									hero.animTick = 0;
									hero.cameraX++;
								}
								break;
							case 2:
								gameState = 2;
								hero.screenState = 0;
								hero.cameraX = 0;
								hero.subState = 0;
								break;
							}
							break;
						case 2:
							switch (hero.cameraX)
							{
							case 0:
							case 1:
								// Mode 2, started by updateLogic in level 17, holds steps 0 and 1
								// for 21 frames each. The update phase steps no actors in mode 2,
								// so the scene stays frozen until play resumes.
								if (hero.animTick < 20)
								{
									hero.animTick++;
									break;
								}
								hero.cameraX++;
								hero.animTick = 0;
								break;
							case 2:
								gameState = 2;
								hero.screenState = 0;
								hero.cameraX = 0;
								hero.subState = 0;
								break;
							}
							break;
						}
						break;
					}

					// ===== 状态更新阶段 =====
					switch (gameState)
					{
					case 7: // 教学/过场
						switch (hero.subState)
						{
						case 0:
						case 1:
							// Actors are frozen on tutorial steps 22 and 23. The camera follow
							// speed is 4 when the player's stats[16] is 0 and 12 otherwise, the
							// same rule as in play.
							if (hero.cameraX != 22 && hero.cameraX != 23)
								world.stepActors();
							hero.track(world);
							if (world.actors[0][0].stats[16] == 0)
								viewport.follow(
										world.actors[0][0],
										scenery, 4, viewport.followSpeedY);
							else
								viewport.follow(
										world.actors[0][0],
										scenery, 12,
										viewport.followSpeedY);
							viewport.stepShake(false);
							break;
						}
						break;
					case 6:
						// This cycles markerPulse through 0, 2, 4 and 6 for the map view's blinking
						// marker.
						scenery.markerPulse += 2;
						scenery.markerPulse %= 8;
						break;
					case 5: // 场景切换
						// Closing subtracts 20 per frame until wipeOffset goes below 0. From 180,
						// left by the last opening, that takes 10 frames. Then either the level
						// changes and menu screen 13 follows, or nextLevel -1 leads to screen 25.
						if (!wipeOpening)
						{
							wipeOffset -= 20;
							if (wipeOffset < 0)
							{
								wipeOffset = 0;
								if (nextLevel == -1)
								{
									gameState = 3;
									hero.screenState = 25;
								}
								else
								{
									level = nextLevel;
									gameState = 3;
									hero.screenState = 13;
								}
							}
						}
						else
						{
							// Opening adds 20 per frame. From 0 it reaches 120 on the sixth frame,
							// and 180 is then stored, which leaves the band wider than the screen.
							wipeOffset += 20;
							if (wipeOffset >= 114)
							{
								wipeOffset = 180;
								gameState = 3;
								hero.screenState = 22;
								hero.subState = 0;
								hero.screenTicks = 0;
							}
						}
						break;
					case 4: // 剧情序列
						// Only a sequence whose entry in sequencer.states is below 3 runs. Each
						// finishes by storing 3 there, and saveGame keeps that from slot 191
						// onward so a finished sequence does not replay.
						if (sequencer.index < sequencer.states.length
								&& sequencer.states[sequencer.index] < 3)
						{
							switch (sequencer.index)
							{
							case 0:
								switch (sequencer.step)
								{
								case 0:
									// counter is incremented before the test, so a threshold of 5
									// holds the step for 6 frames. The same pattern gives 41
									// frames for > 40 and 31 frames for > 30.
									sequencer.counter++;
									if (sequencer.counter > 5)
									{
										sequencer.counter = 0;
										sequencer.step++;
									}
									break;
								case 1:
									// Group 6 actors are held at stats[1] 1 and stats[2] 0 until
									// the first is less than 160 pixels ahead of the player. Then
									// both are set back to stats[1] 0.
									world.actors[6][0].stats[2] = 0;
									world.actors[6][1].stats[2] = 0;
									world.actors[6][0].stats[1] = 1;
									world.actors[6][1].stats[1] = 1;
									if (world.actors[6][0].stats[11]
											- world.actors[0][0].stats[11] < 160)
									{
										world.actors[6][0].stats[1] = 0;
										world.actors[6][1].stats[1] = 0;
										sequencer.step++;
									}
									break;
								case 2:
									sequencer.step = 0;
									sequencer.states[sequencer.index] = 3;
									gameState = 2;
									hero.screenState = 0;
									break;
								}
								break;
								case 1:
									switch (sequencer.step)
									{
									case 0:
										// Sequence 1 runs a 5-tick shake, then a 20-frame flash,
										// then a dialog hold that paint shows as two lines. It
										// ends with two 31-frame phases that keep the group 4
										// actor at stats[1] 0.
										viewport.shaking = true;
										stopped = false;
										viewport.shakeTicks = 5;
										sequencer.step++;
										break;
									case 1:
										if (viewport.shakeTicks == 0)
										{
											flashTimer = 20;
											sequencer.step++;
										}
										break;
									case 2:
										if (flashTimer == 0)
										{
											sequencer.step++;
										}
										break;
									case 3:
										sequencer.counter++;
										if (sequencer.counter > 40)
										{
											sequencer.counter = 0;
											sequencer.step++;
										}
										break;
									case 4:
										world.actors[4][0].stats[1] = 0;
										world.actors[4][0].stats[18] = 0;
										world.actors[4][0].stats[19] = 0;
										sequencer.counter++;
										if (sequencer.counter > 30)
										{
											sequencer.counter = 0;
											sequencer.step++;
										}
										break;
									case 5:
										world.actors[4][0].stats[1] = 0;
										world.actors[4][0].stats[18] = 0;
										world.actors[4][0].stats[19] = 0;
										sequencer.counter++;
										if (sequencer.counter > 30)
										{
											sequencer.counter = 0;
											sequencer.step++;
											world.actors[0][0].stats[1] = 5;
											world.actors[0][0].stats[18] = 0;
											world.actors[0][0].stats[19] = 0;
										}
										break;
									case 6:
										world.actors[4][0].stats[1] = 0;
										world.actors[4][0].stats[18] = 0;
										world.actors[4][0].stats[19] = 0;
										// The step waits for the player's stats[20] to reach 99,
										// which follows the stats[1] value 5 set one step earlier,
										// and then flashes again.
										if (world.actors[0][0].stats[20] == 99)
										{
											flashTimer = 20;
											sequencer.step++;
										}
										break;
									case 7:
										if (flashTimer == 0)
										{
											// gameState is set to 2 and then overwritten by 5 in
											// the same step, so the wipe to level 19 starts right
											// away and the save happens before it.
											sequencer.step = 0;
											sequencer.states[sequencer.index] = 3;
											gameState = 2;
											hero.screenState = 0;
											nextLevel = 19;

											scriptRunner.step = 0;
											gameState = 5;
											wipeOpening = false;
											try
											{
												saveGame();
											}
											catch(Exception error) { error.printStackTrace(); }
										}
										break;
									}
									break;
									case 2:
										switch (sequencer.step)
										{
										case 0:
											sequencer.counter++;
											if (sequencer.counter > 3)
											{
												sequencer.counter = 0;
												sequencer.step++;
												// The group 1 actor is put into stats[1] 11 twice.
												// The step waits for it to return to 0 in between,
												// and afterwards waits for stats[1] 10 with
												// stats[19] 3 before snapping its x to baseX.
												world.actors[1][0].stats[1] = 11;
												world.actors[1][0].stats[18] = 0;
												world.actors[1][0].stats[19] = 0;
											}
											break;
										case 1:
											if (world.actors[1][0].stats[1] == 0)
											{
												sequencer.step++;
												world.actors[1][0].stats[1] = 11;
												world.actors[1][0].stats[18] = 0;
												world.actors[1][0].stats[19] = 0;
											}
											break;
										case 2:
											if
											(
												world.actors[1][0].stats[1] == 10
												&& world.actors[1][0].stats[19] == 3
											)
											{
												world.actors[1][0].stats[11] = world.actors[1][0].baseX;
												sequencer.step++;
											}
											break;
										case 3:
											if (world.actors[1][0].stats[1] == 0)
											{
												sequencer.states[sequencer.index] = 3;
												gameState = 2;
												hero.screenState = 0;
												sequencer.step = 0;
											}
											break;
										}
										break;
										case 3:
										case 4:
											switch (sequencer.step)
											{
											case 0:
												sequencer.step = 0;
												sequencer.states[sequencer.index] = 3;
												gameState = 2;
												hero.screenState = 0;
												break;
											}
											break;
											case 5: // 镜头移向目标角色
												switch (sequencer.step)
												{
												case 0:
													// The camera pans 16 pixels per frame toward the
													// group 4 actor until its x lies strictly inside the
													// 320-pixel view. An actor at or left of cameraX
													// pans left, and one at or past the right edge pans
													// right.
													if
													(
														world.actors[4][0].stats[11] > viewport.cameraX
														&& world.actors[4][0].stats[11] < viewport.cameraX + 320
													)
														sequencer.step++;
													else if(world.actors[4][0].stats[11] < viewport.cameraX + 50)
													{
														viewport.cameraX -= 16;
													}
													else
													{
														viewport.cameraX += 16;
													}
													break;
												case 1:
													sequencer.counter++;
													// On the fourth frame the group 4 actor is
													// deactivated and the group 23 actor takes its place
													// with the same x, y and stats[5]. paint blanks the
													// screen on even counter values of this step, so the
													// swap appears as a blink.
													if (sequencer.counter == 4)
													{
														world.actors[4][0].stats[1] = 6;
														world.actors[23][0].stats[1] = 0;
														world.actors[23][0].stats[11] = world.actors[4][0].stats[11];
														world.actors[23][0].stats[12] = world.actors[4][0].stats[12];
														world.actors[23][0].stats[5] = world.actors[4][0].stats[5];
													}
													if (sequencer.counter > 5)
													{
														sequencer.counter = 0;
														sequencer.step++;
													}
													break;
												case 2:
													sequencer.step = 0;
													sequencer.states[sequencer.index] = 3;
													gameState = 2;
													hero.screenState = 0;
													break;
												}
												break;
												case 7: // 结束序列
													switch (sequencer.step)
													{
													case 0:
														// The ending first deactivates groups 27, 28, 35 and
														// 56 and both actors of the swap. overImage is
														// loaded only if not already present, and a load
														// failure is printed, so step 2 then draws nothing
														// for that image.
														for (int i = 0; i < world.actors[27].length; i++)
														{
															world.actors[27][i].stats[1] = 6;
														}
														for (int i = 0; i < world.actors[28].length; i++)
														{
															world.actors[28][i].stats[1] = 6;
														}
														for (int i = 0; i < world.actors[35].length; i++)
														{
															world.actors[35][i].stats[1] = 6;
														}
														for (int i = 0; i < world.actors[56].length; i++)
														{
															world.actors[56][i].stats[1] = 6;
														}
														world.actors[4][0].stats[1] = 6;
														world.actors[23][0].stats[1] = 6;
														sequencer.step++;
														break;
													case 1:
														sequencer.counter++;
														if (sequencer.counter > 5)
														{
															sequencer.counter = 0;
															sequencer.step++;

															if (sequencer.overImage == null)
															{
																try
																{
																	sequencer.overImage = Image.createImage("/over.txt");
																}
																catch (IOException error)
																{
																	error.printStackTrace();
																}
															}
														}
														break;
													case 2:
														sequencer.counter++;
														if (sequencer.counter > 30)
														{
															sequencer.counter = 0;
															sequencer.step++;
														}
														break;
													case 3:
														sequencer.counter++;
														// Step 3 lasts 301 frames. paint passes counter / 2
														// to drawWrappedText, so that argument grows by one
														// every two frames. Step 4 drops overImage before
														// the reset and the return to menu state 3.
														if (sequencer.counter > 300)
														{
															sequencer.counter = 0;
															sequencer.step++;
														}
														break;
													case 4:
														sequencer.counter++;
														if (sequencer.counter > 60)
														{
															sequencer.counter = 0;
															sequencer.step++;
															sequencer.overImage = null;
														}
														break;
													case 5:
														sequencer.step = 0;
														sequencer.states[sequencer.index] = 3;
														gameState = 3;
														hero.reset();
														hero.resetSubState();
														break;
													}
													break;
							}
						}

						// 序列1的部分步骤与序列7期间不更新角色
						if ((sequencer.index != 1 || (sequencer.step > 3 && sequencer.step < 7))
								&& sequencer.index != 7) {
							world.stepActors();
						}

						// Shared per-frame order for scripted sequences: level step, projectiles,
						// hero tracking, shake decay and afterStep.
						scenery.step(level);
						projectilePool.update(world);
						hero.track(world);
						viewport.stepShake(false);
						hero.afterStep(world);
						break;
					case 3:
						if (running)
						{
							hero.afterStep(world);
						}
						break;
					case 2: // 游戏运行阶段
						// Actors move before the level and projectile updates, and the camera
						// follows the player only after those, so each frame draws the camera at
						// the player's new position.
						world.stepActors();
						scenery.step(level);
						projectilePool.update(world);
						if (world.actors[0][0].stats[16] == 0)
						{
							viewport.follow(world.actors[0][0], scenery, 4, viewport.followSpeedY);
						}
						else
						{
							viewport.follow(world.actors[0][0], scenery, 12, viewport.followSpeedY);
						}
						hero.track(world);
						viewport.stepShake(false);
						break;
					case 1: // 场景重新加载过渡
						subState++;
						if (subState > 4)
						{
							subState = 0;
							gameState = 2;
						}
						switch (subState)
						{
						case 1:
							// 初始化变量值设定
							if (scenery.exitInfo[3] > -1)
								scenery.selectExit(level, scenery.exitInfo[3]);
							else
								scenery.selectExit(level, scenery.spawnInfo[2]);

							scenery.selectRegion(level);

							// 按出口或起点放置主角
							{
								if (scenery.exitInfo[3] > -1)
								{
									// Placement by door side: 0 puts x at the target's right edge,
									// 1 at x 2, 2 near the bottom and 3 at y 20. For example, side
									// 0 with exitInfo[0] 2 and width stats[3] 24 gives x = 640 -
									// 24 - 2 = 614. A y of 300 with exitInfo[1] 0 becomes 60.
									switch (scenery.exitInfo[2])
									{
									case 0:
										world.actors[0][0].stats[11] = scenery.exitInfo[0] * 320 - world.actors[0][0].stats[3] - 2;
										world.actors[0][0].stats[12] %= 240;
										world.actors[0][0].stats[12] += scenery.exitInfo[1] * 240;
										break;
									case 1:
										world.actors[0][0].stats[11] = 2;
										world.actors[0][0].stats[12] %= 240;
										world.actors[0][0].stats[12] += scenery.exitInfo[1] * 240;
										break;
									case 2:
										world.actors[0][0].stats[11] %= 320;
										world.actors[0][0].stats[11] += scenery.exitInfo[0] * 320;
										world.actors[0][0].stats[12] = scenery.exitInfo[1] * 240 - 40;
										break;
									case 3:
										world.actors[0][0].stats[11] %= 320;
										world.actors[0][0].stats[11] += scenery.exitInfo[0] * 320;
										world.actors[0][0].stats[12] = 20;
										break;
									}
								}
								else
								{
									// A start point is given in tiles. The player goes 40 pixels
									// right of the tile's x and at the tile's y.
									world.actors[0][0].stats[11] = scenery.spawnInfo[0] * scenery.tileWidth + 40;
									world.actors[0][0].stats[12] = scenery.spawnInfo[1] * scenery.tileWidth;
								}
								// stats[24] is cleared and setPosition is called with the final
								// coordinates after either placement path.
								world.actors[0][0].stats[24] = 0;
								world.actors[0][0].setPosition(world.actors[0][0].stats[11], world.actors[0][0].stats[12], true);
							}

							// 弹幕池
							{
								// The projectile pool is cleared on every reload, so items,
								// effects, drops and popups do not carry over between rooms.
								// hitAnims rows are set to 20 and dropIds to -1.
								for (int i = 0; i < projectilePool.itemSprites.length; i++)
									projectilePool.itemSprites[i].state = 0;
								for (int i = 0; i < projectilePool.effectSprites.length; i++)
									projectilePool.effectSprites[i].state = 0;
								for (int i = 0; i < projectilePool.dropIds.length; i++)
									projectilePool.dropIds[i] = -1;
								for (int i = 0; i < projectilePool.hitAnims.length; i++)
									projectilePool.hitAnims[i][0] = 20;
								projectilePool.counterState[0] = 10;
								projectilePool.damagePopup[0] = 0;
								projectilePool.popupState[0] = -1;
								projectilePool.popupState[1] = 0;
							}

							// NPC placements are loaded only for levels 0, 5 and 17.
							if (level == 0 || level == 5 || level == 17)
							{
								projectilePool.loadNpcs(scenery.npcPlacements[scenery.mapIndex]);
							}
							break;
						case 2:
							world.triggerAction(0, 2);
							// Levels 12 to 16 use levelLayouts rows 7 to 11 (level - 5). Other
							// levels use their map index.
							if (level >= 12 && level <= 16)
								world.loadSpawns(scenery.spawns[scenery.mapIndex], world.levelLayouts[level - 5], false);
							else
								world.loadSpawns(scenery.spawns[scenery.mapIndex], world.levelLayouts[scenery.levelTypes[level]], false);

							// 重置各活动分组的角色状态
							for (int i = 0; i < world.activeGroups.length; i++)
							{
								if (world.actors[world.activeGroups[i]] != null)
								{
									for (int j = 0; j < world.actors[world.activeGroups[i]].length; j++)
									{
										world.actors[world.activeGroups[i]][j].stats[1] = 6;
										world.actors[world.activeGroups[i]][j].stats[20] = 0;
										world.actors[world.activeGroups[i]][j].stats[17] = 0;
										world.actors[world.activeGroups[i]][j].visible = false;
									}
								}
							}
							break;
						}
						break;
					}

					// updateLogic runs after the update switch and only if gameState is still 2,
					// so it sees the positions moved this frame.
					if (gameState == 2)
					{
						updateLogic();
					}
				}

				// ===== 渲染 =====
				if (running)
				{
					// serviceRepaints waits until paint has finished, so drawing is counted in
					// this frame's time before the sleep.
					repaint();
					serviceRepaints();
				}

				// 固定 80ms 一帧（约 12.5fps）
				frameEnd = System.currentTimeMillis();
				long elapsed = frameEnd - frameStart;
				final long target = 80L;
				// A frame that takes 80 ms or longer is not followed by a sleep, and no catch-up
				// frames are run.
				if (elapsed < target)
				{
					Thread.sleep(target - elapsed);
				}
			}
			catch (InterruptedException error)
			{
				error.printStackTrace();
			}
		}
	}
	
	/**
	 * Each paint clips to 320 by 240 and clears to black before the state's drawing. Levels 2, 5,
	 * 6 and 15 draw layer 2 before layer 3, other levels the reverse. Layer 4 is always drawn over
	 * the actors.
	 */
	protected final void paint(Graphics gc)
	{
		graphics = gc;
		graphics.setFont(font);
		graphics.setColor(0x000000);
		graphics.setClip(0, 0, 320, 240);
		graphics.fillRect(0, 0, 320, 240);
		switch (gameState)
		{
		case 1:
			// The reload state and the map view both draw the overview, so the five reload frames
			// show it instead of the scene.
			scenery.drawOverview(level);
			break;
		case 2:
			if (flashTimer % 2 == 0)
			{
				scenery.drawLayer(viewport, level, 0);
			}
			else
			{
				graphics.setColor(0xFF0000);
				graphics.fillRect(0, 0, 320, 240);
			}
			if (level == 2 || level == 5 || level == 6 || level == 15)
			{
				scenery.drawLayer(viewport, level, 2);
				scenery.drawLayer(viewport, level, 3);
			}
			else
			{
				scenery.drawLayer(viewport, level, 3);
				scenery.drawLayer(viewport, level, 2);
			}
			projectilePool.renderNpcs();
			world.drawActors(world.drawOrder);
			projectilePool.render();
			scenery.drawLayer(viewport, level, 4);
			projectilePool.renderHud();
			projectilePool.drawCounters();
			if (hero.screenState == 0)
			{
				hero.draw(graphics);
			}
			break;
		case 5:
			scenery.drawLayer(viewport, level, 0);
			if (level == 2 || level == 5 || level == 6 || level == 15)
			{
				scenery.drawLayer(viewport, level, 2);
				scenery.drawLayer(viewport, level, 3);
			}
			else
			{
				scenery.drawLayer(viewport, level, 3);
				scenery.drawLayer(viewport, level, 2);
			}
			projectilePool.renderNpcs();
			world.drawActors(world.drawOrder);
			scenery.drawLayer(viewport, level, 4);
			graphics.setColor(0x000000);
			// Two black bars close in from the top and bottom. With wipeOffset 60, the top bar
			// covers rows 0 to 59 and the bottom bar starts at row 180, so 120 rows in the middle
			// stay visible.
			graphics.fillRect(0, 0, 320, 120 - wipeOffset);
			graphics.fillRect(0, 120 + wipeOffset, 320, 120 - wipeOffset);
			break;
		case 3:
			// The scene is drawn behind the menu only for the listed screens or a negative
			// subState. hero.draw runs for every menu screen.
			if (hero.screenState == 0 || hero.subState < 0 || hero.screenState == 14
			|| hero.screenState == 3 || hero.screenState == 25 || hero.screenState == 8
			|| hero.screenState == 11 || hero.screenState == 22)
			{
				scenery.drawLayer(viewport, level, 0);
				if (level == 2 || level == 5 || level == 6 || level == 15)
				{
					scenery.drawLayer(viewport, level, 2);
					scenery.drawLayer(viewport, level, 3);
				}
				else
				{
					scenery.drawLayer(viewport, level, 3);
					scenery.drawLayer(viewport, level, 2);
				}
				projectilePool.renderNpcs();
				world.drawActors(world.drawOrder);
				scenery.drawLayer(viewport, level, 4);
			}
			hero.draw(graphics);
			break;
			case 6:
				scenery.drawOverview(level);
				break;
		case 4:
			// screenState -1 hides the scene during a sequence and leaves only the sequence
			// overlay on black.
			if (hero.screenState != -1)
			{
				if (flashTimer % 2 == 0)
				{
					scenery.drawLayer(viewport, level, 0);
				}
				else
				{
					graphics.setColor(0xFF0000);
					graphics.fillRect(0, 0, 320, 240);
				}
				if (level == 2 || level == 5 || level == 6 || level == 15)
				{
					scenery.drawLayer(viewport, level, 2);
					scenery.drawLayer(viewport, level, 3);
				}
				else
				{
					scenery.drawLayer(viewport, level, 3);
					scenery.drawLayer(viewport, level, 2);
				}
				projectilePool.renderNpcs();
				world.drawActors(world.drawOrder);
				projectilePool.render();
				scenery.drawLayer(viewport, level, 4);
				projectilePool.renderHud();
				projectilePool.drawCounters();
			}
			if (hero.screenState == 0)
			{
				hero.draw(graphics);
			}
			// 剧情序列的界面绘制
			switch(sequencer.index)
			{
				case 1:
					switch(sequencer.step)
					{
						case 3:
							// The dialog box is two rectangles: an outer one in color
							// dialogRect[4] and one inset by a pixel in dialogRect[5]. It also
							// gets five copies of sprite 2 spaced 44 pixels apart. Below a counter
							// of 20 it shows lines[0], and after that lines[1].
							hero.drawRect(hero.dialogRect[0], hero.dialogRect[1], hero.dialogRect[2], hero.dialogRect[3], hero.dialogRect[4]);
							hero.drawRect(hero.dialogRect[0] + 1, hero.dialogRect[1] + 1, hero.dialogRect[2] - 2, hero.dialogRect[3] - 2, hero.dialogRect[5]);
							
							for(int i = 0; i < 5; i++)
								drawSprite(hero.sprites[2], hero.dialogRect[0], hero.dialogRect[1], 0, 2 + i * 44, 2);
							
							if(sequencer.counter < 20)
							{
								hero.drawWrappedTextFrom(graphics, sequencer.lines[0], hero.dialogRect[0] + 4, hero.dialogRect[1] + 4, hero.dialogRect[2] - 8, 0, 4, hero.colorCodes[7], 0);
								drawSprite(hero.dioImages[11], hero.dialogRect[0], hero.dialogRect[1], Graphics.BOTTOM | Graphics.RIGHT, hero.dialogRect[2] - 4, 4);
							}
							else
							{
								hero.drawWrappedTextFrom(graphics, sequencer.lines[1], hero.dialogRect[0] + 4, hero.dialogRect[1] + 4, hero.dialogRect[2] - 8, 0, 4, hero.colorCodes[7], 0);
								drawSprite(hero.dioImages[11], hero.dialogRect[0], hero.dialogRect[1], Graphics.BOTTOM | Graphics.RIGHT, 0, 0);
							}
							break;
						case 5:
							hero.drawRect(hero.dialogRect[0], hero.dialogRect[1], hero.dialogRect[2], hero.dialogRect[3], hero.dialogRect[4]);
							hero.drawRect(hero.dialogRect[0] + 1, hero.dialogRect[1] + 1, hero.dialogRect[2] - 2, hero.dialogRect[3] - 2, hero.dialogRect[5]);
							
							for(int i = 0; i < 5; i++)
								drawSprite(hero.sprites[2], hero.dialogRect[0], hero.dialogRect[1], 0, 2 + i * 44, 2);
							
							hero.drawWrappedTextFrom(graphics, sequencer.lines[2], hero.dialogRect[0] + 4, hero.dialogRect[1] + 4, hero.dialogRect[2] - 8, 0, 4, hero.colorCodes[7], 0);
							drawSprite(hero.dioImages[0], hero.dialogRect[0], hero.dialogRect[1], Graphics.BOTTOM | Graphics.RIGHT, 0, 0);
							break;
					}
					break;
				case 5:
					// Fills the screen black on even counter values of step 1, producing the blink
					// around the actor swap.
					if(sequencer.step == 1 && sequencer.counter % 2 == 0)
						hero.fillRect(0, 0, 320, 240, 0);
					break;
					
				case 7:
					switch(sequencer.step)
					{
						case 2:
							hero.fillRect(0, 0, 320, 240, 0);
							drawSprite(sequencer.overImage, 0, 0, 0, 0, 0);
							break;
							
						case 3:
							hero.fillRect(0, 0, 320, 240, 0);
							if(sequencer.counter >= 2)
								hero.drawWrappedText(graphics, hero.endingTexts[1], 30, 20, 260, 0, 40, 0x30FF, 0, sequencer.counter / 2);
							break;
							
						case 4:
						case 5:
							hero.fillRect(0, 0, 320, 240, 0);
							hero.drawText(hero.endingTexts[2], 160, 120, 0xFF0000, Graphics.BOTTOM | Graphics.HCENTER);
							break;
					}
					break;
			}
			break;
		case 7:
			if (flashTimer % 2 == 0)
			{
				scenery.drawLayer(viewport, level, 0);
			}
			else
			{
				graphics.setColor(0xFF0000);
				graphics.fillRect(0, 0, 320, 240);
			}
			if (level == 2 || level == 5 || level == 6 || level == 15)
			{
				scenery.drawLayer(viewport, level, 2);
				scenery.drawLayer(viewport, level, 3);
			}
			else
			{
				scenery.drawLayer(viewport, level, 3);
				scenery.drawLayer(viewport, level, 2);
			}
			projectilePool.renderNpcs();
			world.drawActors(world.drawOrder);
			projectilePool.render();
			scenery.drawLayer(viewport, level, 4);
			projectilePool.renderHud();
			projectilePool.drawCounters();
			if (hero.screenState == 0)
			{
				hero.draw(graphics);
			}
			break;
		}
	}
	
	/**
	 * A null image is skipped without drawing, and the offsets are simply added to the anchor
	 * point.
	 */
	public final void drawSprite(Image image, int x, int y, int anchor, int offX, int offY)
	{
		if (null != image)
		{
			graphics.drawImage(image, x + offX, y + offY, anchor);
		}
	}
	
	/**
	 * Same null rule as drawSprite. The source region and transform go straight to drawRegion.
	 */
	public final void drawRegionSprite(Image image, int srcX, int srcY, int w, int h, int x, int y, int anchor, int trans, int offX, int offY)
	{
		if (null != image)
		{
			graphics.drawRegion(image, srcX, srcY, w, h, trans, x + offX, y + offY, anchor);
		}
	}
	
	public final void setClipRect(int x, int y, int w, int h)
	{
		graphics.setClip(x, y, w, h);
	}
	
	//存档
	public final void saveGame() throws IOException, RecordStoreException
	{
		// Each block below is guarded by a null check. A skipped block leaves the slots it would
		// fill as they were loaded or last saved, and the whole 280-slot array is written either
		// way.
		ByteArrayOutputStream byteArrayOutputStream;
		DataOutputStream dataOutputStream;
		
    	// The save layout: 0 version, 1 messageIndex, 2 to 6 hero stats 5 to 9, 7 and 8 hero flags, 9 to
    	// 28 companions in groups 40 to 43, 29 onward itemCounts, 72 onward inventoryIds, 113 onward
    	// equippedIds, 115 to 179 script entry states, 180 onward weapon levels, 190 maxStage, 191 onward
    	// sequences, 199 companionIndex, 200 onward experience, 205 and 206, 207 onward freePoints, 212 and
    	// 250 onward pendingPoints and spentPoints, 232 onward questStates.
    	saveVersion = 1;
    	saveData[0] = saveVersion;
    	saveData[1] = hero.messageIndex;
    	if (world.actors != null && world.actors[0] != null)
    	{
    		//保存主角
    		for (int i = 5; i <= 9; i++)
    		{
    			// Stats 5 to 9 map to slots 2 to 6 (i - 3). restoreGame uses slot 3 (stats[6]) and
    			// slot 7 (flags[0]) as gates.
    			saveData[i-3] = world.actors[0][0].stats[i];
    		}
    		saveData[7] = world.actors[0][0].flags[0];
    		saveData[8] = world.actors[0][0].flags[1];
    		//保存同伴角色
    		for (int i = 0; i < 4; i++)
    		{
        		// Each companion field has its own block of four slots. For example, companion 2
        		// (group 42) uses slots 11, 15, 19, 23 and 27.
        		saveData[i+9] = world.actors[i+40][0].stats[9];
        		saveData[i+13] = world.actors[i+40][0].flags[0];
        		saveData[i+17] = world.actors[i+40][0].flags[3];
        		saveData[i+21] = world.actors[i+40][0].flags[4];
        		saveData[i+25] = world.actors[i+40][0].flags[5];
    		}
    	}
    	if (world.itemCounts != null)
    	{
    		//保存关卡状态
    		for(int i = 0; i < world.itemCounts.length; i++)
    		{
        		saveData[i+29] = world.itemCounts[i];
    		}
    	}
    	if (hero.inventoryIds != null)
    	{
    		for(int i = 0; i < hero.inventoryIds.length; i++)
    		{
    			//保存关卡计数
        		saveData[i+72] = hero.inventoryIds[i];
    		}
    	}
    	if (hero.equippedIds != null)
    	{
    		for(int i = 0; i < hero.equippedIds.length; i++)
    		{
            	saveData[i+113] = hero.equippedIds[i];
    		}
    	}
    	if(scriptRunner.entryStates != null)
    	{
        	// Script entry states are written only once entryStates[0][2] reaches 3. restoreGame
        	// checks the same value at index 117 (115 + 2).
        	if((scriptRunner.entryStates[0][2]) >= 3)
        	{
        		// The loop length comes from row 4, and rows 0 to 3 are written only at indices
        		// they have. Row bases are 115, 126, 131, 144 and 146.
        		for (int i = 0; i < scriptRunner.entryStates[4].length; i++)
        		{
        			if (i < scriptRunner.entryStates[0].length)
        			{
        	    		saveData[i+115] = scriptRunner.entryStates[0][i];
        			}
        			if (i < scriptRunner.entryStates[1].length)
        			{
            			saveData[i+126] = scriptRunner.entryStates[1][i];
        			}
        			if (i < scriptRunner.entryStates[2].length)
        			{
            			saveData[i+131] = scriptRunner.entryStates[2][i];
        			}
        			if (i < scriptRunner.entryStates[3].length)
        			{
            			saveData[i+144] = scriptRunner.entryStates[3][i];
        			}
        			saveData[i+146] = scriptRunner.entryStates[4][i];
        		}
        	}
    	}
    	// Only the first column of each mapTiles row is kept, at slot 180 + row.
    	for (int i = 0; i < hero.mapTiles.length; i++)
    	{
    		//保存武器等级
			saveData[i+180] = hero.mapTiles[i][0];
    	}
    	//保存关卡所能走的最大关数
    	saveData[190] = hero.maxStage;
    	if (sequencer.states != null )
    	{
    		for(int i = 0; i < sequencer.states.length; i++)
    		{
    			//保存剧情序列的状态
    			saveData[i+191] = sequencer.states[i];
    		}
    	}
    	//保存当前关卡位置
    	saveData[199] = world.companionIndex;
    	//保存主角移动到地图上的触发标记
    	for(int i = 0; i < world.experience.length; i++)
		{
    		saveData[i+200] = world.experience[i];
		}
    	//保存关卡数
    	saveData[205] = hero.viewHeight;
    	saveData[206] = world.specialPower;
    	for (int i = 0; i < hero.freePoints.length; i++)
    	{
    		saveData[207+i] = hero.freePoints[i];
    	}
    	for (int i = 0; i < hero.pendingPoints.length; i++)
    	{
    		for (int y = 0; y < hero.pendingPoints[i].length; y++)
    		{
    			// Points are stored in rows of 4. For example, row 2, column 1 goes to 212 + 8 +
    			// 1 = 221 and its spentPoints entry to 259.
    			saveData[212 + (i << 2) + y] = hero.pendingPoints[i][y];
    			saveData[250 + (i << 2) + y] = hero.spentPoints[i][y];
    		}
    	}
    	//保存过关数
    	for (int i = 0; i < hero.questStates.length; i++)
    	{
    		saveData[232+i] = hero.questStates[i];
    	}
		//创建临时缓存变量
		byteArrayOutputStream = new ByteArrayOutputStream();
		//获得扩展流
		dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		// DataOutputStream writes each int as 4 big-endian bytes, so the record is 1120 bytes.
		// loadGame reads it back in the same order.
		for (int i=0;i<saveData.length;i++)
		{
			//写入每个数据
			dataOutputStream.writeInt(saveData[i]);
		}
		//写入记录存储
		recordStore = RecordStore.openRecordStore("gudaoxingdong", true);
		try {
		// Record 1 is overwritten when the store has any record, and otherwise the first record is
		// added. The store is closed in finally even when the write throws, and the exception then
		// reaches the caller.
		if(recordStore.getNumRecords()!=0)
		{
			recordStore.setRecord(1, byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
		}
		else
		{
			recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
		}
		} finally {
		//关闭记录存储
		recordStore.closeRecordStore();
		}
		//关闭扩展流
		dataOutputStream.close();
		//关闭临时缓存变量
		byteArrayOutputStream.close();
	}
	/**
	 * This writes a save that keeps only the weapon levels and zeroes every other slot. The zeroed
	 * gate slots make restoreGame skip hero, level, entry state and sequence data.
	 */
	public final void savePoolState() throws IOException, RecordStoreException
    {
    	ByteArrayOutputStream byteArrayOutputStream;
		DataOutputStream dataOutputStream;
		
    	// Before the reset, mapTiles is overwritten from slots 180 onward. The weapon levels kept
    	// are therefore those last loaded or saved, not any in-memory changes made since.
    	for (int i = 0; i < hero.mapTiles.length; i++)
    	{
    		//恢复武器等级
    		hero.mapTiles[i][0] = (short) saveData[i+180];
    	}
    	//丢弃旧存档数据
    	saveData = null;
    	//重新分配空间
		saveData = new int[280];
		
    	//只保留武器等级
    	for (int i = 0; i < hero.mapTiles.length; i++)
    	{
			saveData[i+180] = hero.mapTiles[i][0];
    	}
    	
		byteArrayOutputStream = new ByteArrayOutputStream();
		dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		// Serialized and stored exactly like saveGame, so loadGame reads it with the same layout.
		for (int i=0;i<saveData.length;i++)
		{
			dataOutputStream.writeInt(saveData[i]);
		}

		//写入记录存储
		recordStore = RecordStore.openRecordStore("gudaoxingdong", true);
		try {
		if(recordStore.getNumRecords()!=0)
		{
			recordStore.setRecord(1, byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
		}
		else
		{
			recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
		}
		} finally {
		recordStore.closeRecordStore();
		}
		dataOutputStream.close();
		byteArrayOutputStream.close();
    }
	/**
	 * Reads record 1 into saveData when the store has records, and creates the store if it is
	 * missing. With no record saveData stays all zero. Any exception is only printed, so a short
	 * record leaves the slots read before the failure filled and the rest at their old values.
	 */
	private void loadGame()
	{
		ByteArrayInputStream byteArrayInputStream;
		DataInputStream dataInputStream;
		
		try {
			recordStore = RecordStore.openRecordStore("gudaoxingdong", true);
			try {
			if (recordStore.getNumRecords() != 0)
			{
				byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
				dataInputStream = new DataInputStream(byteArrayInputStream);
				for (int i = 0; i < saveData.length; i++) {
					saveData[i] = dataInputStream.readInt();
				}
				dataInputStream.close();
				byteArrayInputStream.close();
			}
			} finally {
			recordStore.closeRecordStore();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies saveData back into game objects, and each group is gated by a marker slot. After
	 * savePoolState those markers are 0, so only weapon levels, maxStage, experience, points and
	 * quest states come back, mostly as zeros.
	 */
	public final void restoreGame()
	{
		//读取玩家数据
		if (hero.continueFlag == 1)
		{
			// messageIndex is restored only when continueFlag is 1, and the flag is cleared so
			// this happens once.
			hero.messageIndex = saveData[1];
			hero.continueFlag = 0;
		}
		//载入主角
		if (world.actors != null && world.actors[0] != null && saveData[7] > 0)
		{
    		//读取主角属性
    		for (int i = 5; i <= 9; i++)
    		{
    			world.actors[0][0].stats[i] = saveData[i-3];
    		}
    		world.actors[0][0].flags[0] = saveData[7];
    		world.actors[0][0].flags[1] = saveData[8];
    		//读取同伴角色
    		for (int i = 0; i < 4; i++)
    		{
    			world.actors[i+40][0].stats[9] = saveData[i+9];
    			world.actors[i+40][0].flags[0] = saveData[i+13];
    			world.actors[i+40][0].flags[3] = saveData[i+17];
    			world.actors[i+40][0].flags[4] = saveData[i+21];
    			world.actors[i+40][0].flags[5] = saveData[i+25];
    		}
    		// computeCosts runs only when the player and companion values were actually restored.
    		world.computeCosts();
    	}
		// Slot 3 holds the player's stats[6]. A value above 0 is taken to mean the save holds real
		// play data, and only then are items, inventory and equipment restored.
		if(world.itemCounts != null && saveData[3] > 0)
		{
			//读取关卡状态
			for(int i = 0; i < world.itemCounts.length; i++)
			{
				world.itemCounts[i] = saveData[i+29];
			}
		}
		if(hero.inventoryIds != null && saveData[3] > 0)
		{
			//读取关卡计数
			for(int i = 0; i < hero.inventoryIds.length; i++)
			{
				hero.inventoryIds[i] = saveData[i+72];
			}
		}
		if(hero.equippedIds != null && saveData[3] > 0)
		{
			for(int i = 0; i < hero.equippedIds.length; i++)
			{
				hero.equippedIds[i] = saveData[i+113];
			}
		}
		if(scriptRunner.entryStates != null && saveData[117] >= 3)
		{
    		for (int i = 0; i < scriptRunner.entryStates[4].length; i++)
    		{
    			if (i < scriptRunner.entryStates[0].length)
    			{
        			scriptRunner.entryStates[0][i] = saveData[i+115];
    			}
    			if (i < scriptRunner.entryStates[1].length)
    			{
        			scriptRunner.entryStates[1][i] = saveData[i+126];
    			}
    			if (i < scriptRunner.entryStates[2].length)
    			{
    				scriptRunner.entryStates[2][i] = saveData[i+131];
    			}
    			if (i < scriptRunner.entryStates[3].length)
    			{
    				scriptRunner.entryStates[3][i] = saveData[i+144];
    			}
    			scriptRunner.entryStates[4][i] = saveData[i+146];
    		}
		}
		//主角数值为0时按上限恢复
		if (world.actors[0][0].stats[5] <= 0)
		{
			// The player's stats[5] is refilled when it is 0 or below. It goes to full stats[6]
			// before entryStates[0][2] reaches 3, and to a tenth after that. For example, a
			// stats[6] of 250 gives 25, and integer division gives 0 for values below 10.
			if((scriptRunner.entryStates[0][2]) < 3)
				world.actors[0][0].stats[5] = world.actors[0][0].stats[6];
			else
				world.actors[0][0].stats[5] = world.actors[0][0].stats[6]/10;
		}
		for (int i = 0; i < hero.mapTiles.length; i++)
    	{
    		//读取武器等级
    		hero.mapTiles[i][0] = (short) saveData[i+180];
    	}
    	//读取关卡所能走的最大关数
    	hero.maxStage = (short) saveData[190];
		// Sequence states are restored only when slot 191 is above 0. companionIndex is applied
		// only once sequence 0 is finished (state 3 or more).
		if(sequencer.states != null && saveData[191] > 0)
		{
			//恢复剧情序列的状态
			for(int i = 0; i < sequencer.states.length; i++)
			{
				sequencer.states[i] = saveData[i+191];
			}
		}
		//恢复当前关卡位置
		if(sequencer.states[0] >= 3)
		{
	    	world.companionIndex = (byte) saveData[199];
		}
    	//恢复主角移动到地图上的触发标记
    	for(int i = 0; i < world.experience.length; i++)
		{
    		world.experience[i] = saveData[i+200];
		}
    	// refresh runs after the player and the companion are restored, so the shown stats include them.
    	world.refresh();
    	//读取关卡数
    	hero.viewHeight = saveData[205];
		world.specialPower = saveData[206];
    	for (int i = 0; i < hero.freePoints.length; i++)
    	{
    		hero.freePoints[i] = saveData[207+i];
    	}
    	for (int i = 0; i < hero.pendingPoints.length; i++)
    	{
    		for (int y = 0; y < hero.pendingPoints[i].length; y++)
    		{
    			hero.pendingPoints[i][y] = saveData[212 + (i << 2) + y];
    			hero.spentPoints[i][y] = saveData[250 + (i << 2) + y];
    		}
    	}
    	//读取过关数
    	for (int i = 0; i < hero.questStates.length; i++)
    	{
    		hero.questStates[i] = saveData[232+i];
    	}
		// updateBonus runs last, after every field it may depend on has been restored.
		hero.updateBonus();
	}
	
    /**
     * While hidden, the run loop resets keys, leaves music stopped and keeps the hiddenFlag gate
     * closed. Active play drops into pause menu screen 11 with its cursor reset.
     */
    public final void hideNotify()
    {
    	// 切到后台时记录当前状态
    	Keys.focused = false;

    	// 停止音乐
    	musicPlayer.stop();
    	hiddenFlag = 1;

    	// 如果在游戏中，进入暂停
    	if (gameState == 2)
    	{
    		gameState = 3;
    		hero.screenState = 11;
    		hero.pauseCursor = 0;
    	}
    }
    
    /**
     * Reopens key input and music loading, but does not leave the pause menu set by hideNotify.
     */
    public final void showNotify()
    {
    	Keys.focused = true;
    	hiddenFlag = 0;
    }
}
