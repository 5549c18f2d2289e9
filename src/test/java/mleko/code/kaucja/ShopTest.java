/*
 * Drives the /kaucja sklep shop menu through scripted player actions and searches the text that
 * run() returns. The four cases are a purchase that takes 50.00 zł and gives the item, a purchase
 * refused for lack of money, a menu that blocks every click except going back and closing, and a
 * shop switched off in the config. Each test calls start() before run(), and builds the expected
 * message text with Utils.sc so that it matches the output.
 */
package mleko.code.kaucja;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The shop menu. */
class ShopTest extends PluginTest {

    @Test
    void buyingTakesThePriceAndGivesTheItem() throws Exception {
        start();
        // Steve starts with 60.00 zł and buys the 50.00 zł item in shop slot 10, which leaves
        // 10.00 zł; the chat line and the balance item must both show that amount.
        String out = run("join Steve", "eco Steve 60", "Steve /kaucja sklep", "click Steve 10", "view Steve", "inv Steve");
        assertTrue(out.contains(Utils.sc("kupiono") + " Magiczne mleko " + Utils.sc("za") + " 50.00 zł | "
            + Utils.sc("zostalo") + ": 10.00 zł"), out);
        assertTrue(out.contains(Utils.sc("masz") + ": 10.00 zł"), out); // the balance item, redrawn
        // The bought potion lands in slot 0 because Steve's inventory starts empty.
        assertTrue(out.contains("[inv Steve] slot 0: 1x POTION \"Magiczne mleko\""), out);
        assertTrue(out.contains("balance: 10.00"), out);
    }

    @Test
    void tooLittleMoneyBuysNothing() throws Exception {
        start();
        // The item in shop slot 12 costs 250.00 zł, and 249.99 zł is one cent short of that, so
        // the purchase must fail and leave the balance unchanged.
        String out = run("join Steve", "eco Steve 249.99", "Steve /kaucja sklep", "click Steve 12", "inv Steve");
        assertTrue(out.contains(Utils.sc("nie stac cie na to") + "! (250.00 zł) | " + Utils.sc("masz") + ": 249.99 zł"), out);
        assertTrue(out.contains("sound minecraft:entity.villager.no"), out);
        assertTrue(out.contains("balance: 249.99"), out);
        // No PAPER line may appear in the inventory listing, which proves the slot-12 item was not
        // given.
        assertFalse(out.contains("PAPER"), out);
    }

    @Test
    void everyClickIsBlockedButBackAndClose() throws Exception {
        start();
        // Clicks on slot 54, both plain and shift-clicked, and on shop slots 0 and 10, must all
        // leave the two stones where they were and the cursor empty.
        String out = run("join Steve", "give Steve STONE 2", "Steve /kaucja sklep",
            "click Steve 54 shift", "click Steve 54", "click Steve 0", "click Steve 10", "inv Steve");
        assertTrue(out.contains("[inv Steve] slot 0: 2x STONE"), out);
        assertTrue(out.contains("cursor: empty"), out);
        // Slot 45 goes back, so the view must then show the main menu's title.
        out = run("click Steve 45", "view Steve");
        assertTrue(out.contains(Utils.sc("mlekocode • butelkomat")), out);
        // After the shop is reopened, slot 49 closes it, so no menu is left open.
        out = run("Steve /kaucja sklep", "click Steve 49", "view Steve");
        assertTrue(out.contains("Steve has no menu open"), out);
    }

    @Test
    void aDisabledShopDoesNotOpen() throws Exception {
        start("shop.enabled", false);
        String out = run("join Steve", "Steve /kaucja sklep", "view Steve");
        assertTrue(out.contains("Sklep jest obecnie wylaczony."), out);
        assertTrue(out.contains("Steve has no menu open"), out);
        // Slot 24 of the main /kaucja menu gives the same refusal, and the main menu's title is
        // still shown afterwards.
        out = run("Steve /kaucja", "click Steve 24", "view Steve");
        assertTrue(out.contains("Sklep jest obecnie wylaczony."), out);
        assertTrue(out.contains(Utils.sc("mlekocode • butelkomat")), out);
    }
}
