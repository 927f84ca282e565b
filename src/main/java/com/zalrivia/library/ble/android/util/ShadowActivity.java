/*
 * Lets code that holds only a Context start an intent for a result. start stores the reply in a
 * static field and launches this activity in a new task, which a non-activity Context requires.
 * onCreate then starts the wrapped intent for a result, and onActivityResult passes a matching
 * result to the reply, clears it and finishes.
 */
package com.zalrivia.library.ble.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ShadowActivity extends Activity {
    private static final String EXTRA_INTENT = "ShadowActivity_Intent";
    private static final String EXTRA_REQUEST_CODE = "ShadowActivity_RequestCode";

    public interface IIntentReply {

        void onReply(int resultCode, Intent data);

    }


    public static void start(Context context, Intent intent, int requestCode, IIntentReply reply) {
        Intent aIntent = new Intent(context, ShadowActivity.class);

        aIntent.putExtra(EXTRA_INTENT, intent);
        aIntent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Held statically because the activity instance does not exist yet; a second start before
        // the first reply arrives replaces the pending reply.
        pendingReply = reply;
        context.startActivity(aIntent);
    }
    static IIntentReply pendingReply;
    int requestCode;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with a different request code leaves the reply pending and the activity open.
        if (requestCode== this.requestCode && pendingReply!= null){

            pendingReply.onReply(resultCode, data);
            pendingReply =null;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Intent intent = getIntent().getExtras().getParcelable(EXTRA_INTENT);
            requestCode = getIntent().getExtras().getInt(EXTRA_REQUEST_CODE);
            startActivityForResult(intent, requestCode);

        }
    }
}
