/*
 * Shows a ProgressDialog whose message comes from the text argument, with no background dim and no
 * cancel on outside touch.
 */
package mobi.alriro.lib.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must not be null here; BaseActivity supplies the text under this key from
        // its processing string.
        String text = getArguments().getString("text");

        ProgressDialog dlg = new ProgressDialog(getActivity());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dlg.getWindow().setDimAmount(0);
        }

        dlg.setMessage(text);
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
