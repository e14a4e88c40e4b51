// Stand-in for PokeRider's FlightData: whether a mount is flying or taking off.
package com.pokerider.capability;

public class FlightData {
    public boolean flying;
    public boolean takeoff;
}
