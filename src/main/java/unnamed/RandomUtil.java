/*
 * Wraps one shared Random to give bounded and signed draws, and reads the game's text resources.
 * Lines loads a whole UTF-8 resource, splits it on newlines and drops blank and '#' lines. Split
 * and numbers then break such lines into fields and integers.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Random numbers, and the reader of the game's text data files.
 */
public final class RandomUtil {
    private static Random random = new Random();

    public static int nextInt() {
        return random.nextInt();
    }

    /** 0 .. bound - 1. */
    public static int nextInt(int bound) {
        // Math.abs folds a negative remainder into 0 .. bound - 1, and a bound of 0 throws
        // ArithmeticException.
        return Math.abs(random.nextInt() % bound);
    }

    /** from .. to, both included. */
    public static int range(int from, int to) {
        // For example, range(-3, 3) draws nextInt(7), which is 0..6, and shifts it to -3..3.
        return from + nextInt(to - from + 1);
    }

    /** -bound .. bound. */
    public static int nextSigned(int bound) {
        return range(-bound, bound);
    }

    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        // Empty fields are kept: split("a,,b", ",") gives a, "" and b. A trailing separator adds a
        // final "", and text without the separator comes back as a one-element array.
        while ((at = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * The lines of a UTF-8 resource, trimmed, without blank lines and lines starting with '#'.
     */
    public static String[] lines(String path) {
        try {
            InputStream in = RandomUtil.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            // Copies the stream in 512-byte chunks until read returns no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Splitting on '\n' alone leaves any '\r' at the line ends, and the trim below removes
            // it.
            String[] all = split(new String(out.toByteArray(), "UTF-8"), "\n");
            Vector kept = new Vector();
            for (int i = 0; i < all.length; i++) {
                String line = all[i].trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    kept.addElement(line);
                }
            }
            String[] result = new String[kept.size()];
            kept.copyInto(result);
            return result;
        } catch (Exception e) {
            // Any failure becomes an unchecked exception naming the path. This includes a missing
            // resource, where getResourceAsStream gives null and the read throws.
            throw new RuntimeException(path + ": " + e);
        }
    }

    /** The numbers in a line split by spaces; "#RRGGBB" is a colour in hex. */
    public static int[] numbers(String text) {
        String[] parts = split(text.trim(), " ");
        Vector kept = new Vector();
        for (int i = 0; i < parts.length; i++) {
            // Runs of spaces yield empty parts, which are skipped, so "1  2" gives two numbers.
            if (parts[i].length() > 0) {
                kept.addElement(parts[i]);
            }
        }
        int[] result = new int[kept.size()];
        for (int i = 0; i < result.length; i++) {
            String part = (String) kept.elementAt(i);
            // For example, "#FF0000" is read as hex, giving 0xFF0000, while other parts are parsed
            // as decimal and throw on anything else.
            result[i] = part.startsWith("#") ? Integer.parseInt(part.substring(1), 16) : Integer.parseInt(part);
        }
        return result;
    }
}
