// Stand-in for GeckoLib's GeoArmorRenderer (plain; only what this mod uses).
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel<net.minecraft.world.entity.LivingEntity> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected T animatable;
    protected ItemStack currentStack;
    protected EquipmentSlot currentSlot;
    protected GeoBone head;
    protected GeoBone body;
    protected GeoBone rightArm;
    protected GeoBone leftArm;

    public GeoArmorRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public T getAnimatable() { return animatable; }

    @SuppressWarnings("unchecked")
    public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> baseModel, MultiBufferSource bufferSource,
                              float partialTick, float limbSwing, float limbSwingAmount, float netHeadYaw, float headPitch) {
        this.animatable = (T) stack.getItem();
        this.currentStack = stack;
        this.currentSlot = slot;
        applyBoneVisibilityBySlot(slot);
    }

    /**
     * Hides all four bones and unhides none; GeckoLib then shows the bones for the slot, such as
     * the head for HEAD.
     */
    protected void applyBoneVisibilityBySlot(EquipmentSlot slot) {
        setAllBonesVisible(false);
    }

    public void setAllBonesVisible(boolean visible) {
        for (GeoBone bone : new GeoBone[]{head, body, rightArm, leftArm}) if (bone != null) bone.setHidden(!visible);
    }

    /**
     * Draws nothing here, unlike GeckoLib, which renders the armour model.
     */
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int colour) {
    }
}
