// NumberParser.java -- Parse a number, 0 when it can't
final class NumberParser {
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            // Null, empty, non-numeric or out-of-int-range text all give 0.
            return 0;
        }
    }
}
