/*
 * Builds and submits one capture request for a session. It maps the configured session mode to an
 * operating mode and gets the outputs from CaptureResultBuilder. It turns the optional input
 * streams into OutputSurface sizes and formats, then hands everything to session.submit with the
 * holder's executor. If there are no outputs or the submit is refused, it calls onComplete.abort()
 * and returns NoOpResult. Otherwise it returns SuccessResult carrying the bundle's streams and
 * extras.
 */
package app.async

import android.util.Log
import app.camera.util.OutputTarget
import app.camera.util.SessionConfig
import app.camera.util.StreamEntry
import app.core2.ThreadPoolHolder
import app.policy.ClockSource
import app.util.SessionTypeNames
import com.quaronia.eqnqt.np.NPStringFog
import java.util.concurrent.Executor

class CaptureRequestCreator(
    val executorHolder: ThreadPoolHolder,
    val config: SessionConfig,
    val policy: ClockSource,
) : RequestFactory {
    override fun createRequest(
        session: CaptureSession,
        targets: Map<StreamEntry, OutputTarget>,
        onComplete: CompletionCallback,
    ): SubmitResult {
        val config = config

        // 1 단계: 세션 유형 획득
        val operatingMode = when (config.sessionMode) {
            // Modes 0 and 1 pass through unchanged, and so does any other value except 2 (for
            // example, 3 stays 3). Mode 2 is rejected with an IllegalArgumentException that
            // includes the mode's description.
            0 -> 0
            1 -> 1
            2 -> throw IllegalArgumentException(
                NPStringFog.decode("") + SessionTypeNames.describe(config.sessionMode),
            )

            else -> config.sessionMode
        }

        // 2 단계: 결과 빌더 생성
        val bundle = CaptureResultBuilder.build(config, policy, targets)
        val tag = NPStringFog.decode("")
        // Both early exits, here and after a refused submit, call abort on the callback before
        // returning NoOpResult.
        if (bundle.outputs.isEmpty()) {
            Log.w(tag, NPStringFog.decode("") + config)
            onComplete.abort()
            return NoOpResult
        }

        // 3 단계: 대상 설정
        val surfaces = config.inputs?.let { streams ->
            streams.map { stream ->
                val streamType = stream.config.outputs.single() as OutputTarget
                OutputSurface(
                    streamType.size.width,
                    streamType.size.height,
                    streamType.format,
                )
            }.also {
                // Adjacent pairs are compared, so every surface must share one format. For formats
                // [A, A, B], the second pair fails the check with IllegalStateException. Lists of
                // zero or one element pass.
                it.zipWithNext().forEach { (current, next) ->
                    check(current.format == next.format) { NPStringFog.decode("") }
                }
            }
        }

        // 세션에 요청 제출
        if (!session.submit(CaptureRequestArgs(
                operatingMode, surfaces, bundle.outputs,
                executorHolder.executor.value as Executor, onComplete, config.parameters, config.options
            ))
        ) {
            Log.w(tag, buildString {
                append(NPStringFog.decode(""))
                append(session)
                append(NPStringFog.decode(""))
                append(onComplete)
                append('!')
            })
            onComplete.abort()
            return NoOpResult
        }

        // 요청 설정이 성공적으로 이루어집니다.
        return SuccessResult(bundle.streams, bundle.extras)
    }
}
