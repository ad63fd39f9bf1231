/*
 * Stand-in for Autocomplete of the Places SDK 2.x (com.google.android.libraries.places.widget): its
 * intent opens the stand-in AutocompleteActivity, where the user picks one of a few named places, and
 * the picked Place comes back in the result intent.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

    static final String EXTRA_FIELDS = "places/fields";
    static final String EXTRA_PLACE = "places/selected_place";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static class IntentBuilder {
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        public Intent build(Context context) {
            ArrayList<String> fieldNames = new ArrayList<>();
            for (Place.Field field : fields) {
                fieldNames.add(field.name());
            }
            return new Intent(context, AutocompleteActivity.class).putStringArrayListExtra(EXTRA_FIELDS, fieldNames);
        }
    }
}
