package handles

/** The handle of a registration. */
class RegistrationHandle(val token: Any?)
