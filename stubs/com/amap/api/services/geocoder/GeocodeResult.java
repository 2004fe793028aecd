// Stand-in for the AMap search SDK's GeocodeResult: the (forward) geocoding result type, which the
// listeners receive but this app never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
