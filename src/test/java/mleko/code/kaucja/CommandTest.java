/*
 * Drives /kaucja from start to finish through console lines. Each test starts the plug-in with
 * optional config overrides, joins named players, runs commands and menu clicks, and checks the
 * printed output. The deposit helper chains give, open, shift-click and the ODDAJ button. Tests
 * use it to build up stats, combos and rankings, then assert on stats, top, help, daj, open, sklep
 * and reload.
 */
package mleko.code.kaucja;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CommandTest extends PluginTest {

    /** The console gives the bottles; the player puts them into the machine and presses ODDAJ. */
    String deposit(String player, String bottle, int amount) {
        return run("/kaucja daj " + bottle + " " + player + " " + amount, player + " /kaucja",
            "click " + player + " 54 shift", "click " + player + " 22", "close " + player);
    }

    @Test
    void statsAreSavedAtStopAndReadBackAtTheNextStart() throws Exception {
        // A combo key that is not a number is skipped; the numeric ones still pay.
        start("combo.bonus.abc", 9.0, "combo.bonus.2", 1.0);
        run("join Steve");
        String out = deposit("Steve", "plastikowa", 2);
        // combo.bonus.2 = 1.0 pays exactly +1.00 for a two-bottle deposit.
        assertTrue(out.contains("[Steve] MlekoCode » 🔥 COMBO x2! +1.00 zł BONUS"), out);
        // The payout must go through Vault; a failed payout would leave the bottles uncounted, as
        // DepositTest shows.
        assertFalse(out.contains("Vault niedostepny"), out);
        // stop runs onDisable, which writes save.yml, and the second start reads that file back.
        // The stats therefore survive only through the file.
        run("stop");
        assertTrue(Files.readString(dataFile("save.yml").toPath()).contains("bottles: 2"));

        start();
        out = run("/kaucja stats Steve");
        assertTrue(out.contains("[console]      " + Utils.sc("statystyki") + " - Steve"), out);
        assertTrue(out.contains(Utils.sc("oddane butelki") + ": 2"), out);
        assertTrue(out.contains(Utils.sc("najlepsze combo") + ": 2"), out);
    }

    @Test
    void kaucjaAndUnknownWordsOpenTheMachine() throws Exception {
        start();
        run("join Alex");
        // Slot 22 of the opened machine holds the ODDAJ button.
        String out = run("Alex /kaucja", "view Alex");
        assertTrue(out.contains("[view Alex] ᴍʟᴇᴋᴏᴄᴏᴅᴇ • ʙᴜᴛᴇʟᴋᴏᴍᴀᴛ (54 slots)"), out);
        assertTrue(out.contains("[view Alex] slot 22: 1x LIME_DYE \"✔ ODDAJ\""), out);
        // An unknown subcommand word opens the same 54-slot machine. Plain /kaucja from the
        // console is refused because it needs a player.
        out = run("close Alex", "Alex /kaucja cokolwiek", "view Alex");
        assertTrue(out.contains("ʙᴜᴛᴇʟᴋᴏᴍᴀᴛ (54 slots)"), out);
        expect("/kaucja", "[console] MlekoCode » Ta komenda jest dostepna tylko dla graczy.");
    }

    @Test
    void guiSizeIsClampedAndRoundedDownToWholeRows() throws Exception {
        // 100 is clamped down to the 54-slot maximum.
        start("gui.size", 100);
        String out = run("join Alex", "Alex /kaucja", "view Alex");
        assertTrue(out.contains("ʙᴜᴛᴇʟᴋᴏᴍᴀᴛ (54 slots)"), out);
        // Below 54 the menu cannot open (KaucjaGUI always sets slot 49), so the rounding is read off the config.
        server.getPlugin().getConfig().set("gui.size", 50);
        // 50 rounds down to 45, the largest multiple of 9 not above it. 5 is raised to 9, one row.
        assertEquals(45, ((MlekoCodeKaucja) server.getPlugin()).getConfigManager().guiSize());
        server.getPlugin().getConfig().set("gui.size", 5);
        assertEquals(9, ((MlekoCodeKaucja) server.getPlugin()).getConfigManager().guiSize());
    }

    @Test
    void helpShowsAdminLinesOnlyToAdmins() throws Exception {
        start();
        run("join Steve op", "join Alex");
        // Help lines are filtered by permission: Alex is not an op and sees sklep, but neither daj
        // nor reload.
        String out = run("Alex /kaucja help");
        assertTrue(out.contains("[Alex] /kaucja sklep"), out);
        assertFalse(out.contains("/kaucja daj") || out.contains("/kaucja reload"), out);
        out = run("Steve /kaucja help");
        assertTrue(out.contains("[Steve] /kaucja daj <butelka> <gracz|@p|@a|@s> <ilosc>"), out);
        assertTrue(out.contains("[Steve] /kaucja open <gracz|@p|@a|@s>"), out);
        assertTrue(out.contains("[Steve] /kaucja reload"), out);
    }

    @Test
    void dajGivesBottlesAndWaterBottles() throws Exception {
        start();
        run("join Steve op", "join Alex");
        // One console batch gives szklana and wodapelna, then lists Alex's inventory.
        String out = run("Steve /kaucja daj szklana Alex 3", "Steve /kaucja daj wodapelna Alex 2", "inv Alex");
        // Szklana is worth 0.50 zł each, so 3 bottles total 1.50 zł in the reply.
        assertTrue(out.contains("[Steve] ✓ Wydano 3x Butelka szklana graczowi Alex (0.50 zł/szt., razem 1.50 zł)"), out);
        assertTrue(out.contains("[Alex] ✓ Otrzymales 3x Butelka szklana!"), out);
        assertTrue(out.contains("[Steve] MlekoCode » 💵 " + Utils.sc("wartosc") + ": 2.00 zł"), out);
        assertTrue(out.contains("[Alex] MlekoCode » ✓ " + Utils.sc("otrzymales") + " 2x"), out);
        assertTrue(out.contains("[inv Alex] slot 0: 3x GLASS_BOTTLE \"Butelka szklana\""), out);
        // The glass bottles stack in slot 0, and the water bottles arrive as POTION items after
        // them.
        assertTrue(out.contains("[inv Alex] slot 2: 1x POTION \"🚰 Butelka wody\""), out);
    }

    @Test
    void dajRefusesBadInputAndHandlesSeveralPlayersAndFullInventories() throws Exception {
        // With water-bottle.enabled off, wodapelna is treated like any unlisted bottle name.
        start("water-bottle.enabled", false);
        run("join Steve op", "join Alex");
        expect("Steve /kaucja daj plastikowa Steve", "[Steve] Uzycie: /kaucja daj <butelka>");
        expect("Steve /kaucja daj cola Steve 1", "[Steve] ✘ Nie ma takiej butelki!");
        expect("Steve /kaucja daj wodapelna Steve 1", "[Steve] ✘ Nie ma takiej butelki!");
        expect("Steve /kaucja daj plastikowa Nobody 1", "[Steve] ✘ Nie znaleziono gracza Nobody!");
        // The amount must be a whole number from 1 to 2304: 0, "dwa" and 2305 are all refused.
        expect("Steve /kaucja daj plastikowa Steve 0", "[Steve] ✘ Nieprawidlowa ilosc!");
        expect("Steve /kaucja daj plastikowa Steve dwa", "[Steve] ✘ Nieprawidlowa ilosc!");
        expect("Steve /kaucja daj plastikowa Steve 2305", "[Steve] ✘ Nieprawidlowa ilosc!");
        expect("Alex /kaucja daj plastikowa Alex 1", "[Alex] ✘ Nie masz uprawnien!");

        // @a includes the sender. Steve gets no personal "Otrzymales" line, only the summary count
        // of 2 players.
        String out = run("Steve /kaucja daj plastikowa @a 2");
        assertTrue(out.contains("graczowi Steve") && out.contains("graczowi Alex"), out);
        assertTrue(out.contains("[Alex] ✓ Otrzymales 2x Butelka plastikowa!"), out);
        assertFalse(out.contains("[Steve] ✓ Otrzymales"), out);
        assertTrue(out.contains("[Steve] MlekoCode » ✓ Wydano butelki dla 2 graczy"), out);

        // 2304 (the maximum) fill all 36 slots; the 2 Alex had already are dropped at his feet.
        out = run("Steve /kaucja daj plastikowa Alex 2304");
        // The overflow is dropped at the player's location, which is 0 64 0 for a fresh join here.
        assertTrue(out.contains("[world] drop 2x GLASS_BOTTLE \"Butelka plastikowa\" at 0.0 64.0 0.0"), out);
    }

    @Test
    void statsShowAPlayersOwnAndAnotherPlayersFigures() throws Exception {
        start();
        run("join Steve", "join Alex");
        deposit("Steve", "szklana", 3);
        String out = run("Steve /kaucja stats");
        assertTrue(out.contains("[Steve]      " + Utils.sc("statystyki") + " - Steve"), out);
        assertTrue(out.contains("[Steve] 📦 " + Utils.sc("oddane butelki") + ": 3"), out);
        // Another player's stats can be read by name without op.
        out = run("Alex /kaucja stats Steve");
        assertTrue(out.contains("[Alex] 📦 " + Utils.sc("oddane butelki") + ": 3"), out);
    }

    @Test
    void statsFromTheConsoleNeedAPlayerOrASelector() throws Exception {
        start();
        run("join Steve");
        // From the console, stats needs a target. @p resolves to the only online player, while @s
        // finds no player.
        expect("/kaucja stats", "[console] MlekoCode » Podaj gracza: /kaucja stats <gracz>");
        expect("/kaucja stats @p", Utils.sc("statystyki") + " - Steve");
        expect("/kaucja stats @s", "[console] ✘ Nie znaleziono gracza @s!");
        // An unknown name still prints a sheet with zeros rather than an error.
        String out = run("/kaucja stats Nobody");
        assertTrue(out.contains(Utils.sc("statystyki") + " - Nobody"), out);
        assertTrue(out.contains(Utils.sc("oddane butelki") + ": 0"), out);
    }

    @Test
    void topRanksByEarningsBottlesOrCombo() throws Exception {
        // calm() zeroes the random events, so earnings are exact. Steve's 2 x 0.25 gives 0.50,
        // which also shows that no default combo bonus applies to two bottles, and Alex's one
        // premium bottle gives 1.00.
        start(DepositTest.calm());
        run("join Steve", "join Alex");
        deposit("Steve", "plastikowa", 2);
        deposit("Alex", "premium", 1);
        String out = run("Alex /kaucja top");
        assertTrue(out.contains("[Alex] #1 Alex - 1.00 zł\n[Alex] #2 Steve - 0.50 zł"), out);
        out = run("Alex /kaucja top butelki");
        assertTrue(out.contains("[Alex] #1 Steve - 2 " + Utils.sc("butelek") + "\n[Alex] #2 Alex - 1"), out);
        out = run("Alex /kaucja top combo");
        assertTrue(out.contains("[Alex] #1 Steve - x2\n[Alex] #2 Alex - x1"), out);
    }

    @Test
    void topSaysNoDataAndShowsAtMostTen() throws Exception {
        start();
        expect("/kaucja top", "[console] " + Utils.sc("brak danych"));
        // Each stats lookup of an unknown name adds a ranking entry, so eleven lookups create
        // eleven places while only #1 to #10 print.
        for (int i = 1; i <= 11; i++) run("/kaucja stats P" + i);
        String out = run("/kaucja top");
        assertTrue(out.contains("[console] #10 "), out);
        assertFalse(out.contains("#11"), out);
    }

    @Test
    void openOpensTheMachineForAnotherPlayer() throws Exception {
        start();
        run("join Steve op", "join Alex");
        String out = run("Steve /kaucja open Alex", "view Alex");
        assertTrue(out.contains("[Steve] MlekoCode » ✓ Otworzono butelkomat dla Alex"), out);
        assertTrue(out.contains("[view Alex] ᴍʟᴇᴋᴏᴄᴏᴅᴇ • ʙᴜᴛᴇʟᴋᴏᴍᴀᴛ (54 slots)"), out);
    }

    @Test
    void openChecksPermissionSyntaxAndTargets() throws Exception {
        start();
        run("join Steve op", "join Alex");
        expect("Alex /kaucja open Steve", "[Alex] ✘ Nie masz uprawnien!");
        expect("Steve /kaucja open", "[Steve] Uzycie:");
        expect("Steve /kaucja open Nobody", "[Steve] ✘ Nie znaleziono gracza Nobody!");
        // The console can open the machine for every player with @a and gets the count back.
        String out = run("/kaucja open @a", "view Steve", "view Alex");
        assertTrue(out.contains("[console] MlekoCode » ✓ Otworzono butelkomat dla 2 graczy"), out);
        assertTrue(out.contains("[view Steve] ᴍʟᴇᴋᴏᴄᴏᴅᴇ • ʙᴜᴛᴇʟᴋᴏᴍᴀᴛ"), out);
        assertTrue(out.contains("[view Alex] ᴍʟᴇᴋᴏᴄᴏᴅᴇ • ʙᴜᴛᴇʟᴋᴏᴍᴀᴛ"), out);
    }

    @Test
    void sklepAndShopOpenTheShopWithTheBalance() throws Exception {
        start();
        run("join Alex");
        String out = run("Alex /kaucja sklep", "view Alex");
        // The shop title shows the Vault balance formatted by money(): 0.00 before, and 75.00
        // after the eco line.
        assertTrue(out.contains("[view Alex] ᴍʟᴇᴋᴏᴄᴏᴅᴇ • sᴋʟᴇᴘ | 0.00 zł (54 slots)"), out);
        assertTrue(out.contains("[view Alex] slot 10: 1x POTION \"Magiczne mleko\""), out);
        out = run("close Alex", "eco Alex 75", "Alex /kaucja shop", "view Alex");
        assertTrue(out.contains("sᴋʟᴇᴘ | 75.00 zł (54 slots)"), out);
        expect("/kaucja sklep", "[console] MlekoCode » Ta komenda jest dostepna tylko dla graczy.");
    }

    @Test
    void reloadRereadsTheConfig() throws Exception {
        start();
        run("join Steve op", "join Alex");
        // Edits config.yml on disk. Nothing changes until reload, which re-reads the bottle values
        // and the shop switch, and the non-op Alex is refused first.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        config.set("bottles.plastikowa.value", 2.0);
        config.set("shop.enabled", false);
        config.save(dataFile("config.yml"));
        expect("Alex /kaucja reload", "[Alex] ✘ Nie masz uprawnien!");
        expect("Steve /kaucja reload", "[Steve] MlekoCode » ✓ " + Utils.sc("mlekocode-kaucja zostalo przeladowane!"));
        expect("Steve /kaucja daj plastikowa Steve 1", "(2.00 zł/szt., razem 2.00 zł)");
        expect("Steve /kaucja sklep", "[Steve] MlekoCode » Sklep jest obecnie wylaczony.");
    }
}
