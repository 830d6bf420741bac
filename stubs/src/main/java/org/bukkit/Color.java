/* Stand-in for the Bukkit API, not the real one: the firework colours, with their RGB values. */
package org.bukkit;

public enum Color {
    RED(0xFF0000), BLUE(0x0000FF), WHITE(0xFFFFFF), LIME(0x00FF00), YELLOW(0xFFFF00),
    ORANGE(0xFFA500), PURPLE(0x800080), FUCHSIA(0xFF00FF), AQUA(0x00FFFF), TEAL(0x008080);

    public final int rgb;

    Color(int rgb) {
        this.rgb = rgb;
    }
}
