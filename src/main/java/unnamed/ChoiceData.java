package unnamed;

/**
 * The paid choices 0..6 as the payment screen shows them: item names, prices in fen (codes) and
 * order numbers (texts).
 */
public final class ChoiceData {
    public static String gameTitle = "unnamed";
    public static String vendorName = "\u6e38\u620f\u5de5\u4f5c\u5ba4";
    public static String extraInfo = "\u5ba2\u670d\u7535\u8bdd\uff1a\u65e0";
    public static String[] itemNames = {"\u5f00\u542f\u5168\u90e8\u5267\u60c5", "3000\u7cbe\u5143", "5000\u91d1\u94b1",
            "5\u500d\u7ecf\u9a8c", "10\u500d\u7ecf\u9a8c", "\u795e\u5175", "\u539f\u5730\u590d\u6d3b"};
    /**
     * Each index is the same choice in all three arrays. Choice 0 costs 400 fen and the rest cost
     * 200 each.
     */
    public static int[] codes = {400, 200, 200, 200, 200, 200, 200};
    /**
     * These are fixed 12-digit strings, one per choice.
     */
    public static String[] texts = {"000000000001", "000000000002", "000000000003", "000000000004",
            "000000000005", "000000000006", "000000000007"};
}
