// Stand-in for NeoForge's Dist (plain; only what this mod uses).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
