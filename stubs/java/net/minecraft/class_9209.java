// Stand-in for Minecraft's MapIdComponent (class_9209): comp_2315 is the map id.
package net.minecraft;

public record class_9209(int comp_2315) {
}
