package tasks

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.LinkedBlockingQueue

/** A service connection that queues each binder it is given for the report sender to take. */
class ReportConnection : ServiceConnection {
    val queue = LinkedBlockingQueue<IBinder>()

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        TaskRunnable(0, this, service).run()
    }

    override fun onServiceDisconnected(name: ComponentName?) {}
}
