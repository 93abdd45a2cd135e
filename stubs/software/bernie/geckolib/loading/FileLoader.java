// Stand-in for GeckoLib's FileLoader (plain; only what this mod uses): reads a model file's JSON.
package software.bernie.geckolib.loading;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import software.bernie.geckolib.loading.json.raw.Model;

public final class FileLoader {
    public static Model loadModelFile(ResourceLocation location, ResourceManager manager) {
        try (Reader reader = new InputStreamReader(manager.open(location))) {
            return new Model(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
