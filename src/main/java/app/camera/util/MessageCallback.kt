package app.camera.util

/** What a completed load hands to the analytics listener. */
class MessageCallback
