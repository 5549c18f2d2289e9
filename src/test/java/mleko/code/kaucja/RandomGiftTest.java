/*
 * Checks the timed bottle gift. 12000 ticks after start, every online player receives one or two
 * bottles and a boss bar that counts down and then disappears. A full inventory drops the gift on
 * the ground, and a stop ends gifting.
 */
package mleko.code.kaucja;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RandomGiftTest extends PluginTest {

    static final String GIFT = "MlekoCode » 🍼 " + Utils.sc("otrzymales") + " ";

    @Test
    void everyTenMinutesEachPlayerGetsABottleWithABossBar() throws Exception {
        start();
        run("join Steve", "join Alex");
        // 11999 ticks pass with no gift, and the single next tick, the 12000th, brings it: ten
        // minutes at 20 ticks a second.
        assertFalse(run("wait 11999").contains(GIFT));
        String out = run("wait 1", "inv Steve");
        assertTrue(out.matches("(?s).*\\[Steve\\] " + GIFT + "[12]x \\w+!.*"), out);
        assertTrue(out.contains("[Alex] " + GIFT), out);
        assertTrue(out.contains("[Steve] bossbar: 🍼 " + Utils.sc("butelka") + " "), out);
        assertTrue(out.matches("(?s).*\\[inv Steve\\] slot 0: [12]x (GLASS|HONEY)_BOTTLE .*"), out);
        assertTrue(out.contains("[inv Steve] bossbar ") && out.contains(" 100%"), out);
        // The bar falls from 100% to 50% after 100 ticks and is gone after 200.
        out = run("wait 100", "inv Steve");
        assertTrue(out.contains("[inv Steve] bossbar ") && out.contains(" 50%"), out);
        out = run("wait 100", "inv Steve");
        assertFalse(out.contains("bossbar"), out);
    }

    @Test
    void aFullInventoryDropsTheGiftAndStoppingEndsTheGifts() throws Exception {
        start();
        // 2304 stone, 36 slots of 64, leaves no room, so the gift has to drop.
        run("join Steve", "give Steve STONE 2304");
        String out = run("wait 12000", "inv Steve");
        assertTrue(out.matches("(?s).*\\[world\\] drop [12]x \\w+_BOTTLE .* at 0\\.0 64\\.0 0\\.0\n.*"), out);
        assertTrue(out.contains("[inv Steve] bossbar "), out);
        // After stop, even a further full period prints neither a gift nor a bar.
        out = run("stop", "inv Steve", "wait 12000");
        assertFalse(out.contains("bossbar") || out.contains(GIFT), out);
    }
}
