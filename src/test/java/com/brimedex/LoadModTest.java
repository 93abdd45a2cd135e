/*
 * In one test, checks that starting the mod through the host registered everything it should. It
 * covers the counts of entries per registry, the network payload, a damage type and the shipped
 * generated recipe. It also checks the default quiver content, the starting attributes of the four
 * skeleton kinds, the two projectile types, the dist lists of two event subscribers, and the
 * defaults written to the config file.
 */
package com.brimedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.brimedex.attribute.ModAttributes;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonArcherEntity;
import com.brimedex.entity.SkeletonKingEntity;
import com.brimedex.entity.SkeletonWarlockEntity;
import com.brimedex.entity.SkeletonWarriorEntity;
import com.brimedex.entity.projectile.CustomArrowEntity;
import com.brimedex.entity.projectile.RuneEntity;
import com.brimedex.event.ModEventBusEvents;
import com.brimedex.example.ExampleHost;
import com.brimedex.item.ModDataComponents;
import com.brimedex.item.component.QuiverContent;
import com.brimedex.network.ChallengeDataPacket;
import com.brimedex.network.ClientPayloadHandler;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

class LoadModTest extends HostTest {
    @Test
    void startBindsEveryRegisterAndTheEntitiesCanBeCreated() throws Exception {

        // Each count must change whenever a registration of that kind is added or removed.
        assertEquals(13, ExampleHost.countOwn(BuiltInRegistries.BLOCK));
        assertEquals(8, ExampleHost.countOwn(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(29, ExampleHost.countOwn(BuiltInRegistries.ITEM));
        assertEquals(6, ExampleHost.countOwn(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(1, ExampleHost.countOwn(BuiltInRegistries.MOB_EFFECT));
        assertEquals(5, ExampleHost.countOwn(BuiltInRegistries.ATTRIBUTE));
        assertEquals(1, ExampleHost.countOwn(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(1, ExampleHost.countOwn(BuiltInRegistries.MENU));
        assertEquals(1, ExampleHost.countOwn(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(1, ExampleHost.countOwn(BuiltInRegistries.STRUCTURE_TYPE));
        assertEquals(1, ExampleHost.countOwn(BuiltInRegistries.STRUCTURE_PIECE));
        assertTrue(NetworkRegistry.isRegistered(ChallengeDataPacket.TYPE));
        assertTrue(host.server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolder(ModCreativeTabs.CRIMSON_BOND_SELF.getId()).isPresent());
        // The recipe is produced by data generation, so this fails if the generated resources are
        // not on the classpath.
        assertNotNull(RemainsCaveMod.class.getResource("/data/brimedex/recipe/tomb_quiver.json"), "the generated recipe ships");

        ItemStack quiver = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("brimedex:tomb_quiver")));
        QuiverContent content = quiver.get(ModDataComponents.QUIVER_CONTENT.get());
        // A freshly made quiver already carries the component, with MAX_SLOTS empty stacks.
        assertEquals(QuiverContent.MAX_SLOTS, content.arrows().size());
        assertTrue(content.arrows().stream().allMatch(ItemStack::isEmpty));

        List<LivingEntity> skeletons = List.of(ModEntities.SKELETON_WARRIOR.get().create(host.level), ModEntities.SKELETON_ARCHER.get().create(host.level),
                ModEntities.SKELETON_WARLOCK.get().create(host.level), ModEntities.SKELETON_KING.get().create(host.level));
        assertInstanceOf(SkeletonWarriorEntity.class, skeletons.get(0));
        assertInstanceOf(SkeletonArcherEntity.class, skeletons.get(1));
        assertInstanceOf(SkeletonWarlockEntity.class, skeletons.get(2));
        assertInstanceOf(SkeletonKingEntity.class, skeletons.get(3));
        // Both arrays follow the list order above: warrior, archer, warlock, king.
        double[] maxHealth = {30.0, 30.0, 30.0, 200.0};
        double[] smiteResistance = {0.55, 0.55, 0.55, 0.80};
        for (int i = 0; i < skeletons.size(); i++) {
            assertEquals(maxHealth[i], skeletons.get(i).getAttributeValue(Attributes.MAX_HEALTH));
            // Health equals max health, so a newly created skeleton starts at full health.
            assertEquals(maxHealth[i], skeletons.get(i).getHealth());
            // Compared with a tolerance because attribute values are doubles.
            assertEquals(smiteResistance[i], skeletons.get(i).getAttributeValue(ModAttributes.SMITE_RESISTANCE), 1e-9);
        }
        assertInstanceOf(RuneEntity.class, ModEntities.RUNE.get().create(host.level));
        assertInstanceOf(CustomArrowEntity.class, ModEntities.TOMB_ARROW.get().create(host.level));

        // The start here is a client's; a dedicated server loads only the subscribers that list it.
        for (Class<?> common : List.of(ModEventBusEvents.class, ClientPayloadHandler.class)) {
            // A class missing the annotation would make getAnnotation return null and fail the
            // test with an exception.
            assertTrue(List.of(common.getAnnotation(EventBusSubscriber.class).value()).contains(Dist.DEDICATED_SERVER), common.getName());
        }

        String config = Files.readString(host.configFile);
        // The king's default max health of 200 checked above matches the value written to the
        // file.
        assertTrue(config.contains("maxHealth = 200.0") && config.contains("enrageThreshold = 0.5"), config);
    }
}
