package util;

public class StringUtils {

    /** Joins the two parts into one string. */
    public static String concat(String first, String second) {
        return first + second;
    }
}
