package dvbt.app;

import android.content.Context;

import com.esys.dvbt.australia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

// reads res/raw/database, one transmitter a line, fields split by ';':
// id; mux; channel; frequency MHz; bandwidth MHz; site; mux id; latitude; longitude; height m; polarisation; type; EIRP kW; pattern
public class TransmitterDatabase {

    static List<String[]> rows(Context context) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.database)))) {
            String line;
            while ((line = reader.readLine()) != null) rows.add(line.split(";"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    // the ids, joined by ';', of the transmitters within maxKm of the position and with an EIRP of at least minKw
    public static String idsInRange(Context context, double latitude, double longitude, double maxKm, double minKw) {
        StringBuilder ids = new StringBuilder();
        for (String[] row : rows(context))
            if (distance(row, latitude, longitude) <= maxKm && Double.parseDouble(row[12]) >= minKw)
                ids.append(ids.length() > 0 ? ";" : "").append(row[0]);
        return ids.toString();
    }

    static Transmitter find(Context context, String id, double latitude, double longitude) {
        for (String[] r : rows(context))
            if (r[0].equals(id))
                return new Transmitter(distance(r, latitude, longitude), r[0], r[1], r[2], Double.parseDouble(r[3]), Double.parseDouble(r[4]), r[5],
                        Double.parseDouble(r[7]), Double.parseDouble(r[8]), Double.parseDouble(r[9]), r[10], r[11], r[13], Double.parseDouble(r[12]), r[6]);
        return null;
    }

    private static double distance(String[] row, double latitude, double longitude) {
        return ChannelListFragment.distanceKm(latitude, longitude, Double.parseDouble(row[7]), Double.parseDouble(row[8]));
    }
}
