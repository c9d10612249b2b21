package dvbt.app;

import com.esys.dvbt.australia.R;

// one transmitter's details: the database row of the "ID" argument, its distance and direction from "latitude", "longitude"
public class ChannelDetailFragment extends InfoFragment {
    @Override
    CharSequence text() {
        double latitude = getArguments().getDouble("latitude"), longitude = getArguments().getDouble("longitude");
        Transmitter t = TransmitterDatabase.find(getActivity(), getArguments().getString("ID"), latitude, longitude);
        double direction = bearing(latitude, longitude, t.getLatitude(), t.getLongitude());
        double compass = (direction - new GeomagneticHelper().getMagneticDeclination(latitude, longitude) + 360) % 360;
        return getString(R.string.channel_details, t.getLocationName(), t.getMux(), t.getChannel(), t.getFrequency(), t.getPolarisation(),
                t.getEirpKW(), t.getTransmitionType(), t.getTransmitionPattern(), t.getDistance(), direction, compass);
    }

    // initial great-circle bearing from A to B, degrees clockwise from true north
    static double bearing(double latA, double lonA, double latB, double lonB) {
        double a = Math.toRadians(latA), b = Math.toRadians(latB), dLon = Math.toRadians(lonB - lonA);
        double y = Math.sin(dLon) * Math.cos(b), x = Math.cos(a) * Math.sin(b) - Math.sin(a) * Math.cos(b) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
