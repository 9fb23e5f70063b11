/**
 * Plain data holder. slots always has 8 entries, and largeDigits starts false.
 */
public final class PlayerState
{
  short state;
  int[] slots = new int[8];
  byte bobOffset;
  boolean bobSinking;
  int id;
  int amount;
  boolean largeDigits = false;
}
