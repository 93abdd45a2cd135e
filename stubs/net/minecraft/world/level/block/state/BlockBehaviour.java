// Stand-in for Minecraft's BlockBehaviour (plain; only what this mod uses): the overridable block hooks.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }

    protected BlockState mirror(BlockState state, Mirror mirror) { return state; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;

        public static Properties of() { return new Properties(); }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties strength(float strength) { return strength(strength, strength); }

        public Properties noCollission() {
            this.hasCollision = false;
            return this;
        }

        public Properties noOcclusion() { return this; }

        public Properties noLootTable() { return this; }

        public float destroyTime() { return destroyTime; }
    }
}
