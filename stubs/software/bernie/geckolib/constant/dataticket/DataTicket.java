// Stand-in for GeckoLib's DataTicket (plain; only what this mod uses).
package software.bernie.geckolib.constant.dataticket;

public record DataTicket<D>(String id, Class<? extends D> objectType) {
}
