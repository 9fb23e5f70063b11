/*
 * Drives a Character's state changes each frame by reading and writing its stats array. stats[1]
 * holds the current state, and stats[18] and stats[19] are counters that every transition in
 * applyRules resets to 0. applyRules first applies the first matching timed row of rules. It then
 * applies contact damage from the actors rows listed in contactGroups, then handles the exit from
 * states 2 to 4 or the switch to death state 5, and finally applies the first matching row of
 * triggers. updateState then adjusts the state from collision results, covering landing, falling
 * and the end of a ride. The constructor does not set rules, triggers, hurtStates or
 * contactGroups, and rules must be assigned before applyRules because its length is read without a
 * null check.
 */
import java.util.Random;

/**
 * <p>角色状态转换规则。</p>
 */
public final class EventRules
{
 
  /**
   * The same source serves the rule chance rolls and the damage and critical rolls.
   */
  private Random random;

  Character character;

  /**
   * Row layout as read by applyRules: [0] new state, [1] required state, [2] which counter (0 for
   * stats[18], 1 for stats[19]), [3] minimum count, [4] chance, [5] required stats[2] (2 means
   * any), [6] bounds row (-1 means none), [7] required stats[15] (-1 means any).
   */
  int[][] rules;	// 状态转换表


  int[][] solidGroups =
  {
      {24, 39, 49},
      {49},
      {24, 48, 49, 50, 51}
  };	

  /* 特定属性的取值范围：属性索引、上限、下限 */
  private int[][] bounds =
  {
    {24, 0, 0},
    {24, 20, 1}
  };	
	

  int[] hurtStates;	// 0:受伤时切换到的状态; 其余:受伤时会被打断的状态

  /* 触发规则:
     0:新状态, 1:碰撞条件, 2:检测的精灵组, 3:要求的当前状态(-1为任意), 4:stats[2]的要求值(2为任意) */
  int[][] triggers;

  /**
   * Rows are indexed by group number. contactGroups, triggers[i][2] and carrierRow select rows
   * from this array.
   */
  Character[][] actors;

  int[] contactGroups;


  /**
   * 初始化事件规则。
   *
   * @param character 人物状态
   * @param actors 游戏活动精灵数组
   */
  public EventRules(Character character, Character[][] actors, Random random)
  {
    this.character = character;
    this.actors = actors;
    this.random = random;
  }

