/*
 * Declares an empty container for activity entry types.
 */
package activityentries

interface ActivityEntries {
    interface Provider
}
