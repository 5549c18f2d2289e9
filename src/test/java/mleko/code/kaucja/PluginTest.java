/*
 * Base class for the plug-in tests. Each test gets a fresh temporary run folder, optionally seeds
 * config.yml with overrides, boots StubServer on it and captures all of its output in one buffer.
 * run clears that buffer before each batch, so every returned string holds only the output of the
 * lines just run.
 */
package mleko.code.kaucja;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubServer;

/**
 * Starts the server stand-in on a temporary run folder and drives it with console lines.
 */
abstract class PluginTest {

    @TempDir
    File runFolder;

    StubServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    File dataFile(String name) {
        return new File(runFolder, "plugins/MlekoCode-Kaucja/" + name);
    }

    /**
     * Enables the plug-in; pairs of config path and value are written over the bundled config.yml.
     */
    void start(Object... config) throws Exception {
        // Without overrides no file is written here, and the plug-in creates its default
        // config.yml itself on enable.
        if (config.length > 0) {
            File file = dataFile("config.yml");
            file.getParentFile().mkdirs();
            try (var in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                // Files.copy throws if the target already exists. Only the first start in a test
                // may pass overrides; a restart must pass none.
                java.nio.file.Files.copy(in, file.toPath());
            }
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
            // Pairs are applied in order, so a path repeated later wins. An odd count throws on
            // the missing last value.
            for (int i = 0; i < config.length; i += 2) yaml.set((String) config[i], config[i + 1]);
            yaml.save(file);
        }
        server = new StubServer(runFolder, new PrintStream(out, true, StandardCharsets.UTF_8));
        server.enable();
        // Drops the output printed while enabling, so tests see only their own lines.
        out.reset();
    }

    /**
     * Runs the console lines and returns what they printed.
     */
    String run(String... lines) {
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Runs one console line and checks that its output holds the text.
     */
    void expect(String line, String text) {
        String out = run(line);
        org.junit.jupiter.api.Assertions.assertTrue(out.contains(text), out);
    }
}
