// Stand-in for Hilt's internal component markers.
package dagger.hilt.android.internal.managers;

public interface c_2 {
    interface a_2 {
    }

    interface c_3 {
    }
}
