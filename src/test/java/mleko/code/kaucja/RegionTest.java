/*
 * Covers region selection and the /kaucja-region command. An op holding a stick sets POS1 and POS2
 * with hit and use lines, and create stores the sorted box in regions.yml, which is read back
 * after a restart. The spawner task drops bottles only inside stored regions. Other tests check
 * refusals, permission, help text and tab completion.
 */
package mleko.code.kaucja;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class RegionTest extends PluginTest {

    /**
     * Reads regions.yml straight from the data folder, so tests check what was actually persisted.
     */
    String regionsFile() throws Exception {
        return Files.readString(dataFile("regions.yml").toPath());
    }

    @Test
    void aStickSelectsPos1WithLeftAndPos2WithRightClick() throws Exception {
        start();
        run("join Steve op", "give Steve STICK");
        expect("hit Steve 1 60 2", "[Steve] MlekoCode » ✓ POS1 ustawiony: 1, 60, 2 (world)");
        // A trailing world name places the clicked block in that world; without one it lies in the
        // default world.
        expect("use Steve 5 70 -3 world_nether", "[Steve] MlekoCode » ✓ POS2 ustawiony: 5, 70, -3 (world_nether)");
    }

    @Test
    void onlyAnAdminHoldingAStickOnABlockSelects() throws Exception {
        start();
        run("join Steve op", "join Alex", "give Steve STICK", "give Alex STICK");
        // Every filter must pass. A use with no block, the non-op Alex, and Steve after switching
        // away from the stick all select nothing.
        assertFalse(run("use Steve").contains("POS"));
        assertFalse(run("hit Alex 1 60 2", "use Alex 1 60 2").contains("POS"));
        assertFalse(run("hold Steve 1", "hit Steve 1 60 2").contains("POS"));
    }

    @Test
    void regionsAreCreatedListedKeptAcrossRestartsAndDeleted() throws Exception {
        start();
        run("join Steve op", "give Steve STICK", "hit Steve 1 60 2", "use Steve 5 70 -3");
        String out = run("Steve /kaucja-region create park");
        assertTrue(out.contains("[Steve] MlekoCode » ✓ Region park utworzony!"), out);
        // The reply shows the sorted corners: clicks at 1,60,2 and 5,70,-3 become 1,60,-3 to
        // 5,70,2.
        assertTrue(out.contains("[Steve] MlekoCode »   world | 1,60,-3 → 5,70,2"), out);
        assertTrue(regionsFile().contains("park:"), regionsFile());
        // After the stop, the next start has to reload the region from regions.yml.
        run("stop");

        start();
        run("join Steve op");
        expect("Steve /kaucja-region list", "[Steve] • park (world | 1,60,-3 → 5,70,2)");
        expect("Steve /kaucja-region delete park", "[Steve] MlekoCode » ✓ Region park usunięty.");
        expect("Steve /kaucja-region list", "[Steve] Brak regionów");
        assertFalse(regionsFile().contains("park"), regionsFile());
    }

    @Test
    void createRefusesBadNamesTakenNamesAndBadSelections() throws Exception {
        start();
        run("join Steve op", "give Steve STICK");
        expect("Steve /kaucja-region create", "[Steve] MlekoCode » /kaucja-region create <nazwa_regionu>");
        // Names may use letters, digits, _ and -, up to 32 characters, so "a.b" and 33 x's both
        // fail.
        String badName = "[Steve] MlekoCode » ✘ Nazwa regionu: litery, cyfry, _ i - (max 32 znaki).";
        expect("Steve /kaucja-region create a.b", badName);
        expect("Steve /kaucja-region create " + "x".repeat(33), badName);
        // With no selection yet, create asks for POS1 first.
        expect("Steve /kaucja-region create park", "[Steve] MlekoCode » ✘ Najpierw zaznacz POS1");
        // Corners in different worlds are refused.
        run("hit Steve 5 70 2 world_nether", "use Steve 1 60 -3");
        expect("Steve /kaucja-region create park", "[Steve] MlekoCode » ✘ POS1 i POS2 muszą być w tym samym świecie.");

        // POS2 below POS1: the region still spans from the smaller to the larger corner.
        run("hit Steve 5 70 2", "use Steve 1 60 -3", "Steve /kaucja-region add park");
        String out = run("Steve /kaucja-region info park");
        assertTrue(out.contains("[Steve] Od: 1, 60, -3\n[Steve] Do: 5, 70, 2"), out);
        // The volume counts blocks inclusively: (5-1+1) x (70-60+1) x (2+3+1) = 5 x 11 x 6 = 330.
        assertTrue(out.contains("[Steve] Objętość: 330 bloków"), out);
        // Names are compared without case, so PARK clashes with the park made by add.
        expect("Steve /kaucja-region create PARK", "[Steve] MlekoCode » ✘ Region PARK już istnieje.");
    }

    @Test
    void otherSubcommandsAnswerAndNeedAnAdminPlayer() throws Exception {
        start();
        run("join Steve op", "join Alex");
        // A bare command prints the numbered help.
        expect("Steve /kaucja-region", "[Steve] 4. /kaucja-region create <nazwa>");
        expect("Steve /kaucja-region set1", "[Steve] MlekoCode » → " + Utils.sc("wez patyk") + " (STICK): LMB = POS1, RMB = POS2");
        expect("Steve /kaucja-region set2", "[Steve] MlekoCode » → " + Utils.sc("po zaznaczeniu POS1 i POS2"));
        expect("Steve /kaucja-region info nic", "[Steve] MlekoCode » ✘ Region nic nie istnieje.");
        expect("Steve /kaucja-region del nic", "[Steve] MlekoCode » ✘ Region nic nie istnieje.");
        // Alex lacks the admin permission, and the console is refused outright.
        expect("Alex /kaucja-region list", "[Alex] MlekoCode » ✘ Brak uprawnień.");
        expect("/kaucja-region list", "[console] MlekoCode » Ta komenda jest dostepna tylko dla graczy.");
    }

    @Test
    void tabCompletesSubcommandsAndRegionNames() throws Exception {
        start();
        run("join Steve op", "join Alex", "give Steve STICK", "hit Steve 0 0 0", "use Steve 1 1 1",
            "Steve /kaucja-region create park");
        expect("tab Steve /kaucja-region ", "[Steve] tab: create, list, delete, info, help");
        // The prefix match ignores case: "D" completes to delete.
        expect("tab Steve /kaucja-region D", "[Steve] tab: delete\n");
        expect("tab Steve /kaucja-region info p", "[Steve] tab: park\n");
        expect("tab Steve /kaucja-region create sp", "[Steve] tab: spawn\n");
        // A non-admin gets an empty completion list.
        expect("tab Alex /kaucja-region ", "[Alex] tab: \n");
        // A trailing space completes the next word.
        expect("tab Steve /kaucja-region delete ", "[Steve] tab: park\n");
        // create suggests region1 and spawn, followed by the names already taken.
        expect("tab Steve /kaucja-region create ", "[Steve] tab: region1, spawn, park\n");
    }

    @Test
    void theSpawnerDropsBottlesInsideEachRegion() throws Exception {
        start();
        run("join Steve op", "give Steve STICK", "hit Steve 3 65 7", "use Steve 3 65 7",
            "Steve /kaucja-region create a", "hit Steve -2 40 9 world_nether", "use Steve -2 40 9 world_nether",
            "Steve /kaucja-region create b");
        // 2% a region per run, a run every 20 ticks: 1000 runs miss with a chance of about 2e-9.
        String out = run("wait 20000");
        assertTrue(out.contains("[world] drop 1x "), out);
        assertTrue(out.contains("[world_nether] drop 1x "), out);
        // Each region is a single block, so every drop must sit at its centre: 3,65,7 gives 3.5
        // 65.5 7.5, and -2,40,9 gives -1.5 40.5 9.5.
        assertTrue(out.lines().filter(l -> l.contains("] drop "))
            .allMatch(l -> l.endsWith(" at 3.5 65.5 7.5") || l.endsWith(" at -1.5 40.5 9.5")), out);
    }
}
