/*
 * Shows an editable block of hashtags and, when the copy button is pressed, saves the edited text,
 * puts it on the clipboard, starts the Instagram share through the owning ShareActivity and
 * closes. The text lives in preferences under file "tags_xml", key "copy_message_2", so an edit
 * made once is shown the next time the dialog opens.
 */
package mobi.alriro.common.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import mobi.alriro.common.R;
import mobi.alriro.lib.util.PrefsUtil;

public class CopyTagsDialog extends Dialog {


    private View copyButton;
    private EditText editText;
    /**
     * Default text, used only until onCreate finds a saved value.
     */
    private String tags = "#fotocollager #happy #sun #smile #like4like #family #amazing #photooftheday #piccollage #layout";

    private ShareActivity shareActivity;

    public CopyTagsDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context must be a ShareActivity or this cast throws ClassCastException; a null
        // context leaves shareActivity null, which skips the preference and clipboard work below.
        shareActivity = (ShareActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_share_copy);
        copyButton = findViewById(R.id.copy_button);
        editText = (EditText) findViewById(R.id.copy_edit_text);
        if(shareActivity != null) {
            String copyMessage = PrefsUtil.getString2(shareActivity, "tags_xml", "copy_message_2");
            // When nothing is stored yet, the default is written back so later openings read it
            // from preferences.
            if(copyMessage != null){
                tags = copyMessage;
            }else{
                PrefsUtil.putString(shareActivity, "tags_xml", "copy_message_2", tags);
            }
        }

        editText.setText(tags);
        // Puts the cursor after the last character so typing appends to the tags.
        editText.setSelection(tags.length());
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (shareActivity != null) {
                        // Saved before copying, so even a failing clipboard call keeps the user's
                        // edit.
                        PrefsUtil.putString(shareActivity, "tags_xml", "copy_message_2", editText.getText().toString());
                        // Newer releases use the ClipData clipboard; the else branch uses the
                        // older text-only clipboard class.
                        if (Build.VERSION.SDK_INT > 11) {
                            ClipboardManager clipboard = (ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("share_ins", editText.getText().toString());
                            clipboard.setPrimaryClip(clip);
                        } else {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) shareActivity.getSystemService(Context
                                    .CLIPBOARD_SERVICE);
                            clipboard.setText(editText.getText().toString());
                        }
                        // Runs only after the clipboard holds the text, so it can be pasted into
                        // the share.
                        shareActivity.shareToIns();
                    }
                    // An exception thrown earlier jumps to the catch and leaves the dialog open.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
