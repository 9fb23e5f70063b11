/*
 * Parses brace-delimited numbers from a stream into nested short arrays, and brace-grouped quoted
 * strings from classpath resources into String arrays. readRoot skips to the first '{' and calls
 * parseList, which recurses once per nested brace and shares the current character and the last
 * brace seen through two fields. readShort2D, 3D and 4D unwrap the resulting Vectors into arrays
 * of fixed depth.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class DataFileReader extends InputStreamReader {

    /**
     * Brace seen before the latest read; at a closing '}' it is still '{' only for a leaf list,
     * one that closed no nested list.
     */
    private char lastBrace = '{';
    /**
     * Shared by every recursion level of parseList, so a nested call hands control back with
     * current on its own closing '}'.
     */
    private char current  = 0;

    public DataFileReader(InputStream stream) {
        super(stream);
    }

    private static boolean isDigitOrMinus(char c) {
        return java.lang.Character.isDigit(c) || c == '-';
    }

    private static boolean isOpenBrace(char c) {
        return c == '{';
    }

    private static boolean isCloseBrace(char c) {
        return c == '}';
    }

    private static int vectorSize(Object vec) {
        return ((Vector) vec).size();
    }

    private static Object vectorElement(Object vec, int idx) {
        return ((Vector) vec).elementAt(idx);
    }

    /**
     * Discards any text before the first '{' and resets lastBrace so the top-level list starts as
     * if freshly opened.
     */
    private Object readRoot(boolean ignoreRootBrace) throws IOException {
        this.current = 0;
        this.current  = (char)this.read();
        this.lastBrace = '{';
        while(this.current != '{') {
            this.current = (char)this.read();
        }

        return parseList();
    }

    /**
     * Reads one list whose '{' was just consumed, up to its matching '}'. For {{1,2},{3}} the
     * inner calls return short[]{1,2} and short[]{3}, and the outer call, ending with lastBrace
     * '}', returns a Vector of both.
     */
    private Object parseList() throws IOException {
        int value = 0;
        int sign = 1;
        boolean hasDigits = false;
        Vector elements = new Vector();

        while(true) {
            if(isCloseBrace(this.current) || isOpenBrace(this.current)) {
                this.lastBrace = this.current;
            }

            this.current = (char)this.read();
            // A number ends at the first character that is neither a digit nor '-' and is stored
            // as an ElementRef.
            if(!isDigitOrMinus(this.current)) {
                if(hasDigits) {
                    elements.addElement(new ElementRef(this, value));
                    value = 0;
                    sign = 1;
                }
                hasDigits = false;
            }

            char ch;
            if((ch = this.current) == ',' || ch == '\uff0c' || isCloseBrace(this.current)) {
                value = 0;
                sign = 1;
            }

            if(isDigitOrMinus(this.current)) {
                if(this.current != '-') {
                    // The sign is applied per digit, so "-12" builds -1, then -1*10 + -2 = -12.
                    value = value * 10 + sign * java.lang.Character.digit(this.current, 10);
                    hasDigits = true;
                } else {
                    sign = -1;
                }
            }

            if(isOpenBrace(this.current)) {
                // continue skips the close check below, so the nested list's '}' does not also end
                // this list; the next pass records it in lastBrace.
                elements.addElement(this.parseList());
                continue;
            }

            if(isCloseBrace(this.current)) {
                // a list without nested lists is returned as a short array
                if(isOpenBrace(this.lastBrace)) {
                    short[] numbers = new short[elements.size()];
                    for(int i = 0; i < numbers.length; ++i) {
                        // Values are narrowed to short, so numbers outside -32768..32767 wrap.
                        numbers[i] = (short)((ElementRef)elements.elementAt(i)).value;
                    }
                    return numbers;
                }
                // Bare numbers in a list that also has nested lists stay ElementRef objects, which
                // the readShort methods cannot cast to short[].
                return elements;
            }
        }
    }

    /**
     * Expects a list of leaf lists. On any exception the trace is printed and result is returned
     * as it stood: null, or an array with unfilled rows.
     */
    public final short[][] readShort2D() {
        short[][] result = null;

        try {
            Object root = this.readRoot(false);
            result = new short[vectorSize(root)][];

            for(short i = 0; i < result.length; ++i) {
                result[i] = (short[])vectorElement(root, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public final short[][][] readShort3D() {
        short[][][] result = null;

        try {
            Object root = this.readRoot(false);
            result = new short[vectorSize(root)][][];

            for(short i = 0; i < result.length; ++i) {
                result[i] = new short[vectorSize(vectorElement(root, i))][];

                for(short j = 0; j < result[i].length; ++j) {
                    result[i][j] = (short[])vectorElement(vectorElement(root, i), j);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public final short[][][][] readShort4D() {
        short[][][][] result = null;

        try {
            Object root = this.readRoot(false);
            result = new short[vectorSize(root)][][][];

            for(short i = 0; i < result.length; ++i) {
                result[i] = new short[vectorSize(vectorElement(root, i))][][];

                for(short j = 0; j < result[i].length; ++j) {
                    result[i][j] = new short[vectorSize(vectorElement(vectorElement(root, i), j))][];

                    for(short k = 0; k < result[i][j].length; ++k) {
                        result[i][j][k] = (short[])vectorElement(vectorElement(vectorElement(root, i), j), k);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null if reading fails.
     */
    private static String readResource(String resource) {
        InputStream in = DataFileReader.class.getResourceAsStream(resource);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            byte[] data = out.toByteArray();
            return new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Collects trimmed text between quote pairs of one list such as {"a","b"}, stopping at the
     * first closing quote directly followed by '}'. Strings must not contain '"'.
     */
    protected static String[] readStringLines(String filename) {
        String content = readResource(filename);
        Vector  strings = new Vector();
        int     pos     = content.indexOf('"') + 1;
        int     endPos  = 0;

        while(pos < content.length()) {
            endPos = content.indexOf('"', pos);
            strings.addElement(content.substring(pos, endPos).trim());
            if(content.charAt(endPos + 1) == '}') {
                pos = content.length() + 1;
            } else if(endPos + 3 < content.length() && content.charAt(endPos + 3) == '\n') {
                pos = endPos + 5;
            } else {
                pos = endPos + 3;
            }
        }

        String[] result = new String[strings.size()];
        strings.copyInto(result);
        return result;
    }

    /**
     * Returns one String array per inner list, e.g. {{"a","b"},{"c"}} gives two groups. The group
     * count is the number of '}' less one for the outer brace, so braces inside strings would skew
     * it.
     */
    public static String[][] readStringTable(String filename) {
        String   data       = readResource(filename).trim();
        int      closeCount = 0;

        int i;
        for(i = 0; i < data.length(); ++i) {
            if(data.charAt(i) == '}') {
                ++closeCount;
            }
        }

        Vector[]      groupVectors = new Vector[closeCount - 1];
        for(i = 0; i < groupVectors.length; ++i) {
            groupVectors[i] = new Vector();
        }

        i = data.indexOf('"') + 1;
        int      group = 0;

        while(i < data.length()) {
            int endPos = data.indexOf('"', i + 1);
            String value  = data.substring(i, endPos).trim();
            groupVectors[group].addElement(value);
            // A '}' after a closing quote ends the group; the scan jumps to the next opening
            // quote, or past the end when none remains.
            if(data.charAt(endPos + 1) == '}') {
                ++group;
                i = data.indexOf('"', endPos + 1);
                if(i == -1) {
                    i = data.length() + 1;
                } else {
                    i++;
                }
            } else if(endPos + 3 < data.length() && data.charAt(endPos + 3) == '\n') {
                i = endPos + 5;
            } else {
                i = endPos + 3;
            }
        }

        String[][]    groups = new String[closeCount - 1][];
        for(i = 0; i < groupVectors.length; ++i) {
            groups[i] = new String[ groupVectors[i].size() ];
            groupVectors[i].copyInto(groups[i]);            
        }

        return groups;
    }
}
