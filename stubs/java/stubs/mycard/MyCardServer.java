/*
 * Stand-in for MyCard's trade server: the game's server registers a trade (its order id as
 * FacTradeSeq, the amount, the product) and gets an auth code for it; MyCard's payment page finds
 * the trade by that auth code and, once paid, answers it with MyCard's own trade number.
 */
package stubs.mycard;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyCardServer {
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String[]> trades = new HashMap<>();

    /** Registers a trade; returns its auth code. */
    public static synchronized String authGlobal(String facTradeSeq, String amount, String productName) {
        String authCode = String.format(Locale.ROOT, "MC%016x", random.nextLong());
        trades.put(authCode, new String[]{facTradeSeq, amount, productName, ""});
        return authCode;
    }

    /** The trade of an auth code (facTradeSeq, amount, productName, myCardTradeNo after payment), or null. */
    public static synchronized String[] trade(String authCode) {
        return authCode == null ? null : trades.get(authCode);
    }

    /** Marks the trade paid; returns MyCard's trade number for it. */
    public static synchronized String pay(String authCode) {
        String[] t = trades.get(authCode);
        if (t[3].isEmpty()) t[3] = String.format(Locale.ROOT, "MCT%012d", Math.abs(random.nextLong() % 1000000000000L));
        return t[3];
    }
}
