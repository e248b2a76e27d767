/*
 * Starts the app with launch(), checks that it opens on the memo list with an adapter, a visible
 * add button, the ad banner and the sort item shown while save is hidden, then draws the whole
 * window at 480 by 800 pixels and saves it as a PNG.
 */
package com.pelvaren.cutenotes

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pelvaren.cutenotes.fragments.MemoListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Opens the app as its launcher does and writes a picture of the window (README: start command). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest : AppTest() {

    @Test
    fun opensOnTheMemoListWithItsBanner() {
        val activity = launch().get()
        assertTrue(activity.application is CuteNotesApplication)
        assertTrue(activity.current() is MemoListFragment)
        assertNotNull(activity.findViewById<RecyclerView>(R.id.recycler_memo).adapter)
        assertEquals(View.VISIBLE, activity.findViewById<FloatingActionButton>(R.id.fab).visibility)
        // The AdView under stubs sets this text on each loadAd call, counting from one, so the
        // check passes only when exactly one ad request ran during start-up.
        assertEquals("Ad banner (stand-in), request 1", activity.findViewById<AdView>(R.id.adView).text.toString())
        val menu = activity.menu()
        assertTrue(menu.findItem(R.id.item_sort).isVisible)
        assertTrue(!menu.findItem(R.id.item_save).isVisible)

        val window = activity.window.decorView
        // Measuring and laying out with EXACTLY specs gives the window the bitmap's own size, so
        // the drawing fills the 480 by 800 bitmap.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        window.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val file = File("target/app-start.png").absoluteFile
        // PNG is lossless, so the quality of 100 has no effect; use closes the stream even when
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the started app: $file")
    }
}
