/*
 * A single-method click callback; as a fun interface it accepts a Kotlin lambda.
 */
package listeners

import android.view.View

fun interface ViewListener {
    fun onViewClick(view: View)
}
