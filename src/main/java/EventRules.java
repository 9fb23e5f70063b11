import java.util.Random;

/**
 * <p>角色状态转换规则。</p>
 */
public final class EventRules
{
 
  private Random random;

  Character state;

  /**
   * Row layout: 0 new state, 1 required stats[1], 2 timer (0 uses stats[18], 1 uses stats[19]), 3
   * threshold (> 0), 4 chance percent (100 means always), 5 stats[2] requirement (2 means any), 6
   * bounds row or -1, 7 stats[15] requirement or -1.
   */
  int[][] rules;	// 状态转换表


  int[][] defaults =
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
	

  int[] targets;	// 0:受伤时切换到的状态; 其余:受伤时会被打断的状态

  /* 触发规则:
     0:新状态, 1:碰撞条件, 2:检测的精灵组, 3:要求的当前状态(-1为任意), 4:stats[2]的要求值(2为任意) */
  int[][] triggers;

  Character[][] grid;

  int[] lanes;


  /**
   * 初始化事件规则。
   *
   * @param character 人物状态
   * @param actors 游戏活动精灵数组
   */
  public EventRules(Character character, Character[][] actors, Random random)
  {
    this.state = character;
    this.grid = actors;
    this.random = random;
  }

  /**
   * 应用状态的转换规则，以决定当前属性和动作 。
   */
  public final void applyRules()
  {

    // Only the first matching rule fires. No rule fires while stats[19] is 0.
    for (int i = 0; i < rules.length; i++)
    {
      // 检查状态持续时间
      if (state.stats[19] == 0 || rules[i][3] <= 0)
        continue;
      if (!(rules[i][2] == 0 && state.stats[18] >= rules[i][3])
          && !(rules[i][2] == 1 && state.stats[19] >= rules[i][3]))
        continue;

      if (state.stats[1] != rules[i][1])
        continue;

      // The chance test passes when |nextInt % 100| (0..99) is at most the percent, so 10 passes
      // 11 of 100 values.
      if (!(rules[i][5] == 2 || rules[i][5] == state.stats[2]))
        continue;

      // 几率是否符合 
      if (!(rules[i][4] == 100 || Math.abs(this.random.nextInt() % 100) <= rules[i][4]))
        continue;

      if (!(rules[i][7] == -1 || rules[i][7] == state.stats[15]))
        continue;

      // 是否符合特定参数的范围
      boolean match = rules[i][6] == -1;
      // A bounds row is {stat index, upper, lower}, inclusive. Row 0 needs stats[24] == 0, and row
      // 1 needs 1..20.
      if (rules[i][6] != -1 && bounds != null)
      {
        if (state.stats[bounds[rules[i][6]][0]] <= bounds[rules[i][6]][1]
            && state.stats[bounds[rules[i][6]][0]] >= bounds[rules[i][6]][2])
        {
          match = true;
        }
      }

      if (!match)
        continue;

      // Switching state restarts both timers.
      state.stats[19] = 0;
      state.stats[1] = rules[i][0];
      state.stats[18] = 0;
      break;
    }


    // 检查与活动精灵的碰撞
    if (state.stats[1] != 6 && state.stats[5] > 0)
    {
      // contactGroups lists the actors rows checked for contact. Null rows are skipped.
      if (null != this.lanes)
      {
        for (int i = 0; i < lanes.length; i++)
        {
          if (grid[lanes[i]] == null)
            {continue;}

          for (int j = 0; j < grid[lanes[i]].length; j++)
          {
            if (grid[lanes[i]][j].stats[1] == 6
                || !grid[lanes[i]][j].active)
              continue;

            // A hit needs a different flags[9] side and no remaining invincibility (stats[21] <=
            // 0).
            if (state.flags[9] != grid[lanes[i]][j].flags[9]
                && state.stats[21] <= 0
                && state.checkOverlap(grid[lanes[i]][j],
                    grid[lanes[i]][j].frames[grid[lanes[i]][j].stats[20]][0],
                    state.frames[state.stats[20]][1]))
            {

              // The damage is stored in the other sprite's stats[10], then subtracted from
              // stats[5].
              int otherGroup = lanes[i];
              int otherIndex = j;

              // 计算伤害
              if (state.game.gameState == 4)
              {
                state.hitCount = 0;
              }
              else if (otherGroup > 69)
              {
                state.hitCount = 0;
                // Rows above 69 deal stats[6] / 20.
                grid[otherGroup][otherIndex].stats[10] = state.stats[6] / 20;
              }
              else
              {
                state.hitCount = 0;
                // For example, 30 * 5 / 10 - 3 - 2 = 10. That is below 11, so it is replaced with
                // a random 1..10.
                grid[otherGroup][otherIndex].stats[10] = grid[otherGroup][otherIndex].flags[0]
                    * grid[otherGroup][otherIndex].flags[2] / 10 - state.flags[1]
                    - state.game.world.defenceBonus;
                if (grid[otherGroup][otherIndex].stats[10] < 11)
                  {grid[otherGroup][otherIndex].stats[10] = randomBelow(10) + 1;
                  }

                // The crit check passes when flags[3] >= 0..99, so flags[3] of 99 or more always
                // crits and doubles the damage.
                if (grid[otherGroup][otherIndex].flags[3] > 0
                    && grid[otherGroup][otherIndex].flags[3] >= randomBelow(100))
                {
                  // 暴击
                  state.hitCount = 3;
                  grid[otherGroup][otherIndex].stats[10] <<= 1;
                }

                // Values above 10000 become 9999.
                if (grid[otherGroup][otherIndex].stats[10] > 10000)
                {
                  grid[otherGroup][otherIndex].stats[10] = 9999;
                }

              }

              // 应用伤害效果
              if (state.hitCount == 0 || state.hitCount == 3)
              {
                state.stats[5] -= grid[lanes[i]][j].stats[10];
                // Because this is set at once, later sprites in the same pass cannot hit again.
                state.stats[21] = 15;	// 临时无敌时间
              }

              // 受伤时打断当前状态
              if (null != targets)
              {
                // hurtStates[0] is the hurt state. Only states listed from index 1 on are
                // interrupted.
                for (int k = 1; k < targets.length; k++)
                {
                  if (state.stats[1] == targets[k])
                  {
                    state.stats[1] = targets[0];
                    state.stats[19] = 0;
                    state.stats[18] = 0;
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
    if (state.stats[1] >= 2 && state.stats[1] <= 4)
    {
      if (state.stats[19] >= 5)	// 停留此状态达到5帧就跳出循环状态
      {
        // No contact on side 3 means in the air (16). Otherwise the state becomes dead (5) or idle
        // (0) by stats[5].
        if (!state.resolveCollision(3))
          {state.stats[1] = 16;}// 空中
        else
        {
          if (state.stats[5] <= 0)
            {state.stats[1] = 5;}
          else
            {state.stats[1] = 0;}
        }
        state.stats[19] = 0;
        state.stats[18] = 0;
      }
    }
    // 检查角色死亡
    else if (state.stats[5] <= 0 && state.stats[1] != 5
        && state.stats[1] != 6
        && state.stats[1] != 16
        && (state.stats[17] == 0 && state.gravity == 0 || state.stuck))
    {
      // Death waits for stats[17] and gravity to both be 0, or for riding. && binds before ||.
      state.stats[1] = 5;
      state.stats[19] = 0;
      state.stats[18] = 0;
    }

    // 按触发规则切换状态
    if (triggers != null && (state.stats[1] != 6))
    {
      // The first row that passes all checks ends the loop, even when its new state is -1.
      for (int i = 0; i < triggers.length; i++)
      {
        if (triggers[i][3] != -1 && state.stats[1] != triggers[i][3])
          continue;

        if (!(triggers[i][4] == 2 || state.stats[2] == triggers[i][4]))
          continue;


        // -1 means no collision test. 0/1 test the facing side stats[2]. 2/3 test that side. 4/5
        // also require stats[2] == code - 4. 6/7 require no contact on side code - 4. Any other
        // code skips the row.
        switch (triggers[i][1])
        {
          case -1:
            break;
          case 0:
          case 1:
            if (!state.resolveCollision(state.stats[2]))
              continue;
            break;
          case 2:
          case 3:
            if (!state.resolveCollision(triggers[i][1]))
              continue;
            break;
          case 4:
          case 5:
            if ((state.stats[2] != triggers[i][1] - 4)
                || !state.resolveCollision(state.stats[2]))
              continue;
            break;
          case 6:
          case 7:
            if (state.resolveCollision(triggers[i][1] - 4))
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
          if (grid[triggerGroup] != null)
          {
            for (int j = 0; j < grid[triggerGroup].length; j++)
            {
              if (grid[triggerGroup][j].frozen
                  && grid[triggerGroup][j].stats[1] != 6
                  && state.checkOverlap(grid[triggerGroup][j],
                      grid[triggerGroup][j].frames[grid[triggerGroup][j].stats[20]][0],
                      state.frames[state.stats[20]][1])
                      && state.stats[21] <= 0)
              {
                state.stats[5] -= 20;
                state.stats[21] = 15;
                state.stuck = false;
                ok = true;
                break;
              }
            }
          }

          if (ok == false)
            continue;
        }

        if (triggers[i][0] != -1)
        {
          state.stats[1] = triggers[i][0];
          state.stats[19] = 0;
          state.stats[18] = 0;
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
    switch (state.stats[1])
    {
      case 0:
      case 1:
        if (!state.resolveCollision(3))
        {
          state.stats[1] = 16;
          state.stats[19] = 0;
          state.stats[18] = 0;
        }
        // carrierRow and carrierCol index the actors here. The method returns early while still
        // touching that sprite, and otherwise clears riding.
        if (state.resolveCollision(state.stats[2]) && state.stuck)
        {
          if (state.checkInteraction(
              grid[state.velocityY][state.velocityX], 3,
              grid[state.velocityY][state.velocityX].frames[grid[state.velocityY][state.velocityX].stats[20]][1]))
            {return;}
          else
            {state.stuck = false;}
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
        state.resolveCollision(2);

        // Checked only when stats[17] + gravity >= 0.
        if (state.stats[17] + state.gravity >= 0)
        {
          if (state.resolveCollision(3))
          {
            if (state.stats[1] == 11)
            {
              state.crouching = false;
              state.stats[16] = 0;
            }
          }
          else
          {
            // State 21 without ground contact sets airborne after 6 frames and becomes 16 after
            // 9. gravity is set to 5 if it is 0.
            if (state.stats[1] == 21)
            {
              if (state.stats[19] >= 6)
              {
                state.crouching = true;
                if (state.stats[19] >= 9)
                {
                  state.stats[1] = 16;
                }
              }
              if (state.gravity == 0)
                {state.gravity = 5;}
            }
          }
        }

        if (state.resolveCollision(state.stats[2]) && state.stuck)
        {
          if (state.checkInteraction(
              grid[state.velocityY][state.velocityX], 3,
              grid[state.velocityY][state.velocityX].frames[grid[state.velocityY][state.velocityX].stats[20]][1])) ;
          else
            {state.stuck = false;}
        }
        break;


      case 2:
      case 6:
      case 16:
        // Only state 16 lands, becoming 5 when stats[5] <= 0 and 17 otherwise.
        if (state.resolveCollision(3) && state.stats[1] == 16)
        {
          if (state.stats[5] <= 0)
            {state.stats[1] = 5;}
          else
            {state.stats[1] = 17;}
          state.stats[19] = 0;
          state.stats[18] = 0;
        }

        if (state.resolveCollision(state.stats[2]) && state.stuck)
        {
          if (state.checkInteraction(
              grid[state.velocityY][state.velocityX], 3,
              grid[state.velocityY][state.velocityX].frames[grid[state.velocityY][state.velocityX].stats[20]][1]))
            {return;}
          else
            {state.stuck = false;}
        }
        break;


      case 15:
      case 35:
        // Contact on side 2 turns only state 15 into 16.
        if (state.resolveCollision(2))
        {
          if (15 == state.stats[1])
            {state.stats[1] = 16;}
        }

        if (state.resolveCollision(state.stats[2]) && state.stuck)
        {
          if (state.checkInteraction(
              grid[state.velocityY][state.velocityX], 3,
              grid[state.velocityY][state.velocityX].frames[grid[state.velocityY][state.velocityX].stats[20]][1]))
            {return;}
          else
            {state.stuck = false;}
        }
        break;

      case 17:
        if (state.resolveCollision(state.stats[2]) && state.stuck)
        {
          if (state.checkInteraction(
              grid[state.velocityY][state.velocityX], 3,
              grid[state.velocityY][state.velocityX].frames[grid[state.velocityY][state.velocityX].stats[20]][1]))
            {return;}
          else
            {state.stuck = false;}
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
    // n == 0 is treated as 1, so the result is 0. A negative n gives 0..|n|-1.
    return Math.abs(this.random.nextInt() % (n == 0 ? 1 : n));
  }
}
