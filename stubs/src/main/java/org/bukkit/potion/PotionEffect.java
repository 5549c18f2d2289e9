// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.potion;

/** The stand-in keeps effects for as long as the player is online; duration is in ticks. */
public record PotionEffect(PotionEffectType getType, int getDuration, int getAmplifier) {}
