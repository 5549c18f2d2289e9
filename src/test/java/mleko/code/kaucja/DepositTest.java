/*
 * Exercises the deposit slot and the buttons of the machine menu. Steve is driven through give,
 * open, click and drag lines, and the test reads the menu, inventory and balance dumps. calm()
 * switches every random event off so payouts are exact, and a later pair can turn one event back
 * on. Raw slot 20 is the deposit slot, 22 is ODDAJ, and raw 54 + n is the player's own slot n.
 */
package mleko.code.kaucja;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Depositing in the machine menu and its buttons. */
class DepositTest extends PluginTest {

    /**
     * Only a to z are mapped by sc, so the Ł, the colon and the space pass through unchanged.
     */
    static final String PAYOUT = Utils.sc("wypŁata: ");

    /** Every random chance at 0, then the test's own overrides (later pairs win). */
    static Object[] calm(Object... extra) {
        // Later pairs win because PluginTest.start applies them in order with yaml.set, each call
        // overwriting the one before.
        return Stream.concat(Stream.of("events.crazy-machine.chance", 0.0, "events.golden-bottle.chance", 0.0,
                "events.double-deposit.chance", 0.0, "jackpot.chance", 0.0), Stream.of(extra)).toArray();
    }

    /** Steve gets the bottles into his empty first slot, shift-clicks them into the machine and presses ODDAJ. */
    static String[] deposit(String bottle, int amount) {
        return new String[] {"Steve /kaucja daj " + bottle + " Steve " + amount, "Steve /kaucja",
            "click Steve 54 shift", "click Steve 22"};
    }

    @Test
    void shiftClickedBottlesArePaidWithTheComboBonus() throws Exception {
        start(calm());
        run("join Steve op");
        String out = run(deposit("plastikowa", 5)) + run("view Steve", "inv Steve");
        assertTrue(out.contains("5x Butelka plastikowa"), out);
        assertTrue(out.contains(PAYOUT + "1.75 zł"), out); // 5 x 0.25 + combo.bonus.5
        assertTrue(out.contains("COMBO x5! +0.50 zł BONUS"), out);
        assertTrue(out.contains(Utils.sc("oddane butelki: 5")), out);
        assertTrue(out.contains(Utils.sc("najlepsze combo: 5")), out);
        // The balance dump must equal the full payout, bonus included.
        assertTrue(out.contains("balance: 1.75"), out);
        // After a successful payout the deposit slot is emptied, so the menu dump has no slot 20
        // line.
        assertFalse(out.contains("[view Steve] slot 20"), out);
    }

    @Test
    void onlyBottlesGoIntoTheDepositSlot() throws Exception {
        start(calm());
        // Stone is refused whether shift-clicked, clicked or dragged into slot 20. The plain click
        // leaves the stack on the cursor.
        String out = run("join Steve op", "give Steve STONE 3", "Steve /kaucja",
            "click Steve 22", // ODDAJ with an empty slot 20
            "click Steve 54 shift", "click Steve 54", "click Steve 20", "drag Steve 20", "view Steve", "inv Steve");
        assertTrue(out.contains("Najpierw wrzuc butelke do butelkomatu!"), out);
        assertTrue(out.contains("To nie jest butelka MlekoCode-Kaucja!"), out);
        assertTrue(out.contains("sound minecraft:entity.villager.no"), out);
        assertFalse(out.contains("[view Steve] slot 20"), out);
        assertTrue(out.contains("cursor: 3x STONE"), out);
    }

    @Test
    void bottlesGoInByClickAndDragAndComeBackOnClose() throws Exception {
        start(calm());
        String out = run("join Steve op", "Steve /kaucja daj plastikowa Steve 5", "Steve /kaucja",
            "click Steve 54", // 5 on the cursor
            "drag Steve 20 21", // touches a button slot: refused as a whole
            "drag Steve 20 60", // 2 into slot 20, 2 into player slot 6
            "click Steve 20 right", // the last one
            "view Steve");
        assertTrue(out.contains("[view Steve] slot 20: 3x GLASS_BOTTLE \"Butelka plastikowa\""), out);
        // Slot 21 still shows its filler pane, proving the drag that touched it changed nothing.
        assertTrue(out.contains("[view Steve] slot 21: 1x GRAY_STAINED_GLASS_PANE"), out);
        out = run("close Steve", "inv Steve");
        assertTrue(out.contains("slot 6: 5x GLASS_BOTTLE \"Butelka plastikowa\""), out); // 2 + the 3 returned
    }

