// Small replacement of the maker's rate-dialog library, written from this app's calls.
package com.dravabex.sylvain.AppRateDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user to rate the app on the store, or to use one of the bad-rate buttons of {@link AppRate}.
 */
public class RateDialogFragment extends DialogFragment {

    public static final String TAG = "RateDialogFragment";

    private static final String TITLE = "Do you like this app?";
    private static final String RATE_LABEL = "Rate it on the store";
    private static final String LATER_LABEL = "Later";

    public static RateDialogFragment newInstance() {
        return new RateDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AppRate configuration = AppRate.getConfiguration();
        List<String> items = new ArrayList<>();
        items.add(RATE_LABEL);
        items.addAll(configuration.getBadRateLabels());

        return new AlertDialog.Builder(requireContext())
                .setTitle(TITLE)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openStore(configuration.getAppPackage());
                        } else {
                            startActivity(configuration.getBadRateIntents().get(which - 1));
                        }
                    }
                })
                .setNegativeButton(LATER_LABEL, null)
                .create();
    }

    private void openStore(String appPackage) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
    }
}
