/*
 * Shows a dialog with three language names. Tapping one stores the code at the same index under
 * "Lan_Application" and restarts MainActivity in a fresh task.
 */
package com.galritra.selection.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.galritra.paloma.R;
import com.galritra.selection.ui.main.MainActivity;

/**
 * Lets the user pick the app's language. The choice is kept as "Lan_Application" in the default
 * settings, and the home screen opens anew in it.
 */
public class LanguageFragment extends DialogFragment {
    /**
     * The order must match the names array in onCreateDialog: index 0 (simplified_chinese) is
     * "zh", 1 (simplified_indonesian) is "in", and 2 (english) is "en".
     */
    private static final String[] CODES = {"zh", "in", "en"};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = {getString(R.string.simplified_chinese), getString(R.string.simplified_indonesian), getString(R.string.english)};
        return new AlertDialog.Builder(getActivity())
                .setItems(names, (dialog, which) -> {
                    // apply writes to disk in the background, but it updates the in-memory value
                    // at once, so the restarted screen already reads the new code.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString("Lan_Application", CODES[which]).apply();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task, so no
                    // screen built under the old setting stays on the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                })
                .create();
    }
}
