/*
 * Wraps a captured object and an integer kind as a one-argument function, so callers can pass a
 * single function type to listeners and callbacks. Each call to invoke branches once on kind: some
 * branches complete a signal or push the argument onto a captured queue, others test the argument
 * and return a Boolean. The remaining branches forward an error to a completer or register the
 * argument under a fresh token. Kind and captured object are fixed at construction, so the
 * captured object must be the type that kind's branch casts to.
 */
package app.async

import android.hardware.camera2.CaptureResult
import binding.CameraBinding
import binding.PendingAction
import camera.CameraHandle
import camera.CaptureController
import com.quaronia.eqnqt.np.NPStringFog
import components.ActiveOperation
import components.RegistryOwner
import concurrency.SignalImpl
import core.SharedState
import flows.Subscription
import flows.SubscriptionSource
import futures.ResultCompleter
import handles.RegistrationHandle
import registry.Registrant
import registry.Token
import streaming.StreamController
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import java.util.concurrent.CancellationException
import kotlin.collections.ArrayDeque

// Runs one of several single-argument actions, selected by kind, on the captured object.
class DispatchLambda(val captured: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * Stores the subscription with kind 7, so invoke resumes it; the source argument is not kept.
     */
    constructor(subscription: Subscription, source: SubscriptionSource) : this(subscription, 7)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Each branch casts captured and p1 to the type it expects, so a kind paired with the
        // wrong object fails with ClassCastException on the first call, not at construction.
        when (kind) {
            0 -> {
                (captured as SignalImpl).complete(Unit)
                return Unit
            }

            1 -> {
                (captured as SignalTask).signal.complete(Unit)
                return Unit
            }

            2 -> {
                val machine = captured as StateMachine
                val event = p1 as StateEvent
                machine.queue.enqueue(StateEventMessage(event))
                return Unit
            }

            3 -> {
                val holder = captured as ValueHolder
                (holder.queue as ArrayDeque<Any?>).add(p1)
                return Unit
            }

            4 -> {
                val state = captured as SharedState
                (state.queue as ArrayDeque<Any?>).add(p1)
                return Unit
            }

            5 -> {
                // Acts as a predicate: every key must map to a list containing the snapshot's
                // value. For example, with {K -> [1, 2]}, a snapshot value of 2 passes but 3
                // returns false at once. An empty map returns true.
                val requiredKeySet = captured as Map<CaptureResult.Key<*>, List<*>>
                val completeResultExtras = p1 as CaptureSnapshot
                for ((key, functionalities) in requiredKeySet) {
                    val observedValue = completeResultExtras.get(key)
                    if (!functionalities.contains(observedValue)) {
                        return false
                    }
                }
                return true
            }

            6 -> {
                val handle = captured as CameraHandle
                // Returns true only for a binding whose handle equals the captured one, which
                // suits it for filtering bindings.
                return (p1 as CameraBinding).handle == handle
            }

            7 -> {
                val subscription = captured as Subscription
                subscription.resume(null)
                return Unit
            }

            8 -> {
                val controller = captured as CaptureController
                return controller.pendingResult
            }

            9 -> {
                return (p1 as KTypeProjection).toString()
            }

            10 -> {
                val completer = captured as ResultCompleter
                // A null argument means success and sets a null result; a CancellationException
                // cancels the completer; any other error is stored as its exception.
                val error = p1 as Throwable?
                if (error != null) {
                    if (error is CancellationException) {
                        completer.setCancelled()
                    } else {
                        completer.setException(error)
                    }
                } else {
                    completer.set(null)
                }
                return Unit
            }

            11 -> {
                val controller = captured as StreamController
                val streamId = p1 as Int
                val session = controller.session
                // Resets only when a session exists and owns the given stream id, so calls for
                // other streams or with no session do nothing.
                if (session != null && session.ownsStream(streamId)) {
                    session.reset()
                }
                return Unit
            }

            12 -> {
                val operation = captured as ActiveOperation
                operation.pendingJob = null
                return Unit
            }

            13 -> {
                val handle = captured as RegistrationHandle
                val result = handle
                return result
            }

            14 -> {
                val owner = captured as RegistryOwner
                val registrant = p1 as Registrant
                val entryRegistry = owner.registry
                // Checking closed and registering inside the same lock means no registrant can be
                // added after the registry is closed. Each token takes the generator's next value,
                // so two registrations in one registry never share a token string.
                synchronized(entryRegistry.lock) {
                    if (entryRegistry.closed) {
                        throw IllegalStateException(NPStringFog.decode(""))
                    }
                    val token = Token(NPStringFog.decode("") + Token.generator.next())
                    return entryRegistry.register(
                        registrant,
                        token
                    )
                }
            }

            else -> {
                // Every kind outside 0 to 14, negative ones included, ends here and disposes each
                // pending action in list order.
                val actions = captured as List<PendingAction>
                for (action in actions) {
                    action.dispose()
                }
                return Unit
            }
        }
    }
}
