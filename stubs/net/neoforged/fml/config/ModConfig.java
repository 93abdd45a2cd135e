// Stand-in for NeoForge's ModConfig (plain; only what this mod uses).
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
