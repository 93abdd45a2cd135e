// Stand-in for NeoForge's RegisterClientReloadListenersEvent (plain; only what this mod uses).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    /**
     * Listeners are only collected in this stub; nothing here runs them on a resource reload,
     * unlike NeoForge, which hands them to the client's resource manager.
     */
    public void registerReloadListener(PreparableReloadListener listener) { listeners.add(listener); }

    public List<PreparableReloadListener> getListeners() { return listeners; }
}
