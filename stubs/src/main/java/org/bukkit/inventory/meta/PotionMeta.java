// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {

    private PotionType basePotionType;

    public void setBasePotionType(PotionType type) { basePotionType = type; }

    @Override public PotionMeta clone() { return (PotionMeta) super.clone(); }

    @Override
    public boolean equals(Object o) { return super.equals(o) && basePotionType == ((PotionMeta) o).basePotionType; }

    @Override public int hashCode() { return Objects.hash(super.hashCode(), basePotionType); }
}
