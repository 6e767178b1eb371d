/*
 * Each ServiceHolder builds its own Registrar on construction, exposed as service.
 */
package app.settings

class ServiceHolder {
    val service = Registrar()
}
