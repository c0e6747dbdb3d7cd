/*
 * Checks DateInputMask on a plain EditText: digits are grouped as two, two and four with slashes
 * between them, any other character is dropped, and input stops at eight digits. type inserts one
 * character at a time at the cursor, so the mask reacts to each keystroke as it would during
 * typing.
 */
package com.dravabex.sylvain.ice_android.home

import android.widget.EditText
import com.dravabex.sylvain.ice_android.utils.DateInputMask
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DateInputMaskTest {

    @Test
    fun digitsShowAsADateWithSlashesNonDigitsDroppedAtMostEightDigits() {
        val input = EditText(RuntimeEnvironment.getApplication())
        DateInputMask(input).listen()
        fun type(chars: String) = chars.forEach { input.text.insert(input.selectionEnd, it.toString()) }

        type("01")
        assertEquals("no slash before the next digit", "01", input.text.toString())
        type("0")
        assertEquals("01/0", input.text.toString())
        // The hyphen is discarded, so "2-1990" adds five digits and the text becomes 01/02/1990.
        type("2-1990")
        assertEquals("01/02/1990", input.text.toString())
        assertEquals("cursor at the end", 10, input.selectionEnd)
        type("7")
        assertEquals("a ninth digit is dropped", "01/02/1990", input.text.toString())

        // setText passes the whole text through the mask at once: the letters are removed and the
        // digits 1, 2, 3 become 12/3.
        input.setText("1a2b3")
        assertEquals("12/3", input.text.toString())
        input.text.delete(3, 4)
        assertEquals("deleting the digit after a slash removes the slash", "12", input.text.toString())
        input.setText("01/02/1990")
        assertEquals("a formatted date is kept", "01/02/1990", input.text.toString())
    }
}
