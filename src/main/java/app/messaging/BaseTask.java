package app.messaging;

import android.content.Intent;
import android.os.Bundle;

/** A message that reached the receiver: the intent that carried it. */
public final class BaseTask {
    public final Intent intent;

    public BaseTask(Intent intent) {
        this.intent = intent;
    }

    public final Bundle getExtras() {
        Bundle extras = intent.getExtras();
        return extras != null ? extras : new Bundle();
    }
}
