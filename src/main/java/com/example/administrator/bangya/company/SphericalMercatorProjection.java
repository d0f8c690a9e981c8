/*
 * Converts between latitude/longitude and flat x/y coordinates with the spherical Mercator
 * formulas, scaled to a square world mWorldWidth wide; toLatLng reverses toPoint.
 */
package com.example.administrator.bangya.company;

import com.baidu.mapapi.model.LatLng;

public class SphericalMercatorProjection
{
    final double mWorldWidth;


    public SphericalMercatorProjection(final double worldWidth)
    {
        mWorldWidth = worldWidth;
    }

    public com.example.administrator.bangya.company.Point toPoint(final LatLng latLng)
    {
        // Example: (0, 0) maps to (W/2, W/2) and longitude 180 maps to x = W; northern latitudes
        // give smaller y, and latitudes of ±90 make the logarithm infinite.
        final double x = latLng.longitude / 360 + .5;
        final double siny = Math.sin(Math.toRadians(latLng.latitude));
        final double y = 0.5 * Math.log((1 + siny) / (1 - siny))
                / -(2 * Math.PI) + .5;

        return new com.example.administrator.bangya.company.Point(x * mWorldWidth, y * mWorldWidth );
        }

        public LatLng toLatLng(Point point)
{
final double x = point.x / mWorldWidth - 0.5;
final double lng = x * 360;

final double y = .5 - (point.y / mWorldWidth);
final double lat = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;

        return new LatLng(lat, lng);
        }
        }
