// Stand-in for Hilt's internal component markers.
package dagger.hilt.android.internal.managers;

public interface a_2 {
    interface a_3 {
    }
}
