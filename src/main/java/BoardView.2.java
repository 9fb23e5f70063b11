/*
 * Builds the text, price and numeric tables for the game's board and menu screens, and prepares
 * the images and font metrics those screens draw with. The field initialisers run first, then the
 * constructor body fills the remaining tables. After that it stores the shared GameContext and
 * Viewport, sets state to -2, and loads two logo images. It then fills the animation images through
 * loadResources, calls initSlots, and caches the width and height of the context's font. Several
 * tables have row counts that must stay in step, so changing one usually means changing its
 * partners.
 */
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Image;

/**
 * Declared final, so no subclass can change how it is built. The fields without an access modifier
 * can still be read and written by any class in the same package.
 */
public final class BoardView {
    /**
     * Holds the GameContext given to the constructor. The constructor reads its font, so it must
     * be non-null when passed in.
     */
    GameContext canvas;
    /**
     * Holds the Viewport given to the constructor, stored without any null check.
     */
    private Viewport camera;
    private LookupTables layout;
    /**
     * Nothing assigns this before the constructor's null test, so it is always null there, and
     * that test decides whether loadResources runs.
     */
    private Image[] animationImages;
    private Image[] digitImages;
    /**
     * Package-visible and set to -2 in the constructor before any image loading, so it holds -2
     * whether or not loading succeeds.
     */
    int state;
    /**
     * A two-slot array. If the first createImage throws, both slots stay null. If only the second
     * throws, slot 1 stays null.
     */
    Image[] logoImages;
    /**
     * Twenty-one entries, and the one at index 4 is 0. Code indexing this must stay within 0 to
     * 20.
     */
    private int[] bonusTable = {10, 20, 30, 38, 0, 40, 48, 50, 60, 70, 75, 85, 95, 100, 110, 120, 150, 70, 120, 170, 230};
    int[] tabIndices = {0, 1, 2};
    /**
     * Forty-one entries. Indices 3 to 6, 28 and 36 are 0, so any price computed from those indices
     * comes out as 0.
     */
    private int[] itemPrices = {4, 4, 2, 0, 0, 0, 0, 20, 100, 200, 300, 400, 500, 800, 1200, 1600, 2000, 3000, 4000, 6000, 8000,
            10000, 12000, 14000, 4000, 8000, 12000, 16000, 0, 40, 20, 20, 60, 120, 80, 160, 0, 400, 600, 300, 800};
    /**
     * Two action labels at indices 0 and 1. Any selection index used with this array must be 0 or
     * 1.
     */
    private String[] itemActions = new String[]{"使用", "卖出"};
    /**
     * Four entries. Code indexing this must stay within 0 to 3.
     */
    private String[] classNames = new String[]{"刀", "勾", "鞭", "锤"};
    /**
     * Filled in the constructor with sixteen entries, which is four times the length of
     * classNames.
     */
    private String[] skillDescriptions;
    /**
     * In the code shown, this character is only used once, to measure charWidth at the end of the
     * constructor.
     */
    private char keyChar = '\u6211';
    /**
     * Nine entries, matching descriptions, questStates, questTargets and questAmounts, so these arrays can
     * share one index from 0 to 8.
     */
    private String[] questTitles;
    private String[] descriptions;
    /**
     * Four entries, so a status used as an index must be 0 to 3.
     */
    private String[] questStatusNames;
    private String[] dialogTexts;
    private String[] buttonLabels;
    String[] endingTexts;
    int loadingTipIndex;
    private String[] shopTexts;
    private String[] levelRequirementTexts;
    private String[] itemUseTexts;
    private String[] eventTexts;
    private String[] statusTexts;
    /**
     * Two rows of four strings each, so indexing needs a row of 0 or 1 and a column of 0 to 3.
     */
    private String[][] attributeNames;
    private String[] respecTexts;
    private String[] attributeLabels;
    private String[] chapterTitles;
    private String[] keyHelpTexts;
    /**
     * Stays 0 until the last two statements of the constructor, so anything reading charWidth or
     * fontHeight during construction sees 0.
     */
    private int charWidth;
    private int fontHeight;
    int hintTimer;
    /**
     * Seven ints kept together. Code reading it must treat the positions as fixed, because nothing
     * here names them.
     */
    private int[] loadingBar = new int[]{68, 259, 108, 18, 9406590, 5657161, 16742164};
    private int[] stageIds;
    private int[] stageUnlockIds;
    private int[] chapterPositions;
    /**
     * Starts at 0 while introLength starts at 500, because the constructor sets the two
     * differently.
     */
    private int introTick;
    private int introLength;
    private int actionIndex;
    private int frameTick;
    private int stepIndex;
    int frame;
    int[] colorTable;
    private int[] hpBarRect;
    private int[] mpBarRect;
    private int[] progressBarRect;
    private int[] skillSlotX;
    private int[] barColors;
    private int[] menuPanelRect;
    private int[] menuLayout;
    private int[] portraitFrame;
    private int[] weaponStatLayout;
    private int[] statLayout;
    /**
     * Nine zeroed slots, one for each row of questTargets and questAmounts.
     */
    int[] questStates;
    /**
     * Parallel to questAmounts: row lengths match row by row, 1,1,1,1,1,7,1,1,7. Adding to one row
     * without the other breaks lookups that use the same row and column in both.
     */
    int[][] questTargets;
    private int[][] questAmounts;
    private int[] characterRect;
    private int[] levelUpFrame;
    private int[] levelUpSprites;
    /**
     * Six rows, each built as its own {0, 1, 2} array, so changing one row's contents leaves the
     * others untouched.
     */
    short[][] animationFrames;
    int alertLevel;
    /**
     * Starts false and is package-visible, so other classes in the package may raise it.
     */
    boolean dirty;
    private String[] rankTexts;
    private String[][] detailTexts;
    private String[] endingMessages;
    private String[] bodyTexts;
    private String gatewayCode;
    private String passwordText;
    private String lastMessage;
    private int defaultDifficulty;
    private String extraInfo;
    /**
     * Starts at 1 rather than 0, so the lowest bit is already set after construction.
     */
    int flagBits;
    private int[][] borderColors;
    private String[] categoryNames;
    private int[] bgColors = new int[]{4469250, 15843783, 1844224, 8088892};
    private int[] panelColors = new int[]{3947548, 12352776, 16762310, 7309089, 11177513};
    private int[] tabColors;
    private int[] highlightColors;
    private int[] bgColors2;
    /**
     * Both digitCount and digitScale start at 1, not 0.
     */
    private int digitCount;
    private int digitScale;

