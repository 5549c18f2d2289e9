/*
 * Runs the player-facing side of the bottle deposit machine, its shop and the special shop items.
 * Inventory clicks are routed by the holder of the open top inventory. ShopGUI clicks become
 * purchases through the Vault manager. KaucjaGUI clicks are limited to placing recognised bottles
 * into one deposit slot and pressing buttons, and submit turns that slot's stack into a per-bottle
 * payout and PlayerData stats. Drag and close handlers keep the deposit slot consistent, while
 * consume and right-click handlers turn water bottles and special items into effects, timed boosts
 * and item changes.
 */
package mleko.code.kaucja;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Holds no state besides the plugin reference, so every decision is taken from the open
 * inventory's holder and from the managers reached through the plugin.
 */
public class KaucjaListener implements Listener {

    private final MlekoCodeKaucja plugin;

    public KaucjaListener(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
    }

    // -----------------------------------------------------------------------
    // InventoryClick
    // -----------------------------------------------------------------------

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The top inventory's holder decides which GUI owns the click. The shop is tested first
        // and returns, so shop clicks never reach the deposit logic below.
        Inventory top = event.getView().getTopInventory();

        if (top.getHolder() instanceof ShopGUI shopGui) {
            handleShopClick(event, shopGui);
            return;
        }

        if (!(top.getHolder() instanceof KaucjaGUI gui)) return;
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The clicked inventory is null when the click lands outside the window, which is why each
        // comparison below checks for null first.
        Inventory clicked = event.getClickedInventory();

        // Shift-click z dolnego panelu gracza -> przenosimy butelke do slotu
        // depozytu GUI zamiast domyslnego zachowania Minecrafta.
        if (clicked != null && clicked.equals(event.getView().getBottomInventory())) {
            // A plain click in the player's own inventory is left to the game. A shift-click is
            // cancelled so the game cannot move the stack into a button slot, and it is then
            // applied by hand to the deposit slot only.
            if (event.isShiftClick()) {
                event.setCancelled(true);
                ItemStack bottle = event.getCurrentItem();
                if (bottle == null || bottle.getType().isAir())
                    return;
                // A null from identify means the item is not one of the plugin's bottles, so
                // nothing moves.
                if (plugin.getBottleManager().identify(bottle) == null) {
                    errorSound(player);
                    plugin.getMessageManager().sendPrefixed(player, "&c\u2718 To nie jest butelka MlekoCode-Kaucja!");
                    return;
                }
                ItemStack deposit = top.getItem(KaucjaGUI.DEPOSIT_SLOT);
                if (deposit == null || deposit.getType().isAir()) {
                    // Slot pusty -> wstawiamy kopie tego samego przedmiotu i
                    // wyczerpujemy ze slota gracza.
                    top.setItem(KaucjaGUI.DEPOSIT_SLOT, bottle.clone());
                    // The clone carries the whole stack into the GUI, and setting the clicked
                    // stack to zero empties the player's slot, so the bottles are moved rather
                    // than duplicated.
                    bottle.setAmount(0);
                } else if (deposit.isSimilar(bottle)) {
                    // Ta sama butelka juz czeka -> dokladamy do stosu az do
                    // max-stack-size, nadmiar zostaje u gracza.
                    int max = deposit.getMaxStackSize();
                    // With a stack limit of 16, 10 bottles waiting and 12 shift-clicked, canAdd is
                    // 6 and move is 6. The slot ends at 16 and the player keeps 6.
                    int canAdd = max - deposit.getAmount();
                    if (canAdd <= 0) {
                        errorSound(player);
                        return;
                    }
                    int move = Math.min(canAdd, bottle.getAmount());
                    deposit.setAmount(deposit.getAmount() + move);
                    bottle.setAmount(bottle.getAmount() - move);
                    // The grown stack is written back into the slot so the GUI shows the new
                    // amount.
                    top.setItem(KaucjaGUI.DEPOSIT_SLOT, deposit);
                } else {
                    errorSound(player);
                    plugin.getMessageManager().sendPrefixed(player,
                            "&c\u2718 Slot depozytu jest zaj\u0119ty inn\u0105 butelk\u0105!");
                }
            }
            return;
        }

