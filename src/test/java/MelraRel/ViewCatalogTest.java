/*
 * Loads view catalogs by schema name: names match regardless of case, ShipStation yields 21 rows,
 * the v2 schema has its own list, and an unknown name gives no rows instead of failing.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ViewCatalogTest {
    @Test
    void loadGivesLegacyAndV2Rows() throws Exception {
        ViewCatalog legacy = ViewCatalog.load("ShipStation");
        assertEquals("CarrierPackages", legacy.getRows().get(0)[2]);
        assertEquals(21, legacy.getRows().size());
        assertEquals("CarrierOptions", ViewCatalog.load("shipstationv2").getRows().get(0)[2]);
        assertTrue(ViewCatalog.hasCatalog("ShipStationV2"));
        assertTrue(ViewCatalog.load("Other").getRows().isEmpty());
    }
}
