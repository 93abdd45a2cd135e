// Stand-in for NeoForge's NetworkRegistry (plain): the registered payloads; sending one to the client
// encodes it with its codec, decodes it and hands it to the client handler, whose work is queued on
// the client (Minecraft's task queue).
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                         IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Registration<>(codec, handler));
    }

    public static boolean isRegistered(CustomPacketPayload.Type<?> type) { return TO_CLIENT.containsKey(type.id()); }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void sendToClient(T payload, RegistryAccess registryAccess) {
        Registration<T> registration = (Registration<T>) TO_CLIENT.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the client");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(registryAccess);
        registration.codec.encode(buf, payload);
        T received = registration.codec.decode(buf);
        IPayloadContext context = task -> {
            Minecraft.getInstance().execute(task);
            // This future is already complete before the task runs, while NeoForge's completes
            // when the queued work does.
            return CompletableFuture.completedFuture(null);
        };
        registration.handler.handle(received, context);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
