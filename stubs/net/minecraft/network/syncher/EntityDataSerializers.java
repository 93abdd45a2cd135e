// Stand-in for Minecraft's EntityDataSerializers (plain; only what this mod uses).
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() { };
}
