/*
 * Runs a four-digit passcode screen: digit boxes append to a StringBuilder, four circle images
 * show how many digits are entered, and at four digits the entry is checked against an Int in
 * private shared preferences. A match finishes the activity; a mismatch shows an error and clears
 * both the entry and the circles.
 */
package com.pelvaren.cutenotes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class LockActivity : AppCompatActivity(), View.OnClickListener{

    /**
     * Holds the digits typed so far; its length (0 to 4) is also the index of the next circle to
     * fill.
     */
    private val stringBuilder = StringBuilder()
    private lateinit var arrayImageView: Array<out ImageView>
    private var textSubPass: TextView? = null
    private val arrayBox = SparseArray<String>()
    /**
     * Both bitmaps are 300 by 300 with a radius-50 circle in the middle, drawn once in
     * initCircleCanvas. This one has a gray fill and marks an entered digit; bitmapGrey has a pale
     * fill and marks an empty slot.
     */
    private val bitmapBlack = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
    private val bitmapGrey = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)

        // Order matters: the circle views must be looked up and the bitmaps drawn before
        // initCircleColor assigns them.
        initViews()
        initCircleCanvas()
        initCircleColor()
    }

    private fun initViews(){
        textSubPass = findViewById(R.id.text_sub_pass)
        arrayImageView = arrayOf(
            findViewById<ImageView>(R.id.circle1),
            findViewById<ImageView>(R.id.circle2),
            findViewById<ImageView>(R.id.circle3),
            findViewById<ImageView>(R.id.circle4)
        )

        val boxIdArray = intArrayOf(R.id.box0, R.id.box1,
                                    R.id.box2, R.id.box3,
                                    R.id.box4, R.id.box5,
                                    R.id.box6, R.id.box7,
                                    R.id.box8, R.id.box9)

        for (i in 0..9){
            val boxView = findViewById<TextView>(boxIdArray[i])
            boxView.setOnClickListener(this)
            arrayBox.put(boxIdArray[i], i.toString())
        }
    }

    private fun initCircleCanvas(){
        Canvas(bitmapBlack).apply {
            val paintBitmap = Paint().apply {
                color = Color.GRAY
                style = Paint.Style.FILL
                isAntiAlias = true
            }
            drawCircle(width/2f, height/2f, 50.0f, paintBitmap)
        }
        Canvas(bitmapGrey).apply {
            val paintBitmap = Paint().apply {
                color = Color.parseColor("#f5f5f5")
                style = Paint.Style.FILL
                isAntiAlias = true
            }
            drawCircle(width/2f, height/2f, 50.0f, paintBitmap)
        }
    }

    private fun initStringBuilder(){
        stringBuilder.setLength(0)
        stringBuilder.trimToSize()
    }

    private fun initCircleColor(){
        arrayImageView.forEach {
            it.setImageBitmap(bitmapGrey)
        }
    }

    override fun onClick(v: View) {
        if(arrayBox.indexOfKey(v.id) >= 0) {
            inputPassword(arrayBox.get(v.id))
        }
    }

    fun onDelete(view: View?){
        val saveLength = stringBuilder.length
        // Ignored while the check of four digits is pending, as further digits are.
        if(saveLength > 3)
            return
        // Uses the length from before the deletion. With "12" entered, circle 1 goes back to pale
        // and then the '2' is removed. With nothing entered, nothing changes.
        deleteCircleColor(saveLength)
        if(saveLength != 0)
            stringBuilder.deleteCharAt(saveLength - 1)
    }

    private fun deleteCircleColor(saveLength: Int){
        if(saveLength > 0) {
            arrayImageView[saveLength-1].setImageBitmap(bitmapGrey)
        }
    }

    private fun inputPassword(password: String){
        val saveLength = stringBuilder.length
        if(saveLength > 3)
            return

        // The circle at the current length is filled before the digit is appended, so the first
        // digit fills circle 0 and the fourth fills circle 3.
        arrayImageView[saveLength].setImageBitmap(bitmapBlack)
        stringBuilder.append(password)
        if(stringBuilder.length == 4){
            // The check waits 200 ms so the fourth filled circle shows first. Meanwhile the length
            // of 4 makes further digits and deletes return early.
            Handler().postDelayed({confirmPassword()}, 200)
        }
    }

    private fun confirmPassword(){
        val savedPassword = getSharedPreferences(getString(R.string.lock_settings),
                Context.MODE_PRIVATE)
                .getInt(getString(R.string.setting_password_key), 0)

        // Only single digits are ever appended, so the four characters always parse. Leading zeros
        // drop, so "0042" becomes 42 and matches a stored 42.
        val inputPassword = stringBuilder.toString().toInt()

        if (inputPassword == savedPassword){
            finish()
        }
        else{
            textSubPass!!.text = getString(R.string.passcode_error)
            initStringBuilder()
            initCircleColor()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground always closes this screen.
        this.finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the back key as handled here instead of passing it to the
            // default handling.
            this.moveTaskToBack(true)
            true
        } else
            super.onKeyDown(keyCode, event)
    }

}