  /**
   * 应用状态的转换规则，以决定当前属性和动作 。
   */
  public final void applyRules()
  {

    // Rows are skipped while stats[19] is 0 or the row's count is not positive, so no timed rule
    // fires on the first frame of a state.
    for (int i = 0; i < rules.length; i++)
    {
      // 检查状态持续时间
      if (character.stats[19] == 0 || rules[i][3] <= 0)
        continue;
      // The row must select counter 0 or 1 and that counter must have reached [3].
      if (!(rules[i][2] == 0 && character.stats[18] >= rules[i][3])
          && !(rules[i][2] == 1 && character.stats[19] >= rules[i][3]))
        continue;

      if (character.stats[1] != rules[i][1])
        continue;

      // [5] must equal stats[2] unless it is 2. The chance check after it passes when |nextInt %
      // 100| (0 to 99) is at most [4], so a value of 49 passes 50 of the 100 outcomes.
      if (!(rules[i][5] == 2 || rules[i][5] == character.stats[2]))
        continue;

      // 几率是否符合 
      if (!(rules[i][4] == 100 || Math.abs(this.random.nextInt() % 100) <= rules[i][4]))
        continue;

      if (!(rules[i][7] == -1 || rules[i][7] == character.stats[15]))
        continue;

      // 是否符合特定参数的范围
      boolean match = rules[i][6] == -1;
      // A bounds row is {index, upper, lower} and matches when lower <= stats[index] <= upper. Row
      // 0 needs stats[24] to be 0, and row 1 needs stats[24] between 1 and 20.
      if (rules[i][6] != -1 && bounds != null)
      {
        if (character.stats[bounds[rules[i][6]][0]] <= bounds[rules[i][6]][1]
            && character.stats[bounds[rules[i][6]][0]] >= bounds[rules[i][6]][2])
        {
          match = true;
        }
      }

      if (!match)
        continue;

      // The first row that passes every check wins. The state changes and both counters restart.
      character.stats[19] = 0;
      character.stats[1] = rules[i][0];
      character.stats[18] = 0;
      break;
    }


    // 检查与活动精灵的碰撞
    if (character.stats[1] != 6 && character.stats[5] > 0)
    {
      // contactGroups lists the actors rows checked for contact. Null rows are skipped.
      if (null != this.contactGroups)
      {
        // Contact is checked only when the state is not 6 and stats[5] is above 0.
        for (int i = 0; i < contactGroups.length; i++)
        {
          if (actors[contactGroups[i]] == null)
            {continue;}

          for (int j = 0; j < actors[contactGroups[i]].length; j++)
          {
            if (actors[contactGroups[i]][j].stats[1] == 6
                || !actors[contactGroups[i]][j].active)
              continue;

            // A hit needs a different flags[9], a stats[21] of 0 or less, and overlapping frames.
            // Because the first hit sets stats[21] to 15, later sprites in the same frame are not
            // counted.
            if (character.flags[9] != actors[contactGroups[i]][j].flags[9]
                && character.stats[21] <= 0
                && character.checkOverlap(actors[contactGroups[i]][j],
                    actors[contactGroups[i]][j].frames[actors[contactGroups[i]][j].stats[20]][0],
                    character.frames[character.stats[20]][1]))
            {

              int otherGroup = contactGroups[i];
              int otherIndex = j;

              // 计算伤害
              if (character.game.gameState == 4)
              {
                // In gameState 4 the sprite's stats[10] is not recomputed, so whatever value it
                // already holds is applied.
                character.hitType = 0;
              }
              else if (otherGroup > 69)
              {
                // Rows above 69 deal the character's own stats[6] / 20, so 300 gives 15.
                character.hitType = 0;
                actors[otherGroup][otherIndex].stats[10] = character.stats[6] / 20;
              }
              else
              {
                character.hitType = 0;
                // Example: flags[0] = 50 and flags[2] = 8 give 40. Subtracting flags[1] = 10 and a
                // defence bonus of 5 leaves 25.
                actors[otherGroup][otherIndex].stats[10] = actors[otherGroup][otherIndex].flags[0]
                    * actors[otherGroup][otherIndex].flags[2] / 10 - character.flags[1]
                    - character.game.world.defenceBonus;
                // Any result below 11, including a negative one, is replaced by a random value
                // from 1 to 10.
                if (actors[otherGroup][otherIndex].stats[10] < 11)
                  {actors[otherGroup][otherIndex].stats[10] = randomBelow(10) + 1;
                  }

                // With flags[3] = 30, randomBelow(100) yields 0 to 99, so 31 of the 100 outcomes
                // are critical and double the damage.
                if (actors[otherGroup][otherIndex].flags[3] > 0
                    && actors[otherGroup][otherIndex].flags[3] >= randomBelow(100))
                {
                  // 暴击
                  character.hitType = 3;
                  actors[otherGroup][otherIndex].stats[10] <<= 1;
                }

                if (actors[otherGroup][otherIndex].stats[10] > 10000)
                {
                  actors[otherGroup][otherIndex].stats[10] = 9999;
                }

              }

              // 应用伤害效果
              if (character.hitType == 0 || character.hitType == 3)
              {
                // On this path hitType is always 0 or 3, so damage is always applied.
                character.stats[5] -= actors[contactGroups[i]][j].stats[10];
                character.stats[21] = 15;	// 临时无敌时间
              }

              // 受伤时打断当前状态
              if (null != hurtStates)
              {
                // hurtStates[0] is the hurt state. Only states listed from index 1 on are
                // interrupted.
                for (int k = 1; k < hurtStates.length; k++)
                {
                  if (character.stats[1] == hurtStates[k])
                  {
                    character.stats[1] = hurtStates[0];
                    character.stats[19] = 0;
                    character.stats[18] = 0;
                    break;
                  }
                }
              }
            }
          }
        }
      }
    }

    // 不可中断的状态
    if (character.stats[1] >= 2 && character.stats[1] <= 4)
    {
      if (character.stats[19] >= 5)	// 停留此状态达到5帧就跳出循环状态
      {
        // A false result from resolveCollision(3) leads to state 16. Otherwise the state becomes 5
        // if stats[5] is 0 or less, else 0.
        if (!character.resolveCollision(3))
          {character.stats[1] = 16;}// 空中
        else
        {
          if (character.stats[5] <= 0)
            {character.stats[1] = 5;}
          else
            {character.stats[1] = 0;}
        }
        character.stats[19] = 0;
        character.stats[18] = 0;
      }
    }
    // 检查角色死亡
    else if (character.stats[5] <= 0 && character.stats[1] != 5
        && character.stats[1] != 6
        && character.stats[1] != 16
        && (character.stats[17] == 0 && character.gravity == 0 || character.riding))
    {
      // Death waits for stats[17] and gravity to both be 0, or for riding. && binds before ||.
      character.stats[1] = 5;
      // Because of the else above, states 2 to 4 never reach this branch. Death reaches them
      // through the five-frame exit instead.
      character.stats[19] = 0;
      character.stats[18] = 0;
    }

    // 按触发规则切换状态
    if (triggers != null && (character.stats[1] != 6))
    {
      // The first row that passes every check ends the search. State 6 skips triggers entirely.
      for (int i = 0; i < triggers.length; i++)
      {
        // [3] is the required state (-1 means any). [4] is the required stats[2] (2 means any).
        if (triggers[i][3] != -1 && character.stats[1] != triggers[i][3])
          continue;

        if (!(triggers[i][4] == 2 || character.stats[2] == triggers[i][4]))
          continue;


        // [1] is the collision condition. -1 needs nothing. 0 and 1 test stats[2]. 2 and 3 test
        // that value itself. 4 and 5 also need stats[2] equal to [1] - 4. 6 and 7 pass only when
        // the test on 2 or 3 fails. Any other value skips the row.
        switch (triggers[i][1])
        {
          case -1:
            break;
          case 0:
          case 1:
            if (!character.resolveCollision(character.stats[2]))
              continue;
            break;
          case 2:
          case 3:
            if (!character.resolveCollision(triggers[i][1]))
              continue;
            break;
          case 4:
          case 5:
            if ((character.stats[2] != triggers[i][1] - 4)
                || !character.resolveCollision(character.stats[2]))
              continue;
            break;
          case 6:
          case 7:
            if (character.resolveCollision(triggers[i][1] - 4))
              continue;
            break;
          default:
            continue;
        }

        if (triggers[i][2] != -1)
        {
          boolean ok = false;
          int triggerGroup = triggers[i][2];

          // This needs a visible, non-6 sprite in that row overlapping the character. It costs 20
          // stats[5] and gives 15 frames of invincibility.
          if (actors[triggerGroup] != null)
          {
            for (int j = 0; j < actors[triggerGroup].length; j++)
            {
              if (actors[triggerGroup][j].visible
                  && actors[triggerGroup][j].stats[1] != 6
                  && character.checkOverlap(actors[triggerGroup][j],
                      actors[triggerGroup][j].frames[actors[triggerGroup][j].stats[20]][0],
                      character.frames[character.stats[20]][1])
                      && character.stats[21] <= 0)
              {
                character.stats[5] -= 20;
                character.stats[21] = 15;
                character.riding = false;
                ok = true;
                break;
              }
            }
          }

          if (ok == false)
            continue;
        }

        // A [0] of -1 ends the search without changing the state or the counters.
        if (triggers[i][0] != -1)
        {
          character.stats[1] = triggers[i][0];
          character.stats[19] = 0;
          character.stats[18] = 0;
        }
        break;
      }
    }
  }

