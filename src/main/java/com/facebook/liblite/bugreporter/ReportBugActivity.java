/*
 * Screen where the user types a problem description under the captured screenshot. createIntent
 * puts the image path and source into the intent and keeps the executor and reporter in static
 * fields, because they cannot travel in an intent. onCreate reads these back and connects the
 * submit button to SubmitClickListener.
 */
package com.facebook.liblite.bugreporter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.R;

import java.util.concurrent.ExecutorService;

public class ReportBugActivity extends FragmentActivity
{

    public ReportBugActivity()
    {
    }

    /**
     * Each call replaces the static executor and reporter, so the activity uses the values from
     * the latest call in the same process.
     */
    public static Intent createIntent(Context context, String imagePath, ReportSource reportSource,
        ExecutorService executor, BugReporter bugReporter)
    {
        Intent intent = new Intent(context, ReportBugActivity.class);
        intent.putExtra("image_file_path", imagePath);
        // ReportSource is an enum and therefore Serializable, which is why onCreate reads it back
        // with getSerializableExtra.
        intent.putExtra("bug_report_source", reportSource);
        sExecutor = executor;
        sReporter = bugReporter;
        return intent;
    }

    final void showEmptyInputDialog()
    {
        (new android.app.AlertDialog.Builder(this)).setMessage(getString(R.string.bug_report_empty_input))
                .setPositiveButton(0x104000a, null).setCancelable(false).show();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_bug_activity);
        getActionBar().setTitle(R.string.report_problem_title);
        reportText = (EditText)findViewById(R.id.text);
        ImageView imageView = (ImageView)findViewById(R.id.image);
        Button submitBtn = (Button)findViewById(R.id.report_button);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image_file_path");
        // decodeFile returns null if the file is missing or cannot be decoded, and the image view
        // is then left empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        reportSource = (ReportSource)intent.getSerializableExtra("bug_report_source");
        // The activity is passed both as the owner whose fields are read and as the Context for
        // the upload dialogs.
        submitBtn.setOnClickListener(new SubmitClickListener(this, this));
    }

    EditText reportText;
    String imagePath;
    ReportSource reportSource;
    static ExecutorService sExecutor;
    static BugReporter sReporter;
}
