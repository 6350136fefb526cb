/*
 * Empty abstract type joining the core entry-point provider with the marker.
 */
package app.ui.bridge;

import component.GeneratedMarker;
import entrypoints.CoreEntries;

public abstract class BaseCoreComponent implements CoreEntries.Provider, GeneratedMarker {
}