  /**
   * 根据碰撞结果更新当前状态。
   */
  public final void updateState()
  {
    // Applies landing, falling and the end of a ride after movement, based on the current state.
    switch (character.stats[1])
    {
      case 0:
      case 1:
        // Losing contact under resolveCollision(3) sends states 0 and 1 to state 16. The ride
        // check below still runs afterwards.
        if (!character.resolveCollision(3))
        {
          character.stats[1] = 16;
          character.stats[19] = 0;
          character.stats[18] = 0;
        }
        // carrierRow and carrierCol index the actors here. The method returns early while still
        // touching that sprite, and otherwise clears riding.
        if (character.resolveCollision(character.stats[2]) && character.riding)
        {
          if (character.checkInteraction(
              actors[character.carrierRow][character.carrierCol], 3,
              actors[character.carrierRow][character.carrierCol].frames[actors[character.carrierRow][character.carrierCol].stats[20]][1]))
            {return;}
          else
            {character.riding = false;}
        }
        break;
      case 3:
      case 11:
      case 12:
      case 13:
      case 14:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
        // The result of this call is not used.
        character.resolveCollision(2);

        // Ground handling runs only when stats[17] plus gravity is zero or more.
        if (character.stats[17] + character.gravity >= 0)
        {
          if (character.resolveCollision(3))
          {
            if (character.stats[1] == 11)
            {
              character.airborne = false;
              character.stats[16] = 0;
            }
          }
          else
          {
            // State 21 without ground contact sets airborne after 6 frames and becomes 16 after
            // 9. gravity is set to 5 if it is 0.
            if (character.stats[1] == 21)
            {
              if (character.stats[19] >= 6)
              {
                character.airborne = true;
                if (character.stats[19] >= 9)
                {
                  // This change to 16 leaves stats[18] and stats[19] unchanged.
                  character.stats[1] = 16;
                }
              }
              if (character.gravity == 0)
                {character.gravity = 5;}
            }
          }
        }

        if (character.resolveCollision(character.stats[2]) && character.riding)
        {
          // The empty statement keeps riding set while the sprite is still touched. These cases
          // then break instead of returning, which has the same effect since nothing follows the
          // switch.
          if (character.checkInteraction(
              actors[character.carrierRow][character.carrierCol], 3,
              actors[character.carrierRow][character.carrierCol].frames[actors[character.carrierRow][character.carrierCol].stats[20]][1])) ;
          else
            {character.riding = false;}
        }
        break;


      case 2:
      case 6:
      case 16:
        // States 2 and 6 reach this test, but only state 16 lands: it becomes 5 if stats[5] is 0
        // or less, else 17.
        if (character.resolveCollision(3) && character.stats[1] == 16)
        {
          if (character.stats[5] <= 0)
            {character.stats[1] = 5;}
          else
            {character.stats[1] = 17;}
          character.stats[19] = 0;
          character.stats[18] = 0;
        }

        if (character.resolveCollision(character.stats[2]) && character.riding)
        {
          if (character.checkInteraction(
              actors[character.carrierRow][character.carrierCol], 3,
              actors[character.carrierRow][character.carrierCol].frames[actors[character.carrierRow][character.carrierCol].stats[20]][1]))
            {return;}
          else
            {character.riding = false;}
        }
        break;


      case 15:
      case 35:
        // State 35 is left unchanged when resolveCollision(2) succeeds. Only state 15 becomes 16.
        if (character.resolveCollision(2))
        {
          if (15 == character.stats[1])
            {character.stats[1] = 16;}
        }

        if (character.resolveCollision(character.stats[2]) && character.riding)
        {
          if (character.checkInteraction(
              actors[character.carrierRow][character.carrierCol], 3,
              actors[character.carrierRow][character.carrierCol].frames[actors[character.carrierRow][character.carrierCol].stats[20]][1]))
            {return;}
          else
            {character.riding = false;}
        }
        break;

      case 17:
        if (character.resolveCollision(character.stats[2]) && character.riding)
        {
          if (character.checkInteraction(
              actors[character.carrierRow][character.carrierCol], 3,
              actors[character.carrierRow][character.carrierCol].frames[actors[character.carrierRow][character.carrierCol].stats[20]][1]))
            {return;}
          else
            {character.riding = false;}
        }
        break;
      default:
        break;
    }
  }
  
  /**
   * 返回0到n-1之间的随机数，n为0时按1处理。
   * @param n
   * @return
   */
  private int randomBelow(final int n)
  {
    return Math.abs(this.random.nextInt() % (n == 0 ? 1 : n));
  }
}
