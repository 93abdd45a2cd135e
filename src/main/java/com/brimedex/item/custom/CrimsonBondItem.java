/*
 * Sword that adds nothing to SwordItem; its behaviour comes entirely from the tier and properties
 * passed in.
 */
package com.brimedex.item.custom;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class CrimsonBondItem extends SwordItem {
    public CrimsonBondItem(Tier tier, Item.Properties properties) {
        super(tier, properties);
    }
}
