/*
 * Runs a four-digit passcode entry screen. Each digit box appends to a shared StringBuilder and
 * fills one of four circles, the delete box clears the last digit, and the fourth digit schedules
 * confirmPassword. The first full entry is kept as an Int and must be typed again. A match commits
 * the lock flag and passcode to SharedPreferences and pops the back stack, while a mismatch
 * returns to the first entry. The buffer's length is the cursor that the circles, deletion and the
 * check all read.
 */
package com.pelvaren.cutenotes.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.pelvaren.cutenotes.R
import com.pelvaren.cutenotes.utility.setAppliBarMenu
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InputPassFragment : Fragment(), View.OnClickListener {

    private var textSubPass: TextView? = null
    private var textMainPass: TextView? = null
    /**
     * The four circles, indexed by digit position. It is assigned in initViews, so initViews must
     * run before initCircleColor.
     */
    private lateinit var arrayImageView: Array<ImageView>
    private val stringBuilder = StringBuilder()
    /**
     * Maps each digit box's view id to its digit string. onClick ignores clicks from views whose
     * id is not a key here.
     */
    private val arrayBox = SparseArray<String>()
    /**
     * False while waiting for the first entry, true while waiting for the repeat.
     */
    private var isDoubleCheck = false
    /**
     * Both bitmaps are drawn once in initCircleCanvas. bitmapBlack gets the darker circle that
     * marks an entered digit, and bitmapGrey the light one that marks an empty slot.
     */
    private val bitmapBlack = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
    private val bitmapGrey = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
    /**
     * Holds the first entry as an Int, so leading zeros are dropped ("0123" becomes 123). The
     * repeat is parsed the same way, so the two still compare equal.
     */
    private var password = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_input_pass, container, false)
        setHasOptionsMenu(true)
        // Back is consumed only on ACTION_DOWN. ACTION_UP and other keys return false and pass on.
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN){
                    cancel()
                    return@setOnKeyListener(true)
                }
            }
            false
        }
        // The root view must hold focus to receive the key events handled above.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        initViews(view)
        initCircleCanvas()
        initCircleColor()
        return view
    }

    private fun initViews(view: View) {
        textSubPass = view.findViewById(R.id.text_sub_pass)
        textMainPass = view.findViewById(R.id.text_main_pass)
        arrayImageView = arrayOf<ImageView>(view.findViewById(R.id.circle1), view.findViewById(R.id.circle2)
                , view.findViewById(R.id.circle3), view.findViewById(R.id.circle4))

        val boxIdArray = intArrayOf(R.id.box0, R.id.box1, R.id.box2, R.id.box3, R.id.box4
                , R.id.box5, R.id.box6, R.id.box7, R.id.box8, R.id.box9)

        view.findViewById<TextView>(R.id.box_cancel).setOnClickListener {
            cancel()
        }
        view.findViewById<ImageView>(R.id.box_delete).setOnClickListener {
            onDelete()
        }
        // Pairs boxIdArray[i] with the digit i, so box0 enters "0" and box9 enters "9".
        for (i in 0..9) {
            view.findViewById<TextView>(boxIdArray[i]).setOnClickListener(this)
            arrayBox.put(boxIdArray[i], i.toString())
        }
    }


    private fun onDelete() {
        val length = stringBuilder.length
        // Ignored while the check of four digits is pending, as further digits are.
        if (length > 3) return
        // Clears circle length-1. With two digits entered, circle index 1 turns grey; with none,
        // nothing changes.
        deleteCircleColor(length)
        if (length != 0) {
            stringBuilder.deleteCharAt(length - 1)
        }
    }

    private fun initCircleCanvas() {
        val canvas = Canvas(bitmapBlack)
        val paint = Paint()
        paint.color = Color.GRAY
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // Centred at (150,150) with radius 50 on the 300×300 bitmap.
        canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, 50f, paint)

        val canvas2 = Canvas(bitmapGrey)
        val paint2 = Paint()
        paint2.color = Color.parseColor("#f5f5f5")
        paint2.style = Paint.Style.FILL
        paint2.isAntiAlias = true
        canvas2.drawCircle(canvas2.width / 2f, canvas2.height / 2f, 50f, paint2)
    }

    private fun initCircleColor() {
        for (imageView in arrayImageView) {
            imageView.setImageBitmap(bitmapGrey)
        }
    }

    private fun cancel() {
        val navController = findNavController()
        navController.popBackStack()
    }

    override fun onClick(v: View?) {
        // Throws if v is null.
        if (arrayBox.indexOfKey(v!!.id) >= 0) {
            val str = arrayBox[v.id]
            inputPassword(str)
        }
    }

    private fun deleteCircleColor(length: Int) {
        if (length > 0) {
            arrayImageView[length - 1].setImageBitmap(bitmapGrey)
        }
    }

    private fun inputPassword(str: String) {
        val length = stringBuilder.length
        // A length of 4 means the check is pending, so further digits are ignored until the buffer
        // is reset.
        if (length > 3) return
        // The length before appending is the index of the next empty circle. The first digit sees
        // length 0 and fills circle1.
        arrayImageView[length].setImageBitmap(bitmapBlack)
        stringBuilder.append(str)
        // The fourth digit triggers the check after 200 ms, leaving time for the last circle to
        // show filled. The check is dropped if the view is destroyed first.
        if (length == 3) {
            viewLifecycleOwner.lifecycleScope.launch { delay(200); confirmPassword() }
        }
    }

    private fun confirmPassword() {
        if (isDoubleCheck) {
            // Compares as Ints, so equal digit strings always match.
            if (password == stringBuilder.toString().toInt()) {
                // 書き込みを行う
                val sharedPref =
                        requireActivity().getSharedPreferences(
                                getString(R.string.lock_settings),
                                Context.MODE_PRIVATE
                        )
                with(sharedPref.edit()) {
                    putBoolean(getString(R.string.setting_locked_key), true)
                    putInt(getString(R.string.setting_password_key), password)
                    // commit writes synchronously, so the settings are stored before the toast and
                    // the pop.
                    commit()
                }
                Toast.makeText(context, getString(R.string.setting_confirm_messeage), Toast.LENGTH_SHORT)
                        .show()
                cancel()
            } else {
                textMainPass?.text = getString(R.string.passcode_confirm_retry)
                textSubPass?.text = getString(R.string.passcode_input_mistake)
                // A mismatch clears both the stored state and the buffer, so the user starts again
                // from a first entry.
                isDoubleCheck = false
                initStringBuilder()
                initCircleColor()
            }
        } else {
            isDoubleCheck = true
            textMainPass?.text = getString(R.string.passcode_confirm_retry)
            textSubPass?.text = getString(R.string.passcode_input_retry)
            // Parsed before initStringBuilder empties the buffer; four digits always fit in an
            // Int.
            password = stringBuilder.toString().toInt()
            initStringBuilder()
            initCircleColor()
        }
    }

    private fun initStringBuilder() {
        // setLength(0) empties the buffer, which resets the circle cursor to the first circle.
        stringBuilder.setLength(0)
        stringBuilder.trimToSize()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        setAppliBarMenu(menu, false, false, false, false)
    }
}
