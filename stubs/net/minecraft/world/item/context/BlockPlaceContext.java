// Stand-in for Minecraft's BlockPlaceContext (plain; only what this mod uses): the placed block goes
// in front of the clicked face, or into the clicked position when that is air.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getPlayer(), context.getHand(), new net.minecraft.world.phys.BlockHitResult(
                net.minecraft.world.phys.Vec3.atCenterOf(context.getClickedPos()), context.getClickedFace(), context.getClickedPos(), false));
    }

    public BlockPlaceContext(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand,
                             net.minecraft.world.item.ItemStack stack, net.minecraft.world.phys.BlockHitResult hitResult) {
        super(player, hand, hitResult);
    }

    @Override
    public BlockPos getClickedPos() {
        BlockPos clicked = super.getClickedPos();
        // Minecraft also places into a clicked replaceable block, not only into air.
        return getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(getClickedFace());
    }
}
