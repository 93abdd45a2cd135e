// Stand-in for GeckoLib's raw Model (plain; only what this mod uses): the parsed model file.
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.JsonObject;

public record Model(JsonObject json) {
}
