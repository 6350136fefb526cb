/*
 * Empty abstract type combining the retained-entry interface, two Hilt manager interfaces and the
 * generated marker.
 */
package app.ui.bridge;

import component.GeneratedMarker;
import retained.RetainedEntry;

public abstract class HiltComponentBase implements RetainedEntry, dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.c_2.c_3, GeneratedMarker {
}
