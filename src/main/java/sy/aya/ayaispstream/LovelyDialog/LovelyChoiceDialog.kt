/*
 * Builds a support AlertDialog whose custom title is a horizontal row holding an icon and a title
 * text. The views are created and handed to the builder once, in init. Each setter changes one of
 * those views or the builder and returns the same object for chaining. Because the builder keeps
 * these same view objects, setters called before show change what show displays.
 */
package sy.aya.ayaispstream.LovelyDialog

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A choice dialog on the support AlertDialog: a coloured top holding an icon and a title, then
 * the items. Picking an item calls the listener with its position and item and closes the dialog.
 */
class LovelyChoiceDialog(context: Context?) {

    /**
     * A null context throws a NullPointerException here, before any view is made.
     */
    private val builder = AlertDialog.Builder(context!!)
    private val top = LinearLayout(context)
    private val icon = ImageView(context)
    private val title = TextView(context)

    init {
        // 16 dp converted to pixels, so a density of 2 gives 32 px on every side of the row and
        // before the title.
        val padding = (16 * context!!.resources.displayMetrics.density).toInt()
        top.setPadding(padding, padding, padding, padding)
        top.gravity = Gravity.CENTER_VERTICAL
        title.setTextColor(Color.WHITE)
        title.textSize = 18f
        title.setPadding(padding, 0, 0, 0)
        top.addView(icon)
        // A width of 0 with weight 1 lets the title take all the row's width left after the icon.
        top.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        builder.setCustomTitle(top)
    }

    /**
     * The colour resource is resolved through the row's own context; until this is called the row
     * has no background.
     */
    fun setTopColorRes(colorRes: Int) = apply { top.setBackgroundColor(ContextCompat.getColor(top.context, colorRes)) }

    fun setTitle(text: CharSequence) = apply { title.text = text }

    fun setTitleGravity(gravity: Int) = apply { title.gravity = gravity }

    fun setIcon(iconRes: Int) = apply { icon.setImageResource(iconRes) }

    fun <T> setItems(items: List<T>, listener: OnItemSelectedListener<T>) = apply {
        // Labels are each item's toString(). The click gives only a position, which indexes the
        // original list so the listener gets the typed item back.
        builder.setItems(items.map { it.toString() }.toTypedArray()) { _, position ->
            listener.onItemSelected(position, items[position])
        }
    }

    /**
     * Each call asks the builder for a new dialog and shows it.
     */
    fun show(): AlertDialog = builder.show()

    interface OnItemSelectedListener<T> {
        fun onItemSelected(position: Int, item: T)
    }
}
