/*
 * Looks up two sensor types and fills the sensors_status string with a yes or no for each.
 */
package dvbt.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.esys.dvbt.australia.R;

// shows whether this device has the sensors that a compass needs
public class SensorSettingsFragment extends InfoFragment {
    @Override
    CharSequence text() {
        SensorManager sensors = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        return getString(R.string.sensors_status, has(sensors, Sensor.TYPE_MAGNETIC_FIELD), has(sensors, Sensor.TYPE_ACCELEROMETER));
    }

    private String has(SensorManager sensors, int type) {
        // A null default sensor means the device has no sensor of that type.
        return getString(sensors.getDefaultSensor(type) != null ? R.string.yes : R.string.no);
    }
}
