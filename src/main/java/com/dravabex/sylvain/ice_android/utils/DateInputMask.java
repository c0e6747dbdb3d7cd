package com.dravabex.sylvain.ice_android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows the digits typed in an {@link EditText} as a dd/mm/yyyy date: non-digits are dropped, at
 * most 8 digits are kept and the slashes are added after the day and the month.
 */
public class DateInputMask implements TextWatcher {

    private static final int MAX_DIGITS = 8;

    private final EditText input;
    private boolean editing;

    public DateInputMask(EditText input) {
        this.input = input;
    }

    public void listen() {
        input.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        StringBuilder formatted = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < s.length() && digits < MAX_DIGITS; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                // A slash is only added once the next digit is typed, so deleting goes through it
                if (digits == 2 || digits == 4) {
                    formatted.append('/');
                }
                formatted.append(c);
                digits++;
            }
        }
        String text = formatted.toString();
        if (!text.contentEquals(s)) {
            editing = true;
            s.replace(0, s.length(), text);
            editing = false;
            input.setSelection(s.length());
        }
    }
}
