/*
 * Declares a subclass of ItemsWithTimingsActivity that adds no members.
 */
package me.welretor;

public class ItemsWithTimingsPickerActivity extends ItemsWithTimingsActivity {
}
