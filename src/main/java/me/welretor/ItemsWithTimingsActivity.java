/*
 * Declares a class with no members; ItemsWithTimingsPickerActivity extends it.
 */
package me.welretor;

public class ItemsWithTimingsActivity {
}
