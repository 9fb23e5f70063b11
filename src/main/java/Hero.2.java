/*
 * Holds the game's fixed tables (message strings, number lists, color values and paired cost rows)
 * and builds every one of them in the constructor. The constructor fills all tables, stores the
 * GameCanvas and Camera it is given, creates a Palette, loads two logo images, then calls
 * loadResources and initTable, and reads font metrics from the canvas last. Fields without the
 * private modifier are package-visible, so other classes in the same package can read and change
 * them directly. An IOException while loading images is caught and printed, and construction still
 * finishes.
 */
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Image;

/**
 * Declared final, so it cannot be subclassed.
 */
public final class Hero {
    /**
     * Package-visible canvas reference; its font is read at the end of the constructor, so the
     * canvas and its font must already exist when a Hero is built.
     */
    GameCanvas game;
    private Camera camera;
    /**
     * A new Palette is created in each constructor call rather than passed in by the caller.
     */
    private Palette cells;
    /**
     * Never assigned by the constructor, so it is still null when the constructor tests it to
     * decide whether loadResources runs.
     */
    private Image[] cursorImages;
    private Image[] blockImages;
    /**
     * Set to -2 before any image loads, so it holds -2 even when loading fails.
     */
    int screenState;
    Image[] backgroundImages;
    /**
     * Twenty-one entries in no rising order (38 is followed by 0, and 150 by 70), so code reading
     * it cannot treat it as sorted or search it by halving.
     */
    private int[] levelThresholds = {10, 20, 30, 38, 0, 40, 48, 50, 60, 70, 75, 85, 95, 100, 110, 120, 150, 70, 120,
            170, 230};
    /**
     * Three entries, each equal to its own index.
     */
    int choiceIds[] = {0, 1, 2};
    /**
     * Forty-one entries, not monotonic (14000 is followed by 4000) and with zeros at several
     * positions.
     */
    private int[] expTable = {4, 4, 2, 0, 0, 0, 0, 20, 100, 200, 300, 400, 500, 800, 1200, 1600, 2000, 3000, 4000,
            6000, 8000, 10000, 12000, 14000, 4000, 8000, 12000, 16000, 0, 40, 20, 20, 60, 120, 80, 160, 0, 400, 600,
            300, 800};
    /**
     * Two labels, indexed 0 and 1.
     */
    private String[] itemActions;
    private String[] weaponTypes;
    /**
     * Sixteen entries, four times the length of weaponTypes.
     */
    private String[] skillDescriptions;
    private char selfGlyph;     //我
    private String[] itemNames;
    private String[] dialogLines2;
    private String[] hintTexts;
    private String[] buttonLabels;
    private String[] buttonLabels2;
    String[] endingTexts;  //结尾文字
    int messageIndex;
    private String[] actionLabels;
    private String[] bonusValues;
    private String[] equipLabels;
    private String[] eventTexts;
    private String[] errorTexts;
    /**
     * Two rows of four strings each, so valid indexes run from [0][0] to [1][3].
     */
    private String[][] levelNames;
    private String[] descriptions;
    private String[] creditTexts;
    private String[] chapterTitles;
    private String[] infoTexts;
    /**
     * Stays 0 until the last lines of the constructor, so loadResources and initTable see 0 here
     * when called from the constructor.
     */
    private int charWidth;              // 一个字宽度
    private int lineHeight;  //文本框行高度
    int health;
    private int[] colorPalette;
    /**
     * Four entries, while choiceKeys has three, so the two arrays are not index-for-index
     * parallel.
     */
    private int[] choiceTargets;
    private int[] choiceKeys;
    /**
     * Eight values; the last is 0.
     */
    private int[] chapterPos;
    private int frameCounter;
    private int critChance;
    private int animStage;
    private int pauseTicks;
    private int damageTaken;
    int activeMagicKey;
    int[] colorCodes;
    /**
     * enemyX and enemyY share their first and third entries (43 and 58) and differ only in the
     * second and fourth.
     */
    private int[] enemyX;
    private int[] enemyY;
    private int[] animOffsets;
    private int[] bulletX;
    private int[] barColors;
    private int[] boxRect;
    private int[] listRect;
    /**
     * Seven values; the first and the last three are the same as in enemyHp.
     */
    private int[] headRect;
    private int[] textPos;
    private int[] dialogueTable;
    /**
     * Package-visible array of nine ints.
     */
    int[] inventorySlots;
    private int[] buttonRect;
    /**
     * Package-visible; its rows are paired by shape with costAmounts, as built in the constructor.
     */
    int[][] costTargets;
    private int[][] costAmounts;
    private int[] enemyHp;
    private int[] enemyAttack;
    private int[] effectParams;
    /**
     * Package-visible; filled in the constructor with six rows.
     */
    short[][] cellData;
    int activeSkillIndex;
    /**
     * Package-visible flag that other classes can switch.
     */
    boolean allowInput;
    private String[] confirmTexts;
    /**
     * Six rows of two strings each; the row count equals the length of smsCodes.
     */
    private String[][] smsOffers;
    private String[] smsResults;
    /**
     * Six codes kept as strings so their leading zero survives.
     */
    private String[] smsCodes;
    private String playerName;
    /**
     * host and loadPath are strings rather than ints, so the leading zeros in "001" are kept.
     */
    private String host;
    private String loadPath;
    private int smsFee;
    private String extraText;
    int difficulty;
    /**
     * Two rows, where only the first holds any values.
     */
    private int[][] borderColors2;
    private String[] categoryNames;
    private int[] backgroundColors;
    private int[] borderColors;
    private int[] panelColors;
    private int[] boxColors;
    private int[] shadeColors;
    /**
     * currentStage and currentChapter both start at 1, not 0.
     */
    private int currentStage;
    private int currentChapter;

