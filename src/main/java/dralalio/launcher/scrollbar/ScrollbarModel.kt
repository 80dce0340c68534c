/*
 * Declares an empty scrollbar model with an empty nested listener.
 */
package dralalio.launcher.scrollbar

interface ScrollbarModel {
    interface Listener
}
