// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.util.Vector;

/** A dropped item; the stand-in has no physics, so its velocity is only kept. */
public class Item {

    private Vector velocity = new Vector(0, 0, 0);

    public void setVelocity(Vector velocity) { this.velocity = velocity; }
}
