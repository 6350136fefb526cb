package component

/** Marks the generated-style component classes. */
interface GeneratedMarker
