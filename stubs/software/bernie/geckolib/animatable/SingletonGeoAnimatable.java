// Stand-in for GeckoLib's SingletonGeoAnimatable: one animatable object shared by many instances (an item).
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface SingletonGeoAnimatable extends GeoAnimatable {
}