    /**
     * Fills every table first, then stores the references, then loads images and resources, and
     * reads font metrics last. A null game throws a NullPointerException at the font read. A null
     * camera is stored without a check.
     */
    public Hero(GameCanvas game, Camera camera) {
        String[] bonusLabels = {"\u653b\u51fb +", "\u9632\u5fa1 +", "\u66b4\u51fb +", "\u81f4\u547d\u4e00\u51fb +",
                "\u653b\u51fb\u901f\u5ea6 +", "\u7b49\u7ea7 "};
        itemActions = new String[]{"\u4f7f\u7528", "\u5356\u51fa"};
        weaponTypes = new String[]{"\u5200", "\u52fe", "\u97ad", "\u9524"};
        skillDescriptions = new String[]{"\u5411\u524d\u76f4\u523a\u4e00\u5b9a\u8ddd\u79bb\uff0c\u6d88\u801710\u70b9\u6280\u529b",
                "\u539f\u5730\u5411\u524d\u98de\u51fa\u4e00\u4e2a\u71c3\u70e7\u7684\u6731\u96c0\uff0c\u6d88\u801720\u70b9\u6280\u529b",
                "\u5de6\u53f3\u6a2a\u65a9\uff0c\u5411\u524d\u4e00\u5b9a\u8ddd\u79bb\u7684\u8f6c\u4f53\u653b\u51fb\uff0c\u6d88\u801730\u70b9\u6280\u529b",
                "\u4e0b\u5760\u5206\u8eab\u65a9\uff0c\u8df3\u8d77\u5411\u4e0b\uff0c\u4e24\u7aef\u5206\u88c2\u51fa\u71c3\u70e7\u7684\u6731\u96c0\uff0c\u6d88\u8017\u6280\u529b50",
                "\u5411\u524d\u65b9\u4e00\u5b9a\u8ddd\u79bb\u523a\u51fa,\u5177\u6709\u6781\u5f3a\u7684\u7a7f\u900f\u529b,\u6d88\u8017\u6280\u529b10",
                "\u5411\u524d\u4e00\u5b9a\u8ddd\u79bb\u98de\u51fa\u4e00\u53ea\u767d\u864e\uff0c\u6d88\u8017\u6280\u529b20",
                "\u539f\u5730\u5de6\u53f3\u5206\u65a9\uff0c\u5e76\u6ed1\u52a8\u6301\u7eed\u653b\u51fb\uff0c\u6d88\u8017\u6280\u529b30",
                "\u5411\u524d\u91ca\u653e\u51fa\u591a\u53ea\u767d\u864e\uff0c\u6d88\u8017\u6280\u529b50",
                "\u5411\u524d\u4e00\u4e2a\u91cd\u51fb\uff0c\u6d88\u8017\u6280\u529b20",
                "\u524d\u65b9\u6cbf\u5730\u9762\u98de\u51fa\u4e00\u53ea\u9752\u9f99\uff0c\u6d88\u8017\u6280\u529b35",
                "\u5de6\u53f3\u6a2a\u65a9\uff0c\u5e76\u8f6c\u4f53\u65cb\u8f6c\u653b\u51fb\uff0c\u6d88\u8017\u6280\u529b55",
                "\u7531\u5730\u4e0b\u5411\u4e0a\u7a9c\u51fa\u4e00\u53ea\u9752\u9f99\uff0c\u4ea7\u751f\u5f3a\u5927\u7684\u653b\u51fb\u4f24\u5bb3\u654c\u4eba\uff0c\u6d88\u8017\u6280\u529b80",
                "\u5411\u5730\u9762\u4e00\u4e2a\u91cd\u529b\u7838\u5411\u5730\u9762\uff0c\u6d88\u8017\u6280\u529b30",
                "\u524d\u65b9\u7531\u5730\u9762\u51fa\u73b0\u4e00\u6392\u51f8\u8d77\u7684\u5c71\u77f3\uff0c\u6d88\u8017\u6280\u529b50",
                "\u539f\u5730\u653b\u51fb\uff0c\u8df3\u8d77\u540e\u5f2f\u8eab\u4e0b\u7838\uff0c\u4ea7\u751f\u5f3a\u5927\u7684\u4f24\u5bb3\uff0c\u6d88\u8017\u6280\u529b70",
                "\u7a7a\u4e2d\u51fa\u73b0\u591a\u53ea\u53d8\u5927\u7684\u6d41\u661f\u9524\u7838\u5411\u5730\u9762\uff0c\u6d88\u8017\u6280\u529b100"};
        selfGlyph = '\u6211';   //用来测字号
        itemNames = new String[]{"\u4ec7\u6068", "\u519b\u4e8b\u5e03\u9632\u56fe", "\u793c\u7269",
                "\u6b66\u85cf\u7684\u4f69\u5200", "\u7279\u6b8a\u7684\u5fc3\u610f", "\u627f\u8bfa\uff08\u4e00\uff09",
                "\u5584\u610f\u7684\u5e2e\u52a9", "\u5c71\u6d1e\u63a2\u79d8", "\u627f\u8bfa\uff08\u4e8c\uff09"};
        dialogLines2 = new String[]{"\u6740\u638930\u4e2a\u9b3c\u5b50\u5175",
                "\u4ece\u5b88\u62a4\u5b98\u6b66\u85cf\u624b\u91cc\u5f3a\u53d6\u9493\u9c7c\u5c9b\u519b\u4e8b\u5e03\u9632\u56fe",
                "\u83b7\u5f97\u4e00\u628a\u519b\u5200\u9001\u7ed9\u674e\u56e2\u957f\u4f5c\u4e3a\u751f\u65e5\u793c\u7269",
                "\u7b54\u5e94\u9001\u7ed9\u8d75\u653f\u59d4\u6b66\u85cf\u7684\u4f69\u5200",
                "\u83b7\u5f97\u4e00\u628a\u5c0f\u624b\u67aa\uff0c\u9001\u7ed9\u7389\u513f\u4f5c\u4e3a\u9632\u8eab\u6b66\u5668",
                "\u7b54\u5e94\u674e\u56e2\u957f\u5e2e\u4ed6\u5f04\u4e00\u4e2a\u8fde\u7684\u88c5\u5907",
                " \u83b7\u53d630\u628a\u523a\u5200\u7528\u6765\u5e2e\u52a9\u90e8\u961f\u8fdb\u884c\u523a\u6740\u7ec3\u4e60",
                "\u8fdb\u5165\u5c71\u6d1e\u540e\u6740\u6b7b50\u4e2a\u9b3c\u5b50\u5175",
                "\u7b54\u5e94\u674e\u56e2\u957f\u5e2e\u4ed6\u5f04\u4e00\u4e2a\u8fde\u7684\u88c5\u5907"};
        hintTexts = new String[]{"", "\u672a\u5b8c\u6210", "\u5df2\u5b8c\u6210", "\u5b8c\u6210"};
        buttonLabels = new String[]{"\u662f\u5426\u6e05\u7a7a\u8bb0\u5f55", "\u662f", "\u5426",
                "\u6e38\u620f\u4fdd\u5b58\u4e2d...",
                "\u5c71\u6d1e\u63a2\u79d8\uff0c\u6740\u6b7b50\u4e2a\u9b3c\u5b50\u5175",
                "\u5f53\u524d\u5173\u5361\u9700\u8981200\u79d2\u5185\u901a\u8fc7\uff0c\u5426\u5219\u89c6\u4e3a\u95ef\u5173\u5931\u8d25",
                "\u65f6\u95f4\u5230\uff0c\u95ef\u5173\u5931\u8d25\u3002\u7cfb\u7edf\u4f1a\u81ea\u52a8\u8fd4\u56de\u6751\u5e84",
                "\u60a8\u8fd8\u6709\u4efb\u52a1\u6ca1\u4ea4  \u4e00\u4f1a\u5728\u8fc7\u6765\u5427",
                "\u9700\u8981\u5c06\u5f53\u524d\u623f\u95f4\u7684\u654c\u4eba\u5168\u90e8\u6d88\u706d",
                "\u9700\u8981\u7a7f\u4e0a\u9632\u62a4\u670d\u624d\u80fd\u8fdb\u5165"};
        buttonLabels2 = new String[]{"\u786e\u5b9a", "\u8fd4\u56de", "\u53d1\u9001", "\u660e\u7ec6", "\u9886\u53d6",
                "\u5df2\u9886\u53d6"};
        endingTexts = new String[]{"\u9b54\u529b\u4e0d\u8db3",
                "\u9493\u9c7c\u5c9b\u6218\u6597\u80dc\u5229\u4e86\uff0c\u4e49\u7236\u83b7\u6551\u4e86\uff0c\u6b64\u65f6\u7684\u9648\u632f\u56fd\u60f3\u5f97\u66f4\u591a\u7684\u4fbf\u662f\u9526\u7389\uff0c\u4f46\u4ed6\u54ea\u77e5\u9053\uff0c\u5c31\u5728\u4ed6\u79bb\u5f00\u6751\u5e84\u7684\u5f53\u65e5\uff0c\u9b3c\u5b50\u88ad\u51fb\u4e86\u6751\u843d\uff0c\u6751\u91cc\u6240\u6709\u7684\u7537\u7684\u90fd\u88ab\u6740\u6389\u4e86\uff0c\u800c\u5973\u7684\u90fd\u88ab\u6293\u5230\u9b3c\u5b50\u9a7b\u5b88\u7684\u53bf\u57ce\u3002\u56de\u5230\u6751\u5b50\u540e\u7684\u4ed6\u5728\u5f97\u77e5\u8fd9\u6837\u4e00\u4e2a\u6674\u5929\u9739\u96f3\u540e\u7684\u6d88\u606f\u540e\u53c8\u4f1a\u6709\u4ec0\u4e48\u6837\u7684\u4e3e\u52a8\u5462\uff1f\u66f4\u591a\u7cbe\u5f69\u8ba9\u6211\u4eec\u5173\u6ce8\u82f1\u96c4\u4f20\u5947\u7b2c\u4e8c\u90e8\u3002",
                "\u6e38\u620f\u5df2\u901a\u5173\uff0c\u611f\u8c22\u60a8\u7684\u53c2\u4e0e"};
        // Starts at the first message, index 0.
        messageIndex = 0;
        actionLabels = new String[]{"\u8d2d\u4e70\u56de\u57ce\u5377\u8f74\u8fd4\u56de\u6751\u5b50",
                "\u8d2d\u4e70\u6210\u529f\uff0c\u5df2\u653e\u5165\u80cc\u5305",
                "\u91d1\u5e01\u4e0d\u8db3\u65e0\u6cd5\u8d2d\u4e70",
                "\u91d1\u5e01\u4e0d\u8db3\u65e0\u6cd5\u8d2d\u4e70\uff0c\u7b49\u6512\u591f\u4e86\u518d\u6765\u5427",
                "\u8be5\u7269\u54c1\u4e0d\u80fd\u8d29\u5356",
                "\u8fd9\u91cc\u53ea\u80fd\u4f7f\u7528\u6c14\u538b\u5e73\u8861\u670d"};
        bonusValues = new String[]{"\u9700\u8981\u7b49\u7ea71", "\u9700\u8981\u7b49\u7ea71", "\u9700\u8981\u7b49\u7ea720",
                "\u9700\u8981\u7b49\u7ea730"};
        equipLabels = new String[]{"\u4f7f\u7528\u4e86\u751f\u547d\u836f\u6c34\uff0c\u5f53\u524d\u8840\u91cf",
                "\u4f7f\u7528\u4e86\u9b54\u529b\u836f\u6c34\uff0c\u5f53\u524d\u9b54\u6cd5",
                "\u6b66\u5668\u5df2\u66ff\u6362\u6210\u529f", "\u88c5\u5907\u5df2\u66ff\u6362\u6210\u529f",
                "\u8840\u91cf\u5df2\u6ee1", "\u9b54\u6cd5\u5df2\u6ee1", "\u7b49\u7ea7\u4e0d\u591f", "\u91d1\u5e01",
                "\u5356\u51fa\u6570\u91cf", "\u7269\u54c1\u5df2\u6210\u529f\u5356\u51fa",
                "\u8be5\u7269\u54c1\u4e0d\u80fd\u5356", "\u8fd8\u65e0\u6cd5\u4f7f\u7528",
                "\u672a\u8d2d\u4e70\u65e0\u6cd5\u4f7f\u7528",
                "\u9053\u5177\u5df2\u5356\u51fa\u83b7\u5f97\u91d1\u5e01\u6570\u91cf"};
        eventTexts = new String[]{"\u63a5\u5e94\u4eba\u79bb\u5f00", "\u4e00\u4e2a\u6708\u540e........",
                "\u83b7\u5f97\u6740\u732a\u5200", "\u7b2c\u4e8c\u5929", "\u8d2d\u4e70\u9700\u82b1\u8d39\u91d1\u5e01",
                "\u83b7\u5f97\u529f\u592b\u80cc\u5fc3\uff0c\u53ef\u5728\u53f3\u8f6f\u4ef6\u7269\u54c1\u91cc\u88c5\u5907",
                "\u53ef\u5728\u5de6\u8f6f\u4ef6\u968f\u8eab\u5546\u5e97\u91cc\u4e70\u7684\u56de\u7a0b\u5377\uff0c\u4f7f\u7528\u56de\u57ce\u5377\u8fd4\u56de\u6751\u5b50",
                "\u51fb\u6253\u6273\u624b\u5f00\u5173\uff0c\u6253\u5f00\u3001\u5173\u95ed\u7535\u7f51\u673a\u5173",
                "\u8d2d\u4e70\u6c14\u538b\u5e73\u8861\u670d,\u9700\u91d1\u5e01",
                "\u6ca1\u6709\u6c14\u538b\u670d\u524d\u65b9\u65e0\u6cd5\u901a\u8fc7\uff0c\u8fd4\u56de\u6751\u5b50"};
        errorTexts = new String[]{"\u8fd8\u672a\u5f00\u5c01\u65e0\u6cd5\u4f7f\u7528",
                "\u672a\u8d2d\u4e70\u65e0\u6cd5\u4f7f\u7528", "\u7b49\u7ea7\u4e0d\u591f",
                "\u91d1\u5e01\u4e0d\u8db3\uff0c\u53ef\u4ee5\u9002\u5f53\u5356\u6389\u4e00\u4e9b\u7269\u54c1\u83b7\u5f97\u91d1\u5e01",
                "\u6709", "\u5341\u5b57\u7ae0,\u662f\u5426\u4f7f\u7528"};
        levelNames = new String[][]{{"\u6bcf\u70b9\u5c5e\u6027\u589e\u52a03\u70b9\u8840\u91cf",
                "\u6bcf\u70b9\u5c5e\u6027\u589e\u52a03\u70b9\u6280\u529b",
                "\u6bcf2\u70b9\u5c5e\u6027\u589e\u52a01\u70b9\u653b\u51fb\u529b",
                "\u6bcf2\u70b9\u5c5e\u6027\u589e\u52a01\u70b9\u9632\u5fa1\u529b"},
                {"\u6bcf2\u70b9\u5c5e\u6027\u589e\u52a01\u70b9\u653b\u51fb\u529b",
                "\u6bcf5\u70b9\u5c5e\u6027\u589e\u52a01%\u66b4\u51fb",
                "\u6bcf10\u70b9\u5c5e\u6027\u589e\u52a01%\u81f4\u547d\u4e00\u51fb",
                "\u6bcf5\u70b9\u5c5e\u6027\u589e\u52a01%\u653b\u51fb\u901f\u5ea6"}};
        descriptions = new String[]{"\u8bf7\u9009\u62e9\u6d17\u70b9\u5185\u5bb9", "\u60f3\u9009\u62e9\u6b66\u5668",
                "\u6e05\u6d17\u5c5e\u6027\u70b9\u9700\u8981",
                "\u6d17\u70b9\u5df2\u5b8c\u6210\uff0c\u8bf7\u91cd\u65b0\u589e\u52a0\u76f8\u5173\u5c5e\u6027\u70b9",
                "\u662f\u5426\u6e05\u6d17", "\u4e3b\u89d2", "\u6b66\u5668",
                "\u6ca1\u6709\u53ef\u4ee5\u6e05\u6d17\u7684\u5c5e\u6027\u70b9"};
        creditTexts = new String[]{"\u653b\u51fb\u529b: ", "\u66b4\u51fb: ", "\u81f4\u547d\u4e00\u51fb: ",
                "\u653b\u51fb\u901f\u5ea6: ", "%"};
        chapterTitles = new String[]{"\u4ed3\u5e93", "\u5c71\u5730", "\u5c71\u6d1e", "\u519b\u90e8\u5927\u697c",
                "2\u30018\u952e\u9009\u62e9\uff0c5\u952e\u4f20\u9001\u5730\u70b9\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de\u6751\u5b50"};
        infoTexts = new String[]{"\u6309\u2463\u952e\u5411\u5de6\u79fb\u52a8", "\u6309\u2465\u952e\u5411\u53f3\u79fb\u52a8",
                "\u6309\u2460\u952e\u5411\u5de6\u8df3\u8dc3", "\u6309\u2462\u952e\u5411\u53f3\u8df3\u8dc3",
                "\u6309\u2461\u952e\u5411\u4e0a\u8df3", "\u6309\u2464\u952e\u653b\u51fb",
                "\u6309\u2466\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u6309\u2468\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u6309*\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u6309#\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u518d\u6309\u2461\u952e\u5411\u4e0a\u4e8c\u6b21\u8df3",
                "\u6309\u2467\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u7535\u68af\u5904\u6309\u2464\u952e\uff0c\u6253\u5f00\u7535\u68af\u8fdb\u5165\u7b2c\u4e8c\u5c42\u697c",
                "\u63090\u952e\u67e5\u770b\u5c0f\u5730\u56fe\uff0c\u4e86\u89e3\u5f53\u524d\u4f4d\u7f6e",
                "\u6309\u5de6\u8f6f\u952e\uff0c\u5728\u968f\u8eab\u5546\u5e97\u4e2d\u4f60\u53ef\u4ee5\u8d2d\u4e70\u5230\u4e00\u4e9b\u5e38\u7528\u7269\u54c1",
                "\u6309\u53f3\u8f6f\u952e\u9009\u62e9\u2018\u7269\u54c1\u2019\u83dc\u5355\uff0c\u63095\u952e\u9009\u62e9\u4f7f\u7528\u88c5\u5907"};
        health = 0;
        // Seven values; the first and third are both 108.
        colorPalette = new int[]{108, 199, 108, 18, 9406590, 5657161, 16742164};
        choiceTargets = new int[]{1, 2, 3, 7};
        choiceKeys = new int[]{11, 16, 20};
        // Eight values, matching the length of the chapterPos field.
        chapterPos = new int[]{69, 174, 44, 92, 125, 77, 115, 0};
        frameCounter = 0;
        // Starts at 500 and is held as an int.
        critChance = 500;
        animStage = 0;
        pauseTicks = 0;
        damageTaken = 0;
        activeMagicKey = 0;
        // Eleven values, assigned to the package-visible colorCodes field.
        colorCodes = new int[]{16106024, 5447991, 8299951, 10979174, 15560562, 14558464, 15070974, 15261644, 16774874,
                5129790, 16712708};
        enemyX = new int[]{43, 9, 58, 6};
        enemyY = new int[]{43, 16, 58, 6};
        animOffsets = new int[]{43, 24, 55, 2};
        bulletX = new int[]{43, 86, 172, 215, 129};
        barColors = new int[]{16646146, 14313, 15385925, 4081211};
        boxRect = new int[]{97, 11, 127, 218};
        listRect = new int[]{6, 34, 113, 24, 94, 23, 9867130, 13683907};
        headRect = new int[]{49, 35, 68, 86, 11183003, 4013112, 14012353};
        textPos = new int[]{49, 150, 135, 150};
        dialogueTable = new int[]{4, 24, 140, 35, 24, 159, 35};
        // Nine slots, all 0 at start; the same length as itemNames and dialogLines2.
        inventorySlots = new int[9];
        buttonRect = new int[]{268, 77, 1, 102, 12036486, 264, 69, 170, 78};
        // costTargets and costAmounts are built with the same shape: nine rows, each row the same
        // length in both arrays, so [i][j] in one pairs with [i][j] in the other. For example, row
        // 5 pairs 29 with 20, 32 with 30 and 40 with 2. Rows 0 and 7 both hold target 106, with
        // amounts 30 and 50.
        costTargets = new int[][]{{106}, {28}, {35}, {36}, {29}, {29, 32, 33, 34, 38, 39, 40}, {30}, {106},
                {30, 31, 35, 37, 38, 39, 40}};
        costAmounts = new int[][]{{30}, {1}, {1}, {1}, {1}, {20, 30, 20, 40, 5, 10, 2}, {100}, {50},
                {80, 30, 30, 36, 15, 36, 12}};
        enemyHp = new int[]{49, 60, 52, 66, 11183003, 4013112, 14012353};
        enemyAttack = new int[]{88, 30, 146, 181, 15041071, 16310386, 5854286};
        effectParams = new int[]{76, 23, 0, 175, 23, 2, 87, 202, 0, 225, 202, 2};
        int[] slotOffsets = {120, 166, 122, 147, 171, 196};
        new Random();
        // Each row is its own array literal, so changing one row's entries leaves the other five
        // untouched.
        cellData = new short[][]{{0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}};
        // Starts at index 0.
        activeSkillIndex = 0;
        allowInput = false;                            // 初始不允许输入
        confirmTexts = new String[]{"\u662f\u5426\u53d1\u9001", "\u77ed\u4fe1\u8d2d\u4e70\u6210\u529f",
                "(\u5df2\u6210\u529f\u53d1\u9001\u4e00\u6761)", "\u77ed\u4fe1\u53d1\u9001\u4e2d.....",
                "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25,\u91cd\u65b0\u53d1\u9001\u77ed\u4fe1",
                "\u8be5\u77ed\u4fe1\u529f\u80fd\u5df2\u8d2d\u4e70", "\u77ed\u4fe1\u529f\u80fd\u672a\u5f00\u542f"};
        smsOffers = new String[][]{{"\u53cc\u500d\u7ecf\u9a8c",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u6740\u602a\u65f6\u5c31\u80fd\u83b7\u5f97\u53cc\u500d\u7684\u7ecf\u9a8c\u3002"},
                {"\u63d0\u9ad8\u8840\u4e0a\u9650",
                "\u662f\u5426\u611f\u89c9\u81ea\u5df1\u7684\u8840\u91cf\u603b\u662f\u4e0d\u591f\u7528\uff0c\u6253\u7740\u6253\u7740\u5c31\u6302\u6389\u4e86\uff1f\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5c31\u53ef\u4ee5\u4e00\u6b21\u6027\u589e\u52a0300\u8840\u91cf\u4e0a\u9650\u3002"},
                {"\u63d0\u9ad8\u6280\u529b\u4e0a\u9650",
                "\u60f3\u8981\u63d0\u5347\u8fde\u7eed\u4f7f\u7528\u6280\u529b\u6740\u654c\u7684\u5feb\u611f\uff0c\u4e0d\u59a8\u8bd5\u8bd5\u63d0\u5347\u4e00\u4e0b\u6280\u529b\u7684\u4e0a\u9650\u3002\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5c31\u53ef\u4ee5\u4e00\u6b21\u6027\u589e\u52a0300\u6280\u529b\u503c\u3002"},
                {"4\u4e07\u91d1\u5e01",
                "\u4eba\u5728\u9053\u4e0a\u8d70\uff0c\u7f3a\u5565\u90fd\u884c\uff0c\u5c31\u662f\u4e0d\u80fd\u7f3a\u94b1\u3002\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5c31\u53ef\u4ee5\u83b7\u5f974\u4e07\u91d1\u5e01\u3002"},
                {"\u539f\u5730\u590d\u6d3b",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5c31\u53ef\u4ee5\u539f\u5730\u6ee1\u8840\u6ee1\u9b54\u590d\u6d3b\u3002"},
                {"\u6b63\u7248\u9a8c\u8bc1",
                "\u6e38\u620f\u4f53\u9a8c\u7ed3\u675f\uff0c\u8bf7\u8d2d\u4e70\u6b63\u7248\u9a8c\u8bc1\uff0c\u60a8\u53ea\u9700\u8981\u652f\u4ed82\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5c31\u53ef\u4ee5\u6c38\u4e45\u5f00\u542f\u540e\u7eed\u5168\u90e8\u5173\u5361\uff0c\u4f53\u9a8c\u5c9b\u5c7f\u6740\u654c\uff0c\u5b88\u571f\u4e3a\u56fd\u7684\u6210\u5c31\uff0c\u611f\u8c22\u60a8\u5bf9\u6b63\u7248\u4e8b\u4e1a\u7684\u652f\u6301\u3002"}};
        smsResults = new String[]{"\u4e3b\u89d2\u5df2\u539f\u5730\u6ee1\u8840\u6ee1\u9b54\u590d\u6d3b",
                "\u611f\u8c22\u60a8\u7684\u652f\u6301\uff0c\u5267\u60c5\u548c\u5173\u5361\u5df2\u5f00\u542f\uff0c\u53ef\u4ee5\u7ee7\u7eed\u6e38\u620f\uff0c\u795d\u60a8\u6e38\u620f\u6109\u5feb",
                "\u539f\u5730\u6ee1\u8840\u6ee1\u9b54\u590d\u6d3b",
                "\u6e38\u620f\u4f53\u9a8c\u7ed3\u675f\uff0c\u8d2d\u4e70\u6b63\u7248\u9a8c\u8bc1\uff0c\u6c38\u4e45\u5f00\u542f\u540e\u7eed\u5168\u90e8\u5173\u5361"};
        // Six codes, one for each row of smsOffers, since both arrays have six entries.
        smsCodes = new String[]{"01", "02", "03", "04", "05", "06"};
        playerName = "168";
        host = "001";
        loadPath = "109";
        // Stored as an int, unlike the code strings around it.
        smsFee = 2;
        extraText = "000-00000000";
        // Starts at 1.
        difficulty = 1;
        // The second row is a zero-length array, so any index into row 1 throws
        // ArrayIndexOutOfBoundsException.
        borderColors2 = new int[][]{{3944985, 12365710, 16179149}, new int[0]};
        // Six entries, the same count as the rows of cellData.
        categoryNames = new String[]{"\u5c5e\u6027", "\u6b66\u5668", "\u6280\u80fd", "\u4efb\u52a1", "\u7269\u54c1",
                "\u5546\u5e97"};
        backgroundColors = new int[]{4469250, 15843783, 1844224, 8088892};
        borderColors = new int[]{3947548, 12352776, 16762310, 7309089, 11177513};
        panelColors = new int[]{12894129, 6184534, 10590855, 12835781, 10394002, 13682344};
        boxColors = new int[]{16774107, 3876608};
        shadeColors = new int[]{6644576, 14142144};
        // Both counters start at 1, so the first stage and chapter are numbered 1, not 0.
        currentStage = 1;
        currentChapter = 1;
        // Stored only after every table is built but before loadResources and initTable run, so
        // those calls see game, camera and cells already set.
        this.game = game;
        this.camera = camera;
        new DataLoader();
        // Created before the image loads, so it exists even if an image fails to load.
        cells = new Palette();
        // Set before the try block, so a load failure cannot skip it.
        screenState = -2;
        // Image.createImage throws IOException when a resource cannot be read or decoded. The
        // catch below only prints the stack trace, so the object keeps whatever loaded before the
        // failure.
        try {
            // A fresh two-slot array, both null until each load succeeds.
            backgroundImages = new Image[2];
            // Slot 1 loads before slot 0. If this load throws, both slots stay null and
            // loadResources is skipped. If only the next load throws, slot 1 is set and slot 0
            // stays null.
            backgroundImages[1] = Image.createImage("/logo0.txt");
            backgroundImages[0] = Image.createImage("/logo.txt");
            // cursorImages is assigned nowhere in the constructor, so in a new object this test is
            // true and loadResources runs whenever both logo loads succeed. Any IOException it
            // throws goes to the same handler.
            if (cursorImages == null) {
                loadResources();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called outside the try, so it runs even when image loading failed.
        initTable();
        // Uses the parameter game, the same object just stored in this.game, and measures the
        // width of the single glyph held in selfGlyph.
        charWidth = game.font.charWidth(selfGlyph);
        lineHeight = game.font.getHeight();       // 初始行高
    }
}
