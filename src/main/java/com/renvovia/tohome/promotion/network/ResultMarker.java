package com.renvovia.tohome.promotion.network;

/**
 * An empty interface with no methods that types can implement as a marker.
 */
public interface ResultMarker {

}
