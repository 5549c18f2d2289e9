/*
 * Static text helpers used by messages and menus. They turn '&' codes into Adventure components,
 * map lower-case letters to small capitals, format money with two decimals and substitute
 * placeholders literally.
 */
package mleko.code.kaucja;

import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class Utils {

    /**
     * Small capitals for a to z, in order; q, s and x stay plain, as the "s" in the default shop title.
     */
    private static final String SMALL_CAPS = "ᴀʙᴄᴅᴇꜰɢʜɪᴊᴋʟᴍɴᴏᴘqʀsᴛᴜᴠᴡxʏᴢ";

    private Utils() {}

    /**
     * Translates '&' colour and format codes into a component.
     */
    public static Component color(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }

    /**
     * Lower-case a to z become small capitals; everything else, '&' codes included, is unchanged.
     */
    public static String sc(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // The index is c - 'a', so 'a' reads charAt(0) and 'z' reads charAt(25). Upper-case
            // letters, digits and non-ASCII letters fall outside the range and are copied as they
            // are.
            out.append(c >= 'a' && c <= 'z' ? SMALL_CAPS.charAt(c - 'a') : c);
        }
        return out.toString();
    }

    /**
     * Two decimals with a dot, so 1.5 becomes "1.50".
     */
    public static String money(double amount) {
        // Locale.ROOT keeps the dot even where the default locale uses a comma, and it adds no
        // grouping: 1234.5 gives "1234.50".
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /**
     * Each key is replaced in the map's iteration order. If a value contains a key that comes
     * later, that text is replaced again, so the result can depend on that order.
     */
    public static String placeholders(String text, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }
}
