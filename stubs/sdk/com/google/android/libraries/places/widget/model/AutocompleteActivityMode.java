/*
 * Stand-in for AutocompleteActivityMode of the Places SDK 2.x
 * (com.google.android.libraries.places.widget.model): how the picker is shown.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
