// Stand-in for PokeRider's FlightDataProvider: the capability handle of a mount's FlightData.
package com.pokerider.capability;

import net.minecraftforge.common.capabilities.Capability;

public class FlightDataProvider {
    public static final Capability<FlightData> CAPABILITY = new Capability<>("pokerider:flight_data");
}
