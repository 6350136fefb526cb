/*
 * Two framework fragments that build their views in code and send their button clicks to
 * ActivityClickListener: case 12 for the confirm dialog and case 13 for the VPN button. Only
 * DialogHostFragment holds state, the callback that is run on confirm.
 */
package fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.app.DialogFragment
import android.app.Fragment
import app.ui.bridge.ActivityClickListener
import com.devcoder.planetiptv.R

/** Asks to confirm; the confirm button runs the callback and dismisses the dialog. */
class DialogHostFragment : DialogFragment() {
    /**
     * A fun interface, so callback can be set from a lambda.
     */
    fun interface Callback {
        fun onConfirm()
    }

    @JvmField
    var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.are_you_sure) })
            addView(Button(context).apply {
                // Given the btn_positive id, the same id as the VPN screen's positive button.
                id = R.id.btn_positive
                setText(R.string.confirm)
                setOnClickListener(ActivityClickListener(this@DialogHostFragment, 12))
            })
        }
        return Dialog(context).apply { setContentView(content) }
    }
}

/** The dashboard's VPN button. */
class VpnHostFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Button(context).apply {
            setText(R.string.vpn)
            setOnClickListener(ActivityClickListener(this@VpnHostFragment, 13))
        }
}
