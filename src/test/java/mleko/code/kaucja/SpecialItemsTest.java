/*
 * Buys the shop's special items and uses them, then checks the messages, the potion effects and
 * the payouts of later deposits. The last test instead drinks a water bottle handed out by the daj
 * command. The buy() helper makes Steve an operator with 1000 zł and clicks the given shop slots
 * in order, so the bought items fill his inventory from slot 0 upward. Most configs start from
 * DepositTest.calm(...) with extra keys, and deposits are made through DepositTest.deposit, so
 * payouts are compared against DepositTest.PAYOUT.
 */
package mleko.code.kaucja;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The special shop items and the water bottle. */
class SpecialItemsTest extends PluginTest {

    /** Steve (op) buys the items in these shop slots; they land in his slots 0, 1, ... */
    private void buy(int... shopSlots) {
        run("join Steve op", "eco Steve 1000", "Steve /kaucja sklep");
        for (int slot : shopSlots) run("click Steve " + slot);
        run("close Steve");
    }

    @Test
    void drinkingMilkGivesEffectsAndTheElixirDoublesDeposits() throws Exception {
        // Combos are switched off, so the one deposit at the end shows only the elixir's doubling.
        start(DepositTest.calm("combo.enabled", false));
        // Shop slot 10 (the milk) goes to inventory slot 0, and shop slot 11 (the elixir) goes to
        // slot 1.
        buy(10, 11);
        // The first drink uses the milk in the held slot; Steve then holds slot 1 and drinks the
        // elixir.
        String out = run("drink Steve", "hold Steve 1", "drink Steve", "inv Steve");
        assertTrue(out.contains(Utils.sc("czujesz magiczna moc mleka mlekocode")), out);
        assertTrue(out.contains("effect REGENERATION 200 ticks, level 2"), out);
        assertTrue(out.contains("effect SPEED 600 ticks, level 1"), out);
        assertTrue(out.contains("effect ABSORPTION 2400 ticks, level 1"), out);
        assertTrue(out.contains(Utils.sc("przez najblizsze 2 minuty twoja kaucja jest podwojona")), out);
        // Both potions are used up, so no POTION may remain in the inventory.
        assertFalse(out.contains("x POTION"), out);
        out = run(DepositTest.deposit("plastikowa", 1));
        // A plastic bottle pays 0.25 zł without the elixir, as the jackpot test's second deposit
        // shows, so 0.50 zł is that amount doubled.
        assertTrue(out.contains(DepositTest.PAYOUT + "0.50 zł"), out);
    }

    @Test
    void aJackpotTicketMakesTheNextDepositAJackpot() throws Exception {
        // Pinning jackpot.min and jackpot.max near 10 makes the ticket's payout predictable: 0.25
        // + 10.001 = 10.251, which is printed as 10.25.
        start(DepositTest.calm("combo.enabled", false, "jackpot.min", 10.0, "jackpot.max", 10.001));
        // Shop slot 12 holds the jackpot ticket, the PAPER item.
        buy(12);
        String out = run("use Steve", "inv Steve");
        assertTrue(out.contains(Utils.sc("twoj nastepny depozyt to gwarantowany jackpot")), out);
        assertFalse(out.contains("PAPER"), out); // used up
        out = run(DepositTest.deposit("plastikowa", 1)) + run("view Steve");
        assertTrue(out.contains("JACKPOT KAUCJI! (bilet)"), out);
        assertTrue(out.contains(DepositTest.PAYOUT + "10.25 zł"), out);
        assertTrue(out.contains("sound minecraft:ui.toast.challenge_complete"), out);
        assertTrue(out.contains(Utils.sc("jackpoty: 1")), out);
        out = run(DepositTest.deposit("plastikowa", 1)); // one deposit per ticket
        assertTrue(out.contains(DepositTest.PAYOUT + "0.25 zł"), out);
    }

    @Test
    void aLuckTalismanDoublesTheEventChances() throws Exception {
        start(DepositTest.calm("events.crazy-machine.chance", 0.5));
        // Shop slot 13 holds the luck talisman, which lands in slot 0.
        buy(13);
        String out = run("use Steve", "inv Steve");
        assertTrue(out.contains(Utils.sc("szczescie sprzyja ci przez 5 minut")), out);
        // The talisman (TOTEM_OF_UNDYING) is used up when it is used.
        assertFalse(out.contains("TOTEM_OF_UNDYING"), out);
        out = run(DepositTest.deposit("plastikowa", 1));
        assertTrue(out.contains("BUTELKOMAT OSZALAŁ!"), out); // chance 0.5 x 2: certain
    }

    @Test
    void drinkingAWaterBottleLeavesTheConfiguredEmptyBottle() throws Exception {
        // water-bottle.yields names the empty bottle that is left after drinking, here the szklana
        // one.
        start("water-bottle.yields", "szklana");
        // The daj command gives Steve one full water bottle, which he then drinks from slot 0.
        String out = run("join Steve op", "Steve /kaucja daj wodapelna Steve 1", "drink Steve", "inv Steve");
        assertTrue(out.contains("sound minecraft:entity.generic.drink"), out);
        assertTrue(out.contains("slot 0: 1x GLASS_BOTTLE \"Butelka szklana\""), out);
        assertFalse(out.contains("x POTION"), out);
    }
}
