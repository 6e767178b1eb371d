package input

/** An input handed to a processing unit. */
class InputItem(val value: Any?)
