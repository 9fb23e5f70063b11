/**
 * Plain data holder. slots always has 8 entries, and largeDigits starts false.
 */
public final class PlayerState
{
  short level;
  int[] slots = new int[8];
  byte kind;
  boolean active;
  int count;
  int score;
  boolean dirty = false;
}