    @Test
    void shiftClickIntoAFullOrOtherDepositSlotMovesNothing() throws Exception {
        start(calm());
        // 70 plastic bottles split into 64 in slot 0 and 6 in slot 1. The first shift-click fills
        // the deposit slot to its limit of 64.
        run("join Steve op", "Steve /kaucja daj plastikowa Steve 70", "Steve /kaucja daj szklana Steve 1",
            "Steve /kaucja", "click Steve 54 shift");
        // The deposit slot is full, so the remaining 6 are refused with a sound.
        String out = run("click Steve 55 shift");
        assertTrue(out.contains("sound minecraft:entity.villager.no"), out);
        // The glass bottle is a different kind, so it cannot join the plastic stack in slot 20.
        out = run("click Steve 56 shift", "view Steve", "inv Steve");
        assertTrue(out.contains("Slot depozytu jest zajęty inną butelką!"), out);
        assertTrue(out.contains("slot 20: 64x GLASS_BOTTLE \"Butelka plastikowa\""), out);
        assertTrue(out.contains("slot 1: 6x GLASS_BOTTLE \"Butelka plastikowa\""), out);
        assertTrue(out.contains("slot 2: 1x GLASS_BOTTLE \"Butelka szklana\""), out);
    }

    @Test
    void doubleDepositStartsOnTheFirstDepositAndDoublesTheNext() throws Exception {
        // At chance 1.0 the event starts on the first deposit but does not double it, which pays
        // 0.25. The second deposit, made while the event runs, pays 0.50. Combo is off so that no
        // bonus changes the numbers.
        start(calm("events.double-deposit.chance", 1.0, "combo.enabled", false));
        run("join Steve op");
        String out = run(deposit("plastikowa", 1));
        assertTrue(out.contains("DOUBLE DEPOSIT!"), out);
        assertTrue(out.contains(PAYOUT + "0.25 zł"), out);
        out = run(deposit("plastikowa", 1));
        assertTrue(out.contains(PAYOUT + "0.50 zł"), out);
        assertFalse(out.contains("DOUBLE DEPOSIT!"), out); // running already, not restarted
    }

    @Test
    void certainEventsAllFireOnOneDeposit() throws Exception {
        // required-bottles 2 makes a two-bottle deposit qualify for the eco combo.
        start(calm("events.crazy-machine.chance", 1.0, "events.golden-bottle.chance", 1.0,
            "events.eco-combo.required-bottles", 2, "combo.enabled", false));
        run("join Steve op");
        String out = run(deposit("plastikowa", 2)) + run("view Steve", "inv Steve");
        assertTrue(out.contains("BUTELKOMAT OSZALAŁ!"), out);
        assertFalse(out.contains(PAYOUT + "0.50 zł"), out); // the crazy bonus comes on top of 2 x 0.25
        assertTrue(out.contains("OTRZYMUJESZ ZŁOTĄ BUTELKĘ!"), out);
        assertTrue(out.contains("slot 0: 1x HONEY_BOTTLE \"Zlota butelka\""), out); // one per deposit
        assertTrue(out.contains(Utils.sc("zlote butelki: 1")), out);
        assertTrue(out.contains("EKO COMBO!"), out);
        assertTrue(out.contains("+0.50 zł bonus ekologiczny"), out); // the 2nd bottle: 2 x 0.25
    }

    @Test
    void withoutVaultThePayoutFailsAndTheBottlesStay() throws Exception {
        // With Vault off nothing is paid or counted. The bottle stays in slot 20 instead of being
        // taken.
        start(calm("vault.enabled", false));
        run("join Steve op");
        String out = run(deposit("plastikowa", 1)) + run("view Steve", "inv Steve");
        assertTrue(out.contains("Vault niedostepny - kwota niewyplacona"), out);
        assertFalse(out.contains(PAYOUT), out);
        assertTrue(out.contains("[view Steve] slot 20: 1x GLASS_BOTTLE \"Butelka plastikowa\""), out);
        assertTrue(out.contains(Utils.sc("oddane butelki: 0")), out);
        assertTrue(out.contains(Utils.sc("zarobiono: ") + "0.00 zł"), out);
        assertTrue(out.contains("balance: 0.00"), out);
    }

    @Test
    void menuButtonsOpenTheShopShowTheTopAndClose() throws Exception {
        start(calm());
        // Slot 10 is a filler whose click must not move the item, and slot 24 opens the shop.
        String out = run("join Steve", "Steve /kaucja", "click Steve 10", "click Steve 24", "view Steve", "inv Steve");
        assertTrue(out.contains(Utils.sc("mlekocode • sklep")), out);
        assertFalse(out.contains("[inv Steve] slot"), out); // the filler in slot 10 was not taken
        // Slot 15 prints the top list in chat and closes the menu.
        out = run("Steve /kaucja", "click Steve 15", "view Steve");
        assertTrue(out.contains(Utils.sc("top graczy")), out);
        assertTrue(out.contains("Steve has no menu open"), out);
        // Slot 49 only closes the menu.
        out = run("Steve /kaucja", "click Steve 49", "view Steve");
        assertTrue(out.contains("Steve has no menu open"), out);
    }
}
