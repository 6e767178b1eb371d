/*
 * When the call this listener is attached to succeeds, it stores sentAt in the counter's c field
 * and ignores the result; that field must hold an AtomicLong.
 */
package H1;

import app.bindings.m_2;
import app.http.OnSuccessListener;

import java.util.concurrent.atomic.AtomicLong;

/** Kind 6: once the detection metric was sent, notes when. */
public final class M_2 implements OnSuccessListener {
    public final m_2 counter;
    public final long sentAt;
    public final int kind;

    public M_2(m_2 counter, long sentAt, int kind) {
        this.counter = counter;
        this.sentAt = sentAt;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        ((AtomicLong) counter.c).set(sentAt);
    }
}
