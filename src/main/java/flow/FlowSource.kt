package flow

/** A flow of values (the coroutines [kotlinx.coroutines.flow.Flow] under the name the collect lambda gives). */
typealias FlowSource<T> = kotlinx.coroutines.flow.Flow<T>
