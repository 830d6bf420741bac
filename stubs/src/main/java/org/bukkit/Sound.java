/* Stand-in for the Bukkit API, not the real one: the sounds that the plugin plays. */
package org.bukkit;

public enum Sound {
    UI_TOAST_CHALLENGE_COMPLETE
}
