import java.util.Random;

public final class ActorController {
	Character character;
	int nextState;
	private Character[][] actors;
	private short savedState[] = {-1, -1};
	int[][] triggers;
	int[][] events;
	int[][] rules;
	boolean changePending = false;
	private Random random;
	private int triggerGroup;
	private int[] groupIndices;
	
	/**
	 * Constructs an ActorController object and assigns the controlled character, the actor table, the Random object and the indices of the targeted actor groups
	 * 
	 * @param	character	The character controlled by this object
	 * @param	actors	An array of actors to use during update() method
	 * @param	random	A Random object to use when generating values in randomInt method
	 * @param	groupIndices	Indices of the actor groups checked for hits
	 */
	public ActorController(Character character, Character[][] actors, Random random, int[] groupIndices) {
		this.character = character;
		this.actors = actors;
		this.random = random;
		this.groupIndices = groupIndices;
	}

	/**
	 * Updates the actor states.
	 * 
	 * @param targetGroup Index of the actor group used by the triggers and the facing update
	 * @param unused Not used
	 */
	public final void update(int targetGroup, int unused) {
		// auto state changes based on the trigger properties
		if (this.character.stats[5] <= 0) {
			this.character.stats[15] = 4;
		} else {
			if (this.character.stats[15] < 4 && this.triggers != null) {
				// The loop index is set to triggers.length on a match, so the first matching
				// trigger wins and the rest are skipped.
				for (int t = 0; t < this.triggers.length; t++) {
					// A 9-entry trigger applies to both facings; a 10th entry restricts it to the
					// facing held in stats[2].
					if ((this.triggers[t].length == 9) || (this.triggers[t].length == 10 && this.character.stats[2] == this.triggers[t][9])) {
						// Entry 6 is a tick interval checked against stats[19]; a zero here throws
						// ArithmeticException.
						if (this.character.stats[19] % this.triggers[t][6] == 0) {
							// A chance of 100 skips the roll; otherwise randomInt(100) gives
							// 0..99, so a chance of 30 passes on 31 of 100 rolls.
							if (this.triggers[t][7] == 100 || this.randomInt(100) <= this.triggers[t][7]) {
								// A group index of 0 in the trigger means "use the group passed in
								// as targetGroup".
								if (this.triggers[t][1] == 0) {
									this.triggerGroup = targetGroup;
								} else {
									this.triggerGroup = this.triggers[t][1];
								}

								if (this.actors[this.triggerGroup] != null) {
									for (int j = 0; j < this.actors[this.triggerGroup].length && t < this.triggers.length; j++) {
										// Only actors whose visible flag is set are tested against
										// the range.
										if (this.actors[this.triggerGroup][j].visible) {
											switch (this.triggers[t][8]) {
											case 0: // in range
												// Entries 2..5 bound the x and y offsets of this
												// character from the target, both ends inclusive.
												if ((this.character.stats[11] - this.actors[this.triggerGroup][j].stats[11] >= this.triggers[t][2] && this.character.stats[11] - this.actors[this.triggerGroup][j].stats[11] <= this.triggers[t][3])
														&& (this.character.stats[12] - this.actors[this.triggerGroup][j].stats[12] >= this.triggers[t][4] && this.character.stats[12] - this.actors[this.triggerGroup][j].stats[12] <= this.triggers[t][5])) {
													this.character.stats[15] = this.triggers[t][0];
													t = this.triggers.length;
												}
												break;

											case 1: // not in range
												// Matches when either offset lies outside the bounds
												// that case 0 tests.
												if ((this.character.stats[11] - this.actors[this.triggerGroup][j].stats[11] < this.triggers[t][2] || this.character.stats[11] - this.actors[this.triggerGroup][j].stats[11] > this.triggers[t][3])
														|| (this.character.stats[12] - this.actors[this.triggerGroup][j].stats[12] < this.triggers[t][4] || this.character.stats[12] - this.actors[this.triggerGroup][j].stats[12] > this.triggers[t][5])) {
													this.character.stats[15] = this.triggers[t][0];
													t = this.triggers.length;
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
			}
		}

		// auto transitions
		if (this.events != null) {
			for (int g = 0; g < this.events.length; g++) {
				// Entry 3 must be positive; it is a threshold when the chance is 100 and a modulus
				// otherwise, so zero is excluded.
				if (this.character.stats[19] != 0 && this.events[g][3] > 0) {
					if (this.events[g][4] == 100) {
						// if the from state's timer reaches the matching value the transition is forced
						if (((this.events[g][2] == 0 && this.character.stats[18] >= this.events[g][3]) || (this.events[g][2] == 1 && this.character.stats[19] >= this.events[g][3]))) {
							// Entry 1 must equal the current state, entry 5 is a facing or 2 for
							// any, and entry 7 is a stats[15] value or -1 for any.
							if (this.character.stats[1] == this.events[g][1] && (this.events[g][5] == 2 || this.events[g][5] == this.character.stats[2])
									&& (this.events[g][7] == -1 || this.events[g][7] == this.character.stats[15])) {
								// Both timers are cleared before the change is queued so the next
								// state starts counting from zero.
								this.character.stats[18] = 0;
								this.character.stats[19] = 0;
								this.nextState = this.events[g][0];
								this.changePending = true;
								g = this.events.length;
							}
						}
					} else {
						// but if within an interval
						if (this.character.stats[19] > 0 && this.character.stats[19] % this.events[g][3] == 0) {
							if (this.character.stats[1] == this.events[g][1] && (this.events[g][5] == 2 || this.events[g][5] == this.character.stats[2]) && this.randomInt(100) <= this.events[g][4]
									&& (this.events[g][7] == -1 || this.events[g][7] == this.character.stats[15])) {
								this.character.stats[18] = 0;
								this.character.stats[19] = 0;
								this.nextState = this.events[g][0];
								this.changePending = true;
								g = this.events.length;
							}
						}
					}
				}
			}
		}

		// hits taken from the actors of the target groups
		if (this.character.stats[1] != 6 && this.character.stats[5] > 0 && null != this.groupIndices && this.character.stats[21] <= 0) {
			for (int g = 0; g < this.groupIndices.length; g++) {
				if (this.actors[this.groupIndices[g]] != null) {
					for (int u = 0; u < this.actors[this.groupIndices[g]].length; u++) {
						// character interaction detected
						if (this.actors[this.groupIndices[g]][u].stats[1] != 6 && this.actors[this.groupIndices[g]][u].active && this.character.flags[9] != this.actors[this.groupIndices[g]][u].flags[9]
								&& this.character.checkOverlap(this.actors[this.groupIndices[g]][u], this.actors[this.groupIndices[g]][u].frames[this.actors[this.groupIndices[g]][u].stats[20]][0],
										this.character.frames[this.character.stats[20]][1])) {
							// Kind 36 also drives the first actor of group 36, so that table slot
							// must be filled for this kind.
							if (this.character.stats[0] == 36) {
								if (this.character.stats[1] == 0) {
									this.actors[36][0].stats[1] = 12;
									this.actors[36][0].stats[18] = 0;
									this.actors[36][0].stats[19] = 0;
								} else if (this.character.stats[1] == 11) {
									this.actors[36][0].stats[1] = 1;
									this.actors[36][0].stats[18] = 0;
									this.actors[36][0].stats[19] = 0;
								}

							}

							if (this.character.stats[0] < 25 || this.character.stats[0] >= 33 && this.character.stats[0] <= 35) {
								// A roll of 0..10 out of 0..99 is a miss, about 11 percent.
								if (10 >= this.randomInt(100)) { // miss; set up special value for miss
									this.character.hitType = 5;
									this.actors[this.groupIndices[g]][u].stats[10] = 0;
								} else {
									this.character.hitType = 0; // reset for the normal hit
									// Damage scales the first actor's stats[10] by the attacker's
									// flags[2] in tenths, minus this character's flags[1]; for
									// example 50 * 12 / 10 - 4 = 56.
									this.actors[this.groupIndices[g]][u].stats[10] = this.actors[0][0].stats[10] * this.actors[this.groupIndices[g]][u].flags[2] / 10 - this.character.flags[1];

									// Any result below 11, including negatives, is replaced by a
									// random 1..10.
									if (this.actors[this.groupIndices[g]][u].stats[10] < 11) {
										this.actors[this.groupIndices[g]][u].stats[10] = this.randomInt(10) + 1;
									}

									// critical hit; the damage becomes the value of stat 6
									if (this.actors[this.groupIndices[g]][u].flags[4] > 0 && this.character.stats[0] > 4 && this.character.stats[0] < 24
											&& this.actors[this.groupIndices[g]][u].flags[4] >= this.randomInt(100) && 50 >= this.randomInt(100)) {
										this.character.hitType = 4;
										this.actors[this.groupIndices[g]][u].stats[10] = this.character.stats[6];
									} else if (this.actors[this.groupIndices[g]][u].flags[3] > 0 && this.actors[this.groupIndices[g]][u].flags[3] >= this.randomInt(100)) {
										// power hit that does double the regular amount of damage
										this.character.hitType = 3;
										this.actors[this.groupIndices[g]][u].stats[10] = this.actors[this.groupIndices[g]][u].stats[10] << 1;
									}

									// Values above 10000 are capped to 9999; exactly 10000 is left
									// as is.
									if (this.actors[this.groupIndices[g]][u].stats[10] > 10000) {
										this.actors[this.groupIndices[g]][u].stats[10] = 9999;
									}
								}

								// a miss deals no damage
								if (this.character.hitType == 0 || this.character.hitType == 3 || this.character.hitType == 4) {
									this.character.stats[5] -= this.actors[this.groupIndices[g]][u].stats[10];

									// set a short immunity period
									if (this.character.stats[0] < 5) {
										this.character.stats[21] = 10;
									} else {
										this.character.stats[21] = 2;
									}
								}
							}

							if (this.character.stats[0] > 0 && this.character.stats[0] < 24) {
								// The state and its timer are saved so the hit reaction can return
								// to them after it ends.
								this.savedState[0] = (short) this.character.stats[1];
								this.savedState[1] = (short) this.character.stats[19];

								// Groups below 44 take the reaction state from the first actor's
								// flags[10], higher groups from the attacker; 2 is the fallback.
								if (this.groupIndices[g] < 44 && this.actors[0][0].flags[10] > 0) {
									this.character.stats[1] = this.actors[0][0].flags[10];
								} else if (this.groupIndices[g] >= 44 && this.actors[this.groupIndices[g]][u].flags[10] > 0) {
									this.character.stats[1] = this.actors[this.groupIndices[g]][u].flags[10];
								} else {
									this.character.stats[1] = 2;
								}

								// Turns this character toward the first actor of group 0 after the
								// hit.
								if (this.character.stats[11] > (this.actors[0][0].stats[11] + this.actors[0][0].stats[3])
										&& this.character.stats[2] == 1) {
									this.character.stats[2] = 0;
								} else if ((this.character.stats[11] + this.character.stats[3]) < this.actors[0][0].stats[11] && this.character.stats[2] == 0) {
									this.character.stats[2] = 1;
								}

								this.character.stats[18] = 0;
								this.character.stats[19] = 0;
							}
						}
					}
				}
			}
		}
		// States 2..4 are hit reactions; after two ticks the character either dies or, once
		// grounded, restores the saved state.
		if (this.character.stats[1] >= 2 && this.character.stats[1] <= 4) {
			if (this.character.stats[19] >= 2) {
				if (this.character.stats[5] <= 0) {
					this.character.stats[15] = 4;
					this.character.resolveCollision(3);
				} else {
					if (this.character.resolveCollision(3)) {
						switch (this.character.stats[0]) {
						case 70:
							break;

						default:
							// Only states 0, 1 and 7 are restored with their timer; any other
							// saved state falls back to state 0.
							switch (this.savedState[0]) {
							case 0:
							case 1:
							case 7:
								this.character.stats[1] = this.savedState[0];
								this.character.stats[19] = this.savedState[1];
								this.character.stats[18] = 0;
								this.savedState[0] = -1;
								this.savedState[1] = -1;
								if (this.character.stats[11] > (this.actors[0][0].stats[11] + this.actors[0][0].stats[3])
										&& this.character.stats[2] == 1) {
									this.character.stats[2] = 0;
								} else if ((this.character.stats[11] + this.character.stats[3]) < this.actors[0][0].stats[11] && this.character.stats[2] == 0) {
									this.character.stats[2] = 1;
								}
								break;

							default:
								this.character.stats[1] = 0;
								this.character.stats[19] = 0;
								this.character.stats[18] = 0;
								this.savedState[0] = -1;
								this.savedState[1] = -1;
								break;
							}
							break;
						}
					}
				}
			}
		}

		// Checked again because the hit handling above may have lowered the value to zero or
		// below.
		if (this.character.stats[5] <= 0) {
			this.character.stats[15] = 4;
		}

		/* STATE RULE ROUTINE STARTS HERE */
		if (this.rules != null && this.character.stats[1] != 6) {
			for (int r = 0; r < this.rules.length; r++) {
				// Rules are tried in order and the first one whose state and facing match ends the
				// loop, whether or not it queues a change.
				if ((this.rules[r][3] == -1 || this.character.stats[1] == this.rules[r][3]) && (this.rules[r][4] == 2 || this.character.stats[2] == this.rules[r][4])) {
					if (this.rules[r][1] != -1) {
						boolean good = false;

						switch (this.rules[r][1]) {
						case 0:
						case 1:
							if (this.character.resolveCollision(this.character.stats[2])) {
								good = true;
							}
							break;

						case 2:
						case 3:
							if (this.character.resolveCollision(this.rules[r][1])) {
								good = true;
							}
							break;

						case 5:
						case 4:
							// Rule codes 4 and 5 require the facing to equal code minus 4 as well
							// as a collision on that side.
							if (this.character.stats[2] == this.rules[r][1] - 4 && this.character.resolveCollision(this.character.stats[2])) {
								good = true;
							}
							break;

						// no collision
						case 7:
						case 6:
							// Codes 6 and 7 test side code minus 4, 2 or 3, and pass when there is
							// no collision.
							if (!this.character.resolveCollision(this.rules[r][1] - 4)) {
								good = true;
							}
							break;
						}

						// A failed side test moves on to the next rule instead of ending the loop.
						if (!good) {
							continue;
						}
					}

					if (this.rules[r][0] != -1) {
						this.character.stats[18] = 0;
						this.nextState = this.rules[r][0];
						this.character.stats[19] = 0;
						this.changePending = true;
					}
					break;
				}
			}
		}

		if (targetGroup != -1 && this.character.stats[5] > 0) {
			switch (this.character.stats[0]) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 23:
				switch (this.character.stats[1]) {
				case 0:
				case 1:
					this.updateFacing(targetGroup, 0);
					break;
				}
				break;

			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 14:
			case 16:
			case 17:
			case 19:
			case 20:
				switch (this.character.stats[1]) {
				case 0:
					this.updateFacing(targetGroup, 0);
					break;
				}
				break;
			}
		}

		if (this.character.stats[0] > 4 && this.character.stats[0] < 21) {
			switch (this.character.stats[1]) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 11:
			case 12:
			case 13:
			case 14:
				if (this.actors[39] != null) {
					for (int u = 0; u < this.actors[39].length; u++) {
						if (this.actors[39][u].stats[1] == 12) {
							if (this.character.checkInteraction(this.actors[39][u], this.character.stats[2],
									this.actors[39][u].frames[this.actors[39][u].stats[20]][1])) {
								// State 1 switches directly to 7 and returns, skipping the
								// remaining work for this tick.
								if (this.character.stats[1] == 1) {
									this.character.stats[1] = 7;
									this.character.stats[19] = 0;
									return;
								}
								break;
							}
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * This method updates the facing of an actor based on the provided indices (Party)
	 * 
	 * @param group	Index of the actor group
	 * @param index	Index of the target actor
	 */
	private void updateFacing(int group, int index) {
		// Facing only flips when the target is fully past this character's width on the other
		// side.
		if (this.character.stats[11] > (this.actors[group][index].stats[11] + this.actors[group][index].stats[3]) && this.character.stats[2] == 1) {
			this.character.stats[2] = 0;
		} else if ((this.character.stats[11] + this.character.stats[3]) < this.actors[group][index].stats[11] && this.character.stats[2] == 0) {
			this.character.stats[2] = 1;
		}
	}

	/**
	 * Generates a random int value.
	 * 
	 * @param x Exclusive upper bound (0 is treated as 1)
	 * @return A random integer between 0 and x - 1
	 */
	private int randomInt(int x) {
		if (x == 0) {
			x = 1;
		}
		// Math.abs keeps the remainder non-negative, so results stay in 0..x-1.
		return Math.abs(this.random.nextInt() % x);
	}
}
