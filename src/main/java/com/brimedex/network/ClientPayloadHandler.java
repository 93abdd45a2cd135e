/*
 * Registers the challenge payload for server-to-client delivery and applies each received packet
 * to the client-side challenge state. Handling is queued with enqueueWork so it runs on the main
 * thread, not the network thread. A phase 3 packet clears the state, the first other packet
 * creates a new record, and later ones only retarget the existing record.
 */
package com.brimedex.network;

import com.brimedex.client.ClientChallengeData;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "brimedex")
public class ClientPayloadHandler {

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is created under the same "brimedex" namespace used by the payload id.
        final PayloadRegistrar registrar = event.registrar("brimedex");

        // Registered on both sides; playToClient lets this payload travel server to client only.
        registrar.playToClient(
                ChallengeDataPacket.TYPE,
                ChallengeDataPacket.CODEC,
                ClientPayloadHandler::handleChallengeData
        );
    }


    private static void handleChallengeData(final ChallengeDataPacket packet, final IPayloadContext context) {
        // Reading and writing ClientChallengeData happens inside the queued task, so it does not
        // race with code that reads it on the main thread.
        context.enqueueWork(() -> {
            // Phase 3 clears the client-side challenge data
            if (packet.phase() == 3) {
                ClientChallengeData.clear();
                return;
            }

            // Taken once so the null check and the update both act on the same record.
            ClientChallengeData.ChallengeData current = ClientChallengeData.current;

            if (current == null) {
                ClientChallengeData.update(new ClientChallengeData.ChallengeData(
                        packet.roomId(),
                        packet.challengeType(),
                        packet.wave(),
                        packet.monsterProgress(),
                        packet.timeProgress(),
                        packet.waveProgress(),
                        packet.phase()
                ));
            } else {
                // Only progress, wave and phase are retargeted here; the room id and challenge
                // type stay as set by the first packet until a phase 3 clear.
                current.updateTarget(
                        packet.monsterProgress(),
                        packet.timeProgress(),
                        packet.waveProgress(),
                        packet.wave(),
                        packet.phase()
                );
            }
        });
    }
}
