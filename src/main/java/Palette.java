/**
 * Holds nine int tables per instance: five set by field initializers and four assigned in the
 * constructor, so every Palette gets its own arrays. The fields are package-private and mutable,
 * so code in the same package can read and change them directly.
 */
public final class Palette {

    int[] stripColors = {165, 48, 230};
    int[] barColors = {4, 29, 66, 63, 95, 165, 212, 261, 232};
    int[] textColors = {54, 61, 206, 26, 10983545, 14735529};
    int[] buttonColors = {30, 136, 261, 72, 7761765, 11183003, 14999764, 4736576};
    int[] bgColors = {64, 40, 206, 26, 16774107, 3876608};
    int[] borderColors;
    int[] iconColors;
    int[] highlightColors;
    int[] shadowColors;

    /**
     * Builds the tables that depend on construction.
     */
    public Palette() {
        borderColors = new int[] {6, 5, 27, 27, 81, 42};
        iconColors = new int[] {50, 27, 10590086, 14603721};
        highlightColors = new int[] {40, 180, 240, 50};
        shadowColors = new int[] {60, 40, 200, 160};
    }
}
