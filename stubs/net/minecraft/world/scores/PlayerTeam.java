// Stand-in for Minecraft's PlayerTeam (plain; only what this mod uses).
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new HashSet<>();
    private boolean allowFriendlyFire = true;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public Set<String> getPlayers() { return players; }
    public void setAllowFriendlyFire(boolean allow) { this.allowFriendlyFire = allow; }
    public boolean isAllowFriendlyFire() { return allowFriendlyFire; }
}
