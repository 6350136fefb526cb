/*
 * Declares two empty interfaces, each with an empty nested Provider interface.
 */
package entrypoints

interface CoreEntries {
    interface Provider
}

interface HolderEntries {
    interface Provider
}
