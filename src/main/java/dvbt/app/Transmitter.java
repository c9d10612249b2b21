/*
 * Holds one transmitter's data from a database row, along with its distance from the user, and
 * orders transmitters by that distance. The constructor is the only writer of the private fields,
 * so an instance never changes after creation. Getters expose most fields, and toString prints all
 * of them.
 */
package dvbt.app;

public class Transmitter implements Comparable {
    // dane nadajnika
    private double distance,
            frequency,
            bandwidth,
            latitude,
            longitude,
            height,
            eirpKW;
    private String id,
            mux,
            channel,
            locationName,
            polarisation,
            transmitionType,
            transmitionPattern,
            muxId;

    /**
     * Arguments are stored as given, with no checks, so null strings stay null. The order mixes
     * doubles and strings and must be matched exactly, e.g. distance first and muxId last.
     */
    public Transmitter(double distance, String id, String mux, String channel, double frequency, double bandwidth, String locationName, double latitude, double longitude, double height,
                       String polarisation, String transmitionType, String transmitionPattern, double eirpKW, String muxId) {
        this.distance = distance;
        this.id = id;
        this.mux = mux;
        this.channel = channel;
        this.frequency = frequency;
        this.bandwidth = bandwidth;
        this.locationName = locationName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.height = height;
        this.polarisation = polarisation;
        this.transmitionType = transmitionType;
        this.transmitionPattern = transmitionPattern;
        this.eirpKW = eirpKW;
        this.muxId = muxId;
    }

    /**
     * Double.compare returns negative, zero or positive; it orders -0.0 before 0.0 and NaN after
     * every number, so sorting stays consistent.
     */
    public int compareByDistance(Transmitter nadajnik) {
        return Double.compare(this.distance, nadajnik.distance);
    }

    public String getChannel() {
        return channel;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Raw Comparable: the argument is cast to Transmitter, so comparing with any other type throws
     * ClassCastException. Sorting a list of transmitters puts the nearest first.
     */
    @Override
    public int compareTo(Object o) {
        return compareByDistance((Transmitter)o);
    }

    public double getEirpKW() {
        return eirpKW;
    }

    public double getFrequency() {
        return frequency;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMux() {
        return mux;
    }

    public String getMuxId() {
        return muxId;
    }

    public String getPolarisation() {
        return polarisation;
    }

    public String getTransmitionPattern() {
        return transmitionPattern;
    }

    public String getTransmitionType() {
        return transmitionType;
    }

    /**
     * Lists all fifteen fields, including bandwidth and height, which have no getter; muxId is
     * labelled muxID.
     */
    @Override
    public String toString() {
        return "Transmitter{" +
                "distance=" + distance +
                ", id='" + id + '\'' +
                ", mux='" + mux + '\'' +
                ", channel='" + channel + '\'' +
                ", frequency=" + frequency +
                ", bandwidth=" + bandwidth +
                ", locationName='" + locationName + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", height=" + height +
                ", polarisation='" + polarisation + '\'' +
                ", transmitionType='" + transmitionType + '\'' +
                ", transmitionPattern='" + transmitionPattern + '\'' +
                ", eirpKW=" + eirpKW +
                ", muxID='" + muxId + '\'' +
                '}';
    }
}
