// Stand-in for NeoForge's OnDatapackSyncEvent (plain; only what this mod uses): datapacks are not
// synced to clients here.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
}
