/*
 * Starts the plug-in, then checks that config.yml, save.yml and regions.yml exist in its data
 * folder and that /kaucja help, run from the console, lists the stats and reload commands.
 */
package mleko.code.kaucja;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {

    @Test
    void enablingWritesTheDataFilesAndAnswersHelp() throws Exception {
        start();
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("save.yml").isFile());
        assertTrue(dataFile("regions.yml").isFile());

        String help = run("/kaucja help");
        assertTrue(help.contains("[console] /kaucja stats [gracz]"), help);
        assertTrue(help.contains("[console] /kaucja reload"), help);
    }
}
