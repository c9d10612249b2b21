/*
 * Returns the magnetic declination in degrees at the given coordinates, at sea level and the
 * current time, from Android's GeomagneticField.
 */
package dvbt.app;

import android.hardware.GeomagneticField;

public class GeomagneticHelper {
  public double getMagneticDeclination(double latitude, double longitude){
      GeomagneticField geomagneticField = new GeomagneticField(
              (float)latitude, (float)longitude, 0, System.currentTimeMillis());
      return geomagneticField.getDeclination();
  }
}
