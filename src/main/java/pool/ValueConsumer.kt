package pool

/** Takes values ([app.function.ValueConsumer] of any value, under the name the collect lambda gives). */
typealias ValueConsumer = app.function.ValueConsumer<Any?>