    /**
     * Preconditions: context and context.font must be non-null, or the last two statements throw
     * NullPointerException after everything else has already been set up. The viewport is stored
     * as given.
     */
    public BoardView(GameContext context, Viewport viewport) {
        // Sixteen strings assigned here rather than at the field, so they exist before any later
        // step of the constructor runs.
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
        questTitles = new String[]{"\u4ec7\u6068", "\u519b\u4e8b\u5e03\u9632\u56fe", "\u793c\u7269",
                "\u6b66\u85cf\u7684\u4f69\u5200", "\u7279\u6b8a\u7684\u5fc3\u610f", "\u627f\u8bfa\uff08\u4e00\uff09",
                "\u5584\u610f\u7684\u5e2e\u52a9", "\u5c71\u6d1e\u63a2\u79d8", "\u627f\u8bfa\uff08\u4e8c\uff09"};
        descriptions = new String[]{"\u6740\u638930\u4e2a\u9b3c\u5b50\u5175",
                "\u4ece\u5b88\u62a4\u5b98\u6b66\u85cf\u624b\u91cc\u5f3a\u53d6\u9493\u9c7c\u5c9b\u519b\u4e8b\u5e03\u9632\u56fe",
                "\u83b7\u5f97\u4e00\u628a\u519b\u5200\u9001\u7ed9\u674e\u56e2\u957f\u4f5c\u4e3a\u751f\u65e5\u793c\u7269",
                "\u7b54\u5e94\u9001\u7ed9\u8d75\u653f\u59d4\u6b66\u85cf\u7684\u4f69\u5200",
                "\u83b7\u5f97\u4e00\u628a\u5c0f\u624b\u67aa\uff0c\u9001\u7ed9\u7389\u513f\u4f5c\u4e3a\u9632\u8eab\u6b66\u5668",
                "\u7b54\u5e94\u674e\u56e2\u957f\u5e2e\u4ed6\u5f04\u4e00\u4e2a\u8fde\u7684\u88c5\u5907",
                " \u83b7\u53d630\u628a\u523a\u5200\u7528\u6765\u5e2e\u52a9\u90e8\u961f\u8fdb\u884c\u523a\u6740\u7ec3\u4e60",
                "\u8fdb\u5165\u5c71\u6d1e\u540e\u6740\u6b7b50\u4e2a\u9b3c\u5b50\u5175",
                "\u7b54\u5e94\u674e\u56e2\u957f\u5e2e\u4ed6\u5f04\u4e00\u4e2a\u8fde\u7684\u88c5\u5907"};
        questStatusNames = new String[]{"", "\u672a\u5b8c\u6210", "\u5df2\u5b8c\u6210", "\u5b8c\u6210"};
        dialogTexts = new String[]{"\u662f\u5426\u6e05\u7a7a\u8bb0\u5f55", "\u662f", "\u5426",
                "\u6e38\u620f\u4fdd\u5b58\u4e2d...",
                "\u5c71\u6d1e\u63a2\u79d8\uff0c\u6740\u6b7b50\u4e2a\u9b3c\u5b50\u5175",
                "\u5f53\u524d\u5173\u5361\u9700\u8981200\u79d2\u5185\u901a\u8fc7\uff0c\u5426\u5219\u89c6\u4e3a\u95ef\u5173\u5931\u8d25",
                "\u65f6\u95f4\u5230\uff0c\u95ef\u5173\u5931\u8d25\u3002\u7cfb\u7edf\u4f1a\u81ea\u52a8\u8fd4\u56de\u6751\u5e84",
                "\u60a8\u8fd8\u6709\u4efb\u52a1\u6ca1\u4ea4  \u4e00\u4f1a\u5728\u8fc7\u6765\u5427",
                "\u9700\u8981\u5c06\u5f53\u524d\u623f\u95f4\u7684\u654c\u4eba\u5168\u90e8\u6d88\u706d",
                "\u9700\u8981\u7a7f\u4e0a\u9632\u62a4\u670d\u624d\u80fd\u8fdb\u5165"};
        buttonLabels = new String[]{"\u786e\u5b9a", "\u8fd4\u56de", "\u53d1\u9001", "\u660e\u7ec6", "\u9886\u53d6",
                "\u5df2\u9886\u53d6"};
        endingTexts = new String[]{"\u9b54\u529b\u4e0d\u8db3",
                "\u9493\u9c7c\u5c9b\u6218\u6597\u80dc\u5229\u4e86\uff0c\u4e49\u7236\u83b7\u6551\u4e86\uff0c\u6b64\u65f6\u7684\u9648\u632f\u56fd\u60f3\u5f97\u66f4\u591a\u7684\u4fbf\u662f\u9526\u7389\uff0c\u4f46\u4ed6\u54ea\u77e5\u9053\uff0c\u5c31\u5728\u4ed6\u79bb\u5f00\u6751\u5e84\u7684\u5f53\u65e5\uff0c\u9b3c\u5b50\u88ad\u51fb\u4e86\u6751\u843d\uff0c\u6751\u91cc\u6240\u6709\u7684\u7537\u7684\u90fd\u88ab\u6740\u6389\u4e86\uff0c\u800c\u5973\u7684\u90fd\u88ab\u6293\u5230\u9b3c\u5b50\u9a7b\u5b88\u7684\u53bf\u57ce\u3002\u56de\u5230\u6751\u5b50\u540e\u7684\u4ed6\u5728\u5f97\u77e5\u8fd9\u6837\u4e00\u4e2a\u6674\u5929\u9739\u96f3\u540e\u7684\u6d88\u606f\u540e\u53c8\u4f1a\u6709\u4ec0\u4e48\u6837\u7684\u4e3e\u52a8\u5462\uff1f\u66f4\u591a\u7cbe\u5f69\u8ba9\u6211\u4eec\u5173\u6ce8\u82f1\u96c4\u4f20\u5947\u7b2c\u4e8c\u90e8\u3002",
                "\u6e38\u620f\u5df2\u901a\u5173\uff0c\u611f\u8c22\u60a8\u7684\u53c2\u4e0e"};
        // Explicitly reset to 0, the same value the field would otherwise default to.
        loadingTipIndex = 0;
        shopTexts = new String[]{"\u8d2d\u4e70\u56de\u57ce\u5377\u8f74\u8fd4\u56de\u6751\u5b50",
                "\u8d2d\u4e70\u6210\u529f\uff0c\u5df2\u653e\u5165\u80cc\u5305",
                "\u91d1\u5e01\u4e0d\u8db3\u65e0\u6cd5\u8d2d\u4e70",
                "\u91d1\u5e01\u4e0d\u8db3\u65e0\u6cd5\u8d2d\u4e70\uff0c\u7b49\u6512\u591f\u4e86\u518d\u6765\u5427",
                "\u8be5\u7269\u54c1\u4e0d\u80fd\u8d29\u5356",
                "\u8fd9\u91cc\u53ea\u80fd\u4f7f\u7528\u6c14\u538b\u5e73\u8861\u670d"};
        levelRequirementTexts = new String[]{"\u9700\u8981\u7b49\u7ea71", "\u9700\u8981\u7b49\u7ea71", "\u9700\u8981\u7b49\u7ea720",
                "\u9700\u8981\u7b49\u7ea730"};
        itemUseTexts = new String[]{"\u4f7f\u7528\u4e86\u751f\u547d\u836f\u6c34\uff0c\u5f53\u524d\u8840\u91cf",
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
        statusTexts = new String[]{"\u8fd8\u672a\u5f00\u5c01\u65e0\u6cd5\u4f7f\u7528",
                "\u672a\u8d2d\u4e70\u65e0\u6cd5\u4f7f\u7528", "\u7b49\u7ea7\u4e0d\u591f",
                "\u91d1\u5e01\u4e0d\u8db3\uff0c\u53ef\u4ee5\u9002\u5f53\u5356\u6389\u4e00\u4e9b\u7269\u54c1\u83b7\u5f97\u91d1\u5e01",
                "\u6709", "\u5341\u5b57\u7ae0,\u662f\u5426\u4f7f\u7528"};
        attributeNames = new String[][]{{"\u6bcf\u70b9\u5c5e\u6027\u589e\u52a03\u70b9\u8840\u91cf",
                "\u6bcf\u70b9\u5c5e\u6027\u589e\u52a03\u70b9\u6280\u529b",
                "\u6bcf2\u70b9\u5c5e\u6027\u589e\u52a01\u70b9\u653b\u51fb\u529b",
                "\u6bcf2\u70b9\u5c5e\u6027\u589e\u52a01\u70b9\u9632\u5fa1\u529b"},
                {"\u6bcf2\u70b9\u5c5e\u6027\u589e\u52a01\u70b9\u653b\u51fb\u529b",
                "\u6bcf5\u70b9\u5c5e\u6027\u589e\u52a01%\u66b4\u51fb",
                "\u6bcf10\u70b9\u5c5e\u6027\u589e\u52a01%\u81f4\u547d\u4e00\u51fb",
                "\u6bcf5\u70b9\u5c5e\u6027\u589e\u52a01%\u653b\u51fb\u901f\u5ea6"}};
        respecTexts = new String[]{"\u8bf7\u9009\u62e9\u6d17\u70b9\u5185\u5bb9", "\u60f3\u9009\u62e9\u6b66\u5668",
                "\u6e05\u6d17\u5c5e\u6027\u70b9\u9700\u8981",
                "\u6d17\u70b9\u5df2\u5b8c\u6210\uff0c\u8bf7\u91cd\u65b0\u589e\u52a0\u76f8\u5173\u5c5e\u6027\u70b9",
                "\u662f\u5426\u6e05\u6d17", "\u4e3b\u89d2", "\u6b66\u5668",
                "\u6ca1\u6709\u53ef\u4ee5\u6e05\u6d17\u7684\u5c5e\u6027\u70b9"};
        attributeLabels = new String[]{"\u653b\u51fb\u529b: ", "\u66b4\u51fb: ", "\u81f4\u547d\u4e00\u51fb: ",
                "\u653b\u51fb\u901f\u5ea6: ", "%"};
        chapterTitles = new String[]{"\u4ed3\u5e93", "\u5c71\u5730", "\u5c71\u6d1e", "\u519b\u90e8\u5927\u697c",
                "2\u30018\u952e\u9009\u62e9\uff0c5\u952e\u4f20\u9001\u5730\u70b9\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de\u6751\u5b50"};
        keyHelpTexts = new String[]{"\u63094\u952e\u5411\u5de6\u79fb\u52a8", "\u63096\u952e\u5411\u53f3\u79fb\u52a8",
                "\u63091\u952e\u5411\u5de6\u8df3\u8dc3", "\u63093\u952e\u5411\u53f3\u8df3\u8dc3",
                "\u63092\u952e\u5411\u4e0a\u8df3", "\u63095\u952e\u653b\u51fb",
                "\u63097\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u63099\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u6309*\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u6309#\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u518d\u63092\u952e\u5411\u4e0a\u4e8c\u6b21\u8df3",
                "\u63098\u952e\u91ca\u653e\u6280\u80fd\u653b\u51fb",
                "\u7535\u68af\u5904\u63095\u952e\uff0c\u6253\u5f00\u7535\u68af\u8fdb\u5165\u7b2c\u4e8c\u5c42\u697c",
                "\u63090\u952e\u67e5\u770b\u5c0f\u5730\u56fe\uff0c\u4e86\u89e3\u5f53\u524d\u4f4d\u7f6e",
                "\u6309\u5de6\u8f6f\u952e\uff0c\u5728\u968f\u8eab\u5546\u5e97\u4e2d\u4f60\u53ef\u4ee5\u8d2d\u4e70\u5230\u4e00\u4e9b\u5e38\u7528\u7269\u54c1",
                "\u6309\u53f3\u8f6f\u952e\u9009\u62e9\u2018\u7269\u54c1\u2019\u83dc\u5355\uff0c\u63095\u952e\u9009\u62e9\u4f7f\u7528\u88c5\u5907"};
        // Experience gain starts at 0 for a new BoardView.
        hintTimer = 0;
        stageIds = new int[]{1, 2, 3, 7};
        stageUnlockIds = new int[]{11, 16, 20};
        chapterPositions = new int[]{28, 213, 5, 115, 85, 94, 145, 19};
        introTick = 0;
        // The only timer here with a non-zero start, 500, against introTick's 0.
        introLength = 500;
        actionIndex = 0;
        frameTick = 0;
        stepIndex = 0;
        frame = 0;
        colorTable = new int[]{16106024, 5447991, 8299951, 10979174, 15560562, 14558464, 15070974, 15261644, 16774874, 5129790,
                16712708};
        hpBarRect = new int[]{43, 9, 58, 6};
        mpBarRect = new int[]{43, 16, 58, 6};
        progressBarRect = new int[]{43, 24, 55, 2};
        skillSlotX = new int[]{43, 74, 136, 167, 105};
        barColors = new int[]{16646146, 14313, 15385925, 4081211};
        menuPanelRect = new int[]{57, 42, 127, 218};
        menuLayout = new int[]{6, 34, 73, 55, 94, 23, 9867130, 13683907};
        portraitFrame = new int[]{9, 35, 68, 86, 11183003, 4013112, 14012353};
        weaponStatLayout = new int[]{9, 150, 135, 150};
        statLayout = new int[]{4, 24, 100, 35, 24, 159, 35};
        // Zero-filled with nine slots, the same count as the rows in questTargets and questAmounts.
        questStates = new int[9];
        // Each row here pairs index for index with the same row of questAmounts. For example, row 5
        // maps ids 29, 32, 33, 34, 38, 39, 40 to values 20, 30, 20, 40, 5, 10, 2.
        questTargets = new int[][]{{106}, {28}, {35}, {36}, {29}, {29, 32, 33, 34, 38, 39, 40}, {30}, {106}, {30, 31, 35, 37, 38, 39, 40}};
        questAmounts = new int[][]{{30}, {1}, {1}, {1}, {1}, {20, 30, 20, 40, 5, 10, 2}, {100}, {50}, {80, 30, 30, 36, 15, 36, 12}};
        characterRect = new int[]{9, 60, 52, 66, 11183003, 4013112, 14012353};
        levelUpFrame = new int[]{48, 61, 146, 181, 15041071, 16310386, 5854286};
        levelUpSprites = new int[]{36, 54, 0, 135, 54, 2, 47, 233, 0, 185, 233, 2};
        new Random();
        // Each inner literal creates a new short array, so the six rows do not share storage.
        this.animationFrames = new short[][]{{0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}};
        alertLevel = 0;
        this.dirty = false;
        // Seven status strings, indexed 0 to 6.
        rankTexts = new String[]{"是否发送", "短信购买成功", "(已成功发送一条)", "短信发送中.....", "短信发送失败,重新发送短信", "该短信功能已购买", "短信功能未开启"};
        // Six pairs, each holding a title at index 0 and a body at index 1. This matches the six
        // entries of bodyTexts and animationFrames.
        this.detailTexts = new String[][]{{"双倍经验", "您只需要支付2元，发送1条短信，2元/条，不含通信费。杀怪时就能获得双倍的经验。"}, {"提高血上限", "是否感觉自己的血量总是不够用，打着打着就挂掉了？您只需要支付2元，发送1条短信，2元/条，不含通信费。就可以一次性增加300血量上限。"}, {"提高技力上限", "想要提升连续使用技力杀敌的快感，不妨试试提升一下技力的上限。您只需要支付2元，发送1条短信，2元/条，不含通信费。就可以一次性增加300技力值。"}, {"4万金币", "人在道上走，缺啥都行，就是不能缺钱。您只需要支付2元，发送1条短信，2元/条，不含通信费。就可以获得4万金币。"}, {"原地复活", "您只需要支付2元，发送1条短信，2元/条，不含通信费。就可以原地满血满魔复活。"}, {"正版验证", "游戏体验结束，请购买正版验证，您只需要支付2元，发送1条短信，2元/条，不含通信费。就可以永久开启后续全部关卡，体验岛屿杀敌，守土为国的成就，感谢您对正版事业的支持。"}};
        this.endingMessages = new String[]{"主角已原地满血满魔复活", "感谢您的支持，剧情和关卡已开启，可以继续游戏，祝您游戏愉快", "原地满血满魔复活", "游戏体验结束，购买正版验证，永久开启后续全部关卡"};
        this.bodyTexts = new String[]{"01", "02", "03", "04", "05", "06"};
        this.gatewayCode = "168";
        this.passwordText = "001";
        this.lastMessage = "108";
        this.defaultDifficulty = 2;
        this.extraInfo = "000-00000000";
        this.flagBits = 1;
        // The second row is a zero-length array, so any code reading borderColors[1][i] must check
        // its length first.
        this.borderColors = new int[][]{{3944985, 12365710, 16179149}, new int[0]};
        this.categoryNames = new String[]{"属性", "武器", "技能", "任务", "物品", "商店"};
        this.tabColors = new int[]{12894129, 6184534, 10590855, 12835781, 10394002, 13682344};
        this.highlightColors = new int[]{16774107, 3876608};
        this.bgColors2 = new int[]{6644576, 14142144};
        this.digitCount = 1;
        this.digitScale = 1;
        // Stored only after all tables are filled. Nothing above reads canvas or camera, so this
        // order is safe to keep.
        this.canvas = context;
        this.camera = viewport;
        new ResourceLoader();

        // Each BoardView gets its own LookupTables, not a shared one.
        this.layout = new LookupTables();

        // Set before the try block, so an IOException below does not leave state at its default of
        // 0.
        state = -2;
        try {
            logoImages = new Image[2];
            // Image.createImage loads from the resource path and throws IOException if the
            // resource cannot be read. A failure here skips both the second load and
            // loadResources.
            logoImages[0] = Image.createImage("/logo.txt");
            logoImages[1] = Image.createImage("/logo0.txt");
            // Always true at this point, so loadResources runs whenever both logo images loaded
            // without an exception.
            if (animationImages == null) {
                loadResources();
            }
        } catch (IOException ex) {
            // The exception is printed and swallowed, so construction continues with whatever
            // images were loaded.
            ex.printStackTrace();
        }
        // Runs on every path, including after a failed image load, so it must cope with null
        // entries in logoImages.
        initSlots();
        // javax.microedition.lcdui.Font metrics do not change for a given Font, so measuring once
        // here is enough for every later layout.
        this.charWidth = context.font.charWidth(this.keyChar);
        this.fontHeight = context.font.getHeight();
    }
}
