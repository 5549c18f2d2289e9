/*
 * Sends colour-coded text to a command sender, optionally with the configured prefix or with a
 * message taken from the configuration. When placeholders are given, they are substituted before
 * sending.
 */
package mleko.code.kaucja;

import java.util.Map;

import org.bukkit.command.CommandSender;

public class MessageManager {

    private final MlekoCodeKaucja plugin;

    public MessageManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
    }

    public void send(CommandSender target, String rawText) {
        if (rawText == null || rawText.isEmpty()) return;
        // A null or empty text sends nothing. Multi-line text is split on newlines, and each line
        // is coloured and sent as its own chat message.
        String[] parts = rawText.split("\n");
        for (String part : parts) {
            target.sendMessage(Utils.color(part));
        }
    }

    public void sendPrefixed(CommandSender target, String rawText) {
        // The prefix is prepended before send runs, so an empty rawText still sends the prefix on
        // its own.
        send(target, plugin.getConfigManager().prefix() + rawText);
    }

    public void sendFromConfig(CommandSender target, String path) {
        send(target, plugin.getConfigManager().message(path));
    }

    public void sendFromConfig(CommandSender target, String path, Map<String, String> placeholders) {
        String raw = plugin.getConfigManager().message(path);
        send(target, Utils.placeholders(raw, placeholders));
    }
}
