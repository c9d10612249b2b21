/*
 * Lists the transmitters of the multiplexes whose ids arrive in the "IDs" argument, nearest first,
 * inside a dialog. onCreateView reads the arguments, wires the list and calls loadChannels.
 * loadChannels has scanDatabase read the raw database resource into matchingEntries, sorts those
 * rows by distance and then by frequency within runs of equal row[6], and rebuilds rows and
 * channelIds together. Tapping a row opens ChannelDetailFragment with that row's id and the same
 * coordinates, then closes the dialog.
 */
package dvbt.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.esys.dvbt.australia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelListFragment extends androidx.fragment.app.DialogFragment {
    ListView listView;
    ChannelAdapter adapter;


    /**
     * Semicolon-separated multiplex ids from the arguments; "a;b" gives selectedIds [a, b].
     */
    String ids = "";

    /**
     * Display rows for ChannelAdapter; rows and channelIds are filled in the same loop, so one
     * list position indexes both.
     */
    ArrayList rows = new ArrayList();
    ArrayList channelIds = new ArrayList();
    Double latitude;
    Double longitude;

    /**
     * Each entry is a String[15]: the distance in km as text at index 0, then the fourteen
     * database columns at indices 1 to 14.
     */
    List matchingEntries = new ArrayList();
    List selectedIds = new ArrayList(); // ID multiplexów przekazane w argumentach

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        listView = view.findViewById(R.id.listview);

        // The arguments must hold "IDs"; a missing latitude or longitude reads as 0.0.
        ids=getArguments().getString("IDs");
        latitude = getArguments().getDouble("latitude");
        longitude = getArguments().getDouble("longitude");

        String selIds[] = ids.split(";");
        for (int i=0; i<selIds.length; i++)
           selectedIds.add(selIds[i]);

        adapter = new ChannelAdapter(getActivity(), rows);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Otworz widok szczegółów nadajnika
                Fragment nextFragment = new ChannelDetailFragment();
                Bundle bundle = new Bundle();
                // This works because channelIds is rebuilt alongside rows, so position gives the
                // tapped row's first database column.
                bundle.putString("ID", (String) channelIds.get(position)); // przekazania id nadajnika
                bundle.putDouble("latitude", latitude);
                bundle.putDouble("longitude", longitude);
                nextFragment.setArguments(bundle);

                androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.flContent, nextFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                // The detail fragment replaces flContent in the parent manager, and the dialog is
                // dismissed after that transaction is committed.
                dismiss();
            }
        });

        listView.setAdapter(adapter);

        loadChannels(latitude, longitude);

        return view;
    }

    /**
     * Returns true on every path; the list is refreshed only when scanDatabase reports success.
     */
    Boolean loadChannels(double latitude, double longitude){
        matchingEntries.clear();
        channelIds.clear();
        if (scanDatabase(latitude, longitude)) {
            // sortowanie

            Collections.sort(matchingEntries, new Comparator<String[]>() {

                // Compares the distance text at index 0 parsed back to double, so 9.5 sorts before
                // 10.2 rather than in string order.
                public int compare(String[] u1, String[] u2) {
                    return Double.compare(Double.parseDouble(u1[0]), Double.parseDouble(u2[0]));
                }
            });

            String lastItem = "", prevItem = "";

            int index = 0, lastIndex = 0;
            for (String[] row :
                    (Iterable<String[]>) matchingEntries) {

                // znajdz grupe o identycznej odległości
                // sortuj ją wg kanału
                if (index == 0){
                    // The first row starts a run; lastIndex 0 lets the next equal row trigger the
                    // group sort.
                    lastItem = prevItem = row[6];
                    lastIndex = 0;
                }else{
                    prevItem = lastItem;
                    lastItem = row[6];
                    if (lastItem.equals(prevItem))
                        if (index > lastIndex) {
                            int in=0;
                            for (String[] ro :
                                    (Iterable<String[]>) matchingEntries) {
                                // Keeps the last position anywhere in the list whose row[6] equals
                                // the current value.
                                if (lastItem.equals(ro[6]))
                                    lastIndex = in;  // ostatni element
                                in++;
                            }

                            // A positive span means at least two rows; subList's end is exclusive,
                            // hence lastIndex + 1, and sorting the view reorders matchingEntries
                            // itself by the frequency at index 4.
                            if ((lastIndex - (index - 1))>0)
                                Collections.sort(matchingEntries.subList(index - 1, lastIndex + 1), new Comparator<String[]>() {

                                    public int compare(String[] u1, String[] u2) {
                                        return Double.compare(Double.parseDouble(u1[4]), Double.parseDouble(u2[4]));
                                    }
                                });
                        }
                }

                index++;
            }

            rows.clear();
            channelIds.clear();

            String cDistance = "";
            Boolean newDist;
            for (String row[]: (Iterable<String[]>)matchingEntries) {
                Double distance = Double.parseDouble(row[0]);
                // One decimal in the default locale, e.g. 12.34 becomes "12.3"; the heading text
                // is this plus row[6].
                String newCDistance = String.format("%.1f", distance);
                String text = newCDistance + " km: " + row[6];
                // newDist marks the first row under each new heading, so consecutive rows with the
                // same distance and row[6] share one heading.
                if (!cDistance.equals(text)) {
                    newDist = true;
                    cDistance = text;
                }else newDist = false;

                channelIds.add(row[1]);
                // Second line: columns 1 and 2 with the channel and MHz frequency; third line: the
                // EIRP in kW from row[13], with columns 11, 10 and 13.
                rows.add(new ChannelAdapter.ChannelRow(text, row[2] + ", k." + row[3] + " [" + row[4] + " MHz]", row[12] + ", " + row[13] + " kW, " + row[11] + ", " + row[14], newDist));
            }

            // Posts the toast and refresh to the main thread; the toast shows only when no row
            // matched.
            getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    if (channelIds.isEmpty()) {
                        Resources res = getResources();
                        Toast.makeText(getActivity(), res.getString(R.string.foundNothing), android.widget.Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                }});
        }
        return true;
    }


    // odległość po kole wielkim: stopnie -> mile morskie (60 na stopień) -> mile -> km
    static double distanceKm(double latA, double lonA, double latB, double lonB){
        // Spherical law of cosines gives the central angle in degrees; one degree works out to 60
        // × 1.1515 × 1.609344 ≈ 111.19 km.
        return Math.toDegrees(Math.acos(Math.sin(Math.toRadians(latA)) * Math.sin(Math.toRadians(latB)) + Math.cos(Math.toRadians(latA)) * Math.cos(Math.toRadians(latB)) * Math.cos(Math.toRadians(lonA - lonB)))) * 60.0 * 1.1515 * 1.609344;
    }


    Boolean scanDatabase(double latitude, double longitude){

        new Thread(new Runnable() {
            @Override
            public void run() {
        }
        }).start();

        // Columns 7 and 8 of each line are read as the transmitter's latitude and longitude;
        // column 0 is compared with the selected ids.
        InputStream is = getResources().openRawResource(R.raw.database);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        String line = "";
        matchingEntries.clear();
        channelIds.clear();

        // Try-with-resources closes the reader when reading ends or fails; an IOException is
        // printed and the rows collected so far are kept.
        try (reader) {
            String[] strs;
            while ((line = reader.readLine()) != null) {
                strs = line.split(";");
                double distance = distanceKm(latitude, longitude, Double.parseDouble(strs[7]), Double.parseDouble(strs[8]));
                double eirp = Double.parseDouble(strs[12]);
                // An id given twice in selectedIds adds the same line twice.
                for (int j=0; j<selectedIds.size(); j++) {
                    if (strs[0].equals(selectedIds.get(j))) { // jeśli id multiplexu z tablicy == wybrane id multiplexu
                        matchingEntries.add(new String[]{Double.toString(distance), strs[0], strs[1], strs[2], strs[3], strs[4], strs[5], strs[6], strs[7], strs[8], strs[9], strs[10], strs[11], strs[12], strs[13]});
                    }
                }
            }

        }catch (IOException e) {e.printStackTrace();}
        return true;
    }

}
