/*
 * Turns key input into changes of the player character spr[0][0], whose int array state drives its
 * behaviour. handleInput runs each tick: it reads Keys, switches screens through g and g.menu, and
 * calls triggerAction with a slot and a direction. triggerAction maps each slot to changes of
 * state[1] (the action value), state[2] (facing), state[16] and state[17], and of forecrouch and
 * gravity. Slots 7, 9, 11 and 12 go through performSkillAction, which spends points from state[7]
 * and sets cooldowns in scd. Fields such as bend, bossSpawned, trig and xpRestTimer keep their
 * values between ticks, and the tables are indexed by dif_mod.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameContext {

	Image image;
	private byte index;
	private int game_mode = 2;
	private int[][] offsets = {{2, -45}, {2, -45}, {2, -25}, {16, -16}, {2, -10}, {2, 8}, {2, 12}, {0, 16}, {0, 20}, {0, 20}};
	private int tick = 0;
	Character[][] spr;
	EventRules mc;
	GameCanvas g;
	private Camera cam;
	Random rand;
	/**
	 * Row index into the per-difficulty tables, and the offset added to 43 and 40 to pick sprite
	 * groups in handleInput.
	 */
	byte dif_mod = 2;
	/** Next entry of attr used by action slot 5. */
	private byte bend;
	/**
	 * Action values that slot 5 cycles through; bend wraps modulo 4, so this array must keep four
	 * entries.
	 */
	private byte[] attr = {11, 12, 13, 14};

	/** Per difficulty, the entry of attr2 and xpGain used by each skill slot. */
	byte[][] skillToAct = {{0, 1, 2, 3}, {0, 1, 2, 3}, {0, 1, 2, 3}, {0, 1, 2, 3}};

	/** Action value started by each skill, per difficulty. */
	private byte[][] xpGain = {{18, 19, 20, 21}, {23, 24, 25, 26}, {27, 28, 29, 30}, {31, 32, 33, 34}};

	/** Per difficulty, the speed in the air [0] and on the ground [1], before game_mode is added. */
	private int[][] moveSpeed = {{7, 6}, {7, 6}, {6, 5}, {7, 7}, {5, 4}};

	int[][] table;
	int xpRestTimer;
	/**
	 * Outside mode 7, xpRestTimer must reach at least this value before key mask 256 can trigger
	 * slot 8.
	 */
	int max_xp = 200;

	/** Point cost of each skill per difficulty, taken from state[7]. */
	private int[][] attr2 = {{10, 20, 30, 50}, {10, 20, 30, 50}, {20, 35, 55, 80}, {30, 50, 70, 100}};

	/** Remaining cooldown of each skill slot. */
	int[] scd = {0, 0, 0, 0};

	/** Cooldown set on a skill slot after it is used. */
	int[] cooldowns = {50, 100, 150, 200};

	private int delay;
	/**
	 * When true, the held-key branch for mask 262176 is skipped; it is cleared at the end of every
	 * handleInput call, so it only lasts one tick.
	 */
	boolean trig;
	/** Set once the second jump in the air has been used. */
	private byte bossSpawned;

	/**
	 * Called each tick to check keys held, pressed and released and start the
	 * matching player actions.
	 */
	public final void handleInput() {
		// Slot 0 runs and all other input is ignored while the player's state[5] is zero or below,
		// while spr[59]'s state[1] is neither 6 nor 0, or while spr[39]'s state[1] is 11; null
		// checks come first because those groups may be absent.
		if (spr[0][0].state[5] <= 0) {
			triggerAction(0, 2);
		}
		else if (spr[59] != null && spr[59][0].state[1] != 6 && spr[59][0].state[1] != 0) {
			triggerAction(0, 2);
		}
		else if (spr[39] != null && spr[39][0].state[1] == 11) {
			triggerAction(0, 2);
		}
		else {
			// Stores the current screen and menu page in prevState and prevPage, then switches to
			// screen 6 and loads level St; this is skipped on screen 7 or stages 3, 4 and 19.
			if (Keys.isPressed(1)) {
				if (g.S != 7 && g.St != 3
						&& g.St != 4 && g.St != 19) {
					g.menu.prevState = g.S;
					g.menu.prevPage = g.menu.page;
					g.S = 6;
					g.level.load(g.St);
				}
			} else if (Keys.isPressed(2048)) {
				// These pressed checks form an else-if chain, so at most one of them acts per
				// tick, in the order shown.
				triggerAction(11, 2);
			} else if (Keys.isPressed(1024)) {
				triggerAction(12, 2);
			} else if (Keys.isPressed(4100)) {
				triggerAction(2, 2);
			}

			// The held checks are independent of the chain above, so moves with direction 0 and 1
			// can both run in one tick; the later one sets the final facing.
			if (Keys.isHeld(16400)) {
				triggerAction(4, 0);
			}

			if (Keys.isHeld(32832)) {
				// On stage 0, section 0, facing 1, a sum beyond 640 opens page 25 instead of
				// moving; for example, state[11] 620 plus state[3] 20 plus 4 gives 644.
				if (g.St == 0 && g.level.Si == 0 && spr[0][0].state[2] == 1
						&& spr[0][0].state[11] + spr[0][0].state[3] + 4 > 640) {
					g.S = 3;
					g.menu.page = 25;
					g.menu.cursor = -1;
					triggerAction(0, 2);
				} else {
					triggerAction(6, 1);
				}
			}

			if (Keys.isPressed(2)) {
				triggerAction(1, 0);
			} else if (Keys.isPressed(8)) {
				triggerAction(3, 1);
			} else if (!this.trig && Keys.isHeld(262176)) {
				// The pick-up or slot 5 branch runs away from stages 0 and 5, when the target kind
				// is -1, or while forecrouch is set; otherwise a fresh press opens the target's
				// menu.
				if (g.St != 0 && g.St != 5
						|| g.target.kind == -1
						|| spr[0][0].forecrouch) {
					// 拾取
					if (spr[59] != null && spr[59][0].state[1] == 0
							&& spr[59][0].state[11] <= spr[0][0].state[11]
							&& spr[59][0].state[11] >= spr[0][0].state[11] - 48
							&& spr[59][0].state[12] >= spr[0][0].state[12] - 40
							&& spr[59][0].state[12] <= spr[0][0].state[12]) {
						// spr[59] is only taken when its state[11] lies 0 to 48 below the player's
						// and its state[12] lies 0 to 40 below; a player at 100, 200 accepts
						// 52..100 and 160..200.
						spr[59][0].state[1] = 11;
						spr[59][0].state[19] = 0;
						spr[59][0].state[18] = 0;
					} else {
						triggerAction(5, 2);
					}
				} else if (Keys.isPressed(262176)) {
					// Kinds 0, 2, 3 and 4 open a text page (page 6 for kind 4, otherwise 21).
					// Kinds 1 and 5 first save the screen, then open page 7 with a list chosen by
					// kind. Any other kind does nothing.
					switch (g.target.kind) {
					case 0:
					case 2:
					case 3:
					case 4:
						g.S = 3;
						if (g.target.kind == 4) {
							g.menu.page = 6;
						} else {
							g.menu.page = 21;
						}
						g.menu.scroll = 0;
						g.menu.feictions = 0;
						g.menu.cursor = -1;
						g.menu.reset();
						g.menu.death = g.target.kind;
						// nextInt can be negative, so Math.abs of the remainder keeps the index in
						// range; for example, -7 % 3 is -1, which gives 1.
						g.menu.textIndex = Math.abs(rand.nextInt() % g.menu.ti[g.menu.death].length);
						g.menu.count = 0;
						g.menu.loadText(g.menu.ti[g.menu.death][g.menu.textIndex]);
						triggerAction(0, 2);
						break;
					case 1:
					case 5:
						g.menu.prevState = g.S;
						g.menu.prevPage = g.menu.page;
						g.S = 3;
						g.menu.page = 7;
						g.menu.scroll = 0;
						g.menu.feictions = 0;
						g.menu.cursor = -1;
						if (g.target.kind == 1) {
							g.menu.ti_N = g.menu.ti_J;
							g.menu.Tb = g.menu.ti_K;
							if (g.menu.feriGo == null) {
								g.menu.feriGo = new int[g.menu.ti_N.length];
							}
						} else {
							g.menu.ti_N = g.menu.zhou;
							g.menu.Tb = g.menu.ti_L;
							if (g.menu.feriGo == null) {
								g.menu.feriGo = new int[g.menu.ti_N.length];
							}
						}
						g.menu.reset();
						g.menu.death = g.target.kind;
						g.menu.textIndex = Math.abs(rand.nextInt() % g.menu.ti[g.menu.death].length);
						g.menu.count = 0;
						g.menu.loadText(g.menu.ti[g.menu.death][g.menu.textIndex]);
						triggerAction(0, 2);
						break;
					default:
						break;
					}
				}
			} else if (Keys.isPressed(256)) {
				// On screen 7, slot 8 fires on every press; otherwise xpRestTimer must reach
				// max_xp, and it is reset to 0 after use.
				if (g.S == 7) {
					triggerAction(8, 2);
				} else if (this.xpRestTimer >= this.max_xp) {
					triggerAction(8, 2);
					this.xpRestTimer = 0;
				}
			} else if (Keys.isPressed(128)) {
				triggerAction(7, 0);
			} else if (Keys.isPressed(512)) {
				triggerAction(9, 1);
			} else if (Keys.isPressed(131072)) {
				// Goes to screen 2, page 0, sets every sprite of group 43 + dif_mod to action 6
				// with state[20] cleared, and copies the player's reset action 0 to the first
				// sprite of group 40 + dif_mod.
				g.S = 2;
				g.menu.page = 0;
				for (int wh = 0; wh < spr[43 + dif_mod].length; wh++) {
					spr[43 + dif_mod][wh].state[1] = 6;
					spr[43 + dif_mod][wh].state[20] = 0;
				}
				spr[0][0].state[1] = 0;
				spr[40 + dif_mod][0].state[1] = spr[0][0].state[1];
				triggerAction(0, 2);
			} else if (Keys.isPressed(65536)) {
				triggerAction(0, 2);
			}

			// Released checks
			if (Keys.isReleased(4100)
					&& (!spr[0][0].forecrouch || (Keys.isReleased(32832) && Keys.isReleased(16400)))) {
				// Releasing mask 4100 ends the action unless forecrouch is set, in which case both
				// move masks must also report released.
				triggerAction(0, 2);
			}
			if (Keys.isReleased(32832) || Keys.isReleased(16400)
					|| Keys.isReleased(8448) || Keys.isReleased(2)
					|| Keys.isReleased(8) || Keys.isReleased(512)
					|| Keys.isReleased(128)
					|| Keys.isReleased(8448) || Keys.isReleased(262176)) {
				triggerAction(0, 2);
			}

			// While mask 262176 is held, state[14] stays at 11; after release it counts down one
			// per tick, and at 0 bend restarts so the next slot 5 uses attr[0].
			if (Keys.isHeld(262176)) {
				spr[0][0].state[14] = 11;
			} else {
				if (spr[0][0].state[14] > 0) {
					spr[0][0].state[14]--;
				}
				if (spr[0][0].state[14] <= 0) {
					bend = 0;
				}
			}
		}

		trig = false;
	}

	/**
	 * Starts the player action for the given slot. A direction of 2 leaves the
	 * player's facing unchanged.
	 */
	public final void triggerAction(int skillSlot, int direction) {
		// No actions while the player is in action 6
		if (spr[0][0].state[1] == 6) {
			return;
		}
		switch (skillSlot) {
		case 0:
			// From action 1 without forecrouch, slot 0 returns to action 0, clears the timers and
			// speed, and puts cam.y at 160. In actions 15 or 16 with forecrouch, it lowers
			// state[16] by 3, floored at 0 (5 becomes 2, then 0), and sets gravity to 4.
			switch (spr[0][0].state[1]) {
			case 1:
				if (spr[0][0].forecrouch) {

				} else {
					spr[0][0].state[1] = 0;
					spr[0][0].state[19] = 0;
					spr[0][0].state[18] = 0;
					spr[0][0].state[16] = 0;
					spr[0][0].timer = 0;
					cam.y = 160;
				}
				break;
			case 15:
			case 16:
				if (spr[0][0].forecrouch) {
					if (spr[0][0].state[16] != 0) {
						spr[0][0].state[16] -= 3;
						if (spr[0][0].state[16] < 0) {
							spr[0][0].state[16] = 0;
						}
					}
					spr[0][0].gravity = 4;
				}
				break;
			default:
				break;
			}
			break;
		case 4:
		case 6:
			switch (spr[0][0].state[1]) {
			case 0:
			case 1:
				spr[0][0].state[1] = 1;
				spr[0][0].state[19] = 0;
				spr[0][0].state[18] = 0;
				// Starting from action 0 or 1 gives action 1 with speed moveSpeed[dif_mod][1] +
				// game_mode; at dif_mod 2 and game_mode 2 that is 5 + 2 = 7.
				spr[0][0].state[16] = moveSpeed[dif_mod][1] + game_mode;
				break;
			default:
				break;
			}
			// Facing and speed change only in actions 0, 1, 15, 16 or 35; column 0 of moveSpeed is
			// used while forecrouch is set, for example 6 + 2 = 8 at dif_mod 2.
			if (direction != 2 && (spr[0][0].state[1] < 2
					|| spr[0][0].state[1] == 35 || (spr[0][0].state[1] >= 15 && spr[0][0].state[1] <= 16))) {
				spr[0][0].state[2] = direction;
				spr[0][0].state[16] = moveSpeed[dif_mod][spr[0][0].forecrouch ? 0 : 1] + game_mode;
			}
			break;
		case 3:
		case 1:
			// From action 0 or 1 without forecrouch, this sets forecrouch and action 15 with
			// state[17] at -25. From action 15 or 16, a move to action 35 with -23 is allowed only
			// while bossSpawned is 0, and bossSpawned then becomes 1.
			switch (spr[0][0].state[1]) {
			case 0:
			case 1:
				if (!spr[0][0].forecrouch) {
					spr[0][0].forecrouch = true;
					spr[0][0].state[1] = 15;
					spr[0][0].state[19] = 0;
					spr[0][0].state[18] = 0;
					spr[0][0].state[17] = -25;
					spr[0][0].gravity = 4;
				}
				break;
			case 15:
			case 16:
				if (this.bossSpawned == 0) {
					spr[0][0].forecrouch = true;
					spr[0][0].state[1] = 35;
					spr[0][0].state[19] = 0;
					spr[0][0].state[18] = 0;
					spr[0][0].state[17] = -23;
					spr[0][0].gravity = 4;
					this.bossSpawned = 1;
				}
				break;
			default:
				break;
			}
			if (direction != 2) {
				if (spr[0][0].state[1] < 2 || (spr[0][0].forecrouch && spr[0][0].state[1] != 2)) {
					spr[0][0].state[2] = direction;
					spr[0][0].state[16] = moveSpeed[dif_mod][spr[0][0].forecrouch ? 0 : 1] + game_mode;
				}
			}
			// stop is cleared for every action except 2.
			if (spr[0][0].state[1] != 2) {
				spr[0][0].stop = false;
			}
			break;
		case 2:
			switch (spr[0][0].state[1]) {
			case 0:
			case 1:
				if (!spr[0][0].forecrouch) {
					spr[0][0].forecrouch = true;
					spr[0][0].state[1] = 15;
					spr[0][0].state[19] = 0;
					spr[0][0].state[18] = 0;
					spr[0][0].state[17] = -25;
					spr[0][0].gravity = 4;
				}
				break;
			case 15:
			case 16:
				if (this.bossSpawned == 0) {
					spr[0][0].forecrouch = true;
					spr[0][0].state[1] = 35;
					spr[0][0].state[19] = 0;
					spr[0][0].state[18] = 0;
					spr[0][0].state[17] = -23;
					spr[0][0].gravity = 4;
					this.bossSpawned = 1;
				}
				break;
			default:
				break;
			}

			// Unlike slots 1 and 3, slot 2 never changes facing, and it also zeroes state[16] and
			// timer.
			if (spr[0][0].state[1] != 2) {
				spr[0][0].state[16] = 0;
				spr[0][0].timer = 0;
				spr[0][0].stop = false;
			}
			break;
		case 5:
			switch (spr[0][0].state[1]) {
			case 0:
			case 1:
			case 15:
			case 16:
				// Each use takes the next attr entry: bend values 0, 1, 2, 3 give actions 11, 12,
				// 13, 14, then bend wraps to 0.
				spr[0][0].state[1] = attr[bend];
				bend++;
				bend = (byte) (bend % 4);
				spr[0][0].state[19] = 0;
				spr[0][0].state[18] = 0;
				if (spr[0][0].forecrouch) {
					if (spr[0][0].state[16] == 0) {
					} else {
						spr[0][0].state[16] -= 3;
						if (spr[0][0].state[16] < 0) {
							spr[0][0].state[16] = 0;
						}
					}
				}
				else {
					spr[0][0].state[16] = 0;
				}
				break;
			default:
				break;
			}
			break;
		case 7:
			// On screen 7, skills use slots 10 to 13, which need no points or cooldown; otherwise
			// they use slots 0 to 3.
			if (g.S == 7) {
				performSkillAction(11);
			} else {
				performSkillAction(1);
			}
			break;
		case 8:
			// Starts action 22 only from action 0 or 1 and only while state[24] is 0; setting
			// state[24] to 10 blocks a repeat until it returns to 0.
			if (spr[0][0].state[24] == 0) {
				switch (spr[0][0].state[1]) {
				case 0:
				case 1:
					spr[0][0].state[1] = 22;
					spr[0][0].state[19] = 0;
					spr[0][0].state[18] = 0;
					spr[0][0].state[24] = 10;
					break;
				default:
					break;
				}
			}
			break;
		case 9:
			if (g.S == 7)
				performSkillAction(12);
			else
				performSkillAction(2);
			break;
		case 11:
			if (g.S == 7)
				performSkillAction(10);
			else
				performSkillAction(0);
			break;
		case 12:
			if (g.S == 7)
				performSkillAction(13);
			else
				performSkillAction(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a skill. Slots below 10 cost points from state[7] and start the
	 * slot's cooldown; slots from 10 on start xpGain[dif_mod][slot - 10] directly.
	 *
	 * @param slot skill slot
	 */
	private void performSkillAction(int slot) {
		// Example: slot 1 at dif_mod 2 maps to entry 1, costs attr2 35 points and starts action
		// 28; with state[7] at 40, this leaves 5 points and sets scd[1] to 100.
		if (slot < 10) {
			switch (spr[0][0].state[1]) {
			case 0:
			case 1:
				// Nothing happens while scd[slot] is not 0 or the player is in any action other
				// than 0 or 1.
				if (this.scd[slot] == 0
						&& this.skillToAct[dif_mod][slot] >= 0 && this.skillToAct[dif_mod][slot] < 10) {
					if (this.attr2[dif_mod][this.skillToAct[dif_mod][slot]] <= spr[0][0].state[7]) {
						spr[0][0].state[7] -= this.attr2[dif_mod][this.skillToAct[dif_mod][slot]];
						spr[0][0].state[1] = this.xpGain[dif_mod][this.skillToAct[dif_mod][slot]];
						spr[0][0].state[18] = 0;
						spr[0][0].state[19] = 0;
						spr[0][0].state[16] = 0;
						spr[0][0].state[17] = 0;
						spr[0][0].timer = 0;
						spr[0][0].gravity = 0;
						this.scd[slot] = this.cooldowns[slot];
						return;
					}
					// Not enough points: show a warning
					g.menu.xpCaution = g.menu.XP_WARNING[0];
					g.menu.caution = 20;
				}
				break;
			default:
				break;
			}
			return;
		}
		// Slots 10 to 13 use xpGain[dif_mod][slot - 10] directly, also from action 22, with no
		// cost or cooldown; slot 12 at dif_mod 2 gives 29.
		switch (spr[0][0].state[1]) {
		case 0:
		case 1:
		case 22:
			spr[0][0].state[1] = this.xpGain[dif_mod][slot - 10];
			spr[0][0].state[18] = 0;
			spr[0][0].state[19] = 0;
			spr[0][0].state[16] = 0;
			spr[0][0].state[17] = 0;
			spr[0][0].timer = 0;
			spr[0][0].gravity = 0;
			break;
		default:
			break;
		}
	}
}
