// Stand-in for Minecraft's TieredItem (plain; only what this mod uses).
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() { return tier; }

    @Override
    public boolean isValidRepairItem(ItemStack toRepair, ItemStack repair) { return tier.getRepairIngredient().test(repair); }
}
