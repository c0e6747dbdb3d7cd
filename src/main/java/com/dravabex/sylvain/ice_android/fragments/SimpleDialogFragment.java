package com.dravabex.sylvain.ice_android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog with a title, a description and a positive button. The host activity receives the clicks
 * through {@link SimpleFragmentListener} and dismisses the dialog itself.
 */
public class SimpleDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_DESCRIPTION = "arg_description";
    private static final String ARG_POSITIVE_TEXT = "arg_positive_text";

    public interface SimpleFragmentListener {
        void onPositiveButtonPressed(SimpleDialogFragment simpleDialogFragment);

        void onNegativeButtonPressed(SimpleDialogFragment simpleDialogFragment);
    }

    public static SimpleDialogFragment createInstance(String title, String description, String positiveText) {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putString(ARG_POSITIVE_TEXT, positiveText);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_DESCRIPTION))
                .setPositiveButton(args.getString(ARG_POSITIVE_TEXT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (getActivity() instanceof SimpleFragmentListener) {
                            ((SimpleFragmentListener) getActivity()).onPositiveButtonPressed(SimpleDialogFragment.this);
                        }
                    }
                })
                .create();
    }
}