        // Only clicks inside the GUI itself go on to slot handling.
        if (clicked == null || !clicked.equals(top))
            return;

        int slot = event.getSlot();

        // Deposit slot clicks are not cancelled here; handleDepositSlotClick decides whether to
        // block them, so normal placing and taking still work.
        if (slot == KaucjaGUI.DEPOSIT_SLOT) {
            handleDepositSlotClick(event, player);
            return;
        }

        // Every other GUI slot is a button or filler, so the click is cancelled before its action
        // runs and no item can be taken from it.
        event.setCancelled(true);

        if (slot == KaucjaGUI.SUBMIT_SLOT) {
            handleSubmit(gui, player);
        } else if (slot == KaucjaGUI.SHOP_SLOT) {
            plugin.getKaucjaCommand().openShop(player);
        } else if (slot == KaucjaGUI.TOP_SLOT) {
            // Sends the ranking sorted by total earned, then closes the GUI so the chat output can
            // be seen.
            plugin.getKaucjaCommand().sendTop(player, TopManager.SortBy.EARNED);
            player.closeInventory();
        } else if (slot == KaucjaGUI.CLOSE_SLOT) {
            player.closeInventory();
        }
    }

    // -----------------------------------------------------------------------
    // Zakupy ze sklepu
    // -----------------------------------------------------------------------

    private void handleShopClick(InventoryClickEvent event, ShopGUI shopGui) {
        // Cancelled before any check, so no shop item can be moved even when the clicker is not a
        // Player or the click is in the player's own inventory.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player))
            return;

        Inventory clicked = event.getClickedInventory();
        if (clicked == null || !clicked.equals(event.getView().getTopInventory()))
            return;

        int slot = event.getSlot();

        if (slot == ShopGUI.CLOSE_SLOT) {
            player.closeInventory();
            return;
        }
        if (slot == ShopGUI.BACK_SLOT) {
            // The back button opens a freshly built KaucjaGUI for this player instead of reusing
            // an earlier instance.
            KaucjaGUI gui = new KaucjaGUI(plugin, player);
            player.openInventory(gui.getInventory());
            return;
        }

        // Maps a slot index to the item sold there; slots without an entry give null.
        ShopManager.ShopItem item = shopGui.getSlotItems().get(slot);
        if (item == null)
            return; // kliknieto wypelniacz - nic

        handlePurchase(player, item, shopGui);
    }

    private void handlePurchase(Player player, ShopManager.ShopItem item, ShopGUI shopGui) {
        // The balance check gives a clear message for an ordinary shortfall, and the withdraw
        // result below still has to be true before anything is handed out.
        double balance = plugin.getVaultManager().getBalance(player);
        if (balance < item.price()) {
            errorSound(player);
            plugin.getMessageManager().sendPrefixed(player,
                    "&c\u2718 " + Utils.sc("nie stac cie na to") + "! (&f" + Utils.money(item.price()) + " z\u0142&c) &7| "
                            + Utils.sc("masz") + ": &f" + Utils.money(balance) + " z\u0142");
            return;
        }

        boolean paid = plugin.getVaultManager().withdraw(player, item.price());
        if (!paid) {
            errorSound(player);
            plugin.getMessageManager().sendPrefixed(player, "&c\u2718 " + Utils.sc("transakcja nie powiodla sie") + ".");
            return;
        }

        // The item is given only after the money was taken. It is built with the shop manager's
        // special key, and the consume and interact handlers query that same manager's
        // identifySpecial.
        giveOrDrop(player, item.plain(plugin.getShopManager().getSpecialKey()));

        player.playSound(player.getLocation(),
                plugin.getConfigManager().soundKey("success", "minecraft:entity.player.levelup"), 1.0f, 1.0f);
        // The balance is read again after the withdrawal, so both the refreshed GUI display and
        // the message show the amount actually left.
        double remaining = plugin.getVaultManager().getBalance(player);
        shopGui.refreshBalance();
        plugin.getMessageManager().sendPrefixed(player,
                "&a\u2713 " + Utils.sc("kupiono") + " &b" + item.name()
                        + " &f" + Utils.sc("za") + " &a" + Utils.money(item.price()) + " z\u0142 &7| "
                        + Utils.sc("zostalo") + ": &a" + Utils.money(remaining) + " z\u0142");
    }

    // -----------------------------------------------------------------------
    // Depozyt / blokady slotu
    // -----------------------------------------------------------------------

    /**
     * Slot depozytowy: przy wkladaniu akceptujemy tylko przedmioty rozpoznane
     * przez {@link BottleManager} jako butelki MlekoCode-Kaucja.
     * Wszystko inne jest blokowane z komunikatem.
     */
    private void handleDepositSlotClick(InventoryClickEvent event, Player player) {
        ItemStack cursor = event.getCursor();
        ClickType click = event.getClick();

        // Only a left, right or swap-offhand click with a non-air cursor counts as placing. Any
        // other click type, and any click with an empty cursor, is allowed through.
        boolean placingItem = cursor != null
                && cursor.getType() != Material.AIR
                && (click == ClickType.LEFT || click == ClickType.RIGHT || click == ClickType.SWAP_OFFHAND);

        // A recognised bottle is left uncancelled, so the game places it normally.
        if (placingItem && plugin.getBottleManager().identify(cursor) == null) {
            event.setCancelled(true);
            errorSound(player);
            plugin.getMessageManager().sendPrefixed(player, "&c\u2718 To nie jest butelka MlekoCode-Kaucja!");
        }
        // Wyciaganie przedmiotow i pozostale klikniecia: nie blokujemy.
        // Walidacja nastepuje tez przy drag ponizej i przy submit.
    }

    /**
     * Drag-and-drop (rozmazywanie kursorem na wiele slotow) omijalby obsluge
     * klikniec wyzej i mogloby wepchnac niewlasciwy przedmiot (np. kamien)
     * do slotu depozytowego - wiec wylapujemy to tutaj takze.
     */
    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        Inventory top = event.getView().getTopInventory();

        // Every drag over the shop is cancelled, whatever slots it covers.
        if (top.getHolder() instanceof ShopGUI) {
            event.setCancelled(true);
            return;
        }

        if (!(top.getHolder() instanceof KaucjaGUI))
            return;
        // Raw slots below the top inventory's size belong to the GUI and higher ones to the
        // player's inventory. With a 27-slot GUI, raw slot 30 is the player's and is allowed.
        int topSize = top.getSize();
        for (int rawSlot : event.getRawSlots()) {
            // Touching any GUI slot other than the deposit slot cancels the whole drag, not just
            // that slot.
            if (rawSlot < topSize && rawSlot != KaucjaGUI.DEPOSIT_SLOT) {
                event.setCancelled(true);
                return;
            }
        }

        // Drag na slot depozytu sam w sobie jest dozwolony (gracz moze
        // rozmazac butelki), ale niewlasciwa zawartosc kursora - zablokuj.
        if (event.getRawSlots().contains(KaucjaGUI.DEPOSIT_SLOT)
                && plugin.getBottleManager().identify(event.getOldCursor()) == null) {
            event.setCancelled(true);
        }
    }

    /**
     * Gdy GUI jest zamykane, zwracamy wszystko, co zostalo w slocie do gracza -
     * zeby nie zniknely.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof KaucjaGUI))
            return;
        if (!(event.getPlayer() instanceof Player player))
            return;

        // The slot is cleared before the stack is given, so the bottles leave the GUI exactly
        // once. Bottles already paid for are gone, because handleSubmit empties the slot before
        // payout.
        ItemStack leftover = event.getInventory().getItem(KaucjaGUI.DEPOSIT_SLOT);
        if (leftover != null && leftover.getType() != Material.AIR) {
            event.getInventory().setItem(KaucjaGUI.DEPOSIT_SLOT, null);
            giveOrDrop(player, leftover);
        }
    }

    // -----------------------------------------------------------------------
    // Specjalne przedmioty sklepu (magiczne-mleko / eliksir-kaucji / bilet-jackpota /
    // talizman-szczescia)
    // -----------------------------------------------------------------------

    @EventHandler
    public void onConsume(PlayerItemConsumeEvent event) {
        // Water bottles are tested first, and only while the config enables them. The return keeps
        // them from also being treated as special items.
        if (plugin.getConfigManager().waterBottleEnabled()
                && plugin.getWaterBottleManager().isWaterBottle(event.getItem())) {
            handleWaterBottleConsume(event);
            return;
        }

        // Returns the special item's id string, or null for any other item, in which case the
        // normal consume goes ahead.
        String special = plugin.getShopManager().identifySpecial(event.getItem());
        if (special == null)
            return;

        Player player = event.getPlayer();
        switch (special) {
            case "magiczne-mleko" -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 200, 1));
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 0));
                player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 0));
                player.playSound(player.getLocation(), "minecraft:entity.player.levelup", 1f, 1.4f);
                plugin.getMessageManager().sendPrefixed(player,
                        "&d\u2726 " + Utils.sc("czujesz magiczna moc mleka mlekocode") + "!");
            }
            case "eliksir-kaucji" -> {
                // 2 minuty (120s) podwojonej wartosci depozytu osobiscie
                plugin.getEventManager().grantPersonalDouble(player.getUniqueId(), 120);
                player.playSound(player.getLocation(), "minecraft:entity.player.levelup", 1f, 1.2f);
                plugin.getMessageManager().sendPrefixed(player,
                        "&b\ud83d\udcb0 " + Utils.sc("przez najblizsze 2 minuty twoja kaucja jest podwojona") + "!");
            }
            default -> {
                // Bilet jackpota i talizman sa aktywowane prawym kliknieciem
                // w onInteract, nie przez picie.
            }
        }
    }

    /**
     * Wypita butelka wody zostawia graczowi pusta butelke do recyklingu
     * (typ z konfiguracji) zamiast normalnego spozycia. Przejmujemy
     * PlayerItemConsumeEvent i anulujemy go, zeby zadziala tylko ta obsluga.
     */
    private void handleWaterBottleConsume(PlayerItemConsumeEvent event) {
        event.setCancelled(true);

        Player player = event.getPlayer();
        // The event tells which hand held the drink, so the matching hand is reduced below.
        EquipmentSlot hand = event.getHand();

        // Reczne zuzycie butelki wody z reki, w ktorej gracz ja trzyma
        // (glowna lub druga reka), bo event zostal anulowany.
        ItemStack inHand = hand == EquipmentSlot.OFF_HAND
                ? player.getInventory().getItemInOffHand()
                : player.getInventory().getItemInMainHand();
        // A single bottle clears the hand entirely, while a stack of 3 drops to 2.
        if (inHand.getAmount() <= 1) {
            if (hand == EquipmentSlot.OFF_HAND) {
                player.getInventory().setItemInOffHand(null);
            } else {
                player.getInventory().setItemInMainHand(null);
            }
        } else {
            inHand.setAmount(inHand.getAmount() - 1);
        }

        // The config names which bottle type a drunk water bottle turns into. If create returns
        // null, nothing is given, but the water bottle has already been taken.
        String yields = plugin.getConfigManager().waterBottleYields();
        ItemStack empty = plugin.getBottleManager().create(yields, 1);
        if (empty != null)
            giveOrDrop(player, empty);

        player.playSound(player.getLocation(), "minecraft:entity.generic.drink", 1f, 1f);
    }

    /**
     * Bilet jackpota i Talizman Szczescia to przedmioty aktywowane PRAWYM
     * KLIKNIECIEM (nie picie) - w przeciwienstwie do reszty sklepowych przedmiotow.
     * Zuzywamy 1 sztuke po aktywacji.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // The event fires once per hand, so only the main hand is handled. This matches the
        // removal below, which always edits the main hand.
        if (event.getHand() != EquipmentSlot.HAND)
            return;
        // Left clicks and physical actions never activate an item.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        ItemStack item = event.getItem();
        String special = plugin.getShopManager().identifySpecial(item);
        if (special == null)
            return;

        Player player = event.getPlayer();
        // The switch yields whether an item was used. Other special ids, such as the drinkable
        // ones, yield false, so the event is left alone and drinking still works.
        boolean consumed = switch (special) {
            case "bilet-jackpota" -> {
                plugin.getEventManager().grantGuaranteedJackpot(player.getUniqueId());
                plugin.getMessageManager().sendPrefixed(player,
                        "&d\ud83c\udfab " + Utils.sc("twoj nastepny depozyt to gwarantowany jackpot") + "!");
                player.playSound(player.getLocation(), "minecraft:ui.toast.challenge_complete", 1f, 1f);
                yield true;
            }
            case "talizman-szczescia" -> {
                // 5 minut (300s)
                plugin.getEventManager().grantLuckBoost(player.getUniqueId(), 300);
                plugin.getMessageManager().sendPrefixed(player,
                        "&6\ud83c\udf40 " + Utils.sc("szczescie sprzyja ci przez 5 minut") + "!");
                player.playSound(player.getLocation(), "minecraft:entity.player.levelup", 1f, 1.6f);
                yield true;
            }
            default -> false;
        };

        if (consumed) {
            // Cancelling stops the held item's normal right-click use. One item is then removed: a
            // last item clears the main hand, and a larger stack drops by one.
            event.setCancelled(true);
            if (item.getAmount() <= 1) {
                player.getInventory().setItemInMainHand(null);
            } else {
                item.setAmount(item.getAmount() - 1);
            }
        }
    }

    // -----------------------------------------------------------------------
    // ZLOZ
    // -----------------------------------------------------------------------

    private void handleSubmit(KaucjaGUI gui, Player player) {
        Inventory inv = gui.getInventory();
        ItemStack deposit = inv.getItem(KaucjaGUI.DEPOSIT_SLOT);
        // The type is resolved up front so the error message covers both an empty slot and a slot
        // holding an unrecognised item.
        String type = plugin.getBottleManager().identify(deposit);
        if (deposit == null || type == null) {
            errorSound(player);
            plugin.getMessageManager().sendPrefixed(player, "&c\u2718 Najpierw wrzuc butelke do butelkomatu!");
            return;
        }

        BottleManager.BottleDefinition def = plugin.getBottleManager().get(type);
        // The whole stack is processed in a single submit, one payout step per bottle.
        int amount = deposit.getAmount();

        // The slot is emptied before payout, so the close handler cannot hand back bottles that
        // were already paid for, and a second submit click finds nothing to deposit. A failed
        // payout puts them back.
        inv.setItem(KaucjaGUI.DEPOSIT_SLOT, null);

        // After a failed payout the same stack is put back, so the player can retry or take it out
        // by closing. The stats view is redrawn in both cases.
        if (!processDeposit(player, def, amount))
            inv.setItem(KaucjaGUI.DEPOSIT_SLOT, deposit);
        gui.refreshStats(inv);
    }

    /**
     * Przelicza kaucje z uwzglednieniem typu butelki, combo i aktywnych
     * eventow. Sumacyjna - obsluguje pelny stack na raz. Returns false when Vault does not take
     * the payout; nothing is then counted in the player's stats.
     */
    private boolean processDeposit(Player player, BottleManager.BottleDefinition def, int amount) {
        UUID uuid = player.getUniqueId();
        PlayerData data = plugin.getSaveManager().get(uuid);
        ComboManager combo = plugin.getComboManager();
        EventManager events = plugin.getEventManager();

        // Everything is gathered per bottle first, because PlayerData is only changed once the
        // Vault payout succeeds.
        double totalPayout = 0;
        int lastCombo = 0;
        // Insertion-ordered sets drop repeats, so each combo milestone and event message is shown
        // once, in the order it was first reached.
        Set<Integer> comboMilestonesHit = new LinkedHashSet<>();
        Set<String> eventMessages = new LinkedHashSet<>();
        boolean goldenAwarded = false;
        boolean jackpotHit = false;
        int jackpots = 0;
        int bestCombo = 0;

        for (int i = 0; i < amount; i++) {
            // Osobisty eliksir kaucji liczy sie obok globalnego podwojenia
            // z EventManager - kazdy bazowy depozyt mnozy sie max x2.
            boolean doubled = events.isDoubleDepositActive() || events.isPersonalDoubleActive(uuid);
            // Each bottle's base is the type's value, doubled when either boost is on. A value of
            // 0.50 gives 1.00.
            double base = def.value() * (doubled ? 2 : 1);

            // The combo counter advances once per bottle, so a stack of 10 moves it ten steps.
            // lastCombo is the count after this bottle.
            lastCombo = combo.registerDeposit(uuid);
            double comboBonus = combo.bonusFor(lastCombo);
            if (comboBonus > 0)
                comboMilestonesHit.add(lastCombo);

            // Event rolls are made on the already doubled base, once per bottle.
            EventManager.EventResult result = events.rollForDeposit(uuid, base);
            eventMessages.addAll(result.messages);
            if (result.goldenBottle)
                goldenAwarded = true;
            if (result.jackpot) {
                jackpotHit = true;
                jackpots++;
            }

            // With a base of 1.00, a combo bonus of 0.50 and an event bonus of 0, this bottle adds
            // 1.50.
            double bottlePayout = base + comboBonus + result.bonus;
            totalPayout += bottlePayout;
            // Only the highest combo of this submit is stored, through updateCombo below.
            bestCombo = Math.max(bestCombo, lastCombo);
        }

        // The stats count the bottles only once Vault has taken the payout.
        if (!plugin.getVaultManager().deposit(player, totalPayout)) {
            errorSound(player);
            plugin.getMessageManager().sendPrefixed(player, "&c\u2718 Vault niedostepny - kwota niewyplacona, butelki zostaja w butelkomacie.");
            return false;
        }
        data.addEarned(totalPayout);
        // Bottles and jackpots are counted one by one, matching the number of loop iterations.
        for (int i = 0; i < amount; i++)
            data.addBottle();
        for (int i = 0; i < jackpots; i++)
            data.addJackpot();
        data.updateCombo(bestCombo);
        data.markDeposit();

        // At most one golden bottle is given per submit, however many rolls set the flag.
        // Jackpots, by contrast, are counted for every hit.
        if (goldenAwarded) {
            data.addGoldenBottle();
            ItemStack golden = plugin.getBottleManager().create("zlota", 1);
            if (golden != null)
                giveOrDrop(player, golden);
        }
        if (!eventMessages.isEmpty()) {
            // An event is counted once per submit when any roll produced a message, not once per
            // message.
            data.addEvent();
        }

        // Dzwiek: jackpot > zwykly sukces
        String soundKey = jackpotHit
                ? plugin.getConfigManager().soundKey("jackpot", "minecraft:ui.toast.challenge_complete")
                : plugin.getConfigManager().soundKey("success", "minecraft:entity.player.levelup");
        player.playSound(player.getLocation(), soundKey, 1.0f, 1.0f);

        // --- Wiadomosci ---
        plugin.getMessageManager().sendPrefixed(player,
                "&a\u2713 \u1d0f\u1d05\u1d05\u1d00N\u1d0f &b" + amount + "x &f" + def.name());
        plugin.getMessageManager().sendPrefixed(player,
                "&f\ud83d\udcb0 \u1d21\u028f\u1d18\u0141\u1d00\u1d1b\u1d00: &a" + Utils.money(totalPayout) + " z\u0142");

        for (int milestone : comboMilestonesHit) {
            plugin.getMessageManager().sendPrefixed(player,
                    "&6\ud83d\udd25 COMBO x" + milestone + "! &f+" + Utils.money(combo.bonusFor(milestone)) + " z\u0142 BONUS");
        }
        for (String line : eventMessages) {
            plugin.getMessageManager().sendPrefixed(player, line);
        }
        return true;
    }

    /**
     * addItem returns whatever did not fit, keyed by argument index. Each leftover stack is
     * dropped at the player's location, so full inventories lose nothing.
     */
    private void giveOrDrop(Player player, ItemStack item) {
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item);
        leftover.values()
                .forEach(remaining -> player.getWorld().dropItemNaturally(player.getLocation(), remaining));
    }

    private void errorSound(Player player) {
        // The sound comes from the config's error key, with the villager refusal sound as the
        // fallback.
        player.playSound(player.getLocation(),
                plugin.getConfigManager().soundKey("error", "minecraft:entity.villager.no"), 1.0f, 1.0f);
    }
}
