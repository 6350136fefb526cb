/*
 * Memberless abstract type that only joins the activity injector, activity entry-point and marker
 * interfaces.
 */
package app.ui.bridge;

import activityentries.ActivityEntries;
import component.GeneratedMarker;

public abstract class BaseActivityComponent implements ActivityInjectors, ActivityEntries.Provider, dagger.hilt.android.internal.managers.c_2.a_2, GeneratedMarker {
}
