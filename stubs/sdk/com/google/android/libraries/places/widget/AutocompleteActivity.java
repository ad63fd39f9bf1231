/*
 * Stand-in for the autocomplete screen of the Places SDK 2.x (com.google.android.libraries.places.widget):
 * Google's places service can't be reached here. The user picks one of the named places of the data file
 * res/raw/sdk_places.txt (one "name|address|latitude|longitude" a line); the picked place, with the
 * fields the intent asked for, is the RESULT_OK result. Back leaves it RESULT_CANCELED.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.quarovo.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteActivity extends Activity {

    private final List<Place> places = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_place_picker);
        List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        List<String> names = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.sdk_places), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split("\\|");
                if (parts.length != 4) {
                    continue;
                }
                LatLng latLng = new LatLng(Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
                places.add(new Place(
                        fields.contains(Place.Field.NAME.name()) ? parts[0] : null,
                        fields.contains(Place.Field.ADDRESS.name()) ? parts[1] : null,
                        fields.contains(Place.Field.LAT_LNG.name()) ? latLng : null));
                names.add(parts[1]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("places data file unreadable", e);
        }
        ListView list = findViewById(R.id.sdk_place_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, places.get(position)));
            finish();
        });
    }
}
