// Stand-in for Minecraft's ResourceManager (plain; only what this mod uses): resources read from the classpath.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Serves {@code <root>/<namespace>/<path>} from the classpath, root being "data" or "assets". */
    static ResourceManager fromClasspath(String root) {
        return id -> {
            InputStream in = ResourceManager.class.getResourceAsStream("/" + root + "/" + id.getNamespace() + "/" + id.getPath());
            if (in == null) throw new FileNotFoundException(id.toString());
            return in;
        };
    }

    InputStream open(ResourceLocation id) throws IOException;
}
