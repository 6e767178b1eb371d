package app.auth

import http.HttpResponse
import model.NetworkError

/** Told of a carrier request's response (t) or its failure (x). */
interface ResponseCallback {
    fun t(response: HttpResponse)

    fun x(error: NetworkError)
}
